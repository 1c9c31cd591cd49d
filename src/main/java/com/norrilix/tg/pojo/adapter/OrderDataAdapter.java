/*
 * Binds each Order row: product name, image, a colored type label, and one action button whose
 * text, background and click action follow the order's status and type. Tapping the whole row
 * opens OrderDetailsActivity. The status branches are tested in order, the first match wins, and
 * every branch sets the button's visibility, so recycled rows keep nothing stale. Confirming
 * receipt goes through a yes/no dialog into receive, which posts to the server; on success it
 * calls the OnReceivedListener and opens CommentSubmitActivity. Screens are started by casting
 * context to Activity, so the adapter must be built with an Activity.
 */
package com.norrilix.tg.pojo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseConstant;
import com.norrilix.tg.base.BaseFragment;
import com.norrilix.tg.base.SuperAdapter;
import com.norrilix.tg.pojo.model.ConfirmFreeOrderDataResult;
import com.norrilix.tg.pojo.model.Dispose4Dialog;
import com.norrilix.tg.pojo.model.Order;
import com.norrilix.tg.ui.AddressListSelectActivity;
import com.norrilix.tg.ui.CommentSubmitActivity;
import com.norrilix.tg.ui.OrderDetailsActivity;
import com.norrilix.tg.ui.SendMessageActivity;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;

import java.util.HashMap;
import java.util.List;

public class OrderDataAdapter extends SuperAdapter<Order> {
    /**
     * Set through setOnReceivedListener. When it is null, a successful confirmation shows no
     * toast, calls no callback and opens no comment screen.
     */
    private OnReceivedListener mOnReceivedListener;
    /**
     * Read only in the CANCELLED branch of setData.
     */
    private boolean isFromFirstTab;
    /**
     * Overwritten just before each receive call with the uid from App.getInstance().getUser_2()
     * and the chosen order id, so they hold the values of the last confirmation.
     */
    private String buyer_id = "", orderid = "";
    /**
     * Only stored and returned here; setData and receive never read it.
     */
    private BaseFragment mFragment;
    /**
     * Used for resources, toasts and dialogs, and cast to Activity to start screens for a result.
     */
    private Context context;

    public OrderDataAdapter(Context context, List<Order> data, int layoutItemId, boolean isFromFirstTab) {
        super(context, data, layoutItemId);
        this.isFromFirstTab = isFromFirstTab;
        this.context = context;
    }


    public BaseFragment getFragment() {
        return mFragment;
    }

    public void setFragment(BaseFragment mFragment) {
        this.mFragment = mFragment;
    }

    @Override
    protected void setData(int pos, View convertView, final Order itemData) {

        TextView title = getViewFromHolder(convertView, R.id.tg_goods_shuoming);
        TextView order_type = getViewFromHolder(convertView, R.id.tg_goods_type);
        TextView btn = getViewFromHolder(convertView, R.id.btn_right);
        ImageView orderView = getViewFromHolder(convertView, R.id.tg_orderimg);

        title.setText(CommonUtils.isNull(itemData.getProductName()));

        App.setImageViewUrl(orderView, CommonUtils.isNull(CommonUtils
                .isNull(itemData.getImgUrl())));
        // getType is dereferenced directly, so an order with a null type throws here. The three
        // zero types show Class316, the two securities types show Class390, and any other type
        // shows Class317.
        if (itemData.getType().equals(BaseConstant.ORDERTYPE.ZERO.getValue()) || itemData.getType().equals(BaseConstant.ORDERTYPE.ZEROBYPC.getValue()) || itemData.getType().equals(BaseConstant.ORDERTYPE.ZERO_NEW.getValue())) {
            // The opening font tag and the label form the format argument of Class375, and the
            // closing tag is appended after formatting. Html.fromHtml then draws the label in
            // #f24936.
            order_type.setText(Html.fromHtml(context.getResources().getString(R.string.Class375, "<font color='#f24936'>" + context.getResources().getString(R.string.Class316)) + "</font>"));
        } else if (itemData.getType().equals(BaseConstant.ORDERTYPE.SECURITIES.getValue()) || itemData.getType().equals(BaseConstant.ORDERTYPE.SECURITIES_NEW.getValue())) {
            order_type.setText(Html.fromHtml(context.getResources().getString(R.string.Class375, "<font color='#f24936'>" + context.getResources().getString(R.string.Class390)) + "</font>"));
        } else {
            order_type.setText(Html.fromHtml(context.getResources().getString(R.string.Class375, "<font color='#f24936'>" + context.getResources().getString(R.string.Class317)) + "</font>"));
        }
        // Status LACKADDRESS, or START with an empty buyer address, opens the address picker with
        // the order id and request code 101. Statuses are compared as constant.equals(status), so
        // a null status falls through to the final branch and hides the button.
        if (BaseConstant.ORDERSTATUS.LACKADDRESS.getValue().equals(itemData.getStatus()) || (BaseConstant.ORDERSTATUS.START.getValue().equals(itemData.getStatus()) && TextUtils.isEmpty(itemData.getBuyerAddr()))) {
            btn.setText(R.string.Btn207);
            btn.setBackgroundResource(R.drawable.btn_bg_red);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), AddressListSelectActivity.class);
                    intent.putExtra("orderid", itemData.getOrderId());
                    ((Activity) context).startActivityForResult(intent, 101);
                }
            });
        } else if (BaseConstant.ORDERSTATUS.ING.getValue().equals(itemData.getStatus()) && (BaseConstant.ORDERTYPE.SECURITIES.getValue().equals(CommonUtils.isNull(itemData.getType()))|| BaseConstant.ORDERTYPE.SECURITIES_NEW.getValue().equals(CommonUtils.isNull(itemData.getType())))) {// 联系卖家
            // This ING-plus-securities test comes before the general ING branch, so securities
            // orders never get the confirm-receipt dialog.
            btn.setText(R.string.Btn208);
            btn.setBackgroundResource(R.drawable.btn_bg_blue);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quick repeated taps are ignored. While App's isReceiveMSG flag is set, a
                    // toast built from M159 and secondmsg is shown. Otherwise SendMessageActivity
                    // opens with the order id and code, request code 101.
                    if(!CommonUtils.isFastDoubleClick()){
                        if(App.getInstance().isReceiveMSG){
                            NewToast.makeText(context, context.getResources().getString(R.string.M159,App.getInstance().secondmsg));
                        }else {
                            Intent intent = new Intent(v.getContext(), SendMessageActivity.class);
                            intent.putExtra("orderid",itemData.getOrderId());
                            intent.putExtra("code",itemData.getCode());
                            ((Activity)context).startActivityForResult(intent, 101);
                        }
                    }

                }
            });
        }else if (BaseConstant.ORDERSTATUS.ING.getValue().equals(itemData.getStatus())) {
            // Any other ING order gets a button that opens a no/yes dialog titled Class319. Only
            // the yes choice, with its own onclick, goes on to receive.
            btn.setText(R.string.Btn205);
            btn.setBackgroundResource(R.drawable.btn_bg_blue);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog();
                }

                private void dialog() {
                    CommonUtils.createGeneralDialog(context, context.getString(R.string.Class319),
                            new Dispose4Dialog[]{new Dispose4Dialog(context.getString(R.string.Class_no)) {
                            }, new Dispose4Dialog(context.getString(R.string.Class_yes), true) {
                                @Override
                                public void onclick(View v, Dialog dialog) {
                                    super.onclick(v, dialog);
                                    // The fields are set first and then passed as arguments, so
                                    // receive works from its parameters, not from the fields.
                                    buyer_id = App.getInstance().getUser_2().getUid();

                                    orderid = itemData.getOrderId();

                                    receive(buyer_id, orderid,itemData,pos);
                                }
                            }}).show();
                }
            });
        } else if (BaseConstant.ORDERSTATUS.OVER.getValue().equals(itemData.getStatus()) && BaseConstant.ORDER_COMMENT_STATE.COMMENT_NO.getValue().equals(itemData.getIsComment())) {
            // Finished orders not yet commented open CommentSubmitActivity with the Order as
            // "item". The row position is used as the request code instead of 101.
            btn.setText(R.string.Btn204);
            btn.setBackgroundResource(R.drawable.btn_bg_green);
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), CommentSubmitActivity.class);
                    intent.putExtra("item", itemData);
                    ((Activity) context).startActivityForResult(intent, pos);
                }
            });
        } else if (BaseConstant.ORDERSTATUS.CANCELLED.getValue().equals(itemData.getStatus())) {
            // On the first tab the address picker appears only for an empty buyer address;
            // otherwise the button is hidden.
            if (isFromFirstTab) {
                if (TextUtils.isEmpty(itemData.getBuyerAddr())) {
                    btn.setText(R.string.Btn207);
                    btn.setBackgroundResource(R.drawable.btn_bg_red);
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), AddressListSelectActivity.class);
                            intent.putExtra("orderid", itemData.getOrderId());
                            ((Activity) context).startActivityForResult(intent, 101);
                        }
                    });
                } else {
                    btn.setVisibility(View.GONE);
                }
            } else {
                // Outside the first tab, a cancelled order shows a fixed Btn209 label that cannot
                // be clicked. The other branches call setOnClickListener, which makes a reused
                // button clickable again.
                btn.setText(R.string.Btn209);
                btn.setBackgroundResource(R.drawable.btn_bg_green);
                btn.setVisibility(View.VISIBLE);
                btn.setClickable(false);
            }
        } else {
            // Every remaining status, including null, hides the button.
            btn.setVisibility(View.GONE);
        }
        // Set on every bind; passes the Order as "data" and starts the details screen without a
        // result.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), OrderDetailsActivity.class);
                intent.putExtra("data", itemData);
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Confirms receipt of the order on the server.
     *
     * @param buyer_id
     * @param order_id
     */
    private void receive(final String buyer_id, final String order_id, final Order itemData , final int pos) {
        // The request carries buyer_id, orderid, and status set to the OVER value.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("buyer_id", buyer_id);
        params.put("orderid", order_id);
        params.put("status", BaseConstant.ORDERSTATUS.OVER.getValue());
        try {
            // Any exception thrown while building or sending the request is printed and dropped,
            // and then no callback runs.
            FinalHttp.getInstance().myPost("http://shop.example//api/app_call.php?method=ConfirmFreeOrder", params, new AjaxCallBack<Object>(context) {

                @Override
                public void onSuccess(Object o) {
                    try {
                        Gson gson = new Gson();
                        // The response text is parsed with Gson, and success means the string "1".
                        // A parse error lands in the catch below and is only printed.
                        ConfirmFreeOrderDataResult result = gson.fromJson(o.toString(), ConfirmFreeOrderDataResult.class);
                        if (result != null && "1".equals(result.getSuccess())) {
                            // On success with a listener set, the code shows toast Class384,
                            // passes the order id to the listener, and opens CommentSubmitActivity
                            // with the row position as request code, the same as the comment
                            // button.
                            if (mOnReceivedListener != null) {
                                NewToast.makeText(OrderDataAdapter.this.context, R.string.Class384);
                                mOnReceivedListener.onReceivedListener(itemData.getOrderId());
                                Intent intent = new Intent(OrderDataAdapter.this.getContext(), CommentSubmitActivity.class);
                                intent.putExtra("item", itemData);
                                ((Activity) OrderDataAdapter.this.context).startActivityForResult(intent, pos);
                            }
                        } else if (result != null && result.getError_msg() !=null){
                            // A failed result shows the server's error_msg; a failure without a
                            // message shows nothing.
                            NewToast.makeText(OrderDataAdapter.this.context, result.getError_msg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The base callback runs after handling, whatever the outcome.
                    super.onSuccess(o);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces any earlier listener. Passing null turns off the success actions in receive.
     */
    public void setOnReceivedListener(OnReceivedListener mOnReceivedListener) {
        this.mOnReceivedListener = mOnReceivedListener;
    }

    public interface OnReceivedListener {
        void onReceivedListener(String orderId);
    }
}
