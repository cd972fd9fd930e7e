/*
 * Feeds MyMessageInfo records to a swipeable list built on BaseSwipeAdapter, which inflates rows
 * through generateView and binds them through fillValues. When canDel is true, a row can be swiped
 * open to a delete icon that closes the row and reports the message id through
 * MsgCallbackInterface. When it is false, the delete panel is collapsed to zero size.
 * getSwipeLayoutResourceId tells the base class which child view is the SwipeLayout.
 */
package com.bravelio.szt.plugins.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.bravelio.szt.R;
import com.bravelio.szt.plugins.model.MyMessageInfo;
import com.bravelio.szt.plugins.utils.AppConfig;
import com.bravelio.szt.plugins.utils.StringUtil;

import java.util.List;

public class MyMessagesListAdapter extends BaseSwipeAdapter {
    private Context mContext;
    private List<MyMessageInfo> cmList;

    /**
     * Set once from the constructor flag; it decides both whether the delete panel takes space and
     * whether an empty title is replaced.
     */
    private boolean canDel;
    private MsgCallbackInterface mInterface;

    public MyMessagesListAdapter(Context context, List<MyMessageInfo> list,
                                 MsgCallbackInterface msgCallbackInterface, boolean flag) {
        mContext = context;
        cmList = list;
        canDel = flag;
        this.mInterface = msgCallbackInterface;
    }

    public void refreshData(List<MyMessageInfo> list1) {
        this.cmList = list1;
        notifyDataSetChanged();
    }

    /**
     * 清空
     */
    public void clear() {
        cmList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cmList.size();
    }

    @Override
    public Object getItem(int pos) {
        return cmList.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void addItem(MyMessageInfo cm) {
        cmList.add(cm);
    }

    @Override
    public void fillValues(int position, View convertView) {
        final SwipeLayout swipeLayout = (SwipeLayout) convertView
                .findViewById(getSwipeLayoutResourceId(position));
        TextView msgTitle = (TextView) convertView.findViewById(R.id.msgTitle);
        TextView msgContent = (TextView) convertView
                .findViewById(R.id.msgContent);
        ImageView del = (ImageView) convertView
                .findViewById(R.id.remove);
        // Both text views are fixed to four fifths of the screen width, so a 1080 px screen gives
        // 864.
        msgTitle.setWidth(AppConfig.phoneWidth * 4 / 5);
        msgContent.setWidth(AppConfig.phoneWidth * 4 / 5);
        LinearLayout back = (LinearLayout) convertView
                .findViewById(R.id.back);
        if (!canDel) {
            // Zero-size layout params collapse the back panel, so the delete icon takes no space.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
            back.setLayoutParams(params);
        }
        final MyMessageInfo oi = cmList.get(position);
        // Writes the default title 消息通知 (message notice) into the model itself, so the change
        // stays in cmList.
        if (canDel && StringUtil.isEmpty(oi.getTitle()))
            oi.setTitle("消息通知");
        msgTitle.setText(oi.getTitle());
        msgContent.setText(oi.getContent());
        del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row is closed before the callback runs, so it is not left swiped open.
                swipeLayout.close();
                mInterface.delete(oi.getId());
            }
        });
    }

    @Override
    public View generateView(int position, ViewGroup parent) {

        // Inflated with a null parent, so the root layout params from the XML are not applied.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.list_item_my_messages, null);
        return view;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position uses the same swipe child id.
        return R.id.swipe;
    }

    public interface MsgCallbackInterface {
        void delete(String id);
    }
}
