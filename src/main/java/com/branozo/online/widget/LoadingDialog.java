/*
 * Loading dialog styled with R.style.MyDialog that shows layout_loading over a transparent window
 * background; its title view is found, given the title field's text and then hidden, so only the
 * rest of the layout shows.
 */
package com.branozo.online.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branozo.online.R;

public class LoadingDialog extends Dialog {
	private String title;
	private TextView topView;

	public LoadingDialog(Context context) {
		super(context, R.style.MyDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_loading);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		initUI();
	}

	private void initUI() {
		topView=(TextView) findViewById(R.id.title);
		topView.setText(title);
		topView.setVisibility(View.GONE);
	}
}
