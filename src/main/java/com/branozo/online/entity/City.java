/*
 * Data holder for one city and airport pair, with codes, names and a pinYin field.
 */
package com.branozo.online.entity;

import com.branozo.online.utility.ToStringEntity;

public class City extends ToStringEntity {

    public String cityCode;

    public String cityName;

    public String aptCode;

    public String aptName;

    public String aptEName;

    public String pinYin;
}
