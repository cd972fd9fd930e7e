/*
 * Screen for retrieving the payment password: init() shows the back button and sets the title, and
 * the next button opens VerificationCodeActivity.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class RetrievePayActivity extends BaseActivity {

    private Button back_btn;
    private TextView map_txvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrievepay);
        init();
    }

    /**
     * Must run after setContentView, because findViewById looks the views up in the layout that
     * call sets.
     */
    private void init(){
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setVisibility(View.VISIBLE);
        map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
        map_txvTitle.setText("找回支付密码");
    }

    @Override
    public void backBtnOnclick(View v) {
        finish();
    }
    /**
     * Finishes after starting the next screen, so Back from VerificationCodeActivity does not
     * return here.
     */
    public void NextOnclick(View view){
        Intent intent = new Intent(RetrievePayActivity.this,VerificationCodeActivity.class);
        startActivity(intent);
        finish();
    }
}
