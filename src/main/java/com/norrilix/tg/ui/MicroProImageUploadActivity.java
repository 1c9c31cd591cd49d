/*
 * Lets the user take a photo for an image upload, or hands off to the album screen, and returns
 * the saved picture's file name to the caller. A camera tap writes the capture to temp.jpg in the
 * crop disk-cache folder. onActivityResult then builds a thumbnail, rotates it when the stored
 * rotation is non-zero, saves it under a fresh name in the same folder, and finishes with result
 * code PHOTOHRAPH and a "name" extra. Both temp names survive recreation through the
 * instance-state bundle, because the camera app can run while this activity is destroyed. The
 * crop-intent helpers report back under PHOTORESOULT, which only returns the current crop name.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.model.User;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.ImageUtil;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class MicroProImageUploadActivity extends SuperActivity {
	/**
	 * Subfolder name under the disk cache. setView resolves it to cropFile, the directory where
	 * the camera capture and every saved result are written.
	 */
	private String cacheFold = "crop";

	private User user = null;
	private String uid = "";
	/**
	 * Set to temp.jpg just before the camera is launched. While it is null, a camera result is
	 * ignored.
	 */
	private String tempPhotoName; // 拍照临时图片
	/**
	 * Built from the current millisecond count plus .jpg, so each result is a new file rather than
	 * an overwrite. The caller receives it in the "name" extra.
	 */
	private String tempCropName; // 剪切临时图片

	private String logostring = "";

	private View rootView;

	@InjectView
	private Button choose_camera, choose_photoalbum, canceleditlogo,
			btn_fragment_left;

	@InjectView
	private TextView txt_fragment_title;

	@InjectView
	private ImageView logo_default_image;

	/**
	 * PHOTOHRAPH is also the result code passed to every setResult here, so the caller sees 1
	 * whichever branch produced the file.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int NONE = 0;

	private Bitmap photo;

	private File cropFile;

	/**
	 * setView must run before init so the injected views exist. The temp names are read back here
	 * as well as in onRestoreInstanceState.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(context, R.layout.activity_user_head_change, true);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		setView();
		init();

		if (savedInstanceState != null) {
			tempPhotoName = savedInstanceState.getString("tempPhotoName");
			tempCropName = savedInstanceState.getString("tempCropName");
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putString("tempPhotoName", tempPhotoName);
			outState.putString("tempCropName", tempCropName);
		}
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			tempPhotoName = savedInstanceState.getString("tempPhotoName");
			tempCropName = savedInstanceState.getString("tempCropName");
		}
	}

	/**
	 * Without a logged-in user this opens LoginActivity, but it does not finish, so this screen
	 * stays beneath the login screen.
	 */
	private void init() {
		user = App.getInstance().getUser_2();
		if (user == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}
	}

	private void setView() {
		Injector.getInstance().inject(context);
		canceleditlogo.setOnClickListener(this);
		choose_camera.setOnClickListener(this);
		choose_photoalbum.setOnClickListener(this);
		cropFile = CommonUtils.getDiskCacheDir(context, cacheFold);
	}

	/**
	 * Taps that CommonUtils reports as a fast double click are dropped, so a double tap does not
	 * start two requests.
	 */
	public void onClick(View v) {
		if (CommonUtils.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.canceleditlogo:
			back();
			break;
		case R.id.choose_photoalbum:// 相册

			// The album flow goes to AlubmActivity and this screen finishes, so an album pick
			// never comes back to onActivityResult here.
			Intent intent = new Intent(this, AlubmActivity.class);
			startActivity(intent, false);
			finish();
			break;
		case R.id.choose_camera:// 拍照

			// 清除内存
			ImageLoader.getInstance().clearMemoryCache();
			Intent intent_camera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// With a fixed name, each capture overwrites the previous temp.jpg. Storing the name
			// lets the result handler find the file after a recreation.
			tempPhotoName = "temp.jpg";
			// 指定调用相机拍照后照片的储存路径
			intent_camera.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(cropFile, tempPhotoName)));
			startActivityForResult(intent_camera,
					MicroProImageUploadActivity.PHOTOHRAPH);

			break;
		case R.id.btn_fragment_left:

			CommonUtils.hide(context);
			back();
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// -1 is Activity.RESULT_OK. A cancelled camera or picker returns 0, sets no result, and
		// only reaches super.
		if (requestCode == PHOTOHRAPH && resultCode == -1) {

			if (tempPhotoName == null)
				return;
			File image_from = new File(cropFile,
					tempPhotoName);

			// Example name: a millisecond count followed by .jpg, placed in cropFile next to
			// temp.jpg.
			tempCropName = String.valueOf(System.currentTimeMillis())
					+ ".jpg";
			File picture = new File(cropFile, tempCropName);
			Bitmap bitmap = null;
			try {
				// Decode failures are only printed. A null bitmap means nothing is saved and the
				// activity stays open.
				bitmap = ImageUtil.getImageThumbnailAuto(
						image_from.getAbsolutePath(), 720);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				// 读去图片的旋转角度
				int degree = ImageUtil
						.readPictureDegree(image_from.getAbsolutePath());
				// Rotation is applied only for a non-zero angle such as 90. The source is recycled
				// once the rotated copy exists, and the copy is recycled only after saveBitmap has
				// written it, because a recycled bitmap can no longer be compressed.
				if (degree != 0) {
					Bitmap bitmap_d = ImageUtil.rotaingImageView(degree,
							bitmap);
					bitmap.recycle();
					ImageUtil.saveBitmap(bitmap_d, picture.getAbsoluteFile());
					bitmap_d.recycle();
					Intent intent = new Intent();
					intent.putExtra("name", tempCropName);
					setResult(MicroProImageUploadActivity.PHOTOHRAPH, intent);
					back();
				} else {
					ImageUtil.saveBitmap(bitmap, picture.getAbsoluteFile());
					bitmap.recycle();
					Intent intent = new Intent();
					intent.putExtra("name", tempCropName);
					setResult(MicroProImageUploadActivity.PHOTOHRAPH, intent);
					back();
				}
			}
		} else if (requestCode == PHOTOZOOM && resultCode == -1) {

			// A picker result that arrives without an Intent is ignored.
			if (data == null)
				return;
			tempCropName = String.valueOf(System.currentTimeMillis())
					+ ".jpg";
			File picture = new File(cropFile, tempCropName);

			String picturePath = "";
			Uri originalUri = data.getData();

			// A file: URI is used as its own string. Any other URI is resolved to a path through
			// the MediaStore DATA column, and the path stays empty if the query returns no cursor.
			if (originalUri.toString().startsWith("file")) {
				picturePath = originalUri.toString();
			} else {

				// 查询所选图片的文件路径
				Cursor cursor = getContentResolver().query(originalUri, null,
						null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					picturePath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
				}
			}
			File image_from = new File(picturePath);
			Bitmap bitmap = null;
			try {
				bitmap = ImageUtil.getImageThumbnailAuto(
						image_from.getAbsolutePath(), 720);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				// Unlike the camera branch, no rotation angle is read here, and the thumbnail is
				// not recycled after saving.
				ImageUtil.saveBitmap(bitmap, picture.getAbsoluteFile());
				Intent intent = new Intent();
				intent.putExtra("name", tempCropName);
				setResult(MicroProImageUploadActivity.PHOTOHRAPH, intent);
				back();
			}
		} else if (requestCode == PHOTORESOULT && resultCode == -1) {
			// A crop result decodes nothing. The caller simply gets whatever tempCropName holds
			// from the last camera or picker result.
			Intent intent = new Intent();
			intent.putExtra("name", tempCropName);
			setResult(MicroProImageUploadActivity.PHOTOHRAPH, intent);
			back();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for a square 256x256 JPEG with the bitmap returned inline in
	 * the result Intent (return-data true). The reply arrives under PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪切
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// aspectX aspectY 是宽高的比例，这里设置正方形
		intent.putExtra("aspectY", 1);
		// outputX outputY 是剪切图片的宽高
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 256);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	// 剪切方法 1
	private void cropImageUri_(Uri uri, Uri toUri) {

		// Crops to a square 480x480 that is written to toUri instead of being returned inline
		// (return-data false), so the bitmap does not travel in the result Intent. The reply also
		// arrives under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 480);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 图片转化为Base64字符串
	 * 
	 * @param bitmap
	 */
	public String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = null;
		// PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT wraps the
		// encoded output into lines.
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles only a bitmap that exists and is not already recycled.
		if (photo != null && !photo.isRecycled())
			photo.recycle();
	}

	/**
	 * Only finishes, so any result set just before back() is delivered to the caller.
	 */
	@Override
	protected void back() {
		finish(); // 销毁activity
	}

}
