/*
 * Builds the flight order form. onCreate reads the chosen products, prices and tokens from the
 * launching intent and fills one summary block per leg. The page then gathers passengers, contact
 * details, an optional itinerary delivery and insurance choices, and submits the order through
 * FlyBusessCompent. A guest types passengers into blank rows (addCustomer); a logged-in user picks
 * them from frequent customers (setSelectedFrequentCustomer). Both paths feed the shared
 * customersTv list and the adult and child counters, and every change to passengers, child fares,
 * insurance switches or the delivery switch ends in setTotalAmount. Child fares, the price check
 * and the insurance titles arrive through server callbacks, and several fields remember which row
 * last opened a picker so its result lands on that row.
 */
package com.branozo.online.ui.Flight;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.branozo.online.R;
import com.branozo.online.base.ApplicationBranozoOnline;
import com.branozo.online.base.ApplicationManager;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.businesscompent.common.CommonBC;
import com.branozo.online.businesscompent.common.CommonServerProxy;
import com.branozo.online.businesscompent.fly.FlyBusessCompent;
import com.branozo.online.businesscompent.fly.FlyServerProxy;
import com.branozo.online.entity.CustomerEntity;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.entity.common.InsuranceTitleInfo;
import com.branozo.online.entity.common.Invoice;
import com.branozo.online.entity.customer.AddCustomerEntity;
import com.branozo.online.entity.flybean.FlightChildTicketEntity;
import com.branozo.online.entity.flybean.FlyPrebookValidateEntity;
import com.branozo.online.entity.flybean.FlySearchEntity;
import com.branozo.online.entity.flybean.FlySubmitOrderEntity;
import com.branozo.online.entity.flybean.FlyTravelInfo;
import com.branozo.online.entity.flybean.InsuranceEntity;
import com.branozo.online.entity.insurancebean.InsuranceFeeEntity;
import com.branozo.online.ui.common.FrequentCustomerActivity;
import com.branozo.online.ui.common.IdentityTypeActivity;
import com.branozo.online.ui.common.InsuranceActivity;
import com.branozo.online.ui.common.ProvinceCityActivity;
import com.branozo.online.ui.common.dialog.MyShowInfoDialog;
import com.branozo.online.ui.common.dialog.ShowInfoDialogListener;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;
import com.branozo.online.utility.Utility;
import com.branozo.online.widget.CrashHandler;
import com.branozo.online.widget.ToastUtil;
import com.branozo.online.widget.switchbutton.CheckSwitchButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import netbase.RequestCallback;

/**
 * Implements View.OnClickListener so the fixed buttons registered in initialEvent share one
 * onClick dispatcher keyed by view id, while each passenger row wires its own anonymous listeners.
 */
public class FlightWriteOrderActivity extends BranozoBaseActivity implements View.OnClickListener {
    private UserInfos userInfos;
    /**
     * Read once in onCreate; decides whether the add button opens the frequent customer picker or
     * appends a blank row, and whether validateFlightCustomer checks row input at all.
     */
    private boolean hasLogined;
    private TextView tv_flight_write_order_flight_info, tv_flight_write_order_service_class, tv_flight_write_order_total_price, tv_flight_detail_fee_desc, tv_rest_ticket, tv_flight_write_order_add_customer,
            tv_flight_invoice_region, tv_common_price, tv_common_submit_btn, tv_fee_detail, tv_audit_number, tv_chd_number, tv_flight_order_notice_next_step;
    private LinearLayout ll_flight_write_order_passanger, ll_invoice_detail, ll_insurance_container, ll_fee_detail, ll_birth_day, ll_flight_back;
    private EditText et_flight_invoice_receiver, et_flight_invoice_phone, et_flight_invoice_title, et_flight_invoice_address, et_contact_name, et_contact_phone;
    /**
     * Card number field of the row whose identity type is being changed; onActivityResult clears
     * it once the new type returns.
     */
    private EditText needClearCardNo;// 切换乘机人证件类型与日期选择有关的全局变量
    private View ic_flight_write_order_total_price, ic_flight_submit_order, ic_flight_invoice, ic_flight_contact;
    private CheckSwitchButton csb_need_invoice;
    /**
     * Stubs inflated on first use: province picker, fee breakdown, return-leg summary and delivery
     * fee row; each is guarded by its inflated view field so it is inflated at most once.
     */
    private ViewStub ic_province, vs_flight_fee_detail, vsv_round_flight_info, vs_flight_deliver_fee;
    private DatePicker dp_birth_day;// 日期选择代码
    /**
     * startTime is stamped in onCreate and compared on submit; customerViewFlag holds the
     * customerIndex of the row whose birthday picker was opened last.
     */
    private long startTime, customerViewFlag;
    /**
     * Rows added by addCustomerWithoutLogined, which caps them at eight; removeCustomer lowers it
     * again.
     */
    private int totalCustomer = 0;
    /**
     * Set by setDefaultValue, false after the first product and true once a second product is
     * shown; round trips double insurance in totals and also fetch a return child fare.
     */
    private boolean isRound;
    /**
     * This field and those down to customerEntityNeedUpdated point at views or data of the
     * passenger row that last opened the identity-type or birthday picker; onActivityResult,
     * checkedDate and changeCustomerTypeByIndex act on whatever they hold.
     */
    private TextView needChangedIdentity_tv;
    private String selectedCertType;
    private LinearLayout needShowBirthdayLL, childPriceLayout;
    private TextView birthday_split, needChangeBirth_tv;
    /**
     * First ten characters of the going flight's departure time; Utility.isChild compares
     * birthdays against it to decide child status.
     */
    private String fly_depart_date;
    private CustomerEntity customerEntityNeedUpdated;
    private View provinceView, priceView, roundView, fee_detail_view, deliver_fee_detail_view;
    /**
     * Index 0 of products, prices and tokens is the going leg and index 1, when present, the
     * return leg; setDefaultValue pairs products and prices by that index.
     */
    private List<FlySearchEntity.Product> products;
    private List<FlySearchEntity.Price> prices;
    private List<String> tokens;
    /**
     * Product and price-unit ids per leg, captured in setDefaultValue and sent with the child fare
     * requests.
     */
    private int goProductId, goUid, backProductId, backUid;
    /**
     * Per-adult ticket amount from FlyBusessCompent.getTicketTotalAmount over all prices;
     * setTotalAmount multiplies it by auditNumber.
     */
    private int ticketPriceAmount;
    /**
     * One CustomerEntity per passenger row in display order; resetPassangersView re-adds views in
     * this order and the submit request is built from it.
     */
    private List<CustomerEntity> customersTv = new ArrayList<CustomerEntity>();
    /**
     * Set by validateDuplicateCustomer when two rows share type and number; validateFlightCustomer
     * clears it before its own pass.
     */
    private boolean hasDuplicateCustomer;
    /**
     * Seat count of the adult fare, recomputed for each leg inside setDefaultValue and used only
     * for that leg's seat text.
     */
    private int restTicketCount = 0;
    /**
     * Built fresh on each successful validation in submitFlightOrder.
     */
    private FlySubmitOrderEntity.FlightSubmitOrderRequestBody requestBody;
    /**
     * Ids of insurances currently switched on, in the order they were switched on; passed to
     * FlyBusessCompent.getPassenger on submit.
     */
    private List<Integer> insuranceIds = new ArrayList<Integer>();
    /**
     * Child fares from the server per leg, as sale price plus airport and fuel tax. They stay zero
     * until a response arrives; while zero, totals and the breakdown fall back to the search sale
     * price and getChildTicket or getBackTicket request again.
     */
    private int goChildTicketFee, backChildTicketFee;
    // 保险
    private List<InsuranceEntity> insurances = new ArrayList<InsuranceEntity>();
    /**
     * Parallel to insurances but with names and a hasChecked flag, read only by the fee breakdown;
     * addInsurance and the switch listener keep both lists in step.
     */
    private List<InsuranceFeeEntity> insuranceFeeEntities = new ArrayList<InsuranceFeeEntity>();
    /**
     * Adult tax per leg from the search prices, and child tax (airport plus fuel) from the child
     * fare response; the child taxes stay zero until that response.
     */
    private int go_adt_tax, back_adt_tax, goChildTicketTax, backChildTicketTax;
    /**
     * Adult sale prices per leg from the search result, shown in the fee breakdown.
     */
    private int go_ticket_adt_fee, back_adt_ticket_fee;
    /**
     * Counted passengers. changeCustomerNumber, recalculateCustomer and
     * setSelectedFrequentCustomer rebuild them, and removeCustomer adjusts them.
     */
    private int childNumber = 0, auditNumber = 0;
    /**
     * Added once to the order total while the itinerary delivery switch is on, zero otherwise.
     */
    private int deliverFee;
    /**
     * Notice shown under the insurance list; each switched-on insurance appends its formatted name
     * plus a trailing comma, and the switch listener removes that piece again.
     */
    private String nextStepNotice = Constants.Flight_order_next_step;
    /**
     * Child sale price per leg from the search result, the fallback while the server child fare is
     * still zero.
     */
    private int org_child_price_go = 0, org_child_price_back = 0;
    /**
     * Seat count of the first child booking class per leg, read in onCreate.
     */
    private int child_ticket_count_go = 0, child_ticket_count_back = 0;

    /**
     * Order matters here: initialController must run before anything touches views, and
     * setDefaultValue decides isRound, so the return-leg price loop can only run after it. The
     * first setTotalAmount runs before any passenger is counted, so the return child price still
     * being zero at that point does not change the result.
     */
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_write_order);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        products = ((FlyTravelInfo) getIntent().getSerializableExtra(ArgKeys.FLIGHT_PRODUCT)).products;
        prices = ((FlyTravelInfo) getIntent().getSerializableExtra(ArgKeys.FLIGHT_PRODUCT)).prices;
        tokens = ((FlyTravelInfo) getIntent().getSerializableExtra(ArgKeys.FLIGHT_PRODUCT)).tokens;
        // 机票总价
        ticketPriceAmount = FlyBusessCompent.getTicketTotalAmount(prices);/* 获得去程机票价格 */
        // Scans the going leg's passenger-type entries: the adult entry gives the sale price and
        // tax for the breakdown, and the child entry gives the fallback child price and the seat
        // count of its first booking class.
        for (FlySearchEntity.PriceInfoList priceInfo : prices.get(0).pIs) {
            if (priceInfo.ptc.equals(Constants.PTC_Adult)) {
                go_ticket_adt_fee = priceInfo.salePrice;
                go_adt_tax = priceInfo.totalTax;
            }
            if (priceInfo.ptc.equals(Constants.PTC_Child)) {
                child_ticket_count_go = priceInfo.bcl.get(0).count;
                org_child_price_go = priceInfo.salePrice;
            }
        }
        userInfos = UserInfos.getPrefs(mContext);
        hasLogined = userInfos.getGlobalBoolean(UserInfos.UserHasLogin);
        // Start of the 15-minute window checked by submitFlightOrder.
        startTime = System.currentTimeMillis();
        initialController();
        initialEvent();
        setDefaultValue();
        setActionBarTitle(ApplicationBranozoOnline.getInstance().flight_page_title);
        // validatePrice and setInsuranceDesc only start requests; their callbacks update the page
        // later.
        validatePrice();
        setInsuranceDesc();
        setTotalAmount();
        if (isRound) {/* 获得返程机票价格 */
            for (FlySearchEntity.PriceInfoList priceInfo : prices.get(1).pIs) {
                if (priceInfo.ptc.equals(Constants.PTC_Adult)) {
                    back_adt_ticket_fee = priceInfo.salePrice;
                    back_adt_tax = priceInfo.totalTax;
                }
                if (priceInfo.ptc.equals(Constants.PTC_Child)) {
                    child_ticket_count_back = priceInfo.bcl.get(0).count;
                    org_child_price_back = priceInfo.salePrice;
                }
            }
        }
        // A guest starts with one empty passenger row; logged-in users add passengers through the
        // frequent customer picker instead.
        if (!hasLogined)
            addCustomerWithoutLogined();
    }

    /**
     * 验证价格
     */
    private void validatePrice() {
        // The request body arrives ready-made in the launching intent under
        // FLIGHT_VALIDATION_PRICE_REQUEST.
        FlyPrebookValidateEntity.FlightTicketValidatePreBookRequestBody validatePreBookRequestBody = (FlyPrebookValidateEntity.FlightTicketValidatePreBookRequestBody) getIntent()
                .getSerializableExtra(ArgKeys.FLIGHT_VALIDATION_PRICE_REQUEST);
        // The server result is only advisory. A changed price shows a toast but does not block the
        // order or refresh the prices on screen.
        FlyServerProxy.getInstance().validatePrice(validatePreBookRequestBody, new RequestCallback() {

            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    FlyPrebookValidateEntity.FlightTicketValidatePreBookResponseBody validationResponseBody = (FlyPrebookValidateEntity.FlightTicketValidatePreBookResponseBody) obj;
                    if (validationResponseBody.isChanged)
                        ToastUtil.show("机票的价格已经发生了变化，请重新查询吧", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message, Toast.LENGTH_LONG);
            }

            @Override
            public void onError(Object obj) {
                // onError shows a generic message, while onFailure shows the server's own text.
                ToastUtil.show(Constants.Server_Error_Message, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Requests the flight insurance titles (type Insurance_FL); the switches and the notice text
     * are built when the response reaches addInsuranceTitleIntoView.
     */
    private void setInsuranceDesc() {
        InsuranceTitleInfo.InsuranceTitleRequestBody requestBody = new InsuranceTitleInfo.InsuranceTitleRequestBody();
        requestBody.insuranceType = Constants.Insurance_FL;
        getInsuranceSummary(requestBody);
    }

    // 设置默认值
    private void setDefaultValue() {
        // Builds each leg's summary from the product and price at the same index; i == 0 fills the
        // going block, and any other index fills the inflated return block.
        for (int i = 0; i < products.size(); i++) {
            FlySearchEntity.Product product = products.get(i);
            // Only the first Flight of each product is read for the summary.
            FlySearchEntity.Flight flight = product.flights.get(0);
            FlySearchEntity.Price price = prices.get(i);
            // Characters 5 to 9 of depTime are shown before the airports, while fly_depart_date
            // keeps the first ten characters.
            String date = flight.depTime.substring(5, 10);
            String airPort = date + " " + FlyBusessCompent.getAirportName(flight.depApt.code) + " " + flight.depApt.terminal + " - ";
            airPort += FlyBusessCompent.getAirportName(flight.arrApt.code) + " " + flight.arrApt.terminal;
            String serviceClass = "", totalAmount = "", priceDetail = "";
            // Only the adult price entry fills these strings; without one they stay empty and the
            // seat count keeps its previous value.
            for (int j = 0; j < price.pIs.size(); j++) {
                // The int sum is evaluated before the string join, so a sale price of 500 and a
                // tax of 50 give "550", not "50050".
                if (price.pIs.get(j).ptc.equals(Constants.PTC_Adult)) {
                    serviceClass = FlyBusessCompent.getServiceClass(price.pIs.get(j).bcl.get(0).svcCls);
                    // 计算票价
                    totalAmount = price.pIs.get(j).salePrice + price.pIs.get(j).totalTax + "";
                    // 票价、机建与燃油明细
                    priceDetail = "票价 ￥" + price.pIs.get(j).salePrice + " 机建 ￥" + price.pIs.get(j).airportTax + " 燃油￥" + price.pIs.get(j).fuelTax;
                    restTicketCount = price.pIs.get(j).bcl.get(0).count;
                }
            }
            String ticketMessage;
            // Counts above nine show a generic plenty-left text instead of the number.
            if (restTicketCount > 9)
                ticketMessage = "余票充足";
            else
                ticketMessage = "余票" + restTicketCount + "张";
            if (i == 0) {
                // With two products the going summary gets the Fly_Depart label; a one-way trip
                // shows no label.
                if (products.size() == 2)
                    airPort = airPort + " " + Constants.Fly_Depart;
                tv_flight_write_order_flight_info.setText(airPort);
                tv_flight_write_order_service_class.setText(serviceClass);
                tv_rest_ticket.setText(ticketMessage);
                // The going leg's seat text is filled but hidden; only the return block shows its
                // count.
                tv_rest_ticket.setVisibility(View.GONE);
                tv_flight_write_order_total_price.setText(totalAmount);
                tv_flight_detail_fee_desc.setText(priceDetail);
                isRound = false;
                // Also records the going leg's ids, later used as productId and priceUnitId when
                // requesting its child fare.
                fly_depart_date = flight.depTime.substring(0, 10);
                goProductId = product.productId;
                goUid = price.uid;
            } else {
                // ViewStub.inflate may only run once, so later calls reuse roundView.
                if (roundView == null)
                    roundView = vsv_round_flight_info.inflate();
                roundView.setVisibility(View.VISIBLE);
                TextView airPort_round = (TextView) roundView.findViewById(R.id.tv_flight_write_order_flight_info);
                airPort_round.setText(airPort + " " + Constants.Fly_Round);
                TextView service_class_round = (TextView) roundView.findViewById(R.id.tv_flight_write_order_service_class);
                service_class_round.setText(serviceClass);
                TextView rest_round_ticket = (TextView) roundView.findViewById(R.id.tv_rest_ticket);
                rest_round_ticket.setText(ticketMessage);
                // The return block has its own price include, so tv_common_price is looked up
                // inside it rather than in the submit bar.
                View price_view = roundView.findViewById(R.id.ic_flight_write_order_total_price);
                isRound = true;
                TextView order_total_price_round = (TextView) price_view.findViewById(R.id.tv_common_price);
                order_total_price_round.setText(totalAmount);
                TextView fee_desc_round = (TextView) roundView.findViewById(R.id.tv_flight_detail_fee_desc);
                fee_desc_round.setText(priceDetail);
                backProductId = product.productId;
                backUid = price.uid;
            }
        }
    }

    /**
     * 设置添加乘机人按钮不可用
     */
    private void setAddCustomerDisableState() {
        // Called when the eighth guest row is added; disables the add button and greys its text
        // and icon.
        tv_flight_write_order_add_customer.setEnabled(false);
        tv_flight_write_order_add_customer.setTextColor(this.getResources().getColor(R.color.judhey));
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.flight_write_order_holiday_unavaliable);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
        // first set to its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_flight_write_order_add_customer.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 设置添加乘机人按钮为可点击
     */
    private void setAddCustomerEnableState() {
        // Called after a row is deleted, so the add button works again below the cap.
        tv_flight_write_order_add_customer.setEnabled(true);
        tv_flight_write_order_add_customer.setTextColor(this.getResources().getColor(R.color.progress_indicator));
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.flight_write_order_holiday_avaliable);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_flight_write_order_add_customer.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 初始化事件
     */
    private void initialEvent() {
        // Fixed controls share onClick; the invoice switch and the contact fields get their own
        // listeners.
        tv_flight_write_order_add_customer.setOnClickListener(this);
        tv_flight_invoice_region.setOnClickListener(this);
        tv_common_submit_btn.setOnClickListener(this);
        tv_flight_write_order_total_price.setOnClickListener(this);
        tv_fee_detail.setOnClickListener(this);
        csb_need_invoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the itinerary switch on shows the delivery form and adds
                // Constants.DeliverFee to the total; turning it off removes both, and the total is
                // recomputed either way.
                if (isChecked) {
                    ll_invoice_detail.setVisibility(View.VISIBLE);
                    deliverFee = Constants.DeliverFee;
                } else {
                    ll_invoice_detail.setVisibility(View.GONE);
                    deliverFee = 0;
                }
                setTotalAmount();
            }
        });
        ll_fee_detail.setOnClickListener(this);
        et_contact_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing a contact field closes the shared birthday picker panel, whichever row
                // opened it.
                ll_birth_day.setVisibility(View.GONE);
            }
        });
        et_contact_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ll_birth_day.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Toggle state of the fee breakdown, where true means the next tap on the discount text opens
     * it; showFeeDetail flips it, and tapping the open panel sets it back to true.
     */
    private boolean isShow = true;
    /**
     * 设置总价
     */
    private void setTotalAmount() {
        // Sums the price of every insurance whose switch is on; the sum applies per passenger and
        // per leg.
        int totalInsuranceAmount = 0;
        for (InsuranceEntity insurance : insurances) {
            if (insurance.needAddInsurance)
                totalInsuranceAmount += insurance.amount;

        }
        int totalAuditAmountFee;
        // Adults pay ticketPriceAmount plus insurance once per leg, so round trips double the
        // insurance part.
        if (isRound)
            totalAuditAmountFee = auditNumber * (ticketPriceAmount + totalInsuranceAmount * 2);
        else
            totalAuditAmountFee = auditNumber * (ticketPriceAmount + totalInsuranceAmount);
        int calculate_child_go;
        // A child pays the server child fare once one has arrived, otherwise the search sale price
        // for that leg.
        if (goChildTicketFee == 0) {
            calculate_child_go = org_child_price_go;
        } else {
            calculate_child_go = goChildTicketFee;
        }
        int calculate_child_back;
        if (backChildTicketFee == 0) {
            calculate_child_back = org_child_price_back;
        } else {
            calculate_child_back = backChildTicketFee;
        }
        int totalChildAmountFee;
        // One-way example: 2 adults, ticketPriceAmount 600, one insurance of 30 on, 1 child with
        // goChildTicketFee 330, delivery off gives 2 × (600 + 30) + 1 × (330 + 30) = 1620.
        if (isRound)
            totalChildAmountFee = childNumber * (calculate_child_go + calculate_child_back + totalInsuranceAmount * 2);
        else
            totalChildAmountFee = childNumber * (calculate_child_go + totalInsuranceAmount);
        tv_common_price.setText((deliverFee + totalAuditAmountFee + totalChildAmountFee) + "");
        // The same total is also stored as an Integer tag, keeping the number alongside the
        // displayed text.
        tv_common_price.setTag(deliverFee + totalAuditAmountFee + totalChildAmountFee);
    }

    /**
     * Looks up every fixed view once. tv_common_price occurs in two includes, so each lookup is
     * scoped to its parent: the going leg's price block here and the submit bar's price further
     * down.
     */
    private void initialController() {
        tv_flight_write_order_flight_info = (TextView) findViewById(R.id.tv_flight_write_order_flight_info);
        tv_flight_write_order_service_class = (TextView) findViewById(R.id.tv_flight_write_order_service_class);
        ic_flight_write_order_total_price = findViewById(R.id.ic_flight_write_order_total_price);
        tv_flight_write_order_total_price = (TextView) ic_flight_write_order_total_price.findViewById(R.id.tv_common_price);
        tv_flight_detail_fee_desc = (TextView) findViewById(R.id.tv_flight_detail_fee_desc);
        tv_rest_ticket = (TextView) findViewById(R.id.tv_rest_ticket);
        ll_flight_write_order_passanger = (LinearLayout) findViewById(R.id.ll_flight_write_order_passanger);
        tv_flight_write_order_add_customer = (TextView) findViewById(R.id.tv_flight_write_order_add_customer);
        ic_flight_invoice = findViewById(R.id.ic_flight_invoice);
        ic_flight_contact = findViewById(R.id.ic_flight_contact);
        et_contact_name = (EditText) ic_flight_contact.findViewById(R.id.et_flight_contact_name);
        et_contact_phone = (EditText) ic_flight_contact.findViewById(R.id.et_flight_contact_phone);
        et_flight_invoice_receiver = (EditText) ic_flight_invoice.findViewById(R.id.et_flight_invoice_receiver);
        et_flight_invoice_phone = (EditText) ic_flight_invoice.findViewById(R.id.et_flight_invoice_phone);
        et_flight_invoice_title = (EditText) ic_flight_invoice.findViewById(R.id.et_flight_invoice_title);
        et_flight_invoice_address = (EditText) ic_flight_invoice.findViewById(R.id.et_flight_invoice_address);
        tv_flight_invoice_region = (TextView) ic_flight_invoice.findViewById(R.id.tv_flight_invoice_region);
        csb_need_invoice = (CheckSwitchButton) ic_flight_invoice.findViewById(R.id.csb_need_invoice);
        ll_invoice_detail = (LinearLayout) ic_flight_invoice.findViewById(R.id.ll_invoice_detail);
        ic_province = (ViewStub) findViewById(R.id.ic_province);
        ic_flight_submit_order = findViewById(R.id.ic_flight_submit_order);
        priceView = ic_flight_submit_order.findViewById(R.id.ll_price_detail);
        tv_common_price = (TextView) priceView.findViewById(R.id.tv_common_price);
        tv_common_submit_btn = (TextView) ic_flight_submit_order.findViewById(R.id.tv_common_submit_btn);
        // The submit bar's button reads Constants.NextStep, and its discount text serves as the
        // fee breakdown toggle.
        tv_common_submit_btn.setText(Constants.NextStep);
        tv_fee_detail = (TextView) ic_flight_submit_order.findViewById(R.id.tv_common_discount_msg);
        vsv_round_flight_info = (ViewStub) findViewById(R.id.vsv_round_flight_info);
        ll_insurance_container = (LinearLayout) findViewById(R.id.ll_insurance_container);
        vs_flight_fee_detail = (ViewStub) findViewById(R.id.vs_flight_fee_detail);
        ll_fee_detail = (LinearLayout) findViewById(R.id.ll_fee_detail);
        // 日期选择控件初始化
        dp_birth_day = (DatePicker) findViewById(R.id.dp_birthday);
        // DatePicker months are zero-based, so the month argument 1 opens on the second month of
        // that year.
        dp_birth_day.updateDate(1990, 1, 1);
        ll_birth_day = (LinearLayout) findViewById(R.id.ll_birthday);
        tv_audit_number = (TextView) findViewById(R.id.tv_audit_number);
        tv_chd_number = (TextView) findViewById(R.id.tv_chd_number);
        tv_flight_order_notice_next_step = (TextView) findViewById(R.id.tv_flight_order_notice_next_step);

    }

    /**
     * Dispatches by view id; the checks are independent ifs, but each id matches at most one
     * branch.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.tv_flight_write_order_add_customer) {
            // Logged-in users pick from frequent customers; guests get another blank row, up to
            // the cap.
            if (hasLogined)
                this.addFrequentCustomer();
            else
                this.addCustomerWithoutLogined();
        }
        if (v.getId() == R.id.tv_flight_invoice_region) {
            // The region picker is inflated from its stub once and shown again on later taps;
            // ProvinceCityActivity receives the picker view and the region text view.
            if (provinceView == null)
                provinceView = ic_province.inflate();
            provinceView.setVisibility(View.VISIBLE);
            @SuppressWarnings("unused")
            ProvinceCityActivity provinceCityActivity = new ProvinceCityActivity(mContext, provinceView, tv_flight_invoice_region);
        }
        if (v.getId() == R.id.tv_common_submit_btn) {
            submitFlightOrder();
        }
        // Tapping the open breakdown closes it and resets the toggle, so the next tap on the
        // discount text opens it again.
        if (v.getId() == R.id.ll_fee_detail) {
            ll_fee_detail.setVisibility(View.GONE);
            isShow = true;
        }
        // The breakdown only opens once at least one adult or child is counted.
        if (v.getId() == R.id.tv_common_discount_msg&&(auditNumber!=0||childNumber!=0)) {
            showFeeDetail();
        }
    }

    /**
     * 显示费用明细
     */
    private void showFeeDetail() {
        // Inflated on first use; later calls reuse fee_detail_view.
        if (fee_detail_view == null)  {
            fee_detail_view = vs_flight_fee_detail.inflate();
        }
       // When opening, the rows are refilled from the current counts and fares; closing only hides
       // them.
       if(isShow){
           ll_fee_detail.setVisibility(View.VISIBLE);
           showFeeDetail(fee_detail_view);
       }else{
           ll_fee_detail.setVisibility(View.GONE);
       }
        // The arrow turns up as the panel opens and down as it closes, and then the toggle flips
        // for the next tap.
        if(isShow){
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.flight_write_order_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_fee_detail.setCompoundDrawables(drawable, null, null, null);
        }else{
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.flight_write_order_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_fee_detail.setCompoundDrawables(drawable, null, null, null);
        }
        isShow=isShow?false:true;

    }

    /**
     * Elapsed time is counted in whole minutes by integer division, so 16.5 minutes counts as 16.
     */
    private void submitFlightOrder() {
        // 1. 判断页面从查询到提交订单的时间间隔
        // 2. 获取乘客信息
        long elapsedMinutes = (System.currentTimeMillis() - startTime) / 60000;
        Log.e("时间间隔", elapsedMinutes + "");
        // The dialog is shown without returning, so validation and submission below still run.
        if (elapsedMinutes > 15)
            researchData();
        if (this.validate()) {
            requestBody = new FlySubmitOrderEntity.FlightSubmitOrderRequestBody();
            // Tokens are per leg; backToken is set only when two tokens came in.
            requestBody.goToken = tokens.get(0);
            if (tokens.size() == 2) {
                requestBody.backToken = tokens.get(1);
            }
            requestBody.contact = FlyBusessCompent.getContact(et_contact_phone, et_contact_name);
            // Without an itinerary, an empty Invoice is still sent.
            requestBody.needItinerary = csb_need_invoice.isChecked();
            if (requestBody.needItinerary) {
                requestBody.invoice = FlyBusessCompent.getInvoice(et_flight_invoice_receiver, et_flight_invoice_phone, et_flight_invoice_address, tv_flight_invoice_region, et_flight_invoice_title);
            } else {
                requestBody.invoice = new Invoice();
            }
            // Passengers are built from the row entities together with the switched-on insurance
            // ids.
            requestBody.passengers = FlyBusessCompent.getPassenger(customersTv, insuranceIds);
            requestBody.tripType = ApplicationBranozoOnline.getInstance().flight_type;
            FlyBusessCompent.submitOrder(requestBody, mContext, false);
        }
    }

    /**
     * 提示用户修改内容，机票、保险以及个人信息
     */
    private void researchData() {
        // The left button returns to the flight search screen and finishes the current activity
        // through ApplicationManager; the right button takes no action in this listener.
        MyShowInfoDialog dialog = new MyShowInfoDialog(mActivity, new ShowInfoDialogListener() {

            @Override
            public void refreshUI(String sType) {
                if (sType.equals("BTN_LEFT")) {
                    startIActivity(FlyMainActivity.class, true);
                    ApplicationManager.getAppManager().finishActivity();
                } else if (sType.equals("BTN_RIGHT")) {

                }
            }
        }, View.VISIBLE, this.getResources().getString(R.string.customer_update), this.getResources().getString(R.string.modify_order_data), this.getResources().getString(R.string.modify_data_again));
        dialog.showdialogWithoutClose();
    }

    /**
     * 未登录时，添加乘机人
     */
    private void addCustomerWithoutLogined() {
        // 设置添加乘机人数上限
        totalCustomer++;
        // totalCustomer is raised before the check, so it counts the row being added; adding the
        // eighth row disables the add button (8 + 1 == 9).
        if (totalCustomer <= 8) {
            addCustomer();
            if (totalCustomer + 1 == 9) {
                this.setAddCustomerDisableState();
            }
        }
    }

    /**
     * 显示费用明细
     */
    private void showFeeDetail(View view) {
        // Fills the breakdown from the current counts; adult rows hide when no adult is counted,
        // and child rows hide when no child is.
        LinearLayout ll_audit_fee_detail_go = (LinearLayout) view.findViewById(R.id.ll_audit_fee_detail_go);
        if (auditNumber == 0)
            ll_audit_fee_detail_go.setVisibility(View.GONE);
        else
            ll_audit_fee_detail_go.setVisibility(View.VISIBLE);
        TextView tv_flight_detail_air_adt_fee_go = (TextView) view.findViewById(R.id.tv_flight_detail_air_adt_fee_go);
        tv_flight_detail_air_adt_fee_go.setText("￥" + go_ticket_adt_fee);
        TextView tv_flight_detail_air_adt_tax_go = (TextView) view.findViewById(R.id.tv_flight_detail_air_adt_tax_go);
        tv_flight_detail_air_adt_tax_go.setText("￥" + go_adt_tax);
        TextView tv_flight_order_adt_customer_no_fee_go = (TextView) view.findViewById(R.id.tv_flight_order_adt_customer_no_fee_go);
        tv_flight_order_adt_customer_no_fee_go.setText("x" + auditNumber + "人");
        TextView tv_flight_order_adt_customer_no_tax_go = (TextView) view.findViewById(R.id.tv_flight_order_adt_customer_no_tax_go);
        tv_flight_order_adt_customer_no_tax_go.setText("x" + auditNumber + "人");
        LinearLayout ll_flight_chd_fee_detail_go = (LinearLayout) view.findViewById(R.id.ll_flight_chd_fee_detail_go);
        TextView tv_flight_detail_air_chd_fee_go = (TextView) view.findViewById(R.id.tv_flight_detail_air_chd_fee_go);
        int actual_child_go_fee;
        // The child fare shown excludes tax: a server fare of 330 with tax 50 shows 280 plus a tax
        // row of 50. Before a response the tax is zero, so the search sale price is shown whole.
        if (goChildTicketFee == 0)
            actual_child_go_fee = org_child_price_go;
        else
            actual_child_go_fee = goChildTicketFee;
        tv_flight_detail_air_chd_fee_go.setText("￥" + (actual_child_go_fee-goChildTicketTax));
        TextView tv_flight_order_chd_customer_no_go = (TextView) view.findViewById(R.id.tv_flight_order_chd_customer_no_go);
        tv_flight_order_chd_customer_no_go.setText("x" + childNumber + "人");
        TextView tv_flight_detail_air_chd_tax_fee_go = (TextView) view.findViewById(R.id.tv_flight_detail_air_chd_tax_fee_go);
        tv_flight_detail_air_chd_tax_fee_go.setText("￥" + goChildTicketTax);
        TextView tv_flight_order_chd_customer_no_tax_go = (TextView) view.findViewById(R.id.tv_flight_order_chd_customer_no_tax_go);
        tv_flight_order_chd_customer_no_tax_go.setText("x" + childNumber + "人");
        if (childNumber > 0)
            ll_flight_chd_fee_detail_go.setVisibility(View.VISIBLE);
        else
            ll_flight_chd_fee_detail_go.setVisibility(View.GONE);

        ll_flight_back = (LinearLayout) view.findViewById(R.id.ll_flight_back);
        // Return-leg rows mirror the going ones and only show for round trips.
        if (isRound) {
            ll_flight_back.setVisibility(View.VISIBLE);
            LinearLayout ll_audit_fee_detail_back = (LinearLayout) view.findViewById(R.id.ll_audit_fee_detail_back);
            if (auditNumber == 0)
                ll_audit_fee_detail_back.setVisibility(View.GONE);
            else
                ll_audit_fee_detail_back.setVisibility(View.VISIBLE);
            TextView tv_flight_detail_air_adt_fee_back = (TextView) view.findViewById(R.id.tv_flight_detail_air_adt_fee_back);
            tv_flight_detail_air_adt_fee_back.setText("￥" + back_adt_ticket_fee);
            TextView tv_flight_order_adt_customer_no_back = (TextView) view.findViewById(R.id.tv_flight_order_adt_customer_no_back);
            tv_flight_order_adt_customer_no_back.setText("x" + auditNumber + "人");
            TextView tv_flight_detail_air_tax_fee_back = (TextView) view.findViewById(R.id.tv_flight_detail_air_tax_fee_back);
            tv_flight_detail_air_tax_fee_back.setText("￥" + back_adt_tax);
            TextView tv_flight_order_adt_customer_no_tax_back = (TextView) view.findViewById(R.id.tv_flight_order_adt_customer_no_tax_back);
            tv_flight_order_adt_customer_no_tax_back.setText("x" + auditNumber + "人");
            LinearLayout ll_flight_chd_fee_detail_back = (LinearLayout) view.findViewById(R.id.ll_flight_chd_fee_detail_back);
            if (childNumber > 0)
                ll_flight_chd_fee_detail_back.setVisibility(View.VISIBLE);
            else
                ll_flight_chd_fee_detail_back.setVisibility(View.GONE);
            TextView tv_flight_detail_air_chd_fee_back = (TextView) view.findViewById(R.id.tv_flight_detail_air_chd_fee_back);
            tv_flight_detail_air_chd_fee_back.setText("￥" + ((backChildTicketFee == 0 ? org_child_price_back : backChildTicketFee)-backChildTicketTax));
            TextView tv_flight_order_chd_customer_no_back = (TextView) view.findViewById(R.id.tv_flight_order_chd_customer_no_back);
            tv_flight_order_chd_customer_no_back.setText("x" + childNumber + "人");
            TextView tv_flight_detail_air_chd_tax_fee_back = (TextView) view.findViewById(R.id.tv_flight_detail_air_chd_tax_fee_back);
            tv_flight_detail_air_chd_tax_fee_back.setText("￥" + backChildTicketTax);
            TextView tv_flight_order_chd_customer_no_tax_back = (TextView) view.findViewById(R.id.tv_flight_order_chd_customer_no_tax_back);
            tv_flight_order_chd_customer_no_tax_back.setText("x" + childNumber + "人");
        }

        // Insurance rows are rebuilt on every opening, so switch changes show up the next time the
        // panel opens.
        LinearLayout ll_flight_fee_insurance = (LinearLayout) view.findViewById(R.id.ll_flight_fee_insurance);
        addInsuranceFeeDetail(ll_flight_fee_insurance);
        // The delivery row shows only while the itinerary switch is on; otherwise its stub is
        // still inflated so that the row can be hidden.
        if (csb_need_invoice.isChecked()){
            addDeliverFeeDetail(view);
            }
        else{
            vs_flight_deliver_fee = (ViewStub) view.findViewById(R.id.vs_flight_deliver_fee);
            if (deliver_fee_detail_view == null)
                deliver_fee_detail_view = vs_flight_deliver_fee.inflate();
            deliver_fee_detail_view.setVisibility(View.GONE);
        }

    }
    /**
     * Reuses the insurance detail row layout, with the same ids, for the itinerary delivery line.
     */
    private void addDeliverFeeDetail(View view) {
        vs_flight_deliver_fee = (ViewStub) view.findViewById(R.id.vs_flight_deliver_fee);
        if (deliver_fee_detail_view == null)
            deliver_fee_detail_view = vs_flight_deliver_fee.inflate();
        deliver_fee_detail_view.setVisibility(View.VISIBLE);
        TextView deliver_tv = (TextView)deliver_fee_detail_view.findViewById(R.id.insurance_name_tv);
        TextView tv_deliver_price = (TextView)deliver_fee_detail_view.findViewById(R.id.tv_insurance_price);
        TextView tv_deliver_count = (TextView)deliver_fee_detail_view.findViewById(R.id.tv_insurance_count);
        tv_deliver_price.setText("￥20");
        deliver_tv.setText("行程单快递");
        tv_deliver_count.setText("x1份");
        
    }

    /**
     * Clears the container and re-adds one row per checked insurance. The count is adults plus
     * children, times two on round trips, so 2 adults and 1 child on a round trip show "x3人x2份".
     */
    private void addInsuranceFeeDetail(LinearLayout ll_flight_fee_insurance) {
        ll_flight_fee_insurance.removeAllViews();
        for (InsuranceFeeEntity insuranceFeeEntity : insuranceFeeEntities) {
            if (insuranceFeeEntity.hasChecked) {
                View view = mLayoutInflater.inflate(R.layout.flight_write_order_insurance_detail, null, false);
                TextView insurance_name_tv = (TextView) view.findViewById(R.id.insurance_name_tv);
                TextView tv_insurance_price = (TextView) view.findViewById(R.id.tv_insurance_price);
                TextView tv_insurance_count = (TextView) view.findViewById(R.id.tv_insurance_count);
                tv_insurance_price.setText("￥" + insuranceFeeEntity.amount);
                insurance_name_tv.setText(insuranceFeeEntity.insuranceName);
                tv_insurance_count.setText(isRound ? "x" + (auditNumber + childNumber) + "人x2份" : "x" + (auditNumber + childNumber) + "人");
                ll_flight_fee_insurance.addView(view);
            }
        }

    }

    /**
     * 展示保险详情
     * 
     * @param insuranceId
     */
    private void showInsurance(int insuranceId, String insuranceName) {
        // Records an analytics event through StatService, then opens the insurance detail screen
        // with its id and name.
        StatService.onEvent(mContext, "inside_flight_show_insurance", "国内机票保险详情查询", 1);
        Intent insuranceIntent = new Intent(mContext, InsuranceActivity.class);
        insuranceIntent.putExtra(ArgKeys.INSURANCE_ID, insuranceId);
        insuranceIntent.putExtra(ArgKeys.INSURANCE_NAME, insuranceName);
        mContext.startActivity(insuranceIntent);
    }

    /**
     * Builds one editable guest passenger row and wires its listeners. The row's CustomerEntity
     * keeps references to the row's views, and customerIndex (creation time in milliseconds) ties
     * entity and view together through the view tag.
     */
    private void addCustomer() {
        final CustomerEntity customerEntity = new CustomerEntity();
        final View view = mLayoutInflater.inflate(R.layout.flight_write_order_customer_item_two, null, false);
        final EditText customerName = (EditText) view.findViewById(R.id.et_flight_customer_name);
        final EditText et_travel_card_code = (EditText) view.findViewById(R.id.et_flight_card_code);
        final TextView tv_customer_id_type_select_btn = (TextView) view.findViewById(R.id.tv_flight_customer_id_type_select_btn);
        // New rows default to the identity-card type; the tag holds the type code and the text
        // holds the label.
        tv_customer_id_type_select_btn.setTag(Constants.CertType_ID);
        final ImageView iv_reduice = (ImageView) view.findViewById(R.id.iv_flight_customer_delete_btn);
        final TextView tv_split = (TextView) view.findViewById(R.id.tv_split);
        final TextView tv_passanger_birthday = (TextView) view.findViewById(R.id.tv_passenger_birthday_value);
        // 获得生日的控件
        final LinearLayout ll_customer_birth = (LinearLayout) view.findViewById(R.id.ll_passenger_birthday);
        final LinearLayout ll_customer_child_price = (LinearLayout) view.findViewById(R.id.ll_flight_child_customer);
        customerEntity.customerReduice = iv_reduice;
        customerEntity.customerIdCardNum = et_travel_card_code;
        customerEntity.customerIdCardType = tv_customer_id_type_select_btn;
        customerEntity.customerNameTv = customerName;
        final long flagPassanger = System.currentTimeMillis();
        customerEntity.customerIndex = flagPassanger;
        customerEntity.tv_user_split = tv_split;
        // Opening the type picker stores this row's views in the shared fields so that
        // onActivityResult updates this row. It also hides the child price block and resets the
        // birthday text to the prompt, which validateFlightCustomer treats as no birthday chosen.
        tv_customer_id_type_select_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                needChangedIdentity_tv = tv_customer_id_type_select_btn;
                needShowBirthdayLL = ll_customer_birth;
                birthday_split = tv_split;
                changeCustomerIdType(tv_customer_id_type_select_btn.getTag().toString());
                needClearCardNo = et_travel_card_code;
                // 让儿童价格布隐藏
                if (ll_customer_child_price != null)
                    ll_customer_child_price.setVisibility(View.GONE);
                // 重置填写的生日
                needChangeBirth_tv = tv_passanger_birthday;
                tv_passanger_birthday.setText(getResources().getString(R.string.exchange_identity_type));
                needChangeBirth_tv.setText(getResources().getString(R.string.exchange_identity_type));
            }
        });
        // After each edit, the row's child or adult status is derived again from the number, and
        // the number is then checked against other rows for the same type.
        et_travel_card_code.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                setNewCustomerType(et_travel_card_code, ll_customer_child_price, tv_customer_id_type_select_btn, customerEntity);
                // 证件号码与证件类型
                String identityCode = et_travel_card_code.getText().toString();
                String identityType = tv_customer_id_type_select_btn.getText().toString();
                // 验证是否重复添加乘机人
                validateDuplicateCustomer(identityCode, identityType, customerEntity.customerIndex);
            }
        });
        // Opening the birthday picker records this row as the target of checkedDate: its birthday
        // view, entity, child price block, current type code and index.
        tv_passanger_birthday.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ll_birth_day.setVisibility(View.VISIBLE);
                needChangeBirth_tv = tv_passanger_birthday;
                customerEntityNeedUpdated = customerEntity;
                childPriceLayout = ll_customer_child_price;
                selectedCertType = tv_customer_id_type_select_btn.getTag().toString();
                customerViewFlag = flagPassanger;
                // 执行切换生日的方法
                changeCustomerBirthday();
            }
        });
        // 将index于view绑定
        view.setTag(flagPassanger);
        // 如果只有一个乘机人时，设置删除乘机人的按钮隐藏
        if (totalCustomer == 0) {
            // When called from addCustomerWithoutLogined, totalCustomer is already at least 1, so
            // hiding a lone row's delete button relies on the customersTv size check at the end of
            // this method.
            iv_reduice.setVisibility(View.GONE);
            tv_split.setVisibility(View.GONE);
        }
        // Once a second row exists, the first row's separator is shown again.
        if (totalCustomer > 0 && customersTv.size() > 0)
            customersTv.get(0).tv_user_split.setVisibility(View.VISIBLE);
        // removeCustomer returns false after removing the row; the shown counts, view order, total
        // and add button are then refreshed.
        iv_reduice.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!removeCustomer(view, customerEntity)) {
                    setCustomerNumbers();/* 重新计算用户数量 */
                    resetPassangersView();
                    setTotalAmount();
                    setAddCustomerEnableState();
                }
            }
        });
        ll_flight_write_order_passanger.addView(view);

        // Each row keeps its own birthday view.
        customerEntity.customerBirth = tv_passanger_birthday;
        customerEntity.view = view;
        customersTv.add(customerEntity);
        // A single row hides its delete button, and adding a second row shows the first row's
        // button again.
        if (customersTv.size() == 1)
            iv_reduice.setVisibility(View.GONE);
        else
            customersTv.get(0).customerReduice.setVisibility(View.VISIBLE);

    }

    /**
     * 验证是否重复添加乘机人
     * @param identityCode
     * @param identityType
     * @param customerIndex
     */
    private void validateDuplicateCustomer(String identityCode, String identityType, long customerIndex) {
        // Compares only against other rows (a different customerIndex) with the same type label
        // and a non-empty, equal number. The first match sets hasDuplicateCustomer, shows a toast
        // and stops; this method never clears the flag.
        if (customersTv.size() > 1) {
            for (CustomerEntity customer : customersTv) {
                Log.e("customerIdCardType", customer.customerIdCardType.getText().toString());
                Log.e("customerIdCardNum", customer.customerIdCardNum.getText().toString());
                if (customer.customerIndex != customerIndex)
                    if (customer.customerIdCardType.getText().toString().equals(identityType) &&
                        customer.customerIdCardNum != null &&
                        !TextUtils.isEmpty(customer.customerIdCardNum.getText().toString()) &&
                        customer.customerIdCardNum.getText().toString().equals(identityCode)) {
                    hasDuplicateCustomer = true;
                    ToastUtil.show("不同添加相同证件的乘机人", Toast.LENGTH_LONG);
                    return;
                }
            }

        }
    }

    /**
     * 设置新乘机人的类型，儿童还是成人
     * @param et_travel_card_code
     * @param ll_customer_child_price
     * @param tv_customer_id_type_select_btn
     * @param customerEntity
     */
    private void setNewCustomerType(final EditText et_travel_card_code, final LinearLayout ll_customer_child_price, final TextView tv_customer_id_type_select_btn, final CustomerEntity customerEntity) {
        // Acts only once the number reaches Constants.ID_Length and the row's type is the identity
        // card; other types get their child status from the birthday picker instead.
        int cardCodeLength = et_travel_card_code.getText().length();
        if (cardCodeLength == Constants.ID_Length) {
            childPriceLayout = ll_customer_child_price;
            // 1-获得用户的证件类型
            if (tv_customer_id_type_select_btn.getTag().toString().equals(Constants.CertType_ID)) {

                // 1-验证证件的合法性
                if (!CommonBC.validateCustomer(customerEntity.customerIdCardNum, customerEntity.customerIdCardType.getTag().toString())) {
                    return;
                }
                // 判断用户是否为儿童
                String cardBirthday = et_travel_card_code.getText().toString().substring(6, 14);
                // Characters 6 to 13 of an 18-character resident identity number hold the birth
                // date as yyyyMMdd, which is passed on for the child check; an invalid number
                // returns before reaching this.
                changeCustomerType(customerEntity, cardBirthday);
            }
        }
        // Every edit to the number closes the shared birthday picker panel.
        ll_birth_day.setVisibility(View.GONE);
    }

    /**
     * 删除乘机人
     * @param view
     * @param customerEntity
     * @return
     */
    private boolean removeCustomer(final View view, final CustomerEntity customerEntity) {
        // Returns true without removing anything when no guest rows are counted; false means the
        // row was removed.
        if (totalCustomer == 0) {
            return true;
        }
        ll_flight_write_order_passanger.removeView(view);
        Log.e("totoalCUstomer", totalCustomer + "");
        totalCustomer--;
        int removeIndex = 0;
        // The view tag holds the row's customerIndex, which locates its entity in customersTv.
        long viewLocation = Long.parseLong(view.getTag().toString());
        for (int i = 0; i < customersTv.size(); i++) {
            if (customersTv.get(i).customerIndex == viewLocation) {
                removeIndex = i;// 获取要删除的乘机人信息
                if (customersTv.get(i).isChildCustomer && childNumber > 0)
                    childNumber--;
                // An adult is only subtracted if the row was counted, that is, if it has a number
                // or birthday text, the same rule changeCustomerNumber uses to count it.
                if (!customersTv.get(i).isChildCustomer && auditNumber > 0)
                    if (!TextUtils.isEmpty(customerEntity.customerIdCardNum.getText().toString()) || (customerEntity.customerBirth != null && !TextUtils.isEmpty(customerEntity.customerBirth.getText().toString())))
                        auditNumber--;
                break;
            }
        }
        customersTv.remove(removeIndex);
        // With one row left, its delete button and separator are hidden.
        if (customersTv.size() == 1) {
            customersTv.get(0).customerReduice.setVisibility(View.GONE);
            customersTv.get(0).tv_user_split.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * 切换乘机人的类型
     * @param customerEntity
     * @param cardBirthday
     */
    private void changeCustomerType(final CustomerEntity customerEntity, String cardBirthday) {
        // Reclassifies the edited row, then recounts every row from zero rather than adjusting, so
        // repeated edits to one row cannot count it twice.
        if (customersTv.size() > 0) {
            changeCustomerTypeByIndex(customerEntity, cardBirthday);
            childNumber = 0;
            auditNumber = 0;
            changeCustomerNumber();
            setCustomerNumbers();
        }
        setTotalAmount();
    }

    /**
     * 改变乘机人的类型
     * @param customerEntity
     * @param cardBirthday
     */
    private void changeCustomerTypeByIndex(final CustomerEntity customerEntity, String cardBirthday) {
        // childPriceLayout must already point at this row's child price block; the callers set it
        // before calling.
        for (CustomerEntity customer : customersTv) {
            if (customerEntity.customerIndex == customer.customerIndex) {
                // 是否是儿童
                customerEntity.isChildCustomer = Utility.isChild(cardBirthday, fly_depart_date);
                // For a child, the going fare and, on round trips, the return fare are shown in
                // the row, fetched from the server when not yet known. Turning adult does not hide
                // the block here; setCustomerNumbers hides it once no child remains.
                if (customerEntity.isChildCustomer) {
                    //去程的儿童票价
                    TextView goChildPrice = (TextView) childPriceLayout.findViewById(R.id.tv_flight_child_price_go);
                    getChildTicket(childPriceLayout, goChildPrice);
                    if (isRound) {
                        TextView backChildPrice = (TextView) childPriceLayout.findViewById(R.id.tv_flight_child_price_back);
                        getBackTicket(childPriceLayout, backChildPrice);
                    }
                }
                break;
            }
        }
    }

    /**
     * 改变乘机人数量
     */
    private void changeCustomerNumber() {
        // Children always count, but an adult row counts only once it has a card number or
        // birthday text; one child row, one row with a number and one blank row give 1 child and 1
        // adult.
        for (CustomerEntity customer : customersTv) {
            if (customer.isChildCustomer)
                childNumber++;
            else {
                if (!TextUtils.isEmpty(customer.customerIdCardNum.getText().toString()) || (customer.customerBirth != null && !TextUtils.isEmpty(customer.customerBirth.getText().toString())))
                    auditNumber++;
            }
        }
    }

    /**
     * 设置乘机人数量
     */
    private void setCustomerNumbers() {
        tv_audit_number.setText("成人" + auditNumber + "人");
        tv_chd_number.setText("儿童" + childNumber + "人");
        // The child price block set last is hidden when no child remains.
        if (childNumber == 0 && childPriceLayout != null)
            childPriceLayout.setVisibility(View.GONE);
    }

    /**
     * 获得返程票价
     * @param childPrice
     * @param backChildPrice
     */
    private void getBackTicket(final LinearLayout childPrice, final TextView backChildPrice) {
        // A return fare already fetched is shown and totalled at once; otherwise it is requested
        // with the return leg's ids and token.
        if (backChildTicketFee > 0) {
                childPrice.setVisibility(View.VISIBLE);
                backChildPrice.setText("(返程)￥" + backChildTicketFee);
                backChildPrice.setVisibility(View.VISIBLE);
                setTotalAmount();
        } else {
            FlightChildTicketEntity.FlightChildRequestBody requestBody = new FlightChildTicketEntity.FlightChildRequestBody();
            requestBody.priceUnitId = backUid;
            requestBody.productId = backProductId;
            requestBody.token = tokens.get(1);
            FlyServerProxy.getInstance().childFlightTicket(requestBody, new RequestCallback() {

                @Override
                public void onSuccess(Object obj) {
                    if (obj != null) {
                        FlightChildTicketEntity.FlightChildResponseBody responseBody = (FlightChildTicketEntity.FlightChildResponseBody) obj;
                    	childPrice.setVisibility(View.VISIBLE);
                    	// When neither the server nor the search result has a child price,
                    	// WithoutChildPrice is shown and the stored fare stays zero.
                    	if(responseBody.salePrice==0&&org_child_price_back==0)
                    		backChildPrice.setText(Constants.WithoutChildPrice);
                    	else{
                        // Fare is sale price plus airport tax plus fuel tax, for example 300 + 50
                        // + 0 = 350, of which 50 is kept as tax for the breakdown.
                        backChildPrice.setText("(返程)￥" + (responseBody.salePrice+responseBody.aptTax+responseBody.fuelTax));
                        backChildPrice.setVisibility(View.VISIBLE);
                        backChildTicketFee = responseBody.salePrice+responseBody.aptTax+responseBody.fuelTax;
                        backChildTicketTax = responseBody.aptTax+responseBody.fuelTax;
                        setTotalAmount();
                        }
                    	}

                }

                @Override
                public void onFailure(String message) {
                    ToastUtil.show(message);
                }

                // Errors leave the row and the total unchanged.
                @Override
                public void onError(Object obj) {

                }
            });
        }
    }

    /**
     * 获得 去程票价
     * @param childPriceView
     * @param goChildPrice
     */
    private void getChildTicket(LinearLayout childPriceView, final TextView goChildPrice) {
        // The "(去程)" prefix marks the going fare only when a return fare is shown beside it.
        String go_price_desc;
        if (isRound)
            go_price_desc = "(去程)￥";
        else
            go_price_desc = "￥";

        if (goChildTicketFee > 0) {
                childPriceView.setVisibility(View.VISIBLE);
                goChildPrice.setText(go_price_desc + goChildTicketFee);
                setTotalAmount();
        } else {
            // Shows the search sale price straight away while the server fare is requested.
            childPriceView.setVisibility(View.VISIBLE);
            goChildPrice.setText(go_price_desc + org_child_price_go);
            FlightChildTicketEntity.FlightChildRequestBody requestBody = new FlightChildTicketEntity.FlightChildRequestBody();
            requestBody.priceUnitId = goUid;
            requestBody.productId = goProductId;
            requestBody.token = tokens.get(0);
            FlyServerProxy.getInstance().childFlightTicket(requestBody, new RequestCallback() {

                @Override
                public void onSuccess(Object obj) {
                    if (obj != null) {
                        FlightChildTicketEntity.FlightChildResponseBody responseBody = (FlightChildTicketEntity.FlightChildResponseBody) obj;
                    	if(responseBody.salePrice==0&&org_child_price_go==0)
                    		goChildPrice.setText(Constants.WithoutChildPrice);
                    	else{
                    		goChildPrice.setText(go_price_desc + (responseBody.salePrice+responseBody.aptTax+responseBody.fuelTax));
                        // The stored fare includes both taxes; goChildTicketTax lets the breakdown
                        // split them out again.
                        goChildTicketFee = responseBody.salePrice+responseBody.aptTax+responseBody.fuelTax;
                        goChildTicketTax = responseBody.aptTax+responseBody.fuelTax;
                        setTotalAmount();
                    	}
                    }

                }

                @Override
                public void onFailure(String message) {
                    ToastUtil.show(message);
                }

                @Override
                public void onError(Object obj) {

                }
            });
        }
    }

    /***
     * 更换证件类型
     * 
     * @param identity
     */
    private void changeCustomerIdType(String identity) {
        // Opens the type chooser with the current type code; the choice returns to
        // onActivityResult under CHECKED_IDENTITY_TYPE.
        Intent identityIntent = new Intent(mContext, IdentityTypeActivity.class);
        identityIntent.putExtra(ArgKeys.IDENTITY_TYPE, identity);
        this.startActivityForResult(identityIntent, ArgKeys.CHECKED_IDENTITY_TYPE);
    }

    /**
     * 重新设置乘机人信息
     */
    private void resetPassangersView() {
        // Rebuilds the passenger container in customersTv order after a removal.
        ll_flight_write_order_passanger.removeAllViews();
        for (int i = 0; i < customersTv.size(); i++) {
            ll_flight_write_order_passanger.addView(customersTv.get(i).view);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the label text and the tag (type code) are updated; child detection and CommonBC
        // validation read the tag, while the duplicate check reads the text.
        if (requestCode == ArgKeys.CHECKED_IDENTITY_TYPE && resultCode == ArgKeys.ACTIVITY_RETURN_OK_RESULT) {
            String checkedIdentity = data.getStringExtra(ArgKeys.IDENTITY_CHECKED);
            String checkedIdentity_txt = data.getStringExtra(ArgKeys.IDENTITY_CHECKED_TEXT);
            needChangedIdentity_tv.setText(checkedIdentity_txt);
            needChangedIdentity_tv.setTag(checkedIdentity);
            selectedCertType = checkedIdentity;
            // Non-ID types need a birthday, so the row's birthday line appears. Switching back to
            // ID hides it and clears the birthday text, because the ID number itself carries the
            // birth date.
            if (!checkedIdentity.equals(Constants.CertType_ID)) {
                // 显示生日选择的相关控件
                needShowBirthdayLL.setVisibility(View.VISIBLE);
                birthday_split.setVisibility(View.VISIBLE);
            } else {
                ll_birth_day.setVisibility(View.GONE);
                needShowBirthdayLL.setVisibility(View.GONE);
                needChangeBirth_tv.setText("");
            }
            // Clearing the old number fires the row's text watcher, which closes the picker panel
            // and finds no duplicate for an empty number.
            needClearCardNo.setText("");
        }
        if (requestCode == ArgKeys.CHECK_CUSTOMER && resultCode == ArgKeys.ACTIVITY_RETURN_OK_RESULT) {
            // The picker returns the chosen frequent customers, and they replace all current rows.
            final List<AddCustomerEntity.Customer> needTicketCustomer = (List<AddCustomerEntity.Customer>) data.getSerializableExtra(ArgKeys.CUSTOMER_ADD_CHECK);
            setSelectedFrequentCustomer(needTicketCustomer);
        }

    }

    /**
     * 添加为乘机人
     * @param needTicketCustomer
     */
    @SuppressWarnings("unchecked")
    private void setSelectedFrequentCustomer(final List<AddCustomerEntity.Customer> needTicketCustomer) {
        // Rebuilds every row from the list, resetting the counts and customersTv first, so it can
        // safely be called again with a shortened list.
        auditNumber = 0;
        childNumber = 0;
        customersTv.clear();
        ll_flight_write_order_passanger.removeAllViews();
        for (int i = 0; i < needTicketCustomer.size(); i++) {
            final AddCustomerEntity.Customer customer = needTicketCustomer.get(i);
            final View view = mLayoutInflater.inflate(R.layout.frequent_customer_layout_item, null, false);
            TextView tv_customer_name = (TextView) view.findViewById(R.id.tv_customer_name);
            TextView tv_customer_birthday = (TextView) view.findViewById(R.id.tv_customer_birthday);
            TextView tv_customer_id_info = (TextView) view.findViewById(R.id.tv_customer_id_info);
            ImageView imageView = (ImageView) view.findViewById(R.id.frequent_customer_checkbox);
            imageView.setVisibility(View.VISIBLE);
            final int index = i;
            // The index captured here stays valid because each removal rebuilds all rows from the
            // shortened list through this same method.
            imageView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    needTicketCustomer.remove(index);
                    setSelectedFrequentCustomer(needTicketCustomer);
                }
            });
            // The name is familyname followed directly by surname, with no separator.
            tv_customer_name.setText(customer.familyname + customer.surname);
            tv_customer_birthday.setText(Utility.timeStampToDate(customer.birthday));
            tv_customer_id_info.setText(Utility.getCertType(customer.certType) + " " + customer.certNo);
            LinearLayout ll_flight_child_fee = (LinearLayout) view.findViewById(R.id.ll_flight_child_fee);
            TextView goChildPrice = (TextView) ll_flight_child_fee.findViewById(R.id.tv_go_flight_child_fee);
            TextView backChildPrice = (TextView) ll_flight_child_fee.findViewById(R.id.tv_back_flight_child_fee);
            // These entities carry name, type, number and a birthday view but no input fields;
            // validateFlightCustomer skips every row when logged in, so those input fields are not
            // read there.
            CustomerEntity customerEntity = new CustomerEntity();
            customerEntity.customerName = customer.familyname + customer.surname;
            customerEntity.customerCertType = customer.certType;
            customerEntity.customerCertCode = customer.certNo;
            customerEntity.customerBirth = tv_customer_birthday;
            customerEntity.isChildCustomer = Utility.isChild(Utility.timeStampToDate(customer.birthday), fly_depart_date);
            customersTv.add(customerEntity);
            ll_flight_write_order_passanger.addView(view);
            // Each child fetches its fares into this row's child fee block, and the counters set
            // here decide the total computed after the loop.
            if (Utility.isChild(Utility.timeStampToDate(customer.birthday), fly_depart_date)) {
                childNumber++;
                getChildTicket(ll_flight_child_fee, goChildPrice);
                if (isRound)
                    getBackTicket(ll_flight_child_fee, backChildPrice);
            } else {
                auditNumber++;
            }
        }
        setTotalAmount();
        tv_audit_number.setText("成人" + auditNumber + "人");
        tv_chd_number.setText("儿童" + childNumber + "人");

    }

    /**
     * 日期选择按钮方法
     * @param view
     */
    public void checkedDate(View view) {
        // 将选择的日期进行显示
        String birthDay = dp_birth_day.getYear() + "-" + Utility.changeDateFormat(dp_birth_day.getMonth() + 1) + "-" + Utility.changeDateFormat(dp_birth_day.getDayOfMonth());
        // Builds the date from the picker, with month + 1 because DatePicker months start at zero.
        // A child birthday combined with the CertType_Soldier or CertType_Officer type is refused
        // with a toast, and the panel stays open.
        if(Utility.isChild(birthDay, fly_depart_date)&&(selectedCertType.equals(Constants.CertType_Soldier)||selectedCertType.equals(Constants.CertType_Officer)))
            ToastUtil.show(Constants.ErrorCertType,Toast.LENGTH_LONG);
        else{
        // Otherwise the date goes into the row that opened the panel, that row's child status and
        // fares are updated, and the counts and total are recomputed.
        needChangeBirth_tv.setText(birthDay);
        ll_birth_day.setVisibility(View.GONE);
        changeCustomerTypeByIndex(customerEntityNeedUpdated, birthDay);
        recalculateCustomer();
        }
    }

    /**
     * Sets the target row's child flag from the new birthday text, then recounts all rows; unlike
     * changeCustomerNumber, every non-child row counts as an adult here, filled in or not.
     */
    private void recalculateCustomer() {
        // 按新生日更新当前乘机人是否为儿童
        for (CustomerEntity customerEntity : customersTv) {
            if (customerEntity.customerIndex == customerViewFlag) {
                customerEntity.isChildCustomer = Utility.isChild(needChangeBirth_tv.getText().toString(), fly_depart_date);
                break;
            }
        }
        auditNumber = 0;
        childNumber = 0;
        for (CustomerEntity customerEntity : customersTv) {
            if (customerEntity.isChildCustomer)
                childNumber++;
            else
                auditNumber++;

        }
        // 重新计算机票价格
        setCustomerNumbers();
        setTotalAmount();
    }

    /**
     * Points the target row's entity at the birthday view being edited, matched by the
     * customerViewFlag that the click listener sets just before this call.
     */
    private void changeCustomerBirthday() {
        for (CustomerEntity customerEntity : customersTv) {
            if (customerEntity.customerIndex == customerViewFlag) {
            customerEntity.customerBirth = needChangeBirth_tv;
                break;
            }
        }
    }

    /**
     * 获取保险简介
     * @param requestBody
     */
    public void getInsuranceSummary(InsuranceTitleInfo.InsuranceTitleRequestBody requestBody) {
        // Requests the insurance titles with mContext; onError adds nothing to the page.
        CommonServerProxy.getInstance().getInsuranceSummary(requestBody, new RequestCallback() {

            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    InsuranceTitleInfo.InsuranceTitleResponseBody responseBody = (InsuranceTitleInfo.InsuranceTitleResponseBody) obj;
                    addInsuranceTitleIntoView(responseBody);
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message,Toast.LENGTH_LONG);
            }

            @Override
            public void onError(Object obj) {

            }
        }, mContext);
    }

    /**
     * 将保险的简介添加到订单页面
     * @param responseBody
     */
    private void addInsuranceTitleIntoView(InsuranceTitleInfo.InsuranceTitleResponseBody responseBody) {
        // Each title becomes a row with a switch that starts on; insurances drives the total and
        // insuranceFeeEntities drives the breakdown, and each list gains one entry per title.
        ll_insurance_container.removeAllViews();
        for (final InsuranceTitleInfo.InsuranceTitle insuranceTitle : responseBody.insuranceTitles) {
            View view = mLayoutInflater.inflate(R.layout.flight_write_order_insurance_title_item, null, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_insurance_desc);
            textView.setText(insuranceTitle.name + "    保费 ￥" + insuranceTitle.amount + "/人");
            textView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    showInsurance(insuranceTitle.id, insuranceTitle.name);
                }
            });
            // 添加保险数据
            InsuranceEntity insuranceEntity = new InsuranceEntity();
            insuranceEntity.amount = insuranceTitle.amount;
            insuranceEntity.needAddInsurance = true;
            insuranceEntity.id = insuranceTitle.id;
            insurances.add(insuranceEntity);
            InsuranceFeeEntity feeEntity = new InsuranceFeeEntity();
            feeEntity.amount = insuranceTitle.amount;
            feeEntity.insuranceId = insuranceTitle.id;
            feeEntity.insuranceName = insuranceTitle.name;
            insuranceFeeEntities.add(feeEntity);
            final CheckSwitchButton st_flight_insurance = (CheckSwitchButton) view.findViewById(R.id.st_flight_insurance);
            // The switch tag carries the insurance id, so the listeners can find the matching
            // entities.
            st_flight_insurance.setTag(insuranceTitle.id);
            // The switch is checked before its listener is attached, so the listener does not
            // fire; addInsurance applies the selected state explicitly.
            st_flight_insurance.setChecked(true);
            addInsurance(insuranceTitle, st_flight_insurance);
            nextStepNotice += String.format(Constants.Insurance_name, insuranceTitle.name) + "条款,";
            st_flight_insurance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Switching on adds the id and the notice text again. Switching off clears
                    // both flags for this id, removes its piece of the notice and drops one
                    // occurrence of the id.
                    if (isChecked) {
                        addInsurance(insuranceTitle, st_flight_insurance);
                        nextStepNotice += String.format(Constants.Insurance_name, insuranceTitle.name) + "条款,";
                        tv_flight_order_notice_next_step.setVisibility(View.VISIBLE);
                    } else {
                        for (InsuranceEntity insurance : insurances) {
                            if (insurance.id == Integer.parseInt(st_flight_insurance.getTag().toString())) {
                                insurance.needAddInsurance = false;
                            }
                        }
                        for (InsuranceFeeEntity feeEntity : insuranceFeeEntities) {
                            if (feeEntity.insuranceId == Integer.parseInt(st_flight_insurance.getTag().toString())) {
                                feeEntity.hasChecked = false;
                            }
                        }
                        nextStepNotice = nextStepNotice.replace(String.format(Constants.Insurance_name, insuranceTitle.name) + "条款,", "");
                        removeInsurance(insuranceIds, insuranceTitle.id);
                    }
                    setTotalAmount();
                    // substring drops the trailing comma left by the last append before the notice
                    // is rendered as HTML.
                    tv_flight_order_notice_next_step.setText(Html.fromHtml(nextStepNotice.substring(0, nextStepNotice.length() - 1)));
                }
            });
            ll_insurance_container.addView(view);
        }
        // The notice starts out listing every title, since all switches start on.
        tv_flight_order_notice_next_step.setText(Html.fromHtml(nextStepNotice.substring(0, nextStepNotice.length() - 1)));
    }

    /**
     * Adds the id to insuranceIds and marks the entity pair matching this switch's tag as
     * selected.
     */
    private void addInsurance(InsuranceTitleInfo.InsuranceTitle insuranceTitle, CheckSwitchButton st_flight_insurance) {
        insuranceIds.add(insuranceTitle.id);
        for (InsuranceEntity insurance : insurances) {
            if (insurance.id == Integer.parseInt(st_flight_insurance.getTag().toString())) {
                insurance.needAddInsurance = true;
            }
        }
        for (InsuranceFeeEntity feeEntity : insuranceFeeEntities) {
            if (feeEntity.insuranceId == Integer.parseInt(st_flight_insurance.getTag().toString())) {
                feeEntity.hasChecked = true;
            }
        }
    }

    private void removeInsurance(List<Integer> insuranceIds, int id) {
        // Finds the last position holding id; the Integer values are unboxed for the ==
        // comparison, so values are compared, not references.
        int location = 0;
        for (int i = 0; i < insuranceIds.size(); i++) {
            if (insuranceIds.get(i) == id)
                location = i;
        }
        // location is an int, so List.remove(int) removes by position, not the element equal to
        // that number.
        insuranceIds.remove(location);
        // With no insurance left, the notice is hidden.
        if (insuranceIds == null || insuranceIds.size() == 0) {
            tv_flight_order_notice_next_step.setVisibility(View.GONE);
        }
    }

    /**
     * 验证输入信息是否合法
     * @return
     */
    private boolean validate() {
        // Checks run in order and stop at the first failure, which gets an error on its field; the
        // invoice fields are checked only while the itinerary switch is on.
        if (csb_need_invoice.isChecked()) {
            // Stripping whitespace makes a value of only spaces count as empty.
            if (TextUtils.isEmpty(et_flight_invoice_title.getText().toString()) || TextUtils.isEmpty(et_flight_invoice_title.getText().toString().replaceAll("\\s*", ""))) {
                et_flight_invoice_title.setError("发票抬头不能为空");
                return false;
            }
            if (TextUtils.isEmpty(et_flight_invoice_address.getText().toString()) || TextUtils.isEmpty(et_flight_invoice_address.getText().toString().replaceAll("\\s*", ""))) {
                et_flight_invoice_address.setError("发票详细地址不能为空");
                return false;
            }
            if (TextUtils.isEmpty(et_flight_invoice_receiver.getText().toString()) || TextUtils.isEmpty(et_flight_invoice_receiver.getText().toString().replaceAll("\\s*", ""))) {
                et_flight_invoice_receiver.setError("请输入收件人姓名");
                return false;
            }
            if (TextUtils.isEmpty(et_flight_invoice_phone.getText().toString()) || TextUtils.isEmpty(et_flight_invoice_phone.getText().toString().replaceAll("\\s*", ""))) {
                et_flight_invoice_phone.setError("手机号码不能为空");
                return false;
            }
            // Phone numbers must be exactly 11 characters; their content is not checked here.
            if (et_flight_invoice_phone.getText().toString().length() != 11) {
                et_flight_invoice_phone.setError("手机号码格式错误");
                return false;
            }
            // A region still holding its prompt text means no region was chosen.
            if (tv_flight_invoice_region.getText().toString().contains("请选择区域")) {
                tv_flight_invoice_region.setError("请选择区域");
                return false;
            }
        }
        if (TextUtils.isEmpty(et_contact_name.getText().toString()) || TextUtils.isEmpty(et_contact_name.getText().toString().replaceAll("\\s*", ""))) {
            et_contact_name.setError("联系人不能为空");
            return false;
        }
        if (TextUtils.isEmpty(et_contact_phone.getText().toString()) || TextUtils.isEmpty(et_contact_phone.getText().toString().replaceAll("\\s*", ""))) {
            et_contact_phone.setError("联系人电话不能为空");
            return false;
        }
        if (et_contact_phone.getText().toString().length() != 11) {
            et_contact_phone.setError("手机号码格式错误");
            return false;
        }
        // 验证乘机人
        if (validateFlightCustomer())
            return false;
        // validateFlightCustomer returns true on failure, the opposite sense of
        // validateChildNumber, which returns false on failure.
        if(!validateChildNumber())
            return false;
        return true;

    }

    /**
     * 验证乘机人信息是否合法
     * @return
     */
    private boolean validateFlightCustomer() {

        // Clears the duplicate flag left by the text watchers, so only this pass decides.
        hasDuplicateCustomer = false;
        for (CustomerEntity customerEntity : customersTv) {
            // Logged-in rows come from frequent customers and skip these checks.
            if (hasLogined)
                continue;
            if (TextUtils.isEmpty(customerEntity.customerNameTv.getText().toString()) || TextUtils.isEmpty(customerEntity.customerNameTv.getText().toString().replaceAll("\\s*", ""))) {
                customerEntity.customerNameTv.setError("乘机人姓名不能为空");
                return true;
            }
            // CommonBC.validateCustomer checks the number against the type code held in the tag.
            if (!CommonBC.validateCustomer(customerEntity.customerIdCardNum, customerEntity.customerIdCardType.getTag().toString())) {
                return true;
            }
            if (!customerEntity.customerIdCardType.getTag().toString().equals(Constants.CertType_ID)) {
                // Non-ID rows need a birthday; if the prompt text written on a type change is
                // still there, none was picked.
                if (customerEntity.customerBirth == null || customerEntity.customerBirth.getText().toString().equals(getResources().getString(R.string.exchange_identity_type))) {
                    ToastUtil.show(getResources().getString(R.string.exchange_identity_type), Toast.LENGTH_LONG);
                    return true;
                }
            }
            validateDuplicateCustomer(customerEntity.customerIdCardNum.getText().toString(), customerEntity.customerIdCardType.getText().toString(), customerEntity.customerIndex);
            if (hasDuplicateCustomer)
                return true;
        }
        return false;
    }
    private boolean validateChildNumber() {
        // At least one counted adult is required.
        if(auditNumber == 0){
            ToastUtil.show(Constants.WithoutAnyFlightCustomer);
            return false;
        }
        // One adult may bring at most two children and two adults at most four; 1 adult with 3
        // children shows "1位成人最多携带2位儿童乘机". Three or more adults are not limited here.
        if (auditNumber == 1 && childNumber > 2 ||auditNumber == 2 && childNumber > 4) {
            ToastUtil.show(auditNumber + "位成人最多携带" +auditNumber*2 + "位儿童乘机");
            return false;
        }
        return true;
    }
    
    /**
     * Opens the frequent customer picker; its result is handled in onActivityResult under
     * CHECK_CUSTOMER.
     */
    private void addFrequentCustomer() {
        Intent frequentIntent = new Intent(mContext, FrequentCustomerActivity.class);
        startActivityForResult(frequentIntent, ArgKeys.CHECK_CUSTOMER);
    }

}
