/*
 * Account screen for the signed-in user. It shows the avatar, nick, phone and sex, and routes taps
 * to the editor screens, password change and logout. setView injects and looks up views, then
 * fills and wires them only when a user is present. initTextViewContent reloads the values from
 * the App user in setView, onResume and OnFragmentResult, so edits show up on return. The password
 * screen is started for result 100, and a 200 result closes this screen as well. Logout asks for
 * confirmation, then posts a LogoutEvent and clears the stored user and the "islogin" preference.
 */
package com.norrilix.tg.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.event.LogoutEvent;
import com.norrilix.tg.pojo.model.Dispose4Dialog;
import com.norrilix.tg.pojo.model.User;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

public class PersonalMessageActivity extends SuperActivity {
    public static final String USER_NAME_KEY = "user_name";
    public static final String USER_SEX = "sex";
    @InjectView
    private Button btn_fragment_left;
    @InjectView
    private TextView txt_fragment_title;
    @InjectView
    private Button btn_fragment_right;
    private View rootView;
    private RelativeLayout mHeadicon;
    private ImageView mArrowsname;
    private ImageView mArrowssex;
    private ImageView mArrowsicon;
    private TextView mPhonetrue_text;
    private TextView mNametrue_text;
    private TextView mSextrue_text;
    private TextView mHihtText;
    private TableRow mNamechangelay;
    private TableRow mPhoneunchangelay;
    private TableRow mSexchangelay;
    private RelativeLayout rlChangePwd;
    private ImageView mHeadIconChange;
    private String usernick = "";
    private String uid = "";
    private String sex = "";
    private String password_true = "";
    private String per_password = "";
    private String new_password = "";
    private String new_passwordone = "";
    private TextView personal;
    private User user;
    private String mlogoicon;
    @InjectView
    private RelativeLayout rl_binding;
    @InjectView
    private RelativeLayout login_out;
    @InjectView
    private RelativeLayout rl_recommend;
    private TextView change_pwd;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the startActivityForResult call for the password screen. 200 is set there
        // after a successful change has already logged the user out, so this screen closes too.
        if (requestCode == 100 && resultCode == 200) {
            back();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGesture(true);
        baseView.setTitleView(this,
                R.layout.base_view_titleleft,
                R.layout.base_view_titlecenter, 0,
                R.layout.activity_personal_message);
        rootView = baseView.getTitleView();
        setContentView(rootView);
        setView();
        setProperty();
    }

    private void setView() {
        // Fills the @InjectView fields. It has to run before the title, and before the listeners
        // in setonclicklistener use them.
        Injector.getInstance().inject(context);
        txt_fragment_title.setText(getString(R.string.Class_account));
        user = App.getInstance().getUser_2();
        mHihtText = (TextView) findViewById(R.id.hiht_text);
        mHeadicon = (RelativeLayout) findViewById(R.id.head_change_icon_layout);
        mNamechangelay = (TableRow) findViewById(R.id.name_change_layout);
        mPhoneunchangelay = (TableRow) findViewById(R.id.phone_unchange_layout);
        mSexchangelay = (TableRow) findViewById(R.id.sex_change_layout);
        rlChangePwd = (RelativeLayout) findViewById(R.id.rl_changepwd);
        mHeadIconChange = (ImageView) findViewById(R.id.head_icon_change);
        // With no user at this point, the three text views are never looked up and no listeners
        // are attached, so none of the rows respond to taps.
        if (user != null) {
            mlogoicon = user.getHead_icon();
            mPhonetrue_text = (TextView) findViewById(R.id.phone_unchange_text);
            mNametrue_text = (TextView) findViewById(R.id.user_name_true);
            mSextrue_text = (TextView) findViewById(R.id.sex_change_text);
            initTextViewContent();
            setonclicklistener();
        }
    }

    private void setProperty() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume so changes made in UserNameChangeActivity and the other
        // editors appear on return. On first show the content is therefore filled twice, once from
        // setView and once here.
        initTextViewContent();

    }

    protected void OnFragmentResult(int code, Object object) {
        initTextViewContent();
    }


    private void setonclicklistener() {
        btn_fragment_left.setOnClickListener(PersonalMessageActivity.this);
        mNamechangelay.setOnClickListener(PersonalMessageActivity.this);
        mSexchangelay.setOnClickListener(PersonalMessageActivity.this);
        mHeadicon.setOnClickListener(PersonalMessageActivity.this);
        rlChangePwd.setOnClickListener(PersonalMessageActivity.this);
        // Every row and button routes to this class's onClick, which dispatches on the view id.
        login_out.setOnClickListener(this);
        rl_binding.setOnClickListener(this);
        rl_recommend.setOnClickListener(this);

    }

    public void initTextViewContent() {
        // The content is refreshed only while a user is logged in and present. Otherwise the views
        // keep their previous content.
        if (App.getInstance().isUserLogin()) {
            user = App.getInstance().getUser_2();
            if (user != null) {
                // The avatar shows default_imagesmall while loading and default_icon for an empty
                // URI or a failed load. It is cached in memory and on disk, honours EXIF
                // orientation, and is drawn rounded with the rightmenu_logo_size dimension as
                // radius.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .delayBeforeLoading(0).showImageOnLoading(R.drawable.default_imagesmall)
                        .showImageForEmptyUri(R.drawable.default_icon)
                        .showImageOnFail(R.drawable.default_icon)
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new RoundedBitmapDisplayer((getResources().getDimensionPixelOffset(R.dimen.rightmenu_logo_size)))).build();
                ImageLoader.getInstance().displayImage(App.getInstance().getUser_2().getHead_icon(), mHeadIconChange, options);

                // Any exception in the block is swallowed, so a failure part-way leaves the later
                // fields unfilled.
                try {
                    usernick = CommonUtils.isNull(user.getNick());
                    password_true = CommonUtils.isNull(user.getPassword());
                    sex = CommonUtils.isNull(user.getSex());
                    mNametrue_text.setText(usernick);
                    mPhonetrue_text.setText(CommonUtils.isNull(user
                            .getMobilePhone()));
                    // "2" selects Class344. Any other value, including the empty string, selects
                    // Class345.
                    if ("2".equals(sex)) {
                        mSextrue_text.setText(R.string.Class344);
                    } else {
                        mSextrue_text.setText(R.string.Class345);
                    }


                } catch (Exception e) {

                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_change_icon_layout:
                Intent intent = new Intent(context,
                        UserHeadChangeActivity.class);
                startActivity(intent, false);
                break;
            case R.id.name_change_layout:// to UserNameChangeActivity
                startActivity(UserNameChangeActivity.class, true);
                break;
            case R.id.sex_change_layout:// to UserGenderChangeActivity
                // intent is declared in the head-icon case, but its scope is the whole switch
                // block. The later cases assign it themselves, because that case's initializer
                // does not run for them.
                intent = new Intent(context,
                        UserGenderChangeActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_binding:// to BindingActivity
                intent = new Intent(context, BindingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_recommend:// to RecommendActivity
                intent = new Intent(context,
                        RecommendActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_changepwd:// 修改密码
                // Users signed in through a third party only get a toast; the password screen is
                // not opened for them.
                if (!App.getInstance().getUser_2().isThirdLogin()) {
                    intent = new Intent(context, PasswordModifyActivity.class);
                    // Request code 100 is the one onActivityResult checks before closing this
                    // screen.
                    startActivityForResult(intent, 100);
                } else {
                    NewToast.makeText(context, getString(R.string.Class_third_not_modify_pwd));
                }
                break;
            case R.id.login_out://退出
                // The dialog has two buttons. The first has an empty body, and only the second,
                // which overrides onclick, performs the logout.
                CommonUtils.createGeneralDialog(context, context.getResources().
                                getString(R.string.Class_dialog_logout_context),
                        new Dispose4Dialog[]{new Dispose4Dialog(context.getResources().
                                getString(R.string.Class_no)) {
                        },
                                new Dispose4Dialog(context.getResources().
                                        getString(R.string.Class_yes), true) {
                                    @Override
                                    public void onclick(View v, Dialog dialog) {
                                        super.onclick(v, dialog);
                                        // Login is re-checked when confirmed. The uid is read for
                                        // the event before setUser(null) clears the user, then the
                                        // flag is committed as false and the screen closes.
                                        if (App.getInstance().isUserLogin()) {
                                            final LogoutEvent logoutEvent = new LogoutEvent(App
                                                    .getInstance()
                                                    .getUser_2().getUid());
                                            EventBus.getDefault().post(logoutEvent);
                                            App.getInstance().setUser(null);
                                            SharedPreferences sf = PersonalMessageActivity.this.context
                                                    .getSharedPreferences(
                                                            "tg_user_islogin", 0);
                                            sf.edit().putBoolean("islogin", false)
                                                    .commit();
                                            PersonalMessageActivity.this.back();
                                        }
                                    }
                                }}).show();
                break;

            case R.id.btn_fragment_left:
                back();
                break;
        }
    }

    /**
     * Returns a bitmap of the input's full size in which only a rounded square, cut from the
     * top-left, is painted; the rest stays transparent.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        Paint paint = new Paint();
        int px;
        // The side of the square is the shorter dimension. For a 200x100 input, px is 100.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            px = bitmap.getHeight();
        } else {
            px = bitmap.getWidth();
        }
        // Source and destination rects are the same, so the top-left px-by-px area is copied
        // unscaled. For 200x100, the right half of the output stays transparent.
        final Rect rect = new Rect(0, 0, px, px);
        final RectF rectF = new RectF(rect);
        // The radius comes from integer division of the width before conversion to float, so a
        // width of 101 gives 50.0.
        final float roundPx = bitmap.getWidth() / 2;
        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent, so that only the shape drawn next is opaque.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // With SRC_IN, the bitmap's pixels are kept only where the rounded rect was just drawn.
        // The mode must be set after drawRoundRect and before drawBitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

}
