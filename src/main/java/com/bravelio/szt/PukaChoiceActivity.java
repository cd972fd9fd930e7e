/*
 * Runs the card-detection screen that waits up to 30 seconds for an NFC-A card, reads its account
 * data and opens PukaNoChoiceResultActivity with the results. onCreate builds the PendingIntent
 * and filters; onResume starts the GIF animation and countdown, registers foreground dispatch and
 * handles a launch intent that already carries a tag. Later taps arrive through onNewIntent, and
 * both paths use processIntent. onPause undoes what onResume set up, so each resume builds a fresh
 * PlayGifTask and TimeCount.
 */
package com.bravelio.szt;

import SztInfopacket.SztApduExchange;
import SztInfopacket.SztInfo;
import SztInfopacket.SztStruct;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravelio.szt.utils.CommonUtil;
import com.bravelio.szt.utils.GifHelper;

import java.io.InputStream;

public class PukaChoiceActivity extends BaseActivity{

	/**
	 * Static reference set in onCreate so that other screens, such as PukaDepositJudgeActivity,
	 * can finish this one.
	 */
	public static PukaChoiceActivity INSTANCE;	
	//获取ImageView控件
	private ImageView puka_detection_gif;
	private PlayGifTask mGifTask;
	private Button register_finish_btn,restart_detection_btn;
	private TextView map_txvTitle;
	private GifHelper.GifFrame[] frames;
	private LinearLayout FrameLayout_item1,FrameLayout_item2;

	private TextView time_textView;

	/**
	 * Rebuilt on every onResume and cancelled in onPause; the restart button and onNewIntent
	 * restart it.
	 */
	private TimeCount timer;

	private NfcAdapter nfcAdapter;
	PendingIntent mNfcPendingIntent;
	IntentFilter[] intentFiltersArray;
	String[][] techListsArray;
	String DispAction;
	PendingIntent pendingIntent;
	private TextView textview;
	Notification notification;
	SztInfo sztinfo;

	int index=1;

	byte[] Integral = new byte[0x80];  


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puka_detection);
        INSTANCE = this;
        init();
        
        // FLAG_ACTIVITY_SINGLE_TOP makes a tag intent reach this running instance through
        // onNewIntent instead of creating a new activity.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,getClass()). addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter Tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		
		try{ 
			Tech.addDataType("*/*"); }
		catch(Exception e) { 
			e.printStackTrace(); }
		intentFiltersArray = new IntentFilter[]{Tech} ;
		// Only tags that expose the NfcA technology match this tech list, and processIntent relies
		// on NfcA.get for the tag.
		techListsArray = new String[][]{new String[] { NfcA.class.getName() }};
    }
	
	private void init(){
		register_finish_btn=(Button)findViewById(R.id.register_finish_btn);
		register_finish_btn.setVisibility(View.VISIBLE);
		
		map_txvTitle=(TextView)findViewById(R.id.map_txvTitle);
        map_txvTitle.setText(this.getResources().getString(R.string.puka_choice_title));
		
		FrameLayout_item1=(LinearLayout)findViewById(R.id.FrameLayout_item1);
		FrameLayout_item2=(LinearLayout)findViewById(R.id.FrameLayout_item2);
		FrameLayout_item2.setVisibility(View.INVISIBLE);
		
		time_textView=(TextView)findViewById(R.id.time_textView);
		restart_detection_btn=(Button)findViewById(R.id.restart_detection_btn);
		// Brings back the waiting panel and restarts the countdown from 30 seconds after the
		// timeout panel was shown.
		restart_detection_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				FrameLayout_item1.setVisibility(View.VISIBLE);
				FrameLayout_item2.setVisibility(View.INVISIBLE);
				
				timer.start();
			}
			
		});
		
        puka_detection_gif=(ImageView)findViewById(R.id.puka_detection_gif);

	}
	
	//点击成功成功侦测按钮
	public void detectionPukaBtnOnclick(View v){
		// Does the same panel swap as TimeCount.onFinish, but without stopping the timer.
		FrameLayout_item1.setVisibility(View.INVISIBLE);
		FrameLayout_item2.setVisibility(View.VISIBLE);
	}

	public void registerFinishBtn(View v){
        // Recycles the GIF bitmaps before leaving, then opens the result screen with no card
        // extras; this activity is not finished.
        mGifTask.stop();
		Intent intent=new Intent(PukaChoiceActivity.this,PukaNoChoiceResultActivity.class);
		startActivity(intent);
	}

    @Override
    public void backBtnOnclick(View v) {
        mGifTask.stop();
		finish();
    }
    
    protected void onResume() {
    	super.onResume();
    	
    	 Intent Gintent = getIntent();					//获得意图
    	 
     	System.out.println("Gintent==================>"+Gintent);

        // The GIF is decoded again on each resume because onPause recycles every frame bitmap.
        InputStream is = getResources().openRawResource(R.drawable.puka_detection_1);
        //输入流，由于GIF图片并非资源图片，无法直接转换为bitmap
        //只能从文件或者流取数据。
        frames = CommonUtil.getGif(is);
        // This line reads frames[1], so the GIF must decode to at least two frames.
        System.out.println("delay:"+frames[1].delay+",size:"+frames.length);
        //播放GIF图片
        mGifTask=new PlayGifTask(puka_detection_gif, frames);
        mGifTask.start();
        
        // 30 seconds in total, with one tick per second for the countdown label.
        timer=new TimeCount(30*1000, 1*1000);
        timer.start();
    	
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);			//获得NfcAdapter
		if(nfcAdapter != null)							//如果nfcAdapter不为空							
		{
			// If NFC is off, the wireless settings screen is opened, but foreground dispatch is
			// still registered below.
			if(!nfcAdapter.isEnabled()) {					//而且没有激活的情况下
				Intent setNfc = new Intent(Settings.ACTION_WIRELESS_SETTINGS);	//打开无线设置
				startActivityForResult(setNfc, 0);
			}

			// Must be paired with disableForegroundDispatch in onPause, which Android requires
			// while the activity is not resumed.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, techListsArray);
				
			String Gaction = Gintent.getAction();				//获得Action
			DispAction = Gaction + "\n";						//并写到字符串			
			// Handles the case where the activity itself was started by a tag, not only by later
			// taps.
			boolean j=NfcAdapter.ACTION_TECH_DISCOVERED.equals(Gaction);
			System.out.println("2222222222222222222222222222222222222");
			if(j)							//卡片接触
			{
				System.out.println("33333333333333333333333333333");
				DispAction += "ACTION_TECH_DISCOVERED";
				processIntent(Gintent);							//请求Intent函数		
			}
			
		}
    }
    
    /**
     * Returns null for a null or empty array, otherwise two lowercase hex digits per byte; for
     * example, {0x1A, 0x05} gives "1a05".
     */
    private String bytesToHexString(byte[] src){   
        StringBuilder stringBuilder = new StringBuilder("");   
        if (src == null || src.length <= 0) {   
            return null;   
        }   
        char[] buffer = new char[2];   
        for (int i = 0; i < src.length; i++) {   
            buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);   
            buffer[1] = Character.forDigit(src[i] & 0x0F, 16);   
            System.out.println(buffer);   
            stringBuilder.append(buffer);   
        }   
        return stringBuilder.toString();   
    }   
	
    /**
     * Reads len bytes with the byte at offset as least significant; for example,
     * {0x01,0x02,0x03,0x04} gives 0x04030201. Four bytes fill the whole int, so a high top byte
     * yields a negative value.
     */
    private int ByteToInt(byte[] InByte , int offset , int len){  
        int i;  
        int sum= 0;
        for( i = 1 ;i <= len ; i++)  
        {  
            sum =( sum << 8)|( ( (int)InByte[offset + len - i] ) & 0xff);  
        }  
        return sum;  
    }  
    
    /**
     * Returns a new array holding the bytes of the range in reverse order, leaving the input
     * untouched; {1,2,3,4} becomes {4,3,2,1}.
     */
    private byte[] HightLowExchange(byte[] InByte , int offset , int len){  
        int i;  
        byte[] OutByte= new byte[len];  
        for( i=0; i< len;i++){  
            OutByte[i] = InByte[offset + len - i -1];  
        }    
        return OutByte;  
    } 
    
    private void processIntent(Intent intent){						//手动定义了一个名为processIntent的函数
	  	String metaInfo = "";											//定义了一个字符串metaInfo
	  	Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);//获得Intent的TAG信息
	  	for (String tech : tagFromIntent.getTechList()) {				//获得NFC界面信息
			System.out.println(tech);
			metaInfo += tech + "\n";
		}
		
		tagFromIntent.getId();

        // Queries the physical card id before the tag session below is opened.
        byte[] CardPhyId = SztApduExchange.Polling(tagFromIntent);
        metaInfo += "CardPhyId:" + bytesToHexString(CardPhyId);

		NfcA mfcA = NfcA.get(tagFromIntent);
		
		// These stay at -1 or null when the read throws; the result screen is then not opened.
		int CardID = -1;
		int CardType;
		String SellDate;
		String EndDate = null;
		int CardStatue;
		int OverMoney = -1;
		int Cardforegift;
        try {
	        byte[] Atq = mfcA.getAtqa();

	        metaInfo += "\nAtq:" + bytesToHexString(Atq);

	        short sak = mfcA.getSak();
	        metaInfo += "\nsak:" + String.valueOf(sak);

			// CreatTag must come before ReadCardInfo, and the SztStruct fields below are read only
			// after ReadCardInfo and CloseTag have run.
			SztApduExchange.CreatTag(tagFromIntent);
			SztInfo.ReadCardInfo();
			System.out.println("data");

			SztApduExchange.CloseTag();
			//EF0019中卡状态位
			CardStatue = SztStruct.StructEF0019_1.CardStaus;

			//EF0015中的AppSequence在第6到第9个字节(卡号)
			CardID = ByteToInt(SztStruct.StructEF0015.AppSequence, 6, 4);
			CardType = SztStruct.StructEF0015.CardType;

			//超支金额 逆转
			OverMoney = ByteToInt(HightLowExchange(SztStruct.OverMoneyData, 0, 4), 0, 4)+0x80000000;

			Cardforegift = ByteToInt(SztStruct.StructEF001A.Forgift, 0, 4);

			SellDate = bytesToHexString(SztStruct.StructEF001A.SellDate);

			EndDate = bytesToHexString(SztStruct.StructEF001A.EndDate);

			metaInfo += "\nSzt卡状态:"+String.valueOf(CardStatue)
					  +"\nSzt卡号:"+String.valueOf(CardID)
					  +"\nSzt卡类型:"+String.valueOf(CardType)
					  +"\nSzt卡余额:"+String.valueOf(OverMoney/100.0)
					  +"\nSzt卡押金:"+String.valueOf(Cardforegift)
					  +"\nSzt卡出售日期:"+SellDate
					  +"\nSzt卡终止日期:"+EndDate;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the read returns here, so no result screen opens and this activity
			// stays on screen.
			metaInfo += "\nfail";
			System.out.println("metaInfo======>"+metaInfo);
			return;
		}

			
		System.out.println("metaInfo======>"+metaInfo);

		// The amount is sent as a string of OverMoney divided by 100.0, so 1234 becomes "12.34";
		// the card number is also sent as a decimal string.
		Intent sIntent=new Intent(PukaChoiceActivity.this,PukaNoChoiceResultActivity.class);
		sIntent.putExtra("OverMoney",String.valueOf(OverMoney/100.0));
		sIntent.putExtra("EndDate",EndDate);
		sIntent.putExtra("CardID",String.valueOf(CardID));
		startActivity(sIntent);
		this.finish();
	}
	
	@Override
	public void onNewIntent(Intent intent) {						//手动编写NFC送出的Intent
		  System.out.println("4444444444444444444444444444444444");
		  // Restarts the countdown so that every tap gets a new 30-second window.
		  timer.start();
		  processIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping the GIF recycles its bitmaps, and onResume creates a new task.
		mGifTask.stop();//停止播放
		timer.cancel();
		if(nfcAdapter != null){
			nfcAdapter.disableForegroundDispatch(this);
		}
	}


    //播放图片动画
    private static class PlayGifTask implements Runnable {
        ImageView iv;
        GifHelper.GifFrame[] frames;
        int i=0;

        public PlayGifTask(ImageView iv, GifHelper.GifFrame[] frames) {
            this.iv = iv;
            this.frames = frames;
        }

        @Override
        public void run() {
            // Shows frame i unless its bitmap was recycled, then schedules itself again after that
            // frame's delay.
            if( !frames[i].image.isRecycled()){
                iv.setImageBitmap(frames[i].image);
            }
            iv.postDelayed(this, frames[i++].delay);//要延时播放，否则太快速度不对
            // Wraps the index; with three frames it runs 0, 1, 2, 0.
            i %= frames.length;

        }

        /**
         * 开始播放
         */
        public void start() {
            iv.post(this);
        }

        /**
         * 停止并释放资源
         */
        public void stop() {
            // Removes pending callbacks and recycles each bitmap; after this the task holds no
            // view or frames, so start must not be called on it again.
            if(iv!=null){
                iv.removeCallbacks(this);
            }
            iv=null;
            if(frames!=null){
                for (GifHelper.GifFrame frame : frames) {
                    if(frame.image!=null&&!frame.image.isRecycled()){
                        frame.image.recycle();//释放资源
                        frame.image=null;
                    }
                }
                frames=null;
            }
        }
    }
	
    class TimeCount extends CountDownTimer {     
        public TimeCount(long millisInFuture, long countDownInterval) {     
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔     
        }     
        @Override     
        public void onFinish() {//计时完毕时触发     

        	// When the countdown ends, the waiting panel is hidden and the timeout panel with the
        	// restart button is shown.
        	FrameLayout_item1.setVisibility(View.INVISIBLE);
        	FrameLayout_item2.setVisibility(View.VISIBLE);
        }     
        @Override     
        public void onTick(long millisUntilFinished){//计时过程显示     

        	// Integer division drops the fraction, so 29500 ms left shows "29s".
        	time_textView.setText(String.valueOf(millisUntilFinished/1000)+"s");
        }  
        
    } 
	
}
