/*
 * Generic list adapter that inflates one layout per row, gathers the views named by the itemId
 * array and caches that list in the row's tag so recycled rows skip the lookups. It writes no data
 * into the views itself. When a callback is given, getView hands it the position, the row view,
 * the selected index and the cached view list, and the callback fills the row.
 */
package com.norrilix.tg.pojo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyDataAdapter<T> extends BaseAdapter {
	private Activity context;
	private List<Object> listviews;
	private int layoutId;
	private List<T> list;
	private int[] itemId;
	private LayoutInflater layoutInflater;
	private float roate;
	public int width, height;
	private Object object;
	private AdapterCallback mAdapterCallback;
	private View mConvertView;
	private int mPosition;
	public MyDataAdapter(Activity context, List<T> list, int layoutId,
			int[] itemId) {
		super();
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
		this.itemId = itemId;
		layoutInflater = LayoutInflater.from(context);
		object = new Object();
	}

	public MyDataAdapter(Activity context, List<T> list, int layoutId,
						 int[] itemId,AdapterCallback adapterCallback) {
		super();
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
		this.itemId = itemId;
		layoutInflater = LayoutInflater.from(context);
		mAdapterCallback=adapterCallback;
	}

	/**
	 * Starts at -1 and is only passed through to the callback; setSelected does not refresh the
	 * list.
	 */
	private int selected = -1;

	public int getSelected() {
		return selected;
	}

	public void setSelected(int sel) {
		selected = sel;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	/**
	 * The view list is stored in the shared listviews field, so that field holds whichever row was
	 * bound last. A recycled row is assumed to come from the same layout, since its tag is cast
	 * back to the list without a check.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = layoutInflater.inflate(layoutId, null);
			listviews = new ArrayList<Object>();
			for (int i = 0; i < itemId.length; i++) {
				View v = view.findViewById(itemId[i]);
				listviews.add(v);
			}
			view.setTag(listviews);
		} else {
			view = convertView;
			listviews = (ArrayList<Object>) view.getTag();
		}

		for (int i = 0; i < listviews.size(); i++) {
			listviews.get(i);
		}
		if (mAdapterCallback!=null){
			this.mPosition=position;
			this.mConvertView=view;
			mAdapterCallback.adapterCallback(mPosition, mConvertView, selected, listviews);
		}
		return view;
	}
	/**
	 * Implemented by the caller to bind a row. The params arrive as the selected index followed by
	 * the list of row views, in itemId order.
	 */
	public interface AdapterCallback {
		public abstract void adapterCallback(int position, View convertView, Object... params);
	}
}
