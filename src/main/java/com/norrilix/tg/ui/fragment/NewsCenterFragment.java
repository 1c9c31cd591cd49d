/*
 * Shows a paged news list in a pull-to-refresh list, where pulling down reloads from the first
 * page and pulling up appends the next page. The first load in onCreate, both gestures and the
 * empty view's retry all go through request. Its callback parses the JSON reply into
 * NewsDataResult and appends the items to the list held by the private Data object. The adapter is
 * built over that same list instance, so new items appear after notifyDataSetChanged without
 * swapping lists. Tapping a row opens AdvisoryDetailsActivity with that item's id, title and
 * picture as extras.
 */
package com.norrilix.tg.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.pojo.adapter.NewsAdapter;
import com.norrilix.tg.pojo.model.NewsData;
import com.norrilix.tg.pojo.model.NewsDataResult;
import com.norrilix.tg.ui.AdvisoryDetailsActivity;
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

/**
 * 资讯
 */
public class NewsCenterFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    @InjectView
    private PullToRefreshListView pull_to_refresh_listview;
    private View emptyView;
    /**
     * Holds the list shown by the adapter and the next page number to request; the list object is
     * only cleared and refilled, never replaced, so the adapter keeps seeing it.
     */
    private Data data = new Data();
    private NewsAdapter adapter;
    private ArrayList<HashMap<String, Object>> imgData = new ArrayList<>();//图片数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts loading page 1 before the view exists; the list view and adapter are only
        // assigned in onViewCreated.
        request(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the first use of pull_to_refresh_listview, which is marked @InjectView
        // and is not assigned anywhere else in this class.
        Injector.getInstance().inject(getActivity(), this, view);
        adapter = new NewsAdapter(getActivity(), data.getData(), R.layout.item_news_list);
        // Shows the refresh indicator for the load already started in onCreate; onFinished closes
        // it.
        pull_to_refresh_listview.setRefreshing();
        pull_to_refresh_listview.setAdapter(adapter);
        pull_to_refresh_listview.setOnRefreshListener(this);
        pull_to_refresh_listview.setShowIndicator(false);
        // BOTH turns on the pull-down and pull-up gestures handled by onPullDownToRefresh and
        // onPullUpToRefresh.
        pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);
        // The empty view is only attached in onFinished, so it stays hidden while the first load
        // runs; its click retries with the current page.
        emptyView = CommonUtils.createEmptyView(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                request(false);
            }
        });

        pull_to_refresh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), AdvisoryDetailsActivity.class);
                // The pull-to-refresh list counts its header row at position 0, so a tap on the
                // first news row arrives as position 1 and reads index 0.
                intent.putExtra("newsid", CommonUtils.isNull(data.getData().get(position - 1).getNewsId()));
                intent.putExtra("content", CommonUtils.isNull(data.getData().get(position - 1).getTitle()));
                intent.putExtra("img", CommonUtils.isNull(data.getData().get(position - 1).getPic()));
                startActivity(intent);
            }
        });
    }

    /**
     * 请求
     */
    private void request(final boolean refresh) {
        // Sends the current page (page 1 for a refresh) and page size. The page only moves forward
        // after a non-empty successful response.
        MyAjaxParams params = new MyAjaxParams();
        params.put("page", String.valueOf(refresh ? 1 : data.page));
        params.put("num", String.valueOf(data.num));

        FinalHttp finalHttp;
        try {
            finalHttp = FinalHttp.getInstance();
            finalHttp.myPost("http://www.newsapi.example//api/app_call.php?method=GetNews", params, new AjaxCallBack<Object>(getActivity()) {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(Object o) {
                    try {
                        Gson gson = new Gson();
                        NewsDataResult result = gson.fromJson(o.toString(), NewsDataResult.class);
                        // Success is signalled by the string "1" in the reply; any other value
                        // shows the server's error message if it has one.
                        if (result != null && "1".equals(result.getSuccess())) {
                            // A missing or empty page changes nothing: on a refresh the old rows
                            // stay and the page counter does not move.
                            if (result.getData() != null && !result.getData().isEmpty()) {
                                if (refresh) {
                                    // Page goes back to 1 so the increment below leaves it at 2,
                                    // and the next pull-up asks for page 2, then 3.
                                    data.reset();
                                    data.list.clear();
                                }
                                data.list.addAll(result.getData());
                                data.page++;
                                adapter.notifyDataSetChanged();
                                onRefreshComplete(pull_to_refresh_listview);
                            }
                        } else if (result != null && result.getError_msg() != null) {
                            NewToast.makeText(mSuperActivity, result.getError_msg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Parsing errors are caught above, so the base callback still receives the raw
                    // reply.
                    super.onSuccess(o);
                }

                @Override
                public void onFinished() {
                    // Closes the refresh even when no items were appended, because the success
                    // branch calls onRefreshComplete only after adding items.
                    pull_to_refresh_listview.setEmptyView(emptyView);
                    pull_to_refresh_listview.onRefreshComplete();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Page, size and the list itself are reset in onSuccess when refresh is true.
        request(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Sends data.page, which already points past the last page loaded; after the first load it
        // is 2.
        request(false);
    }

    /**
     * Paging state for request: page is the next page to fetch and num the page size of 20.
     */
    private class Data {
        List<NewsData> list = new ArrayList<>();
        int position, page = 1, num = 20;

        public List<NewsData> getData() {
            return list;
        }

        public void reset() {
            page = 1;
            num = 20;
        }
    }


}
