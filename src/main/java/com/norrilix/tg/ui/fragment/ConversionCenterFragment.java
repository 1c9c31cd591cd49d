/*
 * A fragment that shows a pull-to-refresh grid of exchange items from the server's GetExchangeList
 * call and opens PointGoodsDetailActivity for a tapped item. The inner Data object holds the item
 * list, the next page, the page size and the sort type. http reads these to build each request and
 * updates them when a non-empty page arrives. onViewCreated injects the views, wires the grid and
 * starts the first load. After that, pull-down reloads page 1 and pull-up appends the next page. A
 * popup menu of two options switches the sort type and reloads from page 1.
 */
package com.norrilix.tg.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.BaseConstant;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.pojo.adapter.ConversionAdapter;
import com.norrilix.tg.pojo.adapter.ConversionListAdapter;
import com.norrilix.tg.pojo.model.ConversionData;
import com.norrilix.tg.pojo.model.ConversionDataResult;
import com.norrilix.tg.ui.PointGoodsDetailActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConversionCenterFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * 用于加载到ListView里面的数据
     */

    private class Data {
        /**
         * Backing list shared by every adapter this fragment creates, so new items become visible
         * to whichever adapter is on the grid.
         */
        List<ConversionData> data = new ArrayList<ConversionData>();

        /**
         * Page sent by the next pull-up. A refresh always sends 1 and sets this to 2 once its
         * items arrive.
         */
        int page = 1;
        int num = 20;

        /**
         * Sent as the sorttype request parameter and changed only by the popup options.
         */
        int sorttype = BaseConstant.EXCHANGE_TYPE.BYTIME.getValue();

        /**
         * Selects the adapter type in getAdapter. It is given a value only here, so getAdapter
         * builds the grid-item ConversionAdapter.
         */
        int listtype = BaseConstant.EXCHANGE_TYPE.BYTIME.getValue();

        public List<ConversionData> getData() {
            return data;
        }

        /**
         * 重置参数
         */
        public void reset() {
            // Resets only the paging values. sorttype and the item list keep their contents, so a
            // chosen sort survives a reset.
            this.page = 1;
            this.num = 20;
        }

        public BaseAdapter getAdapter() {
            // Each call builds a new adapter over the same data list. A listtype matching neither
            // constant returns null.
            if (listtype == BaseConstant.EXCHANGE_TYPE.BYPOINT.getValue()) {
                return new ConversionListAdapter(getActivity(), data, R.layout.item_conversion_center_list);
            } else if (listtype == BaseConstant.EXCHANGE_TYPE.BYTIME.getValue()) {
                return new ConversionAdapter(getActivity(), data, R.layout.item_conversion_center);
            } else {
                return null;
            }

        }
    }

    private Data data = new Data();

    @InjectView
    private ConversionAdapter adapter;

    PopupWindow popupWindow;

    @InjectView
    private PullToRefreshGridView pull_to_refresh_listview;
    private GridView gridview;
    @InjectView
    private TextView pull_to_textview;

    int layoutcolor = 0;
    @InjectView
    RelativeLayout rl_loding;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exchange_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutcolor = getResources().getColor(R.color.gray);
        // The @InjectView fields are null until this runs, so it must come before any use of them.
        Injector.getInstance().inject(getActivity(), this, view);
        // The listener is set afterwards, so no refresh callback fires here; the first request
        // is started at the end of this method.
        pull_to_refresh_listview.setRefreshing();

        pull_to_refresh_listview.setOnRefreshListener(this);
        // Tapping the empty-state view retries the load from page 1.
        emptyView = CommonUtils.createEmptyView(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                http(true);
            }
        });
        pull_to_refresh_listview.setMode(PullToRefreshBase.Mode.BOTH);
        pull_to_refresh_listview.setShowIndicator(false);
        gridview = pull_to_refresh_listview.getRefreshableView();
        // Backed by the same list as Data, so notifyDataSetChanged on it covers new items. The
        // adapter actually shown on the grid comes from data.getAdapter() in http.
        adapter = new ConversionAdapter(getActivity(), data.getData(), R.layout.item_conversion_center);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PointGoodsDetailActivity.class);
                // The grid position indexes the data list directly. The item's pid and exchangeid
                // pass through CommonUtils.isNull before being sent as extras.
                intent.putExtra("pid", CommonUtils.isNull(data.getData().get(position).getPid()));
                intent.putExtra("exchangeid", CommonUtils.isNull(data.getData().get(position).getExchangeid()));
                startActivity(intent);
            }
        });
        // Started once the views exist, since the request callbacks use them.
        data.reset();
        http(true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reloads from page 1; the existing items stay on screen until a non-empty reply replaces
        // them.
        http(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests data.page and appends the result to the current items.
        http(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 网络访问
     * 
     * @param refresh
     */
    private void http(final boolean refresh) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("num", data.num);
        // A refresh always asks for page 1 without touching data.page. The counter is only reset
        // when the refresh reply has items.
        params.put("page", refresh ? 1 : data.page);
        params.put("sorttype", data.sorttype);
        try {
            FinalHttp.getInstance().myPost("http://www.mall.example//api/app_call.php?method=GetExchangeList", params,
                    new AjaxCallBack<Object>(getActivity()) {
                        @Override
                        public void onSuccess(Object o) {
                            try {
                                Gson gson = new Gson();
                                ConversionDataResult result = gson.fromJson(o.toString(), ConversionDataResult.class);
                                if (result != null && "1".equals(result.getSuccess())) {
                                    List<ConversionData> list = result.getData();
                                    // An empty or missing list changes nothing, so data.page stays
                                    // put and the next pull-up asks for the same page again.
                                    if (list != null && !list.isEmpty()) {
                                        if (refresh) {
                                            data.reset();
                                            data.data.clear();
                                        }
                                        data.data.addAll(list);
                                        adapter.notifyDataSetChanged();
                                        // A refresh, or the first load while the grid has no
                                        // adapter yet, installs a new adapter. A later page only
                                        // notifies the adapter already on the grid.
                                        if (refresh || gridview.getAdapter() == null) {
                                            // A new adapter is set on each refresh, and the
                                            // layout animation is applied to that layout.
                                            pull_to_refresh_listview.setAdapter(data.getAdapter());
                                            setListViewAnim((AbsListView) pull_to_refresh_listview.getRefreshableView());
                                        } else {
                                            ((BaseAdapter) gridview.getAdapter()).notifyDataSetChanged();
                                        }
                                        // Trace: a refresh resets page to 1, adds the items, and
                                        // then page becomes 2. The next pull-up sends 2, and a
                                        // non-empty reply moves it to 3.
                                        data.page++;
                                        onRefreshComplete(pull_to_refresh_listview);
                                    }
                                } else if (result != null && result.getError_msg() != null) {
                                    // A reply without success "1" shows its error_msg only when
                                    // one is present; otherwise nothing is shown.
                                    NewToast.makeText(mSuperActivity, result.getError_msg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            super.onSuccess(o);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                        }

                        @Override
                        public void onFinished() {
                            // The empty view is set only after a request finishes, so the empty
                            // state does not appear while the first load is still running.
                            pull_to_refresh_listview.setEmptyView(emptyView);
                            pull_to_refresh_listview.onRefreshComplete();
                            // Hides the loading layout once the first request finishes, whether it
                            // succeeded or failed; later requests leave it hidden.
                            if (rl_loding.getVisibility() == View.VISIBLE) {
                                rl_loding.setVisibility(View.GONE);
                            }

                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Builds the layout animation that fades grid children in one after another after a new
     * adapter is set.
     */
    private void setListViewAnim(AbsListView listView) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.itemlistalphaanimation);
        animation.setStartOffset(50);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        // Animation.ABSOLUTE has the value 0, the same as LayoutAnimationController.ORDER_NORMAL,
        // so children animate in index order.
        lac.setOrder(Animation.ABSOLUTE);
        // Each child starts 0.2 of the animation's duration after the previous one, on top of the
        // 50 ms start offset.
        lac.setDelay(0.2f);
        listView.setLayoutAnimation(lac);
    }

    LinearLayout layout;
    /**
     * Runs the delayed popup dismissal on the main thread.
     */
    Handler hander = new Handler();

    /**
     * popUp
     */
    private void showPopUp(View v) {
        // The menu layout and its listeners are built once and reused on every later call.
        if (layout == null) {
            layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.convertiondialogmenu, null);
            LinearLayout layout_zuixin = (LinearLayout) layout.findViewById(R.id.layout_zuixin);
            LinearLayout layout_anjifen = (LinearLayout) layout.findViewById(R.id.layout_anjifen);
            final ImageView img_zuixin = (ImageView) layout.findViewById(R.id.img_zuixin);
            final ImageView img_anjifen = (ImageView) layout.findViewById(R.id.img_anjifen);
            layout_zuixin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Choosing this option resets paging, switches to the BYTIME sort and reloads
                    // page 1. The check mark then moves to this option.
                    data.reset();
                    data.sorttype = BaseConstant.EXCHANGE_TYPE.BYTIME.getValue();
                    http(true);

                    img_zuixin.setVisibility(View.VISIBLE);
                    img_anjifen.setVisibility(View.INVISIBLE);
                    // The popup closes 300 ms after the tap so the moved check mark is visible
                    // first. By then popupWindow has been created below.
                    hander.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            popupWindow.dismiss();
                        }
                    }, 300);
                }
            });
            layout_anjifen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    data.reset();
                    data.sorttype = BaseConstant.EXCHANGE_TYPE.BYPOINT.getValue();
                    http(true);
                    img_zuixin.setVisibility(View.INVISIBLE);
                    img_anjifen.setVisibility(View.VISIBLE);
                    hander.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            popupWindow.dismiss();
                        }
                    }, 300);
                }
            });
        }
        if (popupWindow == null) {
            // Focusable, full width and as tall as its content; it is created once and reused.
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ColorDrawable dw = new ColorDrawable(0);
            // ColorDrawable(0) is fully transparent, so the popup has an invisible background.
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.update();// 刷新状态
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Shown directly below the view that was tapped.
        popupWindow.showAsDropDown(v);

    }

}
