/*
 * Screen for rating and commenting on an order passed in the intent extra "item". setView injects
 * the views and shows the order's image, name and time. It also caps the comment at 500 characters
 * and echoes the star rating as text. On confirm, the rating comes from the star bar unless a
 * checked radio button overrides it, and request posts the uid, order id, comment and rating. On
 * success the server's granted points are added to the cached user balance, the user is posted on
 * EventBus, and the screen closes with result code 1.
 */
package com.norrilix.tg.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.model.EvaluateSubmitData;
import com.norrilix.tg.pojo.model.EvaluateSubmitDataResult;
import com.norrilix.tg.pojo.model.Order;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

/**
 * 提交评论
 */
public class CommentSubmitActivity extends SuperActivity {

	@InjectView
	private Button btn_fragment_left;
	@InjectView
	private Button btn_confirm;// 提交按钮
	@InjectView
	private TextView txt_fragment_title;
	@InjectView
	private RatingBar ratingRar;
	@InjectView
	private TextView ratingbar_text;
	@InjectView
	private TextView productName;
	@InjectView
	private TextView productDate;
	@InjectView
	private EditText comment_content;
	@InjectView
	private TextView commentcount;
	@InjectView
	private RadioButton rbt1;
	@InjectView
	private RadioButton rbt2;
	@InjectView
	private RadioButton rbt3;
	@InjectView
	private ImageView productImg;

	/**
	 * Rating sent to the server: the star value, or 1, 0 or -1 when rbt1, rbt2 or rbt3 is checked.
	 */
	private float rate_num;
	private String comment;

	private Order order;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, 0,
				R.layout.activity_comment_submit);
		rootView = baseView.getTitleView();
		setContentView(rootView);
		setView();
	}

	private void setView() {
		Injector.getInstance().inject(context);
		btn_fragment_left.setOnClickListener(this);
		txt_fragment_title.setText(R.string.Class_submit_comment);
		btn_confirm.setOnClickListener(this);

		comment_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The hint is cleared once the field gains focus and is not restored when
					// focus is lost.
					comment_content.setHint("");
				}
			}
		});

		order = (Order) getIntent().getSerializableExtra("item");
		// Without an order, neither the length limiter nor the rating listener is installed, and
		// onClick sends nothing.
		if (order != null) {
			// 限制评价内容不超过500字
			edittext(comment_content);

			App.setImageViewUrl(productImg, order.getImgUrl());
			productName.setText(CommonUtils.isNull(order.getProductName()));
			productDate.setText(CommonUtils.isNull(order.getTime()));
			ratingRar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					// Example: a rating of 3.5 shows "3.5分".
					ratingbar_text.setText(rating + "分");
				}
			});
		}
	}

	/**
	 * 提交评论
	 */
	private void request(String uid, String orderId, String comment, String rate_num) {
		// A comment that CommonUtils.isNull maps to "" is rejected with a toast before any
		// request; onClick has already trimmed it, so a comment of only spaces counts as empty.
		if ("".equals(CommonUtils.isNull(comment))) {
			NewToast.makeText(context, "请填写评价内容");
		} else {
			MyAjaxParams params = new MyAjaxParams();
			params.put("uid", uid);
			params.put("orderid", orderId);
			params.put("comment", comment);
			params.put("rate_num", rate_num);

			try {
				FinalHttp.getInstance().myPost("https://www.shop.example//api/app_call.php?method=SubmitMemberFreeEvaluateData", params,
						new AjaxCallBack<Object>(this) {

							@Override
							public void onStart() {
								super.onStart();
								showDialog();
							}

							@Override
							public void onSuccess(Object t) {
								try {
									Gson gson = new Gson();
									EvaluateSubmitDataResult result = gson.fromJson(t.toString(),
											EvaluateSubmitDataResult.class);
									if (result != null && "1".equals(result.getSuccess())) {
										EvaluateSubmitData data = result.getData();
										if (data != null) {
											String point = CommonUtils.isNull(data.getPoints());
											NewToast.makeText(context, getString(R.string.Class_evluate_success) + point + getString(R.string.Class_point));
											try {
												// The balance and the granted points are both parsed
												// as integers; for example, balance "120" plus
												// points "10" stores "130". A non-numeric value
												// throws, and the catch leaves the balance unchanged
												// and skips the EventBus post, while the screen
												// still closes below.
												int points = Integer.parseInt(App.getInstance().getUser_2().getBalance())
														+ Integer.parseInt(point);
												App.getInstance().getUser_2().setBalance(points + "");
												EventBus.getDefault().post(App.getInstance().getUser_2()); // 更新用户信息
											} catch (Exception e) {
												e.printStackTrace();
											}
											// Result code 1 tells the caller that the comment was
											// accepted; it is set and the screen closed only when
											// the response carries data.
											setResult(1, getIntent());
											back();
										}
									} else {
										if (result.getError_msg() != null) {
											NewToast.makeText(context, result.getError_msg());
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								super.onSuccess(t);
							}

							@Override
							public void onFinished() {
								super.onFinished();
								dismissDialog();
							}
						});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 限制输入字数
	 */
	public void edittext(final EditText et_content) {

		// onTextChanged keeps the new text in temp. afterTextChanged then updates the counter and,
		// above 500 characters, deletes the excess just before the cursor. Example: pasting 10
		// characters into 495 with the cursor ending at 505 gives excess 5, deletes 500..505 and
		// puts the cursor at 500. setText re-enters the watcher, which finds 500 characters, sets
		// the counter to "500/500" and stops.
		TextWatcher watcher = new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			public void afterTextChanged(Editable s) {
				int number = s.length();
				commentcount.setText(number + "/500");
				selectionStart = et_content.getSelectionStart();
				selectionEnd = et_content.getSelectionEnd();
				// 限制字数为500
				if (temp.length() > 500) {
					int excess = temp.length() - 500;
					s.delete(selectionStart - excess, selectionEnd);
					int tempSelection = selectionStart - excess;
					et_content.setText(s);
					et_content.setSelection(tempSelection);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
				System.out.println("s=" + s);
			}
		};
		et_content.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// The radio buttons override the stars and are checked in rbt1, rbt2, rbt3 order; with
			// none checked the float star value is sent as text, for example "4.0".
			rate_num = ratingRar.getRating();
			if (rbt1.isChecked()) {// 满意
				rate_num = 1;
			} else if (rbt2.isChecked()) {// 一般
				rate_num = 0;
			} else if (rbt3.isChecked()) {// 不满意
				rate_num = -1;
			}

			comment = comment_content.getText().toString().trim();
			if (order == null) {
				break;
			}
			request(App.getInstance().getUser_2().getUid(), CommonUtils.isNull(order.getOrderId()) + "", comment, rate_num + "");
			break;
		case R.id.btn_fragment_left:
			CommonUtils.hide(context);
			back();
			break;
		}
	};
}
