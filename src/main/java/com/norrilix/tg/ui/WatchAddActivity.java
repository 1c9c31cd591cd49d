/*
 * Lets the user write a post and attach one image, either a photo returned by
 * WatchImageUploadActivity or a random built-in background, then sends both as a multipart form.
 * The image choice lives in upload_type, upload_id and uploadFile, which onClick, onActivityResult
 * and uploadWatch share. upload_type, upload_id and the text are kept across recreation through
 * the saved-state bundle. The form is posted from a worker thread whose callbacks only send
 * numbered messages to mHandler, so dialogs, toasts and navigation run on the main thread. On a
 * success reply it posts an empty OnlookersData on the EventBus and leaves the screen.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.model.OnlookersData;
import com.norrilix.tg.pojo.model.SuccessDataResult;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.ImageUtil;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.ICallBack;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

/**
 * @name com.norrilix.tg.ui ------ WatchAddActivity
 * @todo 类功能: 发布围观
 */
public class WatchAddActivity extends SuperActivity {
	/**
	 * Fields marked this way are filled by Injector in setView and stay null until then.
	 */
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView btn_fragment_right;
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private ImageView img_photo;
	@InjectView
	private EditText edt_content;

	@InjectView
	private RelativeLayout watch_relative;
	@InjectView
	private ImageView img_upload;
	@InjectView
	private TextView changeId;
	private View rootView;

	private String sampleJson = "{\"requestid\":200,\"currpage\":1,\"totalpage\":2,\"prepage\":1,\"nextpage\":2,\"hasnext\":true,\"size\":10,\"records\":[{\"uid\":36,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328800627},{\"uid\":35,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328788550},{\"uid\":34,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328573006},{\"uid\":33,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328000499},{\"uid\":32,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405327994936},{\"uid\":31,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405327586559},{\"uid\":12,\"userid\":\"1\",\"channelid\":1,\"title\":\"最新新闻\",\"msg\":\"王力宏生了一个女儿\",\"msgtype\":0,\"ctime\":1405058570856},{\"uid\":10,\"userid\":\"1\",\"channelid\":1,\"title\":\"天气预报\",\"msg\":\"来自雅虎天气：苏州 大部多云\",\"msgtype\":0,\"ctime\":1405058298622},{\"uid\":8,\"userid\":\"1\",\"channelid\":1,\"title\":\"\",\"msg\":\"明朝年间，玉麒麟带着养母的信物只身来到京城\",\"msgtype\":0,\"ctime\":1404988585019},{\"uid\":6,\"userid\":\"1\",\"channelid\":1,\"title\":\"\",\"msg\":\"红红的小脸儿温暖我的心窝\",\"msgtype\":0,\"ctime\":1404984695779}]}";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen combines the left, center and right title layouts with the body layout, and
		// rootView becomes the content view before setView looks up any views.
		baseView.setTitleView(WatchAddActivity.this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, R.layout.base_view_titleright_fabu,
				R.layout.activity_watch_add);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		setView();

		// upload_type 1 means upload_id holds a built-in drawable id, and 2 means a photo file was
		// chosen; 0 means no image was picked.
		if (savedInstanceState != null) {
			upload_type = savedInstanceState.getInt("upload_type");
			upload_id = savedInstanceState.getInt("upload_id");
			edt_content.setText(CommonUtils.isNull(savedInstanceState.getString("content")));

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the keys read back in onCreate and onRestoreInstanceState.
		if (outState != null) {
			outState.putInt("upload_type", upload_type);
			outState.putInt("upload_id", upload_id);
			outState.putString("content", edt_content.getText().toString());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			upload_type = savedInstanceState.getInt("upload_type");
			upload_id = savedInstanceState.getInt("upload_id");
			edt_content.setText(CommonUtils.isNull(savedInstanceState.getString("content")) + "");

		}
	}

	private void setView() {
		// Views are injected before any listener is set, because every field used below would
		// still be null without it.
		Injector.getInstance().inject(context);
		btn_fragment_left.setOnClickListener(this);
		btn_fragment_right.setText("完成");
		btn_fragment_right.setOnClickListener(this);
		changeId.setOnClickListener(this);
		img_photo.setOnClickListener(this);
		txt_fragment_title.setText(R.string.Class_watch_send);

		// square preview area: height equals screen width
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) watch_relative.getLayoutParams();
		// The preview box is made square, so a 1080 px wide screen gives a 1080 px tall box.
		params.height = App.getInstance().getScreenWidth();
		watch_relative.setLayoutParams(params);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_photo:
			Intent intent1 = new Intent(context, WatchImageUploadActivity.class);
			// Request code 1 is paired with result code 1 in onActivityResult; any other result
			// leaves the current choice unchanged.
			startActivityForResult(intent1, 1, false);
			break;
		case R.id.changeId:
			// pick a random built-in background as the image
			Random random = new Random();
			// nextInt(bg.length) returns 0 to 9 for the ten drawables, so 3 picks onlookers_bg4;
			// upload_id stores the resource id itself rather than the index, so uploadWatch can
			// decode it directly.
			int number = random.nextInt(bg.length);
			img_upload.setImageResource(bg[number]);
			upload_id = bg[number];
			upload_type = 1;
			break;
		case R.id.btn_fragment_left:
			CommonUtils.hide(context, edt_content.getWindowToken());
			back();
			break;
		case R.id.btn_fragment_right:
			// Both limits count the trimmed text, so all-space input is rejected, but uploadWatch
			// sends the untrimmed text.
			if (edt_content.getText().toString().trim().length() == 0) {
				NewToast.makeText(context, getString(R.string.please_enter_share_content));
				return;
			}
			if (edt_content.getText().toString().trim().length() > 400) {
				NewToast.makeText(context, getString(R.string.please_enter_share_content_tomany));
				return;
			}
			uploadWatch();
			break;
		default:
			break;
		}
	}

	// 上传围观
	private void uploadWatch() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", edt_content.getText().toString());
		params.put("userid", App.getInstance().getUser_2().getUid());

		LinkedHashMap<String, File> fparams = new LinkedHashMap<String, File>();
		// For a background, the drawable is decoded and written to temp.jpg in the crop cache
		// directory, which replaces uploadFile; for a photo, onActivityResult has already set
		// uploadFile.
		if (upload_type == 1) {

			// write the chosen drawable to a temp file so it can be uploaded
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), upload_id);
			uploadFile = new File(CommonUtils.getDiskCacheDir(context, "crop"), "temp.jpg");
			ImageUtil.saveBitmap(bitmap, uploadFile);
			// The bitmap is only needed to write the file, so it is recycled right after saving.
			bitmap.recycle();
		}
		// If no image was ever chosen, uploadFile is still null and the user is prompted instead
		// of anything being sent.
		if (uploadFile == null) {
			NewToast.makeText(context, getString(R.string.please_enter_share_img));
		} else {
			fparams.put("upfile", uploadFile);
			// The form is sent off the main thread, so each callback below only posts a message to
			// mHandler rather than touching views.
			new Thread() {
				public void run() {
					// The text fields are content and userid, and the image goes in the file part
					// named upfile.
					FinalHttp.getInstance().form("http://www.app.example//api/app_call_upload.php?method=AddOnlookers", params, fparams, new ICallBack() {
						@Override
						public void onStart() {
							// Message codes are 1 show dialog, 2 dismiss dialog, 3 reply body in
							// obj, and 4 failure toast.
							mHandler.sendEmptyMessage(1);

						}

						@Override
						public void onLoading(long count, long current) {

						}

						@Override
						public void onSuccess(Object o) {
							Message message = Message.obtain();
							message.obj = o;
							message.what = 3;
							mHandler.sendMessage(message);
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {

							mHandler.sendEmptyMessage(4);
						}

						@Override
						public void onFinish() {

							mHandler.sendEmptyMessage(2);
						}

						@Override
						public boolean[] onCancel() {
							// A one-element array holds false by default.
							return new boolean[1];
						}

					});
				}
			}.start();
		}
	}

	/**
	 * Built-in backgrounds for the random pick; the ten entries give the range of nextInt in
	 * onClick.
	 */
	int[] bg = { R.drawable.onlookers_bg1, R.drawable.onlookers_bg2, R.drawable.onlookers_bg3, R.drawable.onlookers_bg4, R.drawable.onlookers_bg5,
			R.drawable.onlookers_bg6, R.drawable.onlookers_bg7, R.drawable.onlookers_bg8, R.drawable.onlookers_bg9, R.drawable.onlookers_bg10 };
	private File uploadFile;
	/**
	 * The Handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and may update views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				showDialog();
			} else if (msg.what == 2) {
				dismissDialog();
			} else if (msg.what == 4) {
				NewToast.makeText(context, "上传失败");
			} else if (msg.what == 3) {
				try {
					Gson gson = new Gson();
					// Success requires getSuccess to equal "1"; otherwise a server error_msg is
					// shown if present, and a parse exception falls through to the generic failure
					// toast.
					SuccessDataResult res = gson.fromJson(msg.obj.toString(), SuccessDataResult.class);
					if (res != null && "1".equals(res.getSuccess())) {
						NewToast.makeText(context, getString(R.string.Class_watch_send_success));
						// The empty OnlookersData event tells EventBus subscribers that a new post
						// was added.
						EventBus.getDefault().post(new OnlookersData());
						back();

					}

					else if (res != null && res.getError_msg() != null) {
						NewToast.makeText(context, res.getError_msg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					NewToast.makeText(context, "上传失败");
				}

			}
		}
	};
	private int upload_type;
	private int upload_id;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On a match, type 2 is set and the extra "name" is treated as a file name inside the crop
		// cache directory; a missing extra becomes the file name "null" through the + ""
		// concatenation.
		if (requestCode == 1 && resultCode == 1) {
			upload_type = 2;
			uploadFile = new File(CommonUtils.getDiskCacheDir(context, "crop"), data.getStringExtra("name") + "");
			String path = "file:///" + new File(CommonUtils.getDiskCacheDir(context, "crop"), data.getStringExtra("name") + "").getAbsolutePath();
			ImageLoader.getInstance().displayImage(path, img_upload);
		}
	}
}
