/*
 * Builds and shows a dialog that offers to call a given phone number. Tapping the number opens the
 * dialer with it, and tapping cancel only closes the dialog.
 */
package com.branozo.online.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.branozo.online.R;

/**
 * 提示拨打电话的对话框类
 */

//快速人工
public class PhoneDialog {
	private Context mContext;
	private String tell;

	public PhoneDialog(Context mContext,String tell) {
		this.mContext = mContext;
		this.tell = tell;
	}

	public void cancelDialogShow() {

		//弹窗界面 ContentView
		final Dialog dlg = new Dialog(mContext);
		dlg.setTitle("快速人工服务");
		dlg.show();
		// The content view is set after show(), and the two TextViews are looked up only after
		// this, because the dialog's findViewById searches this layout.
		dlg.setContentView(R.layout.activity_dialog);

		// 调整弹窗的纵向位置
		Window dialogWindow = dlg.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.y = 150;
		dialogWindow.setAttributes(lp);

		TextView tv_dialog = (TextView) dlg.findViewById(R.id.tv_dialog);
		tv_dialog.setText(tell);
		TextView tv_dialog_cancel = (TextView) dlg.findViewById(R.id.tv_dialog_cancel
		);
		tv_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dashes are removed before the tel: URI is built, so 400-123-4567 becomes
				// tel:4001234567. ACTION_VIEW opens the dialer with the number rather than placing
				// the call.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+tell.replace("-","")));
				mContext.startActivity(intent);
				dlg.dismiss();
			}
		});
		tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
}
