/*
 * Builds the second tab's page: a WebView showing a fixed portal page, a four-entry shortcut grid,
 * and an advert carousel. onCreateView inflates the layout, sets up the WebView in init, fills the
 * grid, and then sends the advert request. The request callback appends decoded adverts to
 * advertList and posts message 0 to the handler, which binds the carousel adapter, indicator and
 * auto-scroll timer. advertList is shared by the callback, the handler, the carousel adapter and
 * the switch listener. pos, updated on each carousel switch, decides which advert's link a tap
 * opens.
 */
package com.bravelio.szt;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.bean.Advert;
import com.bravelio.szt.bean.AdvertStructs;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.cache.ImageLoader;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.view.CircleFlowIndicator;
import com.bravelio.szt.view.MyGridView;
import com.bravelio.szt.view.ViewFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabhostTwoFragment extends Fragment {
	/**
	 * Inflated root; init and the handler look up children in it, so it must be assigned before
	 * init runs.
	 */
	private View view;
	private ViewFlow viewFlow;
	private TextView map_txvTitle;
	private WebView url_webview;
	private MyGridView elife_gridView;
	private Button back_btn;
	/**
	 * Created empty in init and only grown by the advert callback; the carousel adapter keeps this
	 * same list reference rather than a copy.
	 */
	private List<Advert> advertList;  
	/**
	 * Index of the advert currently on screen, written by the carousel switch listener and read by
	 * each carousel item's click handler; it stays 0 until the first switch.
	 */
	private int pos;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_elife, null);
		// init must follow the inflate because it finds the WebView in view, and it creates
		// advertList before reqAdvert can fill it.
		init();
		viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
		elife_gridView = (MyGridView) view.findViewById(R.id.elife_gridView);
		// A transparent selector stops the grid from drawing its default highlight behind touched
		// cells.
		elife_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		initAdapter2();
		// Requested last, once viewFlow has been found, because the handler uses viewFlow when
		// adverts arrive.
		reqAdvert();
		return view;
	}
	private void init() {
		advertList = new ArrayList<Advert>();
		url_webview = (WebView)view.findViewById(R.id.url_webview);
		url_webview.getSettings().setJavaScriptEnabled(true);//设置可以使用JS
		url_webview.getSettings().setBuiltInZoomControls(true);//设置可以缩放
		url_webview.setInitialScale(75);//设置默认缩放大小为75%
		url_webview.getSettings().setSupportZoom(true);//设置是否支持缩放操作
		url_webview.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮
		url_webview.getSettings().setBlockNetworkImage(false);//设置是否阻塞网络图片 
		url_webview.getSettings().setLoadsImagesAutomatically(true);//设置加载图片
		url_webview.getSettings().setUseWideViewPort(true);//可任意比例缩放
		url_webview.getSettings().setLoadWithOverviewMode(true);
		//该方法主要是用来设置页面自适应屏幕
		url_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		//设置加载速度
		url_webview.loadUrl("http://www.mobile-portal.example/m/");
		
		url_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load each clicked link itself instead of
				// passing it to another app.
				return false;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Appending "" turns a null description into the text "null" instead of passing
				// null on.
				ToastUtil.showMsg(getActivity(), description+"");
			}
		});
		url_webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Page alerts appear in a dialog; cancel() releases the page's script at once
				// without waiting for the button, and returning true keeps the WebView from
				// showing its own alert.
				new SweetAlertDialog(getActivity()).setTitleText("提示").setContentText(message).setConfirmText("确  认").show();
				result.cancel();
				return true;
			}
		});
		url_webview.setOnTouchListener(new View.OnTouchListener() {  
            public boolean onTouch(View v, MotionEvent event) {  
                switch (event.getAction()) {  
                    case MotionEvent.ACTION_DOWN:  
                    case MotionEvent.ACTION_UP:  
                        // Taking focus on press and release lets the page receive keyboard input;
                        // returning false still passes the touch to the WebView for scrolling and
                        // clicks.
                        v.requestFocusFromTouch();  
                        break;  
                  
                    default:  
                        break;  
                }  
                return false;  
            }  
        });    
		url_webview.setDownloadListener(new DownloadListener() {//下载监听
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whichever app handles ACTION_VIEW for the URL; if none
                // exists, startActivity throws ActivityNotFoundException.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
	}
	/**
	 * Each map pairs an icon id under "item3" with a label under "item4", and SimpleAdapter binds
	 * from[i] to to[i], so the icon goes to ItemImage and the label to ItemText. The loop runs
	 * over draw.length, so text needs at least as many entries. Entry order fixes the grid
	 * positions that listener2 switches on.
	 */
	private void initAdapter2() {
		//第二个GRIDLIST
		List<Map<String, Object>> data2 = new ArrayList<Map<String, Object>>();
		String[] from =       { "item3"    ,"item4" };
		int[] to = {R.id.ItemImage, R.id.ItemText };
		int[] draw = {R.drawable.icon_maika, R.drawable.icon_banka,  R.drawable.icon_ditu,  R.drawable.icon_new};
		String[] text = 		 { "购卡",  "办理",  "网点查询",  "动态资讯" };
		for (int i = 0; i < draw.length; i++) {
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put(from[0], draw[i]);
			map2.put(from[1], text[i]);
			data2.add(map2);
		}

		SimpleAdapter adapter2 = new SimpleAdapter(getActivity(), data2,
				R.layout.activity_tab_one_gridview_item2, from, to);
		elife_gridView.setAdapter(adapter2);//为GRIDVIEW设置适配器
		elife_gridView.setOnItemClickListener(listener2);
	}
	private AdapterView.OnItemClickListener listener2 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent;
			// Cases follow the order of draw and text in initAdapter2, so reordering those arrays
			// means reordering these cases; position 1 only shows a toast.
			switch (position) {
			case 0:
				intent = new Intent(getActivity(), PhotoChoiceActivity.class);
				startActivity(intent);
				// Called right after startActivity so the slide animation applies to this
				// transition.
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				break;
			
			case 1:
				ToastUtil.showMsg(getActivity(), "敬请期待");
				break;
			
			case 2:
				Intent intent_loc = new Intent(getActivity(), LocationOverlayListActivity.class);
				startActivity(intent_loc);
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				break;
			
			case 3:
				Intent intent_new = new Intent(getActivity(), TrendsNowActivity.class);
				startActivity(intent_new);
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				break;
			}
		}
	};
	/**
	 * The advert list is only filled when the transport result is 0, the body is non-null,
	 * status is 0 and there is at least one advert. Any other outcome leaves the carousel unset.
	 */
	SztTunnel.IRequestCb _resAdvert = new SztTunnel.IRequestCb() {
		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("获取广告==============="+">"+response);
			if(result!=0){
				System.out.println("广告服务器异常========>");
			}else{
				if (response != null) {
					// The TypeToken subclass keeps the nested generic type for Gson; with a plain
					// class, data and content would not be decoded as AdvertStructs and Advert.
					Response<AdvertStructs<Advert>> res = new Gson().fromJson(response.toString(),
							new TypeToken<Response<AdvertStructs<Advert>>>() {}.getType());
					if(res.getStatus()==0){
						if(res.getData().getContent()!=null && !res.getData().getContent().isEmpty()){
							List<Advert> tempList = res.getData().getContent();
							advertList.addAll(tempList);
							// Views are changed only in handleMessage, so the carousel is set up
							// on the handler's thread whichever thread calls back.
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}
					}
				}
			}
		}
	};
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment,
	 * which is where handleMessage runs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				viewFlow.setAdapter(new ImageAdapterTabhostOne(getActivity(),advertList));
				// With 4 adverts the selection starts at 4, and getView maps 4 % 4 = 0, so the
				// first advert shows with positions 0 to 3 before it.
				viewFlow.setmSideBuffer(advertList.size()); // 实际的图片张数
				CircleFlowIndicator indic = (CircleFlowIndicator) view.findViewById(R.id.viewflowindic);
				viewFlow.setFlowIndicator(indic);
				viewFlow.setTimeSpan(5000);//间隔5秒滚动一次
				viewFlow.setSelection(advertList.size()); // 设置初始位置
				viewFlow.startAutoFlowTimer(); // 启动自动播放
				viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
					@Override
					public void onSwitched(View view, int position) {
						// pos records which real advert is on screen. For example, position 7 with
						// 4 adverts gives pos 3. The carousel is only set up with adverts.
						pos = position % advertList.size();
					}
				});
				break;
			}
		}
	};
	/**
	 * ViewFlow的图标适配
	 **/
	class ImageAdapterTabhostOne extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<Advert> list;
		private ImageLoader mImageLoader;
		/**
		 * Stores the caller's list itself, so adverts added to advertList later are visible here.
		 */
		public ImageAdapterTabhostOne(Context context,List<Advert> list) {
			this.mContext = context;
			this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
			mImageLoader = new ImageLoader(context);
		}
		@Override
		public int getCount() {
			// A huge count makes the carousel effectively endless; getView folds each position
			// back onto the real list, for example position 9 with 4 adverts shows list entry 1.
			return Integer.MAX_VALUE;
		}
		@Override
		public Object getItem(int position) {
			// Returns the raw position, not an Advert; callers must index list themselves.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.tabhost_tab_one_item1, null);
			}
			ImageView imageview = (ImageView)convertView.findViewById(R.id.gallery_image);
			// Resetting to the placeholder first stops a recycled view from showing the previous
			// advert while the loader fetches the new image.
			imageview.setImageResource(R.drawable.default_loading);
			//position % list.size() -> 实际图片的位置
			Advert info = list.get(position % list.size());
			String urlImg = info.getImgUrl();
			mImageLoader.DisplayImage(urlImg, imageview, false);
			// A fresh listener is set on every bind, replacing the one on a recycled view; it
			// reads list.get(pos), the advert the switch listener last recorded, not the position
			// bound here.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("list.get(pos).getLink()========>"+list.get(pos).getLink());
					Intent intent2 = new Intent(getActivity(),WebviewGuangActivity.class);
						intent2.putExtra("url", list.get(pos).getLink());
					startActivity(intent2);
				}
			});
			return convertView;
		}
	}
	/**
	 * Sends an empty data map with an empty action and no user token under CMD_ADVERT; the reply
	 * arrives in _resAdvert.
	 */
	private void reqAdvert() {
		Map<String, Object> data = new HashMap<String, Object>();
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setData(data);
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		System.out.println("广告包数据=========>"+json);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_ADVERT, json, _resAdvert);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
