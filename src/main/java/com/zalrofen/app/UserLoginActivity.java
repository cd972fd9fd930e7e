/*
 * Runs the card top-up step. It waits for a transit card over NFC (NfcF or IsoDep), or, when
 * pay_fashion is 2, uses the secure element session, reads the card offline, and checks that it is
 * the expected card and that the credit stays within the balance limit. When those checks pass,
 * rechargeReq sends a trade request through SztTunnel. Its callback stores the approved order
 * fields and posts to handler, which writes the credit with OnlineCredit and opens
 * PukaDepositSuccessActivity with the outcome. The judge flag keeps a second request from starting
 * while one is pending.
 */
package com.zalrofen.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basefunction.BaseFunction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrofen.service.cards.SZTCardOperator;
import com.bravelio.szt.PukaDepositActivity;
import com.bravelio.szt.PukaDepositSuccessActivity;
import com.bravelio.szt.R;
import com.bravelio.szt.ReadCardActivity;
import com.bravelio.szt.SeInterface;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.SZTRechargeReqInfo;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.update.CheckUpdates;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;

import java.util.HashMap;
import java.util.Map;

import org.simalliance.openmobileapi.Session;

public class UserLoginActivity extends Activity {     
	     /**
	      * Set to this activity in onCreate; the static handles of ReadCardActivity and
	      * PukaDepositActivity are used the same way here to finish those screens.
	      */
	     public static UserLoginActivity INSTANCE = null;
	     
	  	 /**
	  	  * Stays 0 until onNewIntent runs; while it is 0, onResume processes the intent that
	  	  * launched the activity, and afterwards it no longer does.
	  	  */
	  	 private int nfcFlag = 0;
	  	 Intent userLogingGetIntent = null;
	  	 /**
	  	  * Built from the telephony device id by BaseFunction.Make15Str and placed inside the
	  	  * terminal string passed to OnlineCredit.
	  	  */
	  	 String Imei = null;
		 int  CheckCAResutl =-1;
		 String invalidResult = null;
		 private int ButtonClicketIndex = 1;
		
		 /**
		  * Card handle given to SZTCardOperator: the NfcF or IsoDep tech from the tag, or the
		  * secure element session in pay mode 2.
		  */
		 Object cardObj = null;
	     IsoDep iso = null;
	     NfcF mfcF = null;
	  
	  	 private NfcAdapter nfcAdapter  = null;
	  	 PendingIntent pendingIntent;
	  	 IntentFilter intentFiltersArray[];
	  	 String techListsArray[][];
	  
	    private String orderNo;		 
	  	/**
	  	 * Order amount from the launch intent, default 0; init shows it divided by 100, and
	  	 * rechargeReq sends it unchanged.
	  	 */
	  	private double totalAmount;
	  	/**
	  	 * Server message from the last trade-request reply, shown by handler case 0; a null reply
	  	 * leaves the earlier text in place.
	  	 */
	  	private  String mesg;
   		/**
   		 * orNo, flowNO, safetyMessage, sztCard and Upload18 are filled by recharge_Req only when
   		 * the server status is 0, and before message 1 is posted, so handler case 1 reads values
   		 * that are already set.
   		 */
   		private String orNo;
   		private String sztCard;
   		private String safetyMessage;
   		private String flowNO;
   		private String tradeTime;
   		/**
   		 * Set in onCreate to the card id kept in MyApplication, after the intent extra of the same
   		 * name; in NFC modes processIntent refuses any card whose id differs.
   		 */
   		private String sztCardfirst;
	  	private Button register_finish_btn;
   		/**
   		 * Outcome code sent to the result screen: 200, 201 or 202, chosen from result in handler
   		 * case 1.
   		 */
   		private int rechargeFlag = -1;
   		/**
   		 * 2 selects the secure element path; any other value, including the default -1, uses an
   		 * NFC card.
   		 */
   		private int pay_fashion = -1;
   		private ImageView imageView_read;
	    private WeightUtil.HoldingDialog mHoldingDialog;
	    private LinearLayout tip_layout;
	    private int result = -1;
   		/**
   		 * Top-up amount from the intent, default -1; it is multiplied by 100 for both the limit
   		 * check and OnlineCredit.
   		 */
   		private double sumMoney_int;
   		/**
   		 * Request guard: rechargeReq sets it false, and it returns to true when handler finishes
   		 * either case or rechargeReq returns early, so a tag seen while a request is pending does
   		 * not start another.
   		 */
   		private boolean judge = true;
   		private LinearLayout FrameLayout_readcard_hint;
   		private LinearLayout FrameLayout_writecard_over;
	    /**
	     * Shared statically; copied from SeInterface.session when pay_fashion is 2.
	     */
	    private static Session session =null;
   		/**
   		 * Server flag from the approved reply; a value of 1 makes handler case 1 call upLoad18
   		 * before crediting.
   		 */
   		private int  Upload18;
   		private TextView Amount;
   		private TextView map_txvTitle;
   		private TextView textView1;
		private MyApplication myapp;
		/**
		 * Value saved to the check_box preference when the hint dialog is confirmed: 1 keeps the
		 * hint showing on read failures, and 0 stops it.
		 */
		private long  cb = 1;
		boolean flag;
		
   	    /**
   	     * Loads the native library that backs the native invalid method; it runs once when the
   	     * class is loaded, before any instance exists.
   	     */
   	    static  
   	    {  
   	    	  System.loadLibrary("sztcard");  
   	    }        
      
         /**
          * Reads the order values from the launch intent, sets up the views and the pay mode, and
          * prepares the foreground-dispatch filters that onResume registers.
          */
         @Override  
         protected void onCreate(Bundle savedInstanceState)
         {              
        	     super.onCreate(savedInstanceState);  
        	     setContentView(R.layout.activity_deposit_balance);
        	     System.out.println("UserLoginActivity========onCreate==============>");  
        	     INSTANCE = UserLoginActivity.this;
        	     
        	     myapp = (MyApplication)getApplication();
        	     TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);   
        	     // getDeviceId needs the phone-state permission; the raw id is passed through
        	     // Make15Str before use.
        	     String oriMEI = tm.getDeviceId();
        	     Imei = BaseFunction.Make15Str(oriMEI);
 
        	     // Replaced below once pay_fashion is known; this one and the NFC version show the
        	     // same text.
        	     mHoldingDialog = new WeightUtil.HoldingDialog(UserLoginActivity.this, "请勿移动卡片,努力充值中");

        	     Intent intent = getIntent();
        	     orderNo = intent.getStringExtra("orderNo");
        	     totalAmount = intent.getDoubleExtra("totalAmount", 0);
        	     sztCardfirst = intent.getStringExtra("sztCardfirst");
        	     sztCardfirst = myapp.getCardID();
        	     sumMoney_int = intent.getDoubleExtra("sumMoney_int", -1);
        	     pay_fashion = intent.getIntExtra("pay_fashion", -1);
        	     System.out.println("sumMoney_int======11112222=======>"+sumMoney_int);
        	     System.out.println("totalAmount======11112222=======>"+totalAmount);
        	     System.out.println("pay_fashion=========================>"+pay_fashion);
        	     
	     		// Must run after pay_fashion and totalAmount are read, since init picks the hint
	     		// image and the amount text from them.
	     		init();

        	      // pay_fashion 2 uses the phone's secure element instead of an NFC card
        	      if(pay_fashion == 2)
        	      {
        	    	 mHoldingDialog = new WeightUtil.HoldingDialog(UserLoginActivity.this, "努力充值中,请稍候");
        	    	 // The session is kept in the static field and becomes the card object in
        	    	 // processIntent.
        	    	 this.session =SeInterface.session;
        	      }
        	      else
        	      {
        	    	  mHoldingDialog = new WeightUtil.HoldingDialog(UserLoginActivity.this, "请勿移动卡片,努力充值中");
        	      }

       
         // FLAG_ACTIVITY_SINGLE_TOP makes a dispatched tag intent reach this running instance
         // through onNewIntent instead of starting a new activity.
         pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,     
            getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);    
          

         IntentFilter discovery = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);

         
         try {    
            // addDataType can throw a malformed MIME type exception; it is caught, and the filter
            // is still used.
            discovery.addDataType("*/*");    

         }   
         catch (Exception e){    
            e.printStackTrace();    
         } 
        
         
      
         
         intentFiltersArray = new IntentFilter[] {discovery };    
               
         // Each inner array is one tech list to match, so a tag qualifies if it offers NfcF or
         // IsoDep.
         techListsArray = new String[][] { new String[] { NfcF.class.getName() } ,new String[] { IsoDep.class.getName() }}; 
         } 
        
        /**
         * Greys the first two step labels, highlights the top-up step, and fills the amount,
         * title, cancel button and the card hint.
         */
        private void init()
        {
           ((TextView)findViewById(R.id.tieka_tip)).setTextColor(getResources().getColor(R.color.grey));
           ((TextView)findViewById(R.id.zhifu_tip)).setTextColor(getResources().getColor(R.color.grey));
           ((TextView)findViewById(R.id.chongzhi_tip)).setTextColor(getResources().getColor(R.color.blue));
           
           Amount = (TextView)findViewById(R.id.Amount);
           // totalAmount is a double, so the division keeps fractions: 1250 shows as ￥12.5 and
           // 1000 as ￥10.0.
           Amount.setText("￥"+totalAmount/100);
           map_txvTitle = (TextView)findViewById(R.id.map_txvTitle);
           map_txvTitle.setText("充值");
			
           register_finish_btn =	(Button)findViewById(R.id.register_finish_btn);
           register_finish_btn.setText("取消");
           FrameLayout_readcard_hint = (LinearLayout)findViewById(R.id.FrameLayout_readcard_hint);
           FrameLayout_writecard_over = (LinearLayout)findViewById(R.id.FrameLayout_writecard_over);
           imageView_read = (ImageView)findViewById(R.id.imageView_read);
           textView1 = (TextView)findViewById(R.id.textView1);
           if(pay_fashion==2)
           {
        	   textView1.setText("请保持网络顺畅");	
        	   imageView_read.setImageResource(R.drawable.img_readcard_phone);
           }
           else
           {
        	   textView1.setText("请重新将深圳通置于手机背面");
        	   imageView_read.setImageResource(R.drawable.img_readcard_hintss);
           }
        }
        
		/**
		 * Opens the cancel confirmation instead of leaving at once.
		 */
		public void overBtnOnclick(View v)
        {
			dialog();
        }
        
		/**
		 * The cancel-side button finishes the ReadCardActivity and PukaDepositActivity screens
		 * when their handles are set, then this one; the confirm-side button only dismisses the
		 * dialog, so the top-up continues.
		 */
		protected void dialog(){	
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
            .setTitleText("提示")
            .setContentText("取消将退出本次充值，您可以在充值账单中再次进行充值或者退款，是否确认取消？")
			.setCancelText("暂不充值")
			.setConfirmText("继续充值")
			.showCancelButton(true)
			.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
	            @Override
	            public void onClick(SweetAlertDialog sDialog) {
	            	sDialog.dismiss();
					if(ReadCardActivity.INSTANCE!=null)
	      		  		ReadCardActivity.INSTANCE.finish();
	       	    	if(PukaDepositActivity.INSTANCE!=null)
	   					PukaDepositActivity.INSTANCE.finish();
                    finish();
	            }
	        })
	        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
	            @Override
	            public void onClick(SweetAlertDialog sDialog) {
	            	sDialog.dismiss();
	            }
	        })
	        .show();
	}
      /**
       * Shows the hint layout with a checkbox. The preference is written only when the positive
       * button is pressed: it stores 0 if the box was checked and 1 otherwise. Once 0 is stored,
       * processIntent no longer shows this dialog.
       */
      protected void cut_dialog(){	
    	 final  SharedPreferences  preferences = getSharedPreferences("check_box", MODE_PRIVATE);
	     LayoutInflater inflater = getLayoutInflater();
         View layout = inflater.inflate(R.layout.dialog_puka,(ViewGroup) findViewById(R.id.dialog));
         CheckBox cue_bx = (CheckBox) layout.findViewById(R.id.cue_bx);
         AlertDialog.Builder alertDialog = new AlertDialog.Builder(UserLoginActivity.this);
         alertDialog.setTitle("提示")
         .setView(layout)
         .setPositiveButton("确定",new DialogInterface.OnClickListener() {

             @Override
             public void onClick(DialogInterface dialog, int which) {
            	SharedPreferences.Editor   editor = preferences.edit();
            	editor.putLong("check_box", cb);     	
            	// commit writes synchronously, so the choice is saved before the dialog closes.
            	editor.commit();
                dialog.cancel();
             }
         }).show();
         
         // A checked box stops this hint from showing again
         cue_bx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
		        	cb = 0;
				} else {
					cb = 1;
				}
			}
		});
      
	}
    
  	
	   /**
	    * Returns true only when a default adapter exists and is enabled; in either failing case it
	    * finishes the activity, so onResume stops before registering dispatch.
	    */
	   @SuppressWarnings("deprecation")
	   public boolean OpenNFC()
	   {
		   boolean status = false;	   
	   	   nfcAdapter = NfcAdapter.getDefaultAdapter(this);  

	   	   if (nfcAdapter == null)    
	   	   {  
	   	       finish();
	           return status;    
	        }
	   	   else
	   	   {   
	   	   	 if (!nfcAdapter.isEnabled())
	   	   	 {     
	   	   	     finish();
	             return status;    
	          }
	   	   	 
	   	   } 
	   	   
	   	 status = true; 
	   	 return status;
	   }
	   
	   
	     /**
	      * Re-runs onCreate with no saved state, which sets the content view again, reloads the
	      * intent values and rebuilds the dispatch filters.
	      */
	     public void refresh() { 
		   	 	onCreate(null);
		 }
	  
	   
	   /**
	    * Reads the presented card and decides whether a top-up request may start. It returns -4
	    * when the NFC card is out of the field. It returns -10 when the read fails, the
	    * transaction record is missing, the card differs from the expected one, or the credit
	    * exceeds the limit. Otherwise it returns 0 at the end, with or without sending a request.
	    */
	   private int processIntent(Intent intent) 
	   {
		   System.out.println("==================================>user");	

           String Md5 = BaseFunction.getMD5("usr00000000");
           System.out.println("MD5 len =============>"+String.valueOf(Md5.length()));
			   		    	    
	    if(pay_fashion!=2)
	    {	    	
		     // Both tech wrappers are tried; NfcF is taken when the tag offers it, and IsoDep
		     // otherwise.
		     Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		     mfcF = NfcF.get(tagFromIntent);
		     iso = IsoDep.get(tagFromIntent);
		     if(mfcF != null)
		     {
		    	cardObj = mfcF;
		    	System.out.println("深圳通旧版，不支持");
		     }
		     else if(iso != null)
		     {	 
		    	cardObj = iso;
		     } 
	    }
	    else
	    {
	    	cardObj = session;
	    }

		    int ReadResult = 0;
    		// A new operator is created for each call and stored in the static g_SztOperator,
    		// which rechargeReq and handler read later instead of receiving the card as a
    		// parameter.
    		SZTCardOperator.g_SztOperator = new SZTCardOperator(cardObj);			    		
		    
		    long check_Box;
		    
		    if(pay_fashion!=2)
		    {
		      if(!SZTCardOperator.g_SztOperator.IsInField()) 
		      {  
		   	    System.out.println("卡片nono在场");
   
		   	    return  -4;
		      }
		      // The read argument is 1 for an NFC card and 17 for the secure element.
		      ReadResult = SZTCardOperator.g_SztOperator.OfflineReadWithSN(1);
		    }
		    else
		    {
		      ReadResult = SZTCardOperator.g_SztOperator.OfflineReadWithSN(17);   	
		    }
		  		   		   			  		    
		    if(ReadResult != 0) 
		    {
		    	 // The hint shows unless the stored value is 0; with the default of 1, it keeps
		    	 // showing until the user opts out.
		    	 check_Box = getSharedPreferences("check_box", MODE_PRIVATE).getLong("check_box", 1);
		    	 System.out.println("check_Box==================>"+check_Box);
		    	 if(check_Box==1)
		    		 cut_dialog();
			     return  -10;
			  }
		      else 
		      {      		
		      	 System.out.println("PhyID===========>"+BaseFunction.bytesToHexString(SZTCardOperator.PhyID()));		
		      	 System.out.println("SW===========>"+BaseFunction.bytesToHexString(SZTCardOperator.SW()));
		         System.out.println("CardID===========>"+SZTCardOperator.CardID());		
		      	 System.out.println("CardType===========>"+(int)SZTCardOperator.CardType());		
		         System.out.println("CardStatue===========>"+(int)SZTCardOperator.CardStatue());		
		         System.out.println("OvewMoney===========>"+SZTCardOperator.OverMoney());	
		         System.out.println("SellDate===========>"+SZTCardOperator.SellDate());	
		         System.out.println("EndDate===========>"+SZTCardOperator.EndDate());	
		      	 System.out.println("RecordCount===========>"+SZTCardOperator.RecordCount());		
		      	 System.out.println("18===========>"+SZTCardOperator.Records18_Str());	
		      	 System.out.println("CardTradeSN===========>"+SZTCardOperator.CardTradeSN());	
		      	 
		      	   // A card with more than 3 transactions but no record string is refused here;
		      	   // rechargeReq applies the same rule.
		      	   if(SZTCardOperator.CardTradeSN() > 3 && SZTCardOperator.Records18_Str() == null)
		      	   {
		      		 return  -10;
		      	   }

		      	   if(ReadResult == 0)
		           {  
		    		 int overmoney = SZTCardOperator.g_SztOperator.OverMoney();
		      		 System.out.println( "卡片余额:" + String.valueOf(overmoney) );

		      	   }
			  }

             // Only NFC cards are matched against sztCardfirst; the secure element path skips this
             // check.
             if(pay_fashion != 2 && ( !(sztCardfirst.equals(SZTCardOperator.CardID())) ))
             {
				ToastUtil.showMsg(UserLoginActivity.this, "请使用原卡进行充值");
				return -10;
			 }
             
             
		     // The limit check gets the balance, the card id and the amount scaled by 100, so a
		     // sumMoney_int of 50 is checked as 5000.
		     if(!BaseFunction.CheckOvermoney(SZTCardOperator.g_SztOperator.OverMoney(), SZTCardOperator.g_SztOperator.CardID(), (sumMoney_int*100)))
		     {
				ToastUtil.showMsg(UserLoginActivity.this, "充值金额超限");
				return -10;
		     }
		     
	     	 // From here the progress dialog is closed by the field check below, by the early
	     	 // return in rechargeReq, or by handler once the server answers.
	     	 mHoldingDialog.showProgress();
		
		     if(ButtonClicketIndex == 1)
		     {
	            // NFC cards are checked for presence again just before the request, and the
	            // progress dialog is closed if the card is gone.
	            if (pay_fashion != 2&&!SZTCardOperator.g_SztOperator.IsInField()) {

	            	mHoldingDialog.cancelProgress();
		    		System.out.println("卡片no在场");
		   	        return  -4;		
	            }

	            // Skipped while judge is false, so a request already in flight is not sent twice.
	            if(judge )
		    	    rechargeReq();
		     }
            
		     
		     return  0;
        }  
        
        
        /**
         * Registers foreground dispatch while the screen is visible. Until a new intent arrives,
         * it handles the launching intent: a tag intent in NFC mode, or any intent in secure
         * element mode, where there is no tag to wait for.
         */
        @Override  
        protected void onResume()
        {  
              super.onResume();  
            
             if(false == OpenNFC())
            	 return;
             
       	     // Must follow OpenNFC, which sets nfcAdapter; onPause removes this registration.
       	     nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);     
       	     
            if(nfcFlag == 0) 
            {   
                    Intent Gintent= getIntent();   
                    
                    String Gaction=Gintent.getAction();  
                    System.out.println("\n"+Gaction);  
                    
                    if(NfcAdapter.ACTION_TECH_DISCOVERED.equals(Gaction))   
                 	   processIntent(Gintent); 
            		   else if(pay_fashion == 2)
            		   {
               			processIntent(Gintent);
            		   }
            }  
        }  
        
         /**
          * Receives tags dispatched to this instance. The tech list is walked in order, so the
          * first IsoDep or NfcF entry starts processIntent, and each entry checked before it shows
          * the unsupported-tag toast.
          */
         @Override   
         protected void onNewIntent(Intent intent) 
         {  
             // Setting the flag keeps the following onResume from processing the launch intent
             // again.
             nfcFlag = 1;  
             if(nfcFlag == 1) 
             {             
               String Gaction=intent.getAction();  
               boolean intentDetail = NfcAdapter.ACTION_TECH_DISCOVERED.equals(Gaction);
               if(intentDetail)
               {  
            	   Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        		   String[] techItems =  tagFromIntent.getTechList();
        		   for (String item : techItems) 
        		   {
	        		   System.out.println("==================>"+item);
	        		   boolean dscSupport = item.contains("android.nfc.tech.IsoDep") ;
	        		   boolean mfcSupport = item.contains("android.nfc.tech.NfcF") ;	   
        			   if(dscSupport || mfcSupport ) 
        			     {
               			      processIntent(intent); 
        				      return;
        			     } 
        			   else
        			    {      
        				  ToastUtil.showMsg(UserLoginActivity.this, "不支持该标签"); 
        			   }
        		   }  
               }            
            } 
         }  
     
         @Override   
         protected void onPause() 
         {  
            super.onPause();  
            // nfcAdapter stays null when the device has no adapter, so the guard avoids calling
            // through null.
            if (nfcAdapter != null)
        	     nfcAdapter.disableForegroundDispatch(this);  
         }  
         
       // what 0: order request refused, what 1: write the approved credit onto the card
       private Handler handler = new Handler() { 
          // The handler belongs to the activity's main thread, so the tunnel callback posts here
          // and the card write and view updates run on that thread.
          @Override 
          public void handleMessage(Message msg) { 
              super.handleMessage(msg); 	           	         	  
           switch (msg.what) { 
           case 0: 
	         	// Closes the progress dialog, shows the server message and resets judge so the
	         	// next tag can send a new request.
	         	mHoldingDialog.cancelProgress();
	         	new SweetAlertDialog(UserLoginActivity.this)
	         	.setTitleText("提示")
	         	.setContentText(mesg)
	         	.setConfirmText("确  认")
	         	.show();
	  	      	judge = true;
              break; 
           case 1: 
           	 // upLoad18 is sent without waiting; its reply is only logged and does not affect the
           	 // credit.
           	 if(Upload18 == 1)
        	 upLoad18();
           	  			
           	 if(pay_fashion != 2 && !SZTCardOperator.g_SztOperator.IsInField()) 
           	 {

           		 mHoldingDialog.cancelProgress();
         		 ToastUtil.showMsg(UserLoginActivity.this, "未检测到卡片");   		 		    
           
           	}
        	       
         	// A throw from OnlineCredit is treated the same as a return of -1.
         	try {
           			// The amount is scaled to fen and rounded before the cast: 12.5 becomes 1250.
           			result = SZTCardOperator.g_SztOperator.OnlineCredit((int)Math.round(sumMoney_int*100), "Exampleuser2014                 "+Imei+" ","06"+flowNO+safetyMessage,String.valueOf(SZTCardOperator.CardID())+SZTCardOperator.OverMoney_10ASCII());
         	} 
           	catch (Exception e) 
           	{
				result= -1;
				System.out.println("rechargeFlag===========>"+result);
			} 
           	
       	   System.out.println("SZTCardOperator.g_SztOperator.OnlineCredit ="+result);
          
       	    // 0 maps to 200; -1 or an exception maps to 202; any other non-zero result maps to
       	    // 201.
       	    if(result == 0){
       	    	rechargeFlag = 200;
       	    }else if(result == -1){
       	    	rechargeFlag = 202;
       	    	System.out.println("未知");
       	    }else {
       	    	rechargeFlag = 201;
       	    }
       	 
       	 mHoldingDialog.cancelProgress();
       	 
       	 // All three outcomes open the same result screen with the order number, flow number and
       	 // card id from the reply; only success reports the new balance from EofMoney, and the
       	 // failure cases send "0".
       	 if(rechargeFlag == 200){
                Intent intent2 = new Intent(UserLoginActivity.this,PukaDepositSuccessActivity.class);
                intent2.putExtra("rechargeFlag", rechargeFlag);
                intent2.putExtra("orderNo", orNo);
        		intent2.putExtra("flowNo", flowNO);
        		intent2.putExtra("sztCard", sztCard);
        		intent2.putExtra("tradeTime",SZTCardOperator.TradeDateTime());
        		intent2.putExtra("overmoney",SZTCardOperator.EofMoney()+"");
        		 intent2.putExtra("totalAmount", totalAmount);
        		 intent2.putExtra("sumMoney_int", sumMoney_int);
        		 intent2.putExtra("result", result);
        		 intent2.putExtra("pay_fashion", pay_fashion);
                startActivity(intent2);   
                UserLoginActivity.this.finish();
       		}else if(rechargeFlag == 201){
                Intent intent3 = new Intent(UserLoginActivity.this,PukaDepositSuccessActivity.class);
                intent3.putExtra("rechargeFlag", rechargeFlag);
                intent3.putExtra("orderNo", orNo);
        		intent3.putExtra("flowNo", flowNO);
        		intent3.putExtra("sztCard", sztCard);
        		intent3.putExtra("tradeTime",SZTCardOperator.TradeDateTime());
        		intent3.putExtra("overmoney","0");
        		intent3.putExtra("totalAmount", totalAmount);
        		intent3.putExtra("sumMoney_int", sumMoney_int);
       		    intent3.putExtra("result", result);
       		    intent3.putExtra("pay_fashion", pay_fashion);
                startActivity(intent3);   
                UserLoginActivity.this.finish();
       		}else if(rechargeFlag == 202){
                Intent intent3 = new Intent(UserLoginActivity.this,PukaDepositSuccessActivity.class);
                intent3.putExtra("rechargeFlag", rechargeFlag);
                intent3.putExtra("orderNo", orNo);
        		intent3.putExtra("flowNo", flowNO);
        		intent3.putExtra("sztCard", sztCard);
        		intent3.putExtra("tradeTime",SZTCardOperator.TradeDateTime());
        		intent3.putExtra("overmoney","0");
        		intent3.putExtra("totalAmount", totalAmount);
        		intent3.putExtra("sumMoney_int", sumMoney_int);
       		    intent3.putExtra("result", result);
       		     intent3.putExtra("pay_fashion", pay_fashion);
                startActivity(intent3);   
                UserLoginActivity.this.finish();
       		}
                
       	    judge = true;
          
          break;   
           default:
            break; 
          }   
        }  
       }; 	
       	 
        /**
         * Back closes the earlier top-up screens and this one, like the exit button of the cancel
         * dialog, and the event still goes on to the default handling.
         */
        @Override
    	public boolean onKeyDown(int keyCode, KeyEvent event) {
    		switch (keyCode) {
    		case KeyEvent.KEYCODE_BACK:
    			if (event.getAction() == KeyEvent.ACTION_DOWN) {
      				
    					if(ReadCardActivity.INSTANCE!=null)
  		      		  		ReadCardActivity.INSTANCE.finish();
  		       	    	if(PukaDepositActivity.INSTANCE!=null)
  		   					PukaDepositActivity.INSTANCE.finish();
                        finish();
    				
    			}
    			break;
    		default:
    			break;
    		}
    		return super.onKeyDown(keyCode, event);
    	}
        
    	/**
    	 * Builds the trade request from the card state held by g_SztOperator and sends it
    	 * asynchronously; the answer arrives in recharge_Req.
    	 */
    	private void rechargeReq() {
    		// Cleared first, so later tag reads wait until handler or the early return below
    		// resets it.
    		judge = false;
    		String cosver = SZTCardOperator.g_SztOperator.CosVer();
    		String lastDeal = SZTCardOperator.g_SztOperator.Records18_Str();
    		if(cosver == null){
    			// A missing COS version is sent as the fixed text AAAA.
    			cosver = "AAAA";
    		}
    		if(lastDeal == null){
    			// Same rule as processIntent: with more than 3 transactions the record is
    			// required; otherwise a fixed string of 46 ones is sent.
    			if(SZTCardOperator.g_SztOperator.CardTradeSN()>3){
    				mHoldingDialog.cancelProgress();
    				ToastUtil.showMsg(UserLoginActivity.this, "请重新贴卡");
    				judge = true;
    				return ;
    			}
    			lastDeal = "1111111111111111111111111111111111111111111111";
    		}
    		else {
    			// Only the first 46 characters of the record are sent, so substring needs a record
    			// at least that long.
    			lastDeal = SZTCardOperator.g_SztOperator.Records18_Str().substring(0, 46);
			}
    		int curVer = CheckUpdates.getVersionCode(UserLoginActivity.this, "com.bravelio.szt");
    		
    		Map<String, Object> data = new HashMap<String, Object>();
    		// The order number comes from MyApplication, not from the orderNo intent extra.
    		data.put("orderNo", myapp.getOrderNo_overall());
    		data.put("sztCard", SZTCardOperator.g_SztOperator.CardID()+"");
    		data.put("totalAmount", totalAmount);
    		// Packs the device model, app version code, COS version and OS release; a model X on
    		// version 12 with COS AAAA and release 9 gives X[12,AAAA,9].
    		data.put("phoneModel", android.os.Build.MODEL+"["+curVer+","+cosver+","+android.os.Build.VERSION.RELEASE+"]");
    		System.out.println("SZTCardOperator.g_SztOperator.CardTradeSN()=============>"+SZTCardOperator.g_SztOperator.CardTradeSN());
    		data.put("tradeNO",SZTCardOperator.g_SztOperator.CardTradeSN()); 

    		data.put("lastDeal", lastDeal);
    		
    		VoicherStruct sJson = new VoicherStruct();
    		sJson.setAction("");
    		sJson.setUserToken(RentInfo.loginData.getUserToken());
    		sJson.setData(data);
    		Gson gson = new Gson();
    		// The whole VoicherStruct, user token included, is serialized for sending; only the
    		// data map is logged.
    		String json = gson.toJson(sJson);
    		System.out.println("json=========充值请求数据包===>"+gson.toJson(data));
    		SztTunnel pTunnel = new SztTunnel();
    		pTunnel.AsynGetResponse(ServiceCMD.CMD_NFC_TRADE_REQ, json, recharge_Req);
    	}
        /**
         * Parses the reply and posts what 1 to handler on status 0, or what 0 on any other status
         * or a null reply.
         */
        SztTunnel.IRequestCb recharge_Req = new  SztTunnel.IRequestCb(){
            @Override
            public void OnCallback(String reqeust,int err,String response) 
            {
    		System.out.println("充值请求返回数据===============>" + response);

             // A null response is handled as a refused order, so the progress dialog closes and
             // judge is reset.
             if (response != null) 
             {
                	
                 	Gson gson = new Gson();	
                 	Response<SZTRechargeReqInfo> datas = gson.fromJson(response.toString(), new TypeToken<Response<SZTRechargeReqInfo>>(){}.getType()); 	
                 	mesg =	datas.getMsg();
                 	if(datas.getStatus() == 0)
                 	{
	                  	// These fields must be set before message 1 is posted, since handler case
	                  	// 1 reads them to write the card and fill the result screen.
	                  	orNo     = datas.getData().getOrderNo();
	                  	flowNO   =    datas.getData().getFlowNO();
	               	    safetyMessage =    datas.getData().getSafetyMessage();
	                   	sztCard  =   datas.getData().getSztCard();
	                  	Upload18   = datas.getData().getUpload18();
	                  	tradeTime = SZTCardOperator.TradeDateTime();

						Message msg = new Message(); 
						msg.what = 1; 
						handler.sendMessage(msg);
                 	}
                	else 
			 		{
						Message msg = new Message(); 
						msg.what = 0; 
						handler.sendMessage(msg);
			 		}
             	} 
             else
             {
						Message msg = new Message(); 
						msg.what = 0; 
						handler.sendMessage(msg);
             }
			}      	
        }; 
        
        /**
         * Implemented in the native library loaded by the static block.
         */
        public native String invalid(String str);
        /**
         * Sends the card id, the stored File18 data and the current order number with
         * CMD_NFC_TRADE_VERIFY; the reply goes to _upLoad18.
         */
        private void upLoad18()
        {
    		Map<String, Object> data = new HashMap<String, Object>();
    		data.put("sztCard", SZTCardOperator.g_SztOperator.CardID());
    		data.put("File18", myapp.getSztFile18());
    		data.put("ignoreOrderNo", myapp.getOrderNo_overall());
    		
    		VoicherStruct sJson = new VoicherStruct();
    		sJson.setAction("");
    		sJson.setUserToken(RentInfo.loginData.getUserToken());
    		sJson.setData(data);
    		Gson gson = new Gson();
    		String json = gson.toJson(sJson);
    		SztTunnel pTunnel = new SztTunnel();
    		pTunnel.AsynGetResponse(ServiceCMD.CMD_NFC_TRADE_VERIFY, json, _upLoad18);
        }
        /**
         * Only logs the upload reply; nothing waits on it.
         */
        SztTunnel.IRequestCb _upLoad18 = new  SztTunnel.IRequestCb(){
            @Override
            public void OnCallback(String reqeust,int err,String response) 
            {
        		System.out.println("18===============>" + response);
            }
        }; 
}
