/*
 * Recipient phone and name, plus an address split into province, city, district and street.
 */
package com.branozo.online.entity.common;

import com.branozo.online.utility.ToStringEntity;

public class Recipient extends ToStringEntity {

    public String phone;

    public String name;

    public String province;

    public String city;

    public String district;

    public String street;

}
