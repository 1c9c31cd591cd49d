/*
 * List adapter that fills each row from a map: the key at itemName[i] supplies the value for the
 * view with id itemId[i]. Views are looked up once per inflated row and cached in the row's tag,
 * and values are written according to each view's type. An optional callback then gets the
 * position, row view, selected index and view list to finish the row.
 */
package com.norrilix.tg.pojo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MySimpleAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<Object> listviews;
	private int layoutId;
	private List<Map<String, Object>> list;
	private int[] itemId;
	/**
	 * Must be at least as long as itemId, because each cached view's index is also used to pick
	 * its key here.
	 */
	private String[] itemName;
	private LayoutInflater layoutInflater;
	private float roate;
	public int width, height;
	private Object object;
	private AdapterCallback mAdapterCallback;
	private View mConvertView;
	private int mPosition;
	public MySimpleAdapter(Activity context, List<Map<String, Object>> list,
			int layoutId, String[] itemName, int[] itemId) {
		super();
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
		this.itemName = itemName;
		this.itemId = itemId;
		layoutInflater = LayoutInflater.from(context);
		object = new Object();
	}

	public MySimpleAdapter(Activity context, List<Map<String, Object>> list,
			int layoutId, String[] itemName, int[] itemId,AdapterCallback adapterCallback) {
		super();
		this.context = context;
		this.list = list;
		this.layoutId = layoutId;
		this.itemName = itemName;
		this.itemId = itemId;
		layoutInflater = LayoutInflater.from(context);
		mAdapterCallback=adapterCallback;
	}

	/**
	 * Starts at -1 and is only forwarded to the callback.
	 */
	private int selected = -1;

	public int getSelected() {
		return selected;
	}

	public void setSelected(int sel) {
		selected = sel;
	}

	public void setList(List<Map<String, Object>> list) {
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

	@SuppressWarnings("unchecked")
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
			// A recycled row is assumed to come from this same layout, so its tag is cast back to
			// the view list without a check.
			listviews = (ArrayList<Object>) view.getTag();
		}
		// 给每一个viewitem赋值
		for (int i = 0; i < listviews.size(); i++) {
			Object o = listviews.get(i);
			// Button is checked before TextView because a Button is also a TextView; in the other
			// order, buttons would take the HTML text path.
			if (o instanceof Button) {
				Object o2 = list.get(position).get(itemName[i]);
				Button button = (Button) o;
				// Text is cleared first so that a recycled button does not keep the previous row's
				// text when the value is an Integer background resource.
				button.setText("");
				if (o2 instanceof String) {
					button.setText(getMapString(list.get(position), itemName[i]));
				} else if (o2 instanceof Integer) {
					button.setBackgroundResource((Integer) o2);
				}
			} else if (o instanceof TextView) {
				// A missing key gives null, which is shown as empty text; any string is read as
				// HTML markup.
				String itemName_ = getMapString(list.get(position), itemName[i]);

				TextView tv = (TextView) o;
				tv.setText(Html.fromHtml(itemName_ != null ? itemName_ : ""));
			} else if (o instanceof ImageView) {
				Object o2 = list.get(position).get(itemName[i]);
				// A recycled Bitmap is skipped, so the view keeps its earlier image.
				if (o2 instanceof Bitmap) {
					Bitmap b = (Bitmap) o2;
					ImageView iv = (ImageView) o;
					if (null != b && !b.isRecycled())
						iv.setImageBitmap(b);
				} else if (o2 instanceof String) {
					ImageView view2 = (ImageView) o;
				} else if (o2 instanceof Integer) {
					ImageView image = (ImageView) o;
					image.setImageResource((Integer) o2);
				}
			}
		}
		if (mAdapterCallback!=null){
			this.mPosition=position;
			this.mConvertView=view;
			mAdapterCallback.adapterCallback(mPosition, mConvertView, selected, listviews);
		}
		return view;
	}

	/**
	 * Returns the value cast to String, null when the key is absent, or an empty string when the
	 * cast fails. For example, an Integer 5 under the key gives "".
	 */
	private String getMapString(Map<String, Object> map, String string) {
		String rString = "";
		try {
			rString = (String) map.get(string);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rString;
	}

	public interface AdapterCallback {
		public abstract void adapterCallback(int position, View convertView, Object... params);
	}
}
