/*
 * Shows one group post in detail. A list header carries the post's author, time, text and images,
 * a pull-to-refresh list below it holds the post's comments loaded page by page, and a bottom bar
 * lets the user send a new comment. onCreate reads the post, group name, membership flag and
 * reference time from the intent, then setView wires every view and listener. The membership flag
 * decides whether comments are fetched, whether the list can be pulled, whether the input bar
 * shows and whether a notice footer is added. Pager's list backs the adapter. EventBus keeps reply
 * counts in sync and announces new comment counts to other screens.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.norrilix.tg.base.BaseData;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.adapter.GridImgAdaptor;
import com.norrilix.tg.pojo.event.CommentNumChangeEvent;
import com.norrilix.tg.pojo.event.ReplyNumChangeEvent;
import com.norrilix.tg.pojo.model.MicroGroupData;
import com.norrilix.tg.pojo.model.MicroGroupPostComment4Gson;
import com.norrilix.tg.pojo.model.MicroGroupPostCommentEntity;
import com.norrilix.tg.pojo.model.User;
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
 * Acts as the list's refresh listener, but it is attached only for members (isAdd true).
 * Non-members get a list with refreshing disabled.
 */
public class MicroPostDetailActivity extends SuperActivity implements PullToRefreshBase.OnRefreshListener2{
	/**
	 * The adapter is built over pager.list, and that list object is never replaced. Clearing it,
	 * adding to it and then calling notifyDataSetChanged is how the visible rows change.
	 */
	private Pager pager = new Pager();
	private MicroGroupData post;
	private View rootView;

	private LayoutInflater layoutInflater;

	/**
	 * These view fields are shared scratch slots. The injector fills them first, setView points
	 * them at the header's views, and the adapter's setData repoints them at each row it binds.
	 */
	@InjectView
	private ImageView img_headIcon,btn_zan;

	@InjectView
	private TextView tv_name, tv_number,tv_time,tv_content,tv_from,tv_commentNum,tv_comment_content;

	@InjectView
	private Button btn_fragment_left, btn_fragment_right;

	@InjectView
	private TextView txt_fragment_title;// title

	@InjectView
	private PullToRefreshListView listView;
	private MicroGroupWeboCommentAdaptor adaptor;
	
	private ImageView btn_join,btn_publish;
	@InjectView
	private EditText text;
	@InjectView
	private ImageView send;
	@InjectView
	private LinearLayout bottom;
	
	private String groupName;
	private TextView tvEmpty;
	/**
	 * Membership flag from the intent, false when absent; it gates fetching, pulling, the input
	 * bar and the footer notice.
	 */
	private boolean isAdd;
	private View list_divider_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, R.layout.base_view_titleright_share,
				R.layout.activity_mirco_post);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		// Registration here is paired with unregister in onDestroy. While registered,
		// onEventMainThread receives ReplyNumChangeEvent on the main thread.
		EventBus.getDefault().register(this);
		
		post = (MicroGroupData) getIntent().getSerializableExtra("post");
		groupName = getIntent().getStringExtra("groupName");
		isAdd = getIntent().getBooleanExtra("isAdd", false);
		// Reference time, 0 when absent. TimeUtil.convertTime uses it for the header and every
		// row, and it is forwarded to the discussion screen.
		currentTimeStamp = getIntent().getLongExtra("currentTimeStamp", 0);
		setView();
	}
	/**
	 * Finds the comment whose numeric id, as a string, equals event.id and copies the new reply
	 * count into it. Only the first match changes, and the list is redrawn even when nothing
	 * matched.
	 */
	public void onEventMainThread(ReplyNumChangeEvent event) {
		// 评论数变化
		for(MicroGroupPostCommentEntity vo : pager.list){
			if(String.valueOf(vo.id).equals(event.id)){
				vo.reply_num = event.num;
				break;
			}
		}
		adaptor.notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/******************************************************* View操作 *******************************************************/
	private class MicroGroupWeboCommentAdaptor extends SuperAdapter<MicroGroupPostCommentEntity> {
		public MicroGroupWeboCommentAdaptor(Context context, List<MicroGroupPostCommentEntity> data, int layoutReS) {super(context, data, layoutReS);}

		@Override
		protected void setData(int pos, View convertView, MicroGroupPostCommentEntity infos) {
			img_headIcon = (ImageView) getViewFromHolder(convertView, R.id.img_headIcon);
			tv_name = (TextView) getViewFromHolder(convertView, R.id.tv_name);
			tv_number = (TextView) getViewFromHolder(convertView, R.id.tv_number);
			tv_time = (TextView) getViewFromHolder(convertView,R.id.tv_time);
			tv_comment_content = (TextView) getViewFromHolder(convertView,R.id.tv_comment_content);
			list_divider_line = getViewFromHolder(convertView, R.id.list_divider_line);
			
			if(TextUtils.isEmpty(infos.name)){
				if(App.getInstance().isUserLogin()){
					User u = App.getInstance().getUser_2();
					if(!u.isThirdLogin() || !u.getUid().equals(infos.uid + "")){
						tv_name.setText("访客");
					}else{
						tv_name.setText(CommonUtils.isNull(u.getNick()));
					}
				}else{
					tv_name.setText(CommonUtils.isNull(infos.name));
				}
			}else{
				tv_name.setText(CommonUtils.isNull(infos.name));
			}
			// With no picture, a logged-in user gets the edited URL of an empty string, while a
			// logged-out user passes null, which the options map to default_icon.
			if(TextUtils.isEmpty(infos.pic)){
				if(App.getInstance().isUserLogin()){
					ImageLoader.getInstance().displayImage(
							App.getInstance().editImgUrl(CommonUtils.isNull(infos.pic)),
							img_headIcon, options);
				}else{
					ImageLoader.getInstance().displayImage(null, img_headIcon, options);
				}
			}else{
				ImageLoader.getInstance().displayImage(
						App.getInstance().editImgUrl(CommonUtils.isNull(infos.pic)),
						img_headIcon, options);
			}
			tv_time.setText(CommonUtils.isNull(TimeUtil.convertTime(currentTimeStamp, infos.time)));
			tv_comment_content.setText(CommonUtils.isNull(infos.content));
			tv_number.setVisibility(View.VISIBLE);
			tv_number.setText(infos.reply_num+"");
		}
	}
	private long currentTimeStamp;
	private boolean currentFlag = true;
	private String hid;
	private GridView gridImg;
	private LinearLayout layout_img;
	private GridImgAdaptor gridImgAdaptor;
	
	/**
	 * Dimensions handed to App.getGridImgItemDimen to size each image cell of the three-column
	 * grid.
	 */
	private static final int MARGIN = 8,GAP = 5;
	private static final int NUM_COL = 3;
	DisplayImageOptions options;
	/** 设置View */
	private void setView() {
		// Must come before any use of the @InjectView-annotated fields below.
		Injector.getInstance().inject(context);
		// Shared by the header avatar and every row avatar: a small placeholder while loading,
		// default_icon for an empty URI or a failed load, and caching in memory and on disc.
		options = new DisplayImageOptions.Builder()
		.delayBeforeLoading(0)
		.showImageOnLoading(R.drawable.default_imagesmall)// 设置下载过程中的图片
		.showImageForEmptyUri(R.drawable.default_icon)// 设置的uri不对或图片不存在时的图片
		.showImageOnFail(R.drawable.default_icon) // 加载失败图片
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)  // 缩放类型
		.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		txt_fragment_title.setText("话题");
		layoutInflater = context.getLayoutInflater();
		View header = layoutInflater.inflate(R.layout.list_head_mirco_post, null);
		img_headIcon = (ImageView) header.findViewById(R.id.img_headIcon);
		tv_name = (TextView) header.findViewById(R.id.tv_name);
		tv_time = (TextView) header.findViewById(R.id.tv_time);
		tv_content = (TextView)header.findViewById(R.id.tv_content);
		layout_img = (LinearLayout)header.findViewById(R.id.layout_img);
		gridImg = (GridView)header.findViewById(R.id.gridImg);
		tv_from = (TextView)header.findViewById(R.id.tv_from);
		// Non-members get a centered footer notice saying they have not joined the group and can
		// see only a little.
		if(!isAdd){
			TextView t = new TextView(this);
			AbsListView.LayoutParams l = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			t.setPadding(5, 5, 5, 5);
			t.setLayoutParams(l);
			t.setGravity(Gravity.CENTER);
			t.setText("您还未加入该群,只能看到少部分信息哦！");
			listView.getRefreshableView().addFooterView(t);
		}
		// Header and footer are both added before setAdapter further down, the order older
		// ListView versions require.
		listView.getRefreshableView().addHeaderView(header);
		if(!isAdd){
			bottom.setVisibility(View.GONE);
		}else{
			bottom.setVisibility(View.VISIBLE);
		}
		if(post != null){
			// The post's uid as a string. It is sent as topic_uid by both requests and passed to
			// the discussion screen, and it stays null when no post was passed.
			hid = post.uid+"";
			// An empty nickname shows a fixed placeholder label instead.
			tv_name.setText((CommonUtils.isNull(post.nickname).equals(""))?"微粉":post.nickname.trim());
			ImageLoader.getInstance().displayImage(App.getInstance().editImgUrl(CommonUtils.isNull(post.avatar)), img_headIcon, options);
			tv_time.setText(CommonUtils.isNull(TimeUtil.convertTime(currentTimeStamp, post.rtime)));
			tv_content.setText(CommonUtils.isNull(post.content));
			tv_from.setText(CommonUtils.isNull(groupName));
			final List<String> imgUrls = post.imgPathList;
			if(imgUrls != null){
				int size = imgUrls.size();
				// One image goes into the first child of layout_img and the grid is hidden.
				// Tapping it opens ImagePageActivity with the image array and "no" set to 1.
				if(size == 1){
					layout_img.setVisibility(View.VISIBLE);
					gridImg.setVisibility(View.GONE);
					ImageView imgView = (ImageView)layout_img.getChildAt(0);
					App.setImageViewUrl(imgView, CommonUtils.isNull(imgUrls.get(0)));
					// Sized to the list so toArray fills this array rather than allocating a new
					// one.
					final String[] str = new String[imgUrls.size()];
					imgView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,ImagePageActivity.class);
							intent.putExtra("images", imgUrls.toArray(str));
							intent.putExtra("no", 1);
							context.startActivity(intent);
						}
					});
				}else if(size > 1){
					layout_img.setVisibility(View.GONE);
					gridImg.setVisibility(View.VISIBLE);
					// Cell width comes from the grid, gap, margin and column count. The grid is
					// then given a fixed height so every row shows.
					int imgWidth = App.getGridImgItemDimen(gridImg, GAP, MARGIN, NUM_COL);// 格子的宽度或高度
					gridImgAdaptor = new GridImgAdaptor(context, imgUrls, R.layout.item_microgroup_gridimg, imgWidth);
					gridImg.setAdapter(gridImgAdaptor);
					// Height is the cell width times the row count. For example, 4 images with
					// width 100 give ceil(4/3.0) = 2 rows, so a height of 200.
					gridImg.getLayoutParams().height = (int) Double.valueOf(imgWidth*Math.ceil(imgUrls.size()/3.0)).intValue();
				}
			}
		}
		// Opens the share screen with the post's content, uid and type "group". A missing first
		// image makes get(0) throw, which is caught so the share goes on without an image.
		btn_fragment_right.setOnClickListener(new View.OnClickListener() {// 点击右边事件
			@Override
			public void onClick(View v) {
				try{
					Intent intent = new Intent(MicroPostDetailActivity.this, ShareActivity.class);// 第三方登陆分享
					try{
						intent.putExtra("img", CommonUtils.isNull(post.imgPathList.get(0)));
					}catch(Exception e){
						e.printStackTrace();
					}
					intent.putExtra("content", CommonUtils.isNull(post.content));// 分享的内容
					intent.putExtra("newsId", CommonUtils.isNull(post.uid+""));// 分享对应的id
					intent.putExtra("type", "group");
					startActivity(intent);// 跳转分享界面
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		btn_fragment_left.setOnClickListener(new View.OnClickListener() {// 点击左边事件
					@Override
					public void onClick(View v) {
						// Hides the soft keyboard before leaving so it does not linger over the
						// previous screen.
						CommonUtils.hide(context, text.getApplicationWindowToken());
						back();
					}
				});

		// Retry from the empty view reloads page 1 as a refresh. The old rows stay until a
		// non-empty page arrives.
		baseView.setEmptyViewClickListener(new View.OnClickListener() {// 点击中间空内容
					@Override
					public void onClick(View v) {
						pager.page = 1;
						getCommentList(true);
					}
				});
		
		// Input rules: empty text or more than 140 characters keeps focus and shows a toast.
		// Logged-out users are sent to login, and only logged-in users post with their own uid.
		send.setOnClickListener(new View.OnClickListener() {// 发表评论
					@Override
					public void onClick(View v) {
						String commentTxt = text.getText().toString();
						if(TextUtils.isEmpty(commentTxt)){
							text.requestFocus();
							NewToast.makeText(context, "说点什么吧...");
						}else if(commentTxt.length() > 140){
							text.requestFocus();
							NewToast.makeText(context, "最多输入140个字");
						}else{
							if (!App.getInstance().isUserLogin()) {// 未登录
								startActivity(new Intent(MicroPostDetailActivity.this, LoginActivity.class));
							}else{
								addCommentList(App.getInstance().getUser_2().getUid(), commentTxt);
							}
						}
					}
			
		});
		
		// 评论列表
		adaptor = new MicroGroupWeboCommentAdaptor(context,pager.list, R.layout.item_mirco_post);
		listView.setAdapter(adaptor);// 设置Adaptor
		// Non-members never fetch comments, so the list shows only the header and the footer
		// notice.
		if(!isAdd){
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}else{
			listView.setMode(PullToRefreshBase.Mode.BOTH);// 既能上拉也能下拉
			listView.setOnRefreshListener(this);// 设置监听
			listView.setShowIndicator(false);// 隐藏左右菊花
			// setRefreshing only shows the pull-down header (it calls no refresh listener), so
			// the first page is loaded directly.
			listView.setRefreshing();// 设置默认下拉
			// The flag true makes the first non-empty result replace whatever pager.list holds.
			getCommentList(true);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This check uses getUser_2 being null, while other paths use isUserLogin.
				if(App.getInstance().getUser_2() == null){
					Intent in = new Intent(MicroPostDetailActivity.this, LoginActivity.class);
					startActivity(in);
				}else{
					// Position 1 is taken as the post header and does nothing.
					if(position == 1){// 顶部
					}else{
						MicroGroupPostCommentEntity micro = (MicroGroupPostCommentEntity) parent.getItemAtPosition(position);
						// 头部或底部提示等无数据的条目
						if(micro == null){
							return;
						}
						// Opens the reply thread for the tapped comment. It passes the comment's
						// id as reply_to, the topic uid, the commenter's uid, avatar, name, time
						// and content, the reference time and the current reply count.
						Intent in = new Intent(MicroPostDetailActivity.this, MicroPostDiscussDetailActivity.class);
						in.putExtra("reply_to", micro.id);
						in.putExtra("topic_uid", hid);
						in.putExtra("id", micro.uid);
						in.putExtra("pic", micro.pic);
						in.putExtra("name", micro.name);
						in.putExtra("time", micro.time);
						in.putExtra("content", micro.content);
						in.putExtra("currentTimeStamp",currentTimeStamp);
						in.putExtra("num", micro.reply_num);/**回复的数量*/
						startActivity(in);
					}
					
				}
			}
		});
	}


	/** 评论刷新 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Goes back to page 1 and refreshes. pager.reset keeps the list, which is cleared only
		// when the reply brings rows.
		pager.reset();
		pager.page = 1;
		getCommentList(true);// 刷新
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Advances the page before fetching. If that page brings nothing, onFinish steps back. For
		// example, page 3 becomes 4, an empty reply returns it to 3, and the next pull asks for 4
		// again.
		++pager.page;
		getCommentList(false);// 加载
	}
	/******************************************************* 网络处理 *******************************************************/
	/**
	 * 网络请求 -- 获取评论列表 <br>
	 * 
	 * @param isRefresh
	 */
	public void getCommentList(final boolean isRefresh) {
		// The connectivity check only toggles the empty view; the request is sent either way.
		if (CommonUtils.isNetworkConnected(context)) {
			baseView.HideEmptyView();
		} else {
			baseView.showEmptyView();
		}
		if(!isAdd){
			
		}
		MyParams params = new MyParams();
		params.put("topic_uid", hid);
		params.put("page", pager.page+"");
		// One-element array so the anonymous callback can record whether rows arrived, for
		// onFinish to read.
		final boolean[] loaded = {false};
		try{
			FinalHttp.getInstance().get("http://203.0.113.1/api/topic/comment/fetch", params, this, new IBack() {
				@Override
				public void onSuccess(Object t) {
					try {
						Gson gson = new Gson();
						MicroGroupPostComment4Gson vo = gson.fromJson(t.toString(), new TypeToken<MicroGroupPostComment4Gson>() {}.getType());
						// Only success "1" with a non-empty list changes data: a refresh clears
						// first, then the page is appended and hasnext is kept in currentFlag. An
						// empty list changes nothing and leaves loaded false.
						if (vo != null && "1".equals(vo.getSuccess())) {
							List<MicroGroupPostCommentEntity> list = vo.data;
							if(list != null && list.size()>0){
								if (isRefresh)
									pager.list.clear();
								onRefreshComplete(listView);
								baseView.HideEmptyView();
								pager.list.addAll(list);
								currentFlag = vo.hasnext;
								loaded[0] = true;
							}
						} else if(vo != null){
							if(vo.getError_msg() != null)
								NewToast.makeText(context, vo.getError_msg());
							baseView.showEmptyView();
						}
					} catch (Exception e) {
						listView.setEmptyView(tvEmpty);
						e.printStackTrace();
					}
				}
				
				@Override
				public void onStart() {
					baseView.HideEmptyView();
				}
				
				@Override
				public void onLoading(long count, long current) {
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					baseView.showEmptyView();
				}
				
				@Override
				public void onFinish() {
					// Stops the pull animation, undoes a failed page advance on load-more, and
					// redraws from pager.list.
					listView.onRefreshComplete();
					if(!isRefresh && !loaded[0])
						--pager.page;
					adaptor.notifyDataSetChanged();
				}
			});
		}catch(Exception e){
			baseView.showEmptyView();
			e.printStackTrace();
		}
	}
	/**
	 * 提交评论
	 * @param uid 用户id
	 * @param content 评论内容
	 */
	public void addCommentList( String uid, String content) {
		if (CommonUtils.isNetworkConnected(context)) {
			baseView.HideEmptyView();
		} else {
			baseView.showEmptyView();
		}
		AjaxParams params = new AjaxParams();
		params.put("topic_uid", hid);
		params.put("user_uid", uid);
		params.put("content", content);
		
		try{
			// The progress dialog shown in onStart is dismissed at the end of onSuccess, whatever
			// the parse outcome, and in onFailure.
			FinalHttp.getInstance().post("http://203.0.113.1/api/topic/comment/create", params, new AjaxCallBack<Object>(this) {
			
			@Override
			public void onSuccess(Object t) {
				try {
					Gson gson = new Gson();
					BaseData vo = gson.fromJson(t.toString(), BaseData.class);
					if (vo != null && "1".equals(vo.getSuccess())) {
						NewToast.makeText(context, "评论成功!");
						baseView.HideEmptyView();
						text.setText("");
						onPullDownToRefresh(listView);
						CommonUtils.hide(context, text.getApplicationWindowToken());
						// The post's count goes up by one and is sent to other screens. For
						// example, 7 becomes 8.
						int num = ++post.commentNum;
						EventBus.getDefault().post(new CommentNumChangeEvent(post.uid+"", num));
					} else if(vo != null){
						if(vo.getError_msg() != null)
							NewToast.makeText(context, vo.getError_msg());
						baseView.showEmptyView();
					}
				} catch (Exception e) {
					NewToast.makeText(context, "评论失败!");
					e.printStackTrace();
				}
				dismissDialog();
			}
			@Override
			public void onStart() {
				showDialog();
				baseView.HideEmptyView();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				baseView.showEmptyView();
				dismissDialog();
			}
			@Override
			public void onFinished() {
			}
		});
		}catch(Exception e){
			baseView.showEmptyView();
			e.printStackTrace();
		}
	}








	/**
	 * Paging state: list is the adapter's data, page counts from 1 and num holds 20. reset
	 * restores page and num but leaves the list alone.
	 */
	private class Pager {
		List<MicroGroupPostCommentEntity> list = new ArrayList<MicroGroupPostCommentEntity>();
		int page = 1;// 当前页
		int num = 20;// 每页加载的条目数目

		public void reset() {
			page = 1;
			num = 20;
		}
	}

}
