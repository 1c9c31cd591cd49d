package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.Avatar;
import com.norrilix.tg.selfwidget.BezelImageView;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.ImageUtil;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class DateAdapter extends SuperAdapter<Avatar> {

    private List<Avatar> lstDate;
    private Context context;
    /**
     * Tile side in pixels is the screen width less a 20dp margin, split four ways; with a
     * 1080-pixel screen and dip2px(20) returning 60, each tile is 255.
     */
    private final int width;
    /**
     * Drop target index set by exchange; getView reads it only once isChanged is true.
     */
    private int holdPosition;
    private boolean isChanged = false;
    /**
     * While false, the tile at holdPosition is drawn invisible after an exchange.
     */
    private boolean ShowItem = false;
    private BezelImageView image;
    private TextView txtAge;
    private final DisplayImageOptions options;


    public DateAdapter(Context context, List<Avatar> data, int layoutRes) {
        super(context, data, layoutRes);
        this.context = context;
        lstDate = data;
        width = (App.getInstance().getScreenWidth() - App.getInstance()
                .getSizeUtil().dip2px(20)) / 4;
        options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)//设置图片加载前的延迟
                .showImageOnLoading(R.drawable.default_imagesmall)//设置图片加载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_imag_failed)
                .showImageOnFail(R.drawable.default_imag_failed)//设置图片加载失败时显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisc(false)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)//是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//设置图片以怎样的形式显示
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .build();//创建配置过得DisplayImageOption对象
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {

        // At most eight tiles are shown, whatever the length of the list.
        return getData().size() <= 8 ? getData().size() : 8;
    }


    @Override
    protected void setData(int pos, View convertView,
                           Avatar itemData) {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new drag_item view.
        View view = LayoutInflater.from(context).inflate(
                R.layout.drag_item, null);
        image = (BezelImageView) view.findViewById(R.id.imageView_ItemImage);
        image.getLayoutParams().width = width;
        image.getLayoutParams().height = width;

        // After a drag, only the drop target is hidden, so the moved item seems to be carried
        // until showDropItem(true) is called.
        if (isChanged) {
            if (position == holdPosition && !ShowItem) {
                view.setVisibility(View.INVISIBLE);
            }
        } else {

            // Until an exchange happens, every tile build resets the saved order to an empty
            // string.
            SharedPreferences sharedPreferences = context.getSharedPreferences("change", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("strAvatarList", "");
            editor.commit();// 提交修改
        }
        // The final list entry is the upload button rather than an avatar.
        if (position == lstDate.size() - 1) {
            image.setImageResource(R.drawable.img_edit_upload);
            if (position == 8) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
            }
        } else if (lstDate.get(position).avatar == null) {
            System.out.println(lstDate.get(position).filepath);
            ImageLoader.getInstance().displayImage(App.getInstance().editImgUrl(lstDate.get(position).filepath),
                    image, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            System.out.println("加载失败222222222222222222222222222222");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedBitmap) {
                            try {
                                // The cache file is named by position, for example head3.jpg for
                                // the fourth tile; an existing file is not overwritten, and
                                // filepath then keeps its old value.
                                final File uploadFile = new File(CommonUtils.getDiskCacheDir(context,
                                        "crop/head"), "head" + position + ".jpg");
                                if (loadedBitmap != null && !uploadFile.exists()) {
                                    ImageUtil.saveBitmap(loadedBitmap, uploadFile);
                                    String filePath = "file:///" + uploadFile.getAbsolutePath();
                                    lstDate.get(position).filepath = filePath;
                                    System.out.println("本地路径：" + lstDate.get(position).filepath);
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            System.out.println("333333333333333333333333333333333");
                        }
                    });
            image.setVisibility(View.VISIBLE);
        } else if (lstDate.get(position).avatar.equals("0")) {
            final File uploadFile = new File(CommonUtils.getDiskCacheDir(context,
                    "crop/head"), "head0.jpg");

            Drawable drawable = context.getResources().getDrawable(R.drawable.img_heada);

            // The raw resource is decoded separately to get a Bitmap to save, while the drawable
            // above is what the tile displays.
            InputStream is = getContext().getResources().openRawResource(R.drawable.img_heada);
            BitmapDrawable bmpDraw = new BitmapDrawable(is);
            try {
                is.close();
            } catch (Exception e) {
            }
            Bitmap bmp = bmpDraw.getBitmap();
            image.setImageDrawable(drawable);
            if (bmp != null && !uploadFile.exists()) {
                ImageUtil.saveBitmap(bmp, uploadFile);
                String filePath = "file:///" + uploadFile.getAbsolutePath();
                lstDate.get(position).filepath = filePath;
                System.out.println("本地路径：" + lstDate.get(position).filepath);
            }
        } else {
            // Any other avatar value follows the same load and caching path as the null case.
            System.out.println(lstDate.get(position).filepath);
            ImageLoader.getInstance().displayImage(App.getInstance().editImgUrl(lstDate.get(position).filepath),
                    image, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            System.out.println("加载失败222222222222222222222222222222");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedBitmap) {
                            try {
                                final File uploadFile = new File(CommonUtils.getDiskCacheDir(context,
                                        "crop/head"), "head" + position + ".jpg");
                                if (loadedBitmap != null && !uploadFile.exists()) {
                                    ImageUtil.saveBitmap(loadedBitmap, uploadFile);
                                    String filePath = "file:///" + uploadFile.getAbsolutePath();
                                    lstDate.get(position).filepath = filePath;
                                    System.out.println("本地路径：" + lstDate.get(position).filepath);
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            System.out.println("333333333333333333333333333333333");
                        }
                    });
            image.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Moves the item at startPosition to endPosition and persists the resulting order of file
     * paths as one comma-joined string.
     */
    public void exchange(int startPosition, int endPosition) {
        System.out.println((startPosition + "--" + endPosition));
        holdPosition = endPosition;
        Object startObject = getItem(startPosition);
        System.out.println(startPosition + "========" + endPosition);
        Log.d("ON", "startPostion ==== " + startPosition);
        Log.d("ON", "endPosition ==== " + endPosition);
        // A forward move inserts after the target first, so removing the smaller start index
        // shifts nothing before it: moving [A,B,C,D] from 0 to 2 gives [A,B,C,A,D] and then
        // [B,C,A,D].
        if (startPosition < endPosition) {
            lstDate.add(endPosition + 1, (Avatar) startObject);
            lstDate.remove(startPosition);
        } else {
            // A backward move inserts at the target, which pushes the original one step right,
            // hence the removal at start+1: moving [A,B,C,D] from 3 to 1 gives [A,D,B,C,D] and
            // then [A,D,B,C].
            lstDate.add(endPosition, (Avatar) startObject);
            lstDate.remove(startPosition + 1);
        }

        isChanged = true;

        String strAvatarList = "";

        // The last entry, the upload button, is left out of the saved order.
        for (int i = 0; i < lstDate.size() - 1; i++) {
            strAvatarList += "," + lstDate.get(i).filepath;
        }

        // Dropping the leading comma turns ",p1,p2" into "p1,p2". This needs at least one avatar
        // before the upload entry, because an empty string has no first character to drop.
        strAvatarList = strAvatarList.substring(1);

        SharedPreferences sharedPreferences = context.getSharedPreferences("change", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("strAvatarList", strAvatarList);
        editor.commit();// 提交修改
        // Redraws so that getView picks up the new order and hides the tile at holdPosition.
        notifyDataSetChanged();
    }

    public void showDropItem(boolean showItem) {
        // Setting true lets the drop-target tile show on the next redraw; this method does not
        // itself trigger one.
        ShowItem = showItem;

    }
}
