/*
 * Queues JSON requests on one shared AsyncHttpClient and hands each reply to the request's
 * NetCallback on the main thread. getInstance builds the single engine on first use. Its handler
 * unpacks each BaseResponsePacket, drops it if the request was cancelled, and otherwise calls
 * ackOk with the reply JSON or error with the message. requestData sends without any UI.
 * requestDataBlock wraps the caller's callback so the loading dialog is dismissed first, and
 * cancelling the dialog marks the packet so the handler drops its reply.
 */
package com.branozo.online.ApplicationConfig;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.branozo.online.widget.LoadingDialog;
import com.google.gson.Gson;

import netbase.AsyncHttpClient;
import netbase.BaseRequestPacket;
import netbase.BaseResponsePacket;
import netbase.NetCallback;

/**
 * Sends the requests of every proxy through one AsyncHttpClient; the replies come back on the main
 * thread.
 */
public class ClientEngine {

    /**
     * The single engine, set only by getInstance.
     */
    private static ClientEngine mClientEngine;

    private AsyncHttpClient mAsyncHttpClient;

    private ClientEngine() {
        // The handler is bound to the main looper, so ackOk and error always run on the UI thread.
        mAsyncHttpClient = new AsyncHttpClient(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                BaseResponsePacket packet = (BaseResponsePacket) msg.obj;
                BaseRequestPacket request = packet.mBaseRequestPacket;
                // A cancelled request still gets its packet back; returning here means neither
                // ackOk nor error is called.
                if (request.isCancel()) {
                    return;
                }
                if (packet.mAckOk) {
                    request.mCallback.ackOk(packet.mResponseJson);
                } else {
                    request.mCallback.error(packet.mError);
                }
            }
        });
    }

    /**
     * Synchronized so that two threads calling at once cannot build two engines, each with its own
     * client.
     */
    public static synchronized ClientEngine getInstance() {
        if (mClientEngine == null) {
            mClientEngine = new ClientEngine();
        }
        return mClientEngine;
    }

    /**
     * The request object is turned into JSON with Gson here, so later changes to it are not sent;
     * the context and the cancel flag travel in the packet.
     */
    private BaseRequestPacket newPacket(String url, Object request, NetCallback callback, Context context, boolean cancel) {
        BaseRequestPacket packet = new BaseRequestPacket();
        packet.mUrl = url;
        packet.mRequestJson = new Gson().toJson(request);
        packet.mCallback = callback;
        packet.mContext = context;
        packet.mCancelAble = cancel;
        return packet;
    }

    /**
     * No dialog, no context and not cancelable; the caller's callback receives the reply directly.
     */
    public void requestData(String url, Object request, NetCallback callback) {
        mAsyncHttpClient.getData(newPacket(url, request, callback, null, false));
    }

    /**
     * Shows the loading dialog until the reply or the error has been handed on; when cancel is
     * true the user may close it, and the request then delivers nothing.
     */
    public void requestDataBlock(String url, Object request, final NetCallback callback, Context context, boolean cancel) {
        final LoadingDialog dialog = new LoadingDialog(context);
        // This wrapper dismisses the dialog before passing the result on, so the caller's callback
        // already sees the dialog gone.
        final BaseRequestPacket packet = newPacket(url, request, new NetCallback() {
            @Override
            public void ackOk(String json) {
                dismiss(dialog);
                callback.ackOk(json);
            }

            @Override
            public void error(String error) {
                dismiss(dialog);
                callback.error(error);
            }
        }, context, cancel);
        // With cancel false the back key cannot close the dialog, so it stays until a reply or an
        // error arrives.
        dialog.setCancelable(cancel);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // The dialog is already closed here; marking the packet makes the handler drop the
                // later reply.
                packet.setCancel(true);
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            // the screen is already gone: the request still runs
        }
        // The wrapper callback and the cancel listener are in place before sending, so even an
        // immediate reply finds them.
        mAsyncHttpClient.getData(packet);
    }

    /**
     * Does exactly what requestDataBlock does with the same arguments.
     */
    public void requestDataCancel(String url, Object request, NetCallback callback, Context context, boolean cancel) {
        requestDataBlock(url, request, callback, context, cancel);
    }

    /**
     * Checks isShowing first and swallows exceptions, so calling this for a dialog that was never
     * shown or already closed does nothing.
     */
    private void dismiss(LoadingDialog dialog) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // the window of a closed screen
        }
    }
}
