/*
 * Shows a paged list of stock deliveries to sales, fetched by GET from the STOCKTOSALESLIST
 * endpoint with the token, user id and organization id read from preferences. Each resume and each
 * pull-down runs onRefreshDeliver, which waits 2000 ms, sets page 1 and hands the rows to
 * adapter.changeDatas. Scrolling to the bottom also waits 2000 ms, then asks for the next page and
 * hands its rows to adapter.addDatas. mCurrentPage is the only paging state and both paths share
 * it. Both response handlers treat error codes 0 and 1 as success. Code -1 is an expired login
 * that opens LoginActivity, calls exitApp and finishes the host. Any other code shows the server
 * message.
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The host activity has to be a BaseAppActivity, because both -1 branches cast getActivity() to
 * that type to call exitApp.
 */
public class BenbuSalesFragment extends Fragment implements View.OnClickListener {
    /**
     * These values are read only in initView, so every URL uses them as they were when the view
     * was created. A later login change is seen only after the view is created again.
     */
    String token = "";
    String userid = "";
    String belongcompanyid = "";//当前用户所属公司id
    String teamid = "";
    private View mRootView;
    private ListView lvDeliver;
    private RefreshLayout muiRefreshLayout;
    private StockDeliverSalesAdapter adapter;
    private Button btnAddDeliver;
    private Button btnBack;

    //当前页
    protected int mCurrentPage = 1;
    //每页数据
    protected int mPageSize = 10;

    /**
     * initView has to run before initEvent, because initEvent attaches listeners to the buttons
     * and the refresh layout that initView looks up.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_benbuxiaoshou, null);
        initView();
        initEvent();
        return mRootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The Thread object is only used as a Runnable. Posting it runs its run on the UI thread
        // through the view's queue, and no new thread is started.
        muiRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                muiRefreshLayout.setRefreshing(true);
            }
        }));
        // This runs on every resume, so coming back from AddFahuoRecordActivity or any other
        // screen fetches page 1 again and hands it to changeDatas.
        onRefreshDeliver();
    }

    private void initView() {
        token = UserPreferences.getPrefString(getActivity(), "token");
        userid = UserPreferences.getPrefString(getActivity(), "userid");
        belongcompanyid = UserPreferences.getPrefString(getActivity(), "organizationid");
        teamid = UserPreferences.getPrefString(getActivity(), "detachment");
        muiRefreshLayout = (RefreshLayout) mRootView.findViewById(R.id.muiRefreshLayout);
        //设置主题色
        muiRefreshLayout.setColorSchemeResources(R.color.titlecolor);
        lvDeliver = (ListView) mRootView.findViewById(R.id.lvDeliver);
        btnAddDeliver = (Button) mRootView.findViewById(R.id.btnAddDeliver);
        btnBack = (Button) mRootView.findViewById(R.id.btnBack);
        adapter = new StockDeliverSalesAdapter(getActivity());
        lvDeliver.setAdapter(adapter);

    }

    private void initEvent() {
        btnAddDeliver.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // A pull-down turns the spinner on itself and then takes the same page-1 path as onResume.
        muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                muiRefreshLayout.setRefreshing(true);
                onRefreshDeliver();
            }
        });

        /**
         * 上拉加载 底部滚动事件
         */
        muiRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                /**
                 * 延迟后请求下一页数据
                 */
                muiRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The 2000 ms delay can outlast the fragment's attachment. In that case
                        // the loading footer is stopped and no request is sent.
                        if (getActivity() == null) {
                            muiRefreshLayout.setLoading(false);
                            return;
                        }
                        if (!NetUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "请检查网络设计", Toast.LENGTH_LONG).show();
                            muiRefreshLayout.setLoading(false);
                        } else {
                            // The page number advances before the request is sent, and onError
                            // moves it back. onRefreshDeliver resets it to 1.
                            mCurrentPage++;
                            // The loading footer is cleared as soon as the request is sent, not
                            // when it returns. The callbacks below only clear the top spinner.
                            muiRefreshLayout.setLoading(false);
                            // For example, after the first bottom load mCurrentPage is 2, so the
                            // query ends in page_no=2&page_size=10.
                            String url = ApiConstants.Urls.STOCKTOSALESLIST + "?token=" + token + "&userid=" + userid + "&orgid=" + belongcompanyid + "&page_no=" + mCurrentPage + "&page_size=" + mPageSize;
                            // Only the endpoint constant is logged, so the token and other query
                            // values do not appear in the log.
                            Log.i("请求的连接", ApiConstants.Urls.STOCKTOSALESLIST);
                            OkHttpUtils
                                    .get()
                                    .url(url)
                                    .build()
                                    .execute(new ResultCallback<StockDeliverToSalesResp>() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            // A failed request stops the spinner and moves the page
                                            // back. No message is shown and the rows stay as they were.
                                            mCurrentPage--;
                                            muiRefreshLayout.setRefreshing(false);
                                        }

                                        @Override
                                        public void onResponse(final StockDeliverToSalesResp response) {
                                            // The spinner is stopped before the detachment check,
                                            // so it stops even when the result is then dropped.
                                            muiRefreshLayout.setRefreshing(false);
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            if (response == null) {
                                                ToastUtil.show(getActivity(), "暂无数据");

                                            } else {
                                                // Codes 0 and 1 both count as success and share one
                                                // branch.
                                                int err_code = response.getError().getErr_code();
                                                switch (err_code) {
                                                    case 0:
                                                    case 1:
                                                        final List<StockDeliverToSalesResp.ListEntity> nextdeliver = response.getList();
                                                        // An empty or null page only shows a toast and
                                                        // leaves the rows alone. mCurrentPage stays advanced
                                                        // here, because only onError moves it back.
                                                        if (nextdeliver != null && nextdeliver.size() > 0) {
                                                            adapter.addDatas(nextdeliver);
                                                        } else {
                                                            ToastUtil.show(getActivity(), "没有更多数据了");
                                                        }
                                                        break;
                                                    // The login intent is started before exitApp and
                                                    // finish are called on the host activity.
                                                    case -1:
                                                        ToastUtil.show(getActivity(), "登陆超时，请重新登陆！");
                                                        //打开Login 界面
                                                        final Intent intent = new Intent(getActivity(), LoginActivity.class);
                                                        getActivity().startActivity(intent);
                                                        ((BaseAppActivity) getActivity()).exitApp();
                                                        getActivity().finish();
                                                        break;
                                                    default:
                                                        // Any other code shows the server's text only when
                                                        // it is non-empty. Otherwise the failure passes
                                                        // silently.
                                                        String message = response.getError().getErr_msg();
                                                        if (!StringUtil.isEmpty(message)) {
                                                            ToastUtil.show(getActivity(), message);
                                                        }
                                                        break;
                                                }

                                            }


                                        }
                                    });
                        }
                    }
                }, 2000);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference against the views found in initView.
        if (v == btnAddDeliver) {
            //跳转到新增发货记录界面
            Intent intent = new Intent(getActivity(), AddFahuoRecordActivity.class);
            getActivity().startActivity(intent);
        } else if (v == btnBack) {
            // Back finishes the whole host activity, not only this fragment.
            getActivity().finish();
        }
    }


    /**
     * 顶部下拉刷新 获取第一页数据
     */
    private void onRefreshDeliver() {
        // With no network the spinner is turned off through post. onResume's setRefreshing(true)
        // was queued earlier on the same view, so this off call runs after it and the spinner does
        // not stay on.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "请检查网络设计", Toast.LENGTH_LONG).show();
            muiRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    muiRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            muiRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The page is reset inside the delayed task, 2000 ms after the refresh was
                    // asked for, not at the gesture itself.
                    mCurrentPage = 1;
                    String url = ApiConstants.Urls.STOCKTOSALESLIST + "?token=" + token + "&userid=" + userid + "&orgid=" + belongcompanyid + "&page_no=" + mCurrentPage + "&page_size=" + mPageSize;
                    Log.i("请求的连接", ApiConstants.Urls.STOCKTOSALESLIST);
                    OkHttpUtils
                            .get()
                            .url(url)
                            .build()
                            .execute(new ResultCallback<StockDeliverToSalesResp>() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    // A failed refresh only stops the spinner. The rows and
                                    // mCurrentPage stay as they were.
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
                                    } else {
                                        int err_code = response.getError().getErr_code();
                                        switch (err_code) {
                                            case 0:
                                            case 1:
                                                List<StockDeliverToSalesResp.ListEntity> costs = response.getList();
                                                if (costs != null && costs.size() > 0) {
                                                    adapter.changeDatas(costs);
                                                } else {
                                                    // On an empty first page the adapter gets an empty
                                                    // list, unlike the bottom-load path, which leaves
                                                    // its rows alone on an empty page.
                                                    adapter.changeDatas(new ArrayList<StockDeliverToSalesResp.ListEntity>());
                                                    ToastUtil.show(getActivity(), "暂无数据");
                                                }
                                                break;
                                            case -1:
                                                ToastUtil.show(getActivity(), "登陆超时，请重新登陆！");
                                                //打开Login 界面
                                                final Intent intent = new Intent(getActivity(), LoginActivity.class);
                                                getActivity().startActivity(intent);
                                                ((BaseAppActivity) getActivity()).exitApp();
                                                getActivity().finish();
                                                break;
                                            default:
                                                String message = response.getError().getErr_msg();
                                                if (!StringUtil.isEmpty(message)) {
                                                    ToastUtil.show(getActivity(), message);
                                                }
                                                break;
                                        }

                                    }
                                }
                            });
                }
            }, 2000);

        }
    }

}
