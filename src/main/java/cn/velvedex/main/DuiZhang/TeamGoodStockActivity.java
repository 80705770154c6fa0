/*
 * Loads the current team's stock list from the server and shows it in a list under today's date.
 * onCreate runs initView, initEvent and loadTeamGood in that order, because the request reads the
 * credential strings and uses the dialog and adapter that initView sets up. loadTeamGood sends a
 * GET whose query string carries the token, user, organization and team values. Its callback fills
 * the adapter, asks the user to log in again, or shows the server's message, depending on the
 * returned error code. Both header and footer buttons simply close the screen.
 */
package cn.velvedex.main.DuiZhang;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvedex.adapter.TeamGoodStockAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.TeamGoodStockResp;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class TeamGoodStockActivity extends BaseAppActivity {

    /**
     * 头部部分
     */

    private ImageButton ibtnLeft;//返回箭头
    private TextView tvToptitle;//标题
    private TextView tvUtilStockDate;//截止时间
    private ListView lvTeamGoodStock;//库存清单商品列表
    private TeamGoodStockAdapter adapter;
    private Dialog progressDialog;

    private Button btnBack;//底部取消按钮
    /**
     * Identity values sent with the request; they stay empty until initView reads them from
     * UserPreferences.
     */
    String token = "";
    String userid = "";
    String belongcompanyid = "";
    String teamid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamgood_stock);
        // The order matters: initView creates progressDialog and adapter and fills the
        // credentials, and loadTeamGood needs all three.
        initView();
        initEvent();
        loadTeamGood();
    }

    private void initView() {
        token = UserPreferences.getPrefString(TeamGoodStockActivity.this, "token");
        userid = UserPreferences.getPrefString(TeamGoodStockActivity.this, "userid");
        // The preference keys "organizationid" and "detachment" are sent as the orgid and teamid
        // query parameters.
        belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
        teamid = UserPreferences.getPrefString(this, "detachment");

        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("库存清单");
        tvUtilStockDate = (TextView) findViewById(R.id.tvUtilStockDate);
        // The header shows the device's date at the moment the screen opens, not a date returned
        // by the server.
        String today = StringUtil.getDate(new Date());
        tvUtilStockDate.setText("库存清单：" + today);
        lvTeamGoodStock = (ListView) findViewById(R.id.lvTeamGoodStock);
        btnBack = (Button) findViewById(R.id.btnBack);
        //设置适配器
        adapter = new TeamGoodStockAdapter(TeamGoodStockActivity.this);
        lvTeamGoodStock.setAdapter(adapter);

        progressDialog = new Dialog(TeamGoodStockActivity.this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
    }

    @Override
    protected void initEvent() {
        btnBack.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);
    }

    private void loadTeamGood() {
        // The dialog is shown before the network check, so the offline branch must dismiss it as
        // well.
        progressDialog.show();
        //判断当前网络是否可用
        if (NetUtils.isNetworkAvailable(this)) {
            StringBuilder builder = new StringBuilder();
            // Builds a URL of the form TEAMSTOCKGOOD?token=T&userid=U&orgid=O&teamid=D, appending
            // each value as it was read from preferences.
            builder.append(ApiConstants.Urls.TEAMSTOCKGOOD).append("?token=").append(token).append("&userid=").append(userid).
                    append("&orgid=").append(belongcompanyid).append("&teamid=").append(teamid);
            Log.i("请求的连接", ApiConstants.Urls.TEAMSTOCKGOOD);

            OkHttpUtils
                    .get()
                    .url(builder.toString())
                    .build()
                    .execute(new ResultCallback<TeamGoodStockResp>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            //联网失败
                            progressDialog.dismiss();

                        }

                        @Override
                        public void onResponse(TeamGoodStockResp response) {
                            progressDialog.dismiss();
                            if (response != null) {
                                int code = response.getError().getErr_code();
                                // Both 0 and 1 count as success; a null or empty list shows "no
                                // data" and leaves the adapter's current rows unchanged.
                                if (code == 0 || code == 1) {
                                    List<TeamGoodStockResp.ListEntity> chuchaiduistock = response.getList();
                                    if (chuchaiduistock != null && chuchaiduistock.size() > 0) {
                                        //有数据可用
                                        adapter.changeDatas(chuchaiduistock);
                                    } else {
                                        ToastUtil.show(TeamGoodStockActivity.this, "暂无数据！");
                                    }


                                } else if (code == -1) {
                                    // Code -1 means the session has expired: it opens the login
                                    // screen, calls exitApp and closes this activity.
                                    ToastUtil.show(TeamGoodStockActivity.this, "登陆超时，请重新登陆！");
                                    readyGo(LoginActivity.class);
                                    exitApp();
                                    finish();

                                } else {
                                    // Any other code shows the server-supplied error message.
                                    ToastUtil.show(getApplicationContext(), response.getError().getErr_msg());
                                }

                            }
                        }
                    });

        } else {
            progressDialog.dismiss();
            ToastUtil.show(TeamGoodStockActivity.this, "网络不可用！");
        }
    }


    @Override
    public void onClick(View v) {
        // The footer back button and the header arrow both just finish the activity.
        if (v == btnBack) {
            finish();
        } else if (v == ibtnLeft) {
            finish();
        }
    }
}
