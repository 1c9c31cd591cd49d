/*
 * Shows a pull-to-refresh list of groups under a header that holds a search field, a banner pager,
 * a button to the user's own groups and a grid of joined groups. request fetches one page from the
 * server and fills data1.list for the rows and myEntryGroupDatas for the header grid. A pull-down,
 * the "foreflash" broadcast or an EventForJoinGroup event reloads page 1, and a pull-up loads the
 * next page. Tapping a row joins that group through enter, sending the user to log in first if
 * needed. After a successful join, a dialog offers the post screen or the group screen, and both
 * read the row at poss.
 */
package com.norrilix.tg.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseData;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.base.BaseView;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.adapter.GroupAdapter;
import com.norrilix.tg.pojo.event.EventForJoinGroup;
import com.norrilix.tg.pojo.model.GroupList;
import com.norrilix.tg.pojo.model.GroupListData;
import com.norrilix.tg.pojo.model.MyEntryGroupData;
import com.norrilix.tg.selfwidget.AutoViewPager;
import com.norrilix.tg.selfwidget.BezelImageView;
import com.norrilix.tg.selfwidget.TabHeadView;
import com.norrilix.tg.ui.LoginActivity;
import com.norrilix.tg.ui.MicroGroupActivity;
import com.norrilix.tg.ui.MicroGroupSearchActivity;
import com.norrilix.tg.ui.MicroPostAdd;
import com.norrilix.tg.ui.MyMicroGroupActivity;
import com.norrilix.tg.utils.AlubmBitMapUtil;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class WeiFragment extends BaseFragment implements OnClickListener,
		OnRefreshListener2 {
	/**
	 * Built in setView and attached to the list whenever a request finishes or fails, so an empty
	 * list shows this view; its click requests page 1 with refresh false, which appends to the
	 * rows already held.
	 */
	private View emptyView;

	@InjectView
	private PullToRefreshListView listView1;

	private GroupAdapter groupAdapter;

	private LayoutInflater inflater;

	/**
	 * Banner items for autoViewPager1; the keys "picURL" and "productName" must match the
	 * from-array passed to initData, and setView adds exactly one local-drawable item.
	 */
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	private AutoViewPager autoViewPager1;
	BaseView baseView;
	@InjectView
	private TabHeadView headView_weiqun;
	private View rootView;
	private static final int DIS_CODE = 21;
	/**
	 * Group id remembered when login is required; onActivityResult joins it once login returns
	 * result code 10.
	 */
	private int posi;
	private List<MyEntryGroupData> myEntryGroupDatas;
	private MyEntryGroupAdapter myEntryGroupAdapter;
	TextView textView2;
	/**
	 * Adapter position of the last tapped row; the dialog handlers in enter and createDialog read
	 * data1.getData().get(poss), so any reload that reorders or shrinks the list before a dialog
	 * button is pressed changes which row they read.
	 */
	private int poss;
	/**
	 * Hidden when the server reports myjoin as "0", shown otherwise.
	 */
	LinearLayout mygrouplayout;

	private String sampleJson = "{\"requestid\":200,\"currpage\":1,\"totalpage\":2,\"prepage\":1,\"nextpage\":2,\"hasnext\":true,\"size\":10,\"records\":[{\"uid\":36,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328800627},{\"uid\":35,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328788550},{\"uid\":34,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328573006},{\"uid\":33,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328000499},{\"uid\":32,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405327994936},{\"uid\":31,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405327586559},{\"uid\":12,\"userid\":\"1\",\"channelid\":1,\"title\":\"最新新闻\",\"msg\":\"王力宏生了一个女儿\",\"msgtype\":0,\"ctime\":1405058570856},{\"uid\":10,\"userid\":\"1\",\"channelid\":1,\"title\":\"天气预报\",\"msg\":\"来自雅虎天气：苏州 大部多云\",\"msgtype\":0,\"ctime\":1405058298622},{\"uid\":8,\"userid\":\"1\",\"channelid\":1,\"title\":\"\",\"msg\":\"明朝年间，玉麒麟带着养母的信物只身来到京城\",\"msgtype\":0,\"ctime\":1404988585019},{\"uid\":6,\"userid\":\"1\",\"channelid\":1,\"title\":\"\",\"msg\":\"红红的小脸儿温暖我的心窝\",\"msgtype\":0,\"ctime\":1404984695779}]}";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_wei, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Fills the @InjectView fields; listView1 and headView_weiqun are used right below and in
		// setView, so injection must come first.
		Injector.getInstance().inject(this);
		headView_weiqun.setTitle(getResources().getStringArray(
				R.array.bottom_navigation)[3]);
		headView_weiqun.getRightButton().setVisibility(View.GONE);
		headView_weiqun.getLeftButton().setVisibility(View.GONE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("foreflash");
		// Registered on the activity here and unregistered in onDestroy; the broadcast only
		// triggers a page-1 reload.
		getActivity().registerReceiver(receiver, filter);
		setView();
		// The guard keeps a recreated view from registering the same subscriber twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Delivered on the main thread by the greenrobot EventBus naming convention, so the list and
	 * header can be touched directly.
	 */
	public void onEventMainThread(EventForJoinGroup e) {
		request(true);
	}

	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("foreflash")) {
				request(true);
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The same list object is handed to GroupAdapter, so rows change by clearing and adding to
	 * data1.list followed by notifyDataSetChanged, never by replacing the list.
	 */
	public Data data1 = new Data();

	private void setView() {
		groupAdapter = new GroupAdapter(getActivity(), data1.getData(),
				R.layout.item_group, new GroupAdapter.Callback() {
					@Override
					public void call(final int pos) {
						// When logged in, the join goes out at once; otherwise login starts from
						// this fragment with request code 10, so its result returns to this
						// fragment's onActivityResult.
						if (App.getInstance().isUserLogin()) {
							enter(data1.getData().get(pos).getId() + "");
							poss = pos;
						} else {
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							intent.putExtra("clazz", 10);
							startActivityForResult(intent, 10);
							// parseInt throws if the row id is not an integer string.
							posi = Integer.parseInt(data1.getData().get(pos)
									.getId()
									+ "");
							poss = pos;
						}
					}
				});
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("productName", CommonUtils.isNull("http"));
		map.put("picURL", R.drawable.img_group_banner);
		map.put("id", CommonUtils.isNull("1"));
		data.add(map);
		listView1.setMode(Mode.BOTH);
		listView1.setShowIndicator(false);
		listView1.setOnRefreshListener(this);
		inflater = LayoutInflater.from(getActivity());
		 // Inflated without a parent and added as a list header before setAdapter, the order older
		 // ListView versions require for header views.
		 RelativeLayout re = (RelativeLayout) inflater.inflate(
				R.layout.item_group_cen, null);
		 mygrouplayout = (LinearLayout) re.findViewById(R.id.mygrouplayout);

		EditText search_layout = (EditText) re
				.findViewById(R.id.search_layout);

		search_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MicroGroupSearchActivity.class);
				WeiFragment.this.startActivity(intent);
			}
		});

		ImageView imageView1 = (ImageView) re.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!App.getInstance().isUserLogin()) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					intent.putExtra("clazz", 118);
					// Started from the activity rather than the fragment, so the result for code
					// 118 goes to the activity's onActivityResult, not this one.
					getActivity().startActivityForResult(intent, 118);
				} else {
					WeiFragment.this.startActivity(new Intent(getActivity(),
							MyMicroGroupActivity.class));
				}
			}
		});
		textView2 = (TextView) re.findViewById(R.id.textView2);

		GridView myMicroGroup = (GridView) re.findViewById(R.id.myMicroGroup);

		myEntryGroupDatas = new ArrayList<MyEntryGroupData>();
		// The adapter wraps myEntryGroupDatas, which request later clears and refills in place.
		myEntryGroupAdapter = new MyEntryGroupAdapter(getActivity(),
				myEntryGroupDatas, R.layout.item_get_point_game);
		myMicroGroup.setAdapter(myEntryGroupAdapter);

		autoViewPager1 = (AutoViewPager) re.findViewById(R.id.autoViewPager1);
		autoViewPager1.initData(getActivity(), data,
				R.layout.exchange_detail_viewpager_item, new String[] {
						"picURL", "productName" }, new int[] {
						R.id.imageView, R.id.textView1 });
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) autoViewPager1
				.getLayoutParams();
		// The banner height keeps a 130:639 ratio to screen width; for example, a 1080-pixel-wide
		// screen gives 1080*130/639 = 219 after integer division.
		params.height = App.getInstance().getScreenWidth() * 130 / 639;
		listView1.getRefreshableView().addHeaderView(re);

		emptyView = CommonUtils.createEmptyView(getActivity(),
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						data1.page = 1;
						request(false);
					}
				});
		listView1.setAdapter(groupAdapter);
		// setRefreshing only shows the refreshing state (it calls no refresh listener), so the first
		// load is requested directly.
		listView1.setRefreshing();
		request(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 10 comes back from the login started by a row tap, and the remembered group is
		// joined.
		if (requestCode == 10 && resultCode == 10) {
			enter(posi + "");

		} else if (requestCode == DIS_CODE && resultCode == 20) {
			// hide keeps the dialog instance, and the activity check avoids touching a window that
			// is going away.
			if (dialog != null && !getActivity().isFinishing()) {
				dialog.hide();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fragment_left:
			back();
			break;
		}
	}
	


	/**
	 * Posts a join for qid with the logged-in uid, so the user must be logged in before this runs.
	 * Success "1" shows a toast and the follow-up dialog; any other result shows the error text
	 * and reloads page 1; a null parse result throws inside the try and is only printed.
	 */
	private void enter(final String qid) {
		AjaxParams params = new AjaxParams();
		params.put("user_uid", "" + App.getInstance().getUser_2().getUid());
		params.put("qun_uid", qid + "");

		FinalHttp.getInstance().post("http://203.0.113.1/linggouapi/weiqun/join", params,
				new AjaxCallBack<Object>(getActivity()) {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							Gson gson = new Gson();
							BaseData result = gson.fromJson(t.toString(),
									BaseData.class);
							if (result != null
									&& "1".equals(result.getSuccess())) {
								NewToast.makeText(
										getActivity(),
										getResources().getString(
												R.string.Class_join));
								// A new dialog replaces the field on every successful join. Its
								// submit button clears the shared album selections before opening
								// the post screen for this group, passing isAdd as a string.
								dialog = createDialog(getActivity(),
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												AlubmBitMapUtil.imgPathData
														.clear();
												AlubmBitMapUtil.selectedImgList
														.clear();
												Intent intent = new Intent(
														getActivity(),
														MicroPostAdd.class);
												intent.putExtra("qid", qid);
												intent.putExtra(
														"isAdd",
														data1.getData()
																.get(poss)
																.getIsAdd() + "");
												intent.putExtra("headerIcon",
														data1.getData()
																.get(poss)
																.getPic() + "");
												intent.putExtra("nowNum",
														data1.getData()
																.get(poss)
																.getAdd_num()
																+ "");
												intent.putExtra(
														"description",
														data1.getData()
																.get(poss)
																.getDescription()
																+ "");
												intent.putExtra("title", data1
														.getData().get(poss)
														.getName()
														+ "");
												intent.putExtra("uname", data1
														.getData().get(poss)
														.getUname()
														+ "");
												intent.putExtra("type",
														data1.getData()
																.get(poss).type);
												if (dialog != null)
													dialog.dismiss();
												startActivity(intent);
											}
										});
								// Showing a dialog on a finishing activity can throw
								// BadTokenException, hence the check.
								if (dialog != null
										&& !getActivity().isFinishing()) {
									dialog.show();
								}
							} else {
								NewToast.makeText(getActivity(),
										result.getError_msg());
								request(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinished() {
						super.onFinished();
						dismissDialog();
					}
				});
	}

	private Dialog dialog;

	/**
	 * Cancel closes the dialog and opens the group screen for row poss with isAdd as boolean true;
	 * submit gets the caller's listener. Touches outside do not close it.
	 */
	public Dialog createDialog(Context context, OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialog_common);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_join_micro_suc, null);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView submit = (TextView) view.findViewById(R.id.submit);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(getActivity(),
						MicroGroupActivity.class);
				System.out.println("size2:" + data1.list.size());

				intent.putExtra("qid", data1.getData().get(poss).getId() + "");
				
				intent.putExtra("isAdd", true);
				intent.putExtra("headerIcon",
						data1.getData().get(poss).getPic() + "");
				intent.putExtra("nowNum",
						data1.getData().get(poss).getAdd_num() + "");
				intent.putExtra("description",
						data1.getData().get(poss).getDescription() + "");
				intent.putExtra("title", data1.getData().get(poss).getName()
						+ "");
				intent.putExtra("uname", data1.getData().get(poss).getUname()
						+ "");
				intent.putExtra("type", data1.getData().get(poss).type);
				startActivity(intent);
			}
		});
		submit.setOnClickListener(listener);
		return dialog;
	}

	/**
	 * Fetches page data1.page of groups, or page 1 when refresh is true. When refresh is true,
	 * rows from a non-empty response replace the list; otherwise they are appended. Every
	 * pull-down, broadcast or join event refreshes.
	 */
	public void request(final boolean refresh) {
		MyParams params = new MyParams();
		// Requests without login send "-1" as the user id.
		String uid = "-1";
		if (App.getInstance().isUserLogin()) {
			uid = App.getInstance().getUser_2().getUid() + "";
		}
		params.put("user_uid", uid);
		// A refresh always asks for page 1 whatever data1.page holds.
		params.put("page", (refresh ? 1 : data1.page) + "");
		FinalHttp.getInstance().get("http://203.0.113.1/linggouapi/weiqun/fetch", params, getActivity(),
				new IBack() {
					@Override
					public void onSuccess(Object o) {
						try {
							Gson gson = new Gson();
							GroupList result = gson.fromJson(o.toString(),
									GroupList.class);
							if (result != null
									&& "1".equals(result.getSuccess())) {
								List<GroupListData> groupListDatas = result.data;
								// The header grid, the count and the my-groups visibility are
								// rebuilt for any page-1 response, including the retry button's
								// request(false) after page was set to 1.
								if (refresh || data1.page == 1) {
									myEntryGroupDatas.clear();
									myEntryGroupDatas.addAll(result.joinrecord);
									myEntryGroupAdapter.notifyDataSetChanged();
									if("0".equals(result.myjoin)){
										mygrouplayout.setVisibility(8);
									}else{
										mygrouplayout.setVisibility(0);
									}
									textView2.setText("(" + result.myjoin + ")");
								}
								// An empty page leaves rows and page untouched, so with page at 3
								// a pull-up that gets no rows asks for page 3 again next time.
								if (groupListDatas != null
										&& !groupListDatas.isEmpty()) {
									// Old rows are cleared only once new rows have arrived, so a
									// failed or empty refresh leaves the previous list on screen.
									if (refresh) {
										data1.reset();
										data1.list.clear();
									}
									data1.list.addAll(groupListDatas);
									groupAdapter.notifyDataSetChanged();
									System.out.println("size:" + data1.list.size());
									// Counts pages already loaded; after a refresh, reset sets
									// page to 1 and this step makes it 2, the page the next
									// pull-up fetches.
									data1.page++;
								}
							} else if (result != null
									&& result.getError_msg() != null) {
								NewToast.makeText(getActivity(),
										result.getError_msg());
							}
						} catch (Exception e) {
							// A response that fails to parse still installs the empty view so the
							// user gets a retry target.
							e.printStackTrace();
							try {
								listView1.setEmptyView(emptyView);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long count, long current) {
					}

					@Override
					public void onFinish() {
						try {
							listView1.setEmptyView(emptyView);
							// Ends the refreshing state started by setRefreshing in setView or by
							// a pull gesture.
							listView1.onRefreshComplete();
							dismissDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						try {
							listView1.setEmptyView(emptyView);
							listView1.onRefreshComplete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Paging state for the row list: the rows already shown and the next page to fetch; reset
	 * restores page to 1 without touching list.
	 */
	public class Data {
		List<GroupListData> list = new ArrayList<GroupListData>();
		int page = 1, num = 20;

		public List<GroupListData> getData() {
			return list;
		}

		public void reset() {
			page = 1;
			num = 20;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		request(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		request(false);
	}

	/**
	 * Fills the header grid with one round icon per joined group, loaded from each entry's pic
	 * URL.
	 */
	private class MyEntryGroupAdapter extends
			SuperAdapter<MyEntryGroupData> {
		/**
		 * Each icon is a square one eighth of screen width, for example 90 by 90 pixels on a
		 * 720-pixel-wide screen.
		 */
		int w = App.getInstance().getSizeUtil().getScreenWidth() / 8;

		public MyEntryGroupAdapter(Context context,
				List<MyEntryGroupData> data, int layoutRes) {
			super(context, data, layoutRes);
		}

		@Override
		protected void setData(int pos, View convertView,
				final MyEntryGroupData itemData) {
			BezelImageView imageView = (BezelImageView) getViewFromHolder(convertView,
					R.id.itemImage, w, w);
			App.getInstance().setImageViewUrl(imageView, itemData.pic);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}
}
