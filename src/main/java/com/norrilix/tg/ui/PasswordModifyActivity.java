/*
 * Changes the signed-in user's password, then forces a fresh login. onClick validates the three
 * inputs in a fixed order and stops at the first problem, showing a hint. It then checks the old
 * password's MD5Util hash against the stored user password. When a network is available,
 * EditPassword posts the uid and both hashed passwords. On a successful reply with data, the
 * callback posts a LogoutEvent, clears the user and the "islogin" preference, sets result 200,
 * opens LoginActivity and finishes.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.event.LogoutEvent;
import com.norrilix.tg.pojo.model.LoginDataResult;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.MD5Util;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

/**
 * 密码修改
 */
public class PasswordModifyActivity extends SuperActivity {
    @InjectView
    private Button btn_confirm;
    @InjectView
    private Button btn_fragment_left;
    @InjectView
    private TextView hiht_text;
    /**
     * These are looked up with findViewById in setView rather than injected, so they stay null
     * until setView has run.
     */
    private EditText mOldpassword;
    private EditText mNewpassword;
    private EditText mNewpassword_new;
    private String usernick = "";
    private String uid = "";
    private String sex = "";
    private String password_true = "";
    private String per_password = "";
    private String new_password = "";
    private String new_passwordone = "";
    private String mlogoicon;
    @InjectView
    private TextView txt_fragment_title;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseView.setTitleView(this,
                R.layout.base_view_titleleft,
                R.layout.base_view_titlecenter, 0,
                R.layout.activity_password_modify);
        rootView = baseView.getTitleView();
        setContentView(rootView);
        setView();
    }

    private void setView() {
        // The @InjectView fields are assigned only by this call in the shown code, so it must
        // precede the listener and title setup below.
        Injector.getInstance().inject(context);
        btn_confirm.setOnClickListener(PasswordModifyActivity.this);
        btn_fragment_left.setOnClickListener(PasswordModifyActivity.this);
        txt_fragment_title.setText(getString(R.string.C_title102));
        mOldpassword = (EditText) findViewById(R.id.old_passowrd_text);
        mNewpassword = (EditText) findViewById(R.id.new_passowrd_text);
        mNewpassword_new = (EditText) findViewById(R.id.new_passowrd_text_new);
    }

    /**
     * Both passwords are passed through MD5Util.encode before being put into params. The call is
     * asynchronous, and its outcome is handled only in the callback below.
     */
    private void EditPassword(String uid, String pre_password,
                              String new_password) {
        MyAjaxParams params = new MyAjaxParams();
        params.put("uid", uid);
        params.put("pre_password", MD5Util.encode(pre_password));
        params.put("new_password", MD5Util.encode(new_password));
        try {
            FinalHttp.getInstance().myPost(
                    "https://www.shop.example//api/app_call.php?method=EditUserPasswd",
                    params, new AjaxCallBack<Object>(context) {

                        @Override
                        public void onStart() {
                            super.onStart();
                            PasswordModifyActivity.this.showDialog();
                        }

                        @Override
                        public void onSuccess(Object response) {
                            try {
                                Gson gson = new Gson();
                                LoginDataResult result = gson.fromJson(
                                        response.toString(),
                                        LoginDataResult.class);
                                // Success needs a non-null result, a success value of "1" and
                                // non-null data. A "1" reply with null data does nothing visible.
                                // A failed reply shows error_msg only if one is present.
                                if (result != null
                                        && "1".equals(result.getSuccess())) {
                                    if (result.getData() != null) {
                                        NewToast.makeText(
                                                PasswordModifyActivity.this.context,
                                                PasswordModifyActivity.this.getString(R.string.Class_toast_success));
                                        // The uid is read before setUser(null) clears the stored
                                        // user, so the event carries the uid of the user being
                                        // signed out.
                                        EventBus.getDefault()
                                                .post(new LogoutEvent(App
                                                        .getInstance()
                                                        .getUser_2().getUid()));
                                        App.getInstance().setUser(null);
                                        // Mode 0 is private storage. commit writes synchronously,
                                        // so the logged-out flag is saved before LoginActivity
                                        // starts.
                                        SharedPreferences sf = PasswordModifyActivity.this.context
                                                .getSharedPreferences(
                                                        "tg_user_islogin", 0);
                                        sf.edit().putBoolean("islogin", false)
                                                .commit();
                                        NewToast.makeText(PasswordModifyActivity.this.context, R.string.M158);
                                        // PersonalMessageActivity started this screen with request
                                        // 100 and closes itself when it sees 200. It therefore
                                        // also leaves the stack after a successful change.
                                        PasswordModifyActivity.this
                                                .setResult(200);
                                        Intent intent = new Intent(
                                                PasswordModifyActivity.this,
                                                LoginActivity.class);
                                        PasswordModifyActivity.this.startActivity(intent);
                                        PasswordModifyActivity.this.finish();
                                    }
                                } else if (result != null
                                        && result.getError_msg() != null) {
                                    NewToast.makeText(PasswordModifyActivity.this.context,
                                            result.getError_msg());
                                }
                            } catch (Exception e) {
                                // Parse failures, such as a reply that is not valid JSON, are
                                // caught and printed here. super.onSuccess still runs afterwards.
                                e.printStackTrace();
                            }
                            super.onSuccess(response);
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            PasswordModifyActivity.this.dismissDialog();
                        }

                    });

        } catch (Exception e) {
            // Catches only exceptions thrown while issuing the request. Callback code runs later
            // and has its own try.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // A tap reported by isFastDoubleClick as a quick repeat is ignored entirely, so
                // one press cannot send two requests.
                if (!CommonUtils.isFastDoubleClick()) {
                    // Clears any earlier hint so that only the current validation result is shown.
                    hiht_text.setText("");
                    uid = App.getInstance().getUser_2().getUid();
                    // Inputs are trimmed, so outer spaces do not count: " abc123 " becomes
                    // "abc123", which has length 6 and passes the length check.
                    per_password = mOldpassword.getText().toString().trim();
                    new_passwordone = mNewpassword.getText().toString().trim();
                    new_password = mNewpassword_new.getText().toString().trim();
                    // Each failed check sets its hint and breaks out of the switch, so no request
                    // is sent and later checks are skipped.
                    if (TextUtils.isEmpty(per_password)) {
                        hiht_text.setText(R.string.Class346);
                        break;
                    }
                    if (TextUtils.isEmpty(new_passwordone)) {
                        hiht_text.setText(R.string.Class347);
                        break;
                    }
                    if (TextUtils.isEmpty(new_password)) {
                        hiht_text.setText(R.string.Class348);
                        break;
                    }

                    // Length is checked only on the first new field. The equality check after it
                    // forces the confirmation to match, so "abc12" (length 5) is rejected here.
                    if (new_passwordone.length() < 6) {
                        hiht_text.setText(R.string.Class337);
                        break;
                    }

                    if (!new_password.equals(new_passwordone)) {
                        hiht_text.setText(R.string.Class349);
                        break;
                    }

                    // The old password is verified locally. Its hash must equal the password held
                    // by the current user before any request is made.
                    if (!MD5Util.encode(per_password).equals(
                            App.getInstance().getUser_2().getPassword())) {
                        hiht_text.setText(R.string.Class350);
                        break;
                    }

                    // If validateNetworkConnection returns false, the click ends here without a
                    // request.
                    if (CommonUtils.validateNetworkConnection(context)) {
                        EditPassword(uid, per_password, new_password);
                    }
                }
                break;
            case R.id.btn_fragment_left:
                CommonUtils.hide(context);
                back();
                break;
        }
    }
}
