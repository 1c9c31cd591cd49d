/*
 * Activity screen for composing a post with text, up to nine images and an optional location, then
 * sending it as a multipart form. Images live in the static lists of AlubmBitMapUtil
 * (selectedImgList and its path mirror imgPathData); onActivityResult adds to them, and
 * ImageAddAdapter shows them in the grid. A Baidu LocationClient delivers its first fix to
 * MyLocationListenner, which stores "longitude,latitude" in ll, saves it to preferences and stops
 * the client. On send, uploadWatch builds the form fields and starts a thread that scales the
 * images into a cache folder and posts them through FinalHttp. The callbacks send codes 1–4 to
 * mHandler, which on the UI thread shows or hides the dialog, reports the result, deletes
 * temporary files and opens MicroGroupActivity.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.ImageAddAdapter;
import com.norrilix.tg.pojo.model.ImageItem;
import com.norrilix.tg.pojo.model.SuccessDataResult;
import com.norrilix.tg.utils.AlubmBitMapUtil;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.ImageUtil;
import com.norrilix.tg.utils.Log;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.ICallBack;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class MicroPostAdd extends SuperActivity {

	/**
	 * Injected views are filled by Injector.inject in setView and stay null until it runs, so
	 * onCreate calls setView before touching any view.
	 */
	@InjectView private TextView txt_fragment_title;
	@InjectView private TextView changeId;
	@InjectView private Button btn_fragment_left;
	@InjectView private Button btn_fragment_right;
	@InjectView private EditText edt_content;
	@InjectView private ImageView img_add;
	@InjectView private TextView tv_isLocation;
	private View  rootView;
	private String title;
	private int type;
	private String uname;
	private String qid;
	/**
	 * Only the first non-null fix is processed; after it the listener ignores further fixes and
	 * stops the client.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private ImageAddAdapter addAdapter;
	@InjectView private GridView gridView;
	@InjectView private ImageView iv_talk_switch;
	private String headerIcon;
	private String nowNum;
	private String description;
	private boolean isAdd;
	/**
	 * Maps form keys such as "upfile0[]" to the files prepared for the last send. It is kept
	 * between attempts so a retry with the same image count reuses them, and it is cleared after a
	 * successful post.
	 */
	private LinkedHashMap<String, File> fparams;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner() ;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	double latitude;
	
	double  lontitude;
	 /**
	  * Holds "longitude,latitude" from the first fix, or the saved position when the fix is
	  * 0.0,0.0; it is null until a fix arrives.
	  */
	 String ll;
	private String currentAddress = "";
	/**
	 * True while tv_isLocation shows currentAddress. The upload decides by comparing that label
	 * text, not by this flag.
	 */
	private boolean isSwitch = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTitleView builds the combined title and body layout; the returned view must then be
		// set as the content view.
		baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, R.layout.base_view_titleright_main, R.layout.activity_micro_post_add);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		setView();
		title=getIntent().getStringExtra("title");
		type=getIntent().getIntExtra("type", 0);
		// The literal string "null" is treated like a missing extra and stored as empty, because
		// uname is passed on to MicroGroupActivity after a successful post.
		if (getIntent().getStringExtra("uname")!=null&&!getIntent().getStringExtra("uname").equals("null")) {
			uname=getIntent().getStringExtra("uname");
		} else {
			uname="";
		}
		qid=getIntent().getStringExtra("qid");
		headerIcon=getIntent().getStringExtra("headerIcon");
		nowNum=getIntent().getStringExtra("nowNum");
		description=getIntent().getStringExtra("description");
		isAdd=getIntent().getBooleanExtra("isAdd", false);
	
		// The adapter is bound to the shared static list, so images added through AlubmBitMapUtil
		// appear after notifyDataSetChanged.
		addAdapter = new ImageAddAdapter(context, AlubmBitMapUtil.selectedImgList, R.layout.img_add_item);
		addAdapter.setCallBack(new ImageAddAdapter.CallBack() {
			@Override
			public void callback() {
				// When the adapter reports a change, the add button is hidden once nine images are
				// selected.
				if(AlubmBitMapUtil.selectedImgList.size() >= 9){
					img_add.setVisibility(View.GONE);
				}else{
					img_add.setVisibility(View.VISIBLE);
				}
			}
		});
		gridView.setAdapter(addAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the image pager at the tapped index with deletion allowed; on return,
				// onResume rebuilds the path list and refreshes the grid.
				Intent intent = new Intent(context,ImagePageActivity.class);
				intent.putExtra("no", position);
				intent.putExtra("type", 0);
				intent.putExtra("canDelete", true);
				context.startActivity(intent);
			}
		});
		// Restores the group id and the typed text when the activity is recreated.
		if(savedInstanceState != null){//如果有保存的状态，重启时加载保存的状态
			qid = savedInstanceState.getString("qid");
			edt_content.setText(CommonUtils.isNull(savedInstanceState.getString("content")));
		}
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	@Override
	protected void onStart() {
		// Restarts the client after onStop. Because isFirstLoc is already false after the first
		// fix, later fixes are ignored.
		if(!mLocClient.isStarted()){
			mLocClient.start();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		mLocClient.stop();
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null){//保存状态
			outState.putString("qid", qid);
			outState.putString("content", edt_content.getText().toString());
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState != null){
			qid = savedInstanceState.getString("qid");
			edt_content.setText(CommonUtils.isNull(savedInstanceState.getString("content")));
		}
	}

	
	
	private void setView(){
		Injector.getInstance().inject(context);
		// Clears the shared path list; refreshDataSource rebuilds it from selectedImgList in
		// onResume.
		AlubmBitMapUtil.imgPathData.clear();
		btn_fragment_left.setOnClickListener(this);
		iv_talk_switch.setOnClickListener(this);
		btn_fragment_right.setBackgroundResource(R.drawable.btn_posting_complete_selector);
		btn_fragment_right.setOnClickListener(this);
		tv_isLocation.setOnClickListener(this);
		img_add.setOnClickListener(this);
		txt_fragment_title.setText(R.string.Class_micro_post_send);
		qid=getIntent().getStringExtra("qid");
		onFocusChange(edt_content);
	}
	/**
	 * The focus state is read immediately, but the keyboard is shown or hidden by a Runnable
	 * posted 100 ms later.
	 */
	private void onFocusChange(EditText v){
		final boolean isFocus  = v.isFocused();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
				if(isFocus){
					//显示输入法
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}else{
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}, 100);
	}

	/**
	 * 刷新DataSource
	 */
	public void refreshDataSource(){
		if(AlubmBitMapUtil.selectedImgList.size() >= 9){
			img_add.setVisibility(View.GONE);
		}else{
			img_add.setVisibility(View.VISIBLE);
		}
		AlubmBitMapUtil.imgPathData.clear();
		String path = null;
		for(ImageItem item : AlubmBitMapUtil.selectedImgList){
			if(!item.imagePath.startsWith("file://")){
				path = "file://"+item.imagePath;
				item.imagePath = path;
			}
			AlubmBitMapUtil.imgPathData.add(item.imagePath);
		}
	}

	/**
	 * 获得一个缩略图片，只处理宽或高不小于2048的图片
	 * @param picPath
	 * @return
	 */
	private File getImageThumnail(String picPath,int sumDx,int sumDy){
		// The first decode reads only the bounds. If both sides are under 2048 the method returns
		// null; otherwise it decodes a square band as wide as the image, centred vertically, and
		// saves it to the "small" cache folder under a millisecond timestamp name.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, opts);
		opts.inJustDecodeBounds = false;
		File file = null;
		int imgHeight = opts.outHeight;
		int imgWidth = opts.outWidth;
		if(imgWidth < 2048 && imgHeight < 2048){
			return null;
		}
		Rect rect = new Rect();
		int dImg = App.getInstance().getScreenWidth() / 3;
		int iImgWh = dImg;//缩略图宽高度
		int mImgWh = dImg;
		int left = sumDx;//缩略图裁剪后left点位置
		int top = sumDy;//缩略图裁剪后top点位置
		int right = left + mImgWh;//缩略图裁剪后right点位置
		int bottom = top + iImgWh;//缩略图裁剪后bottom点位置
		// Example: a 3000x4000 image gives the rect (0, 500, 3000, 3500), a 3000-pixel square from
		// the middle.
		rect.set(0, imgHeight / 2 - imgWidth / 2, imgWidth, imgHeight / 2 + imgWidth / 2);
		try {
			BitmapRegionDecoder instance = BitmapRegionDecoder.newInstance(picPath, true);
			Bitmap bm = instance.decodeRegion(rect, null);//按矩形裁剪

			if (bm != null) {
				//新file
				file = new File(CommonUtils.getDiskCacheDir(context, "small")+ File.separator + System.currentTimeMillis());
				ImageUtil.saveBitmap(bm, file);
				bm.recycle();
				// Both the bitmap and the decoder are recycled before the file is returned, so
				// native memory is released on the success path as well.
				instance.recycle();
				return file;
			}
			instance.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	@Override
	public void onResume() {
		// Resyncs the paths and the grid each time the screen returns, for example after images
		// are deleted in the pager.
		refreshDataSource();
		addAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		addAdapter.notifyDataSetChanged();
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_talk_switch:
			// Switches between showing the current address and the prompt label; the upload reads
			// that label text.
			if (isSwitch) {
				Drawable d2 = getResources().getDrawable(R.drawable.icon_talk_switchb);
				iv_talk_switch.setImageDrawable(d2);
				tv_isLocation.setText("显示我的位置");
				isSwitch = false;
			}else {
				Drawable d2 = getResources().getDrawable(
						R.drawable.icon_talk_switcha);
				iv_talk_switch.setImageDrawable(d2);
				tv_isLocation.setText(currentAddress);
				isSwitch = true;
			}
			break;
		case R.id.img_add:
			// Nine images is the limit, matching the add button being hidden at nine elsewhere.
			if(AlubmBitMapUtil.selectedImgList.size() >= 9){
				NewToast.makeText(context, "最多选9张");
				return;
			}
			Intent intent = new Intent(context, MicroProImageUploadActivity.class);
			// Request code 1 is matched in onActivityResult, which also expects result code 1 and
			// a "name" extra.
			startActivityForResult(intent, 1,false);
			break;
		case R.id.btn_fragment_left:
			CommonUtils.hide(context,edt_content.getWindowToken());
			back();
			break;
		case R.id.btn_fragment_right:
			// Text is checked after trimming: empty text is rejected, and so is text longer than
			// 1000 characters.
			if(edt_content.getText().toString().trim().length() == 0 ){
				NewToast.makeText(context, getString(R.string.please_enter_share_content));
				return;
			}
			if(edt_content.getText().toString().trim().length() > 1000 ){
				NewToast.makeText(context, "最多输入1000个字");
				return;
			}
			uploadWatch();
			break;
		default:
			break;
		}
	}

	//提交上传
	private void uploadWatch(){
		if(!CommonUtils.isNetworkConnected(context)){
			NewToast.makeText(context, context.getResources().getString(R.string.M126));
			return;
		}
		final HashMap<String, String> params = new HashMap<String, String>();
		// Sized to the current selection so that index i matches selectedImgList position i.
		final File[] files =new File[AlubmBitMapUtil.selectedImgList.size()];
		params.put("qun_uid", qid);
		params.put("title", "暂无");
		// With the prompt label showing, ",1" is appended, for example "116.4,39.9,1"; with the
		// address showing, ll is sent unchanged.
		if (tv_isLocation.getText().equals("显示我的位置")) {
			Log.v("ffffffffff");
			params.put("pos", ll + ",1");
		} else {
			Log.v("bbbbbbbbbb");
			params.put("pos", ll);
		}
		
		params.put("content", edt_content.getText().toString());
		params.put("user_uid", App.getInstance().getUser_2().getUid());
		// If the image count changed since the last attempt, the temporary files from that attempt
		// are discarded and fparams is rebuilt. Only paths under the app's cache/crop folder are
		// deleted, so the user's original images are never touched.
		if (fparams != null && fparams.size() != AlubmBitMapUtil.selectedImgList.size()) {
			Iterator<String> it = fparams.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				File file = fparams.get(key);
				if (file != null && file.exists()) {
					if (file.getAbsolutePath().contains(context.getPackageName()+"/cache/crop/")) {
						file.delete();
					}
				}
			}
			fparams = new LinkedHashMap<String, File>();
		}else if (fparams == null) {
			fparams = new LinkedHashMap<String, File>();
		}
		// The work runs off the UI thread, so all UI changes go through mHandler; code 1 shows the
		// progress dialog.
		new Thread() {
			public void run() {
				mHandler.sendEmptyMessage(1);
				// An empty map means the files must be prepared now; otherwise the previous
				// attempt's files are reused.
				if (fparams.size() == 0) {
					for (int i = 0; i < AlubmBitMapUtil.selectedImgList.size(); i++) {

						try {
							File cropFile =null;
							File file = new File(AlubmBitMapUtil.selectedImgList.get(i).file);
							Bitmap thumbnailAuto = null;
							try {
								// The image is scaled with 720 as the target size. If that fails
								// or returns null, the original file is uploaded instead.
								thumbnailAuto = ImageUtil.getImageThumbnailAuto(file.getAbsolutePath(),720);
							} catch (Exception e) {
								
								e.printStackTrace();
							}
							if (null != thumbnailAuto) {
								String tempCropName = System.currentTimeMillis()+".jpg";
								// The scaled copy goes to the crop cache folder under a
								// millisecond timestamp name; these are the files deleted after
								// success or when the selection changes.
								cropFile = new File(CommonUtils.getDiskCacheDir(context, "crop") + File.separator +tempCropName);
								ImageUtil.saveBitmap(thumbnailAuto, cropFile.getAbsoluteFile());
								fparams.put("upfile"+i+"[]", cropFile);
								files[i] = cropFile;
							}else {
								if(file!=null){
									fparams.put("upfile"+i+"[]", file);
								}
								files[i]=file;
							}
						
						} catch (Exception e) {
							
							// On any error while preparing, the original path is used so the image
							// still goes into the form.
							e.printStackTrace();
							if (AlubmBitMapUtil.selectedImgList.get(i).file != null) {
								files[i] = new File(AlubmBitMapUtil.selectedImgList.get(i).file);
								fparams.put("upfile"+i+"[]", files[i]);
							}
						}
				
					}
				} else {
					// LinkedHashMap keeps insertion order, so the copied values line up with the
					// upfile indices from the earlier attempt.
					fparams.values().toArray(files);
				}
			// Files are sent under "imgs" together with the text fields. Success posts code 3 with
			// the response body, failure posts 4, and finish posts 2 to close the dialog.
			FinalHttp.getInstance().form(MicroPostAdd.this, "http://203.0.113.10/linggouapi/topic/create", params,files,"imgs",new ICallBack(){

						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long count, long current) {

						}

						@Override
						public void onSuccess(Object obj) {
							Message message = Message.obtain();
							message.obj=obj;
							message.what=3;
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
							return new boolean[1];
						}

					});
			
				
				}
			}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked image arrives as a file name in the crop cache folder and is added to both
		// shared lists, keeping them in step.
		if(requestCode == 1 && resultCode == 1){
			File file = new File(CommonUtils.getDiskCacheDir(context, "crop"), data.getStringExtra("name")+"");
			String path = "file://"+file.getAbsolutePath();
			final ImageItem imageItem = new ImageItem();
			imageItem.name = data.getStringExtra("name");
			imageItem.imagePath = path;
			imageItem.file = file.getAbsolutePath();
			AlubmBitMapUtil.imgPathData.add(path);
			AlubmBitMapUtil.selectedImgList.add(imageItem);
			Log.i("onSuccess-->",context.getClass().getName()+" onActivityResult selectedImgList = "+AlubmBitMapUtil.selectedImgList.size());
			addAdapter.notifyDataSetChanged();
			// The grid height is ceil(n/3) rows of screenWidth/3; for example, a width of 1080
			// with 4 images gives 2 rows, so 720.
			if(AlubmBitMapUtil.selectedImgList.size()%3==0){
				gridView.getLayoutParams().height = App.getInstance().getScreenWidth() / 3 * (AlubmBitMapUtil.selectedImgList.size()/3) ;
			}else {
				gridView.getLayoutParams().height = App.getInstance().getScreenWidth() / 3 * (AlubmBitMapUtil.selectedImgList.size()/3 +1) ;
			}
			if(AlubmBitMapUtil.selectedImgList.size() >= 9){
				img_add.setVisibility(View.GONE);
			}else{
				img_add.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void restoreState(){
		try{
			SharedPreferences sf = getSharedPreferences("album", 0);
			String spjson = sf.getString("selectedImgList", "");
			Gson gson = new Gson();
			List<ImageItem> listt = gson.fromJson(spjson, new TypeToken<List<ImageItem>>(){}.getType());
			AlubmBitMapUtil.selectedImgList.clear();
			if(listt != null)
				AlubmBitMapUtil.selectedImgList.addAll(listt);
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}

	/**
	 * Appends the item to the shared list and then writes the whole list as JSON; commit writes
	 * synchronously.
	 */
	private void saveState(ImageItem imageItem) {
		try{
			SharedPreferences sf = getSharedPreferences("album", 0);
			Gson gson = new Gson();
			AlubmBitMapUtil.selectedImgList.add(imageItem);
			String spjson = gson.toJson(AlubmBitMapUtil.selectedImgList);
			SharedPreferences.Editor ed = sf.edit();
			ed.putString("selectedImgList", spjson);
			ed.commit();
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread: 1 shows the dialog, 2
	 * hides it, 3 handles the response, 4 reports failure.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				showDialog();
			} else if (msg.what == 2) {
				dismissDialog();
			} else if (msg.what == 4) {
				NewToast.makeText(context, "上传失败");
			}else if (msg.what==3) {
				try {
					Gson json=new Gson();
					SuccessDataResult entity = json.fromJson(msg.obj.toString(), SuccessDataResult.class);
					// The server marks success with the string "1"; any other value shows
					// error_msg when present.
					if (entity!=null&&"1".equals(entity.getSuccess())) {
						NewToast.makeText(context, getString(R.string.Class_micro_send_success));
						setResult(20);
						// The temporary scaled copies are deleted and the map is cleared, so a
						// later post prepares its files fresh.
						Iterator<String> it = fparams.keySet().iterator();
						while (it.hasNext()) {
							Object key = it.next();
							File file = fparams.get(key);
							if (file != null && file.exists()) {
								if (file.getAbsolutePath().contains(context.getPackageName()+"/cache/crop/")) {
									file.delete();
								}
							}
						}
						fparams.clear();
						// Reopens the group screen with the extras this screen received, plus
						// isAdd=true, and then closes this screen.
						Intent intent=new Intent(MicroPostAdd.this,MicroGroupActivity.class);
						intent.putExtra("qid", qid);
						intent.putExtra("isAdd", true);
						intent.putExtra("headerIcon", headerIcon);
						intent.putExtra("nowNum", nowNum);
						intent.putExtra("description", description);
						intent.putExtra("title", title);
						intent.putExtra("uname", uname);
						intent.putExtra("type", type);
						startActivity(intent);
						finish();
					} else {
						if (entity!=null&&entity.getError_msg()!=null) {
							NewToast.makeText(context, entity.getError_msg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					NewToast.makeText(context, "上传失败");
				}

			}
		};
	};
	/**
	 * 定位
	 */
	//定位SDK监听函数
		public class MyLocationListenner implements BDLocationListener {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null)
					return;

				if (isFirstLoc) {
					isFirstLoc = false;
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius())
							// 此处设置开发者获取到的方向信息，顺时针0-360
							.direction(100).latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					LatLng latLng = new LatLng(location.getLatitude(),
							location.getLongitude());
					
					// Longitude comes first, for example "116.4,39.9"; this order is what gets
					// uploaded as "pos".
					ll = location.getLongitude() + ","
							+ location.getLatitude();
					
					currentAddress = location.getAddrStr();
					// The logged-in user's preference file is used if a user exists, otherwise a
					// separate file for anonymous position.
					SharedPreferences sharedPreferences =getSharedPreferences(App.getInstance().getUser_2() != null ? "tg_user" : "tg_user_position", MODE_PRIVATE); 
					// A 0.0,0.0 fix is treated as no fix; in that case the last saved position is
					// used, and ll stays unchanged when none is stored.
					if (!ll.equals("0.0,0.0")) {
						if (App.getInstance().getUser_2()!=null) {
							SharedPreferences spfs = getSharedPreferences(
									"tg_user", MODE_PRIVATE);
							SharedPreferences.Editor put = spfs.edit().putString("position",
									ll);
							put.commit();
						}else {
							SharedPreferences.Editor put = sharedPreferences.edit().putString("position",
									ll);
							put.commit();
						}
					}else {
						ll=sharedPreferences.getString("position", ll);
					}
					
					// Stopping after the first fix ends the 1000 ms scans; onStart may restart the
					// client, but isFirstLoc keeps later fixes ignored.
					mLocClient.stop();
				}
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		}
}
