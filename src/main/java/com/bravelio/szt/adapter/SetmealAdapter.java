/*
 * Shows one image for each UnitePhoneSZTInfo, loaded from its URL by a single ImageLoader. Each
 * bind first sets a placeholder drawable and then asks the loader to display the item's URL into
 * the same ImageView. The placeholder replaces whatever image a recycled row last showed before
 * the new URL is requested.
 */
package com.bravelio.szt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravelio.szt.R;
import com.bravelio.szt.bean.UnitePhoneSZTInfo;
import com.bravelio.szt.cache.ImageLoader;

import java.util.List;

public class SetmealAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<UnitePhoneSZTInfo> upSZTList;

    /**
     * Holds only the URL from the most recent bind; it is overwritten and read within the same
     * getView call.
     */
    private String urlImg  = "";
    private ImageLoader mImageLoader;

    public SetmealAdapter(Context context, List<UnitePhoneSZTInfo> upSZTList) {
        this.mInflater = LayoutInflater.from(context);
        // A single loader is created per adapter and shared by every row.
        mImageLoader = new ImageLoader(context);
        this.upSZTList = upSZTList;
    }

    @Override
    public int getCount() {
        return upSZTList.size();
    }

    @Override
    public Object getItem(int position) {
        return upSZTList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_setmeal_items,
					null);
            holder.setmeal_img = (ImageView) convertView
                    .findViewById(R.id.setmeal_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Resetting the image first keeps a recycled row from showing its previous item's picture
        // under the new position.
        holder.setmeal_img.setImageResource(R.drawable.default_loading);
        UnitePhoneSZTInfo info = upSZTList.get(position);
        urlImg = info.getUrl();

        mImageLoader.DisplayImage(urlImg, holder.setmeal_img, false);
        return convertView;
    }

    private class ViewHolder {
        private ImageView setmeal_img;
    }
}
