/*
 * Loads a trip product's order notice from the server and lists it as titled sections. If the
 * response has no items, it shows a blank-notice text instead. onCreateView finds the views, takes
 * the request body from the arguments and sets its info type to the order notice. getData then
 * sends the request through TripServerProxy. On a non-null response, bindView rebuilds the rows,
 * and the callback checks the item count to decide on the blank notice.
 */
package com.branozo.online.ui.trip;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branozo.online.R;
import com.branozo.online.businesscompent.trip.TripServerProxy;
import com.branozo.online.entity.trip.TripProductDetailEntity;
import com.branozo.online.entity.trip.TripProductEntity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;
import com.branozo.online.widget.ToastUtil;

import java.util.List;

import netbase.RequestCallback;

public class TripOrderDescriptionFragment extends Fragment {
    /**
     * the ll of order
     */
    private LinearLayout ll_trip_fee_desc;
    /**
     * the layoutinflater
     */
    private LayoutInflater inflater;
    /**
     * the tv of notice blank
     */
    private TextView tv_blank_desc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.trip_detail_fee_desc,
                container, false);

        // Found here, in the inflated layout, so the success callback can reveal it when the
        // notice has no items.
        tv_blank_desc = (TextView) view.findViewById(R.id.tv_blank_desc);

        Bundle bundle = getArguments();
        // Stored so bindView, which is called from the callback, can inflate one row per item.
        this.inflater = inflater;

        TripProductDetailEntity.TripProductDetailRequestBody tr = new TripProductDetailEntity.TripProductDetailRequestBody();
        if (bundle != null) {
            tr = (TripProductDetailEntity.TripProductDetailRequestBody) bundle.getSerializable(ArgKeys.TRIP_PRODUCT_DETAIL_DESC);
            // The order-notice type is the only field changed on the argument request, and it
            // selects which detail the shared request returns.
            tr.infoType = Constants.Trip_info_type_order_notice;
        }
        getData(tr, view);
        return view;
    }

    private void getData(TripProductDetailEntity.TripProductDetailRequestBody tr, final View view) {
        // Assigned before sending, so the field is ready when the response reaches bindView.
        ll_trip_fee_desc = (LinearLayout) view.findViewById(R.id.ll_trip_fee_desc);
        TripServerProxy.getInstance().getTripProductDetail(tr, new RequestCallback() {

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    TripProductDetailEntity.TripProductDetailResponseBody orderNoticeResponse = (TripProductDetailEntity.TripProductDetailResponseBody) t;
                    bindView(orderNoticeResponse);
                    // This check runs after bindView has cleared the container, so a response with
                    // 0 items leaves no rows and only the blank notice. The notice is only ever
                    // made visible here. A later non-empty response does not hide it.
                    if (orderNoticeResponse.productContents.size() == 0) {
                        tv_blank_desc.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Object t) {

            }

            @Override
            public void onFailure(String strMsg) {
                // On failure, the message is shown as a long toast and no rows are changed.
                ToastUtil.show(strMsg, Toast.LENGTH_LONG);
            }

        });
    }

    private void bindView(TripProductDetailEntity.TripProductDetailResponseBody orderNoticeResponse) {
        TextView tv_trip_detail_travel_title;
        TextView tv_trip_detail_travel_content;
        // Previous rows are removed, so each response replaces the list rather than adding to it.
        ll_trip_fee_desc.removeAllViews();
        List<TripProductEntity.ProductContent> orderNotice = orderNoticeResponse.productContents;
        for (TripProductEntity.ProductContent pc : orderNotice) {
            final View childView = inflater.inflate(R.layout.trip_detail_item_travel_desc, null, false);
            tv_trip_detail_travel_title = (TextView) childView.findViewById(R.id.tv_trip_detail_travel_title);
            tv_trip_detail_travel_content = (TextView) childView.findViewById(R.id.tv_trip_detail_travel_content);
            tv_trip_detail_travel_title.setText(pc.title);
            // The content is HTML and goes through Html.fromHtml to show its formatting, while the
            // title stays plain text.
            tv_trip_detail_travel_content.setText(Html.fromHtml(pc.content));
            ll_trip_fee_desc.addView(childView);
        }
    }
}
