/*
 * Settings screen with two functions: a switch for receiving push messages and clearing the image
 * cache. The switch state is stored in UserInfos under AllowReceiveMessage and also registers or
 * unregisters the device with XGPushManager. getCacheSize sums file sizes under
 * UniversalImageLoader.CACHE_DIR through getFolderSize and formats them in megabytes, and an empty
 * result means no cache. That empty string disables the clear entry and makes clearMemory show a
 * tip instead of the confirmation dialog, whose left button deletes the cache and refreshes the
 * size label.
 */
package com.branozo.online.ui.usercenter.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.ui.common.dialog.MyShowInfoDialog;
import com.branozo.online.ui.common.dialog.ShowInfoDialogListener;
import com.branozo.online.utility.imageload.UniversalImageLoader;
import com.branozo.online.widget.ToastUtil;
import com.branozo.online.widget.switchbutton.CheckSwitchButton;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.text.DecimalFormat;

public class SettingsActivity extends BranozoBaseActivity {

	private CheckSwitchButton csb_receive_message;
	private TextView mCacheSizeTv;
	private TextView tv_user_setting_clear_memory;
	
	private UserInfos userInfos ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_activity_settings);
		// Fetched before initialController, which reads the saved switch state from it.
		userInfos=UserInfos.getPrefs(mContext) ;
		setActionBarTitle("设置中心");
		initialController();
		initialEvent();
	}

	private void initialEvent() {
		csb_receive_message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The preference is saved before the push call, so the stored value follows the
				// switch whatever the registration result; both callbacks are empty.
				userInfos.putGlobalBoolean(UserInfos.AllowReceiveMessage, isChecked);
				if (isChecked) {
					XGPushManager.registerPush(getApplicationContext(),
							new XGIOperateCallback() {
								@Override
								public void onSuccess(Object data, int flag) {
								}
								
								@Override
								public void onFail(Object data, int errCode, String msg) {
								}
							});
				} else {
					XGPushManager.unregisterPush(mContext);
				}
			}
		});
	}

	private void initialController() {
		csb_receive_message = (CheckSwitchButton) findViewById(R.id.csb_receive_message);
		mCacheSizeTv = (TextView) findViewById(R.id.tv_cachesize);
		tv_user_setting_clear_memory = (TextView) findViewById(R.id.tv_user_setting_clear_memory);
		mCacheSizeTv.setText(getCacheSize());
		// getCacheSize returns an empty string when there is nothing to report, so the clear entry
		// is disabled and shown in the plain font colour.
		if (getCacheSize().equals("")) {
			 tv_user_setting_clear_memory.setEnabled(false);
			 tv_user_setting_clear_memory.setTextColor(getResources().getColor(R.color.cmn_font_01));
		}
		boolean isAllowReceiveMessaage = userInfos.getGlobalBoolean(UserInfos.AllowReceiveMessage, false);
		// The saved state is applied here, before initialEvent attaches the listener, so restoring
		// the switch does not register or unregister push.
		csb_receive_message.setChecked(isAllowReceiveMessaage);
	}

	public void clearMemory(View view) {
		if (getCacheSize().equals("")) {
			ToastUtil.show(getResources().getString(R.string.tip_no_cache), Toast.LENGTH_LONG);
		} else {
			MyShowInfoDialog dialog = new MyShowInfoDialog(mActivity,
					new ShowInfoDialogListener() {
						@Override
						public void refreshUI(String sType) {
							// The left button carries the delete label and the right one the
							// cancel label; only the left one acts, deleting the cache and showing
							// the recomputed size, which is empty if nothing is left.
							if (sType.equals("BTN_LEFT")) {
								deleteCache();
								mCacheSizeTv.setText(getCacheSize());
							} else if (sType.equals("BTN_RIGHT")) {
							}
						}
					}, View.VISIBLE, getResources().getString(R.string.tip_delete_cache),
					getResources().getString(R.string.delete), getResources().getString(R.string.cancel));
			dialog.showdialogWithoutClose();
		}
	}

	public void updateData(View view) {

	}


	/**
	 * Deletes each direct entry of the cache directory, or the path itself if it is a plain file;
	 * delete results are not checked, and the success toast is shown in every case.
	 */
	private void deleteCache() {
		File file = new File(UniversalImageLoader.CACHE_DIR);
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (File file2 : files) {
					file2.delete();
				}
			} else {
				file.delete();
			}
		}
		ToastUtil.show(getResources().getString(R.string.tip_delete_cache_ok), Toast.LENGTH_LONG);
	}

	private String getCacheSize() {
		StringBuffer sb=new StringBuffer() ;
		if (null != UniversalImageLoader.CACHE_DIR) {
			File file = new File(UniversalImageLoader.CACHE_DIR);
			long size = getFolderSize(file);
			// Bytes become megabytes, e.g. 3670016 / 1024 / 1024 = 3.5, formatted as "3.50" and
			// shown as the tip text followed by "3.50M".
			double sizef = size / 1024.0 / 1024.0;
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String formatSize = decimalFormat.format(sizef);
			// Any positive size is reported, so 1024 bytes gives 0.0009765625 and is shown as
			// "0.00M"; a missing directory or zero bytes yields the empty string.
			if (file.exists()&&sizef>0) {
				sb.append(getResources().getString(R.string.tip_cache_size))
				   .append(formatSize).append("M");
			}
		}
		return sb.toString() ;
	}

	/**
	 * 取得文件夹大小
	 */
	public long getFolderSize(File f) {
		long size = 0;
		// listFiles gives null when f is not a readable directory, and that case and an empty
		// directory both count as 0 bytes.
		File flist[] = f.listFiles();
		if (flist == null) {
			return 0;
		}
		if (flist.length == 0) {
			return 0;
		}
		for (File file : flist) {
			// Unreadable entries are skipped, regular files add their length, and every other
			// entry is summed recursively as a folder.
			if (!file.canRead()) {
				continue;
			}
			if (file.exists() && file.isFile()) {
				size = size + file.length();
			} else {
				size = size + getFolderSize(file);
			}
		}
		return size;
	}

}
