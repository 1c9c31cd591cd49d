/*
 * A modal dialog that sends an invitation for a plan. The constructor inflates the layout, keeps
 * the item, the button that opened it and the plan fields, and wires send and cancel. Send posts
 * those fields with the trimmed message, or a default text when empty, and shows a loading dialog
 * while the request runs. A success response disables and greys the button, and the dialog closes
 * after any parsed response.
 */
package com.norrilix.tg.selfwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseData;
import com.norrilix.tg.pojo.model.BeatifulData;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.MyParams;

import java.text.SimpleDateFormat;

public class InviteDialog extends Dialog {
    private Button btnSend, btnCancel;
    private EditText etDesc;
    private Context context;
    private Dialog waitDialog;
    private Button btn;
    private BeatifulData itemData;
    /**
     * These plan fields go into the request unchanged, except planid, which passes through
     * CommonUtils.isNull.
     */
    private String planid, purchaseDate, pname, pic, etime;

    public InviteDialog(final Context context, int theme, final BeatifulData itemData, final Button btn,final String planid,final String purchaseDate,final String pname,final String pic,final String etime) {

        super(context, theme);
        setContentView(R.layout.activity_dialog_invite);
        this.context = context;
        this.btn = btn;
        this.itemData = itemData;
        this.planid = planid;
        this.purchaseDate = purchaseDate;
        this.pname = pname;
        this.pic = pic;
        this.etime = etime;
        // Touches outside the dialog do not close it, but the back key does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        etDesc = (EditText) findViewById(R.id.et_invite_text);
        btnSend = (Button) findViewById(R.id.btn_invite_send);
        btnCancel = (Button) findViewById(R.id.btn_invite_cancel);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or whitespace-only input is replaced by a fixed default invitation text.
                sendInvite(itemData, btn, etDesc.getText().toString().trim().length() == 0 ? "快来跟我一起抢..." : etDesc.getText().toString().trim());
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void sendInvite(final BeatifulData itemData, final Button btn, String say) {
        try {
            MyParams params = new MyParams();

            // Appending an empty string turns each id into text, so a null id is sent as "null".
            params.put("user_uid", App.getInstance().getUser_2().getUid() + "");
            params.put("invite_uid", itemData.user_uid + "");
            params.put("plan_uid", CommonUtils.isNull(planid) + "");
            params.put("ptime", purchaseDate + "");
            params.put("say", say);
            params.put("pname", pname);
            params.put("pic", pic);
            // etime must match "yyyy-MM-dd HH:mm:ss" and is sent as epoch milliseconds in the
            // device's default time zone. A parse failure throws before the post, is caught below,
            // and no request is sent.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            params.put("etime", String.valueOf(sf.parse(etime).getTime()));
            FinalHttp.getInstance().post("http://203.0.113.10/appapi/meiliyue/dating", params, getContext(), new IBack() {
                @Override
                public void onStart() {
                    // The loading dialog is created when the request starts and closed in
                    // onFinish.
                    waitDialog = CommonUtils.createLoadingDialog(context);
                    if (waitDialog != null && !waitDialog.isShowing())
                        waitDialog.show();

                }

                @Override
                public void onLoading(long count, long current) {

                }

                @Override
                public void onSuccess(Object response) {
                    try {
                        BaseData mResult = new Gson().fromJson(response.toString(), BaseData.class);
                        // The success field must equal "1"; any other value counts as failure.
                        if (mResult != null && "1".equals(mResult.getSuccess())) {
                            NewToast.makeText(getContext(), "邀请成功");
                            // The triggering button is disabled and greyed so the same invite
                            // cannot be sent again.
                            btn.setEnabled(false);
                            btn.setBackgroundColor(getContext().getResources().getColor(R.color.gray));
                        } else {
                            if (mResult != null && mResult.getError_msg() != null) {
                                NewToast.makeText(getContext(), mResult.getError_msg());
                            }
                        }
                        // The dialog closes after any parsed response, whether it succeeded or
                        // not, and also when parsing throws.
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismiss();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {

                }

                @Override
                public void onFinish() {
                    // Closes the loading dialog only if it is still showing.
                    if (waitDialog != null && waitDialog.isShowing())
                        waitDialog.dismiss();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
