/*
 * Shows the logged-in user's group list page by page under a banner header. The banner is an
 * AutoViewPager filled from two fixed maps. onCreate builds the title layout and calls setView,
 * which binds the views, gives the adapter data1's list and adds the banner header. It then
 * requests the first page. Stopping the scroll on the last row requests the next page, and each
 * non-empty response is appended to data1.list and moves data1.page forward. The adapter shares
 * data1.list with Data, so new rows appear through notifyDataSetChanged.
 */
package com.norrilix.tg.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.GroupAdapter;
import com.norrilix.tg.pojo.model.GroupList;
import com.norrilix.tg.pojo.model.GroupListData;
import com.norrilix.tg.pojo.model.GroupListResult;
import com.norrilix.tg.selfwidget.AutoViewPager;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupActivity extends SuperActivity {
  @InjectView
  private TextView txt_fragment_title;
  @InjectView
  private Button btn_fragment_left;
  @InjectView
  private ListView listView1;
  
	private View rootView;
	private AutoViewPager autoViewPager1;
  private LayoutInflater inflater;
	private GroupAdapter groupAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0, R.layout.activity_group);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		setView();
	}

	/**
	 * Banner entries, each a map with picURL, productName and id keys, read by autoViewPager1.
	 */
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private String str = "{\"requestid\":200,\"currpage\":1,\"totalpage\":2,\"prepage\":1,\"nextpage\":2,\"hasnext\":true,\"size\":10,\"records\":[{\"uid\":36,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328800627},{\"uid\":35,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328788550},{\"uid\":34,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328573006},{\"uid\":33,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405328000499},{\"uid\":32,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405327994936},{\"uid\":31,\"userid\":\"1\",\"channelid\":1,\"title\":\"测试标题\",\"msg\":\"测试内容\",\"msgtype\":1,\"ctime\":1405327586559},{\"uid\":12,\"userid\":\"1\",\"channelid\":1,\"title\":\"最新新闻\",\"msg\":\"王力宏生了一个女儿\",\"msgtype\":0,\"ctime\":1405058570856},{\"uid\":10,\"userid\":\"1\",\"channelid\":1,\"title\":\"天气预报\",\"msg\":\"来自雅虎天气：苏州 大部多云\",\"msgtype\":0,\"ctime\":1405058298622},{\"uid\":8,\"userid\":\"1\",\"channelid\":1,\"title\":\"\",\"msg\":\"明朝年间，玉麒麟带着养母的信物只身来到京城\",\"msgtype\":0,\"ctime\":1404988585019},{\"uid\":6,\"userid\":\"1\",\"channelid\":1,\"title\":\"\",\"msg\":\"红红的小脸儿温暖我的心窝\",\"msgtype\":0,\"ctime\":1404984695779}]}";
	
	private List<GroupListData> groupListDatas;

  private void setView() {
  	// Binds the @InjectView fields before any of them is used below.
  	Injector.getInstance().inject(context);
  	btn_fragment_left.setOnClickListener(this);
  	txt_fragment_title.setText(getString(R.string.Class396));
  	
  	// At first this refers to data1.list, the same instance the adapter receives. onSuccess later
  	// points the field at each response page, while the adapter keeps data1.list.
  	groupListDatas = data1.getData();
  	
  	groupAdapter = new GroupAdapter(context, groupListDatas, R.layout.item_group, new GroupAdapter.Callback() {
  		@Override
  		public void call(int pos) {
  		}
  	});
  	 HashMap<String, Object> map1 = new HashMap<String, Object>();
     map1.put("productName", CommonUtils.isNull("http"));
     map1.put("picURL", CommonUtils.isNull("http://gtms03.alicdn.com/tps/i3/TB1N0OmFVXXXXcPXFXXXK5zTVXX-520-280.png"));
     map1.put("id", CommonUtils.isNull("1"));
     
     HashMap<String, Object> map2 = new HashMap<String, Object>();
     map2.put("productName", CommonUtils.isNull("http"));
     map2.put("picURL", CommonUtils.isNull("http://i.mmcdn.cn/simba/img/TB193OrFVXXXXaeXFXXSutbFXXX.jpg"));
     map2.put("id", CommonUtils.isNull("2"));
     data.add(map1);
     data.add(map2);
  	
  	inflater = LayoutInflater.from(context);
    RelativeLayout re = (RelativeLayout) inflater.inflate(R.layout.item_group_cen, null);
    autoViewPager1 = (AutoViewPager) re.findViewById(R.id.autoViewPager1);
    // The key and id arrays pair up by index: picURL goes to imageView and productName goes to
    // textView1.
    autoViewPager1.initData(this, data, R.layout.exchange_detail_viewpager_item, new String[] { "picURL", "productName" }, new int[] { R.id.imageView, R.id.textView1 });

    // The header is added before setAdapter, which older Android versions require for ListView
    // headers.
    listView1.addHeaderView(re);
  	
  	listView1.setAdapter(groupAdapter);
  	listView1.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// 滚动到底部时加载下一页
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						request(false);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
  	
  	// First load. Page 1 clears data1.list before the rows are added.
  	request(true);
	}
  
  @Override
	public void onClick(View v) {
  	switch(v.getId()){
  	case R.id.btn_fragment_left:
  		back();
  		break;
  	}
	}

  /**
   * 微群列表
   * 
   * @param isFrist
   *          true是首次发起访问，false是翻页发起访问
   */
  private void request(final boolean isFrist) {
    MyAjaxParams params = new MyAjaxParams();
    params.put("page", data1.page + "");
    params.put("num", data1.num + "");
    // The current user's uid from App is sent with every page request.
    params.put("userid", App.getInstance().getUser_2().getUid() + "");

    try {
      FinalHttp.getInstance().myPost("http://203.0.113.10/shopapi/weiqun/fetch", params, new AjaxCallBack<Object>(context) {

        @Override
        public void onFinished() {
          // Dismisses the loading dialog when the request ends.
          dismissDialog();
        }

        @Override
        public void onStart() {
          super.onStart();
          // Any empty view left from an earlier failure is hidden while the request runs.
          baseView.HideEmptyView();
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
          baseView.showEmptyView();
          super.onFailure(t, errorNo, strMsg);
        }

        @Override
        public void onSuccess(Object t) {
          try {
            Gson gson = new Gson();
            GroupListResult result = gson.fromJson(t.toString(), GroupListResult.class);
            if (result != null && "1".equals(result.getSuccess())) {
              GroupList result_data = result.getData();
              if (result_data != null) {
                groupListDatas = result_data.data;

                if (groupListDatas != null && !groupListDatas.isEmpty()) {
                	// A first load replaces the list and a paging load appends to it.
                	if(isFrist){
                		data1.list.clear();
                	}
                  data1.list.addAll(groupListDatas);
                  groupAdapter.notifyDataSetChanged();
                  // The page advances only after a non-empty page. For example, after 20 rows from
                  // page 1 the next request asks for page 2, and an empty page leaves the number
                  // unchanged.
                  data1.page++;
                  baseView.HideEmptyView();
                }
              }
            } else if (result != null) {
              if (result.getError_msg() != null) {
                NewToast.makeText(context, result.getError_msg());
              }
              // A result with a success value other than "1" shows the empty view. A successful
              // but empty page does not.
              baseView.showEmptyView();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          super.onSuccess(t);
        }
      });
    } catch (Exception e) {
    	// Reached only if myPost throws before the request is sent. The empty view is shown in
    	// this case too.
    	baseView.showEmptyView();
      e.printStackTrace();
    }
  }

  // 列表分页数据
  private Data data1 = new Data();

  /**
   * Page state for request: a page starting at 1 and a page size of 20, which reset restores.
   */
  private class Data {
    private Data() {}

    List<GroupListData> list = new ArrayList<GroupListData>();
    int page = 1;
    int num = 20;

    public List<GroupListData> getData() {
      return list;
    }

    public void reset() {
      page = 1;
      num = 20;
    }
  }
}
