/*
 * A PagerAdapter that loops its pages. With three or more items it reports Integer.MAX_VALUE pages
 * and maps each page position to item index position % size. One view per item index is inflated,
 * filled by the subclass's setData, and kept in pageMap; later positions with the same index reuse
 * that view. destroyItem does nothing, so cached views are dropped only by notifyDataSetChanged
 * once their index passes the new size.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class SuperAutoViewPagerAdapter<T> extends PagerAdapter {

    protected Context mContext;
    private List<T> mData;
    private int layoutId;

    /**
     * The item count used for the modulo. It is set in the constructor and refreshed only by
     * notifyDataSetChanged.
     */
    protected int size = 0;

    /**
     * data must be non-null here. size is read here and read again by notifyDataSetChanged, so
     * later changes to the list are seen by instantiateItem once that is called.
     */
    public SuperAutoViewPagerAdapter(Context context, List<T> data, int layoutItemId) {
        mContext = context;
        mData = data;
        size = data.size();
        layoutId = layoutItemId;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void notifyDataSetChanged() {
        // Cached views whose index still exists are rebound to the current items, and the rest are
        // detached and dropped. For example, shrinking from 5 items to 3 rebinds views 0 to 2 and
        // removes views 3 and 4.
        size = mData.size();
        Iterator<Map.Entry<Integer, View>> it = pageMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, View> entry = it.next();
            View cached = entry.getValue();
            if (entry.getKey() < size) {
                setData(entry.getKey(), cached, mData.get(entry.getKey()));
            } else {
                if (cached.getParent() instanceof ViewGroup) {
                    ((ViewGroup) cached.getParent()).removeView(cached);
                }
                // Removal goes through the iterator, because removing from pageMap directly inside
                // this loop would throw ConcurrentModificationException.
                it.remove();
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Fewer than three items give their exact count and no looping, so 2 items give 2 pages.
        // Three or more give Integer.MAX_VALUE, so page 12 of 5 items shows item 2.
        return mData == null ? 0 : mData.size() < 3 ? mData.size() : Integer.MAX_VALUE;
    }
    private HashMap<Integer, View> pageMap = new HashMap<Integer, View>();
    private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so an identity check matches them.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View convertView = null;
        // The cached view is added again. If it still has a parent, because destroyItem never
        // detaches it, addView throws IllegalStateException, which is printed, and the same view
        // is returned.
        if (pageMap.containsKey(position % size)) {
            try {
                convertView = pageMap.get(position % size);
                view.addView(convertView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 对象实例化
            convertView = LayoutInflater.from(mContext).inflate(layoutId, null);
            // 为每一项赋值
            setData(position % size, convertView, mData.get(position % size));
            view.addView(convertView);
            // Keys are item indexes 0 to size-1, so at most size views are ever inflated, however
            // far the pager scrolls.
            pageMap.put(position % size, convertView);
        }
        return convertView;
    }

    public <K extends View> K getViewFromHolder(View convertView, int id) {
        return ViewHolder.getView(convertView, id);
    }

    /**
     * 抽象方法，使用者重写，来为每一个viewItem设置数据
     *
     * @param position
     * @param convertView
     * @param itemData
     */
    protected abstract void setData(int position, View convertView, T itemData);
}
