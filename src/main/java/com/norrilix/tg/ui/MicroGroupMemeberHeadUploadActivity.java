/*
 * Action page for one picture slot, offering take a photo, pick from the gallery, delete or
 * cancel. The slot index "position" and the list "strList" come from the intent. A camera shot is
 * written to a fixed file in the "crop" cache folder, then decoded, rotated if needed, saved under
 * a timestamp name and returned with result 3. A gallery pick is resolved to a file path and sent
 * to the system crop screen, whose return gives result 1. Delete returns result 2 with the
 * position. The temp file names survive activity recreation through the saved instance state.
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
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/*
 * 点击头像后的操作选择页
 */
public class MicroGroupMemeberHeadUploadActivity extends SuperActivity
{

	@InjectView
	private Button canceleditlogo_delete;
	@InjectView
	private Button choose_delete_camera;
	@InjectView
	private Button choose_delete_photoalbum;
	@InjectView
	private Button choose_delete_delete;
	/**
	 * Request codes for startActivityForResult: camera (1), gallery (2) and crop (3).
	 * onActivityResult branches on them.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 图库选择
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";

	private Bitmap photo;

	private View rootView;
	@InjectView
	private ImageView logo_delete_default_image;
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView txt_fragment_title;

	private User user = null;
	private String uid = "";
	/**
	 * Subfolder of the disk cache dir that holds both the camera file and the cropped file.
	 */
	private String cacheFold = "crop";
	/**
	 * File names inside cacheFold. They are kept in the saved state because the activity can be
	 * recreated while the camera or crop screen is in front, and onActivityResult needs them to
	 * find the files.
	 */
	private String tempPhotoName;
	private String tempCropName;
	private String logostring = "";
	/**
	 * Index of the slot this page acts on, within strList.
	 */
	private int position;
	ArrayList<String> strList;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		baseView.setTitleView(context, R.layout.activity_user_head_change_delete, true);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		// getintent must run before setView, which reads strList and position.
		getintent();
		setView();
		init();

		if (savedInstanceState != null)
		{
			tempPhotoName = savedInstanceState.getString("tempPhotoName");
			tempCropName = savedInstanceState.getString("tempCropName");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
		{
			outState.putString("tempPhotoName", tempPhotoName);
			outState.putString("tempCropName", tempCropName);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null)
		{
			tempPhotoName = savedInstanceState.getString("tempPhotoName");
			tempCropName = savedInstanceState.getString("tempCropName");
		}
	}

	private void getintent()
	{
		Intent in = getIntent();
		position = in.getIntExtra("position", 0);
		strList = new ArrayList<String>();
		// Replaced by the caller's extra, so the caller must supply "strList"; setView reads its
		// size.
		strList = in.getStringArrayListExtra("strList");
	}

	private void init()
	{
		// With no user, the login screen is started, but this page stays open beneath it.
		user = App.getInstance().getUser_2();
		if (user == null)
		{
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}
	}

	private void setView()
	{

		Injector.getInstance().inject(context);
		// When the slot is the last entry (for example, position 2 of 3 entries), delete is hidden
		// and the camera button gets the head-photo background.
		if (strList.size() - 1 == position)
		{
			choose_delete_delete.setVisibility(View.GONE);
			choose_delete_camera.setBackgroundResource(R.drawable.tg_edit_head_photo);
		}
		canceleditlogo_delete.setOnClickListener(this);
		choose_delete_camera.setOnClickListener(this);
		choose_delete_photoalbum.setOnClickListener(this);
		choose_delete_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (!CommonUtils.isFastDoubleClick())
		{
			switch (v.getId())
			{
				case R.id.choose_delete_photoalbum:// 选择图库
					if (!CommonUtils.isFastDoubleClick())
					{
						Intent intent_photo = new Intent(Intent.ACTION_PICK, null);
						intent_photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
						startActivityForResult(intent_photo, PHOTOZOOM);
					}
					break;
				case R.id.canceleditlogo_delete: // 取消
					back();
					break;
				case R.id.choose_delete_camera: // 照相
					if (!CommonUtils.isFastDoubleClick())
					{
						ImageLoader.getInstance().clearMemoryCache();
						// The capture always goes to temp.jpg in cacheFold, so each shot
						// overwrites the last; onActivityResult reads the same path.
						Intent intent_camera = new Intent("android.media.action.IMAGE_CAPTURE");
						tempPhotoName = "temp.jpg";
						intent_camera.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(CommonUtils.getDiskCacheDir(context, cacheFold), tempPhotoName)));
						startActivityForResult(intent_camera, PHOTOHRAPH);
					}
					break;
				case R.id.choose_delete_delete:
					// With exactly 2 entries, delete is refused with a toast and no result is set.
					// In both cases the page then closes.
					if (strList.size() == 2)
					{
						NewToast.makeText(context, "不能删除最后一张图片");
					}
					else
					{
						Intent intent = new Intent(this, MicroGroupMemberInfoEditActivity.class);
						intent.putExtra("position", position);
						setResult(2, intent);
					}
					back();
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
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == PHOTOHRAPH && resultCode == RESULT_OK)// 照相
		{
			// A missing name means the capture file cannot be located, so the result is ignored.
			if (tempPhotoName == null)
			{
				return;
			}
			File image_from = new File(CommonUtils.getDiskCacheDir(context, cacheFold), tempPhotoName);
			// The current time in milliseconds plus ".jpg" gives each result file a distinct name
			// from the camera file.
			tempCropName = System.currentTimeMillis() + ".jpg";// 结果图片名称
			File picture = new File(CommonUtils.getDiskCacheDir(context, cacheFold), tempCropName);
			// The photo is decoded with 720 passed to getImageThumbnailAuto. If its stored
			// rotation is nonzero it is rotated, then written to the crop file and returned with
			// result 3 and ishttp "1". If decoding fails, the crop screen is started instead and
			// no result is set here.
			Bitmap bitmap = null;
			try
			{
				bitmap = ImageUtil.getImageThumbnailAuto(image_from.getAbsolutePath(), 720);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (bitmap != null)
			{
				int degree = ImageUtil.readPictureDegree(image_from.getAbsolutePath());
				if (degree != 0)
				{
					Bitmap bitmap2 = ImageUtil.rotaingImageView(degree, bitmap);
					// The unrotated original is freed as soon as the rotated copy exists.
					bitmap.recycle();
					ImageUtil.saveBitmap(bitmap2, picture.getAbsoluteFile());
					bitmap2.recycle();
					// The caller receives the new file name, the slot position and the list it
					// passed in.
					Intent intent = new Intent();
					intent.putExtra("ishttp", "1");
					intent.putExtra("name", tempCropName);
					intent.putExtra("position", position);
					intent.putStringArrayListExtra("strList", strList);
					setResult(3, intent);
					back();
				}
				else
				{
					ImageUtil.saveBitmap(bitmap, picture.getAbsoluteFile());
					bitmap.recycle();
					Intent intent = new Intent();
					intent.putExtra("ishttp", "1");
					intent.putExtra("name", tempCropName);
					intent.putExtra("position", position);
					intent.putStringArrayListExtra("strList", strList);
					setResult(3, intent);
					back();
				}
			}
			else
			{
				cropImageUri_(Uri.fromFile(image_from), Uri.fromFile(picture));
			}
		}
		else if (requestCode == PHOTOZOOM && resultCode == RESULT_OK)// 图库选择
		{
			if (data == null)
			{
				return;
			}
			tempCropName = System.currentTimeMillis() + ".jpg";// 结果图片名称，不同于原图片
			File picture = new File(CommonUtils.getDiskCacheDir(context, cacheFold) + File.separator + tempCropName);
			String picturePath = "";
			Uri originalUri = data.getData();
			// A file: URI is used as a path directly. Any other URI is looked up through its
			// "_data" column; if that column is absent or empty, picturePath stays "".
			if (originalUri.toString().startsWith("file"))
			{
				picturePath = originalUri.getPath();
			}
			else
			{
				Cursor cursor = getContentResolver().query(originalUri, null, null, null, null);
				if (cursor != null)
				{
					int dataIndex = cursor.getColumnIndex("_data");
					if (cursor.moveToFirst() && dataIndex >= 0 && cursor.getString(dataIndex) != null)
					{
						picturePath = cursor.getString(dataIndex);
					}
					cursor.close();
				}
			}

			Uri imageUri_from = Uri.fromFile(new File(picturePath));
			cropImageUri_(imageUri_from, Uri.fromFile(picture));
		}
		else if (requestCode == PHOTORESOULT && resultCode == RESULT_OK)// 结果
		{
			// The crop wrote into tempCropName in cacheFold, so only the name and position go back
			// with result 1.
			Intent intent = new Intent(this, MicroGroupMemberInfoEditActivity.class);
			intent.putExtra("name", tempCropName);
			intent.putExtra("position", position);
			setResult(1, intent);
			back();
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	// 调用系统裁剪图片
	public void startPhotoZoom(Uri uri)
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 256);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Crops to a 720 by 720 square written to toUri. With return-data false, the result is read
	 * from that file rather than from the intent.
	 */
	private void cropImageUri_(Uri uri, Uri toUri)
	{
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 720);
		intent.putExtra("outputY", 720);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri);
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Compresses to PNG, which is lossless so the 100 quality has no effect, then encodes to
	 * Base64; DEFAULT mode inserts line breaks.
	 */
	public String bitmaptoString(Bitmap bitmap)
	{
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		String string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (photo != null && !photo.isRecycled())
		{
			photo.recycle();
		}
	}

	/**
	 * It only finishes, so any result set just before reaches the caller.
	 */
	@Override
	protected void back()
	{
		finish();
	}

}
