/*
 * Shows a list of plain strings, one per row, in the layout's member_love text view.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperAdapter;

import java.util.List;

public class MemberLoveAdapter extends SuperAdapter<String> {
	private Context context;
	private List<String> list;
	private LayoutInflater mInflater;
	public MemberLoveAdapter(Context context, List<String> list, int layoutRes) {
		super(context, list, layoutRes);
		this.context = context;
		this.list = list;
	}

	@Override
	protected void setData(int pos, View convertView, String itemData) {
		// The view is looked up on every bind rather than through the holder lookup that the other
		// adapters use.
		TextView tv=(TextView) convertView.findViewById(R.id.member_love);
		tv.setText(itemData);
	}
}
