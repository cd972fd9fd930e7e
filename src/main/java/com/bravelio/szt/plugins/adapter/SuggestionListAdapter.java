/*
 * Binds a list of ReplyResponse items to recycled suggestion rows, each showing a question, its
 * date, an optional image and an optional reply block. Rows reuse a ViewHolder stored in the view
 * tag, so getView must reset every visibility and listener on each bind. Deleting is handed to the
 * SuggestionCallbackInterface passed in, keyed by the item's id.
 */
package com.bravelio.szt.plugins.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.model.ReplyResponse;
import com.bravelio.szt.plugins.utils.ImageLoadingUtils;
import com.bravelio.szt.plugins.utils.StringUtil;

import java.util.List;

public class SuggestionListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list itself is held, not a copy, so clear() and addItem() change the caller's
	 * list as well.
	 */
	private List<ReplyResponse> mList;
	private SuggestionCallbackInterface mInterface;
	private LayoutInflater mInflater;

	public SuggestionListAdapter(Context context, List<ReplyResponse> list,
			SuggestionCallbackInterface inter) {
		mContext = context;
		mList = list;
		mInterface = inter;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled view without a tag is re-inflated, because the cast in the else branch needs
		// a ViewHolder tag.
		if (view == null || view.getTag() == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.suggestion_list_item, parent,
					false);
			viewHolder.content = (TextView) view.findViewById(R.id.content);
			viewHolder.createDate = (TextView) view
					.findViewById(R.id.createDate);
			viewHolder.revertContent = (TextView) view
					.findViewById(R.id.revertContent);
			viewHolder.updateDate = (TextView) view
					.findViewById(R.id.updateDate);
			viewHolder.remove = (ImageView) view.findViewById(R.id.remove);
			viewHolder.img = (ImageView) view.findViewById(R.id.img);
			viewHolder.replyLayout = (LinearLayout) view
					.findViewById(R.id.replyLayout);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final ReplyResponse model = (ReplyResponse) getItem(pos);
		String replyContent = model.getRevertContent();
		viewHolder.content.setText(Html.fromHtml(mContext.getString(
				R.string.suggestion_question, model.getContent())));
		viewHolder.createDate.setText(model.getCreateDate());

		String imageUrl = model.getImg();
		// Visibility is set in both branches because a recycled row may still show the image of
		// the item it last displayed.
		if (StringUtil.isEmpty(imageUrl)) {
			viewHolder.img.setVisibility(View.GONE);
		} else {
			// concat returns a new string, so the suffix is added only for this request and the
			// model keeps its stored URL.
			imageUrl = imageUrl.concat("?imageView/2/w/200/h/200");
			viewHolder.img.setVisibility(View.VISIBLE);
			ImageLoadingUtils.getInstance(mContext).getmImageLoader()
					.displayImage(imageUrl, viewHolder.img);
		}
		if (StringUtil.isEmpty(replyContent)) {
			viewHolder.replyLayout.setVisibility(View.GONE);
		} else {
			viewHolder.updateDate.setText(model.getUpdateDate());
			viewHolder.revertContent.setText(Html.fromHtml(mContext.getString(
					R.string.suggestion_reply, replyContent)));
			viewHolder.replyLayout.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every bind so it captures this position's model; otherwise
		// a recycled row would delete the item it showed before.
		viewHolder.remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInterface.delete(model.getId());
			}
		});
		return view;
	}

	public void refreshData(List<ReplyResponse> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	public void clear() {
		this.mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null list counts as zero rows, so getItem is never asked for a position in it.
		if (mList != null)
			count = mList.size();
		return count;
	}

	@Override
	public Object getItem(int pos) {
		return mList.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder {
		TextView content, createDate;
		TextView revertContent, updateDate;
		ImageView remove, img;
		LinearLayout replyLayout;
	}

	/**
	 * No notifyDataSetChanged here; the caller must trigger the refresh for the new item to
	 * appear.
	 */
	public void addItem(ReplyResponse lm) {
		mList.add(lm);
	}

	public interface SuggestionCallbackInterface {
		void delete(String id);
	}
}
