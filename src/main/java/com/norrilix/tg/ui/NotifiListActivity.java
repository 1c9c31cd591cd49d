/*
 * Shows a paged list of notifications fetched over HTTP, with pull-down to reload from page one
 * and pull-up to add the next page. onCreate builds the title layout, wires the views through
 * setView, then requests page 1. post sends the request, and its callback parses the JSON with
 * Gson into the shared notifiData list that the adapter reads, then advances the page counter i.
 * Both refresh callbacks and the retry view call post with the current user's uid and device type
 * "3". Tapping a row opens NotifiDetailActivity with that record.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.NotificationAdapter;
import com.norrilix.tg.pojo.model.NotifiData;
import com.norrilix.tg.pojo.model.NotifiDataResult;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class NotifiListActivity extends SuperActivity implements PullToRefreshBase.OnRefreshListener2 {

    @InjectView
    private PullToRefreshListView listId;
    @InjectView
    private Button btn_fragment_left;

    @InjectView
    private TextView txt_fragment_title;

    List<NotifiData> notifiData = new ArrayList<NotifiData>();

    NotificationAdapter adapter;

    NotifiDataResult notifiDataResult;
    ArrayList<HashMap<String, String>> list;

    private View rootView;

    private View notNetView;
    private View emptyView;


    /**
     * Next page to request: it starts at 1, is set to page + 1 after a non-empty page arrives, and
     * is reset to 1 on pull-down.
     */
    int i = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0, R.layout.activity_notifi_list);
        rootView = super.baseView.getTitleView();
        setContentView(rootView);

        // The retry view reloads the page held in i with isClear true, so the loaded records
        // replace whatever the list held.
        notNetView = CommonUtils.createEmptyView(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                post(i, App.getInstance().getUser_2().getUid(), App.getInstance().getChannel_id(), "3", true);

            }
        });
        emptyView = LayoutInflater.from(context).inflate(R.layout.order_empty, null);
        ((ImageView) emptyView.findViewById(R.id.empty_img)).setImageResource(R.drawable.img_message_envelope);
        this.setView();

        this.post(1, App.getInstance().getUser_2().getUid(), App.getInstance().getChannel_id(), "3", true);

    }

    private void setView() {
        // Runs before any of the @InjectView fields are touched below, as the listeners and
        // adapter are attached to them.
        Injector.getInstance().inject(context);
        // 标题栏返回按钮
        btn_fragment_left.setOnClickListener(this);

        // Set a listener to be invoked when the list should be refreshed.
        listId.setOnRefreshListener(this);
        // 设置上拉下啦刷新
        listId.setMode(PullToRefreshBase.Mode.BOTH);

        listId.setShowIndicator(false);

        adapter = new NotificationAdapter(this, notifiData, R.layout.item_notifi_list);
        listId.setAdapter(adapter);

        // Shows the refresh indicator while the first request from onCreate is in flight;
        // onRefreshComplete in the callbacks hides it again.
        listId.setRefreshing();

        txt_fragment_title.setText(getString(R.string.C_title_notifi));


        listId.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NotifiListActivity.this, NotifiDetailActivity.class);
                // Row positions are one ahead of the indexes in notifiData, so the record is read
                // at position minus one; with an empty list the detail screen starts with no
                // extra.
                if (null != notifiData & notifiData.size() > 0) {
                    NotifiData ni = notifiData.get(position - 1);
                    intent.putExtra("notification", ni);
                }
                startActivity(intent);
            }


        });


    }


    /**
     * Requests 20 records of the 1-based page; isClear true replaces the list, false appends to
     * it.
     */
    public void post(final int page, String uid, String channelId, String type, final boolean isClear) {


        AjaxParams ajaxParams = new AjaxParams();

        ajaxParams.put("page", page + "");
        ajaxParams.put("pagesize", 20 + "");
        ajaxParams.put("userid", uid);
        ajaxParams.put("devicetype", type);


        FinalHttp finalHttp = FinalHttp.getInstance();
        finalHttp.get("http://api.shop.example/baiduyun/fetch", ajaxParams, new AjaxCallBack<Object>(NotifiListActivity.this) {

            @Override
            public void onSuccess(Object t) {
                try {
                    Gson gson = new Gson();
                    notifiDataResult = gson.fromJson(t.toString(), NotifiDataResult.class);
                    // A reply counts only if it parsed, its requestid is 200 and its records are
                    // non-null. Otherwise the empty view is set, which leaves notifiData and i
                    // untouched.
                    if (notifiDataResult != null && notifiDataResult.getRequestid() == 200 && notifiDataResult.getRecords() != null) {

                        if (notifiDataResult.getRecords().size() > 0) {

                            if (isClear) {

                                notifiData.clear();

                            }

                            notifiData.addAll(notifiDataResult.getRecords());
                            adapter.notifyDataSetChanged();

                            onRefreshComplete(listId);

                            // Example: after page 2 returns records, i becomes 3, so the next
                            // pull-up asks for page 3; an empty page leaves i at 2.
                            i = page + 1;
                        } else {
                            listId.setEmptyView(emptyView);
                        }
                    } else {
                        listId.setEmptyView(emptyView);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or applying the reply swaps in the retry view
                    // instead of the empty one.
                    listId.setEmptyView(notNetView);

                }

                super.onSuccess(t);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);


                listId.setEmptyView(notNetView);


            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Stops the refresh indicator from this callback too, since the empty and error
                // branches of onSuccess never call onRefreshComplete.
                listId.onRefreshComplete();

            }
        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_fragment_left:
                back();
                break;
            default:
                break;
        }


    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down starts over at page 1 and clears the old records when the reply arrives.
        i = 1;
        post(i, App.getInstance().getUser_2().getUid(), App.getInstance().getChannel_id(), "3", true);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up asks for the page after the last non-empty one and appends its records.
        post(i, App.getInstance().getUser_2().getUid(), App.getInstance().getChannel_id(), "3", false);
    }
}
