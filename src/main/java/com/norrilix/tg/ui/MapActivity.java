/*
 * Shows one point on a Baidu map. The coordinates arrive as "latitude" and "longitude" string
 * extras, onCreate starts a reverse geocode for them, and the GeoCoder calls back into this
 * activity. The result callback clears the map, places a marker, centres the map on it and toasts
 * the address. The MapView follows the activity's resume, pause and destroy calls, and the
 * GeoCoder is destroyed along with the activity.
 */
package com.norrilix.tg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

/**
 * 根据传入的经纬度进行反向地理编码，并在地图上标注位置
 */
public class MapActivity extends SuperActivity implements OnGetGeoCoderResultListener {
    
	@InjectView
	private MapView bmapView;
	private BaiduMap mBaiduMap;
	private GeoCoder mSearch = null; // 地理编码搜索模块
	private View rootView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0, R.layout.activity_map_baidu);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		
        // 初始化地图
		Injector.getInstance().inject(this);
		// The map SDK is initialised with the application context before the map is taken from the
		// injected view.
		SDKInitializer.initialize(this.getApplicationContext());
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		mBaiduMap = bmapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//地图类型
        // 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
		// 反向地理编码，通过坐标点构建LatLng对象，设置LatLng对象到查询条件中，发起查询请求。
		LatLng ptCenter = new LatLng(Float.valueOf(latitude).floatValue(), Float.valueOf(longitude).floatValue());
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }
    
    // 地理编码使用
    private String longitude;
    private String latitude;
  
    @Override  
    public void onDestroy() {  
    	super.onDestroy();  
    	// Destroys the MapView and releases the GeoCoder together with the activity.
    	bmapView.onDestroy();  
    	mSearch.destroy();
    }  
    @Override  
    public void onResume() {  
    	super.onResume();  
    	bmapView.onResume();  
    }  
    @Override  
    public void onPause() {  
    	super.onPause();  
    	bmapView.onPause();  
    }  
    
    // 地理编码
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Handles forward geocode results the same way as the reverse callback below, but toasts
		// the coordinates instead of an address. Any exception is printed, and the remaining steps
		// are skipped.
		try {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(MapActivity.this,
						"抱歉，未能找到结果", Toast.LENGTH_LONG)
						.show();
				return;
			}
			mBaiduMap.clear();
			mBaiduMap.addOverlay(new MarkerOptions().position(result
					.getLocation()).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.phone)));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newLatLng(result.getLocation()));
			// %f prints six decimals, so latitude 39.9 and longitude 116.4 appear as 39.900000 and
			// 116.400000.
			String strInfo = String.format("纬度：%f 经度：%f",
					result.getLocation().latitude,
					result.getLocation().longitude);
			Toast.makeText(MapActivity.this, strInfo, Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 反地理编码
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		try {
			// A null result or any error code ends with a "no result" toast and leaves the map
			// unchanged.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(MapActivity.this,
						"抱歉，未能找到结果", Toast.LENGTH_LONG)
						.show();
				return;
			}
			// Clearing first means only the newest marker stays on the map.
			mBaiduMap.clear();
			mBaiduMap.addOverlay(new MarkerOptions().position(result
					.getLocation()).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.phone)));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newLatLng(result.getLocation()));
			// The address text of the reverse geocode result is shown as a long toast.
			Toast.makeText(MapActivity.this, result.getAddress(),
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
