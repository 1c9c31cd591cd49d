/*
 * Supplies YueQiangData rows through SuperAdapter but binds nothing, so each row shows its
 * inflated layout unchanged.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.view.View;

import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.YueQiangData;

import java.util.List;

public class MyYueQiangAdapter extends SuperAdapter<YueQiangData>{
	public MyYueQiangAdapter(Context context, List<YueQiangData> list, int layoutRes) {
		super(context, list, layoutRes);
	}
	@Override
	protected void setData(int pos, View convertView, YueQiangData itemData) {
	}
	
}
