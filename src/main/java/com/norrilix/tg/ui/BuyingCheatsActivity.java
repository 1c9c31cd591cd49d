/*
 * Runs HelpActivity's screen with its own title string and page type 1.
 */
package com.norrilix.tg.ui;

import com.norrilix.tg.R;

/**
 * 抢购攻略：显示 assets 里的 html/gonglve.html
 */
public class BuyingCheatsActivity extends HelpActivity {

	public BuyingCheatsActivity() {
		super(R.string.Class_buying_cheats, 1);
	}
}
