/*
 * Shows one group's home page. The top of the list is a header with the group icon, member count,
 * description, owner and shortcut links, and below it is a pull-to-refresh list of the group's
 * topics, loaded page by page from a server. onCreate reads the membership flag, builds the views
 * in setView and then calls request for page 1. request's callback merges each page into
 * data1.list, and the inner MicroGroupAdaptor renders that list. The membership flag isAdd decides
 * whether the list can be pulled and which bottom button shows; it changes through enter,
 * EventForJoinGroup events and activity results. Row counters are changed in place in data1.list
 * by postAttention and CommentNumChangeEvent, and then the list is redrawn.
 */
package com.norrilix.tg.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.adapter.GridImgAdaptor;
import com.norrilix.tg.pojo.event.CommentNumChangeEvent;
import com.norrilix.tg.pojo.event.EventForJoinGroup;
import com.norrilix.tg.pojo.model.EnterMicroGroupResult;
import com.norrilix.tg.pojo.model.MicroGroupCommnetPraise;
import com.norrilix.tg.pojo.model.MicroGroupData;
import com.norrilix.tg.pojo.model.MicroGroupDataResult;
import com.norrilix.tg.selfwidget.TitlePopup;
import com.norrilix.tg.utils.AlubmBitMapUtil;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.TimeUtil;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 微群首页
 */
public class MicroGroupActivity extends SuperActivity implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * 微群列表
     */
    @InjectView
    private PullToRefreshListView listView;
    /**
     * Created in setView over data1.list. The adaptor and data1 share that list object, so data1
     * must not be replaced after setView, or the adaptor would keep showing a detached list.
     */
    private MicroGroupAdaptor adaptor;

    /**
     * Title-bar share button. Its click handler opens ShareActivity with the group's icon, title,
     * description and member count.
     */
    @InjectView
    public Button btn_fragment_right;
    @InjectView
    private Button btn_fragment_left;
    @InjectView
    private TextView txt_fragment_title;
    @InjectView
    public Button btn_fragment_settingleft;

    /**
     * Exactly one of btn_join and btn_publish is visible at a time. The bottom-bar click handler
     * reads btn_join's visibility to choose between joining and opening the post composer.
     */
    @InjectView
    private TextView btn_join;
    @InjectView
    private TextView btn_publish;
    /**
     * The tap target that holds both bottom buttons; the buttons themselves get no listener here.
     */
    @InjectView
    private ViewGroup layout_bottom;

    /**
     * Holds the loaded topics and the paging counters. page goes up by one after each applied
     * response, and reset sets both counters back to their starting values.
     */
    private class Data {
        List<MicroGroupData> list = new ArrayList<MicroGroupData>();
        /**
         * 当前要请求的页数
         */
        int page = 1;
        /**
         * 每页个数
         */
        int num = 20;

        /**
         * 重置分页
         */
        public void reset() {
            page = 1;
            num = 20;
        }
    }

    /**
     * Replaced with a fresh instance in setView before the adaptor is built, so the adaptor binds
     * to the new instance's list.
     */
    private Data data1 = new Data();
    /**
     * Used as both the request code and the expected result code for MicroPostAdd. When both match
     * on return, onActivityResult reloads page 1 so a new post appears.
     */
    public static final int SEND_CODE = 20;
    /**
     * 微群标题
     */
    private String title;
    /**
     * 微群ID
     */
    private String qid;
    /**
     * 微群头像
     */
    private String headerIcon;

    /**
     * Member count text from the launching intent. It is shown in the header and passed on to the
     * composer and share screens unchanged.
     */
    private String nowNum;
    /**
     * 成员人数
     */
    private TextView tv_groupMemNum;
    /**
     * 微群简介
     */
    private TextView tv_groupBrief;
    /**
     * 微群创建者
     */
    private TextView tv_groupOwner;

    private String description;

    /**
     * Inflated in onCreate before the first request, because request sets it as the list's empty
     * view when the server reports failure.
     */
    private View emptyView;
    /**
     * Intent extra with default 0. A value of 1 changes the label and target of the tv_recent
     * shortcut.
     */
    private int type;
    /**
     * Holds an empty string instead of null, so the header's empty check can swap in placeholder
     * text.
     */
    private String uname = "";


    /**
     * 是否是微群成员
     */
    private boolean isAdd;

    /**
     * Server time from the latest topic response, which is 0 until one arrives. Each row passes it
     * to TimeUtil.convertTime together with the post's rtime, and it is forwarded to the detail
     * and same-city screens.
     */
    private long currentTimeStamp;
    private LayoutInflater layoutInflater;
    private View rootView;
    /**
     * Becomes false after a response reports no next page. From then on request() ignores further
     * pages; refreshes are still applied.
     */
    private boolean currentFlag = true;
    /**
     * Footer notice shown to non-members. request adds it, and a successful join in enter removes
     * it.
     */
    TextView t;
    /**
     * Image options for row avatars. They are built in setView before the adaptor exists, because
     * setData reads them.
     */
    DisplayImageOptions options;
    /**
     * The last page number asked for by pull-up. A successful refresh resets it to 1.
     */
    private int i = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // isAdd must be read before setView, because setView sets the list's pull mode and the
        // bottom buttons from it.
        super.onCreate(savedInstanceState);
        // Combines the left, centre and right title-bar layouts with the page content; the
        // combined view then becomes the content view.
        baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, R.layout.base_view_titleright_share, R.layout.activity_mirco_group);
        rootView = baseView.getTitleView();
        setContentView(rootView);
        isAdd = getIntent().getBooleanExtra("isAdd", false);

        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_info, null);
        setView();
        // Initial load of page 1. It runs as a refresh, so any rows from an earlier state are
        // cleared when results arrive.
        request(true, 1);


    }

    /**
     * 微群内容区
     */
    @InjectView
    private ViewGroup layout_img;
    /**
     * setData declares locals with the same names as these row fields, so each row's views come
     * from that row's holder and not from these fields.
     */
    @InjectView
    private ViewGroup layout_zan;
    @InjectView
    private ViewGroup layout_comment;

    @InjectView
    private ViewGroup layout_img1;
    @InjectView
    private ViewGroup layout_img2;
    @InjectView
    private ViewGroup layout_img3;

    @InjectView
    private ViewGroup layout_post;

    private ImageView img_top;

    @InjectView
    private ImageView img_headIcon;
    @InjectView
    private TextView tv_name;
    @InjectView
    private ImageView btn_more;
    /**
     * 时间
     */
    @InjectView
    private TextView tv_time;
    @InjectView
    private TextView tv_content;
    @InjectView
    private TextView tv_near;

    /**
     * setView reassigns this field, tv_near, tv_samecity and layout_head from the inflated list
     * header, so their listeners attach to the header's views.
     */
    @InjectView
    private TextView tv_recent;
    @InjectView
    private TextView tv_samecity;
    @InjectView
    private ImageView btn_zan;
    @InjectView
    private TextView tv_zanNum;
    @InjectView
    private TextView tv_commentNum;
    private View list_divider_line;

    private GridView gridImg;
    private List<String> imgUrls;
    private GridImgAdaptor gridImgAdaptor;
    private int imgWidth;
    /**
     * These three values are passed to App.getGridImgItemDimen to size each cell of a row's
     * multi-image grid.
     */
    private static final int NUM_COL = 3;  //number of columns
    private static final int GAP = 5;
    private static final int MARGIN = 8;

    @InjectView
    private ViewGroup layout_bottom_fake;

    @InjectView
    private ViewGroup layout_share;

    @InjectView
    private ViewGroup layout_head;

    private void setView() {
        // Injection must run before any @InjectView field is read, and setView reads several of them right
        // away.
        Injector.getInstance().inject(context);
        // Registration lets the onEventMainThread methods receive CommentNumChangeEvent and
        // EventForJoinGroup. onDestroy removes it.
        EventBus.getDefault().register(this);
        t = new TextView(this);
        // Loading, empty-uri and failure placeholders keep recycled rows from briefly showing
        // another row's avatar. Caching to memory and disk avoids refetching while scrolling.
        options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0) // ms, according fast scroll
                .showImageOnLoading(R.drawable.default_imagesmall) // when loading img
                .showImageForEmptyUri(R.drawable.default_icon) // if uri is empty
                .showImageOnFail(R.drawable.default_icon)  // if uri is empty or other reasons
                .cacheInMemory(true)  //  if save in memory
                .cacheOnDisc(true)  //  if save in local disk
                .considerExifParams(true)  // if consider direction of images
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();     //创建并build配置对象

        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 0);
        // Both a missing extra and the literal text "null" become an empty string.
        uname = getIntent().getStringExtra("uname") != null && !getIntent().getStringExtra("uname").equals("null") ? getIntent().getStringExtra("uname") : "";
        txt_fragment_title.setText(title + "");
        // A fresh Data restarts paging at page 1 with an empty list before the adaptor is created
        // from it.
        data1 = new Data();

        qid = getIntent().getStringExtra("qid");
        headerIcon = getIntent().getStringExtra("headerIcon");
        nowNum = getIntent().getStringExtra("nowNum");
        description = getIntent().getStringExtra("description");

        // Non-members get a list that cannot be pulled, so they never trigger refresh or paging.
        // Members get both directions, with this activity as the listener.
        if (!isAdd) {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setShowIndicator(false);
            listView.setOnRefreshListener(this);
        }
        layoutInflater = context.getLayoutInflater();
        View v = layoutInflater.inflate(R.layout.list_head_mirco_group, null);
        // The header is added before setAdapter is called, because older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.getRefreshableView().addHeaderView(v);
        img_groupIcon = (ImageView) v.findViewById(R.id.img_groupIcon);
        App.getInstance();
        App.setImageViewUrl(img_groupIcon, headerIcon + "");
        tv_groupMemNum = (TextView) v.findViewById(R.id.tv_groupMemNum);
        tv_groupBrief = (TextView) v.findViewById(R.id.tv_groupBrief);
        tv_groupOwner = (TextView) v.findViewById(R.id.tv_groupOwner);
        tv_recent = (TextView) v.findViewById(R.id.tv_recent);
        tv_near = (TextView) v.findViewById(R.id.tv_near);
        tv_samecity = (TextView) v.findViewById(R.id.tv_samecity);
        layout_head = (LinearLayout) v.findViewById(R.id.layout_head);

        tv_groupMemNum.setText("成员：" + nowNum);

        tv_groupOwner.setText(TextUtils.isEmpty(uname) ? "暂无" : uname);

        tv_groupBrief.setText("简介：" + description);

        // Opens the member list for this group by its id.
        tv_near.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MicroGroupActivity.this, GroupMemberActivity.class);
                in.putExtra("qun_uid", qid + "");
                startActivity(in, true);
            }
        });

        if (type == 1) {
            tv_recent.setText("美丽约抢");
        } else {
            tv_recent.setText("近期活动");
        }
        tv_recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go to a type-dependent screen. Others go to login, with the same
                // code passed both as the "clazz" extra and as the request code.
                if (App.getInstance().isUserLogin()) {
                    if (type == 1) {
                        Intent intent = new Intent(MicroGroupActivity.this, GoodsYueListActivity.class);
                        startActivity(intent, true);
                    } else {
                        Intent intent = new Intent(MicroGroupActivity.this, RecentActivity.class);
                        intent.putExtra("qun_uid", qid + "");
                        startActivity(intent, true);
                    }
                } else {
                    Intent intent = new Intent(MicroGroupActivity.this, LoginActivity.class);
                    intent.putExtra("clazz", 0x74);
                    startActivityForResult(intent, 0x74);
                }

            }
        });
        // Passes membership and server time along so the same-city screen can match this page's
        // state.
        tv_samecity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MicroGroupActivity.this, SameCityActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("isAdd", isAdd);
                intent.putExtra("currentTimeStamp", currentTimeStamp);
                intent.putExtra("qun_uid", qid);
                startActivity(intent, true);
            }
        });
        // The whole header block opens the group detail for logged-in users and login otherwise,
        // using the same pattern as tv_recent.
        layout_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (App.getInstance().isUserLogin()) {
                    Intent i = new Intent(MicroGroupActivity.this, MicroGroupDetailActivity.class);
                    i.putExtra("qun_uid", qid);
                    startActivity(i, true);
                } else {
                    Intent intent = new Intent(MicroGroupActivity.this, LoginActivity.class);
                    intent.putExtra("clazz", 0x75);
                    startActivityForResult(intent, 0x75);
                }
            }
        });
        // Initial bottom state. Later changes come from enter and from EventForJoinGroup.
        if (!isAdd) {
            btn_join.setVisibility(View.VISIBLE);
            btn_publish.setVisibility(View.GONE);
        } else {
            btn_join.setVisibility(View.GONE);
            btn_publish.setVisibility(View.VISIBLE);
        }
        // A fast repeat tap is dropped so join or compose is not started twice. The visible button
        // decides the action. Before the composer opens, the shared static image selections in
        // AlubmBitMapUtil are cleared so a new post starts with none. The composer then opens for
        // a SEND_CODE result.
        layout_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }

                if (btn_join.getVisibility() == View.VISIBLE) {
                    enter();
                } else {
                    AlubmBitMapUtil.imgPathData.clear();
                    AlubmBitMapUtil.selectedImgList.clear();

                    Intent intent = new Intent(MicroGroupActivity.this, MicroPostAdd.class);
                    intent.putExtra("qid", qid);
                    intent.putExtra("isAdd", isAdd);
                    intent.putExtra("headerIcon", headerIcon);
                    intent.putExtra("nowNum", nowNum);
                    intent.putExtra("description", description);
                    intent.putExtra("title", title);
                    intent.putExtra("uname", uname);
                    intent.putExtra("type", type);
                    startActivityForResult(intent, SEND_CODE);
                }
            }
        });
        btn_fragment_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(true);

            }
        });
        // The adaptor is set after the header was added, and it binds to the list of the data1
        // created above.
        adaptor = new MicroGroupAdaptor(context, data1.list, R.layout.item_mirco_group);
        listView.setAdapter(adaptor);
        listView.setRefreshing();
        // Errors while building the share intent are caught and printed, so a tap never crashes
        // the page.
        btn_fragment_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(MicroGroupActivity.this, ShareActivity.class);
                    intent.putExtra("img", CommonUtils.isNull(headerIcon));
                    intent.putExtra("title", CommonUtils.isNull(title));
                    intent.putExtra("description", CommonUtils.isNull(description));
                    intent.putExtra("nowNum", CommonUtils.isNull(nowNum));
                    intent.putExtra("type", "mirco_group");
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Matches the event's id against each row's uid as a string; for example, uid 42 matches id
     * "42". Only the first match is updated. The list is redrawn even when no row matched.
     */
    public void onEventMainThread(CommentNumChangeEvent event) {
        for (MicroGroupData vo : data1.list) {
            if ((vo.uid + "").equals(event.id)) {
                vo.commentNum = event.num;
                break;
            }
        }
        adaptor.notifyDataSetChanged();
    }

    /**
     * Only the buttons and isAdd change here. Pull mode and the footer are changed by enter
     * itself, and enter also posts this event, which this activity receives too.
     */
    public void onEventMainThread(EventForJoinGroup e) {
        if (e.isAdd) {
            btn_join.setVisibility(View.GONE);
            btn_publish.setVisibility(View.VISIBLE);
            isAdd = true;
        } else {
            btn_join.setVisibility(View.VISIBLE);
            btn_publish.setVisibility(View.GONE);
            isAdd = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setView, so a destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens the exit screen with request code 33. When it returns with result 33, onActivityResult
     * posts the current user on the EventBus and closes this page.
     */
    private void exit() {
        Intent intent = new Intent(this, MicroGroupExitActivity.class);
        intent.putExtra("qid", qid);
        startActivityForResult(intent, 33, false);
    }

    /**
     * Without a logged-in user it opens login as a plain start, with no result to act on, and
     * returns before any request. Otherwise it posts the user and group ids to the join endpoint.
     */
    private void enter() {
        if (App.getInstance().getUser_2() == null) {
            startActivity(new Intent(this, LoginActivity.class), true);
            return;
        }

        AjaxParams params = new AjaxParams();
        params.put("user_uid", App.getInstance().getUser_2().getUid() + "");
        params.put("qun_uid", qid + "");
        try {
            FinalHttp.getInstance().post("http://203.0.113.10/api/weiqun/join", params, new AjaxCallBack<Object>(this) {
                @Override
                public void onSuccess(Object o) {
                    try {
                        Gson gson = new Gson();
                        EnterMicroGroupResult result = gson.fromJson(o.toString(), EnterMicroGroupResult.class);
                        // On success, join turns this page into a member page in one step: buttons
                        // swapped, join event posted, footer notice removed, isAdd set, and
                        // pulling enabled in both directions.
                        if (result != null && "1".equals(result.getSuccess())) {
                            NewToast.makeText(MicroGroupActivity.this, getResources().getString(R.string.Class_join));
                            btn_join.setVisibility(View.GONE);
                            btn_publish.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post(new EventForJoinGroup(true));

                            // The footer is removed only when some footer exists, so a page that
                            // never showed the notice skips the call.
                            if (listView.getRefreshableView().getFooterViewsCount() > 0) {
                                listView.getRefreshableView().removeFooterView(MicroGroupActivity.this.t);
                            }
                            isAdd = true;

                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                            listView.setShowIndicator(false);
                            listView.setOnRefreshListener(MicroGroupActivity.this);
                        } else if (result != null) {
                            NewToast.makeText(MicroGroupActivity.this, result.getError_msg());
                        } else {
                            // Gson yields null for an empty body, and that case shows the empty
                            // view rather than a message.
                            baseView.showEmptyView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Super is called after the result is handled, whether or not parsing threw.
                    super.onSuccess(o);
                }

                @Override
                public void onFinished() {
                    // Closes the progress dialog opened in onStart, on success or failure.
                    dismissDialog();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    showDialog();
                    baseView.HideEmptyView();
                }

                @Override
                public void onFailure(Throwable t, int errorNo,
                                      String strMsg) {
                    // A network failure shows the empty view; the join state is left unchanged.
                    baseView.showEmptyView();
                    super.onFailure(t, errorNo, strMsg);
                }
            });
        } catch (Exception ex) {
            baseView.showEmptyView();
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A request code of 10 returning result 10 joins the group, reloads page 1 and enables
        // pulling both ways.
        if (requestCode == 10 && resultCode == 10) {
            enter();
            request(true, 1);
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setRefreshing();
            listView.setShowIndicator(false);
            listView.setOnRefreshListener(MicroGroupActivity.this);
        } else if (requestCode == SEND_CODE && resultCode == SEND_CODE) {
            request(true, 1);
        } else if (requestCode == 33 && resultCode == 33) {
            // The current user object is posted on the EventBus before this page closes.
            EventBus.getDefault().post(App.getInstance().getUser_2());
            finish();
        }
    }

    private void requestPerson() {
    }

    @InjectView
    private ImageView img_groupIcon;

    /**
     * Fetches one page of topics for the group, sending an empty user id when no one is logged in.
     * refresh decides whether the page replaces the list or is appended to it.
     */
    private void request(boolean refresh, int page) {
        MyParams params = new MyParams();
        params.put("qun_uid", qid + "");
        if (App.getInstance().getUser_2() != null) {
            params.put("user_uid", App.getInstance().getUser_2().getUid());
        } else {
            params.put("user_uid", "");
        }
        params.put("page", String.valueOf(page));
        try {
            FinalHttp.getInstance().get("http://203.0.113.10/api/topic/fetch", params, this, new IBack() {
                @Override
                public void onStart() {
                    baseView.HideEmptyView();
                }

                @Override
                public void onLoading(long count, long current) {
                }

                @Override
                public void onSuccess(Object o) {
                    try {
                        Gson gson = new Gson();
                        // The TypeToken gives Gson the full result type, so the topic list inside
                        // is parsed as MicroGroupData objects.
                        MicroGroupDataResult result = gson.fromJson(o.toString(), new TypeToken<MicroGroupDataResult>() {
                        }.getType());
                        if (result != null && "1".equals(result.getSuccess())) {
                            List<MicroGroupData> list = result.topicsList;

                            // The timestamp is saved before the list checks, so even an empty page
                            // updates the time base used for row times.
                            currentTimeStamp = result.currtime;//当前服务器时间
                            int paddingbottom = getResources().getDimensionPixelSize(R.dimen.padding_botom);
                            // currentFlag gates further pages. Once a response reports hasnext as
                            // false, later pages are not applied; refreshes are. An empty or null
                            // topic list leaves the current rows unchanged.
                            if (list != null && !list.isEmpty() && (currentFlag || refresh)) {
                                currentFlag = result.hasnext;
                                // On refresh, both page counters and the list are reset before
                                // adding. For example, after pages 1 to 3 (data1.page 4, i 3), a
                                // refresh leaves page 1's rows, data1.page 2 and i 1.
                                if (refresh) {
                                    data1.reset();
                                    i = 1;
                                    data1.list.clear();
                                }

                                data1.list.addAll(list);
                                adaptor.notifyDataSetChanged();
                                data1.page++;
                                baseView.HideEmptyView();
                                // While isAdd is false, each applied response configures the
                                // footer notice and adds it to the list.
                                if (!isAdd) {
                                    AbsListView.LayoutParams l = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                                    t.setPadding(5, 5, 5, 5);
                                    t.setLayoutParams(l);
                                    t.setGravity(Gravity.CENTER);
                                    t.setText("您还未加入该群,只能看到少部分信息哦！");
                                    listView.getRefreshableView().addFooterView(t);
                                    if (layout_bottom.getVisibility() == View.VISIBLE) {
                                        paddingbottom += 20;
                                    }
                                }
                            }
                        } else {
                            // A failure reply shows the server message if one exists and sets the
                            // empty view. A null result changes nothing.
                            if (result != null) {
                                if (result.getError_msg() != null) {
                                    NewToast.makeText(MicroGroupActivity.this, result.getError_msg());
                                }
                                listView.setEmptyView(emptyView);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // Network failures show the empty view and keep the rows already loaded.
                    baseView.showEmptyView();
                }

                @Override
                public void onFinish() {
                    // Ends the pull spinner and dismisses any dialog for every outcome, so the
                    // list can be pulled again.
                    listView.onRefreshComplete();
                    dismissDialog();
                }
            });
        } catch (Exception e) {
            baseView.showEmptyView();
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads page 1. Paging and i are reset together only when rows arrive.
        request(true, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up takes its page number from i, not from data1.page. With i at 1 after a
        // refresh, the first pull-up asks for page 2.
        i++;
        request(false, i);
    }

    /**
     * Pop下拉菜单
     */
    private TitlePopup titlePopup;

    /**
     * Binds one topic per row; getViewFromHolder caches each row's child views. Click handlers
     * capture the row's position and item, and postAttention updates data1.list at that position.
     */
    private class MicroGroupAdaptor extends SuperAdapter<MicroGroupData> {

        public MicroGroupAdaptor(Context context, List<MicroGroupData> data, int layoutRes) {
            super(context, data, layoutRes);
        }

        @Override
        protected void setData(final int pos, View convertView, final MicroGroupData itemData) {

            ImageView img_headIcon = (ImageView) getViewFromHolder(convertView, R.id.img_headIcon);
            TextView tv_name = (TextView) getViewFromHolder(convertView, R.id.tv_name);
            TextView tv_time = (TextView) getViewFromHolder(convertView, R.id.tv_time);
            ImageView img_top = (ImageView) getViewFromHolder(convertView, R.id.img_top);
            TextView tv_content = (TextView) getViewFromHolder(convertView, R.id.tv_content);
            LinearLayout layout_img = (LinearLayout) getViewFromHolder(convertView, R.id.layout_img);
            TextView tv_address = (TextView) getViewFromHolder(convertView, R.id.tv_address);

            final ImageView btn_zan = (ImageView) getViewFromHolder(convertView, R.id.btn_zan);
            final TextView tv_zanNum = (TextView) getViewFromHolder(convertView, R.id.tv_zanNum);
            TextView tv_commentNum = (TextView) getViewFromHolder(convertView, R.id.tv_commentNum);

            LinearLayout layout_share = (LinearLayout) getViewFromHolder(convertView, R.id.layout_share);
            LinearLayout layout_zan = (LinearLayout) getViewFromHolder(convertView, R.id.layout_zan);
            LinearLayout layout_comment = (LinearLayout) getViewFromHolder(convertView, R.id.layout_comment);
            LinearLayout layout_post = (LinearLayout) getViewFromHolder(convertView, R.id.layout_post);

            View list_divider_line = getViewFromHolder(convertView, R.id.list_divider_line);

            GridView gridImg = (GridView) getViewFromHolder(convertView, R.id.gridImg);


            // Only top == 1 shows the pin icon. Each branch sets visibility, because rows are
            // recycled.
            if (itemData.top == 1) {
                img_top.setVisibility(View.VISIBLE);
            } else {
                img_top.setVisibility(View.GONE);
            }

            // user_uid 0 shows an administrator label. Otherwise an empty nickname falls back to a
            // fixed placeholder name.
            if (itemData.user_uid == 0) {
                tv_name.setText("管理员");
            } else {
                if (TextUtils.isEmpty(itemData.nickname)) {
                    tv_name.setText("微粉");
                } else {
                    tv_name.setText(CommonUtils.isNull(itemData.nickname));
                }
            }


            // The city name is trimmed before the check, so a name made only of spaces hides the
            // address.
            if (itemData.pos_city_name.trim().length() == 0) {
                tv_address.setVisibility(View.GONE);
            } else {
                tv_address.setVisibility(View.VISIBLE);
                tv_address.setText(itemData.pos_city_name);
            }

            ImageLoader.getInstance().displayImage(App.getInstance().editImgUrl(CommonUtils.isNull(itemData.avatar)), img_headIcon, options);

            tv_time.setText(CommonUtils.isNull(TimeUtil.convertTime(currentTimeStamp, itemData.rtime)));
            tv_content.setText(CommonUtils.isNull(itemData.content));

            // Zero comments shows a text label instead of the number.
            if (itemData.commentNum == 0) {
                tv_commentNum.setText("评论");
            } else {
                tv_commentNum.setText(itemData.commentNum + "");
            }

            // The icon follows the star count, not whether the current user has starred this row.
            if (itemData.starNum > 0) {
                btn_zan.setImageResource(R.drawable.btn_group_attention_pressed);
                tv_zanNum.setText(itemData.starNum + "");
            } else {
                btn_zan.setImageResource(R.drawable.btn_group_attention);
                tv_zanNum.setText("关注");
            }


            // The divider is hidden only under the last row, and only when there are two or more
            // rows.
            if (data1.list.size() > 1 && pos == (data1.list.size() - 1)) {
                list_divider_line.setVisibility(View.GONE);
            } else {
                list_divider_line.setVisibility(View.VISIBLE);
            }


            // One image uses the first child of layout_img, more than one uses the grid, and none
            // hides both. Every branch sets both views' visibility, so recycled rows do not keep
            // old images.
            if (itemData.imgPathList != null) {
                int size = itemData.imgPathList.size();
                if (size == 1) {
                    layout_img.setVisibility(View.VISIBLE);
                    gridImg.setVisibility(View.GONE);
                    App.setImageViewUrl(((ImageView) layout_img.getChildAt(0)), CommonUtils.isNull(itemData.imgPathList.get(0)));
                    ImageView v = (ImageView) layout_img.getChildAt(0);
                    String[] str = new String[size];
                    // All image URLs go to the viewer, which opens at index 0.
                    final String[] param = itemData.imgPathList.toArray(str);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MicroGroupActivity.this.context, ImagePageActivity.class);
                            intent.putExtra("images", param);
                            intent.putExtra("no", 0);
                            MicroGroupActivity.this.context.startActivity(intent);
                        }
                    });
                } else if (size > 1) {
                    layout_img.setVisibility(View.GONE);
                    gridImg.setVisibility(View.VISIBLE);
                    // Cell width is computed again for every multi-image row, and the shared
                    // imgWidth and gridImgAdaptor fields are overwritten each time.
                    imgWidth = App.getGridImgItemDimen(gridImg, GAP, MARGIN, NUM_COL);
                    gridImgAdaptor = new GridImgAdaptor(MicroGroupActivity.this.context, itemData.imgPathList, R.layout.item_microgroup_gridimg, imgWidth);
                    gridImg.setAdapter(gridImgAdaptor);
                    // The grid is one cell tall per row of three. For example, 5 images give
                    // ceil(5 / 3.0) = 2 rows, so the height is 2 × imgWidth.
                    gridImg.getLayoutParams().height = Double.valueOf(imgWidth * Math.ceil(size / (double) NUM_COL)).intValue();
                } else {
                    layout_img.setVisibility(View.GONE);
                    gridImg.setVisibility(View.GONE);
                }
            } else {
                layout_img.setVisibility(View.GONE);
                gridImg.setVisibility(View.GONE);
            }

            // Sharing requires a logged-in user and passes the post's avatar, content and id.
            layout_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (App.getInstance().getUser_2() == null) {
                        MicroGroupActivity.this.startActivity(new Intent(MicroGroupActivity.this, LoginActivity.class), true);
                        return;
                    }

                    Intent intent = new Intent(MicroGroupAdaptor.this.getContext(), ShareActivity.class);
                    intent.putExtra("img", CommonUtils.isNull(itemData.avatar));
                    intent.putExtra("content", CommonUtils.isNull(itemData.content));
                    intent.putExtra("newsId", CommonUtils.isNull(itemData.uid + ""));
                    intent.putExtra("type", "group");
                    MicroGroupActivity.this.startActivity(intent, true);
                }
            });

            // A star request is sent only while star is 0, with the count as shown when the row
            // was bound. Otherwise a notice that it was already liked is shown.
            layout_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (App.getInstance().getUser_2() == null) {
                        MicroGroupActivity.this.startActivity(new Intent(MicroGroupActivity.this, LoginActivity.class), true);
                        return;
                    }
                    if (itemData.star == 0) {
                        postAttention(tv_zanNum, btn_zan, itemData.uid, App.getInstance().getUser_2().getUid(), pos, itemData.starNum, itemData.content);
                    } else {
                        NewToast.makeText(MicroGroupActivity.this, "已赞过");
                    }
                }
            });

            // Both the comment area and the post body open the same detail screen with the same
            // bundle.
            layout_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MicroGroupActivity.this, MicroPostDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("post", itemData);
                    bundle.putBoolean("isAdd", isAdd);
                    bundle.putString("groupName", title);
                    bundle.putLong("currentTimeStamp", currentTimeStamp);
                    i.putExtras(bundle);
                    MicroGroupActivity.this.startActivity(i, true);
                }
            });

            layout_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MicroGroupActivity.this, MicroPostDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("post", itemData);
                    bundle.putBoolean("isAdd", isAdd);
                    bundle.putString("groupName", title);
                    bundle.putLong("currentTimeStamp", currentTimeStamp);
                    i.putExtras(bundle);
                    MicroGroupActivity.this.startActivity(i, true);
                }
            });

        }

        /**
         * Sends the topic and user ids to the star endpoint. On success it sets starNum to num + 1
         * (for example, 3 becomes 4) and star to 1 at pos, updates the clicked row's views, and
         * then redraws the list.
         */
        public void postAttention(final TextView textView, final ImageView imageView, int uid, String userid, final int pos, final int num, final String content) {

            MyParams params = new MyParams();
            params.put("topic_uid", uid + "");
            params.put("user_uid", userid + "");

            try {
                FinalHttp.getInstance().get("http://203.0.113.10/api/topic/addStar", params, MicroGroupActivity.this, new IBack() {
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
                            MicroGroupCommnetPraise wat = gson.fromJson(o.toString(), MicroGroupCommnetPraise.class);
                            if (wat != null && "1".equals(wat.getSuccess())) {
                                MicroGroupActivity.this.data1.list.get(pos).starNum = num + 1;
                                MicroGroupActivity.this.data1.list.get(pos).star = 1;
                                // The view updates are posted to each view's own queue, and the
                                // text reads the stored count after it has been incremented.
                                imageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageDrawable(MicroGroupActivity.this.getResources().getDrawable(R.drawable.btn_group_attention_pressed));
                                    }
                                });

                                textView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        textView.setText(MicroGroupActivity.this.data1.list.get(pos).starNum + "");
                                    }
                                });

                                MicroGroupActivity.this.adaptor.notifyDataSetChanged();
                            } else {
                                NewToast.makeText(MicroGroupActivity.this, wat.getError_msg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // No dialog or spinner was started for this call, so failure and finish have
                    // nothing to undo.
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
