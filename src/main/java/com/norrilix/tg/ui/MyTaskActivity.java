/*
 * Shows a three-page task screen: a ViewPager holds three list views, with three tab labels and a
 * sliding cursor image above them. onCreate builds the views in setView, attaches adapters and the
 * page listener in initData, then fetches the first page's tasks. doHttpRequest posts a task type
 * to the server and appends the parsed tasks to that page's backing list. Tab clicks and swipes
 * both go through the pager, whose page listener moves the cursor, recolors the tabs and fetches a
 * page's tasks while its list is still empty.
 */
package com.norrilix.tg.ui;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseConstant;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.MyTaskViewPagerAdapter;
import com.norrilix.tg.pojo.adapter.TaskAdapter;
import com.norrilix.tg.pojo.model.TaskData;
import com.norrilix.tg.pojo.model.TaskDataResult;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务
 * 
 */
public class MyTaskActivity extends SuperActivity {
	@InjectView
	private ViewPager task_viewpager;
	@InjectView
	private TextView text1;
	@InjectView
	private TextView text2;
	@InjectView
	private TextView text3;
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private ImageView cursor;
	/**
	 * Left inset of the cursor inside one tab's third of the screen; InitCursor sets it.
	 */
	private int offset = 0;
	/**
	 * Index of the page the cursor currently sits under; onPageSelected reads it as the animation
	 * start before overwriting it.
	 */
	private int currIndex = 0;
	/**
	 * Cursor width in pixels, one third of the screen width, set in InitCursor.
	 */
	private int bmpW;
	int one = offset * 2 + bmpW;
	int two = one * 2;
	private View rootView;

	/**
	 * The order of this list is the page order: index 0 is listView1 (RECOMMEND), 1 is listView2
	 * (NOVICE), 2 is listView3 (DAILY).
	 */
	private List<View> views;
	private MyTaskViewPagerAdapter viewPagerAdapter;
	private TaskAdapter adapter1;
	private TaskAdapter adapter2;
	private TaskAdapter adapter3;

	/**
	 * Backing lists that the adapters wrap, so adding to them and notifying the adapter updates
	 * the list on screen.
	 */
	private List<TaskData> data1;
	private List<TaskData> data2;
	private List<TaskData> data3;

	private PullToRefreshListView listView1;
	private PullToRefreshListView listView2;
	private PullToRefreshListView listView3;
	
	/**
	 * Retry views, one per page; each refetches its own task type when clicked and is attached
	 * only after that page's first request finishes.
	 */
	private View emptyView1;
	private View emptyView2;
	private View emptyView3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, 0, R.layout.activity_mytask);

		rootView = baseView.getTitleView();
		setContentView(rootView);

		// setView must run before initData. It injects the @InjectView views, builds the three list views
		// and sets bmpW, and the page listener created in initData reads bmpW when it is
		// constructed.
		setView();
		initData();

		// data1 was just created empty in initData, so this always requests the first page;
		// onPageSelected is not called for the page shown at start.
		if (data1.isEmpty()) {
			doHttpRequest(BaseConstant.TASKTYPE.RECOMMEND.getValue());
		}

	}
	
	/**
	 * 初始化视图
	 */
	private void setView() {
		// Fills the @InjectView fields; none of them may be used before this call.
		Injector.getInstance().inject(context);

		// Three separate lists inflated from one layout with no parent; the pager adds them as its
		// pages.
		listView1 = (PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.pulltorefresh_listview, null);
		listView2 = (PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.pulltorefresh_listview, null);
		listView3 = (PullToRefreshListView) LayoutInflater.from(context).inflate(R.layout.pulltorefresh_listview, null);
		
		// A cache color hint of 0 is transparent, and a divider height of 0 removes the row
		// separators.
		listView1.getRefreshableView().setCacheColorHint(0);
		listView1.getRefreshableView().setDividerHeight(0);
		listView2.getRefreshableView().setCacheColorHint(0);
		listView2.getRefreshableView().setDividerHeight(0);
		listView3.getRefreshableView().setCacheColorHint(0);
		listView3.getRefreshableView().setDividerHeight(0);
		
		listView1.setShowIndicator(false);
		listView2.setShowIndicator(false);
		listView3.setShowIndicator(false);
		
		// DISABLED turns off both pull directions, so these lists only load through doHttpRequest.
		listView1.setMode(PullToRefreshBase.Mode.DISABLED);
		listView2.setMode(PullToRefreshBase.Mode.DISABLED);
		listView3.setMode(PullToRefreshBase.Mode.DISABLED);

		InitCursor();
		
		emptyView1 = CommonUtils.createEmptyView(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doHttpRequest(BaseConstant.TASKTYPE.RECOMMEND.getValue());
			}
		});
		
		emptyView2 = CommonUtils.createEmptyView(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doHttpRequest(BaseConstant.TASKTYPE.NOVICE.getValue());
			}
		});
		
		emptyView3 = CommonUtils.createEmptyView(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doHttpRequest(BaseConstant.TASKTYPE.DAILY.getValue());
			}
		});
		

		// Each tab only changes the pager page; the fetch and recolor then happen in
		// MyOnPageChangeListener.onPageSelected.
		text1.setOnClickListener(new MyOnClickListener(0));
		text2.setOnClickListener(new MyOnClickListener(1));
		text3.setOnClickListener(new MyOnClickListener(2));

		txt_fragment_title.setText(R.string.C_title141);

		// Handled by this activity's onClick, which calls back().
		btn_fragment_left.setOnClickListener(this);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		data1 = new ArrayList<>();
		// The adapter holds data1 itself, so later addAll calls on data1 show up after
		// notifyDataSetChanged.
		adapter1 = new TaskAdapter(context, data1, R.layout.item_listview_task);
		listView1.setAdapter(adapter1);

		data2 = new ArrayList<>();
		adapter2 = new TaskAdapter(context, data2, R.layout.item_listview_task);
		listView2.setAdapter(adapter2);

		data3 = new ArrayList<>();
		adapter3 = new TaskAdapter(context, data3, R.layout.item_listview_task);
		listView3.setAdapter(adapter3);

		views = new ArrayList<>();
		views.add(listView1);
		views.add(listView2);
		views.add(listView3);

		viewPagerAdapter = new MyTaskViewPagerAdapter(views);
		task_viewpager.setAdapter(viewPagerAdapter);
		task_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Marks the first tab as selected to match page 0, since no page-selected event fires for
		// the initial page.
		text1.setTextColor(getResources().getColor(R.color.task_red));
	}

	/**
	 * 初始化游标
	 */
	private void InitCursor() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Each tab is a third of the screen wide, e.g. 1080 pixels gives bmpW = 360.
		bmpW = screenW / 3;
		// Since bmpW equals screenW / 3, this works out to 0 for any width, e.g. (360 - 360) / 2 =
		// 0.
		offset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is matched; any other id does nothing.
		switch (v.getId()) {
		case R.id.btn_fragment_left:
			back();
			break;
		}
	}

	/**
	 * 任务
	 */
	private void doHttpRequest(final String type) {
		// With no logged-in user nothing is sent, so no dialog shows and no empty view gets
		// attached.
		if (App.getInstance().getUser_2() != null) {
			MyAjaxParams params = new MyAjaxParams();
			params.put("type", type);
			params.put("uid", App.getInstance().getUser_2().getUid());
			try {
				// The callback decides from the captured type which list to fill; an exception
				// thrown while sending is printed and swallowed.
				FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=GetTask", params, new AjaxCallBack<Object>(context) {
					@Override
					public void onStart() {
						super.onStart();
						MyTaskActivity.this.showDialog();
					}

					@Override
					public void onSuccess(Object response) {
						try {
							Gson gson = new Gson();
							TaskDataResult result = gson.fromJson(response.toString(), TaskDataResult.class);
							// Only a success field equal to "1" fills a list; otherwise the list
							// stays empty and onFinished exposes its retry view.
							if (result != null && "1".equals(result.getSuccess())) {
								if (BaseConstant.TASKTYPE.NOVICE.getValue().equals(type)) {
									// Results are appended, not replacing the list; callers only
									// request while the list is empty.
									data2.addAll(result.getData());
									adapter2.notifyDataSetChanged();
								} else if (BaseConstant.TASKTYPE.DAILY.getValue().equals(type)) {
									data3.addAll(result.getData());
									adapter3.notifyDataSetChanged();
								} else if (BaseConstant.TASKTYPE.RECOMMEND.getValue().equals(type)) {
									data1.addAll(result.getData());
									adapter1.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Runs even when parsing fails, because parse errors, including a null
						// data list passed to addAll, are caught above.
						super.onSuccess(response);
					}

					@Override
					public void onFinished() {
						super.onFinished();
						
						// Setting the empty view here, not in setView, keeps the retry view hidden
						// until the first answer or failure for that page.
						if (BaseConstant.TASKTYPE.RECOMMEND.getValue().equals(type)) {
							listView1.setEmptyView(emptyView1);
						}
						
						if (BaseConstant.TASKTYPE.NOVICE.getValue().equals(type)) {
							listView2.setEmptyView(emptyView2);
						}
						
						if (BaseConstant.TASKTYPE.DAILY.getValue().equals(type)) {
							listView3.setEmptyView(emptyView3);
						}
						
						MyTaskActivity.this.dismissDialog();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds a tab label to a fixed pager index, 0 to 2.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			task_viewpager.setCurrentItem(index);
		}
	};

	/*
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Evaluated when the listener is built in initData, after InitCursor has set bmpW, e.g. 0
		 * * 2 + 360 = 360 pixels per page.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Moves the cursor from the old page to the new one in steps of one, e.g. 0 to 2 on a
			// 1080-pixel screen slides from 0 to 720.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			// Must be updated after the animation is built, since the start position uses the
			// previous index.
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);

			// All three tabs are grayed first so that only the selected one ends up red.
			text1.setTextColor(getResources().getColor(R.color.task_gray));
			text2.setTextColor(getResources().getColor(R.color.task_gray));
			text3.setTextColor(getResources().getColor(R.color.task_gray));

			switch (arg0) {
			case 0:
				text1.setTextColor(getResources().getColor(R.color.task_red));
				// An empty list means the page has not loaded yet, or its last load returned
				// nothing, so returning to a filled page does not refetch.
				if (data1.isEmpty()) {
					doHttpRequest(BaseConstant.TASKTYPE.RECOMMEND.getValue());
				}
				break;
			case 1:
				text2.setTextColor(getResources().getColor(R.color.task_red));
				if (data2.isEmpty()) {
					doHttpRequest(BaseConstant.TASKTYPE.NOVICE.getValue());
				}
				break;
			case 2:
				text3.setTextColor(getResources().getColor(R.color.task_red));
				if (data3.isEmpty()) {
					doHttpRequest(BaseConstant.TASKTYPE.DAILY.getValue());
				}
				break;
			}
		}

	}
}
