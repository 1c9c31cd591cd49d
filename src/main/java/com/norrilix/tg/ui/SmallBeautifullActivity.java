/*
 * Shows a three-tab screen that hosts three fragments declared in its layout and shows only one of
 * them at a time as the radio group changes, restyling the chosen button. Each change hides all
 * three fragments and resets all buttons in a new transaction, then shows and highlights the
 * checked one. callBack(bid) requests an event link built from the bid and the user's uid and
 * password. A non-empty url in the reply opens SmallBeautifullWebViewActivity with that url;
 * otherwise codes 1 and 3 show toasts.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.selfwidget.StickyScrollView;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import org.json.JSONObject;

public class SmallBeautifullActivity extends SuperActivity {

    @InjectView
    private ImageView img_back;
    @InjectView
    private RadioButton btn_tab1, btn_tab2, btn_tab3;
    @InjectView
    private RadioGroup tabGroup;
    /**
     * The fragments are looked up by id in the inflated layout, not created here, so the layout
     * must declare tab1, tab2 and tab3.
     */
    private Fragment tab1, tab2, tab3;
    /**
     * Replaced by a fresh transaction on each tab change.
     */
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private View rootView;
    @InjectView
    private StickyScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseView.setTitleView(this, R.layout.base_view_titleleft,
                R.layout.base_view_titlecenter, 0,
                R.layout.activity_small_beautifull);
        // The standard title bar is hidden; the layout provides its own img_back.
        baseView.getRelative_title().setVisibility(View.GONE);
        rootView = baseView.getTitleView();
        setContentView(rootView);
        initView();
    }

    private void initView() {
        // Injection must run before any @InjectView field is touched; until then those fields are
        // null.
        Injector.getInstance().inject(this);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                back();
            }
        });

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        tab1 = fragmentManager.findFragmentById(R.id.tab1);
        tab2 = fragmentManager.findFragmentById(R.id.tab2);
        tab3 = fragmentManager.findFragmentById(R.id.tab3);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Hiding all three fragments and resetting all three buttons first means only the
                // checked tab ends up visible and highlighted.
                fragmentTransaction = fragmentManager.beginTransaction()
                        .hide(tab1).hide(tab2).hide(tab3);
                btn_tab1.setBackgroundResource(R.drawable.selector_tab_small_beautifull);
                btn_tab1.setTextColor(getResources().getColor(
                        R.color.orange_darker));
                btn_tab2.setBackgroundResource(R.drawable.selector_tab_small_beautifull);
                btn_tab2.setTextColor(getResources().getColor(
                        R.color.orange_darker));
                btn_tab3.setBackgroundResource(R.drawable.selector_tab_small_beautifull);
                btn_tab3.setTextColor(getResources().getColor(
                        R.color.orange_darker));

                // A checkedId matching none of the three cases leaves every fragment hidden and
                // the new transaction uncommitted.
                switch (checkedId) {
                // 改变选中按钮的背景 显示对应fragment界面
                case R.id.btn_tab1:
                    btn_tab1.setBackgroundResource(R.drawable.img_beautiful_nav_bg);
                    btn_tab1.setTextColor(getResources()
                            .getColor(R.color.white));
                    fragmentTransaction.show(tab1).commit();
                    break;
                case R.id.btn_tab2:
                    btn_tab2.setBackgroundResource(R.drawable.img_beautiful_nav_bg);
                    btn_tab2.setTextColor(getResources()
                            .getColor(R.color.white));
                    fragmentTransaction.show(tab2).commit();
                    break;
                case R.id.btn_tab3:
                    btn_tab3.setBackgroundResource(R.drawable.img_beautiful_nav_bg);
                    btn_tab3.setTextColor(getResources()
                            .getColor(R.color.white));
                    fragmentTransaction.show(tab3).commit();
                    break;
                }
            }
        });
        scrollView.requestChildFocus(tabGroup, null);
        // Checking tab1 fires the listener above, so the first fragment is shown through the same
        // path as a user's tab change.
        btn_tab1.setChecked(true);
    }

    /**
     * The request carries the bid, uid and password as query parameters; a url in the reply takes
     * priority over any code.
     */
    public void callBack(String bid) {
        try {
            FinalHttp
                    .getInstance()
                    .get("https://www.shop.example//eventsmsg.php?fromMobile2Bid=1&bid=" + bid + "&uid="
                            + App.getInstance().getUser_2().getUid()
                            + "&password="
                            + App.getInstance().getUser_2().getPassword(),
                            new AjaxCallBack<Object>(context) {
                                @Override
                                public void onSuccess(Object t) {
                                    super.onSuccess(t);
                                    try {
                                        // The parsed reply is kept in the jsonObject field,
                                        // replacing the previous one.
                                        jsonObject = new JSONObject(
                                                t.toString());
                                        if (!jsonObject.isNull("url")
                                                && !"".equals(jsonObject
                                                        .getString("url"))) {
                                            Intent intent = new Intent(
                                                    SmallBeautifullActivity.this,
                                                    SmallBeautifullWebViewActivity.class);
                                            intent.putExtra("url",
                                                    jsonObject.getString("url"));
                                            startActivity(intent);
                                        } else if (!jsonObject.isNull("code")
                                                && jsonObject.getInt("code") != 0) {
                                            // Only codes 3 and 1 have messages; any other non-zero
                                            // code, or a code of 0, does nothing.
                                            switch (jsonObject.getInt("code")) {
                                            case 3:
                                                NewToast.makeText(
                                                        SmallBeautifullActivity.this,
                                                        "还没开启这个竞拍");
                                                break;
                                            case 1:
                                                NewToast.makeText(
                                                        SmallBeautifullActivity.this,
                                                        "参数非法");
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
        } catch (Exception e1) {
            e1.printStackTrace();
            // Only errors thrown while starting the request reach this toast; errors in the
            // response are just logged in onSuccess.
            NewToast.makeText(SmallBeautifullActivity.this, "请求失败");
        }
    }

    /**
     * Holds the most recent parsed callBack reply.
     */
    JSONObject jsonObject = null;
}
