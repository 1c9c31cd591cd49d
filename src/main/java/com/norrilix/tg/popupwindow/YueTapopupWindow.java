/*
 * Popup built from the same popup_member_love layout as the member list, but with no adapter or
 * row listener. It only displays that layout and closes when member_ll or the area outside it is
 * tapped. The first showAt call builds the PopupWindow, and later calls reuse it.
 */
package com.norrilix.tg.popupwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.pojo.adapter.MemberLoveAdapter;

public class YueTapopupWindow {
	
	private TextView mTextView_Area;
	public PopupWindow mPopupWindow_Area;
	private IDropdownItemClickListener mItemClickListener;
	private Activity mActivity;
	private MemberLoveAdapter adapter;
	private LinearLayout ll;

	public YueTapopupWindow(Activity mActivity) {
		this.mActivity = mActivity;
	}
	
	/**
	 * Only the first call inflates and configures the popup. Every call then shows it with its
	 * top-left corner 5 px left of xy[0] at xy[1].
	 */
	public void showAt(int[] xy) {
		if (mPopupWindow_Area == null) {
			View localView = mActivity.getLayoutInflater().inflate(R.layout.popup_member_love, null);
			ll = (LinearLayout) localView.findViewById(R.id.member_ll);
			ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					YueTapopupWindow.this.mPopupWindow_Area.dismiss();
				}
			});
			mPopupWindow_Area = new PopupWindow(localView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow_Area.setTouchable(true);
			// A background drawable plus outside-touchable lets an outside tap close the popup.
			mPopupWindow_Area.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_dropdown));
			mPopupWindow_Area.setOutsideTouchable(true);
			mPopupWindow_Area.setFocusable(true);
			mPopupWindow_Area.update();
		
		} 

		mPopupWindow_Area.showAtLocation(mActivity.getWindow().getDecorView(), android.view.Gravity.NO_GRAVITY,
				xy[0] - 5, xy[1]);
	}
	

}
