/*
 * Base screen that wraps every subclass's content in a RelativeLayout frame with a title bar on
 * top, a bottom bar at the bottom and a content area between them. Subclasses supply content
 * through the setAbContentView variants, each of which replaces the content area and then runs
 * annotation-driven injection that fills IocView fields with views and wires listeners by method
 * name. While resumed it routes NfcF and IsoDep tags to itself through foreground dispatch and
 * reports resume and pause to the analytics agent. For its whole life it listens for a
 * login-failure broadcast and answers it with a dialog whose button exits the app.
 */
package com.bravelio.szt.plugins.base;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.dialog.OneButtonTipsDialog;
import com.bravelio.szt.plugins.listener.AbIocEventListener;
import com.bravelio.szt.plugins.titlebar.BottomBar;
import com.bravelio.szt.plugins.titlebar.TitleBar;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.ViewUtil;
import com.bravelio.szt.plugins.view.ioc.IocSelect;
import com.bravelio.szt.plugins.view.ioc.IocView;

import java.lang.reflect.Field;

public abstract class BaseActivity extends FragmentActivity {

	private String TAG = BaseActivity.class.getSimpleName();

	public LayoutInflater mInflater;

	public LinearLayout.LayoutParams layoutParamsFF = null;
	public LinearLayout.LayoutParams layoutParamsFW = null;
	public LinearLayout.LayoutParams layoutParamsWF = null;
	public LinearLayout.LayoutParams layoutParamsWW = null;

	public RelativeLayout ab_base = null;
	protected TitleBar mAbTitleBar = null;
	protected BottomBar mAbBottomBar = null;
	protected RelativeLayout contentLayout = null;

	private Context mContext;
	/**
	 * Fallback size used only until onCreate replaces it with the default display's pixel size.
	 */
	public int diaplayWidth = 320;
	public int diaplayHeight = 480;
	private WindowManager mWindowManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, since window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mInflater = LayoutInflater.from(this);
		mContext = this;
		// 获取屏幕宽高
		mWindowManager = this.getWindowManager();
		Display display = mWindowManager.getDefaultDisplay();
		diaplayWidth = display.getWidth();
		diaplayHeight = display.getHeight();

		// 重用全局的参数
		layoutParamsFF = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layoutParamsFW = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsWF = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layoutParamsWW = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		mAbTitleBar = new TitleBar(this);
		ab_base = new RelativeLayout(this);

		// 最外层视图设置背景色
		ab_base.setBackgroundColor(Color.rgb(255, 255, 255));
		contentLayout = new RelativeLayout(this);
		contentLayout.setPadding(0, 0, 0, 0);

		// 放入一个通用的公共底部栏
		mAbBottomBar = new BottomBar(this);

		// 父窗体先放置一个标题栏和一个内容布局和一个底部栏
		ab_base.addView(mAbTitleBar, layoutParamsFW);

		// 默认底部在底部
		RelativeLayout.LayoutParams layoutParamsFW2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which turns the parent-alignment rule on.
		layoutParamsFW2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		ab_base.addView(mAbBottomBar, layoutParamsFW2);

		// 默认内容布局放在标题栏和底部栏之间
		RelativeLayout.LayoutParams layoutParamsFW1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The content area is pinned between the two bars by their view ids.
		layoutParamsFW1.addRule(RelativeLayout.BELOW, mAbTitleBar.getId());
		layoutParamsFW1.addRule(RelativeLayout.ABOVE, mAbBottomBar.getId());
		ab_base.addView(contentLayout, layoutParamsFW1);

		// This overridden setContentView also runs initIocView before any subclass content exists;
		// injected fields whose views are not found stay null and are filled on the later
		// setAbContentView call.
		this.setContentView(ab_base, layoutParamsFF);

		intNFC();
		initNfcPending();
		/**
		 * 注册广播接收
		 */
		registerBroadcast();
	}

	/**
	 * 初始化NFC功能
	 */
	@SuppressLint("NewApi")
	private void intNFC() {
		// Null on devices without NFC; onResume and onPause check for that before touching
		// dispatch.
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
	}

	private NfcAdapter nfcAdapter;

	PendingIntent pendingIntent;
	IntentFilter[] intentFiltersArray;
	String[][] techListsArray;

	@SuppressLint("NewApi")
	private void initNfcPending() {
		// The PendingIntent targets this same class with SINGLE_TOP, so a tag found while this
		// screen is on top goes to the running instance rather than a new one.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter tech = new IntentFilter(
				NfcAdapter.ACTION_TECH_DISCOVERED);
		try {
			// addDataType can throw MalformedMimeTypeException; if it does, the filter is still
			// used without a data type.
			tech.addDataType("*/*");
		} catch (Exception e) {
			e.printStackTrace();
		}
		intentFiltersArray = new IntentFilter[] { tech };
		// Each inner array is one alternative, so a tag matches if it supports either NfcF or
		// IsoDep.
		techListsArray = new String[][] {
				new String[] { NfcF.class.getName() }, 
				new String[] { IsoDep.class.getName() }, };

	}

	/**
	 * **************************************************************************
	 * 封装Toast，Tips
	 * **************************************************************************
	 */
	public void showToast(String str) {

		// Concatenating with "" makes a null argument show as the text "null" instead of failing.
		ToastUtil.showShort("" + str);
	}

	public void showToast(int resid) {
		ToastUtil.showShort(this, resid);

	}

	/**
	 * 自定义返回面提示dialog
	 * 
	 * @param context
	 */
	public void showBaseTipDialog(Context context, int strid) {
		// The button callback is empty, so no extra action follows the confirm press.
		OneButtonTipsDialog dialog = new OneButtonTipsDialog(context,
				R.style.guideDialog, "", getResources().getString(strid),
				getString(R.string.ensure), new OneButtonTipsDialog.BtnCallBack() {

					@Override
					public void buttonEvent() {
					}
				});
		dialog.show();
	}

	/**
	 * 设置布局文件，内置调用
	 */
	public void setAbContentView(View view) {
		/* 把内容布局放在容器中:内容布局 */
		contentLayout.removeAllViews();
		// Earlier content is removed first, so the content area only ever holds the latest view,
		// stretched to fill it.
		contentLayout.addView(view, layoutParamsFF);

		/**
		 * 使用ioc ，注入控件，避免findviewByID
		 */
		initIocView();
	}

	/**
	 * 设置布局文件，供外调用1
	 * 
	 * @param resid
	 */
	public void setAbContentView(int resid) {
		/* 内容布局 */
		View view = mInflater.inflate(resid, null);
		// The view was inflated without a parent, so the layout_ attributes on its XML root are
		// ignored and layoutParamsFF sizes it instead.
		setAbContentView(view);
	}

	/**
	 * 设置Fragment布局，供外调用
	 * 
	 * @param fragment
	 */
	public void setAbContentViewFragment(Fragment fragment) {
		/* 内容布局 */
		FrameLayout view = new FrameLayout(this);
		// The container gets its id before the transaction so the fragment manager can find
		// R.id.BbzzMainContent in the hierarchy.
		view.setId(R.id.BbzzMainContent);
		setAbContentView(view);

		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		ft.add(R.id.BbzzMainContent, fragment);// 1个activity与fragment关联，所以此处写R.id.BbzzMainContent。
		// commit() is asynchronous; the fragment is attached on a later pass of the main thread,
		// not by the time this method returns.
		ft.commit();
	}

	/**
	 * 获取标题栏
	 */
	public TitleBar getTitleBar() {
		return mAbTitleBar;
	}

	/**
	 * 获取底部栏
	 */
	public BottomBar getAbBottomBar() {
		return mAbBottomBar;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public void creatThreeButtonTitle() {
		// The header layout goes into the title bar's right area, whose params are then overridden
		// below.
		getTitleBar().addRightView(R.layout.recorder_header);
		ViewGroup.LayoutParams lp = getTitleBar()
				.getRightLayout().getLayoutParams();
		// The right-hand title area takes the full width, at a 48dp height.
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewUtil.dip2px(this, 48);
		getTitleBar().getRightLayout().setLayoutParams(lp);

	}

	public enum Method {
		/**
		 * Chooses which listener setListener attaches: the first two work on any View, the item
		 * ones only on an AbsListView.
		 */
		Click, LongClick, ItemClick, itemLongClick
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 标题栏是否覆盖在内容布局之上
	 * 
	 * @param isAboveTitle
	 *            true标题栏覆盖在内容上。false内容在标题栏下方
	 */
	public void setTitleBarAbove(boolean isAboveTitle) {
		// Removes both bars and the content, then re-adds them with the rules for the chosen mode.
		ab_base.removeAllViews();
		// In overlay mode the content is added first and kept only above the bottom bar, so it
		// reaches the top edge and the title bar, added later, is drawn over it.
		if (isAboveTitle) {
			// 内容布局放在底部栏之上
			RelativeLayout.LayoutParams layoutParamsFW1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsFW1.addRule(RelativeLayout.ABOVE, mAbBottomBar.getId());
			ab_base.addView(contentLayout, layoutParamsFW1);

			RelativeLayout.LayoutParams layoutParamsFW2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// 设置标题栏在顶部
			layoutParamsFW2.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			ab_base.addView(mAbTitleBar, layoutParamsFW2);

			RelativeLayout.LayoutParams layoutParamsFW3 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// 设置底部栏在底部
			layoutParamsFW3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			ab_base.addView(mAbBottomBar, layoutParamsFW3);
		} else {
			// Same arrangement as the one onCreate builds.
			ab_base.addView(mAbTitleBar, layoutParamsFW);

			// 设置底部栏在底部
			RelativeLayout.LayoutParams layoutParamsFW2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsFW2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			ab_base.addView(mAbBottomBar, layoutParamsFW2);

			// 内容布局放在标题栏和底部栏之间
			RelativeLayout.LayoutParams layoutParamsFW1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsFW1.addRule(RelativeLayout.BELOW, mAbTitleBar.getId());
			layoutParamsFW1.addRule(RelativeLayout.ABOVE, mAbBottomBar.getId());
			ab_base.addView(contentLayout, layoutParamsFW1);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each setContentView variant runs injection after the content is set, so findViewById can
		// see the new views.
		initIocView();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initIocView();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initIocView();
	}

	private void initIocView() {
		// Only fields declared on the runtime subclass itself are scanned; fields of intermediate
		// superclasses, and this class's own, are not injected.
		Field[] fields = this.getClass().getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (Field field : fields) {
				try {
					// Non-null fields are skipped below, so a view bound and wired on an earlier
					// call is not rebound or given duplicate listeners when content is set again.
					field.setAccessible(true);

					// 判断field是否为null
					if (field.get(this) != null)
						continue;

					// 判断是否包含ViewInject注解
					IocView viewInject = field.getAnnotation(IocView.class);
					// If findViewById returns null the field is set to null, no listener attaches
					// because null fails every instanceof check, and the next content change
					// retries it.
					if (viewInject != null) {
						// 获取注解的id
						int viewId = viewInject.id();
						// 使用findViewById初始化view
						field.set(this, this.findViewById(viewId));

						// 在这里设置listener，触发的时候再调用被注解方法。

						// 设置click
						String clickMethod = viewInject.click();
						setListener(field, clickMethod, Method.Click);

						// 设置longclick
						String longClickMethod = viewInject.longClick();
						setListener(field, longClickMethod, Method.LongClick);

						// 设置item点击
						String itemClickMethod = viewInject.itemClick();
						setListener(field, itemClickMethod, Method.ItemClick);

						// 设置item长按
						String itemLongClickMethod = viewInject
								.itemLongClick();
						setListener(field, itemLongClickMethod,
								Method.itemLongClick);

						IocSelect select = viewInject.select();
						// Selection listeners are wired only when a selected method name is given;
						// a noSelected name alone is ignored.
						if (!TextUtils.isEmpty(select.selected())) {
							setViewSelectListener(field, select.selected(),
									select.noSelected());
						}
					}
				} catch (Exception e) {
					// Exceptions are caught per field, so a field of the wrong type or a failing
					// listener set-up skips only that field.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 为view设置item响应选中方法
	 * 
	 * @param field
	 * @param selectName
	 * @param noselectName
	 * @throws Exception
	 */
	private void setViewSelectListener(Field field, String selectName,
			String noselectName) throws Exception {
		Object obj = field.get(this);
		// Only AbsListView views get a selection listener; other types are left as they are.
		if (obj instanceof AbsListView) { // 先从简单入手，只处理单项
			((AbsListView) obj)
					.setOnItemSelectedListener(new AbIocEventListener(this)
							.select(selectName).noSelect(noselectName));
		}

	}

	/**
	 * 为view设置响应方法
	 * 
	 * @param field
	 * @param methodName
	 * @throws Exception
	 */
	private void setListener(Field field, String methodName, Method method)
			throws Exception {
		// A null or blank name, for example "  ", means the annotation asked for no listener of
		// this kind.
		if (methodName == null || methodName.trim().length() == 0)
			return;

		Object obj = field.get(this);
		switch (method) {

		case Click:

			// A click name on a field that is not a View, or an item name on a field that is not
			// an AbsListView, attaches nothing.
			if (obj instanceof View) { // 先从简单入手，只处理单项
				((View) obj)
						.setOnClickListener(new AbIocEventListener(this)
								.click(methodName));
			}
			break;

		case LongClick:
			if (obj instanceof View) { // 先从简单入手，只处理单项
				((View) obj)
						.setOnLongClickListener(new AbIocEventListener(this)
								.longClick(methodName));
			}
			break;

		case ItemClick:
			if (obj instanceof AbsListView) { // 先从简单入手，只处理单项
				((AbsListView) obj)
						.setOnItemClickListener(new AbIocEventListener(this)
								.itemClick(methodName));
			}
			break;

		case itemLongClick:
			if (obj instanceof AbsListView) { // 先从简单入手，只处理单项
				((AbsListView) obj)
						.setOnItemLongClickListener(new AbIocEventListener(
								this).itemLongClick(methodName));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBroadcast in onCreate, so the receiver lives exactly as long as this
		// screen.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
		// Foreground dispatch must be switched off before the screen leaves the foreground;
		// onResume turns it back on.
		if (nfcAdapter != null)
			nfcAdapter.disableForegroundDispatch(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Enabled on every resume with the filters built in initNfcPending, so matching tags go to
		// this screen while it is in front.
		if (nfcAdapter != null)
			nfcAdapter.enableForegroundDispatch(this, pendingIntent,
					intentFiltersArray, techListsArray);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the fixed no-login action opens the dialog.
			if (intent.getAction().equals("com.bravelio.szt.plugins.noLogin.action")) {
				onpenLoginFailDialog("提示", "登录失败,请重试!");
			}
		}
	};
	public String strreceiver = null;

	/**
	 * The receiver is registered for each screen instance and unregistered when it is destroyed,
	 * so each live screen shows its own dialog.
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter(
				"com.bravelio.szt.plugins.noLogin.action");
		registerReceiver(receiver, filter);
	}

	/**
	 * Needs BaseApplication.baseApp to be set, since the confirm button calls exit on it.
	 */
	public void onpenLoginFailDialog(String title, String hintText) {
		OneButtonTipsDialog dialog = new OneButtonTipsDialog(mContext,
				R.style.guideDialog, hintText, title,
				getString(R.string.ensure), new OneButtonTipsDialog.BtnCallBack() {

					@Override
					public void buttonEvent() {
						BaseApplication.baseApp.exit(mContext);
					}
				});
		// The back key cannot dismiss it, leaving the button, which exits the whole app, as the
		// way out.
		dialog.setCancelable(false);
		dialog.show();
	}
}
