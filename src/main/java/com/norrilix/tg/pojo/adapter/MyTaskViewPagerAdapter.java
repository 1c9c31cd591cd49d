/*
 * Serves prebuilt views as pages. instantiateItem adds the view at that position and returns it as
 * the page key, isViewFromObject matches by identity, and destroyItem detaches it. The same view,
 * with its state, comes back when the page returns.
 */
package com.norrilix.tg.pojo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 每页一个已建好的视图（标签页的内容）。
 */
public class MyTaskViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public MyTaskViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// addView fails if the view still has a parent; destroyItem's removal lets it be added
		// again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
