/*
 * Lists the organization's notices in a pull-to-refresh list and opens NoticeDetailActivity for a
 * tapped row. onCreate binds the views and session values, posts a call that turns the spinner on,
 * then starts the first load; pulling down starts the same load again. Each load checks the
 * network, waits two seconds, then fetches the notices with the token, user id and organization id
 * and hands a non-empty list to the adapter. The spinner is cleared on every completion, and a
 * reply code of -1 sends the user to LoginActivity.
 */
package cn.velvedex.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvedex.adapter.HomeNoticeAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.HomeNotice;
import cn.velvedex.components.RefreshLayout;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.List;

import okhttp3.Call;

public class NoticeManagerActivity extends BaseAppActivity {

    private Button btnBack;
    private ImageButton ibtnLeft;
    private TextView tvToptitle;

    private ListView lvNotice;
    private RefreshLayout muiRefreshLayout;

    private HomeNoticeAdapter adapter;

    /**
     * All four are read from preferences in initView before the first load.
     */
    String token = "";
    String userid = "";
    String belongcompanyid = "";
    String teamid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);


        initView();
        initEvent();

        // The Thread is only used as a Runnable: post runs its run method on the UI thread after
        // onCreate returns and never starts it as a separate thread.
        muiRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                muiRefreshLayout.setRefreshing(true);
            }
        }));


        // Runs while the posted spinner call is still queued, so the network check and the delayed
        // request are set up before the spinner is turned on.
        onRefreshNotice();
    }


    private void onRefreshNotice() {

        // Returns before any request; the spinner is cleared through a post so that it runs after
        // any pending post that sets it.
        if (NetUtils.isNetworkAvailable(this) == false) {
            Toast.makeText(this, "请检查网络设计",Toast.LENGTH_LONG).show();
            muiRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    muiRefreshLayout.setRefreshing(false);
                }
            });
            return;
        }

        // Every load, the first included, waits 2000 ms before the request is even built, so the
        // spinner shows for at least two seconds.
        muiRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets the inherited page counter to 1 on each refresh.
                mCurrentPage = 1;
                StringBuilder sb  = new StringBuilder();

                sb.append(ApiConstants.Urls.GET_NOTICE).append("?token=").append(token)
                        .append("&userid=").append(userid).append("&orgid=").append(belongcompanyid);


                Log.i("请求的连接", ApiConstants.Urls.GET_NOTICE);

                OkHttpUtils.get().url(sb.toString()).build().execute(new ResultCallback<HomeNotice>() {
                    @Override
                    public void onError(Call call, Exception e) {

                        // A failed request only stops the spinner; the list keeps its previous
                        // rows.
                        muiRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(HomeNotice response) {
                        muiRefreshLayout.setRefreshing(false);
                        if (response == null ) {
                            ToastUtil.show(NoticeManagerActivity.this, "暂无数据");
                        } else {

                            int code = response.getError().getErr_code();
                            if(code == 0 || code == 1){

                                List<HomeNotice.ListBean> homenotices = response.getList();

                                // An empty list leaves the adapter untouched, so rows from an
                                // earlier load stay on screen along with the "暂无公告！" toast.
                                if(homenotices!=null && homenotices.size() > 0){

                                    adapter.changeDatas(homenotices);

                                }else{
                                    ToastUtil.show(NoticeManagerActivity.this, "暂无公告！");
                                }



                            }else if(code == -1){
                                // Expired login: opens the login screen and closes this one.
                                ToastUtil.show(NoticeManagerActivity.this, "登陆超时，请重新登陆！");
                                readyGo(LoginActivity.class);
                                exitApp();
                                finish();
                            }else{

                                String message = response.getError().getErr_msg();

                                if(!StringUtil.isEmpty(message)){
                                    ToastUtil.show(NoticeManagerActivity.this, message);
                                }
                            }

                        }
                    }
                });
            }
        }, 2000);
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btnBack);

        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);

        lvNotice = (ListView) findViewById(R.id.lvNotice);

        tvToptitle.setText("公告管理");

        muiRefreshLayout = (RefreshLayout) findViewById(R.id.muiRefreshLayout);
        // Uses the title colour for the refresh spinner.
        muiRefreshLayout.setColorSchemeResources(R.color.titlecolor);


        token  = UserPreferences.getPrefString(this, "token");
        userid = UserPreferences.getPrefString(this, "userid");

        belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
        teamid = UserPreferences.getPrefString(this, "detachment");

        adapter = new HomeNoticeAdapter(this);
        lvNotice.setAdapter(adapter);

    }

    @Override
    protected void initEvent() {

        btnBack.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);

        lvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position indexes adapter.list directly, and that row's
                // getFieldString1 becomes the "noticeid" extra that NoticeDetailActivity puts in
                // its request.
                HomeNotice.ListBean noticeDetail = adapter.list.get(position);

                Intent intent  = new Intent(NoticeManagerActivity.this, NoticeDetailActivity.class);

                intent.putExtra("noticeid",noticeDetail.getFieldString1());
                startActivity(intent);
            }
        });


        //刷新事件
        muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Sets the spinner before calling onRefreshNotice, which clears it again straight
                // away when there is no network.
                muiRefreshLayout.setRefreshing(true);
                onRefreshNotice();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Both back controls close the screen.
        if(v == ibtnLeft){
            finish();
        }else if(v == btnBack){
            finish();
        }
    }
}
