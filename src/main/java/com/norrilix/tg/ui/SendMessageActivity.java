/*
 * Takes a phone number for sending an order's code and hands it to the verification screen. The
 * field starts with the logged-in user's phone. Confirming checks the number and opens
 * VerificationActivity with type "ticket", the phone, order id and code. The screen closes once
 * that activity returns, whatever its result.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

public class SendMessageActivity extends SuperActivity {

    @InjectView
    private TextView tv_title, about_tel;
    @InjectView
    private Button btn_sure, btn_cancel;
    @InjectView
    private EditText et_tel;
    private View rootView;
    @InjectView
    private TextView tv_content;
    /**
     * From the "orderid" extra after CommonUtils.isNull; used only when the confirm button starts
     * verification.
     */
    private String orderid;
    private String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseView.setTitleView(context, R.layout.activity_sendmessage, true);
        rootView = baseView.getTitleView();
        setContentView(rootView);
        setView();
        orderid = CommonUtils.isNull(getIntent().getStringExtra("orderid"));
        code = CommonUtils.isNull(getIntent().getStringExtra("code"));
    }

    private void setView() {
        // Must run before et_tel and the buttons are used, since the injected views are null until
        // then.
        Injector.getInstance().inject(context);
        if (App.getInstance().getUser_2() != null) {
            if (!TextUtils.isEmpty(App.getInstance().getUser_2().getMobilePhone())) {
                et_tel.setText(App.getInstance().getUser_2().getMobilePhone());
            }
        }
        // Puts the cursor after any prefilled number.
        et_tel.setSelection(et_tel.length());
        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that CommonUtils.isFastDoubleClick reports as a fast repeat are dropped, so one
        // tap cannot start verification twice.
        if (!CommonUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    finish();
                    break;
                case R.id.btn_sure:
                    sentTicket();
                    break;
                default:
                    break;
            }
        }
    }

    private void sentTicket() {
        String mobilePhone = et_tel.getText().toString().trim();
        // A number that fails CommonUtils.isMobile only shows a toast; a valid one opens
        // verification with request code 1, which onActivityResult checks.
        if (!CommonUtils.isMobile(mobilePhone)) {
            NewToast.makeText(context, R.string.Class342);
        } else {
            Intent intent = new Intent(context, VerificationActivity.class);
            intent.putExtra("type", "ticket");
            intent.putExtra("mobilePhoneNumber", mobilePhone);
            intent.putExtra("orderId", orderid);
            intent.putExtra("content", code);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK calls App.setMSGCount with 60 000 ms and 1 000 ms;
        // both branches call back(), so cancelling verification also closes this screen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            App.getInstance().setMSGCount(60 * 1000L, 1000L);
            back();
        } else {
            back();
        }
    }
}
