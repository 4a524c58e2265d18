/*
 * Holds a calendar date as separate year, month and day integers.
 */
package com.branozo.online.entity;

import com.branozo.online.utility.ToStringEntity;

public class DateEntity extends ToStringEntity {

    public int year;

    public int month;

    public int date;

}
