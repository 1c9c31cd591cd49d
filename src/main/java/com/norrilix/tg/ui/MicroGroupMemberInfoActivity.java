/*
 * Shows a member's profile, fetched from the server by the "user_uid" intent extra. onCreate binds
 * the views and starts getDetail. A successful reply fills the shared fields, then setView writes
 * the text and sex icon, and setData binds a list of groups and a grid of avatars. Tapping an
 * avatar opens ImagePageActivity with every avatar URL and the tapped index. A progress dialog
 * covers the request from onStart to onFinish.
 */
package com.norrilix.tg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.Avatar;
import com.norrilix.tg.pojo.model.MicroGroupMemberInfoEdit;
import com.norrilix.tg.pojo.model.WeiQun;
import com.norrilix.tg.selfwidget.BezelImageView;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.List;

public class MicroGroupMemberInfoActivity extends SuperActivity
{

	/**
	 * The title-plus-content view built by baseView, which becomes the whole content view.
	 */
	private View rootView;
	/**
	 * Set by the Injector call in onCreate, so it must not be used before that call.
	 */
	@InjectView
	ListView entryGroup;
	@InjectView
	GridView gridView1;
	Button btn_fragment_left;
	TextView txt_fragment_title;
	ImageView info_sex;
	TextView info_des, info_nickname,info_city;
	/**
	 * Values from the last successful response, which setView copies into the views.
	 */
	String strinfo_des, strinfo_nickname,strinfo_city;
	/**
	 * A value of 1 selects the man icon; any other value selects the woman icon.
	 */
	int intinfo_sex;
	private String user_uid;
	private List<WeiQun> list;
	private List<Avatar> listMember;
	EntryGroupAdapter adapter;
	MemberAdapter memberAdapter;
	/**
	 * Side in pixels of each avatar cell: a quarter of the screen width minus 10. For example,
	 * 1080 / 4 - 10 = 260.
	 */
	private int width;
	/**
	 * Avatar URLs in grid order, so a grid position indexes the same image in ImagePageActivity.
	 */
	private ArrayList<String> mAllUrls;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The content layout is passed last and is wrapped under the left and center title
		// layouts.
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter,
				 0,R.layout.activity_microgroup_member_infomation);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		// Runs after setContentView, like the findViewById calls below, so the views it looks up
		// are in place.
		Injector.getInstance().inject(context);
		info_des = (TextView) findViewById(R.id.info_des);
		info_nickname = (TextView) findViewById(R.id.info_nickname);
		info_city = (TextView) findViewById(R.id.info_city);
		info_sex = (ImageView)findViewById(R.id.info_sex);
		btn_fragment_left = (Button) findViewById(R.id.btn_fragment_left);
		txt_fragment_title = (TextView) findViewById(R.id.txt_fragment_title);
		btn_fragment_left.setOnClickListener(this);
		txt_fragment_title.setText("个人资料");
		user_uid = getIntent().getStringExtra("user_uid");
		width = App.getInstance().getScreenWidth() / 4 - 10;
		// The request starts only after every view is bound, because its success callback writes
		// straight into them.
		getDetail();
	}

	private void getDetail()
	{
		MyParams param = new MyParams();
		param.put("user_uid", CommonUtils.isNull(user_uid));
		FinalHttp.getInstance().get(
				"http://203.0.113.10/api/member/info", param, this,
				new IBack()
				{
					@Override
					public void onSuccess(Object response)
					{
						// The response's toString is parsed as JSON into the reply model.
						Gson gson = new Gson();
						MicroGroupMemberInfoEdit result = gson.fromJson(
								response.toString(),
								MicroGroupMemberInfoEdit.class);

						// Only a success value of "1" updates the page. Any other reply shows
						// error_msg as a toast when present, and onFailure does nothing, so the
						// views keep their layout defaults.
						if (result != null && "1".equals(result.getSuccess()))
						{
							strinfo_des = result.info.des;
							strinfo_nickname = result.info.nickname;
							intinfo_sex = result.info.sex;
							strinfo_city = result.info.pos_city;
							list = new ArrayList<>();
							list = result.weiqun;
							listMember = result.avatars;
							// The text fields are filled first, then the group list and avatar
							// grid.
							setView();
							setData();
						}
						else if (result != null
								&& result.getError_msg() != null)
						{
							NewToast.makeText(context, result.getError_msg());
						}
					}

					@Override
					public void onStart()
					{
						showDialog();
					}

					@Override
					public void onLoading(long count, long current)
					{

					}

					@Override
					public void onFinish()
					{
						dismissDialog();

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg)
					{

					}
				});
	}

	private void setView()
	{
		info_city.setText(strinfo_city);
		info_nickname.setText(strinfo_nickname);
		info_des.setText(strinfo_des);
		if(intinfo_sex==1)
		{
			info_sex.setImageResource(R.drawable.icon_member_man);
		}else
		{
			info_sex.setImageResource(R.drawable.icon_member_woman);
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v == btn_fragment_left)
		{
			back();
		}
	}

	private void setData()
	{
		// The group list gets an adapter only when there is at least one group.
		if (list.size() != 0)
		{
			adapter = new EntryGroupAdapter(this, list,
					R.layout.item_entry_group);
			entryGroup.setFocusable(false);
			entryGroup.setFocusableInTouchMode(false);
			entryGroup.setAdapter(adapter);
			entryGroup.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{

				}
			});
		}
		if (listMember.size() != 0)
		{
			memberAdapter = new MemberAdapter(this, listMember,
					R.layout.item_get_point_game);
			gridView1.setFocusable(false);
			gridView1.setFocusableInTouchMode(false);
			gridView1.setAdapter(memberAdapter);
			// More than 4 avatars gets room for two rows of quarter-width cells, and 1 to 4
			// avatars gets one row. On a 1080-pixel screen this is 1080 / 2 + 15 = 555 or 1080 / 4
			// + 20 = 290.
			if (listMember.size() > 4)
			{
				gridView1.getLayoutParams().height = App.getInstance()
						.getScreenWidth() / 2 + 15;
			} else if (listMember.size() > 0)
			{
				gridView1.getLayoutParams().height = App.getInstance()
						.getScreenWidth() / 4 + 20;
			}
			mAllUrls = new ArrayList<String>();
			if (listMember != null)
			{
				mAllUrls.clear();
				for (int i = 0; i < listMember.size(); i++)
				{
					if (listMember != null)
					{
						mAllUrls.add(listMember.get(i).avatar);
					}
				}
			}
			gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					Intent intent = new Intent(
							MicroGroupMemberInfoActivity.this,
							ImagePageActivity.class);
					// The list is copied into a presized array, and "no" carries the tapped index
					// into that array.
					String[] imageUrls = new String[mAllUrls.size()];
					intent.putExtra("images", mAllUrls.toArray(imageUrls));
					intent.putExtra("no", position);
					startActivity(intent);
				}
			});
		} else
		{
			// With no avatars the grid is removed from the layout entirely.
			gridView1.setVisibility(View.GONE);
		}
	}

	/**
	 * Each row shows the group name and its picture. The title is VISIBLE only on row 0; INVISIBLE
	 * on the other rows keeps its space, so all rows stay aligned.
	 */
	private class EntryGroupAdapter extends SuperAdapter<WeiQun>
	{
		public EntryGroupAdapter(Context context, List<WeiQun> data, int layoutRes)
		{
			super(context, data, layoutRes);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void setData(int pos, View convertView, WeiQun itemData)
		{
			TextView title = (TextView) getViewFromHolder(convertView,
					R.id.title);
			TextView groupName = (TextView) getViewFromHolder(convertView,
					R.id.groupName);
			ImageView imageView1 = (ImageView) getViewFromHolder(convertView,
					R.id.imageView1);
			groupName.setText(itemData.qname);
			// A picture load starts only for a non-null, non-empty URL.
			if (itemData.pic != null && !"".equals(itemData.pic))
			{
				App.getInstance().setImageViewUrl(imageView1, itemData.pic);
			}
			if (pos == 0)
			{
				title.setVisibility(View.VISIBLE);
			} else
			{
				title.setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * Each cell's image is sized width by width through getViewFromHolder, so it matches the grid
	 * height set in setData.
	 */
	private class MemberAdapter extends SuperAdapter<Avatar>
	{
		public MemberAdapter(Context context, List<Avatar> data, int layoutRes)
		{
			super(context, data, layoutRes);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void setData(int pos, View convertView, Avatar itemData)
		{
			BezelImageView itemImage = (BezelImageView) getViewFromHolder(
					convertView, R.id.itemImage, width, width);
			if (itemData.avatar != null && !"".equals(itemData.avatar))
			{
				App.getInstance().setImageViewUrl(itemImage, itemData.avatar);
			}

		}
	}
}
