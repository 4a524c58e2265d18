/*
 * A plain holder that pairs an insurance id and amount with a needAddInsurance flag.
 */
package com.branozo.online.entity.flybean;

public class InsuranceEntity{
    public int id;
    public int amount;
    public boolean needAddInsurance;
}
