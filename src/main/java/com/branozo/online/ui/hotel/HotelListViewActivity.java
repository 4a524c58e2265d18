/*
 * Shows a paged list of hotels for a search request passed in through the launching Intent, and
 * opens a detail screen for a tapped row. onCreate reads the request body, sets up the XListView
 * and asks the server for the first page. getData sends the current pageIndex, and its callback
 * passes the rows to bindHotels, which fills the hotelResults list that the adapter renders.
 * Load-more raises pageIndex and repeats the request until it reaches totalPage, which bindHotels
 * works out from the reported hotel count. Tapping the search header opens a location screen, and
 * a returned keyword restarts the search at page 1.
 */
package com.branozo.online.ui.hotel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.branozo.online.R;
import com.branozo.online.ApplicationConfig.BranozoOnlineServerProxy;
import com.branozo.online.adapater.HotelListAdapater;
import com.branozo.online.base.BranozoBaseActivity;
import com.branozo.online.entity.hotelbean.HotelDetailResponseEntity;
import com.branozo.online.entity.hotelbean.HotelSearchResultEntity;
import com.branozo.online.utility.ArgKeys;
import com.branozo.online.utility.Utility;
import com.branozo.online.utility.imageload.ImageViewDisplayListener;
import com.branozo.online.widget.ToastUtil;
import com.branozo.online.widget.xlistview.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import netbase.RequestCallback;

/**
 * Registers itself as the XListView listener, so list gestures call onRefresh and onLoadMore
 * below.
 */
public class HotelListViewActivity extends BranozoBaseActivity implements XListView.IXListViewListener
{
    private XListView xlv_hotel_list;
    private HotelListAdapater adapater;
    /**
     * Page number sent with each request, starting at 1; a failed request lowers it again so the
     * same page is asked for next time.
     */
    private int pageIndex;
    /**
     * Set only in bindHotels, so it stays 0 until a page loads, and onLoadMore before then just
     * turns loading off.
     */
    private int totalPage;
    private DisplayImageOptions options;
    private View quick_call_view;
    private View headerView;
    /**
     * Search criteria from the launching Intent; getData writes pageIndex into it and
     * onActivityResult writes keyWord, and every later request reuses it.
     */
    private HotelSearchResultEntity.HotelSearchResultRequestBody requestBody;
    private TextView tv_hotel_list_search;
    private String locationName = "酒店名,地址等";
    private String arriveDate;
    private String departDate;
    /**
     * Total number of hotels reported by the last response, not the number of rows loaded so far.
     */
    private int count;
    
    // 酒店列表
    private List<HotelSearchResultEntity.HotelSearchEntity> hotelResults = new ArrayList<HotelSearchResultEntity.HotelSearchEntity>();
    private ImageViewDisplayListener mImageViewDisplayListener;
    private HotelSearchResultEntity.HotelSearchResultResponseBody responseBody;
    
    /**
     * initialController must run first so the list, image options and quick-call view exist for
     * later steps, and the request body must be read before getData writes pageIndex into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_list);
        
        pageIndex = 1;
        requestBody = (HotelSearchResultEntity.HotelSearchResultRequestBody)getIntent().getSerializableExtra(ArgKeys.HOTEL_SEARCH_RESULT_REQUEST_BODY);
        
        initialController();
        initialEvent();
        // 默认显示数据
        setDefaultValue();
        // 获取列表数据
        getData();
        // 添加列表头部
        addListHeader();
        // 快速拨号
        setQuickCall(quick_call_view);
    }
    
    /**
     * 默认显示的值
     */
    private void setDefaultValue()
    {
        setActionBarTitle("酒店");
        setActionBarHomeImageView(false, 0);
        
        // The adapter is given the hotelResults list itself, so rows change by editing that list
        // and then calling notifyDataSetChanged.
        adapater = new HotelListAdapater(hotelResults, mLayoutInflater, mContext, mActivity, mImageLoader, options, mImageViewDisplayListener);
        
        xlv_hotel_list.setAdapter(adapater);
    }
    
    /**
     * 获取酒店列表数据
     */
    private void getData()
    {
        // Sends the current page and keeps the dates of this search, so the item-click handler
        // passes the dates of the latest search.
        requestBody.pageIndex = pageIndex;
        // 入住时间
        arriveDate = requestBody.arrivalDate;
        // 离开时间
        departDate = requestBody.departureDate;
        
        BranozoOnlineServerProxy.getInstance().requestHotelSearchResultList(requestBody, new RequestCallback()
        {
            @Override
            public void onSuccess(final Object object)
            {
                // count picks the branch below and is also the input to the page calculation in
                // bindHotels.
                responseBody = (HotelSearchResultEntity.HotelSearchResultResponseBody)object;
                
                count = responseBody.count;
                Log.e("count", count + "");
                // A count of 0 changes the footer text, and on a first page also empties the rows.
                // bindHotels runs only when the server reports at least one hotel.
                if (count == 0)
                {
                    if (pageIndex == 1)
                    {
                        hotelResults.clear();
                        adapater.notifyDataSetChanged();
                    }
                    xlv_hotel_list.setFooterText("没有查询到相关酒店");
                }
                else
                {
                    bindHotels(responseBody.hotels);
                }
            }
            
            // A failed page is asked again by the next load-more, and its loading footer stops.
            @Override
            public void onError(final Object object)
            {
                // Undoes the increment made by onLoadMore, so the next load-more asks for the same
                // page again, e.g. page 3 fails → 2 → the next request is for 3; the clamp keeps a
                // failed first page at 1.
                pageIndex = Math.max(pageIndex - 1, 1);
                onLoad();
                xlv_hotel_list.setFooterText("没有查询到相关酒店");
                ToastUtil.show("网络失败请求失败，稍候再试");
            }
            
            @Override
            public void onFailure(final String msg)
            {
                pageIndex = Math.max(pageIndex - 1, 1);
                onLoad();
                xlv_hotel_list.setFooterText("没有查询到相关酒店");
                ToastUtil.show(msg);
            }
        }, mContext, false);
    }
    
    /**
     * 绑定酒店数据
     * 
     * @param hotelList 当前页的酒店列表
     */
    private void bindHotels(final List<HotelSearchResultEntity.HotelSearchEntity> hotelList)
    {
        // A null list changes nothing: rows, paging and the loading footer stay as they were.
        if (hotelList != null)
        {
            // Page 1 replaces earlier rows (the first load or a new keyword); later pages are
            // added after them.
            if (pageIndex == 1)
            {
                hotelResults.clear();
                hotelResults.addAll(hotelList);
            }
            else
            {
                hotelResults.addAll(hotelList);
            }
            Log.e("当前页", pageIndex + "");
            Log.e("总共条数", count + "");
            adapater.notifyDataSetChanged();
            
            // count / 10 is the number of full pages of ten, and
            // Utility.calculatePageNumbers(count) is added to it; for 25 hotels the first part is
            // 2.
            totalPage = count / 10 + Utility.calculatePageNumbers(count);
            
            // Load-more is turned on only while pages remain, so a result that fits on one page
            // never offers it.
            if (pageIndex < totalPage)
            {
                xlv_hotel_list.setPullLoadEnable(true);
            }
            
            // On the last page the footer is cleared and pull-to-load is turned off.
            if (pageIndex >= totalPage)
            {
                xlv_hotel_list.setFooterText("");
                xlv_hotel_list.setPullLoadEnable(false);
            }
            
            onLoad();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Handles only a location pick started from the header that finished with the OK result;
        // other results are ignored.
        if (requestCode == ArgKeys.ACTIVITY_RETURN_HOTEL_LIST_RESULT && resultCode == ArgKeys.ACTIVITY_RETURN_OK_RESULT)
        {
            // The keyword is stored in the shared request body, so this request and all later
            // pages use it.
            requestBody.keyWord = data.getStringExtra(ArgKeys.HOTEL_LOCATION_SELECTED);
            // 新关键字从第一页开始查询
            pageIndex = 1;
            getData();
            
            // 设置位置
            tv_hotel_list_search.setText(requestBody.keyWord);
        }
    }
    
    private void addListHeader()
    {
        // The header is looked up by id in the activity layout, so setContentView must already
        // have run.
        headerView = findViewById(R.id.include);
        tv_hotel_list_search = (TextView)headerView.findViewById(R.id.tv_hotel_list_search);
        tv_hotel_list_search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Records a StatService event each time the header is tapped, before the location
                // screen opens.
                StatService.onEvent(mContext, "back_location_key", "从列表回酒店关键字搜索页", 1);
                // 跳转到定位页面
                Intent searchLocationIntent = new Intent(mContext, HotelLocationActivity.class);
                // Passes the current city code and locationName, which is only assigned where it
                // is declared, so it always sends its initial text.
                searchLocationIntent.putExtra(ArgKeys.HOTEL_LOCATION_CITY_CODE, requestBody.cityCode);
                searchLocationIntent.putExtra(ArgKeys.HOTEL_LOCATION_CITY_NAME, locationName);
                startActivityForResult(searchLocationIntent, ArgKeys.ACTIVITY_RETURN_HOTEL_LIST_RESULT);
            }
        });
    }
    
    /**
     * 初始化事件
     */
    private void initialEvent()
    {
        xlv_hotel_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
            {
                Intent hotelDetailIntent = new Intent(mContext, HotelDetailActivity.class);
                // The row is fetched through the list by position, not from hotelResults by index.
                HotelSearchResultEntity.HotelSearchEntity hotelSearchEntity = (HotelSearchResultEntity.HotelSearchEntity)xlv_hotel_list.getItemAtPosition(position);
                HotelDetailResponseEntity.HotelDetailRequestBody detailRequestBody = new HotelDetailResponseEntity.HotelDetailRequestBody();
                
                // The detail request reuses the search dates and adds the id of the tapped hotel.
                detailRequestBody.depdate = requestBody.departureDate;
                detailRequestBody.arrdate = requestBody.arrivalDate;
                detailRequestBody.hotelId = hotelSearchEntity.hotelId;
                
                // 点评数和好评率
                hotelDetailIntent.putExtra(ArgKeys.HOTEL_HOTEL_REVIEW, "点评数 <font color='#FF7F00'>" + hotelSearchEntity.detail.review.count + "</font> 好评率 <font color='#FF7F00'>"
                        + hotelSearchEntity.detail.review.score + "</font>");
                
                // 请求信息数据
                hotelDetailIntent.putExtra(ArgKeys.HOTEL_DETAIL_REQUEST_BODY, detailRequestBody);
                // 酒店电话
                hotelDetailIntent.putExtra(ArgKeys.HOTEL_DETAIL_PHONE, hotelSearchEntity.detail.phone);
                // 酒店名
                hotelDetailIntent.putExtra(ArgKeys.HOTEL_DETAIL_NAME, hotelSearchEntity.detail.hotelName);
                // 酒店位置
                hotelDetailIntent.putExtra(ArgKeys.HOTEL_DETAIL_ADDRESS, hotelSearchEntity.detail.address);
                // 城市编码
                hotelDetailIntent.putExtra(ArgKeys.HOTEL_LOCATION_CITY_CODE, requestBody.cityCode);
                // 选中的时间
                hotelDetailIntent.putExtra(ArgKeys.HOTEL_SELECTED_ARRIVE_DATE, arriveDate);
                hotelDetailIntent.putExtra(ArgKeys.HOTEL_SELECTED_DEPART_DATE, departDate);
                
                mContext.startActivity(hotelDetailIntent);
            }
        });
        
        xlv_hotel_list.setOnScrollListener(new XListView.OnXScrollListener()
        {
            @Override
            public void onXScrolling(View view)
            {
            }
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // The search header and quick-call bar are hidden while the list moves and shown
                // again once it stops.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    headerView.setVisibility(View.VISIBLE);
                    quick_call_view.setVisibility(View.VISIBLE);
                }
                else
                {
                    headerView.setVisibility(View.GONE);
                    quick_call_view.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });
    }
    
    private void initialController()
    {
        xlv_hotel_list = (XListView)findViewById(R.id.xlv_hotel_list);
        
        // A loading image, an empty URI and a failed load all show the same default hotel picture;
        // RGB_565 uses two bytes per pixel, and images are cached in memory and on disc.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.hotel_default_image).showImageForEmptyUri(R.drawable.hotel_default_image).showImageOnFail(R.drawable.hotel_default_image)
                .cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().build();
        
        mImageViewDisplayListener = new ImageViewDisplayListener(options);
        
        // Pull-down refresh is switched off, so this list loads only by paging forward.
        xlv_hotel_list.setPullRefreshEnable(false);
        xlv_hotel_list.setXListViewListener(this);
        
        quick_call_view = findViewById(R.id.quick_call_view);
    }
    
    private void onLoad()
    {
        // Stops both indicators because either gesture may have started the request that just
        // ended.
        xlv_hotel_list.stopRefresh();
        xlv_hotel_list.stopLoadMore();
    }
    
    @Override
    public void onRefresh()
    {
        // Clears the rows and requests page 0, so bindHotels appends the result, since its page-1
        // replace branch is not taken.
        pageIndex = 0;
        hotelResults.clear();
        getData();
    }
    
    @Override
    public void onLoadMore()
    {
        Log.e("总共的page", totalPage + "");
        // Asks for the next page only while pages remain; otherwise load-more is turned off, which
        // also covers totalPage still being 0 before any page has loaded.
        if (pageIndex < totalPage)
        {
            Log.e("请求页码", pageIndex + 1 + "");
            pageIndex++;
            getData();
        }
        else
        {
            // Turning load-more off hides the footer, so further pulls stop calling this method.
            xlv_hotel_list.setPullLoadEnable(false);
        }
    }
    
}
