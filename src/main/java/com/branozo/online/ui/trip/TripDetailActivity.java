/*
 * Shows one travel product, loaded by id from the server, and takes an order for it on the same
 * screen. onCreate reads the login state and product id and starts the product request, binds
 * views, prepares the tab indicator and floating tab bar, then wires listeners. The reply fills in
 * the name, the price, the number of travellers per unit and the first tab's content. The four
 * description tabs appear twice, inline and as a floating copy shown once the page scrolls past
 * the header, and both copies share one click handler and one indicator matrix. Travellers are
 * either typed in as editable rows or picked from a frequent-customer screen, and both kinds are
 * kept in customersTv, whose size drives the rounded-up total and the order quantity sent on
 * submit.
 */
package com.branozo.online.ui.trip;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branozo.online.R;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.businesscompent.common.CommonBC;
import com.branozo.online.businesscompent.trip.TripBC;
import com.branozo.online.businesscompent.trip.TripServerProxy;
import com.branozo.online.entity.CustomerEntity;
import com.branozo.online.entity.UserInfos;
import com.branozo.online.entity.common.Contact;
import com.branozo.online.entity.customer.AddCustomerEntity;
import com.branozo.online.entity.trip.TripAddOrderEntity;
import com.branozo.online.entity.trip.TripProductDetailEntity;
import com.branozo.online.entity.trip.TripProductEntity;
import com.branozo.online.ui.common.FrequentCustomerActivity;
import com.branozo.online.ui.common.IdentityTypeActivity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;
import com.branozo.online.utility.Utility;
import com.branozo.online.utility.imageload.ImageViewDisplayListener;
import com.branozo.online.widget.ToastUtil;
import com.branozo.online.widget.xscrollView.ScrollListener;
import com.branozo.online.widget.xscrollView.VerticalScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import netbase.RequestCallback;

/**
 * 旅游商品主页、下单页面
 */
public class TripDetailActivity extends BranozoBaseActivity implements
        View.OnClickListener {

    /**
     * 旅游产品Id
     */
    private int tripId;
    /**
     * 详情顶部图片
     */
    private ImageView iv_trip_detail;
    /**
     * 产品名称
     */
    private TextView tv_trip_product_name;
    /**
     * 产品价格
     */
    private TextView tv_trip_detail_price;
    /**
     * 产品详情
     */
    private TextView tv_trip_special_gift;
    /**
     * 导航栏布局
     */
    private View ic_trip_detail_title;
    /**
     * 浮动导航布局
     */
    private View float_title_view;
    /**
     * 行程介绍
     */
    private TextView tv_trip_travel_desc;
    /**
     * Same tab in the floating bar; it is found by the same view id, so clicks on either copy
     * reach the same case in onClick.
     */
    private TextView tv_trip_travel_desc_float;
    /**
     * 费用说明
     */
    private TextView tv_trip_fee_desc;
    private TextView tv_trip_fee_desc_float;
    /**
     * 预定说明
     */
    private TextView tv_trip_order_desc;
    private TextView tv_trip_order_desc_float;
    /**
     * 签证说明
     */
    private TextView tv_trip_visa_desc;
    private TextView tv_trip_visa_desc_float;

    /**
     * Tab indicator of the inline bar; tabLine1 is the one in the floating bar, and both are given
     * the same bitmap and matrix so they always line up.
     */
    private ImageView tabLine;
    private ImageView tabLine1;
    /**
     * A quarter of the screen width, one slot per tab; tab n's indicator is shifted by n times
     * this value.
     */
    private int tabWidth;
    private Bitmap bitmap;
    private Bitmap bitmapLine;
    /**
     * Shared by both indicators and reset on every tab click, so it holds only the offset of the
     * tab chosen last.
     */
    private Matrix matrix;

    private FrameLayout ff_trip_detail_content;
    private RelativeLayout rl_trip_header;

    private DisplayImageOptions options;
    private ImageViewDisplayListener mImageViewDisplayListener;

    private LinearLayout ll_trip_order_customer;
    /**
     * One entry per traveller row, in the order the rows appear; its size is the traveller count
     * used for the total and the quantity.
     */
    private List<CustomerEntity> customersTv = new ArrayList<>();
    /**
     * Counter kept only by the typed-in (logged-out) path; it decides whether the first row's
     * remove icon and split line are shown.
     */
    private int totalCustomer = 0;
    /**
     * This and the next few fields point at the widgets of the row whose ID type is being changed,
     * so onActivityResult knows which row to update.
     */
    private TextView needChangedIdentity_tv;

    private DatePicker dp_birth_day;
    private TextView needChangeBirth_tv;

    private LinearLayout needShowBirthdayLL;
    private EditText needClearCardNo;
    private TextView birthday_split;
    private VerticalScrollView vs_trip_detail;
    private View ic_trip_submit_order;
    private TextView tv_common_submit_btn;
    private TextView tv_price;
    private TextView tv_fee_detail;

    private View ic_trip_contact;
    private EditText et_contact_phone;
    private EditText et_contact_name;
    /**
     * Scroll offset at which the floating tab bar appears; it is recomputed on every scroll
     * because the heights are only known after layout.
     */
    private int headerHight;
    /**
     * Inflated once in setDefaultValue; after that float_title_view holds the inflated bar.
     */
    private ViewStub ic_trip_detail_title_float;

    private boolean hasLogined;
    private UserInfos userInfos;

    private TripTravelDescriptionFragment tripTravelDescriptionFragment;
    private TripFeeDescriptionFragment tripFeeDescriptionFragment;
    private TripOrderDescriptionFragment tripOrderDescriptionFragment;
    private TripDetailVisaFragment tripDetailVisaFragment;

    private List<TripProductEntity.ProductContent> productContents;

    /**
     * Travellers covered by one unit of the product, and productPrice is the price of that unit;
     * both stay 0 until the product reply arrives.
     */
    private int productNum;
    private int productPrice;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters: setDefaultValue uses views found by
        // initialController, and initialEvent uses the floating tab views that setDefaultValue
        // inflates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_detail);

        initialIntentValue();
        initialController();
        setDefaultValue();
        initialEvent();

    }


    private void setDefaultValue() {
        // With a 1080-pixel screen each tab slot, and so the indicator, is 270 pixels wide.
        tabWidth = displayMetrics.widthPixels / 4;
        Log.e("tabWidth", "" + tabWidth);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_cursor);
        Log.e("tabWidth2", "" + bitmap.getWidth());
        // Crops the cursor drawable to one tab wide and 3 dp high; Bitmap.createBitmap throws if
        // the drawable is smaller than that.
        bitmapLine = Bitmap.createBitmap(bitmap, 0, 0, tabWidth, Utility.dp2px(this, 3));

        fragmentManager = getFragmentManager();
        // Inflating a ViewStub replaces it in the layout, so it may happen only once; the bar
        // starts hidden until the scroll listener shows it.
        if (float_title_view == null) {
            float_title_view = ic_trip_detail_title_float.inflate();
            float_title_view.setVisibility(View.GONE);
        }
        tabLine1 = (ImageView) float_title_view.findViewById(R.id.iv_detail_tab_line);

        initialFloatTitle();

        tabLine.setImageBitmap(bitmapLine);
        tabLine1.setImageBitmap(bitmapLine);

        // Shows 0 unless the product reply has already set productPrice; setTotalAmount overwrites
        // it later.
        tv_price.setText(productPrice + "");

    }

    /**
     * Looks the tabs up inside the floating bar; the same ids also exist in the inline bar, so the
     * whole-activity findViewById would not reliably reach these copies.
     */
    private void initialFloatTitle() {
        tv_trip_travel_desc_float = (TextView) float_title_view.findViewById(R.id.tv_trip_travel_desc);
        tv_trip_fee_desc_float = (TextView) float_title_view.findViewById(R.id.tv_trip_fee_desc);
        tv_trip_order_desc_float = (TextView) float_title_view.findViewById(R.id.tv_trip_order_desc);
        tv_trip_visa_desc_float = (TextView) float_title_view.findViewById(R.id.tv_trip_visa_desc);
    }

    /**
     * Binds the fixed views and sets up image options; it must run before setDefaultValue, which
     * uses tabLine, tv_price and the ViewStub found here.
     */
    private void initialController() {
        matrix = new Matrix();
        iv_trip_detail = (ImageView) findViewById(R.id.iv_trip_detail);
        tv_trip_product_name = (TextView) findViewById(R.id.tv_trip_product_name);
        tv_trip_detail_price = (TextView) findViewById(R.id.tv_trip_detail_price);
        tv_trip_special_gift = (TextView) findViewById(R.id.tv_trip_special_gift);

        ic_trip_detail_title = findViewById(R.id.ic_trip_detail_title);
        tabLine = (ImageView) ic_trip_detail_title.findViewById(R.id.iv_detail_tab_line);
        tv_trip_travel_desc = (TextView) ic_trip_detail_title.findViewById(R.id.tv_trip_travel_desc);
        tv_trip_fee_desc = (TextView) ic_trip_detail_title.findViewById(R.id.tv_trip_fee_desc);
        tv_trip_order_desc = (TextView) ic_trip_detail_title.findViewById(R.id.tv_trip_order_desc);
        tv_trip_visa_desc = (TextView) ic_trip_detail_title.findViewById(R.id.tv_trip_visa_desc);
        ff_trip_detail_content = (FrameLayout) findViewById(R.id.ff_trip_detail_content);

        // Loader options: the placeholder is shown while loading, for an empty URL and on failure,
        // and images are cached in memory and on disk as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.error_placeholder)
                .showImageForEmptyUri(R.drawable.error_placeholder)
                .showImageOnFail(R.drawable.error_placeholder).cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().build();
        mImageViewDisplayListener = new ImageViewDisplayListener(options);

        // Sizes the top image to full width and two fifths of it in height, for example 1080 by
        // 432 pixels.
        ViewGroup.LayoutParams lpp = iv_trip_detail.getLayoutParams();
        lpp.width = displayMetrics.widthPixels;
        lpp.height = displayMetrics.widthPixels * 1 * 2 / 5;
        iv_trip_detail.setLayoutParams(lpp);

        ll_trip_order_customer = (LinearLayout) findViewById(R.id.ll_trip_order_customer);
        dp_birth_day = (DatePicker) findViewById(R.id.dp_birth_day);
        dp_birth_day.updateDate(1990, 1, 1);
        vs_trip_detail = (VerticalScrollView) findViewById(R.id.vs_trip_detail);

        ic_trip_submit_order = findViewById(R.id.ic_submit_order);
        tv_common_submit_btn = (TextView) ic_trip_submit_order.findViewById(R.id.tv_common_submit_btn);
        tv_price = (TextView) ic_trip_submit_order.findViewById(R.id.ll_price_detail).findViewById(R.id.tv_price);
        tv_fee_detail = (TextView) ic_trip_submit_order.findViewById(R.id.tv_fee_detail);
        tv_fee_detail.setVisibility(View.INVISIBLE);

        ic_trip_contact = findViewById(R.id.ic_trip_contact);
        et_contact_phone = (EditText) ic_trip_contact.findViewById(R.id.et_contact_phone);
        et_contact_name = (EditText) ic_trip_contact.findViewById(R.id.et_contact_name);

        ic_trip_detail_title_float = (ViewStub) findViewById(R.id.ic_trip_detail_title_float);
        rl_trip_header = (RelativeLayout) findViewById(R.id.rl_trip_header);
    }

    /**
     * Called first in onCreate, so the request starts before any view is bound. The reply's
     * handler uses views and fragmentManager, which must therefore be set before it runs.
     */
    private void initialIntentValue() {
        userInfos = UserInfos.getPrefs(mContext);
        hasLogined = userInfos.getGlobalBoolean(UserInfos.UserHasLogin);

        // Defaults to 0 when the intent carries no id; the value is sent as is with every product
        // and description request.
        tripId = getIntent().getIntExtra(ArgKeys.TRIP_ID, 0);
        getData();
    }

    private void initialEvent() {
        tv_trip_travel_desc.setOnClickListener(this);
        tv_trip_fee_desc.setOnClickListener(this);
        tv_trip_order_desc.setOnClickListener(this);
        tv_trip_visa_desc.setOnClickListener(this);

        tv_trip_travel_desc_float.setOnClickListener(this);
        tv_trip_fee_desc_float.setOnClickListener(this);
        tv_trip_order_desc_float.setOnClickListener(this);
        tv_trip_visa_desc_float.setOnClickListener(this);

        tv_common_submit_btn.setOnClickListener(this);

        // Shows the floating tab bar while the scroll offset t is at or beyond the combined height
        // of the inline tab bar and the header. With heights 100 and 300 it appears from t = 400
        // and hides again below it.
        vs_trip_detail.setScrollListener(new ScrollListener() {
                    @Override
                    public void ScrollChanged(int l, int t) {
                        headerHight = ic_trip_detail_title.getHeight() + rl_trip_header.getHeight();
                        if (t >= headerHight) {
                            float_title_view.setVisibility(View.VISIBLE);
                        } else {
                            float_title_view.setVisibility(View.GONE);
                        }
                    }
                }
        );
    }

    /**
     * Logged-in users pick travellers from their frequent-customer list, and the result comes back
     * through onActivityResult under CHECK_CUSTOMER. Otherwise one empty editable row is appended.
     */
    public void addTripCustomers(View view) {
        // Travellers are counted in groups of productNum, known only once the product has arrived.
        if (productNum == 0) {
            return;
        }
        if (hasLogined) {
            Intent frequentIntent = new Intent(mContext, FrequentCustomerActivity.class);
            startActivityForResult(frequentIntent, ArgKeys.CHECK_CUSTOMER);
        } else {
            addCustomerWihoutLogin();

        }
    }

    /**
     * Counts the new row, makes the first row's remove icon visible now that more than one row may
     * exist, appends the row, scrolls to the bottom so it can be seen, and refreshes the total.
     */
    private void addCustomerWihoutLogin() {
        totalCustomer++;
        if (customersTv.size() > 0) {
            customersTv.get(0).customerReduice.setVisibility(View.VISIBLE);
        }
        addCustomer();
        vs_trip_detail.fullScroll(View.FOCUS_DOWN);
        setTotalAmount();
    }

    private void setTotalAmount() {
        // Rounds up to whole product units: productNum travellers share one unit priced
        // productPrice. With productNum 2, 3 travellers give 2 units; with productPrice 1000 the
        // shown total is 2000. Travellers can only be added once productNum has arrived.
        int amount = (customersTv.size() % productNum) == 0 ? customersTv.size() / productNum : (customersTv.size() / productNum + 1);
        int totalAmount = amount * productPrice;
        tv_price.setText(totalAmount + "");
    }

    /**
     * Builds one editable traveller row. Its CustomerEntity keeps references to the row's widgets,
     * not copied values, so validation and order building read whatever the user has typed at
     * submit time.
     */
    private void addCustomer() {
        final CustomerEntity customerEntity = new CustomerEntity();
        final View view = mLayoutInflater.inflate(R.layout.item_trip_add_customer_wihout_logining, null, false);
        EditText customerName = (EditText) view.findViewById(R.id.et_customer_name);
        final EditText et_travel_card_code = (EditText) view.findViewById(R.id.et_travel_card_code);
        final TextView tv_customer_id_type_select_btn = (TextView) view.findViewById(R.id.tv_customer_id_type_select_btn);
        // The ID-type button keeps the chosen type code in its tag; it starts as the ID card type
        // and is sent to the type picker as the current choice.
        tv_customer_id_type_select_btn.setTag(Constants.CertType_ID);

        ImageView iv_reduice = (ImageView) view.findViewById(R.id.iv_reduice);
        final TextView tv_split = (TextView) view.findViewById(R.id.tv_split);
        final TextView tv_passanger_birthday = (TextView) view.findViewById(R.id.tv_passanger_birthday);
        final LinearLayout ll_customer_birth = (LinearLayout) view.findViewById(R.id.ll_customer_birth);

        customerEntity.customerReduice = iv_reduice;
        customerEntity.customerIdCardNum = et_travel_card_code;
        customerEntity.customerIdCardType = tv_customer_id_type_select_btn;
        customerEntity.customerNameTv = customerName;
        customerEntity.tv_user_split = tv_split;
        tv_customer_id_type_select_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's widgets are saved in activity fields before the picker opens; the
                // result arrives later in onActivityResult, which changes only the widgets of the
                // row tapped last.
                needChangedIdentity_tv = tv_customer_id_type_select_btn;
                needShowBirthdayLL = ll_customer_birth;
                birthday_split = tv_split;

                changeCustomerIdType(tv_customer_id_type_select_btn.getTag().toString());

                needClearCardNo = et_travel_card_code;
                needChangeBirth_tv = tv_passanger_birthday;
            }
        });
        // The creation time in milliseconds marks the row and is stored as customerIndex.
        long flagPassanger = System.currentTimeMillis();
        view.setTag(flagPassanger);
        // The remove icon and split line are hidden only while the counter is still zero.
        if (totalCustomer == 0) {
            iv_reduice.setVisibility(View.GONE);
            tv_split.setVisibility(View.GONE);
        }
        if (totalCustomer > 0 && customersTv.size() > 0) {
            customersTv.get(0).tv_user_split.setVisibility(View.VISIBLE);
        }
        // Removes this row and recomputes the total from the new size of customersTv.
        iv_reduice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeTripCustomer(view);
                setTotalAmount();
            }
        });
        ll_trip_order_customer.addView(view);
        customerEntity.customerIndex = flagPassanger;
        customerEntity.view = view;
        customersTv.add(customerEntity);
    }

    /**
     * Does nothing when the counter is zero. Otherwise it drops the row's view and its customersTv
     * entry, found by comparing view references. When the counter returns to zero, the remaining
     * first row loses its remove icon and split line again.
     */
    private void removeTripCustomer(View view) {
        if (totalCustomer != 0) {
            ll_trip_order_customer.removeView(view);
            Log.e("totoalCUstomer", totalCustomer + "");
            // remove the entry that belongs to the removed view
            int removeIndex = 0;
            for (int i = 0; i < customersTv.size(); i++) {
                if (customersTv.get(i).view == view) {
                    removeIndex = i;
                    break;
                }
            }
            customersTv.remove(removeIndex);
            totalCustomer--;
            if (totalCustomer == 0 && customersTv.size() > 0) {
                customersTv.get(0).customerReduice.setVisibility(View.GONE);
                customersTv.get(0).tv_user_split.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the ID-type picker with the current type code and waits for a result under
     * CHECKED_IDENTITY_TYPE.
     */
    private void changeCustomerIdType(String identity) {
        Intent identityIntent = new Intent(mContext, IdentityTypeActivity.class);
        identityIntent.putExtra(ArgKeys.IDENTITY_TYPE, identity);
        startActivityForResult(identityIntent, ArgKeys.CHECKED_IDENTITY_TYPE);
    }

    /**
     * Requests the product with the travel-description info type. A null success reply and onError
     * are ignored, and onFailure shows the message as a long toast.
     */
    private void getData() {
        TripProductEntity.TripProductRequestBody requestBody = new TripProductEntity.TripProductRequestBody();
        requestBody.infoType = Constants.Trip_info_type_travel_desc;
        requestBody.tripId = tripId;
        TripServerProxy.getInstance().getTripProduct(requestBody, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    TripProductEntity.TripProductResponseBody detailResponseBody = (TripProductEntity.TripProductResponseBody) o;
                    mImageLoader.displayImage(detailResponseBody.imageUrl, iv_trip_detail, options, mImageViewDisplayListener);
                    // bindControllerValue sets productNum and productPrice, which adding
                    // travellers and the totals depend on.
                    bindControllerValue(detailResponseBody);

                    // Must be stored before setTabContent(0), because the first tab's fragment
                    // receives productContents as an argument when it is created.
                    productContents = detailResponseBody.productContents;
                    setTabContent(0);
                }
            }

            @Override
            public void onError(Object o) {

            }

            @Override
            public void onFailure(String s) {
                ToastUtil.show(s, Toast.LENGTH_LONG);
            }
        });

    }

    /**
     * Fills the header texts and keeps the unit price and unit size. A price of 1000 for 2 people
     * is shown as "￥1000/2人".
     */
    private void bindControllerValue(TripProductEntity.TripProductResponseBody responseBody) {
        tv_trip_product_name.setText(responseBody.productName);
        tv_trip_special_gift.setText(responseBody.productDetail);
        tv_trip_detail_price.setText("￥" + responseBody.productPrice + "/" + responseBody.productNum + "人");

        productPrice = responseBody.productPrice;
        productNum = responseBody.productNum;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_submit_btn:
                // On a valid form, builds the order from the contact fields, the travellers in
                // customersTv, the product id and the unit price, then hands it to TripBC.
                if (validate()) {
                    TripAddOrderEntity.TripAddOrderRequestBody addOrder = new TripAddOrderEntity.TripAddOrderRequestBody();
                    Contact contact = new Contact();
                    contact.name = et_contact_name.getText().toString();
                    contact.mobile = et_contact_phone.getText().toString();

                    addOrder.contact = contact;
                    addOrder.customers = CommonBC.getCustomersFromView(customersTv);
                    addOrder.productId = tripId;
                    addOrder.productPrice = productPrice;
                    // Same round-up as setTotalAmount: 5 travellers with productNum 2 give a
                    // quantity of 3.
                    addOrder.quantity = ((customersTv.size() % productNum) == 0 ? customersTv.size() / productNum : (customersTv.size() / productNum + 1));

                    TripBC.addTripOrder(addOrder, mContext);

                } else {
                    // Returns before the matrix is reapplied, so a failed validation leaves the
                    // indicator where it was.
                    return;
                }
                break;
            // Each tab case highlights the tab in both bars, moves the indicator to its slot and
            // shows its fragment; the travel tab is slot 0, fee 1, order 2 and visa 3.
            case R.id.tv_trip_travel_desc:
                setAllTitleDefaultStyle();
                tv_trip_travel_desc.setTextColor(getResources().getColor(R.color.main_color));
                tv_trip_travel_desc_float.setTextColor(getResources().getColor(R.color.main_color));

                matrix.setTranslate(0, 0);
                setTabContent(0);
                break;
            case R.id.tv_trip_fee_desc:
                setAllTitleDefaultStyle();
                tv_trip_fee_desc.setTextColor(getResources().getColor(R.color.main_color));
                tv_trip_fee_desc_float.setTextColor(getResources().getColor(R.color.main_color));

                matrix.setTranslate(tabWidth, 0);
                setTabContent(1);
                break;
            case R.id.tv_trip_order_desc:
                setAllTitleDefaultStyle();
                tv_trip_order_desc.setTextColor(getResources().getColor(R.color.main_color));
                tv_trip_order_desc_float.setTextColor(getResources().getColor(R.color.main_color));

                matrix.setTranslate(tabWidth * 2, 0);
                setTabContent(2);
                break;
            case R.id.tv_trip_visa_desc:
                setAllTitleDefaultStyle();
                tv_trip_visa_desc.setTextColor(getResources().getColor(R.color.main_color));
                tv_trip_visa_desc_float.setTextColor(getResources().getColor(R.color.main_color));

                matrix.setTranslate(tabWidth * 3, 0);
                setTabContent(3);
                break;
            default:
                break;
        }
        matrix.postTranslate(0, 0);

        // Applied to both indicators so the inline and floating bars always show the same tab.
        tabLine.setImageMatrix(matrix);
        tabLine1.setImageMatrix(matrix);

    }

    /**
     * Shows the fragment for tab index 0 to 3 and hides the others. Each fragment is created on
     * first selection and kept, so later selections only show it again, and the arguments given at
     * creation stay fixed.
     */
    private void setTabContent(int index) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);

        // The fee, order and visa fragments receive this body carrying only the trip id. The
        // travel tab instead gets the product contents and the screen width for sizing its images.
        TripProductDetailEntity.TripProductDetailRequestBody requestBody = new TripProductDetailEntity.TripProductDetailRequestBody();
        requestBody.tripId = tripId;

        switch (index) {
            case 0:
                if (tripTravelDescriptionFragment == null) {
                    tripTravelDescriptionFragment = new TripTravelDescriptionFragment();

                    int imgeWidth = displayMetrics.widthPixels;
                    Bundle args = new Bundle();
                    args.putSerializable(ArgKeys.TRIP_TRAVEL_DESC, (Serializable) productContents);
                    args.putInt(ArgKeys.IMAGE_TRIP_DETAIL_DM, imgeWidth);

                    tripTravelDescriptionFragment.setArguments(args);
                    fragmentTransaction.add(R.id.ff_trip_detail_content, tripTravelDescriptionFragment);
                } else {
                    fragmentTransaction.show(tripTravelDescriptionFragment);
                }
                break;
            case 1:
                if (tripFeeDescriptionFragment == null) {
                    tripFeeDescriptionFragment = new TripFeeDescriptionFragment();

                    Bundle args = new Bundle();
                    args.putSerializable(ArgKeys.TRIP_PRODUCT_DETAIL_DESC, requestBody);
                    tripFeeDescriptionFragment.setArguments(args);
                    fragmentTransaction.add(R.id.ff_trip_detail_content, tripFeeDescriptionFragment);
                } else {
                    fragmentTransaction.show(tripFeeDescriptionFragment);
                }
                break;
            case 2:
                if (tripOrderDescriptionFragment == null) {
                    tripOrderDescriptionFragment = new TripOrderDescriptionFragment();
                    Bundle args = new Bundle();
                    args.putSerializable(ArgKeys.TRIP_PRODUCT_DETAIL_DESC, requestBody);
                    tripOrderDescriptionFragment.setArguments(args);
                    fragmentTransaction.add(R.id.ff_trip_detail_content, tripOrderDescriptionFragment);
                } else {
                    fragmentTransaction.show(tripOrderDescriptionFragment);
                }
                break;
            case 3:
                if (tripDetailVisaFragment == null) {
                    tripDetailVisaFragment = new TripDetailVisaFragment();

                    Bundle args = new Bundle();
                    args.putSerializable(ArgKeys.TRIP_PRODUCT_DETAIL_DESC, requestBody);
                    tripDetailVisaFragment.setArguments(args);
                    fragmentTransaction.add(R.id.ff_trip_detail_content, tripDetailVisaFragment);
                } else {
                    fragmentTransaction.show(tripDetailVisaFragment);
                }
                break;

            default:
                break;
        }

        // A product reply may arrive after the screen was left or closed.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the ID-type picker: it writes the chosen type's text and code into the row
        // saved in the need* fields.
        if (requestCode == ArgKeys.CHECKED_IDENTITY_TYPE && resultCode == ArgKeys.ACTIVITY_RETURN_OK_RESULT) {
            String checkedIdentity = data.getStringExtra(ArgKeys.IDENTITY_CHECKED);


            String checkedIdentity_txt = data.getStringExtra(ArgKeys.IDENTITY_CHECKED_TEXT);

            needChangedIdentity_tv.setText(checkedIdentity_txt);
            needChangedIdentity_tv.setTag(checkedIdentity);

            // Any type other than the ID card shows that row's birthday field. Switching back to
            // the ID card hides it and clears the birthday text.
            if (!checkedIdentity.equals(Constants.CertType_ID)) {
                needShowBirthdayLL.setVisibility(View.VISIBLE);
                birthday_split.setVisibility(View.VISIBLE);

            } else {
                needShowBirthdayLL.setVisibility(View.GONE);
                birthday_split.setVisibility(View.GONE);
                needChangeBirth_tv.setText("");
            }
            // The card number is cleared on every change of type.
            needClearCardNo.setText("");

        }

        // Result of the frequent-customer picker: the returned selection replaces all traveller
        // rows.
        if (requestCode == ArgKeys.CHECK_CUSTOMER && resultCode == ArgKeys.ACTIVITY_RETURN_OK_RESULT) {
            final List<AddCustomerEntity.Customer> needTicketCustomer = (List<AddCustomerEntity.Customer>) data.getSerializableExtra(ArgKeys.CUSTOMER_ADD_CHECK);
            setSelectedFrequentCustomer(needTicketCustomer);
        }
    }

    /**
     * Rebuilds every row from the list, so removing entry i from the list and calling this again
     * renumbers the rows. Removing the second of three leaves two rows with indices 0 and 1.
     */
    private void setSelectedFrequentCustomer(final List<AddCustomerEntity.Customer> needTicketCustomer) {
        ll_trip_order_customer.removeAllViews();
        customersTv.clear();

        for (int i = 0; i < needTicketCustomer.size(); i++) {
            AddCustomerEntity.Customer customer = needTicketCustomer.get(i);
            View view = mLayoutInflater.inflate(R.layout.item_trip_add_customer, null, false);
            TextView tv_customer_name = (TextView) view.findViewById(R.id.tv_customer_name);
            TextView tv_customer_birthday = (TextView) view.findViewById(R.id.tv_customer_birthday);
            TextView tv_customer_id_info = (TextView) view.findViewById(R.id.tv_customer_id_info);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_reduice);
            imageView.setVisibility(View.VISIBLE);

            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edits the same list object the rows were built from, then redraws everything
                    // from it.
                    needTicketCustomer.remove(finalI);
                    setSelectedFrequentCustomer(needTicketCustomer);
                }
            });

            // The name is shown and stored as familyname followed directly by surname, with no
            // separator.
            tv_customer_name.setText(customer.familyname + customer.surname);
            tv_customer_birthday.setText(Utility.timeStampToDate(customer.birthday));
            tv_customer_id_info.setText(Utility.getCertType(customer.certType) + " " + customer.certNo);

            // Unlike typed-in rows, these entries hold plain values, which is why validate checks
            // customerName instead of customerNameTv when logged in.
            CustomerEntity customerEntity = new CustomerEntity();
            customerEntity.customerName = customer.familyname + customer.surname;
            customerEntity.customerCertType = customer.certType;
            customerEntity.customerCertCode = customer.certNo;
            customerEntity.customerBirth = tv_customer_birthday;
            customersTv.add(customerEntity);

            ll_trip_order_customer.addView(view);
        }
        setTotalAmount();
    }

    /**
     * Hides every fragment that exists, so that only the one setTabContent shows next stays
     * visible.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (tripTravelDescriptionFragment != null) {
            fragmentTransaction.hide(tripTravelDescriptionFragment);
        }
        if (tripFeeDescriptionFragment != null) {
            fragmentTransaction.hide(tripFeeDescriptionFragment);
        }

        if (tripOrderDescriptionFragment != null) {
            fragmentTransaction.hide(tripOrderDescriptionFragment);
        }
        if (tripDetailVisaFragment != null) {
            fragmentTransaction.hide(tripDetailVisaFragment);
        }
    }

    /**
     * Resets all eight tab labels, in both bars, to the normal color before the chosen tab is
     * highlighted.
     */
    private void setAllTitleDefaultStyle() {
        tv_trip_travel_desc.setTextColor(getResources().getColor(R.color.common_title_text_color));
        tv_trip_fee_desc.setTextColor(getResources().getColor(R.color.common_title_text_color));
        tv_trip_order_desc.setTextColor(getResources().getColor(R.color.common_title_text_color));
        tv_trip_visa_desc.setTextColor(getResources().getColor(R.color.common_title_text_color));

        tv_trip_travel_desc_float.setTextColor(getResources().getColor(R.color.common_title_text_color));
        tv_trip_fee_desc_float.setTextColor(getResources().getColor(R.color.common_title_text_color));
        tv_trip_order_desc_float.setTextColor(getResources().getColor(R.color.common_title_text_color));
        tv_trip_visa_desc_float.setTextColor(getResources().getColor(R.color.common_title_text_color));
    }

    /**
     * Checks in order: contact name not blank, phone not blank and exactly 11 characters (spaces
     * included), at least one traveller, and every traveller's name not blank. It stops at the
     * first failure, marks the field or shows a toast, and returns false.
     */
    private boolean validate() {
        boolean validate = false;
        if (!TextUtils.isEmpty(et_contact_name.getText().toString()) && !TextUtils.isEmpty(et_contact_name.getText().toString().replaceAll("\\s*", ""))) {
            if (!TextUtils.isEmpty(et_contact_phone.getText().toString()) && !TextUtils.isEmpty(et_contact_phone.getText().toString().replaceAll("\\s*", ""))) {

                if (et_contact_phone.getText().toString().length() != 11) {
                    et_contact_phone.setError("手机号码格式错误");
                } else {
                    if (customersTv.size() != 0) {
                        for (CustomerEntity customerEntity : customersTv) {
                            // Logged-in rows carry the name as a string; typed-in rows are checked
                            // through their EditText, which also shows the error.
                            if (hasLogined) {
                                if (TextUtils.isEmpty(customerEntity.customerName) || TextUtils.isEmpty(customerEntity.customerName.replaceAll("\\s*", ""))) {
                                    ToastUtil.show("游客姓名不能为空", Toast.LENGTH_LONG);
                                    return validate;
                                }
                            } else {
                                if (TextUtils.isEmpty(customerEntity.customerNameTv.getText().toString()) || TextUtils.isEmpty(customerEntity.customerNameTv.getText().toString().replaceAll("\\s*", ""))) {
                                    customerEntity.customerNameTv.setError("游客姓名不能为空");
                                    return validate;
                                }
                            }
                        }
                        validate = true;
                    } else {
                        ToastUtil.show("添加游客，我们一起去吧");
                    }

                }
            } else {
                et_contact_phone.setError("联系人电话不能为空");
            }
        } else {
            et_contact_name.setError("联系人不能为空");
        }

        return validate;
    }
}
