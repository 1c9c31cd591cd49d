/*
 * Builds the personal tab. It shows either a logged-out panel with login and register buttons or a
 * logged-in panel with nickname, avatar, point balance and a daily sign-in button, and it routes
 * tapped entries to their screens, mostly sending users who are not logged in to the login screen
 * first. The current user held by App is the shared state. onEventMainThread(User) redraws the
 * panel from that user, saves it and re-registers its future alarms from a local FinalDb, while
 * setUnLogin clears the user and cancels alarms. Sign-in status flows one way: a server check or a
 * SignData event updates the stored user, and that user is then posted on EventBus so this
 * fragment and other subscribers redraw.
 */
package com.norrilix.tg.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseConstant;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.pojo.model.AlarmData;
import com.norrilix.tg.pojo.model.SignData;
import com.norrilix.tg.pojo.model.SignIfDataResult;
import com.norrilix.tg.pojo.model.User;
import com.norrilix.tg.selfwidget.SignDialog;
import com.norrilix.tg.selfwidget.TabHeadView;
import com.norrilix.tg.ui.AddressListActivity;
import com.norrilix.tg.ui.BeautyDateActivity;
import com.norrilix.tg.ui.LoginActivity;
import com.norrilix.tg.ui.MicroGroupMemberInfoEditActivity;
import com.norrilix.tg.ui.MyIntegralActivity;
import com.norrilix.tg.ui.MyMicroGroupActivity;
import com.norrilix.tg.ui.MyOnlookersActivity;
import com.norrilix.tg.ui.MyTaskActivity;
import com.norrilix.tg.ui.MyTopicActivity;
import com.norrilix.tg.ui.NotifiListActivity;
import com.norrilix.tg.ui.OrderActivity;
import com.norrilix.tg.ui.RecommendActivity;
import com.norrilix.tg.ui.SettingActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.ImageUtil;
import com.norrilix.tg.utils.http.API;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * The fragment is its own click listener for the title bar buttons and the panel entries wired in
 * onViewCreated. The fields marked InjectView are usable only after the Injector call there, or
 * after setUnLogin is given a view.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
	@InjectView
	private TabHeadView headView_mine;
	@InjectView
	private TextView user_score;
	@InjectView
	private Button user_login;
	@InjectView
	private Button user_reg;
	@InjectView
	private ImageView user_img;
	@InjectView
	private ImageView user_img0;
	@InjectView
	private ImageView user_img2;
	@InjectView
	private TextView user_name;
	@InjectView
	private TextView user_about;
	@InjectView
	private TextView user_btn;
	@InjectView
	private TextView user_send;
	@InjectView
	private TextView user_take;
	@InjectView
	private TextView user_complete;
	/**
	 * Panel shown while logged out, paired with user_logined below. The login state code shows one
	 * of the two and hides the other.
	 */
	@InjectView
	private ViewGroup user_layout;
	@InjectView
	private ViewGroup user_logined;

	@InjectView
	LinearLayout user_scorelayout;

	@InjectView
	LinearLayout user_renwu;
	@InjectView
	LinearLayout user_address;

	@InjectView
	LinearLayout recommend_register;// 推荐有奖
	@InjectView
	LinearLayout user_notifi;// 我的消息
	@InjectView
	LinearLayout user_setup;// 系统设置
	@InjectView
	LinearLayout user_message;// 我的消息
	@InjectView
	LinearLayout user_loginout;
	@InjectView
	private TextView user_setup_text;

	@InjectView
	LinearLayout my_onlookers;
	@InjectView
	LinearLayout my_microGroup;
	@InjectView
	LinearLayout my_date;
	@InjectView
	LinearLayout my_topic;
	@InjectView
	LinearLayout onlookers; // 关注我的

	/**
	 * Opened in onCreate on the local alarm database, so it exists before any view or event
	 * handler reads it. setAlarm and cancelAlarm query it for the AlarmData rows of a user.
	 */
	private FinalDb finalDb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is paired with the unregister in onDestroy. Between those two calls, posted
		// User and SignData events reach the onEventMainThread handlers below on the UI thread.
		EventBus.getDefault().register(this);
		finalDb = FinalDb.create(mSuperActivity, "alarm_0.db");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Must run before anything below, because every view field used here is null until
		// injection fills it.
		Injector.getInstance().inject(getActivity(), this, view);
		headView_mine.setTitle(getResources().getString(R.string.title_my));
		headView_mine.getRightButton().setBackgroundResource(
				R.drawable.ico_personal_topic); 
		headView_mine.getLeftButton().setBackgroundResource(
				R.drawable.ico_personal_settings);
		headView_mine.setRightOnClick(this);  
		headView_mine.setLeftOnClick(this); 
		// Sets the first visible panel. The event handler or setUnLogin called just below sets the
		// same two panels again.
		if (!App.getInstance().isUserLogin()) {
			user_logined.setVisibility(View.GONE);
			user_layout.setVisibility(View.VISIBLE);
		} else {
			user_logined.setVisibility(View.VISIBLE);
			user_layout.setVisibility(View.GONE);
		}
		user_score.setOnClickListener(this);
		if (App.getInstance().isUserLogin()) {
			// Reuses the event handler to draw the stored user. If that user is null or has a
			// blank uid, the handler takes its logged-out branch, which clears the stored login
			// flag.
			onEventMainThread(App.getInstance().getUser_2());
		} else {
			// The empty uid is not null, so setUnLogin still goes on to call cancelAlarm with it.
			setUnLogin("", null);
		}
		user_btn.setOnClickListener(this);
		user_name.setOnClickListener(this);
		user_scorelayout.setOnClickListener(this);
		user_renwu.setOnClickListener(this);
		user_address.setOnClickListener(this);
		user_send.setOnClickListener(this);
		user_take.setOnClickListener(this);
		user_complete.setOnClickListener(this);
		user_logined.setOnClickListener(this);
		user_img.setOnClickListener(this);
		user_login.setOnClickListener(this);
		user_reg.setOnClickListener(this);
		my_onlookers.setOnClickListener(this);
		my_topic.setOnClickListener(this);
		recommend_register.setOnClickListener(this);
		my_microGroup.setOnClickListener(this);
		my_date.setOnClickListener(this);
	}

	/**
	 * Public entry for refreshing the sign-in state. It asks the server only when someone is
	 * logged in, so callers need no login check of their own.
	 */
	public void checkIsSign() {
		if (App.getInstance().isUserLogin()) {
			If_Sign_Request(App.getInstance().getUser_2().getUid());
		}
	}

	/** 检测是否签到 */
	private void checkSign() {
		Calendar cal = Calendar.getInstance();// 当前日期
		cal.setTime(new Date());
		// Reads only the cached flag on the stored user and makes no network call. "1" gives the
		// grey, unclickable "signed" button. Any other value, including null, gives the clickable
		// daily sign-in button.
		if ("1".equals(App.getInstance().getUser_2().getIsFlag())) {
			user_btn.setClickable(false);
			user_btn.setText("已签到");
			user_btn.setTextColor(getResources().getColor(R.color.signed));
			user_btn.setVisibility(View.VISIBLE);
			user_btn.setBackgroundResource(R.drawable.ico_personal_yiqiandao_bg);
		} else {
			user_btn.setClickable(true);
			user_btn.setText("每日签到");
			user_btn.setVisibility(View.VISIBLE);
			user_btn.setTextColor(getResources().getColor(R.color.white));
			user_btn.setBackgroundResource(R.drawable.ico_personal_qiandao_bg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login:
			if (!App.getInstance().isUserLogin()) {
				Intent intentlogin = new Intent(v.getContext(),
						LoginActivity.class);
				getActivity().startActivity(intentlogin);
			}
			break;
		case R.id.user_reg:
			if (!App.getInstance().isUserLogin()) {
				Intent intentlogin = new Intent(v.getContext(),
						LoginActivity.class);
				intentlogin.putExtra("key", "reg");
				getActivity().startActivity(intentlogin);
			}
			break;
		case R.id.user_logined:
			if (!App.getInstance().isUserLogin()) {
				// toLogin passes this code as the request code, so the host activity can tell
				// which entry sent the user to log in.
				toLogin(100);
				break;
			} else {
				// Both image caches and the external cache directory are emptied before the
				// profile editor opens. A failure to delete the directory is only printed and does
				// not stop the editor from starting.
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiscCache();
				try {
					ImageUtil
							.delete((CommonUtils.getExternalCacheDir(getActivity())));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(getActivity(),
						MicroGroupMemberInfoEditActivity.class);
				// The global flag is set before the editor starts, and the avatar branch below
				// sets it the same way.
				BaseConstant.ishttp = true;
				startActivity(intent);
			}
			break;
		case R.id.user_img:
			if (!App.getInstance().isUserLogin()) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				break;
			} else {
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiscCache();
				try {
					ImageUtil
							.delete((CommonUtils.getExternalCacheDir(getActivity())));
				} catch (Exception e) {
					e.printStackTrace();
				}
				BaseConstant.ishttp = true;
				Intent intent = new Intent(getActivity(),
						MicroGroupMemberInfoEditActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.user_btn:
			if (!App.getInstance().isUserLogin()) {
				Intent intentlogin = new Intent(v.getContext(),
						LoginActivity.class);
				getActivity().startActivity(intentlogin);
			} else {
				SignDialog dialog = new SignDialog(getActivity(),
						R.style.dialog_common);
				dialog.show();
			}
			break;
		case R.id.user_send:
			if (!App.getInstance().isUserLogin()) {
				// The three order entries store 0, 1 or 2 here before going to log in, then all
				// share request code 101. This shared value is what tells the tabs apart after
				// login.
				BaseConstant.OrderActivityType = 0;
				toLogin(101);
			} else {
				Intent intent = new Intent(getActivity(), OrderActivity.class);
				// When logged in, the tab is chosen directly through the "type" extra, taken from
				// the matching ORDERSTATUS value: START, ING or OVER.
				intent.putExtra("type",
						BaseConstant.ORDERSTATUS.START.getValue());
				startActivity(intent);
			}
			break;
		case R.id.user_take:
			if (!App.getInstance().isUserLogin()) {
				BaseConstant.OrderActivityType = 1;
				toLogin(101);
			} else {
				Intent intent = new Intent(getActivity(), OrderActivity.class);
				intent.putExtra("type",
						BaseConstant.ORDERSTATUS.ING.getValue());
				startActivity(intent);
			}
			break;
		case R.id.user_complete:
			if (!App.getInstance().isUserLogin()) {
				BaseConstant.OrderActivityType = 2;
				toLogin(101);
			} else {
				Intent intent = new Intent(getActivity(), OrderActivity.class);
				intent.putExtra("type",
						BaseConstant.ORDERSTATUS.OVER.getValue());
				startActivity(intent);
			}
			break;
		case R.id.user_scorelayout:
			if (!App.getInstance().isUserLogin()) {
				toLogin(110);
			} else {
				Intent intent = new Intent(getActivity(),
						MyIntegralActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.user_score:
			if (!App.getInstance().isUserLogin()) {
				toLogin(104);
			} else {
				Intent intent = new Intent(getActivity(),
						MyIntegralActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.user_renwu:
			if (!App.getInstance().isUserLogin()) {
				toLogin(104);
			} else {
				Intent intent = new Intent(getActivity(), MyTaskActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.my_onlookers: {
			if (!App.getInstance().isUserLogin()) {
				toLogin(111);
			} else {
				App.getInstance().getUser_2();
				Intent intent = new Intent(getActivity(),
						MyOnlookersActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.my_microGroup: {
			if (!App.getInstance().isUserLogin()) {
				toLogin(112);
			} else {
				Intent intent = new Intent(getActivity(),
						MyMicroGroupActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.my_date: {
			if (!App.getInstance().isUserLogin()) {
				toLogin(113);
			} else {
				Intent in = new Intent(getActivity(), BeautyDateActivity.class);
				startActivity(in);
			}
		}
			break;
		case R.id.my_topic: {
			if (!App.getInstance().isUserLogin()) {
				toLogin(112);
			} else {
				startActivity(new Intent(getActivity(), MyTopicActivity.class));
			}
		}
			break;
		case R.id.user_address: {
			if (!App.getInstance().isUserLogin()) {
				toLogin(102);
			} else {
				Intent intent = new Intent(getActivity(),
						AddressListActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.recommend_register: {
			if (!App.getInstance().isUserLogin()) {
				Intent intentlogin = new Intent(v.getContext(),
						LoginActivity.class);
				getActivity().startActivity(intentlogin);
			} else {
				getActivity().startActivity(
						new Intent(v.getContext(), RecommendActivity.class));
			}
		}
			break;
		// Same as user_btn, except the dialog is switched with setUnAble before it is shown.
		case R.id.user_btn_2:
			if (!App.getInstance().isUserLogin()) {
				Intent intentlogin = new Intent(v.getContext(),
						LoginActivity.class);
				getActivity().startActivity(intentlogin);
			} else {
				SignDialog dialog = new SignDialog(getActivity(),
						R.style.dialog_common);
				dialog.setUnAble();
				dialog.show();
			}
			break;
		// Settings opens whether or not anyone is logged in. It is started on the activity, so
		// result 107 is delivered to the host activity's onActivityResult.
		case R.id.titlebar_left_btn: {
			Intent intentlogin = new Intent(v.getContext(),
					SettingActivity.class);
			getActivity().startActivityForResult(intentlogin, 107);
		}
			break;
		// The notification list is opened only for a logged-in user. Anyone else goes to a plain
		// login screen with no request code.
		case R.id.titlebar_right_btn:
			if (App.getInstance().isUserLogin()) {
				startActivity(new Intent(getActivity(),
						NotifiListActivity.class));
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		default:
			break;
		}
	}

	/** 签到成功 */
	private void SignSuccess(String point) {
		user_layout.setVisibility(View.GONE);
		user_btn.setClickable(false);
		user_btn.setBackgroundResource(R.drawable.ico_personal_yiqiandao_bg);
		User user = App.getInstance().getUser_2();
		// The sign-in reward is added to the cached balance, for example balance "120" plus point
		// "5" stores "125". A non-numeric balance or point throws NumberFormatException before the
		// user is changed.
		int i = Integer.parseInt(user.getBalance());
		int x = Integer.parseInt(point);
		user.setBalance(String.valueOf(i + x));
		user.setIsFlag("1");
		user_score.setText(user.getBalance());
		user_score.setVisibility(View.VISIBLE);
		// Posting the updated user makes subscribers, this fragment included, redraw from the new
		// balance and the "1" flag.
		EventBus.getDefault().post(App.getInstance().getUser_2());
	}

	private void If_Sign_Request(final String uid) {
		// With no network connection nothing happens, and the button keeps whatever state
		// checkSign last gave it.
		if (CommonUtils.isNetworkConnected(getActivity())) {
			// A missing user or blank uid is treated as logged out: the in-memory user is cleared,
			// the stored login flag is set to false and the panel is reset.
			if (App.getInstance().getUser_2() == null
					|| "".equals(CommonUtils.isNull(App.getInstance()
							.getUser_2().getUid()))) {
				App.getInstance().setUser(null);
				SharedPreferences sf = getActivity().getSharedPreferences(
						"tg_user_islogin", 0);
				sf.edit().putBoolean("islogin", false).commit();
				setUnLogin("", null);
			} else {
				String uid_2 = App.getInstance().getUser_2().getUid();
				MyAjaxParams params = new MyAjaxParams();
				params.put("uid", uid_2);
				try {
					// Sends the stored user's uid to the sign-in status endpoint. The callback
					// runs later, and the try only catches failures that occur while the request
					// is being sent.
					FinalHttp.getInstance().myPost(API.HasRegistration, params,
							new AjaxCallBack<Object>(getActivity()) {

								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onSuccess(Object o) {
									try {
										Gson gson = new Gson();
										SignIfDataResult result = gson.fromJson(
												o.toString(),
												SignIfDataResult.class);
										// The response is used only when it parses, reports
										// success "1" and carries data. Otherwise the button and
										// the cached user stay as they were.
										if (result != null
												&& "1".equals(result
														.getSuccess())
												&& result.getData() != null) {
											if ("1".equals(result.getData()
													.getIsFlag())) {
												user_btn.setClickable(false);
												user_btn.setBackgroundResource(R.drawable.ico_personal_yiqiandao_bg);
											} else {
												user_btn.setClickable(true);
												user_btn.setBackgroundResource(R.drawable.ico_personal_qiandao_bg);
											}
											// Unlike SignSuccess, the cached balance is replaced
											// by the server's point value rather than added to.
											App.getInstance().getUser_2()
													.setBalance(
															result.getData()
																	.getPoint());
											App.getInstance().getUser_2()
													.setIsFlag(
															result.getData()
																	.getIsFlag());
											// The posted user comes back through
											// onEventMainThread(User), which redraws the score and
											// runs checkSign again with the new flag.
											EventBus.getDefault().post(
													App.getInstance()
															.getUser_2());
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

									// The parent callback still runs after a parse error, because
									// that error is caught and only printed above.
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

		}
	}

	private void toLogin(int index) {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		intent.putExtra("clazz", index);
		// Started on the activity with the same number as the "clazz" extra and the request code,
		// so the host activity receives the result.
		getActivity().startActivityForResult(intent, index);
	}

	// UI主线程回调
	public void onEventMainThread(SignData signData) {
		// A sign-in confirmation arrives here and is handed to SignSuccess with the points it
		// reports.
		SignSuccess(signData.getPoints());
	}

	// UI主线程回调
	public void onEventMainThread(User user) {
		// A null user or blank uid clears the stored user and the login flag, so any caller can
		// force the logged-out view by posting such a user.
		if (user == null || "".equals(CommonUtils.isNull(user.getUid()))) {
			App.getInstance().setUser(null);
			SharedPreferences sf = getActivity().getSharedPreferences(
					"tg_user_islogin", 0);
			sf.edit().putBoolean("islogin", false).commit();
			setUnLogin("", null);
		} else {
			user_name.setText(user.getNick() != null ? user.getNick() : "");
			user_score.setText(user.getBalance());
			user_score.setVisibility(View.VISIBLE);
			user_img2.setVisibility(View.GONE);
			user_img.setVisibility(View.VISIBLE);
			SharedPreferences sp = getActivity().getSharedPreferences(
					"tg_user_position", 0);
			// The position saved in the "tg_user_position" preferences is attached to the user
			// before saving, so the stored copy carries it. If that preference is missing, null is
			// stored.
			final String pos = sp.getString("position", null);
			// 保存本地
			user.setPosition(pos);
			App.getInstance().saveUser(user);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.delayBeforeLoading(0).showImageOnLoading(R.drawable.jiazai)
					// 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.default_icon)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.default_icon)
					// 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)
					// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true)
					// 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					// 设置图片以如何的编码方式显示
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					// 设置图片的解码类型
					.displayer(
							new RoundedBitmapDisplayer((int) getResources()
									.getDimension(R.dimen.rightmenu_logo_size)))
					// 设置图片圆角半径
					.build();
			// The avatar is loaded asynchronously with rounded corners, shows the loading image
			// while it downloads, and shows default_icon when the URL is empty or the load fails.
			ImageLoader.getInstance().displayImage(user.getHead_icon(),
					user_img, options);
			user_logined.setVisibility(View.VISIBLE);
			user_layout.setVisibility(View.GONE);
			// checkSign reads the flag from the user saved above, then setAlarm re-registers that
			// user's future alarms.
			checkSign();
			setAlarm();
		}

	}

	/** 登录不成功就隐藏签到按钮 */
	public void setUnLogin(String uid, View v) {
		// A view passed in is injected first, so this method can be called before onViewCreated
		// has run.
		if (v != null) {
			Injector.getInstance().inject(getActivity(), this, v);
		}
		user_layout.setVisibility(View.VISIBLE);
		user_logined.setVisibility(View.GONE);
		user_score.setText("");
		user_score.setVisibility(View.INVISIBLE);
		user_btn.setVisibility(View.GONE);
		user_img2.setVisibility(View.GONE);
		user_img.setVisibility(View.GONE);
		// The user is cleared before cancelAlarm runs, and cancelAlarm goes on only if App still
		// returns a user.
		App.getInstance().clearUser();
		if (uid != null) {
			cancelAlarm(uid);
		}
	}

	/** 取消闹铃 */
	public void cancelAlarm(String uid) {
		// Nothing is cancelled while App holds no user.
		if (App.getInstance().getUser_2() != null) {
			try {
				// quotes are doubled so the uid cannot break out of the SQL literal
				List<AlarmData> datas = finalDb.findAllByWhere(
						AlarmData.class,
						"uid='" + String.valueOf(uid).replace("'", "''")
								+ "' order by alarmTime asc");
				if (datas != null) {
					// Only alarms still in the future are cancelled, and past rows are skipped. A
					// failure on one row is printed, and the loop moves on to the next row.
					for (int i = 0; i < datas.size(); i++) {
						if (datas.get(i) != null
								&& datas.get(i).getAlarmTime() > System
										.currentTimeMillis()) {
							try {
								// Each alarm is identified by its planid, passed through
								// CommonUtils.isNull first.
								CommonUtils.cancelAlarm(mSuperActivity,
										CommonUtils.isNull(datas.get(i)
												.getPlanid()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 设置闹铃 */
	public void setAlarm() {
		// Uses the uid of the stored user, not an argument, so it must run after the user is
		// saved.
		if (App.getInstance().getUser_2() != null) {
			try {
				// quotes are doubled so the uid cannot break out of the SQL literal
				List<AlarmData> datas = finalDb.findAllByWhere(
						AlarmData.class
						,
						"uid='" + String.valueOf(App.getInstance().getUser_2().getUid())
								.replace("'", "''")
								+ "' order by alarmTime asc");
				if (datas != null) {
					// Rows come in ascending alarmTime order. Only future times are registered
					// again, and one failing row does not stop the others.
					for (int i = 0; i < datas.size(); i++) {
						if (datas.get(i) != null
								&& datas.get(i).getAlarmTime() > System
										.currentTimeMillis()) {
							try {
								// Each alarm is registered with the product name, purchase date,
								// pid, planid and alarm time from its row.
								CommonUtils.setAlarm(mSuperActivity, datas
										.get(i).getProductName(), datas
										.get(i).getPurchaseDate(), datas
										.get(i).getPid(), datas.get(i)
										.getPlanid(), datas.get(i)
										.getAlarmTime());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops event delivery. Without this, the default bus would keep a reference to the
		// destroyed fragment and keep calling its handlers.
		EventBus.getDefault().unregister(this);
	}

	public void onEventAsync(User event) {
	}

	/** view 翻转动画 */
	public void showViewAnimation(final View view1, final View view2) {
		// Makes view1 the visible face and hides view2 before the first half of the flip starts.
		view1.setVisibility(View.VISIBLE);
		view2.setVisibility(View.INVISIBLE);
		// 定义翻出去（翻入）的动画对象
		Animation a_back = AnimationUtils.loadAnimation(getActivity(),
				R.anim.back_scale_v); // 加载xml文件里面的动画

		// 定义翻回来（翻入）的动画对象
		final Animation a_front = AnimationUtils.loadAnimation(getActivity(),
				R.anim.front_scale_v);

		// 给动画"翻出去"设置一个监听器，当动画翻出去后启动翻回来动画，这样显示图片的ImageView就能显示两个动画
		a_back.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view1.setVisibility(View.INVISIBLE);
				view2.setVisibility(View.VISIBLE);
				view1.startAnimation(a_front);
				view2.startAnimation(a_front);
			}
		});
		// Only view1 plays the outgoing animation, and view2 stays hidden until that animation
		// ends.
		view1.startAnimation(a_back);
	}

}
