/*
 * Binds saved addresses as read-only rows for picking one, showing name, phone and the area
 * followed by the street address. Unlike AddressAdapter, it attaches no click handlers or requests
 * to the rows.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.AddressListData;
import com.norrilix.tg.utils.CommonUtils;

import java.util.List;

public class AddressSelectAdapter extends SuperAdapter<AddressListData> {
	private Context context;
	/**
	 * These public view fields are overwritten on every bind, so after a pass they refer to the
	 * last row bound.
	 */
	public TextView add_info;
	public TextView name;
	public TextView phone_num;
	private AddressListData defaultData=null;
	
	public AddressListData getDefaultPostion() {
		return defaultData;
	}

	public AddressSelectAdapter(Context context, List<AddressListData> data, int layoutRes) {
		super(context, data, layoutRes);
		this.context=context;
	}
	
	@Override
	protected void setData(final int pos, View v, final AddressListData itemData) {
		name = (TextView) v.findViewById(R.id.name);
		phone_num = (TextView) v.findViewById(R.id.phone);
		add_info = (TextView) v.findViewById(R.id.add_info);

		name.setText(CommonUtils.isNull(itemData.getName()));
		phone_num.setText(CommonUtils.isNull(itemData.getMobile()));
		// Area and address are joined with no separator, and each part goes through
		// CommonUtils.isNull first.
		add_info.setText(CommonUtils.isNull(itemData.getArea()) + CommonUtils.isNull(itemData.getAddress()));
		
	}
}
