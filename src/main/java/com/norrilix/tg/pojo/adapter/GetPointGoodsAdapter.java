/*
 * Binds points-exchange goods rows: a scaled image, the product name, a struck-through price and
 * the points cost. The textView4 view and the whole item_rela row both open
 * PointGoodsDetailActivity with the item's exchangeid and pid.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.GetPointsGoodsData;
import com.norrilix.tg.ui.PointGoodsDetailActivity;
import com.norrilix.tg.utils.CommonUtils;

import java.util.List;

public class GetPointGoodsAdapter extends SuperAdapter<GetPointsGoodsData> {
	private Context context;
	/**
	 * Scales a 640-pixel-wide design to this screen, read once per adapter; on a 720-pixel screen
	 * it is 1.125, so the 150 below becomes 168.
	 */
	private final float roate = App.getInstance().getScreenWidth() / 640.0f;

	public GetPointGoodsAdapter(Context context,
			List<GetPointsGoodsData> mData, int layoutId) {
		super(context, mData, layoutId);
		this.context = context;
	}

	@Override
	protected void setData(int pos, View convertView,
			final GetPointsGoodsData itemData) {
		// Passes 150 design pixels scaled by roate as both size arguments.
		ImageView imageView1 = getViewFromHolder(convertView, R.id.imageView1,
				(int) (roate * 150), (int) (roate * 150));
		TextView textView1 = getViewFromHolder(convertView, R.id.textView1);
		TextView textView2 = getViewFromHolder(convertView, R.id.textView2);
		TextView textView3 = getViewFromHolder(convertView, R.id.textView3);
		TextView textView4 = getViewFromHolder(convertView, R.id.textView4);
		App.setImageViewUrl(imageView1,
				CommonUtils.isNull(itemData.getImg_url()));
		textView1.setText(CommonUtils.isNull(itemData.getProductname()));
		textView2.setText(CommonUtils.isNull("价格：￥" + itemData.getPrice()));
		// The paint belongs to the recycled TextView and is set on every bind, so each row's price
		// keeps the strike-through.
		textView2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		textView3
				.setText(CommonUtils.isNull(itemData.getPoints() + "积分"));
		// Builds the same intent as the row click below, so the button and the row lead to the
		// same detail screen.
		textView4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PointGoodsDetailActivity.class);
				intent.putExtra("exchangeid", itemData.getExchangeid());
				intent.putExtra("pid", itemData.getPid());
				context.startActivity(intent);
			}
		});

		RelativeLayout item_rela = getViewFromHolder(convertView,
				R.id.item_rela);
		item_rela.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PointGoodsDetailActivity.class);
				intent.putExtra("exchangeid", itemData.getExchangeid());
				intent.putExtra("pid", itemData.getPid());
				context.startActivity(intent);
			}
		});
	}
}
