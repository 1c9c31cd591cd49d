/*
 * Shows a points ranking fetched from API.PointsSortList in a pull-to-refresh list that only
 * supports pulling down. Each reply replaces the whole list kept in the private Data object, which
 * the adapter wraps directly. Once the list has rows, a footer with a submit button is added under
 * them. That button sends a logged-out user to LoginActivity and otherwise switches the
 * MainActivity menu to GameCentreFragment. The load starts in onCreate and is repeated by a
 * pull-down or a tap on the empty view.
 */
package com.norrilix.tg.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.MainActivity;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.pojo.adapter.RankingAdapter;
import com.norrilix.tg.pojo.model.RankData;
import com.norrilix.tg.pojo.model.RankDataResult;
import com.norrilix.tg.ui.LoginActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.API;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.List;

public class RankingFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    @InjectView
    private PullToRefreshListView pull_to_refresh_listview;
    private View emptyView;
    private View footerView;
    /**
     * onFinished adds the footer only while this is false, so repeated refreshes add it to the
     * list a single time.
     */
    private boolean isfooterAdded;
    private Data data = new Data();
    private RankingAdapter adapter;
    @InjectView
    private LinearLayout ll_btn;
    private Button submit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ranking, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the first load before the view exists; the adapter and footer are only set up in
        // onViewCreated.
        request(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run before the first use of pull_to_refresh_listview, which is marked @InjectView
        // and is not assigned anywhere else in this class.
        Injector.getInstance().inject(getActivity(), this, view);
        pull_to_refresh_listview.setRefreshing();
        emptyView = CommonUtils.createEmptyView(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Retries from the empty view; the reply replaces the list whether refresh is true
                // or false.
                request(true);
            }
        });

        // Inflated without a parent because it is attached later, through addFooterView in
        // onFinished.
        footerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.footer_ranking, null);
        submit = (Button) footerView.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logged-out users go to LoginActivity with clazz 3, while logged-in users are
                // moved on through MainActivity's menu, so the host activity must be a
                // MainActivity.
                if (!App.getInstance().isUserLogin()) {
                    Intent intent = new Intent(v.getContext(), LoginActivity.class);
                    intent.putExtra("clazz", 3);
                    // Started through the activity, so the result with request code 1 reaches the
                    // hosting activity's onActivityResult rather than this fragment's.
                    getActivity().startActivityForResult(intent, 1);
                } else {
                    ((MainActivity) getActivity()).menuFragment.changeTop(4);
                    ((MainActivity) getActivity()).menuFragment.addMenu(GameCentreFragment.class);
                }
            }
        });


        // Pull-up stays off because the request sends no page number, so there is nothing further
        // to load.
        pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_to_refresh_listview.setShowIndicator(false);
        pull_to_refresh_listview.setOnRefreshListener(this);
        adapter = new RankingAdapter(getActivity(), data.getData(), R.layout.fragment_ranking_item);
        pull_to_refresh_listview.setAdapter(adapter);
        // Cleared for each new view so the footer is added to the new list once rows arrive.
        isfooterAdded = false;
    }

    /**
     * 请求
     */
    private void request(final boolean refresh) {
        MyAjaxParams params = new MyAjaxParams();
        // Only the row count is sent, 10 by default; Data keeps a page number but it is not part
        // of the request.
        params.put("num", String.valueOf(data.num));

        FinalHttp finalHttp;
        try {
            finalHttp = FinalHttp.getInstance();
            finalHttp.myPost(API.PointsSortList, params, new AjaxCallBack<Object>(getActivity()) {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(Object o) {
                    try {
                        Gson gson = new Gson();
                        RankDataResult result = gson.fromJson(o.toString(), RankDataResult.class);
                        if (result != null && "1".equals(result.getSuccess())) {
                            // A null list keeps the rows already shown, while an empty list clears
                            // them.
                            if (result.getRankData() != null) {
                                // Clearing and refilling the same list, rather than assigning a
                                // new one, keeps the adapter bound to it.
                                data.list.clear();
                                data.list.addAll(result.getRankData());
                                adapter.notifyDataSetChanged();
                                onRefreshComplete(pull_to_refresh_listview);
                            }
                        } else if (result != null && result.getError_msg() != null) {
                            NewToast.makeText(mSuperActivity, result.getError_msg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(o);
                }

                @Override
                public void onFinished() {
                    // Attached only when a request ends, so the empty view does not show during
                    // the first load.
                    pull_to_refresh_listview.setEmptyView(emptyView);
                    pull_to_refresh_listview.onRefreshComplete();

                    // The footer needs at least one row, so the submit button appears beneath a
                    // ranking and never on an empty list.
                    if (data.getData() != null && !data.getData().isEmpty() && !isfooterAdded) {
                        isfooterAdded = true;
                        ((ListView) pull_to_refresh_listview.getRefreshableView()).addFooterView(footerView);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Restores page to 1 and num to 10 before reloading; num is the value the request sends.
        data.reset();
        request(true);
    }

    /**
     * Required by OnRefreshListener2; in PULL_FROM_START mode the pull-up gesture is never
     * offered.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    /**
     * Holds the rows shown by the adapter and the request size; reset puts back the starting
     * values.
     */
    private class Data {
        List<RankData> list = new ArrayList();
        int page = 1, num = 10;

        public List<RankData> getData() {
            return list;
        }

        public void reset() {
            page = 1;
            num = 10;
        }
    }
}
