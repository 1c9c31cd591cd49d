/*
 * Hosts three pages (history, today, tomorrow) in a ViewPager under a header row of three
 * clickable texts with a sliding cursor image beneath them. onCreate opens a FinalDb database, and
 * onCreateView runs initView, which wires the header texts, sizes the cursor in InitCursor, sets
 * up the title bar and then builds the pager in InitViewPager. InitCursor must run before
 * InitViewPager, because the page-change listener computes its step width from offset and bmpW
 * when it is constructed. The title bar's right button opens the login screen or the alarm
 * records, and getClockBadgeView lazily attaches a badge to that same button.
 */
package com.norrilix.tg.ui.fragment;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.SlidingTabActivity;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.selfwidget.BadgeView;
import com.norrilix.tg.selfwidget.TabHeadView;
import com.norrilix.tg.ui.AlarmRecordActivity;
import com.norrilix.tg.ui.LoginActivity;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

public class ZeroBuyFragment extends BaseFragment {
	@InjectView(vid = android.R.id.tabhost)
	private FragmentTabHost mTabHost;
	private String tabId = "simple";

	private Class fragmentArray[] = { HistoryFragment.class, TodayFragment.class, TomorrowFragment.class };
	private int mImageViewArray[] = { R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher };
	private String[] mTextviewArray;
	// 头标
	private ViewPager mPager;
	private ImageView cursor;
	private TextView order_text1;
	private TextView order_text2;
	private TextView order_text3;

	/**
	 * Page the cursor currently sits under; onPageSelected uses it as the start of the next
	 * animation.
	 */
	private int currIndex;
	private int offset;
	private int bmpW;
	private LayoutInflater layoutInflater;

	public TabHeadView headView_zerobuy;// 头部标题
	private FinalDb finalDb;
	private BadgeView badgeView;
	public ArrayList<Fragment> fragmentList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_zerobuy, null);
		initView(v);
		return v;
	}

	/**
	 * All view setup happens in onCreateView, so nothing is done here.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDb();
	}

	private void initDb() {
		// Opened in onCreate, so it exists before the view is built.
		finalDb = FinalDb.create(mSuperActivity, "alarm_0.db");
	}

	protected void initView(View view) {
		order_text1 = (TextView) view.findViewById(R.id.order_text1);
		order_text2 = (TextView) view.findViewById(R.id.order_text2);
		order_text3 = (TextView) view.findViewById(R.id.order_text3);
		order_text1.setOnClickListener(new MyOnClickListener(0));
		order_text2.setOnClickListener(new MyOnClickListener(1));
		order_text3.setOnClickListener(new MyOnClickListener(2));
		// The second header text starts highlighted to match InitViewPager, which opens the pager
		// on page 1.
		order_text2.setTextColor(getResources().getColor(R.color.order_title1));
		cursor = (ImageView) view.findViewById(R.id.cursor);
		mPager = (ViewPager) view.findViewById(R.id.viewpager);
		// A limit of 3 is at least pages minus one, so all three fragments stay alive while the
		// user switches between them.
		mPager.setOffscreenPageLimit(3);
		InitCursor();
		headView_zerobuy = (TabHeadView) view.findViewById(R.id.headView_zerobuy);
		headView_zerobuy.getRightButton().setBackgroundResource(R.drawable.btn_title_clock_selector);
		headView_zerobuy.setTitle(getResources().getString(R.string.Class_zero_buy));
		headView_zerobuy.getRightButton().setVisibility(View.VISIBLE);
		headView_zerobuy.getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both activities are started for a result through the host activity, so
				// mSuperActivity must be a SlidingTabActivity or the cast fails. The request codes
				// 105 and 106 are also passed as the clazz extra.
				if(!App.getInstance().isUserLogin()){
					Intent intent = new Intent(mSuperActivity, LoginActivity.class);
					intent.putExtra("clazz", 105);
					((SlidingTabActivity) mSuperActivity).startActivityForResult(intent, 105);
				}else{
					// A toast is shown only when the badge exists and is hidden; if the badge was
					// never created, the alarm records open anyway.
					if (badgeView != null && !badgeView.isShown()) {
						NewToast.makeText(mSuperActivity, getString(R.string.Class_no_alarm_num));
					} else {
						Intent intent = new Intent(mSuperActivity, AlarmRecordActivity.class);
						intent.putExtra("clazz", 106);
						((SlidingTabActivity) mSuperActivity).startActivityForResult(intent, 106);
					}
				}
			}
		});
		headView_zerobuy.getLeftButton().setVisibility(View.GONE);
		layoutInflater = LayoutInflater.from(mSuperActivity);
		InitViewPager();
	}

	/**
	 * 初始化cursor
	 */
	private void InitCursor() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// The cursor is a quarter of the screen wide and is centred inside one third. On a
		// 1080-pixel screen, bmpW is 270 and offset is (360 - 270) / 2 = 45.
		bmpW = screenW / 4;// 获取游标的宽度
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);// 设置游标所在的位置
		cursor.setImageMatrix(matrix);// 向设置游标所在的位置
	}

	/**
	 * 初始化viewpager
	 */
	public void InitViewPager() {

		fragmentList = new ArrayList<Fragment>();
		Fragment oneFragment = new HistoryFragment();
		Fragment secondFragment = new TodayFragment();
		Fragment thirdFragment = new TomorrowFragment();

		fragmentList.add(oneFragment);
		fragmentList.add(secondFragment);
		fragmentList.add(thirdFragment);

		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(1);
	}

	/**
	 * Returns the prebuilt fragments by position; the page count follows the list size.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}
	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Fixed at construction; selecting the page triggers onPageSelected, which then updates
		 * the colours and the cursor.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);

		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Step between cursor positions, computed once when the listener is built. With the
		 * 1080-pixel example it is 45 * 2 + 270 = 360, one third of the screen.
		 */
		private int one = offset * 2 + bmpW;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// All three texts are reset to black before the selected one is highlighted, so only
			// one ever keeps the highlight colour.
			order_text1.setTextColor(getResources().getColor(R.color.black_true));
			order_text2.setTextColor(getResources().getColor(R.color.black_true));
			order_text3.setTextColor(getResources().getColor(R.color.black_true));
			switch (arg0) {
			case 0:
				order_text1.setTextColor(getResources().getColor(R.color.order_title1));
				cursor.setImageResource(R.color.order_title1);
				break;
			case 1:
				order_text2.setTextColor(getResources().getColor(R.color.order_title1));
				cursor.setImageResource(R.color.order_title2);
				break;
			case 2:
				order_text3.setTextColor(getResources().getColor(R.color.order_title1));
				cursor.setImageResource(R.color.order_title3);
				break;
			}
			// Moves from the old page's position to the new one; going from page 1 to page 2 with
			// a 360-pixel step animates from 360 to 720. currIndex must be updated after the
			// animation is built, not before.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			// A TranslateAnimation does not move the view itself, so fill-after keeps the cursor
			// drawn at its end position.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

	}

	private View getTabItemView(int index) {
		View layout = layoutInflater.inflate(R.layout.layout_zerobuy_tab_item, null);
		TextView textView = (TextView) layout.findViewById(R.id.text_name);
		textView.setText(mTextviewArray[index]);
		// The dimension is returned in pixels and setTextSize takes scaled units, so it is divided
		// by the density; 28 pixels at density 2 gives 14.
		textView.setTextSize(getResources().getDimension(R.dimen.normal_textSize)
				/ getResources().getDisplayMetrics().density);
		return layout;
	}

	/**
	 * The badge is created on first call and anchored to the title bar's right button, so initView
	 * must have run first. The right-button click checks this same badge's visibility.
	 */
	public BadgeView getClockBadgeView() {
		if (null == badgeView) {
			badgeView = new BadgeView(mSuperActivity, headView_zerobuy.getRightButton());
			badgeView.setBadgePosition(2);
			badgeView.setBadgeMargin(getResources().getDimensionPixelSize(R.dimen.menu_clock_margin), 0);
			badgeView.setBackgroundResource(R.drawable.img_index_number_bg);
			badgeView.setGravity(Gravity.CENTER);
			badgeView.setTextSize(getResources().getDimensionPixelSize(R.dimen.home_clock_numb));
			badgeView.setPadding(0, 0, 0, 0);
		}
		return badgeView;
	}
}
