/*
 * Shows the points page: a pull-to-refresh list of goods under a header that holds the user's
 * info, a sign-in control and a grid of games. getData posts the current page and page size, plus
 * the uid when logged in, to the GetPoints endpoint. From that one response it fills the goods
 * list, replaces the games grid and updates the header. Pulling down resets paging and reloads,
 * and pulling up appends the next page. A "changloginstatus" broadcast resets and reloads the page
 * and shows or hides the header's user panel; the receiver registered in onCreate is unregistered
 * in onDestroy.
 */
package com.norrilix.tg.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.Pagination;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.adapter.GetPointGoodsAdapter;
import com.norrilix.tg.pojo.model.GetPointsDataResult;
import com.norrilix.tg.pojo.model.GetPointsGamesData;
import com.norrilix.tg.pojo.model.GetPointsGoodsData;
import com.norrilix.tg.pojo.model.GetPointsOtherData;
import com.norrilix.tg.pojo.model.ResultData;
import com.norrilix.tg.selfwidget.SignDialog;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.ICallBack;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.List;

public class GetPointActivity extends SuperActivity implements View.OnClickListener , PullToRefreshBase.OnRefreshListener2<ListView>{
	private View rootView;
	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	PullToRefreshListView listViewId;
	//商品列表数据
	Pagination<GetPointsGoodsData> dataGoods;
	
	//游戏列表数据
	Pagination<GetPointsGamesData> dataGames;
	
	//积分页面所有数据
	GetPointsDataResult getPointsDataResult;
	
	/**
	 * One-element array handed to every request through onCancel, so all requests from this screen
	 * share one cancel flag.
	 */
	private boolean[] cancel = new boolean[1];
	
	GetPointGoodsAdapter adapter;
	GetPointGameAdapter gameListAdapter;
	LinearLayout layout;
	/**
	 * Passed to gameListAdapter at construction and refilled in place by each response before
	 * notifyDataSetChanged.
	 */
	List<GetPointsGamesData> gameData = new ArrayList<GetPointsGamesData>();
	private ImageView imageView1;
	private TextView imageView3;
	private TextView imageView4;
	private TextView textView1,textView2;
	GridView gameGridView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0, R.layout.activity_get_points);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		IntentFilter filter = new IntentFilter();
		filter.addAction("changloginstatus");
		registerReceiver(receiver, filter);
		// Created before setView, which hands dataGoods.list to the goods adapter, and before the
		// first getData, which reads its page and num.
		dataGames = new Pagination<GetPointsGamesData>();
		dataGoods = new Pagination<GetPointsGoodsData>();
		setView();
		getData(true);
	}
	
	private void setView() {
		Injector.getInstance().inject(context);
		btn_fragment_left.setOnClickListener(this);
		txt_fragment_title.setText(R.string.title_getpoints);
		
		adapter = new GetPointGoodsAdapter(this, dataGoods.list,R.layout.item_getpoint);
		// The header is inflated without a parent and then added as a list header, so its views
		// are found with findViewById on the header itself.
		layout = (LinearLayout) getLayoutInflater().inflate(R.layout.item_getpoint_head, null);
		imageView1 = (ImageView) layout.findViewById(R.id.imageView1);
		imageView3 = (TextView) layout.findViewById(R.id.imageView3);
		imageView3.setOnClickListener(this);
		imageView4 = (TextView) layout.findViewById(R.id.imageView4);
		textView1 = (TextView) layout.findViewById(R.id.textView1);
		textView2 = (TextView) layout.findViewById(R.id.textView2);
		gameGridView = (GridView) layout.findViewById(R.id.gridviewforgame);
		gameListAdapter = new GetPointGameAdapter(GetPointActivity.this, gameData,
				R.layout.item_get_point_game);
		gameGridView.setAdapter(gameListAdapter);
		
		RelativeLayout re = (RelativeLayout) layout.findViewById(R.id.rela_user_info);
		// The user panel is hidden for guests; the login broadcast receiver shows or hides it
		// again later.
		if (!App.getInstance().isUserLogin()) {
			re.setVisibility(View.GONE);
		}
		
		listViewId.getRefreshableView().addHeaderView(layout);
		listViewId.setAdapter(adapter);  
	    // BOTH enables pull-down (onPullDownToRefresh, fresh load) and pull-up (onPullUpToRefresh,
	    // next page).
	    listViewId.setMode(PullToRefreshBase.Mode.BOTH);  
	    listViewId.setShowIndicator(false);
	    listViewId.setOnRefreshListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fragment_left:
			back();
			break;
		case R.id.imageView3:
			// imageView3 is the sign-in control; it is made visible only when the response reports
			// isSign "0".
			SignDialog signDialog = new SignDialog(this, R.style.dialog_common);
			signDialog.show();
			break;

		default:
			break;
		}
	}
	
	/**
	 * flag true means a fresh load: the goods list is cleared before the response's goods are
	 * added, while false appends them as the next page. Games are replaced and the header is
	 * updated either way.
	 */
	private void getData(final boolean flag){
		MyAjaxParams params = new MyAjaxParams();
		// Guests are queried without a uid.
		if (App.getInstance().isUserLogin()) {
			params.put("uid", App.getInstance().getUser_2().getUid());
		}
		// Example: page 2 with num 10 sends page "2" and num "10"; page only advances after a
		// successful parse.
		params.put("page", dataGoods.page + "");
		params.put("num", dataGoods.num + "");
		FinalHttp.getInstance().myPost("http://www.mall.example//api/app_call.php?method=GetPoints", params, this, new ICallBack() {

			@Override
			public void onStart() {
				baseView.HideEmptyView();
			}

			@Override
			public void onLoading(long count, long current) {
				
			}

			@Override
			public void onSuccess(Object t) {
				try {
					Gson gson = new Gson();
					ResultData<GetPointsDataResult> resultData = gson.fromJson(t.toString(), new TypeToken<ResultData<GetPointsDataResult>>() {}.getType());
					// Any success value other than "1" leaves the lists, the page counter and the
					// header untouched.
					if (resultData != null && "1".equals(resultData.getSuccess())) {
						
						getPointsDataResult = resultData.getData();
						// Clearing happens only after a good response, so a failed refresh keeps
						// the old goods on screen.
						if (flag) {
							dataGoods.list.clear();
						}
						
						if (null != getPointsDataResult.getGames()) {
							// Games are replaced, not appended, on every successful response,
							// including pull-up pages.
							gameData.clear();
							gameData.addAll(getPointsDataResult.getGames());
							if (null != gameData && gameData.size() > 0) {
								gameListAdapter.notifyDataSetChanged();
							}
							
						}
						
						if (null != getPointsDataResult.getGoods()) {
							dataGoods.list.addAll(getPointsDataResult.getGoods());
						}
						
						if (dataGoods.list != null) {
							adapter.notifyDataSetChanged();
						}
						// Advanced once per successful response, so each pull-up asks for the page
						// after the last one received.
						dataGoods.page++;
						
						if (getPointsDataResult.getOther() != null) {
							GetPointsOtherData obj = getPointsDataResult.getOther();
							// Rounded avatar options: the corner radius is the rightmenu_logo_size
							// dimension, with placeholders while loading and for empty or failed
							// URLs.
							DisplayImageOptions options = new DisplayImageOptions.Builder().delayBeforeLoading(0).showImageOnLoading(R.drawable.default_imagesmall).showImageForEmptyUri(R.drawable.default_icon).
									showImageOnFail(R.drawable.default_icon).cacheInMemory(true).cacheOnDisc(true).
									considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.ARGB_8888)
									.displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelOffset(R.dimen.rightmenu_logo_size))).build();
							ImageLoader.getInstance().displayImage(App.getInstance().editImgUrl(obj.getLogo()),imageView1,options);
							textView1.setText(CommonUtils.isNull(obj.getNickname()));
							if (obj.getPoint() != null && !"".equals(obj.getPoint())) {
								textView2.setText("签到积分："+CommonUtils.isNull(obj.getPoint())+"积分");
							}
							// isSign "0" shows the tappable sign-in control imageView3; any other
							// value, including null, shows imageView4 instead.
							if ("0".equals(obj.getIsSign())) {
								imageView3.setVisibility(View.VISIBLE);
								imageView4.setVisibility(View.GONE);
							}else{
								imageView4.setVisibility(View.VISIBLE);
								imageView3.setVisibility(View.GONE);
								
							}
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parsing errors, such as malformed JSON or a missing data block hitting
					// getGames, show the empty view.
					baseView.showEmptyView();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				baseView.showEmptyView();
				// Its click listener does nothing, so tapping the empty view does not retry.
				baseView.setEmptyViewClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
					}
				});
			}

			@Override
			public void onFinish() {
				// Ends the pull-to-refresh indicator once the request finishes.
				listViewId.onRefreshComplete();
			}

			@Override
			public boolean[] onCancel() {
				return cancel;
			}
		});
		
	}
	

	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On login or logout, paging restarts, the user panel follows the new state, and the
			// data is reloaded with or without the uid.
			if (intent.getAction().equals("changloginstatus")) {
				dataGoods.reset();
				layout.findViewById(R.id.rela_user_info).setVisibility(App.getInstance().isUserLogin() ? View.VISIBLE : View.GONE);
				getData(true);
			}
		}
	};
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets paging before a fresh load that clears the goods list.
		dataGoods.reset();
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(false);
	}
	
	
	
/**
 * Inner, non-static adapter so its click handler can start activities from GetPointActivity.this.
 */
public class GetPointGameAdapter extends SuperAdapter<GetPointsGamesData> {
		
		public GetPointGameAdapter(Context context, List<GetPointsGamesData> data, int layoutRes) {
			super(context, data, layoutRes);
		}

		@Override
		protected void setData(int pos, View convertView, final GetPointsGamesData itemData) {
			ImageView gameImg = (ImageView) getViewFromHolder(convertView, R.id.itemImage);
			gameImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Logged-in users open the game with the three extras GameDetailActity reads;
					// guests go to LoginActivity instead.
					if (App.getInstance().isUserLogin()) {
						Intent intent = new Intent(GetPointActivity.this, GameDetailActity.class);
						intent.putExtra("gameUrl", itemData.getUrl());
						intent.putExtra("gameName", itemData.getName());
						intent.putExtra("gameScreen", itemData.getScreen());
						startActivity(intent);
					}else {
						Intent intent = new Intent(GetPointActivity.this, LoginActivity.class);
						intent.putExtra("clazz", 115);
						startActivity(intent);
					}
				}
			});
			App.setImageViewUrl(gameImg, CommonUtils.isNull(itemData.getPic()));
		}
		
	}
}
