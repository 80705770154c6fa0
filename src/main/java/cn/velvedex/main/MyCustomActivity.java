/*
 * Shows the signed-in user's customer list, filtered by the name and phone typed into the search
 * fields, and pages through it from the server. Creation, pull-to-refresh, the search button and
 * returning from the detail screen all go through refresh, which resets mCurrentPage to 1 and
 * replaces the adapter's rows. Reaching the end of the list fires the load listener, which
 * requests the next page and appends to the rows. Both paths read token, userid and organizationid
 * from UserPreferences on every request and treat error codes alike: 0 or 1 shows data, -1 opens
 * LoginActivity and closes the app, and any other code toasts the server message.
 */
package cn.velvedex.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.adapter.CustomListAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.MyCustomListResp;
import cn.velvedex.components.RefreshLayout;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;

/**
 * 我的客户界面
 */
public class MyCustomActivity extends BaseAppActivity {
    private RelativeLayout rlvTopLeft;
    private ImageButton ibtnLeft;
    private ImageView ivAvatar;
    private ImageView ivRight;
    private TextView tvToptitle;

    private EditText etName;//姓名
    private EditText etPhone;//电话
    private ImageButton btnSearch;

    private Button btnBack;//返回
    private Button btnAdd;

    private LinearLayout x;
    private ListView lv;

    private RefreshLayout muiRefreshLayout;
    private CustomListAdapter adapter;

    /**
     * Binds the views and wires the title bar, the list and the refresh layout. It also starts the
     * first load, so the list fetch begins during onCreate.
     */
    private void assignViews() {
        rlvTopLeft = (RelativeLayout) findViewById(R.id.rlvTopLeft);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        tvToptitle.setText("我的客户列表");

        // Both the top-left area and its image button close the screen.
        rlvTopLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ibtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        x = (LinearLayout) findViewById(R.id.x);//父控件
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        btnSearch = (ImageButton) findViewById(R.id.btn_search);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnAdd = (Button) findViewById(R.id.btn_add);

        lv = (ListView) this.xfindViewById(R.id.lv);
        // One adapter instance backs the list for its whole life: refresh replaces its rows and
        // load-more appends to them.
        adapter = new CustomListAdapter(this);
        lv.setAdapter(adapter);
        muiRefreshLayout = (RefreshLayout) this.xfindViewById(R.id.muiRefreshLayout);
        muiRefreshLayout.setColorSchemeResources(R.color.titlecolor);
        // Thread is used here only as a Runnable, and no thread is started. post later runs its
        // run method on the UI thread, which calls the inner run and shows the spinner.
        muiRefreshLayout.post(new Thread(new Runnable() {
            public void run() {
                muiRefreshLayout.setRefreshing(true);
            }
        }));
        // Loads page 1 at once; the spinner turned on above is turned off in refresh's callbacks.
        refresh();
        muiRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {

                // Loading more hides any pull-to-refresh spinner, so only one indicator is active.
                muiRefreshLayout.setRefreshing(false);
                // The request runs after a 2000 ms delay. The search fields are read when it runs,
                // not when the load was triggered.
                muiRefreshLayout.postDelayed(new Runnable() {
                    public void run() {
                        // The page number advances before the request, and onError steps it back.
                        // For example, if page 2 fails, the counter returns to 1 and the next load
                        // asks for page 2 again.
                        mCurrentPage++;
                        muiRefreshLayout.setLoading(false);
                        String token = UserPreferences.getPrefString(MyCustomActivity.this, "token");
                        String userid = UserPreferences.getPrefString(MyCustomActivity.this, "userid");
                        String belongcompanyid = UserPreferences.getPrefString(MyCustomActivity.this, "organizationid");

                        StringBuilder GetWebUsers = new StringBuilder();
                        GetWebUsers.append(ApiConstants.Urls.getwebusers).append("?token=").append(token).append("&userid=").append(userid)
                                .append("&orgid=").append(belongcompanyid).append("&phone=").append(encodeParam(etPhone.getText().toString().trim()))
                                .append("&name=").append(encodeParam(etName.getText().toString().trim())).append("&page_no=").append(mCurrentPage)
                                .append("&page_size=").append(mPageSize);
                        // Same query as refresh apart from page_no, but the callback appends rows
                        // instead of replacing them.
                        OkHttpUtils.get().url(GetWebUsers.toString()).build().execute(new ResultCallback<MyCustomListResp>() {
                            @Override
                            public void onError(Call call, Exception e) {
                                ToastUtil.show(MyCustomActivity.this, "error");
                                mCurrentPage--;
                                muiRefreshLayout.setLoading(false);
                            }

                            @Override
                            public void onResponse(MyCustomListResp myCustomListResp) {
                                muiRefreshLayout.setLoading(false);
                                if (myCustomListResp != null) {
                                    int errorcode = myCustomListResp.getError().getErr_code();
                                    // Codes 0 and 1 both count as success. A null or empty list
                                    // means there are no further rows; the rows already shown
                                    // stay, and a toast says so.
                                    if (errorcode == 0 || errorcode == 1) {
                                        List<MyCustomListResp.ListEntity> customlist = myCustomListResp.getList();
                                        if (customlist != null && customlist.size() > 0) {
                                            adapter.addDatas(customlist);
                                        } else {
                                            ToastUtil.show(MyCustomActivity.this, "没有更多数据了！");
                                        }

                                    } else if (errorcode == -1) {
                                        ToastUtil.show(MyCustomActivity.this, "登陆超时，请重新登陆！");
                                        readyGo(LoginActivity.class);
                                        exitApp();
                                        finish();
                                    } else {
                                        String errormsg = myCustomListResp.getError().getErr_msg();
                                        if (!StringUtil.isEmpty(errormsg)) {
                                            ToastUtil.show(MyCustomActivity.this, errormsg);
                                        }
                                    }
                                }

                            }
                        });

                    }


                }, 2000);
            }
        });
        // A pull-down restarts from page 1 through refresh, whose callbacks turn the spinner off.
        muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                muiRefreshLayout.setRefreshing(true);
                refresh();
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_custom);
        // assignViews has to come first, because initEvent attaches listeners to views it assigns.
        assignViews();
        initEvent();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initEvent() {
        // Tapping a row opens its detail with request code 1. onActivityResult reloads page 1 when
        // that screen returns, whatever the result code.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //用户关联客户详情界面
                Intent intent = new Intent(MyCustomActivity.this, DetailCustomActivity.class);
                // The adapter item is cast to Parcelable to travel as the "item" extra, so the
                // items must implement it or the cast throws ClassCastException.
                intent.putExtra("item", (Parcelable) adapter.getItem(position));
                startActivityForResult(intent, 1);
            }
        });

        //添加客户
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCustomActivity.this, AddCustomActivity.class);
                // Started without a result, so returning from the add screen does not pass through
                // onActivityResult and does not reload the list.
                startActivity(intent);
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //搜索
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    // The dialog is hidden inside refresh, either in its request callbacks or at
                    // once when no network is available.
                    showProgressDialog("搜索中");
                    refresh();
                }
            }
        });
    }

    private boolean checkInput() {

        return true;
    }

    /**
     * URL-encodes a query value as UTF-8 form data: for example, "a b" becomes "a+b", and
     * non-ASCII characters become percent-escaped bytes. On UnsupportedEncodingException the raw
     * value is used.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Reloads page 1 with the current search filters and replaces the rows. If NetUtils reports no
     * connection, it shows a network-error toast instead. Callers turn on the spinner or the
     * progress dialog first, and the callbacks here clear them.
     */
    private void refresh() {


        if (NetUtils.isNetworkAvailable(this)) {
            // Every refresh waits 2000 ms, and the request and all its callbacks run after that
            // delay.
            muiRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Resetting here, not at each call site, means every refresh path, including
                    // search, starts paging over.
                    mCurrentPage = 1;
                    String token = UserPreferences.getPrefString(MyCustomActivity.this, "token");
                    String userid = UserPreferences.getPrefString(MyCustomActivity.this, "userid");
                    String belongcompanyid = UserPreferences.getPrefString(MyCustomActivity.this, "organizationid");

                    StringBuilder GetWebUsers = new StringBuilder();
                    GetWebUsers.append(ApiConstants.Urls.getwebusers).append("?token=").append(token).append("&userid=").append(userid)
                            .append("&orgid=").append(belongcompanyid).append("&phone=").append(encodeParam(etPhone.getText().toString().trim()))
                            .append("&name=").append(encodeParam(etName.getText().toString().trim())).append("&page_no=").append(mCurrentPage)
                            .append("&page_size=").append(mPageSize);
                    OkHttpUtils.get().url(GetWebUsers.toString()).build().execute(new ResultCallback<MyCustomListResp>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // A failed refresh leaves the current rows in place, and mCurrentPage
                            // stays at 1.
                            ToastUtil.show(MyCustomActivity.this, "查询失败");
                            muiRefreshLayout.setRefreshing(false);
                            hideProgressDialog();
                        }

                        @Override
                        public void onResponse(MyCustomListResp myCustomListResp) {
                            // The indicators are cleared before the code is checked, so they stop
                            // on every response, including null responses and error codes.
                            muiRefreshLayout.setRefreshing(false);
                            hideProgressDialog();
                            if (myCustomListResp != null) {
                                int errorCode = myCustomListResp.getError().getErr_code();
                                if (errorCode == 0 || errorCode == 1) {
                                    //判断是否有数据
                                    List<MyCustomListResp.ListEntity> customList = myCustomListResp.getList();
                                    // An empty result clears the rows already shown.
                                    if (customList != null && customList.size() > 0) {
                                        // changeDatas replaces the rows, whereas load-more's
                                        // addDatas appends to them.
                                        adapter.changeDatas(customList);
                                    } else {
                                        adapter.clearDatas();
                                    }
                                } else if (errorCode == -1) {
                                    ToastUtil.show(MyCustomActivity.this, "登陆超时，请重新登陆！");
                                    readyGo(LoginActivity.class);
                                    exitApp();
                                    finish();
                                } else {
                                    String errormsg = myCustomListResp.getError().getErr_msg();
                                    if (!StringUtil.isEmpty(errormsg)) {
                                        ToastUtil.show(MyCustomActivity.this, errormsg);
                                    }
                                }
                            }
                        }
                    });

                }


            }, 2000);
        } else {
            // Without a network no request is sent and the page counter is not reset.
            ToastUtil.show(MyCustomActivity.this, getResources().getString(R.string.neterrormsg));
            hideProgressDialog();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // muiRefreshLayout is assigned in assignViews; the check skips the reload if it has not
        // been assigned yet.
        if (null != muiRefreshLayout) {
            muiRefreshLayout.post(new Thread(new Runnable() {
                public void run() {
                    muiRefreshLayout.setRefreshing(true);
                }
            }));
            refresh();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
