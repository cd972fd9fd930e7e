/*
 * Shows a list of strings as a single-choice dialog with an optional title. The constructor only
 * stores its arguments. onCreate builds a SingleChoicAdapter over the list, hands it the callBack
 * field, and registers the adapter as the ListView's item-click listener. When the adapter reports
 * a chosen position, callBack passes the string at that position and the position itself to the
 * caller's BtnCallBack, then closes the dialog. The list is sized to its full content height
 * before the initial selection is applied.
 */
package com.bravelio.szt.plugins.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.adapter.SingleChoicAdapter;
import com.bravelio.szt.plugins.utils.StringUtil;

import java.util.List;

/**
 * 单选对话框
 * @ClassName:SingleChoiceDialog
 * @PackageName:com.bravelio.szt.plugins.dialog
 */
public class SingleChoiceDialog extends Dialog {
	protected  List<String> mList ;
	protected Context mContext ;
	private SingleChoicAdapter<String> mSingleChoicAdapter ;
	private BtnCallBack mBtnCallBack;
	private int selectItem ;
	private String dialogTitle ;
	public SingleChoiceDialog(Context context,int selectItem, int theme, List<String> list,String dialogTitle,BtnCallBack callBack) {
		super(context,theme);
		mBtnCallBack = callBack ;
		this.mList = list ;
		this.mContext = context ;
		this.dialogTitle = dialogTitle ;
		this.selectItem = selectItem ;
	}
	
	/**
	 * This field initializer runs before the constructor body, but mBtnCallBack and mList are read
	 * only when an item event fires, and by then both are set. itemPosition must be a valid index
	 * into mList.
	 */
	SingleChoicAdapter.ItemCallBack callBack = new SingleChoicAdapter.ItemCallBack() {
		@Override
		public void itemEvent(int itemPosition ) {
			mBtnCallBack.buttonEvent(mList.get(itemPosition),itemPosition);
			dismiss();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_single_choice_money_pop_layout);
		ListView mListView = (ListView)findViewById(R.id.listView);
		mSingleChoicAdapter = new SingleChoicAdapter<String>(mContext, mList, callBack,R.drawable.checkbox_selector_recharge_type);
		mListView.setAdapter(mSingleChoicAdapter);
		mListView.setOnItemClickListener(mSingleChoicAdapter);
		setListViewHeightBasedOnChildren(mListView);
		mSingleChoicAdapter.setSelectItem(selectItem);
		TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
		if (StringUtil.isNotEmpty(dialogTitle)) {
			dialog_title.setText(dialogTitle);
		}else {
			dialog_title.setVisibility(View.GONE);
		}
	}
	
	/**
	 * This reads the adapter created in onCreate, so calling it before the dialog has been created
	 * throws NullPointerException.
	 */
	public int getSelectItem(){
		return mSingleChoicAdapter.getSelectItem();
	}
	
	/**
	 * Sets the ListView's height to the total height of its rows plus dividers, so every item fits
	 * without the list having to scroll.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
	    // 获取ListView对应的Adapter
	    ListAdapter listAdapter = listView.getAdapter();
	    if (listAdapter != null) {
	  
	        int totalHeight = 0;
	        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
	            View listItem = listAdapter.getView(i, null, listView);
	            // measure(0, 0) passes UNSPECIFIED measure specs, so each row reports its natural
	            // height with no width or height limit.
	            listItem.measure(0, 0); // 计算子项View 的宽高
	            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	            listItem.getMeasuredHeight();
	                    }
	        totalHeight+=10;
	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        // Example: 3 rows of 48 px with a 1 px divider give 144 + 10 + 1 * 2 = 156 px.
	        params.height = totalHeight
	                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	        listView.setLayoutParams(params);
	    }
	    
	}
	
	//定义回调接口
	public interface BtnCallBack {
		public void buttonEvent(String selectData , int selectItem);
	}
}
