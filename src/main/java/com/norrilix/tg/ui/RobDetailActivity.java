/*
 * Shows a screen with a title bar over a grid of eight cells that all use the same drawable.
 */
package com.norrilix.tg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.utils.injector.Injector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RobDetailActivity extends SuperActivity {
	private View rootView;
	private GridView rob_detail_gv;
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);		
		// The layout is wrapped by baseView with a title bar, and the resulting view becomes the
		// content before setview looks up the grid.
		baseView.setTitleView(RobDetailActivity.this,R.layout.activity_rob_detail, true);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		
		setview();
	}
	
	private void setview() {
		Injector.getInstance().inject(context);
		rob_detail_gv = (GridView) findViewById(R.id.rob_detail_gv);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for(int i=0;i<8;i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", R.drawable.img_details_beauty_img4);
			data.add(map);
		}
		// Each map's "img" value is bound to the gv_rob_detail view in every cell; SimpleAdapter
		// sets an Integer value on an ImageView as an image resource.
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.rob_detail_gv, new String[] { "img" },
				new int[] { R.id.gv_rob_detail});
		rob_detail_gv.setAdapter(adapter);
	}
}
