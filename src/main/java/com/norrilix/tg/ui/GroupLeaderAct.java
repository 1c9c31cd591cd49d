/*
 * Shows the group leader introduction page: onCreate wraps the page layout in the shared title
 * frame from baseView, sets that frame as the content view, then calls intiView. intiView binds
 * the annotated views, sets the title text, lets the grid be pulled only from its end, and gives a
 * fixed list of five products to GroupLeaderProductAdapter with the item_grouplederproductor row
 * layout. Nothing in the class loads data from elsewhere.
 */
package com.norrilix.tg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.GroupLeaderProductAdapter;
import com.norrilix.tg.pojo.model.GroupLeaderProductData;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.List;

public class GroupLeaderAct extends SuperActivity {

	@InjectView
	PullToRefreshGridView listViewmember;

	@InjectView
	TextView txt_fragment_title;
	private View rootView;


	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, 0, R.layout.activity_groupleader);

		rootView = baseView.getTitleView();
		setContentView(rootView);

		intiView();
	}

	

	void intiView() {
		// Must run before the two annotated views are used, since nothing in this class assigns
		// them otherwise.
		Injector.getInstance().inject(context);
		txt_fragment_title.setText("群主简介");

		listViewmember.setPullToRefreshEnabled(true);
		listViewmember.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listViewmember.setShowIndicator(false);

		// Five items whose only set field is the id, "1" through "5", added in that order, so the
		// grid shows them in ascending id order.
		List<GroupLeaderProductData> list = new ArrayList<GroupLeaderProductData>();
		GroupLeaderProductData groupLeaderProductData = new GroupLeaderProductData();
		groupLeaderProductData.setId("1");
		GroupLeaderProductData groupLeaderProductData2 = new GroupLeaderProductData();
		groupLeaderProductData2.setId("2");
		GroupLeaderProductData groupLeaderProductData3 = new GroupLeaderProductData();
		groupLeaderProductData3.setId("3");
		GroupLeaderProductData groupLeaderProductData4 = new GroupLeaderProductData();
		groupLeaderProductData4.setId("4");
		GroupLeaderProductData groupLeaderProductData5 = new GroupLeaderProductData();
		groupLeaderProductData5.setId("5");

		list.add(groupLeaderProductData);
		list.add(groupLeaderProductData2);
		list.add(groupLeaderProductData3);
		list.add(groupLeaderProductData4);
		list.add(groupLeaderProductData5);
		listViewmember.setAdapter(new GroupLeaderProductAdapter(context, list,
				R.layout.item_grouplederproductor));
	}

	
}
