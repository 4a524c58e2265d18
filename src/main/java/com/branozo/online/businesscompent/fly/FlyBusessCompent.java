/*
 * Static helpers for the flight booking flow. They look up a city code in the local air_port table
 * and an airport name in the application's in-memory city list. They turn form widgets into
 * contact, invoice and passenger objects for an order. They also wrap FlyServerProxy calls whose
 * callbacks open the next screen. A chosen flight goes through clickPreButton to prebooking, which
 * on success opens FlightWriteOrderActivity with the gathered FlyTravelInfo. An order submitted
 * through submitOrder opens PaymentActivity, and cancelFlightOrder updates the order screen's
 * views.
 */
package com.branozo.online.businesscompent.fly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branozo.online.base.ApplicationBranozoOnline;
import com.branozo.online.database.DXDBHelper;
import com.branozo.online.entity.City;
import com.branozo.online.entity.Citys;
import com.branozo.online.entity.CustomerEntity;
import com.branozo.online.entity.DateEntity;
import com.branozo.online.entity.FilterDateEntity;
import com.branozo.online.entity.common.Contact;
import com.branozo.online.entity.common.Invoice;
import com.branozo.online.entity.common.Recipient;
import com.branozo.online.entity.flybean.FlightOrderCancelEntity;
import com.branozo.online.entity.flybean.FlyPrebookValidateEntity;
import com.branozo.online.entity.flybean.FlySearchEntity;
import com.branozo.online.entity.flybean.FlySubmitOrderEntity;
import com.branozo.online.entity.flybean.FlyTravelInfo;
import com.branozo.online.ui.Flight.FlightWriteOrderActivity;
import com.branozo.online.ui.Flight.FlyListActivity;
import com.branozo.online.ui.Flight.bean.BackFlightListSearchEntity;
import com.branozo.online.ui.common.PaymentActivity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Constants;
import com.branozo.online.utility.Utility;
import com.branozo.online.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import netbase.RequestCallback;

public class FlyBusessCompent {
	/**
	 * Returns the cityCode of the first matching row, or "" when no row matches; the cursor is
	 * closed on both paths. String.valueOf turns a null name into the text "null" rather than
	 * throwing.
	 */
	public static String getCityCode(String cityName,Context context){
		// escape single quotes so the city name cannot break out of the SQL literal
		String safeCityName = String.valueOf(cityName).replace("'", "''");
    	String  sql="select cityCode from air_port where cityName = '"+ safeCityName + "'";  
        Cursor  cs=DXDBHelper.doSelect(sql,context); 
        String cityCode = "";
        if(cs.moveToFirst()){
        	cityCode = cs.getString(0);
        } 
        DXDBHelper.doClose(cs);
        return cityCode;
    }
	
	/**
	 * Scans the application's city list and returns the aptName of the first entry whose aptCode
	 * equals aircode, or "" when none matches.
	 */
	public static String getAirportName(String aircode) {
		Citys c = ApplicationBranozoOnline.getInstance().citys;
		String name="";
		for(City city:c.cityInfo){
			if(city.aptCode.equals(aircode)){
				name=city.aptName;
				break;
			}
		}
		return name;
	}
	
	/**
	 * Always returns two entries, depart first and return second, so callers can rely on that
	 * order. The return entry is built from roundDate even for a one-way trip, so roundDate must
	 * be non-null; hasRoundTrip only decides whether that entry is shown.
	 */
	public static List<FilterDateEntity> getFilterDateEntities(DateEntity date, DateEntity roundDate, boolean hasRoundTrip, boolean isFromBackView){
		FilterDateEntity d= new FilterDateEntity();
		d.date=date.year+"-"+Utility.changeDateFormat(date.month)+"-"+Utility.changeDateFormat(date.date);
		d.type = Constants.Fly_Depart;
		d.needShow = true;
		d.productType = Constants.FlyTicket;
		d.hasFlyRound = hasRoundTrip;
		d.isFromBackView = isFromBackView;
		FilterDateEntity d2 = new FilterDateEntity();
		d2.date = roundDate.year+"-"+Utility.changeDateFormat(roundDate.month)+"-"+Utility.changeDateFormat(roundDate.date);
		d2.type = Constants.Fly_Round;
		d2.productType = Constants.FlyTicket;
		d2.needShow = hasRoundTrip ? true : false;
		d2.hasFlyRound = hasRoundTrip;
		d2.isFromBackView = isFromBackView;
		List<FilterDateEntity> datesEntity = new ArrayList<FilterDateEntity>();
		datesEntity.add(d);
		datesEntity.add(d2);
		return datesEntity;
	}

	/**
	 * The three checks are separate ifs, so an unmatched code yields "". If two constants were
	 * equal, the later match would win. svcCls must not be null, since equals is called on it.
	 */
	public static String getServiceClass(String svcCls) {

		String result = "";
		if (svcCls.equals(Constants.FLY_SERVICE_CLASS_C)) {
			result = Constants.FLY_SERVICE_CLASS_C_DESC;
		}

		if (svcCls.equals(Constants.FLY_SERVICE_CLASS_F)) {
			result = Constants.FLY_SERVICE_CLASS_F_DESC;
		}

		if (svcCls.equals(Constants.FLY_SERVICE_CLASS_Y)) {
			result = Constants.FLY_SERVICE_CLASS_Y_DESC;
		}
		return result;
	}	
	
	/**
	 * Copies the phone and name text as typed, with no trimming or validation.
	 */
	public static Contact getContact(EditText et_contact_phone,EditText et_contact_name){
		Contact contact = new Contact();
		contact.mobile = et_contact_phone.getText().toString();
		contact.name = et_contact_name.getText().toString();
		return contact;
	}
	public static Invoice getInvoice(EditText et_flight_invoice_receiver,EditText et_flight_invoice_phone,EditText et_flight_invoice_address,TextView tv_flight_invoice_region,EditText et_flight_invoice_title){
		Invoice invoice = new Invoice();
		invoice.title=et_flight_invoice_title.getText().toString();
		// region tag holds "province;city;district"
		String cityInfo =tv_flight_invoice_region.getTag().toString();
		Recipient recipient = new Recipient();
		// The tag must split into at least three parts, or indexing throws
		// ArrayIndexOutOfBoundsException. Part 0 is the province, 1 the city and 2 the district.
		recipient.city = cityInfo.split(";")[1];
		recipient.province = cityInfo.split(";")[0];
		recipient.district = cityInfo.split(";")[2];
		recipient.name = et_flight_invoice_receiver.getText().toString();
		recipient.phone = et_flight_invoice_phone.getText().toString();
		recipient.street = et_flight_invoice_address.getText().toString();
		invoice.recipient = recipient;
		return invoice;
	}
	/**
	 * Builds one passenger per customer, in list order. For each field the on-screen widget wins
	 * when present, and the stored customer value is used when the widget is null.
	 */
	public static List<FlySubmitOrderEntity.FlightPassenger> getPassenger(List<CustomerEntity> customersTv,List<Integer> insurances){
		List<FlySubmitOrderEntity.FlightPassenger> passengers = new ArrayList<FlySubmitOrderEntity.FlightPassenger>();
		for(int i=0;i<customersTv.size();i++){
			FlySubmitOrderEntity.FlightPassenger flightPassengers = new FlySubmitOrderEntity.FlightPassenger();
			flightPassengers.certType = customersTv.get(i).customerIdCardType==null?
					customersTv.get(i).customerCertType:customersTv.get(i).customerIdCardType.getTag().toString();
			flightPassengers.name = customersTv.get(i).customerNameTv==null?
					customersTv.get(i).customerName:customersTv.get(i).customerNameTv.getText().toString();
			flightPassengers.CertNo = customersTv.get(i).customerIdCardNum==null?
					customersTv.get(i).customerCertCode:customersTv.get(i).customerIdCardNum.getText().toString();
			flightPassengers.ptc = customersTv.get(i).isChildCustomer?Constants.PTC_Child:Constants.PTC_Adult;
			// For an ID certificate the birthday is derived from the certificate number. For any
			// other type it is read from the customerBirth widget, which then must be non-null.
			flightPassengers.birthday = flightPassengers.certType.equals(Constants.CertType_ID)?
					Utility.GetBirthdayFromIDNum(flightPassengers.CertNo):
						customersTv.get(i).customerBirth.getText().toString();
			// Every passenger gets the same insurances list instance, not a copy.
			flightPassengers.insurance = insurances;
			passengers.add(flightPassengers);
		}
		return passengers;
	}
	
	/**
	 * Sums salePrice plus totalTax of only the first pIs item of each price; any later items are
	 * ignored, and each pIs must be non-empty. Example: prices with (500, 50) and (400, 40) give
	 * 550 + 440 = 990.
	 */
	public static int getTicketTotalAmount(List<FlySearchEntity.Price> prices){
		int allTotalAmount = 0;
		for(int i=0;i<prices.size();i++){
			int total=prices.get(i).pIs.get(0).salePrice;
			total+=prices.get(i).pIs.get(0).totalTax;
			allTotalAmount = allTotalAmount + total;
		}
		return allTotalAmount;
	}
	
	public static void submitOrder(FlySubmitOrderEntity.FlightSubmitOrderRequestBody SubmitOrderRequest,final Context context,boolean fromWrite){
		FlyServerProxy.getInstance().submitFlightOrder(SubmitOrderRequest, new RequestCallback(){

			@Override
			public void onSuccess(Object response) {
				// On success the response is assumed to be the submit-order response body; a
				// different type would throw ClassCastException.
				FlySubmitOrderEntity.FlightSubmitOrderResponseBody submitFlySuccessData = (FlySubmitOrderEntity.FlightSubmitOrderResponseBody) response;
				Intent intent =new Intent(context,PaymentActivity.class);
				Log.e("seriaNo",submitFlySuccessData.serialNo+"");
				// The payment screen receives the payment URL and token from the server response.
				intent.putExtra(ArgKeys.PAYMENT_URL, submitFlySuccessData.payUrl);
				intent.putExtra(ArgKeys.PAY_SIGN, submitFlySuccessData.payToken);
				context.startActivity(intent);
			}

			@Override
			public void onError(Object response) {
				// A server-side error shows the generic message, while a transport failure shows
				// the failure text itself.
				ToastUtil.show(Constants.Server_Error_Message, Toast.LENGTH_LONG);
			}

			@Override
			public void onFailure(String errorInfo) {
				ToastUtil.show(errorInfo, Toast.LENGTH_LONG);
			}
			
		}, context, fromWrite);
	}

	public static void clickPreButton(BackFlightListSearchEntity result, Context context,Activity activity) {
		// The outbound pick of a round trip takes this branch. Its prebook runs with isRound true,
		// whose success callback does nothing, so only errors reach the user before the return
		// list opens.
		if (result.needRound && !result.flyTravelInfo.isFromBackView) {
			preBooking(result.preBookRequestBody,context,true,result.flyTravelInfo,result.product,result.price,result.token);
			// keep the outbound selection in a travel info of the return list's own (the detail's
			// stays as it was, for another tap there) and open the list for the return flight
			result.flyTravelInfo = new FlyTravelInfo();
			result.flyTravelInfo.products = new ArrayList<FlySearchEntity.Product>();
			result.flyTravelInfo.prices = new ArrayList<FlySearchEntity.Price>();
			result.flyTravelInfo.isFromBackView = true;
			result.flyTravelInfo.products.add(result.product);
			result.flyTravelInfo.prices.add(result.price);
			result.flyTravelInfo.tokens = new ArrayList<String>();
			result.flyTravelInfo.tokens.add(result.token);
			Intent intent = new Intent(context, FlyListActivity.class);
			// The return list reuses the search parameters that started the current activity, plus
			// the return date and the outbound arrival time.
			FlySearchEntity.FlySearchRequestBody searchRequestBody = (FlySearchEntity.FlySearchRequestBody) activity.getIntent()
					.getSerializableExtra(ArgKeys.FLY_SEARCH_PARAM);
			intent.putExtra(ArgKeys.FLY_SEARCH_PARAM, searchRequestBody);
			intent.putExtra(ArgKeys.FLY_ROUND_DATE, result.roundDateEntity);
			intent.putExtra(ArgKeys.FLY_TRAVEL_INFO, result.flyTravelInfo);
			intent.putExtra(ArgKeys.FLY_GO_ARRIVE_TIME, result.arriveTime);
			context.startActivity(intent);
		} else {
			// A one-way pick, or a pick made from the return list, is prebooked with isRound
			// false, so success leads to the order form.
			preBooking(result.preBookRequestBody,context,false,result.flyTravelInfo,result.product,result.price,result.token);
		}
	}
	
	private static void preBooking(final FlyPrebookValidateEntity.FlightTicketValidatePreBookRequestBody flightTicketValidatePreBookRequestBodys,final Context context,final boolean isRound
			,final FlyTravelInfo flyTravelInfo,final FlySearchEntity.Product product,final FlySearchEntity.Price price,final String token) {
		FlyServerProxy.getInstance().preBooking(flightTicketValidatePreBookRequestBodys,
				new RequestCallback() {
					@Override
					public void onSuccess(Object response) {
						if (!isRound) {
							if (response != null) {
								Intent intent;
								FlyPrebookValidateEntity.FlightTicketPreBookingResponseBody FlyPreBookingResponseBodys = (FlyPrebookValidateEntity.FlightTicketPreBookingResponseBody) response;
								if(FlyPreBookingResponseBodys.isPreBooked){
									// A list holding two entries still has an earlier return
									// choice; dropping index 1 lets the new return pick replace it
									// while the outbound entry stays.
									if(flyTravelInfo.prices.size()==2){
										flyTravelInfo.prices.remove(1);
										flyTravelInfo.products.remove(1);
										flyTravelInfo.tokens.remove(1);
									}
									// On a one-way trip a single leftover entry belongs to an
									// earlier pick and is cleared, so the list ends with only the
									// new product.
									if(ApplicationBranozoOnline.getInstance().flight_type.equals(Constants.TripType_OW)&&
											flyTravelInfo.prices.size()==1){
										flyTravelInfo.prices.remove(0);
										flyTravelInfo.products.remove(0);
										flyTravelInfo.tokens.remove(0);
									}
									// Products, tokens and prices are parallel lists, so each is
									// appended in step to keep one index per leg.
									flyTravelInfo.products.add(product);
									flyTravelInfo.tokens.add(token);
									flyTravelInfo.prices.add(price);
									intent = new Intent(context,FlightWriteOrderActivity.class);
									intent.putExtra(ArgKeys.FLIGHT_PRODUCT, flyTravelInfo);
									intent.putExtra(ArgKeys.FLIGHT_VALIDATION_PRICE_REQUEST,flightTicketValidatePreBookRequestBodys);
									context.startActivity(intent);
								}else{
									// When the server reports the ticket not prebooked, a fixed
									// busy message is shown and no screen opens. A null response
									// does nothing.
									ToastUtil.show("服务器忙，请稍后提交");
								}
							}
						}
					}

					@Override
					public void onError(Object response) {
						ToastUtil.show(Constants.Server_Error_Message, Toast.LENGTH_LONG);
					}

					@Override
					public void onFailure(String errorInfo) {
						ToastUtil.show(errorInfo, Toast.LENGTH_LONG);
					}

				});
	}
	
	/**
	 * Only a non-null response with isCanceled set changes the UI. It hides the cancel button,
	 * stores the order number in its tag and shows the cancelled status text.
	 */
	public static void cancelFlightOrder(final FlightOrderCancelEntity.CancelFlightOrderRequestBody requestBody,final TextView cancelButton,final Context context,final TextView statusView){
		FlyServerProxy.getInstance().cancelFlightOrder(requestBody, new RequestCallback() {
			
			@Override
			public void onSuccess(Object response) {
				if(response!=null){
					FlightOrderCancelEntity.CancelFlightOrderResponseBody responseBody = (FlightOrderCancelEntity.CancelFlightOrderResponseBody) response;
					if(responseBody.isCanceled){
						ToastUtil.show(Constants.Flight_Order_Cancel);
						// isCanceled is true here, so this always disables the button.
						cancelButton.setEnabled(!responseBody.isCanceled);
						cancelButton.setVisibility(View.GONE);
						cancelButton.setTag(requestBody.orderNo);
						statusView.setText(Constants.Trip_Order_Status_Cancel);
					}
				}

			}
			
			// Errors and failures are ignored, so the button and status stay unchanged and no
			// message is shown.
			@Override
			public void onError(Object response) {
				
			}
			@Override
			public void onFailure(String errorInfo) {
				
			}
		});
	}
}
