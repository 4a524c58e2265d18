/*
 * Sends requests through TripInfoServerProxy and ClientEngine to the inherited backend and records
 * each callback as one string in calls. A single assertEquals then checks both which callback
 * fired and what it carried. The tests cover a normal reply, a handler that throws
 * BackendServer.Failure, and a blocking request whose loading dialog is cancelled before the
 * backend is allowed to answer.
 */
package com.branozo.online.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.branozo.backend.BackendServer;
import com.branozo.online.AppTestBase;
import com.branozo.online.ApplicationConfig.AppServerConfig;
import com.branozo.online.ApplicationConfig.ClientEngine;
import com.branozo.online.businesscompent.tripinfo.TripInfoServerProxy;
import com.branozo.online.entity.tripinfo.TripInfoListEntity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import netbase.NetCallback;
import netbase.RequestCallback;

/** The envelope's round trip through the app's own proxy and engine, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class ClientEngineTest extends AppTestBase {

    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<String>();

    private RequestCallback recorder() {
        return new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                // Fails the test if the proxy delivers a success off the main thread.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                TripInfoListEntity.TripInfoListResponseBody body = (TripInfoListEntity.TripInfoListResponseBody) response;
                // Builds "success <first title> <list size> <banner count>". The default reply
                // gives "success 泰国曼谷芭提雅6日游 4 3". An empty list would throw here instead of
                // recording anything.
                calls.add("success " + body.list.get(0).tripInforTitle + " " + body.list.size() + " " + body.homeImages.size());
            }

            @Override
            public void onError(Object tag) {
                calls.add("error " + tag);
            }

            @Override
            public void onFailure(String errorMsg) {
                calls.add("failure " + errorMsg);
            }
        };
    }

    @Test
    public void tripInfoListReachesTheBackendAndComesBackOnTheMainLooper() {
        TripInfoServerProxy.getInstance().getTripInfoList(new TripInfoListEntity.TripInfoListRequestBody(), recorder());
        // The call has returned but nothing is recorded yet, which shows delivery is asynchronous
        // rather than inside getTripInfoList.
        assertTrue("no reply before the looper runs", calls.isEmpty());
        waitUntil(() -> !calls.isEmpty());
        assertEquals("success 泰国曼谷芭提雅6日游 4 3", calls.get(0));
    }

    @Test
    public void aReplyThatIsNotAcknowledgedReachesOnFailureWithItsText() {
        // Replaces the handler for this path only. The message of the thrown Failure must reach
        // onFailure unchanged as errorMsg.
        backend.on("TripInfo/GetTripInfoList", request -> {
            throw new BackendServer.Failure("服务维护中");
        });
        TripInfoServerProxy.getInstance().getTripInfoList(new TripInfoListEntity.TripInfoListRequestBody(), recorder());
        waitUntil(() -> !calls.isEmpty());
        assertEquals("failure 服务维护中", calls.get(0));
    }

    @Test
    public void aCancelledBlockRequestDeliversNothingAndClosesItsDialog() throws Exception {
        // the reply is held until the user has cancelled, so it cannot come first
        CountDownLatch cancelled = new CountDownLatch(1);
        // Blocks the backend's thread until the latch opens or 10 seconds pass. The await result
        // is ignored, so after the timeout an empty reply is sent anyway.
        backend.on("TripInfo/GetTripInfoList", request -> {
            try {
                cancelled.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return new JsonObject();
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> replies = new ArrayList<String>();
        NetCallback callback = new NetCallback() {
            @Override
            public void ackOk(String json) {
                replies.add(json);
            }

            @Override
            public void error(String error) {
                replies.add(error);
            }
        };
        // The first request passes true and the second passes false. The test relies only on the
        // first request's dialog being cancelled and the second request's dialog closing when its
        // reply arrives.
        ClientEngine.getInstance().requestDataBlock(AppServerConfig.BRANOZO_BASE_URL + "TripInfo/GetTripInfoList",
                new TripInfoListEntity.TripInfoListRequest(new TripInfoListEntity.TripInfoListRequestBody()), callback, activity, true);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Cancelling first and only then releasing the latch fixes the order: the reply cannot
        // exist before the cancel.
        loading.cancel();
        cancelled.countDown();
        assertFalse(loading.isShowing());
        // The sleep gives the released handler time to answer. The always-true waitUntil is called
        // only for any delivery work it lets run, so an unwanted callback would be recorded before
        // the emptiness check.
        Thread.sleep(500);
        waitUntil(() -> true);
        assertTrue(replies.isEmpty());

        // This request reuses the same callback and activity. Because replies is still empty, the
        // wait ends at this request's first delivery, whichever callback method it uses.
        ClientEngine.getInstance().requestDataBlock(AppServerConfig.BRANOZO_BASE_URL + "TripInfo/GetTripInfoList",
                new TripInfoListEntity.TripInfoListRequest(new TripInfoListEntity.TripInfoListRequestBody()), callback, activity, false);
        Dialog second = ShadowDialog.getLatestDialog();
        waitUntil(() -> !replies.isEmpty());
        assertFalse("closed on the reply", second.isShowing());
    }
}
