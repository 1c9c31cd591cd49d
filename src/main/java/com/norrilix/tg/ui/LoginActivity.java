/*
 * Hosts the login and register forms as two hidden fragments inside sliding panels, over a
 * background image that drifts without end. onCreate builds the view, then initAnim pushes both
 * panels down to strips near the bottom of the screen. When the register placement animation ends,
 * one panel slides up on its own after 50 ms, chosen by the "key" intent extra. Tapping a strip
 * also raises a panel, and back() or a header left button lowers it again. The flags
 * isLoginViewShow, isRegisterViewShow and isAniming, updated from onAnimationStart and
 * onAnimationEnd, make strip taps and back presses do nothing while a slide is running.
 */
package com.norrilix.tg.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.selfwidget.HeadView;
import com.norrilix.tg.ui.fragment.LoginFragment;
import com.norrilix.tg.ui.fragment.RegisterFragment;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

public class LoginActivity extends SuperActivity implements Animation.AnimationListener {

	/**
	 * Screen height in pixels, read in setView. Each panel offset is this value minus a dp amount,
	 * so it must be set before initAnim runs.
	 */
	private int screenHeight;
	/**
	 * Placement animations started once in initAnim. They set no duration, so they jump the panels
	 * straight to their parked offsets, and fillAfter keeps the panels there.
	 */
	private TranslateAnimation layoutLoginAnim;
	private TranslateAnimation layoutRegisterAnim;
	/**
	 * Slides of VIEW_DURATION ms between the parked offset and the laid-out position. Their start
	 * and end callbacks drive the panel state flags.
	 */
	private TranslateAnimation loginUpAnim;
	private TranslateAnimation loginDownAnim;
	private TranslateAnimation registerUpAnim;
	private TranslateAnimation registerDownAnim;
	private AnimationSet bgAnim;
	private TranslateAnimation bgTranslateAnim1;
	private TranslateAnimation bgTranslateAnim2;
	private TranslateAnimation bgTranslateAnim3;
	private TranslateAnimation bgTranslateAnim4;
	private DecelerateInterpolator decInterpolator;

	/**
	 * Length in ms of each leg of the background drift: 15 * 1000 = 15000, so the vertical leg
	 * starts 15 s after the horizontal one.
	 */
	private final static int DURATION = 15 * 1000;
	private final static int VIEW_DURATION = 250;
	/**
	 * onAnimationEnd sets these to true when an up slide finishes. back() clears them before it
	 * starts the matching down slide.
	 */
	private boolean isLoginViewShow = false;
	private boolean isRegisterViewShow = false;
	/**
	 * Set when any up or down slide starts and cleared when it ends. While it is true, strip taps
	 * and back presses do nothing.
	 */
	private boolean isAniming = false;
	@InjectView
	private LinearLayout layout_login;
	@InjectView
	private LinearLayout layout_register;
	@InjectView
	private TextView txt_login_hidden;
	@InjectView
	private TextView txt_register_hidden;
	@InjectView
	private ImageView img_underline;
	@InjectView
	private HeadView head_login;
	@InjectView
	private HeadView head_register;
	@InjectView
	private ImageView img;
	@InjectView
	private ImageView img_login_logo;

	private LoginFragment loginFragment;
	private RegisterFragment registerFragment;

	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.activity_login_new, true);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		// setView must run before initAnim, because it injects the views and reads screenHeight,
		// and initAnim uses both.
		setView();
		initAnim();
	}

	private void setView() {
		// Fills the @InjectView fields; every view access below depends on this call.
		Injector.getInstance().inject(this);
		img_underline.setVisibility(View.GONE);
		screenHeight = App.getInstance().getSizeUtil().getScreenHeight();
		loginFragment = new LoginFragment();
		registerFragment = new RegisterFragment();
		// Both fragments are added and then hidden in separate transactions, so neither form shows
		// until a panel is raised.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_login, loginFragment).commit();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_register, registerFragment).commit();
		getSupportFragmentManager().beginTransaction().hide(registerFragment)
				.commit();
		getSupportFragmentManager().beginTransaction().hide(loginFragment)
				.commit();
		head_login.setTitle(getString(R.string.Class_login));
		// The left buttons stay hidden until an up slide ends, so a header cannot call back()
		// while its panel is parked.
		head_login.getLeftButton().setVisibility(View.GONE);
		head_register.setTitle(getString(R.string.Class_register));
		head_register.getLeftButton().setVisibility(View.GONE);

		// 返回登陆
		head_login.getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the soft keyboard with the name field's window token before back() lowers
				// the panel.
				CommonUtils.hide(context,
						loginFragment.ed_login_name.getWindowToken());
				back();
			}
		});
		head_register.getLeftButton().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same as the login header, but uses the register form's user name field
						// for the window token.
						CommonUtils.hide(context,
								registerFragment.ed_user_name.getWindowToken());
						back();
					}
				});
	}

	private void initAnim() {
		// Sizes the background image to the full screen. The drift animations below move it by a
		// quarter of this size.
		img.getLayoutParams().width = App.getInstance().getSizeUtil()
				.getScreenWidth() * 1;
		img.getLayoutParams().height = App.getInstance().getSizeUtil()
				.getScreenHeight();

		// Parks the login panel screenHeight minus 90 dp below its laid-out spot. For example,
		// with a 1920 px screen and dip2px(90) returning 270, the offset is 1650 px.
		layoutLoginAnim = new TranslateAnimation(0, 0, 0, screenHeight
				- App.getInstance().getSizeUtil().dip2px(90));
		layoutLoginAnim.setFillAfter(true);
		layoutLoginAnim.setAnimationListener(this);
		layout_login.startAnimation(layoutLoginAnim);
		// Same placement with 45 dp instead of 90 dp. The end callback of this animation starts
		// the automatic panel opening.
		layoutRegisterAnim = new TranslateAnimation(0, 0, 0, screenHeight
				- App.getInstance().getSizeUtil().dip2px(45));
		layoutRegisterAnim.setFillAfter(true);
		layoutRegisterAnim.setAnimationListener(this);

		layout_register.startAnimation(layoutRegisterAnim);
		DecelerateInterpolator decInterpolator = new DecelerateInterpolator();
		// The up and down slides reuse the placement offsets, so a panel returns exactly to its
		// parked spot. All four slides share one decelerating interpolator.
		loginUpAnim = new TranslateAnimation(0, 0, screenHeight
				- App.getInstance().getSizeUtil().dip2px(90), 0);
		loginUpAnim.setFillAfter(true);
		loginUpAnim.setDuration(VIEW_DURATION);
		loginUpAnim.setInterpolator(decInterpolator);
		loginUpAnim.setAnimationListener(this);
		loginDownAnim = new TranslateAnimation(0, 0, 0, screenHeight
				- App.getInstance().getSizeUtil().dip2px(90));
		loginDownAnim.setFillAfter(true);
		loginDownAnim.setDuration(VIEW_DURATION);
		loginDownAnim.setInterpolator(decInterpolator);
		loginDownAnim.setAnimationListener(this);
		registerUpAnim = new TranslateAnimation(0, 0, screenHeight
				- App.getInstance().getSizeUtil().dip2px(45), 0);
		registerUpAnim.setFillAfter(true);
		registerUpAnim.setInterpolator(decInterpolator);
		registerUpAnim.setDuration(VIEW_DURATION);
		registerUpAnim.setAnimationListener(this);
		registerDownAnim = new TranslateAnimation(0, 0, 0, screenHeight
				- App.getInstance().getSizeUtil().dip2px(45));
		registerDownAnim.setFillAfter(true);
		registerDownAnim.setInterpolator(decInterpolator);
		registerDownAnim.setDuration(VIEW_DURATION);
		registerDownAnim.setAnimationListener(this);
		txt_login_hidden.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the login panel. back is incremented so back() later lowers the panel
				// instead of leaving, and the login strip is disabled while the register strip
				// stays clickable.
				if (!isLoginViewShow && !isAniming) {
					back++;
					getSupportFragmentManager().beginTransaction()
							.show(loginFragment).commit();
					getSupportFragmentManager().beginTransaction()
							.hide(registerFragment).commit();

					txt_login_hidden.setClickable(false);
					txt_register_hidden.setClickable(true);
					layout_login.startAnimation(loginUpAnim);
					head_register.setVisibility(View.GONE);
					img_login_logo.setVisibility(View.GONE);
					head_login.getTitlebg().setBackgroundResource(
							android.R.color.transparent);
					head_login.getTitle().setVisibility(View.GONE);
				}
			}
		});
		txt_register_hidden.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same as the login tap, but both strips become unclickable while the register
				// panel is up.
				if (!isRegisterViewShow && !isAniming) {
					back++;
					getSupportFragmentManager().beginTransaction()
							.show(registerFragment).commit();
					getSupportFragmentManager().beginTransaction()
							.hide(loginFragment).commit();

					txt_login_hidden.setClickable(false);
					txt_register_hidden.setClickable(false);
					layout_register.startAnimation(registerUpAnim);
					head_login.setVisibility(View.GONE);
					img_login_logo.setVisibility(View.GONE);
					head_register.getTitlebg().setBackgroundResource(
							android.R.color.transparent);
					head_register.getTitle().setVisibility(View.GONE);
				}
			}
		});
		this.decInterpolator = decInterpolator;

		// Horizontal leg of the background drift: it moves the image from a quarter of its width
		// to the left back to its own place over 15 s.
		bgTranslateAnim1 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, -0.25F,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
		bgTranslateAnim1.setDuration(DURATION);
		bgTranslateAnim1.setRepeatCount(-1);
		// Vertical leg: after the 15 s start offset, it moves the image up by a quarter of its
		// height.
		bgTranslateAnim2 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -0.25F);
		bgTranslateAnim2.setStartOffset(DURATION);
		bgTranslateAnim2.setDuration(DURATION);
		bgTranslateAnim2.setRepeatCount(-1);

		// Gives the login header its white background while the panel is parked. The end of
		// loginDownAnim puts back the same drawable.
		head_login.getTitlebg().setBackgroundResource(R.drawable.img_login_bgwhite);

		// The set passes its AccelerateDecelerate interpolator to both legs and repeats forever in
		// reverse, so the image drifts back and forth until onDestroy cancels it.
		bgAnim = new AnimationSet(true);
		bgAnim.addAnimation(bgTranslateAnim1);
		bgAnim.addAnimation(bgTranslateAnim2);

		bgAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		bgAnim.setRepeatMode(Animation.REVERSE);
		bgAnim.setRepeatCount(-1);
		img.setAnimation(bgAnim);
		bgAnim.start();
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Leaves out the placement animations, so only the four slides set isAniming and the
		// initial jumps never block taps.
		if (!animation.equals(layoutLoginAnim) && !animation.equals(layoutRegisterAnim)) {
			isAniming = true;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onAnimationEnd(Animation animation) {
		// Up slide finished: the header's left button appears as the way back, and the other strip
		// is disabled.
		if (animation.equals(loginUpAnim)) {
			isLoginViewShow = true;
			isAniming = false;
			head_login.getLeftButton().setVisibility(View.VISIBLE);
			head_register.getLeftButton().setVisibility(View.GONE);
			txt_register_hidden.setClickable(false);
			head_login.getTitlebg().setBackgroundResource(
					android.R.color.transparent);
			head_login.getTitle().setVisibility(View.GONE);
		} else if (animation.equals(loginDownAnim)) {
			// Down slide finished: both strips are clickable again, and the headers and logo
			// return to the parked look.
			isLoginViewShow = false;
			isAniming = false;
			txt_login_hidden.setClickable(true);
			txt_register_hidden.setClickable(true);
			head_login.getTitle().setVisibility(View.VISIBLE);
			head_login.getTitlebg().setBackgroundResource(
					R.drawable.img_login_bgwhite);
			head_login.getLeftButton().setVisibility(View.GONE);
			head_login.setVisibility(View.VISIBLE);
			head_register.setVisibility(View.VISIBLE);
			img_login_logo.setVisibility(View.VISIBLE);
		} else if (animation.equals(registerUpAnim)) {
			// Register panel is up: the login header is hidden, and only the register header keeps
			// a back button.
			isRegisterViewShow = true;
			isAniming = false;
			head_login.getLeftButton().setVisibility(View.GONE);
			head_register.getLeftButton().setVisibility(View.VISIBLE);
			txt_login_hidden.setClickable(false);
			head_login.setVisibility(View.GONE);
			head_register.getTitlebg().setBackgroundResource(
					android.R.color.transparent);
			head_register.getTitle().setVisibility(View.GONE);
		} else if (animation.equals(registerDownAnim)) {
			isRegisterViewShow = false;
			isAniming = false;
			txt_login_hidden.setClickable(true);
			txt_register_hidden.setClickable(true);
			head_register.getLeftButton().setVisibility(View.GONE);
			head_register.getTitle().setVisibility(View.VISIBLE);
			// The register header gets its red background back, unlike the white login header.
			head_register.getTitlebg().setBackgroundResource(
					R.drawable.img_login_bgred);

			head_login.setVisibility(View.VISIBLE);
			head_register.setVisibility(View.VISIBLE);
			img_login_logo.setVisibility(View.VISIBLE);
		} else if (animation.equals(layoutLoginAnim)) {
			layout_login.setVisibility(View.VISIBLE);

		} else if (animation.equals(layoutRegisterAnim)) {
			layout_register.setVisibility(View.VISIBLE);
			// The "key" extra picks which panel opens 50 ms after parking. "reg" opens the
			// register panel, and any other value, or no extra at all, opens login. Each path
			// repeats its strip's tap handler without the isAniming check.
			if ("reg".equals(getIntent().getStringExtra("key"))) {

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						// Skips the opening if the activity is already finishing when the delayed
						// task runs.
						if (!isFinishing()) {
							back++;
							getSupportFragmentManager().beginTransaction()
									.show(registerFragment).commit();
							getSupportFragmentManager().beginTransaction()
									.hide(loginFragment).commit();

							txt_login_hidden.setClickable(false);
							txt_register_hidden.setClickable(false);
							layout_register.startAnimation(registerUpAnim);
							head_login.setVisibility(View.GONE);
							img_login_logo.setVisibility(View.GONE);
							head_register
									.getTitlebg()
									.setBackgroundResource(
											android.R.color.transparent);
							head_register.getTitle()
									.setVisibility(View.GONE);
						}
					}
				}, 50);

			} else {

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						if (!isFinishing()) {
							back++;
							getSupportFragmentManager().beginTransaction()
									.show(loginFragment).commit();
							getSupportFragmentManager().beginTransaction()
									.hide(registerFragment).commit();

							txt_login_hidden.setClickable(false);
							txt_register_hidden.setClickable(true);
							layout_login.startAnimation(loginUpAnim);
							head_register.setVisibility(View.GONE);
							img_login_logo.setVisibility(View.GONE);
							head_login.getTitlebg().setBackgroundResource(
									android.R.color.transparent);
							head_login.getTitle().setVisibility(View.GONE);
						}
					}
				}, 50);
			}
		}
	}

	/**
	 * Counts panel openings and is only ever incremented. At 0 no panel has been opened yet, and
	 * back() then leaves right away.
	 */
	private int back = 0;

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Lowers whichever panel is up, or hands off to SuperActivity's back. A press during a slide
	 * is ignored. For example, during loginUpAnim, isAniming is true and both show flags are still
	 * false, so neither inner branch runs.
	 */
	@Override
	public void back() {
		if (back == 0) {
			super.back();
		} else {
			if (isLoginViewShow || isRegisterViewShow || isAniming) {
				if (isLoginViewShow && isAniming == false) {
					isLoginViewShow = false;
					// Both fragments are hidden before the down slide, so the form disappears
					// while the panel moves.
					getSupportFragmentManager().beginTransaction()
							.hide(registerFragment).commit();
					getSupportFragmentManager().beginTransaction()
							.hide(loginFragment).commit();
					head_login.getLeftButton().setVisibility(View.GONE);
					layout_login.startAnimation(loginDownAnim);
				}
				if (isRegisterViewShow && isAniming == false) {
					isRegisterViewShow = false;
					getSupportFragmentManager().beginTransaction()
							.hide(registerFragment).commit();
					getSupportFragmentManager().beginTransaction()
							.hide(loginFragment).commit();
					head_register.getLeftButton().setVisibility(View.GONE);
					layout_register.startAnimation(registerDownAnim);
				}
			} else {
				// A panel has been opened before, but none is up and nothing is moving, so the
				// activity handles back as usual.
				super.back();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the register fragment. Only request code 5657 is also passed to the
		// login fragment's mTencent object, and only when that object is not null.
		if (registerFragment != null) {
			registerFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (loginFragment != null) {
			if (loginFragment.mTencent != null) {
				if (requestCode == 5657) {
					loginFragment.mTencent.onActivityResult(requestCode,
							resultCode, data);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the endlessly repeating background set when the activity is destroyed.
		if (bgAnim != null) {
			bgAnim.cancel();
		}

	}

}
