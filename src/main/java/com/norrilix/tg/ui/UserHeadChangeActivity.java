/*
 * Lets the signed-in user replace their avatar with a gallery image or a camera photo, cropped to
 * a square and uploaded Base64-encoded. Control runs through chained startActivityForResult calls.
 * The gallery result (PHOTOZOOM) or camera result (PHOTOHRAPH) goes to startPhotoZoom. Its crop
 * result (PHOTORESOULT) carries the bitmap that bitmaptoString encodes and ChangeLogoRequest
 * posts. The camera path needs tempPhotoName to survive from launching the camera until its result
 * arrives, so it is saved and restored with instance state. A successful upload updates the user
 * object held by App, broadcasts it on EventBus and closes the screen.
 */
package com.norrilix.tg.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.model.LoginDataResult;
import com.norrilix.tg.pojo.model.User;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.Log;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class UserHeadChangeActivity extends SuperActivity {

	@InjectView
	private Button canceleditlogo, choose_camera, choose_photoalbum;
	@InjectView
	private ImageView logo_default_image;
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private Button btn_fragment_left;
	private View rootView;
	private User user = null;
	/**
	 * Never assigned in this class, so it stays empty and ChangeLogoRequest falls back to the
	 * cached user's uid.
	 */
	private String uid = "";
	private Bitmap photo;
	/**
	 * Name of the camera output file inside the cacheFold disk cache directory; set when the
	 * camera is launched and read back in onActivityResult.
	 */
	private String tempPhotoName;
	private String cacheFold = "cachePhoto";
	private String logostring = "";

	// 为相册选择图片而定义的静态整数标记
	public static final int PHOTOZOOM = 2;
	// 为拍照选择图片而定义的静态整数标记
	public static final int PHOTOHRAPH = 1;
	// 为裁剪选择图片而定义的静态整数标记
	public static final int PHOTORESOULT = 3;
	// 图片类型为任意类型即不受限制
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int NONE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(context, R.layout.activity_user_head_change, true);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		setView();
		init();
		if (savedInstanceState != null) { // 在syste内存不足是获得储存属性
			tempPhotoName = savedInstanceState.getString("tempPhotoName");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Persisting the name is what lets onActivityResult find the photo if the activity is
			// recreated while the camera app is in front.
			outState.putString("tempPhotoName", tempPhotoName);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) { // 在syste内存不足是获得储存属性
			tempPhotoName = savedInstanceState.getString("tempPhotoName");
		}
	}

	private void init() {
		// getUser_2 returns the cached login; when it is null the login screen is started.
		user = App.getInstance().getUser_2();
		if (user == null) {
			Intent intent = new Intent(context,LoginActivity.class);
			startActivity(intent);
		}
	}

	private void setView() {
		Injector.getInstance().inject(context);
		canceleditlogo.setOnClickListener(this);
		choose_camera.setOnClickListener(this);
		choose_photoalbum.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!CommonUtils.isFastDoubleClick()) { // 防止快速点击
			Intent intent_photo, intent_camera;
			switch (v.getId()) {
			case R.id.canceleditlogo:
				back();
				break;
			// 从相册获得图片
			case R.id.choose_photoalbum:
				if (!CommonUtils.isFastDoubleClick()) {
					intent_photo = new Intent(Intent.ACTION_PICK, null);
					intent_photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent_photo, PHOTOZOOM);
				}
				break;
			// 从照相获取图片
			case R.id.choose_camera:
				if (!CommonUtils.isFastDoubleClick()) {
					ImageLoader.getInstance().clearMemoryCache();
					intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定调用相机拍照后照片的储存路径
					tempPhotoName = System.currentTimeMillis() + "temp.jpg";
					// EXTRA_OUTPUT makes the camera write the full image to this file; the
					// millisecond prefix gives a fresh name per shot, e.g. 12345temp.jpg.
					intent_camera.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(CommonUtils.getDiskCacheDir(context, cacheFold),tempPhotoName)));
					startActivityForResult(intent_camera, PHOTOHRAPH);
				}
				break;
			case R.id.btn_fragment_left:
				CommonUtils.hide(context);
				back();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTOHRAPH && resultCode == Activity.RESULT_OK) {
			// Rebuilds the same path that was passed as EXTRA_OUTPUT, so the photo is located by
			// its stored name rather than through the returned intent.
			File picture = new File(CommonUtils.getDiskCacheDir(context, cacheFold) +File.separator+ tempPhotoName);
			Log.i("onSuccess-->", getClass().getName()+tempPhotoName);
			startPhotoZoom(Uri.fromFile(picture));
		} else if (requestCode == PHOTOZOOM && resultCode == Activity.RESULT_OK) {
			// A gallery pick that returns no intent is ignored.
			if (data == null) {
				return;
			}
			startPhotoZoom(data.getData());
		} else if (requestCode == PHOTORESOULT && resultCode == Activity.RESULT_OK) {
			// Because return-data was requested, the cropped 300x300 bitmap comes back inline
			// under the "data" extra.
			Bundle extras = data.getExtras();
			if (extras != null) {
				photo = extras.getParcelable("data");
				logostring=bitmaptoString(photo);
				ChangeLogoRequest(uid, logostring);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

   // 调用系统裁图功能
	public void startPhotoZoom(Uri uri) {
			// Asks the system crop activity for a 1:1 crop scaled to 300x300 and returned inline;
			// both gallery content URIs and camera file URIs pass through here.
			Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	public String bitmaptoString(Bitmap bitmap){
		// 将Bitmap转换成字符串
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect; Base64.DEFAULT inserts line
		// breaks about every 76 characters, so the result is multi-line.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

	private void ChangeLogoRequest(String uid, String head_icon) {
		MyAjaxParams params = new MyAjaxParams();
		// A null or empty uid falls back to the cached user's uid, which is the path taken because
		// the uid field is never set.
		params.put("uid", (uid == null || uid.equals("")) ? App.getInstance().getUser_2().getUid() : uid);
		params.put("head_icon", head_icon);
		try {
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=EditUserLogo", params,new AjaxCallBack<Object>(this) {
				
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(Object o) {
					try {
						Gson gson = new Gson();
						LoginDataResult dataResult = gson.fromJson(o.toString(), LoginDataResult.class);
						// Only success equal to "1" with a non-null data object counts; the new
						// icon value is copied from the server's data, not derived from the local
						// bitmap.
						if (dataResult != null && "1".equals(dataResult.getSuccess())) {
							if (dataResult.getData() != null) {
								App.getInstance().getUser_2().setHead_icon(dataResult.getData().getHead_icon());
								// Posting the updated user object lets EventBus subscribers
								// refresh what they display.
								EventBus.getDefault().post(App.getInstance().getUser_2());
								UserHeadChangeActivity.this.back();
							}
						} else if(dataResult!=null&&dataResult.getError_msg()!=null) {
							// A failure that carries an error message shows a fixed string
							// resource, not the server's text.
							NewToast.makeText(UserHeadChangeActivity.this.context, R.string.Class389);
						}
					} catch (Exception e) {
						// Parse errors are only printed; super.onSuccess below still runs.
						e.printStackTrace();
					}
					super.onSuccess(o);
				}

				@Override
				public void onFinished() {
					super.onFinished();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cropped bitmap is released only if one was received and it is not already recycled.
		if(photo!=null&&!photo.isRecycled()){
			photo.recycle();
		}
	}
}
