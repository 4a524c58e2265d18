/*
 * Stand-in for the Tencent XG push SDK (a push service that cannot be reached here). Registering
 * keeps the device registered and answers with a token made for it; unregistering ends that.
 * Whether the device is registered is readable, as the push service would know it.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

    private static String token;

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        final String answer = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(answer, 0);
            }
        });
    }

    public static void unregisterPush(Context context) {
        token = null;
    }

    public static boolean isRegistered() {
        return token != null;
    }
}
