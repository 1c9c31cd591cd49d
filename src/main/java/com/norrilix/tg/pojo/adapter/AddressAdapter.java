/*
 * Binds a list of the user's saved addresses, each row with delete, edit and set-as-default
 * actions. Delete and set-default each post the address id to a server endpoint, show the shared
 * loading dialog while the request runs, and report the result through the IAddressDelect listener
 * set with setIAdd. The adapter never changes its own list after a request, so the listener must
 * update the data and refresh. Edit opens AddressAddActivity for result with request code 2, and
 * the host's result handling takes over from there. The context must be an Activity, because it is
 * cast for dialog guards and for starting the edit screen.
 */
package com.norrilix.tg.pojo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.AddressDefaultResult;
import com.norrilix.tg.pojo.model.AddressDelectSuccessResult;
import com.norrilix.tg.pojo.model.AddressListData;
import com.norrilix.tg.pojo.model.Dispose4Dialog;
import com.norrilix.tg.pojo.model.IAddressDelect;
import com.norrilix.tg.ui.AddressAddActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;

import java.util.HashMap;
import java.util.List;

public class AddressAdapter extends SuperAdapter<AddressListData> {
	private Context context;
	/**
	 * These view fields are reassigned each time a row is bound, so they only point at the most
	 * recently bound row; the click listeners capture pos and itemData instead.
	 */
	private TextView add_info;
	private TextView name;
	private TextView phone_num;
	private TextView delect;
	private TextView edit;
	private CheckBox cbDefault;
	/**
	 * Position of the default row, updated during binding whenever a row whose isDefault is "2" is
	 * bound.
	 */
	private int defaultPostion;
	/**
	 * One loading dialog is created in the constructor and shared by both requests.
	 */
	private Dialog dialog;
	public int getDefaultPostion() {
		return defaultPostion;
	}

	private IAddressDelect addressDelect;
	public void setIAdd(IAddressDelect addressDelect){
		this.addressDelect=addressDelect;
	}

	/**
	 * Holds the same value as defaultPostion; it is passed as the old default position when a new
	 * default succeeds.
	 */
	private int defaultItem;
	public AddressAdapter(Context context, List<AddressListData> data, int layoutRes) {
		super(context, data, layoutRes);
		this.context=context;
		dialog =CommonUtils.createLoadingDialog(context);
	}
	
	@Override
	protected void setData(final int pos, View v, final AddressListData itemData) {
		name = (TextView) v.findViewById(R.id.name);
		phone_num = (TextView) v.findViewById(R.id.phone);
		add_info = (TextView) v.findViewById(R.id.add_info);
		delect = (TextView) v.findViewById(R.id.delect);
		edit = (TextView) v.findViewById(R.id.edit);
		cbDefault = (CheckBox)v.findViewById(R.id.setDefault);
		
		name.setText(CommonUtils.isNull(itemData.getName()));
		phone_num.setText(CommonUtils.isNull(itemData.getMobile()));
		add_info.setText(CommonUtils.isNull(itemData.getArea()) + CommonUtils.isNull(itemData.getAddress()));
		// Re-enables the edit button on every bind, because its click handler disables it to block
		// a second launch.
		edit.setClickable(true);
		// An isDefault of "2" shows the row as the default and locks its checkbox so it cannot be
		// unchecked; any other value leaves the box unchecked and clickable.
		if("2".equals(CommonUtils.isNull(itemData.getIsDefault()))){
			cbDefault.setChecked(true);
			defaultItem=pos;
			defaultPostion=pos;
			cbDefault.setClickable(false);
			cbDefault.setEnabled(false);
		}else{
			cbDefault.setChecked(false);
			cbDefault.setClickable(true);
			cbDefault.setEnabled(true);
		}

		delect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Shows a confirmation dialog with two buttons, and only the second button starts
				// the delete request for this row's address id and position.
				CommonUtils.createGeneralDialog(context, context.getString(R.string.Class309),
						new Dispose4Dialog[]{new Dispose4Dialog(context.getString(R.string.Class302)) {},
						new Dispose4Dialog(context.getString(R.string.Class310), true) {
							@Override
							public void onclick(View arg0, Dialog dialog) {
								super.onclick(arg0, dialog);
								delectAddress(CommonUtils.isNull(itemData.getAddressId()),pos);
							}
						}}).show();
			}
		});
		
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				arg0.setClickable(false);
				Intent intent = new Intent(context, AddressAddActivity.class);
				intent.putExtra("name", CommonUtils.isNull(itemData.getName()));
				intent.putExtra("phone", CommonUtils.isNull(itemData.getMobile()));
				intent.putExtra("address", CommonUtils.isNull(itemData.getAddress()));
				intent.putExtra("area", CommonUtils.isNull(itemData.getArea()));
				intent.putExtra("addressid", CommonUtils.isNull(itemData.getAddressId()));
				intent.putExtra("provinceId", CommonUtils.isNull(itemData.getProvinceId()));
				intent.putExtra("cityId", CommonUtils.isNull(itemData.getCityId()));
				intent.putExtra("areaId", CommonUtils.isNull(itemData.getAreaId()));
				intent.putExtra("isDefault", CommonUtils.isNull(itemData.getIsDefault()));
				
				
				// isModifi tells AddressAddActivity it is editing an existing address, which is
				// passed in the extras above.
				intent.putExtra("isModifi", true);
				((Activity)context).startActivityForResult(intent, 2);
			}
		});

		cbDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The request is sent only when isDefault is exactly "1". Clicking still toggles
				// the box visually, and only a failed request rebinds the rows to restore it.
				if("1".equals(itemData.getIsDefault())){
					defaultAddress(CommonUtils.isNull(itemData.getAddressId()),pos);
				}
			}
		});
	}

	/**
	 * Posts the address id as "aid". On a success value of "1" it shows a toast and calls
	 * onDeleted(pos); otherwise it shows the server's error_msg if there is one.
	 */
	public void delectAddress(String aid, final int pos) {
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("aid", aid);
		try {
			
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=AddressDelete",
					params,new AjaxCallBack<Object> (context) {
				
				@Override
				public void onStart() {
				super.onStart();
				// The finishing check keeps the dialog from being shown or dismissed on an
				// activity that is closing.
				if (dialog!=null && !dialog.isShowing() && !((Activity)context).isFinishing()) {
					dialog.show();
				}
				}
				@Override
				public void onFinished() {
					super.onFinished();
					if (dialog!=null && dialog.isShowing() && !((Activity)context).isFinishing()) {
						dialog.dismiss();
					}
				}
					@Override
					public void onSuccess(Object t) {
						try {
							Gson gson=new Gson();
							AddressDelectSuccessResult result=gson.fromJson(t.toString(), AddressDelectSuccessResult.class);
							if(result!=null && "1".equals(result.getSuccess())){
								NewToast.makeText(context, context.getResources().getString(R.string.Class311));
								if(addressDelect!=null){
									addressDelect.onDeleted(pos);
								}
							}else if (result!=null&&result.getError_msg()!=null) {
								NewToast.makeText(context, result.getError_msg());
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

	//设置默认收货地址
	public void defaultAddress(String aid, final int pos) {
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("aid", aid);
		if(App.getInstance().getUser_2()!=null){
			params.put("uid", App.getInstance().getUser_2().getUid());
		}else{
			params.put("uid", "");
		}
		try {
			
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=AddDefaultAddress",
					params,new AjaxCallBack<Object> (context) {
				
				@Override
				public void onStart() {
				super.onStart();
				if (dialog!=null && !dialog.isShowing() && !((Activity)context).isFinishing()) {
					dialog.show();
				}
				}
				@Override
				public void onFinished() {
					super.onFinished();
					if (dialog!=null && dialog.isShowing() && !((Activity)context).isFinishing()) {
						dialog.dismiss();
					}
				}
				
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// Rebinds every row so the checkbox the user toggled goes back to the
						// state stored in the data.
						AddressAdapter.this.notifyDataSetChanged();
						super.onFailure(t, errorNo, strMsg);
					}
					
					@Override
					public void onSuccess(Object t) {
						try {
							Gson gson=new Gson();
							AddressDefaultResult result=gson.fromJson(t.toString(), AddressDefaultResult.class);
							if(result!=null && "1".equals(result.getSuccess())){
								NewToast.makeText(context, context.getResources().getString(R.string.Class_default_address_success));
								if(addressDelect!=null){
									addressDelect.onModifiDefault(defaultItem, pos);
								}
							}else{
								// A response that is not a success also rebinds the rows to undo
								// the checkbox toggle before any error message is shown.
								AddressAdapter.this.notifyDataSetChanged();
								if (result!=null&&result.getError_msg()!=null) {
									NewToast.makeText(context, result.getError_msg());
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
