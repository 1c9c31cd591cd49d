/*
 * Settings menu screen whose rows all send clicks to one onClick, which dispatches by view id. It
 * opens help, QR, about and feedback, with feedback requiring login. It runs a manual update check
 * through UmengUpdateAgent and clears the image and external caches. The update listener is set on
 * each check and removed in onDestroy. A swipe detector is attached to the scroll view.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.selfwidget.GestureScrollView;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.ImageUtil;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 设置界面
 */
public class SettingActivity extends SuperActivity{
	private View rootView;
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private GestureScrollView gestureScrollView;
	@InjectView
	private RelativeLayout relative_help,relative_qr,relative_back,relative_version,relative_cache, relative_aboutus;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Enables the swipe gesture whose detector setView attaches to gestureScrollView.
		setGesture(true);
		
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, 0,
				R.layout.fragment_setup);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		setView();
	}	 
	
	@Override
	public void onDestroy() {
		// The update agent holds its listener statically; drop ours with this screen.
		UmengUpdateAgent.setUpdateListener(null);
		super.onDestroy();
	}

	private void setView(){
		// Must run before any listener is attached, since the @InjectView views are null until injection.
		Injector.getInstance().inject(context);
		// Every clickable row uses this activity as its listener, so each new row needs a matching
		// case in onClick.
		btn_fragment_left.setOnClickListener(this);
		txt_fragment_title.setText(R.string.Class_setup);
		relative_help.setOnClickListener(this);
		relative_back.setOnClickListener(this);
		relative_aboutus.setOnClickListener(this);
		relative_version.setOnClickListener(this);
		relative_cache.setOnClickListener(this);
		relative_qr.setOnClickListener(this);
		 /*手势滑动*/
		 gestureScrollView.setGestureDetector(getDetector());
	}	
	@Override
	public void onClick(View v) { 
		switch (v.getId()) { 
			case R.id.btn_fragment_left:
				back();
				break;
			case R.id.relative_help:
				Intent intent=new Intent(context,HelpActivity.class);
				startActivity(intent);
				break;
			case R.id.relative_back:
				// Feedback needs a logged-in user; otherwise the login screen opens.
				if (!App.getInstance().isUserLogin()) {
					Intent intentlogin = new Intent(v.getContext(), LoginActivity.class);
					startActivity(intentlogin);
				}else{
					Intent intent1=new Intent(context,FeedbackActivity.class);
					startActivity(intent1);
				}
				break;
			case R.id.relative_version:
				// Auto popup is off, so the listener below decides what to show: status 0 opens
				// the update dialog, 1 shows a no-update toast, 2 and 3 show their own string
				// resources, and other codes are ignored.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus,
						                     UpdateResponse updateInfo) {
						switch (updateStatus) {
							case 0: // has update
								UmengUpdateAgent.showUpdateDialog(
										SettingActivity.this.context, updateInfo);
								break;
							case 1: // has no update
								NewToast.makeText(
										SettingActivity.this.context,
										SettingActivity.this.getResources().getString(R.string.M160), Toast.LENGTH_SHORT);
								break;
							case 2:
								Toast.makeText(
										SettingActivity.this.context,
										SettingActivity.this.getResources().getString(R.string.M161), Toast.LENGTH_SHORT).show();
								break;
							case 3:
								Toast.makeText(
										SettingActivity.this.context,
										SettingActivity.this.context.getResources()
												.getString(R.string.dialog_title_network_unconnected),Toast.LENGTH_SHORT)
										.show();
								break;
							
							default:
								break;
						}
					}
				});
				// Starts the check now; the result comes back through the listener set just above.
				UmengUpdateAgent.forceUpdate(context);
				break;
			case R.id.relative_cache:
				// Clears ImageLoader's memory and disc caches, then deletes the external cache
				// directory; a failed delete is caught and the done toast is still shown.
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiscCache();
				try {
					ImageUtil.delete(CommonUtils.getExternalCacheDir(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
				NewToast.makeText(context, getString(R.string.Class_clear_cache));
				break;
			case R.id.relative_qr:
				Intent intent3=new Intent(context,MyQRActivity.class);
				startActivity(intent3);
				
				break;
			case R.id.relative_aboutus:
				Intent intent4=new Intent(context,AboutActivity.class);
				startActivity(intent4);
				break;
			default:
				break;
		}
	}
}
