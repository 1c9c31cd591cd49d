/*
 * Binds each InviteMemberData row of an invite list. The nickname goes to a text view, the avatar
 * is loaded through Universal Image Loader into a BezelImageView, and a tip text shows the
 * invitee's reply, worked out from the agree code. The avatar side length is computed once in the
 * constructor and reused on every bind.
 */
package com.norrilix.tg.pojo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.InviteMemberData;
import com.norrilix.tg.selfwidget.BezelImageView;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.http.MyParams;

import java.util.List;

public class GoodsDetailInviteDataAdapter extends SuperAdapter<InviteMemberData> {
	private int width;
	private Context context;
	public GoodsDetailInviteDataAdapter(Context context, List<InviteMemberData> data,
			int layoutRes) {
		super(context, data, layoutRes);
		this.context=context;
		// Avatar side in pixels is the yueqiang_height dimension minus 10 dp converted to pixels,
		// and it is passed as both width and height when the avatar view is fetched.
		width =(int) this.getContext().getResources().getDimension(R.dimen.yueqiang_height)
				-App.getInstance().getSizeUtil().dip2px(10);
	}

	@Override
	protected void setData(int pos, View v, InviteMemberData itemData) {
		final MyParams ajaxParams = new MyParams();
		ajaxParams.put("uid", String.valueOf(itemData.getUid()));
		TextView text_name = getViewFromHolder(v, R.id.text_name);
		TextView text_tip = getViewFromHolder(v, R.id.text_tip);
		BezelImageView headpic=getViewFromHolder(v, R.id.headpic, width, width);
		text_name.setText(CommonUtils.isNull(itemData.getNickname()));
		ImageLoader imageLoader = ImageLoader.getInstance(); 
		// Options are rebuilt on every bind. The loading placeholder differs from the image used
		// for empty or failed URIs, and memory and disk caching let a row that is shown again
		// reuse the decoded avatar.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.delayBeforeLoading(0)
		.showImageOnLoading(R.drawable.default_imagesmall)
		.showImageForEmptyUri(R.drawable.default_icon)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.default_icon)// 设置图片加载或解码过程中发生错误显示的图片
		// 设置下载的图片是否缓存在内存中
		.cacheInMemory(true)
		// 设置下载的图片是否缓存在SD卡中
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片缩放方式
		.bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
		.build();
		imageLoader.displayImage(App.getInstance().editImgUrl(CommonUtils.isNull(itemData.getAvatar())),
				headpic, options);
		// Agree 0 shows the rejected text, 1 or 2 shows the accepted text, and any other value,
		// such as 3 or -1, shows the pending text.
		if(itemData.getAgree()==0){
			text_tip.setText("已拒绝");
		}else if(itemData.getAgree()==1||itemData.getAgree()==2){
			text_tip.setText("已接受");
		}else{
			text_tip.setText("待处理");
		}
	}
}
