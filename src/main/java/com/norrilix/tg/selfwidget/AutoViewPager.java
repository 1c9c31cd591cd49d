/*
 * Banner widget that stacks a ChildViewPager under a bottom strip of indicator dots and an
 * optional shadow. initData binds rows of a map list to pages through the inner adapter and builds
 * one dot per row. For three or more rows it also starts a background thread that posts an index
 * to a main-thread Handler every four seconds. The AtomicInteger arg1 is the current index: the
 * thread reads and increments it, and the page listener overwrites it on each page change, so
 * manual swipes move the auto scroll too. Touching the pager pauses the thread through the
 * volatile isContinue flag.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AutoViewPager extends FrameLayout {

	private ChildViewPager banner;
	private LinearLayout huakuai;
	private ViewPagerAdapter viewPagerAdapter;
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private ArrayList<View> views = new ArrayList<View>();
	private AtomicInteger arg1 = new AtomicInteger(0);	//代表banner的下标
	public  volatile boolean isContinue = true;	//是否自动切换防止触屏时也会自动切换
	private TextView textViewShadow;
	/**
	 * Message code the auto thread puts on its messages. The handler ignores any other code.
	 */
	public int SCROLL_ACTION = -10;

	public ViewPager getBaner() {
		return banner;
	}

	public LinearLayout getHuakuai() {
		return huakuai;
	}
	
	/**
	 * Clearing this through setRun ends the auto loop at its next check. initData sets it back to
	 * true.
	 */
	private volatile boolean isRun = true;
	
	public boolean isRun() {
		return isRun;
	}

	public void setRun(boolean isRun) {
		this.isRun = isRun;
	}

	/**
	 * Volatile so the loop sees when initData nulls this field. The loop compares the running
	 * thread with this field and exits once they differ.
	 */
	private volatile Thread auto;
	
	/**
	 * A Handler made without a Looper binds to the thread that constructs the view, normally the
	 * main thread, so page changes from the worker run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SCROLL_ACTION) {
				banner.setCurrentItem(msg.arg1);
			}
		}
	};
	
	/**
	 * 图片 点击事件接口
	 *
	 */
	public interface OnImageClickListener {
		public void onImageClick(int position);
	}
	
	/**
	 * 图片切换接口
	 *
	 */
	public interface OnImagePageChangeListener {
		/**
	     * This method will be invoked when a new item is selected.
	     * @param currentView the view of the current selected item.
	     * @param position the index of the selected item.
	     */
		public void OnImagePageChangeListener(View currentView, int position);
	}
	
	private OnImageClickListener mOnImageClickListener;
	
	private OnImagePageChangeListener mOnImagePageChangeListener;

	/**
	 * 初始化
	 * @param context
	 */
	public AutoViewPager(Context context) {
		super(context);
		init(context);
	}
	
	public AutoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * 构造
	 * @param context
	 */
	private void init(Context context) {
		// The pager is added first so the dot strip added later draws over it.
		banner = new ChildViewPager(context);
		if (Build.VERSION.SDK_INT > 8) {
			banner.setOverScrollMode(OVER_SCROLL_NEVER);
		}
		
		this.addView(banner);
		
		// 小圆点控件
		RelativeLayout find = new RelativeLayout(context);
		huakuai = new LinearLayout(context);
		huakuai.setOrientation(LinearLayout.HORIZONTAL);
		huakuai.setGravity(Gravity.CENTER_VERTICAL);
		
		RelativeLayout.LayoutParams paramsa = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 6 dp in pixels: at density 2 this is 12 px, and the right margin is doubled to 24 px.
		int distance = (int) (6 * context.getResources().getDisplayMetrics().density);
		paramsa.setMargins(distance, distance, distance * 2, distance);
		paramsa.addRule(RelativeLayout.CENTER_VERTICAL);
		paramsa.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		textViewShadow = new TextView(context);
		RelativeLayout.LayoutParams paramsShadow = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT
				);
		paramsShadow.addRule(RelativeLayout.CENTER_VERTICAL);
		textViewShadow.setBackgroundResource(R.drawable.viewpager_point_bg);
		textViewShadow.setVisibility(View.GONE);
		find.addView(textViewShadow
				, paramsShadow
				);
		find.addView(huakuai, paramsa);
		
		// The 36 dp strip sits at the bottom of the frame, over the pager.
		FrameLayout.LayoutParams fParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,  App.getInstance().getSizeUtil().dip2px(36));
		fParam.gravity = Gravity.BOTTOM;

		this.addView(find, fParam);
		
	}
	
	/**
	 * Shows the full-size shadow behind the dots. It is hidden by default.
	 */
	public void showShadow(){
		textViewShadow.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 初始化数据
	 * @param data  数据源
	 * @param resource 布局id
	 * @param from 控件所对应的参数名集合
	 * @param to 需要被赋值的控件id集合
	 */
	public void initData(Context context, ArrayList<HashMap<String, Object>> data,int resource,
			String[] from, int[] to) {
		// Null or empty data returns at once and keeps the previous pages, dots and thread.
		if (data == null || data.size() == 0) {
			return;
		}
		// Resetting the flags and index makes a new data set start at page 0 and lets the thread
		// run again.
		isContinue = true;
		isRun = true;
		arg1.set(0);
		
		this.data.clear();
		this.views.clear();
		huakuai.removeAllViews();
		
		this.data.addAll(data);
		
		// Adds one dot per row with a 12 px left margin; only the first dot starts selected.
		for (int i = 0; i < this.data.size(); i++) {
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			mParams.leftMargin = 12;
			ImageView mImageview = new ImageView(context);
			mImageview.setBackgroundResource(R.drawable.point_unselect);
			if(i == 0){
				mImageview.setBackgroundResource(R.drawable.point_select);
			}
			views.add(mImageview);
			huakuai.addView(mImageview, mParams);
			
		}
		// The adapter gets the caller's list, not the this.data copy.
		viewPagerAdapter = new ViewPagerAdapter(context,data,resource,from,to);
		
		banner.setAdapter(viewPagerAdapter);
		
		// A single row hides the dots, and the adapter then reports one page with no wrapping.
		if(this.data.size()==1){
			huakuai.setVisibility(View.GONE);
		}
		
		// 三张及以上时自动轮播，触摸时暂停
		if(this.data.size() >= 3){
			// Returning false lets the pager still handle the swipe. Down and move pause auto
			// scrolling, and up or any other action resumes it.
			banner.setOnTouchListener( new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_DOWN:
						isContinue = false;
						break;
					case MotionEvent.ACTION_UP:
						isContinue = true;
						break;
					default:
						isContinue = true;
						break;
					}
					return false;
				}
			});
			
			// Only one thread is ever started. Calling initData again with three or more rows
			// keeps the running thread and only resets its index.
			if (auto == null) {
				auto = new Thread(new Runnable() {

					@Override
					public void run() {
						while (isRun && Thread.currentThread() == auto) {
							if (isContinue) {
								Message msg = mHandler.obtainMessage();
								msg.what = SCROLL_ACTION;
								// The current index is sent first, then whatOption increments it
								// and sleeps. So arg1 0 shows page 0, and four seconds later page
								// 1 is sent.
								msg.arg1 = arg1.get();
								mHandler.sendMessage(msg);
								
								whatOption();
							}
						}
					}
				});
				auto.start();
			}
		} else if (auto != null) {
			// With fewer than three rows the touch listener is removed and the sleeping thread is
			// interrupted. Nulling auto makes its loop condition fail, so the thread exits.
			banner.setOnTouchListener(null);
			auto.interrupt();
			auto = null;
		}
		// The page listener is attached in every case, so the dots follow swipes even without auto
		// scrolling.
		banner.setOnPageChangeListener(pageChangeListener);//页面跳转时候调用
	}

	/**
	 * Converts pixels to dp, rounding to the nearest whole number: 301 px at density 2 gives 150.5
	 * + 0.5, so 151.
	 */
	public static int px2dip (Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 自动播放
	 */
	private void whatOption() {
		// The increment happens before the sleep. An interrupt during the sleep is only logged,
		// and the loop then checks its condition again.
		arg1.incrementAndGet();
		
		try {
			Thread.sleep(4000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 页面主动切换
	 * @param msg
	 */
	public void setCurrentItem(Message msg){
		// Same page jump as the handler, taking the target index from msg.arg1.
		banner.setCurrentItem(msg.arg1);
	}
	
	/**
	 * viewpager数据适配器
	 *
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		private final int height = 300;
		private int size = 0;
		
		/**
		 * Caches one inflated view per data row, keyed by position % size. Each row is inflated
		 * and bound once, then reused for every virtual position that maps to it.
		 */
		private HashMap<Integer, View> pageMap = new HashMap<Integer, View>();
		
		private ArrayList<HashMap<String, Object>> data;
		
		private Context context;
		private int layoutId;
		private String[] itemName;
		private int[] itemId;
		private ArrayList<Object> listviews;
		private final int width;

		/**
		 * 广告轮播数据构造
		 * @param context 
		 * @param data  数据源
		 * @param resource 布局id
		 * @param from 控件所对应的参数名集合
		 * @param to 需要被赋值的控件id集合
		 */
		public ViewPagerAdapter(Context context, ArrayList<HashMap<String, Object>> data,int resource,
				String[] from, int[] to) {
			this.data = new ArrayList<HashMap<String, Object>>();
			this.context = context;
			this.data = data;
			this.layoutId = resource;
			this.itemName = from;
			this.itemId = to;
			
			listviews = new ArrayList<Object>();
			
			// Fixed at construction and used as the modulus that maps pager positions to rows.
			size = data.size();
			
			width = App.getInstance().getScreenWidth();
		}
		
		/**
		 * Fewer than three rows gives the real count with no wrapping. Otherwise positions map to
		 * rows by modulo: with 4 rows, position 10 is row 2.
		 */
		@Override
		public int getCount() {
			//设置最大ViewPager，实现一个可以"双向无限"滚动的ViewPager
			return data==null?0: data.size()<3? data.size() : Integer.MAX_VALUE;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		/**
		 * Pages are never removed here. The cached branch of instantiateItem removes and re-adds
		 * the view instead.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (!pageMap.containsKey(position%size)) {
				View view = LayoutInflater.from(context).inflate(layoutId, null);
				// itemId and itemName are parallel arrays: the view with id itemId[i] is filled
				// from map key itemName[i].
				listviews.clear();
				for (int i = 0; i < itemId.length; i++) {
					View v = view.findViewById(itemId[i]);
					listviews.add(v);
				}
				for (int i = 0; i < listviews.size(); i++) {
					Object item =  listviews.get(i);
					// Button is checked before TextView because Button extends TextView. A String
					// value becomes the button text, and an Integer becomes its background
					// resource.
					if(item instanceof Button){
						Object value = data.get(position%size).get(itemName[i]);
						Button button = (Button) item;
						if(value instanceof String){
							button.setText(CommonUtils.methods.getMapString(data.get(position%size),itemName[i]));
						}else if(value instanceof Integer){
							button.setBackgroundResource((Integer)value);
						}
						
					}else if (item instanceof TextView) {
						TextView t = (TextView) item;
						String itemText = CommonUtils.methods.getMapString(data.get(position%size),itemName[i]);
						// The map value is rendered as HTML.
						t.setText(Html.fromHtml(itemText));
					}else if (item instanceof ImageView) {
						// A Bitmap is shown if it is not recycled. A non-empty String is stored as
						// the tag and loaded through App.setImageViewUrl. An Integer is a drawable
						// resource. Any other type leaves the view unchanged.
						Object value = data.get(position%size).get(itemName[i]);
						if (value instanceof Bitmap) {
							Bitmap b = (Bitmap) value;
							ImageView iv = (ImageView) item;
							if (b != null && !b.isRecycled()) {
								iv.setImageBitmap(b);
							}
    	                } else if(value instanceof String){
    	                	ImageView iv = (ImageView) item;
    	                	String s = (String) value;
    	                	if(!"".equals(s)){
    	                		iv.setTag(s);
    	                		App.setImageViewUrl(iv, s);
    	                	}
    	                }else if(value instanceof Integer){
    	                	int id = (Integer)value;
    	                	ImageView iv = (ImageView) item;
    	                	iv.setImageResource(id);
    	                }
					}
				}
				
				//点击事件
				banner.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
					
					@Override
					public void onSingleTouch(int position) {
						// Reports the row index, not the virtual position: position 10 with 4 rows
						// reports 2.
						if (mOnImageClickListener != null) {
							mOnImageClickListener.onImageClick(position%size);
						}
					}
				});
				
				container.addView(view);
				pageMap.put(position%size, view);
				
				return view;
			}else {
				// A cached row can be requested again at another virtual position. It is removed
				// and re-added so it ends up attached to the container.
				View v = pageMap.get(position%size);
				
				container.removeView(v);
				container.addView(v);
				
				return v;
			}
		}
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			
			// Sets the auto thread's index to the selected page, so automatic scrolling continues
			// from there.
			arg1.set(position);

			for (View v : views) {
				v.setBackgroundResource(R.drawable.point_unselect);
			}
			
			if (data.size() > 0 && views.size() > 0) {
				// The dot index is position modulo the dot count: with 5 rows, position 7 selects
				// dot 2.
				views.get((position)%views.size()).setBackgroundResource(R.drawable.point_select);
			}
			if (mOnImagePageChangeListener != null) {
				// The listener receives the indicator dot for the row, not the page view, along
				// with the row index.
				mOnImagePageChangeListener.OnImagePageChangeListener(views.get(position%views.size()), 
						position%views.size());
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		
		}
	};
	
	private void setViewPagerFHeight() {
	}
	
	
	/**
	 * 获取图片被点击事件
	 * @param l
	 */
	public void setOnImageClickListener(OnImageClickListener l) {
		// Receives the row index of the tapped page.
		mOnImageClickListener = l;
	}

	/**
	 * 获取图片切换完毕事件
	 * @param l
	 */
	public void setOnImagePageChangeListener(OnImagePageChangeListener l) {
		// Called from onPageSelected with the dot view and row index.
		mOnImagePageChangeListener = l;
	}    
}
