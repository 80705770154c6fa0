/*
 * Screen that collects a new customer's details and submits them to the server as a single GET
 * request. onCreate inflates the layout, assignViews binds the widgets and prepares the date
 * picker and consume-type list, and initEvent attaches the listeners. Saving runs checkInput, then
 * addcustom, which builds the query string from the form and handles the reply. On success it
 * clears the text fields and check boxes for another entry; code -1 forces a new login; any other
 * code shows the server's message.
 */
package cn.velvedex.main;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.adapter.DropdownStringAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.MyCustomListResp;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.pickerview.TimePopupWindow;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class AddCustomActivity extends BaseAppActivity {

    private RelativeLayout rlvTopLeft;

    private ImageButton ibtnLeft; // 返回

    private TextView tvToptitle;

    private ImageView ivRight;

    private EditText etName;
    private EditText etPhone;
    private LinearLayout llCunsumeType;
    private TextView tvType;
    private ImageView ivType;

    private CheckBox cbStar;
    private CheckBox cbScan;

    private LinearLayout linearTime;
    private TextView tvTime; // 时间
    TimePopupWindow pwTime;

    private EditText etUnit;
    private EditText etAdd;
    private EditText etMark;

    private Button btnBack;
    private Button btnSave;

    private ImageView ivVisitTime;

    /**
     * Options for the consume-type dropdown, filled in assignViews; the first entry is also the
     * text addcustom matches to choose usertype 1.
     */
    private List<String> mConsumeTypes = new ArrayList<String>();

    /**
     * usertype sent to the server, recomputed from tvType on each save: 1 for the first consume
     * type, 0 otherwise, including when no type was chosen.
     */
    int type = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_custom);
        // Views must be bound before initEvent runs, because it dereferences ivVisitTime, pwTime
        // and the buttons.
        assignViews();
        initEvent();
    }

    private void assignViews() {
        rlvTopLeft = (RelativeLayout) this.findViewById(R.id.rlvTopLeft);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);

        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("新增我的客户");  // 添加标题

        ivRight = (ImageView) findViewById(R.id.ivRight);

        etName = (EditText) this.findViewById(R.id.et_name);
        etPhone = (EditText) this.findViewById(R.id.et_phone);

        llCunsumeType = (LinearLayout) this.findViewById(R.id.llCunsumeType);
        tvType = (TextView) this.findViewById(R.id.tv_type);
        ivType = (ImageView) this.findViewById(R.id.iv_type);

        cbStar = (CheckBox) findViewById(R.id.cb_star);

        cbScan = (CheckBox) findViewById(R.id.cb_scan);

        linearTime = (LinearLayout) this.findViewById(R.id.linear_time);
        tvTime = (TextView) this.findViewById(R.id.tv_time);

        etUnit = (EditText) this.findViewById(R.id.et_unit);
        etAdd = (EditText) this.findViewById(R.id.et_add);
        etMark = (EditText) this.findViewById(R.id.et_mark);
        btnBack = (Button) this.findViewById(R.id.btn_back);
        btnSave = (Button) this.findViewById(R.id.btn_save);

        ivVisitTime = (ImageView) this.findViewById(R.id.ivVisitTime);

        // Date picker limited to year, month and day; its selection is written into tvTime, whose
        // text later becomes first_date.
        pwTime = new TimePopupWindow(AddCustomActivity.this, TimePopupWindow.Type.YEAR_MONTH_DAY);

        // The picker starts on today's date.
        pwTime.setTime(new Date());
        mConsumeTypes.add("单位消费");
        mConsumeTypes.add("个人消费");

    }

    @Override
    protected void initEvent() {
        // ivVisitTime and ivType use the activity itself as their listener, so their taps arrive
        // in onClick below; the other buttons have their own inline listeners.
        ivVisitTime.setOnClickListener(this);
        //时间选择后回调
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Only the visible label is updated; addcustom later reads this text back as
                // first_date, so the format from StringUtil.getDate is what the server receives.
                tvTime.setText(StringUtil.getDate(date));
            }
        });

        // The top-left area, the back image button and the bottom back button all just finish the
        // screen without saving.
        rlvTopLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddCustomActivity.this.finish();
            }
        });
        ibtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddCustomActivity.this.finish();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddCustomActivity.this.finish();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless checkInput passes.
                if (checkInput()) {
                    addcustom();
                }
            }
        });
        ivType.setOnClickListener(this);
    }

    /**
     * Requires a non-blank name and phone, checked in that order, so only the first missing field
     * is reported; for example, with both blank only the name prompt is shown.
     */
    private boolean checkInput() {
        boolean ischeck = false;
        if (etName.getText().toString().trim().equals("")) {
            ToastUtil.show(getApplicationContext(), "请输入客户姓名");
            return false;
        }
        if (etPhone.getText().toString().trim().equals("")) {
            ToastUtil.show(getApplicationContext(), "请输入手机号码");
            return false;
        }
        ischeck = true;
        return ischeck;
    }

    @Override
    public void onClick(View view) {
        // Compares by identity with the bound views; any other view passed here is ignored.
        if (view == ivVisitTime) {
            pwTime.showAtLocation(tvTime, Gravity.BOTTOM, 0, 0, new Date());
        } else if (view == ivType) {
            showConsumeTypePopWindow();
        }
    }

    private void showConsumeTypePopWindow() {
        View popview = LayoutInflater.from(this).inflate(
                R.layout.pop_common_listview, null);
        ListView lvPop = (ListView) popview
                .findViewById(R.id.lvPop);

        DropdownStringAdapter padapter = new DropdownStringAdapter(this, mConsumeTypes);

        lvPop.setAdapter(padapter);

        // Sizing the popup to the row's current width lines the list up under it; the row must
        // already be laid out, or the width is 0.
        int layoutwidth = llCunsumeType.getWidth();
        Log.e("测量的宽度", "" + layoutwidth);
        final PopupWindow popWindow = new PopupWindow(popview, layoutwidth,
                LinearLayout.LayoutParams.WRAP_CONTENT,true);
        // With a background set, touches outside dismiss the popup; the third constructor argument
        // makes it focusable.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popWindow.showAsDropDown(llCunsumeType);
        lvPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes mConsumeTypes directly, since the adapter is built on the same
                // list.
                String typename = mConsumeTypes.get(position);
                tvType.setText(typename);
                popWindow.dismiss();
            }
        });
    }

    /***
     * 新增客户信息
     */
    private void addcustom() {
        // Uses contains rather than equals, so any label that holds the first type's text maps to
        // 1.
        if (tvType.getText().toString().contains("单位消费")) {
            type = 1;
        } else {
            type = 0;
        }
        // Offline, the request is skipped and only a toast is shown.
        if (NetUtils.isNetworkAvailable(this)) {
            showProgressDialog("加载中...");
            final String token = UserPreferences.getPrefString(this, "token");
            final String userid = UserPreferences.getPrefString(this, "userid");
            UserPreferences.getPrefString(this, "organizationid");
            StringBuilder sb = new StringBuilder();
            // Builds the full query string by hand; id 0 asks for a new record. star and scode are
            // 1 when their boxes are checked, e.g. star checked and scan unchecked gives
            // star=1&scode=0. Phone, name and the optional fields go through Uri.encode, so a name
            // such as A B is sent as A%20B.
            sb.append(ApiConstants.Urls.addwebusers)
                    .append("?token=")
                    .append(token)
                    .append("&userid=")
                    .append(userid)
                    .append("&id=")
                    .append("0")// 编辑id,0表示新增
                    .append("&phone=")
                    .append(Uri.encode(etPhone.getText().toString().trim()))
                    .append("&name=")
                    .append(Uri.encode(etName.getText().toString().trim()))
                    .append("&usertype=")
                    .append(type)
                    .append("&star=")
                    .append(cbStar.isChecked() ? 1 : 0)
                    .append("&scode=")
                    .append(cbScan.isChecked() ? 1 : 0)
                    .append("&first_date=")
                    .append(tvTime.getText().toString());
            // 非必填
            if (!etUnit.getText().toString().trim().equals("")) {
                // Optional fields are added only when their trimmed text is non-empty, yet the
                // untrimmed text is what gets encoded and sent.
                sb.append("&companyname=").append(Uri.encode(etUnit.getText().toString()));
            }
            if (!etAdd.getText().toString().trim().equals("")) {
                sb.append("&address=").append(Uri.encode(etAdd.getText().toString()));
            }
            if (!etMark.getText().toString().trim().equals("")) {
                sb.append("&remark=").append(Uri.encode(etMark.getText().toString()));
            }
            OkHttpUtils.get().url(sb.toString()).build().execute(this, new ResultCallback<MyCustomListResp>() {
                @Override
                public void onError(Call call, Exception e) {
                    // Request or parsing failure: a generic toast, and the progress dialog is
                    // hidden so the screen is usable again.
                    ToastUtil.show(AddCustomActivity.this, "error");
                    hideProgressDialog();
                }
                @Override
                public void onResponse(MyCustomListResp response) {
                    hideProgressDialog();
                    int code = response.getError().getErr_code();
                    // Both 0 and 1 count as success. Only the text fields and check boxes are
                    // reset; tvType and tvTime keep their values for the next entry.
                    if (code == 0 || code == 1) {
                        ToastUtil.show(getApplicationContext(), "保存成功");
                        //数据置空,重新输入
                        etAdd.setText("");
                        etUnit.setText("");

                        etName.setText("");
                        etPhone.setText("");
                        etMark.setText("");

                        cbScan.setChecked(false);
                        cbStar.setChecked(false);
                    } else {
                        // -1 means the session is no longer valid: open LoginActivity, call
                        // exitApp from the base class, and close this screen.
                        if (code == -1) {
                            ToastUtil.show(AddCustomActivity.this, "登陆超时，请重新登陆！");
                            readyGo(LoginActivity.class);
                            exitApp();
                            AddCustomActivity.this.finish();
                        } else {
                            String message = response.getError().getErr_msg();
                            // Other codes show the server's message, or nothing if it is empty.
                            if (!StringUtil.isEmpty(message)) {
                                ToastUtil.show(AddCustomActivity.this,message);
                            }
                        }
                    }
                }
            });
        } else {
            ToastUtil.show(getApplicationContext(), "请检查网络");
        }
    }
}
