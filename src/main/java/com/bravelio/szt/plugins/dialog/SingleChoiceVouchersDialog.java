/*
 * Shows a list of MyVoichersInfo entries as a single-choice dialog and reports only the chosen
 * position back. onCreate builds a SingleChoicAdapter over the list with the callBack field. It
 * registers the adapter as the item-click listener of an AdaptScrollListview, then sets that
 * list's height to fit every row. A selectItem of -1 leaves the adapter's selection untouched; any
 * other value is applied after sizing. An empty title hides both the title and the dialogSplit
 * view.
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
import com.bravelio.szt.plugins.model.MyVoichersInfo;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.view.AdaptScrollListview;

import java.util.List;

/**
 * 单选对话框
 * @ClassName:SingleChoiceVouchersDialog
 * @PackageName:com.bravelio.szt.plugins.dialog
 */
public class SingleChoiceVouchersDialog extends Dialog {
	protected  List<MyVoichersInfo> mList ;
	protected Context mContext ;
	private SingleChoicAdapter<MyVoichersInfo> mSingleChoicAdapter ;
	private BtnCallBack mBtnCallBack;
	private int selectItem ;
	private String dialogTitle ;
	public SingleChoiceVouchersDialog(Context context,int selectItem, int theme, List<MyVoichersInfo> list,String dialogTitle,BtnCallBack callBack) {
		super(context,theme);
		mBtnCallBack = callBack ;
		this.mList = list ;
		this.mContext = context ;
		this.dialogTitle = dialogTitle ;
		this.selectItem = selectItem ;
	}
	
	/**
	 * Only the index is reported, so the caller must look up the MyVoichersInfo itself.
	 * mBtnCallBack is read when the event fires, after the constructor has set it.
	 */
	SingleChoicAdapter.ItemCallBack callBack = new SingleChoicAdapter.ItemCallBack() {
		@Override
		public void itemEvent(int itemPosition ) {
			mBtnCallBack.buttonEvent(itemPosition);
			dismiss();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_single_choice_pop_layout);
		// The cast requires the layout's listView to be an AdaptScrollListview. It can be passed
		// to setListViewHeightBasedOnChildren because it is a ListView subclass.
		AdaptScrollListview mListView = (AdaptScrollListview)findViewById(R.id.listView);
		mSingleChoicAdapter = new SingleChoicAdapter<MyVoichersInfo>(mContext, mList, callBack,R.drawable.checkbox_selector_recharge_type);
		mListView.setAdapter(mSingleChoicAdapter);
		mListView.setOnItemClickListener(mSingleChoicAdapter);
		setListViewHeightBasedOnChildren(mListView);
		if (selectItem != -1) {
			mSingleChoicAdapter.setSelectItem(selectItem);
		}
		TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
		if (StringUtil.isNotEmpty(dialogTitle)) {
			dialog_title.setText(dialogTitle);
		}else {
			findViewById(R.id.dialogSplit).setVisibility(View.GONE);
			dialog_title.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Valid only after onCreate has created the adapter; earlier calls throw NullPointerException.
	 */
	public int getSelectItem(){
		return mSingleChoicAdapter.getSelectItem();
	}
	
	public static void setListViewHeightBasedOnChildren(ListView listView) {
	    // 获取ListView对应的Adapter
	    ListAdapter listAdapter = listView.getAdapter();
	    if (listAdapter != null) {
	  
	        int totalHeight = 0;
	        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
	            View listItem = listAdapter.getView(i, null, listView);
	            listItem.measure(0, 0); // 计算子项View 的宽高
	            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	            listItem.getMeasuredHeight();
	                    }
	        // The fixed 10 px is added once, not once per row. For example, 2 rows of 60 px with a
	        // 2 px divider give 120 + 10 + 2 * 1 = 132 px.
	        totalHeight+=10;
	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        params.height = totalHeight
	                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	        listView.setLayoutParams(params);
	    }
	    
	}
	
	//定义回调接口
	public interface BtnCallBack {
		public void buttonEvent(int selectItem);
	}
}
