package com.branozo.online.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * On/off switch used in forms; a CheckBox, so callers use isChecked, setChecked and
 * setOnCheckedChangeListener.
 */
public class CheckSwitchButton extends CheckBox {

	/**
	 * The three constructors match CheckBox, so the switch can be built in code or inflated from
	 * XML, with or without a style.
	 */
	public CheckSwitchButton(Context context) {
		super(context);
	}

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckSwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
