/*
 * Runs the hotel order form: it reads the prefilled order request, the price, the night count and
 * the guarantee rule from the launching intent and shows them, then lets the user pick one to five
 * rooms, an arrival time, guest names and an optional invoice. The room counter handlers and the
 * arrival-time dialog both call updateArriveTime, which uses the shared totalAmount, the room
 * count and the chosen time to decide whether the order shows as guaranteed. On submit,
 * createOrder runs validateValue, fills the request body and sends every guest name through
 * checkGuestName. Only when all names come back valid does it post the order and open the order
 * detail or payment screen. The fields arriveDate, originalArrivateDate and lastArriveDateTime
 * carry the arrival choice from the dialog into the request, and validateValue requires a chosen
 * time before the request is built.
 */
package com.branozo.online.ui.hotel;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.branozo.online.ApplicationConfig.BranozoOnlineServerProxy;
import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.entity.common.Contact;
import com.branozo.online.entity.common.Invoice;
import com.branozo.online.entity.common.Recipient;
import com.branozo.online.entity.hotelbean.HotelAddOrderEntity;
import com.branozo.online.entity.hotelbean.HotelDetailResponseEntity;
import com.branozo.online.entity.hotelbean.HotelGuestNameCheckEntity;
import com.branozo.online.ui.common.PaymentActivity;
import com.branozo.online.ui.usercenter.order.hotel.HotelOrderDetailActivity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;
import com.branozo.online.utility.Utility;
import com.branozo.online.utility.imageload.MessageInfo;
import com.branozo.online.widget.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import netbase.RequestCallback;

/**
 * The fields mActivity, mContext and mLayoutInflater used below are not declared here, so they
 * come from BranozoBaseActivity.
 */
public class HotelWriteOrderActivity extends BranozoBaseActivity {

    private TextView tv_hotel_order_hotel_name;
    private TextView tv_hotel_order_hotel_start;
    private TextView tv_hotel_order_info;
    private TextView tv_hotel_room_type;
    private TextView tv_hotel_order_hotel_price;
    private TextView tv_hotel_order_num;
    private TextView tv_hotel_order_notice;
    private EditText et_hotel_order_num_1;
    private EditText et_hotel_order_num_2;
    private EditText et_hotel_order_num_3;
    private EditText et_hotel_order_num_4;
    private EditText et_hotel_order_num_5;
    private ImageView iv_hotel_order_add;
    private ImageView iv_hotel_order_reduce;
    private EditText et_hotel_order_contract;
    private EditText et_hotel_order_phone;
    private TextView tv_hotel_order_arrive_time;
    /**
     * Holds the stay date as it was before an early-morning arrival moved arriveDate to the next
     * day. It stays null or empty until that option is first chosen. After that, the other arrival
     * options copy it back into arriveDate, and setEarliestArrivalTime uses it for early-morning
     * arrivals.
     */
    private String originalArrivateDate;
    private LinearLayout ll_hotel_order_2;
    private LinearLayout ll_hotel_order_3;
    private LinearLayout ll_hotel_order_4;
    private LinearLayout ll_hotel_order_5;
    private TextView tv_12;
    private TextView tv_13;
    private TextView tv_14;
    private TextView tv_15;
    private LinearLayout ll_hotel_invoice;
    private TextView tv_hotel_order_amount;
    private TextView tv_hotel_order_submit;
    private TextView tv_hotel_order_change_room_notice;
    private CheckBox cb_hotel_order_need_invoice;
    private EditText et_hotel_order_invoice_province;
    private EditText et_hotel_order_invoice_city;
    private EditText et_hotel_order_invoice_region;
    private EditText et_hotel_invoice_street;
    private EditText et_hotel_invoice_contract;
    private EditText et_hotel_invoice_phone;
    private TextView tv_hotel_recipient_type;
    /**
     * Price per room per night, parsed from a string extra. A missing extra makes the BigDecimal
     * constructor throw.
     */
    private BigDecimal salePrice;
    private String departDate;
    /**
     * Stay date in the 年/月/日 text form. The early-morning arrival option moves it one day forward,
     * and createOrder uses it to build the earliest arrival time.
     */
    private String arriveDate;
    /**
     * Number of nights from the intent; it is 0 when the extra is absent, which makes every stay
     * total 0.
     */
    private int orderDays;
    /**
     * Decimal string holding the amount for the current room count: the full stay total, or the
     * guaranteed amount when the rate is guaranteed. It never includes invoiceFee. It is shown in
     * the guarantee label, used as the invoice amount and sent as guaranteeAmount.
     */
    private String totalAmount;
    /**
     * The order request passed in by the previous screen. createOrder fills in guests, contact,
     * invoice, times and prices before sending it.
     */
    private HotelAddOrderEntity.HotelAddOrderRequestBody body;
    /**
     * Set only by the three arrival-dialog options, as arriveDate plus a fixed time and a +08:00
     * offset. It stays null until one of them is chosen.
     */
    private String lastArriveDateTime;
    /**
     * Net rate from the intent. createOrder multiplies it by the room count only, not by the
     * nights, to get totalNetPrice.
     */
    private BigDecimal totalRate;
    private boolean isGuarantee;
    /**
     * Guarantee rule from the intent; it is loaded only when body.isGuarantee is true and is null
     * otherwise.
     */
    private HotelDetailResponseEntity.GuaranteeRule grantee;
    private String guaranteeDescription;  //支付规则的说明。
    private boolean isGuaranteeByTime;  //是否要提示几点之前的规则
    /**
     * Defaults to 0 when the extra is missing, in which case every room count reaches it.
     */
    private int roomAmountCheck;  //需要几个房间开始才有担保（固定房间担保和第一夜担保）
    /**
     * Set to 1 for a FirstNightCost rule and to orderDays for any other rule type.
     */
    private int guaranteeTypeNum;  //担保时间为1或者life no of stay（入住的时间段）
    private boolean isGuaranteeByRoomNum;  //是否担保需要满足一定的人数
    private TextView tv_hotel_order_hotel_payment;
    private EditText et_hotel_invoice_title;
    /**
     * Holds Constants.DeliverFee while the invoice box is checked and 0 otherwise. It is added
     * only to the displayed total, never to totalAmount or the request prices.
     */
    private int invoiceFee;  //如果开发票补20块钱
    private TextView tv_bottom;
    /**
     * Payment label captured the first time the time-guarantee branch of updateArriveTime runs. It
     * is written back whenever the guarantee does not apply.
     */
    private String originalPayment;
    /**
     * Copied from the rule when the arrival dialog opens with a time-based guarantee. They are
     * used in the option labels and in the label-matching checks of updateArriveTime.
     */
    private String granteeStartTime, granteeEndTime;
    /**
     * Result of the latest checkGuestName response. The focus-loss checks and the submit check
     * share this field, so each response overwrites the last.
     */
    private boolean hasInvalidName;
    private String invalidNameMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_write_order);
        setActionBarTitle("订单填写");
        // The views must be bound first, because initialEvent and setDefaultValue dereference them
        // and would throw on null fields.
        initialController();
        initialEvent();
        setDefaultValue();
    }

    private void setDefaultValue() {
        // Every intent value is read here once. The other handlers then work only from these
        // fields and the views.
        salePrice = new BigDecimal(getIntent().getStringExtra(ArgKeys.HOTEL_ORDER_SALE_PRICE));
        body = (HotelAddOrderEntity.HotelAddOrderRequestBody) getIntent().getSerializableExtra(ArgKeys.HOTEL_ORDER_HOTEL_DETAIL);
        orderDays = getIntent().getIntExtra(ArgKeys.HOTEL_ORDER_DAYS_NUM, 0);
        Log.e("orderDays", "" + orderDays);
        String hotelName = getIntent().getStringExtra(ArgKeys.HOTEL_DETAIL_NAME);
        tv_hotel_order_hotel_name.setText(hotelName);
        String orderDate = getIntent().getStringExtra(ArgKeys.FILTER_SELECTED_DATE);
        tv_hotel_order_info.setText(orderDate);
        tv_hotel_room_type.setText(body.roomName);
        tv_hotel_order_hotel_price.setText("房间单价 " + salePrice.toString() + "元");
        int starRate = getIntent().getIntExtra(ArgKeys.HOTEL_STAR_RATE, 0);
        String hotelLevel = "";
        // A star rate of 0, which is also the default when the extra is missing, selects the
        // economy-hotel label; any other value is shown as a star count.
        if (starRate == 0) {
            hotelLevel = "经济型酒店";
        } else {
            hotelLevel = "酒店星级" + starRate;
        }
        tv_hotel_order_hotel_start.setText(hotelLevel);
        arriveDate = getIntent().getStringExtra(ArgKeys.HOTEL_SELECTED_ARRIVE_DATE);
        departDate = getIntent().getStringExtra(ArgKeys.HOTEL_SELECTED_DEPART_DATE);
        // The stay total for one room; the add/reduce handlers recompute it per room count.
        totalAmount = salePrice.multiply(new BigDecimal(orderDays)).toString();
        // For example, a price of 300 for 3 nights shows 900 here.
        tv_hotel_order_amount.setText("订单总额：" + salePrice.multiply(new BigDecimal(orderDays)));

        // payMode 2 is the only mode that shows the presale change rules, makes the invoice
        // checkbox visible and sets the prepaid payment label. Other modes show the rule that each
        // room needs one guest name.
        if (body.payMode == 2) {
            String preChangeRule = getIntent().getStringExtra(ArgKeys.HOTEL_PRESALE_CHANGE_RULES);
            tv_hotel_order_notice.setText(preChangeRule);
        } else {
            tv_hotel_order_notice.setText("酒店要求每个房间至少提供一名入住客人的姓名");
        }
        Log.e("has Guarantee", "" + body.isGuarantee);
        isGuarantee = body.isGuarantee;
        // For a guaranteed rate, totalAmount becomes the guarantee for a single room. For example,
        // a price of 300 for 3 nights gives 300 under FirstNightCost and 900 under any other rule
        // type.
        if (body.isGuarantee) {
            grantee = (HotelDetailResponseEntity.GuaranteeRule) getIntent().getSerializableExtra(ArgKeys.HOTEL_ORDER_GRANTEE);
            if (grantee.guaranteeType.equals("FirstNightCost")) {
                guaranteeTypeNum = 1;
            } else {
                guaranteeTypeNum = orderDays;
            }
            totalAmount = salePrice.multiply(new BigDecimal(guaranteeTypeNum)).toString();
            roomAmountCheck = mActivity.getIntent().getIntExtra(ArgKeys.HOTEL_GURANTEE_TYPE_ROOM_AMOUNT, 0);
            guaranteeDescription = grantee.description;
        }
        if (body.payMode == 2) {
            cb_hotel_order_need_invoice.setVisibility(View.VISIBLE);
        }
        totalRate = new BigDecimal(getIntent().getStringExtra(ArgKeys.HOTEL_ROOM_TOTAL_RATE));
        // These two flags choose which guarantee branches run in the counter handlers and in
        // updateArriveTime; both default to false.
        isGuaranteeByTime = mActivity.getIntent().getBooleanExtra(ArgKeys.HOTEL_GURANTEE_TYPE_TIME, false);
        isGuaranteeByRoomNum = mActivity.getIntent().getBooleanExtra(ArgKeys.HOTEL_GURANTEE_TYPE_ROOM_NUM, false);
        if (body.payMode == 2) {
            tv_hotel_order_hotel_payment.setText("预付");
        }
    }


    private void initialEvent() {
        iv_hotel_order_add.setOnClickListener(myClick);
        iv_hotel_order_reduce.setOnClickListener(myClick);
        tv_hotel_order_submit.setOnClickListener(myClick);
        tv_hotel_recipient_type.setOnClickListener(myClick);
        tv_hotel_order_change_room_notice.setOnClickListener(myClick);
        // Toggling the invoice box shows or hides the invoice section and the bottom note, then
        // redisplays the total as totalAmount plus the fee. For example, a totalAmount of 600
        // shows as 600 plus Constants.DeliverFee while the box is checked and as 600 once it is
        // unchecked.
        cb_hotel_order_need_invoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ll_hotel_invoice.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                tv_bottom.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                invoiceFee = isChecked ? Constants.DeliverFee : 0;
                BigDecimal displayAmount = new BigDecimal(totalAmount).add(new BigDecimal(invoiceFee));
                tv_hotel_order_amount.setText("订单总额：" + displayAmount);
            }
        });
        tv_hotel_order_arrive_time.setOnClickListener(myClick);
        // All five guest fields share one focus listener, which checks a name remotely as soon as
        // its field loses focus.
        et_hotel_order_num_1.setOnFocusChangeListener(focusChange);
        et_hotel_order_num_2.setOnFocusChangeListener(focusChange);
        et_hotel_order_num_3.setOnFocusChangeListener(focusChange);
        et_hotel_order_num_4.setOnFocusChangeListener(focusChange);
        et_hotel_order_num_5.setOnFocusChangeListener(focusChange);
    }

    /**
     * Each branch reacts only when its own field loses focus with a non-empty name. The check
     * passes no continuation, so it can only show a toast and set hasInvalidName; it never places
     * an order.
     */
    private View.OnFocusChangeListener focusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (view.getId() == R.id.et_hotel_order_num_1) {
                String guestName = et_hotel_order_num_1.getText().toString();
                if (!TextUtils.isEmpty(guestName) && !hasFocus) {
                    // checkGuestName splits this text on commas, so an entry such as 张三,李四 is
                    // checked as two names.
                    checkGuestName(guestName, null, null);
                }
            }
            if (view.getId() == R.id.et_hotel_order_num_2) {
                String guestName = et_hotel_order_num_2.getText().toString();
                if (!TextUtils.isEmpty(guestName) && !hasFocus) {
                    checkGuestName(guestName, null, null);
                }
            }
            if (view.getId() == R.id.et_hotel_order_num_3) {
                String guestName = et_hotel_order_num_3.getText().toString();
                if (!TextUtils.isEmpty(guestName) && !hasFocus) {
                    checkGuestName(guestName, null, null);
                }
            }
            if (view.getId() == R.id.et_hotel_order_num_4) {
                String guestName = et_hotel_order_num_4.getText().toString();
                if (!TextUtils.isEmpty(guestName) && !hasFocus) {
                    checkGuestName(guestName, null, null);
                }
            }
            if (view.getId() == R.id.et_hotel_order_num_5) {
                String guestName = et_hotel_order_num_5.getText().toString();
                if (!TextUtils.isEmpty(guestName) && !hasFocus) {
                    checkGuestName(guestName, null, null);
                }
            }
        }
    };

    /**
     * A single listener serves every clickable view. It dispatches on the view id through separate
     * if blocks, and only one of them matches a given click.
     */
    private View.OnClickListener myClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int orderNumber = 0;
            // Reduce: the add button is re-enabled first, because it may have been disabled at the
            // limit of 5. The count is then taken from the counter text.
            if (view.getId() == R.id.iv_hotel_order_reduce) {
                iv_hotel_order_add.setEnabled(true);
                iv_hotel_order_add.setImageResource(R.drawable.hotel_add_icon);
                orderNumber = Integer.parseInt(tv_hotel_order_num.getText().toString());
                --orderNumber;
                // The counter never shows a value below 1. Reaching 1 also disables this button,
                // so it cannot be pressed again at 1.
                if (orderNumber >= 1) {
                    tv_hotel_order_num.setText("" + orderNumber);
                }

                // Only the row for the count just left is hidden. For example, going from 3 to 2
                // hides row 3; rows above it were already hidden on earlier steps.
                if (orderNumber == 1) {
                    iv_hotel_order_reduce.setImageResource(R.drawable.hotel_reduce_hui_icon);
                    iv_hotel_order_reduce.setEnabled(false);
                    ll_hotel_order_2.setVisibility(View.GONE);
                    tv_12.setVisibility(View.GONE);
                }

                if (orderNumber == 2) {
                    ll_hotel_order_3.setVisibility(View.GONE);
                    tv_13.setVisibility(View.GONE);
                }
                if (orderNumber == 3) {
                    ll_hotel_order_4.setVisibility(View.GONE);
                    tv_14.setVisibility(View.GONE);
                }

                if (orderNumber == 4) {
                    ll_hotel_order_5.setVisibility(View.GONE);
                    tv_15.setVisibility(View.GONE);
                }
                // The condition reduces to isGuaranteeByRoomNum or not isGuaranteeByTime, so a
                // purely time-based rule skips both blocks and leaves the labels to
                // updateArriveTime. For example, with a threshold of 2, dropping to 2 keeps the
                // guarantee label, while dropping to 1 hides the notice and shows front-desk
                // payment.
                if (isGuarantee) {
                    if (isGuaranteeByRoomNum || (!isGuaranteeByRoomNum && !isGuaranteeByTime)) {
                        if (orderNumber >= roomAmountCheck) {
                            tv_hotel_order_notice.setText(grantee.description);
                            tv_hotel_order_hotel_payment.setText("担保");

                        }
                    }
                    if (isGuaranteeByRoomNum || (!isGuaranteeByRoomNum && !isGuaranteeByTime)) {
                        if (orderNumber < roomAmountCheck) {
                            tv_hotel_order_notice.setVisibility(View.GONE);
                            tv_hotel_order_hotel_payment.setText("前台现付");
                        }
                    }
                    // Guaranteed total = price × rooms × guaranteeTypeNum (1 night, or every night for
                    // FullNightCost). For example, a price of 300 with 2 rooms and FirstNightCost
                    // gives 300×2×1 = 600.
                    totalAmount = salePrice.multiply(new BigDecimal(orderNumber)).multiply(new BigDecimal(guaranteeTypeNum)).toString();
                } else {
                    // Without a guarantee the total covers every night. For example, a price of
                    // 300 with 2 rooms and 3 nights gives 1800.
                    totalAmount = salePrice.multiply(new BigDecimal(orderNumber)).multiply(new BigDecimal(orderDays)).toString();
                }

                // The invoice fee is added only for display, so totalAmount stays the pure room
                // amount used elsewhere.
                BigDecimal displayAmount = new BigDecimal(totalAmount).add(new BigDecimal(invoiceFee));
                tv_hotel_order_amount.setText("订单总额：" + displayAmount);
                // The current arrival label is passed back so that any guarantee amount shown in
                // it follows the new totalAmount. updateArriveTime does nothing while the label is
                // still the placeholder.
                String selectedArriveTime = tv_hotel_order_arrive_time.getText().toString();
                updateArriveTime(orderNumber, selectedArriveTime);
            }
            // Opens the invoice item dialog and darkens the label so the chosen type stands out.
            if (view.getId() == R.id.tv_hotel_recipient_type) {
                selectedRecipientType();
                tv_hotel_recipient_type.setTextColor(mContext.getResources().getColor(R.color.color_buttom));
            }
            if (view.getId() == R.id.iv_hotel_order_add) {
                //根据字段的加减还要组合合计的金额。
                iv_hotel_order_reduce.setImageResource(R.drawable.hotel_reduce_icon);
                // Add: the counter text is parsed and incremented. It is shown only up to 5, and
                // reaching 5 greys out and disables this button.
                orderNumber = Integer.parseInt(tv_hotel_order_num.getText().toString());
                ++orderNumber;
                if (orderNumber <= 5) {
                    tv_hotel_order_num.setText("" + orderNumber);
                }
                if (orderNumber == 5) {
                    iv_hotel_order_add.setImageResource(R.drawable.hotel_add_hui_icon);
                    iv_hotel_order_add.setEnabled(false);
                }
                iv_hotel_order_reduce.setEnabled(true);

                // Only the row matching the new count is shown, since the rows below it are
                // already visible.
                if (orderNumber == 2) {
                    ll_hotel_order_2.setVisibility(View.VISIBLE);
                    tv_12.setVisibility(View.VISIBLE);
                }

                if (orderNumber == 3) {
                    ll_hotel_order_3.setVisibility(View.VISIBLE);
                    tv_13.setVisibility(View.VISIBLE);
                }

                if (orderNumber == 4) {
                    ll_hotel_order_4.setVisibility(View.VISIBLE);
                    tv_14.setVisibility(View.VISIBLE);
                }

                if (orderNumber == 5) {
                    ll_hotel_order_5.setVisibility(View.VISIBLE);
                    tv_15.setVisibility(View.VISIBLE);
                }
                if (isGuarantee) {
                    //如果有担保，并且间隔时间有担保。则根据个数提示入住规则。
                    if (isGuaranteeByRoomNum || (!isGuaranteeByRoomNum && !isGuaranteeByTime)) {
                        // Unlike reduce, add never switches to front-desk payment, because adding
                        // rooms can only reach the threshold, not drop below it. It also makes the
                        // notice visible again, since reduce may have hidden it.
                        if (orderNumber >= roomAmountCheck) {
                            tv_hotel_order_notice.setText(grantee.description);
                            tv_hotel_order_notice.setVisibility(View.VISIBLE);
                            tv_hotel_order_hotel_payment.setText("担保");
                        }
                    }
                    // Same formulas as in reduce. For example, with FirstNightCost and a price of
                    // 300, going to 3 rooms gives 900.
                    totalAmount = salePrice.multiply(new BigDecimal(orderNumber)).multiply(new BigDecimal(guaranteeTypeNum)).toString();
                } else {
                    totalAmount = salePrice.multiply(new BigDecimal(orderNumber)).multiply(new BigDecimal(orderDays)).toString();
                }

                BigDecimal displayAmount = new BigDecimal(totalAmount).add(new BigDecimal(invoiceFee));
                tv_hotel_order_amount.setText("订单总额：" + displayAmount);
                String selectedArriveTime = tv_hotel_order_arrive_time.getText().toString();
                updateArriveTime(orderNumber, selectedArriveTime);
            }
            if (view.getId() == R.id.tv_hotel_order_submit) {
                createOrder();
            }
            if (view.getId() == R.id.tv_hotel_order_arrive_time) {
                tv_hotel_order_arrive_time.setTextColor(mContext.getResources().getColor(R.color.color_buttom));
                // The arrival dialog sets lastArriveDateTime, which createOrder needs.
                setArriveDate();
            }
            if (view.getId() == R.id.tv_hotel_order_change_room_notice) {
                // This notice text closes the form and returns to the previous screen, for example
                // after a failed order.
                finish();
            }
        }
    };

    private void updateArriveTime(int orderNumber, String selectedArriveTime) {
        // The placeholder text means no time has been chosen yet, so there is no label to rewrite.
        if (!selectedArriveTime.equals("选择到店时间")) {
            // Keeps the text up to and including the first 前 and drops any earlier guarantee
            // suffix, then appends %s as a slot for a new suffix. For example, 18:00之前 (担保 ￥600)
            // becomes the template 18:00之前%s. Text without 前 gives indexOf −1, which leaves the
            // template as just %s.
            selectedArriveTime = selectedArriveTime.substring(0, selectedArriveTime.indexOf("前") + 1);
            String timeAppendBefore = selectedArriveTime + "%s";
            // The label is first reset with an empty suffix; the branches below may add the
            // guarantee amount back.
            tv_hotel_order_arrive_time.setText(String.format(timeAppendBefore, ""));
            if (isGuaranteeByTime) {
                String startDate = mActivity.getIntent().getStringExtra(ArgKeys.HOTEL_GURANTEE_START_DATE);
                String startTime = mActivity.getIntent().getStringExtra(ArgKeys.HOTEL_GUARANTEE_START_TIME);
                // Times become HHmm integers, so 18:00 becomes 1800.
                int startTimeNum = Integer.parseInt(startTime.replace(":", ""));  //如果大于结束时间，则说明超过23点了
                String endDate = mActivity.getIntent().getStringExtra(ArgKeys.HOTEL_GURANTEE_END_DATE);
                String endTime = mActivity.getIntent().getStringExtra(ArgKeys.HOTEL_GURANTEE_END_TIME);
                int endTimeNum = Integer.parseInt(endTime.replace(":", ""));
                // An end time below the start time means the window crosses midnight. For example,
                // a start of 1800 and an end of 0600 give an end value of 600 + 2400 = 3000.
                if (endTimeNum < startTimeNum) {
                    endTimeNum = endTimeNum + 2400;
                }
                // The local arriveDate read from the intent shadows the field, so this check
                // always uses the original stay date, not the date moved by the early-morning
                // option.
                String arriveDate = mActivity.getIntent().getStringExtra(ArgKeys.HOTEL_SELECTED_ARRIVE_DATE);
                // The dates are compared as plain integers of concatenated digits. This keeps
                // calendar order only while month and day are written with two digits.
                int arriveDateNum = Integer.parseInt(arriveDate.replace("年", "").replace("月", "").replace("日", ""));
                int startDateNum = Integer.parseInt(startDate.substring(0, 10).replace("-", ""));
                int endDateNum = Integer.parseInt(endDate.substring(0, 10).replace("-", ""));
                int arriveTimeNum = 0;
                //由于前台写死了18点这个时间点，所以要转换成 1800 这个格式来和结束时间做比较
                if (timeAppendBefore.contains("18") || timeAppendBefore.contains(granteeStartTime)) {
                    arriveTimeNum = 1800;
                }
                if (timeAppendBefore.contains("23")) {
                    arriveTimeNum = 2359;
                }
                if (timeAppendBefore.contains("凌晨")||timeAppendBefore.contains(granteeEndTime)) {
                    arriveTimeNum = 3000;
                }
                // The pre-guarantee payment label is captured only once, so later guarantee labels
                // never overwrite the value that gets restored.
                if (TextUtils.isEmpty(originalPayment)) {
                    originalPayment = tv_hotel_order_hotel_payment.getText().toString();
                }
                // The guarantee applies when the stay date lies within the rule's dates and the
                // arrival number is strictly after the start time and at most the end time. For
                // example, with a 1800–3000 window, a choice of 2359 is guaranteed and a choice of
                // 1800 is not.
                if (startDateNum <= arriveDateNum && arriveDateNum <= endDateNum && (startTimeNum < arriveTimeNum && arriveTimeNum <= endTimeNum)) {
                    String grantee = "(担保 ￥" + totalAmount + ")";
                    tv_hotel_order_arrive_time.setText(String.format(timeAppendBefore, grantee));
                    tv_hotel_order_hotel_payment.setText("担保");
                    tv_hotel_order_notice.setText(guaranteeDescription);
                } else {
                    tv_hotel_order_arrive_time.setText(String.format(timeAppendBefore, ""));
                    tv_hotel_order_hotel_payment.setText(originalPayment);
                }
            }

            // The room-count rule runs after the time rule and can overwrite its labels. Below the
            // threshold it clears the suffix only when there is no time rule, so a suffix the time
            // branch added is kept.
            if (isGuaranteeByRoomNum) {
                if (orderNumber >= roomAmountCheck) {
                    String grantee = "(担保 ￥" + totalAmount + ")";
                    tv_hotel_order_arrive_time.setText(String.format(timeAppendBefore, grantee));
                    tv_hotel_order_hotel_payment.setText("担保");
                    tv_hotel_order_notice.setText(guaranteeDescription);
                } else {
                    if (!isGuaranteeByTime) {
                        tv_hotel_order_arrive_time.setText(String.format(timeAppendBefore, ""));
                    }
                    tv_hotel_order_hotel_payment.setText(originalPayment);
                }
            }
            // This intent flag forces the guarantee display whatever the time or room count. It
            // runs last, so it overrides both branches above.
            boolean guaranteeWithoutFilter = mActivity.getIntent().getBooleanExtra(ArgKeys.HOTEL_GUARANTEE_WITHOUT, false);
            if (guaranteeWithoutFilter) {
                String grantee = "(担保 ￥" + totalAmount + ")";
                tv_hotel_order_hotel_payment.setText("担保");
                tv_hotel_order_arrive_time.setText(String.format(timeAppendBefore, grantee));
                tv_hotel_order_notice.setText(guaranteeDescription);
            }
        }
    }

    /**
     * The dialog offers three arrival options: before the start time, before 23:59, and early next
     * morning. Each option rewrites the label through updateArriveTime, sets lastArriveDateTime,
     * and may move arriveDate.
     */
    private void setArriveDate() {
        View view = mLayoutInflater.inflate(R.layout.dialog_set_arrive_date_layout, null, false);
        final TextView tv_hotel_arrive_time_start = (TextView) view.findViewById(R.id.tv_hotel_arrive_time_start);
        final TextView tv_hotel_arrive_time_during = (TextView) view.findViewById(R.id.tv_hotel_arrive_time_during);
        TextView tv_hotel_arrive_time_end = (TextView) view.findViewById(R.id.tv_hotel_arrive_time_end);
        // With a time-based guarantee, the labels take the rule's own times. The middle option is
        // hidden when the start number is below the end number as returned by
        // Utility.changeTimeStringToNumber.
        if (isGuarantee && isGuaranteeByTime) {
            tv_hotel_arrive_time_start.setText(grantee.startTime + "之前");
            int startTimeNum = Utility.changeTimeStringToNumber(grantee.startTime);
            int endTimeNum = Utility.changeTimeStringToNumber(grantee.endTime);
            granteeStartTime = grantee.startTime;
            granteeEndTime = grantee.endTime;
            if (startTimeNum < endTimeNum) {
                tv_hotel_arrive_time_during.setVisibility(View.GONE);
            }
            tv_hotel_arrive_time_end.setText("次日凌晨" + grantee.endTime + "之前");
        }
        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
        // show() comes before setContentView because AlertDialog installs its own content when it
        // is first shown, which would replace a view set earlier.
        dlg.show();
        dlg.setContentView(view);
        String arrivateHotelDate = "";
        // If an early-morning choice already moved arriveDate, the real stay date is used for the
        // check against today.
        if (!TextUtils.isEmpty(originalArrivateDate)) {
            arrivateHotelDate = originalArrivateDate;
        } else {
            arrivateHotelDate = arriveDate;
        }
        Log.e("arrivateHotelDate", arrivateHotelDate);
        Calendar currentTime = Calendar.getInstance();
        // Today's date is built in the same 年/月/日 form so that isSameDay can parse both strings.
        String currentDate = currentTime.get(Calendar.YEAR) + "年" + Utility.changeDateFormat(currentTime.get(Calendar.MONTH) + 1) + "月" + Utility.changeDateFormat(currentTime.get(Calendar.DAY_OF_MONTH)) + "日";
        // This is true when the arrival date is today.
        boolean isSameDate = isSameDay(arrivateHotelDate, currentDate);
        // Three hours are added to the current hour before the checks. For example, at 16:xx the
        // value is 19, which hides the before-18 option for a same-day stay; at 21:xx it is 24,
        // which also hides the middle option, leaving only the early-morning one.
        int hour = currentTime.get(Calendar.HOUR_OF_DAY) + 3;

        if (isSameDate && (18 <= hour && hour <= 23)) {
            tv_hotel_arrive_time_start.setVisibility(View.GONE);
        }
        if (isSameDate && hour > 23) {
            tv_hotel_arrive_time_start.setVisibility(View.GONE);
            tv_hotel_arrive_time_during.setVisibility(View.GONE);
        }

        tv_hotel_arrive_time_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int orderRoomNumber = Integer.parseInt(tv_hotel_order_num.getText().toString());
                // Without a rule start time, the label falls back to Constants.TimeBefore18.
                String timeAppendBefore = !TextUtils.isEmpty(granteeStartTime) ? granteeStartTime + "之前 %s" : Constants.TimeBefore18;
                updateArriveTime(orderRoomNumber, timeAppendBefore);
                // Choosing a same-day option undoes an earlier early-morning date shift by
                // restoring the original date.
                if (!TextUtils.isEmpty(originalArrivateDate)) {
                    arriveDate = originalArrivateDate;
                }
                // The latest arrival is fixed at 18:00, whichever start label was shown.
                lastArriveDateTime = arriveDate + "T18:00:00+08:00";
                dlg.dismiss();
            }
        });
        tv_hotel_arrive_time_during.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int orderRoomNumber = Integer.parseInt(tv_hotel_order_num.getText().toString());
                updateArriveTime(orderRoomNumber, Constants.TimeBeofre23);
                if (!TextUtils.isEmpty(originalArrivateDate)) {
                    arriveDate = originalArrivateDate;
                }
                // setEarliestArrivalTime turns 23:59 into 2400 and then subtracts three hours,
                // giving 21:00.
                lastArriveDateTime = arriveDate + "T23:59:00+08:00";
                dlg.dismiss();
            }
        });
        tv_hotel_arrive_time_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int orderRoomNumber = Integer.parseInt(tv_hotel_order_num.getText().toString());
                String timeAppendBefore = !TextUtils.isEmpty(granteeEndTime) ? "次日凌晨" + granteeEndTime + "之前 %s" : Constants.TimeSecondDay;
                updateArriveTime(orderRoomNumber, timeAppendBefore);
                Log.e("arriveDate", arriveDate);

                // The stay date is recorded only on the first early-morning choice, so a second
                // choice still refers to the real stay date.
                if (TextUtils.isEmpty(originalArrivateDate)) {
                    originalArrivateDate = arriveDate;
                }
                // The date moves one day forward only while it still equals the original, so
                // repeated early-morning choices do not keep advancing it.
                arriveDate = setNewArriveDate(arriveDate);

                // The latest arrival becomes 06:00 on the next day, which setEarliestArrivalTime
                // treats as the early-morning case.
                lastArriveDateTime = arriveDate + "T06:00:00+08:00";
                dlg.dismiss();
            }
        });
    }


    private String setNewArriveDate(String arriveDate) {
        // Turns the 年/月/日 text into dash-separated text for Utility.StringToDateNoCalendar.
        arriveDate = arriveDate.replace("年", "-").replace("月", "-").replace("日", "");
        Date newDate = Utility.StringToDateNoCalendar(arriveDate);

        Calendar c = Calendar.getInstance();
        c.setTime(newDate);
        // isSameDay is true when the two dates are equal, so the date moves forward one day
        // only on the first early-morning choice. Once arriveDate already differs from
        // originalArrivateDate, it stays as it is.
        if (isSameDay(arriveDate, originalArrivateDate)) {
            // Calendar is lenient by default, so adding a day to the last day of a month rolls
            // over into the next month.
            c.set(Calendar.DATE, c.get(Calendar.DATE) + 1);
        } else {
            c.set(Calendar.DATE, c.get(Calendar.DATE));
        }
        Log.e("calendar", c.toString());
        // The result goes back into the 年/月/日 form, with month and day passed through
        // Utility.changeDateFormat, so the other parsers in this class accept it.
        return c.get(Calendar.YEAR) + "年" + Utility.changeDateFormat(c.get(Calendar.MONTH) + 1) + "月" + Utility.changeDateFormat(c.get(Calendar.DATE)) + "日";
    }

    /**
     * Both strings are converted to dash form and parsed. The millisecond gap divided by one day
     * is truncated toward zero, so any gap shorter than a full day counts as the same day. A null
     * argument throws.
     */
    private boolean isSameDay(String arriveDate, String originalArrivateDate) {
        Date newDate = Utility.StringToDateNoCalendar(arriveDate.replace("年", "-").replace("月", "-").replace("日", ""));
        Date newDateOrg = Utility.StringToDateNoCalendar(originalArrivateDate.replace("年", "-").replace("月", "-").replace("日", ""));
        long daysApart = (newDate.getTime() - newDateOrg.getTime()) / (1000 * 24 * 60 * 60);
        return daysApart == 0;
    }

    /**
     * Each radio choice writes the invoice item name into the label and closes the dialog.
     * createOrder sends that text as invoice.itemName, and validateInvoice rejects the placeholder
     * text.
     */
    private void selectedRecipientType() {
        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
        dlg.show();
        Window window = dlg.getWindow();
        // The layout is set on the window after show(), for the same reason as in the arrival
        // dialog.
        window.setContentView(R.layout.dialog_order_recipient_type);
        RadioGroup rg_invoice_group = (RadioGroup) window.findViewById(R.id.rg_invoice_group);
        rg_invoice_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rb_12) {
                    tv_hotel_recipient_type.setText("房费");
                }
                if (checkedId == R.id.rb_13) {
                    tv_hotel_recipient_type.setText("会务费");
                }
                if (checkedId == R.id.rb_14) {
                    tv_hotel_recipient_type.setText("会议费");
                }
                if (checkedId == R.id.rb_15) {
                    tv_hotel_recipient_type.setText("旅游费");
                }
                if (checkedId == R.id.rb_16) {
                    tv_hotel_recipient_type.setText("差旅费");
                }
                if (checkedId == R.id.rb_17) {
                    tv_hotel_recipient_type.setText("服务费");
                }
                dlg.dismiss();
            }
        });
    }


    private void createOrder() {
        // No request fields are touched unless every check passes, so a failed validation leaves
        // body as it was.
        boolean validateResult = validateValue();
        if (validateResult) {
            String customer = et_hotel_order_num_1.getText().toString();
            // Row 1 is always included; rows 2–5 are added only when visible and filled.
            body.customers = new ArrayList<>();
            body.customers.add(customer);
            if (ll_hotel_order_2.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(et_hotel_order_num_2.getText().toString())) {
                body.customers.add(et_hotel_order_num_2.getText().toString());
            }
            if (ll_hotel_order_3.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(et_hotel_order_num_3.getText().toString())) {
                body.customers.add(et_hotel_order_num_3.getText().toString());
            }
            if (ll_hotel_order_4.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(et_hotel_order_num_4.getText().toString())) {
                body.customers.add(et_hotel_order_num_4.getText().toString());
            }
            if (ll_hotel_order_5.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(et_hotel_order_num_5.getText().toString())) {
                body.customers.add(et_hotel_order_num_5.getText().toString());
            }
            // Guests are the filled name fields of the rooms shown; rooms come from the counter.
            body.numberOfCustomers = body.customers.size();
            // The room count comes from the counter text, not from the guest list, so the two
            // counts can differ.
            body.numberOfRooms = Integer.parseInt(tv_hotel_order_num.getText().toString());
            body.isNeedInvoice = cb_hotel_order_need_invoice.isChecked();
            Contact contact = new Contact();
            contact.mobile = et_hotel_order_phone.getText().toString();
            contact.name = et_hotel_order_contract.getText().toString();
            // The gender is sent as this fixed literal.
            contact.gender = "unknow";
            body.contact = contact;
            if (body.isNeedInvoice) {
                Invoice invoice = new Invoice();
                // The invoice amount is totalAmount, without invoiceFee, so it equals the
                // guaranteed amount when the rate is guaranteed.
                invoice.amount = new BigDecimal(totalAmount);
                Recipient recipient = new Recipient();
                recipient.city = et_hotel_order_invoice_city.getText().toString();
                recipient.district = et_hotel_order_invoice_region.getText().toString();
                recipient.province = et_hotel_order_invoice_province.getText().toString();
                recipient.street = et_hotel_invoice_street.getText().toString();
                recipient.phone = et_hotel_invoice_phone.getText().toString();
                recipient.name = et_hotel_invoice_contract.getText().toString();
                invoice.title = et_hotel_invoice_title.getText().toString();
                invoice.itemName = tv_hotel_recipient_type.getText().toString();
                invoice.recipient = recipient;
                body.invoice = invoice;
            }
            // Converts the 年/月/日 date to dashes. For example, Y年M月D日T18:00:00+08:00 becomes
            // Y-M-DT18:00:00+08:00.
            body.latestArrivalTime = lastArriveDateTime.replace("年", "-").replace("月", "-").replace("日", "");
            // arriveDate is still in 年/月/日 form here, which setEarliestArrivalTime needs in order
            // to strip the date prefix. The dash conversion happens afterwards.
            body.earliestArrivalTime = setEarliestArrivalTime(lastArriveDateTime, arriveDate).replace("年", "-").replace("月", "-").replace("日", "");

            body.originalPrice = salePrice;
            int roomCounts = Integer.parseInt(tv_hotel_order_num.getText().toString());
            // The sale total counts rooms and nights, so a price of 300 with 2 rooms and 3 nights
            // gives 1800. The net total multiplies totalRate by rooms only.
            body.totalNetPrice = totalRate.multiply(new BigDecimal(roomCounts));
            body.totalSalePrice = salePrice.multiply(new BigDecimal(roomCounts)).multiply(new BigDecimal(orderDays));
            body.payableAmount = body.totalSalePrice;
            // guaranteeAmount is the current totalAmount only when the rate is guaranteed;
            // otherwise it is zero.
            body.guaranteeAmount = isGuarantee ? new BigDecimal(totalAmount) : new BigDecimal(0);
            body.netGuaranteeAmount = new BigDecimal(0);
            body.currency = "RMB";
            // The order is placed only once the check of these names has found them all valid.
            checkGuestName("", body.customers, new Runnable() {
                @Override
                public void run() {
                    if (hasInvalidName) {
                        ToastUtil.show(invalidNameMessage);
                    } else {
                        // The order is posted only from this continuation, after all names have
                        // come back valid.
                        BranozoOnlineServerProxy.getInstance().addHotelOrder(body, new RequestCallback() {
                            @Override
                            public void onSuccess(Object obj) {
                                HotelAddOrderEntity.HotelAddOrderResponseBody responseBody = (HotelAddOrderEntity.HotelAddOrderResponseBody) obj;
                                // For payMode 1, a response with an order number, no guarantee and
                                // no pay sign opens the order detail screen.
                                if (body.payMode == 1) {
                                    if (!TextUtils.isEmpty(responseBody.orderNo)) {
                                        if (!responseBody.isGuarantee) {
                                            if (TextUtils.isEmpty(responseBody.paySign)) {
                                                Intent orderDetailIntent = new Intent(mContext, HotelOrderDetailActivity.class);
                                                orderDetailIntent.putExtra(ArgKeys.USER_MEMBER_MKEY, responseBody.memberId);
                                                orderDetailIntent.putExtra(ArgKeys.USER_MEMBER_NAME, responseBody.userName);
                                                orderDetailIntent.putExtra(ArgKeys.HOTEL_SERIAL_NO, responseBody.orderNo);
                                                startActivity(orderDetailIntent);
                                            }
                                        }
                                    }
                                }
                                // Any response with a pay sign or a guarantee opens the payment
                                // page at payUrl, whatever the pay mode.
                                if (!TextUtils.isEmpty(responseBody.paySign) || responseBody.isGuarantee) {
                                    Intent payIntent = new Intent(mContext, PaymentActivity.class);
                                    payIntent.putExtra(ArgKeys.PAYMENT_URL, responseBody.payUrl);
                                    startActivity(payIntent);
                                }
                            }

                            @Override
                            public void onError(Object obj) {
                                Log.e("onError", obj.toString());
                                ToastUtil.show("网络失败请求失败，稍候再试", Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onFailure(String errorString) {
                                Log.e("onFailure", errorString);
                                ToastUtil.show(errorString, Toast.LENGTH_LONG);
                                // A rejected order shows the server message, changes the notice to
                                // a call-support message (tapping it closes the form) and greys
                                // the submit button background.
                                tv_hotel_order_change_room_notice.setText("订单生成有误，拨打客服电话");
                                tv_hotel_order_submit.setBackgroundColor(mActivity.getResources().getColor(R.color.divider));
                            }
                        }, mContext, false);
                    }
                }
            });
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows its own toast: guest
     * 1, contact name, phone, arrival time, invoice fields, then guests 2–5. It returns true only
     * when every check passes.
     */
    private boolean validateValue() {
        boolean result = false;
        if (TextUtils.isEmpty(et_hotel_order_num_1.getText().toString())) {
            ToastUtil.show(String.format(MessageInfo.nullVlaue, "入住人姓名"));
        } else {
            String hotel_order;
            hotel_order = et_hotel_order_num_1.getText().toString();
            // Rejects a single-character name, or any name that Utility.IsValidString or
            // Utility.isChinese refuses.
            if (hotel_order.length() == 1 || !Utility.IsValidString(hotel_order) || !Utility.isChinese(hotel_order)) {
                ToastUtil.show("姓名长度必须大于1个汉字");
            } else {
                if (TextUtils.isEmpty(et_hotel_order_contract.getText().toString())) {
                    ToastUtil.show(String.format(MessageInfo.nullVlaue, "订单联系人"));
                } else {
                    hotel_order = et_hotel_order_contract.getText().toString();
                    if (hotel_order.length() == 1 || !Utility.IsValidString(hotel_order) || !Utility.isChinese(hotel_order)) {
                        ToastUtil.show("姓名长度必须大于1个汉字");
                    } else {
                        if (TextUtils.isEmpty(et_hotel_order_phone.getText().toString())) {
                            ToastUtil.show(String.format(MessageInfo.nullVlaue, "订单联系人电话"));
                        } else {
                            // Only the phone's length is checked here: any text of 11 or more
                            // characters passes.
                            if (!TextUtils.isEmpty(et_hotel_order_phone.getText().toString()) && et_hotel_order_phone.getText().toString().length() < 11) {
                                ToastUtil.show("请输入正确的手机号码");
                            } else {
                                // The placeholder label contains 到店时间, so this check fails until a
                                // dialog option has replaced it.
                                if (tv_hotel_order_arrive_time.getText().toString().contains("到店时间")) {
                                    ToastUtil.show("请选择到店时间");
                                } else {
                                    // When an invoice is requested, the invoice fields are
                                    // checked first, then guest rows 2–5.
                                    if (!cb_hotel_order_need_invoice.isChecked() || validateInvoice()) {
                                        // Row visibility is read from the tv_1x labels, which the
                                        // counter toggles together with the rows. The else branch
                                        // is also reached for a hidden row, whose field text then
                                        // goes through the same name checks.
                                        if (tv_12.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_hotel_order_num_2.getText().toString())) {
                                            ToastUtil.show(String.format(MessageInfo.nullVlaue, "入住人姓名"));
                                        } else {
                                            hotel_order = et_hotel_order_num_2.getText().toString();
                                            if (hotel_order.length() == 1 || !Utility.IsValidString(hotel_order) || !Utility.isChinese(hotel_order)) {
                                                ToastUtil.show("姓名长度必须大于1个汉字");
                                            } else {
                                                if (tv_13.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_hotel_order_num_3.getText().toString())) {
                                                    ToastUtil.show(String.format(MessageInfo.nullVlaue, "入住人姓名"));
                                                } else {
                                                    hotel_order = et_hotel_order_num_3.getText().toString();
                                                    if (hotel_order.length() == 1 || !Utility.IsValidString(hotel_order) || !Utility.isChinese(hotel_order)) {
                                                        ToastUtil.show("姓名长度必须大于1个汉字");
                                                    } else {
                                                        if (tv_14.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_hotel_order_num_4.getText().toString())) {
                                                            ToastUtil.show(String.format(MessageInfo.nullVlaue, "入住人姓名"));
                                                        } else {
                                                            hotel_order = et_hotel_order_num_4.getText().toString();
                                                            if (hotel_order.length() == 1 || !Utility.IsValidString(hotel_order) || !Utility.isChinese(hotel_order)) {
                                                                ToastUtil.show("姓名长度必须大于1个汉字");
                                                            } else {
                                                                if (tv_15.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_hotel_order_num_5.getText().toString())) {
                                                                    ToastUtil.show(String.format(MessageInfo.nullVlaue, "入住人姓名"));
                                                                } else {
                                                                    hotel_order = et_hotel_order_num_5.getText().toString();
                                                                    if (hotel_order.length() == 1 || !Utility.IsValidString(hotel_order) || !Utility.isChinese(hotel_order)) {
                                                                        ToastUtil.show("姓名长度必须大于1个汉字");
                                                                    } else {
                                                                        result = true;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Checks the invoice fields in order: province, city, district, street, title, item type,
     * recipient name and recipient phone. It stops at the first empty field with a toast; only
     * emptiness is tested, apart from the item-type placeholder.
     */
    private boolean validateInvoice() {
        boolean result = false;
        if (TextUtils.isEmpty(et_hotel_order_invoice_province.getText().toString())) {
            ToastUtil.show(String.format(MessageInfo.nullVlaue, "省份"));
        } else {
            if (TextUtils.isEmpty(et_hotel_order_invoice_city.getText().toString())) {
                ToastUtil.show(String.format(MessageInfo.nullVlaue, "城市名"));
            } else {
                if (TextUtils.isEmpty(et_hotel_order_invoice_region.getText().toString())) {
                    ToastUtil.show(String.format(MessageInfo.nullVlaue, "行政区"));
                } else {
                    if (TextUtils.isEmpty(et_hotel_invoice_street.getText().toString())) {
                        ToastUtil.show(String.format(MessageInfo.nullVlaue, "街道"));
                    } else {
                        if (TextUtils.isEmpty(et_hotel_invoice_title.getText().toString())) {
                            ToastUtil.show(String.format(MessageInfo.nullVlaue, "发票抬头"));
                        } else {
                            if (tv_hotel_recipient_type.getText().toString().contains("选择发票类型")) {
                                ToastUtil.show("请选择需要的发票类型");
                            } else {
                                if (TextUtils.isEmpty(et_hotel_invoice_contract.getText().toString())) {
                                    ToastUtil.show(String.format(MessageInfo.nullVlaue, "发票收件人姓名"));
                                } else {
                                    if (TextUtils.isEmpty(et_hotel_invoice_phone.getText().toString())) {
                                        ToastUtil.show(String.format(MessageInfo.nullVlaue, "发票收件人电话"));
                                    } else {
                                        result = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    // Early-morning arrivals start at 23:59 of the original date; otherwise three hours before the latest arrival time.
    private String setEarliestArrivalTime(String arriveDateTime, String arriveDate) {
        Log.e("arriveDateTime", arriveDateTime + "; " + arriveDate);
        String earlyArrivalTime;
        // arriveDateTime must start with arriveDate + "T", as the dialog handlers build it.
        // Stripping that prefix and the offset leaves HH:mm:ss, whose first five characters
        // without the colon give a number such as 1800 or 600.
        int arrivateTime = Integer.parseInt(arriveDateTime.replace(arriveDate + "T", "").replace("+08:00", "").substring(0, 5).replace(":", ""));
        // Only the early-morning option produces a value in 0–600, and it also sets
        // originalArrivateDate, which is used here.
        if (arrivateTime >= 0 && arrivateTime <= 600) {
            earlyArrivalTime = originalArrivateDate + "T23:59:00+08:00";
        } else {
            // 2359 becomes 2359 + 100 − 59 = 2400, so subtracting 300 gives 2100 and the result
            // 21:00. For 1800 the result is 1500, or 15:00.
            if (("" + arrivateTime).toString().contains("59")) {
                arrivateTime = arrivateTime + 100 - 59;
            }
            String newArriveTime = "" + (arrivateTime - 300);
            // The split into hours and minutes assumes four digits, which holds for the 1800 and
            // 2359 values the dialog produces.
            earlyArrivalTime = arriveDate + "T" + newArriveTime.substring(0, 2) + ":" + newArriveTime.substring(2, newArriveTime.length()) + ":00+08:00";
        }
        return earlyArrivalTime;
    }

    private void initialController() {
        // Binds every view field; this must run after setContentView, or findViewById finds
        // nothing.
        tv_hotel_order_hotel_name = (TextView) findViewById(R.id.tv_hotel_order_hotel_name);
        tv_hotel_order_hotel_start = (TextView) findViewById(R.id.tv_hotel_order_hotel_start);
        tv_hotel_order_info = (TextView) findViewById(R.id.tv_hotel_order_info);
        tv_hotel_room_type = (TextView) findViewById(R.id.tv_hotel_room_type);
        tv_hotel_order_num = (TextView) findViewById(R.id.tv_hotel_order_num);
        tv_hotel_order_notice = (TextView) findViewById(R.id.tv_hotel_order_notice);
        et_hotel_order_num_1 = (EditText) findViewById(R.id.et_hotel_order_num_1);
        et_hotel_order_num_2 = (EditText) findViewById(R.id.et_hotel_order_num_2);
        et_hotel_order_num_3 = (EditText) findViewById(R.id.et_hotel_order_num_3);
        et_hotel_order_num_4 = (EditText) findViewById(R.id.et_hotel_order_num_4);
        et_hotel_order_num_5 = (EditText) findViewById(R.id.et_hotel_order_num_5);
        iv_hotel_order_add = (ImageView) findViewById(R.id.iv_hotel_order_add);
        iv_hotel_order_reduce = (ImageView) findViewById(R.id.iv_hotel_order_reduce);
        et_hotel_order_contract = (EditText) findViewById(R.id.et_hotel_order_contract);
        et_hotel_order_phone = (EditText) findViewById(R.id.et_hotel_order_phone);
        tv_hotel_order_arrive_time = (TextView) findViewById(R.id.tv_hotel_order_arrive_time);
        ll_hotel_order_2 = (LinearLayout) findViewById(R.id.ll_hotel_order_2);
        ll_hotel_order_3 = (LinearLayout) findViewById(R.id.ll_hotel_order_3);
        ll_hotel_order_4 = (LinearLayout) findViewById(R.id.ll_hotel_order_4);
        ll_hotel_order_5 = (LinearLayout) findViewById(R.id.ll_hotel_order_5);
        ll_hotel_invoice = (LinearLayout) findViewById(R.id.ll_hotel_invoice);
        tv_hotel_order_amount = (TextView) findViewById(R.id.tv_hotel_order_amount);
        tv_hotel_order_submit = (TextView) findViewById(R.id.tv_hotel_order_submit);
        tv_hotel_order_change_room_notice = (TextView) findViewById(R.id.tv_hotel_order_change_room_notice);
        cb_hotel_order_need_invoice = (CheckBox) findViewById(R.id.cb_hotel_order_need_invoice);
        et_hotel_order_invoice_province = (EditText) findViewById(R.id.et_hotel_order_invoice_province);
        et_hotel_order_invoice_city = (EditText) findViewById(R.id.et_hotel_order_invoice_city);
        et_hotel_order_invoice_region = (EditText) findViewById(R.id.et_hotel_order_invoice_region);
        et_hotel_invoice_street = (EditText) findViewById(R.id.et_hotel_invoice_street);
        et_hotel_invoice_contract = (EditText) findViewById(R.id.et_hotel_invoice_contract);
        et_hotel_invoice_phone = (EditText) findViewById(R.id.et_hotel_invoice_phone);
        tv_hotel_recipient_type = (TextView) findViewById(R.id.tv_hotel_recipient_type);
        tv_hotel_order_hotel_price = (TextView) findViewById(R.id.tv_hotel_order_hotel_price);
        tv_15 = (TextView) findViewById(R.id.tv_15);
        tv_14 = (TextView) findViewById(R.id.tv_14);
        tv_13 = (TextView) findViewById(R.id.tv_13);
        tv_12 = (TextView) findViewById(R.id.tv_12);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
        tv_hotel_order_hotel_payment = (TextView) findViewById(R.id.tv_hotel_order_hotel_payment);
        et_hotel_invoice_title = (EditText) findViewById(R.id.et_hotel_invoice_title);
    }

    private void checkGuestName(String name, List<String> checkNames, final Runnable then) {
        HotelGuestNameCheckEntity.GuestNameEntityRequestBody requestBody = new HotelGuestNameCheckEntity.GuestNameEntityRequestBody();
        // The check is scoped to the hotel's city code from the order request.
        requestBody.hotelCityCode = body.cityCode;
        // A given list is sent as is; otherwise the single name is split on commas into a list.
        requestBody.names = checkNames == null ? Arrays.asList(name.split(",")) : checkNames;

        BranozoOnlineServerProxy.getInstance().checkGuestNames(requestBody, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // An empty data list skips the loop and counts as all valid, so the continuation
                // still runs.
                HotelGuestNameCheckEntity.GuestNameEntityResponseBody responseBody = (HotelGuestNameCheckEntity.GuestNameEntityResponseBody) data;
                for (HotelGuestNameCheckEntity.GuestNameCheck name : responseBody.data) {
                    if (!name.isValid) {
                        ToastUtil.show(String.format(MessageInfo.nameValid, name.name));
                        // The first invalid name stops the loop, and no order is placed.
                        hasInvalidName = !name.isValid;
                        invalidNameMessage = String.format(MessageInfo.nameValid, name.name);
                        return;
                    }
                }
                // This is reached only when every returned name is valid; then the order goes on.
                hasInvalidName = false;
                if (then != null) {
                    then.run();
                }
            }

            @Override
            public void onError(Object errorMsg) {
                // On a network error or a failure, only a toast is shown. The continuation does
                // not run, so no order is placed, and hasInvalidName keeps its earlier value.
                ToastUtil.show("网络失败请求失败，稍候再试");
            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }
}
