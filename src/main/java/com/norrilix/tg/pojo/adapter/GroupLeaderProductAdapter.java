/*
 * A list adapter for GroupLeaderProductData items built on SuperAdapter. Binding a row looks up
 * the image view with id pic from the row's view holder.
 */
package com.norrilix.tg.pojo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.GroupLeaderProductData;

import java.util.List;

public class GroupLeaderProductAdapter extends
		SuperAdapter<GroupLeaderProductData> {
	Activity activity;
	Context context;

	public GroupLeaderProductAdapter(Context p_context,
			List<GroupLeaderProductData> p_datas, int itemLayoutRes) {
		super(p_context, p_datas, itemLayoutRes);
		this.context = p_context;
	}

	@Override
	protected void setData(final int pos, View convertView,
			final GroupLeaderProductData itemData) {
		ImageView view = getViewFromHolder(convertView, R.id.pic);
	}
}
