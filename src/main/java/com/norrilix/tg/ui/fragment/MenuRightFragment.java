/*
 * Drives a side-menu panel that shows the current user's name, points, avatar and daily sign-in
 * state, and sends each menu tap either to its screen or to login. State arrives through EventBus:
 * User events redraw the header or reset it to the logged-out look, SignData events add awarded
 * points and flip the sign-in button, and the fragment posts the updated User back so other
 * subscribers and its own handler stay in step. checkIsSign asks the server for the sign-in flag
 * and point balance, and its reply flows through the same User event. Showing a logged-in user
 * schedules that user's future reminders from a local database, and resetting to logged-out
 * cancels them. Views are bound in onViewCreated, so every method that touches a view depends on
 * that having run first.
 */
package com.norrilix.tg.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.norrilix.tg.pojo.event.LogoutEvent;
import com.norrilix.tg.pojo.model.AlarmData;
import com.norrilix.tg.pojo.model.Dispose4Dialog;
import com.norrilix.tg.pojo.model.SignData;
import com.norrilix.tg.pojo.model.SignIfDataResult;
import com.norrilix.tg.pojo.model.User;
import com.norrilix.tg.selfwidget.SignDialog;
import com.norrilix.tg.ui.AddressListActivity;
import com.norrilix.tg.ui.GroupActivity;
import com.norrilix.tg.ui.LoginActivity;
import com.norrilix.tg.ui.MyIntegralActivity;
import com.norrilix.tg.ui.MyOnlookersActivity;
import com.norrilix.tg.ui.MyTaskActivity;
import com.norrilix.tg.ui.OrderActivity;
import com.norrilix.tg.ui.PersonalMessageActivity;
import com.norrilix.tg.ui.SettingActivity;
import com.norrilix.tg.ui.WatchListActivity;
import com.norrilix.tg.utils.CommonUtils;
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
 * Implements OnClickListener itself, so one onClick switch serves every view registered in
 * onViewCreated. EventBus finds its handlers by their onEvent* method names.
 */
public class MenuRightFragment extends BaseFragment implements View.OnClickListener {

    @InjectView
    LinearLayout user_renwu;
    @InjectView
    LinearLayout user_message;
    @InjectView
    private TextView user_name;
    @InjectView
    private TextView user_score;
    /**
     * Sign-in button shown while the cached isFlag is not "1"; user_btn_2 is its counterpart.
     * checkSign, SignSuccess and the server callback always make one of the pair visible and
     * clickable and the other gone, while setUnLogin hides both.
     */
    @InjectView
    private TextView user_btn;
    @InjectView
    private TextView user_btn_2;
    @InjectView
    LinearLayout user_setup;
    @InjectView
    LinearLayout user_address;
    @InjectView
    LinearLayout user_loginout;
    /**
     * Block shown only by setUnLogin; the logged-in paths in this class all hide it.
     */
    @InjectView
    private LinearLayout user_layout;
    @InjectView
    private ImageView user_img;
    /**
     * Placeholder avatar for the logged-out state. user_img holds the loaded head icon when logged
     * in, and the two are always toggled in opposite directions.
     */
    @InjectView
    private ImageView user_img0;
    @InjectView
    private ImageView user_img2;
    @InjectView
    private TextView user_send;
    @InjectView
    private TextView user_take;
    @InjectView
    private TextView user_complete;
    @InjectView
    private LinearLayout ll_line;
    @InjectView
    private TextView user_login;
    @InjectView
    private TextView user_reg;
    @InjectView
    LinearLayout user_scorelayout;
    @InjectView
    LinearLayout user_notifi;
    @InjectView
    LinearLayout my_onlookers;
    @InjectView
    LinearLayout onlookers;
    @InjectView
    private TextView user_about;
    @InjectView
    private TextView user_setup_text;
    /**
     * Handle on the local "alarm_0.db" database of AlarmData rows; it is created in onCreate and
     * read only by setAlarm and cancelAlarm.
     */
    private FinalDb finalDb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts until onDestroy, which unregisters it.
        EventBus.getDefault().register(this);
        finalDb = FinalDb.create(mSuperActivity, "alarm_0.db");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_rightmenu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds every @InjectView field from the inflated view. It must run before any of those fields is
        // touched below.
        Injector.getInstance().inject(getActivity(), this, view);
        // The logout row and its divider appear only when App holds a user object;
        // onEventMainThread and setUnLogin later flip the same pair.
        if (App.getInstance().getUser_2() == null) {
            ll_line.setVisibility(View.GONE);
            user_loginout.setVisibility(View.GONE);
        } else {
            ll_line.setVisibility(View.VISIBLE);
            user_loginout.setVisibility(View.VISIBLE);
        }
        user_score.setOnClickListener(this);
        // Calls the event handler directly, so the header is filled from the cached user without
        // waiting for a posted event; with no user, nothing here resets the header.
        if (App.getInstance().getUser_2() != null) {
            onEventMainThread(App.getInstance().getUser_2());
        }
        user_btn.setOnClickListener(this);
        user_btn_2.setOnClickListener(this);
        user_name.setOnClickListener(this);
        user_setup.setOnClickListener(this);
        user_scorelayout.setOnClickListener(this);
        user_renwu.setOnClickListener(this);
        user_address.setOnClickListener(this);
        user_send.setOnClickListener(this);
        user_take.setOnClickListener(this);
        user_complete.setOnClickListener(this);
        user_message.setOnClickListener(this);
        user_loginout.setOnClickListener(this);
        user_img.setOnClickListener(this);
        user_login.setOnClickListener(this);
        user_reg.setOnClickListener(this);
        user_notifi.setOnClickListener(this);
        my_onlookers.setOnClickListener(this);
        onlookers.setOnClickListener(this);
    }

    /**
     * Public entry point for refreshing sign-in state and points from the server; nothing is sent
     * when isUserLogin is false.
     */
    public void checkIsSign() {
        if (App.getInstance().isUserLogin()) {
            If_Sign_Request(App.getInstance().getUser_2().getUid());
        }
    }

    /**
     * Picks the button from App's cached isFlag alone: "1" shows user_btn_2, and any other value,
     * including null, shows user_btn. It reads the user held by App rather than an argument;
     * onEventMainThread calls it only after saveUser.
     */
    private void checkSign() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        if ("1".equals(App.getInstance().getUser_2().getIsFlag())) {
            user_btn.setClickable(false);
            user_btn.setVisibility(View.GONE);
            user_btn_2.setClickable(true);
            user_btn_2.setVisibility(View.VISIBLE);
        } else {
            user_btn.setClickable(true);
            user_btn.setVisibility(View.VISIBLE);
            user_btn_2.setClickable(false);
            user_btn_2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Most entries share one rule: when not logged in they go to login, either through toLogin
        // with a request code or by starting LoginActivity directly, and otherwise they open their
        // own screen. user_setup and user_notifi open without any login check.
        switch (v.getId()) {
            case R.id.user_login: {
                if (!App.getInstance().isUserLogin()) {
                    Intent intentlogin = new Intent(v.getContext(), LoginActivity.class);
                    getActivity().startActivity(intentlogin);
                }
                break;
            }
            // Same LoginActivity as user_login; the extra "key" = "reg" is the only difference.
            case R.id.user_reg: {
                if (!App.getInstance().isUserLogin()) {
                    Intent intentlogin = new Intent(v.getContext(), LoginActivity.class);
                    intentlogin.putExtra("key", "reg");
                    getActivity().startActivity(intentlogin);
                }
                break;
            }

            case R.id.user_img: {
                if (!App.getInstance().isUserLogin()) {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(getActivity(), PersonalMessageActivity.class);
                    startActivity(intent1);
                }
                break;
            }
            // Not yet signed in, so the dialog is shown enabled; the user_btn_2 case below shows
            // the same dialog after setUnAble().
            case R.id.user_btn: {
                if (!App.getInstance().isUserLogin()) {
                    Intent intentlogin = new Intent(v.getContext(), LoginActivity.class);
                    getActivity().startActivity(intentlogin);
                } else {
                    SignDialog dialog = new SignDialog(getActivity(), R.style.dialog_common);
                    dialog.show();
                }
                break;
            }

            case R.id.user_send: {
                if (!App.getInstance().isUserLogin()) {
                    // Records which order entry was tapped (0, 1 or 2 for send, take and complete)
                    // in the static field before going to login. The logged-in branch passes the
                    // matching ORDERSTATUS value as the "type" extra instead.
                    BaseConstant.OrderActivityType = 0;
                    toLogin(101);
                } else {
                    Intent intent1 = new Intent(getActivity(), OrderActivity.class);
                    intent1.putExtra("type", BaseConstant.ORDERSTATUS.START.getValue());
                    startActivity(intent1);
                }
                break;
            }
            case R.id.user_take: {
                if (!App.getInstance().isUserLogin()) {
                    BaseConstant.OrderActivityType = 1;
                    toLogin(101);
                } else {
                    Intent intent1 = new Intent(getActivity(), OrderActivity.class);
                    intent1.putExtra("type", BaseConstant.ORDERSTATUS.ING.getValue());
                    startActivity(intent1);
                }
                break;
            }
            case R.id.user_complete: {
                if (!App.getInstance().isUserLogin()) {
                    BaseConstant.OrderActivityType = 2;
                    toLogin(101);
                } else {
                    Intent intent1 = new Intent(getActivity(), OrderActivity.class);
                    intent1.putExtra("type", BaseConstant.ORDERSTATUS.OVER.getValue());
                    startActivity(intent1);
                }
                break;
            }
            // user_scorelayout and user_score open the same screen but send different login
            // request codes, 110 and 104.
            case R.id.user_scorelayout: {
                if (!App.getInstance().isUserLogin()) {
                    toLogin(110);
                } else {
                    Intent intent1 = new Intent(getActivity(), MyIntegralActivity.class);
                    startActivity(intent1);
                }
                break;
            }
            case R.id.user_score: {
                if (!App.getInstance().isUserLogin()) {
                    toLogin(104);
                } else {
                    Intent intent1 = new Intent(getActivity(), MyIntegralActivity.class);
                    startActivity(intent1);
                }
                break;
            }

            case R.id.user_renwu: {
                if (!App.getInstance().isUserLogin()) {
                    toLogin(104);
                } else {
                    Intent intent1 = new Intent(getActivity(), MyTaskActivity.class);
                    startActivity(intent1);
                }
                break;
            }
            case R.id.my_onlookers: {
                if (!App.getInstance().isUserLogin()) {
                    toLogin(111);
                } else {
                    startActivity(new Intent(getActivity(), MyOnlookersActivity.class));
                }
                break;
            }
            case R.id.user_address: {
                if (!App.getInstance().isUserLogin()) {
                    toLogin(102);
                } else {
                    Intent intent1 = new Intent(getActivity(), AddressListActivity.class);
                    startActivity(intent1);
                }
                break;
            }
            case R.id.user_btn_2: {
                if (!App.getInstance().isUserLogin()) {
                    Intent intentlogin = new Intent(v.getContext(), LoginActivity.class);
                    getActivity().startActivity(intentlogin);
                } else {
                    SignDialog dialog = new SignDialog(getActivity(), R.style.dialog_common);
                    dialog.setUnAble();
                    dialog.show();
                }
                break;
            }
            // Uses getActivity().startActivityForResult with code 109, so the result goes to the
            // hosting activity's onActivityResult, not this fragment's; user_img opens the same
            // screen with a plain startActivity.
            case R.id.user_message: {
                if (!App.getInstance().isUserLogin()) {
                    toLogin(100);
                } else {
                    Intent intent1 = new Intent(getActivity(), PersonalMessageActivity.class);
                    getActivity().startActivityForResult(intent1, 109);
                }
                break;
            }
            // Available without login; request code 107 also goes through the hosting activity.
            case R.id.user_setup: {
                Intent intentlogin = new Intent(v.getContext(), SettingActivity.class);
                getActivity().startActivityForResult(intentlogin, 107);
                break;
            }
            case R.id.onlookers: {
                if (!App.getInstance().isUserLogin()) {
                    toLogin(112);
                } else {
                    startActivity(new Intent(getActivity(), WatchListActivity.class));
                }
                break;
            }
            case R.id.user_notifi: {
                startActivity(new Intent(getActivity(), GroupActivity.class));
                break;
            }
            case R.id.user_loginout: {

                // Two-button confirmation. The first button only inherits Dispose4Dialog's own
                // onclick, while the second runs the logout below.
                CommonUtils.createGeneralDialog(getActivity(), getActivity().getResources().getString(R.string.user_logout), new Dispose4Dialog[]{
                        new Dispose4Dialog(getActivity().getResources().getString(R.string.Class_no)) {
                        },
                        new Dispose4Dialog(getActivity().getResources().getString(R.string.Class_yes), true) {
                            @Override
                            public void onclick(View arg0, Dialog dialog) {
                                super.onclick(arg0, dialog);
                                if (App.getInstance().getUser_2() != null) {
                                    // The LogoutEvent is posted before setUser(null) because its
                                    // uid is read from App's current user; in the reverse order
                                    // there would be no user to read.
                                    EventBus.getDefault().post(new LogoutEvent(App.getInstance().getUser_2().getUid()));
                                    App.getInstance().setUser(null);
                                    // Clears the persisted login flag. commit() writes
                                    // synchronously, so the flag is already false when
                                    // LoginActivity starts.
                                    SharedPreferences  sf=getActivity().getSharedPreferences("tg_user_islogin", 0);
                                    sf.edit().putBoolean("islogin", false).commit();
                                    ll_line.setVisibility(View.GONE);
                                    user_loginout.setVisibility(View.GONE);
                                    Intent intent = new Intent(getActivity(),
                                            LoginActivity.class);
                                    startActivity(intent);
                                }

                            }
                        }}).show();

                break;
            }
            default:
                break;
        }

    }

    /**
     * Applies a successful sign-in locally: flips the button pair, adds the awarded points to the
     * cached balance and marks isFlag "1". Both balance and point must be decimal integer strings,
     * or Integer.parseInt throws NumberFormatException. Example: balance "120" and point "5" give
     * "125". Posting the user afterwards makes this fragment's onEventMainThread(User) redraw the
     * header, and other subscribers see the new balance.
     */
    private void SignSuccess(String point) {
        // The animation ends with user_btn INVISIBLE and user_btn_2 VISIBLE, which matches the
        // state set below except that user_btn ends INVISIBLE rather than GONE.
        showViewAnimation(user_btn, user_btn_2);
        user_layout.setVisibility(View.GONE);
        user_btn.setClickable(false);
        user_btn.setVisibility(View.GONE);
        user_btn_2.setClickable(true);
        user_btn_2.setVisibility(View.VISIBLE);
        User user = App.getInstance().getUser_2();
        int i = Integer.parseInt(user.getBalance());
        int x = Integer.parseInt(point);
        user.setBalance(String.valueOf(i + x));
        user.setIsFlag("1");
        user_score.setText(user.getBalance());
        user_score.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(App.getInstance().getUser_2());
    }

    /**
     * Asks API.HasRegistration for the sign-in flag and points, and does nothing without a network
     * connection. The "uid" sent comes from App's current user.
     */
    private void If_Sign_Request(String uid) {
        if (CommonUtils.isNetworkConnected(getActivity())) {
            // No user, or a uid that CommonUtils.isNull turns into an empty string, is handled as
            // logged out: the header is reset, the cached user dropped and the persisted flag
            // cleared, and no request is sent. setUnLogin("") passes a non-null empty uid, so
            // cancelAlarm still runs its lookup when a user object exists.
            if (App.getInstance().getUser_2() == null
                    || "".equals(CommonUtils.isNull(App.getInstance().getUser_2().getUid()))) {
                setUnLogin("");
                App.getInstance().setUser(null);
                SharedPreferences sf = getActivity().getSharedPreferences("tg_user_islogin", 0);
                sf.edit().putBoolean("islogin", false).commit();
                return;
            }
            String uid1 = App.getInstance().getUser_2().getUid();
            MyAjaxParams params = new MyAjaxParams();
            params.put("uid", uid1);
            try {
                FinalHttp.getInstance().myPost(API.HasRegistration, params, new AjaxCallBack<Object>(getActivity()) {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        try {
                            Gson gson = new Gson();
                            // The response is parsed as JSON from toString(). A parse failure
                            // lands in the catch below and leaves the views and the user
                            // unchanged.
                            SignIfDataResult result = gson.fromJson(o.toString(), SignIfDataResult.class);
                            // Only a reply with success "1" and a data object updates anything;
                            // any other reply is ignored without notice.
                            if (null != result && "1".equals(result.getSuccess())
                                    && null != result.getData()) {
                                // 已签到
                                if ("1".equals(result.getData().getIsFlag())) {
                                    user_btn.setVisibility(View.GONE);
                                    user_btn_2.setVisibility(View.VISIBLE);
                                    user_layout.setVisibility(View.GONE);
                                    user_btn.setClickable(false);
                                    user_btn_2.setClickable(true);
                                } else {// 未签到
                                    user_btn.setVisibility(View.VISIBLE);
                                    user_btn_2.setVisibility(View.GONE);
                                    user_layout.setVisibility(View.GONE);
                                    user_btn.setClickable(true);
                                    user_btn_2.setClickable(false);
                                }
                                // The server's point replaces the cached balance outright rather
                                // than adding to it, unlike SignSuccess. Posting the user then
                                // triggers onEventMainThread(User), which redraws the score and
                                // reapplies checkSign from the same isFlag.
                                App.getInstance().getUser_2().setBalance(result.getData().getPoint());
                                App.getInstance().getUser_2().setIsFlag(result.getData().getIsFlag());
                                EventBus.getDefault().post(App.getInstance().getUser_2());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs after the try, so the base callback is reached whether parsing
                        // succeeded or not.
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

    /**
     * Sends index twice, as the "clazz" extra and as the request code, and starts from the hosting
     * activity, so the result arrives in that activity's onActivityResult under the same code.
     */
    private void toLogin(int index) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("clazz", index);
        getActivity().startActivityForResult(intent, index);
    }

    /**
     * Receives SignData on the main thread; getPoints() must be an integer string for the parse in
     * SignSuccess.
     */
    public void onEventMainThread(SignData signData) {
        SignSuccess(signData.getPoints());
    }

    /**
     * Central header renderer for every posted User; onViewCreated also calls it directly. A user
     * with a non-empty uid counts as logged in: the name and score are filled, the real avatar is
     * shown, the user is saved into App, the head icon is loaded, the sign button is set and
     * reminders are rescheduled. Anything else, including null, runs the logged-out reset with the
     * previous user's uid, so that user's reminders are cancelled before the cached user is
     * cleared.
     */
    public void onEventMainThread(User user) {
        if (user != null && !"".equals(CommonUtils.isNull(user.getUid()))) {
            user_name.setText(user.getNick() != null ? user.getNick() : "");
            user_score.setText(user.getBalance());
            user_score.setVisibility(View.VISIBLE);
            user_layout.setVisibility(View.GONE);
            user_img0.setVisibility(View.GONE);
            user_img2.setVisibility(View.GONE);
            user_img.setVisibility(View.VISIBLE);
            user_setup_text.setVisibility(View.VISIBLE);
            // Saved before checkSign and setAlarm, because both read the user back from App.
            App.getInstance().saveUser(user);
            // Options are rebuilt on every event. The rounded displayer takes its corner radius in
            // pixels from the logo size dimension, and EXACTLY_STRETCHED scales the icon to the
            // exact target size.
            DisplayImageOptions options = new DisplayImageOptions.Builder().delayBeforeLoading(0).showImageOnLoading(R.drawable.jiazai) // 设定图片下载期间的显示图片
                    .showImageForEmptyUri(R.drawable.default_icon) // 没有图片资源时的默认图片
                    .showImageOnFail(R.drawable.default_icon) // 加载失败时的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
                    .displayer(
                            new RoundedBitmapDisplayer(
                                    (int) getResources().getDimension(R.dimen.rightmenu_logo_size))).build();

            // A null or empty head_icon URL shows default_icon through showImageForEmptyUri, and a
            // failed load shows the same image.
            ImageLoader.getInstance().displayImage(user.getHead_icon(), user_img, options);

            checkSign();
            ll_line.setVisibility(View.VISIBLE);
            user_loginout.setVisibility(View.VISIBLE);
            // Runs on every User event for a logged-in user, not only the first one, so the same
            // future rows are passed to CommonUtils.setAlarm again each time.
            setAlarm();
        } else {
            User oldUser = App.getInstance().getUser_2();
            setUnLogin(oldUser != null ? oldUser.getUid() : "");
            App.getInstance().setUser(null);
            SharedPreferences  sf=getActivity().getSharedPreferences("tg_user_islogin", 0);
            sf.edit().putBoolean("islogin", false).commit();
        }

    }

    /**
     * Puts the header into the logged-out look and then clears App's user. cancelAlarm must run
     * before clearUser because it does nothing once App has no user; in the reverse order the
     * reminders would stay scheduled.
     */
    public void setUnLogin(String uid) {
        user_name.setText(R.string.C_title164);
        user_score.setText("");
        user_score.setVisibility(View.INVISIBLE);
        user_btn_2.setVisibility(View.GONE);
        user_btn.setVisibility(View.GONE);
        ll_line.setVisibility(View.GONE);
        user_loginout.setVisibility(View.GONE);
        user_layout.setVisibility(View.VISIBLE);
        user_img0.setVisibility(View.VISIBLE);
        user_img2.setVisibility(View.GONE);
        user_img.setVisibility(View.GONE);
        user_setup_text.setVisibility(View.GONE);
        if (uid != null) {
            cancelAlarm(uid);
        }
        App.getInstance().clearUser();
    }

    /**
     * Cancels by planid each stored reminder for uid whose alarmTime is still in the future; rows
     * already past are left alone. Nothing happens when App holds no user, whatever uid is given.
     * Each cancel has its own try, so one failing row does not stop the rest.
     */
    public void cancelAlarm(String uid) {
        if (App.getInstance().getUser_2() != null) {
            try {
                // quotes are doubled so the uid cannot break out of the SQL literal
                List<AlarmData> datas = finalDb.findAllByWhere(AlarmData.class,
                        "uid='" + String.valueOf(uid).replace("'", "''") + "' order by alarmTime asc");
                if (datas != null) {
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i) != null) {
                            if (datas.get(i).getAlarmTime() > System.currentTimeMillis()) {
                                // 到提示时间点之前
                                try {
                                    CommonUtils.cancelAlarm(mSuperActivity, CommonUtils.isNull(datas.get(i).getPlanid()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counterpart of cancelAlarm for App's current user: it reads that uid's rows in ascending
     * alarmTime and schedules each one still ahead of now with its product name, purchase date,
     * pid, planid and time. Example: at now = 1,000,000 ms, rows at 900,000 and 1,500,000 give one
     * scheduled alarm. Rows are not deleted here.
     */
    public void setAlarm() {
        if (App.getInstance().getUser_2() != null) {
            try {
                // quotes are doubled so the uid cannot break out of the SQL literal
                List<AlarmData> datas = finalDb.findAllByWhere(AlarmData.class,
                        "uid='" + String.valueOf(App.getInstance().getUser_2().getUid()).replace("'", "''") + "' order by alarmTime asc");
                if (datas != null) {
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i) != null) {
                            if (datas.get(i).getAlarmTime() > System.currentTimeMillis()) {
                                // 到提示时间点之前
                                try {
                                    CommonUtils.setAlarm(mSuperActivity, datas.get(i).getProductName(),
                                            datas.get(i).getPurchaseDate(), datas.get(i).getPid(), datas.get(i).getPlanid(), datas.get(i).getAlarmTime());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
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

    public void onEventAsync(User event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; without it EventBus would keep a reference to this
        // fragment and keep calling its handlers.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Two-stage flip: view1 plays back_scale_v while view2 stays invisible. When that ends, the
     * visibilities swap and both views start the same front_scale_v instance. Because the swap
     * happens only in onAnimationEnd, any visibility the caller sets right after this call is
     * overridden once the first stage finishes.
     */
    public void showViewAnimation(final View view1, final View view2) {
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.INVISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.back_scale_v);
        final Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.front_scale_v);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
                view1.startAnimation(animation2);
                view2.startAnimation(animation2);
            }
        });
        view1.startAnimation(animation);
    }

}
