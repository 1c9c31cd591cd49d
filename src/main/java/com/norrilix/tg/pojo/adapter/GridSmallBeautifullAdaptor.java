/*
 * A grid adapter that binds SmallBeautifullEntity items into rows showing a name, a like count and
 * a picture, and lets a logged-in user like an item with a tap on the count. The like is sent as a
 * POST with the user's uid and the item's bid. When the server answers with success "1", the count
 * is raised by one both in the TextView and in the entity stored in the view's tag, so the new
 * count is still shown after the row is rebound. Users without a session are sent to LoginActivity
 * and no request is made.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseData;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.SmallBeautifullEntity;
import com.norrilix.tg.ui.LoginActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;

import java.util.List;

public class GridSmallBeautifullAdaptor extends SuperAdapter<SmallBeautifullEntity> {

    /**
     * These row views are reassigned on every setData call, so they always point at the row bound
     * last; zan works on the TextView it is given rather than on these fields.
     */
    private TextView tv_title;
    private TextView tv_zanNum;
    private ImageView img_pic;
    private Context context;

    public GridSmallBeautifullAdaptor(Context context, List<SmallBeautifullEntity> data, int layoutRes) {
        super(context, data, layoutRes);
        this.context = context;
    }



    @Override
    protected void setData(int pos, View convertView, final SmallBeautifullEntity itemData) {
        tv_title = getViewFromHolder(convertView, R.id.tv_title);
        tv_zanNum = getViewFromHolder(convertView, R.id.tv_zanNum);
        img_pic = getViewFromHolder(convertView, R.id.img_pic);

        tv_title.setText(CommonUtils.isNull(itemData.pname));
        tv_zanNum.setText(CommonUtils.isNull(itemData.att));
        // The tag keyed by R.id.tv_zanNum carries the bound entity, so the like callback can
        // update the model and not just the visible text.
        tv_zanNum.setTag(R.id.tv_zanNum, itemData);
        // The pic path is passed through App.editImgUrl before loading, using the shared display
        // options defined below.
        ImageLoader.getInstance().displayImage(App.getInstance().editImgUrl(itemData.pic), img_pic, options);
        // Users who are not logged in are sent to LoginActivity instead; otherwise the like uses
        // the item's bid and its current count.
        tv_zanNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getInstance().getUser_2() == null){
                    context.startActivity(new Intent(context, LoginActivity.class));
                }else{
                    zan((TextView) v, App.getInstance().getUser_2().getUid(),itemData.bid,itemData.att);
                }
            }
        });

    }
    /**
     * Built once per adapter by the instance initializer, which runs before the constructor body.
     * The transparent drawable is shown while loading, for an empty URI and on failure. Images are
     * cached in memory and on disk, stretched to the view, and decoded as RGB_565, which uses 2
     * bytes per pixel instead of the 4 of ARGB_8888.
     */
    private final DisplayImageOptions options;

    {
        options = new DisplayImageOptions.Builder().delayBeforeLoading(0).showImageOnLoading(R.drawable.transparent)
                .showImageForEmptyUri(R.drawable.transparent).showImageOnFail(R.drawable.transparent)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    //点赞接口
    public void zan(final TextView tv_zanNum, String uid, String bid, final String zannum){
        MyAjaxParams params = new MyAjaxParams();
        params.put("uid",uid);
        params.put("bid",bid);
        String url = "http://www.shop.example//api/app_call.php?method=addSmallSmartPraise";
        // The tag is read now, before the asynchronous request, so the callback updates the entity
        // that was bound when the user tapped.
        final Object item = tv_zanNum.getTag(R.id.tv_zanNum);
        try {
            FinalHttp.getInstance().myPost(url, params, new AjaxCallBack<Object>(context) {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(Object o) {
                    try{
                        Gson gson=new Gson();
                        BaseData result = gson.fromJson(o.toString(), BaseData.class);
                        // Only a success value of exactly "1" counts. Any other answer shows
                        // error_msg as a toast if there is one, and otherwise does nothing.
                        if(result!=null&&"1".equals(result.getSuccess())){
                            // The new count comes from the count captured at bind time; for
                            // example "12" becomes 13. A count that is not a number throws
                            // NumberFormatException, which the catch below absorbs, so the view
                            // stays unchanged.
                            int nums = Integer.valueOf(zannum) + 1;
                            tv_zanNum.setText(nums+"");
                            if (item instanceof SmallBeautifullEntity) {
                                ((SmallBeautifullEntity) item).att = nums+"";
                            }
                        }else if(result!=null&&result.getError_msg()!=null){
                            NewToast.makeText(context, result.getError_msg());
                        }
                    }catch(Exception e){e.printStackTrace();};
                    // The base onSuccess still runs after the parsing, whether or not the parsing
                    // succeeded or threw.
                    super.onSuccess(o);
                }
            });}catch(Exception e){e.printStackTrace();}
    }
}
