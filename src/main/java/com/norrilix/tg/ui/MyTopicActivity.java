/*
 * Shows the signed-in user's own topics as a paged list with pull-to-refresh in both directions.
 * request() fetches one page for the user's uid. Its success handler either replaces the shared
 * Data list (refresh) or appends to it, then advances Data.page. MicroGroupAdaptor renders that
 * same list and changes entries in place after a star post or a comment-count event. setView must
 * run before the first request because it injects the views, builds the adapter and registers with
 * EventBus; onDestroy undoes that registration.
 */
package com.norrilix.tg.ui;

import static com.norrilix.tg.utils.CommonUtils.isNull;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.adapter.GridImgAdaptor;
import com.norrilix.tg.pojo.event.CommentNumChangeEvent;
import com.norrilix.tg.pojo.model.MicroGroupCommnetPraise;
import com.norrilix.tg.pojo.model.MicroGroupData;
import com.norrilix.tg.pojo.model.MicroGroupDataResult;
import com.norrilix.tg.selfwidget.TitlePopup;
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
 * The activity is its own pull listener: pulling down reloads page 1 and pulling up loads the next
 * page.
 */
public class MyTopicActivity extends SuperActivity implements OnRefreshListener2{
	
	//状态
	public static final int SEND_CODE = 20;
	/**
	 * Server time from the last successful fetch; it is passed with each item's rtime to
	 * TimeUtil.convertTime and handed to the detail screen.
	 */
	private long currentTimeStamp;
	private View rootView;
	
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	public Button btn_fragment_settingleft;
	@InjectView
	private PullToRefreshListView listView;
	//发帖
	@InjectView
	private ViewGroup layout_img;
	@InjectView
	private ImageView img_headIcon;
	@InjectView
	private ImageView btn_zan;
	@InjectView
	private ImageView btn_more;
	@InjectView
	private TextView tv_name;
	@InjectView
	private TextView tv_time;
	@InjectView
	private TextView tv_content;
	@InjectView
	private TextView tv_zanNum;
	@InjectView
	private TextView tv_commentNum;
	@InjectView
	private ViewGroup layout_zan;
	@InjectView
	private ViewGroup layout_comment;
	@InjectView
	private ViewGroup layout_post;
	@InjectView
	private ViewGroup layout_share;
	@InjectView
	private ViewGroup layout_img1;
	@InjectView
	private ViewGroup layout_img2;
	@InjectView
	private ViewGroup layout_img3;
	//适配器
	private MicroGroupAdaptor adaptor;
	/**
	 * Created once; request() clears and refills its list in place rather than assigning a new
	 * list, and the adapter is built on this list.
	 */
	private Data data1= new Data();
	//标志位
	private boolean isAdd=true;
	private String uname = "";
	private List<Integer> mData = new ArrayList<Integer>();
	//加载图片配置参数
	DisplayImageOptions options;
	//嵌套gridview
	private GridView gridImg;
	private List<String> imgUrls;
	private GridImgAdaptor gridImgAdaptor;
	private ImageView img_top;
	//CONSTANT
	private static final int NUM_COL = 3;
	private static final int MARGIN = 8, GAP = 5;
	private int imgWidth;
	private View list_divider_line;
	private String headerIcon;
	private String nowNum;
	private String description;
	private View emptyView;
	private TextView notice;
	TextView footerText;
	private TitlePopup titlePopup;
	private View notNetView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0, R.layout.activity_mytopic);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		// setView comes first because request's callbacks use listView, adaptor and the empty
		// views it sets up.
		setView();
		// The first load always asks for page 1.
		request(true);
	}
	@Override
	protected void onDestroy() {
		// Matches the register call in setView, so events stop reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	private void setView() {
		// Every @InjectView field is null until this runs, and the lines below use them.
		Injector.getInstance().inject(context);
		EventBus.getDefault().register(this);
		footerText = new TextView(this.context);
		options = new DisplayImageOptions.Builder()
		.delayBeforeLoading(0)
		.showImageOnLoading(R.drawable.default_imagesmall)
		.showImageForEmptyUri(R.drawable.default_icon)
		.showImageOnFail(R.drawable.default_icon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Config.ARGB_8888)
		.build();
		// A missing extra and the literal string "null" both become an empty name.
		uname = getIntent().getStringExtra("uname")!=null && !getIntent().getStringExtra("uname").equals("null")? getIntent().getStringExtra("uname"):"";
		txt_fragment_title.setText("我的话题");
		headerIcon = getIntent().getStringExtra("headerIcon");
		nowNum = getIntent().getStringExtra("nowNum");
		description = getIntent().getStringExtra("description");
		// Used as the list's empty view when a request fails; tapping it retries page 1.
		notNetView = CommonUtils.createEmptyView(context, new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				request(true);
				
			}
		});
		// Used as the list's empty view when the first page comes back with no topics.
		emptyView = LayoutInflater.from(this.context).inflate(R.layout.order_empty, null);
		ImageView empty_img = (ImageView) emptyView.findViewById(R.id.empty_img);
		((TextView) emptyView.findViewById(R.id.tv_noorder)).setText("您还没有发布话题");
		empty_img.setImageResource(R.drawable.img_topic_weifabu);
		// BOTH enables pull-down and pull-up, and both are routed to this activity's listener
		// methods.
		listView.setMode(Mode.BOTH);
		listView.setRefreshing();
		listView.setShowIndicator(false);
		listView.setOnRefreshListener(this);
		btn_fragment_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back(true);
			}
		});
		adaptor = new MicroGroupAdaptor(context, data1.list , R.layout.item_mirco_group);
		listView.setAdapter(adaptor);
	}
	//----------------------------------------------------初始化adapter-------------------------------------------------------
	/**话题列表适配器**/
	private class MicroGroupAdaptor extends SuperAdapter<MicroGroupData> {
		public MicroGroupAdaptor(Context context, List<MicroGroupData> data,
				int layoutRes) {
			super(context, data, layoutRes);
		}

		@Override
		protected void setData(final int pos, View convertView, final MicroGroupData itemData) {
			// Each bind reassigns the activity's view fields to this row's views, so those fields
			// point at the last row bound. The click listeners below capture this binding's pos
			// and itemData.
			img_headIcon = (ImageView) getViewFromHolder(convertView, R.id.img_headIcon);
			tv_name = (TextView) getViewFromHolder(convertView, R.id.tv_name);
			tv_time = (TextView) getViewFromHolder(convertView, R.id.tv_time);
			img_top = (ImageView) getViewFromHolder(convertView, R.id.img_top);
			tv_content = (TextView) getViewFromHolder(convertView, R.id.tv_content);
			layout_img = (LinearLayout) getViewFromHolder(convertView, R.id.layout_img);
			TextView tv_address = (TextView) getViewFromHolder(convertView, R.id.tv_address);
			final ImageView btn_zan = (ImageView) getViewFromHolder(convertView, R.id.btn_zan);
			tv_zanNum = (TextView) getViewFromHolder(convertView, R.id.tv_zanNum);
			tv_commentNum = (TextView) getViewFromHolder(convertView, R.id.tv_commentNum);
			
			layout_share = (LinearLayout) getViewFromHolder(convertView, R.id.layout_share);
			layout_zan = (LinearLayout) getViewFromHolder(convertView, R.id.layout_zan);
			layout_comment = (LinearLayout) getViewFromHolder(convertView, R.id.layout_comment);
			layout_post = (LinearLayout) getViewFromHolder(convertView, R.id.layout_post);
			list_divider_line = getViewFromHolder(convertView, R.id.list_divider_line);
			gridImg = (GridView) getViewFromHolder(convertView, R.id.gridImg);
			
			// Only top == 1 shows the pin marker; any other value hides it.
			if(itemData.top == 1){
				img_top.setVisibility(View.VISIBLE);
			}
			else{
				img_top.setVisibility(View.GONE);
			}
			
			tv_name.setText(isNull(itemData.nickname));
			tv_address.setText(isNull(itemData.pos_city_name));
			ImageLoader.getInstance().displayImage(App.getInstance().editImgUrl(isNull(itemData.avatar)), img_headIcon,options);
			tv_time.setText(isNull(TimeUtil.convertTime(currentTimeStamp, itemData.rtime)));
			tv_content.setText(isNull(itemData.content));
			// With zero comments the label text replaces the count.
			if(itemData.commentNum == 0){
				tv_commentNum.setText("评论");
			}else{
				tv_commentNum.setText(itemData.commentNum+"");
			}
			
			// A positive count shows the pressed icon and the number; zero or less shows the
			// default icon and the label.
			if(itemData.starNum > 0){
				btn_zan.setImageResource(R.drawable.btn_group_attention_pressed);
				tv_zanNum.setText(itemData.starNum+"");
			}else{
				btn_zan.setImageResource(R.drawable.btn_group_attention);
				tv_zanNum.setText("关注");
			}
			// The divider is hidden only under the last row of a list with more than one item; a
			// single row keeps it.
			if(data1.list.size()>1 && pos == data1.list.size()-1){
				list_divider_line.setVisibility(View.GONE);
			}else{
				list_divider_line.setVisibility(View.VISIBLE);
			}
			//图片展示
			
			
			if (itemData.imgPathList != null) {
				// Size chooses the layout: 1 uses the single image view, more than 1 uses the
				// grid, and 0 hides both.
				final int size = itemData.imgPathList.size();
				if(size == 1){
					//单张图片显示
					layout_img.setVisibility(View.VISIBLE);
					gridImg.setVisibility(View.GONE);
					// The first child of layout_img is the single image view.
					App.setImageViewUrl((ImageView) layout_img.getChildAt(0), isNull(itemData.imgPathList.get(0)));
					final ImageView v=(ImageView)layout_img.getChildAt(0);
					String[] str = new String[size];
					// The image URLs go to ImagePageActivity as an array, opened at index 0.
					final String param[] = itemData.imgPathList.toArray(str);
					v.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ImagePageActivity.class);
							intent.putExtra("images", param);
							intent.putExtra("no", 0);
							context.startActivity(intent);
						}
					});
				}else if(size >1){
					//多张图片显示
					layout_img.setVisibility(View.GONE);
					gridImg.setVisibility(View.VISIBLE);
					//获取每项gridImg的宽度
					imgWidth = App.getGridImgItemDimen(gridImg,GAP,MARGIN,NUM_COL);
					gridImgAdaptor = new GridImgAdaptor(context,itemData.imgPathList, R.layout.item_microgroup_gridimg,imgWidth);
					// The grid's height is then set to rows times imgWidth. For example, 5 images
					// give ceil(5/3.0) = 2 rows, so the height is 2 * imgWidth.
					gridImg.setAdapter(gridImgAdaptor);
					//设置gridView的高度
					gridImg.getLayoutParams().height = Double.valueOf(imgWidth*Math.ceil(size/(double)NUM_COL)).intValue();
				}
				else{
					layout_img.setVisibility(View.GONE);
					gridImg.setVisibility(View.GONE);
				}
			}
			else{
				layout_img.setVisibility(View.GONE);
				gridImg.setVisibility(View.GONE);
			}
			layout_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), ShareActivity.class);
					intent.putExtra("img", isNull(itemData.avatar));
					intent.putExtra("content", isNull(itemData.content));
					// The topic uid is sent as the share id.
					intent.putExtra("newsId", isNull(itemData.uid+""));
					intent.putExtra("type", "group");
					startActivity(intent, true);
				}
			});
			layout_zan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// star == 0 means this user has not starred the topic yet, so a request is
					// sent; otherwise only a toast is shown.
					if(itemData.star == 0){
						postAttention(tv_zanNum,btn_zan,itemData.uid,itemData.user_uid,pos,itemData.starNum,itemData.content);
					}
					else{
						NewToast.makeText(context, "已赞过");
					}
				}
			});
			
			// The comment area and the post body open the same detail screen with the item, isAdd
			// and the server time.
			layout_comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context,MicroPostDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("post", itemData);
					bundle.putBoolean("isAdd", isAdd);
					bundle.putLong("currentTimeStamp", currentTimeStamp);
					i.putExtras(bundle);
					startActivity(i, true);
				}
			});
			layout_post.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(context,MicroPostDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("post", itemData);
					bundle.putBoolean("isAdd", isAdd);
					bundle.putLong("currentTimeStamp", currentTimeStamp);
					i.putExtras(bundle);
					startActivity(i, true);
				}
			});	
		}
		/**
		 * Sends the topic uid, author uid and content. On success ("1") it sets the item's count
		 * to num + 1, where num is the count at bind time (4 becomes 5). It also sets star to 1,
		 * so a second tap only shows a toast.
		 */
		public void postAttention(final TextView textView,final ImageView imageView,int uid,int userid, final int pos,final int num, String content){
			 AjaxParams params = new AjaxParams();
			 params.put("topic_uid", uid+"");
			 params.put("user_uid", userid+"");
			 params.put("content", content);
			try {
				FinalHttp.getInstance().post("http://203.0.113.10/api/topic/addStar",params,new AjaxCallBack<Object>(context) {
					@Override
					public void onSuccess(Object o) {
						 Gson gson = new Gson();
						 // The response object is parsed from its string form.
						 MicroGroupCommnetPraise wat = gson.fromJson(o.toString(),MicroGroupCommnetPraise.class);
						 if (wat!= null && "1".equals(wat.getSuccess())) {
							 // pos indexes data1.list, so the list must not change between bind
							 // and response for the right item to update.
							 data1.list.get(pos).starNum = num+1;
							 data1.list.get(pos).star = 1;
							imageView.post(new Runnable() {
								@Override
								public void run() {
									imageView.setImageDrawable(getResources().getDrawable(R.drawable.btn_group_attention_pressed));
								}
							});
							textView.post(new Runnable() {
								@Override  
								public void run() {
									textView.setText(data1.list.get(pos).starNum+"");
								}
							});
							// The explicit view updates are followed by a full rebind, which
							// redraws the row from the updated item.
							adaptor.notifyDataSetChanged();
						 }
						 else if (wat != null) {
							 NewToast.makeText(context, wat.getError_msg());
						 }
						// The base callback runs after the item update, on success and error
						// responses alike.
						super.onSuccess(o);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	//评论数改变
		public void onEventMainThread(CommentNumChangeEvent event) {
			// EventBus delivers this on the main thread. The topic whose uid, as a string, equals
			// event.id gets the new count; only the first match changes, and the list is redrawn
			// even if nothing matched.
			for (MicroGroupData vo : data1.list) {
				if(new StringBuilder(String.valueOf(vo.uid)).toString().equals(event.id)) {
					vo.commentNum = event.num;
					break;
				}
			}
			adaptor.notifyDataSetChanged();
		}
	//更新数据
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Each branch needs the request code and the result code to be the same value.
		if(arg0 == 10 && arg1 == 10){
			// request(true) asks for page 1. The old items and the page stay until it succeeds
			// and resets them; setRefreshing below loads nothing itself.
			request(true);
			listView.setMode(Mode.BOTH);
			listView.setRefreshing();
			listView.setShowIndicator(false);
			listView.setOnRefreshListener(this);
		}else if(arg0 == SEND_CODE && arg1 == SEND_CODE){
			request(true);
		}
		else if(arg0 == 33 && arg1 == 33){
			// Posts the current user object on the bus, then closes this screen.
			EventBus.getDefault().post(App.getInstance().getUser_2());
			finish();
		}
	}
	
	//------------------------------------------------------ 图文微群下载数据-----------------------------------------------------	
	/**从服务器请求数据*/
	private void request(final boolean refresh) {
		final MyParams params = new MyParams();
		params.put("user_uid", App.getInstance().getUser_2().getUid());
		// The page sent is the next one to load (page 1 for a refresh). It starts at 1 and only
		// advances after a non-empty page.
		params.put("page", (refresh ? 1 : data1.page)+"");//当前页
		try {
			FinalHttp.getInstance().get("http://203.0.113.10/api/member/topic/fetch", params, context,new IBack() {
				@Override
				public void onStart() {
					baseView.HideEmptyView();
				}
				
				@Override
				public void onSuccess(Object o) {
					
					try {
						Gson gson = new Gson();
						MicroGroupDataResult result = gson.fromJson(o.toString(), MicroGroupDataResult.class);
						String ok="1";

						List<MicroGroupData> temp;
						// Only a parsed result with success "1" changes the list; anything else
						// goes to the error branch.
						if(result != null && ok.equals(result.getSuccess()))
						{
							
							temp = result.topicsList;
							currentTimeStamp = result.currtime;
							getResources().getDimensionPixelSize(R.dimen.padding_botom);
							// An empty page sets the empty view only while page is still 1. It
							// returns without touching the list or page, so the next pull-up asks
							// for the same page again.
							if(temp == null || temp.isEmpty()){
								if(data1.page == 1){
									listView.setEmptyView(emptyView);
								}
								return;
							}
							// A refresh rewinds page to 1 before the increment below. After a
							// refresh the next pull-up therefore asks for page 2.
							if(refresh) {
								data1.reset();
								data1.list.clear();
							}
							data1.list.addAll(temp);
							adaptor.notifyDataSetChanged();
							data1.page ++;
							baseView.HideEmptyView();
							if(!isAdd){

								AbsListView.LayoutParams l = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
								//设置footerText的属性值
								footerText.setPadding(5, 5, 5, 5);
								footerText.setLayoutParams(l);
							    footerText.setGravity(Gravity.CENTER);
							    footerText.setText("您还未加入该群,只能看到少部分信息哦！");
							    listView.getRefreshableView().addFooterView(footerText);
							}
						}else{
							// An error response shows its message, if any, and the base empty
							// view; an unparseable (null) result changes nothing.
							if(result != null){
								if(result.getError_msg() != null){
									NewToast.makeText(context, result.getError_msg());
								}
								baseView.showEmptyView();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A network failure swaps in the retry view built in setView.
					listView.setEmptyView(notNetView);
				}
				
				@Override
				public void onFinish() {
					// Stops the pull indicator and closes the dialog whether the fetch succeeded
					// or failed.
					listView.onRefreshComplete();
					dismissDialog();
				}

				@Override
				public void onLoading(long count, long current) {
					
					
				}
			});
		} catch (Exception e) {
			// An exception raised while starting the request shows the base empty view.
			baseView.showEmptyView();
			e.printStackTrace();
		}
		
	}
	//---------------------------------------------------------------------------------下拉刷新-----------------------------------------------------
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Loads page 1. The page is rewound and the list cleared in request() once data arrives.
		request(true);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Asks for data1.page, the next page after the last non-empty one.
		request(false);
	}
	
	//----------------------------------------------------------------------------------内部类---------------------------------------------------------------
	/**
	 * 处理微群数据
	 */
	private class Data {
		List<MicroGroupData> list = new ArrayList<MicroGroupData>();
		/**
		 * page is the next page number to request; it starts at 1.
		 */
		int page = 1, num = 20;

		/**
		 * Called only on a refresh that returned data, just before the list is cleared.
		 */
		public void reset() {
			page = 1;
			num = 20;
		}
	}
}
