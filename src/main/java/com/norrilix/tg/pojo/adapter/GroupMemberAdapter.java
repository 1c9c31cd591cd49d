/*
 * Binds GroupMemberData items into member rows showing the avatar, nickname, sex icon, age,
 * distance, last-login time and description. The current time is supplied once at construction and
 * kept in currtime, so every row's login time is made relative to that same reference. Null text
 * fields go through CommonUtils.isNull before they are shown.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.GroupMemberData;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.TimeUtil;

import java.util.List;

public class GroupMemberAdapter extends SuperAdapter<GroupMemberData>{


	/**
	 * Public and mutable: a caller can change it, and the new reference time is used on the next
	 * bind.
	 */
	public long currtime;//系统当前时间

	public GroupMemberAdapter(Context p_context, List<GroupMemberData> p_datas,
			int itemLayoutRes, long currtime) {
		super(p_context, p_datas, itemLayoutRes);
		this.currtime = currtime;
	}

	@Override
	protected void setData(final int pos, View convertView,
			final GroupMemberData itemData) {
		ImageView member_img = getViewFromHolder(convertView, R.id.member_img);
		App.getInstance().setImageViewUrl(member_img, CommonUtils.isNull(itemData.getAvatar())); //头像
		TextView member_name = getViewFromHolder(convertView, R.id.member_name); //昵称
		ImageView member_sex = getViewFromHolder(convertView, R.id.member_sex);//1:男  2：女
		TextView member_age = getViewFromHolder(convertView, R.id.member_age);//年龄
		TextView member_distance = getViewFromHolder(convertView, R.id.member_distance);//距离远近
		TextView member_time = getViewFromHolder(convertView, R.id.member_time);//最后登录时间
		TextView member_des = getViewFromHolder(convertView, R.id.member_des);//个人描述
		member_name.setText(CommonUtils.isNull(itemData.getNickname()));
		// A sex of 1 shows the man icon; any other value, including 2, shows the woman icon.
		member_sex.setImageResource(itemData.getSex()==1?R.drawable.icon_member_man:R.drawable.icon_member_woman);
		member_age.setText(itemData.getAge()+"");
		// The distance is shown as its number with "km" appended, for example 3.5 becomes "3.5km".
		member_distance.setText(itemData.getDistance()+"km");
		/**转换时间**/
		member_time.setText(TimeUtil.convertTime2(currtime, itemData.getLogin_time()));
		member_des.setText(CommonUtils.isNull(itemData.getDes()));

	}

}
