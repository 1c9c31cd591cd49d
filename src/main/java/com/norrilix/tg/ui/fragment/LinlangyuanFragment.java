/*
 * Shows one event's item list, fetched for the "sid" extra of the hosting SmallBeautifullActivity.
 * getDataList splits the response: the first unfinished item fills the top panel, the rest fill
 * the grid, and the first finished item fills the intro image with its start time and count.
 * Tapping the like count posts a praise through zan, which raises the displayed count by one.
 * Tapping the intro image passes the item's bid back to the activity. Both taps open LoginActivity
 * instead when no user is logged in.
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

/*
 * 活动  琳琅苑
 */
public class LinlangyuanFragment extends BaseFragment {

	/**
	 * Filled by Injector.inject in onViewCreated, so all injected views are null before that call.
	 */
	@InjectView
	private MultiGridView grid;
	@InjectView
	private ImageView img_pic, img_intro, img_intro_bg;
	@InjectView
	private ProgressBar progressBar;
	@InjectView
	private TextView tv_title, tv_num, tv_date, tv_paiNum, tv_name;
	@InjectView
	private LinearLayout layout_top;
	/**
	 * The "sid" extra after CommonUtils.isNull; every list request sends it as eid.
	 */
	private String sid;
	
	/**
	 * Holds the page counter and the grid's items; pager.list is the adapter's backing list, so
	 * changing it and calling notifyDataSetChanged updates the grid.
	 */
	private Pagination<SmallBeautifullEntity> pager = new Pagination<SmallBeautifullEntity>();
	private GridSmallBeautifullAdaptor adaptor;
	
	/**
	 * Built once in onCreate and shared by both image loads: transparent placeholders while
	 * loading, for an empty URI and on failure, with memory and disk caching and RGB_565 bitmaps.
	 */
	private DisplayImageOptions options;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		options = new DisplayImageOptions.Builder()
				.delayBeforeLoading(0)
				.showImageOnLoading(R.drawable.transparent)
				.showImageForEmptyUri(R.drawable.transparent)
				.showImageOnFail(R.drawable.transparent)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Injection has to run before any @InjectView field is read below.
		Injector.getInstance().inject(getActivity(), this, view);
		
		// The cast requires the host to be SmallBeautifullActivity; any other host throws
		// ClassCastException here.
		sid = CommonUtils.isNull(((SmallBeautifullActivity)getActivity()).getIntent().getStringExtra("sid"));
		
		// isRefresh false keeps existing items; getDataList does not read its eid argument and
		// sends the sid field instead.
		getDataList(false, sid+"");
		
		adaptor = new GridSmallBeautifullAdaptor(getActivity(), pager.list, R.layout.item_small_beautifull);
		grid.setAdapter(adaptor);
		
		Animation anima = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_small_beautifull);
		// A zero duration with fillAfter means the animation ends at once and keeps its final
		// transform, and the title text is only set from onAnimationEnd.
		anima.setDuration(0);
		anima.setFillAfter(true);
		anima.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				tv_name.setText("琳琅苑");
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
		});
		
		tv_name.setAnimation(anima);
		
	}
	
	/**
	 * 
	 *  初始化第一张图
	 */
	private void initFirst(final SmallBeautifullEntity entity){
		// 赋值
		ImageLoader.getInstance().displayImage(App.getInstance().editImgUrl(entity.pic), img_pic,options);
		tv_title.setText(CommonUtils.isNull(entity.pname));
		tv_num.setText(CommonUtils.isNull(entity.att));
		// toInt turns a null or non-numeric value into 0, so an unparsable likenum_expect gives a
		// bar with max 0.
		progressBar.setMax(toInt(entity.likenum_expect));
		progressBar.setProgress(toInt(entity.att));
		tv_num.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Without a logged-in user the tap opens the login screen and sends no praise.
				if(App.getInstance().getUser_2() == null){
					
					startActivity(new Intent(getActivity(), LoginActivity.class));
					return;
				}
				
				// Passes the entity's att as the current count; zan adds one to it when the server
				// reports success.
				zan(App.getInstance().getUser_2().getUid(), entity.bid, entity.att);
				
			}
		});
		
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for null, empty, decimal or out-of-range text,
	 * and each of those cases returns 0 here.
	 */
	private static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_small_beautifull, container, false);
	}
	
	/**
	 * Posts the list request for page pager.page, asking for up to 100 items of type 3, and shows
	 * a dialog from onStart until onFinished.
	 */
	public void getDataList(final boolean isRefresh,String eid) {
		MyAjaxParams params = new MyAjaxParams();
		params.put("eid", sid+"");
		params.put("page", pager.page + "");
		params.put("num", "100");
		params.put("type", "3");

		try {
			FinalHttp.getInstance().myPost(
					"http://www.api-host.example//api/app_call.php?method=getSmallSmartList",
					params, new AjaxCallBack<Object>(getActivity()) {
						@Override
						public void onStart() {
							super.onStart();
							
							showDialog();
						}

						@Override
						public void onSuccess(Object response) {
							try {

								Gson gson = new Gson();

								ResultData<SmallBeautifullDTO> result = gson.fromJson(response.toString(), new TypeToken<ResultData<SmallBeautifullDTO>>() {}.getType());

								// Only a success field equal to "1" counts as success; anything
								// else shows the server's error_msg as a toast if one is present.
								if (result != null&& "1".equals(result.getSuccess())) {
									if (result.getData() != null) {
										
										final SmallBeautifullDTO dto = result.getData();
										
										// A refresh empties the list and resets the pager before
										// the new items are appended.
										if (isRefresh) {
											pager.list.clear();
											pager.reset();
										}
										
										if(dto != null){
											List<SmallBeautifullEntity> unfinishedList = dto.arrUnfinished;
											List<SmallBeautifullEntity> finishedList = dto.arrFinished;
											
											// A null or empty unfinished list hides both the grid
											// and the top panel.
											if(unfinishedList == null || unfinishedList.isEmpty()){
												
												grid.setVisibility(View.GONE);
												//第一个位置picture_第一张图 
												layout_top.setVisibility(View.GONE);
											}else{
												// The whole list is appended and then index 0
												// removed, so with an empty pager list, 4 items put
												// item 0 in the top panel and 3 in the grid.
												if(unfinishedList.size() > 1){
													initFirst(unfinishedList.get(0));
													pager.list.addAll(unfinishedList);
													pager.list.remove(0);
													
												}else if(unfinishedList.size()==1){
													initFirst(unfinishedList.get(0));
												}
												else{
													Log.e(TAG, "数据源为空");
												}
												
												adaptor.notifyDataSetChanged();
												
												// The page advances only after a non-empty
												// unfinished list.
												pager.page++;
											}
											
											// With no finished items, only the intro background
											// changes to the waiting image.
											if(finishedList == null || finishedList.isEmpty()){
												
												// 作品的底图替换成未领取
												img_intro_bg.setBackgroundResource(R.drawable.img_small_beautiful_waiting);
												
											}else{
												
												final SmallBeautifullEntity entity = finishedList.get(0);
												if(entity == null){
													return;
												}
												
												//第二个位置picture_活动介绍 替换成 作品领取底图
												
												//设置时间
												if(!("".equals(CommonUtils.isNull(entity.starttime)))){
													tv_date.setText("开抢时间: "+CommonUtils.isNull(entity.starttime));
												}
												else{
													tv_date.setText(""+CommonUtils.isNull(entity.starttime));
												}
												
												
												img_intro_bg.setBackgroundResource(R.drawable.img_small_beautiful_success);
												
												// Square side is 217/608 of the screen width minus
												// 20dp; on a 1080px screen where dip2px(20) returns
												// 60, 1080*217/608 = 385 by integer division, so the
												// side is 325px.
												int w = (App.getInstance().getScreenWidth() * 217) / 608 - App.getInstance().getSizeUtil().dip2px(20);
												
												img_intro.getLayoutParams().width = w;
												img_intro.getLayoutParams().height = w;
												// 赋值
												ImageLoader.getInstance().displayImage(App.getInstance().editImgUrl(CommonUtils.isNull(entity.pic)),img_intro,options);
												
												img_intro.setOnClickListener(new View.OnClickListener() {
													
													@Override
													public void onClick(View v) {
														
														if(App.getInstance().getUser_2() == null){
															
															startActivity(new Intent(mSuperActivity, LoginActivity.class));
															return;
														}
														
														// Unlike the cast in onViewCreated, this checks the
														// host type first and does nothing for another host.
														if(getActivity() instanceof SmallBeautifullActivity){
															((SmallBeautifullActivity)getActivity()).callBack(CommonUtils.isNull(entity.bid));	
														}
														
													}
												});
												
												//排行数
												if("".equals(CommonUtils.isNull(entity.att))){
													tv_paiNum.setText("0");
												}else{
													tv_paiNum.setText(CommonUtils.isNull(entity.att));
												}
													
												
											}
										}

									}
								} else {
									if (result != null && result.getError_msg() != null) {
										NewToast.makeText(getActivity(),result.getError_msg());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// super.onSuccess runs after the handling, also when parsing or UI
							// updates threw and the exception was caught above.
							super.onSuccess(response);
						}

						@Override
						public void onFinished() {
							
							// Pairs with showDialog in onStart.
							dismissDialog();
							
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 点赞
	 */
	public void zan(String uid,String bid, final String zannum) {
		// Sends only uid and bid, and shows no dialog.
		MyAjaxParams params = new MyAjaxParams();
		params.put("uid", uid);
		params.put("bid", bid);

		try {
			FinalHttp.getInstance().myPost(
					"http://www.api-host.example//api/app_call.php?method=addSmallSmartPraise",
					params, new AjaxCallBack<Object>(getActivity()) {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(Object response) {
							try {

								Gson gson = new Gson();

								BaseData result = gson.fromJson(response.toString(), BaseData.class);

								if (result != null&& "1".equals(result.getSuccess())) {
									// 赞 数量增加
									
									int num = Integer.valueOf(zannum)+1;
									
									tv_num.setText(num+"");
									// The bar's max was set from likenum_expect in initFirst, and
									// ProgressBar clamps the new progress to that max.
									progressBar.setProgress(num);
									
								} else {
									if (result != null && result.getError_msg() != null) {
										NewToast.makeText(getActivity(),result.getError_msg());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(response);
						}

						@Override
						public void onFinished() {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
