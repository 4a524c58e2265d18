/*
 * Invoice data with a title, an item name, a Recipient and a BigDecimal amount.
 */
package com.branozo.online.entity.common;

import com.branozo.online.utility.ToStringEntity;

import java.math.BigDecimal;

public class Invoice extends ToStringEntity {

    public String title;

    public String itemName;

    public Recipient recipient;

    public BigDecimal amount;

}
