/*
 * Drives the app's home tab: a date header, a banner pager, up to three recommended plan cells,
 * group summaries and a pull-to-refresh theme list under one header view. The root view is built
 * once and reused, and the list, header and banner are wired before any data arrives.
 * doHttpRequest stores the index data and its server time in fields, and the plan cells, the
 * one-time recommendation screen and the theme list are all filled from that response.
 * requestGroup fills the group block separately, and an EventBus event raises a group's member
 * count in the cached result. Pulling the list down runs both requests again.
 */
package com.norrilix.tg.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norrilix.tg.R;
import com.norrilix.tg.SlidingTabActivity;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.pojo.adapter.HomeDataNewAdapter;
import com.norrilix.tg.pojo.model.GroupListData;
import com.norrilix.tg.pojo.model.HomeData;
import com.norrilix.tg.pojo.model.HomeDataResult;
import com.norrilix.tg.pojo.model.IndexActiveResult;
import com.norrilix.tg.pojo.model.IndexGroupResult;
import com.norrilix.tg.pojo.model.Integ;
import com.norrilix.tg.pojo.model.PlanData;
import com.norrilix.tg.pojo.model.ThemeData;
import com.norrilix.tg.selfwidget.AutoInfiniteViewPager;
import com.norrilix.tg.selfwidget.BezelImageView;
import com.norrilix.tg.ui.Activity4Fragment;
import com.norrilix.tg.ui.ActivityDetailActivity;
import com.norrilix.tg.ui.GetPointActivity;
import com.norrilix.tg.ui.GoodsDetailActivity;
import com.norrilix.tg.ui.GoodsYueListActivity;
import com.norrilix.tg.ui.LoginActivity;
import com.norrilix.tg.ui.MicroGroupActivity;
import com.norrilix.tg.ui.RecommendGoodsActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.Log;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyParams;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements OnClickListener so one onClick handles the shortcut texts and the group rows
 * registered in initViews.
 */
public class HomeFragmentNew extends BaseFragment implements View.OnClickListener{
	/** 日， 月 **/                                                                                                                       
	private TextView mTvDay,mTvMonth;
	/**      轮播图    **/
	private AutoInfiniteViewPager mVpHeader;
	/**
	 * Holds one dot per banner page, rebuilt by setViewpagerPoint; the disabled dot marks the
	 * current page.
	 */
	private LinearLayout mLlHeaderPoint;
	/**
	 * Shown when the response has at least one plan and hidden when it has none.
	 */
	private LinearLayout mRecommendLayout;
	/**
	 * Sized as equal squares in initViews so the three plan cells share the screen width.
	 */
	private ImageView mImg1,mImg2,mImg3;
	private TextView mTvName1,mTvName2,mTvName3;
	private TextView mTvCity1,mTvCity2,mTvCity3;
	/** 积分赚钱，游戏 **/
	private TextView mTvIntegration,mTvGame,mTvNews,mTvBoutique;
	/** 列表布局 **/
	private PullToRefreshListView mLv;
	/**
	 * Bound to mData4List; responses clear and refill that same list instead of replacing it, so
	 * the adapter keeps seeing the current data.
	 */
	private HomeDataNewAdapter mAdapter;
	private List<ThemeData> mData4List;
	/** 首页数据 **/
	private HomeData mData;
	/** 系统时间 **/
	private String mSystemTime;
	/**
	 * Kept across onCreateView calls so views, listeners and loaded data survive when the
	 * fragment's view is recreated.
	 */
	private View mRootView;
	/** 头布局 **/
	private View mHeadView;
    private FrameLayout mFlHeader;
    
    
    /**
     * Used by setnum for group images; assigned in onCreateView, so it exists before either
     * request returns.
     */
    private DisplayImageOptions options;
    
    private TextView tv_group_txta,tv_group_txtb;
    private TextView tv_group_txta_ppl,tv_group_txtb_ppl;
    private TextView tv_group_txta_totalppl,tv_group_txtb_totalppl;
    private BezelImageView iv_group_imga,iv_group_imgb;
    
    private TextView tv_group_topic_total;
    private TextView tv_active_topic_total;
    
   
    private TextView tv_active_txta,tv_active_txtb;
    private TextView tv_active_numa,tv_active_numb;
    private ImageView iv_active_imga,iv_active_imgb;
    
    private LinearLayout ll_home_activea,ll_home_activeb,ll_home_active_topic;
    private LinearLayout ll_home_groupa,ll_home_groupb,ll_home_group_topic;
    
    /**
     * Last parsed group response; setnum reads it, and onEventMainThread changes a record's count
     * in place and redraws.
     */
    private IndexGroupResult mGroups;
    private IndexActiveResult mActives;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation, view lookup and the first requests run only once per fragment instance; later
		// calls return the cached view.
		if(mRootView == null){
			mRootView = inflater.inflate(R.layout.fragment_home_new, container, false);
			initViews(mRootView);
			initDatas();
		}
		// The parent is read before any other step so that the cached view can be detached from a
		// previous container below; a view that still has a parent cannot be added to a new one.
		ViewGroup p = (ViewGroup) mRootView.getParent();
		// onCreateView can run several times for one instance, so registration is guarded to avoid
		// registering the same subscriber twice.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		  options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_imag_failed)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_imag_failed) //设置图片加载/解码过程中错误时候显示的图片
				.build();//构建完成
		if(p != null){
			p.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration in onCreateView so the bus holds no reference to a destroyed
		// fragment.
		EventBus.getDefault().unregister(this);
	}
	
	private void initViews(View rootView) {
        mTvDay = (TextView) rootView.findViewById(R.id.tv_day);
        mTvMonth = (TextView) rootView.findViewById(R.id.tv_month);
        

        // Inflated without a parent because it is attached as a ListView header further down, not
        // placed in the fragment layout.
        mHeadView = LayoutInflater.from(getActivity()).inflate(
                R.layout.head_fragment_home_new, null);

        mVpHeader = (AutoInfiniteViewPager) mHeadView.findViewById(R.id.vp_head);
        mFlHeader = (FrameLayout) mHeadView.findViewById(R.id.fl_head);
        // Banner frame height is width * 13 / 32 in integer math; a 1080 px wide screen gives
        // 14040 / 32 = 438 px.
        mFlHeader.setLayoutParams(new LinearLayout.LayoutParams(App.getInstance().getSizeUtil().getScreenWidth(),App.getInstance().getSizeUtil().getScreenWidth() * 13 / 32));
        mLlHeaderPoint = (LinearLayout) mHeadView.findViewById(R.id.ll_head_point);
        
        mRecommendLayout = (LinearLayout) mHeadView.findViewById(R.id.recommend_layout);
        mImg1 = (ImageView) mHeadView.findViewById(R.id.img1);
        mImg2 = (ImageView) mHeadView.findViewById(R.id.img2);
        mImg3 = (ImageView) mHeadView.findViewById(R.id.img3);
        /**积分**/
        mTvIntegration = (TextView) mHeadView.findViewById(R.id.tv_integration);
        mTvIntegration.setOnClickListener(this);
        /**游戏**/
        mTvGame = (TextView) mHeadView.findViewById(R.id.tv_game);
        mTvGame.setOnClickListener(this);
        /**资讯**/
        mTvNews = (TextView) mHeadView.findViewById(R.id.tv_news);
        mTvNews.setOnClickListener(this);
        /**精品**/
        mTvBoutique = (TextView) mHeadView.findViewById(R.id.tv_boutique);
        mTvBoutique.setOnClickListener(this);


        mTvName1 = (TextView) mHeadView.findViewById(R.id.tv_name1);
        mTvName2 = (TextView) mHeadView.findViewById(R.id.tv_name2);
        mTvName3 = (TextView) mHeadView.findViewById(R.id.tv_name3);
        
        mTvCity1 = (TextView) mHeadView.findViewById(R.id.tv_city1);
        mTvCity2 = (TextView) mHeadView.findViewById(R.id.tv_city2);
        mTvCity3 = (TextView) mHeadView.findViewById(R.id.tv_city3);
        
        ll_home_groupa = (LinearLayout) mHeadView.findViewById(R.id.ll_home_groupa);
        ll_home_groupb = (LinearLayout) mHeadView.findViewById(R.id.ll_home_groupb);
        ll_home_group_topic = (LinearLayout) mHeadView.findViewById(R.id.ll_home_group_topic);
        tv_group_txta = (TextView) mHeadView.findViewById(R.id.tv_group_txta);
        tv_group_txtb = (TextView) mHeadView.findViewById(R.id.tv_group_txtb);
        
        tv_group_topic_total = (TextView) mHeadView.findViewById(R.id.tv_group_topic_total);
        
        iv_group_imga = (BezelImageView) mHeadView.findViewById(R.id.iv_group_imga);
        iv_group_imgb = (BezelImageView) mHeadView.findViewById(R.id.iv_group_imgb);
        
        
        tv_group_txta_ppl = (TextView) mHeadView.findViewById(R.id.tv_group_txta_ppl);
        tv_group_txtb_ppl = (TextView) mHeadView.findViewById(R.id.tv_group_txtb_ppl);
        tv_group_txta_totalppl = (TextView) mHeadView.findViewById(R.id.tv_group_txta_totalppl);
        tv_group_txtb_totalppl = (TextView) mHeadView.findViewById(R.id.tv_group_txtb_totalppl);
        
        
        // Each plan image side is a third of the screen width minus a double margin; on a 1080 px
        // screen that is 360 px minus R.dimen.common_margin_double_size.
        LinearLayout.LayoutParams layoutParams4Img = new LinearLayout.LayoutParams(App.getInstance().getSizeUtil().getScreenWidth()/3 - getResources().getDimensionPixelSize(R.dimen.common_margin_double_size),App.getInstance().getSizeUtil().getScreenWidth()/3 - getResources().getDimensionPixelSize(R.dimen.common_margin_double_size));
        mImg1.setLayoutParams(layoutParams4Img);
        mImg2.setLayoutParams(layoutParams4Img);
        mImg3.setLayoutParams(layoutParams4Img);
        /** 列表 **/
        mLv = (PullToRefreshListView) rootView.findViewById(R.id.lv);
        // The header is added here, before initDatas calls setAdapter, because older ListView
        // versions accept header views only before an adapter is set.
        mLv.getRefreshableView().addHeaderView(mHeadView);
        mLv.setShowIndicator(false);
        // Only the pull-down gesture refreshes; the list never loads more at its end.
        mLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLv.getRefreshableView().setCacheColorHint(0);
        ll_home_groupa.setOnClickListener(this);
        ll_home_groupb.setOnClickListener(this);
        ll_home_group_topic.setOnClickListener(this);
    }
	
	
	private void initDatas() {
		setTitleData();
		
		// On first creation mData is still null, so the list starts empty and is filled when
		// doHttpRequest succeeds.
		mData4List = new ArrayList<ThemeData>();
		if (mData != null && mData.getThemeList() != null && !mData.getThemeList().isEmpty()) {
			mData4List.addAll(mData.getThemeList());
		}
		mAdapter = new HomeDataNewAdapter(getActivity(), mData4List,R.layout.item_home_new_lv);
		mLv.setAdapter(mAdapter);
		// 下拉刷新的监听
		mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				doHttpRequest();
				
				
				initGroupAndActive();
				
			}
		});
		// 轮播图使用的本地图片资源id
		List<String> urls = new ArrayList<String>();
		urls.add("2130837505");
		urls.add("2130837506");
		urls.add("2130837507");
		setBannerData(urls);

		// Initial load; the same two calls run on each pull-to-refresh.
		doHttpRequest();
		initGroupAndActive();
	}

	/**
	 * Entry point for the group block; it starts only the group request.
	 */
	private void initGroupAndActive() {
		requestGroup();
	}
	
	private void setTitleData(){
		// The zone ID uses the POSIX sign convention, so Etc/GMT-8 is UTC+8, and the date shown
		// follows that zone, not the device zone.
		Time now = new Time("Etc/GMT-8");
		now.setToNow();
		mTvDay.setText(now.monthDay + "");
		// Time.month is zero-based, so 1 is added before the fixed suffix; January shows as 1.
		mTvMonth.setText((now.month + 1) + "\u6708");
	}
	/**
	 * Fills up to three plan cells in list order and stops early when the list has one or two
	 * entries; an empty or null list hides the whole block.
	 */
	private void setPlanData(final List<PlanData> planDatas){
		if(planDatas != null && !planDatas.isEmpty()){
			mRecommendLayout.setVisibility(View.VISIBLE);
			if(planDatas.get(0)!=null){
				// One Intent is shared by all three click listeners; each click overwrites pid,
				// planid and from before launching, so the extras always belong to the cell
				// clicked.
				final Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
						
				App.setImageViewUrl(mImg1,planDatas.get(0).getPic() + "");
				// formatTime needs mSystemTime, which doHttpRequest sets before calling this
				// method.
				mTvName1.setText(formatTime(planDatas.get(0).getStarttime(),planDatas.get(0).getEndtime()));
				mTvCity1.setVisibility(View.VISIBLE);
				mTvCity1.setText(planDatas.get(0).getLocation());
				mImg1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intent.putExtra("pid", planDatas.get(0).getPid());
						intent.putExtra("planid", planDatas.get(0).getPlanid());
						intent.putExtra("from", "home");
						getActivity().startActivity(intent);
					}
				});
				if(planDatas.size()==1){
					return;
				}
				App.setImageViewUrl(mImg2,planDatas.get(1).getPic() + "");
				mTvName2.setText(formatTime(planDatas.get(1).getStarttime(),planDatas.get(1).getEndtime()));
				mTvCity2.setVisibility(View.VISIBLE);
				mTvCity2.setText(planDatas.get(1).getLocation());
				mImg2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {	
						intent.putExtra("pid", planDatas.get(1).getPid());
						intent.putExtra("planid", planDatas.get(1).getPlanid());
						intent.putExtra("from", "home");
						// Unlike the other two cells, this one launches through mSuperActivity
						// with request code 105, so the result goes to that activity.
						mSuperActivity.startActivityForResult(intent, 105);
					}
				});
				if(planDatas.size()==2){
					return;
				}
				App.setImageViewUrl(mImg3,planDatas.get(2).getPic() + "");
				mTvName3.setText(formatTime(planDatas.get(2).getStarttime(),planDatas.get(2).getEndtime()));
				mTvCity3.setVisibility(View.VISIBLE);
				mTvCity3.setText(planDatas.get(2).getLocation());
				mImg3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intent.putExtra("pid", planDatas.get(2).getPid());
						intent.putExtra("planid", planDatas.get(2).getPlanid());
						intent.putExtra("from", "home");
						getActivity().startActivity(intent);
					}
				});
			}
		}else{
			mRecommendLayout.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Builds a status label for a plan from its start, its end and the server time in mSystemTime.
	 * An empty start or an empty changeTime result gives an empty string. The end check runs
	 * first, so a plan whose end is past the server time gets the fixed ended label even though
	 * its start is also past. Otherwise a start before the server time gives the fixed in-progress
	 * label. A future start is labelled from the changeTime text, keeping the tomorrow word,
	 * stripping the today word, or else keeping only its first space-separated token, each
	 * followed by a fixed suffix.
	 */
	private String formatTime(String time,String endTime){
		String retuStr = "";
		try {
			if(TextUtils.isEmpty(time)){
				return retuStr;
			}
			String timeNew = CommonUtils.changeTime(getActivity(), time, mSystemTime);
			if(TextUtils.isEmpty(timeNew)){
				return retuStr;
			}
			// All three times must match this pattern; a parse failure or a null endTime or
			// mSystemTime throws and falls into the catch, which returns "".
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date startData = sf.parse(time);
			Date systemData = sf.parse(mSystemTime);

			Date endData = sf.parse(endTime);

			if(systemData.getTime()>endData.getTime()){
				return "\u62a2\u8d2d\u5df2\u7ed3\u675f";
			}

			if(startData.getTime() < systemData.getTime()){
				return "\u6b63\u5728\u62a2\u8d2d\u4e2d";
			}

			if(timeNew.contains(getActivity().getString(R.string.Class_tomorrow))){
				retuStr = getActivity().getString(R.string.Class_tomorrow) + " \u5f00\u59cb";
			}else if(timeNew.contains(getActivity().getString(R.string.Class_today))){
				retuStr = timeNew.replace(getActivity().getString(R.string.Class_today), "") + " \u5f00\u59cb";
			}else {
				// For a changeTime result of "X Y" only "X" is kept before the suffix.
				String[] strs = timeNew.trim().split(" ");
				timeNew = strs[0];
				retuStr = timeNew + " \u5f00\u59cb";
			}
		} catch (Exception e) {
			e.printStackTrace();
			retuStr = "";
		}
		return retuStr;
	}


	/**
	 * The ImageViews built in this loop only decide whether the banner is set up; the pages
	 * themselves are created by MyViewPagerAdapter from the same strings.
	 */
	private void setBannerData(List<String> banner){
		List<View> imageViews = new ArrayList<View>();
		for(String string:banner){
			ImageView imageView = new ImageView(getActivity());
			App.setImageViewUrl(imageView, string + "");
			imageViews.add(imageView);
		}
		if(!imageViews.isEmpty()){
			MyViewPagerAdapter adapter = new MyViewPagerAdapter(banner);
			mVpHeader.removeAllViews();
			mVpHeader.setAdapter(adapter);
			// Pager height is width * 197 / 480; a 480 px screen gives 197 px and a 1080 px screen
			// gives 212760 / 480 = 443 px.
			mVpHeader.getLayoutParams().height = App.getInstance().getScreenWidth()*197/480;
			setViewpagerPoint();
		}
	}
	/**
	 * Returns without change until the pager has an adapter, because the dot count comes from
	 * getCount.
	 */
	private void setViewpagerPoint(){
		if(mVpHeader == null || mVpHeader.getAdapter() == null){
			return;
		}
		mLlHeaderPoint.removeAllViews();
		LinearLayout.LayoutParams layoutParams4point = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
				);
		layoutParams4point.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.common_margin), 0);
		// The first dot starts disabled to match page 0 being shown when the adapter is set.
		for (int i = 0; i < mVpHeader.getAdapter().getCount(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageResource(R.drawable.dot);
			mLlHeaderPoint.addView(imageView,layoutParams4point);
			if(i == 0){
				imageView.setEnabled(false);
			}else{
				imageView.setEnabled(true);
			}
		}
		mVpHeader.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// Every dot is re-enabled first, so exactly one dot is disabled after each page
				// change.
				for (int i = 0; i < mLlHeaderPoint.getChildCount(); i++) {
					mLlHeaderPoint.getChildAt(i).setEnabled(true);
				}
				// getChildAt returns null for a position that has no dot, and the exception from
				// calling setEnabled on null is caught here so the pager keeps working.
				try {
					mLlHeaderPoint.getChildAt(position).setEnabled(false);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * Serves banner pages from the resource id strings given to setBannerData, one page per
	 * string.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {
		private List<String> mUrls;

		public MyViewPagerAdapter(List<String> mListViews) {
			mUrls = mListViews;
		}
		@Override
		public void destroyItem(ViewGroup container, int position,Object object) {
			// Removes the same view that instantiateItem added, which is what isViewFromObject
			// matches on.
			container.removeView((View) object);
		}
		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(position == 1){
						Intent intent = new Intent(container.getContext(),Activity4Fragment.class);
						intent.putExtra("type", 1);
						startActivity(intent);
					}else if(position == 2){
						Intent intent = new Intent(container.getContext(),GoodsYueListActivity.class);
						startActivity(intent);
					}
				}
			});
			App.setImageViewDrawable(imageView, "drawable://"+mUrls.get(position));
			container.addView(imageView, 0);
			return imageView;
		}

		@Override
		public int getCount() {

			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key object.
			return arg0 == arg1;
		}
	}
	/**
	 * Set only after the recommendation screen is launched, so it opens at most once per fragment
	 * instance across refreshes.
	 */
	private boolean isRecommedShowed = false;
	//HTTP请求
	public void doHttpRequest(){
		try {
			FinalHttp.getInstance().myPost("http://api.example//api/app_call.php?method=GetIndexDataList", null, new AjaxCallBack<Object>(getActivity()) {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(Object t) {
					try {
						Gson gson = new Gson();
						HomeDataResult result = gson.fromJson(t.toString(),HomeDataResult.class);
						if(result.getSuccess().equals("1") && result.getData() != null){
							mData = result.getData();
							if(mData != null){
								// Must be set before setPlanData and the recommendation check,
								// since both compare against this server time.
								mSystemTime = mData.getSystemtime();
							}

							if(result.getSuccess().equals("1") && mData != null && mData.getPlanList() != null){
								setPlanData(mData.getPlanList());
							}else{
								// Passing an empty list hides the plan block when the response has
								// no plan list.
								setPlanData(new ArrayList<PlanData>());
							}
							
							
							
							
							if(result.getSuccess().equals("1") && mData != null && mData.getRecommend() != null){
								try {
								SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								// One second is added to the server time, so a recommendation
								// whose end is within 1000 ms of now counts as ended; an end 500
								// ms after the server time is not shown.
								long systime = sf.parse(CommonUtils.isNull(mSystemTime)).getTime()+ 1000;
								long endtime = sf.parse(CommonUtils.isNull(mData.getRecommend().getEndtime())).getTime();

								if(!isRecommedShowed){
									// The screen opens only when the start field is not the string
									// "4" and the end is later than the adjusted server time.
									if(!"4".equals(mData.getRecommend().getStarttime()) && endtime>systime){
										Intent intent = new Intent(getActivity(), RecommendGoodsActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("systemtime", mData.getSystemtime());
										bundle.putSerializable("data", mData.getRecommend());
										intent.putExtras(bundle);
										// This two-argument startActivity belongs to the hosting
										// activity and is passed false.
										mSuperActivity.startActivity(intent, false);

										isRecommedShowed = true;
									}
								}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							//商品列表
							if(mData != null && mData.getThemeList()!=null && !mData.getThemeList().isEmpty()){
								// Clearing and refilling the adapter's own list, then notifying
								// it, keeps the adapter bound to the same list object.
								mData4List.clear();
								mData4List.addAll(mData.getThemeList());
								mAdapter.notifyDataSetChanged();
								onRefreshComplete(mLv);
							}else{
								mData4List.clear();
								// With no themes the list is emptied, so stale items from an
								// earlier response are not left visible.
								mAdapter.notifyDataSetChanged();
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Called after parsing even when parsing throws, because the exception is
					// caught above.
					super.onSuccess(t);
				}

				
				@Override
				public void onFinished() {
					// Runs after every response, successful or not, so the pull-to-refresh spinner
					// always stops.
					if(mLv!= null){
						mLv.onRefreshComplete();
					}
				}
			});
		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	@Override
	public void onClick(View v) {
		// Shared intent for the three Activity4Fragment shortcuts; only the type extra (1, 2 or 3)
		// tells them apart.
		Intent intent = new Intent(getActivity(),Activity4Fragment.class);
		switch (v.getId()) {
		// 积分
		case R.id.tv_integration:
			Intent in = new Intent(getActivity(), GetPointActivity.class);
			startActivity(in);
			break;
		// 游戏
		case R.id.tv_game:
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
			// 资讯
		case R.id.tv_news:
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		// 精品
		case R.id.tv_boutique:
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
			
		case R.id.ll_home_group_topic:
			// All three group targets switch the tab pager in SlidingTabActivity to page 3 and
			// rebind the tab strip, through that activity's static fields.
			SlidingTabActivity.pager.setCurrentItem(3);
			SlidingTabActivity.tabs.setViewPager(SlidingTabActivity.pager);
			break;
			
		case R.id.ll_home_groupa:
			SlidingTabActivity.pager.setCurrentItem(3);
			SlidingTabActivity.tabs.setViewPager(SlidingTabActivity.pager);
			break;
		case R.id.ll_home_groupb:
			SlidingTabActivity.pager.setCurrentItem(3);
			SlidingTabActivity.tabs.setViewPager(SlidingTabActivity.pager);
			break;

		default:
			break;
		}

	}
	
	
	/**
	 * Sends a logged-out user to LoginActivity with request code 118, started from the activity so
	 * the result goes to it. A logged-in user opens the activity detail at position 0 with the
	 * slide animation.
	 */
	private void gotoActiveDetail(String uid) {
		if(!App.getInstance().isUserLogin()){
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("clazz", 118);
			getActivity().startActivityForResult(intent, 118);
		}else{
			Intent intent = new Intent(getActivity(), ActivityDetailActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("pos", 0);
			startActivity(intent, true);
		}
	}
	
	/**
	 * Same login check as gotoActiveDetail; when logged in, the group's fields are passed as
	 * extras to MicroGroupActivity.
	 */
	private void gotoGroupDetail(GroupListData g) {
		if(!App.getInstance().isUserLogin()){
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("clazz", 118);
			getActivity().startActivityForResult(intent, 118);
		}else{
			Intent intent = new Intent(getActivity(), MicroGroupActivity.class);
			intent.putExtra("qid", g.getId());
			intent.putExtra("isAdd", g.getIsAdd());
			intent.putExtra("headerIcon", g.getPic());
			intent.putExtra("nowNum", g.getAdd_num());
			intent.putExtra("description", g.getDescription());
			intent.putExtra("title", g.getName());
			intent.putExtra("uname", g.getUname());
			intent.putExtra("type", g.type);
			startActivity(intent);
		}
	}

	/**
	 * overridePendingTransition has to follow startActivity immediately to change that launch. On
	 * API levels above 10 it applies the slide pair when anim is true and switches the animation
	 * off with 0, 0 when it is false.
	 */
	private void startActivity(Intent intent,boolean anim) {
		startActivity(intent);
		if(Build.VERSION.SDK_INT > 10){
			if(anim)
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			else
				getActivity().overridePendingTransition(0, 0);
		}	
	}
	
	
	/**
	 * EventBus delivers Integ events to this method on the main thread, as its name requires, so
	 * the views can be updated directly.
	 */
	public void onEventMainThread(Integ i){
		// 入群后对应群的人数加一
		int total = Integer.valueOf(mGroups.record.get(i.pos).getAdd_num())+1;
		mGroups.record.get(i.pos).setAdd_num(total+"");
		// Redraws both group rows from the changed cached record.
		setnum(mGroups);
	}
	
	private void requestGroup(){
		try {
			// GET with empty parameters. A failure leaves the group block unchanged because
			// onFailure does nothing.
			FinalHttp.getInstance().get("http://203.0.113.10/appapi/weiqun/fetch", new MyParams(), getActivity(),new IBack() {
				@Override public void onStart() {}
				@Override public void onLoading(long count, long current) {}
				@Override public void onSuccess(Object t) {
					Log.v("aaaaaaaaaa");
					Log.v(t.toString());
					Gson gson = new Gson();
					mGroups = gson.fromJson(t.toString(), IndexGroupResult.class);
					// Views are filled only when the success field is "1"; otherwise the parsed
					// result is only cached in mGroups.
					if(mGroups!=null&&"1".equals(mGroups.getSuccess())){
						setnum(mGroups);
					}
				}
				@Override public void onFailure(Throwable t, int errorNo, String strMsg) {}
				@Override public void onFinish() {}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows at most the first two records: two or more show both rows, one shows only the first
	 * row, and zero hides both. The size check reads mGroups while the texts read the parameter;
	 * every call here passes mGroups, so both refer to the same object.
	 */
	private void setnum(IndexGroupResult _mGroup){
		if(mGroups.record.size()>=2){
			ll_home_groupa.setVisibility(View.VISIBLE);
			ll_home_groupb.setVisibility(View.VISIBLE);
			tv_group_txta.setText(_mGroup.record.get(0).getName());
			tv_group_txtb.setText(_mGroup.record.get(1).getName());
			
			tv_group_txta_ppl.setText(_mGroup.record.get(0).getAdd_num());
			tv_group_txta_totalppl.setText(_mGroup.record.get(0).getTotalnumber());
			
			
			tv_group_txtb_ppl.setText(_mGroup.record.get(1).getAdd_num());
			tv_group_txtb_totalppl.setText(_mGroup.record.get(1).getTotalnumber());
			
			// Picture paths go through editImgUrl before loading, and the options show a fallback
			// image when the URL is empty or loading fails.
			ImageLoader.getInstance().displayImage(App.getInstance().editImgUrl(_mGroup.record.get(0).getPic()), iv_group_imga, options);
			ImageLoader.getInstance().displayImage(App.getInstance().editImgUrl(_mGroup.record.get(1).getPic()), iv_group_imgb, options);
		}else if(mGroups.record.size()==1){
			ll_home_groupa.setVisibility(View.VISIBLE);
			ll_home_groupb.setVisibility(View.GONE);
			tv_group_txta.setText(_mGroup.record.get(0).getName());
			tv_group_txta_ppl.setText(_mGroup.record.get(0).getAdd_num());
			tv_group_txta_totalppl.setText(_mGroup.record.get(0).getTotalnumber());
			
			ImageLoader.getInstance().displayImage(App.getInstance().editImgUrl(_mGroup.record.get(0).getPic()), iv_group_imga, options);
			
		}else{
			ll_home_groupa.setVisibility(View.GONE);
			ll_home_groupb.setVisibility(View.GONE);
		}
	}
	
	private void requestActive(){
		
		
		try {
			// Loads the activity summary, shows its total, and shows up to two activity rows with
			// the same one, two or zero record branching as setnum.
			FinalHttp.getInstance().get("http://203.0.113.10/appapi/active/fetch", new MyParams(), getActivity(),new IBack() {
				@Override public void onStart() {}
				@Override public void onLoading(long count, long current) {}
				@Override public void onSuccess(Object t) {
					Log.v("ffffffffffff");
					Log.v(t.toString());
					// Built for each response and uses a rounded-corner displayer with a radius of
					// 20 px; unlike the group images, the pic URLs are loaded as given, without
					// editImgUrl.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.default_imag_failed)
							.showImageOnFail(R.drawable.default_imag_failed) // 设置图片加载或解码过程中发生错误显示的图片
							.displayer(new RoundedBitmapDisplayer(20))
							.build();// 构建完成
					Gson gson = new Gson();
					mActives = gson.fromJson(t.toString(), IndexActiveResult.class);
					if(mActives!=null&&"1".equals(mActives.getSuccess())){
						// active_num is converted with string concatenation because setText with
						// an int would be read as a resource id.
						tv_active_topic_total.setText(mActives.active_num+"");
						if(mActives.record.size()>=2){
							ll_home_activea.setVisibility(View.VISIBLE);
							ll_home_activeb.setVisibility(View.VISIBLE);
							tv_active_txta.setText(mActives.record.get(0).title);
							tv_active_txtb.setText(mActives.record.get(1).title);
							
							tv_active_numa.setText(mActives.record.get(0).user_num);
							tv_active_numb.setText(mActives.record.get(1).user_num);
							
							ImageLoader.getInstance().displayImage(mActives.record.get(0).pic, iv_active_imga, options);
							ImageLoader.getInstance().displayImage(mActives.record.get(1).pic, iv_active_imgb, options);
							
						}else if(mActives.record.size()==1){
							ll_home_activea.setVisibility(View.VISIBLE);
							ll_home_activeb.setVisibility(View.GONE);
							tv_active_txta.setText(mActives.record.get(0).title);
							tv_active_numa.setText(mActives.record.get(0).user_num);
							
							ImageLoader.getInstance().displayImage(mActives.record.get(0).pic, iv_active_imga, options);
						
						}else{
							ll_home_activea.setVisibility(View.GONE);
							ll_home_activeb.setVisibility(View.GONE);
							
						}
					}
				}
				@Override public void onFailure(Throwable t, int errorNo, String strMsg) {}
				@Override public void onFinish() {}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
