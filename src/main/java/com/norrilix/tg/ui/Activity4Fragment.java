/*
 * Hosts one content fragment under a title bar, picking it by the int "type" extra: 0 conversion
 * center, 1 game centre, 2 news center, 3 essence, each with a matching title. A missing extra
 * falls back to 0, and any other value leaves both the title and the content area empty. The left
 * title button returns through back().
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.ui.fragment.ConversionCenterFragment;
import com.norrilix.tg.ui.fragment.EssenceFragment;
import com.norrilix.tg.ui.fragment.GameCentreFragment;
import com.norrilix.tg.ui.fragment.NewsCenterFragment;

/**
 * Hosts a single fragment chosen by the "type" extra.
 */
public class Activity4Fragment extends SuperActivity {

	private View rootView;
	private TextView title;
	private Button btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,R.layout.base_view_titlecenter, 0, R.layout.activity_fragments);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		
		title = (TextView) findViewById(R.id.txt_fragment_title);
		
		btnBack = (Button) findViewById(R.id.btn_fragment_left);
		btnBack.setOnClickListener(this);
		
		
		Intent intent = getIntent();
		int type = intent.getIntExtra("type", 0);
		switch(type){
		case 0:
			title.setText("积分兑换");
			// replace swaps out whatever ll_content holds, so only the chosen fragment is shown.
			getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, new ConversionCenterFragment()).commit();
			break;
		case 1:
			title.setText("玩游戏");
			getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, new GameCentreFragment()).commit();
			break;
		case 2:
			title.setText("探资讯");
			getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, new NewsCenterFragment()).commit();
			break;
		case 3:
			title.setText("逛精品");
			getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, new EssenceFragment()).commit();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees the click first; the back button is then handled here.
		super.onClick(v);
		switch(v.getId()){
		case R.id.btn_fragment_left:
			back();
			break;
		}
	}
}
