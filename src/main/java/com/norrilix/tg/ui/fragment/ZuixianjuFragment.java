/*
 * Shows one activity's detail screen. onViewCreated injects the views, reads the sid extra from
 * the hosting SmallBeautifullActivity and posts a list request. The response fills three areas:
 * the first unfinished entry fills the top card through initFirst, the remaining unfinished
 * entries go into pager.list for the grid adapter, and the first finished entry fills the intro
 * block. Tapping the count calls zan, which posts a praise request and raises the shown count when
 * it succeeds. Without a logged-in user, that tap and the intro tap open LoginActivity instead.
 */
package com.norrilix.tg.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseData;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.base.Pagination;
import com.norrilix.tg.pojo.adapter.GridSmallBeautifullAdaptor;
import com.norrilix.tg.pojo.model.ResultData;
import com.norrilix.tg.pojo.model.SmallBeautifullDTO;
import com.norrilix.tg.pojo.model.SmallBeautifullEntity;
import com.norrilix.tg.selfwidget.MultiGridView;
import com.norrilix.tg.ui.LoginActivity;
import com.norrilix.tg.ui.SmallBeautifullActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.Log;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.List;

/***
 * 醉仙居  活动详情
 *
 */
public class ZuixianjuFragment extends BaseFragment{

	@InjectView
	private LinearLayout layout_top;
	@InjectView
	private ImageView img_pic;			//图片
	@InjectView
	private TextView tv_title;			//标题
	@InjectView
	private TextView tv_name;
	@InjectView
	private TextView tv_num;			//赞数
	@InjectView
	private ProgressBar progressBar;	//赞进度
	@InjectView
	private MultiGridView grid;
	@InjectView
	private ImageView img_intro_bg,img_intro;
	@InjectView
	private TextView tv_paiNum,tv_date;				//赞数  开抢时间
	
	/**
	 * Built once in onCreate, before any view exists, and shared by every displayImage call here;
	 * loading, empty-URI and failure placeholders all use the transparent drawable.
	 */
	private DisplayImageOptions options;
	private String sid;
	private GridSmallBeautifullAdaptor adaptor;
	/**
	 * Holds the next page number and the entity list; the grid adapter is built over this same
	 * list object, so changes to it appear after notifyDataSetChanged.
	 */
	private Pagination<SmallBeautifullEntity> pager = new Pagination<SmallBeautifullEntity>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder()
		.delayBeforeLoading(0)
		.showImageOnLoading(R.drawable.transparent)
		.showImageForEmptyUri(R.drawable.transparent)
		.showImageOnFail(R.drawable.transparent).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Injector.getInstance().inject(getActivity(), this, view);
		// The cast requires the host to be SmallBeautifullActivity, otherwise it throws
		// ClassCastException; sid must be set before getDataList runs, because the request reads
		// it.
		sid= CommonUtils.isNull(((SmallBeautifullActivity)getActivity()).getIntent().getStringExtra("sid"));	//获取活动sid
		// Passing false means this first load appends to pager.list instead of clearing it.
		getDataList(false, sid+"");
		adaptor = new GridSmallBeautifullAdaptor(getActivity(), pager.list, R.layout.item_small_beautifull);
		grid.setAdapter(adaptor);
		
		//动画
        Animation anima = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_small_beautifull);
        // With zero duration the animation ends as soon as tv_name is first animated, so the
        // listener below sets the name text at that moment; fillAfter keeps the animation's end
        // state.
        anima.setDuration(0);
        anima.setFillAfter(true);
        anima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				tv_name.setText("醉仙居");
			}
		});
        tv_name.setAnimation(anima);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_small_beautifull, container, false);
	}
	
	
	/**
	 * Integer.valueOf throws on non-numeric likenum_expect or att. The try block around the
	 * progress bar catches it.
	 */
	private void initFirst(final SmallBeautifullEntity entity){
			ImageLoader.getInstance().displayImage(App.getInstance().editImgUrl(entity.pic), img_pic, options);
			tv_title.setText(CommonUtils.isNull(entity.pname));
			tv_num.setText(CommonUtils.isNull(entity.att));
			try {
				progressBar.setMax(Integer.valueOf(entity.likenum_expect));
				progressBar.setProgress(Integer.valueOf(entity.att));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// The listener captures entity, so zan always receives the att value from when this
			// card was filled, and its success handler shows that value plus one.
			tv_num.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Without a logged-in user the tap opens LoginActivity and sends no request.
					if(App.getInstance().getUser_2() == null){
						//登录
						startActivity(new Intent(getActivity(),LoginActivity.class));
						return;
					}
					zan(App.getInstance().getUser_2().getUid(),entity.bid,entity.att);
				}
			});
	}

	/**
	 * @desc 获取数据列表
	 */
	public void getDataList(final boolean isRefresh,String eid){
		MyAjaxParams params = new MyAjaxParams();
		// The eid comes from the sid field read in onViewCreated, and page is the pager's current
		// page.
		params.put("eid", sid+"");
		params.put("page", pager.page + "");
		params.put("num", "100");
		params.put("type", "1");
		try {
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=getSmallSmartList",params,
				new AjaxCallBack<Object>(getActivity()) {
					@Override
					public void onStart() {
						super.onStart();
						showDialog();
					}
					@Override
					public void onSuccess(Object o) {
						try {
							Gson gson = new Gson();
							ResultData<SmallBeautifullDTO> result = gson.fromJson(o.toString(),new TypeToken<ResultData<SmallBeautifullDTO>>(){}.getType());
							if (result != null&& "1".equals(result.getSuccess())) {
								if (result.getData() != null) {
									SmallBeautifullDTO dto = result.getData();
									// On refresh, the list and page counter restart before any new
									// items are added.
									if (isRefresh) {
										pager.list.clear();
										pager.reset();
									} 
									if (dto!=null) {
										List<SmallBeautifullEntity> unfinishedList = dto.arrUnfinished;
										List<SmallBeautifullEntity> finishedList = dto.arrFinished;
										// With no unfinished entries, the grid and top card are
										// hidden and the page counter does not advance.
										if(unfinishedList==null||unfinishedList.isEmpty()){
											grid.setVisibility(View.GONE);
											layout_top.setVisibility(View.GONE);
										}else{
											// Example on an empty list: with three entries, the
											// first fills the top card, addAll copies all three,
											// and remove(0) drops the duplicate, so the grid shows
											// the other two.
											if(unfinishedList.size()>1){		//数据多于1个
												initFirst(unfinishedList.get(0));
												pager.list.addAll(unfinishedList);
												pager.list.remove(0);
											}else if(unfinishedList.size()==1){
												initFirst(unfinishedList.get(0));
											}else{	//为空
												Log.e(TAG, "数据源为空");
											}
											
											adaptor.notifyDataSetChanged();
											// Advanced only after a non-empty unfinished list, so
											// the next request asks for the following page.
											pager.page++;
										}
										// Only the first finished entry is used for the intro
										// block.
										if(finishedList!=null&&!finishedList.isEmpty()){
											final SmallBeautifullEntity entity = finishedList.get(0);
											if(entity==null){
												return;
											}
											// The label prefix appears only when the start time is
											// non-empty; otherwise the date text is set empty.
											if(!"".equals(CommonUtils.isNull(entity.starttime))){
												tv_date.setText("开抢时间: "+CommonUtils.isNull(entity.starttime));
											}else{
												tv_date.setText(""+CommonUtils.isNull(entity.starttime));
											}
											img_intro_bg.setBackgroundResource(R.drawable.img_small_beautiful_success);
											// Side of the square image in pixels: screen width
											// times 217/608, minus 20dp. Multiplying before
											// dividing keeps the integer result from truncating to
											// 0; for example, width 1080 gives 234360/608 = 385,
											// and then dip2px(20) is subtracted.
											int w=App.getInstance().getScreenWidth()*217/608-App.getInstance().getSizeUtil().dip2px(20);
											img_intro.getLayoutParams().width=w;
											img_intro.getLayoutParams().height=w;
											ImageLoader.getInstance().displayImage(App.getInstance().editImgUrl(
													CommonUtils.isNull(entity.pic)), img_intro, options);
											img_intro.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// A logged-in tap passes the entry's bid to
													// callBack, but only when the host is a
													// SmallBeautifullActivity.
													if(App.getInstance().getUser_2() == null){
														//登录
														startActivity(new Intent(mSuperActivity,LoginActivity.class));
													}else if(getActivity() instanceof SmallBeautifullActivity){
														((SmallBeautifullActivity)getActivity()).callBack(CommonUtils.isNull(entity.bid));
													}
												}
											});
											// An empty att is shown as 0.
											if("".equals(CommonUtils.isNull(entity.att))){
												tv_paiNum.setText("0");
											}else{
												tv_paiNum.setText(CommonUtils.isNull(entity.att));
											}
										}else{	//为空
											// With no finished entries, the intro background
											// switches to the waiting image.
											img_intro_bg.setBackgroundResource(R.drawable.img_small_beautiful_waiting);
										}
									}
								}
							} else if (result != null&& result.getError_msg() != null) {
								NewToast.makeText(getActivity(), result.getError_msg());
							} 
						} catch (Exception e) {
							// Parse or view errors are printed and swallowed, so super.onSuccess
							// below still runs.
							e.printStackTrace();
						}
						super.onSuccess(o);
					}
					@Override
					public void onFinished() {
						// Dismisses the dialog shown in onStart.
						dismissDialog();
					}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * zannum is the base count; the new total is computed locally and is never read from the
	 * reply.
	 */
	public void zan(String uid,String bid,final String zannum){
		MyAjaxParams params = new MyAjaxParams();
		params.put("uid", uid );
		params.put("bid", bid );
		try {
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=addSmallSmartPraise",params,
				new AjaxCallBack<Object>(getActivity()) {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(Object o) {
						try {
							Gson gson = new Gson();
							BaseData result = gson.fromJson(o.toString(),BaseData.class);
							if (result != null&& "1".equals(result.getSuccess())) {
								// A non-numeric zannum throws NumberFormatException here, which
								// the catch below swallows, leaving the display unchanged; for
								// example, "12" shows 13 and sets the bar's progress to 13.
								int num=Integer.valueOf(zannum);
								num+=1;
								tv_num.setText(num+"");
								progressBar.setProgress(num);
							} else if (result != null&& result.getError_msg() != null) {
								NewToast.makeText(getActivity(), result.getError_msg());
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(o);
					}
					@Override
					public void onFinished() {}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
