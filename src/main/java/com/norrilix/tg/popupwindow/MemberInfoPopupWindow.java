/*
 * Popup listing a string list through MemberLoveAdapter. The first showAt call builds the
 * PopupWindow, and later calls only show it again at the new point. Tapping a row dismisses the
 * popup and passes that row's string and index to the listener set by setItemClickListener.
 * Tapping the member_ll area only dismisses it. The listener is read at click time, so it may be
 * set before or after showAt.
 */
package com.norrilix.tg.popupwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.pojo.adapter.MemberLoveAdapter;

import java.util.List;

public class MemberInfoPopupWindow {
	
	private TextView mTextView_Area;
	public PopupWindow mPopupWindow_Area;
	private IDropdownItemClickListener mItemClickListener;
	private Activity mActivity;
	private List<String> mList;
	private MemberLoveAdapter adapter;
	private LinearLayout ll;

	public MemberInfoPopupWindow(Activity mActivity,List<String> mList) {
		this.mActivity = mActivity;
		this.mList = mList;
	}
	
	/**
	 * xy are window coordinates: the popup's top-left corner goes 5 px left of xy[0] at xy[1],
	 * relative to the decor view with no gravity.
	 */
	public void showAt(int[] xy) {
		if (mPopupWindow_Area == null) {
			View localView = mActivity.getLayoutInflater().inflate(R.layout.popup_member_love, null);
			ListView lv = (ListView) localView.findViewById(R.id.member_list);
			ll = (LinearLayout) localView.findViewById(R.id.member_ll);
			ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MemberInfoPopupWindow.this.mPopupWindow_Area.dismiss();
				}
			});
			adapter = new MemberLoveAdapter(mActivity,mList,R.layout.popup_member_love_detail);
			lv.setAdapter(adapter);
			mPopupWindow_Area = new PopupWindow(localView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow_Area.setTouchable(true);
			// The background drawable, together with outside-touchable, lets a tap outside the
			// popup close it, and focusable gives it key focus.
			mPopupWindow_Area.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_dropdown));
			mPopupWindow_Area.setOutsideTouchable(true);
			mPopupWindow_Area.setFocusable(true);
			mPopupWindow_Area.update();
			
			// The row listener is attached once, when the popup is first built.
			lv.setOnItemClickListener(mAreaDropItemListener);
		
		} 

		mPopupWindow_Area.showAtLocation(mActivity.getWindow().getDecorView(), android.view.Gravity.NO_GRAVITY,
				xy[0] - 5, xy[1] );
	}
	
	private View.OnClickListener mAreaDropdownItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mPopupWindow_Area != null && mPopupWindow_Area.isShowing()) {
				mPopupWindow_Area.dismiss();
			}
			
			if (mItemClickListener != null) {
				TextView tv = (TextView) view;
				mItemClickListener.onItemClick (tv.getText().toString(), -1);
			}
		}
	};
	
	private AdapterView.OnItemClickListener mAreaDropItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mPopupWindow_Area != null && mPopupWindow_Area.isShowing()) {
				mPopupWindow_Area.dismiss();
			}
			
			// The label comes from mList at the clicked position, which is the same list given to
			// the adapter. Row order must match list order. With no listener set, a click only
			// dismisses the popup.
			if (mItemClickListener != null) {
				System.out.println("size:"+mList.size()+",arg:"+position+"ll:"+mList.get(position));
				mItemClickListener.onItemClick (""+mList.get(position), position);
			}
		}
	};
	
	/**
	 * Stores the callback that receives the text and index of a tapped row.
	 */
	public void setItemClickListener(IDropdownItemClickListener listener) {
		mItemClickListener = listener;
	}

}
