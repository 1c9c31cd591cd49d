/*
 * Shows the current user's saved addresses in a list and opens AddressAddActivity in new-address
 * mode to add one. onCreate loads the list once. The adapter reports deletions and default changes
 * through an IAddressDelect callback, which edits the shared addresses list in place.
 * getAddressList appends the server's results to that same list, clearing it first when asked, and
 * switches the empty-state layout on or off.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.AddressAdapter;
import com.norrilix.tg.pojo.model.AddressListData;
import com.norrilix.tg.pojo.model.AddressListDataResult;
import com.norrilix.tg.pojo.model.IAddressDelect;
import com.norrilix.tg.selfwidget.GesturePullToRefreshListView;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.List;

/** 地址列表界面 */
public class AddressListActivity extends SuperActivity {

    public View rootView;
    @InjectView
    private Button btn_fragment_left;
    @InjectView
    private Button btn_fragment_right;
    @InjectView
    private View emptyView;
    @InjectView
    private TextView tv_address_null;
    @InjectView
    private TextView txt_fragment_title;
    @InjectView
    private GesturePullToRefreshListView list;
    @InjectView
    private RelativeLayout rl_address_null;
    /**
     * Backing list shared with the adapter; it is changed in place and never replaced, so the
     * adapter sees each change after notifyDataSetChanged.
     */
    private List<AddressListData> addresses;
    public ArrayList<AddressListData> add_list;
    private AddressAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseView.setTitleView(AddressListActivity.this, R.layout.base_view_titleleft,
                R.layout.base_view_titlecenter, R.layout.base_view_titleright_main,
                R.layout.address_list);
        rootView = baseView.getTitleView();
        setGesture(true);
        setContentView(rootView);
        setView();
        // The first load does not clear the list, because it starts empty.
        getAddressList(App.getInstance().getUser_2().getUid(), false);
    }

    private void setView() {
        Injector.getInstance().inject(this);
        // Replaces the injected emptyView with one whose tap reloads the list, again without
        // clearing it first.
        emptyView = CommonUtils.createEmptyView(context, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getAddressList(App.getInstance().getUser_2().getUid(), false);
            }
        });
        txt_fragment_title.setText(getString(R.string.C_title140));
        btn_fragment_right.setBackgroundResource(R.drawable.selector_add);
        addresses = new ArrayList<AddressListData>();
        adapter = new AddressAdapter(this, addresses, R.layout.tg_address_list_adapter);
        adapter.setIAdd(new IAddressDelect() {
            @Override
            public void onDeleted(int i) {
                // Removes the row at the reported position; once the last row is gone, the
                // empty-address layout is shown.
                addresses.remove(i);
                adapter.notifyDataSetChanged();
                if (addresses.isEmpty()) {
                    rl_address_null.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onModifiDefault(int defaultItem, int pos) {
                addresses.get(defaultItem).setIsDefault("1");
                addresses.get(pos).setIsDefault("2");
                adapter.notifyDataSetChanged();
            }

        });
        list.setAdapter(adapter);
        list.getRefreshableView().setCacheColorHint(0);
        // Pull-to-refresh is off, so the list reloads only through explicit getAddressList calls.
        list.setMode(PullToRefreshBase.Mode.DISABLED);
        // The empty layout starts hidden until a load decides whether any addresses exist.
        rl_address_null.setVisibility(View.GONE);
        tv_address_null.setOnClickListener(this);
        btn_fragment_left.setOnClickListener(this);
        btn_fragment_right.setOnClickListener(this);
        list.setGestureDetector(getDetector());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fragment_left:
                back();
                break;
            // Both the header add button and the empty-state text open the add screen in new mode
            // with request code 0.
            case R.id.btn_fragment_right:
                Intent intent = new Intent(AddressListActivity.this, AddressAddActivity.class);
                intent.putExtra("isModifi", false);
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_address_null:
                Intent intent2 = new Intent(AddressListActivity.this, AddressAddActivity.class);
                intent2.putExtra("isModifi", false);
                startActivityForResult(intent2, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        super.onActivityResult(requestCode, resultCode, arg2);
        if (requestCode == 0 && resultCode == 0) {// 新增地址
            getAddressList(App.getInstance().getUser_2().getUid(), true);
        } else if (requestCode == 2)
        {
            getAddressList(App.getInstance().getUser_2().getUid(), true);
        }
    }

    /**
     * @param uid 用户id
     */
    public void getAddressList(String uid, boolean isRefresh) {
        MyAjaxParams params = new MyAjaxParams();
        params.put("uid", uid);
        // A refresh clears the list first, because onSuccess appends; without clearing, a reload
        // would duplicate every entry.
        if (isRefresh) {
            addresses.clear();
            adapter.notifyDataSetChanged();
        }
        try {
            FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=AddressListGet", params,
                    new AjaxCallBack<Object>(AddressListActivity.this) {
                        @Override
                        public void onSuccess(Object o) {
                            try {
                                Gson gson = new Gson();
                                AddressListDataResult listData = gson.fromJson(o.toString(),
                                        AddressListDataResult.class);
                                // A reply that is not a success leaves the empty layout as it was;
                                // a parse exception in this block shows the empty layout instead.
                                if (listData != null && "1".equals(listData.getSuccess())) {
                                    List<AddressListData> data = listData.getAddressListData();
                                    if (data != null && data.size() > 0) {
                                        addresses.addAll(listData.getAddressListData());
                                        rl_address_null.setVisibility(View.GONE);
                                    } else {
                                        rl_address_null.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                rl_address_null.setVisibility(View.VISIBLE);
                                e.printStackTrace();
                            }
                            super.onSuccess(o);
                        }

                        @Override
                        public void onStart() {
                            showDialog();
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            dismissDialog();
                            // The empty view is attached only after each request finishes, so it
                            // does not show while the first load is still running.
                            list.setEmptyView(emptyView);
                            adapter.notifyDataSetChanged();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
