/*
 * Shows the signed-in member's profile (avatar, nickname, gender, age, vocation) and lets each
 * field be edited, with a row that opens the address screen. On creation getData fetches the
 * profile through UserControl, and `handler` fills the views from the reply. Text edits, list
 * choices and picked avatars each send an update through `udapteHandler`. An avatar is first
 * compressed and uploaded with UploadUtil, whose callbacks are posted to mHandler as messages. The
 * isUpload flag, set before every update, tells `udapteHandler` whether to show the local image or
 * refetch the profile. The progress dialog is shared by both response handlers and the upload
 * messages.
 */
package com.bravelio.szt.plugins.activity.account;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseURL;
import com.bravelio.szt.plugins.control.UserControl;
import com.bravelio.szt.plugins.dialog.BaseListDialog;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.dialog.TwoButtonEditTextDialog;
import com.bravelio.szt.plugins.model.BaseListModel;
import com.bravelio.szt.plugins.model.RequestBeanAccout;
import com.bravelio.szt.plugins.model.RequestBeanAccoutInfo;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.FileUtils;
import com.bravelio.szt.plugins.utils.ImageLoadingUtils;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.UploadUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.view.RoundImageView;
import com.bravelio.szt.plugins.view.ioc.IocView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for every editable row and as the UploadUtil listener for avatar
 * uploads.
 */
public class AccountInfoActivity extends BaseActivity implements View.OnClickListener,UploadUtil.OnUploadProcessListener{
	@IocView(id = R.id.TitleText)
	TextView TitleText;
	@IocView(click = "BackClick", id = R.id.bt_back)
	ImageView bt_back;
	@IocView(id = R.id.headImg)
	RoundImageView headImg;
	@IocView(id = R.id.headLayout)
	RelativeLayout headLayout;
	@IocView(id = R.id.nickname)
	TextView nickname;
	@IocView(id = R.id.nicknameLayout)
	RelativeLayout nicknameLayout;
	@IocView(id = R.id.gender)
	TextView gender;
	@IocView(id = R.id.genderLayout)
	RelativeLayout genderLayout;
	@IocView(id = R.id.age)
	TextView age;
	@IocView(id = R.id.ageLayout)
	RelativeLayout ageLayout;
	@IocView(id = R.id.profession)
	TextView profession;
	@IocView(id = R.id.professionLayout)
	RelativeLayout professionLayout;
	@IocView(id = R.id.deliveryAddressLayout)
	RelativeLayout deliveryAddressLayout;
	/**
	 * resultCode is what both back paths hand to setResult.
	 */
	public static final int requestCode = 25;
	public static final int resultCode = 26;
	/**
	 * Field codes passed into the dialogs so their callbacks know which property of the update
	 * request to set.
	 */
	private static final int EDIT_NAME = 1;//确认修改昵称请求
	private static final int EDIT_AGE  = 2;//确认修改年龄请求
	private static final int SELECT_GENDER = 3;//选择性别请求
	private static final int SELECT_PROFESSION = 4;//选择行业请求
	private Context mContext;
	/**
	 * Filled in by chosePic with the target path of the compressed avatar copy, and read by
	 * afterChosePic.
	 */
	private String compressPath = "";
	/**
	 * Request code for the gallery pick; onActivityResult matches on it.
	 */
	private static final int REQ_CHOOSE = 12;
	private RequestBeanAccoutInfo accoutInfo;
	private String TAG = "AccountInfoActivity";
	/**
	 * Shared by the fetch handler, the update handler and the upload messages, so each checks or
	 * replaces it before showing a new one.
	 */
	private ProgressHUD progressDialog = null;
	private Handler mHandler;
	/**
	 * Path of the compressed avatar, set in onActivityResult; udapteHandler decodes it to show the
	 * new avatar once the update succeeds.
	 */
	private String imgPath;// 地址
	/**
	 * True only for the update that follows an avatar upload; false for text and list edits.
	 */
	private boolean isUpload=false;//是否上传头像图片标志
	
	// 消息常量
	private static final int MSG_START_UPLOAD = 7;
	/**
	 * MSG_END_UPLOAD carries the upload response code in arg1 and the body in obj;
	 * MSG_ININT_UPLOAD only brings up the progress dialog.
	 */
	private static final int MSG_END_UPLOAD = 8;
	private static final int MSG_ININT_UPLOAD = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_account);//把xml设置为view
		mContext = AccountInfoActivity.this;
		// init wires the row listeners and issues the first fetch. That fetch uses `handler`, not
		// mHandler, so mHandler can be assigned afterwards.
		init();
		// Created in onCreate, so it binds to the main thread's Looper and its handleMessage may
		// touch views.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case MSG_END_UPLOAD:
						// Any arg1 other than the upload success code dismisses the progress
						// dialog and shows a failure toast without parsing the body.
						if (msg.arg1 == UploadUtil.UPLOAD_SUCCESS_CODE) {
							// A successful upload hands the body to doUploadResult, which starts
							// the follow-up profile update.
							String response = (String) msg.obj;
							if (response != null) {
								doUploadResult(response);
							}
						} else {
							if (progressDialog != null){
								progressDialog.dismiss();
							}
							ToastUtil.showShort("提交失败！", AccountInfoActivity.this);
						}
						break;
					case MSG_START_UPLOAD:
						break;
					case MSG_ININT_UPLOAD:
						// Reuses an existing dialog rather than stacking a second one.
						if (progressDialog == null)
							progressDialog = ProgressHUD.show(mContext,
									getString(R.string.progress_loading), false);
						break;
					default:
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
	}
	
    /** 初始化数据*/
	private void init(){
		TitleText.setText(R.string.personal_information);
		nicknameLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
		professionLayout.setOnClickListener(this);
		deliveryAddressLayout.setOnClickListener(this);
		headLayout.setOnClickListener(this);
		getData();
	}
	
	/**
	 * 上传图片返回处理
	 * @param message
	 */
	private void doUploadResult(String message){
		// The server reply is JSON with an int "status" and a "message". Status 1 means the image
		// was stored, and data.picfilePath is its name on the server.
		try {
			JSONObject response = new JSONObject(message);
			int status = response.optInt("status");
			String tips = response.optString("message");
			switch (status) {
			case 1:
				JSONObject payLoad = response.optJSONObject("data");
				String picfileName = payLoad.optString("picfilePath");
				RequestBeanAccoutInfo requestBean = new RequestBeanAccoutInfo();
				// Loads the stored phone, member id and token, which the request fields set below
				// are copied from.
				AppSaveConfig.readAppConfig();
				requestBean.setPhotoInfo(picfileName);//设置图片文件名
				requestBean.setMobile(AppSaveConfig.phoneNum);
				requestBean.setMemberId(AppSaveConfig.userID+"");
				requestBean.setmToken(AppSaveConfig.userToken);
				// Makes udapteHandler show the local compressed file instead of refetching the
				// whole profile.
				isUpload = true;
				UserControl.newInstance().updateAccountInfo(requestBean, udapteHandler);//更新服务器上文件
				break;

			default:
				// Any status other than 1 ends the flow here, so the dialog is dismissed and a
				// generic text is used if the server sent none.
				if (StringUtil.isEmpty(tips)) {
					tips = "上传失败";
				}
				if (progressDialog != null){
					progressDialog.dismiss();
				}
				ToastUtil.showShort(tips, AccountInfoActivity.this);
				break;
			}
		} catch (Exception e) {
			// Malformed JSON or a missing "data" object lands here and is only logged.
			Log.e(TAG, "onUploadDone e:" + e.getLocalizedMessage());
		}
	}
	
	
	/**
	 * Receives the profile fetch; the reply's "data" object is copied field by field into a fresh
	 * bean.
	 */
	private SimpleResponseHandler handler = new SimpleResponseHandler(this){
		@Override
		public void onStart() {
			// Created only if no earlier dialog exists.
			if (progressDialog == null)
				progressDialog = ProgressHUD.show(mContext,
						getString(R.string.progress_loading), false);
			super.onStart();
		}
		@Override
		public void onFinish() {
			progressDialog.dismiss();
			super.onFinish();
		}
		@Override
		protected void onResponse(JSONObject response) {
			super.onResponse(response);
			RequestBeanAccoutInfo info= new RequestBeanAccoutInfo();
			// With a null response the empty bean is still stored and passed to setDataToView.
			if (response != null) {
				JSONObject objectData = response.optJSONObject("data");
				// optString yields an empty string for missing keys, so every field is a non-null
				// string here.
				String nickname = objectData.optString("nickname");
				if(StringUtil.isEmpty(nickname)){
					nickname = "";
				}
				info.setNickname(nickname);
				String age = objectData.optString("age");
				info.setAge(age);
				String gender = objectData.optString("gender");
				info.setGender(gender);
				String vocation = objectData.optString("vocation");
				info.setVocation(vocation);
				info.setMaId(objectData.optString("maId"));
				info.setPhotoInfo(objectData.optString("photoInfo"));
			}
			accoutInfo = info;//保存用户数据
			setDataToView(info);//显示用户数据到界面
		}
		@Override
		protected void onError(JSONObject response) {
			if (response == null){
				ToastUtil.showShort(AccountInfoActivity.this, R.string.toast_server_exceptions);			
			}
			super.onError(response);
		}
	};
	
	/**
	 * Receives every profile update: text edits, list picks and the post-upload avatar update.
	 */
	private SimpleResponseHandler udapteHandler = new SimpleResponseHandler(this){
		@Override
		public void onStart() {
			// A dialog left over from an earlier request may already be dismissed, so a fresh one
			// is shown in that case too.
			if (progressDialog == null || ! progressDialog.isShowing())
				progressDialog = ProgressHUD.show(mContext,
						getString(R.string.progress_loading), false);
			super.onStart();
		}
		@Override
		public void onFinish() {
			if(progressDialog!=null)
				progressDialog.dismiss();
			super.onFinish();
		}
		@Override
		protected void onResponse(JSONObject response) {
			super.onResponse(response);
			if (response != null){
					// After an avatar update the local file is shown directly; other edits refetch
					// so the views show what the server now holds.
					if(isUpload){
						if(StringUtil.isNotEmpty(imgPath)){
							Bitmap bitmap = FileUtils.getDiskBitmap(imgPath);
							headImg.setImageBitmap(bitmap);
						}
					}else{
						getData();//重新获取数据，更新界面
					}
			}
		}
		@Override
		protected void onError(JSONObject response) {
			if (response == null){
				ToastUtil.showShort(AccountInfoActivity.this, R.string.toast_server_exceptions);			
			}
			super.onError(response);
		}
	};
	
    /**
     * Builds the fetch request from the stored credentials. Its reply always goes to `handler`,
     * which repaints every field.
     */
    private void getData(){
    	RequestBeanAccout reqBean = new RequestBeanAccout();
    	AppSaveConfig.readAppConfig();
		reqBean.setMobile(AppSaveConfig.phoneNum);
		reqBean.setmToken(AppSaveConfig.userToken);
		reqBean.setMemberId(AppSaveConfig.userID+"");
		UserControl.newInstance().AccountInfo(reqBean, handler);
	}
    
	/**
	 * 把数据显示到view
	 * @param info
	 */
	private void setDataToView(RequestBeanAccoutInfo info){
		//设置用户头像
		String photoInfo = info.getPhotoInfo();
		if(StringUtil.isNotEmpty(photoInfo)){
			// A fixed query suffix is appended to the photo URL before it is loaded into the round
			// avatar view.
			photoInfo = photoInfo + "?imageView/2/w/200/h/200";
			ImageLoadingUtils.getInstance(mContext).getmImageLoader().displayImage(photoInfo,headImg);	
		}
		//设置用户昵称
		nickname.setText(info.getNickname());
		//设置用户性别
		String genderCode = info.getGender();
		String genderText = "";
		// Gender codes match the keys offered in onClick: "1" shows 男, "2" shows 女, and any other
		// code leaves the field blank.
		if(genderCode.equals("1")){
			genderText = "男";
		}else if(genderCode.equals("2")){
			genderText = "女";
		}
		gender.setText(genderText);
		//设置用户年龄
		String ageValue = info.getAge();//用户年龄
		// An empty age clears the field rather than showing a placeholder.
		if(StringUtil.isEmpty(ageValue)){
			age.setText("");
		}else{
			age.setText(ageValue+"");
		}
		
		//设置用户行业
		String ProfessionText = "";
		String ProfessionValue = info.getVocation();
		// Vocation codes mirror the list built in onClick. For example "99" shows 其他, and a code
		// like "5" leaves the field blank.
		if(ProfessionValue.equals("1")){
			ProfessionText = "IT";
		}else if(ProfessionValue.equals("2")){
			ProfessionText = "金融";
		}else if(ProfessionValue.equals("3")){
			ProfessionText = "公务员";
		}else if(ProfessionValue.equals("4")){
			ProfessionText = "学生";
		}else if(ProfessionValue.equals("99")){
			ProfessionText = "其他";
		}
		profession.setText(ProfessionText);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Bound through the IocView click attribute on bt_back. Returns resultCode together with the
	 * intent this screen was started with.
	 */
	public void BackClick(View v){
		setResult(resultCode, getIntent());
		finish();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key release; the screen finishes and the event still goes on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(resultCode, getIntent());
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headLayout:				//"修改用户头像"

			// The rest of the avatar flow continues in onActivityResult once the gallery returns.
			chosePic();
			break;
		case R.id.nicknameLayout:			//"修改用户昵称"

			// The current text is passed in so the dialog can report whether the user changed it.
			// Input type 0 is used for the nickname and 1 for the age.
			showEditDialog(getString(R.string.nickname_hint),nickname.getText().toString(),0,EDIT_NAME);
			break;
		case R.id.genderLayout:				//"修改用户性别"
			// Keys are the codes the server stores; the values are only the labels shown in the
			// list.
			List<BaseListModel> list = new ArrayList<BaseListModel>();
			//								男
			BaseListModel model = new BaseListModel();
			model.setKey("1");
			model.setValue("男");
			list.add(model);
			//								女
			BaseListModel model1 = new BaseListModel();
			model1.setKey("2");
			model1.setValue("女");
			list.add(model1);
			
			showSelectDialog(list,"",SELECT_GENDER);
			break;
		case R.id.ageLayout:				//"修改用户年龄"

			showEditDialog(getString(R.string.age_hint),age.getText().toString(),1,EDIT_AGE);
			break;
		case R.id.professionLayout:			//"修改用户职业"

			// Same key set that setDataToView decodes, so a pick here round-trips to the same
			// label.
			List<BaseListModel> baseList = new ArrayList<BaseListModel>();
			
			BaseListModel baseModel = new BaseListModel();
			baseModel.setKey("1");
			baseModel.setValue("IT");
			baseList.add(baseModel);
			
			BaseListModel baseModel1 = new BaseListModel();
			baseModel1.setKey("2");
			baseModel1.setValue("金融");
			baseList.add(baseModel1);
			
			BaseListModel baseModel2 = new BaseListModel();
			baseModel2.setKey("3");
			baseModel2.setValue("公务员");
			baseList.add(baseModel2);

			BaseListModel baseModel3 = new BaseListModel();
			baseModel3.setKey("4");
			baseModel3.setValue("学生");
			baseList.add(baseModel3);
			
			BaseListModel baseModel4 = new BaseListModel();
			baseModel4.setKey("99");
			baseModel4.setValue("其他");
			baseList.add(baseModel4);
			
			showSelectDialog(baseList,"",SELECT_PROFESSION);
			break;
		case R.id.deliveryAddressLayout:
			Intent intent = new Intent(mContext,AddressActivity.class);
			// Started without a result, so returning from it does not refresh this screen.
			startActivity(intent);
			break;
		default:
			break;
		}				
	}
	
	/**
	 * 选择照片
	 */
	public void chosePic() {
		// The pick result arrives asynchronously, so setting compressPath after
		// startActivityForResult still happens before afterChosePic reads it.
		Intent innerIntent = new Intent();
		innerIntent.setAction(Intent.ACTION_PICK);
		innerIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(innerIntent, REQ_CHOOSE);
		compressPath = Environment.getExternalStorageDirectory().getPath()
				+ "/fish/temp";
		// Creates the temp folder so the compressed file can be written. The final path is
		// <external storage>/fish/temp/compress.jpg, overwritten on every pick.
		new File(compressPath).mkdirs();
		compressPath += File.separator + "compress.jpg";
	}
	
	/**
	 * 进入来后，选择好图片后
	 * 
	 * @param data
	 */
	private String afterChosePic(Intent data) {
		// Returns the compressed file's absolute path, or null after showing an error toast.
		if (data == null) {
			ToastUtil.showShort("获取图片出错!", AccountInfoActivity.this);
			return null;
		}

		String[] proj = { MediaStore.Images.Media.DATA };
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
		if (cursor == null) {
			ToastUtil.showShort("获取图片出错!", AccountInfoActivity.this);
			return null;
		}
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);

		if (StringUtil.isNotEmpty(path)) {
			/** 压缩图片 **/
			File newFile = FileUtils.compressFile(path, compressPath);
			return newFile.getAbsolutePath();
		} else {
			ToastUtil.showShort("获取图片出错!", AccountInfoActivity.this);
			return null;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// Only gallery results that carry data are handled; the result code itself is not
		// consulted.
		if (requestCode == REQ_CHOOSE && intent != null) {
			imgPath = afterChosePic(intent);
			if (StringUtil.isNotEmpty(imgPath)) {
				/** 表单数据 == 文件数据 **/
				UploadUtil.getInstance().setOnUploadProcessListener(
						AccountInfoActivity.this);
				// Sends the compressed file as form field "pic" to the upload endpoint under
				// BaseURL.DEFAULT_URL, with no extra parameters.
				UploadUtil.getInstance().uploadFile(
						imgPath,
						"pic",
						BaseURL.DEFAULT_URL + "upload",
						null);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	private void showEditDialog(String title,String editStr,int inputType,final int type){
		TwoButtonEditTextDialog dialog = new TwoButtonEditTextDialog(mContext, R.style.guideDialog,inputType,title,editStr,getString(R.string.save), new TwoButtonEditTextDialog.BtnCallBack() {
			@Override
			public void buttonRemarkEvent(String editText,boolean isChange) {
				// Nothing is sent when the text is unchanged.
				if(isChange){//如果界面更改了，上传数据
					RequestBeanAccoutInfo requestBean = new RequestBeanAccoutInfo();
					if (type == EDIT_NAME) {
						requestBean.setNickname(editText);
					} else if (type == EDIT_AGE) {
						// Ages from 10 to 100 inclusive are accepted: "25" is set, while "7" only
						// toasts and leaves age unset, though the request below is still sent. An
						// empty entry is sent as "-1".
						if (StringUtil.isNotEmpty(editText)){
							if (Integer.parseInt(editText)>=10 && Integer.parseInt(editText)<=100)
								requestBean.setAge(editText);
							else{
								ToastUtil.showShort("年龄输入有误",AccountInfoActivity.this);
							}
						}else{
							requestBean.setAge("-1");
						}
					}
					// Uses the credential values already loaded into AppSaveConfig.
					requestBean.setMobile(AppSaveConfig.phoneNum);
					requestBean.setMemberId(AppSaveConfig.userID+"");
					requestBean.setmToken(AppSaveConfig.userToken);
					// Makes udapteHandler refetch the profile instead of showing an avatar.
					isUpload = false;
					UserControl.newInstance().updateAccountInfo(requestBean, udapteHandler);//更新服务器上文件
				}	
			}
		});
		dialog.show();
	}

	private void showSelectDialog(List<BaseListModel> list,String title,final int type){
		BaseListDialog dialog = new BaseListDialog(mContext,R.style.guideDialog,list,title,new BaseListDialog.BtnCallBack() {
			@Override
			public void buttonEvent(BaseListModel model) {
				//如果界面更改，触发事件(点击了，应该会触发这个方法的。)
				RequestBeanAccoutInfo requestBean = new RequestBeanAccoutInfo();
				// The chosen row's key, not its label, is what gets sent to the server.
				AppSaveConfig.readAppConfig();
				requestBean.setMobile(AppSaveConfig.phoneNum);
				requestBean.setMemberId(AppSaveConfig.userID+"");
				if(type == SELECT_GENDER){
					requestBean.setGender(model.getKey());
				}else if (type == SELECT_PROFESSION){
					requestBean.setVocation(model.getKey());
				}
				requestBean.setmToken(AppSaveConfig.userToken);
				isUpload = false;
				UserControl.newInstance().updateAccountInfo(requestBean, udapteHandler);//更新服务器上文件
			}
		});
		dialog.show();
	}
	
	@Override
	public void onUploadDone(int responseCode, String message) {
		// Packs the response code and body into a message for mHandler, so the result is handled
		// on mHandler's Looper thread.
		Message msg = new Message();
		msg.what = MSG_END_UPLOAD;
		msg.obj = message;
		msg.arg1 = responseCode;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
		// Raises the progress dialog as soon as the upload reports its file size.
		mHandler.sendEmptyMessage(MSG_ININT_UPLOAD);
	}
}
