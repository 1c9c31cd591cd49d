/*
 * Lists the members invited to one plan, identified by the planid extra, in a pull-to-refresh list
 * with a member count above it. onCreate builds the layout and starts Init, whose empty background
 * step leads to setView on the main thread; setView wires the list and adapter and triggers the
 * first page-1 load. post fetches the plan's invites, merges the invited and invites arrays into
 * myrobs, and updates the count. The adapter's callback reloads page 1, and finish always reports
 * result code 11.
 */
package com.norrilix.tg.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.MyRobAdapter;
import com.norrilix.tg.pojo.model.InviteMemberData;
import com.norrilix.tg.pojo.model.InviteMemberResult;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.List;

public class MyRobActivity extends SuperActivity implements
        PullToRefreshBase.OnRefreshListener2 {

    @InjectView
    private Button btn_fragment_left;
    @InjectView
    private PullToRefreshListView rob_listId;
    @InjectView
    private TextView txt_fragment_title;
    @InjectView
    private LinearLayout ll_Title;
    @InjectView
    private TextView tv_rob_num;
    private View rootView;
    private View emptyView;
    private View notNetView;
    /**
     * Page last requested by a pull-up; a pull-down resets it to 1 and each pull-up raises it
     * before the request.
     */
    int pageIndex = 1;
    private String num = "20";
    private String planid;
    MyRobAdapter adapter;
    /**
     * Backing rows for the adapter; post clears it on a replacing load and appends the invited
     * entries before the invites entries.
     */
    private List<InviteMemberData> myrobs = new ArrayList<InviteMemberData>();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回键
            case R.id.btn_fragment_left:
                back();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseView.setTitleView(this, R.layout.base_view_titleleft,
                R.layout.base_view_titlecenter, 0,
                R.layout.activity_rob_list);
        rootView = baseView.getTitleView();
        setContentView(rootView);
        // The activity must be started with an extras bundle; planid is read from it once and sent
        // as plan_uid on every request.
        planid = getIntent().getExtras().getString("planid");
        // Init does nothing in the background, so its onPostExecute runs setView on the main
        // thread after onCreate has returned.
        new Init().execute();

    }

    /**
     * 初始化组件
     */
    private void setView() {
        Injector.getInstance().inject(context);
        btn_fragment_left.setOnClickListener(this);
        boolean pauseOnScroll = false;
        boolean pauseOnFling = false;
        PauseOnScrollListener listener = new PauseOnScrollListener(
                ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
        rob_listId.setOnScrollListener(listener);
        rob_listId.setOnRefreshListener(this);
        rob_listId.setMode(PullToRefreshBase.Mode.BOTH);
        rob_listId.setShowIndicator(false);
        // 实例化没网络局
        notNetView = CommonUtils.createEmptyView(context,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
        // Shown as the list's empty view, with the count header hidden, when a reply has no
        // invited and no invites entries.
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_info,
                null);
        txt_fragment_title.setText(getString(R.string.Class_myrob));

        adapter = new MyRobAdapter(context, myrobs, R.layout.robdetail, new MyRobAdapter.CallBack() {
            @Override
            public void isClick(boolean t) {
                if (t) {
                    // When the adapter reports true, the list reloads through the pull-down
                    // refresh (setRefreshing itself calls no listener).
                    rob_listId.setRefreshing();
                    onPullDownToRefresh(rob_listId);
                }
            }
        });
        rob_listId.setAdapter(adapter);
        // setRefreshing calls no listener, so the first load goes through onPullDownToRefresh
        // with page 1 here.
        rob_listId.setRefreshing();
        onPullDownToRefresh(rob_listId);
    }

    /**
     * Loads one page of invites for planid with a GET; flag=true replaces the rows and false
     * appends them. Example: 3 invited and 2 invites give 5 rows, invited first, and tv_rob_num
     * shows 5.
     */
    public void post(int page, boolean flag) {
        MyParams ajaxParams = new MyParams();
        ajaxParams.put("page", "" + page);
        ajaxParams.put("user_uid", App.getInstance().getUser_2().getUid());
        ajaxParams.put("plan_uid", planid);
        try {
            FinalHttp.getInstance().get("http://203.0.113.10/appapi/plan/invites",
                    ajaxParams, context, new IBack() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long count, long current) {

                        }

                        @Override
                        public void onSuccess(Object o) {

                            try {
                                Gson gson = new Gson();
                                InviteMemberResult mResult = gson.fromJson(o.toString(),
                                        InviteMemberResult.class);
                                if (mResult != null
                                        && "1".equals(mResult.getSuccess())) {
                                    // When both arrays are empty, myrobs stays as it was, the
                                    // header is hidden and the empty view is set; the list shows
                                    // that view only while the adapter has no rows.
                                    if (mResult.getInvited().size() + mResult.getInvites().size() != 0) {
                                        if (flag) {
                                            myrobs.clear();
                                        }
                                        myrobs.addAll(mResult.getInvited());
                                        myrobs.addAll(mResult.getInvites());
                                        adapter.notifyDataSetChanged();
                                        rob_listId.onRefreshComplete();
                                        // After any non-empty load the list allows only pull-down,
                                        // so gestures no longer reach onPullUpToRefresh.
                                        rob_listId.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        ll_Title.setVisibility(View.GONE);
                                        rob_listId.setEmptyView(emptyView);
                                    }
                                }
                                // Reached for a success value of "1" and for any other value, so
                                // the pull indicator ends and the count reflects myrobs either
                                // way; a reply without "1" leaves the rows unchanged.
                                rob_listId.onRefreshComplete();
                                tv_rob_num.setText(String.valueOf(myrobs.size()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            // On failure only the indicator ends; the rows and the count stay as
                            // they were.
                            rob_listId.onRefreshComplete();
                        }

                        @Override
                        public void onFinish() {

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Page 1 with flag true replaces every row.
        pageIndex = 1;
        post(1, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        // Raised before the request, so from pageIndex 1 the first pull-up asks for page 2.
        pageIndex++;
        post(pageIndex, false);
    }

    /**
     * 初始化组件
     */
    private class Init extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            setView();
            super.onPostExecute(aVoid);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every call to finish sets result code 11 first, so the launching activity receives 11
        // whenever this screen closes through finish.
        setResult(11);
        super.finish();
    }
}
