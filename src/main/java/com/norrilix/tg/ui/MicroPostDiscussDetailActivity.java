/*
 * Shows one main comment of a topic with its replies, loaded page by page, and lets the signed-in
 * user reply. The launching Intent supplies the main comment, which becomes the first row of both
 * the backup list diss and the displayed pager.list. setView then wires the list and starts the
 * first fetch, and getData appends server pages after that row. Item clicks and the keyboard-size
 * listener switch the id/name pair that send() uses as the reply target. A successful send appends
 * a local row, raises the count and posts a ReplyNumChangeEvent.
 */
package com.norrilix.tg.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseData;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.event.ReplyNumChangeEvent;
import com.norrilix.tg.pojo.model.ActivityComment;
import com.norrilix.tg.pojo.model.DiscussDetail;
import com.norrilix.tg.selfwidget.ResizeRelativeLayout;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.Log;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.TimeUtil;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class MicroPostDiscussDetailActivity extends SuperActivity implements
		OnClickListener , OnRefreshListener2<ListView>{
	@InjectView
	private ImageView send;
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private EditText text;
	private View rootView;
	@InjectView
	private PullToRefreshListView lv_discuss_dis;
	/**
	 * Holds only the main comment row built from the intent; each refresh copies it back into
	 * pager.list so that row stays at index 0.
	 */
	private List<DiscussDetail> diss = new LinkedList<DiscussDetail>();
	private Pager pager = new Pager();
	/**
	 * Reference time from the intent, passed together with each row's ctime to
	 * TimeUtil.convertTime.
	 */
	private long currentTimeStamp;
	private DisAdapter adapter;
	@InjectView
	private ResizeRelativeLayout rl_layout;// 用于监听软键盘
	/**
	 * Uid of the topic, sent with every new reply.
	 */
	private String topic_uid;
	/**
	 * Comment count shown on the header row; kept as text, then parsed and incremented after each
	 * successful send.
	 */
	private String number;
	/**
	 * Main comment uid, used as the fetch key and as reply_to when posting.
	 */
	private String reply_to;
	private String pic;
	private String content;
	private String time;
	/**
	 * id and name are the current reply target; idstr and namestr keep the main comment's values
	 * so the target can be reset to it.
	 */
	private String id;// 评论身份id
	private String name;// 评论身份name
	private String idstr;// 准备用于说点什么
	private String namestr;// 准备用于说点什么

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, 0, R.layout.activity_micro_discuss);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		// Injection runs before intent(), whose setView() call uses the injected fields.
		Injector.getInstance().inject(context);
		intent();
	}

	// 接收传值
	private void intent() {
		// Int extras are turned into strings, so a missing "id" or "reply_to" becomes "0" because
		// getInt defaults to 0.
		DiscussDetail dis = new DiscussDetail();
		Intent in = getIntent();
		topic_uid = in.getExtras().getString("topic_uid");
		number = String.valueOf(in.getExtras().getInt("num"));// 评论数
		dis.reply_user_uid = String.valueOf(in.getExtras().getInt("id"));// 评论身份id
		dis.uid = String.valueOf(in.getExtras().getInt("reply_to"));// 一级评论的id
		dis.dis_pic = in.getExtras().getString("pic");//头像url
		dis.reply_nickname = in.getExtras().getString("name");
		dis.ctime = in.getLongExtra("time",0);
		dis.content = in.getExtras().getString("content");
		// The same object goes into both lists, so pager.list starts with the header row before
		// any fetch.
		pager.list.add(dis);
		diss.add(dis);
		currentTimeStamp = in.getLongExtra("currentTimeStamp", 0);
		idstr = dis.uid;// 用于赋值id 用在说点什么
		namestr = dis.reply_nickname;// 用于赋值name 用在说点什么
		// The main comment starts as the default reply target and is also the paging key.
		id = dis.uid;// 第一个评论的评论id 说点什么模式
		name = namestr;// 第一个评论的评论name 说点什么模式
		reply_to = dis.uid;
		setView();
	}

	// 获取数据
	private void getData(final boolean isRefresh) {
		// A refresh rebuilds the list from diss, so server replies start at index 1. A load-more
		// keeps the existing rows and appends to them.
		if (isRefresh) {
			pager.list.clear();
			pager.list.addAll(diss);
		}
		MyParams params = new MyParams();
		params.put("page", pager.page + "");
		params.put("uid", reply_to);
		FinalHttp.getInstance().get("http://203.0.113.10/api/topic/reply/fetch", params, context,
				new IBack() {
					@Override
					public void onSuccess(Object obj) {
						Gson gson = new Gson();
						ActivityComment ac = gson.fromJson(obj.toString(),
								ActivityComment.class);
						// Only success "1" appends the returned replies; any other value shows
						// error_msg when one is given.
						if ("1".equals(ac.getSuccess())) {
							if (ac.topicCommentReplyList != null) {
								pager.list.addAll(ac.topicCommentReplyList);
							}
							adapter.notifyDataSetChanged();
						} else {
							if (ac.getError_msg() != null) {
								NewToast.makeText(MicroPostDiscussDetailActivity.this.context, ac.getError_msg());
							}
						}
					}

					@Override
					public void onStart() {
						showDialog();
					}

					@Override
					public void onLoading(long count, long current) {

					}

					@Override
					public void onFinish() {
						dismissDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						dismissDialog();
						// Undoes the increment from onPullUpToRefresh, so the next pull up asks
						// for the same page again. For example, page 3 fails and goes back to 2. A
						// refresh stays on page 1.
						if (!isRefresh && pager.page > 1) {
							pager.page--;
						}
					}
				});
		// Posted to the list's queue as soon as the request is issued, so the pull indicator ends
		// without waiting for the response.
		lv_discuss_dis.post(new Runnable() {
			@Override
			public void run() {
				lv_discuss_dis.onRefreshComplete();// 结束刷新
			}
		});
	}

	// 评论列表
	private class Pager {
		/**
		 * Backing list of the adapter; page is 1-based.
		 */
		List<DiscussDetail> list = new LinkedList<DiscussDetail>();
		int page = 1;
		int num = 20;

		public void reset() {
			page = 1;
			num = 20;
		}

	}

	private void setView() {
		btn_fragment_left = (Button) findViewById(R.id.btn_fragment_left);
		txt_fragment_title.setText("评价详情");
		onRefreshComplete(lv_discuss_dis);// 刷新
		// The adapter shares pager.list, so changes to it appear after notifyDataSetChanged.
		adapter = new DisAdapter(context, pager.list, R.layout.adapter_discuss);
		lv_discuss_dis.setAdapter(adapter);
		lv_discuss_dis.setMode(Mode.BOTH);
		lv_discuss_dis.setOnRefreshListener(this);
		lv_discuss_dis.setShowIndicator(false);
		lv_discuss_dis.setRefreshing();
		getData(true);
		//回复某人
		lv_discuss_dis.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long itemId) {
						//当点击主评论以下的评论时获取到该评论的ID和name
						if(position > 1){
							DiscussDetail dis = (DiscussDetail)parent.getItemAtPosition(position);
							id = dis.uid;
							name = dis.nickname;
							text.setFocusable(true);
							text.setFocusableInTouchMode(true);
							text.requestFocus();
							text.setHint("回复" + name + ":");
							InputMethodManager inputManager = (InputMethodManager) text
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
						}else{
							id = idstr;
							name = namestr;
							text.setHint("说点什么吧...");
						}
					}
				});
		btn_fragment_left.setOnClickListener(this);
		send.setOnClickListener(this);
		// 监听软键盘
		rl_layout
				.setOnSizeChangedListener(new ResizeRelativeLayout.OnSizeChangedListener() {
					@Override
					public void onSizeChanged(int w, int h, int oldw, int oldh) {
						Log.v("h:" + h + ",oldh:" + oldh);
						// A taller layout, as when the keyboard closes, resets the target to the
						// main comment, so a send without a new tap replies to it.
						if (h > oldh) {
							id = idstr;
							name = namestr;
							text.setHint("说点什么吧...");
						}
					}
				});
	}

	// ListView适配器
	public class DisAdapter extends SuperAdapter<DiscussDetail> {

		/**
		 * The view fields are reassigned in each setData call, so they only refer to the row being
		 * bound at that moment.
		 */
		private Context context;
		private List<DiscussDetail> data;
		private DisplayImageOptions options;
		private TextView tv_time_dis, tv_backname_dis, tv_fromname_dis,
				tv_toname_dis, tv_comment_content_dis,tv_number_detail;
		private ImageView img_headIcon_dis,iv_div;

		public DisAdapter(Context ctx, List<DiscussDetail> items,
				int layoutRes) {
			super(ctx, items, layoutRes);
			this.context = ctx;
			this.data = items;
			// Placeholders cover avatars that are loading, missing or failed. Images are cached in
			// memory and on disk and decoded as RGB_565.
			options = new DisplayImageOptions.Builder()
					.delayBeforeLoading(0) 
					.showImageOnLoading(R.drawable.default_imagesmall)
					.showImageForEmptyUri(R.drawable.default_icon)
					.showImageOnFail(R.drawable.default_icon)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		protected void setData(int pos, View convertView, DiscussDetail itemData) {
			// getViewFromHolder comes from SuperAdapter and looks up each child of the recycled
			// row view.
			img_headIcon_dis = getViewFromHolder(convertView,R.id.img_headIcon_dis);// 头像
			tv_fromname_dis = getViewFromHolder(convertView,R.id.tv_fromname_dis);//评论人姓名
			tv_toname_dis = getViewFromHolder(convertView,R.id.tv_toname_dis);//被评论人姓名
			tv_backname_dis = getViewFromHolder(convertView,R.id.tv_backname_dis);//回复
			tv_time_dis = getViewFromHolder(convertView, R.id.tv_time_dis);
			tv_number_detail = getViewFromHolder(convertView, R.id.tv_number_detail);
			iv_div = getViewFromHolder(convertView, R.id.iv_div);
			tv_comment_content_dis = getViewFromHolder(convertView,R.id.tv_comment_content_dis);
			//这里如果是布局最上面的头像布局就显示最上面的主评论
			if(pos==0){
				tv_toname_dis.setVisibility(View.GONE);
				tv_fromname_dis.setVisibility(View.GONE);
				img_headIcon_dis.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(App.getInstance().editImgUrl(CommonUtils.isNull(itemData.dis_pic)), img_headIcon_dis, options);
				tv_backname_dis.setText(data.get(pos).reply_nickname);//设置评论对象的姓名
				tv_number_detail.setVisibility(View.VISIBLE);
				tv_number_detail.setText(number);//设置评论数
				iv_div.setVisibility(View.VISIBLE);
			}else{//评论主评论下面评论的子评论的条目
				int fromLength = data.get(pos).nickname.length();
				int toLength = data.get(pos).reply_nickname.length();
				// For example, nicknames of 7 and 6 characters total 13, which is over 12, so both
				// names are capped at 5 ems on one line with a middle ellipsis.
				if ((fromLength + toLength) > 12) {//各个姓名长度的控制
					tv_fromname_dis.setMaxEms(5);
					tv_toname_dis.setMaxEms(5);
					tv_toname_dis.setEllipsize(TruncateAt.MIDDLE);
					tv_fromname_dis.setEllipsize(TruncateAt.MIDDLE);
					tv_fromname_dis.setSingleLine();
					tv_toname_dis.setSingleLine();
				}
				tv_toname_dis.setVisibility(View.VISIBLE);
				tv_fromname_dis.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the avatar's space, so reply rows keep the same indent.
				img_headIcon_dis.setVisibility(View.INVISIBLE);
				tv_toname_dis.setText(data.get(pos).reply_nickname);//评论对象
				tv_fromname_dis.setText(data.get(pos).nickname);//评论人
				tv_backname_dis.setText(" 回复   ");
				tv_number_detail.setVisibility(View.GONE);
				iv_div.setVisibility(View.GONE);
			}
			//回复内容
			tv_comment_content_dis.setText(data.get(pos).content);
			//设置时间
			tv_time_dis.setText(CommonUtils.isNull(TimeUtil.convertTime(currentTimeStamp,Long.valueOf(data.get(pos).ctime))));
		}

	}

	/**
	 * Does nothing when no user is signed in. Content that is blank after trimming only shows a
	 * toast.
	 */
	private void send() {
		if (App.getInstance().getUser_2() != null) {
			final String content = text.getText().toString().trim();
			if ("".equals(content)) {
				NewToast.makeText(context, "内容不能为空");
			} else {
				AjaxParams params = new AjaxParams();
				params.put("topic_uid", topic_uid);
				params.put("content", content);
				params.put("user_uid",
						App.getInstance().getUser_2().getUid());
				params.put("reply_to", reply_to);//这里是主的评论的ID
				params.put("reply_uid", id);// 这里是被回复的评论身份id
				// The target is captured now because a click or the keyboard listener can change
				// id and name before the response arrives, and success resets them.
				final String replyId = id, replyName = name;
				FinalHttp
				.getInstance().post(
								"http://203.0.113.10/api/topic/comment/create",
								params,
								new AjaxCallBack<Object>(this) {
									@Override
									public boolean isLoading() {
										return super.isLoading();
									}

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										dismissDialog();
									}

									@Override
									public void onSuccess(Object result) {
										super.onSuccess(result);
										Gson gson = new Gson();
										BaseData data = gson.fromJson(
												result.toString(),
												BaseData.class);
										// A null or empty error_msg counts as success.
										if (data.getError_msg() != null
												&& !"".equals(data
														.getError_msg())) {
											NewToast.makeText(MicroPostDiscussDetailActivity.this.context,
													data.getError_msg());
										} else {
											NewToast.makeText(MicroPostDiscussDetailActivity.this.context,
													"回复成功");
											text.getText().clear();
											// The new reply is added locally instead of
											// refetching. Its time comes from the device clock,
											// and its target from the captured values.
											DiscussDetail dis = new DiscussDetail();
											Date date = new Date();
											dis.content = content;
											dis.user_uid = App.getInstance()
													.getUser_2().getUid();
											dis.nickname = App.getInstance()
													.getUser_2().getNick();
											dis.ctime = date.getTime();
											dis.reply_user_uid = replyId;
											dis.reply_nickname = replyName;
											pager.list.add(dis);
											adapter.notifyDataSetChanged();
											id = idstr;// 还原评论身份id
											name = namestr;// 还原评论身份name
											// number was built with String.valueOf(int), so it
											// parses. For example, "4" becomes "5", and 5 is
											// posted together with reply_to so listeners can
											// update that comment's count.
											int count = Integer.valueOf(number);
											count++;
											number = count + "";
											//广播更新评论数
											EventBus.getDefault().post(new ReplyNumChangeEvent(reply_to,Integer.valueOf(number)));
										}
									}

									@Override
									public void onLoading(long count,
											long current) {
										super.onLoading(count, current);
									}

									@Override
									public void onStart() {
										super.onStart();
										showDialog();
									}

									@Override
									public void onFinished() {
										super.onFinished();
										dismissDialog();
									}
								});
				// Hides the keyboard right after the request is issued, before any response.
				CommonUtils.hide(MicroPostDiscussDetailActivity.this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; this switch then handles only the back button
		// and send.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_fragment_left:
			CommonUtils.hide(MicroPostDiscussDetailActivity.this);
			back();
			break;
		case R.id.send:
			send();
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// reset() already sets page to 1. getData(true) then rebuilds the list starting from the
		// main comment.
		pager.reset();
		pager.page = 1;
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page moves forward before the request; a failed load-more in getData moves it back.
		pager.page++;
		getData(false);
	}

	
}
