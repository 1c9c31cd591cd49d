/*
 * Lets the signed-in user edit their member profile (sex, age from birthday, school, company,
 * relationship status, nickname, signature, career, constellation) and a draggable grid of avatar
 * pictures. onCreate either fetches the current profile over HTTP through getDetail or goes
 * straight to setView, which copies the strtext_* fields and titleList into the widgets and wires
 * the listeners. Picking pictures goes through MicroGroupMemeberHeadUploadActivity and comes back
 * in onActivityResult, which rewrites titleList and rebuilds the grid adapter. Saving chains three
 * requests: updateMember uploads the form with image files, then saveHeadImg sends the first
 * picture as Base64, then ChangeNickRequest sends the nickname and updates the cached user, each
 * starting only after the previous one reports success. Worker-thread callbacks reach the UI
 * through mHandler using small integer message codes.
 */
package com.norrilix.tg.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.BaseConstant;
import com.norrilix.tg.base.BaseData;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.adapter.DateAdapter;
import com.norrilix.tg.pojo.adapter.DragGrid;
import com.norrilix.tg.pojo.event.LogoutEvent;
import com.norrilix.tg.pojo.model.Avatar;
import com.norrilix.tg.pojo.model.CareerCategory;
import com.norrilix.tg.pojo.model.CareerCategorys;
import com.norrilix.tg.pojo.model.Dispose4Dialog;
import com.norrilix.tg.pojo.model.LoginDataResult;
import com.norrilix.tg.pojo.model.MicroGroupMemberHeadModel;
import com.norrilix.tg.pojo.model.MicroGroupMemberInfoEdit;
import com.norrilix.tg.pojo.model.User;
import com.norrilix.tg.popupwindow.IDropdownItemClickListener;
import com.norrilix.tg.popupwindow.MemberInfoPopupWindow;
import com.norrilix.tg.selfwidget.DragGridScrollView;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.FileCode;
import com.norrilix.tg.utils.ImageUtil;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.IBack;
import com.norrilix.tg.utils.http.ICallBack;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.http.MyParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 说明：微群成员资料编辑
 */
public class MicroGroupMemberInfoEditActivity extends SuperActivity
{
    @InjectView private RelativeLayout rl_binding1;
    @InjectView private RelativeLayout rl_changepwd1;
    /**
     * 注销控件
     */
    @InjectView private RelativeLayout login_out1;

    /**
     * Injected, then reassigned in findId from R.id.gridView_1; it shows titleList through
     * DateAdapter and lets items be dragged.
     */
    @InjectView private DragGrid gridView;
    /**
     * Scroll container that setView pairs with gridView in both directions so that dragging an
     * item can scroll the page.
     */
    @InjectView private DragGridScrollView dragGridScrollView;
    @InjectView private Button btn_fragment_left;
    @InjectView private TextView txt_fragment_title;
    /**
     * Right-hand title text; setView labels it as the save button, and clicking it reads every
     * field and calls updateMember.
     */
    @InjectView private TextView member_title_right;

    /**
     * 性别布局
     */
    @InjectView private LinearLayout dialog_sex;
    /**
     * 性别图片
     */
    @InjectView private ImageView img_sex;
    /**
     * 布局
     */
    @InjectView private LinearLayout islook;

    /**
     * 性别文字
     */
    @InjectView private TextView text_sex;
    /**
     * 年龄文字
     */
    private TextView text_age;
    /**
     * 昵称编辑框
     */
    private EditText text_nick;
    /**
     * 个性签名
     */
    private EditText text_sign;
    /**
     * 院校编辑框
     */
    private EditText text_college;
    /**
     * 公司编辑框
     */
    private EditText text_company;
    /**
     * 星座文字
     */
    private TextView text_constellation;
    /**
     * Despite the name, this shows the career text (strtext_zhiye) and receives the category name
     * picked from the career popup.
     */
    private TextView text_zhiye_kind;
    /**
     * 情感文字
     */
    private TextView text_love;
    /**
     * 年龄布局
     */
    @InjectView private LinearLayout dialog_age;
    /**
     * Shows the filled-field count as "(num/9)" when setView runs.
     */
    private TextView member_how;
    @InjectView private LinearLayout layout_msg;
    @InjectView private LinearLayout ll_zhiye_kind;
    /**
     * Replaced by a new DateAdapter, not refreshed, every time titleList changes, because
     * titleList itself is often swapped for a new list.
     */
    private DateAdapter mAdapter;
    private View rootView;
    /**
     * 头像列表
     */
    private ArrayList<MicroGroupMemberHeadModel> headList;
    private List<Avatar> titleList = new LinkedList<Avatar>();

    /**
     * Keyed only by "imgs", so each new crop replaces the previous entry and the map holds at most
     * one file.
     */
    private LinkedHashMap<String, File> files = new LinkedHashMap<String, File>();
    /**
     * Rebuilt on every save in updateMember from the local avatar paths; its contents become the
     * multipart image array.
     */
    private List<File> list;

    /**
     * Most recently cropped image, resolved under the cache "crop" directory using the name
     * returned by the upload screen.
     */
    private File uploadFile;

    /**
     * Gates the nickname and signature length toasts; getDetail clears it so filling the fields
     * from the server stays silent, and setView sets it again after those two fields are filled.
     */
    boolean istoast = true;
    /**
     * 记录编辑资料条数
     */
    int num = 0;

    /**
     * Shared by getAge and the date picker; the age-row click resets it to the current time before
     * it is used.
     */
    final Calendar cd = Calendar.getInstance();

    /**
     * 接受传递的性别（服务器）
     */
    int sex;

    /**
     * The strtext_* fields carry values between getDetail or the saved state and setView, and
     * again between the widgets and updateMember on save.
     */
    private String strtext_nick;
    private String strtext_constellation;
    private String strtext_sign;
    private String strtext_zhiye;
    private String strtext_company;
    private String strtext_college;
    private String strtext_love;
    private String strtext_age;
    /**
     * Holds the career category uid sent as career_category, not a text; popupwindow sets it by
     * matching the chosen category name.
     */
    private int strtext_zhiye_kind;
    /**
     * Filled from the categories response so popupwindow can map a chosen category name back to
     * its uid.
     */
    List<CareerCategory> careerList = new ArrayList<CareerCategory>();

    /**
     * 生日
     */
    String birthday;

    /**
     * 用户id
     */
    String user_uid;
    /**
     * Last popup shown; popupwindow replaces it on each open.
     */
    private MemberInfoPopupWindow popup;

    /**
     * Position returned by the upload screen, used to insert or replace the matching avatar cell.
     */
    int position1;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Builds a screen from a left title, a centre title, a right title and the body layout,
        // then uses the combined view as content.
        baseView.setTitleView(this, R.layout.base_view_titleleft, R.layout.base_view_titlecenter, R.layout.member_title_right,
                R.layout.activity_micro_group_member_info);
        rootView = baseView.getTitleView();
        setContentView(rootView);
        // Must run before any widget is touched, because getDetail callbacks and setView write to
        // these views.
        findId();
        // Assumes a signed-in user exists; getUid is read from it without a null check.
        User user = App.getInstance().getUser_2();
        user_uid = user.getUid();

        // Restores unsaved edits after process death or rotation; the same keys are written in
        // onSaveInstanceState and read again in onRestoreInstanceState.
        if (savedInstanceState != null)
        {
            strtext_nick = savedInstanceState.getString("strtext_nick");
            strtext_constellation = savedInstanceState.getString("strtext_constellation");
            strtext_sign = savedInstanceState.getString("strtext_sign");
            strtext_zhiye = savedInstanceState.getString("strtext_zhiye");
            strtext_company = savedInstanceState.getString("strtext_company");
            strtext_college = savedInstanceState.getString("strtext_college");
            strtext_love = savedInstanceState.getString("strtext_love");
            strtext_age = savedInstanceState.getString("strtext_age");
            strtext_zhiye_kind = savedInstanceState.getInt("strtext_zhiye_kind");
            num = savedInstanceState.getInt("num");
        }
        // With the flag set, widgets are filled only after the server reply arrives; otherwise
        // setView runs at once with the restored or default values.
        if (BaseConstant.ishttp){
            getDetail();
        }else {
            setView();
        }
    }

    /**
     * 查找Id
     */
    private void findId()
    {
        // Fills the @InjectView fields first; the explicit findViewById calls after it cover the
        // fields without the annotation and reassign some that have one.
        Injector.getInstance().inject(this);

        // The three rows and dialog_sex route clicks to this activity's onClick.
        login_out1 = (RelativeLayout) findViewById(R.id.login_out1);
        rl_binding1 = (RelativeLayout) findViewById(R.id.rl_binding1);
        rl_changepwd1 = (RelativeLayout) findViewById(R.id.rl_changepwd1);
        login_out1.setOnClickListener(this);
        rl_binding1.setOnClickListener(this);
        rl_changepwd1.setOnClickListener(this);
        dialog_sex.setOnClickListener(this);
        gridView = (DragGrid) findViewById(R.id.gridView_1);
        member_title_right = (TextView) findViewById(R.id.member_title_right);
        text_nick = (EditText) findViewById(R.id.text_nick);
        text_constellation = (TextView) findViewById(R.id.text_constellation);
        text_sign = (EditText) findViewById(R.id.text_sign);
        text_company = (EditText) findViewById(R.id.text_company);
        text_college = (EditText) findViewById(R.id.text_college);
        member_how = (TextView) findViewById(R.id.member_how);
        text_age = (TextView) findViewById(R.id.text_age);
        text_love = (TextView) findViewById(R.id.text_love);
        text_zhiye_kind = (TextView) findViewById(R.id.text_zhiye_kind);
    }

    /**
     * 获取个人资料
     */
    private void getDetail(){
        // Requests the profile for the current user; each callback path ends in setView, so the
        // screen is built even when the request or parsing fails.
        MyParams param = new MyParams();
        param.put("user_uid", user_uid);
        FinalHttp.getInstance().get("http://203.0.113.10/shopapi/member/edit", param, this,new IBack() {
            @Override
            public void onStart(){
                showDialog();
            }

            @Override
            public void onSuccess(Object objValue){
                try{
                    Gson gson = new Gson();
                    MicroGroupMemberInfoEdit result = gson.fromJson(objValue.toString(), MicroGroupMemberInfoEdit.class);
                    // A success value of "1" means the reply carries info and avatars; any other
                    // value shows the server error, if there is one, and still falls through to
                    // setView.
                    if(result != null && "1".equals(result.getSuccess())){
                        // Stops the length watchers from toasting while setView fills the fields
                        // with server text.
                        istoast = false;
                        //----------------------性别获取
                        if (result.info.sex==1){
                            // Sex 1 shows the male icon; any other value shows the female icon and
                            // is stored as 0, the same encoding the sex dialog and updateMember
                            // use.
                            img_sex.setImageResource(R.drawable.icon_member_man);
                            img_sex.setVisibility(View.VISIBLE);
                            text_sex.setVisibility(View.GONE);
                            sex = 1;
                        }else {
                            img_sex.setImageResource(R.drawable.icon_member_woman);
                            img_sex.setVisibility(View.VISIBLE);
                            text_sex.setVisibility(View.GONE);
                            sex = 0;
                        }
                        //----------------------年龄（生日）获取
                        num++;
                        // A birth year of 0 means no birthday, so the age stays empty and is not
                        // counted; otherwise age is derived and birthday is rebuilt as
                        // year-month-day without zero padding, e.g. month 5 and day 3 give
                        // "…-5-3".
                        if (result.info.b_year==0){
                            strtext_age = "";
                        }else {
                            strtext_age = String.valueOf(getAge(result.info.b_year));
                            birthday = new StringBuilder().append(result.info.b_year).append("-").append(result.info.b_month)
                                    .append("-").append(result.info.b_day).toString();
                            num++;
                        }
                        //----------------------院校获取
                        if (result.info.school!=null &&!"".equals(result.info.school)){
                            // Up to nine items are counted: sex always, then age, school, company,
                            // emotion, nickname, signature, career and constellation when present,
                            // matching the "/9" shown by setView.
                            num++;
                            strtext_college = result.info.school;
                        }
                        //------------------------公司获取
                        if (result.info.company!=null && !"".equals(result.info.company)){
                            num++;
                            strtext_company = result.info.company;
                        }
                        //---------------------情感获取
                        if(getlove(result.info.emotion)!=null && !"".equals(getlove(result.info.emotion))){
                            // getlove returns an empty string for codes outside 1 to 5, so only a
                            // known status counts; code 1, the "secret" label, still counts as
                            // filled.
                            num++;
                            strtext_love = getlove(result.info.emotion);
                        }
                        //-------------------昵称获取
                        if (result.info.nickname!=null && !"".equals(result.info.nickname)){
                            num++;
                            strtext_nick = result.info.nickname;
                        }
                        //------------------个性签名获取
                        if (result.info.des!=null && !"".equals(result.info.des)){
                            num++;
                            strtext_sign = result.info.des;
                        }
                        // ---------------------职业获取
                        if (result.info.career!=null && !"".equals(result.info.career)){
                            num++;
                            strtext_zhiye = result.info.career;
                        }
                        //------------------------星座获取
                        if (result.info.constellation!=null && !"".equals(result.info.constellation)){
                            num++;
                            strtext_constellation = result.info.constellation;
                        }
                        // Copied even when zero, so a member without a category sends "0" on save.
                        strtext_zhiye_kind = result.info.career_category;
                        // titleList becomes the very same list object as result.avatars, so an
                        // entry appended below is also visible through result.avatars in the
                        // filepath loop.
                        titleList = result.avatars;
                        Avatar av = new Avatar();
                        if (App.getInstance().getUser_2().getHead_icon().equals("0")||App.getInstance().getUser_2().getHead_icon().equals("http://")){
                            av.avatar="0";
                        }else {
                            av.avatar = App.getInstance().getUser_2().getHead_icon();
                        }
                        if (titleList.size()==0){
                            if (!App.getInstance().getUser_2().getHead_icon().startsWith("file:////")){
                                titleList.add(av);
                            }
                        }
                        // A lone placeholder "0" entry is overwritten with the cached head icon
                        // value, which itself may be "0".
                        if (titleList.size()==1 && titleList.get(0).avatar.equals("0")){
                            titleList.get(0).avatar = av.avatar;
                        }
                        //图片地址
                        for (int i = 0; i < titleList.size(); i++) {
                            // Copies each avatar value into filepath, the field the grid and the
                            // upload screen read; indexes line up because both names refer to one
                            // list.
                            titleList.get(i).filepath = result.avatars.get(i).avatar;
                        }
                    }else if(result != null && result.getError_msg() != null){
                        NewToast.makeText(context, result.getError_msg());
                    }
                    // Runs on every reply, including server errors, so the screen is always built.
                    setView();
                }catch (Exception e){
                    e.printStackTrace();
                    NewToast.makeText(context, "获取资料失败");
                    // Parsing can leave titleList null when the reply has no avatars array, and
                    // setView needs a list for the adapter.
                    if (titleList == null){
                        titleList = new LinkedList<Avatar>();
                    }
                    setView();
                }
            }

            @Override
            public void onLoading(long count, long current){
            }

            @Override
            public void onFinish(){
                // Closes the progress dialog opened in onStart regardless of outcome.
                dismissDialog();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg){
                // On a network failure the screen is built from whatever values were restored or
                // left at their defaults.
                setView();
            }
        });
    }

    /**
     * 保存编辑中的数据
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only num, the eight text fields and the career category uid are stored; setView reads
        // them back through the strtext_* fields.
        if (outState != null)
        {
            outState.putInt("num", num);
            outState.putString("strtext_nick", strtext_nick);
            outState.putString("strtext_constellation", strtext_constellation);
            outState.putString("strtext_sign", strtext_sign);
            outState.putString("strtext_zhiye", strtext_zhiye);
            outState.putString("strtext_company", strtext_company);
            outState.putString("strtext_college", strtext_college);
            outState.putString("strtext_love", strtext_love);
            outState.putString("strtext_age", strtext_age);
            outState.putInt("strtext_zhiye_kind", strtext_zhiye_kind);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Called after onCreate, so it rewrites the same fields with the same values; widgets
        // already filled by setView are not touched again here.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null)
        {
            strtext_nick = savedInstanceState.getString("strtext_nick");
            strtext_constellation = savedInstanceState.getString("strtext_constellation");
            strtext_sign = savedInstanceState.getString("strtext_sign");
            strtext_zhiye = savedInstanceState.getString("strtext_zhiye");
            strtext_company = savedInstanceState.getString("strtext_company");
            strtext_college = savedInstanceState.getString("strtext_college");
            strtext_love = savedInstanceState.getString("strtext_love");
            strtext_age = savedInstanceState.getString("strtext_age");
            strtext_zhiye_kind = savedInstanceState.getInt("strtext_zhiye_kind");
            num = savedInstanceState.getInt("num");
        }
    }

    private void setView()
    {
        // num is displayed once here and not recomputed as the user edits.
        member_how.setText("(" + num + "/9)");
        txt_fragment_title.setText("编辑资料");
        // 昵称
        text_nick.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Fires only when the length is exactly 12, so the toast and keyboard hiding occur
                // once as the text reaches that length.
                if (s.toString().length() == 12 && istoast)
                {
                    NewToast.makeText(context, "昵称字数不能大于12");
                    CommonUtils.hide(MicroGroupMemberInfoEditActivity.this);
                }
            }
        });
        // 个性签名
        text_sign.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Same rule for the signature at exactly 47 characters.
                if (s.toString().length() == 47 && istoast)
                {
                    NewToast.makeText(context, "个性签名字数不能大于47");
                    CommonUtils.hide(MicroGroupMemberInfoEditActivity.this);
                }
            }
        });
        // 昵称赋值
        text_nick.setText(strtext_nick);
        // 个性签名赋值
        text_sign.setText(strtext_sign);
        // Re-enables the length toasts only after the nickname and signature have been filled
        // programmatically, so loading text at the limit stays silent.
        istoast = true;
        // 公司赋值
        text_company.setText(strtext_company);
        // 院校赋值
        text_college.setText(strtext_college);
        // 年龄赋值
        text_age.setText(strtext_age);
        // 职业
        text_zhiye_kind.setText(strtext_zhiye);
        // 情感
        if (strtext_love == null || "".equals(strtext_love))
        {
            // An empty status shows the "secret" label, which love() maps to code 1 on save.
            text_love.setText("保密");
        }
        else
        {
            text_love.setText(strtext_love);
        }
        // 星座赋值
        if (strtext_constellation != null)
        {
            // The constellation row appears only when a value is present; choosing a birthday
            // later hides it again.
            islook.setVisibility(View.VISIBLE);
            text_constellation.setText(strtext_constellation);
        }

        member_title_right.setText("保存");
        member_title_right.setOnClickListener(this);

        btn_fragment_left.setOnClickListener(this);

        // 添加数据
        headList = new ArrayList<MicroGroupMemberHeadModel>();
        // headList is rebuilt with five placeholder entries on every call; the grid itself is
        // driven by titleList.
        for (int i = 0; i < 5; i++)
        {
            MicroGroupMemberHeadModel headModel = new MicroGroupMemberHeadModel();
            headModel.headUrl = "test";
            headList.add(headModel);
        }
        // 适配器
        if (BaseConstant.ishttp){
            // Clearing the flag makes the blank add cell and the cache wipe happen once, even
            // though onActivityResult may call setView again.
            BaseConstant.ishttp=false;
            Avatar headModel = new Avatar();
            headModel.avatar="";
            // Blank trailing entry that serves as the add-picture cell; item clicks and
            // updateMember rely on it being last.
            titleList.add(headModel);
            // Removes cropped head images left in the "crop/head" cache directory from earlier
            // sessions.
            ImageUtil.delete(CommonUtils.getDiskCacheDir(context, "crop/head"));
        }
        // DateAdapter receives titleList itself, so later replacements of titleList need a new
        // adapter.
        mAdapter = new DateAdapter(context, titleList, R.layout.drag_item);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {

                // Sends every cell's filepath, including the blank add cell, so the upload screen
                // sees the same order and length as titleList.
                ArrayList<String> strlist = new ArrayList<String>();
                for (int i = 0; i < titleList.size(); i++)
                {
                    strlist.add(titleList.get(i).filepath);
                }
                App.getInstance().getUser_2();
                // Both the trailing add cell and existing cells open the same upload screen with
                // request code 1; the position tells that screen which cell was tapped.
                if (position == titleList.size() - 1)
                {
                    Intent intent = new Intent(context,MicroGroupMemeberHeadUploadActivity.class);
                    intent.putExtra("position", position);
                    intent.putStringArrayListExtra("strList", strlist);
                    // The extra false argument goes to SuperActivity's startActivityForResult
                    // overload.
                    startActivityForResult(intent, 1, false);
                }
                else
                {
                    Intent intent = new Intent(context,MicroGroupMemeberHeadUploadActivity.class);
                    intent.putExtra("position", position);
                    intent.putStringArrayListExtra("strList", strlist);
                    startActivityForResult(intent, 1, false);
                }

            }
        });
        // 先设置需要滚动的view,内部设置dragGridView
        dragGridScrollView.setGridView(gridView);
        // 再设置需要滚动的dragGridScrollView
        gridView.setDragGridScrollView(dragGridScrollView);

        // Age, relationship status and career rows route their clicks to onClick.
        dialog_age.setOnClickListener(this);
        text_love.setOnClickListener(this);
        ll_zhiye_kind.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result 1 from request 1 means a new crop was made from a plain grid tap; results 2 and 3
        // are handled whatever the request code.
        if (requestCode == 1 && resultCode == 1)
        {
            // The upload screen returns only a file name; the file is resolved under the cache
            // "crop" directory.
            uploadFile = new File(CommonUtils.getDiskCacheDir(context,"crop"),new StringBuilder().append(data.getStringExtra("name")).toString());
            files.put("imgs", uploadFile);
            String s = "file:///"+uploadFile.getAbsolutePath();
            List<Avatar> list = new LinkedList<Avatar>();
            position1 = data.getIntExtra("position", 0);
            // Tapping the add cell inserts the new picture just before it: for [A, B, +] at
            // position 2 the list becomes [A, B, new, +]; any other position has its path replaced
            // in place.
            if (titleList.size() - 1 == position1)
            {
                // Copies the cells before the add cell, then appends the new avatar and finally
                // the add cell itself.
                for (int i = 0; i < position1; i++)
                {
                    list.add(titleList.get(i));
                }
                Avatar headModel = new Avatar();
                headModel.filepath = s;
                list.add(headModel);
                list.add(titleList.get(position1));
                titleList = list;
            }
            else
            {
                // Replaces the path only; the avatar field keeps its server value.
                titleList.get(position1).filepath = s;
            }
            // A new adapter is needed because titleList may now be a different list object.
            mAdapter = new DateAdapter(context, titleList, R.layout.drag_item);
            gridView.setAdapter(mAdapter);
        }
        else if (resultCode == 2)
        {
            // Result 2 deletes the cell at the returned position; the add cell remains last as
            // long as that position is not the final one.
            int position = data.getIntExtra("position", 0);
            titleList.remove(position);
            mAdapter = new DateAdapter(context, titleList, R.layout.drag_item);
            gridView.setAdapter(mAdapter);

        }else if(resultCode==3){
            // Result 3 returns the full list of paths from the upload screen, which replaces
            // titleList rather than editing it.
            uploadFile = new File(CommonUtils.getDiskCacheDir(context,"crop"), new StringBuilder().append(data.getStringExtra("name")).toString());
            files.put("imgs", uploadFile);
            ArrayList<String> liststr = new ArrayList<String>();
            // The returned paths become fresh Avatar entries carrying only filepath.
            ArrayList<String> strList = data.getStringArrayListExtra("strList");
            System.out.println("列表长度："+strList.size());
            List<Avatar>  liststr2 = new LinkedList<Avatar>();
            for (int i = 0; i <strList.size(); i++) {
                Avatar av = new Avatar();
                av.filepath = strList.get(i);
                liststr2.add(av);
            }

            String s = "file:///"+uploadFile.getAbsolutePath();
            List<Avatar> list = new LinkedList<Avatar>();
            position1 = data.getIntExtra("position", 0);
            // Same insert-before-add-cell or replace rule as result 1, applied to the returned
            // list, e.g. 3 paths with position 2 give 4 cells.
            if (liststr2.size() - 1 == position1)
            {
                for (int i = 0; i < position1; i++)
                {
                    list.add(liststr2.get(i));
                }
                Avatar headModel = new Avatar();
                headModel.filepath = s;
                list.add(headModel);
                list.add(liststr2.get(position1));
                liststr2 = list;
            }
            else
            {
                liststr2.get(position1).filepath = s;
            }
            // Clearing the flag stops setView from appending a second add cell or wiping the cache
            // if it has to run below.
            titleList = liststr2;
            BaseConstant.ishttp = false;
            // If the grid view is not available, setView builds the whole screen from the new
            // titleList instead of only swapping the adapter.
            if (gridView==null){
                setView();
                return;
            }
            mAdapter = new DateAdapter(context, titleList, R.layout.drag_item);
            gridView.setAdapter(mAdapter);
        }
        else if (requestCode == 100 && resultCode == 200)
        {
            // Request 100 is the password screen; result 200 closes this screen as well.
            back();
        }
    }

    /**
     * 根据出生年份算年龄
     *
     * @param year 出生年份
     */
    private int getAge(int year)
    {
        // Subtracts the birth year from the year held in cd, ignoring month and day, e.g. a birth
        // year 25 years before the current one gives 25.
        int nowyear = cd.get(Calendar.YEAR);
        int age = nowyear - year;
        return age;
    }

    /**
     * 响应事件
     */
    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        // Back button: stores the cached head icon on the cached user and broadcasts it, hides the
        // keyboard, then leaves without saving edits.
        if (view == btn_fragment_left)
        {
            if (App.getInstance().getUser_2() != null)
            {
                // With back set to false, only the head icon is written, so unsaved nickname and
                // birthday edits are not copied.
                updateMy(App.getInstance().getUser_2().getHead_icon(), false);
            }
            CommonUtils.hide(this);
            back();
        }
        else if (view == text_love) // 情感选择
        {
            // Anchors the popup just below the status text by adding its height to the window y
            // coordinate.
            int[] location = new int[2];

            text_love.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标

            location[1] += text_love.getHeight();
            List<String> list = new ArrayList<String>();

            // These five labels must stay identical to those in love(), getlove() and popupwindow,
            // which match them by exact text.
            list.add("保密");
            list.add("单身");
            list.add("恋爱中");
            list.add("已婚");
            list.add("同性");
            popupwindow(list, location);

        }
        else if(view == ll_zhiye_kind){
            // The request is started from a new thread; results reach the UI through mHandler
            // codes 5 and 6 or through popupwindow.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    MyParams params = new MyParams();
                    FinalHttp.getInstance().get("http://203.0.113.10/shopapi/member/career/categories", params, context,new IBack() {
                        @Override
                        public void onStart(){
                            showDialog();
                        }

                        @Override
                        public void onSuccess(Object objValue){
                            try{
                                Gson gson = new Gson();
                                CareerCategorys result = gson.fromJson(objValue.toString(), CareerCategorys.class);
                                if (result != null && "1".equals(result.getSuccess())){
                                    // Kept so popupwindow can map the chosen name to a category
                                    // uid.
                                    careerList = result.careerCategory;
                                    List<String> list = new ArrayList<String>();
                                    // A null category list shows the "no career categories" toast
                                    // through code 5 and opens no popup.
                                    if(result.careerCategory!=null){
                                        for (int i = 0; i < result.careerCategory.size(); i++) {
                                            list.add(result.careerCategory.get(i).category_name);
                                        }
                                    }else {
                                        mHandler.sendEmptyMessage(5);
                                        return;
                                    }
                                    // Positions the popup just below the career text, as for the
                                    // status popup.
                                    int[] location = new int[2];
                                    text_zhiye_kind.getLocationInWindow(location);
                                    location[1] += text_zhiye_kind.getHeight();
                                    popupwindow(list, location);
                                }else if(result != null && result.getError_msg() != null){
                                    // Code 6 carries the server error text in the bundle under
                                    // "data".
                                    Message msg = Message.obtain();
                                    msg.what=6;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("data", result.getError_msg());
                                    msg.setData(bundle);
                                    mHandler.sendMessage(msg);
                                }
                            }catch (Exception e){}
                        }

                        @Override
                        public void onLoading(long count, long current){
                        }

                        @Override
                        public void onFinish(){
                            dismissDialog();
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg){
                        }
                    });
                }
            }.start();
        }
        else if (view == dialog_age) // 年月选择
        {
            // Resets cd to now so the picker opens on today and getAge uses the current year.
            Date date = new Date();
            cd.setTime(date);
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
            {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
                    // Accepts only a year before the current one; choosing this year gives age 0
                    // and shows the "age cannot be less than 0" toast instead.
                    if (getAge(year)>0){
                        // The picker's month is zero-based, so 1 is added before building the
                        // "year-month-day" birthday string.
                        monthOfYear = monthOfYear+1;
                        birthday = new StringBuilder().append(year).append("-").append(monthOfYear).append("-").append(dayOfMonth).toString();
                        strtext_age = String.valueOf(getAge(year));
                        text_age.setText(new StringBuilder().append(getAge(year)).toString());
                        // Picking a birthday hides the constellation row.
                        islook.setVisibility(View.GONE);
                    }else {
                        NewToast.makeText(MicroGroupMemberInfoEditActivity.this, "年龄不能小于0", Toast.LENGTH_SHORT);
                    }
                }
            }, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DATE)).show();
        }
        else if (view == member_title_right) // 保存
        {
            // Reads all edited widgets into the strtext_* fields first, because updateMember and
            // later ChangeNickRequest read those fields, not the widgets.
            strtext_nick = text_nick.getText().toString().trim();
            strtext_sign = text_sign.getText().toString().trim();
            strtext_zhiye = text_zhiye_kind.getText().toString().trim();
            strtext_company = text_company.getText().toString().trim();
            strtext_college = text_college.getText().toString().trim();
            strtext_love = text_love.getText().toString().trim();
            // The age text is read, but updateMember sends birthday rather than age.
            strtext_age = text_age.getText().toString().trim();

            updateMember();
            CommonUtils.hide(context);
        }
        else if(view == login_out1){
            // 提示框
            CommonUtils.createGeneralDialog(
                    context,
                    context.getResources().getString(R.string.Class_dialog_logout_context),
                    new Dispose4Dialog[]
                    {
                            new Dispose4Dialog(context.getResources().getString(R.string.Class_no))
                            {
                            },
                            new Dispose4Dialog(context.getResources().getString(R.string.Class_yes), true)
                            {

                                @Override
                                public void onclick(View arg0, Dialog dialog)
                                {
                                    super.onclick(arg0, dialog);
                                    // Nothing happens on confirm if no user is logged in.
                                    if(App.getInstance().isUserLogin())
                                    {
                                        // Marks the user as logged out in private preferences so
                                        // later launches see the flag as false.
                                        SharedPreferences sf = context.getSharedPreferences("tg_user_islogin", MODE_PRIVATE);
                                        sf.edit().putBoolean("islogin", false).commit();
                                        //发送事件
                                        LogoutEvent logoutEvent = new LogoutEvent(App.getInstance().getUser_2().getUid());
                                        // The logout event carries the uid, so it has to be built
                                        // before the cached user is cleared below.
                                        EventBus.getDefault().post(logoutEvent);
                                        // Clears both the in-memory user and the stored copy, then
                                        // signs out of the chat service.
                                        App.getInstance().setUser(null);
                                        App.getInstance().clearUser();
                                        EMChatManager.getInstance().logout();
                                        back();
                                    }
                                }
                            } }).show();
        }
        else if (view == rl_binding1){
            // 跳转
            Intent intent = new Intent(context, BindingActivity.class);
            // The binding row opens BindingActivity with no result expected.
            startActivity(intent);
        }
        else if (view == rl_changepwd1)
        {
            // 是否第三方登陆
            boolean isThirdLogin = App.getInstance().getUser_2().isThirdLogin();
            // Accounts signed in through a third party cannot change their password and get a
            // toast instead.
            if (!isThirdLogin){
                Intent intent = new Intent(context, PasswordModifyActivity.class);
                // Request 100 is checked in onActivityResult; a result of 200 closes this screen
                // too.
                startActivityForResult(intent, 100);
            }else {
                NewToast.makeText(context, getString(R.string.Class_third_not_modify_pwd));
            }
        }else if (view == dialog_sex){
            CommonUtils.createChooseDialog(
                    this,
                    "选择性别",
                    new String[]
                            { "男", "女" },new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i){
                    // Index 0 is male and stored as 1, index 1 is female and stored as 0; any
                    // other index falls back to male.
                    switch (i)
                    {
                        case 0:
                            img_sex.setImageDrawable(getResources().getDrawable(R.drawable.icon_member_man));
                            sex = 1;
                            break;
                        case 1:
                            img_sex.setImageDrawable(getResources().getDrawable(R.drawable.icon_member_woman));
                            sex = 0;
                            break;
                        default:
                            img_sex.setImageDrawable(getResources().getDrawable(R.drawable.icon_member_man));
                            sex = 1;
                            break;
                    }
                    img_sex.setVisibility(View.VISIBLE);
                    text_sex.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 设置 情感
     */
    private int love(String love)
    {
        // Maps a status label to the code sent as emotion: "secret" 1, "single" 2, "dating" 3,
        // "married" 4, "same-sex" 5; any other text, including null, gives 0.
        int emotion = 0;
        if ("保密".equals(love))
            emotion = 1;
        if ("单身".equals(love))
            emotion = 2;
        if ("恋爱中".equals(love))
            emotion = 3;
        if ("已婚".equals(love))
            emotion = 4;
        if ("同性".equals(love))
            emotion = 5;
        return emotion;
    }

    /**
     * 获取 情感
     */
    private String getlove(int love){
        // Inverse of love(): codes 1 to 5 give their label, anything else gives an empty string,
        // which getDetail treats as not filled.
        String text="";
        if (1==love)
            text="保密";
        if (2==love)
            text="单身";
        if (3==love)
            text="恋爱中";
        if (4==love)
            text="已婚";
        if (5==love)
            text="同性";
        return text;
    }

    /**
     * 更新修改资料
     */
    private void updateMember()
    {
        // Collects local image files for upload; on a path check failure it toasts and returns
        // before any request is made.
        list = new LinkedList<File>();
        // A comma-separated path list stored under "strAvatarList" in the "change" preferences
        // takes priority over the grid's own paths.
        String strAvatarList = getSharedPreferences("change", Context.MODE_WORLD_READABLE).getString("strAvatarList", "");
        if (strAvatarList != null && !"".equals(strAvatarList))
        {
            String ary[] = strAvatarList.split(",");
            for (int i = 0; i < ary.length; i++)
            {
                if (!titleList.get(i).filepath.contains("file:///")){
                    NewToast.makeText(context, "请选择正确的图片路径");
                    return;
                }
                File file = new File(ary[i].substring(8));
                list.add(file);
            }
        }
        else
        {
            // Stops one short of the end so the trailing add cell is never uploaded; any cell
            // still holding a server path blocks the save.
            for (int i = 0; i < titleList.size() - 1; i++)
            {
                if (!titleList.get(i).filepath.contains("file:///")){
                    NewToast.makeText(context, "请选择正确的图片路径");
                    return;
                }
                File file = new File(titleList.get(i).filepath.substring(8));
                list.add(file);
            }

        }
        // The request fields are built only when the nickname is allowed; the two blocked names
        // show a toast and nothing is sent.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_uid", CommonUtils.isNull(user_uid));
        // The administrator and group-owner titles are rejected as nicknames after trimming.
        if("管理员".equals(strtext_nick.trim())){
            NewToast.makeText(context, "此昵称禁止使用");
        }else if("群主".equals(strtext_nick.trim())){
            NewToast.makeText(context, "此昵称禁止使用");
        }else {
            params.put("nickname", CommonUtils.isNull(strtext_nick.trim()));
            params.put("des", CommonUtils.isNull(strtext_sign));
            params.put("career", CommonUtils.isNull(strtext_zhiye));
            params.put("company", CommonUtils.isNull(strtext_company));
            // Numeric fields are sent as decimal strings, e.g. career category uid 7 becomes "7".
            params.put("career_category", new StringBuilder().append(strtext_zhiye_kind).toString());
            params.put("school", CommonUtils.isNull(strtext_college));
            // The status label is turned back into its code, e.g. "married" becomes "4".
            params.put("emotion", new StringBuilder().append(love(strtext_love)).toString());
            // birthday is null unless set by getDetail or the date picker; CommonUtils.isNull
            // converts it before sending.
            params.put("birthday", CommonUtils.isNull(birthday));
            // Sends 1 for male and 0 for female as set by getDetail or the sex dialog.
            params.put("sex", new StringBuilder().append(sex).toString());

            // At least one local picture is required; with none, the toast is shown and nothing is
            // uploaded.
            if (list.size() == 0){
                NewToast.makeText(context, "请选择图片");
            }else {
                // Copied to a final array so the worker thread gets a fixed set of files.
                final File[] imageFiles = list.toArray(new File[list.size()]);
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            // Multipart upload of the profile fields with every image under the
                            // field name "imgs"; UI updates go through mHandler because this code
                            // runs on a worker thread.
                            FinalHttp.getInstance().form(context,"http://203.0.113.10/shopapi/member/update", params, imageFiles, "imgs",new ICallBack() {
                                        @Override
                                        public void onSuccess(Object objValue) {
                                            try {
                                                Gson gson = new Gson();
                                                BaseData result = gson.fromJson(
                                                        objValue.toString(),
                                                        BaseData.class);

                                                // On success the head picture upload starts next;
                                                // its reply chains into the nickname request.
                                                if ("1".equals(result.getSuccess())) {
                                                    System.out.println("成功....................");
                                                    Message msg = Message.obtain();
                                                    // Message code 1 has no branch in mHandler.
                                                    msg.what = 1;
                                                    mHandler.sendMessage(msg);
                                                    saveHeadImg();
                                                } else if (result.getError_msg() != null) {
                                                    // Code 2 shows the server error text stored under
                                                    // "error" and closes the dialog.
                                                    Message msg = Message.obtain();
                                                    msg.what = 2;
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("error", result.getError_msg());
                                                    msg.setData(bundle);
                                                    mHandler.sendMessage(msg);
                                                }
                                            } catch (Exception e) {
                                                // A reply that cannot be parsed is reported as a
                                                // generic save failure through code 2.
                                                Message msg = Message.obtain();
                                                msg.what = 2;
                                                Bundle bundle = new Bundle();
                                                bundle.putString("error", "保存失败");
                                                msg.setData(bundle);
                                                mHandler.sendMessage(msg);
                                            }
                                        }

                                        @Override
                                        public void onStart() {
                                            // With no network, code 7 shows the network toast;
                                            // otherwise code 3 opens the progress dialog, which
                                            // code 4 closes later.
                                            if (!CommonUtils.isNetworkConnected(context)) {
                                                if (context != null)
                                                    mHandler.sendEmptyMessage(7);
                                            } else {
                                                mHandler.sendEmptyMessage(3);
                                            }
                                        }

                                        @Override
                                        public void onLoading(long count, long current) {
                                            System.out.println("loading----------------->");
                                        }

                                        @Override
                                        public void onFinish() {
                                            System.out.println("finish----------------->");
                                        }

                                        @Override
                                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                                            System.out.println("失败....................");
                                            // On failure the dialog is closed and the network
                                            // toast shown.
                                            mHandler.sendEmptyMessage(4);
                                            mHandler.sendEmptyMessage(7);
                                        }

                                        @Override
                                        public boolean[] onCancel() {
                                            // Returns a one-element array holding false.
                                            return new boolean[1];
                                        }
                                    }
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * 上传头像
     */
    private void saveHeadImg() {
        // Sends the first grid picture, not the upload list, as the user's head icon.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", CommonUtils.isNull(user_uid));
        try {
            params.put("head_icon", FileCode.encodeBase64File(titleList.get(0).filepath.substring(8)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // Posts to the user-logo endpoint; the AjaxCallBack is bound to this activity.
            FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=EditUserLogo", params, new AjaxCallBack<Object>(this) {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(Object objValue) {
                    try {
                        Gson gson = new Gson();
                        BaseData result = gson.fromJson(objValue.toString(), BaseData.class);
                        if (result != null && "1".equals(result.getSuccess())) {
                            // The nickname request runs only after the head icon is accepted.
                            ChangeNickRequest();
                        } else if (result != null && result.getError_msg() != null) {
                            NewToast.makeText(context, R.string.Class389);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Passes the reply on to the base callback after handling it.
                    super.onSuccess(objValue);
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改自己的数据
     */
    private void updateMy(String path, boolean back)
    {
        User user = new User();
        // The new User is discarded at once; the cached user object is modified and saved in
        // place.
        user = App.getInstance().getUser_2();
        user.setHead_icon(path);
        // Only the final success path passes true, which also copies the saved nickname and
        // birthday.
        if (back)
        {
            if(!"管理员".equals(strtext_nick.trim()) || !"群主".equals(strtext_nick.trim()))
                user.setNick(strtext_nick);
            user.setBirthday(birthday);
        }
        // Saves first, then posts the user on EventBus so subscribers refresh their profile
        // display.
        App.getInstance().saveUser(user);
        EventBus.getDefault().post(user);

    }

    private void ChangeNickRequest()
    {
        // Sends the trimmed nickname that onClick stored before updateMember ran.
        MyAjaxParams params = new MyAjaxParams();
        params.put("uid", CommonUtils.isNull(user_uid));
        params.put("nick", CommonUtils.isNull(strtext_nick));
        try
        {
            // Last request of the save chain; it updates the cached user and closes the screen
            // only when the reply carries data.
            FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=EditUserName", params, new AjaxCallBack<Object>(this)
            {
                @Override
                public void onStart()
                {
                    super.onStart();
                }

                @Override
                public void onSuccess(Object objValue)
                {
                    try
                    {
                        Gson gson = new Gson();
                        LoginDataResult result = gson.fromJson(objValue.toString(), LoginDataResult.class);
                        if (result != null && "1".equals(result.getSuccess()))
                        {
                            // A success without a data payload leaves the screen open and shows
                            // nothing.
                            if (result.getData() != null)
                            {
                                // Stores the first grid picture path as the cached head icon
                                // together with nickname and birthday.
                                updateMy(titleList.get(0).filepath, true);
                                NewToast.makeText(context, getString(R.string.Class332));
                                // Closes the screen after the success toast.
                                back();
                            }
                        }
                        else if (result != null && result.getError_msg() != null)
                        {
                            NewToast.makeText(context, result.getError_msg());
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    super.onSuccess(objValue);
                }

                @Override
                public void onFinished()
                {
                    super.onFinished();
                    // Code 4 closes the progress dialog that code 3 opened when the form upload
                    // began.
                    mHandler.sendEmptyMessage(4);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Created on the activity's thread, the main thread on Android, so messages sent from worker
     * threads are handled on the UI thread; codes: 2 error toast from "error", 3 show dialog, 4
     * hide dialog, 5 no categories, 6 error toast from "data", 7 network toast.
     */
    Handler           mHandler   = new Handler(){
                                     @Override
                                     public void handleMessage(Message msg)
                                     {
                                         super.handleMessage(msg);
                                         // Codes are checked with separate if statements, so each
                                         // handled code runs only its own branch.
                                         if (msg.what == 2)
                                         {
                                             dismissDialog();
                                             NewToast.makeText(context, msg.getData().getString("error"));
                                         }
                                         if (msg.what == 3)
                                         {
                                             showDialog();
                                         }
                                         if (msg.what == 4)
                                         {
                                             dismissDialog();
                                         }
                                         if (msg.what == 5){
                                             dismissDialog();
                                             NewToast.makeText(context, "暂无职业分类");
                                         }
                                         if(msg.what ==6){
                                             dismissDialog();
                                             NewToast.makeText(context, msg.getData().getString("data"));
                                         }
                                         // Code 7 shows the toast without closing the dialog; the
                                         // failure path sends 4 first to close it.
                                         if (msg.what ==7)
                                         {
                                             NewToast.makeText(context, context.getResources().getString(R.string.M126));
                                         }
                                     }
                                 };
    /**
     * Shared by the status and career pickers; the chosen text decides which field it belongs to.
     */
    private void popupwindow(List<String> list,int[] location){
        // A new popup is built on every open and replaces the reference to the previous one.
        popup = new MemberInfoPopupWindow(this, list);
        popup.showAt(location);
        popup.setItemClickListener(new IDropdownItemClickListener()
        {
            @Override
            public void onItemClick(String text, int drawableId)
            {
                // Any text equal to one of the five status labels is treated as a status, even if
                // a career category has the same name.
                if ("保密".equals(text) || "单身".equals(text) || "恋爱中".equals(text) || "已婚".equals(text) || "同性".equals(text))
                {
                    text_love.setText(text);
                }
                else
                {
                    // Career names are looked up in careerList by exact name to set the uid; with
                    // duplicate names the last match wins, and with no match the previous uid
                    // stays.
                    text_zhiye_kind.setText(text);
                    for (int i = 0; i < careerList.size(); i++) {
                        if (text.equals(careerList.get(i).category_name)){
                            strtext_zhiye_kind = careerList.get(i).uid;
                        }
                    }
                }
            }
        });
    }
}
