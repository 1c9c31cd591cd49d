/*
 * Shows one order in read-only form, taken from the Order passed as the "data" extra of the
 * launching intent. onCreate builds the titled layout, reads the order, then initView injects the
 * views and fills them. Text fields are written only when their value is non-empty. The order type
 * selects one of three label sets and decides whether the ticket-code row or the address table is
 * shown. A comment panel with a rating icon appears only when the order is marked as commented and
 * carries both a flag and text.
 */
package com.norrilix.tg.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseConstant;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.model.Order;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

public class OrderDetailsActivity extends SuperActivity {
    @InjectView
    private TextView txt_fragment_title;
    @InjectView
    private Button btn_fragment_left;
    @InjectView
    private ImageView order_image;
    @InjectView
    private TextView order_goods;
    @InjectView
    private TextView order_name;
    @InjectView
    private TextView order_address;
    @InjectView
    private TextView order_phone;
    @InjectView
    private TextView order_time;
    @InjectView
    private TextView order_id;
    @InjectView
    private TextView order_type;
    @InjectView
    private TextView ticket_code;
    @InjectView
    private TextView ticket_deadtime;
    @InjectView
    private TextView txt_address;
    @InjectView
    private TableRow tablerow_code;
    @InjectView
    private TableRow tablerow_deadtime;
    @InjectView
    private TableRow tablerow_address;
    @InjectView
    private TableLayout tablelayout_address;
    @InjectView
    private LinearLayout ll_comment;
    @InjectView
    private TextView tv_comment_title;
    @InjectView
    private TextView tv_comment_content;
    private View rootView;
    /**
     * Set once by initOrderByIntent and read throughout initView. Every render step dereferences
     * it, so the intent must carry a non-null Order under "data".
     */
    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseView.setTitleView(this,
                R.layout.base_view_titleleft,
                R.layout.base_view_titlecenter, 0,
                R.layout.tg_myorderinfo);
        rootView = baseView.getTitleView();
        setContentView(rootView);
        // initOrderByIntent has to run before initView, because initView dereferences order on its
        // first field read; swapping them would throw a NullPointerException.
        initOrderByIntent();
        initView();
    }

    private void initView() {
        // In the shown code the @InjectView fields are assigned only by this call, so it must come
        // before any view access below.
        Injector.getInstance().inject(this);
        btn_fragment_left.setOnClickListener(this);
        txt_fragment_title.setText(getString(R.string.C_title159));
        // An empty or null value leaves the layout's default content in place. Address and dead
        // time are the exceptions: they hide their whole row instead.
        if (!TextUtils.isEmpty(order.getImgUrl())) {
            App.setImageViewUrl(order_image, order.getImgUrl());
        }
        if (!TextUtils.isEmpty(order.getProductName())) {
            order_goods.setText(order.getProductName());
        }

        if (!TextUtils.isEmpty(order.getBuyerName())) {
            order_name.setText(order.getBuyerName());
        }
        if (!TextUtils.isEmpty(order.getBuyerAddr())) {
            order_address.setText(order.getBuyerAddr());
        } else {
            tablerow_address.setVisibility(View.GONE);
        }
        // Both visibilities are set explicitly, so the row's state does not depend on how the
        // layout declares it.
        if (!TextUtils.isEmpty(order.getDeadTime())) {
            tablerow_deadtime.setVisibility(View.VISIBLE);
            ticket_deadtime.setText(order.getDeadTime());
        } else {
            tablerow_deadtime.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(order.getBuyerMobile())) {
            order_phone.setText(order.getBuyerMobile());
        }
        if (!TextUtils.isEmpty(order.getTime())) {
            order_time.setText(order.getTime());
        }
        if (!TextUtils.isEmpty(order.getOrderId())) {
            order_id.setText(order.getOrderId());
        }

        // The constant sits on the left of equals, so a null type matches no group and falls to
        // the final else (Class317 label, C_title130 heading). Three type values share this
        // Class316 branch.
        if (BaseConstant.ORDERTYPE.ZERO.getValue().equals(order.getType())
                || BaseConstant.ORDERTYPE.ZEROBYPC.getValue().equals(
                order.getType())
                || BaseConstant.ORDERTYPE.ZERO_NEW.getValue().equals(
                order.getType())) {
            order_type.setText(context.getResources().getString(
                    R.string.Class316));
            txt_address.setText(getString(R.string.C_title130));
        } else if (BaseConstant.ORDERTYPE.SECURITIES.getValue().equals(
                order.getType())
                || BaseConstant.ORDERTYPE.SECURITIES_NEW.getValue().equals(
                order.getType())) {
            order_type.setText(context.getResources().getString(
                    R.string.Class390));
            // Only the securities branch shows the code row and hides the whole address table. The
            // other branches leave tablerow_code and tablelayout_address as the layout declares
            // them.
            tablerow_code.setVisibility(View.VISIBLE);
            ticket_code.setText(order.getCode());
            txt_address.setText(getString(R.string.Class_contants_info));
            tablelayout_address.setVisibility(View.GONE);
        } else {
            order_type.setText(context.getResources().getString(
                    R.string.Class317));
            txt_address.setText(getString(R.string.C_title130));
        }

        // The panel needs is-comment equal to COMMENT_YES plus a non-empty flag and non-empty
        // text. If any of these is missing, it is set to GONE.
        if (BaseConstant.ORDER_COMMENT_STATE.COMMENT_YES.getValue().equals(
                order.getIsComment())) {
            if (!TextUtils.isEmpty(order.getFlag())
                    && !TextUtils.isEmpty(order.getComment())) {
                ll_comment.setVisibility(View.VISIBLE);
                tv_comment_content.setText(CommonUtils.isNull(order
                        .getComment()));
                // These three flag checks are separate ifs, not else-ifs. A flag matching none of
                // them keeps the panel visible, with the layout's title text and no icon.
                if (BaseConstant.ORDER_COMMENT.COMMENT_good.getValue().equals(
                        CommonUtils.isNull(order.getFlag()))) {
                    tv_comment_title.setText(getString(R.string.Class312));
                    Drawable drawable_good = getResources().getDrawable(
                            R.drawable.comment_good_selected);
                    // setCompoundDrawables draws using the drawable's current bounds. Setting them
                    // to 0,0 through the minimum width and height gives the icon a size; without
                    // this it would have empty bounds.
                    drawable_good.setBounds(0, 0,
                            drawable_good.getMinimumWidth(),
                            drawable_good.getMinimumHeight());
                    tv_comment_title.setCompoundDrawables(drawable_good, null,
                            null, null);
                }
                if (BaseConstant.ORDER_COMMENT.COMMENT_center.getValue().equals(
                        CommonUtils.isNull(order.getFlag()))) {
                    tv_comment_title.setText(getString(R.string.Class313));
                    Drawable drawable_good = getResources().getDrawable(
                            R.drawable.comment_medium_selected);
                    drawable_good.setBounds(0, 0,
                            drawable_good.getMinimumWidth(),
                            drawable_good.getMinimumHeight());
                    tv_comment_title.setCompoundDrawables(drawable_good, null,
                            null, null);
                }

                if (BaseConstant.ORDER_COMMENT.COMMENT_bad.getValue().equals(
                        CommonUtils.isNull(order.getFlag()))) {
                    tv_comment_title.setText(getString(R.string.Class314));
                    Drawable drawable_good = getResources().getDrawable(
                            R.drawable.comment_bad_selected);
                    drawable_good.setBounds(0, 0,
                            drawable_good.getMinimumWidth(),
                            drawable_good.getMinimumHeight());
                    tv_comment_title.setCompoundDrawables(drawable_good, null,
                            null, null);
                }
            } else {
                ll_comment.setVisibility(View.GONE);
            }
        } else {
            ll_comment.setVisibility(View.GONE);
        }

    }

    private void initOrderByIntent() {
        order = (Order) getIntent().getSerializableExtra("data");
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Here only the left title button is handled,
        // leaving through back().
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_fragment_left://left back
                back();
                break;
        }
    }

}
