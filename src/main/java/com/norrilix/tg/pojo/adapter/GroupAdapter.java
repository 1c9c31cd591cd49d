/*
 * Binds GroupListData items into group rows showing the name, topic count, activity, member total,
 * new-member count and avatar, plus a join button and a tap area. Joining is reflected locally:
 * the click reports the position through Callback, marks the item joined, raises its new-member
 * count and refreshes the list, and positions 0 and 1 are also posted on EventBus as an Integ. A
 * tap on the row opens MicroGroupActivity with the group's fields as extras, so after a join it
 * receives the updated count.
 */
package com.norrilix.tg.pojo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.GroupListData;
import com.norrilix.tg.pojo.model.Integ;
import com.norrilix.tg.selfwidget.BezelImageView;
import com.norrilix.tg.ui.MicroGroupActivity;
import com.norrilix.tg.utils.CommonUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GroupAdapter extends SuperAdapter<GroupListData> {

	/**
	 * Receives the adapter position of the row whose join button was pressed. It is called before
	 * the item's local state is changed.
	 */
	public interface Callback {
		public void call(int pos);
	}

	private Callback callback;
	Activity activity;
	Context context;

	public GroupAdapter(Context p_context, List<GroupListData> p_datas,
			int itemLayoutRes, Callback callback) {
		super(p_context, p_datas, itemLayoutRes);
		this.callback = callback;
		this.context = p_context;
	}

	@Override
	protected void setData(final int pos, View convertView,
			final GroupListData itemData) {
		TextView textView3 = getViewFromHolder(convertView, R.id.textView3);//群名称
		textView3.setText(CommonUtils.isNull(itemData.getName()));
		TextView textView6 = getViewFromHolder(convertView, R.id.textView6);//话题数
		textView6.setText(CommonUtils.isNull(itemData.topicnum));
		TextView textView10 = getViewFromHolder(convertView, R.id.textView10);//活跃度
		textView10.setText(CommonUtils.isNull(itemData.activenum));
		TextView textView4 = getViewFromHolder(convertView, R.id.textView4);//总人数
		textView4.setText(CommonUtils.isNull(itemData.getTotalnumber()));
		TextView textView2 = getViewFromHolder(convertView, R.id.textView2);//新增
		textView2.setText(CommonUtils.isNull(itemData.getAdd_num()));
		
		BezelImageView imageView = getViewFromHolder(convertView, R.id.imageView1);//群头像
		String pic ="";
		pic = itemData.getPic();
		// The first character of a non-empty pic is dropped before loading, so "/upload/a.jpg"
		// becomes "upload/a.jpg". An empty pic stays empty.
		App.getInstance().setImageViewUrl(imageView, pic.length()>0?pic.substring(1):"");
		final TextView hasAdd = getViewFromHolder(convertView, R.id.hasAdd);
		final Button button1 = getViewFromHolder(convertView, R.id.button1);
		// The join button shows only when the item is neither marked joinon nor isAdd TRUE. A null
		// isAdd counts as not added, because Boolean.TRUE.equals(null) is false.
		if (!itemData.joinon && !Boolean.TRUE.equals(itemData.getIsAdd())) {
			button1.setVisibility(View.VISIBLE);
			hasAdd.setVisibility(View.GONE);
		} else {
			button1.setVisibility(View.GONE);
			hasAdd.setVisibility(View.VISIBLE);
		}
		// Keeps the button from taking focus away from the row layout.
		button1.setFocusable(false);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.call(pos);
				// This expects add_num to be a decimal integer string; for example "5" is stored
				// back as "6".
				int a = Integer.valueOf(itemData.getAdd_num()) + 1;
				itemData.joinon = true;
				itemData.setAdd_num(a + "");
				// The rebind this triggers also sees joinon as true and hides the button. The
				// direct visibility changes below update the tapped view at once.
				notifyDataSetChanged();
				// Only the first two positions are announced on the EventBus.
				if (pos < 2) {
					Integ i = new Integ();
					i.pos = pos;
					EventBus.getDefault().post(i);
				}
				button1.setVisibility(View.GONE);
				hasAdd.setVisibility(View.VISIBLE);

			}
		});
		//点击布局进入微群详情
		RelativeLayout re = getViewFromHolder(convertView, R.id.re);
		re.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent1=new Intent(context, MicroGroupActivity.class);
				// The string concatenations turn null fields into the text "null". isAdd is passed
				// as a Boolean that may be null, and type is passed as it is.
				intent1.putExtra("qid", itemData.getId()+"");
				itemData.getIsAdd();
				intent1.putExtra("isAdd", itemData.getIsAdd());
				intent1.putExtra("headerIcon", itemData.getPic()+"");
				intent1.putExtra("nowNum", itemData.getAdd_num()+"");
				intent1.putExtra("description", itemData.getDescription()+"");
				intent1.putExtra("title", itemData.getName()+"");
				intent1.putExtra("uname", itemData.getUname()+"");
				intent1.putExtra("type", itemData.type);
				context.startActivity(intent1);
			}
		});
	}

}
