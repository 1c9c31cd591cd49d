/*
 * A sign-in dialog with three image slots and three point labels. On construction it wires the
 * close button and immediately asks the server for the current user's attendance list. The
 * response fills the point labels and marks which slots are signed. Tapping the middle image sends
 * a sign-in request. On success it shows a toast, posts a SignData event on EventBus, disables the
 * middle image and sends a broadcast. Both requests share the same loading overlay: each request's
 * onStart shows dialog_view, and its onFinished hides it after a 500 ms delay.
 */
package com.norrilix.tg.selfwidget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.pojo.model.AttendanceData;
import com.norrilix.tg.pojo.model.AttendanceListResult;
import com.norrilix.tg.pojo.model.SignData;
import com.norrilix.tg.pojo.model.SignDataResult;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.API;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SignDialog extends Dialog
{
	private ImageButton btn_can;
	private LinearLayout dialog_view;
	private Context context;
	
	private ImageView img_yes,img_tod,img_tom;
	private TextView txt_yes,txt_tod,txt_tom;

	public SignDialog(Context context, int style)
	{
		// setContentView must come before the findViewById calls below, or they find nothing.
		super(context, style);
		setContentView(R.layout.dialog_sign);
		this.context = context;
		// Back press closes the dialog; a touch outside it does not.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);
		btn_can = (ImageButton) findViewById(R.id.close);
		dialog_view = (LinearLayout) findViewById(R.id.titleLayout);
		btn_can.setOnClickListener(new click());
		
		img_yes = (ImageView) findViewById(R.id.img_yes);
		img_tod = (ImageView) findViewById(R.id.img_tod);
		img_tom = (ImageView) findViewById(R.id.img_tom);
		
		txt_yes = (TextView) findViewById(R.id.txt_yes);
		txt_tod = (TextView) findViewById(R.id.txt_tod);
		txt_tom = (TextView) findViewById(R.id.txt_tom);
		
		// The request is sent while the dialog is being built, before it is shown. Its callback
		// later writes into the views found above, so those lookups must happen first.
		Is_Sign_Request(App.getInstance().getUser_2().getUid());
		
		//签到请求
		img_tod.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each tap sends a new request until setUnAble makes the image non-clickable.
				Sign_inRequest(App.getInstance().getUser_2().getUid());
			}
		});
	}
	
	/**
	 * Nothing in this class makes the middle image clickable again once this runs.
	 */
	public void setUnAble(){
	    img_tod.setClickable(false);
	    img_tod.setImageResource(R.drawable.img_registration_yiqian);
	}
	
	
	/**
	 * 判断是否签过到，和签到所获得的金币等等相关信息
	 */
	private void Is_Sign_Request(String code) {

		// 判断网络情况
		if (!CommonUtils.isNetworkConnected(context)) {
			// Without a network the method returns silently, and the labels and images keep their
			// layout defaults.
			return;
		}
		String ucode = App.getInstance().getUser_2().getUid();
		MyAjaxParams params = new MyAjaxParams();
		params.put("uid", ucode);
		try {
			// Exceptions thrown while issuing the request are printed and swallowed, so
			// construction never fails because of the request.
			FinalHttp.getInstance().myPost(
					"http://www.shop.example//api/app_call.php?method=GetAttendanceList",
					params, new AjaxCallBack<Object>(context) {
						@Override
						public void onSuccess(Object result) {
							try {
								Gson gson = new Gson();
								AttendanceListResult res = gson.fromJson(
										result.toString(), AttendanceListResult.class);
								// Only a response whose success field is "1" updates the views.
								if (res != null
										&& res.getSuccess().equals("1")) {
									List<AttendanceData> list = res.getData().
											getAttendanceList().getAttendance();
									LinearLayout relayout = (LinearLayout) SignDialog.this.findViewById(R.id.relayout);
									
									// Point labels are filled by position: entries 0, 1 and 2 go
									// to the three labels, and later entries get no label. For
									// example, points 5, 10, 15 give "5", "10" and "15", each
									// followed by the Class_point string.
									for(int index=0;index < list.size(); index++){
										AttendanceData data = list.get(index);
										if(index==0){
											txt_yes.setText(data.getPoints()+""+SignDialog.this.getContext().getString(R.string.Class_point));
										}else if(index==1){
											txt_tod.setText(data.getPoints()+""+SignDialog.this.getContext().getString(R.string.Class_point));
										}else if(index==2){
											txt_tom.setText(data.getPoints()+""+SignDialog.this.getContext().getString(R.string.Class_point));
										}
										//判断是否签到过
										if(data.getType().equalsIgnoreCase("Y")){//已经签过到
											if(data.getTitle().equals("1")){
												img_yes.setImageResource(R.drawable.img_registration_yiqian);
											}else if(data.getTitle().equals("2")){
												img_tod.setImageResource(R.drawable.img_registration_yiqian);
												setUnAble();
											}
											relayout.setVisibility(View.VISIBLE);
										}else if(data.getType().equalsIgnoreCase("N")){
											if(data.getTitle().equals("1")){
												img_yes.setImageResource(R.drawable.img_registration_weiqian);
											}
											relayout.setVisibility(View.VISIBLE);
										}
									}

								}
							} catch (Exception e) {
								// A parse failure is only printed; super.onSuccess below still
								// runs.
								e.printStackTrace();
							}
							super.onSuccess(result);
						}

						@Override
						public void onStart() {
							super.onStart();
							SignDialog.this.showDialog();
						}

						@Override
						public void onFinished() {
							super.onFinished();
							SignDialog.this.hiddenDialog();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showDialog(){
		dialog_view.setVisibility(View.VISIBLE);
	}
	/**
	 * A Handler created on the calling thread posts the hide 500 ms later, so the overlay stays
	 * visible briefly even when the response is fast.
	 */
	public void hiddenDialog(){
		Handler mHandler = new Handler();
		Runnable task = new Runnable() {
			public void run() {
				dialog_view.setVisibility(View.INVISIBLE);
			}
		};
		mHandler.postDelayed(task, 500);
	}

	public class click implements android.view.View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			SignDialog.this.dismiss();
		}
	}
	/**
	 * 签到请求
	 */
	private void Sign_inRequest(String code) {
		// 判断网络状态
		if (!CommonUtils.isNetworkConnected(getContext())) {
			// With no network nothing is sent, and the middle image stays clickable.
			return;
		}
		String ucode = App.getInstance().getUser_2().getUid();
		MyAjaxParams params = new MyAjaxParams();
		params.put("uid", ucode);
		try {
			FinalHttp.getInstance().myPost(API.Checkin, params,
					new AjaxCallBack<Object>(getContext()) {
						@Override
						public void onSuccess(Object result) {
							try {
								Gson gson = new Gson();
								SignDataResult res = gson.fromJson(
										result.toString(),
										SignDataResult.class);
								// The success check is written as "1".equals(...), so a null
								// success field simply skips the update.
								if (res != null
										&& "1".equals(res.getSuccess())&&res.getData()!=null) {
									String point = CommonUtils.isNull(res.getData().getPoints());
									// Only a non-empty point value other than "0" counts as a real
									// sign-in. For example, "5" shows the Class_you_get text, then
									// 5, then Class_point; it posts SignData with points "5",
									// disables the image and broadcasts. "0" does none of this.
									if(point.length()!=0 && !point.equals("0")){
										NewToast.makeText(
												SignDialog.this.getContext(),
												SignDialog.this.getContext().getString(
														R.string.Class_you_get)
														+ res.getData().getPoints()
														+ SignDialog.this.getContext().getString(
																R.string.Class_point));
										SignData data=new SignData();
										data.setPoints(point);
										// Any subscriber registered on the default EventBus
										// receives the awarded points.
										EventBus.getDefault().post(data);
										setUnAble();
										Intent intent=new Intent();
										intent.setAction("changloginstatus");
										// The broadcast goes out through the Context passed to the
										// constructor, with the action string set above.
										context.sendBroadcast(intent);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(result);
						}

						@Override
						public void onStart() {
							super.onStart();
							SignDialog.this.showDialog();
						}

						@Override
						public void onFinished() {
							super.onFinished();
							SignDialog.this.hiddenDialog();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
