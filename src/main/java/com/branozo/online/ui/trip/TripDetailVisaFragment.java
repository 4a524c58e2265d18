/*
 * Shows a trip product's visa notice as titled sections fetched from the server. onCreateView
 * inflates the shared fee-description layout and takes the request body from the fragment
 * arguments. It sets that body's info type to the visa notice before getData sends it through
 * TripServerProxy. A non-null response goes to bindView, which rebuilds the container with one
 * title-and-content row per item.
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

public class TripDetailVisaFragment extends Fragment {
    /**
     * the ll of visa
     */
    private LinearLayout ll_trip_fee_desc;
    /**
     * the layoutinflater
     */
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.trip_detail_fee_desc,
                container, false);
        Bundle bundle = getArguments();
        // Kept in a field because bindView runs later, from the request callback, and needs an
        // inflater to build its rows.
        this.inflater = inflater;

        TripProductDetailEntity.TripProductDetailRequestBody tr = new TripProductDetailEntity.TripProductDetailRequestBody();
        if (bundle != null) {
            tr = (TripProductDetailEntity.TripProductDetailRequestBody) bundle.getSerializable(ArgKeys.TRIP_PRODUCT_DETAIL_DESC);
            // This is the only field changed on the request from the arguments, and it selects the
            // visa-notice kind of detail.
            tr.infoType = Constants.Trip_info_type_visa_notice;
        }
        getData(tr, view);
        return view;
    }

    private void getData(TripProductDetailEntity.TripProductDetailRequestBody tr, final View view) {
        // Looked up before the request is sent, so the field is already set when onSuccess calls
        // bindView.
        ll_trip_fee_desc = (LinearLayout) view.findViewById(R.id.ll_trip_fee_desc);
        TripServerProxy.getInstance().getTripProductDetail(tr, new RequestCallback() {

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    TripProductDetailEntity.TripProductDetailResponseBody visaNoticeResponse = (TripProductDetailEntity.TripProductDetailResponseBody) t;
                    bindView(visaNoticeResponse);
                }
            }

            @Override
            public void onError(Object t) {

            }

            @Override
            public void onFailure(String strMsg) {
                // The failure message is shown as a long toast, and the container keeps whatever
                // rows it already had.
                ToastUtil.show(strMsg, Toast.LENGTH_LONG);
            }

        });
    }

    private void bindView(TripProductDetailEntity.TripProductDetailResponseBody visaNoticeResponse) {
        TextView tv_trip_detail_travel_title;
        TextView tv_trip_detail_travel_content;
        // Cleared first so that binding again replaces the rows instead of adding to them.
        ll_trip_fee_desc.removeAllViews();
        List<TripProductEntity.ProductContent> visaNotice = visaNoticeResponse.productContents;
        for (TripProductEntity.ProductContent pc : visaNotice) {
            final View childView = inflater.inflate(R.layout.trip_detail_item_travel_desc, null, false);
            tv_trip_detail_travel_title = (TextView) childView.findViewById(R.id.tv_trip_detail_travel_title);
            tv_trip_detail_travel_content = (TextView) childView.findViewById(R.id.tv_trip_detail_travel_content);
            tv_trip_detail_travel_title.setText(pc.title);
            // Content is HTML and is rendered into styled text, while the title is set as plain
            // text.
            tv_trip_detail_travel_content.setText(Html.fromHtml(pc.content));
            ll_trip_fee_desc.addView(childView);
        }
    }
}
