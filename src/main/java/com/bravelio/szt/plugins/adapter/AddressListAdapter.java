/*
 * Binds AddressResponse records into address_list_item rows and turns taps into calls on an
 * AddressCallBackInterface supplied by the caller. The remove icon asks to delete the address by
 * its maId, the checkbox asks to make it the default, and a tap on the main layout passes the
 * whole record for editing. These taps never change the adapter's list; it changes only through
 * refreshData, clear or addItem, and only refreshData and clear notify the view.
 */
package com.bravelio.szt.plugins.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.model.AddressResponse;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
    private Context mContext;
    private List<AddressResponse> mList;
    private LayoutInflater mInflater;
    private AddressCallBackInterface mInterface;

    public AddressListAdapter(Context context, List<AddressResponse> list,
                              AddressCallBackInterface deleteAddressIf) {
        mContext = context;
        mList = list;
        mInterface = deleteAddressIf;
        // The inflater is fetched once here and reused for every row.
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 刷新
     *
     * @param list
     */
    public void refreshData(List<AddressResponse> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * 清空
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Unlike getItem, this tolerates a null list by reporting zero rows, so passing null to
        // the constructor or to refreshData shows an empty list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.address_list_item, arg2, false);
            viewHolder.address = (TextView) convertView.findViewById(R.id.address);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
            viewHolder.remove = (ImageView) convertView.findViewById(R.id.remove);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkBox);
            viewHolder.layout = (RelativeLayout) convertView
                    .findViewById(R.id.mainLaout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // model is final so the listeners below can capture it; because rows are recycled, all
        // three listeners are set again on every bind so they act on the current position's
        // record.
        final AddressResponse model = (AddressResponse) getItem(pos);
        String address = model.getAddress();
        viewHolder.address.setText(address);
        viewHolder.name.setText(model.getName());
        viewHolder.phone.setText(model.getPhone());
        // The checked state comes only from the model's flag; Android toggles the box on tap, but
        // the model is not updated here, so the next bind shows the flag again.
        viewHolder.checkBox.setChecked(model.isFlag());
        viewHolder.remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mInterface.delete(model.getMaId());
            }
        });
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mInterface.setDefaultAddress(model.getMaId());
            }
        });

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mInterface.updateAddress(model);
            }
        });

        return convertView;
    }

    public void addItem(AddressResponse lm) {
        mList.add(lm);
    }

    /**
     * Implemented by the caller; delete and setDefaultAddress receive the address maId,
     * updateAddress receives the full record.
     */
    public interface AddressCallBackInterface {
        void delete(String id);

        void setDefaultAddress(String id);

        void updateAddress(AddressResponse addressResponse);
    }

    private class ViewHolder {
        TextView name, phone;
        TextView address;
        ImageView remove;
        CheckBox checkBox;
        RelativeLayout layout;
    }
}
