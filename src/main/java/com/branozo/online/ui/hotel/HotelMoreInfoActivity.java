/*
 * Shows the extra details of one hotel passed in the launching intent and lets the user call the
 * hotel by tapping its phone line. onCreate looks up the views first, fills them from the intent's
 * detail object, and only then attaches the click listener, because the later steps use the fields
 * set in the first.
 */
package com.branozo.online.ui.hotel;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.entity.hotelbean.HotelSearchResultEntity;
import com.branozo.online.ui.common.PhoneDialog;
import com.branozo.online.utility.ArgKeys;

public class HotelMoreInfoActivity extends BranozoBaseActivity {
    private TextView tv_hotel_start_rate, tv_hotel_phone, tv_hotel_open_date,
            tv_hotel_bank_card, tv_hotel_basicFacilities, tv_hotel_serviceFacilities,
            tv_hotel_parking, tv_hotel_internet, tv_hotel_introduce, tv_hotel_traffic;

    /**
     * A shared click listener that acts only on the phone view's id and ignores clicks from any
     * other view.
     */
    private OnClickListener myClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_hotel_phone) {
                // The shown text is the label followed by the number, so the label and hyphens are
                // removed before dialing; e.g. "酒店电话  010-1234" becomes "0101234".
                String phone = tv_hotel_phone.getText().toString().replace("酒店电话", "")
                        .replace("-", "").trim();
                PhoneDialog dialog = new PhoneDialog(mContext, phone);
                dialog.cancelDialogShow();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_more_info);
        setActionBarTitle("更多酒店详情");
        initialController();
        setDefaultValue();
        initialEvent();
    }

    public void initialEvent() {
        tv_hotel_phone.setOnClickListener(myClick);
    }

    public void initialController() {
        tv_hotel_start_rate = (TextView) findViewById(R.id.tv_hotel_start_rate);
        tv_hotel_phone = (TextView) findViewById(R.id.tv_hotel_phone);
        tv_hotel_open_date = (TextView) findViewById(R.id.tv_hotel_open_date);
        tv_hotel_bank_card = (TextView) findViewById(R.id.tv_hotel_bank_card);
        tv_hotel_basicFacilities = (TextView) findViewById(R.id.tv_hotel_basicFacilities);
        tv_hotel_serviceFacilities = (TextView) findViewById(R.id.tv_hotel_serviceFacilities);
        tv_hotel_parking = (TextView) findViewById(R.id.tv_hotel_parking);
        tv_hotel_internet = (TextView) findViewById(R.id.tv_hotel_internet);
        tv_hotel_introduce = (TextView) findViewById(R.id.tv_hotel_introduce);
        tv_hotel_traffic = (TextView) findViewById(R.id.tv_hotel_traffic);
    }

    public void setDefaultValue() {
        // The intent must carry a detail object under HOTEL_DETAIL, because it is read without a
        // null check.
        HotelSearchResultEntity.SearchHotelDetail detail = (HotelSearchResultEntity.SearchHotelDetail) getIntent().getSerializableExtra(
                ArgKeys.HOTEL_DETAIL);
        String startText = "";
        // A star rate of 0 is shown as the economy-hotel label; any other value shows as a space,
        // the number and the star character, e.g. 4 gives " 4星".
        if (detail.starRate == 0) {
            startText = "经济型酒店";
        } else {
            startText = " " + detail.starRate + "星";
        }
        tv_hotel_start_rate.setText(startText);
        // The two spaces after the label are removed again by trim in the click handler.
        tv_hotel_phone.setText("酒店电话  " + detail.phone);
        tv_hotel_open_date.setText(detail.openDate);
        tv_hotel_bank_card.setText(detail.creditCards);
        tv_hotel_basicFacilities.setText(detail.basicFacilities);
        tv_hotel_serviceFacilities.setText(detail.serviceFacilities);
        tv_hotel_parking.setText(detail.parking);
        tv_hotel_internet.setText(detail.internet);
        tv_hotel_introduce.setText(detail.introduce);
        tv_hotel_traffic.setText(detail.traffic);
    }

}
