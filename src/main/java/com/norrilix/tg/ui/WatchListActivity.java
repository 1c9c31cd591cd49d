/*
 * Shows a paged, pull-to-refresh list of entries from the server's SelOnlistlookers call. The user
 * can follow an entry or open its comment screen. onCreate builds the title layout and calls
 * setView to wire the views and the adapter, then post(1, true) loads the first page. Pulling down
 * reloads page 1 and replaces the list, while pulling up appends page nextPage. The onlookersData
 * list is shared by the adapter, the item click handler, the follow callback and the request
 * callbacks, so it is cleared and refilled in place rather than reassigned.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.WatchAdapter;
import com.norrilix.tg.pojo.model.OnlookersData;
import com.norrilix.tg.pojo.model.OnlookersData4Gson;
import com.norrilix.tg.pojo.model.OnlookersDataResult;
import com.norrilix.tg.pojo.model.WatchAttentionAddResult;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WatchListActivity extends SuperActivity implements PullToRefreshBase.OnRefreshListener2 {
    @InjectView
    private Button btn_fragment_left;
    @InjectView
    private Button btn_fragment_right;
    @InjectView
    private PullToRefreshListView listId;
    @InjectView
    private TextView txt_fragment_title;
    private View rootView;
    private View emptyView;
    /**
     * Page that the next pull-up requests. After each non-empty response it moves one step ahead
     * of the last page loaded, and a pull-down sets it back to 1.
     */
    int nextPage = 1;
    WatchAdapter adapter;
    List<OnlookersData> onlookersData;
    ArrayList<HashMap<String, String>> list;
    OnlookersDataResult onlookersDataResult;
    OnlookersData4Gson onlookersData4Gson;
    private String mockJson = "{\"requestid\":200,\"currpage\":1,\"totalpage\":2,\"prepage\":1,\"nextpage\":2,\"hasnext\":true,\"size\":10,\"records\":[{\"uid\":36,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328800627},{\"uid\":35,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328788550},{\"uid\":34,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328573006},{\"uid\":33,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328000499},{\"uid\":32,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405327994936},{\"uid\":31,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405327586559},{\"uid\":12,\"userid\":\"1\",\"channelid\":1,\"title\":\"最新新闻\",\"msg\":\"王力宏生了一个女儿\",\"msgtype\":0,\"ctime\":1405058570856},{\"uid\":10,\"userid\":\"1\",\"channelid\":1,\"title\":\"天气预报\",\"msg\":\"来自雅虎天气：苏州 大部多云\",\"msgtype\":0,\"ctime\":1405058298622},{\"uid\":8,\"userid\":\"1\",\"channelid\":1,\"title\":\"\",\"msg\":\"明朝年间，玉麒麟带着养母的信物只身来到京城\",\"msgtype\":0,\"ctime\":1404988585019},{\"uid\":6,\"userid\":\"1\",\"channelid\":1,\"title\":\"\",\"msg\":\"红红的小脸儿温暖我的心窝\",\"msgtype\":0,\"ctime\":1404984695779}]}";

    /**
     * Page size sent as the num parameter of every list request.
     */
    private String num = "20";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // baseView merges the three title-bar layouts with the activity_watch_list body. The
        // resulting view becomes the content view before setView, so the injector can find the
        // views in it.
        baseView
                .setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter,
                        R.layout.base_view_titleright_main, R.layout.activity_watch_list);

        rootView = baseView.getTitleView();
        setContentView(rootView);
        setView();
        // Initial load with flag true, which clears the list before adding. On a non-empty result
        // nextPage goes from 1 to 2.
        post(1, true);

    }

    private void setView() {
        // Fills the @InjectView fields; every listener and adapter call below needs them to be
        // non-null.
        Injector.getInstance().inject(context);
        btn_fragment_left.setOnClickListener(this);
        btn_fragment_right.setBackgroundResource(R.drawable.icon_onlookers_fabu);
        btn_fragment_right.setOnClickListener(this);

        boolean pauseOnScroll = false;
        boolean pauseOnFling = false;
        // Both flags are false, so image loading continues while the list scrolls or flings.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
        listId.setOnScrollListener(listener);
        listId.setRefreshing();
        listId.setOnRefreshListener(this);
        // Mode BOTH enables both gestures: pull-down calls onPullDownToRefresh and pull-up calls
        // onPullUpToRefresh.
        listId.setMode(PullToRefreshBase.Mode.BOTH);
        listId.setShowIndicator(false);
        emptyView = CommonUtils.createEmptyView(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        txt_fragment_title.setText(getString(R.string.C_title_watch));
        listId.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WatchListActivity.this, WatchCommentListActivity.class);
                // The click position is shifted down by one before indexing onlookersData, so the
                // row at position 1 maps to element 0. The whole entry is passed under the
                // "onlook" key.
                intent.putExtra("onlook", onlookersData.get(position - 1));
                startActivity(intent, true);
            }
        });
        // This is the only assignment of the list. Responses clear and refill it in place, so the
        // adapter built on it below keeps showing current data.
        onlookersData = new ArrayList<OnlookersData>();
        adapter = new WatchAdapter(WatchListActivity.this, onlookersData, R.layout.item_watch_list, new WatchAdapter.DataChange() {
            // 点击关注
            @Override
            public void changeData(int pos) {
                // Runs when the adapter reports a follow tap at pos. It marks the entry as
                // followed and raises its follow count. For example, "5" becomes "6", stored back
                // as a string.
                onlookersData.get(pos).setFlag(true);
                String s = onlookersData.get(pos).getFollow();
                // A null or non-numeric follow string makes Integer.valueOf throw here, before the
                // request is sent.
                int i = Integer.valueOf(s);
                onlookersData.get(pos).setFollow((i + 1) + "");// 此处是改关注数
                // The count is raised and redrawn without waiting for the server. The reply to
                // postAttention only shows a toast and does not change the entry.
                postAttention(onlookersData.get(pos).getOnid(), true);
                adapter.notifyDataSetChanged();
            }
        });

        listId.setAdapter(adapter);
    }

    /**
     * Requests one page with the page and num parameters. On a successful reply, flag true
     * replaces the list contents and flag false appends to them.
     */
    public void post(int page, final boolean flag) {
        MyAjaxParams ajaxParams = new MyAjaxParams();
        ajaxParams.put("page", "" + page);
        ajaxParams.put("num", num + "");
        try {
            FinalHttp.getInstance().myPost("http://www.mall.example//api/app_call.php?method=SelOnlistlookers", ajaxParams,
                    new AjaxCallBack<Object>(WatchListActivity.this) {
                        @Override
                        public void onSuccess(Object o) {
                            try {
                                Gson gson = new Gson();
                                onlookersDataResult = gson.fromJson(o.toString(), OnlookersDataResult.class);
                                // Only success "1" updates the list. Any other parsed reply shows
                                // its error_msg instead.
                                if (onlookersDataResult != null && "1".equals(onlookersDataResult.getSuccess())) {
                                    onlookersData4Gson = onlookersDataResult.getData();
                                    if (flag) {
                                        onlookersData.clear();
                                    }
                                    // If getData returns null, addAll throws and the catch below
                                    // swallows it, leaving the list as it was.
                                    onlookersData.addAll(onlookersData4Gson.getData());
                                    adapter.notifyDataSetChanged();
                                    // nextPage is advanced only when the list holds entries, so
                                    // an empty pull-up asks for the same page again next time.
                                    if (onlookersData != null && onlookersData.size() > 0) {
                                        onRefreshComplete(listId);
                                        nextPage++;
                                    }
                                } else {
                                    NewToast.makeText(WatchListActivity.this, onlookersDataResult.getError_msg());
                                }
                            } catch (Exception e) {
                            }
                            // super.onSuccess runs after the list update whether or not parsing
                            // succeeded, because the catch above swallows all exceptions.
                            super.onSuccess(o);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // The progress dialog opened here is closed in onFinished.
                            showDialog();
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            dismissDialog();
                            // Ends the pull spinner for every finished request, including empty
                            // and failed ones, which the success path above does not cover.
                            listId.onRefreshComplete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 关注
    public void postAttention(String id, final boolean flag) {
        MyAjaxParams ajaxParams = new MyAjaxParams();
        ajaxParams.put("id", id);
        try {
            FinalHttp.getInstance().myPost("http://www.mall.example//api/app_call.php?method=AddPlfollow", ajaxParams,
                    new AjaxCallBack<Object>(WatchListActivity.this) {
                        @Override
                        public void onSuccess(Object o) {
                            Gson gson = new Gson();
                            WatchAttentionAddResult wat = null;
                            try {
                                wat = gson.fromJson(o.toString(), WatchAttentionAddResult.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A reply that fails to parse leaves wat null and shows no toast. A
                            // parsed reply shows either the "attentioned" string or the server's
                            // error_msg.
                            if (wat != null && "1".equals(wat.getSuccess())) {
                                NewToast.makeText(WatchListActivity.this, getResources().getString(R.string.Class_attentioned));
                            } else if (wat != null) {
                                NewToast.makeText(WatchListActivity.this, wat.getError_msg());
                            }
                            super.onSuccess(o);
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Both title buttons are registered to this activity in setView. The left one goes back
        // and the right one opens WatchAddActivity.
        switch (v.getId()) {
        case R.id.btn_fragment_left:
            back();
            break;
        case R.id.btn_fragment_right:
            startActivity(new Intent(this, WatchAddActivity.class));
            break;
        default:
            break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Sets nextPage back to 1 before reloading page 1 with replacement. A later pull-up then
        // asks for page 2 again, provided the reload returned entries.
        nextPage = 1;
        post(1, true);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Appends page nextPage. For example, after the first load it asks for page 2 and, if
        // entries come back, moves nextPage to 3.
        post(nextPage, false);

    }

}
