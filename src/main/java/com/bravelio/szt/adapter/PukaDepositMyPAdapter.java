/*
 * Lists payment options, each a map whose "title" entry is shown as the row text, and marks one
 * row as selected by swapping two images. The row at selectedPosition shows myv_imageView and
 * hides myv_imageView1, and every other row shows the reverse. setSelectedPosition only stores the
 * index and does not refresh, so the caller must call notifyDataSetChanged before the change is
 * drawn.
 */
package com.bravelio.szt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.R;

import java.util.List;
import java.util.Map;

public class PukaDepositMyPAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Positions are never negative, so -1 means no row is marked at first.
     */
    private int selectedPosition = -1;// 选中的位置
    private List<Map<String, Object>> paymentList;

    /**
     * Sets up only the inflater: paymentList stays null and nothing in this class assigns it
     * afterwards.
     */
    public PukaDepositMyPAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    public PukaDepositMyPAdapter(Context context,
                                 List<Map<String, Object>> paymentList) {
        this.mInflater = LayoutInflater.from(context);
        this.paymentList = paymentList;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getCount() {
        return paymentList.size();
    }

    public Object getItem(int position) {
        return paymentList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_myvoicher, null);
            holder.myv_textView = (TextView) convertView.findViewById(R.id.myv_textView);
            holder.myv_imageView = (ImageView) convertView.findViewById(R.id.myv_imageView);
            holder.myv_imageView1 = (ImageView) convertView.findViewById(R.id.myv_imageView1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast expects the "title" value to be a String; any other type throws
        // ClassCastException, and a missing key gives null.
        String info = (String) paymentList.get(position).get("title");
        holder.myv_textView.setText(info);

        // Both images are set on every bind because a recycled row keeps the visibility it had for
        // the row it showed last.
        if (selectedPosition == position) {
            holder.myv_imageView.setVisibility(View.VISIBLE);
            holder.myv_imageView1.setVisibility(View.INVISIBLE);
        } else {
            holder.myv_imageView.setVisibility(View.INVISIBLE);
            holder.myv_imageView1.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView myv_imageView;
        public ImageView myv_imageView1;
        public TextView myv_textView;
    }
}
