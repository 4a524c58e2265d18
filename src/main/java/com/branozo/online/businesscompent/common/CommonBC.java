/*
 * Static helpers that read the bundled city JSON into Citys objects, read and write the local
 * air_port and frequent_customer tables through DXDBHelper, and send customer and Alipay requests
 * through CommonServerProxy. Server outcomes are turned into toasts inside the callbacks, not
 * returned, so callers of addCustomer, deleteCustomer and aliPay learn nothing of the result.
 * Frequent customers are stored with both name parts joined in one column and split again on read,
 * so the write and read helpers must stay in step.
 */
package com.branozo.online.businesscompent.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.branozo.online.base.ApplicationBranozoOnline;
import com.branozo.online.database.DXDBHelper;
import com.branozo.online.entity.City;
import com.branozo.online.entity.Citys;
import com.branozo.online.entity.CustomerEntity;
import com.branozo.online.entity.common.AliPayEntity;
import com.branozo.online.entity.customer.AddCustomerEntity;
import com.branozo.online.entity.customer.DeleteCustomer;
import com.branozo.online.utility.AppJsonFileReader;
import com.branozo.online.utility.Constants;
import com.branozo.online.utility.IDCard;
import com.branozo.online.widget.ToastUtil;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import netbase.RequestCallback;

public class CommonBC {
	
	/**
	 * Inserts one air_port row from the five city and airport fields, and nothing here checks for
	 * an existing row first.
	 */
	public static void addFlyCity(City city,Context mContext){
		ContentValues values = new ContentValues();
		values.put("CityCode", city.cityCode);
		values.put("CityName", city.cityName);
		values.put("AptCode", city.aptCode);
		values.put("AptName", city.aptName);
		values.put("AptEName", city.aptEName);
		DXDBHelper.doInsert("air_port", values, mContext);
	}
	
	/**
	 * The parsed Citys is stored on the application singleton only while none is stored yet. Later
	 * calls still read and parse the file but discard the result, so the first file loaded wins.
	 */
	public static void getAirportName(String fileName,Context context){
		Gson gson = new Gson();
		String jsonStr = AppJsonFileReader.getJson(context, fileName);
		Citys cityInfo = gson.fromJson(jsonStr, Citys.class);
		if(ApplicationBranozoOnline.getInstance().citys==null)  
			ApplicationBranozoOnline.getInstance().citys=cityInfo; 
	}
	
	/**
	 * Both lists are built in one pass over cityInfo, so cityNames.get(i) and cityENames.get(i)
	 * describe the same city. For example, cities A (pinyin a) and B (pinyin b) give [A, B] and
	 * [a, b].
	 */
	public static Citys getCityFromJson(String fileName,Context context,int cityType){
		Gson gson = new Gson();
		List<String> cityNames = new ArrayList<String>();
		List<String> cityENames = new ArrayList<String>();
		String jsonStr = AppJsonFileReader.getJson(context, fileName);
		Citys cityInfo = gson.fromJson(jsonStr, Citys.class);
		for(City city:cityInfo.cityInfo){
			cityNames.add(city.cityName);
			cityENames.add(city.pinYin);
		}
		cityInfo.cityNames=cityNames;
		cityInfo.cityENames=cityENames;
		return cityInfo;
	}
	
	/**
	 * A result of 0 shows the success toast, and any other value shows the server's errmessage. A
	 * null body shows nothing.
	 */
	public static void addCustomer(AddCustomerEntity.AddCustomerRequestBody requestBody, Context context){
		CommonServerProxy.getInstance().addCustomer(requestBody, new RequestCallback() {
			
			@Override
			public void onSuccess(Object body) {
				if(body!=null)
				{
					AddCustomerEntity.AddCustomerResponseBody response=(AddCustomerEntity.AddCustomerResponseBody)body;
					if (response.result==0)
						ToastUtil.show("添加成功");
					else {
						ToastUtil.show(response.errmessage);
					}
				}
				
			}
			
			@Override
			public void onFailure(String message) {
				ToastUtil.show(message);
			}

			@Override
			public void onError(Object errBody) {
				ToastUtil.show(Constants.Server_Error_Message);
			}
		});
	}
	
	/**
	 * A success toast appears only when the reply says deleted. A reply with deleted false, or a
	 * null body, ends silently.
	 */
	public static void deleteCustomer(DeleteCustomer.DeleteCustomerRequestBody requestBody){
		CommonServerProxy.getInstance().deleteCustomer(requestBody, new RequestCallback() {
			
			@Override
			public void onSuccess(Object body) {
				if(body!=null)
				{
					DeleteCustomer.DeleteCustomerResponseBody response=(DeleteCustomer.DeleteCustomerResponseBody)body;
					if (response.deleted)
						ToastUtil.show("删除成功");
					
				}
				
			}
			
			@Override
			public void onFailure(String message) {
				ToastUtil.show(message);
			}

			@Override
			public void onError(Object errBody) {
				ToastUtil.show(Constants.Server_Error_Message);
			}
		});
	}

	/**
	 * Name parts are joined into one column that getFrequentCustomer splits after the first
	 * character. customerId and memberId are stored so that checkCustomerDuplicate can find the
	 * row.
	 */
	public static void addFrequentCustomer(Context mContext,AddCustomerEntity.Customer customer){
		ContentValues values = new ContentValues();
		values.put("customerName", customer.familyname+customer.surname);
		values.put("certType", customer.certType);
		values.put("certCode", customer.certNo);
		values.put("birthday", Long.valueOf(customer.birthday));
		values.put("customerId", Integer.valueOf(customer.id));
		values.put("memberId", Integer.valueOf(customer.memberId));
		DXDBHelper.doInsert("frequent_customer", values, mContext);
	}
	
	/**
	 * The stored full name is split back as AddCutomerActivity splits it: the first character is
	 * familyname, the rest surname. Returns an empty list when no rows match.
	 */
	public static List<AddCustomerEntity.Customer> getFrequentCustomer(Context context,int memberId){
		String sql="select customerName,certType,certCode,birthday from frequent_customer where memberId="+memberId;
		List<AddCustomerEntity.Customer> customers=new ArrayList<>();
		Cursor cursor= DXDBHelper.doSelect(sql, context);
		while (cursor.moveToNext())
		{
			AddCustomerEntity.Customer customer=new AddCustomerEntity.Customer();
			// For example, a stored name ABC gives familyname A and surname BC.
			customer.familyname=cursor.getString(0).substring(0,1);
			customer.surname=cursor.getString(0).substring(1);
			customer.certType=cursor.getString(1);
			customer.certNo=cursor.getString(2);
			customer.birthday=cursor.getLong(3);
			customers.add(customer);
		}
		DXDBHelper.doClose(cursor);
		return customers;
	}
	
	/**
	 * Returns the number of rows for this member and customer pair, so any result above zero means
	 * the pair is already saved. It returns 0 when the cursor has no first row.
	 */
	public static int checkCustomerDuplicate(Context context,int memberId,int customerId){
		String sql="select count(1) from frequent_customer where memberId="+memberId+" and customerId = "+customerId;
		int count=0;
		Cursor cursor=DXDBHelper.doSelect(sql, context);
		if (cursor.moveToFirst()) {
			count=cursor.getInt(0);
		}
		DXDBHelper.doClose(cursor);
		return count;
	}
	
	/**
	 * On errCode 0 the reply's msg is the payment parameter string for the Alipay SDK, not a
	 * message. Any other errCode shows msg as a long toast.
	 */
	public static void aliPay(AliPayEntity.AliPayRequestBody requestBody, final Activity activity){
		CommonServerProxy.getInstance().getAlipay(requestBody, new RequestCallback() {
			
			@Override
			public void onSuccess(Object body) {
				if(body!=null)
				{
					AliPayEntity.AliPayResponseBody response=(AliPayEntity.AliPayResponseBody)body;
					if (response.errCode==0) {
						String payParams=response.msg;
						aliPayThread(payParams, activity);
					}
					else
					{
						ToastUtil.show(response.msg,Toast.LENGTH_LONG);
					}
				}
				
			}
			
			@Override
			public void onFailure(String message) {
				ToastUtil.show(message,Toast.LENGTH_LONG);
			}

			@Override
			public void onError(Object errBody) {
				ToastUtil.show(Constants.Server_Error_Message,Toast.LENGTH_LONG);
			}
		});
	}
	
	/**
	 * Returns true only for non-blank text that is either under a cert type other than ID, or that
	 * IDCardValidate answers with an empty message. For example, an ID number failing validation
	 * gets that message as its field error and returns false, while the same number under another
	 * type returns true. Three spaces strip to empty and get the empty-number error.
	 */
	public static boolean validateCustomer(EditText customerIdCardNum,String customerType) {
		boolean isValid = false;
		if (!TextUtils.isEmpty(customerIdCardNum.getText().toString()) && !TextUtils.isEmpty(customerIdCardNum.getText().toString().replaceAll("\\s*", ""))) {
			// 校验身份证号
			String iDCardNum = customerIdCardNum.getText().toString();
			IDCard idCard = new IDCard();
			try {
				String resultCheckId = idCard.IDCardValidate(iDCardNum);
					if (customerType.equals(Constants.CertType_ID) && !TextUtils.isEmpty(resultCheckId)) {
						customerIdCardNum.setError(resultCheckId);
					}
					else {
						isValid = true;
					}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			customerIdCardNum.setError("证件号不能为空");
		}
		return isValid;
	

	}
	
	/**
	 * Each value comes from the view when that view is non-null and from the stored field
	 * otherwise. The whole name goes into familyname and surname stays unset, and certType is read
	 * from the type view's tag, not its text.
	 */
	public static List<AddCustomerEntity.Customer> getCustomersFromView(List<CustomerEntity> customersTv) {
		List<AddCustomerEntity.Customer> customers = new ArrayList<AddCustomerEntity.Customer>();
		for (CustomerEntity customerEntity : customersTv) {
			AddCustomerEntity.Customer customer = new AddCustomerEntity.Customer();
			customer.familyname = customerEntity.customerNameTv != null ? customerEntity.customerNameTv.getText().toString() : customerEntity.customerName;
			customer.certType = customerEntity.customerIdCardType != null? customerEntity.customerIdCardType.getTag().toString() : customerEntity.customerCertType;
			customer.certNo = customerEntity.customerIdCardNum != null ? customerEntity.customerIdCardNum.getText().toString() : customerEntity.customerCertCode;
			customers.add(customer);
		}
		return customers;
	}

	/**
	 * The result string is only logged, so this never tells the user how the payment ended.
	 */
	private static void aliPayThread(final String payParam,final Activity activity){
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(payParam, true);
				Log.e("alizhifu", result);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
