/*
 * Feeds a list view with order message rows from a caller-supplied list of OrderMessageInfo,
 * reusing row views through a holder stored in each view's tag. getView inflates a row only when
 * no recycled view is offered, caches its four child views, then fills them: the image is decoded
 * from a file path, the name is cut at its first underscore, the amount is divided by 100 and the
 * content is shown as is.
 */
package com.bravelio.szt.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.bean.OrderMessageInfo;

import java.util.List;

public class OrderMessageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<OrderMessageInfo> listOM;

    public OrderMessageAdapter(Context mContext,
                               List<OrderMessageInfo> listOM) {
        inflater = LayoutInflater.from(mContext);
        // The list is kept by reference, not copied, so it must not be null and later changes by
        // the caller appear after notifyDataSetChanged.
        this.listOM = listOM;
    }

    @Override
    public int getCount() {
        return listOM.size();
    }

    @Override
    public Object getItem(int position) {
        return listOM.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means nothing is available to recycle; otherwise the holder attached
        // with setTag when the row was created is reused, which avoids repeating the findViewById
        // lookups.
        if (convertView == null) {
            convertView = inflater.inflate(
					R.layout.activity_order_message_items, null);
            viewHolder = new ViewHolder();
            viewHolder.ka_imageView = (ImageView) convertView
                    .findViewById(R.id.ka_imageView);
            viewHolder.nameka_textView = (TextView) convertView
                    .findViewById(R.id.nameka_textView);
            viewHolder.money_textView = (TextView) convertView
                    .findViewById(R.id.money_textView);
            viewHolder.content = (TextView) convertView
                    .findViewById(R.id.content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The image file is decoded on every bind; BitmapFactory.decodeFile returns null when the
        // path cannot be decoded, which leaves the image view empty.
        OrderMessageInfo info = listOM.get(position);
        
		// 读取缓存图片文件
        viewHolder.ka_imageView.setImageBitmap(BitmapFactory.decodeFile(info.getImageId()));
        // Each name must contain an underscore: for "Card_123" the row shows "Card", while a name
        // with no underscore makes indexOf return -1 and substring throw.
        viewHolder.nameka_textView.setText(info.getNameka().substring(0, info.getNameka().indexOf("_")));
        // The amount arrives as a string in hundredths and is printed with Double's default
        // format, so "1250" shows 12.5 and "1200" shows 12.0. A non-numeric string throws
        // NumberFormatException.
        viewHolder.money_textView.setText(""+((Double.parseDouble(info.getMoneyka()))/100));
        viewHolder.content.setText(info.getContent());
        return convertView;
    }

    /**
     * Caches one row's child views so that a recycled row can be rebound without new lookups.
     */
    public class ViewHolder {
        ImageView ka_imageView;
        TextView nameka_textView;
        TextView money_textView;
        TextView content;
    }

}
