/*
 * Shows the device's image buckets in a grid, each with its name, its image count and its first
 * image as a thumbnail. Tapping a bucket records this activity in the shared
 * AlubmBitMapUtil.alubmActivity list and opens AlubmImageActivity with that bucket's image list
 * and its grid position. That screen finishes every recorded activity when its submit button is
 * pressed. This activity is also registered on EventBus, so an AlubmEvent carrying a position and
 * an image list replaces that bucket's images and redraws the grid.
 */
package com.norrilix.tg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.event.AlubmEvent;
import com.norrilix.tg.pojo.model.ImageBucket;
import com.norrilix.tg.pojo.model.ImageItem;
import com.norrilix.tg.utils.AlbumHelper;
import com.norrilix.tg.utils.AlubmBitMapUtil;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class AlubmActivity extends SuperActivity {
    @InjectView
    private Button btn_fragment_left;
    @InjectView
    private TextView txt_fragment_title;
    @InjectView
    private GridView grid_alubm;
    /**
     * Grid positions index straight into this list, which is what lets event.position in
     * onEventMainThread find the bucket.
     */
    private List<ImageBucket> data;
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    private View rootView;
    public AlubmGridAdaptor adaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0,
                R.layout.activity_alubm);
        rootView = baseView.getTitleView();
        setContentView(rootView);
        // The helper is initialised before initView reads the bucket list from it.
        AlbumHelper.getInstance().init(this);
        initView();
    }

    private void initView() {
        Injector.getInstance().inject(AlubmActivity.this);
        // Registered here and unregistered in onDestroy, so events reach this screen only while it
        // exists.
        EventBus.getDefault().register(this);
        // Empties the shared list first, so a later submit on the image screen finishes only
        // activities added after this point.
        AlubmBitMapUtil.alubmActivity.clear();
        txt_fragment_title.setText("相册");
        data = AlbumHelper.getInstance().getImagesBucketList(true);
        adaptor = new AlubmGridAdaptor(AlubmActivity.this, data, R.layout.item_grid_alubm);
        grid_alubm.setAdapter(adaptor);
        grid_alubm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AlubmActivity.this, AlubmImageActivity.class);
                intent.putExtra("position", position);
                // The image screen reads this list back with getSerializableExtra under the same
                // key, and the position under "position".
                intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) data.get(position).imageList);
                // Added only when a bucket is tapped, so this screen is closed along with the
                // image screen on submit.
                AlubmBitMapUtil.alubmActivity.add(AlubmActivity.this);
                startActivity(intent);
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
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class AlubmGridAdaptor extends SuperAdapter<ImageBucket> {

        public AlubmGridAdaptor(Context context, List data, int layoutRes) {
            super(context, data, layoutRes);
        }

        @Override
        protected void setData(int pos, View v, ImageBucket itemData) {
            ImageView img_bucket_thumbnail = (ImageView) getViewFromHolder(v, R.id.img_bucket_thumbnail);
            TextView tv_bucket_title = (TextView) getViewFromHolder(v, R.id.tv_bucket_title);
            TextView tv_bucket_num = (TextView) getViewFromHolder(v, R.id.tv_bucket_num);
            tv_bucket_title.setText(itemData.bucketName);
            tv_bucket_num.setText(itemData.count + "");
            // An empty bucket clears the image so a recycled cell does not keep the previous
            // bucket's thumbnail.
            if (itemData.imageList == null || itemData.imageList.isEmpty()) {
                img_bucket_thumbnail.setImageBitmap(null);
                return;
            } else {
                ImageItem item = itemData.imageList.get(0);
                String thumbnailPath = item.thumbnailPath;
                String srcPath = item.imagePath;
                // The thumbnail is used only when its path is non-empty and the file exists; an
                // empty thumbnailPath, for example, falls back to imagePath.
                if (!TextUtils.isEmpty(thumbnailPath)) {
                    File file = new File(thumbnailPath);
                    if (file.exists())
                        srcPath = thumbnailPath;
                }
                ImageLoader.getInstance().displayImage("file://" + srcPath, img_bucket_thumbnail,
                        AlbumHelper.options);
            }
        }
    }

    /**
     * Events with no list or an empty list are ignored. event.position must be a valid index into
     * data, or get and remove throw. The bucket is removed and put back at the same index, so its
     * grid position does not change.
     */
    public void onEventMainThread(AlubmEvent event) {
        if (data == null || data.isEmpty() || event == null || event.imageList.isEmpty()) {
            return;
        }
        ImageBucket bucket = data.get(event.position);
        data.remove(event.position);
        bucket.imageList = event.imageList;
        data.add(event.position, bucket);
        adaptor.notifyDataSetChanged();
    }
}
