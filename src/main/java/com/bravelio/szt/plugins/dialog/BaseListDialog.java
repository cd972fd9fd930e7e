/*
 * List-picking dialog with an optional title. onCreate builds the rows from each BaseListModel's
 * value in list order, so a row position is also the index into list. Tapping a row dismisses the
 * dialog and then passes the matching model to BtnCallBack.
 */
package com.bravelio.szt.plugins.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.model.BaseListModel;
import com.bravelio.szt.plugins.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表选择框：显示每项的 value，选中后把该项交给回调
 */
public class BaseListDialog extends Dialog {
	private List<BaseListModel> list;
	private String titleText;
	private BtnCallBack mBtnCallBack;

	public BaseListDialog(Context context, int theme, List<BaseListModel> list, String titleText,
			BtnCallBack callBack) {
		super(context, theme);
		this.list = list;
		this.titleText = titleText;
		mBtnCallBack = callBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_base_list_item_layout);
		TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
		// When StringUtil.isNotEmpty rejects the title, the title view is hidden.
		if (StringUtil.isNotEmpty(titleText)) {
			dialog_title.setText(titleText);
		} else {
			dialog_title.setVisibility(View.GONE);
		}
		List<String> values = new ArrayList<String>();
		// The rows are built once in onCreate, so changes to list after the first show are not
		// displayed. They still change which model a tap returns.
		for (BaseListModel model : list) {
			values.add(model.getValue());
		}
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, values));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before the callback runs.
				dismiss();
				mBtnCallBack.buttonEvent(list.get(position));
			}
		});
	}

	//定义回调接口
	public interface BtnCallBack {
		public void buttonEvent(BaseListModel model);
	}
}
