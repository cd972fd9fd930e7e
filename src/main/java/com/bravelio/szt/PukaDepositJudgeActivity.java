/*
 * Shows the deposit result screen, whose three buttons lead to the home screen, phone deposit, or
 * card deposit. Each button first starts the target activity, then finishes every recorded
 * card-flow screen through its static INSTANCE reference and finally closes itself.
 */
package com.bravelio.szt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * @Description: 押金判断页面
 */
public class PukaDepositJudgeActivity extends BaseActivity{

	/**
	 * Set in onCreate so that other screens can finish this one in the same way.
	 */
	public static PukaDepositJudgeActivity INSTANCE;

	private TextView map_txvTitle;
	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puka_deposit_true);
        INSTANCE = this;
        init();
    }
	
	private void init(){
		map_txvTitle=(TextView)findViewById(R.id.map_txvTitle);
        map_txvTitle.setText(this.getResources().getString(R.string.puka_deposit_title));
	}
	
	public void homepageBtnOnclick(View v){
		Intent intent=new Intent(PukaDepositJudgeActivity.this,MainActivity.class);
        startActivity(intent);
        // Runs after startActivity, so the new screen is already requested before the earlier flow
        // screens are closed.
        finishBeforeActivity();
	}
	
	public void depositPhoneOnclick(View v){
		Intent intent=new Intent(PukaDepositJudgeActivity.this,PhoneDepositActivity.class);
        startActivity(intent);        
        finishBeforeActivity();
	}
	
	//重新选择
	public void depositPukaOnclick(View v){
		Intent intent=new Intent(PukaDepositJudgeActivity.this,PukaDepositActivity.class);
        startActivity(intent);
        finishBeforeActivity();
	}
	
	/**
     * 关闭先前activity
     */
    private void finishBeforeActivity(){
        // Each INSTANCE is checked for null because a screen that was never opened has no recorded
        // instance.
        if(PukaDepositActivity.INSTANCE!=null){//关闭押金页面
        	PukaDepositActivity.INSTANCE.finish();
        }
        
        if(PukaDetectionActivity.INSTANCE!=null){//关闭侦测页面
        	PukaDetectionActivity.INSTANCE.finish();
        }
        
        if(PukaBalanceActivity.INSTANCE!=null){//关闭交通卡余额查询页面
        	PukaBalanceActivity.INSTANCE.finish();
        }
        
        if(PukaChoiceActivity.INSTANCE!=null){//关闭交通卡选择策略侦测页面
        	PukaChoiceActivity.INSTANCE.finish();
        }
        
        if(PukaChoiceResultActivity.INSTANCE!=null){//关闭交通卡选择策略侦测结果页面
        	PukaChoiceResultActivity.INSTANCE.finish();
        }
        
        if(PukaNoChoiceActivity.INSTANCE!=null){//关闭交通卡不选择策略侦测页面
            PukaNoChoiceActivity.INSTANCE.finish();
        }
        
        if(PukaNoChoiceResultActivity.INSTANCE!=null){//关闭交通卡不选择策略侦测结果页面
        	PukaNoChoiceResultActivity.INSTANCE.finish();
        }
        
        if(PhoneDepositActivity.INSTANCE!=null){//关闭一卡多充页面
        	PhoneDepositActivity.INSTANCE.finish();
        }
        
        if(PhoneDepositSecondActivity.INSTANCE!=null){//关闭一卡多充二级页面
        	PhoneDepositSecondActivity.INSTANCE.finish();
        }
        // This screen closes last, after every recorded screen has been finished.
        this.finish();
        
    }

}
