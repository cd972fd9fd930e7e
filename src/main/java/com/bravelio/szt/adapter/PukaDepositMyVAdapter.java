/*
 * Lists the user's vouchers by name and marks one row as selected by swapping two images. The row
 * at selectedPosition shows myv_imageView and hides myv_imageView1, and every other row shows the
 * reverse. setSelectedPosition both stores the index and calls notifyDataSetChanged, so a single
 * call redraws the list with the new mark.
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
import com.bravelio.szt.bean.MyVoichersInfo;

import java.util.List;

public class PukaDepositMyVAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Positions are never negative, so -1 leaves every row unmarked until a selection is made.
     */
    private int selectedPosition = -1;// 选中的位置
    private List<MyVoichersInfo> voichersList;

    /**
     * Sets up only the inflater: voichersList stays null and nothing in this class assigns it
     * afterwards.
     */
    public PukaDepositMyVAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    public PukaDepositMyVAdapter(Context context,
                                 List<MyVoichersInfo> voichersList) {
        this.mInflater = LayoutInflater.from(context);
        this.voichersList = voichersList;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // The redraw reruns getView for the visible rows, which moves the mark; for example,
        // choosing 2 after 0 hides myv_imageView on row 0 and shows it on row 2.
        notifyDataSetChanged();
    }

    public int getCount() {
        return voichersList.size();
    }

    public Object getItem(int position) {
        return voichersList.get(position);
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
        MyVoichersInfo info = voichersList.get(position);
        holder.myv_textView.setText(info.getName());

        // Both images are set in each branch because a recycled row keeps whatever visibility it
        // had for its previous position.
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
