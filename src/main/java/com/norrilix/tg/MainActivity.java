/*
 * Main screen that hosts the home fragment between a left and a right sliding menu, and routes
 * activity results, bus events and keys to them. onCreate builds the titled layout. setView then
 * injects the views, registers for EventBus and configures the SlidingMenu, and setProperty
 * attaches the menu and home fragments. Results from other screens arrive through onActivityResult
 * or a RegisterEvent, and both go to loginSuccess, which maps a numeric code to a screen to open
 * or an action on the fragments. Public helpers let other code switch the title, the clock button
 * with its badge, and the right conversion button.
 */
package com.norrilix.tg;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.event.GoodsStateEvent;
import com.norrilix.tg.pojo.event.LogoutEvent;
import com.norrilix.tg.pojo.event.RegisterEvent;
import com.norrilix.tg.pojo.model.User;
import com.norrilix.tg.selfwidget.BadgeView;
import com.norrilix.tg.ui.AddressListActivity;
import com.norrilix.tg.ui.EvaluateActivity;
import com.norrilix.tg.ui.MyIntegralActivity;
import com.norrilix.tg.ui.MyOnlookersActivity;
import com.norrilix.tg.ui.MyTaskActivity;
import com.norrilix.tg.ui.PersonalMessageActivity;
import com.norrilix.tg.ui.fragment.GameCentreFragment;
import com.norrilix.tg.ui.fragment.HomeFragment;
import com.norrilix.tg.ui.fragment.MenuFragment;
import com.norrilix.tg.ui.fragment.MenuRightFragment;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

public class MainActivity extends SuperActivity {

	private HomeFragment homeFragment;
	@InjectView
	private RelativeLayout mainlayout;

	/** 主页抽屉开关 */
	public SlidingMenu menu;

	/** 跳转参数 */
	public int mode = 0;
	public int topHeight;
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private Button btn_fragment_right;

	@InjectView
	private Button btn_fragment_right2;
	public View rootView;
	@InjectView
	private TextView txt_fragment_title;
	public MenuFragment menuFragment;
	private MenuRightFragment menuSecondFragment;
	private BadgeView badgeView;
	@InjectView
	private ImageView btn_fragment_right3;
	@InjectView
	private ImageView img_fragment_title;
	@InjectView
	private ImageView img_shadow;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter_with_logo,
				R.layout.base_view_titleright_main,
				R.layout.activity_slidingmenu);
		// baseView combines the three title layouts with the sliding-menu content layout, and
		// rootView is public and holds that composed view.
		rootView = baseView.getTitleView();
		setContentView(rootView);
		// setView comes before setProperty because it injects the views and builds menu, which the
		// button listeners, the key handling and showContent all use.
		setView();
		setProperty();
		PushManager.startWork(context, 0, "YOUR_BAIDU_PUSH_API_KEY");
	}

	public void showClockBtn() {
		btn_fragment_right3.setVisibility(View.VISIBLE);
		// The first call attaches the badge to btn_fragment_right3. It is then shown only if it
		// has text and is not already showing, so an empty badge stays invisible.
		getClockBadgeView();
		if (badgeView != null
				&& !TextUtils.isEmpty(badgeView.getText())
				&& !badgeView.isShown()
				&& btn_fragment_right3.getVisibility() == View.VISIBLE) {
			badgeView.show();
		}
	}

	public void hideClockBtn() {
		btn_fragment_right3.setVisibility(View.GONE);
		if (badgeView != null && badgeView.isShown()) {
			badgeView.hide();
		}
	}

	/**
	 * Builds the badge once, anchored to btn_fragment_right3 at position 2 with a horizontal
	 * margin and no padding. Later calls return the same instance, so callers set its text here
	 * and showClockBtn decides whether it appears.
	 */
	public BadgeView getClockBadgeView() {
		if (badgeView == null) {
			badgeView = new BadgeView(this, btn_fragment_right3);
			badgeView.setBadgePosition(2);
			badgeView.setBadgeMargin(
					getResources().getDimensionPixelSize(
							R.dimen.menu_clock_margin), 0);
			badgeView
					.setBackgroundResource(R.drawable.img_index_number_bg);
			badgeView.setGravity(Gravity.CENTER);
			badgeView.setTextSize(getResources().getDimensionPixelSize(
					R.dimen.home_clock_numb));
			badgeView.setPadding(0, 0, 0, 0);
		}
		return badgeView;
	}

	public ImageView getRightClockBtn() {
		return btn_fragment_right3;
	}

	/**
	 * Showing the button and setting its listener happen together. setRightConversionGone only
	 * hides it and leaves the listener attached.
	 */
	public void setRightConversion(View.OnClickListener click) {
		btn_fragment_right2.setVisibility(View.VISIBLE);
		btn_fragment_right2.setOnClickListener(click);
	}

	public void setRightConversionGone() {
		btn_fragment_right2.setVisibility(View.GONE);
	}

	/**
	 * 注册、登录成功信息处理
	 */
	private void loginSuccess(int position) {
		// Codes 100 to 111 open a profile screen or refresh the home alarms, and code 3 is handled
		// separately. Any other value, such as 101 or 108, matches no case and does nothing.
		switch (position) {
		case 100:
			// 个人信息
			Intent intent = new Intent(MainActivity.this,
					PersonalMessageActivity.class);
			startActivity(intent);
			break;
		case 102:
			// 我的地址
			Intent intentAdress = new Intent(MainActivity.this,
					AddressListActivity.class);
			startActivity(intentAdress);
			break;
		case 103:
			// 我的评价
			Intent intentEv = new Intent(MainActivity.this,
					EvaluateActivity.class);
			startActivity(intentEv);
			break;
		case 104:
			// 我的任务
			Intent intentMyTask = new Intent(MainActivity.this,
					MyTaskActivity.class);
			startActivity(intentMyTask);
			break;
		case 105:
			// 首页提醒
			if (homeFragment != null) {
				homeFragment.setAllAlarmStatus();
			}
			break;
		case 110:
			// 我的积分
			Intent integralIntent = new Intent(MainActivity.this,
					MyIntegralActivity.class);
			startActivity(integralIntent);
			break;
		case 111:
			// 我的围观
			Intent seeIntent = new Intent(MainActivity.this,
					MyOnlookersActivity.class);
			startActivity(seeIntent);
			break;
		case 3:
			menuFragment.changeTop(position);
			// changeTop(3) runs at once, but adding GameCentreFragment waits until the main
			// message queue is idle. Returning false removes the handler, so it runs a single
			// time.
			Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

				@Override
				public boolean queueIdle() {
					menuFragment.addMenu(GameCentreFragment.class);
					return false;
				}
			});
			break;
		}
	}

	/**
	 * 初始化控件及设置监听器<br>
	 * 初始化侧拉菜单部分
	 */
	private void setView() {
		// The @InjectView fields are not assigned anywhere else in this class, so this call must come
		// before any of them is used.
		Injector.getInstance().inject(context);
		// Registered here and unregistered in onDestroy, so the onEventMainThread methods receive
		// posts for the activity's lifetime.
		EventBus.getDefault().register(this);
		btn_fragment_left
				.setBackgroundResource(R.drawable.btn_title_left_bg_selector);
		btn_fragment_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.showMenu();
			}
		});
		btn_fragment_right.setText("菜单");
		btn_fragment_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.showSecondaryMenu();
			}
		});
		setMainTitle(true);
		// LEFT_RIGHT mode makes both menus available: showMenu opens the left one and
		// showSecondaryMenu the right one.
		menu = new SlidingMenu(context);
		menu.setMode(SlidingMenu.LEFT_RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setSecondaryMenu(R.layout.slidingmenu_second);
		menu.setMenu(R.layout.slidingmenu);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setShadowWidth(App.getInstance().getSizeUtil().dip2px(10));
		menu.setSecondaryShadowDrawable(R.drawable.shadowright);
		menu.setFadeEnabled(false);
		// The right menu's width is a fraction of the screen width in pixels, multiplied before
		// dividing in integer math. A 1440-px screen gives 1440*7/12 = 840, and a 1080-px screen
		// gives 1080*3/4 = 810.
		if (App.getInstance().getSizeUtil().getScreenWidth() >= 1200) {
			menu.setSecondaryBehindWidth(App.getInstance().getSizeUtil()
					.getScreenWidth() * 7 / 12);
		} else {
			menu.setSecondaryBehindWidth(App.getInstance().getSizeUtil()
					.getScreenWidth() * 3 / 4);
		}
		menu.setBehindWidth(getResources().getDimensionPixelSize(
				R.dimen.menu_left_with));
		// Opening and closing both hide img_shadow, and only the left button's background follows
		// the left menu's state.
		menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				img_shadow.setVisibility(View.GONE);
				btn_fragment_left.setBackgroundResource(R.drawable.base_icon_left_menu);
			}
		});
		menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				img_shadow.setVisibility(View.GONE);
				btn_fragment_left.setBackgroundResource(R.drawable.base_icon_left_menu_press);
			}
		});
		menu.setSecondaryOnOpenListner(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				img_shadow.setVisibility(View.GONE);
				// menuSecondFragment is assigned in setProperty, which onCreate calls right after
				// setView returns.
				menuSecondFragment.checkIsSign();
			}
		});
	}

	/**
	 * 初始化碎片显示
	 */
	private void setProperty() {
		// Each fragment is created only while still null. Then the back stack is popped, both menu
		// fragments are added and the home fragment replaces the content in a single commit.
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		if (menuFragment == null)
			menuFragment = new MenuFragment();
		if (homeFragment == null)
			homeFragment = new HomeFragment();
		if (menuSecondFragment == null)
			menuSecondFragment = new MenuRightFragment();

		popBackAllStack();
		mFragmentTransaction.add(R.id.menu_frame, menuFragment)
				.add(R.id.menu_second_frame, menuSecondFragment)
				.replace(R.id.basecontent, homeFragment).commit();
	}

	/**
	 * 主页切换按钮
	 */
	private View getIndicator(String name) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.home_actionbar_layout, null);
		TextView tv_name = (TextView) view.findViewById(R.id.txt_name);
		tv_name.setText(name);
		return view;
	}

	/**
	 * Switches the header to plain text in the default typeface and hides the logo image.
	 */
	public void setMainTitle(String s) {
		txt_fragment_title.setText(s);
		txt_fragment_title.setTypeface(Typeface.DEFAULT);
		txt_fragment_title.setVisibility(View.VISIBLE);
		img_fragment_title.setVisibility(View.GONE);
	}

	/**
	 * true shows the logo image in place of the text title, as setView does at startup.
	 */
	public void setMainTitle(boolean logo) {
		if (logo) {
			txt_fragment_title.setVisibility(View.GONE);
			img_fragment_title.setVisibility(View.VISIBLE);
		} else {
			txt_fragment_title.setVisibility(View.VISIBLE);
			img_fragment_title.setVisibility(View.GONE);
		}
	}

	public void showContent() {
		if (menu.isMenuShowing())
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					menu.toggle(false);
				}
			}, 50);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch order matters. Code 108 from request 105 refreshes the alarms. Any other
		// positive code goes to loginSuccess, so resultCode 102 opens the address list whatever
		// the request was. The RESULT_OK branch, whose value is -1, is reached only for request
		// 106.
		if (resultCode == 108 && requestCode == 105) {
			// 首页提醒
			if (homeFragment != null) {
				homeFragment.setAllAlarmStatus();
			}
		} else if (resultCode > 0) {
			loginSuccess(resultCode);
		} else if (resultCode == RESULT_OK && requestCode == 106) {
			if (homeFragment != null) {
				homeFragment.setAllAlarmStatus();
			}
		}
	}

	/**
	 * EventBus delivers these onEventMainThread overloads on the main thread, chosen by the posted
	 * object's type. A result code of zero or less is ignored.
	 */
	public void onEventMainThread(RegisterEvent event) {
		if (event.getResultCode() > 0) {
			loginSuccess(event.getResultCode());
		}
	}

	public void onEventMainThread(User user) {
		if (homeFragment != null) {
			homeFragment.setAllAlarmStatus();
		}
	}

	public void onEventMainThread(LogoutEvent logout) {
		if (menuSecondFragment != null) {
			// The uid is passed through CommonUtils.isNull before it reaches the fragment.
			menuSecondFragment.setUnLogin(CommonUtils.isNull(logout.getUid()));
		}
		if (homeFragment != null) {
			homeFragment.setAllAlarmStatusCancel();
		}
		// Only a type of "0" also calls back(), after the login state has been cleared and the
		// alarms cancelled.
		if ("0".equals(CommonUtils.isNull(logout.getType()))) {
			back();
		}
	}

	public void onEventMainThread(GoodsStateEvent event) {
	}

	public void logoutMenuSecond() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The checks run in order, so while a menu is showing, any key, back and menu included,
		// only closes it. Requiring a repeat count of 0 ignores auto-repeat from a held key.
		boolean hasHandleKeyEvent = true;
		if (menu.isMenuShowing()) {
			menu.toggle(true);
		} else if ((keyCode == KeyEvent.KEYCODE_MENU)
				&& (event.getRepeatCount() == 0)) {
			menu.showMenu();
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// With an empty back stack, the first press shows a toast, and a press that
			// CommonUtils.isFastDoubleClick(3600) accepts ends the process. Otherwise the top
			// fragment is popped and the clock button and menu top selection are reset to 0.
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				if (!CommonUtils.isFastDoubleClick(3600)) {
					NewToast.makeText(context, R.string.Class305);
				} else {
					System.exit(0);
					back();
				}
			} else {
				showClockBtn();
				menuFragment.changeTop(0);
				getSupportFragmentManager().popBackStack();
			}
		} else {
			hasHandleKeyEvent = super.onKeyDown(keyCode, event);
		}
		return hasHandleKeyEvent;
	}

	@Override
	public void onClick(View v) {
		// Toggles the left menu with animation, and clicks on any other id are ignored.
		switch (v.getId()) {
		case R.id.btn_fragment_left:
			if (menu.isMenuShowing())
				menu.showContent(true);
			else
				menu.showMenu(true);
			break;
		}
	}
}
