/*
 * Shows one hotel's details and its bookable rooms, and starts an order for a chosen rate plan.
 * onCreate reads the hotel name, city code, review text, address, stay dates and a serialized
 * request body from the launching Intent, then getData sends that body to the server proxy; the
 * success callback fills the cover image, facilities and one collapsible row per room. Expanding a
 * row lists its rate plans, and a plan's order button builds an order request plus many extras
 * from the plan, the loaded response and the date labels. The arrive/depart labels are shared
 * state: their text holds month and day, their tag holds the year, and both are written on load
 * and after a calendar pick and parsed back when ordering.
 */
package com.branozo.online.ui.hotel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.branozo.online.R;
import com.branozo.online.ApplicationConfig.BranozoOnlineServerProxy;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.entity.DateEntity;
import com.branozo.online.entity.FilterDateEntity;
import com.branozo.online.entity.hotelbean.HotelAddOrderEntity;
import com.branozo.online.entity.hotelbean.HotelDetailResponseEntity;
import com.branozo.online.entity.hotelbean.HotelSearchResultEntity;
import com.branozo.online.ui.common.DateFilterController;
import com.branozo.online.ui.common.PhoneDialog;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;
import com.branozo.online.utility.Utility;
import com.branozo.online.utility.imageload.ImageViewDisplayListener;
import com.branozo.online.widget.clendar.NewClendarActivity;
import com.branozo.online.widget.xscrollView.VerticalScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import netbase.RequestCallback;

/**
 * Keeps the loaded response in fields so that click handlers created during binding can read it
 * later; most of those fields stay null until the first successful getData response.
 */
public class HotelDetailActivity extends BranozoBaseActivity {
    private ImageViewDisplayListener mImageViewDisplayListener;
    private DisplayImageOptions options;

    private VerticalScrollView vsv_hotel_detail;
    private LinearLayout ll_hotel_detail_main;
    /**
     * Guarantee rules from the last response; the order handler matches a rule to a plan by
     * comparing the rule id, as text, with the plan's whole guaranteeRuleIds string.
     */
    private List<HotelDetailResponseEntity.GuaranteeRule> granteeRules;

    private ImageView coverImageView;
    private TextView tv_hotel_detail_feather;
    private TextView tv_hotel_detail_comment;
    private TextView tv_hotel_detail_address;
    private TextView tv_more_info;
    private LinearLayout ll_hotel_detail_item;
    private HotelDetailResponseEntity.HotelDetailResponseBody responseBody;
    /**
     * Hotel images grouped under Integer keys as delivered by the response; only forwarded to
     * ImageShowActivity together with the room images.
     */
    private HashMap<Integer, List<HotelDetailResponseEntity.HotelImage>> hotelImages;
    private List<HotelDetailResponseEntity.HotelImage> roomImages;
    private View quick_call_view;
    /**
     * Numeric year, month and day of the current arrival; changeFilterDate passes both entities to
     * DateFilterController and reads their fields right afterwards to build the new request dates.
     */
    private DateEntity arriveDateEntity;
    private DateEntity leaveDateEntity;
    private LinearLayout ll_hotel_detail_filter_date;
    private TextView tv_hotel_detail_depart_date;
    private TextView tv_hotel_detail_arrive_date;
    /**
     * Request body taken from the Intent; getData reads hotelId from it and changeFilterDate
     * rewrites its arrdate and depdate before fetching again.
     */
    private HotelDetailResponseEntity.HotelDetailRequestBody body;

    private String hotelName;
    private int starRate;
    private HotelSearchResultEntity.SearchHotelDetail hotelDetail;
    /**
     * Row count of the latest binding, used to tell whether a tapped row is the last one.
     */
    private int roomCount;
    private String hotelId;
    private String hotelPhone;
    private String hotelAddress;
    private String cityCode;
    private List<HotelDetailResponseEntity.Gift> gifts;

    private boolean isScoll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_new_hotel_detail);
        hotelName = getIntent().getStringExtra(ArgKeys.HOTEL_DETAIL_NAME);
        cityCode = getIntent().getStringExtra(ArgKeys.HOTEL_LOCATION_CITY_CODE);
        setActionBarTitle(hotelName);
        setActionBarHomeImageView(false, 0);
        // Views must be looked up before setDefaultValue writes the date labels, and
        // setDefaultValue must run before getData because it assigns the request body that getData
        // dereferences.
        initialController();
        initialEvent();
        setDefaultValue();
        getData();
        setQuickCall(quick_call_view);
    }

    private void setDefaultValue() {
        arriveDateEntity = new DateEntity();
        leaveDateEntity = new DateEntity();
        String arriveDateString = getIntent().getStringExtra(ArgKeys.HOTEL_SELECTED_ARRIVE_DATE);
        String departDateString = getIntent().getStringExtra(ArgKeys.HOTEL_SELECTED_DEPART_DATE);
        // The date extras are cut by fixed positions: characters 0–3 give the year, 5–6 the month
        // and 8–9 the day, so they must be shaped yyyy-MM-dd with two-digit fields; a shorter
        // string throws.
        arriveDateEntity.year = Integer.parseInt(arriveDateString.substring(0, 4));
        arriveDateEntity.month = Integer.parseInt(arriveDateString.substring(5, 7));
        arriveDateEntity.date = Integer.parseInt(arriveDateString.substring(8, 10));
        leaveDateEntity.year = Integer.parseInt(departDateString.substring(0, 4));
        leaveDateEntity.month = Integer.parseInt(departDateString.substring(5, 7));
        leaveDateEntity.date = Integer.parseInt(departDateString.substring(8, 10));
        // The label shows month and day with the month and day markers, while the tag keeps the
        // year; the order handler rebuilds full dates from exactly this text and tag.
        tv_hotel_detail_arrive_date.setText(Utility.changeDateFormat(arriveDateEntity.month) + "月" + Utility.changeDateFormat(arriveDateEntity.date) + "日");
        tv_hotel_detail_arrive_date.setTag(arriveDateEntity.year);
        tv_hotel_detail_depart_date.setText(Utility.changeDateFormat(leaveDateEntity.month) + "月" + Utility.changeDateFormat(leaveDateEntity.date) + "日");
        tv_hotel_detail_depart_date.setTag(leaveDateEntity.year);
        // Read last in this method; getData, called next in onCreate, needs it.
        body = (HotelDetailResponseEntity.HotelDetailRequestBody) getIntent().getSerializableExtra(ArgKeys.HOTEL_DETAIL_REQUEST_BODY);
    }

    private void initialEvent() {
        tv_hotel_detail_feather.setOnClickListener(myClick);
        tv_more_info.setOnClickListener(myClick);
        ll_hotel_detail_filter_date.setOnClickListener(myClick);
        tv_hotel_detail_comment.setOnClickListener(myClick);
        coverImageView.setOnClickListener(myClick);

        // After the finger is lifted, poll the scroll position until it settles, hiding the quick call view
        vsv_hotel_detail.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            private int touchEventId = -9983761;
            // Created on the UI thread, so its messages run there. Each message compares the
            // current scroll offset with the last sample: if they differ it stores the new offset
            // and polls again 1 ms later, and if they match polling stops. The quick call view is
            // hidden on every sample. For example, lastY 0 and scrollY 300 schedule another check
            // and set lastY to 300; if scrollY is still 300 next time, polling ends.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    // The negative constant only tags messages from this listener so other message
                    // codes are ignored.
                    if (msg.what == touchEventId) {
                        if (lastY == scroller.getScrollY()) {
                            quick_call_view.setVisibility(View.GONE);
                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
                            lastY = scroller.getScrollY();
                            quick_call_view.setVisibility(View.GONE);
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isScoll = false;
                int eventAction = event.getAction();
                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int y = (int) event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        // First check is scheduled 5 ms after the finger lifts, carrying the
                        // touched scroll view as msg.obj.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls
                // and flings normally.
                return false;
            }
        });
    }

    private void initialController() {
        vsv_hotel_detail = (VerticalScrollView) findViewById(R.id.vsv_hotel_detail);
        View headerView = findViewById(R.id.inc_hotel_detail_header);
        ll_hotel_detail_main = (LinearLayout) findViewById(R.id.ll_hotel_detail_main);
        // Header widgets are looked up inside the included header layout rather than the whole
        // window.
        coverImageView = (ImageView) headerView.findViewById(R.id.iv_common_imageview);
        tv_hotel_detail_feather = (TextView) headerView.findViewById(R.id.tv_hotel_detail_feather);
        tv_hotel_detail_comment = (TextView) headerView.findViewById(R.id.tv_hotel_detail_comment);
        tv_hotel_detail_address = (TextView) headerView.findViewById(R.id.tv_hotel_detail_address);
        tv_more_info = (TextView) headerView.findViewById(R.id.tv_more_info);
        ll_hotel_detail_item = (LinearLayout) findViewById(R.id.ll_hotel_detail_item);

        String comments = getIntent().getStringExtra(ArgKeys.HOTEL_HOTEL_REVIEW);
        // The review extra is rendered as HTML; this label's click handler opens a phone dialog
        // with the hotel's number.
        tv_hotel_detail_comment.setText(Html.fromHtml(comments));
        quick_call_view = findViewById(R.id.inc_quick_call);

        // The default drawable stands in while loading, for an empty URI and on failure; images
        // are cached in memory and on disk and decoded as RGB_565 to halve memory per pixel.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_image)
                .showImageForEmptyUri(R.drawable.default_image).showImageOnFail(R.drawable.default_image)
                .cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().build();
        mImageViewDisplayListener = new ImageViewDisplayListener(options);

        ll_hotel_detail_filter_date = (LinearLayout) findViewById(R.id.ll_hotel_detail_filter_date);
        tv_hotel_detail_depart_date = (TextView) findViewById(R.id.tv_hotel_detail_depart_date);
        tv_hotel_detail_arrive_date = (TextView) findViewById(R.id.tv_hotel_detail_arrive_date);

    }

    public void getData() {
        // Captured from the body on every fetch so orders carry the id that was actually
        // requested.
        hotelId = body.hotelId;
        BranozoOnlineServerProxy.getInstance().getHotelDetail(body, new RequestCallback() {

            @Override
            public void onFailure(String s) {

            }

            @Override
            public void onSuccess(Object obj) {
                // gifts must be assigned before the rows are bound, because expanding a row
                // matches plan gift ids against it; the image, detail and phone fields are only
                // read by later clicks, so assigning them after binding is enough.
                responseBody = (HotelDetailResponseEntity.HotelDetailResponseBody) obj;
                gifts = responseBody.gifts;
                bindHotelDetailHeader(responseBody);
                bindHotelDetailRoomItem(responseBody.rooms, responseBody.roomImgs);
                hotelImages = responseBody.hotelImgsByType;
                roomImages = responseBody.roomImgs;
                starRate = responseBody.detail.starRate;
                granteeRules = responseBody.guaranteeRules;
                hotelDetail = responseBody.detail;
                hotelPhone = responseBody.detail.phone;
            }

            @Override
            public void onError(Object obj) {

            }
        }, mContext, false);
    }

    /**
     * Rebuilds one inflated row per room, showing image, name, floor and bed type, description and
     * lowest rate, each with a click that toggles its rate-plan panel.
     */
    private void bindHotelDetailRoomItem(List<HotelDetailResponseEntity.HotelRoom> rooms,
                                         List<HotelDetailResponseEntity.HotelImage> roomImgs) {
        // Clearing first makes a fetch after a date change replace the rows instead of appending
        // to them.
        ll_hotel_detail_item.removeAllViews();
        roomCount = rooms.size();
        for (int i = 0; i < roomCount; i++) {
            // Copied into a final local so the click listener created in this iteration keeps its
            // own index.
            final int position = i;
            final HotelDetailResponseEntity.HotelRoom room = rooms.get(i);
            View roomView = mLayoutInflater.inflate(R.layout.listitem_new_commom_product, null, false);
            ImageView roomImage = (ImageView) roomView.findViewById(R.id.iv_common_image_list_item);
            final TextView tv_common_name_list_item = (TextView) roomView.findViewById(R.id.tv_common_name_list_item);
            TextView tv_common_review_list_item = (TextView) roomView
                    .findViewById(R.id.tv_common_review_list_item);
            TextView tv_common_address_list_item = (TextView) roomView
                    .findViewById(R.id.tv_common_address_list_item);
            TextView tv_hotel_price_list_item = (TextView) roomView.findViewById(R.id.tv_hotel_price_list_item);
            final TextView tv_hotel_more = (TextView) roomView.findViewById(R.id.tv_hotel_more);
            final LinearLayout ll_hotel_room_detail = (LinearLayout) roomView.findViewById(R.id.ll_hotel_room_detail);

            mImageLoader.displayImage(room.imageUrl, roomImage, options, mImageViewDisplayListener);
            tv_common_name_list_item.setText(room.name);
            tv_common_review_list_item.setText("楼层 " + room.floor + " " + room.bedType);
            tv_common_address_list_item.setText(room.description);
            tv_hotel_price_list_item.setText(room.lowRate);
            roomView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Collapsing removes the plan views and shows the open-more icon; expanding
                    // rebuilds the plans every time from the room captured for this row and shows
                    // the close-more icon.
                    if (ll_hotel_room_detail.getVisibility() == View.VISIBLE) {
                        ll_hotel_room_detail.setVisibility(View.GONE);
                        ll_hotel_room_detail.removeAllViews();
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.btn_openmore_bg);
                        // setCompoundDrawables uses the drawable's own bounds, so they must be set
                        // or the icon draws with empty bounds.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_hotel_more.setCompoundDrawables(null, null, null, drawable);
                    } else {
                        ll_hotel_room_detail.setVisibility(View.VISIBLE);
                        bindRoomDetail(room.ratePlans, ll_hotel_room_detail, room);
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.btn_closemore_bg);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_hotel_more.setCompoundDrawables(null, null, null, drawable);
                        // Only the last row scrolls the page to the bottom, so its newly added
                        // plans come into view.
                        if (position == roomCount - 1) {
                            scrollToBottom(vsv_hotel_detail, ll_hotel_detail_main);
                        }
                    }
                }
            });
            ll_hotel_detail_item.addView(roomView);
        }
    }

    /**
     * Posted to the handler so the scroll runs after the current pass, when the inner layout can
     * reflect newly added views. The offset is inner height minus viewport height, clamped at
     * zero: 2400 and 1800 give 600, while 1200 and 1800 give 0 and leave the top in place.
     */
    public static void scrollToBottom(final View scroll, final View inner) {

        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                if (offset < 0) {
                    offset = 0;
                }
                scroll.scrollTo(0, offset);
            }
        });

    }

    /**
     * Fills a room's panel with one view per rate plan: breakfast/plan name, payment label, gifts,
     * remaining rooms, whole-number price and an order button.
     */
    private void bindRoomDetail(List<HotelDetailResponseEntity.RoomRatePlan> ratePlans,
                                final LinearLayout ll_hotel_room_detail, final HotelDetailResponseEntity.HotelRoom room) {
        ll_hotel_room_detail.removeAllViews();
        for (final HotelDetailResponseEntity.RoomRatePlan ratePlan : ratePlans) {
            View roomDetailView = mLayoutInflater.inflate(R.layout.listitem_hotel_room_detail, null, false);
            final TextView tv_contain_breakfast = (TextView) roomDetailView.findViewById(R.id.tv_contain_breakfast);
            final TextView tv_payment_type = (TextView) roomDetailView.findViewById(R.id.tv_payment_type);
            final TextView tv_contain_gifts = (TextView) roomDetailView.findViewById(R.id.tv_contain_gifts);
            final TextView tv_room_number = (TextView) roomDetailView.findViewById(R.id.tv_room_number);
            final TextView tv_room_price = (TextView) roomDetailView.findViewById(R.id.tv_room_price);
            final TextView tv_room_order = (TextView) roomDetailView.findViewById(R.id.tv_room_order);
            String roomGifts = "";
            // Gift ids are a comma-separated list; each non-empty id is parsed and compared with
            // every known gift, appending matching contents with a trailing comma. With ids "3,,7"
            // and gifts 3 "A" and 7 "B", the empty entry is skipped and the result is "A,B,". A
            // repeated id appends its gift twice, and a non-numeric id throws
            // NumberFormatException.
            String[] ratePlanGifts = ratePlan.giftIds.split(",");
            for (int i = 0; i < ratePlanGifts.length; i++) {
                for (int j = 0; j < gifts.size(); j++) {
                    if (TextUtils.isEmpty(ratePlanGifts[i])) {
                        continue;
                    } else {
                        if (Integer.parseInt(ratePlanGifts[i]) == gifts.get(j).giftId) {
                            roomGifts = roomGifts + gifts.get(j).giftContent + ",";
                        }
                    }
                }
            }
            // Drops the trailing comma and adds the gift prefix; with no matches the label is
            // INVISIBLE, which keeps its space in the row, rather than GONE.
            if (!TextUtils.isEmpty(roomGifts)) {
                roomGifts = roomGifts.substring(0, roomGifts.length() - 1);
                roomGifts = "特别赠送 " + roomGifts;
                tv_contain_gifts.setVisibility(View.VISIBLE);
            } else {
                tv_contain_gifts.setVisibility(View.INVISIBLE);
            }
            tv_contain_gifts.setText(roomGifts);
            // Removes a fixed word from the plan name before showing it.
            tv_contain_breakfast.setText(ratePlan.ratePlanName.replace("艺龙", ""));
            tv_payment_type.setText(setPaymentType(ratePlan.paymentType));
            // An allotment of zero shows nothing instead of a count.
            tv_room_number.setText(setRoomCount(ratePlan.currentAlloment));

            // The price string is cut at its first '.', so "388.00" shows as "388"; the fraction
            // is truncated, not rounded.
            String salePriceRoom = ratePlan.salePrice.toString();
            int index = salePriceRoom.indexOf(".");
            salePriceRoom = salePriceRoom.substring(0, index);

            tv_room_price.setText(salePriceRoom);
            tv_room_order.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent orderIntent = new Intent(mContext, HotelWriteOrderActivity.class);
                    orderIntent.putExtra(ArgKeys.HOTEL_DETAIL_NAME, hotelName);
                    orderIntent.putExtra(ArgKeys.HOTEL_STAR_RATE, starRate);

                    // The year comes from the tag set in setDefaultValue or changeFilterDate,
                    // since the label text carries only month and day.
                    String orderArriveDate = tv_hotel_detail_arrive_date.getText().toString();
                    String orderArriveYear = tv_hotel_detail_arrive_date.getTag().toString();

                    String orderDepartDate = tv_hotel_detail_depart_date.getText().toString();
                    String orderDepartYear = tv_hotel_detail_depart_date.getTag().toString();
                    HotelAddOrderEntity.HotelAddOrderRequestBody orderRequestBody = new HotelAddOrderEntity.HotelAddOrderRequestBody();
                    // Label text MM月dd日 with tag yyyy becomes yyyy-MM-dd, followed by midnight and
                    // a +08:00 offset, the same form changeFilterDate writes into the detail
                    // request.
                    orderRequestBody.arrivalDate = orderArriveYear + "-"
                            + orderArriveDate.replace("月", "-").replace("日", "") + "T00:00:00+08:00";
                    orderRequestBody.departureDate = orderDepartYear + "-"
                            + orderDepartDate.replace("月", "-").replace("日", "") + "T00:00:00+08:00";
                    orderRequestBody.hotelId = hotelId;
                    orderRequestBody.roomTypeId = ratePlan.roomTypeId;
                    orderRequestBody.ratePlanId = ratePlan.ratePlanId;
                    orderRequestBody.customerType = ratePlan.customerType;
                    orderRequestBody.cityCode = cityCode;
                    orderRequestBody.hotelName = hotelName;
                    orderRequestBody.roomName = room.name;
                    orderRequestBody.hotelPhone = hotelPhone;
                    orderRequestBody.hotelAddress = hotelAddress;
                    // payMode is 2 only for Prepay; SelfPay and any other value give 1.
                    orderRequestBody.payMode = setPayMode(ratePlan.paymentType);
                    orderIntent.putExtra(ArgKeys.HOTEL_ORDER_HOTEL_DETAIL, orderRequestBody);
                    orderIntent.putExtra(ArgKeys.HOTEL_ORDER_GRANTEE_ID, ratePlan.guaranteeRuleIds);
                    orderIntent.putExtra(ArgKeys.HOTEL_ORDER_SALE_PRICE, ratePlan.salePrice.toString());
                    // For prepaid plans, prepayRuleIds is parsed as one integer and matched
                    // against the response's prepay rules; if several rules share that id, the
                    // last one's description is the extra that remains.
                    if (setPayMode(ratePlan.paymentType) == 2) {
                        String preRuleId = ratePlan.prepayRuleIds;

                        for (HotelDetailResponseEntity.PrepayRule rule : responseBody.prepayRules) {
                            if (rule.prepayRuleId == Integer.parseInt(preRuleId)) {
                                orderIntent.putExtra(ArgKeys.HOTEL_PRESALE_CHANGE_RULES, rule.description);
                            }
                        }
                    }
                    // Takes the first guarantee rule whose id equals the plan's guaranteeRuleIds
                    // and adds its details; a plan with empty guaranteeRuleIds skips every rule
                    // and gets no guarantee extras.
                    if (granteeRules != null) {
                        for (HotelDetailResponseEntity.GuaranteeRule grantee : granteeRules) {
                            String granteeId = grantee.guranteeRuleId + "";
                            if (TextUtils.isEmpty(ratePlan.guaranteeRuleIds)) {
                                continue;
                            } else {
                                if (granteeId.equals(ratePlan.guaranteeRuleIds)) {
                                    orderIntent.putExtra(ArgKeys.HOTEL_ORDER_GRANTEE, grantee);
                                    if (grantee.isAmountGuarantee) {
                                        orderIntent.putExtra(ArgKeys.HOTEL_GURANTEE_TYPE_ROOM_NUM,
                                                grantee.isAmountGuarantee);
                                        orderIntent.putExtra(ArgKeys.HOTEL_GURANTEE_TYPE_ROOM_AMOUNT, grantee.amount);
                                    }
                                    if (grantee.isTimeGuarantee) {
                                        orderIntent.putExtra(ArgKeys.HOTEL_GURANTEE_TYPE_TIME, grantee.isTimeGuarantee);
                                        orderIntent.putExtra(ArgKeys.HOTEL_GURANTEE_START_DATE, grantee.startDate);
                                        orderIntent.putExtra(ArgKeys.HOTEL_GUARANTEE_START_TIME, grantee.startTime);
                                        orderIntent.putExtra(ArgKeys.HOTEL_GURANTEE_END_DATE, grantee.endDate);
                                        orderIntent.putExtra(ArgKeys.HOTEL_GURANTEE_END_TIME, grantee.endTime);
                                    }
                                    // guaranteeRuleIds is known to be non-empty here, so this flag
                                    // is true exactly when the matched rule is neither an amount
                                    // nor a time guarantee.
                                    orderIntent.putExtra(
                                            ArgKeys.HOTEL_GUARANTEE_WITHOUT,
                                            (!TextUtils.isEmpty(ratePlan.guaranteeRuleIds) && !grantee.isAmountGuarantee && !grantee.isTimeGuarantee));
                                    orderRequestBody.isGuarantee = true;
                                    orderIntent.putExtra(ArgKeys.HOTEL_GUARANTEE_TYPE, grantee.guaranteeType);
                                    break;
                                }
                            }
                        }
                    }
                    // Night count is the millisecond difference of the two parsed dates divided by
                    // 86,400,000 with integer division, so arrival and departure three days apart
                    // give 3. On a ParseException the count stays 0 and the order still starts.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    long days = 0;
                    try {
                        Date date1 = format.parse(orderArriveYear
                                + "-"
                                + orderArriveDate.replace("年", "-").replace("月", "-").replace("日", ""));
                        Date date2 = format.parse(orderDepartYear
                                + "-"
                                + orderDepartDate.replace("年", "-").replace("月", "-").replace("日", ""));

                        days = (date2.getTime() - date1.getTime()) / (1000 * 3600 * 24);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Summary text of check-in, check-out and night count, shown on the order
                    // screen.
                    orderIntent.putExtra(ArgKeys.FILTER_SELECTED_DATE, "入住 " + orderArriveDate + " 离店" + orderDepartDate
                            + " " + days + "晚");
                    // Dates are passed with the year marker prepended, a different form from the
                    // ISO strings in the request body.
                    orderIntent.putExtra(ArgKeys.HOTEL_SELECTED_ARRIVE_DATE, orderArriveYear + "年" + orderArriveDate);
                    orderIntent.putExtra(ArgKeys.HOTEL_ORDER_DAYS_NUM, (int) days);
                    orderIntent.putExtra(ArgKeys.HOTEL_ROOM_TOTAL_RATE, ratePlan.totalRate.toString());
                    orderIntent.putExtra(ArgKeys.HOTEL_SELECTED_DEPART_DATE, orderDepartYear + "年" + orderDepartDate);
                    startActivity(orderIntent);
                }
            });

            ll_hotel_room_detail.addView(roomDetailView);
        }

    }

    /**
     * Formats the remaining-room label shown in each plan row.
     */
    private String setRoomCount(int currentAlloment) {
        return currentAlloment == 0 ? "" : "剩余房间数 " + currentAlloment;
    }

    /**
     * Maps the payment code to its display label; any code other than SelfPay or Prepay shows an
     * empty label.
     */
    private String setPaymentType(String paymentType) {
        return paymentType.equals("SelfPay") ? "前台现付" : (paymentType.equals("Prepay") ? "预付" : "");
    }

    /**
     * Unknown payment codes fall back to 1, the same mode as SelfPay.
     */
    private int setPayMode(String paymentType) {
        return paymentType.equals("SelfPay") ? 1 : (paymentType.equals("Prepay") ? 2 : 1);
    }

    /**
     * One listener shared by the header widgets and the date bar, dispatching on the clicked
     * view's id.
     */
    private View.OnClickListener myClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_hotel_detail_feather:
                    break;
                case R.id.tv_more_info:
                    // Logs an analytics event before opening the more-info screen with the loaded
                    // hotel detail, which is null if no response has arrived yet.
                    StatService.onEvent(mContext, "hotel_more_info", "查询酒店更多详情", 1);
                    Intent hotelMoreInfoIntent = new Intent(mContext, HotelMoreInfoActivity.class);
                    hotelMoreInfoIntent.putExtra(ArgKeys.HOTEL_DETAIL, hotelDetail);
                    startActivity(hotelMoreInfoIntent);
                    break;
                case R.id.tv_hotel_detail_comment:
                    // The review label opens a dialog with the hotel phone from the last response.
                    PhoneDialog dialog = new PhoneDialog(mContext, hotelPhone);
                    dialog.cancelDialogShow();
                    break;
                case R.id.iv_common_imageview:
                    StatService.onEvent(mContext, "hotel_image", "查看酒店照片", 1);
                    // The photo screen opens only once at least one image collection has been
                    // loaded.
                    if (hotelImages != null || roomImages != null) {
                        Intent hotelPicIntent = new Intent(mContext, ImageShowActivity.class);
                        hotelPicIntent.putExtra(ArgKeys.HOTEL_DETAIL_NAME, hotelName);
                        hotelPicIntent.putExtra(ArgKeys.HOTEL_IMAGES, hotelImages);
                        hotelPicIntent.putExtra(ArgKeys.HOTEL_ROOM_IMAGES, (Serializable) roomImages);
                        startActivity(hotelPicIntent);
                    }
                    break;
                case R.id.ll_hotel_detail_filter_date:
                    Intent arriveIntent = new Intent(mContext, NewClendarActivity.class);
                    // The current arrival and departure are sent to the calendar so it opens on
                    // the present selection.
                    List<FilterDateEntity> list = getFilterDateEntities();
                    arriveIntent.putExtra(ArgKeys.HOTEL_DATE_FILTER, (Serializable) list);
                    startActivityForResult(arriveIntent, ArgKeys.ACTIVITY_RETURN_FILTER_DATE_RESULT);
                    break;
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the OK result are required; leaving the calendar any other way
        // keeps the current dates and rooms.
        if (requestCode == ArgKeys.ACTIVITY_RETURN_FILTER_DATE_RESULT
                && resultCode == ArgKeys.ACTIVITY_RETURN_OK_RESULT) {
            changeFilterDate(data);
        }
    }

    private void changeFilterDate(Intent data) {
        // Unchecked cast of the calendar's result list back to FilterDateEntity entries.
        List<FilterDateEntity> selectedDates = (List<FilterDateEntity>) data
                .getSerializableExtra(ArgKeys.FILTER_SELECTED_DATE);
        new DateFilterController(tv_hotel_detail_arrive_date, tv_hotel_detail_depart_date, selectedDates,
                arriveDateEntity, leaveDateEntity);
        // Tags are refreshed because the new stay can fall in a different year, and the order
        // handler reads the year only from the tags.
        tv_hotel_detail_arrive_date.setTag(arriveDateEntity.year);
        tv_hotel_detail_depart_date.setTag(leaveDateEntity.year);
        // Request dates use the same yyyy-MM-dd plus midnight +08:00 form as order dates; getData
        // then refetches and rebinds the header and all room rows.
        body.arrdate = arriveDateEntity.year + "-" + Utility.changeDateFormat(arriveDateEntity.month) + "-"
                + Utility.changeDateFormat(arriveDateEntity.date) + "T00:00:00+08:00";
        body.depdate = leaveDateEntity.year + "-" + Utility.changeDateFormat(leaveDateEntity.month) + "-"
                + Utility.changeDateFormat(leaveDateEntity.date) + "T00:00:00+08:00";
        getData();
    }

    /**
     * Shows the first image flagged as cover, using its first location's URL; with no cover image
     * the view keeps the stub drawable from the image options.
     */
    private void bindHotelDetailHeader(HotelDetailResponseEntity.HotelDetailResponseBody body) {
        for (int i = 0; i < body.hotelImgs.size(); i++) {
            if (body.hotelImgs.get(i).isCoverImage) {
                String coverUrl = body.hotelImgs.get(i).locations.get(0).url;
                mImageLoader.displayImage(coverUrl, coverImageView, options, mImageViewDisplayListener);
                break;
            }
        }

        // The address comes from the Intent, not the response, and is stored so orders can include
        // it.
        hotelAddress = getIntent().getStringExtra(ArgKeys.HOTEL_DETAIL_ADDRESS);
        tv_hotel_detail_address.setText(hotelAddress);
        String feathers = "";
        // Each facility id is parsed and mapped to a name, built as ",name " per id; substring(1,
        // length - 1) drops the leading comma and final space, so ids mapping to A and B give "A
        // ,B". A non-numeric id throws NumberFormatException.
        if (!TextUtils.isEmpty(body.facilities)) {
            String[] facilities = body.facilities.split(",");
            if (facilities.length > 0) {
                for (int i = 0; i < facilities.length; i++) {
                    feathers = feathers + "," + Utility.getHoteFeather(Integer.parseInt(facilities[i])) + " ";
                }
                int length = feathers.length();
                tv_hotel_detail_feather.setText(feathers.substring(1, length - 1));
            }
        }
    }

    /**
     * Builds exactly two calendar entries, arrival first and departure second, each as a
     * yyyy-MM-dd date marked for display and tagged as a hotel product.
     */
    private List<FilterDateEntity> getFilterDateEntities() {
        FilterDateEntity filterArrive = new FilterDateEntity();
        filterArrive.date = arriveDateEntity.year + "-" + Utility.changeDateFormat(arriveDateEntity.month) + "-"
                + Utility.changeDateFormat(arriveDateEntity.date);
        filterArrive.type = Constants.Hotel_arrive;
        filterArrive.needShow = true;
        filterArrive.productType = Constants.Hotel;

        FilterDateEntity leaveDateFilter = new FilterDateEntity();
        leaveDateFilter.date = leaveDateEntity.year + "-" + Utility.changeDateFormat(leaveDateEntity.month) + "-"
                + Utility.changeDateFormat(leaveDateEntity.date);
        leaveDateFilter.type = Constants.Hotel_Depart;
        leaveDateFilter.needShow = true;
        leaveDateFilter.productType = Constants.Hotel;

        List<FilterDateEntity> list = new ArrayList<FilterDateEntity>();
        list.add(filterArrive);
        list.add(leaveDateFilter);
        return list;
    }
}
