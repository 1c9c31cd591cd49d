/*
 * Shows one points-exchange product. On creation it reads ids from the launching intent and posts
 * a product-info request keyed by pid. A successful reply is stored in data and rendered by
 * setData; an error reply, a parse failure or a network failure shows the base view's empty view,
 * and clicking that view repeats the request. The exchange button posts an exchange request for
 * exchangeid when the user is logged in; other buttons and text links open related screens. The
 * fields cid, productMessageUrl, content and img are written only by the product-info callback and
 * read by the click handlers, so clicks made before a reply send empty strings.
 */
package com.norrilix.tg.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.model.Dispose4Dialog;
import com.norrilix.tg.pojo.model.FreeBuyingData;
import com.norrilix.tg.pojo.model.FreeBuyingDataResult;
import com.norrilix.tg.pojo.model.PointProductParameterData;
import com.norrilix.tg.pojo.model.PointProductParameterDataResult;
import com.norrilix.tg.pojo.model.ProductExchangeData;
import com.norrilix.tg.pojo.model.ProductExchangeDataResult;
import com.norrilix.tg.pojo.model.ShareDataResult;
import com.norrilix.tg.selfwidget.AutoViewPager;
import com.norrilix.tg.selfwidget.ObservableScrollView;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.API;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class PointGoodsDetailActivity extends SuperActivity  implements PullToRefreshBase.OnRefreshListener2,View.OnClickListener {

	@InjectView private TextView	txt_price, // 市场价
									txt_productName, // 商品名
									txt_tips, // tips
									txt_goods_detail, // 商品详情
									txt_company_detail, // 商家信息
									txt_points, // 兑换所需积分
									txt_count, // 总数
									txt_comment; // 评论
	@InjectView private ImageButton	btn_esoterica; // 攻略
	@InjectView private Button		btn_free_buy;  	// 兑换，免费购
	@InjectView private ImageView				img_bg;	// 背景
	/**
	 * Both ids come from intent extras passed through CommonUtils.isNull; pid keys the
	 * product-info and comment requests, while planid goes to the free-buy, share and
	 * share-success requests.
	 */
	public String					pid	= "", planid = "";

	/**
	 * Holds one map per product image, keyed "picURL" and "productName" to match the from-array
	 * given to viewPager.initData; setData appends to it and never clears it.
	 */
	private ArrayList<HashMap<String, Object>> imgData = new ArrayList<HashMap<String, Object>>();

	@InjectView(vid = R.id.scrollView) public ObservableScrollView	oScrollView;

	public String					productMessageUrl	= "", cid = "", content = "", img = "";

	private String endtimeStr, purchaseDateStr, exchangeid;

	private PointProductParameterData data;

	private CountDownTimer timer;

	/**
	 * now is stamped when the product-info request starts, and diff holds the elapsed milliseconds
	 * when its success callback runs.
	 */
	private long now, diff;

	@InjectView private AutoViewPager viewPager;
	private View rootView;

	@InjectView private Button btn_fragment_left;

	@InjectView private TextView txt_fragment_title;

	private LinearLayout top_layout;
	@InjectView private Button btn_fragment_right;
	private String from;
	private int type = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Combines the left, center and share-button title layouts with the page layout into one
		// view, which becomes the content view.
		baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, R.layout.base_view_titleright_share, R.layout.activity_point_goods_detail);
		rootView = baseView.getTitleView();
		setContentView(rootView);// 显示的布局

		setView();
		
	}

	private void setView() {
		// Must come first: every listener and text call below goes through the injected view
		// fields.
		Injector.getInstance().inject(this);
		btn_fragment_left.setOnClickListener(this);
		btn_fragment_right.setOnClickListener(this);
		btn_esoterica.setOnClickListener(this);
		txt_fragment_title.setText(R.string.Class_goods_exchange_detail);// 设置标题
		// Strikes through the market price so it reads as the crossed-out original price.
		txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		txt_price.getPaint().setAntiAlias(true);//抗锯齿
		exchangeid = CommonUtils.isNull(getIntent().getStringExtra("exchangeid"));// 换购模型id
		pid = CommonUtils.isNull(getIntent().getStringExtra("pid"));
		planid = CommonUtils.isNull(getIntent().getStringExtra("planid"));
		productData();
		
		txt_company_detail.setOnClickListener(this);
		
		txt_goods_detail.setOnClickListener(this);
		txt_comment.setOnClickListener(this);
		top_layout = ((LinearLayout)findViewById(R.id.top_layout));
		btn_free_buy.setOnClickListener(this);
		// The exchange label is split over two lines when it is four characters long.
		btn_free_buy.setText(Html.fromHtml(getBuyText(R.string.Class_exchange_soon)));
		// The empty view appears after a failed load, and tapping it retries the same product-info
		// request.
		baseView.setEmptyViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				productData();
			}
		});
	}
	
	private String getBuyText(int id){
		// A four-character string is cut in half with an HTML line break, so "ABCD" becomes
		// "AB<br>CD"; any other length is returned as is, and a null becomes "".
		String string = getString(id);
		if(string!= null){
			if(string.length() == 4){
				string = string.substring(0,2) + "<br>" +string.substring(2,4);
			}
		}else{
			string = "";
		}
		return string;
	}

	/**
	 * 设置积分显示
	 */
	private void setPointsTextView(String points){
		txt_points.setText(points);
	}
	
	/**
	 * 免费领取免费购商品
	 */
	private void requestFreeBuy(){
		// Posts the user id and planId; the response is handled in the callback below.
		MyAjaxParams params = new MyAjaxParams();
		params.put("userId", App.getInstance().getUser_2().getUid());
		params.put("planId", planid);
		try {
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=FreePanicBuying", params, new AjaxCallBack<Object>(this) {

				@Override
				public void onStart() {
					super.onStart();
					// The progress dialog opened here is closed in onFinished.
					showDialog();
				}

				@Override
				public void onSuccess(Object t) {
					try {
						Gson gson = new Gson();
						// A malformed body throws into the catch, which only logs; super.onSuccess
						// still runs afterwards.
						FreeBuyingDataResult result = gson.fromJson(t.toString(), FreeBuyingDataResult.class);
						if (result != null && "1".equals(result.getSuccess())) {// 成功
							if (result.getData() != null) {
								final FreeBuyingData data = result.getData();
								// Only state "1" counts as a win; any other state shows the
								// server's alertMsg, if there is one.
								if ("1".equals(data.getState())) {// 抢购成功
									// The dialog cannot be cancelled, so it closes only through
									// its button, which leads to address selection.
									android.app.AlertDialog updaeDialog = new android.app.AlertDialog.Builder(context).setTitle(getString(R.string.Class_free_buy_success))
										.setMessage(getString(R.string.Class_free_buy_success_tips)).setCancelable(false)
										.setNegativeButton(getString(R.string.Class303), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int whichButton) {
												String orderid = CommonUtils.isNull(data.getOrderId());
												// Address selection opens only when the reply
												// carries a non-empty order id.
												if(orderid.length() > 0){
													Intent in = new Intent(context, AddressListSelectActivity.class);
													in.putExtra("orderid", orderid);
													// A negative request code means no result is
													// delivered, just as with startActivity.
													startActivityForResult(in, -1);
												}
											}
										}).create();
									updaeDialog.show();
								}else{
									if(data.getAlertMsg() != null){
										NewToast.makeText(context, data.getAlertMsg());
									}
									
								}
							}
							
						} else if (result != null && result.getError_msg() != null) {
							NewToast.makeText(context, result.getError_msg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				}

				@Override
				public void onFinished() {
					dismissDialog();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 积分兑换
	 */
	private void requestExchange(){
		// Sends the user id, the exchange model id as relationid, and a fixed type of "0".
		MyAjaxParams params = new MyAjaxParams();
		params.put("uid", App.getInstance().getUser_2().getUid());
		params.put("relationid", exchangeid);
		params.put("type","0");
		try {
			FinalHttp.getInstance().myPost(API.Exchange, params, new AjaxCallBack<Object>(this) {

				@Override
				public void onStart() {
					super.onStart();
					showDialog();
				}

				@Override
				public void onSuccess(Object t) {
					try {
						Gson gson = new Gson();
						ProductExchangeDataResult result = gson.fromJson(t.toString(), ProductExchangeDataResult.class);
						if (result != null && "1".equals(result.getSuccess())) {// 成功
							final ProductExchangeData data = result.getData();
							// The first button only carries its label; the second also opens
							// address selection for the new order when the reply has an order id.
							Dispose4Dialog[] buttons = new Dispose4Dialog[]{new Dispose4Dialog(getString(R.string.Class383)){
							},new Dispose4Dialog(getString(R.string.Class382), true) {
								@Override
								public void onclick(View v, Dialog dialog) {
									super.onclick(v, dialog);
									// The data object can be absent from a success reply, so it is
									// null-checked before use.
									String orderid = data == null ? "" : CommonUtils.isNull(data.getOrderid());
									if(orderid.length() > 0){
										Intent in = new Intent(context, AddressListSelectActivity.class);
										in.putExtra("orderid", orderid);
										startActivityForResult(in, -1);
									}
								};
							}
							};
							CommonUtils.createGeneralDialog(context, getString(R.string.Class_exchanged_success_tips), 0, false, buttons).show();
							try{
								// The cached balance is lowered by the product's points. For
								// example, "500" minus "120" stores "380", and the updated user is
								// posted on EventBus. A non-numeric value is caught here and
								// leaves the balance unchanged. A null data object throws into the
								// outer catch, which only logs; in both cases the success dialog
								// has already been shown.
								int points = Integer.parseInt(App.getInstance().getUser_2().getBalance()) - Integer.parseInt(result.getData().getPoints());
								App.getInstance().getUser_2().setBalance(points+"");
								EventBus.getDefault().post(App.getInstance().getUser_2());
							}catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}else if (result != null && result.getError_msg() != null) {
							NewToast.makeText(context, result.getError_msg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				}

				@Override
				public void onFinished() {
					dismissDialog();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 商品详情
	 */
	private void productData() {
		MyAjaxParams params = new MyAjaxParams();
		// Only pid is sent; the reply fills data and the shared fields the click handlers read.
		params.put("pid", pid);
		try {
			FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=GetProductInfoById", params, new AjaxCallBack<Object>(this) {
				
				@Override
				public void onStart() {
					super.onStart();
					now = System.currentTimeMillis();
					showDialog();
				}
				
				@Override
				public void onSuccess(Object t) {
					diff = System.currentTimeMillis() - now;
					try {
						Gson gson = new Gson();
						PointProductParameterDataResult result = gson.fromJson(t.toString(), PointProductParameterDataResult.class);
						// A success reply with null data changes nothing on screen, and a failure
						// reply without error_msg shows nothing either.
						if (result != null && "1".equals(result.getSuccess())) {// 成功
							if (result.getData() != null) {
								data = result.getData();
								// setData runs before the empty view is hidden, so the labels and
								// pager are filled when the page appears.
								setData();
								baseView.HideEmptyView();
								content = CommonUtils.isNull(data.getProductName());
								String[] imgUrls = data.getImgUrls();
								if (imgUrls != null) {
									// The product name and the first image URL become the text and
									// image passed to the share screen. An empty image array
									// throws into the catch below, which shows the empty view.
									img = CommonUtils.isNull(imgUrls[0]);
								}
							}
						} else if (result != null && result.getError_msg() != null) {
							NewToast.makeText(context, result.getError_msg());
							baseView.showEmptyView();//显示加载失败页面
						}
					} catch (Exception e) {
						e.printStackTrace();
						baseView.showEmptyView();
					}
					super.onSuccess(t);
				}
				
				@Override
				public void onFailure(Throwable t,int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A network failure shows the retry view as well.
					baseView.showEmptyView();
				}
				
				@Override
				public void onFinished() {
					dismissDialog();
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 分享商品成功
	 */
	private void requestShareAfterSuccess(String type) {
		// The plan id is sent under the key "pid", together with the user id and the share type.
		MyAjaxParams params = new MyAjaxParams();
		params.put("pid", planid);
		params.put("uid", App.getInstance().getUser_2().getUid());
		params.put("type", type);
		try {
			FinalHttp.getInstance().myPost(API.ShareSuccess, params, new AjaxCallBack<Object>(this) {
				@Override
				public void onSuccess(Object t) {
					try {
						Gson gson = new Gson();
						ShareDataResult result = gson.fromJson(t.toString(), ShareDataResult.class);
						if (result != null && "1".equals(result.getSuccess()) && result.getData() != null) {// 成功
							String point = CommonUtils.isNull(result.getData().getPoints());
							// A missing or "0" points value shows no toast; otherwise the user is
							// told how many points they earned.
							if(point.length() == 0 || point.equals("0")){
							}else{
								NewToast.makeText(context, getString(R.string.Class_you_get)+ result.getData().getPoints() + getString(R.string.Class_point));
							}
						} else if (result != null && result.getError_msg() != null) {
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

	private void shareUseUmeng() {
	
	}

	private void setData() {
		if(data != null){
			// Every value goes through CommonUtils.isNull before it is shown or stored.
			txt_count.setText(CommonUtils.isNull(data.getTotalCount()));
			setPointsTextView(CommonUtils.isNull(data.getExchangeScore()));
			txt_price.setText(getString(R.string.Class_market_price) + "￥" + CommonUtils.isNull(data.getPrice()));
			txt_productName.setText(CommonUtils.isNull(data.getProductName()));
			txt_tips.setText(CommonUtils.isNull(data.getPromotionTips()));
			cid = CommonUtils.isNull(data.getCid());
			purchaseDateStr = CommonUtils.isNull(data.getPurchaseDate());
			CommonUtils.isNull(data.getSystime());
			endtimeStr = CommonUtils.isNull(data.getEndTime());
			productMessageUrl = CommonUtils.isNull(data.getProductMessageUrl());
			if(data.getImgUrls() != null){
				for(int i=0; i<data.getImgUrls().length; i++){
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("productName", CommonUtils.isNull(data.getProductName()));
					if(data.getImgUrls() != null){
						item.put("picURL", CommonUtils.isNull(data.getImgUrls()[i]));
					}
					imgData.add(item);
				}
			}
			viewPager.initData(context, imgData, R.layout.exchange_detail_viewpager_item, new String[]{"picURL", "productName"}, new int[]{R.id.imageView, R.id.textView1});
			// The pager height is the screen width times 0.618; a 1080-pixel-wide screen gives
			// 667.44, which the int cast truncates to 667.
			viewPager.getLayoutParams().height = (int) (App.getInstance().getSizeUtil().getScreenWidth() * 0.618);
			
			// The placeholder background is hidden once real product data has been rendered.
			img_bg.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getSupportFragmentManager().findFragmentByTag(getResources().getString(R.string.evaluate)); 

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled only if one was created.
		if(timer != null){
			timer.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	
	@Override
	public void onClick(View v) {
		// A click that follows the previous one too quickly is dropped entirely.
		if(CommonUtils.isFastDoubleClick()){
			return;
		}else{
			switch (v.getId()) {
			
			case R.id.txt_share://分享
				// Sharing requires a login; a logged-in user goes to ShareActivity with the
				// product id, plan id, text, image and type "point".
				if(!App.getInstance().isUserLogin()){
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					startActivity(intent,true);
				}else{
					Intent intent = new Intent();
					intent.putExtra("pid", pid);
					intent.putExtra("planId", planid);
					intent.putExtra("content", content);
					intent.putExtra("img", img);
					intent.putExtra("type", "point");
					intent.setClass(context, ShareActivity.class);
					startActivity(intent,true);
				}
				break;
			case R.id.txt_company_detail://商家详情
				Intent CinfoIntent = new Intent(context, CompanyInfoActivity.class);
				// cid is empty until product info has loaded.
				CinfoIntent.putExtra("cid", cid);
				startActivity(CinfoIntent,true);
				break;
			case R.id.txt_goods_detail://商品详情
				Intent intent2 = new Intent(context, GoodsDetailMoreActivity.class);
				intent2.putExtra("url", productMessageUrl);
				startActivity(intent2,true);
				break;

			case R.id.txt_comment://评论，跳转到评论页面
				Intent intent = new Intent(context, EvaluateActivity.class);
				intent.putExtra("pid", pid);
				startActivity(intent,true);
				break;
			case R.id.btn_esoterica://抢购攻略
				Intent buyingIntent = new Intent(context, BuyingCheatsActivity.class);
				startActivity(buyingIntent,true);
				break;
			case R.id.btn_free_buy:// 兑换
				// Exchanging requires a login; otherwise the login screen opens and no request is
				// sent.
				if(App.getInstance().isUserLogin()){
					requestExchange();
				}else{
					Intent in = new Intent(context, LoginActivity.class);
					startActivity(in,true);
				}
				break;
			case R.id.btn_fragment_left:
				back();
				break;

			// Sends the same extras as the txt_share case, but passes false as the second argument
			// to startActivity.
			case R.id.btn_fragment_right:
				if(!App.getInstance().isUserLogin()){
					Intent loginIntent = new Intent();
					loginIntent.setClass(context, LoginActivity.class);
					startActivity(loginIntent,true);
				}else{
					Intent shareIntent = new Intent();
					shareIntent.putExtra("pid", pid);
					shareIntent.putExtra("planId", planid);
					shareIntent.putExtra("content", content);
					shareIntent.putExtra("img", img);
					shareIntent.putExtra("type", "point");
					shareIntent.setClass(context, ShareActivity.class);
					startActivity(shareIntent,false);
				}
				
				break;
			
			default:
				break;
			}
		}
	}
}
