/*
 * Shows one group of entries in two parts: a header for the first unfinished entry and a grid for
 * the other unfinished entries, plus a side image built from the first finished entry.
 * onViewCreated reads "sid" from the host activity's intent and passes it to getDataList, whose
 * response callback fills pager.list, calls initFirst for the header and sets up the side image.
 * Tapping the header count or the side image sends a user who is not logged in to LoginActivity. A
 * logged-in user's header tap goes through zan, and a side-image tap is passed back to the host
 * activity.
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

public class HuicuigeFragment extends BaseFragment {

	@InjectView
	private MultiGridView grid;
	/**
	 * Holds the grid's rows and the page counter; the grid adapter is built over pager.list, so
	 * the list is changed first and the adapter notified after.
	 */
	private Pagination<SmallBeautifullEntity> pager = new Pagination<SmallBeautifullEntity>();
	private GridSmallBeautifullAdaptor adaptor;
	/**
	 * One set of image options shared by the header picture and the side image; a transparent
	 * drawable shows while loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions options;
	@InjectView
	private ProgressBar progressBar;

	@InjectView
	private TextView tv_title;
	@InjectView
	private TextView tv_num;
	@InjectView
	private TextView tv_name;
	@InjectView
	private TextView tv_paiNum;
	@InjectView
	private TextView tv_date;

	@InjectView
	private ImageView img_intro;
	@InjectView
	private ImageView img_intro_bg;
	@InjectView
	private ImageView img_pic;

	@InjectView
	private LinearLayout layout_top;

	/**
	 * Entry id read from the host intent; getDataList sends this field as "eid", not its own eid
	 * argument.
	 */
	private String sid;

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
		// Fields marked @InjectView are null until this call, so it must run before any of them is
		// touched.
		Injector.getInstance().inject(getActivity(), this, view);
		// The host must be a SmallBeautifullActivity, or this cast throws ClassCastException.
		sid = CommonUtils.isNull(((SmallBeautifullActivity) getActivity())
				.getIntent().getStringExtra("sid"));
		getDataList(false, sid + "");
		adaptor = new GridSmallBeautifullAdaptor(getActivity(), pager.list,
				R.layout.item_small_beautifull);
		grid.setAdapter(adaptor);


		Animation anima = AnimationUtils.loadAnimation(getActivity(),
				R.anim.rotate_small_beautifull);
		// With zero duration and fillAfter, the rotation's end state is kept as soon as the
		// animation runs.
		anima.setDuration(0);
		anima.setFillAfter(true);
		anima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The name label gets its fixed title only when the animation ends.
				tv_name.setText("荟萃阁");

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

		});
		tv_name.setAnimation(anima);
	}

	/**
	 * Fills the header from one entry: picture, name and count text, a progress bar whose maximum
	 * is likenum_expect and whose value is att, and the count's tap handler.
	 */
	private void initFirst(final SmallBeautifullEntity entity) {
		ImageLoader.getInstance().displayImage(
				App.getInstance().editImgUrl(entity.pic), img_pic, options);
		tv_title.setText(CommonUtils.isNull(entity.pname));
		tv_num.setText(CommonUtils.isNull(entity.att));
		// Integer.valueOf throws NumberFormatException for null or non-numeric text; the bar is
		// then left as it was instead of failing the whole header.
		try {
			progressBar
					.setMax(Integer.valueOf(entity.likenum_expect).intValue());
			progressBar.setProgress(Integer.valueOf(entity.att).intValue());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		tv_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// No user means a login screen; otherwise the like is sent with the entry's att as
				// the count to add one to.
				if (App.getInstance().getUser_2() == null) {
					startActivity(new Intent(getActivity(),
							LoginActivity.class));
				} else {
					zan(App.getInstance().getUser_2().getUid(), entity.bid,
							entity.att);
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_small_beautifull, container,
				false);
	}

	/**
	 * Fetches up to 100 entries for the current page and rebuilds the header, grid and side image
	 * from the reply; isRefresh true empties the list and resets paging before new rows are added.
	 */
	public void getDataList(final boolean isRefresh, String eid) {
		MyAjaxParams param = new MyAjaxParams();
		param.put("eid", sid + "");
		param.put("page", pager.page + "");
		param.put("num", 100 + "");
		param.put("type", 2 + "");
		try {
			FinalHttp
					.getInstance()
					.myPost(
							"http://www.shop.example//api/app_call.php?method=getSmallSmartList",
							param, new AjaxCallBack<Object>(getActivity()) {
								@Override
								public void onStart() {
									super.onStart();
									// The progress dialog opened here is closed in onFinished.
									showDialog();
								}

								@Override
								public void onSuccess(Object t) {
									try {
										Gson gson = new Gson();
										ResultData<SmallBeautifullDTO> result = gson
												.fromJson(
														t.toString(),
														new TypeToken<ResultData<SmallBeautifullDTO>>() {
														}.getType());
										// Only a success field equal to "1" counts as success; any
										// other reply shows its error_msg as a toast, if it has
										// one.
										if (result != null
												&& "1".equals(result
														.getSuccess())) {
											if (result.getData() != null) {
												SmallBeautifullDTO smalldto = result
														.getData();
												if (isRefresh) {
													pager.list.clear();
													pager.reset();
												}
												if (smalldto != null) {

													List<SmallBeautifullEntity> strlt = smalldto.arrUnfinished;
													List<SmallBeautifullEntity> smallBeautifullEntity_finish = smalldto.arrFinished;
													if (strlt != null
															&& !strlt
																	.isEmpty()) {
														// Adds all entries and then drops element 0 of
														// pager.list, so starting from an empty list with 3
														// entries the header gets entry 0 and the grid gets
														// entries 1 and 2.
														if (strlt.size() > 1) {
															initFirst(strlt
																	.get(0));
															pager.list
																	.addAll(strlt);
															pager.list
																	.remove(0);
														} else if (strlt.size() == 1) {
															initFirst(strlt
																	.get(0));
														} else {
															Log.e(TAG,
																	"数据源为空");
														}
														adaptor.notifyDataSetChanged();
														// The page counter moves on only after a non-empty
														// unfinished list.
														pager.page++;
													}else{
														// With no unfinished entries, the grid and the
														// header layout are both hidden.
														grid.setVisibility(View.GONE);
														layout_top.setVisibility(View.GONE);
													}

													// Only element 0 of the finished list is used; a
													// null first element stops the callback before the
													// count and click setup.
													if (smallBeautifullEntity_finish != null
															&& !smallBeautifullEntity_finish
																	.isEmpty()) {
														final SmallBeautifullEntity entity = smallBeautifullEntity_finish
																.get(0);
														if (entity == null) {
															return;
														}
														// The date prefix is added only when starttime is
														// not empty; otherwise the label gets the plain
														// value.
														if (!"".equals(CommonUtils
																.isNull(entity.starttime))) {
															tv_date.setText("开抢时间: "
																	+ CommonUtils
																			.isNull(entity.starttime));
														} else {
															tv_date.setText(""
																	+ CommonUtils
																			.isNull(entity.starttime));
														}
														img_intro_bg
																.setBackgroundResource(R.drawable.img_small_beautiful_success);
														// Side image is a square sized from screen width:
														// for a 1080px screen, 1080*217/608 = 385 by integer
														// division, minus 20dp in pixels.
														int intro_wid = App
																.getInstance()
																.getScreenWidth()
																* 217
																/ 608
																- App.getInstance()
																		.getSizeUtil()
																		.dip2px(
																				20f);
														img_intro
																.getLayoutParams().width = intro_wid;
														img_intro
																.getLayoutParams().height = intro_wid;
														ImageLoader
																.getInstance()
																.displayImage(
																		App.getInstance()
																				.editImgUrl(
																						entity.pic),
																		img_intro,
																		options);
														img_intro
																.setOnClickListener(new View.OnClickListener() {
																	@Override
																	public void onClick(
																			View arg0) {
																		// A logged-in tap hands the entry's bid to the
																		// host's callBack, but only if the host is a
																		// SmallBeautifullActivity.
																		if (App.getInstance()
																				.getUser_2() == null) {
																			startActivity(new Intent(
																					mSuperActivity,
																					LoginActivity.class));
																		} else {
																			if (getActivity() instanceof SmallBeautifullActivity) {
																				((SmallBeautifullActivity) getActivity())
																						.callBack(CommonUtils
																								.isNull(entity.bid));
																			}
																		}
																	}
																});
														// An empty att is shown as "0".
														if ("".equals(CommonUtils
																.isNull(entity.att))) {
															tv_paiNum
																	.setText("0");
														} else {
															tv_paiNum
																	.setText(CommonUtils
																			.isNull(entity.att));
														}
													} else {
														// With no finished entry, only the waiting
														// background is set and the side image keeps its
														// earlier state.
														img_intro_bg
																.setBackgroundResource(R.drawable.img_small_beautiful_waiting);
													}
												}
											}
										} else {
											if (null != result
													&& null != result
															.getError_msg()) {
												NewToast.makeText(
														getActivity(),
														result.getError_msg());
											}
										}
									} catch (Exception e) {
										// Parse and view errors are printed only, so a bad reply
										// leaves the screen as it was.
										e.printStackTrace();
									}
									super.onSuccess(t);
								}

								@Override
								public void onFinished() {
									dismissDialog();
								}
							});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a like for bid by the given user; on success the count label and progress bar show
	 * zannum plus one, for example "12" becomes 13.
	 */
	public void zan(String uuid, String bid, final String zannum) {
		MyAjaxParams param = new MyAjaxParams();
		param.put("uid", uuid);
		param.put("bid", bid);
		try {
			FinalHttp
					.getInstance()
					.myPost(
							"http://www.shop.example//api/app_call.php?method=addSmallSmartPraise",
							param, new AjaxCallBack<Object>(getActivity()) {
								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onSuccess(Object t) {
									try {
										Gson gson = new Gson();
										BaseData result = gson.fromJson(
												t.toString(), BaseData.class);
										if (result != null
												&& "1".equals(result
														.getSuccess())) {
											// A non-numeric zannum throws here, and the catch
											// below swallows it, leaving the label unchanged.
											int num = Integer.valueOf(zannum)
													.intValue() + 1;
											tv_num.setText(num + "");
											progressBar.setProgress(num);
										} else {
											if (null != result
													&& null != result
															.getError_msg()) {
												NewToast.makeText(
														getActivity(),
														result.getError_msg());
											}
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

}
