/*
 * Shows two stacked images that step through ten backgrounds each time either of two text views is
 * tapped. A tap plays an exit animation on the top image, and when it ends, advances the index p
 * with wraparound. The top image then shows bg[p] and the bottom image shows the next background,
 * so the next image already sits underneath. The canClick flag blocks new taps until the current
 * animation ends. The two tap targets differ only in which animation resource they load. A
 * swipe-refresh layout is also set up with an empty refresh listener.
 */
package com.norrilix.tg.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.selfwidget.MultiSwipeRefreshLayout;
import com.norrilix.tg.selfwidget.SwipeRefreshLayout;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

/**
 * 美丽约抢
 * 
 */
public class  BeatifyActivity extends SuperActivity implements MultiSwipeRefreshLayout.CanChildScrollUpCallback{
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private TextView txt_change;
	@InjectView
	private TextView txt_ta;
	@InjectView
	private ImageView img_head_bottom;
	@InjectView
	private ImageView img_head;
	private View rootView;
	/**
	 * Ten backgrounds; p is the index shown on the top image, and the bottom image always shows
	 * the one after it, wrapping to the start.
	 */
	int[] bg = {R.drawable.onlookers_bg1,R.drawable.onlookers_bg2,R.drawable.onlookers_bg3,R.drawable.onlookers_bg4,R.drawable.onlookers_bg5,R.drawable.onlookers_bg6,R.drawable.onlookers_bg7,R.drawable.onlookers_bg8,R.drawable.onlookers_bg9,R.drawable.onlookers_bg10};
	private int p=0;
	/**
	 * False from a tap until that tap's animation ends, so taps during an animation are ignored
	 * and p moves by exactly one per finished animation.
	 */
	private boolean canClick = true;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this,
				R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0,
				R.layout.activity_beatify);
		rootView=baseView.getTitleView();
		setContentView(rootView);
		setView();
	}

	//初始化界面
	private void setView() {
		Injector.getInstance().inject(context);
		btn_fragment_left.setOnClickListener(this);
		txt_ta.setOnClickListener(this);
		txt_change.setOnClickListener(this);
		img_head.setImageResource(bg[p]);
		// p starts at 0, so p+1 is 1 and stays in range here.
		img_head_bottom.setImageResource(bg[p+1]);
		txt_fragment_title.setText("美丽约抢");
		trySetupSwipeRefresh();
		updateSwipeRefreshProgressBarTop();
	}
	
	@Override
	public boolean canSwipeRefreshChildScrollUp() {
		// Returns false in every case, whatever the content shows.
		return false;
	}
	
	private void trySetupSwipeRefresh() {
	    mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
	    if (mSwipeRefreshLayout != null) {
	    	/**
	    	 * 设置Color Resources，提供四种颜色。
	    	 */
	    	mSwipeRefreshLayout.setColorScheme(R.color.refresh_progress_1,
					R.color.refresh_progress_2,
					R.color.refresh_progress_3,
					R.color.refresh_progress_4);
	      mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	        @Override
	        public void onRefresh() {
	        }
	      });
	        // The callback can only be registered on the multi variant; a plain SwipeRefreshLayout
	        // is used without it.
	        if (mSwipeRefreshLayout instanceof MultiSwipeRefreshLayout) {
	    	      MultiSwipeRefreshLayout mswrl = (MultiSwipeRefreshLayout) mSwipeRefreshLayout;
	    	      mswrl.setCanChildScrollUpCallback(this);
	    	    }
	    }
	  }
	
	private void updateSwipeRefreshProgressBarTop() {
	    if(mSwipeRefreshLayout == null) {
	      return;
	    }
			mSwipeRefreshLayout.setProgressBarTop(0);
	  }

	@Override
	public void onClick(View view) {
		super.onClick(view); 
		if (view == btn_fragment_left) {
			back();
		}else if (view == txt_ta) {
			if (canClick) {
				canClick=false;
	   		 final Animation ani1 = AnimationUtils.loadAnimation(context, R.anim.beatify_left_out);
				ani1.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
		   			@Override
		   			public void onAnimationEnd(Animation animation) {
		   				// Worked wrap: from p=8, p becomes 9, so the top shows bg[9], and because
		   				// 10 >= 10 the bottom wraps to bg[0]; from p=9, p becomes 10 and resets to
		   				// 0, showing bg[0] over bg[1].
		   				p+=1;
			   			if (p>=bg.length) {
			   				p=0;
			   			}
		   				img_head.setImageResource(bg[p]);
		   				if (p+1>=bg.length) {
		   					img_head_bottom.setImageResource(bg[0]);
						}else{
							img_head_bottom.setImageResource(bg[p+1]);
						}
		   				// With fillAfter set, the top image keeps its end-of-animation transform.
		   				// clearAnimation puts it back in place already showing the new image, so
		   				// it looks as though the bottom image moved up.
		   				ani1.setAnimationListener(null);
		   				img_head.clearAnimation();
		   				canClick=true;
		   			}
		   		});
	   		   // Keeps the final frame until onAnimationEnd swaps the images, so the old image
	   		   // does not reappear in between.
	   		   ani1.setFillAfter(true);
	   		    img_head.startAnimation(ani1);
			}
		}else if (view == txt_change) {
			if (canClick) {
				canClick=false;
				 final Animation ani1 = AnimationUtils.loadAnimation(context, R.anim.beatify_right_out);
				 ani1.setAnimationListener(new Animation.AnimationListener() {
					 @Override
					 public void onAnimationStart(Animation animation) {}
					 @Override
					 public void onAnimationRepeat(Animation animation) {}
					 @Override
					 public void onAnimationEnd(Animation animation) {
						 p+=1;
						 if (p>=bg.length) {
							 p=0;
						 }
						 img_head.setImageResource(bg[p]);
						 if (p+1>=bg.length) {
							 img_head_bottom.setImageResource(bg[0]);
						 }else{
							 img_head_bottom.setImageResource(bg[p+1]);
						 }

						 ani1.setAnimationListener(null);
						 img_head.clearAnimation();
						 canClick=true;
					 }
				 });

				 ani1.setFillAfter(true);
				 img_head.startAnimation(ani1);
			}
		}
	}

}
