/*
 * Lists the groups the current user belongs to, one page at a time, with pull-down reload and
 * pull-up loading, and switches to a not-joined stub when there is nothing to show. onCreate only
 * inflates the layout; view injection and the first load run in setView from an AsyncTask's
 * onPostExecute, after onCreate has returned. The field i tracks the last page requested:
 * pull-down and EventForJoinGroup reset it to 1, pull-up increments it, and a failed pull-up steps
 * it back. Each response replaces or extends the list shared with the adapter, and its hasnext
 * flag turns pull-up on or off.
 */
package com.norrilix.tg.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.MyGroupAdapter;
import com.norrilix.tg.pojo.event.EventForJoinGroup;
import com.norrilix.tg.pojo.model.MyGroupListData;
import com.norrilix.tg.pojo.model.MyGroupListResult;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyMicroGroupActivity extends SuperActivity implements OnRefreshListener2 {

    @InjectView
    private Button btn_fragment_left;

    @InjectView
    private TextView txt_fragment_title;
    @InjectView
    private PullToRefreshListView listView1;
    @InjectView
    private ViewStub vs_nojoin;//未加入圈子界面
    private View rootView;
    /**
     * Last page requested. It is shared by the pull handlers, the event handler and the failure
     * callback.
     */
    private int i = 1;
    private MyGroupAdapter groupAdapter;
    /**
     * Shared with groupAdapter. request changes it in place and then calls notifyDataSetChanged.
     */
    private List<MyGroupListData> list = new ArrayList<MyGroupListData>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0, R.layout.activity_my_wei);
        rootView = baseView.getTitleView();
        setContentView(rootView);
        new Init().execute();
        // Paired with the unregister call in onDestroy, so a destroyed activity receives no more
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers a join event here on the main thread. The handler reloads from page 1 so
     * the joined group appears.
     */
    public void onEventMainThread(EventForJoinGroup e){
        i = 1;
        request(i, true);
    }

    /**
     * doInBackground does nothing. The task only defers setView to a later main-thread turn
     * through onPostExecute.
     */
    private class Init extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            setView();
            super.onPostExecute(aVoid);
        }
    }


    private void setView() {
        Injector.getInstance().inject(context);
        btn_fragment_left.setOnClickListener(this);
        txt_fragment_title.setText(getResources().getString(R.string.C_title_my_group));
        // The adapter callback reloads from page 1 only when it reports flag true with type 1.
        groupAdapter = new MyGroupAdapter(this, list, R.layout.item_mygroup, new MyGroupAdapter.Callback() {
            @Override
            public void call(boolean flag, int type) {
                if (flag && type == 1) {
                    onPullDownToRefresh(listView1);
                    groupAdapter.notifyDataSetChanged();
                }
            }
        });
        listView1.setMode(Mode.BOTH);
        listView1.setOnRefreshListener(this);
        listView1.setAdapter(groupAdapter);
        // setRefreshing calls no listener, so the first page is loaded here.
        listView1.setRefreshing();
        onPullDownToRefresh(listView1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fragment_left:
                back();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends user_uid, or "-1" when no user is logged in, together with the page number. refresh
     * decides whether the response replaces the list or extends it.
     */
    public void request(final int page, final boolean refresh) {

        MyParams mp = new MyParams();

        String uid = "-1";
        if (App.getInstance().isUserLogin()) {
            uid = App.getInstance().getUser_2().getUid() + "";
        }
        mp.put("user_uid", uid);
        mp.put("page", String.valueOf(page));

        try {
            FinalHttp.getInstance().get("http://203.0.113.1/api/member/weiqun/fetch", mp, this, new IBack() {
                @Override
                public void onStart() {}

                @Override
                public void onLoading(long count, long current) {}

                @Override
                public void onSuccess(Object o) {
                    try {
                        Gson gson = new Gson();
                        MyGroupListResult groupListResult = gson.fromJson(o.toString(), MyGroupListResult.class);

                        // A non-success response carrying error_msg shows a toast. A success
                        // response whose record is null changes nothing.
                        if (groupListResult != null && "1".equals(groupListResult.getSuccess())) {
                            if (groupListResult.getRecord() != null && "1".equals(groupListResult.getSuccess())) {

                                List<MyGroupListData> list = groupListResult.getRecord();
                                // An empty page shows the not-joined stub and hides the list only
                                // when no rows remain to be shown.
                                if (list.isEmpty() && (refresh || MyMicroGroupActivity.this.list.isEmpty())) {
                                    vs_nojoin.setVisibility(View.VISIBLE);
                                    listView1.setVisibility(View.GONE);
                                } else {
                                    vs_nojoin.setVisibility(View.GONE);
                                    listView1.setVisibility(View.VISIBLE);
                                }

                                // With refresh false, rows are appended; for example, page 2's
                                // records go after page 1's.
                                if (list != null) {
                                    if (refresh) {
                                        MyMicroGroupActivity.this.list.clear();
                                    }
                                    MyMicroGroupActivity.this.list.addAll(groupListResult.getRecord());
                                    groupAdapter.notifyDataSetChanged();
                                    listView1.onRefreshComplete();
                                }

                                // Once the mode drops to PULL_FROM_START, onPullUpToRefresh stops
                                // firing until a later response sets BOTH again.
                                if (!groupListResult.isHasnext()) {//没有下一页不能上拉加载
                                    listView1.setMode(Mode.PULL_FROM_START);
                                } else {
                                    listView1.setMode(Mode.BOTH);
                                }

                            }
                        } else if (groupListResult != null && groupListResult.getError_msg() != null) {
                            NewToast.makeText(MyMicroGroupActivity.this, groupListResult.getError_msg());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // Failure stops the refresh indicator, leaves the list as it is and steps a
                    // pull-up page number back so the same page is requested again.
                    if (!refresh && i == page) {
                        i = page - 1;
                    }
                    listView1.onRefreshComplete();
                }

                @Override
                public void onFinish() {
                    // Stops the refresh indicator as well and dismisses the dialog managed by the
                    // base activity.
                    listView1.onRefreshComplete();
                    dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting i before the request makes the next pull-up ask for page 2.
        i = 1;
        request(1, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Increments before requesting: i goes from 1 to 2 and page 2 is requested. onFailure puts
        // i back to 1 if that request fails.
        i = i + 1;
        request(i, false);
    }
}
