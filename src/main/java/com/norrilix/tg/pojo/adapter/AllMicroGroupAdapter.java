/*
 * Binds group categories to rows showing the name, the group count, a description and a logo
 * loaded from a URL. Each row's container gets a click listener with an empty body, so tapping a
 * row currently does nothing.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.AllMicroGroupData;
import com.norrilix.tg.utils.CommonUtils;

import java.util.List;

public class AllMicroGroupAdapter extends SuperAdapter<AllMicroGroupData> {
	private Context context;
	
	public AllMicroGroupAdapter(Context context, List<AllMicroGroupData> data, int layoutRes) {
		super(context, data, layoutRes);
		this.context=context;
	}
	@Override
	protected void setData(final int pos, View v, final AllMicroGroupData itemData) {
		RelativeLayout re=(RelativeLayout) getViewFromHolder(v, R.id.re);
		TextView tv_Name=(TextView) getViewFromHolder(v, R.id.tv_Name);
		TextView tv_Count=(TextView) getViewFromHolder(v, R.id.tv_Count);
		TextView tv_Desc=(TextView) getViewFromHolder(v, R.id.tv_Desc);
		ImageView iv_GroupLogo=(ImageView) getViewFromHolder(v, R.id.iv_GroupLogo);
		tv_Name.setText(CommonUtils.isNull(itemData.getCategory_name()));
		// The count goes through String.valueOf before CommonUtils.isNull, so whatever getQuncount
		// returns is shown as text.
		tv_Count.setText(CommonUtils.isNull(String.valueOf(itemData.getQuncount())));
		tv_Desc.setText(CommonUtils.isNull(itemData.getDesc()));
		// The logo is loaded only when a picture URL is present and non-empty; otherwise the image
		// view is left as it was.
		if(itemData.getPic()!=null && !"".equals(itemData.getPic())){
			App.getInstance();
			App.setJavaImageViewUrl(iv_GroupLogo, itemData.getPic());
		}
		
		re.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
			}
		});
	}
}
