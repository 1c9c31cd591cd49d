/*
 * Shows the signed-in user's orders in three swipeable pull-to-refresh lists, one per order
 * status, with tab labels and a sliding cursor image above them. Each list has its own Data holder
 * that supplies the page and page size sent to the server. getOrderList posts the request, parses
 * the JSON reply with Gson and fills the list whose status was requested. Paging, tab selection
 * and refresh all go through the order_status field, which onPageSelected sets to the visible
 * tab's status before a pull on that tab calls getOrderList. setView must run before initData,
 * because the adapters attach to the inflated lists and the page-change listener reads the cursor
 * sizes that InitCursor computes.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseConstant;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.MyTaskViewPagerAdapter;
import com.norrilix.tg.pojo.adapter.OrderDataAdapter;
import com.norrilix.tg.pojo.model.Order;
import com.norrilix.tg.pojo.model.OrderListResult;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 订单列表界面
 */
public class OrderActivity extends SuperActivity implements
        AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2,OrderDataAdapter.OnReceivedListener  {

    /**
     * One list per tab, inflated in setView: page 0 holds START orders, page 1 ING and page 2
     * OVER, matching the ViewPager page order built in initData.
     */
    private PullToRefreshListView listView1;
    private PullToRefreshListView listView2;
    private PullToRefreshListView listView3;

    /**
     * Paging state and backing list for each tab. The adapters are built on these lists, so rows
     * change only when the lists are changed in place and notifyDataSetChanged is called.
     */
    private Data data1 = new Data();
    private Data data2 = new Data();
    private Data data3 = new Data();

    private OrderDataAdapter adapter1;
    private OrderDataAdapter adapter2;
    private OrderDataAdapter adapter3;

    @InjectView
    private TextView order_text1;
    @InjectView
    private TextView order_text2;
    @InjectView
    private TextView order_text3;

    @InjectView
    private ImageView cursor;// 动画图片
    /**
     * Set in InitCursor from the screen width and zero until then.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * onPageSelected animates the cursor from this index and then overwrites it.
     */
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    int one =offset*2+bmpW;//移动一页的偏移量,比如1->2,或者2->3，
    int two =one*2;

    @InjectView
    private ViewPager order_viewpager;
    private List<View> views;// Tab页面列表
    private MyTaskViewPagerAdapter  viewPagerAdapter;// 适配器
    private View view1,view2,view3;

    @InjectView
    private TextView txt_fragment_title;// 中间显示标题
    @InjectView
    private Button btn_fragment_left;// 左边按钮
    /**
     * Status of the visible tab. Pull gestures use it to pick which Data to reset and which status
     * to request. initData sets it to START.
     */
    private String order_status;

    public static final String KEY_ARG_UID="uid";
    public View rootView;
    /**
     * Rewinds paging to page 1 for the visible tab and asks for a replacing load without a dialog.
     * The list itself is cleared only when a non-empty reply arrives, so a refresh that returns no
     * orders keeps the old rows. Any exception is printed and the gesture is dropped.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        try {
            if(BaseConstant.ORDERSTATUS.START.getValue().equals(order_status)){
                data1.reset();
            }else if(BaseConstant.ORDERSTATUS.ING.getValue().equals(order_status)){
                data2.reset();
            }else if(BaseConstant.ORDERSTATUS.OVER.getValue().equals(order_status)){
                data3.reset();
            }
            getOrderList(App.getInstance().getUser_2().getUid(), order_status, true, false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests the next page for the visible tab with refresh false, so the reply is appended. The
     * page number advances only after a non-empty reply.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getOrderList(App.getInstance().getUser_2().getUid(), order_status, false, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseView.setTitleView(this, R.layout.base_view_titleleft,
                R.layout.base_view_titlecenter, 0, R.layout.tg_myorder);
        rootView = baseView.getTitleView();
        setContentView(rootView);
        setView();
        initData();
        // With no type extra, the first tab loads at once with a dialog. For ING or OVER, changing
        // the page fires onPageSelected, which loads that tab because its list is still empty.
        // START loads directly because page 0 is already current and no page change would load it.
        // Any other type value leaves every list empty until a pull or tab change.
        if(TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            getOrderList(App.getInstance().getUser_2().getUid(), order_status, true, true);
        }else{
            if(BaseConstant.ORDERSTATUS.START.getValue().equals(getIntent().getStringExtra("type"))){
                getOrderList(App.getInstance().getUser_2().getUid(), order_status,false, true);
            }else if(BaseConstant.ORDERSTATUS.ING.getValue().equals(getIntent().getStringExtra("type"))){
                order_viewpager.setCurrentItem(1);
            }else if(BaseConstant.ORDERSTATUS.OVER.getValue().equals(getIntent().getStringExtra("type"))){
                order_viewpager.setCurrentItem(2);
            }
        }
        // Tapping the empty view reloads the visible tab with refresh true and a dialog, using
        // that tab's current page number.
        baseView.setEmptyViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrderList(App.getInstance().getUser_2().getUid(), order_status, true, true);
            }
        });
    }

    // 初始化控件
    private void setView() {
        // 控件注入
        Injector.getInstance().inject(this);

        // 布局转换
        listView1 = (PullToRefreshListView)LayoutInflater.from(context).inflate(R.layout.pulltorefresh_listview,null);
        listView2 = (PullToRefreshListView)LayoutInflater.from(context).inflate(R.layout.pulltorefresh_listview,null);
        listView3 = (PullToRefreshListView)LayoutInflater.from(context).inflate(R.layout.pulltorefresh_listview,null);
        LayoutInflater lf = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  //资源转换
        // Each tab gets its own placeholder with a different message. It is attached to its list
        // only in onFinished, after a request for that tab ends.
        view1 = lf.inflate(R.layout.order_empty,null);
        ((TextView)view1.findViewById(R.id.tv_noorder)).setText(getString(R.string.Class379));
        view2 = lf.inflate(R.layout.order_empty,null);
        ((TextView)view2.findViewById(R.id.tv_noorder)).setText(getString(R.string.Class387));
        view3 = lf.inflate(R.layout.order_empty,null);
        ((TextView)view3.findViewById(R.id.tv_noorder)).setText(getString(R.string.Class388));

        // 去掉列表的缓存背景色和分割线
        listView1.getRefreshableView().setCacheColorHint(0);
        listView1.getRefreshableView().setDividerHeight(0);
        listView2.getRefreshableView().setCacheColorHint(0);
        listView2.getRefreshableView().setDividerHeight(0);
        listView3.getRefreshableView().setCacheColorHint(0);
        listView3.getRefreshableView().setDividerHeight(0);

        //关闭滑动刷新条
        listView1.setMode(PullToRefreshBase.Mode.BOTH);
        // Mode BOTH enables pull-down refresh and pull-up paging, and the indicator arrows are
        // hidden. All three lists send clicks and pulls to this activity, which uses order_status
        // rather than the passed view to know which tab acted.
        listView1.setShowIndicator(false);
        listView1.setOnItemClickListener(this);
        listView1.setOnRefreshListener(this);
        //关闭滑动刷新条
        listView2.setMode(PullToRefreshBase.Mode.BOTH);
        listView2.setShowIndicator(false);
        listView2.setOnItemClickListener(this);
        listView2.setOnRefreshListener(this);
        //关闭滑动刷新条
        listView3.setMode(PullToRefreshBase.Mode.BOTH);
        listView3.setShowIndicator(false);
        listView3.setOnItemClickListener(this);
        listView3.setOnRefreshListener(this);

        // 初始化游标
        InitCursor();

        // 点击事件
        order_text1.setOnClickListener(new MyOnClickListener(0));
        // Each label's index is the ViewPager page it selects, and the page change then recolors
        // the labels and moves the cursor. The first label is colored by hand because
        // onPageSelected does not fire for the initial page 0.
        order_text2.setOnClickListener(new MyOnClickListener(1));
        order_text3.setOnClickListener(new MyOnClickListener(2));
        // 默认选中第一个标签
        order_text1.setTextColor(getResources().getColor(R.color.red));
        txt_fragment_title.setText(R.string.C_title139);

        // 左边按钮
        btn_fragment_left.setOnClickListener(this);
    }

    // 初始化适配器
    private void initData() {
        // adapter1 gets true as its last argument and the others false. Only adapter2 reports back
        // through onReceivedListener.
        adapter1 = new OrderDataAdapter(context,data1.getData(),R.layout.tg_myorder_item,true);
        listView1.setAdapter(adapter1);
        adapter2 = new OrderDataAdapter(context,data2.getData(),R.layout.tg_myorder_item,false);
        listView2.setAdapter(adapter2);
        adapter2.setOnReceivedListener(this);
        adapter3 = new OrderDataAdapter(context,data3.getData(),R.layout.tg_myorder_item,false);
        listView3.setAdapter(adapter3);
        views = new ArrayList<View>();
        views.add(listView1);
        views.add(listView2);
        views.add(listView3);
        // Views are added in tab order, so a page index equals the label index used by
        // MyOnClickListener and by the switch in onPageSelected.
        viewPagerAdapter = new MyTaskViewPagerAdapter(views);
        order_viewpager.setAdapter(viewPagerAdapter);
        // The listener is created here, after InitCursor has set offset and bmpW, so its one and
        // two fields hold real distances.
        order_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Set last so that the first load in onCreate requests START orders.
        order_status = BaseConstant.ORDERSTATUS.START.getValue();
    }

    @Override
    public void onReceivedListener(String orderId) {
        // Moves the order with this id from the in-progress list to the end of the finished list
        // and marks it OVER locally, without a new request. Both adapters are notified so both
        // tabs update. A null or empty id does nothing.
        if(!TextUtils.isEmpty(orderId)) {
            for (int i=0;i<data2.getData().size();i++) {
                if(orderId.equals(data2.getData().get(i).getOrderId())){
                    Order temp = data2.getData().get(i);
                    temp.setStatus(BaseConstant.ORDERSTATUS.OVER.getValue());
                    data3.getData().add(temp);
                    data2.getData().remove(i);
                    adapter2.notifyDataSetChanged();
                    adapter3.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 点击事件监听.
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        // Only the left title button is wired to this handler, in setView.
        switch (v.getId()) {
            case R.id.btn_fragment_left:
                this.back();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen with the tapped Order as the data extra, so Order must be
        // Serializable or Parcelable. Reading the item through the parent lets the list map the
        // position to its adapter item.
        Intent intent = new Intent();
        intent.putExtra("data", (Order) parent.getItemAtPosition(position));
        intent.setClass(this,OrderDetailsActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK reloads the first tab from page 1 with a dialog. Result code 1 reloads the
        // finished tab and switches to it. Any other code, including RESULT_CANCELED, changes
        // nothing.
        if (resultCode == RESULT_OK) {
            data1.reset();
            getOrderList(App.getInstance().getUser_2().getUid(), BaseConstant.ORDERSTATUS.START.getValue(), true, true);
        }else if(resultCode==1){
            data3.reset();
            getOrderList(App.getInstance().getUser_2().getUid(), BaseConstant.ORDERSTATUS.OVER.getValue(), true, true);
            if(order_viewpager!=null){
                order_viewpager.setCurrentItem(2);
            }
        }
    }

    // 初始化动画
    private void InitCursor() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度

        // The cursor is a quarter of the screen wide and centered within a third. For a 1080 px
        // screen, bmpW is 270 and offset is (360 - 270) / 2 = 45, so one tab step (offset * 2 +
        // bmpW) is 360, exactly one third.
        bmpW = screenW / 4;
        offset = (screenW / 3 - bmpW) / 2;

        Matrix matrix = new Matrix();
        // The matrix only shifts the image inside the view to the first tab's centered spot. Later
        // moves are done by animations in onPageSelected.
        matrix.postTranslate(offset, 0);
        // 设置动画初始位置
        cursor.setImageMatrix(matrix);
    }

    /*
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {

        /**
         * Page index this label selects, fixed at construction.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            order_viewpager.setCurrentItem(index);
        }
    };

    /**
     * 为选项卡绑定监听器
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Evaluated when the listener is built in initData. With the 1080 px example, one is 360
         * and two is 720.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one *2;//页卡1 ->页卡3 偏移量

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // All labels are reset to black before the chosen one is colored, so only one label is
            // highlighted.
            order_text1.setTextColor(getResources().getColor(R.color.black_true));
            order_text2.setTextColor(getResources().getColor(R.color.black_true));
            order_text3.setTextColor(getResources().getColor(R.color.black_true));
            switch (arg0){
                case 0:
                    order_text1.setTextColor(getResources().getColor(R.color.order_title1));
                    cursor.setImageResource(R.color.order_title1);
                    order_status = BaseConstant.ORDERSTATUS.START.getValue();
                    // A tab loads only when its list is empty, so switching back to a filled tab
                    // keeps its rows and page. setRefreshing shows the spinner, then the load runs
                    // directly with the order_status just set.
                    if(data1.getData().isEmpty()){
                        listView1.setRefreshing();
                        onPullDownToRefresh(listView1);
                    }
                    break;
                case 1:
                    order_text2.setTextColor(getResources().getColor(R.color.order_title2));
                    cursor.setImageResource(R.color.order_title2);
                    order_status = BaseConstant.ORDERSTATUS.ING.getValue();
                    if(data2.getData().isEmpty()){
                        listView2.setRefreshing();
                        onPullDownToRefresh(listView2);
                    }
                    break;
                case 2:
                    order_text3.setTextColor(getResources().getColor(R.color.order_title3));
                    cursor.setImageResource(R.color.order_title3);
                    order_status = BaseConstant.ORDERSTATUS.OVER.getValue();
                    if(data3.getData().isEmpty()){
                        listView3.setRefreshing();
                        onPullDownToRefresh(listView3);
                    }
                    break;
            }
            // Moves the cursor from the old tab to the new one in view-relative pixels. Going from
            // tab 0 to tab 2 with one = 360 animates from 0 to 720. currIndex must be read here
            // before the next line overwrites it.
            Animation animation = new TranslateAnimation(one * currIndex,  one *arg0, 0, 0);
            currIndex = arg0;
            // 该方法用于在动画结束后，保持动画的结束位置
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }
    } ;


    /**
     * Per-tab paging: page is the next page to request, starting at 1 and advancing after each
     * non-empty reply, and num is the page size, 20 throughout this class. reset only rewinds
     * these numbers and leaves the list's rows in place.
     */
    private class Data {
        List<Order> list = new ArrayList<>();
        int page = 1;
        int num = 20;
        public List<Order> getData() {
            return list;
        }
        public void setList(List<Order> list) {
            this.list = list;
        }
        public void reset(){
            page=1;
            num=20;
        }
    }

    /**
     *  获取订单列表
     */
    public void getOrderList(String uid,final String order_status, final boolean refresh, final boolean needDialog) {
        // Shows the base empty view when offline but still sends the request. The order_status
        // parameter, captured by the callback, decides which tab receives the reply, so a reply
        // lands in its own list even if the user has switched tabs meanwhile.
        if (!CommonUtils.isNetworkConnected(context)) {
            baseView.showEmptyView();
        } else {
            baseView.HideEmptyView();
        }
        MyAjaxParams params = new MyAjaxParams();
        params.put("uid", uid);
        params.put("order_status", order_status);
        // Page and size come from the Data that matches the requested status. A status that
        // matches none of the three sends no paging fields.
        if(BaseConstant.ORDERSTATUS.START.getValue().equals(order_status)){
            params.put("num",data1.num+"");
            params.put("page",data1.page+"");
        }else if(BaseConstant.ORDERSTATUS.ING.getValue().equals(order_status)){
            params.put("num",data2.num+"");
            params.put("page",data2.page+"");
        }else if(BaseConstant.ORDERSTATUS.OVER.getValue().equals(order_status)){
            params.put("num",data3.num+"");
            params.put("page",data3.page+"");
        }
        try {
            FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=MyOrder", params,new AjaxCallBack<Object>(context) {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Only loads started by onCreate, the empty view or onActivityResult
                            // show a dialog; pull gestures and tab switches pass false.
                            if(needDialog) {
                                showDialog();
                            }
                        }
                        @Override
                        public void onSuccess(Object t) {
                            OrderListResult orderListResult;
                            try {
                                Gson gson =new Gson();
                                orderListResult = gson.fromJson(t.toString(), OrderListResult.class);
                                // Only a success field of exactly "1" together with a non-empty
                                // order list changes any state. An empty list leaves rows and page
                                // as they were.
                                if (orderListResult != null && "1".equals(orderListResult.getSuccess())) {
                                    if(orderListResult.getData() != null&&orderListResult.getData().getOrderList()!=null&&!orderListResult.getData().getOrderList().isEmpty()) {
                                        if(BaseConstant.ORDERSTATUS.START.getValue().equals(order_status)) {
                                            if(data1.getData()==null){
                                                data1.setList(new ArrayList<Order>());
                                            }
                                            // On refresh, if the START list shrank compared with
                                            // before, the in-progress tab is emptied and rewound
                                            // so that it reloads through onPageSelected the next
                                            // time it is shown. For example, 5 old rows against 3
                                            // new ones clears data2.
                                            if(refresh){
                                                /*同步列表*/
                                                if(data1.getData().size()>orderListResult.getData().getOrderList().size()){
                                                    data2.reset();
                                                    data2.getData().clear();
                                                    adapter2.notifyDataSetChanged();
                                                }
                                                data1.getData().clear();
                                            }
                                            data1.getData().addAll(orderListResult.getData().getOrderList());
                                            // The page advances only after rows were added, so the
                                            // next pull-up asks for the following page.
                                            data1.page++;
                                            onRefreshComplete(listView1);
                                            adapter1.notifyDataSetChanged();
                                        }else if(BaseConstant.ORDERSTATUS.ING.getValue().equals(order_status)) {
                                            if(data2.getData()==null){
                                                data2.setList(new ArrayList<Order>());
                                            }
                                            if(refresh){
                                                /*同步列表*/
                                                if(data2.getData().size()<orderListResult.getData().getOrderList().size()){
                                                    data1.reset();
                                                    data1.getData().clear();
                                                    adapter1.notifyDataSetChanged();
                                                }else if(data2.getData().size()>orderListResult.getData().getOrderList().size()){
                                                    data3.reset();
                                                    data3.getData().clear();
                                                    adapter3.notifyDataSetChanged();
                                                }
                                                data2.getData().clear();
                                            }
                                            data2.getData().addAll(orderListResult.getData().getOrderList());
                                            data2.page++;
                                            onRefreshComplete(listView2);
                                            adapter2.notifyDataSetChanged();
                                        }else if(BaseConstant.ORDERSTATUS.OVER.getValue().equals(order_status)) {
                                            if(data3.getData()==null){
                                                data3.setList(new ArrayList<Order>());
                                            }
                                            if(refresh){
                                                /*同步列表*/
                                                if(data3.getData().size()<orderListResult.getData().getOrderList().size()){
                                                    data2.reset();
                                                    data2.getData().clear();
                                                    adapter2.notifyDataSetChanged();
                                                }
                                                data3.getData().clear();
                                            }
                                            data3.getData().addAll(orderListResult.getData().getOrderList());
                                            data3.page++;
                                            onRefreshComplete(listView3);
                                            adapter3.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // Failures show the server's error message as a toast when
                                    // there is one. Parse errors are printed and swallowed, and
                                    // the base onSuccess still runs afterwards.
                                    if(orderListResult!=null&&orderListResult.getError_msg()!=null)
                                        NewToast.makeText(OrderActivity.this.context,orderListResult.getError_msg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            super.onSuccess(t);
                        }
                        @Override
                        public void onFinished() {
                            super.onFinished();
                            // Stops the spinner for the requested tab and attaches that tab's
                            // placeholder, so an empty list shows its message. It then closes any
                            // dialog opened in onStart.
                            if(BaseConstant.ORDERSTATUS.START.getValue().equals(order_status)) {
                                listView1.onRefreshComplete();
                                listView1.setEmptyView(view1);
                            }else if(BaseConstant.ORDERSTATUS.ING.getValue().equals(order_status)) {
                                listView2.onRefreshComplete();
                                listView2.setEmptyView(view2);
                            }else if(BaseConstant.ORDERSTATUS.OVER.getValue().equals(order_status)) {
                                listView3.onRefreshComplete();
                                listView3.setEmptyView(view3);
                            }
                            dismissDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
