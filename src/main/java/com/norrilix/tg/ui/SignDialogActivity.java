/*
 * Runs the daily check-in dialog. On creation it loads the user's attendance list and builds a row
 * of day cells, each a text label with a point amount and an icon chosen from the entry's type and
 * title, with thin dividers between cells. Tapping submit posts a check-in; when points are
 * awarded it shows a toast, posts a SignData event with the points on EventBus, swaps the submit
 * button for its signed twin and changes the icon of the cell remembered as today. Both requests
 * share the inline loading overlay through showDialog and hiddenDialog, which also block and
 * re-enable submit while a request runs. todayTextView is set only while the attendance row is
 * built, so the check-in result can re-icon a cell only after that row exists.
 */
package com.norrilix.tg.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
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

public class SignDialogActivity extends SuperActivity {
    private Context context;
    /**
     * Inline loading overlay: showDialog shows it, and hiddenDialog hides it half a second after a
     * request finishes.
     */
    private LinearLayout dialog_view;
    /**
     * btn_sub is the active check-in button and btn_sub_1 is the signed replacement shown by
     * setUnAble; only btn_sub gets a click listener here.
     */
    private TextView btn_sub, btn_sub_1;
    private ImageButton btn_can;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign);
        context = this;
        btn_sub = (TextView) findViewById(R.id.submit);
        btn_sub_1 = (TextView) findViewById(R.id.submit_1);
        btn_can = (ImageButton) findViewById(R.id.close);
        dialog_view = (LinearLayout) findViewById(R.id.titleLayout);
        // 事件监听
        btn_sub.setOnClickListener(new click());
        btn_can.setOnClickListener(new click());
        // The signed extra, passed through CommonUtils.isNull, decides whether the screen opens
        // with submit already swapped out by setUnAble.
        if ("" != CommonUtils
                .isNull(getIntent().getStringExtra("signed"))) {
            setUnAble();
        }
        // The attendance list loads on every creation, whatever the signed flag; it also assigns
        // todayTextView, which the check-in response uses later.
        Is_Sign_Request(App.getInstance().getUser_2().getUid());
    }

    /**
     * One handler serves both submit and close; it keeps no state, so each button gets its own
     * instance.
     */
    public class click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.submit) {
                Sign_inRequest(App.getInstance().getUser_2().getUid());
            } else if (v.getId() == R.id.close) {
                SignDialogActivity.this.finish();
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps btn_sub's space in the layout, so btn_sub_1 appears without
     * shifting the other views.
     */
    public void setUnAble() {
        btn_sub.setVisibility(View.INVISIBLE);
        btn_sub_1.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the check-in for the logged-in user; when there is no network it does nothing and
     * shows the user no message.
     */
    private void Sign_inRequest(String uid) {
        if (CommonUtils.isNetworkConnected(context)) {
            String uid_s = App.getInstance().getUser_2().getUid();
            MyAjaxParams params = new MyAjaxParams();
            params.put("uid", uid_s);
            try {
                // Exceptions thrown while issuing the request are only printed; the response is
                // handled by the callback.
                FinalHttp.getInstance().myPost(API.Checkin, params,
                        new AjaxCallBack<Object>(context) {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // Showing the overlay also makes submit unclickable, so a second
                                // tap cannot start another check-in before onFinished runs.
                                SignDialogActivity.this.showDialog();
                            }

                            @Override
                            public void onSuccess(Object t) {
                                try {
                                    Gson gson = new Gson();
                                    // The raw response text is parsed into SignDataResult; any
                                    // parse or null error drops to the catch below and is only
                                    // logged.
                                    SignDataResult result = gson.fromJson(
                                            t.toString(), SignDataResult.class);

                                    // Only a success value equal to the string "1" counts;
                                    // anything else leaves the screen unchanged.
                                    if (result != null
                                            && "1".equals(result.getSuccess())) {
                                        if (result.getData() != null) {
                                            String str = CommonUtils
                                                    .isNull(result.getData()
                                                            .getPoints());
                                            // An empty or "0" points string gives no toast, event
                                            // or UI change; for points "5" the toast reads
                                            // Class_you_get, then 5, then Class_point.
                                            if (str.length() != 0
                                                    && !str.equals("0")) {
                                                NewToast.makeText(
                                                        context,
                                                        context.getString(R.string.Class_you_get)
                                                                + result.getData()
                                                                        .getPoints()
                                                                + context
                                                                        .getString(R.string.Class_point));
                                                // The earned points go out as a SignData event on
                                                // the default EventBus, for any subscriber.
                                                SignData data = new SignData();
                                                data.setPoints(str);
                                                EventBus.getDefault().post(data);
                                                setUnAble();
                                                // Bounds must be set by hand because
                                                // setCompoundDrawables, unlike its
                                                // WithIntrinsicBounds variant, draws nothing without
                                                // them.
                                                Drawable drawable = context
                                                        .getResources()
                                                        .getDrawable(
                                                                R.drawable.img_pop_box_today);
                                                drawable.setBounds(0, 0,
                                                        drawable.getMinimumWidth(),
                                                        drawable.getMinimumHeight());
                                                // The cell remembered while the attendance row was
                                                // built now shows the checked-in icon above its
                                                // label.
                                                todayTextView
                                                        .setCompoundDrawables(
                                                                null, drawable,
                                                                null, null);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // super.onSuccess runs after the parsing, even when the parsing
                                // threw.
                                super.onSuccess(t);
                            }

                            @Override
                            public void onFinished() {
                                super.onFinished();
                                // Re-enables submit at once and hides the overlay 500 ms later.
                                SignDialogActivity.this.hiddenDialog();
                            }

                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the user's attendance entries and rebuilds the relayout row from them; skipped when
     * there is no network.
     */
    private void Is_Sign_Request(String uid) {
        if (CommonUtils.isNetworkConnected(context)) {
            String uid_s = App.getInstance().getUser_2().getUid();
            MyAjaxParams params = new MyAjaxParams();
            params.put("uid", uid_s);
            try {
                // This call posts to a fixed URL, while the check-in call takes its endpoint from
                // the API constants.
                FinalHttp.getInstance().myPost(
                        "http://www.shop.example//api/app_call.php?method=GetAttendanceList",
                        params, new AjaxCallBack<Object>(context) {
                            @Override
                            public void onStart() {
                                super.onStart();
                                SignDialogActivity.this.showDialog();
                            }

                            @Override
                            public void onSuccess(Object t) {
                                try {
                                    Gson gson = new Gson();
                                    AttendanceListResult result = gson
                                            .fromJson(t.toString(),
                                                    AttendanceListResult.class);
                                    // A null success field throws here and ends in the
                                    // load-failure toast, unlike the check-in path, which tests
                                    // result and value separately.
                                    if (result != null
                                            && result.getSuccess().equals("1")) {
                                        // A missing data or list object also throws into the catch
                                        // and shows the failure toast.
                                        List<AttendanceData> attendances = result
                                                .getData().getAttendanceList()
                                                .getAttendance();
                                        LinearLayout re = (LinearLayout) findViewById(R.id.relayout);
                                        // Clearing first keeps repeated loads from adding
                                        // duplicate cells.
                                        re.removeAllViews();
                                        for (int i = 0; i < attendances.size(); i++) {
                                            AttendanceData attendanceData = attendances
                                                    .get(i);
                                            // Each entry becomes a centred text cell, with 16 px
                                            // bottom padding under the icon and label stack.
                                            TextView textView = new TextView(
                                                    context);
                                            textView.setTextColor(context
                                                    .getResources().getColor(
                                                            R.color.dialog_content));
                                            textView.setGravity(Gravity.CENTER);
                                            textView.setPadding(0, 0, 0, 16);
                                            // The divider is inflated with no parent, so its size
                                            // comes only from the params set next: 2 px wide and
                                            // the row's full height.
                                            ImageView view = (ImageView) LayoutInflater.from(
                                                    context).inflate(
                                                    R.layout.attenimageview,
                                                    null);
                                            view.setLayoutParams(new LinearLayout.LayoutParams(
                                                    2,
                                                    LinearLayout.LayoutParams.MATCH_PARENT));

                                            // The label is the entry's points followed by the
                                            // Class_point text; for points "10" it is 10 and then
                                            // that suffix.
                                            textView.setText(attendances
                                                    .get(i).getPoints()
                                                    + context
                                                            .getText(R.string.Class_point)
                                                            .toString());
                                            // getWidth is 0 for a view not yet measured, so the
                                            // weight of 1.0 gives each cell an equal share of the
                                            // row.
                                            textView.setLayoutParams(new LinearLayout.LayoutParams(
                                                    textView.getWidth(),
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    1.0f));
                                            Drawable drawable = null;

                                            // Type Y selects the first icon set and any other type
                                            // selects the alternate set; within either set, titles
                                            // "1" to "4" each pick one of four drawables.
                                            if (attendanceData.getType()
                                                    .equalsIgnoreCase("Y")) {
                                                if (attendances.get(i)
                                                        .getTitle().equals("1")) {
                                                    drawable = context
                                                            .getResources()
                                                            .getDrawable(
                                                                    R.drawable.img_pop_up_box_yes);
                                                } else if (attendances
                                                        .get(i).getTitle()
                                                        .equals("2")) {
                                                    drawable = context
                                                            .getResources()
                                                            .getDrawable(
                                                                    R.drawable.img_pop_box_today);
                                                } else if (attendances
                                                        .get(i).getTitle()
                                                        .equals("3")) {
                                                    drawable = context
                                                            .getResources()
                                                            .getDrawable(
                                                                    R.drawable.img_pop_up_box_tomorrow);
                                                } else if (attendances
                                                        .get(i).getTitle()
                                                        .equals("4")) {
                                                    drawable = context
                                                            .getResources()
                                                            .getDrawable(
                                                                    R.drawable.img_pop_up_box_after);
                                                }
                                            } else {
                                                if (attendances.get(i)
                                                        .getTitle().equals("1")) {
                                                    drawable = context
                                                            .getResources()
                                                            .getDrawable(
                                                                    R.drawable.img_pop_box_yestoday_red);
                                                } else if (attendances
                                                        .get(i).getTitle()
                                                        .equals("2")) {
                                                    // Only a title-2 entry of the non-Y set is
                                                    // remembered as todayTextView; a Y-type title-2 cell
                                                    // is not recorded.
                                                    todayTextView = textView;
                                                    drawable = context
                                                            .getResources()
                                                            .getDrawable(

                                                                    R.drawable.img_pop_up_box_today_pressed);
                                                } else if (attendances
                                                        .get(i).getTitle()
                                                        .equals("3")) {
                                                    drawable = context
                                                            .getResources()
                                                            .getDrawable(

                                                                    R.drawable.img_pop_up_box_tommorow_pressed);
                                                } else if (attendances
                                                        .get(i).getTitle()
                                                        .equals("4")) {
                                                    drawable = context
                                                            .getResources()
                                                            .getDrawable(

                                                                    R.drawable.img_pop_up_box_after_pressed);
                                                }
                                            }
                                            // Bounds are required for the icon to draw; a title
                                            // outside 1 to 4 leaves drawable null, and the
                                            // exception lands in the catch below.
                                            drawable.setBounds(0, 0,
                                                    drawable
                                                            .getMinimumWidth(),
                                                    drawable
                                                            .getMinimumHeight());
                                            textView
                                                    .setCompoundDrawables(null,
                                                            drawable, null,
                                                            null);
                                            // Dividers go only between cells, so 7 entries give 7
                                            // cells and 6 dividers.
                                            if (i == attendances.size() - 1) {
                                                re.addView(textView);
                                            } else {
                                                re.addView(textView);
                                                re.addView(view);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any failure here shows the load-failure toast, but cells
                                    // already added before the failure stay in the row.
                                    NewToast.makeText(context, "签到信息加载失败");
                                }
                                super.onSuccess(t);
                            }

                            @Override
                            public void onFinished() {
                                super.onFinished();
                                SignDialogActivity.this.hiddenDialog();
                            }

                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overrides the base showDialog to use this layout's inline overlay, and blocks submit while a
     * request runs.
     */
    @Override
    public void showDialog() {
        dialog_view.setVisibility(View.VISIBLE);
        btn_sub.setClickable(false);
    }

    public void hiddenDialog() {
        btn_sub.setClickable(true);

        // The Handler is bound to the calling thread's looper; the delay keeps the overlay visible
        // for at least 500 ms after it finishes.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                dialog_view.setVisibility(View.INVISIBLE);
            }
        }, 500);
    }

    /**
     * Written while the attendance row is built and read by the check-in success path; it stays
     * null until the row contains a non-Y title-2 entry.
     */
    private TextView todayTextView;
}
