/*
 * Builds a chat screen from intent extras: it picks a one-to-one or group target, falls back to
 * the fixed service account with a resource title when no target is given, and shows a product
 * strip when a product name is passed. Messages come from EMChatManager's conversation for that
 * target and are listed by MessageAdapter, which right-aligns the current user's own messages. The
 * send button builds a text message, sends it and, on success, clears the input and scrolls to the
 * end.
 */
package com.norrilix.tg.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.chatdemo.Constant;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.List;

/**
 * 聊天：商品页进入时与客服聊这件商品（extras planid、pid、imgUrls、price、productName）；
 * 消息通知进入时与 userId（chatType 1）或群 groupId（chatType 2）聊天。
 */
public class ChatActivity extends SuperActivity {

	@InjectView
	private Button btn_fragment_left, btn_send;
	@InjectView
	private TextView txt_fragment_title, txt_product_name, txt_product_price;
	@InjectView
	private LinearLayout layout_product;
	@InjectView
	private ImageView img_product;
	@InjectView
	private ListView list_message;
	@InjectView
	private EditText et_sendmessage;

	/** 1 单聊，2 群聊 */
	private int chatType;
	/** 对方用户名或群号 */
	private String toChatUsername;
	private List<EMMessage> conversation;
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseView.setTitleView(this, R.layout.base_view_titleleft,
				R.layout.base_view_titlecenter, 0, R.layout.activity_chat);
		setContentView(baseView.getTitleView());
		Injector.getInstance().inject(this);
		btn_fragment_left.setOnClickListener(this);
		btn_send.setOnClickListener(this);

		// chatType defaults to 1, one-to-one; only 2 reads groupId.
		chatType = getIntent().getIntExtra("chatType", 1);
		if (chatType == 2) {
			toChatUsername = getIntent().getStringExtra("groupId");
		} else {
			toChatUsername = getIntent().getStringExtra("userId");
		}
		if (CommonUtils.isNull(toChatUsername).length() == 0) {
			// 从商品页进入：找客服
			toChatUsername = Constant.toChatUsername;
			txt_fragment_title.setText(R.string.Class_chat_service);
		} else {
			txt_fragment_title.setText(toChatUsername);
		}

		String productName = getIntent().getStringExtra("productName");
		if (CommonUtils.isNull(productName).length() > 0) {
			layout_product.setVisibility(View.VISIBLE);
			txt_product_name.setText(productName);
			// The price line is the label string, a fixed sign, then the price extra as passed.
			txt_product_price.setText(getString(R.string.Class_market_price) + "\uffe5"
					+ CommonUtils.isNull(getIntent().getStringExtra("price")));
			String[] imgUrls = getIntent().getStringArrayExtra("imgUrls");
			// Only the first image URL is shown; a missing or empty array leaves the image view as
			// the layout has it.
			if (imgUrls != null && imgUrls.length > 0) {
				App.setImageViewUrl(img_product, CommonUtils.isNull(imgUrls[0]));
			}
		} else {
			layout_product.setVisibility(View.GONE);
		}

		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new MessageAdapter(this, conversation, R.layout.item_chat_message);
		list_message.setAdapter(adapter);
		// Selecting the last row opens the list at the newest message.
		list_message.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fragment_left:
			back();
			break;
		case R.id.btn_send:
			// Trimmed first, so whitespace-only input is not sent.
			sendText(et_sendmessage.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	/** 发送一条文字消息，成功后显示在列表末尾 */
	private void sendText(String content) {
		if (content.length() == 0) {
			return;
		}
		String from = EMChatManager.getInstance().getCurrentUser();
		// The chat type has to match how toChatUsername was chosen: a group id with GroupChat, a
		// user name with Chat.
		EMMessage message = new EMMessage(chatType == 2 ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat,
				from, toChatUsername, content);
		try {
			EMChatManager.getInstance().sendMessage(message);
		} catch (EaseMobException e) {
			e.printStackTrace();
			NewToast.makeText(context, getString(R.string.Class_chat_send_failure));
			return;
		}
		et_sendmessage.setText("");
		adapter.notifyDataSetChanged();
		list_message.setSelection(adapter.getCount() - 1);
	}

	private class MessageAdapter extends SuperAdapter<EMMessage> {

		public MessageAdapter(android.content.Context context, List<EMMessage> data, int layoutRes) {
			super(context, data, layoutRes);
		}

		@Override
		protected void setData(int position, View convertView, EMMessage itemData) {
			TextView txt_from = getViewFromHolder(convertView, R.id.txt_from);
			TextView txt_content = getViewFromHolder(convertView, R.id.txt_content);
			// A null sender counts as the other side; the comparison is with the logged-in user's
			// name.
			boolean mine = itemData.getFrom() != null
					&& itemData.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
			txt_from.setText(CommonUtils.isNull(itemData.getFrom()));
			txt_content.setText(CommonUtils.isNull(itemData.getText()));
			((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		}
	}
}
