/*
 * Shows a group's posts in a list the user can pull down or up to load, fetching them page by page
 * from the topic fetch endpoint. The server response's currtime is kept for showing relative post
 * times. onCreate reads the extras and builds the list, then request(true) loads page one. Pulling
 * down calls request(true) and pulling up calls request(false); both append to or replace the
 * shared data list behind MicroGroupAdaptor. The adapter draws each post, opens share, detail and
 * image screens, and sends star requests that write the new count back into that same list.
 * Loading needs a logged-in user; without one the login screen is opened instead.
 */
package com.norrilix.tg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.adapter.GridImgAdaptor;
import com.norrilix.tg.pojo.model.MicroGroupCommnetPraise;
import com.norrilix.tg.pojo.model.MicroGroupData;
import com.norrilix.tg.pojo.model.MicroGroupDataResult;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.TimeUtil;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城页
 */
public class SameCityActivity extends SuperActivity implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * Set to Mode.BOTH in initView so that pulling down calls onPullDownToRefresh and pulling up
     * calls onPullUpToRefresh.
     */
    @InjectView
    private PullToRefreshListView listView;
    private DisplayImageOptions options;
    private View rootView;
    /**
     * Backing list shared with the adapter: a successful refresh clears and refills it, load-more
     * appends to it, and postAttention edits entries by row position, each followed by
     * notifyDataSetChanged.
     */
    private List<MicroGroupData> data = new ArrayList<MicroGroupData>();
    private MicroGroupAdaptor adaptor;
    /**
     * Next page for load-more: a successful non-empty refresh sets it to 2, and each successful
     * non-empty load-more raises it by one.
     */
    private int page = 1;
    @InjectView
    private Button btn_fragment_left;
    @InjectView
    private TextView txt_fragment_title;
    private String qid;//群组id
    /**
     * Read from the "isAdd" extra (false when absent) and only forwarded to
     * MicroPostDetailActivity.
     */
    private boolean isAdd;
    /**
     * Server time from the last successful fetch, used as the reference for each row's relative
     * time and forwarded to the detail screen.
     */
    private long currentTimeStamp;
    private String title;
    /**
     * Inflated once in onCreate and set as the list's empty view only when the server answers
     * without success.
     */
    private View emptyView;
    /**
     * Replaced on every bind of a multi-image row, so it refers only to the grid adapter created
     * last.
     */
    private GridImgAdaptor gridImgAdaptor;

    /**
     * Extras and the empty view are read before request(true) runs, because the request and its
     * callbacks use qid, adaptor and emptyView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0,
                R.layout.activity_mirco_samecity);
        rootView = baseView.getTitleView();
        setContentView(rootView);
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        qid = getIntent().getStringExtra("qun_uid");
        // Inflated with no parent because the list attaches it later through setEmptyView.
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_info, null);
        initView();
        request(true);
    }

    private void initView() {
        // Must run before any @InjectView field is touched; those views are null until injection.
        Injector.getInstance().inject(this);
        title = getIntent().getStringExtra("title");
        txt_fragment_title.setText(title + "(同城)");
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Puts the list in its refreshing state for the first load started from onCreate; that
        // request's onFinish ends it with onRefreshComplete.
        listView.setRefreshing();
        listView.setShowIndicator(false);
        // This activity is the listener, mapping pull-down to request(true) and pull-up to
        // request(false).
        listView.setOnRefreshListener(this);
        btn_fragment_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back(true);
            }
        });

        // The adapter wraps the same data list object, so changing data and calling
        // notifyDataSetChanged redraws the rows.
        adaptor = new MicroGroupAdaptor(context, data, R.layout.item_mirco_group);
        listView.setAdapter(adaptor);
    }

    /**
     * 项目适配器
     */
    private class MicroGroupAdaptor extends SuperAdapter<MicroGroupData> {

        /**
         * Passes the shared post list and the item_mirco_group row layout to SuperAdapter, which
         * calls setData for each row.
         */
        public MicroGroupAdaptor(Context context, List<MicroGroupData> data,
                                 int layoutRes) {
            super(context, data, layoutRes);
        }

        /**
         * Binds one post to a row view. Each visibility is set in both branches so a row view
         * bound earlier to another post keeps none of its state. The click listeners capture pos
         * and itemData for this bind.
         */
        @Override
        protected void setData(final int pos, View convertView,
                               final MicroGroupData itemData) {
            ImageView img_headIcon = (ImageView) getViewFromHolder(convertView, R.id.img_headIcon);
            TextView tv_name = (TextView) getViewFromHolder(convertView, R.id.tv_name);
            TextView tv_time = (TextView) getViewFromHolder(convertView,
                    R.id.tv_time);
            ImageView img_top = (ImageView) getViewFromHolder(convertView,
                    R.id.img_top);
            TextView tv_content = (TextView) getViewFromHolder(convertView,
                    R.id.tv_content);
            LinearLayout layout_img = (LinearLayout) getViewFromHolder(convertView, R.id.layout_img);
            TextView tv_address = (TextView) getViewFromHolder(convertView, R.id.tv_address);
            ImageView btn_zan = (ImageView) getViewFromHolder(convertView, R.id.btn_zan);
            TextView tv_zanNum = (TextView) getViewFromHolder(convertView,
                    R.id.tv_zanNum);
            TextView tv_commentNum = (TextView) getViewFromHolder(convertView, R.id.tv_commentNum);
            LinearLayout layout_share = (LinearLayout) getViewFromHolder(convertView, R.id.layout_share);
            LinearLayout layout_zan = (LinearLayout) getViewFromHolder(convertView, R.id.layout_zan);
            LinearLayout layout_comment = (LinearLayout) getViewFromHolder(convertView, R.id.layout_comment);
            LinearLayout layout_post = (LinearLayout) getViewFromHolder(convertView, R.id.layout_post);
            View list_divider_line = (View) getViewFromHolder(convertView, R.id.list_divider_line);
            GridView gridImg = (GridView) getViewFromHolder(convertView,
                    R.id.gridImg);
            // top equal to 1 shows the pinned marker; any other value hides it.
            if (itemData.top == 1) {
                img_top.setVisibility(View.VISIBLE);
            } else {
                img_top.setVisibility(View.GONE);
            }

            // A user_uid of 0 shows the fixed admin label; otherwise an empty nickname shows a
            // default label in place of the name.
            if (itemData.user_uid == 0) {
                tv_name.setText("管理员");
            } else {
                if (TextUtils.isEmpty(itemData.nickname)) {
                    tv_name.setText("微粉");
                } else {
                    tv_name.setText(CommonUtils.isNull(itemData.nickname));
                }
            }
            if (TextUtils.isEmpty(itemData.pos_city_name)) {
                tv_address.setVisibility(View.GONE);
            } else {
                tv_address.setVisibility(View.VISIBLE);
                tv_address.setText(CommonUtils
                        .isNull(itemData.pos_city_name));
            }
            // The avatar path goes through App.editImgUrl before ImageLoader loads it.
            ImageLoader.getInstance().displayImage(
                    App.getInstance().editImgUrl(CommonUtils.isNull(itemData.avatar)),
                    img_headIcon, options);
            // Elapsed time is measured against the server's currtime, not the device clock.
            tv_time.setText(CommonUtils.isNull(TimeUtil.convertTime(
                    currentTimeStamp, itemData.rtime)));
            tv_content.setText(CommonUtils.isNull(itemData.content));
            // A count of 0 shows the word label; otherwise the number, e.g. 3 shows "3".
            if (itemData.commentNum == 0) {
                tv_commentNum.setText("评论");
            } else {
                tv_commentNum.setText(itemData.commentNum + "");
            }
            // star above 0 means this user already starred the post: the pressed icon plus
            // starNum; otherwise the plain icon and a label.
            if (itemData.star > 0) {
                btn_zan.setImageResource(R.drawable.btn_group_attention_pressed);
                tv_zanNum.setText(itemData.starNum + "");
            } else {
                btn_zan.setImageResource(R.drawable.btn_group_attention);
                tv_zanNum.setText("关注");
            }
            // The divider is hidden only under the last row, and only when there are at least two
            // rows, so a single post keeps it.
            if (data.size() > 1 && pos == data.size() - 1) {
                list_divider_line.setVisibility(View.GONE);
            } else {
                list_divider_line.setVisibility(View.VISIBLE);
            }

            // One image is shown in layout_img's first child, two or more in the grid, and a null
            // or empty list hides both.
            if (itemData.imgPathList != null) {
                final int size = itemData.imgPathList.size();
                if (size == 1) {
                    layout_img.setVisibility(View.VISIBLE);
                    gridImg.setVisibility(View.GONE);
                    App.setImageViewUrl((ImageView) layout_img
                                    .getChildAt(0),
                            CommonUtils.isNull(itemData.imgPathList.get(0)));
                    ImageView v = (ImageView) layout_img.getChildAt(0);
                    String[] str = new String[size];
                    // The array holds the single path and goes with index 0 to ImagePageActivity.
                    final String[] param = itemData.imgPathList.toArray(str);
                    v.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImagePageActivity.class);
                            intent.putExtra("images", param);
                            intent.putExtra("no", 0);
                            context.startActivity(intent);
                        }
                    });
                } else if (size > 1) {
                    layout_img.setVisibility(View.GONE);
                    gridImg.setVisibility(View.VISIBLE);
                    // Cell width is derived from the grid with the GAP, MARGIN and NUM_COL
                    // constants and stored in the shared imgWidth field.
                    imgWidth = App.getGridImgItemDimen(gridImg, GAP, MARGIN,
                            NUM_COL);
                    gridImgAdaptor = new GridImgAdaptor(context,
                            itemData.imgPathList,
                            R.layout.item_microgroup_gridimg, imgWidth);
                    gridImg.setAdapter(gridImgAdaptor);
                    // The height is the number of rows times the cell width: with 5 images and 3
                    // columns, ceil(5 / 3.0) = 2 rows, so 2 × imgWidth. The double division
                    // matters because 5 / 3 in int arithmetic gives 1 and would cut off the second
                    // row.
                    gridImg.getLayoutParams().height = (int) (imgWidth * Math
                            .ceil(size / (double) NUM_COL));
                } else {
                    layout_img.setVisibility(View.GONE);
                    gridImg.setVisibility(View.GONE);
                }
            } else {
                layout_img.setVisibility(View.GONE);
                gridImg.setVisibility(View.GONE);
            }
            // share
            layout_share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (App.getInstance().getUser_2() == null) {
                        startActivity(new Intent(SameCityActivity.this,
                                LoginActivity.class), true);
                    } else {
                        Intent intent = new Intent(getContext(), ShareActivity.class);
                        intent.putExtra("img", CommonUtils.isNull(itemData.avatar));
                        intent.putExtra("content", CommonUtils.isNull(itemData.content));
                        intent.putExtra("newsId", CommonUtils.isNull(String.valueOf(itemData.uid)));
                        intent.putExtra("type", "group");
                        startActivity(intent, true);

                    }
                }
            });
            // Not logged in opens login; a post not yet starred (star 0) sends the star request
            // with this row's position and current count; an already starred one only shows a
            // toast.
            layout_zan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (App.getInstance().getUser_2() == null) {
                        startActivity(new Intent(SameCityActivity.this,
                                LoginActivity.class), true);
                    } else if (itemData.star == 0) {
                        postAttention(tv_zanNum, btn_zan, itemData.uid,
                                App.getInstance().getUser_2().getUid(), pos, itemData.starNum, itemData.content);
                    } else {
                        NewToast.makeText(SameCityActivity.this, "已赞过");
                    }
                }
            });
            // The comment area and the post body both open the same detail screen with the
            // serialized post, group name, isAdd and server time.
            layout_comment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SameCityActivity.this,
                            MicroPostDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("post", itemData);
                    bundle.putBoolean("isAdd", isAdd);
                    bundle.putString("groupName", title);
                    bundle.putLong("currentTimeStamp", currentTimeStamp);
                    i.putExtras(bundle);
                    startActivity(i, true);
                }
            });
            layout_post.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SameCityActivity.this,
                            MicroPostDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("post", itemData);
                    bundle.putBoolean("isAdd", isAdd);
                    bundle.putString("groupName", title);
                    bundle.putLong("currentTimeStamp", currentTimeStamp);
                    i.putExtras(bundle);
                    startActivity(i, true);
                }
            });

        }

        // 帖子关注
        public void postAttention(final TextView textView, final ImageView imageView, int uid, String userid,
                                  final int pos, int num, String content) {
            // Sends topic_uid and user_uid to the addStar endpoint; only onSuccess acts, and the
            // other callbacks are empty.
            MyParams params = new MyParams();
            params.put("topic_uid", uid + "");
            params.put("user_uid", userid + "");

            try {
                FinalHttp.getInstance().get("http://203.0.113.10/shopapi/topic/addStar", params,
                        SameCityActivity.this, new IBack() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(Object t) {
                                try {
                                    Gson gson = new Gson();
                                    MicroGroupCommnetPraise wat = gson.fromJson(t.toString(),
                                            MicroGroupCommnetPraise.class);
                                    // On success "1" the count becomes num + 1, where num is the
                                    // starNum captured at click time (e.g. 4 becomes 5), and star
                                    // is set to 1 so the row no longer offers the request.
                                    if (wat != null && "1".equals(wat.getSuccess())) {
                                        data.get(pos).starNum = num + 1;
                                        data.get(pos).star = 1;
                                        // The icon and count are set through post on the views
                                        // captured at bind time; notifyDataSetChanged then has
                                        // setData redraw the rows from the updated list.
                                        imageView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.btn_group_attention_pressed));
                                            }
                                        });
                                        textView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                textView.setText(data.get(pos).starNum + "");
                                            }
                                        });
                                        adaptor.notifyDataSetChanged();
                                    } else {
                                        // Any other success value shows the server's error
                                        // message.
                                        NewToast.makeText(SameCityActivity.this, wat.getError_msg());
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onLoading(long count, long current) {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo,
                                                  String strMsg) {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A refresh asks for page 1, and load-more asks for the stored page; qun_uid, type "0" and
     * user_uid are always sent. Example: after a refresh page is 2, so a pull-up asks for page 2
     * and then moves page to 3.
     */
    private void request(final boolean refresh) {
        MyParams params = new MyParams();
        params.put("qun_uid", qid + "");
        params.put("type", "0");
        if (App.getInstance().getUser_2() != null) {
            params.put("user_uid", App.getInstance().getUser_2().getUid());
            params.put("page", (refresh ? 1 : page) + "");

            try {
                FinalHttp.getInstance().get("http://203.0.113.10/shopapi/topic/fetch",
                        params, SameCityActivity.this, new IBack() {

                            @Override
                            public void onStart() {
                                // Hides a previous empty view so it does not cover the list while
                                // loading.
                                baseView.HideEmptyView();

                            }

                            @Override
                            public void onSuccess(Object tt) {
                                try {
                                    Gson gson = new Gson();
                                    MicroGroupDataResult r = gson.fromJson(tt
                                                    .toString(),
                                            new TypeToken<MicroGroupDataResult>() {
                                            }.getType());
                                    if (r != null
                                            && "1".equals(r.getSuccess())) {
                                        List<MicroGroupData> list = r.topicsList;
                                        // The server time is updated on every successful response,
                                        // even one with no posts.
                                        currentTimeStamp = r.currtime;
                                        final int bottomGap = getResources().getDimensionPixelSize(R.dimen.padding_botom);
                                        // An empty page changes nothing: old rows stay and page
                                        // does not advance, so the next pull-up asks for the same
                                        // page again.
                                        if (list != null && !list.isEmpty()) {
                                            // Rows are cleared only after a refresh returns posts,
                                            // so a failed or empty refresh keeps what was shown.
                                            if (refresh) {
                                                data.clear();
                                            }
                                            data.addAll(list);
                                            adaptor.notifyDataSetChanged();
                                            baseView.HideEmptyView();
                                            // A refresh always leaves page at 2; load-more from
                                            // page 3 leaves it at 4.
                                            page = (refresh ? 1 : page) + 1;
                                        }
                                    } else if (r != null) {
                                        if (r.getError_msg() != null) {
                                            NewToast.makeText(
                                                    SameCityActivity.this,
                                                    r.getError_msg());
                                        }
                                        listView.setEmptyView(emptyView);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }

                            @Override
                            public void onLoading(long count, long current) {
                            }

                            // Runs at the end of every request, stopping the pull indicator and
                            // closing any dialog.
                            @Override
                            public void onFinish() {
                                listView.onRefreshComplete();
                                dismissDialog();
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo,
                                                  String strMsg) {
                                baseView.showEmptyView();
                            }
                        });
            } catch (Exception e) {
                baseView.showEmptyView();
                e.printStackTrace();
            }
        } else {
            // Without a user no request is sent; the pull indicator is stopped before login opens
            // so it does not stay spinning.
            listView.onRefreshComplete();
            startActivity(new Intent(SameCityActivity.this, LoginActivity.class), true);
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The refresh fetches the first page; page is reset only once that request succeeds.
        request(true);
    }

    /**
     * Load-more asks for the stored page; because page only advances on a non-empty result,
     * repeated pulls at the end ask for the same page.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        request(false);
    }

    /**
     * Column count used both to size the grid cells and to count rows for the grid height.
     */
    private static final int NUM_COL = 3;
    private static final int GAP = 5;
    private static final int MARGIN = 8;// 上下左右的间距
    /**
     * Cell width from the last multi-image bind, shared by all rows.
     */
    private int imgWidth;
    private GridView gridImg;
    private List<String> imgUrls;
}
