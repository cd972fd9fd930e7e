/*
 * Shows HTML-formatted text with left, middle and right buttons. Each button calls the matching
 * BtnCallBack method and then dismisses the dialog. The text is fixed at construction and read
 * once in onCreate.
 */
package com.bravelio.szt.plugins.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravelio.szt.R;

/**
 * 提供三个按钮的通用对话框
 */
public class VersionUpdateDialog extends Dialog {
    private String mText;
    private BtnCallBack mBtnCallBack;
    private Button leftBtn;
    private Button middleBtn;
    private Button rightBtn;
    /**
     * Holds the message TextView, not a Context. Inside the constructor, the parameter named
     * context hides this field, so super(context, theme) receives the Context argument.
     */
    private TextView context;

    public VersionUpdateDialog(Context context, int theme, String text,
            BtnCallBack callBack) {
        super(context, theme);
        mBtnCallBack = callBack;
        mText = text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_update_layout);
        context = (TextView) findViewById(R.id.content_text);
        // A null text is replaced with an empty string before HTML parsing, which gives an empty
        // message.
        if (mText == null) {
            mText = "";
        }
        context.setText(Html.fromHtml(mText));
        leftBtn = (Button) findViewById(R.id.btn_left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it runs while the dialog is still showing.
                mBtnCallBack.leftEvent();
                dismiss();
            }
        });
        middleBtn = (Button) findViewById(R.id.btn_middler);
        middleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnCallBack.middlerEvent();
                dismiss();
            }
        });
        rightBtn = (Button) findViewById(R.id.btn_right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnCallBack.rightEvent();
                dismiss();
            }
        });
    }

    // 定义回调接口
    public interface BtnCallBack {
        public void leftEvent();

        public void middlerEvent();

        public void rightEvent();

    }
}
