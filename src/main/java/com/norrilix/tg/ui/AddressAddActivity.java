/*
 * Collects a contact name, mobile number, three-level region and street address, then asks the
 * server to create a new address or update an existing one. initViewByIntent reads "isModifi" to
 * pick the mode and, when editing, prefills the fields, the region names and ids, and the default
 * checkbox. Tapping the region text or arrow starts a chained pick: getAreaList loads the first
 * level, and each choice in a ListDialog clears the levels below it and requests the next level
 * using the chosen id. The save button checks the fields in a fixed order, and postAddress then
 * sends everything and closes the screen when the server reports success.
 */
package com.norrilix.tg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrilix.tg.R;
import com.norrilix.tg.base.App;
import com.norrilix.tg.base.SuperActivity;
import com.norrilix.tg.pojo.model.AddressDelectSuccessResult;
import com.norrilix.tg.pojo.model.AreaData;
import com.norrilix.tg.pojo.model.AreaDataResult;
import com.norrilix.tg.selfwidget.EditTextWithDel;
import com.norrilix.tg.selfwidget.ListDialog;
import com.norrilix.tg.utils.CommonUtils;
import com.norrilix.tg.utils.NewToast;
import com.norrilix.tg.utils.http.AjaxCallBack;
import com.norrilix.tg.utils.http.FinalHttp;
import com.norrilix.tg.utils.http.MyAjaxParams;
import com.norrilix.tg.utils.injector.Injector;
import com.norrilix.tg.utils.injector.InjectView;

import java.util.ArrayList;

public class AddressAddActivity extends SuperActivity {

    public View rootView;
    @InjectView
    private ImageView img_arrow;
    @InjectView
    private EditTextWithDel edt_name;
    @InjectView
    private EditTextWithDel edt_phone;
    @InjectView
    private EditTextWithDel edt_address;
    @InjectView
    private CheckBox cb_default;
    @InjectView
    private TextView tv_region;
    @InjectView
    private Button btn_fragment_left;
    @InjectView
    private Button btn_fragment_right;
    @InjectView
    private TextView txt_fragment_title;

    /**
     * Server id of the address being edited; it is set only from the intent in edit mode and sent
     * as "aid" only when isModifi is true.
     */
    private String addressid;
    /**
     * Ids of the chosen province, city and district, sent as provinceid, cityid and areaid;
     * picking a higher level resets the lower ids to null.
     */
    private String provinceid;
    private String cityid;
    private String countryid;

    /**
     * Inline error label: each failed save check writes its message here and shows it, and a
     * passing save hides and clears it.
     */
    @InjectView
    private TextView error;
    private boolean isModifi; // true 为修改地址, false 为新增地址
    private ArrayList<AreaData> provinceList = new ArrayList<AreaData>();// 省份数据
    /**
     * Name of the chosen province; save validation requires province, city and country to be
     * non-empty, and it checks these names, not the ids.
     */
    private String province;

    private ArrayList<AreaData> cityList = new ArrayList<AreaData>();// 市区数据
    private String city;

    private ArrayList<AreaData> quList = new ArrayList<AreaData>();// 区县数据
    /**
     * Name of the chosen district, the third level, filled only by the type 2 dialog or by
     * splitting the "area" extra.
     */
    private String country;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds one view from the left, center and right title layouts plus the add_address body;
        // getTitleView then returns it for setContentView.
        baseView.setTitleView(AddressAddActivity.this, R.layout.base_view_titleleft,
                R.layout.base_view_titlecenter, R.layout.base_view_titleright_main,
                R.layout.add_address);
        rootView = baseView.getTitleView();
        setContentView(rootView);
        // setView must run after setContentView and before any use of the view fields, because it
        // is where those fields are injected.
        setView();
        setProperty();
    }

    private void setView() {
        // Fills the @InjectView fields, which are never assigned anywhere else in this class, so
        // it has to come before the listener calls below.
        Injector.getInstance().inject(this);
        // The activity is the listener for all four views, so every tap is dispatched through
        // onClick by view id.
        btn_fragment_left.setOnClickListener(this);
        btn_fragment_right.setOnClickListener(this);
        tv_region.setOnClickListener(this);
        img_arrow.setOnClickListener(this);
        // Runs after injection because it writes the intent's values into the injected views and
        // checkbox.
        initViewByIntent();
        btn_fragment_right.setBackgroundResource(R.drawable.selector_draw);
    }

    private void setProperty() {

    }

    /**
     * @param type 0 省份 1 市区 2 区县
     */
    public void getAreaList(String id, final int type) {
        // The request sends a parent area id and returns its children; onClick passes "0" with
        // type 0 to load the province level.
        MyAjaxParams params = new MyAjaxParams();
        // The parent id goes under "proid"; each returned AreaData's getProid is kept as that
        // level's id and reused as the parent id of the next request.
        params.put("proid", id);
        try {
            FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=GetAddress", params,
                    new AjaxCallBack<Object>(AddressAddActivity.this) {
                        @Override
                        public void onSuccess(Object t) {
                            try {
                                Gson gson = new Gson();
                                AreaDataResult areaDateResult = gson.fromJson(t.toString(),
                                        AreaDataResult.class);
                                // Only a reply whose success field is the string "1" changes
                                // anything; a null parse or any other value leaves the lists and
                                // dialogs untouched and shows no message.
                                if (areaDateResult != null
                                        && "1".equals(areaDateResult.getSuccess())) {
                                    if (areaDateResult.getData() != null) {
                                        // type chooses which list is replaced and which dialog
                                        // opens: 0 provinces, 1 cities, 2 districts.
                                        if (type == 0) {
                                            // Clear then addAll replaces the level's list; if the
                                            // server returns an empty list, no dialog opens and
                                            // the selection stays as it was.
                                            provinceList.clear();
                                            provinceList.addAll(areaDateResult.getData());
                                            if (provinceList.size() > 0) {
                                                ListDialog listDialog = new ListDialog(
                                                        AddressAddActivity.this,
                                                        R.style.Theme_ListDialog, provinceList);
                                                listDialog.setStr(getResources().getText(
                                                        R.string.Class322).toString());
                                                listDialog
                                                        .setOnSelectedListerner(new ListDialog.OnSelectedListener() {

                                                            @Override
                                                            public void setOnSelectedListerner(
                                                                    int position, AreaData area) {
                                                                // Choosing a province clears the city and district
                                                                // names and ids, so an earlier pick cannot remain
                                                                // under a new province. For example, after switching
                                                                // from province A with city X to province B, city is
                                                                // null and save stops at the city check until a new
                                                                // city is chosen.
                                                                province = area.getName();
                                                                provinceid = area.getProid();
                                                                city = null;
                                                                cityid = null;
                                                                country = null;
                                                                countryid = null;
                                                                // Moves on to the city level, using the chosen
                                                                // province's id as the parent.
                                                                getAreaList(area.getProid(), 1);
                                                            }

                                                        });
                                                listDialog.show();
                                            }
                                        } else if (type == 1) {
                                            cityList.clear();
                                            cityList.addAll(areaDateResult.getData());
                                            if (cityList.size() > 0) {
                                                getAreaList2(provinceList.get(0).getProid(), 2);
                                                ListDialog listDialog = new ListDialog(
                                                        AddressAddActivity.this,
                                                        R.style.Theme_ListDialog, cityList);
                                                listDialog.setStr(getResources().getText(
                                                        R.string.Class323).toString());
                                                listDialog
                                                        .setOnSelectedListerner(new ListDialog.OnSelectedListener() {

                                                            @Override
                                                            public void setOnSelectedListerner(
                                                                    int position, AreaData area) {
                                                                // Choosing a city clears the district, shows
                                                                // "province city" in tv_region, and then requests
                                                                // the districts under the chosen city.
                                                                city = area.getName();
                                                                cityid = area.getProid();
                                                                country = null;
                                                                countryid = null;
                                                                // The region text is updated only when both names
                                                                // are present; otherwise the label keeps its
                                                                // previous text.
                                                                if (!TextUtils.isEmpty(province)
                                                                        && !TextUtils
                                                                        .isEmpty(city)) {
                                                                    tv_region.setText(province
                                                                            + " "
                                                                            + city);
                                                                }
                                                                getAreaList(area.getProid(), 2);
                                                            }

                                                        });
                                                listDialog.show();
                                            }

                                        } else if (type == 2) {
                                            quList.clear();
                                            quList.addAll(areaDateResult.getData());
                                            if (quList.size() > 0) {
                                                ListDialog listDialog = new ListDialog(
                                                        AddressAddActivity.this,
                                                        R.style.Theme_ListDialog, quList);
                                                listDialog.setStr(getResources().getText(
                                                        R.string.Class324).toString());
                                                listDialog
                                                        .setOnSelectedListerner(new ListDialog.OnSelectedListener() {

                                                            @Override
                                                            public void setOnSelectedListerner(
                                                                    int position, AreaData area) {
                                                                // Choosing a district completes the region, and the
                                                                // label becomes the three names joined by single
                                                                // spaces, e.g. "P C D". initViewByIntent splits this
                                                                // same format back apart when editing.
                                                                country = area.getName();
                                                                countryid = area.getProid();
                                                                if (!TextUtils.isEmpty(province)
                                                                        && !TextUtils
                                                                        .isEmpty(city)) {
                                                                    tv_region.setText(province
                                                                            + " "
                                                                            + city
                                                                            + " "
                                                                            + country);
                                                                }
                                                            }

                                                        });
                                                listDialog.show();
                                            }
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            super.onSuccess(t);
                        }

                        // Shows the progress dialog while the request is running; onFinished
                        // dismisses it.
                        @Override
                        public void onStart() {
                            super.onStart();
                            showDialog();
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            super.onStart();
                            dismissDialog();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param type 0 省份 1 市区 2 区县
     */
    public void getAreaList2(String id, final int type) {
        // Sends the same request as getAreaList but only refills the chosen level's list; it opens
        // no dialog and changes no selection.
        MyAjaxParams params = new MyAjaxParams();
        params.put("proid", id);
        try {
            FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=GetAddress", params,
                    new AjaxCallBack<Object>(AddressAddActivity.this) {
                        @Override
                        public void onSuccess(Object t) {
                            Gson gson = new Gson();
                            AreaDataResult areaDateResult = gson.fromJson(t.toString(),
                                    AreaDataResult.class);
                            // Unlike getAreaList, a reply that is not a success shows the server's
                            // error_msg as a toast when one is present.
                            if (areaDateResult != null && "1".equals(areaDateResult.getSuccess())) {
                                if (areaDateResult.getData() != null) {
                                    if (type == 0) {
                                        provinceList.clear();
                                        provinceList.addAll(areaDateResult.getData());
                                    } else if (type == 1) {
                                        cityList.clear();
                                        cityList.addAll(areaDateResult.getData());

                                    } else if (type == 2) {
                                        quList.clear();
                                        quList.addAll(areaDateResult.getData());
                                    }

                                }
                            } else {
                                if (areaDateResult != null && areaDateResult.getError_msg() != null) {
                                    NewToast.makeText(context, areaDateResult.getError_msg());
                                }
                            }
                            super.onSuccess(t);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            showDialog();
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            super.onStart();
                            dismissDialog();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // When CommonUtils.isFastDoubleClick() returns true, the whole tap is ignored, whichever
        // view it came from.
        if (CommonUtils.isFastDoubleClick() == false) {
            switch (v.getId()) {
                case R.id.btn_fragment_left:
                    CommonUtils.hide(context, edt_name.getWindowToken());
                    back();
                    break;
                case R.id.btn_fragment_right:
                    // The checks run in a fixed order: name, phone present, phone valid, province,
                    // city, district, street address. The first failure shows its message and
                    // returns, so only one error shows at a time. For example, the name "A" (one
                    // character after trimming) shows Class385 and nothing else is checked.
                    if (edt_name.getText().toString().trim().length() < 2) {
                        edt_name.setFocusable(true);
                        error.setText(R.string.Class385);
                        error.setVisibility(View.VISIBLE);
                        return;
                    }

                    String phones = edt_phone.getText().toString()
                            .trim();
                    if (phones.length() < 1) {
                        edt_phone.setFocusable(true);
                        error.setText(R.string.Class326);
                        error.setVisibility(View.VISIBLE);
                        return;
                    }

                    // A non-empty phone must still pass CommonUtils.isMobile, which gives a
                    // separate message (Class342) from the empty case.
                    if (!CommonUtils.isMobile(phones)) {
                        edt_phone.setFocusable(true);
                        error.setText(R.string.Class342);
                        error.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The region checks use the stored names; in edit mode these names come only
                    // from an "area" extra that splits into exactly three parts.
                    if (TextUtils.isEmpty(province)) {
                        error.setText(R.string.Class328);
                        error.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (TextUtils.isEmpty(city)) {
                        error.setText(R.string.Class329);
                        error.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (TextUtils.isEmpty(country)) {
                        error.setText(R.string.Class330);
                        error.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The street address needs at least two characters after trimming, the same
                    // minimum as the name.
                    if (edt_address.getText().toString().trim().length() < 2) {
                        edt_address.setFocusable(true);
                        error.setText(R.string.Class331);
                        error.setVisibility(View.VISIBLE);
                        return;
                    }
                    error.setVisibility(View.GONE);
                    error.setText("");
                    // Sends the current user's uid, the field texts as typed (not trimmed), and
                    // the stored region names and ids.
                    postAddress(App.getInstance().getUser_2().getUid(), edt_name.getText()
                            .toString(), edt_phone.getText().toString(), province, city, country,
                            edt_address.getText().toString(), provinceid, cityid, countryid);
                    break;
                // The region text and the arrow both restart the chain at the province level,
                // whatever was picked before.
                case R.id.tv_region:
                case R.id.img_arrow:
                    getAreaList("0", 0);
                    break;
            }
        }
    }

    /**
     * @param uid 用户id
     * @param name 地址用户名称
     * @param mobile 地址用户手机号
     * @param province 省份
     * @param city 城市
     * @param country 区县
     * @param address 街道地址
     * @param provinceid 省份id
     * @param cityid 城市id
     * @param countryid 区县id
     */
    public void postAddress(String uid, String name, String mobile, String province, String city,
            String country, String address, String provinceid, String cityid, String countryid) {
        MyAjaxParams params = new MyAjaxParams();
        // In edit mode the request carries the address id and type "2"; a new address uses type
        // "1" and has no "aid".
        if (isModifi) {// 修改
            params.put("aid", addressid);
            params.put("type", "2");
        } else {
            params.put("type", "1");
        }
        params.put("uid", uid);
        params.put("name", name);
        params.put("mobilePhone", mobile);
        params.put("province", province);
        params.put("city", city);
        params.put("country", country);
        params.put("streetaddress", address);
        params.put("provinceid", provinceid);
        params.put("cityid", cityid);
        // The district id is sent under the key "areaid".
        params.put("areaid", countryid);
        // The default flag is sent as "1" when the box is checked and as an empty string
        // otherwise.
        params.put("isDefault", cb_default.isChecked() ? "1" : "");
        try {
            FinalHttp.getInstance().myPost("http://www.shop.example//api/app_call.php?method=OperateAddress", params,
                    new AjaxCallBack<Object>(AddressAddActivity.this) {

                        @Override
                        public void onSuccess(Object t) {
                            try {
                                Gson gson = new Gson();
                                AddressDelectSuccessResult addressDelectSuccessResult = gson
                                        .fromJson(t.toString(),
                                                AddressDelectSuccessResult.class);
                                // On a success reply the screen closes and returns result code 2
                                // for an edit or 1 for a new address, each with its own toast.
                                if (addressDelectSuccessResult != null
                                        && "1".equals(addressDelectSuccessResult.getSuccess())) {
                                    finish();
                                    if (isModifi) {
                                        setResult(2);
                                        NewToast.makeText(
                                                AddressAddActivity.this,
                                                getResources().getText(R.string.Class_toast_success)
                                                        .toString());
                                    } else {
                                        setResult(1);
                                        NewToast.makeText(
                                                AddressAddActivity.this,
                                                getResources().getText(R.string.Class332)
                                                        .toString());
                                    }

                                } else {
                                    // When the reply is not a success, the screen stays open and
                                    // the server's error_msg is shown if there is one.
                                    if (addressDelectSuccessResult != null
                                            && addressDelectSuccessResult.getError_msg() != null) {
                                        NewToast.makeText(context,
                                                addressDelectSuccessResult.getError_msg());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            super.onSuccess(t);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            showDialog();
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            super.onStart();
                            dismissDialog();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化上一个界面传递过来的数据
     */
    private void initViewByIntent() {
        // isModifi defaults to false when the extra is absent, which selects the new-address title
        // and skips all prefilling.
        Intent intent = getIntent();
        if (intent != null) {
            isModifi = intent.getBooleanExtra("isModifi", false);
            txt_fragment_title.setText(getResources().getString(
                    isModifi ? R.string.C_title160 : R.string.C_title144));
            if (isModifi) {
                // Each extra is applied only when it is non-empty, so a missing extra leaves that
                // field blank or its id null.
                if (!TextUtils.isEmpty(intent.getStringExtra("name"))) {
                    edt_name.setText(intent.getStringExtra("name"));
                }
                // Places the cursor at the end of the prefilled name.
                edt_name.setSelection(edt_name.length());
                if (!TextUtils.isEmpty(intent.getStringExtra("phone"))) {
                    edt_phone.setText(intent.getStringExtra("phone"));
                }
                if (!TextUtils.isEmpty(intent.getStringExtra("address"))) {
                    edt_address.setText(intent.getStringExtra("address"));
                }
                if (!TextUtils.isEmpty(intent.getStringExtra("area"))) {
                    tv_region.setText(intent.getStringExtra("area"));
                    // The area string is split on single spaces, and the names are set only when
                    // there are exactly three parts. For example, "P C D" gives province P, city C
                    // and country D, but "P C" leaves all three null, so save stops at the
                    // province check until the user picks a region.
                    String[] str = intent.getStringExtra("area").split(" ");
                    if (str.length == 3) {
                        province = str[0];
                        city = str[1];
                        country = str[2];
                    }
                }
                if (!TextUtils.isEmpty(intent.getStringExtra("addressid"))) {
                    addressid = intent.getStringExtra("addressid");
                }
                if (!TextUtils.isEmpty(intent.getStringExtra("provinceId"))) {
                    provinceid = intent.getStringExtra("provinceId");
                }
                if (!TextUtils.isEmpty(intent.getStringExtra("cityId"))) {
                    cityid = intent.getStringExtra("cityId");
                }
                if (!TextUtils.isEmpty(intent.getStringExtra("areaId"))) {
                    countryid = intent.getStringExtra("areaId");
                }

                // An incoming "2" checks the default box and "1" unchecks it; any other value
                // leaves the layout's initial state.
                if (!TextUtils.isEmpty(intent.getStringExtra("isDefault"))) {
                    if (intent.getStringExtra("isDefault").equals("2")) {
                        cb_default.setChecked(true);
                    } else if (intent.getStringExtra("isDefault").equals("1")) {
                        cb_default.setChecked(false);
                    }
                }
            }

        }

    }

}
