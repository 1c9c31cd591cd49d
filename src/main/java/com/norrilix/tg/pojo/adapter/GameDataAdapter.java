/*
 * Fills each game row with its name, introduction and picture, passing each value through
 * CommonUtils.isNull. A row tap sends a logged-out user to LoginActivity, or opens
 * GameDetailActity with the game's URL, name and screen value.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.GameData;
import com.norrilix.tg.ui.GameDetailActity;
import com.norrilix.tg.ui.LoginActivity;
import com.norrilix.tg.utils.CommonUtils;

import java.util.List;

public class GameDataAdapter extends SuperAdapter<GameData> {

	private final List<GameData> mData;
	private Context mContext;

	public GameDataAdapter(Context context, List<GameData> data, int layoutId) {
		super(context, data, layoutId);
		this.mData = data;
		mContext = context;
	}

	@Override
	protected void setData(int pos, View convertView, final GameData itemData) {
		ImageView imageView = getViewFromHolder(convertView, R.id.gameimageView);
		TextView tvName = getViewFromHolder(convertView, R.id.txt_name);
		TextView txtContent = getViewFromHolder(convertView, R.id.txt_content);

		txtContent.setText(CommonUtils.isNull(itemData.getIntroduce()));
		tvName.setText(CommonUtils.isNull(itemData.getName()));
		App.setImageViewUrl(imageView,
				CommonUtils.isNull(itemData.getPic()));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is checked at tap time, not at binding, so logging in changes how rows
				// already on screen respond.
				if (!App.getInstance().isUserLogin()) {
					Intent intentlogin = new Intent(mContext,
							LoginActivity.class);
					mContext.startActivity(intentlogin);
				} else {
					// For a logged-in user, an empty URL makes the tap do nothing.
					if (!TextUtils.isEmpty(itemData.getUrl())) {
						Intent intent = new Intent(mContext,
								GameDetailActity.class);
						intent.putExtra("gameUrl",
								CommonUtils.isNull(itemData.getUrl()));
						intent.putExtra("gameName",
								CommonUtils.isNull(itemData.getName()));
						intent.putExtra("gameScreen",
								CommonUtils.isNull(itemData.getScreen()));
						mContext.startActivity(intent);
					}
				}
			}
		});
	}
}
