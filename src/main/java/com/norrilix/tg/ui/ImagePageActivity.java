/*
 * A full-screen pager for browsing images and, in delete mode, removing them from a shared
 * selection. onCreate sets the layout, then setView injects views, reads the intent extras, builds
 * one PhotoView per path and hands the views to a PagerAdapter. The page listener keeps
 * currentIndex and the "n/total" title in step with the pager. Tapping a photo shows or hides the
 * header and, in delete mode, the bottom bar by pushing them off-screen with margins. Deleting
 * removes the current entry from the static lists in AlubmBitMapUtil and from the local lists,
 * then rebuilds the pages.
 */
package com.norrilix.tg.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.pojo.model.ImageItem;
import com.norrilix.tg.selfwidget.ToastWindow;
import com.norrilix.tg.selfwidget.photoview.PhotoView;
import com.norrilix.tg.selfwidget.photoview.PhotoViewAttacher;
import com.norrilix.tg.utils.AlbumHelper;
import com.norrilix.tg.utils.AlubmBitMapUtil;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.Log;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;

public class ImagePageActivity extends Activity implements
        ViewPager.OnPageChangeListener {
    private static final String TAG = ImagePageActivity.class.getSimpleName();
    @InjectView
    private Button btn_back, btn_delete, btn_ok;
    @InjectView
    private TextView tv_title;
    private ImagePageActivity context;
    @InjectView
    private RelativeLayout headView;
    /**
     * no is the first page to show, from extra "no" (default 0); type picks the loader, where 0
     * goes through ImageLoader with editImgUrl and any other value, including the default -1, goes
     * through App.setImageViewUrl.
     */
    private int no, type;
    private String[] images;
    private ToastWindow toastWindow;
    /**
     * Starts at 0 and changes only in onPageSelected; the delete button acts on this index.
     */
    private int currentIndex;
    /**
     * mAllUrls and mBigViews are parallel: entry i of each belongs to the same page, so every
     * removal must hit both at the same index.
     */
    private ArrayList<String> mAllUrls;
    private ArrayList<PhotoView> mBigViews;
    private MyPagerAdapter adapter;
    @InjectView
    private ViewPager mBigPicViewPager;
    private ViewGroup.MarginLayoutParams paramsHeadView;
    private ViewGroup.MarginLayoutParams paramsLayout_delete;
    @InjectView
    private RelativeLayout layout_delete;
    private boolean canDelete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_preview_images);
        setView();
    }

    public void setView() {
        // Fills the @InjectView fields from the layout, so it must run after setContentView.
        Injector.getInstance().inject(this);
        canDelete = getIntent().getBooleanExtra("canDelete", false); // 是否是删除模式
        type = getIntent().getIntExtra("type", -1);
        // In delete mode the paths are copied from the shared static list, so pager positions line
        // up with the indexes that deleteItem uses on that list.
        if (canDelete) {
            images = new String[AlubmBitMapUtil.imgPathData.size()];
            images = AlubmBitMapUtil.imgPathData.toArray(images);
        } else {
            images = getIntent().getStringArrayExtra("images");
        }
        no = getIntent().getIntExtra("no", 0);

        mAllUrls = new ArrayList<String>();
        mBigViews = new ArrayList<PhotoView>();
        for (int i = 0; i < images.length; i++) {
            mAllUrls.add(images[i]);
            PhotoView iv = new PhotoView(this);
            iv.setMinScale(1f);
            iv.setMaxScale(6f);
            // The listener reads paramsHeadView and paramsLayout_delete when tapped; both are
            // assigned after this loop, before any tap can arrive.
            iv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A top of 0 means the header is showing; a top margin of minus its width
                    // moves it up by its width, which takes a full-width bar above the screen, and
                    // zero margins bring it back.
                    if (headView.getTop() == 0) {
                        paramsHeadView.setMargins(0, -headView.getWidth(),
                                -headView.getWidth(), headView.getHeight());
                        headView.setLayoutParams(paramsHeadView);
                    } else {
                        paramsHeadView.setMargins(0, 0, 0, 0);
                        headView.setLayoutParams(paramsHeadView);
                    }
                    if (canDelete) {
                        // A bottom edge at the screen height means the bar is resting at the
                        // bottom; a bottom margin of minus its own height slides it below the
                        // screen.
                        if (layout_delete.getBottom() == App.getInstance()
                                .getSizeUtil().getScreenHeight()) {
                            paramsLayout_delete.setMargins(0, 0, 0,
                                    -layout_delete.getHeight());
                            layout_delete.setLayoutParams(paramsLayout_delete);
                        } else {
                            paramsLayout_delete.setMargins(0, 0, 0, 0);
                            layout_delete.setLayoutParams(paramsLayout_delete);
                        }
                    }
                }

            });
            mBigViews.add(iv);
        }

        headView.setBackgroundColor(getResources().getColor(R.color.black_light));
        // Starts at "1/total" whatever no is; setCurrentItem(no) below changes the page when no is
        // not 0, and onPageSelected then rewrites the title.
        tv_title.setText((1) + ("/" + mBigViews.size()));
        paramsHeadView = (ViewGroup.MarginLayoutParams) headView.getLayoutParams();
        paramsLayout_delete = (ViewGroup.MarginLayoutParams) layout_delete
                .getLayoutParams();
        Log.i(TAG, "topMargin--->" + paramsHeadView.topMargin + ";getTop()--->"
                + headView.getTop());
        Log.i(TAG,
                "bottomMargin--->" + paramsLayout_delete.bottomMargin);
        // When the lists are empty or differ in length, no listener or adapter is attached to the
        // pager.
        initBigPictureBrowse();

        mBigPicViewPager.setCurrentItem(no);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (canDelete) {
            layout_delete.setVisibility(View.VISIBLE);
            btn_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastDoubleClick()) {
                        // size is the 1-based number shown after deletion; with 5 images, deleting
                        // index 1 shows "2/4" as the next image moves into position 1, while
                        // deleting index 4 gives size 5, which is clamped to 4 for "4/4".
                        int size = currentIndex + 1;
                        // Runs before the local removals; it indexes the static path list, which
                        // matches the local lists only while both have had the same entries
                        // removed.
                        deleteItem(currentIndex);
                        mBigViews.remove(currentIndex);
                        mAllUrls.remove(currentIndex);
                        // setListViews refreshes the adapter's cached count, and POSITION_NONE
                        // from getItemPosition makes notifyDataSetChanged rebuild every page.
                        adapter.setListViews(mBigViews);
                        adapter.notifyDataSetChanged();
                        // With no images left the activity closes; size drops to 0 and is then
                        // raised to 1 by the clamp below.
                        if (mBigViews.size() == 0) {
                            finish();
                            size = 0;
                        }
                        if (size > mBigViews.size()) {
                            size = mBigViews.size();
                        }
                        if (size <= 0) {
                            size = 1;
                        }
                        tv_title.setText(size + ("/" + mBigViews.size()));
                    }
                }
            });
            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            layout_delete.setVisibility(View.GONE);
        }
    }

    /**
     * 删除图片
     */
    public void deleteItem(int index) {
        // Requires that the path at index has a matching ImageItem in selectedImgList; if none
        // matches, position stays -1 and the remove call throws.
        String path = AlubmBitMapUtil.imgPathData.get(index);
        int position = -1;
        for (ImageItem img : AlubmBitMapUtil.selectedImgList) {
            if (img.imagePath.equals(path)) {
                position = AlubmBitMapUtil.selectedImgList.indexOf(img);
                break;
            }
        }
        AlubmBitMapUtil.selectedImgList.remove(position);
        AlubmBitMapUtil.imgPathData.remove(index);
    }

    private void initBigPictureBrowse() {
        if (mAllUrls.isEmpty() || mBigViews.isEmpty() || mAllUrls.size() != mBigViews.size()) {
            toastWindow = null;
        } else {
            mBigPicViewPager.setOnPageChangeListener(this);
            adapter = new MyPagerAdapter(mBigViews);
            mBigPicViewPager.setAdapter(adapter);
        }
    }

    private class MyPagerAdapter extends PagerAdapter {
        private ArrayList<PhotoView> viewList;
        /**
         * Cached count that changes only in the constructor and setListViews, so after the list
         * changes setListViews must run before notifyDataSetChanged.
         */
        private int size;

        public MyPagerAdapter(ArrayList<PhotoView> listViews) {
            this.viewList = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        public void setListViews(ArrayList<PhotoView> listViews) {
            this.viewList = listViews;
            size = listViews == null ? 0 : listViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the PhotoView itself, so a view and a key match only by
            // identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages reuse the prebuilt views, so each time a page is created its view is set up
            // again and its image reloaded.
            PhotoView photoView = viewList.get(position);
            photoView.setMaxHeight(3000);
            photoView.setMaxWidth(2000);
            photoView.setMaxScale(10.0f);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.setAdjustViewBounds(true); // 调整ImageView边界
            if (type == 0) {
                ImageLoader.getInstance().displayImage(
                        App.getInstance().editImgUrl(mAllUrls.get(position)),
                        photoView, AlbumHelper.options);
            } else {
                App.setImageViewUrl(photoView, mAllUrls.get(position));
            }

            // The view is added to the container here and removed again in destroyItem, so one
            // view is never attached twice.
            container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((PhotoView) object);
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager treat every page as gone after a data change, so removed views are
            // not left showing.
            return POSITION_NONE;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Log.i(TAG, "postion--->" + position);
        // Stored for the delete button, which removes the page at this index.
        currentIndex = position;
        tv_title.setText((position + 1) + ("/" + mBigViews.size()));
        mBigPicViewPager.setCurrentItem(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
