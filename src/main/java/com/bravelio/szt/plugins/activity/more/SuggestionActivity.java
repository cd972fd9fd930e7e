/*
 * Lets the user type feedback, optionally attach a picture from the gallery, and submit both to
 * the server. Picking an image starts the system picker, and onActivityResult compresses the
 * chosen file to a temp path and previews it. Without an image, send submits the text directly.
 * With one, UploadUtil uploads the file first and reports back through onUploadDone, which posts
 * to mHandler so the returned file name is sent with the text. canClick blocks repeat submits and
 * is set back to true when a step ends or fails; a successful submit deletes the compressed copy
 * and finishes with a result code.
 */
package com.bravelio.szt.plugins.activity.more;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.base.BaseActivity;
import com.bravelio.szt.plugins.base.BaseApplication;
import com.bravelio.szt.plugins.base.BaseURL;
import com.bravelio.szt.plugins.control.AppControl;
import com.bravelio.szt.plugins.dialog.ProgressHUD;
import com.bravelio.szt.plugins.model.RequestBeanSuggestion;
import com.bravelio.szt.plugins.utils.AppSaveConfig;
import com.bravelio.szt.plugins.utils.FileUtils;
import com.bravelio.szt.plugins.utils.NetworkUtils;
import com.bravelio.szt.plugins.utils.StringUtil;
import com.bravelio.szt.plugins.utils.ToastUtil;
import com.bravelio.szt.plugins.utils.UploadUtil;
import com.bravelio.szt.plugins.utils.http.SimpleResponseHandler;
import com.bravelio.szt.plugins.view.ioc.IocView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener{
	@IocView(id = R.id.bt_back, click = "BackClick")
	ImageView bt_back;
	private EditText editText;
	private TextView TitleText;
	private BaseApplication app;
	private Handler mHandler;
	/**
	 * Path of the compressed copy of the chosen image; null or empty means no attachment, and a
	 * failed pick sets it back to null.
	 */
	private String imgPath;
	/**
	 * Set by chosePic to the temp file the compressed image is written to; empty until a pick
	 * starts.
	 */
	private String compressPath = "";
	private static final int MSG_START_UPLOAD = 7;
	private static final int MSG_END_UPLOAD = 8;
	private static final int REQ_CHOOSE = 11;
	private Context mContext;
	private ImageView selectImage;
	private Button sendBtn;
	private ProgressHUD progressDialog = null;
	/**
	 * False while a submit is in flight; every failure path and each finish callback set it back
	 * to true so the user can retry.
	 */
	private boolean canClick = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		creatThreeButtonTitle();
		setAbContentView(R.layout.activity_suggestion);
		mContext = this;
		TitleText = (TextView) findViewById(R.id.TitleText);
		TitleText.setText(R.string.suggestion_text);
		editText = (EditText) findViewById(R.id.editText);
		selectImage = (ImageView)this.findViewById(R.id.selectImage);
		sendBtn = (Button)this.findViewById(R.id.sendBtn);
		selectImage.setOnClickListener(onClickListener);
		sendBtn.setOnClickListener(onClickListener);
		// A Handler built without a Looper binds to the creating thread's looper, here the main
		// thread, so handleMessage runs on the UI thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {

				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case MSG_END_UPLOAD:
						// arg1 carries the upload response code; only UPLOAD_SUCCESS_CODE counts as
						// success. On success, the "data" object's "picfileName" becomes the image
						// name sent with the feedback.
						if (msg.arg1 == UploadUtil.UPLOAD_SUCCESS_CODE) {
							String response = (String) msg.obj;
							if (null != response) {
								JSONObject jsonData = null;
								try {
									jsonData = new JSONObject(response);
									JSONObject data = jsonData.optJSONObject("data");
									// The uploaded file's server-side name is what gets attached
									// to the feedback request.
									String picfileName =  data.optString("picfileName");
									send(picfileName);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
						} else {
							ToastUtil.showShort("提交失败！", SuggestionActivity.this);
						}
						break;
					default:
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			// Both the image view and the send button share this listener, told apart by view id.
			int id = v.getId();
			switch(id){
				case R.id.selectImage:	 
					chosePic();
					break;
					
				case R.id.sendBtn:
					if (!NetworkUtils.isNetworkConnected(mContext)) {
						// With no network nothing is sent and the flag stays open.
						canClick = true;
						ToastUtil.showNoNetWork(SuggestionActivity.this);
					} else {
						
						if (canClick) {
							// No image chosen: skip the upload and send the text with a null image
							// name.
							if (StringUtil.isEmpty(imgPath)) {
								canClick = false;
								send(null);
							} else {
								canClick = false;
								// The listener is registered before uploadFile so the upload
								// callbacks reach this activity.
								UploadUtil.getInstance().setOnUploadProcessListener(
										SuggestionActivity.this);
								// The file goes in the form field "pic" to the base URL with
								// "upload" appended.
								UploadUtil.getInstance().uploadFile(imgPath, "pic", BaseURL.DEFAULT_URL + "upload", null);
							}
						}
						
					}
					break;
					
				default:
					break;
			}
		}
	};
	
	/**
	 * Validates the trimmed text: empty or non-common characters show a toast and set canClick
	 * back to true; valid text is sent with imgName, which may be null.
	 */
	private void send(String imgName) {
		String content = editText.getText().toString().trim();
		if (StringUtil.isEmpty(content)){
			ToastUtil.showShort(getString(R.string.suggestion_empty_hint), this);
			canClick = true;
		}else if(!StringUtil.isCommonCharacter(content)){
			ToastUtil.showShort(getString(R.string.illegal_character));
			canClick = true;
		} else {
			RequestBeanSuggestion reqBean = new RequestBeanSuggestion();
			AppSaveConfig.readAppConfig();
			reqBean.setmMobile(AppSaveConfig.phoneNum);
			reqBean.setmToken(AppSaveConfig.userToken);
			reqBean.setmContent(content);
			reqBean.setmImg(imgName);
			AppControl.newInstance().sendSuggestion(reqBean, handler);
		}
	}

	private SimpleResponseHandler handler = new SimpleResponseHandler(this) {
		
		
		@Override
		protected void onTips(String msg) {
		
			ToastUtil.showLong(msg);
		}

		@Override
		public void onStart() {
			super.onStart();
			progressDialog = ProgressHUD.show(mContext, getString(R.string.progress_loading), false);
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			progressDialog.dismiss();
			// Sets canClick back to true after every request, whatever its outcome.
			canClick = true;
		};
		
		@Override
		protected void onResponse(JSONObject response) {
			super.onResponse(response);
			canClick = true;
			// Removes the compressed temporary copy after a successful submit, then returns
			// SUGGESTION_RESULTCODE to the caller.
			FileUtils.delFile(compressPath);
			// The caller receives SUGGESTION_RESULTCODE on success.
			setResult(SuggestionListActivity.SUGGESTION_RESULTCODE);
			SuggestionActivity.this.finish();
		}
		
		@Override
		protected void onError(JSONObject response) {
			
			// A null error body gets a generic server-exception toast before the base handling
			// runs.
			if (null == response) {
				ToastUtil.showShort(SuggestionActivity.this,R.string.toast_server_exceptions);
			}
			super.onError(response);
		}
	};
	
	public  void chosePic() {
		Intent innerIntent = new Intent();
		innerIntent.setAction(Intent.ACTION_PICK);
		innerIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(innerIntent, REQ_CHOOSE);
		// startActivityForResult returns at once and the result arrives later in onActivityResult,
		// so compressPath is ready before afterChosePic uses it.
		compressPath = Environment.getExternalStorageDirectory().getPath()
				+ "/fish/temp";
		File tempFile = new File(compressPath);
		tempFile.mkdirs();
		// Gives <external storage root>/fish/temp/compress.jpg; each pick overwrites the same
		// file.
		compressPath = compressPath + File.separator + "compress.jpg";
	}
	
	/**
	 * Looks up the picked content URI's file path via the DATA column and compresses it to
	 * compressPath; it returns the new path, or null on any failure, and any exception is caught
	 * and yields null.
	 */
	private String afterChosePic(Intent data) {
		
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
			if (null == cursor) {
				ToastUtil.showShort("获取图片出错!", this);
				return null;
			}
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Only the first row of the cursor is read.
			cursor.moveToFirst();
			String path = cursor.getString(column_index);
			if(StringUtil.isNotEmpty(path)) {
				File newFile = FileUtils.compressFile(path, compressPath);
				return newFile.getAbsolutePath();
			} else {
				ToastUtil.showShort("获取图片出错!", this);
			}
			
		} catch (Exception e) {
			
		}
		
		return null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	
		// Only requestCode and a non-null intent are checked, not resultCode.
		if (requestCode == REQ_CHOOSE && null != intent) {
			imgPath = afterChosePic(intent);
			if (StringUtil.isNotEmpty(imgPath)) {
				Bitmap bitmap = FileUtils.getDiskBitmap(imgPath);
				selectImage.setImageBitmap(bitmap);
			}
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	public void BackClick(View v) {
		this.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	
	@Override
	public void onUploadDone(int responseCode, String message) {
		// Hands the response code and body to mHandler; arg1 carries the code and obj the body.
		Message msg = new Message();
		msg.what = MSG_END_UPLOAD;
		msg.obj = message;
		msg.arg1 = responseCode;
		mHandler.sendMessage(msg);
		// The flag opens again here, before mHandler has processed the result.
		canClick = true;
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		
	}

	@Override
	public void initUpload(int fileSize) {
		// The handler has no case for MSG_START_UPLOAD, so this message falls through to default.
		mHandler.sendEmptyMessage(MSG_START_UPLOAD);
		
	}

}
