/*
 * Groups a list of City records with separate lists of city names and English names.
 */
package com.branozo.online.entity;

import com.branozo.online.utility.ToStringEntity;

import java.util.List;

public class Citys extends ToStringEntity {

    public List<City> cityInfo;

    public List<String> cityNames;

    public List<String> cityENames;

}
