/*
 * Lets the user pick one of their saved addresses as the receiving address for the order whose id
 * arrives in the "orderid" extra. onCreate builds the titled layout. setView wires the list to an
 * adapter backed by the shared addresses list, and getAddressList fills that list from the server,
 * notifying the adapter when the request finishes. Tapping a row asks for confirmation, then sends
 * the chosen contact and address through requestConfirmReceiveInfo, which on success returns
 * RESULT_OK and closes the screen. Coming back from the add-address screen reloads the list from
 * scratch.
 */
package com.norrilix.tg.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.AddressSelectAdapter;
import com.norrilix.tg.pojo.model.AddressListData;
import com.norrilix.tg.pojo.model.AddressListDataResult;
import com.norrilix.tg.pojo.model.ConfirmOrderData;
import com.norrilix.tg.pojo.model.ConfirmOrderDataResult;
import com.norrilix.tg.pojo.model.Dispose4Dialog;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title:AddressListSelectActivity
 * @Description: 选择地址
 */
public class AddressListSelectActivity extends SuperActivity {
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private Button btn_fragment_left, btn_fragment_right;
	@InjectView
	private PullToRefreshListView list;
	@InjectView
	private RelativeLayout rl_address_null;
	@InjectView
	private TextView tv_address_null;
	public View rootView;
	/**
	 * Shared by reference with the adapter, so the network callbacks change it in place and then
	 * call notifyDataSetChanged instead of handing the adapter a new list.
	 */
	private List<AddressListData> addresses;
	@InjectView
	private Button btnTest;
	/**
	 * Empty or null when no "orderid" extra was passed, and then every row tap is ignored.
	 */
	private String orderid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, R.layout.base_view_titleright_main,
				R.layout.address_list);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		setView();
		// The first load shows the progress dialog and does not clear first, since the list is
		// still empty at this point.
		getAddressList(App.getInstance().getUser_2().getUid(), true, false);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void setView() {
		// Read before injection and checked again by the row click listener on each tap.
		orderid = getIntent().getStringExtra("orderid");
		Injector.getInstance().inject(this);
		btn_fragment_left.setOnClickListener(this);
		txt_fragment_title.setText(getString(R.string.C_title140));
		btn_fragment_right.setOnClickListener(this);
		btn_fragment_right.setBackgroundResource(R.drawable.selector_add);
		addresses = new ArrayList<AddressListData>();
		adapter = new AddressSelectAdapter(this, addresses, R.layout.tg_address_list_select_adapter);
		list.setAdapter(adapter);
		rl_address_null.setVisibility(View.GONE);
		tv_address_null.setOnClickListener(this);
		// Pull gestures are off, so the list reloads only through onActivityResult.
		list.setMode(PullToRefreshBase.Mode.DISABLED);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(addresses!=null&&!addresses.isEmpty()){
				       if (TextUtils.isEmpty(orderid)) {
				    	return;
				       }
					// Row positions are shifted down by one to index the data, so position 1
					// selects addresses.get(0).
					AddressListData addressListData=addresses.get(position-1);
					if(addressListData==null){
						return;
					}
					final String mobile=CommonUtils.isNull(addressListData.getMobile());
					final String buyer_name=CommonUtils.isNull(addressListData.getName());
					// The full address is the area text followed by the street text with no
					// separator; for example, area "A" and address "B" give "AB". The same string
					// is shown in the dialog and sent to the server.
					final String address=CommonUtils.isNull(addressListData.getArea())+CommonUtils.isNull(addressListData.getAddress());
					// A row missing a phone, a name or an address opens no dialog at all.
					if(TextUtils.isEmpty(mobile)){
						return;
					}
					if(TextUtils.isEmpty(buyer_name)){
						return;
					}
					if(TextUtils.isEmpty(address)){
						return;
					}
					// The negative button only closes the dialog. The positive button sends the
					// confirmation request with the values captured above.
					CommonUtils.createGeneralDialog(context,getString(R.string.Class380), address, 0,false, new Dispose4Dialog(getString(R.string.dialog_negative)) {}, new Dispose4Dialog(getString(R.string.dialog_positive),true) {
						@Override
						public void onclick(View view, Dialog dialog) {
							super.onclick(view, dialog);
							requestConfirmReceiveInfo(orderid, mobile, buyer_name, address);
						}
					}).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Both the empty-list prompt and the title's right button open the add screen in create
		// mode with request code 0, which onActivityResult uses to decide on a reload.
		case R.id.tv_address_null:
			intent = new Intent(this, AddressAddActivity.class);
			intent.putExtra("isModifi", false);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_fragment_left:
			back();
			break;
		case R.id.btn_fragment_right:
			intent = new Intent(this, AddressAddActivity.class);
			intent.putExtra("isModifi", false);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled return from request code 0 reloads, but a RESULT_OK from code 0 leaves the
		// list as it is. Both reload paths clear the list first and show no dialog.
		if (requestCode == 0 && resultCode == RESULT_CANCELED) {
			getAddressList(App.getInstance().getUser_2().getUid(), false, true);
		} else if (requestCode == 2) { // 刷新列表
			getAddressList(App.getInstance().getUser_2().getUid(), false, true);
		}
	}

	private AddressSelectAdapter adapter;

	/**
	 * dialog decides whether a progress dialog appears when the request starts. isRefresh empties
	 * the list and the adapter before the request, so the response replaces the current rows
	 * instead of being appended to them.
	 */
	public void getAddressList(String uid, final boolean dialog, final boolean isRefresh) {
		MyAjaxParams params = new MyAjaxParams();
		params.put("uid", uid);
		if (isRefresh) {
			addresses.clear();
			adapter.notifyDataSetChanged();
		}
		try {
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=AddressListGet", params, new AjaxCallBack<Object>(this) {
				@Override
				public void onStart() {
					super.onStart();
					if (dialog) {
						showDialog();
					}
				}

				@Override
				public void onSuccess(Object t) {
					try {
						Gson gs = new Gson();
						AddressListDataResult addressListDataResult = gs.fromJson(t.toString(), AddressListDataResult.class);
						// Only a success value of "1" counts. Any other result leaves both the
						// list and the empty view untouched.
						if (addressListDataResult != null && "1".equals(addressListDataResult.getSuccess())) {
							List<AddressListData> items = addressListDataResult.getAddressListData();
							if(items!=null&&items.size()>0){
								addresses.addAll(addressListDataResult.getAddressListData());
								rl_address_null.setVisibility(View.GONE);
							}else{
								// A missing or empty list shows the empty view, whose text opens
								// the add screen.
								rl_address_null.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception e) {
						// A response that fails to parse also shows the empty view.
						rl_address_null.setVisibility(View.VISIBLE);
						e.printStackTrace();
					}
					super.onSuccess(t);
				}

				@Override
				public void onFinished() {
					super.onFinished();
					// The adapter is notified here rather than in onSuccess. The dialog is
					// dismissed whether or not one was shown.
					dismissDialog();
					adapter.notifyDataSetChanged();// 刷新
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 确认收货信息
	 */
	public void requestConfirmReceiveInfo(String orderid, String mobilePhone, String buyer_name, String receiveAddress) {
		MyAjaxParams params = new MyAjaxParams();
		params.put("orderid", orderid);
		params.put("mobilePhone", mobilePhone);
		params.put("buyer_name", buyer_name);
		params.put("receiveAddress", receiveAddress);
		try {
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=ConfirmFreeProductReceiveInfo", params, new AjaxCallBack<Object>(this) {
				@Override
				public void onSuccess(Object t) {
					try {
						Gson gs = new Gson();
						ConfirmOrderDataResult confirmOrderDataResult = gs.fromJson(t.toString(), ConfirmOrderDataResult.class);
						if (confirmOrderDataResult != null && "1".equals(confirmOrderDataResult.getSuccess())) {
							ConfirmOrderData data = confirmOrderDataResult.getData();
							// A success reply with null data shows nothing and keeps the screen
							// open. Only non-null data toasts, sets RESULT_OK for the caller and
							// closes.
							if (data != null) {
								NewToast.makeText(context, getString(R.string.Class_submit_order_success));
								 setResult(RESULT_OK);
							     back();
							}
						} else {
							// A failed reply toasts the server's error_msg only when one is
							// present; otherwise the user sees nothing.
							if (confirmOrderDataResult != null && confirmOrderDataResult.getError_msg() != null) {
								NewToast.makeText(context, confirmOrderDataResult.getError_msg());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
