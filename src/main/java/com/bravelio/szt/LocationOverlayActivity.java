/*
 * Shows one service outlet on a map, centred on coordinates passed in the launching intent, along
 * with the device's live position and compass heading. onCreate sets up the map view, a popup
 * overlay and a location client that reports about once a second. It then adds two overlays: the
 * user-location layer and a LatticePointOverlay that holds the outlet marker. Each location
 * callback writes into the shared locData, which both the location layer and its tap popup read. A
 * search screen started with request code 100 can return a point, which is added to the same
 * marker overlay and labelled with the returned address.
 */
package com.bravelio.szt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.bravelio.szt.bean.MapPopupItem;
import com.bravelio.szt.utils.BMapUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 創建定位图层
 */
public class LocationOverlayActivity extends Activity {


	private TextView map_txvTitle;

	private Button register_finish_btn;

	private String name;
	private String addressStr;
	private String id;
	private String latitude;
	private String longitude;

	private String address;

	/**
	 * Last searched point, as returned by the search screen; these ints go into GeoPoint as they
	 * are, without the 1e6 scaling that initOverlay applies to degrees.
	 */
	private int Lon;
	private int Lat;

	private String Phone;
	LocationClient mLocClient;

	/**
	 * Latest orientation sensor reading, copied into locData.direction on each location fix; it is
	 * 0 until the first sensor event arrives.
	 */
	float x_data;

	// 处理button逻辑
	private enum E_BUTTON_TYPE {
		LOC,
	}

	/**
	 * Set by requestLocClick and cleared after the next fix, so each button press recentres the
	 * map on the user once.
	 */
	private boolean centerOnFix = false;	// 判断是否固定在当前位置
	LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	locationOverlay myLocationOverlay = null;
	private PopupOverlay pop = null;		// 弹出泡泡图层，浏览节点时使用
	private TextView popupText = null;		// 泡泡view
	private View viewCache = null;			// 泡泡显示的view

	MyLocationMapView mMapView = null;
	private MapController mMapController = null;

	// UI相关
	Button requestLocButton = null;
	private E_BUTTON_TYPE mCurBtnType;
	boolean isRequest = false; 		// 是否手动触发请求定位
	boolean isFirstLoc = true; 		// 是否首次定位

	private ArrayList<OverlayItem> mItems = null;
	private OverlayItem mCurItem = null;

	// 每次用图层
	private LatticePointOverlay mOverlay = null;

	/**
	 * Popup details looked up by overlay item index; initOverlay adds a single entry, for the
	 * outlet at index 0.
	 */
	private List<MapPopupItem> ItemsList ;

	// 设置默认中心点
	double mLon1 = 114.123145;
	/**
	 * Default centre in degrees, replaced by the intent's latitude and longitude when a Phone
	 * extra is present.
	 */
	double mLat1 = 22.550466;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locationoverlay);

		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText(getResources().getString(R.string.lattice_point_search));

		Intent intent = getIntent();

		Phone = intent.getStringExtra("Phone");

		// A non-null Phone extra signals that an outlet was passed in; without it the default
		// centre stays and name, phone and address stay null. Double.parseDouble throws if
		// latitude or longitude is missing or not numeric.
		if (Phone !=null) {
			Phone = intent.getStringExtra("Phone");
			addressStr = intent.getStringExtra("address");
			id =intent.getStringExtra("id");
			latitude =intent.getStringExtra("latitude");
			longitude =intent.getStringExtra("longitude");
			name =intent.getStringExtra("name");
			mLat1 = Double.parseDouble(latitude);
			mLon1 = Double.parseDouble(longitude);
		}

		register_finish_btn = (Button) findViewById(R.id.register_finish_btn);
		register_finish_btn.setVisibility(View.INVISIBLE);
		register_finish_btn.setBackgroundResource(R.drawable.icon_search);


		requestLocButton = (Button)findViewById(R.id.button1);
		mCurBtnType = E_BUTTON_TYPE.LOC;
		// Dispatch goes through mCurBtnType, which is only ever assigned LOC, so every click
		// requests a fresh fix.
		View.OnClickListener btnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (mCurBtnType) {
					case LOC:
						requestLocClick();
						break;
				}
			}
		};
		requestLocButton.setOnClickListener(btnClickListener);

		// 地图初始化
		mMapView = (MyLocationMapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapView.getController().setZoom(14.0f);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		// Must run after mMapView is assigned, because the PopupOverlay is built on that view.
		createPaopao();

		// 定位初始化
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for a fix every 1000 ms; each one arrives in MyLocationListenner.onReceiveLocation.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// 定位图层初始化
		myLocationOverlay = new locationOverlay(mMapView);
		//设置定位数据
		myLocationOverlay.setData(locData);
		//添加定位图层
		mMapView.getOverlays().clear();
		// The overlay list is cleared first, so the location layer is added first and mOverlay,
		// created by initOverlay, is added after it.
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		myLocationOverlay.isCompassEnable();

		// Must run before mOverlay is added to the map, since this call creates mOverlay.
		initOverlay();

		mMapView.getOverlays().add(mOverlay);

		mMapView.refresh();
		System.out.println("-----create-----");

	}
	/**
	 * 弹出搜索界面
	 * @param v
	 */
	public void registerFinishBtn(View v){
		//跳转到地图路线搜索界面
		Intent intent = new Intent(this, SearchActivity.class);
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println("-----onActivityResult-----");

		// Only a RESULT_OK reply from the search screen is handled, and data is then read without
		// a null check.
		if(requestCode == 100 && resultCode == RESULT_OK){
			mMapView.onResume();
			//获取搜索返回的地址和经纬度
			address = data.getExtras().getString("address");
			Lon = data.getExtras().getInt("Lon");
			Lat = data.getExtras().getInt("Lat");

			System.out.println("mOverlay.getAllItem().size()"+ mOverlay.getAllItem().size());

			if (mOverlay.getAllItem().size()>=1){
				System.out.println("mOverlay.getAllItem().size()=======================>"+mOverlay.getAllItem().size());
				mOverlay.removeItem(mOverlay.getItem(0));
				mMapView.refresh();
			}

			System.out.println("address ============>" + address);
			System.out.println("LocationOverlayActivity===>Lon======>" + Lon);
			System.out.println("LocationOverlayActivity===>Lat======>" + Lat);

			//搜索之后获取移动来的经纬度信息，创建覆盖层添加到地图
			GeoPoint point = new GeoPoint(Lat, Lon);
			OverlayItem item = new OverlayItem(point, "", "");

			item.setMarker(getResources().getDrawable(R.drawable.icon_markb));
			mOverlay.addItem(item);
			mMapView.refresh();
		}
	}

	public void initOverlay(){

		mOverlay = new LatticePointOverlay(getResources().getDrawable(R.drawable.icon_marka), mMapView);
		// Degrees are scaled by 1e6 and truncated to int; for example, 22.550466 becomes 22550466.
		GeoPoint pt = new GeoPoint((int)(mLat1*1e6), (int)(mLon1*1e6));
		OverlayItem item = new OverlayItem(pt, "", "");
		item.setMarker(getResources().getDrawable(R.drawable.icon_marka));
		mMapController.setCenter(pt);
		mOverlay.addItem(item);

		mItems = new ArrayList<OverlayItem>();
		// New list holding the overlay's current items; items added to mOverlay later, such as a
		// search result, do not appear in it.
		mItems.addAll(mOverlay.getAllItem());

		ItemsList = new ArrayList<MapPopupItem>();
		MapPopupItem mItem =new MapPopupItem();

		mItem.setTitle(name);
		mItem.setTel(Phone);
		mItem.setAddress(addressStr);
		mItem.setBusinessTime("工作日9:00-17:30 周日9:00-16:00");
		mItem.setOperation("开卡、办卡");

		ItemsList.add(mItem);
		// Calls the index-based tap handler directly, so the outlet's detail popup shows as soon
		// as the screen opens; index 0 takes the ItemsList branch.
		mOverlay.onTap(0);	// 先初始化显示popup
	}

	public void requestLocClick(){

		isRequest = true;
		centerOnFix = true;
		// Asks for an immediate fix; because centerOnFix is now true, onReceiveLocation animates
		// the map to it.
		mLocClient.requestLocation();
		Toast.makeText(this, "正在定位", Toast.LENGTH_SHORT).show();
	}

	public void modifyLocationOverlayIcon(Drawable marker){
		//当传入marker为null时，使用默认图标绘制
		myLocationOverlay.setMarker(marker);
		//修改图层，需要刷新MapView生效
		mMapView.refresh();
	}


	public void createPaopao(){
		//创建弹出泡泡图
		viewCache = getLayoutInflater().inflate(R.layout.custom_text_view, null);
		popupText = (TextView) viewCache.findViewById(R.id.textcache);


		//泡泡点击响应回调
		PopupClickListener popListener = new PopupClickListener(){
			@Override
			public void onClickedPopup(int index) {
				Log.v("click", "clickapoapo");
			}
		};
		pop = new PopupOverlay(mMapView, popListener);
		// Published through a static field of MyLocationMapView, so code in that view class can
		// reach this popup.
		MyLocationMapView.pop = pop;
	}

	// 定位图层显示方式
	public class locationOverlay extends MyLocationOverlay{

		public locationOverlay(MapView mapView) {
			super(mapView);
		}
		@Override
		protected boolean dispatchTap() {
			popupText.setBackgroundResource(R.drawable.popup);
			popupText.setText("我的位置");
			pop.showPopup(BMapUtil.getBitmapFromView(popupText),
					new GeoPoint((int)(locData.latitude*1e6), (int)(locData.longitude*1e6)),
					8);
			return true;
		}

	}

	/**
	 * 每个地点的图层
	 */
	private class  LatticePointOverlay extends ItemizedOverlay {

		/**
		 * Popup for outlet details, kept apart from the activity's pop, which labels the user
		 * location and the searched address.
		 */
		private PopupOverlay mPopOverlay;

		public LatticePointOverlay(Drawable marker, MapView mapview) {
			super(marker, mapview);
			initialize();
		}

		private void initialize() {
			mPopOverlay = new PopupOverlay(mMapView, new PopupClickListener() {
				@Override
				public void onClickedPopup(int arg0) {
				}
			});
		}

		@Override
		public boolean onTap(GeoPoint pt , MapView mapView){
			mPopOverlay.hidePop();
			return super.onTap(pt, mapView);
		}

		@Override
		protected boolean onTap(int index) {

			//popup前的maker为从地址栏获取的经纬度
			if (index == 1){
				popupText.setBackgroundResource(R.drawable.popup);
				popupText.setText(address);
				pop.showPopup(BMapUtil.getBitmapFromView(popupText),
						new GeoPoint(Lat, Lon),
						8);
			}else {
				LayoutInflater mInflater = LayoutInflater.from(LocationOverlayActivity.this);
				final View popview = mInflater.inflate(R.layout.activity_map_pop, null);
				TextView trademark_tv = (TextView) popview.findViewById(R.id.trademark_tv);//商圈
				TextView address_tv = (TextView) popview.findViewById(R.id.address_tv);//地址
				TextView phone_tv = (TextView) popview.findViewById(R.id.phone_tv);//电话
				TextView time_tv = (TextView) popview.findViewById(R.id.time_tv);//时间
				TextView location_tv = (TextView) popview.findViewById(R.id.location_tv);//网点

				MapPopupItem mItem = ItemsList.get(index);
				System.out.println("ItemsList.get(index) =========>" + ItemsList.get(index).getTitle());
				trademark_tv.setText(mItem.getTitle());
				address_tv.setText(mItem.getAddress());
				phone_tv.setText(mItem.getTel());
				time_tv.setText(mItem.getBusinessTime());
				location_tv.setText(mItem.getOperation());

				// The inflated view is never attached to a window, so WeightUtil renders it to a
				// bitmap for the popup.
				Bitmap popbitmap = WeightUtil.convertViewToBitmap(popview);
				mPopOverlay.showPopup(popbitmap, getItem(index).getPoint(), 32);
			}
			return true;
		}


	}


	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and locData keeps its previous values.
			if (location == null)
				return;
			locData.latitude = location.getLatitude(); //纬度
			locData.longitude = location.getLongitude(); //經度
			locData.accuracy = location.getRadius();

			// The orientation listener is registered again on every fix, and the heading copied
			// next is whatever x_data held from earlier sensor events.
			SensorManager mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			mSensorManager.registerListener(mSensorEventListener, mSensorManager
					.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
			locData.direction = x_data;/// 设置定位数据
			myLocationOverlay.setData(locData);

			if (centerOnFix) {
				mMapController.animateTo(new GeoPoint(
						(int)(locData.latitude* 1e6), (int)(locData.longitude* 1e6)));
				centerOnFix = false;
			}
			mMapView.refresh();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	// 指南针
	SensorEventListener mSensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// For the orientation sensor, values[0] is the azimuth in degrees.
			x_data = event.values[0];
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public void backBtnOnclick (View v){

		// The map is paused before finishing; onPause will pause it again as the activity leaves.
		mMapView.onPause();
		finish();

	}

	@Override
	protected void onPause() {
		System.out.println("-----onPause-----");
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		System.out.println("-----onResume-----");
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Location updates stop before the map is destroyed, so no fix can call refresh on a
		// destroyed mMapView.
		if (mLocClient != null)
			mLocClient.stop();
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(mSensorEventListener);
		// 退出时销毁地图
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the options menu has no entries.
		return true;
	}
}
