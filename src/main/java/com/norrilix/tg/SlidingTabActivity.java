/*
 * Runs a five-page bottom-tab screen. A view pager holds pages built from HomeFragmentNew,
 * ZeroBuyFragment, WatchFragment, WeiFragment and MineFragment, and the inner adapter draws an
 * icon-and-text tab for each page. The activity listens on EventBus for registration, User,
 * alarm-count and logout events and sends each one to the page it affects by that page's fixed
 * index in the fragments list, so the list order must stay 0 home, 1 zero-buy, 3 WeiFragment and 4
 * MineFragment. The alarm badge is rebuilt from the today and tomorrow child pages of the zero-buy
 * fragment. On creation it also asks the update agent for a newer build and offers it in a custom
 * dialog, and it handles back-key exit and result codes from the screens it launched.
 */
package com.norrilix.tg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.baidu.android.pushservice.PushManager;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.event.AlarmNumChangeEvent;
import com.norrilix.tg.pojo.event.LogoutEvent;
import com.norrilix.tg.pojo.event.RegisterEvent;
import com.norrilix.tg.pojo.model.User;
import com.norrilix.tg.selfwidget.MyViewPager;
import com.norrilix.tg.ui.AddressListActivity;
import com.norrilix.tg.ui.BeautyDateActivity;
import com.norrilix.tg.ui.EvaluateActivity;
import com.norrilix.tg.ui.MyIntegralActivity;
import com.norrilix.tg.ui.MyOnlookersActivity;
import com.norrilix.tg.ui.MyTaskActivity;
import com.norrilix.tg.ui.PersonalMessageActivity;
import com.norrilix.tg.ui.fragment.HomeFragmentNew;
import com.norrilix.tg.ui.fragment.MineFragment;
import com.norrilix.tg.ui.fragment.TodayFragment;
import com.norrilix.tg.ui.fragment.TomorrowFragment;
import com.norrilix.tg.ui.fragment.WatchFragment;
import com.norrilix.tg.ui.fragment.WeiFragment;
import com.norrilix.tg.ui.fragment.ZeroBuyFragment;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SlidingTabActivity extends SuperActivity{
    /**
     * These static fields are shared by every instance of this activity. The injector fills them
     * in setView, and onDestroy clears them only when the pager belongs to the instance being
     * destroyed.
     */
    @InjectView
    public static MyViewPager pager;
    @InjectView
    public static PagerSlidingTabStrip tabs;
    // Fragment顺序跟tab顺序一致！！！
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private MyPagerAdapter adapter;
    private String[] mTagArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sliding_tab);
        // This registration is paired with the unregister call in onDestroy, and the
        // onEventMainThread handlers below are called only while the activity is registered.
        EventBus.getDefault().register(this);
        setView();
        // The push service is started only for a logged-in user, so a launch while logged out
        // skips it.
        if (App.getInstance().isUserLogin()) {
            PushManager.startWork(context, 0,"YOUR_BAIDU_PUSH_API_KEY");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        
        //更新下第一个页签
        try {
            // This runs on every resume, including the first one right after onCreate, so the home
            // page reloads its data each time the activity comes back to the foreground. A cast or
            // index failure is only logged.
            HomeFragmentNew hmFm = (HomeFragmentNew)fragments.get(0);
			hmFm.doHttpRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }

    private void setView() {
        // Injection has to come first, because findPagerFragment reads pager.getId() and every
        // tabs and pager call below needs the injected views.
        Injector.getInstance().inject(context);
        mTagArray = getResources().getStringArray(R.array.zero_buy_tab);

        // Each page reuses a fragment that the FragmentManager restored after recreation if one
        // exists, and otherwise uses the new instance. The index passed here must equal the
        // fragment's position in the list.
        fragments.add(findPagerFragment(0, new HomeFragmentNew()));
        fragments.add(findPagerFragment(1, new ZeroBuyFragment()));
        fragments.add(findPagerFragment(2, new WatchFragment()));
        fragments.add(findPagerFragment(3, new WeiFragment()));
        fragments.add(findPagerFragment(4, new MineFragment()));
        tabs.setAllCaps(false);
        // The five tabs get equal widths across the screen; for example, a 1080 px wide screen
        // gives 216 px per tab.
        tabs.setTabWidth(App.getInstance().getScreenWidth() / 5);
        tabs.setDividerColorResource(android.R.color.transparent);
        tabs.setIndicatorColor(Color.TRANSPARENT);
        tabs.setTabPaddingLeftRight(0);
        tabs.setDividerPadding(0);
        // A limit of 5 with five pages keeps every page's fragment alive while swiping, so
        // off-screen pages keep their views and the event handlers below can still update them.
        pager.setOffscreenPageLimit(5);
        // The adapter constructor installs the page-change listener on tabs, and tabs.setViewPager
        // below then links the strip to the pager and this adapter.
        adapter = new MyPagerAdapter(getSupportFragmentManager(), tabs);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        // This converts 4 dp to pixels for the current display; for example, density 2.0 gives 8
        // px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
        // The update check runs on every onCreate, including each recreation of the activity.
        update();
    }

    private Fragment findPagerFragment(int position, Fragment fallback) {
        // FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
        // id>:<position>". After recreation the manager already holds those fragments and the
        // adapter does not call getItem for them, so the list must point at the restored
        // instances. Otherwise the handlers would update fragment objects that are never shown.
        Fragment restored = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + pager.getId() + ":" + position);
        return restored != null ? restored : fallback;
    }

    // ////EventBus跟注册相关的消息////////
    /**
     * 注册成功
     * 
     * @param event
     */
    public void onEventMainThread(RegisterEvent event) {
        // Only positive result codes count as success. Each one is passed to loginSuccess, which
        // does nothing for codes it does not map.
        if (event.getResultCode() > 0) {
            loginSuccess(event.getResultCode());
        }
    }

    // ///EventBus/////////////
    public void onEventMainThread(User user) {
        // Any User object posted on the bus rebuilds the alarm badge and then refreshes the
        // WeiFragment page as if pulled down. A failure in that refresh is only logged.
        setAllAlarmState();
        try {
            if (fragments.get(3) != null) {
                ((WeiFragment) fragments.get(3)).onPullDownToRefresh(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 修改闹钟状态 EventBus
     * 
     * @param para
     */
    public void onEventMainThread(AlarmNumChangeEvent para) {
        // This does the same badge rebuild as a User event, but without refreshing the WeiFragment
        // page.
        setAllAlarmState();
    }

    /**
     * 修改所有闹钟状态
     */
    public void setAllAlarmState() {
        try {
            if (fragments.get(1) != null) {
                // Each child count is read in its own try block, so a failure in one page counts
                // as 0 and the other still counts. For example, today 2 and tomorrow 1 give a
                // badge of "3" and the red clock button, while 0 and 0 clear and hide the badge
                // and restore the plain button.
                int todayCount = 0, tomorrowCount = 0;
                try {
                    todayCount = getTodayFragmentChild().setAllAlarmState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    tomorrowCount = getTomorrowFragmentChild().setAllAlarmState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 闹钟个数
                int count = todayCount + tomorrowCount;
                ZeroBuyFragment zBuyFrag = (ZeroBuyFragment) fragments.get(1);
                if (todayCount + tomorrowCount > 0) {
                    zBuyFrag.getClockBadgeView().setText(count + "");
                    if (!zBuyFrag.getClockBadgeView().isShown()) {
                        // The badge is shown only while the header's right button is visible and
                        // the badge has text. Otherwise the count is set but the badge stays
                        // hidden.
                        if ((zBuyFrag.headView_zerobuy.getRightButton().getVisibility() == View.VISIBLE)
                                && !TextUtils.isEmpty(zBuyFrag.getClockBadgeView().getText())) {
                            zBuyFrag.getClockBadgeView().show();
                        }
                    }
                    zBuyFrag.headView_zerobuy.getRightButton().setBackgroundResource(R.drawable.home_clock_btn_red);
                } else {
                    zBuyFrag.getClockBadgeView().setText("");
                    if (zBuyFrag.getClockBadgeView().isShown()) {
                        zBuyFrag.getClockBadgeView().hide();
                    }
                    zBuyFrag.headView_zerobuy.getRightButton().setBackgroundResource(R.drawable.home_clock_btn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateAlarmStateCancel(){
        try {
			// Each child page is told to cancel its alarm state inside its own try block, so a
			// failure in the today page does not stop the tomorrow page.
			if (fragments.get(1) != null) {
				
			    try {
                    getTodayFragmentChild().setAllAlarmStateCancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
				try {
	                getTomorrowFragmentChild().setAllAlarmStateCancel();
                } catch (Exception e) {
	                e.printStackTrace();
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 登出or登入
     * 
     * @param logoutEvent
     */
    public void onEventMainThread(LogoutEvent logoutEvent) {
        // 如果是注销了、重新登陆时的更新View放在MineFramgent里、设置了监听
        // 注销时重新设置好
        try {
            // MineFragment is updated only when its view exists. It receives that view and the
            // event's uid after passing through CommonUtils.isNull.
            if (fragments.get(4) != null) {
                // mine
                View vi_mine = fragments.get(4).getView();
                if (vi_mine != null) {
                    ((MineFragment) fragments.get(4)).setUnLogin(CommonUtils.isNull(logoutEvent.getUid()), vi_mine);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After a login or logout, the alarm badge and the WeiFragment page are refreshed the same
        // way as for a User event.
        setAllAlarmState();
        try {//更新第三个页面
            if (fragments.get(3) != null) {
                ((WeiFragment) fragments.get(3)).onPullDownToRefresh(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 其他登录
        if ("0".equals(CommonUtils.isNull(logoutEvent.getType()))) {
            back();
        }

    }

    /**
     * 登陆成功后的处理
     * @param code
     */
    private void loginSuccess(int code) {
        // This maps a result code to a screen; for example, 102 opens AddressListActivity. Codes
        // without a case, such as 101 or 105, do nothing.
        switch (code) {
        case 100:
            // 设置个人信息
            Intent personal = new Intent(this, PersonalMessageActivity.class);
            startActivity(personal);
            break;

        case 102:
            // 地址列表
            Intent address = new Intent(this, AddressListActivity.class);
            startActivity(address);
            break;
        case 103:
            // 我的评价
            Intent myEvaluate = new Intent(this, EvaluateActivity.class);
            startActivity(myEvaluate);
            break;
        case 104:
            // 我的任务
            Intent mytask = new Intent(this, MyTaskActivity.class);
            startActivity(mytask);
            break;
        case 110:
            // 我的积分
            Intent myintegral = new Intent(this, MyIntegralActivity.class);
            startActivity(myintegral);
            break;
        case 111:
            // 围观
            Intent myonlookers = new Intent(this, MyOnlookersActivity.class);
            startActivity(myonlookers);
            break;
        case 113:
            // 我的约抢
            Intent mydate = new Intent(this, BeautyDateActivity.class);
            startActivity(mydate);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Request 105 with result 108 refreshes the alarms first, so that 108 is never passed to
    	// loginSuccess. Any other positive code is treated as a login route. Activity.RESULT_OK is
    	// -1, so it never passes the positive check and reaches the last branch, which refreshes
    	// the alarms for request 106.
    	if(resultCode == 108 && requestCode == 105){
            //设置闹钟列表页的取消设置后修改闹钟状态
            setAllAlarmState();
    	} else 
        if (resultCode > 0) {
            loginSuccess(resultCode);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 106) {
            setAllAlarmState();
        }
    }

    private TodayFragment getTodayFragmentChild() {
        // This assumes index 1 of the zero-buy page's fragmentList holds a TodayFragment, and
        // getTomorrowFragmentChild assumes index 2 holds a TomorrowFragment. A short list or a
        // wrong type throws, and every caller catches and logs that.
        Fragment fragment = ((ZeroBuyFragment) fragments.get(1)).fragmentList.get(1);
        return (TodayFragment) fragment;
    }

    private TomorrowFragment getTomorrowFragmentChild() {
        Fragment fragment = ((ZeroBuyFragment) fragments.get(1)).fragmentList.get(2);
        return (TomorrowFragment) fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back presses with a repeat count above 0 come from a held key and go to the default
            // handling below.
            if (event.getRepeatCount() == 0) {
                // 首页双击退出
                FragmentManager fm = getSupportFragmentManager();
                // With an empty fragment back stack, the first press shows a toast. A press that
                // CommonUtils.isFastDoubleClick(3600) reports as a quick repeat ends the process.
                // Returning true on the first press keeps the system from finishing the activity.
                if (fm.getBackStackEntryCount() == 0) {
                    if(!CommonUtils.isFastDoubleClick(3600)){
                    	NewToast.makeText(context, R.string.Class305);
                    }else{
                    	System.exit(0);
                        back();
                    }
                } else {
                    // When fragment transactions are on the back stack, Back pops one of them and
                    // leaves the activity open.
                    fm.popBackStack();
                }
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
            break;
        default:
            flag = super.onKeyDown(keyCode, event);
            break;
        }
        return flag;
    }


    /**
     * 取出最新版本并更新 UpdateStatus 0 发现新版
     */
    public void update() {
        // The installed version name is captured here so the dialog's button callbacks can compare
        // it with the offered version.
        final String version = CommonUtils.getVersionName(context);
        // The automatic popup is turned off so that only the listener's own dialog appears. Status
        // codes other than 0 fall through the switch and do nothing.
        com.umeng.update.UmengUpdateAgent.setUpdateAutoPopup(false);
        com.umeng.update.UmengUpdateAgent.setUpdateListener(new com.umeng.update.UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, final com.umeng.update.UpdateResponse updateInfo) {
                switch (updateStatus) {
                case 0:
                    // 发现新版本,
                    final Dialog dialog = new Dialog(context, R.style.Theme_mydialog);
                    // Because the dialog is not cancelable, the back key and touches outside it do
                    // not dismiss it, so only the two buttons can close it.
                    dialog.setCancelable(false);
                    View view = LayoutInflater.from(context).inflate(R.layout.umeng_update_dialog, null);
                    TextView umeng_update_content = (TextView) view.findViewById(R.id.umeng_update_content);
                    Button umeng_update_id_ok = (Button) view.findViewById(R.id.umeng_update_id_ok);
                    Button umeng_update_id_cancel = (Button) view.findViewById(R.id.umeng_update_id_cancel);
                    view.findViewById(R.id.umeng_update_id_check).setVisibility(View.GONE);
                    umeng_update_content.setText(CommonUtils.isNull(updateInfo.updateLog));
                    umeng_update_id_ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The download starts first. The dialog then stays open when
                            // checkVersion reports a higher offered major version and closes
                            // otherwise. In both cases the stored user is cleared and the islogin
                            // flag is written as false; commit writes it synchronously.
                            UmengUpdateAgent.startDownload(context, updateInfo);
                            if(!checkVersion(version, updateInfo.version)){
                                if(!context.isFinishing()){
                                    dialog.cancel();
                                }
                            }
                            App.getInstance().setUser(null);
                            App.getInstance().clearUser();
                            SharedPreferences sf = context.getSharedPreferences("tg_user_islogin", 0);
                            sf.edit().putBoolean("islogin", false).commit();// 注销
                        }
                    });
                    umeng_update_id_cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Whatever checkVersion returns, this button closes the dialog as long
                            // as the activity is not finishing.
                            if(checkVersion(version, updateInfo.version)){
                                if(!context.isFinishing()){
                                    dialog.cancel();
                                }
                            }else{
                                if(!context.isFinishing()){
                                    dialog.cancel();
                                }
                            }
                        }
                    });
                    dialog.setContentView(view);
                    dialog.show(); // 提示更新
                    break;
                }
            }
        });
        // This starts the update check, and its result arrives in the listener set above.
        UmengUpdateAgent.forceUpdate(context);
    }
    
    /**
     * Only the digits before the first dot are compared, and the method returns true when the
     * second argument's number is larger than the first's. For example, ("2.3.1", "3.0") compares
     * 2 with 3 and returns true, while ("2.3", "2.9") returns false. A null second argument, a dot
     * missing or at position 0, or a non-numeric prefix all return false.
     */
    private boolean checkVersion(String newVersion, String oldVersion){
    	boolean isUpdate = false;
    	 if (oldVersion != null) {
             try {
                // 判断前位
                 if (newVersion.indexOf(".") > 0 && oldVersion.indexOf(".") > 0) {
                     int oldNum = Integer.parseInt(newVersion.substring(0, newVersion.indexOf(".")));
                     int newNum = Integer.parseInt(oldVersion.substring(0, oldVersion.indexOf(".")));
                     if (newNum > oldNum) {
                    	 isUpdate =  true;
                     }
                 } 
             } catch (NumberFormatException e) {
                 e.printStackTrace();
             }
         }
    	 return isUpdate;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放
        EventBus.getDefault().unregister(this);
        // The statics are cleared only when the pager belongs to this instance. A newer instance
        // created before this one is destroyed would otherwise lose its injected views.
        if (pager != null && pager.getContext() == this) {
            pager = null;
            tabs = null;
        }
    }

    /**
     * tab Adapter
     */
    public class MyPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

        /**
         * The length of the bottom_navigation array sets the page count. The fragments list and
         * both icon arrays must hold at least that many entries (five here), or getItem and the
         * icon lookups throw.
         */
        private final String[] TITLES; // tab titles

        private final int[] imgIds = new int[] { R.drawable.app_index_home, R.drawable.icon_index_clock,
                R.drawable.icon_index_onlookers, R.drawable.icon_index_group, R.drawable.icon_index_my };

        private final int[] imgPressedIds = new int[] { R.drawable.app_index_home_selected,
                R.drawable.icon_index_clock_selected, R.drawable.icon_index_onlookers_selected,
                R.drawable.icon_index_group_selected, R.drawable.icon_index_my_selected };

        /**
         * getPageView fills these views lazily. setSelectView reads every entry, so it assumes all
         * tab views have been built by the time a page is selected.
         */
        private final TabView[] VIEWS; // tab views

        private final PagerSlidingTabStrip tab; // tabs

        public MyPagerAdapter(FragmentManager fm, PagerSlidingTabStrip tab) {
            super(fm);
            this.tab = tab;
            TITLES = getResources().getStringArray(R.array.bottom_navigation);
            VIEWS = new TabView[TITLES.length];
            // The listener is set on the tab strip rather than on the pager, and the strip reports
            // the pager's page changes to it.
            tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    // Selecting a page restyles every tab. Page 0 also reloads the home data, and
                    // page 4 rechecks the sign-in state, with any failure only logged.
                    setSelectView(arg0);
                    if(arg0 == 0){
                    	try {
                    		HomeFragmentNew hmFm = (HomeFragmentNew)fragments.get(0);
    						hmFm.doHttpRequest();
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
                    }
                    
                    //当到达第五个页签，刷新签到
                    if(arg0 ==4){
                    	try {
                    		MineFragment mineFragment = (MineFragment)fragments.get(4);
                    		mineFragment.checkIsSign();
						} catch (Exception e) {
							e.printStackTrace();
						}
                    	
                    }
                }
            });
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public View getPageView(int position) {
            // Each tab view is created on first request and cached, so repeated calls return the
            // same view that setSelectView later restyles.
            if (VIEWS[position] == null)
                VIEWS[position] = getTabItemView(position);
            return VIEWS[position];
        }

        /**
         * 设置tab选择状态
         * 
         * @param selectIndex
         *            被选中的tab
         */
        private void setSelectView(int selectIndex) {
            // The selected index gets its pressed icon and highlight colour, and every other tab
            // gets its normal icon and grey text.
            for (int i = 0; i < VIEWS.length; i++) {
                if (i == selectIndex) {
                    VIEWS[i].setSelect(imgPressedIds[i]);
                } else {
                    VIEWS[i].setUnSelect(imgIds[i]);
                }
            }
        }

        private TabView getTabItemView(int index) {
            return new TabView(context, index);
        }

        /**
         * 自定义TabView
         */
        private class TabView extends LinearLayout {

            private final View layout;

            private final ImageView imageView;

            private final TextView textView;

            public TabView(Context context, int index) {
                super(context);
                layout = LayoutInflater.from(context).inflate(R.layout.layout_sliding_tab_item, null);
                imageView = (ImageView) layout.findViewById(R.id.imageView);
                textView = (TextView) layout.findViewById(R.id.txt_cn);
                // Tab 0 starts in the selected style, which matches pager.setCurrentItem(0) in
                // setView.
                if (index == 0) {
                    setSelect(imgPressedIds[index]);
                } else {
                    setUnSelect(imgIds[index]);
                }
                TextView mTitle = (TextView) layout.findViewById(R.id.txt_cn);
                mTitle.setText(TITLES[index]);
                // getDimension returns pixels, and dividing by density gives the value that
                // setTextSize takes in sp; for example, 28 px at density 2.0 gives 14.
                mTitle.setTextSize(getResources().getDimension(R.dimen.system_textSize)
                        / getResources().getDisplayMetrics().density);
                addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            private void setSelect(int id) {
                imageView.setImageResource(id);
                textView.setTextColor(getResources().getColor(R.color.base_title));
            }

            public void setUnSelect(int id) {
                imageView.setImageResource(id);
                textView.setTextColor(getResources().getColor(R.color.title_gray));
            }

        }

    }

}
