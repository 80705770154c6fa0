/*
 * Shows the same kind of paged delivery list as a fragment, reading from the STOCKTOCHUCHAIDUILIST
 * endpoint and keeping its own paging state in mCurrentPage and mPageSize. onResume and a swipe
 * call onRefreshDeliver, which resets to page 1 and passes the rows to changeDatas. A bottom load
 * increments the page and passes the rows to addDatas. Every request carries token, userid, orgid,
 * page_no and page_size and is sent after a 2000 ms delay. Because that delay and the network
 * response can outlast the fragment's attachment, the delayed load step and both onResponse
 * handlers check getActivity() for null before using the host.
 */
package cn.velvedex.main.Kuguan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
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

public class ChuchaiduiFahuoGuanLiFragment extends Fragment implements View.OnClickListener {
  private View mRootView;
  private RefreshLayout muiRefreshLayout;

  private ListView lvDeliver;
  private StockDeliverSalesAdapter adapter;
  private Button btnAddDeliver,btnBack;

  String token = "";
  String userid = "";
  String belongcompanyid = "";
  String teamid = "";
  /**
   * Page counter shared by refresh and load: refresh sets it to 1, and load adds 1 before its
   * request and subtracts 1 on a request error.
   */
  protected int mCurrentPage = 1;
  /**
   * Fixed page size sent as page_size; with mCurrentPage at 3 the request carries
   * page_no=3&page_size=10.
   */
  protected int mPageSize = 10;

  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with a null parent, so the root is not attached here; the returned view is attached
    // by the fragment machinery.
    mRootView = inflater.inflate(R.layout.fragment_chuchaiduifahuoguanli, null);
    initView();
    initEvent();
    return mRootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // The Thread object only serves as a Runnable; post runs it on the UI thread without starting
    // a thread.
    muiRefreshLayout.post(new Thread(new Runnable() {
      @Override public void run() {
        muiRefreshLayout.setRefreshing(true);
      }
    }));
    onRefreshDeliver();
  }

  private void initView() {

    // Session values read from the host's preferences each time the view is created.
    token = UserPreferences.getPrefString(getActivity(), "token");
    userid = UserPreferences.getPrefString(getActivity(), "userid");
    belongcompanyid = UserPreferences.getPrefString(getActivity(), "organizationid");
    teamid = UserPreferences.getPrefString(getActivity(), "detachment");
    muiRefreshLayout = (RefreshLayout) mRootView.findViewById(R.id.muiRefreshLayout);
    muiRefreshLayout.setColorSchemeResources(R.color.titlecolor);

    lvDeliver = (ListView) mRootView.findViewById(R.id.lvDeliver);
    btnAddDeliver = (Button) mRootView.findViewById(R.id.btnAddDeliver);
    btnBack = (Button) mRootView.findViewById(R.id.btnBack);
    adapter = new StockDeliverSalesAdapter(getActivity());
    lvDeliver.setAdapter(adapter);
  }

  private void initEvent() {
    // Only these two buttons are registered; onClick compares them by reference.
    btnAddDeliver.setOnClickListener(this);
    btnBack.setOnClickListener(this);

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
        muiRefreshLayout.postDelayed(new Runnable() {
          @Override
          public void run() {
            // The 2000 ms delay leaves time for the fragment to detach; without this check
            // getActivity() would be null in the network check and toast below.
            if (getActivity() == null) {
              return;
            }

            if (!NetUtils.isNetworkAvailable(getActivity())) {
              muiRefreshLayout.setLoading(false);
              Toast.makeText(getActivity(), "请检查网络设计", Toast.LENGTH_LONG).show();
            } else {
              // Increment before building the URL: after page 1 is shown, this requests
              // page_no=2&page_size=10. The loading bar is cleared immediately, not when the
              // response arrives.
              mCurrentPage++;
              muiRefreshLayout.setLoading(false);
              StringBuilder builder = new StringBuilder();
              builder.append(ApiConstants.Urls.STOCKTOCHUCHAIDUILIST).append("?token=").append(token).append("&userid=").append(userid)
                  .append("&orgid=").append(belongcompanyid).append("&page_no=").append(mCurrentPage).append("&page_size=").append(mPageSize);
              Log.i("请求的连接", ApiConstants.Urls.STOCKTOCHUCHAIDUILIST + "?page_no=" + mCurrentPage + "&page_size=" + mPageSize);
              OkHttpUtils.get().url(builder.toString()).build().execute(new ResultCallback<StockDeliverToSalesResp>() {
                @Override
                public void onError(Call call, Exception e) {
                  // Undo the increment so a failed page is retried: if page 2 fails, the counter
                  // goes back to 1 and the next load asks for page 2 again.
                  mCurrentPage--;
                  muiRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onResponse(StockDeliverToSalesResp response) {
                  // The spinner is cleared before the detach check, so it stops even when the
                  // result is then dropped.
                  muiRefreshLayout.setRefreshing(false);
                  if (getActivity() == null) {
                    return;
                  }
                  if (response == null) {
                    ToastUtil.show(getActivity(), "暂无数据");
                    return;
                  }
                  int resultCode = response.getError().getErr_code();
                  switch (resultCode) {
                  // Codes 0 and 1 count as success; non-empty rows are appended, and otherwise a
                  // toast is shown.
                  case 0:
                  case 1:
                    List<StockDeliverToSalesResp.ListEntity> nextdeliver = response.getList();
                    if (nextdeliver != null && nextdeliver.size() > 0) {
                      adapter.addDatas(nextdeliver);
                    } else {
                      ToastUtil.show(getActivity(), "没有更多数据了");
                    }
                    break;
                  // -1 is handled as an expired login: the login screen starts, the host is cast
                  // to BaseAppActivity for exitApp, so the host must be a BaseAppActivity, and
                  // then the host finishes.
                  case -1:
                    ToastUtil.show(getActivity(), "登陆超时，请重新登陆！");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    ((BaseAppActivity) getActivity()).exitApp();
                    getActivity().finish();
                    break;
                  // Other codes show err_msg when it is non-empty and leave the list and the page
                  // counter as they are.
                  default:
                    String errMsg = response.getError().getErr_msg();
                    if (!StringUtil.isEmpty(errMsg)) {
                      ToastUtil.show(getActivity(), errMsg);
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

  @Override public void onClick(View v) {

    // AddFahuoRecordActivity opens on top of the host; when the host resumes, this fragment's
    // onResume reloads page 1.
    if (v == btnAddDeliver) {
      Intent intent=new Intent(getActivity(),AddFahuoRecordActivity.class);
      getActivity().startActivity(intent);
    } else if (v == btnBack) {
      getActivity().finish();
    }
  }

  /**
   * Unlike the activity's version, the network is checked before the delay, so an offline refresh
   * stops the spinner at once with a toast and leaves mCurrentPage unchanged.
   */
  private void onRefreshDeliver() {

    if (!NetUtils.isNetworkAvailable(getActivity())) {
      // Posted rather than called directly so it runs after the setRefreshing(true) that onResume
      // posted just before calling this method, since both wait in the same queue.
      muiRefreshLayout.post(new Runnable() {
        @Override public void run() {
          muiRefreshLayout.setRefreshing(false);
        }
      });
      Toast.makeText(getActivity(), "请检查网络设计", Toast.LENGTH_LONG).show();
    } else {
      muiRefreshLayout.postDelayed(new Runnable() {
        @Override
        public void run() {
          // The reset sits inside the delayed run, so a bottom load that finishes during the wait
          // is overridden.
          mCurrentPage = 1;
          StringBuilder builder = new StringBuilder();
          builder.append(ApiConstants.Urls.STOCKTOCHUCHAIDUILIST).append("?token=").append(token).append("&userid=").append(userid)
              .append("&orgid=").append(belongcompanyid).append("&page_no=").append(mCurrentPage).append("&page_size=").append(mPageSize);
          Log.i("请求的连接", ApiConstants.Urls.STOCKTOCHUCHAIDUILIST + "?page_no=" + mCurrentPage + "&page_size=" + mPageSize);
          OkHttpUtils.get().url(builder.toString()).build().execute(new ResultCallback<StockDeliverToSalesResp>() {
            @Override
            public void onError(Call call, Exception e) {
              muiRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(StockDeliverToSalesResp response) {
              muiRefreshLayout.setRefreshing(false);
              if (getActivity() == null) {
                return;
              }
              if (response == null) {
                ToastUtil.show(getActivity(), "暂无数据");
                return;
              }
              int resultCode = response.getError().getErr_code();
              switch (resultCode) {
              case 0:
              case 1:
                List<StockDeliverToSalesResp.ListEntity> costs = response.getList();
                // An empty or null first page leaves the existing rows in place and shows no
                // toast, unlike the load path.
                if (costs != null && costs.size() > 0) {
                  adapter.changeDatas(costs);
                }
                break;
              case -1:
                ToastUtil.show(getActivity(), "登陆超时，请重新登陆！");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                ((BaseAppActivity) getActivity()).exitApp();
                getActivity().finish();
                break;
              default:
                String errMsg = response.getError().getErr_msg();
                if (!StringUtil.isEmpty(errMsg)) {
                  ToastUtil.show(getActivity(), errMsg);
                }
                break;
              }

            }
          });

        }
      }, 2000);
    }
  }
}
