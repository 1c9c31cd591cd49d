/*
 * Inflates its title bar layout into itself, keeps the inner views it finds by id, and gives
 * callers getters and click setters for the two buttons and the right text. The title text and
 * title image share one slot: setTitle and setTitleLogo each show one and hide the other with
 * GONE, so whichever is called last wins.
 */
package com.norrilix.tg.selfwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrilix.tg.R;

/**
 * 主界面各标签页的标题栏：左按钮、居中标题（或标题图片）、右按钮和右侧文字。
 */
public class TabHeadView extends RelativeLayout {

	private Button leftButton;
	private Button rightButton;
	private TextView title;
	private ImageView titleLogo;
	private TextView titlebar_right_text;

	public TabHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_tab_head, this, true);
		// The blue background is applied only when the layout attributes gave none, so a
		// background set in XML is kept.
		if (getBackground() == null) {
			setBackgroundResource(R.color.titlebar_blue);
		}
		// The casts require the inflated layout to hold a Button, TextView or ImageView under each
		// of these ids; any other type fails here with ClassCastException.
		leftButton = (Button) findViewById(R.id.titlebar_left_btn);
		rightButton = (Button) findViewById(R.id.titlebar_right_btn);
		title = (TextView) findViewById(R.id.titlebar_txt);
		titleLogo = (ImageView) findViewById(R.id.img_title);
		titlebar_right_text = (TextView) findViewById(R.id.titlebar_right_text);
	}

	public View getLeftButton() {
		return leftButton;
	}

	public View getRightButton() {
		return rightButton;
	}

	public TextView getTitlebar_right_text() {
		return titlebar_right_text;
	}

	public void setLeftOnClick(View.OnClickListener l) {
		leftButton.setOnClickListener(l);
	}

	public void setRightOnClick(View.OnClickListener l) {
		rightButton.setOnClickListener(l);
	}

	public void setTitle(String t) {
		title.setText(t);
		title.setVisibility(View.VISIBLE);
		titleLogo.setVisibility(View.GONE);
	}

	/**
	 * 用图片代替标题文字。
	 */
	public void setTitleLogo(int res) {
		titleLogo.setImageResource(res);
		titleLogo.setVisibility(View.VISIBLE);
		title.setVisibility(View.GONE);
	}
}
