/*
 * Shows one bucket's images in a grid and lets the user tick up to nine in total, counting those
 * already in the shared AlubmBitMapUtil.selectedImgList. Taps flip isSelected on the ImageItem
 * objects received through the intent and record each pending change in tempSelectedList.
 * totalSelected, shown on the submit button, is recomputed from the committed list plus those
 * pending changes after every tap. Submit commits the pending changes to selectedImgList and then
 * finishes every activity recorded in alubmActivity, this one included.
 */
package com.norrilix.tg.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.ImageItem;
import com.norrilix.tg.utils.AlbumHelper;
import com.norrilix.tg.utils.AlubmBitMapUtil;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class AlubmImageActivity extends SuperActivity {
    @InjectView
    private Button btn_fragment_left;
    @InjectView
    private TextView txt_fragment_title;
    @InjectView
    private Button btn_fragment_right;
    @InjectView
    private GridView grid_ImgList;
    @InjectView
    private Button btn_submit;
    private List<ImageItem> data;
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    private View rootView;
    private AlubmImageGridAdaptor adaptor;
    /**
     * Committed count plus pending ticks minus pending unticks; it is compared against the limit
     * of 9 before each tap is applied.
     */
    private int totalSelected;
    /**
     * Images ticked or unticked on this screen. They are applied to selectedImgList only when submit is
     * pressed.
     */
    private List<ImageItem> tempSelectedList = new LinkedList<ImageItem>();
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0,
                R.layout.activity_alubm_image_list);
        rootView = baseView.getTitleView();
        setContentView(rootView);
        AlbumHelper.getInstance().init(this);
        initView();
    }

    private void initView() {
        Injector.getInstance().inject(AlubmImageActivity.this);
        data = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
        position = getIntent().getIntExtra("position", -1);
        // images already chosen count towards the limit of 9
        totalSelected = AlubmBitMapUtil.selectedImgList.size();
        btn_submit.setText("完成" + "(" + AlubmBitMapUtil.selectedImgList.size() + "/9)");
        adaptor = new AlubmImageGridAdaptor(AlubmImageActivity.this, data, R.layout.item_alubm_image_list);
        grid_ImgList.setAdapter(adaptor);
        txt_fragment_title.setText("图片");
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored, so one press cannot commit the same changes
                // twice.
                if (!CommonUtils.isFastDoubleClick()) {
                    // This screen adds itself so the finish loop below closes it along with any
                    // bucket screen recorded earlier.
                    AlubmBitMapUtil.alubmActivity.add(AlubmImageActivity.this);
                    if (!tempSelectedList.isEmpty()) {
                        for (int i = 0; i < tempSelectedList.size(); i++) {
                            ImageItem item = tempSelectedList.get(i);
                            item.file = item.imagePath;
                            // An image ticked and then unticked on this screen has already dropped
                            // out of tempSelectedList, so each entry here is a net change:
                            // isSelected true adds it to the shared list and false removes it.
                            if (item.isSelected) {
                                AlubmBitMapUtil.selectedImgList.add(item);
                            } else {
                                AlubmBitMapUtil.selectedImgList.remove(item);
                            }
                            // Removing and reinserting at i moves each changed item to the front
                            // of data in tempSelectedList order. For example, data [A, B, C] with
                            // pending [C, A] becomes [C, A, B] before i = 1, and stays [C, A, B]
                            // after it.
                            data.remove(item);
                            data.add(i, item);
                        }

                    }
                    if (!AlubmBitMapUtil.alubmActivity.isEmpty()) {
                        for (Activity a : AlubmBitMapUtil.alubmActivity) {
                            a.finish();
                        }
                    }
                }
            }
        });

        btn_fragment_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class AlubmImageGridAdaptor extends SuperAdapter<ImageItem> {
        /**
         * A third of the screen width, passed as both size arguments for each cell's image view.
         */
        private final int w = App.getInstance().getScreenWidth() / 3;

        public AlubmImageGridAdaptor(Context context, List<ImageItem> data, int layoutRes) {
            super(context, data, layoutRes);

        }

        @Override
        protected void setData(int pos, View v, final ImageItem itemData) {
            final ImageView img_image_item = (ImageView) getViewFromHolder(v, R.id.img_image_item, w, w);
            final ImageView img_selected = (ImageView) getViewFromHolder(v, R.id.img_selected);
            RelativeLayout layout_image_item = (RelativeLayout) getViewFromHolder(v, R.id.layout_image_item);
            String thumbnailPath = itemData.thumbnailPath;
            String srcPath = itemData.imagePath;
            // Same thumbnail fallback as the bucket grid: the original imagePath is used unless
            // the thumbnail file exists.
            if (!TextUtils.isEmpty(thumbnailPath)) {
                File file = new File(thumbnailPath);
                if (file.exists())
                    srcPath = thumbnailPath;
            }
            ImageLoader.getInstance().displayImage("file://" + srcPath, img_image_item, AlbumHelper.options);
            // The marker is set on every bind because grid cells are recycled between images.
            if (itemData.isSelected) {
                img_selected.setVisibility(View.VISIBLE);
            } else {
                img_selected.setVisibility(View.INVISIBLE);
            }
            img_image_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastDoubleClick()) {
                        // At the limit, only an untick is accepted; a new tick shows the limit
                        // toast and changes nothing.
                        if (totalSelected >= 9) {
                            if (itemData.isSelected) {
                                itemData.isSelected = !itemData.isSelected;
                                img_selected.setVisibility(View.INVISIBLE);
                                // remove returns false when the image had no pending change, so it
                                // is added; if the image was already pending, removing it cancels
                                // that change instead.
                                if (!tempSelectedList.remove(itemData)) {
                                    tempSelectedList.add(itemData);
                                }
                            } else {
                                NewToast.makeText(AlubmImageActivity.this, "最多选9张");
                            }
                        } else {
                            itemData.isSelected = !itemData.isSelected;
                            if (itemData.isSelected) {
                                img_selected.setVisibility(View.VISIBLE);
                            } else {
                                img_selected.setVisibility(View.INVISIBLE);
                            }
                            if (!tempSelectedList.remove(itemData)) {
                                tempSelectedList.add(itemData);
                            }
                        }
                        // Example: 3 images committed, two new ticks and one untick of a committed
                        // image pending gives 3 + 2 - 1 = 4, shown as 4/9.
                        totalSelected = AlubmBitMapUtil.selectedImgList.size();
                        for (ImageItem changed : tempSelectedList) {
                            totalSelected += changed.isSelected ? 1 : -1;
                        }
                        btn_submit.post(new Runnable() {
                            @Override
                            public void run() {
                                btn_submit.setText("完成" + "(" + totalSelected + "/9)");
                            }
                        });
                    }
                }
            });
        }
    }
}
