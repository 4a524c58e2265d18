/*
 * Receives Tencent XG push callbacks. Each pass-through text message is parsed for an "update"
 * entry and turned into a notification that opens MainHomeActivity with the new version and its
 * description as extras. Registration, unregistration and tag results are logged and passed to
 * show, while clicks on notifications only log the payload's update value. A static counter gives
 * each posted notification its own id and PendingIntent request code.
 */
package com.branozo.online.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.branozo.online.R;
import com.branozo.online.ui.MainHomeActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tpush上的消息处理
 */
public class XGMessageReceiver extends XGPushBaseReceiver
{
	private final String LogTag = "TPushReceiver";

	/**
	 * Shared by all instances and incremented per notification, so successive notifications
	 * neither replace each other nor share a PendingIntent. It restarts at zero with the process.
	 */
	private static int id = 0;
	private long TIME = 20000;

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult xGPushClickedResult)
	{
		if (context == null || xGPushClickedResult == null)
		{
			return;
		}
		Log.e(LogTag, xGPushClickedResult.toString());
		String customContent = xGPushClickedResult.getCustomContent();
		String update = "";
		// A null or empty payload, or one that is not valid JSON, leaves update empty; only a
		// non-null "update" key is read.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject jsonObject = new JSONObject(customContent);
				// 更新
				if (!jsonObject.isNull("update")) {
					update = jsonObject.getString("update");
					Log.d("Update:", update);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// The token is read only on success; on failure the text carries the error code instead.
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = message + "注册成功";
			// 在这里拿token
			String token = message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d("TPushReceiver", text);
		show(context, text);
	}

	@Override
	public void onTextMessage(Context mContext, XGPushTextMessage XGPushmessage) {
		// Every text message produces a notification, even one with no update entry.
		sendMessage(mContext, XGPushmessage);

	}

	private void sendMessage(Context context, XGPushTextMessage xGPushTextMessage){
		String newVersion="";
		String newVersionDesc="";
		//推送的消息内容
		String Content = xGPushTextMessage.getContent();
		// If the content is missing, is not JSON or lacks "update", both strings stay empty and
		// the notification still posts, reading just "V".
		if (Content != null && Content.length() != 0) {
			try {
				JSONObject jsonObject = new JSONObject(Content);
				// 更新
				if (!jsonObject.isNull("update")) {
					String update = jsonObject.getString("update");
					// An "update" value without '@' is the version alone, with no description.
					if (update.indexOf("@") < 0) {
						update = update + "@";
					}
					// Splits at the first '@': "2.1@fixes" gives version "2.1" and description
					// "fixes", while "2.1@a@b" keeps "a@b" as the description.
					newVersion =update.substring(0,update.indexOf("@"));
					newVersionDesc =update.substring(update.indexOf("@")+1,update.length());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent resultIntent = new Intent(context, MainHomeActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing MainHomeActivity and clears the activities
		// above it, instead of starting a new instance.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		resultIntent.putExtra("newVersion",newVersion);
		resultIntent.putExtra("newVersionDesc",newVersionDesc);
		// The request code id differs per notification, so each PendingIntent keeps its own
		// version extras rather than matching an earlier one.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, id,resultIntent, 0);
		NotificationCompat.Builder builder=new NotificationCompat.Builder(context);
		builder.setContentTitle("东星旅行")
				.setContentText("版本更新提示：V"+newVersion)
				.setWhen(System.currentTimeMillis())
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setContentIntent(resultPendingIntent).setOngoing(false)//ture的话不能滑动删除
				.setDefaults(Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.ic_launcher);
		Notification notify = builder.build();
		// The assignment replaces every flag the builder set with auto-cancel alone, so a tap
		// dismisses the notification.
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		//前面的是设置一个特别的id，用于区分通知
		nm.notify(id++, notify);
		Log.e("东星旅行更新","show");
	}

	private void show(Context context, String text) {
		
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d("TPushReceiver", text);
		show(context, text);

	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d("TPushReceiver", text);
		show(context, text);

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d("TPushReceiver", text);
		show(context, text);

	}

}
