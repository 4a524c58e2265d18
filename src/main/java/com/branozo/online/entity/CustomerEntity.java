/*
 * Ties one customer entry's on-screen widgets to its values. The view and its text fields sit
 * beside plain strings for name and certificate, plus a child flag and an index.
 */
package com.branozo.online.entity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomerEntity {

    public View view;

    public EditText customerNameTv;

    public EditText customerIdCardNum;

    public TextView customerBirth;

    public ImageView customerReduice;

    public TextView customerIdCardType;

    public TextView tv_user_split;

    public boolean isChildCustomer;

    public long customerIndex;
    public String customerName;

    public String customerCertType;

    public String customerCertCode;

}
