/*
 * getView reuses the recycled row when one is given and inflates layoutRes only otherwise, then
 * calls setData for every row it hands out. Because rows are recycled, setData must set every
 * child it uses, or a row shows values left over from an earlier item.
 */
package com.norrilix.tg.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrilix.tg.pojo.adapter.ViewHolder;

import java.util.List;

/**
 * 列表适配器的基类：每项用 layoutRes 布局，子类在 setData 里给一项的视图填数据。
 */
public abstract class SuperAdapter<T> extends BaseAdapter {

	protected Context context;
	/**
	 * Held by reference, so changes made to this list show once notifyDataSetChanged is called. A
	 * null list gives a count of 0.
	 */
	private List<T> data;
	private int layoutRes;

	public SuperAdapter(Context context, List<T> data, int layoutRes) {
		this.context = context;
		this.data = data;
		this.layoutRes = layoutRes;
	}

	public Context getContext() {
		return context;
	}

	public List<T> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
		}
		setData(position, convertView, getItem(position));
		return convertView;
	}

	public <V extends View> V getViewFromHolder(View convertView, int id) {
		return ViewHolder.getView(convertView, id);
	}

	/** 同上，并把找到的视图设成 width x height 像素 */
	public <V extends View> V getViewFromHolder(View convertView, int id, int width, int height) {
		V view = ViewHolder.getView(convertView, id);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Existing params are changed in place, so the new size applies at the next layout pass.
		if (lp == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		} else {
			lp.width = width;
			lp.height = height;
		}
		return view;
	}

	/**
	 * 子类重写，为每一项的视图设置数据
	 */
	protected abstract void setData(int position, View convertView, T itemData);
}
