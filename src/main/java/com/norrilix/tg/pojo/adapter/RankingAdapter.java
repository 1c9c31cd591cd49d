/*
 * Binds each RankData row of a ranking list: a rounded avatar loaded with Universal Image Loader,
 * a rank badge picked by row position, the nickname and the points.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.RankData;
import com.norrilix.tg.utils.CommonUtils;

import java.util.List;

/**
 * 大人榜适配器
 */
public class RankingAdapter extends SuperAdapter<RankData> {

    /**
     * Ten badge drawables indexed by row position. setData reads this array at position, so the
     * list must hold at most 10 items; a row at position 10 or higher throws
     * ArrayIndexOutOfBoundsException.
     */
    int[] sortimg = new int[]{R.drawable.img_darenbang_1, R.drawable.img_darenbang_2,
            R.drawable.img_darenbang_3, R.drawable.img_darenbang_four_4, R.drawable.img_darenbang_5,
            R.drawable.img_darenbang_6, R.drawable.img_darenbang_7, R.drawable.img_darenbang_8,
            R.drawable.img_darenbang_9, R.drawable.img_darenbang_10};
    final float roate = App.getInstance().getScreenWidth()/480f;
    private final int lastBottom = App.getInstance().getSizeUtil().dip2px(50.0F);
    /**
     * Shared by every row. It shows a small placeholder while loading and default_icon for an
     * empty URI or a failure. It caches in memory and on disk and stretches the image to the
     * view's exact size. Corners are rounded with a radius of half of 80dp, so an image 80dp
     * square is drawn as a circle.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .delayBeforeLoading(0).showImageOnLoading(R.drawable.default_imagesmall)
            .showImageForEmptyUri(R.drawable.default_icon)
            .showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
            .cacheOnDisc(true).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new RoundedBitmapDisplayer(App.getInstance().getSizeUtil().dip2px(80.0F) / 2)).build();


    public RankingAdapter(Context context, List<RankData> data, int layoutItemId) {
        super(context, data, layoutItemId);
    }

    @Override
    protected void setData(int position, View convertView, RankData itemData) {
        ImageView view = (ImageView) convertView.findViewById(R.id.mask);
        ImageView userImage = getViewFromHolder(convertView,R.id.imageView);
        // The avatar URL goes through App.editImgUrl before loading.
        ImageLoader.getInstance()
                .displayImage(App.getInstance().editImgUrl(CommonUtils.isNull(itemData.getImgurl())),
                        userImage, options);

        ImageView sortimg = getViewFromHolder(convertView, R.id.sortimg);
        // Position 0 gets img_darenbang_1 and position 9 gets img_darenbang_10.
        sortimg.setImageResource(this.sortimg[position]);

        TextView textView2 = getViewFromHolder(convertView,R.id.textView2);
        textView2.setText(CommonUtils.isNull(itemData.getNickname()));

        TextView textView3 = getViewFromHolder(convertView,R.id.textView3);
        textView3.setText(CommonUtils.isNull(itemData.getPoints()));
    }


}
