/*
 * Binds ThemeData items into home-page rows that each show a wide title image above a horizontal
 * strip of recommended pictures. The constructor works out all sizes once from the screen width
 * minus twice the common padding. Every bind reuses those layout parameter objects and rebuilds
 * the strip from the item's pics list.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.ThemeData;

import java.util.List;

public class HomeDataNewAdapter extends SuperAdapter<ThemeData> {
    private final Context mContext;
    private FrameLayout.LayoutParams mLayoutParams4TitleImg; // 标题图片的布局参数对象
    private LinearLayout.LayoutParams mLayoutParams4ItemImg; // 推荐中每个item的图片的布局参数对象
    private int recommedItemImgWidth; // 推荐中每个item的图片的尺寸

    public HomeDataNewAdapter(Context context, List<ThemeData> dataList,
                              int item_layout) {
        super(context, dataList, item_layout);
        mContext = context;
        // For example, a 1080-pixel screen with 20-pixel padding gives realWidth 1040, so the
        // title image is 1040 by 520.
        int realWidth = App.getInstance().getSizeUtil().getScreenWidth() -
                mContext.getResources().getDimensionPixelSize(R.dimen.common_padding) * 2;
        // 初始化标题图片的布局参数对象
        mLayoutParams4TitleImg = new FrameLayout.LayoutParams(realWidth, realWidth / 2);
        recommedItemImgWidth = realWidth / 3;
        // 初始化推荐中每个item的图片的布局参数对象
        mLayoutParams4ItemImg = new LinearLayout.LayoutParams(realWidth / 2 -
                mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_double_size),
                realWidth / 2 - mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_double_size)
        );
        mLayoutParams4ItemImg.setMargins(0,
                mContext.getResources().getDimensionPixelSize(R.dimen.common_margin), 0, 0);
        mLayoutParams4ItemImg.gravity = Gravity.CENTER_HORIZONTAL;
    }

    @Override
    protected void setData(int position, View convertView, ThemeData itemData) {
        ImageView img_title = getViewFromHolder(convertView, R.id.img_title);
        img_title.setLayoutParams(mLayoutParams4TitleImg);
        App.setImageViewUrl(img_title, itemData.getAppPic());
        LinearLayout ll_items = getViewFromHolder(convertView, R.id.ll_items);
        // Rows are recycled, so the old images are removed first; without this, pictures from
        // earlier items would pile up in the strip.
        ll_items.removeAllViews();
        for (String pic : itemData.getPics()) {
            ImageView img = new ImageView(mContext);
            img.setLayoutParams(mLayoutParams4ItemImg);
            App.setImageViewUrl(img, pic);
            ll_items.addView(img);
        }
    }



}
