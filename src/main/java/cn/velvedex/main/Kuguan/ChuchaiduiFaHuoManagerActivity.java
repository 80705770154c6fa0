/*
 * Shows a paged, pull-to-refresh list of stock deliveries fetched from the STOCKTOSALESLIST
 * endpoint, with a button that opens AddFahuoRecordActivity. onResume and a swipe both call
 * onRefreshDeliver, which resets mCurrentPage to 1 and hands the rows to the adapter's
 * changeDatas. A bottom load increments mCurrentPage and hands the rows to addDatas. Both paths
 * wait 2000 ms and send token, userid, orgid, page_no and page_size as query parameters, and they
 * handle result codes the same way. mCurrentPage is the only paging state, so each request uses
 * whatever page the last completed step left.
 */
package cn.velvedex.main.Kuguan;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvedex.adapter.StockDeliverSalesAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.StockDeliverToSalesResp;
import cn.velvedex.components.RefreshLayout;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.List;

import okhttp3.Call;

public class ChuchaiduiFaHuoManagerActivity extends BaseAppActivity {
  private RefreshLayout muiRefreshLayout;

  private ListView lvDeliver;
  private StockDeliverSalesAdapter adapter;
  private Button btnAddDeliver,btnBack;
  private ImageButton ibtnLeft;
  private TextView tvToptitle;

  /**
   * Session values read once in initView, which only onCreate calls, and reused by every request
   * this activity builds later.
   */
  String token = "";
  String userid = "";
  String belongcompanyid = "";
  String teamid = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chuchaiduifahuo_guanli);
    // Start paging at page 1 before any request; onRefreshDeliver sets it to 1 again anyway.
    mCurrentPage = 1;
    initView();
    initEvent();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Posting defers showing the spinner until the view's message queue runs it; the Thread object
    // is only used as a Runnable here, so no new thread starts and run executes on the UI thread.
    muiRefreshLayout.post(new Thread(new Runnable() {
      @Override
      public void run() {
        muiRefreshLayout.setRefreshing(true);
      }
    }));
    onRefreshDeliver();
  }

  private void initView() {

    // belongcompanyid comes from the "organizationid" key and teamid from the "detachment" key.
    token = UserPreferences.getPrefString(this, "token");
    userid = UserPreferences.getPrefString(this, "userid");
    belongcompanyid = UserPreferences.getPrefString(this, "organizationid");
    teamid = UserPreferences.getPrefString(this, "detachment");
    muiRefreshLayout = (RefreshLayout) findViewById(R.id.muiRefreshLayout);
    muiRefreshLayout.setColorSchemeResources(R.color.titlecolor);

    lvDeliver = (ListView) findViewById(R.id.lvDeliver);
    btnBack = (Button) findViewById(R.id.btnBack);
    btnAddDeliver = (Button) findViewById(R.id.btnAddDeliver);
    ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
    tvToptitle = (TextView) findViewById(R.id.tvToptitle);
    tvToptitle.setText("发货管理");
    adapter = new StockDeliverSalesAdapter(this);
    lvDeliver.setAdapter(adapter);
  }

  @Override
  protected void initEvent() {
    // The activity itself is the click listener; onClick tells the three buttons apart by
    // reference.
    btnAddDeliver.setOnClickListener(this);
    btnBack.setOnClickListener(this);
    ibtnLeft.setOnClickListener(this);

    /** 顶部刷新栏 */
    muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        muiRefreshLayout.setRefreshing(true);
        onRefreshDeliver();
      }
    });

    /** 底部加载条 */
    muiRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
      @Override
      public void onLoad() {
        // Each bottom load waits 2000 ms before checking the network and sending the request.
        muiRefreshLayout.postDelayed(new Runnable() {
          @Override
          public void run() {

            if (!NetUtils.isNetworkAvailable(ChuchaiduiFaHuoManagerActivity.this)) {
              Toast.makeText(ChuchaiduiFaHuoManagerActivity.this, "请检查网络设计", Toast.LENGTH_LONG).show();
              muiRefreshLayout.setLoading(false);
            } else {
              // Increment before building the URL so the next page is asked for: after a refresh
              // at page 1, this requests page_no=2. The loading bar is cleared right away, before
              // any response.
              mCurrentPage++;
              muiRefreshLayout.setLoading(false);
              StringBuilder builder = new StringBuilder();
              builder.append(ApiConstants.Urls.STOCKTOSALESLIST).append("?token=").append(token).append("&userid=").append(userid)
                  .append("&orgid=").append(belongcompanyid).append("&page_no=").append(mCurrentPage).append("&page_size=").append(mPageSize);
              // The logged URL leaves out token, userid and orgid.
              Log.i("请求的连接", ApiConstants.Urls.STOCKTOSALESLIST + "?page_no=" + mCurrentPage + "&page_size=" + mPageSize);
              OkHttpUtils.get().url(builder.toString()).build().execute(new ResultCallback<StockDeliverToSalesResp>() {
                @Override
                public void onError(Call call, Exception e) {
                  // Roll back the increment so the next load asks for the same page: if page 2
                  // fails, mCurrentPage returns to 1 and the next load retries page 2.
                  mCurrentPage--;
                  muiRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onResponse(StockDeliverToSalesResp response) {
                  muiRefreshLayout.setRefreshing(false);
                  // A null response stops here with a toast, and mCurrentPage keeps its
                  // incremented value.
                  if (response == null) {
                    ToastUtil.show(getApplicationContext(), "暂无数据");
                    return;
                  }
                  int resultCode = response.getError().getErr_code();
                  switch (resultCode) {
                  // Result codes 0 and 1 both count as success; non-empty rows are appended, and
                  // an empty or null list only shows a toast.
                  case 0:
                  case 1:
                    List<StockDeliverToSalesResp.ListEntity> nextdeliver = response.getList();
                    if (nextdeliver != null && nextdeliver.size() > 0) {
                      adapter.addDatas(nextdeliver);
                    } else {
                      ToastUtil.show(ChuchaiduiFaHuoManagerActivity.this, "没有更多数据了");
                    }
                    break;
                  // -1 is handled as an expired login: after the toast the login screen is opened
                  // and this activity finishes.
                  case -1:
                    ToastUtil.show(ChuchaiduiFaHuoManagerActivity.this, "登陆超时，请重新登陆！");
                    readyGo(LoginActivity.class);
                    exitApp();
                    finish();
                    break;
                  // Any other code shows the server's err_msg when it is non-empty; nothing is
                  // appended.
                  default:
                    String errMsg = response.getError().getErr_msg();
                    if (!StringUtil.isEmpty(errMsg)) {
                      ToastUtil.show(ChuchaiduiFaHuoManagerActivity.this, errMsg);
                    }
                    break;
                  }

                }
              });
            }

          }
        }, 2000);
      }
    });

  }

  /**
   * Reloads page 1 after a 2000 ms delay. Callers turn the spinner on first, and every outcome
   * here turns it off: no network, request error or any response.
   */
  private void onRefreshDeliver() {
    muiRefreshLayout.postDelayed(new Runnable() {
      @Override
      public void run() {
        // The reset happens inside the delayed run, so a bottom load that completes during the
        // 2000 ms wait is overridden when this runs.
        mCurrentPage = 1;

        if (NetUtils.isNetworkAvailable(ChuchaiduiFaHuoManagerActivity.this)) {
          StringBuilder builder = new StringBuilder();
          builder.append(ApiConstants.Urls.STOCKTOSALESLIST).append("?token=").append(token).append("&userid=").append(userid)
              .append("&orgid=").append(belongcompanyid).append("&page_no=").append(mCurrentPage).append("&page_size=").append(mPageSize);
          Log.i("请求的连接", ApiConstants.Urls.STOCKTOSALESLIST + "?page_no=" + mCurrentPage + "&page_size=" + mPageSize);
          OkHttpUtils.get().url(builder.toString()).build().execute(new ResultCallback<StockDeliverToSalesResp>() {
            @Override
            public void onError(Call call, Exception e) {
              muiRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(StockDeliverToSalesResp response) {
              muiRefreshLayout.setRefreshing(false);
              if (response == null) {
                ToastUtil.show(getApplicationContext(), "暂无数据");
                return;
              }
              int resultCode = response.getError().getErr_code();
              switch (resultCode) {
              case 0:
              case 1:
                List<StockDeliverToSalesResp.ListEntity> costs = response.getList();
                if (costs != null && costs.size() > 0) {
                  // Page 1 goes through changeDatas, whereas later pages go through addDatas.
                  adapter.changeDatas(costs);
                } else {
                  // An empty first page leaves the rows already shown untouched and only shows a
                  // toast.
                  ToastUtil.show(getApplicationContext(),"暂无数据");
                }
                break;
              case -1:
                ToastUtil.show(ChuchaiduiFaHuoManagerActivity.this, "登陆超时，请重新登陆！");
                readyGo(LoginActivity.class);
                exitApp();
                finish();
                break;
              default:
                String errMsg = response.getError().getErr_msg();
                if (!StringUtil.isEmpty(errMsg)) {
                  ToastUtil.show(ChuchaiduiFaHuoManagerActivity.this, errMsg);
                }
                break;
              }

            }
          });

        } else {
          muiRefreshLayout.setRefreshing(false);
        }
      }
    }, 2000);
  }

  @Override
  public void onClick(View v) {
    // btnBack and ibtnLeft both close the activity. btnAddDeliver opens AddFahuoRecordActivity
    // without finishing this one, so onResume reloads the list on return.
    if (v == btnBack) {
      finish();
    }else if(v == ibtnLeft){
      finish();
    } else if (v == btnAddDeliver) {
      readyGo(AddFahuoRecordActivity.class);
    }
  }
}
