/*
 * Registration screen that collects name, identity, email and password, with an optional avatar.
 * btnClick routes taps: back exits, submit validates the fields into members and posts them
 * through commitData, and the avatar tap opens a chooser. The avatar flows through chained
 * activity results: camera (request 2) or gallery (request 1) leads to startPhotoZoom, whose crop
 * (request 3) reaches setPicToView, which saves a JPEG, shows it and uploads it. uploadPicCallBack
 * stores the returned server path in uerPicUrl, which commitData sends as userImg only once it is
 * set. On success showDialog hands the email and password back to the calling activity.
 */
package com.norritro.activity.individualcenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritro.core.ActivityManager;
import com.norritro.fireprotection.activity.BaseActivity;
import com.norritro.fireprotection.activity.R;
import com.norritro.util.MessageUtil;
import com.norritro.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	/**
	 * The click attribute wires taps on this view to btnClick by name, so renaming that method
	 * breaks these views.
	 */
	@ViewInject(click = "btnClick", id = R.id.back_btn)
	View back_btn;
	@ViewInject(id = R.id.title_layout)
	RelativeLayout title_layout;
	@ViewInject(id = R.id.register_etName)
	EditText etName;
	@ViewInject(id = R.id.register_etId)
	EditText etId;
	@ViewInject(id = R.id.register_etEmail)
	EditText etEmail;
	@ViewInject(id = R.id.register_etPWD)
	EditText etPWD;
	@ViewInject(id = R.id.register_etPWD_affirm)
	EditText etPWDAffirm;
	@ViewInject(id = R.id.title_tv)
	TextView title_tv;
	@ViewInject(click = "btnClick", id = R.id.button)
	TextView button;
	@ViewInject(click = "btnClick", id = R.id.register_ivPic)
	ImageView mIvPic;

	private String mName;
	private String mID;
	private String mEmail;
	private String mPWD;
	private String mPWDAffirm;
	
	public static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Base folder on external storage used for camera captures and saved cropped avatars.
	 */
	private String IMAGE_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/head_pic";
	/**
	 * Set just before the camera is launched and read back under request 2 in onActivityResult, so
	 * it must keep its value between those two calls.
	 */
	private String takePicturePath;
	private String filePath;
	
	/**
	 * Stays empty until an avatar upload succeeds; registering before then sends no userImg.
	 */
	private String uerPicUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fire_activity_register);
		init();
	}
	
	private void init() {
		title_tv.setText(R.string.registration);
		button.setText(R.string.commit);
		title_layout.setBackgroundResource(R.drawable.login_title_bg);
		setTitleHeight(title_layout);
	}

	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			ActivityManager.getScreenManager().exitActivity(mActivity);
			break;

		case R.id.button:
			mName = etName.getText().toString().trim();
			mID = etId.getText().toString().trim();
			mEmail = etEmail.getText().toString().trim();
			mPWD = etPWD.getText().toString().trim();
			mPWDAffirm = etPWDAffirm.getText().toString().trim();
			// Requires non-empty name, identity and password, an email that passes checkEmail, and
			// a confirmation equal to the password; because both were trimmed above, a
			// confirmation of "abc " matches a password of "abc".
			if (StringUtil.isEmpty(mName) || StringUtil.isEmpty(mID) || !StringUtil.checkEmail(mEmail) || StringUtil.isEmpty(mPWD) || !mPWDAffirm.equals(mPWD)) {
				MessageUtil.alertMessage(mContext, "请正确输入个人信息");
				return;
			}
			
			commitData();
			break;
			
		case R.id.register_ivPic:
			// The keyboard is hidden before the chooser dialog opens over the form.
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			addPic();
			break;
		default:
			break;
		}
	}
	
	private void commitData(){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("email", mEmail);
		ajaxParams.put("identity", mID);
		ajaxParams.put("password", mPWD);
		ajaxParams.put("userName", mName);
		if(StringUtil.isNotEmpty(uerPicUrl)){
			ajaxParams.put("userImg", uerPicUrl);
		}
		finalHttp.post("http://203.0.113.10:8080/app/intf/register.do", ajaxParams, new AjaxCallBack<String>(){

			// Each request callback owns its progress dialog: created in onStart, dismissed on
			// both success and failure.
			private ProgressDialog dialog;
			@Override
			public void onStart() {
				super.onStart();
				dialog= ProgressDialog.show(mActivity, "", "正在提交...");
				dialog.show();
			}
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.i("URL_get", t);
				try {
					JSONObject jsonObj = new JSONObject(t);
					int status = jsonObj.getInt("status");
					// Status 0 opens the success dialog; the server's msg is shown for every
					// status.
					if(status == 0){
						showDialog();
					}
					MessageUtil.alertMessage(mContext, jsonObj.getString("msg"));
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// The finally block dismisses the progress dialog even when the response is
					// not valid JSON.
					if(dialog != null && dialog.isShowing())
						dialog.dismiss();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showMessage("网络异常，稍后重试");
				if(dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		});
	}
	
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("注册成功");
		builder.setMessage("返回登录界面");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.putExtra("email", mEmail);
				intent.putExtra("pwd", mPWD);
				// Returns RESULT_OK with the email and password to the activity that started this
				// one, then closes the screen.
				setResult(RESULT_OK, intent);
				ActivityManager.getScreenManager().exitActivity(mActivity);
			}
		});
		// Cancel only closes the dialog and leaves the user on the registration screen.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private void addPic() {
		 new AlertDialog.Builder(this)
		 .setTitle(R.string.please_select_item)
		 .setItems(new String[] { "拍照", "从图库选择" }, new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
				 switch (which) {
				 case 0:{
					 String status = Environment.getExternalStorageState();
					 // The camera is offered only when external storage is mounted, because the
					 // capture is written to a file under IMAGE_FILE_PATH.
					 if (status.equals(Environment.MEDIA_MOUNTED)) {
						 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						 new File(IMAGE_FILE_PATH).mkdirs();
						 // The millisecond timestamp gives each capture its own file name inside
						 // the folder created just above.
						 takePicturePath = IMAGE_FILE_PATH + "/IMG" + System.currentTimeMillis() + ".jpg";
						 // EXTRA_OUTPUT makes the camera write the full image to this file, which
						 // is why request 2 reads the file instead of the returned intent.
						 intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(takePicturePath)));
						 startActivityForResult(intent, 2);
					 }else{
						 Toast.makeText(mActivity, "未检测到内存卡", Toast.LENGTH_SHORT).show();
					 }
				 }break;
				 case 1:{
					 // The gallery result comes back under request 1 as a content URI in the
					 // returned intent.
					 Intent intent = new Intent(Intent.ACTION_PICK, null);
					 intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					 takePicturePath = getIntent().getStringExtra("data");
					 startActivityForResult(intent, 1);
				 }
			break;
			
				 default:
					 break;
				 }
			 }
		 }).show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored; request codes are 1 for gallery, 2 for camera
		// and 3 for crop.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				try {
					Uri uri = data.getData();
					startPhotoZoom(uri);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 2:
				try {
					File temp = new File(takePicturePath);
					Uri u = Uri.fromFile(temp);
					startPhotoZoom(u);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					// The crop result carries the bitmap in its extras; a null intent is skipped.
					if (data != null) {
						setPicToView(data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the crop screen for a square 1:1 region scaled to 150 by 150 pixels and returned
		// inline as the "data" extra, which setPicToView reads under request 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	
	  private void setPicToView(Intent picdata) {

	            Bundle extras = picdata.getExtras();
	            if (extras != null) {
	                Bitmap photo = extras.getParcelable("data");
	                FileOutputStream out = null;
	                File file = new File(IMAGE_FILE_PATH);
	                file.mkdirs();
	                // The timestamp is appended straight onto IMAGE_FILE_PATH, giving a path such
	                // as .../head_pic1234.jpg.
	                filePath = IMAGE_FILE_PATH + System.currentTimeMillis() + ".jpg";

	                try {
	                    out = new FileOutputStream(filePath);
	                    // Quality 100 keeps the JPEG at the best quality the encoder offers.
	                    photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                } finally {
	                    try {
	                        out.flush();
	                        out.close();
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                    // These steps sit in the finally block, so the preview is set and the
	                    // upload is sent even when writing the file throws.
	                    mIvPic.setImageBitmap(photo);
	                    AjaxParams picParams = new AjaxParams();
	                    if (StringUtil.isNotEmpty(filePath)) {
	                	    try {
	                		    // If the file cannot be opened, a message is shown and the request
	                		    // is still posted, just without an attachment.
	                		    picParams.put("attachmentFile", new File(filePath));
	                	    } catch (FileNotFoundException e) {
	                		    showMessage("图片错误");
	                	    }
	                    }
	                    // attachmentNum is sent as "0" with every upload.
	                    picParams.put("attachmentNum", "0");
	                
	                    finalHttp.post("http://203.0.113.10:8080/upload_attachment_json.jspx", picParams, uploadPicCallBack());
	                }
	            }
	    }
	  
	  /**
	   * Sends the stored image path to the info-update endpoint; it does nothing while uerPicUrl
	   * is empty.
	   */
	  private void sendPic() {
			if (!StringUtil.isEmpty(uerPicUrl)) {
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("userId", mName);
				ajaxParams.put("userImg", uerPicUrl);
				finalHttp.post("http://203.0.113.10:8080/app/intf/updatInfo.do", ajaxParams, new AjaxCallBack<String>() {
					private ProgressDialog dialog;
					@Override
					public void onStart() {
						super.onStart();
						// setCancelable(true) lets the user dismiss the spinner with back while
						// the request keeps running.
						dialog = ProgressDialog.show(mActivity, "", getString(R.string.fire_loading2));
						dialog.setCancelable(true);
						dialog.show();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.i("URL_get", t);
						try {
							JSONObject jsonObj = new JSONObject(t);
							int status = jsonObj.getInt("status");
							if (status == 0) {
								// On status 0 a sent message is shown, followed by the same
								// success dialog used after registration.
								MessageUtil.alertMessage(mContext, R.string.fire_send_ok);
								showDialog();
							} else {
								MessageUtil.alertMessage(mContext, jsonObj.getString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
									
							if (dialog != null && dialog.isShowing())
								dialog.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
						MessageUtil.alertMessage(mContext, getString(R.string.fire_net_erro));
					}

				});
			}

		}
	  
	  /**
	   * Builds a new callback for each upload; on status 0 the response's msg field holds the
	   * stored image path and becomes uerPicUrl, otherwise msg is shown as the error.
	   */
	  private AjaxCallBack<String> uploadPicCallBack(){
			return new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					MessageUtil.alertMessage(mContext, getString(R.string.up_image_faile));
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Log.i("flearmar_publishActivity", "uploadPicCallBack     json = " + t);
					if (StringUtil.isNotEmpty(t)) {
						try {
							JSONObject obj = new JSONObject(t);
							if (obj.getInt("status") == 0) {
								uerPicUrl = obj.getString("msg");
								Log.i("flearmar_publishActivity", "uploadPicCallBack   attachmentPath" + uerPicUrl);
							} else {
								MessageUtil.alertMessage(mContext, obj.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// An empty response body counts as a failed upload, and uerPicUrl keeps
						// its previous value.
						MessageUtil.alertMessage(mContext, getString(R.string.up_imagepic_faile));
					}
				}
			};
		}
}
