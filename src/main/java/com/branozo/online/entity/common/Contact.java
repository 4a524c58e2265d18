/*
 * Holds a contact person's name, mobile number and gender as strings.
 */
package com.branozo.online.entity.common;

import com.branozo.online.utility.ToStringEntity;

public class Contact extends ToStringEntity {

    public String name;

    public String mobile;

    public String gender;

}
