/*
 * Shows short messages in one shared custom-layout Toast and long messages in one shared plain
 * Toast. The Toast objects and the inflated view are static, created lazily on first use and then
 * reused. A new message therefore replaces the text of the one on screen instead of queuing a
 * second toast. Inflation and the short Toast use BaseApplication.baseApp, which must be set
 * before the first call. The named helpers at the end ignore their Activity and call the
 * one-argument showShort with fixed text.
 */
package com.bravelio.szt.plugins.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseApplication;

/**
 * Toast封装
 */
public class ToastUtil {
    private static Toast mToast;
    private static Toast mToastCustome;
    private static View toastRoot;

    /**
     * 短时显示
     *
     * @param info
     */
    public static void showShort(String info) {
        // Null or empty text, as judged by StringUtil.isNotEmpty, shows nothing.
        if (StringUtil.isNotEmpty(info)) {
            if (mToastCustome == null)
                mToastCustome = new Toast(BaseApplication.baseApp);
            // Inflated once with no parent; later calls find the same TextView in it and only
            // change its text.
            if (toastRoot == null)
                toastRoot = ((LayoutInflater) BaseApplication.baseApp
                        .getSystemService(BaseApplication.baseApp.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.custome_toast_layout, null);
            TextView tv = (TextView) toastRoot.findViewById(R.id.toastText);
            mToastCustome.setView(toastRoot); // 添加视图文件
            mToastCustome.setDuration(Toast.LENGTH_SHORT);
            tv.setText(info);
            mToastCustome.show();
        }
    }

    /**
     * Same steps as showShort(String); context is not used, only the application context and the
     * shared view are.
     */
    public static void showShort(String info, Context context) {
        if (StringUtil.isNotEmpty(info)) {
            if (mToastCustome == null)
                mToastCustome = new Toast(BaseApplication.baseApp);
            if (toastRoot == null)
                toastRoot = ((LayoutInflater) BaseApplication.baseApp
                        .getSystemService(BaseApplication.baseApp.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.custome_toast_layout, null);
            TextView tv = (TextView) toastRoot.findViewById(R.id.toastText);
            mToastCustome.setView(toastRoot); // 添加视图文件
            mToastCustome.setDuration(Toast.LENGTH_SHORT);
            tv.setText(info);
            mToastCustome.show();
        }
    }

    /**
     * The Activity is used for the null check and to resolve resId to text. It becomes the Toast's
     * context only if no shared toast exists yet.
     */
    public static void showShort(Activity context, int resId) {
        if (context != null) {
            if (mToastCustome == null)
                mToastCustome = new Toast(context);
            if (toastRoot == null)
                toastRoot = ((LayoutInflater) BaseApplication.baseApp
                        .getSystemService(BaseApplication.baseApp.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.custome_toast_layout, null);
            TextView tv = (TextView) toastRoot.findViewById(R.id.toastText);
            mToastCustome.setView(toastRoot); // 添加视图文件
            mToastCustome.setDuration(Toast.LENGTH_SHORT);
            tv.setText(context.getResources().getText(resId));
            mToastCustome.show();
        }
    }

    /**
     * 长时显示
     *
     * @param info
     */
    public static void showLong(String info) {
        // Unlike showShort, there is no empty check. setText below replaces the first call's text
        // anyway, so the info passed to makeText matters only at creation.
        if (mToast == null) {
            mToast = Toast.makeText(BaseApplication.baseApp,
                    info, Toast.LENGTH_LONG);

        }
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setText(info);
        mToast.show();
    }

    /**
     * 显示网络错误
     */
    public static void netError(Activity context) {
        // The Activity argument is unused here and in the helpers below.
        showShort("网络不好，请稍后再试。");
    }

    /**
     * 解析错误
     */
    public static void parseError(Activity context) {
        showShort("数据解析错误");
    }

    /**
     * 系统错误
     */
    public static void systemError(Activity context) {
        showShort("系统错误");
    }

    /**
     * 无更多数据
     */
    public static void noMoreData(Activity context) {
        showShort("没有更多数据了");
    }

    /**
     * 无系统消息
     */
    public static void noSystemMessage(Activity context) {
        showShort("暂无系统消息");
    }

    /**
     * 无网络
     *
     * @param context
     */
    public static void showNoNetWork(Activity context) {
        showShort("网络不可用！");
    }

}
