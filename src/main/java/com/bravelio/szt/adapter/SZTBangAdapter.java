/*
 * Shows the user's bound cards with buttons to unbind or rename each one, and carries out both
 * actions through asynchronous SztTunnel requests. An unbind click records the card in sztCard and
 * first asks the server whether unbinding is allowed. The bindChoice callback then posts message 1
 * or 2 to handler, which either opens a confirm dialog or shows a once-a-day notice. Confirming
 * removes the card's row locally, sends the unbind request and redraws the list. Rename opens an
 * input dialog that updates the alias locally and then sends it. Both flows share sztCard, so each
 * request targets the card clicked last.
 */
package com.bravelio.szt.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.R;
import com.bravelio.szt.bean.IsBindSZTInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.SZTBangInfo;
import com.bravelio.szt.bean.SZTBangResponseInfo;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SZTBangAdapter extends BaseAdapter {

    private List<SZTBangResponseInfo> szt_list;
    private LayoutInflater inflater;
    /**
     * Holds the server message from the last bind check; it is shown as a toast when the status is
     * non-zero.
     */
    private String msgStr;
    /**
     * Holds the text from the last rename dialog that was confirmed.
     */
    private String inputAlias;
    private Context context;
    /**
     * Card number of the row clicked last; sztEdit reads it straight away, but sztUnBind reads it
     * only when the confirm dialog is accepted.
     */
    private String sztCard;
    /**
     * Row of the last unbind click; getView also overwrites it, so a confirmed unbind removes the
     * row matching sztCard instead.
     */
    private int index;

    /**
     * The list is held by reference, so rows removed or renamed here also change the caller's
     * list.
     */
    public SZTBangAdapter(Context mContext,
                          List<SZTBangResponseInfo> szt_list) {
        this.szt_list = szt_list;
        this.context = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return szt_list.size();
    }

    @Override
    public Object getItem(int position) {
        return szt_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        this.index = position;
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(
					R.layout.activity_szt_bangding_items, null);
            viewHolder = new ViewHolder();
            viewHolder.ka_num = (TextView) convertView
                    .findViewById(R.id.ka_num);
            viewHolder.alias = (TextView) convertView.findViewById(R.id.alias);
            viewHolder.unbunding_btn = (Button) convertView
                    .findViewById(R.id.unbunding_btn);
            viewHolder.edit_btn = (Button) convertView
                    .findViewById(R.id.edit_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // info and position are final so the click listeners capture this row's values. Both
        // listeners are set again on every bind, replacing those left by the row that a recycled
        // view showed before.
        final SZTBangResponseInfo info = szt_list.get(position);
        viewHolder.ka_num.setText("卡号:" + info.getSztCard());
        viewHolder.alias.setText(info.getAlias());
        viewHolder.unbunding_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = position;
                sztCard = info.getSztCard();
                sztBindChoice();
            }
        });
        // The edit flow passes the captured position to dialog_edit, which writes the new alias
        // into that row.
        viewHolder.edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sztCard = info.getSztCard();
                dialog_edit(position);


            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView ka_num;
        private TextView alias;
        private Button unbunding_btn;
        private Button edit_btn;
    }

    /**
     * The request carries only the user token, not sztCard, and needs RentInfo.loginData to be
     * set. The reply is handled by bindChoice.
     */
    private void sztBindChoice() {

        SZTBangInfo sJson = new SZTBangInfo();
        sJson.setUserToken(RentInfo.loginData.getUserToken());
        Gson gson = new Gson();
        String json = gson.toJson(sJson);
        SztTunnel pTunnel = new SztTunnel();
        pTunnel.AsynGetResponse(ServiceCMD.CMD_IS_BIND_SZT, json, bindChoice);
    }

    /**
     * Gson serializes a VoicherStruct whose data map is {sztCard: chosen card, type: 0}. By the
     * time this runs, dialog() has already removed the row, and unBindSZT only prints the reply.
     */
    private void sztUnBind() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("sztCard", sztCard);
        data.put("type", 0);
        VoicherStruct sJson = new VoicherStruct();
        sJson.setUserToken(RentInfo.loginData.getUserToken());
        sJson.setData(data);
        Gson gson = new Gson();
        String json = gson.toJson(sJson);
        SztTunnel pTunnel = new SztTunnel();
        pTunnel.AsynGetResponse(ServiceCMD.CMD_UNBIND_SZT, json, unBindSZT);
    }

    /**
     * Uses the same envelope as sztUnBind, with alias in place of type; the reply is only printed
     * by editSZT.
     */
    private void sztEdit(String alias) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("sztCard", sztCard);
        data.put("alias", alias);
        VoicherStruct sJson = new VoicherStruct();
        sJson.setUserToken(RentInfo.loginData.getUserToken());
        sJson.setData(data);
        Gson gson = new Gson();
        String json = gson.toJson(sJson);
        SztTunnel pTunnel = new SztTunnel();
        pTunnel.AsynGetResponse(ServiceCMD.CMD_EDITSZT, json, editSZT);
    }

    SztTunnel.IRequestCb bindChoice = new SztTunnel.IRequestCb() {

        @Override
        public void OnCallback(String request, int result, String response) {
            System.out.println("response===============>" + response);
            // A null response means no reply from the server, and then only a log line is printed.
            if (null != response) // 判断是否连接到服务器
            {
                Gson gson = new Gson();
                Type responseType = new TypeToken<Response<IsBindSZTInfo>>() {
                }.getType();
                // The TypeToken keeps the generic argument so that data is parsed as
                // IsBindSZTInfo; a malformed body throws JsonSyntaxException.
                Response<IsBindSZTInfo> res = gson.fromJson(
                        response.toString(), responseType);

                msgStr = res.getMsg();
                // With status 0, cancStatus 0 posts message 1 and cancStatus 1 posts message 2,
                // while any other cancStatus does nothing. A non-zero status shows msgStr as a
                // toast instead.
                if (res.getStatus() == 0) {
                    if(res.getData().getCancStatus()==0) {
                        /*
                         * cancStatus:
                         * 0：可解绑、
                         * 1：不能解绑；
                         */
                        Message msg=new Message();
                        msg.what=1;
                        // The dialog is not opened here; it is handed to handler so that it is
                        // built on handler's thread.
                        handler.sendMessage(msg);

                    }
                    else if(res.getData().getCancStatus()==1){
                        Message msg=new Message();
                        msg.what=2;
                        handler.sendMessage(msg);

                    }
                } else {
                    ToastUtil.showMsg(context, msgStr);
                }
            } else {
                System.out.println("没连上");

            }
        }
    };

    SztTunnel.IRequestCb unBindSZT = new SztTunnel.IRequestCb() {

        @Override
        public void OnCallback(String request, int result, String response) {
            System.out.println("response===============>" + response);

        }
    };

    SztTunnel.IRequestCb editSZT = new SztTunnel.IRequestCb() {

        @Override
        public void OnCallback(String request, int result, String response) {
            System.out.println("response==修改别名返回结果=============>" + response);
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that builds the adapter and handles its messages there. what 1 opens the confirm dialog,
     * what 2 shows the once-a-day toast, and other values are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    dialog();
                    break;
                case 2:
                    ToastUtil.showMsg(context, "每天只能解绑一次,请明天再解绑吧");

                    break;
            }

        }

    };



    /**
     * Cancel only dismisses the dialog, while confirm runs the removal, the unbind request and the
     * redraw in that order.
     */
    private void dialog() {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("提示")
                .setContentText("每天只能解绑一次,是否继续?")
                .setCancelText("不,暂不解绑")
                .setConfirmText("是,我要解绑")
                .showCancelButton(true)
                .setCancelClickListener(
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                .setConfirmClickListener(
                        new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // The row is found by the chosen card, since index may have been
                                // overwritten by a redraw meanwhile.
                                for (int i = 0; i < szt_list.size(); i++) {
                                    if (TextUtils.equals(szt_list.get(i).getSztCard(), sztCard)) {
                                        szt_list.remove(i);
                                        break;
                                    }
                                }
                                // If no row matched sztCard, nothing is removed but the unbind
                                // request is still sent.
                                sztUnBind();
                                // Must follow the removal, since getCount reads the list size when
                                // the views are redrawn.
                                notifyDataSetChanged();
                            }

                        }).show();
    }


    /**
     * The negative button carries the confirm label and does the saving, while the positive button
     * only dismisses the dialog.
     */
    private void dialog_edit(int position){
        final int POSITION=position;
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("请输入备注");
        final EditText input = new EditText(context);
        // As a result, the alias passed to sztEdit is at most 10 characters long.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});//限制输入字数
        alert.setView(input);
        alert.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        inputAlias = input.getText().toString();
                        // Only an empty string is rejected, so an alias of spaces passes. The
                        // alias is stored and redrawn before the request is sent.
                        if (inputAlias.length() != 0) {
                            szt_list.get(POSITION).setAlias(inputAlias);
                            notifyDataSetChanged();
                            sztEdit(inputAlias);

                        } else {
                            ToastUtil.showMsg(context, "备注不能为空");

                        }

                    }
                });
        alert.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        alert.show();
    }
}
