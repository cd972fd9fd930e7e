/*
 * Shows questions in an ExpandableListView. Each QuestionModel is one group, and its single child
 * is the answer. Both kinds of row are plain TextViews built in code by textView. addQuestionList
 * appends to the list passed in and then refreshes the view.
 */
package com.bravelio.szt.plugins.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.model.QuestionModel;
import com.bravelio.szt.plugins.utils.ViewUtil;

import java.util.List;

/**
 * 常见问题：组为问题，子项为解答
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<QuestionModel> mList;

	public MyExpandableListAdapter(Context context, List<QuestionModel> list) {
		mContext = context;
		// The list is kept by reference, so addQuestionList also grows the caller's list.
		mList = list;
	}

	/**
	 * 追加一页问题
	 */
	public void addQuestionList(List<QuestionModel> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// There is always one answer per question, so childPosition is always 0.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition).getQuestion();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getAnswer();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are plain positions, which shift when the list changes, so they are not stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView text = textView(convertView, 16, R.color.color_text_black, 40);
		// Numbering starts at 1, so group 0 shows as "1. " followed by its question.
		text.setText((groupPosition + 1) + ". " + getGroup(groupPosition));
		return text;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Answers use smaller gray text and 52dp of left padding, against 40dp for questions, so
		// they sit indented under them.
		TextView text = textView(convertView, 14, R.color.color_text_gray, 52);
		text.setText((String) getChild(groupPosition, childPosition));
		return text;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	private TextView textView(View convertView, int sp, int color, int leftDp) {
		// A recycled TextView is returned without restyling, so it keeps the size, color and
		// padding it was built with.
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView text = new TextView(mContext);
		int pad = ViewUtil.dip2px(mContext, 12);
		text.setPadding(ViewUtil.dip2px(mContext, leftDp), pad, pad, pad);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		text.setTextColor(mContext.getResources().getColor(color));
		return text;
	}
}
