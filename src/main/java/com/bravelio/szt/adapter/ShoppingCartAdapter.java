/*
 * Binds a list of shopping cart entries to list rows, each with an image, a name, a price, an
 * editable quantity and a check box. Check state lives in the static isCheckMap, keyed by row
 * position, so it is shared by every adapter instance and outlives row recycling; init rebuilds it
 * with a false entry per item. Quantity edits are written back into the item list through
 * modifyListNumber. Both quantity edits and check changes post a message with what 100 and the map
 * as obj to the caller's handler.
 */
package com.bravelio.szt.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.bean.ShoppingCartInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartAdapter extends BaseAdapter {

	/**
	 * Static, so a later init from any instance replaces the map that every other instance reads.
	 */
	public static Map<Integer, Boolean> isCheckMap = null;
	private List<ShoppingCartInfo> listSC;

	private LayoutInflater inflater;
	private final Handler mHandler;

	/**
	 * Caches a row's child views on the row's tag so that recycled rows skip the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		ImageView ka_imageView;
		TextView nameka_textView;
		TextView money_textView;
		EditText num_ed;
		CheckBox checkBox;

	}

	/**
	 * Does not call init, so isCheckMap keeps whatever value it already had, null before any init;
	 * getView reads it for every row.
	 */
	public ShoppingCartAdapter(Context context, List<ShoppingCartInfo> listSC,
			Handler mHandler) {

		this.listSC = listSC;
		this.inflater = LayoutInflater.from(context);
		this.mHandler = mHandler;

	}

	/**
	 * The three string arrays are neither stored nor read; only the list, handler and inflater are
	 * kept before init builds the map.
	 */
	public ShoppingCartAdapter(Context context, String[] jsonArray_content,
			String[] jsonArray_imgid, String[] jsonArray_num,
			List<ShoppingCartInfo> listSC, Handler mHandler) {

		this.mHandler = mHandler;
		this.inflater = LayoutInflater.from(context);
		this.listSC = listSC;
		init();
	}

	/**
	 * Builds a new map instead of clearing the old one, e.g. a list of 3 items yields {0=false,
	 * 1=false, 2=false}.
	 */
	public void init() {
		isCheckMap = new HashMap<Integer, Boolean>();
		for (int i = 0; i < listSC.size(); i++) {
			getIsCheckMap().put(i, false);
		}
	}

	public static Map<Integer, Boolean> getIsCheckMap() {
		return isCheckMap;
	}

	public static void setIsCheckMap(Map<Integer, Boolean> isCheckMap) {
		ShoppingCartAdapter.isCheckMap = isCheckMap;
	}

	public int getCount() {

		return listSC.size();
	}

	public Object getItem(int position) {

		return listSC.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Final copy of the position, captured by the check box listener created below for this
		// binding.
		final int index = position;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_shopping_cart_2_items, null);

			holder = new ViewHolder();
			holder.ka_imageView = ((ImageView) convertView
					.findViewById(R.id.ka_imageView));
			holder.nameka_textView = ((TextView) convertView
					.findViewById(R.id.nameka_textView));
			holder.money_textView = ((TextView) convertView
					.findViewById(R.id.money_textView));

			holder.num_ed = (EditText) convertView.findViewById(R.id.num_ed);

			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox1);
			holder.num_ed.clearFocus();
			// The watcher is attached once per inflated row, so it finds its row through this tag,
			// which the recycle branch refreshes; without that refresh, edits on a recycled row
			// would go to the item it first showed.
			holder.num_ed.setTag(position);
			holder.num_ed.addTextChangedListener(new MyTextWatcher(holder) {

				@Override
				public void afterTextChanged(Editable s, ViewHolder holder1) {
					// A quantity of "0" becomes "1"; that setText fires this watcher again with
					// the new text.
					if (s.toString().equals("0")) {
						holder1.num_ed.setText("1");
						holder1.num_ed.setSelection(s.length());
					}

					Message message = new Message();
					message.what = 100;
					System.out.println("adapter==============>"
							+ ShoppingCartAdapter.isCheckMap);
					message.obj = ShoppingCartAdapter.isCheckMap;
					// Sent on every text change, including the setText that getView performs when
					// binding a row.
					mHandler.sendMessage(message);
					// Reads the position current at edit time rather than the one in place when
					// the row was inflated.
					int p = (Integer) holder1.num_ed.getTag();
					modifyListNumber(s.toString(), p);
				}

			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.num_ed.setTag(position);
		}
		ShoppingCartInfo info = listSC.get(position);
		holder.ka_imageView.setImageBitmap(BitmapFactory.decodeFile(info
				.getImageId()));
		// Shows only the part of the name before the first underscore, e.g. "Card_01" shows
		// "Card".
		holder.nameka_textView.setText(info.getNameka().substring(0,
				info.getNameka().indexOf("_")));
		// The stored amount is divided by 100 for display, e.g. "1250" shows 12.5.
		holder.money_textView.setText("" + Double.parseDouble(info.getMoneyka())
				/ 100);
		holder.num_ed.setText(info.getContent());

		// Replaces the listener from the row's previous binding, so changes are recorded against
		// this call's index.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				int radiaoId = index;

				if (isChecked) {
					isCheckMap.put(radiaoId, isChecked);

					Message message = new Message();
					message.what = 100;
					message.obj = isCheckMap;
					mHandler.sendMessage(message);
				} else {
					isCheckMap.put(radiaoId, isChecked);

					Message message = new Message();
					message.what = 100;
					message.obj = isCheckMap;
					mHandler.sendMessage(message);
				}
			}
		});

		// The listener is already in place, so when a recycled box's state differs this fires it,
		// storing the same value and posting a message.
		holder.checkBox.setChecked(getIsCheckMap().get(position));

		return convertView;
	}

	/**
	 * Passes afterTextChanged on together with the holder given at construction, so the callback
	 * works on the row the watcher belongs to; the other two callbacks do nothing.
	 */
	private abstract class MyTextWatcher implements TextWatcher {
		private ViewHolder mViewHolder;

		public MyTextWatcher(ViewHolder holder) {
			super();
			this.mViewHolder = holder;
		}

		@Override
		public void afterTextChanged(Editable s) {
			afterTextChanged(s, mViewHolder);
		}

		public abstract void afterTextChanged(Editable s, ViewHolder holder);

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	/**
	 * Ignores positions past the end of the list; the item is updated in place and stored back at
	 * the same index.
	 */
	private void modifyListNumber(String number, int p) {
		if (p < listSC.size()) {
			ShoppingCartInfo t = listSC.get(p);
			t.setContent(number);
			listSC.set(p, t);
		}
	}

}
