/*
 * A dialog that lists AreaData names as tappable rows separated by LineView dividers, built in
 * onCreate from the list given to the constructor. Tapping a row dismisses the dialog, then passes
 * the row's position and item to the registered OnSelectedListener. The title comes from str, so
 * it must be set before the dialog is first shown.
 */
package com.norrilix.tg.selfwidget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.pojo.model.AreaData;
import com.norrilix.tg.utils.CommonUtils;

import java.util.ArrayList;

public class ListDialog extends Dialog {

	/**
	 * Empty by default; the three-argument constructor can replace it, including with null.
	 */
	private ArrayList<AreaData> data = new ArrayList<AreaData>();
	private OnSelectedListener listener;
	/**
	 * These three arrays run parallel to data, so index i is row i.
	 */
	private TextView[] textViews;
	private ImageView[] imageViews;
	private LinearLayout[] linearLayouts;
	private LinearLayout body_layout;
	private TextView textView;
	private String str;

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public ListDialog(Context context) {
		super(context);
	}

	public ListDialog(Context context, int theme) {
		super(context, theme);
	}

	public ListDialog(Context context, int theme, ArrayList<AreaData> data) {
		super(context, theme);
		this.data = data;
	}

	protected ListDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list);
		// With null data only the layout is shown: no back handler, title or rows are set.
		if (data == null) {
		} else {
			findViewById(R.id.btn_back).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
						}
					});
			body_layout = (LinearLayout) findViewById(R.id.body_layout);
			textView = (TextView) findViewById(R.id.select_title);
			// The default title stays unless str is non-empty.
			if (getStr() != null && str.length() != 0) {
				textView.setText(getStr());
			}
			// The dialog body is the screen width minus 16 dp.
			findViewById(R.id.body_relative).getLayoutParams().width = App
					.getInstance().getSizeUtil().getScreenWidth()
					- App.getInstance().getSizeUtil().dip2px(16);

			textViews = new TextView[data.size()];
			imageViews = new ImageView[data.size()];
			linearLayouts = new LinearLayout[data.size()];

			for (int i = 0; i < data.size(); i++) {
				// Copied into a final local so each click listener keeps its own row index.
				final int position = i;
				LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
						.inflate(R.layout.dialog_list_item, null);
				TextView textView = (TextView) linearLayout
						.findViewById(R.id.textView1);
				ImageView imageView = (ImageView) linearLayout
						.findViewById(R.id.imageView1);
				textView.setText(CommonUtils.isNull(data.get(i).getName()));
				textViews[i] = textView;
				imageViews[i] = imageView;
				linearLayouts[i] = linearLayout;

				linearLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is dismissed first, then the listener is told about the
						// choice when one is set.
						setSelected(position, true);
						if (listener != null)
							listener.setOnSelectedListerner(position,
									data.get(position));
					}
				});
				body_layout.addView(linearLayout);
				// Dividers go only between rows; for example three items give three rows and two
				// dividers.
				if (i == data.size() - 1) {

				} else {
					body_layout.addView(new LineView(getContext()));
				}
			}
		}
	}

	/**
	 * Matches rows by exact display text and needs onCreate to have run, because textViews is
	 * built there. Matching rows get the overload with changeText false, so the dialog stays open.
	 */
	public void setSelected(String str) {
		if (str != null) {
			for (int i = 0; i < textViews.length; i++) {
				if (str.equals(textViews[i].getText().toString())) {
					setSelected(i, false);
				}
			}
		}
	}

	/**
	 * Dismisses only when changeText is true.
	 */
	private void setSelected(int position, boolean changeText) {

		if (changeText) {
			dismiss();
		}
	}

	public void setOnSelectedListerner(OnSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * The callback receives the tapped row's index and its AreaData item.
	 */
	public interface OnSelectedListener {
		public void setOnSelectedListerner(int position, AreaData data);
	}
}
