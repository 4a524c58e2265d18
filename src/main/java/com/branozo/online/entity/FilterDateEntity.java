/*
 * Carries a date string with a type, a product type and several boolean display and trip flags.
 */
package com.branozo.online.entity;

import com.branozo.online.utility.ToStringEntity;

public class FilterDateEntity extends ToStringEntity {

    public String date;
    public String type;
    public String productType;
    public boolean needShow;
    public boolean isFromBackView;
    public boolean hasFlyRound;
}
