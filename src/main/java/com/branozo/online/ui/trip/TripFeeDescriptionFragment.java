/*
 * Fetches a trip product's fee description from the server and lists it as titled sections.
 * onCreateView reuses the request body passed in the arguments, marks it with the fee-description
 * info type and hands it to getData. The proxy callback casts a non-null result to the detail
 * response, and bindView turns each content item into a row. The inflater from onCreateView is
 * stored because those rows are built inside the callback.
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

public class TripFeeDescriptionFragment extends Fragment {
    /**
     * the ll of fee description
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
        // Saved for bindView, which runs from the asynchronous callback rather than during
        // onCreateView.
        this.inflater = inflater;

        TripProductDetailEntity.TripProductDetailRequestBody tr = new TripProductDetailEntity.TripProductDetailRequestBody();
        if (bundle != null) {
            tr = (TripProductDetailEntity.TripProductDetailRequestBody) bundle.getSerializable(ArgKeys.TRIP_PRODUCT_DETAIL_DESC);
            // The fee-description type is the only value changed on the argument request, and it
            // picks which detail section the same request shape fetches.
            tr.infoType = Constants.Trip_info_type_fee_desc;
        }
        getData(tr, view);
        return view;
    }

    private void getData(TripProductDetailEntity.TripProductDetailRequestBody tr, final View view) {
        // Resolved before the request goes out, so bindView can use the field whenever the
        // response arrives.
        ll_trip_fee_desc = (LinearLayout) view.findViewById(R.id.ll_trip_fee_desc);
        TripServerProxy.getInstance().getTripProductDetail(tr, new RequestCallback() {

            @Override
            public void onSuccess(Object t) {
                // A null result is ignored and leaves the layout unchanged.
                if (t != null) {
                    TripProductDetailEntity.TripProductDetailResponseBody feeDescResponse = (TripProductDetailEntity.TripProductDetailResponseBody) t;
                    bindView(feeDescResponse);
                }
            }

            @Override
            public void onError(Object t) {

            }

            @Override
            public void onFailure(String strMsg) {
                // Server-side failures reach the user only through this long toast.
                ToastUtil.show(strMsg, Toast.LENGTH_LONG);
            }

        });
    }

    private void bindView(TripProductDetailEntity.TripProductDetailResponseBody feeDescResponse) {
        TextView tv_trip_detail_travel_title;
        TextView tv_trip_detail_travel_content;
        // Old rows are removed first, so a second response replaces the list instead of appending
        // to it.
        ll_trip_fee_desc.removeAllViews();
        List<TripProductEntity.ProductContent> feeDesc = feeDescResponse.productContents;
        // One row is added per content item, in list order. An empty list leaves the container
        // empty.
        for (TripProductEntity.ProductContent pc : feeDesc) {
            final View childView = inflater.inflate(R.layout.trip_detail_item_travel_desc, null, false);
            tv_trip_detail_travel_title = (TextView) childView.findViewById(R.id.tv_trip_detail_travel_title);
            tv_trip_detail_travel_content = (TextView) childView.findViewById(R.id.tv_trip_detail_travel_content);
            tv_trip_detail_travel_title.setText(pc.title);
            // The content string is parsed as HTML so its markup shows as formatting, not as raw
            // tags.
            tv_trip_detail_travel_content.setText(Html.fromHtml(pc.content));
            ll_trip_fee_desc.addView(childView);
        }
    }
}
