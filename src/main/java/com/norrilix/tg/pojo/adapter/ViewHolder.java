/*
 * Takes over convertView's tag, so the tag must hold nothing else: any other object there fails
 * the cast. An id that is not found caches null and is searched for again next time.
 */
package com.norrilix.tg.pojo.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的视图缓存：子视图按 id 存在 convertView 的 tag 里，同一个 convertView 只 findViewById 一次。
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
