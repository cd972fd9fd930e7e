/*
 * Shows and edits the signed-in user's profile: avatar, gender, age and job. On creation it asks
 * the server for the stored profile; the callback writes the fields, and the handler then fills
 * the views from them. The gender toggle is saved to a private preference, so the switch starts in
 * its last state. Picking a gallery image leads to a crop screen, after which every file in the
 * head folder is uploaded on a worker thread. The upload response becomes avatarUrl before the
 * edit request sends all four fields; server callbacks and the thread only write fields and post
 * messages, leaving view work to the handler.
 */
package com.bravelio.szt;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravelio.szt.actionsheet.ActionSheet;
import com.bravelio.szt.actionsheet.Method;
import com.bravelio.szt.application.MyApplication;
import com.bravelio.szt.bean.PersonInfo;
import com.bravelio.szt.bean.RentInfo;
import com.bravelio.szt.bean.Response;
import com.bravelio.szt.bean.VoicherStruct;
import com.bravelio.szt.cache.ImageLoader;
import com.bravelio.szt.service.DataService;
import com.bravelio.szt.service.ServiceCMD;
import com.bravelio.szt.service.SztTunnel;
import com.bravelio.szt.utils.FileUtil;
import com.bravelio.szt.utils.ToastUtil;
import com.bravelio.szt.utils.WeightUtil;
import com.bravelio.szt.view.RoundImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalInformation extends BaseActivity {

	private Button back_btn;
	private TextView map_txvTitle;
	private Button register_finish_btn;
	private RelativeLayout sethead_rl;
	private RelativeLayout my_age_rl;
	private RelativeLayout my_address_rl;
	private RelativeLayout my_job_rl;
	private RoundImageView head_img;
	private ToggleButton sex_tb;
	private TextView age_tv;
	private TextView job_tv;
	/**
	 * Mirrors the toggle: true pairs with the first gender string, false with the second.
	 */
	private boolean option;
	/**
	 * File URI of PATH/headphoto.png, set only when the album option is chosen; stays null until
	 * then, so case 6 does nothing before a first pick.
	 */
	private Uri headURI;
	public static final String SHAREDPREFERENCES_SEX = "isSex";
	/**
	 * Folder on external storage; both upload paths send every file found here, not only the
	 * avatar.
	 */
	private static final String PATH = Environment
			.getExternalStorageDirectory() + "/head/";
	private static final String PATHIMGSERVICE = "http://192.168.1.236:8980/iszt-pay-ms/imageUpload?type=diyc";
	private List<File> fileList;
	private String[] title;
	/**
	 * Full paths built from title; getInSDImg reads this array, so it must be filled first.
	 */
	private String[] imagePaths;
	private int flag = -1;
	private WeightUtil.HoldingDialog mHoldingDialog;
	private String avatarUrl;
	/**
	 * Age as an int, 0 until the profile response or the age dialog sets it.
	 */
	private int ageStr;
	/**
	 * Set by the toggle listener or the profile response; handler case 0 reads it.
	 */
	private String gender;
	private String jobStr;
	private ImageLoader mImageLoader;
	/**
	 * Text shown by handler message 3; each writer sets it before posting that message.
	 */
	private String msgStr;
	/**
	 * Written on the upload thread and read by handler case 2 after message 2 is posted.
	 */
	private String resultImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalinformation);
		// init must run first: Onclick binds to the views it looks up, and the PersnInfo response
		// ends in handler code that updates them.
		init();
		Onclick();
		PersnInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the local head image each time the screen returns to the front; a later profile
		// response can replace it with the server image.
		getImg();
	}

	private void init() {
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		map_txvTitle = (TextView) findViewById(R.id.map_txvTitle);
		map_txvTitle.setText("个人信息");
		register_finish_btn = (Button) findViewById(R.id.register_finish_btn);
		register_finish_btn.setText("提交");
		sethead_rl = (RelativeLayout) findViewById(R.id.sethead_rl);
		my_age_rl = (RelativeLayout) findViewById(R.id.my_age_rl);
		my_address_rl = (RelativeLayout) findViewById(R.id.my_address_rl);
		my_job_rl = (RelativeLayout) findViewById(R.id.my_job_rl);
		head_img = (RoundImageView) findViewById(R.id.head_img);
		age_tv = (TextView) findViewById(R.id.age_tv);
		job_tv = (TextView) findViewById(R.id.job_tv);
		sex_tb = (ToggleButton) findViewById(R.id.sex_tb);
		
		mHoldingDialog = new WeightUtil.HoldingDialog(this, "正在提交");
		mImageLoader = new ImageLoader(this);
		
		// The saved state is applied before the listener is attached, so this setChecked neither
		// saves again nor sets gender.
		option = getSharedPreferences(SHAREDPREFERENCES_SEX, Context.MODE_PRIVATE).getBoolean(SHAREDPREFERENCES_SEX, false);
		sex_tb.setChecked(option);
		sex_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				option = sex_tb.isChecked();
				// Every change is saved at once, so the toggle restores this state on the next
				// start.
				setPre(option);
				if(option){
					gender = "男";
				}else{
					gender = "女";
				}
			}
		});
	}
	/**
	 * 设置本地
	 * isSex 男女字
	 */
	private void setPre(boolean isSex){
		// The preference file and its key share the same name; commit writes synchronously on the
		// calling thread.
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_SEX,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SHAREDPREFERENCES_SEX, isSex);
		editor.commit();
	}

	private void getImg() {
		FileUtil.isExist(PATH);
		// decodeFile returns null when the file is absent or not decodable, which selects the
		// default avatar below.
		Bitmap bm = BitmapFactory.decodeFile(PATH+"headphoto.png");
		if(bm==null){
			head_img.setImageDrawable(getResources().getDrawable(R.drawable.touxiang_moren));
		}else{
			head_img.setImageBitmap(bm);
		}
		
	}

	private void Onclick() {
		sethead_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ActionSheet actionSheet = new ActionSheet(
						PersonalInformation.this);
				// Only one option is offered, so position 0 is the only case handled.
				actionSheet.show("请选择操作方式",
						new String[] { "从手机相册中选择" },
						new Method.Action1<Integer>() {

							@Override
							public void invoke(Integer position) {
								actionSheet.hide();
								if (position == 0) {
									String headphoto = "headphoto.png";
									FileUtil.isExist(PATH);
									// headURI is fixed before the picker opens; case 6 of
									// onActivityResult decodes this same path after the crop.
									headURI = Uri.fromFile(new File(PATH,
											headphoto));
									System.out.println("headURI======>"
											+ String.valueOf(headURI));
									Intent intent = new Intent(
											Intent.ACTION_PICK, null);
									intent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									// Request code 0 selects case 0 in onActivityResult.
									startActivityForResult(intent, 0);
								}
							}
						});
			}
		});

		my_age_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final EditText inputAge = new EditText(PersonalInformation.this);
				// A two-character limit plus the digit-only key listener below keeps typed ages
				// within 0 to 99 before parseInt.
				inputAge.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
				inputAge.setKeyListener(new NumberKeyListener() {	
					@Override
					public int getInputType() {
						// Reports the phone input class so a numeric keypad appears;
						// getAcceptedChars is what limits keys to digits.
						return InputType.TYPE_CLASS_PHONE;
					}	
					@Override
					protected char[] getAcceptedChars() {
						return new char[] { '1', '2', '3', '4', '5', '6', '7',
								'8', '9', '0' };
					}
				});
				AlertDialog.Builder builder = new AlertDialog.Builder(PersonalInformation.this);
				builder.setTitle("年龄").setIcon(android.R.drawable.ic_dialog_info)
						.setView(inputAge).setNegativeButton("Cancel", null);
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Empty input leaves ageStr and the label unchanged and only shows a
						// toast.
						if(inputAge.getText().toString().length()==0){
							dialog.dismiss();
							ToastUtil.showMsg(PersonalInformation.this, "年龄不能为空");	
						}else{
							ageStr = Integer.parseInt(inputAge.getText().toString());
							// Shows the parsed value, so typing "07" stores 7 and displays "7".
							age_tv.setText(""+ageStr);
							dialog.dismiss();
						}
					}
				});
				// Replaces the negative button set above; the builder keeps only the last one.
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();	
			}
		});

		my_job_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myListAlertDialog();
			}
		});

		my_address_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens MyHarvestActivity; no result comes back to this screen.
				Intent intent = new Intent(PersonalInformation.this,
						MyHarvestActivity.class);
				startActivity(intent);
			}
		});

	}

	private void myListAlertDialog() {
		// The tapped index selects from this array, e.g. index 1 stores "IT" in jobStr.
		final String[] ListStr = { "金融", "IT", "学生", "其他" };
		AlertDialog.Builder MyListAlertDialog = new AlertDialog.Builder(
				PersonalInformation.this);
		MyListAlertDialog.setTitle("请选择职业");

		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only sets the field and label; nothing is sent until an upload finishes and
				// EditPerInfo runs.
				jobStr = ListStr[which];
				job_tv.setText(ListStr[which]);
			}
		};
		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		};
		// void android.app.AlertDialog.Builder.setItems(String[]
		// items,DialogInterface.OnClickListener listener)
		// 设置要显示的项目，并为列表的每个项目指定要处理的点击侦听器
		MyListAlertDialog.setItems(ListStr, ListClick);

		// void android.app.AlertDialog.Builder.setNeutralButton(CharSequence
		// text,DialogInterface.OnClickListener listener)
		// 为对话框设置一个“中立”按钮
		MyListAlertDialog.setNeutralButton("取消", OkClick);
		// The neutral button's listener is empty, so it only closes the dialog.
		MyListAlertDialog.show();
	}

	/**
	 * 缩放Bitmap图片
	 * 
	 * @param bitmap
	 * @param width
	 * @param height
	 * @return
	 */
	public Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Width and height scale independently, e.g. 200x100 to 100x100 gives 0.5 and 1.0, so the
		// aspect ratio can change.
		float scaleWidht = ((float) width / w);
		float scaleHeight = ((float) height / h);
		matrix.postScale(scaleWidht, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 0 is the gallery pick. The bitmap is handed to ClipPictureActivity through
		// MyApplication, not through the intent, and that activity is started with request code 6.
		case 0:
			// A cancelled picker returns no data, and nothing happens.
			if (data != null) {
				try {
					Uri uri = data.getData();
					ContentResolver resolver = getContentResolver();
					// Loads the full-size image; any failure is printed and the crop screen is not
					// opened.
					Bitmap photo = MediaStore.Images.Media
							.getBitmap(resolver, uri);
					MyApplication.setmInsertPicture(photo);
					Intent intent1 = new Intent(this, ClipPictureActivity.class);
					startActivityForResult(intent1, 6);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// Request 6 is handled as the finished crop; it reads the cropped file from headURI.
		// Gender, age and job keep their values, so the edit request that follows upload sends
		// them unchanged.
		case 6:
			if (headURI != null) {
				Bitmap bitmap = decodeUriAsBitmap(headURI);
				if (bitmap != null) {
					head_img.setImageBitmap(bitmap);	
					fileList = new ArrayList<File>();
					// Gathers every file name in PATH, so the upload includes all images stored
					// there.
					title = FileUtil.getImageNames(PATH);
					imagePaths = new String[title.length];
					for (int i = 0; i < title.length; i++) {
						imagePaths[i] = PATH + title[i];
					}
					fileList = getInSDImg();
					// Unlike overBtnOnclick, no progress dialog is shown before this upload
					// starts.
					filePostForSDPic();
				}
			}
			break;
		default:
			break;
		}
	}

	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			// decodeStream returns null for data it cannot decode; a missing file also yields null
			// through the empty catch.
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {

		}
		return bitmap;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Set after super.onBackPressed so the closing screen slides out with these animations.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Submit path: builds the same file list as case 6, then shows the progress dialog, which
	 * EDITPERINFO or the upload's failure branch cancels.
	 */
	public void overBtnOnclick(View v) {
		fileList = new ArrayList<File>();
		title = FileUtil.getImageNames(PATH);
		imagePaths = new String[title.length];
		for (int i = 0; i < title.length; i++) {
			imagePaths[i] = PATH + title[i];
		}
		fileList = getInSDImg();
		System.out.println("fileList============>"+fileList);
		// The dialog is shown before the thread starts so it is visible for the whole upload.
		mHoldingDialog.showProgress();
		filePostForSDPic();
	}

	private void filePostForSDPic() {
		// Runs the upload off the main thread; the result is passed back through the resultImg
		// field and handler message 2, which then starts EditPerInfo on the main thread. On an
		// exception message 3 tells the user.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					resultImg = DataService.sendDataByHttpClientPost(
							PATHIMGSERVICE, "luckystar", fileList);
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} catch (Exception e) {
					System.out.println("抛异常咯!!!");
					e.printStackTrace();
					mHoldingDialog.cancelProgress();
					msgStr = "上传失败，请重试";
					handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	private List<File> getInSDImg() {
		// Wraps each path in a File without checking that it exists; an empty imagePaths gives an
		// empty list.
		List<File> it = new ArrayList<File>();
		for (int i = 0; i < imagePaths.length; i++) {
			File file = new File(imagePaths[i]);
			it.add(file);
		}
		System.out.println("it=============>"+it);
		return it;
	}
	
	/**
	 * Response for request CMD_PERSONINFORMATION. Nothing is posted unless result is 0 and a body
	 * exists; status 0 posts message 0 to fill the views, and anything else posts 1, which the handler
	 * ignores.
	 */
	SztTunnel.IRequestCb personInfo = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("个人信息查询===============>" + response);
			if (result == 0) {
				if (response != null) {
					Gson gson = new Gson();
					Response<PersonInfo> res = gson.fromJson(
							response.toString(),
							new TypeToken<Response<PersonInfo>>() {
							}.getType());
					if (res.getStatus() == 0) {
						// Fields are written before the message is posted, so handler case 0 reads
						// the new values.
						avatarUrl = res.getData().getAvatarUrl();
						gender = res.getData().getGender();
						ageStr = res.getData().getAge();
						jobStr = res.getData().getVocation();
						Message msg = new Message();
						msg.what=0;
						handler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.what=1;
						handler.sendMessage(msg);
					}
				}
			}
		}
	};

	/**
	 * Response for request CMD_EDITPERSONINFORMATION. Success and failure both post message 3, so the
	 * user sees the server's msg either way.
	 */
	SztTunnel.IRequestCb EDITPERINFO = new SztTunnel.IRequestCb() {

		@Override
		public void OnCallback(String request, int result, String response) {
			System.out.println("===============>" + response);
			mHoldingDialog.cancelProgress();
			if (response != null) {
				Gson gson = new Gson();
				Response resdatas = gson.fromJson(response,
						new TypeToken<Response>() {
						}.getType());
				msgStr = resdatas.getMsg();
				if (resdatas.getStatus() == 0) {
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		}
	};

	private void PersnInfo() {
		// The data map is empty; only the user token in the envelope identifies whose profile to
		// return, so RentInfo.loginData must already be set.
		Map<String, Object> data = new HashMap<String, Object>();
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_PERSONINFORMATION, json, personInfo);
	}

	private void EditPerInfo() {
		System.out.println("gender=====>"+gender);
		Map<String, Object> data = new HashMap<String, Object>();
		// Sends the current values of all four fields, including avatarUrl from the last upload
		// and an age of 0 if none was set.
		data.put("avatarUrl", avatarUrl);
		data.put("age", ageStr);
		data.put("gender", gender);
		data.put("vocation", jobStr);
		
		VoicherStruct sJson = new VoicherStruct();
		sJson.setAction("");
		sJson.setUserToken(RentInfo.loginData.getUserToken());
		sJson.setData(data);
		
		Gson gson = new Gson();
		String json = gson.toJson(sJson);
		SztTunnel pTunnel = new SztTunnel();
		pTunnel.AsynGetResponse(ServiceCMD.CMD_EDITPERSONINFORMATION, json, EDITPERINFO);
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Any gender other than the first string, including the second, sets the toggle
				// off.
				if (gender.equals("男")) {
					option = true;
					// setChecked calls the listener only when the state changes, and the listener
					// then rewrites gender and saves the preference again.
					sex_tb.setChecked(option);
					setPre(option);
				} else {
					option = false;
					sex_tb.setChecked(option);
					setPre(option);
				}
				age_tv.setText(ageStr+"");
				job_tv.setText(jobStr);
				// Replaces the local image loaded in getImg with the server avatar.
				mImageLoader.DisplayImage(avatarUrl, head_img, false);
				break;
			case 2:
				System.out.println("服务器返回图片数据=========>" + resultImg);
				// The upload response string is used as the avatar URL in the edit request that
				// follows.
				avatarUrl = resultImg;
				EditPerInfo();
				break;
			case 3:
				ToastUtil.showMsg(PersonalInformation.this, msgStr);
				break;
			}
		}
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

}
