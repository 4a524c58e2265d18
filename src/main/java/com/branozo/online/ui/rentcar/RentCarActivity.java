/*
 * Shows the rent-car screen: after the base activity's setup it inflates rentcar_layout as the
 * content view, then calls its controller-setup hook.
 */
package com.branozo.online.ui.rentcar;

import android.os.Bundle;

import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;

/**
 * The activity of RentCar
 */
public class RentCarActivity extends BranozoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rentcar_layout);
        initialController();
    }

    private void initialController() {
    }
}
