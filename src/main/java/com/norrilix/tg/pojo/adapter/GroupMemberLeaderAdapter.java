/*
 * Binds GroupMemberData items into compact leader rows: the avatar is loaded into the img view and
 * the member description is written to content. The title view is also fetched from the row
 * holder. Null avatar and description values pass through CommonUtils.isNull first.
 */
package com.norrilix.tg.pojo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.GroupMemberData;
import com.norrilix.tg.utils.CommonUtils;

import java.util.List;

public class GroupMemberLeaderAdapter extends SuperAdapter<GroupMemberData> {
	Activity activity;
	Context context;

	public GroupMemberLeaderAdapter(Context p_context,
			List<GroupMemberData> p_datas, int itemLayoutRes) {
		super(p_context, p_datas, itemLayoutRes);
		this.context = p_context;
	}

	@Override
	protected void setData(final int pos, View convertView,
                           final GroupMemberData itemData) {
		ImageView img = getViewFromHolder(convertView, R.id.img);
		TextView title = getViewFromHolder(convertView, R.id.title);
		TextView content = getViewFromHolder(convertView, R.id.content);
		// The avatar goes through CommonUtils.isNull before App.setImageViewUrl, the same way as
		// in the other member adapters.
		App.getInstance().setImageViewUrl(img, CommonUtils.isNull(itemData.getAvatar()));
		content.setText(CommonUtils.isNull(itemData.getDes()));
	}

}
