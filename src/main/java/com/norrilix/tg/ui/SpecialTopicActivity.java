/*
 * Shows the plans of one special-topic event in a grid with a sticky name bar. onCreate builds the
 * titled layout with its title bar hidden, reads the "sid" extra and calls setView. setView
 * injects the views, posts the first page request and binds the grid adapter to pager.list. Each
 * successful response is parsed with Gson, appended to pager.list and redrawn, and pager.page is
 * advanced. GridSpecialTopicAdaptor picks a purchase-button image for each item by comparing the
 * server's start, end and system times, and opens GoodsDetailActivity on tap, while
 * onScrollChanged keeps a second copy of the name bar pinned once the scroll passes the inline
 * one.
 */
package com.norrilix.tg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.Pagination;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.TopicDetailsData;
import com.norrilix.tg.pojo.model.TopicDetailsDataResult;
import com.norrilix.tg.selfwidget.StickyScrollView;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

//专题活动列表
public class SpecialTopicActivity extends SuperActivity{
	@InjectView
	private StickyScrollView scrollView;
	@InjectView
	private GridView gridSpecialTopic;
	@InjectView
	private ImageView img_intro;
	@InjectView
	private TextView tv_title;
	@InjectView
	private TextView tv_price;
	@InjectView
	private ViewGroup layout_specialTopicName;
	@InjectView
	private ViewGroup layout_specialTopicName_top;
	@InjectView
	private ViewGroup layout_root;
	@InjectView
	private ViewGroup layout_item;
	@InjectView
	private ImageView img_specialTopicName;
	@InjectView
	private ImageView img_back;
	@InjectView
	private ImageView img_purchase;

	private View rootView;

	private GridSpecialTopicAdaptor gridSpecialTopicAdaptor;

	
	/**
	 * Holds the loaded items and the next page number; the adapter is built on pager.list itself,
	 * so items added to that list appear after notifyDataSetChanged.
	 */
	private Pagination<TopicDetailsData> pager=new Pagination<TopicDetailsData>();
	/**
	 * Event id from the launching Intent, sent as the "sid" parameter of every page request.
	 */
	private String sid ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, 0, R.layout.activity_special_topic);
		// The shared title bar is hidden; this screen uses its own back image, img_back, instead.
		baseView.getRelative_title().setVisibility(View.GONE);
		rootView=baseView.getTitleView();

		setContentView(rootView);
		sid = CommonUtils.isNull(getIntent().getStringExtra("sid"));
		setView();
	}

	private void setView() {
		// Fills the @InjectView fields from the content view; it must run before any of them is
		// touched below.
		Injector.getInstance().inject(context);
		
		//加载列表
		getSpecialTopics(false,sid);
		//back
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SpecialTopicActivity.this.back();
				
			}
		});
		//list
		gridSpecialTopicAdaptor=new GridSpecialTopicAdaptor(context, pager.list, R.layout.item_grid_specialtopic);
		gridSpecialTopic.setAdapter(gridSpecialTopicAdaptor);
		// Asks the scroll view to bring the topic name bar into view when the screen opens.
		scrollView.requestChildFocus(layout_specialTopicName, null);//定位到专题名称栏
	}

	/**
	 * Requests one page of 20 plans for event sid at pager.page; with isRefresh true the old items
	 * are cleared and the pager reset before the new batch is added.
	 */
	public void getSpecialTopics(final boolean isRefresh,String sid) {
		MyAjaxParams params = new MyAjaxParams();
		params.put("sid", sid);
		params.put("page", pager.page + "");
		params.put("num", "20");

		try {
			FinalHttp.getInstance().myPost(	"http://www.shop.example//api/app_call.php?method=GetPlanByEventId", params,
					new AjaxCallBack<Object>(this) {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(Object t) {
							try {
								Gson gson = new Gson();
								TopicDetailsDataResult entity = gson.fromJson(t.toString(),
										TopicDetailsDataResult.class);
								// Only a success value of "1" is read as data; any other reply
								// shows error_msg when present and leaves the list unchanged.
								if (entity != null && "1".equals(entity.getSuccess())) {
									
									if (entity.getData()!=null) {
										List<TopicDetailsData> list = entity.getData();
										if (isRefresh) {//刷新
											pager.list.clear();
											pager.reset();
										}
										if (list != null && !list.isEmpty()) {
											//分页
											pager.list.addAll(list);
											gridSpecialTopicAdaptor.notifyDataSetChanged();
											// The page counter advances only after a non-empty
											// batch, so an empty reply lets the next call ask for
											// the same page again.
											pager.page++;
										}

									}

								} else if (entity!=null&&entity.getError_msg()!=null) {
									NewToast.makeText(SpecialTopicActivity.this, entity.getError_msg());
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

							super.onSuccess(t);
						}

						@Override
						public void onFinished() {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//跟随滚动
	public void onScrollChanged(int scrollY) {
		// The pinned copy sits at the inline bar's position until the scroll passes it, then
		// follows scrollY. For example, bar top 300 and scrollY 450 give top 450, the inline bar
		// turns invisible and the copy is laid out from 450 to 450 plus its height.
		int top = Math.max(layout_specialTopicName.getTop(), scrollY);
		Log.i("scrollY....top...", scrollY+"..."+layout_specialTopicName.getTop());
		if (scrollY > layout_specialTopicName.getTop()) {
			layout_specialTopicName.setVisibility(View.INVISIBLE);
		} else {
			layout_specialTopicName.setVisibility(View.VISIBLE);
		}

		layout_specialTopicName_top.layout(0, top,
				layout_specialTopicName_top.getWidth(), top
						+ layout_specialTopicName_top.getHeight());
	}
	
	private class GridSpecialTopicAdaptor extends SuperAdapter<TopicDetailsData>{

		public GridSpecialTopicAdaptor(Context context,
				List<TopicDetailsData> data, int layoutResourceId) {
			super(context, data, layoutResourceId);
		}

		@Override
		protected void setData(int pos, View convertView,final TopicDetailsData itemData) {
			// Looks up the row's views through the holder and stores them in the activity's fields
			// of the same names.
			tv_title=(TextView) getViewFromHolder(convertView, R.id.tv_title);
			img_intro=(ImageView) getViewFromHolder(convertView, R.id.img_intro);
			tv_price=(TextView) getViewFromHolder(convertView, R.id.tv_price);
			layout_item=(RelativeLayout) getViewFromHolder(convertView, R.id.layout_item);
			img_purchase=(ImageView) getViewFromHolder(convertView, R.id.img_purchase);

			Log.i("item id--->", ""+itemData.getPid());
			
			tv_title.setText(CommonUtils.isNull(itemData.getName()));
			App.setImageViewUrl(img_intro, CommonUtils.isNull(itemData.getApppicpath()));
			tv_price.setText("0元");
			/*读取活动状态*/
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The button state needs all five server fields; if any of them is empty the default
			// icon is shown instead.
			if(!TextUtils.isEmpty(itemData.starttimetrue)&&
					!TextUtils.isEmpty(itemData.endtimetrue)&&
					!TextUtils.isEmpty(itemData.systemtime)&&
					!TextUtils.isEmpty(itemData.getStatus())&&
					!TextUtils.isEmpty(itemData.getNownum()))
				try {
					long start = sdf.parse(itemData.starttimetrue).getTime();//开始时间
					long end = sdf.parse(itemData.endtimetrue).getTime();//结束时间
					long sys = sdf.parse(itemData.systemtime).getTime();//当前时间

					// A positive nownum with a status other than "4" lets the times decide;
					// otherwise the ended image is used. With start 1000, end 2000 and sys 500
					// (ms) the coming-soon image is set, sys 1500 gives the purchase image and sys
					// 2500 the ended image.
					if(Integer.valueOf(itemData.getNownum()) > 0 && !itemData.getStatus().equals("4"))
					{
						if(start > sys)//进行购买按钮定位为"即将开始"
							img_purchase.setImageResource(R.drawable.img_zhuanti_begin);
						else if(start <= sys && sys < end)
							img_purchase.setImageResource(R.drawable.special_topic_purchase);
						else//进行购买按钮定位为"已结束"
							img_purchase.setImageResource(R.drawable.img_zhuanti_end);
					}
					else
						img_purchase.setImageResource(R.drawable.img_zhuanti_end);
				} catch (ParseException e) {
					e.printStackTrace();
					Log.e("system error", "parse date error");
					// A time string that does not match yyyy-MM-dd HH:mm:ss falls back to the
					// purchase image.
					img_purchase.setImageResource(R.drawable.special_topic_purchase);
				}else{
					Log.e("system error", " 接口返回空数据");
					img_purchase.setImageResource(R.drawable.default_icon);
				}


			//点击item进入详情
			layout_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes this row's planid and pid to the goods detail screen.
					Intent intent=new Intent(SpecialTopicActivity.this,GoodsDetailActivity.class);
					intent.putExtra("planid", CommonUtils.isNull(itemData.getPlanid()));
					intent.putExtra("pid", CommonUtils.isNull(itemData.getPid()));
					startActivity(intent);
					
				}
			});
		}

		

	}

	private class SpecialTopicItemEntity implements Serializable {
		public int id;
		public String title;
		public String price;
		public String imgIntroUrl;
	}

}
