/*
 * Shows a paged list of the team's cash awards (reward_type 0), with pull-to-refresh and
 * load-more. onResume starts the spinner and calls onRefreshCrashAward, which waits 2 seconds,
 * resets mCurrentPage to 1 and replaces the adapter's items. The load listener waits 2 seconds,
 * advances mCurrentPage and appends the next page. Both requests share mCurrentPage, mPageSize and
 * the session values read in initView. An error code of -1 sends the user to login and closes the
 * host activity. The add button opens AddCrashAwardActivity.
 */
package cn.velvedex.main.DuiZhang;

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
import android.widget.TextView;
import android.widget.Toast;

import cn.velvedex.adapter.CrashAwardAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.AwardResp;
import cn.velvedex.components.RefreshLayout;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * ******************************************************************************
 * <p>
 * 现金奖励
 */
public class CrashAwardFragment extends Fragment implements View.OnClickListener {

    private RefreshLayout muiRefreshLayout;
    private ListView lvCrashAward;
    private Button btnAddCrashAward;
    private View mheadView;
    private Button btnBack;
    private View mRootView;
    private CrashAwardAdapter adapter;

    /**
     * Holds the last page requested. Refresh sets it to 1; load-more raises it before the request
     * and lowers it again on failure. Example: after a refresh, a load asks for page 2 with size
     * 10, that is items 11 to 20.
     */
    protected int mCurrentPage = 1;
    protected int mPageSize = 10;
    /**
     * Session values filled in initView; each request appends them unencoded.
     */
    String token = "";
    String userid = "";
    String belongcompanyid = "";
    String teamid = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_crash_award, null);
        initView();
        initEvent();
        return mRootView;


    }


    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs on every resume, so returning from AddCrashAwardActivity reloads page
        // 1.
        muiRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                muiRefreshLayout.setRefreshing(true);
            }
        }));
        onRefreshCrashAward();
    }

    private void initView() {
        token = UserPreferences.getPrefString(getActivity(), "token");
        userid = UserPreferences.getPrefString(getActivity(), "userid");
        belongcompanyid = UserPreferences.getPrefString(getActivity(), "organizationid");
        teamid = UserPreferences.getPrefString(getActivity(), "detachment");
        lvCrashAward = (ListView) mRootView.findViewById(R.id.lvCrashAward);
        btnAddCrashAward = (Button) mRootView.findViewById(R.id.btnAddCrashAward);
        // List header that carries the title; it shifts adapter positions by one in lvCrashAward.
        mheadView = LayoutInflater.from(getActivity()).inflate(R.layout.my_crashaward_header, null);
        TextView tvHeadTitle = (TextView) mheadView.findViewById(R.id.tvHeadTitle);
        tvHeadTitle.setText("现金奖励");
        btnBack = (Button) mRootView.findViewById(R.id.btnBack);
        lvCrashAward.addHeaderView(mheadView);
        adapter = new CrashAwardAdapter(getActivity());
        lvCrashAward.setAdapter(adapter);
        muiRefreshLayout = (RefreshLayout) mRootView.findViewById(R.id.muiRefreshLayout);
        muiRefreshLayout.setColorSchemeResources(R.color.titlecolor);
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        btnAddCrashAward.setOnClickListener(this);
        muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes through the same path as onResume and again resets to page
                // 1.
                muiRefreshLayout.setRefreshing(true);
                onRefreshCrashAward();
            }
        });

        muiRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The request starts after a 2000 ms delay. By then the fragment may be detached,
                // so a null activity just ends loading.
                muiRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            muiRefreshLayout.setLoading(false);
                            return;
                        }
                        if (!NetUtils.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), "请检查网络设计", Toast.LENGTH_LONG).show();
                            muiRefreshLayout.setLoading(false);
                        } else {
                            // The page advances before the request is sent, and the loading
                            // indicator is cleared at once rather than when the response arrives.
                            mCurrentPage++;
                            muiRefreshLayout.setLoading(false);
                            StringBuilder sb = new StringBuilder();
                            sb.append(ApiConstants.Urls.MYAWARD
                            ).append("?token=").append(token).append("&userid=").append(userid)
                                    .append("&orgid=").append(belongcompanyid)
                                    .append("&reward_type=").append(0)
                                    .append("&teamid=").append(teamid).append("&page_no=").append(mCurrentPage)
                                    .append("&page_size=").append(mPageSize)
                            ;
                            // 日志中隐藏 token
                            Log.i("请求的连接", sb.toString().replace("token=" + token, "token=***"));
                            OkHttpUtils.get().url(sb.toString()).build().execute(getActivity(), new ResultCallback<AwardResp>() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    // A failed request stops the refresh spinner and steps the page
                                    // back. No message is shown.
                                    mCurrentPage--;
                                    muiRefreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onResponse(AwardResp response) {
                                    // Logs the number of items received, counting 0 for a null
                                    // response or list.
                                    Log.i("with", (response == null || response.getList() == null ? 0 : response.getList().size()) + "");
                                    muiRefreshLayout.setRefreshing(false);
                                    // The response may arrive after the fragment has left its
                                    // activity; then nothing further is done.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    if (response == null) {
                                    } else {
                                        int code = response.getError().getErr_code();
                                        // Codes 0 and 1 count as success. An empty page shows a
                                        // no-more-data toast and leaves the page counter where it
                                        // is; a non-empty page is appended after the items already
                                        // shown.
                                        if (code == 0 || code == 1) {
                                            List<AwardResp.ListEntity> mybills = response.getList();
                                            if (mybills == null || mybills.size() <= 0) {
                                                ToastUtil.show(getActivity(), "没有更多数据了");
                                            } else {
                                                adapter.addDatas(mybills);
                                            }
                                        }
                                        // The cast requires the host activity to be a
                                        // BaseAppActivity; exitApp runs there before the host
                                        // finishes.
                                        if (code == -1) {
                                            ToastUtil.show(getActivity(), "登陆超时，请重新登陆！");

                                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                                            getActivity().startActivity(intent);
                                            ((BaseAppActivity) getActivity()).exitApp();
                                            getActivity().finish();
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

        // Both buttons act on the host activity: one opens the add screen, the other closes the
        // host.
        if (v == btnAddCrashAward) {
            Intent intent = new Intent(getActivity(), AddCrashAwardActivity.class);
            getActivity().startActivity(intent);
        }
        if (v == btnBack) {
            getActivity().finish();
        }
    }


    /******************************************************************************
     * 下拉刷新执行的事件
     */
    private void onRefreshCrashAward() {

        // Without a network, no request is made and the spinner is stopped.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.show(getActivity(), "请检查网络！");
            // Posted, so it runs after the spinner task that onResume posts.
            muiRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    muiRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            // Like load-more, the request waits 2000 ms. The page resets to 1 inside the delayed
            // task, so a load that runs in between can still advance it.
            muiRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCurrentPage = 1;
                    StringBuilder sb = new StringBuilder();
                    sb.append(ApiConstants.Urls.MYAWARD
                    ).append("?token=").append(token).append("&userid=").append(userid)
                            .append("&orgid=").append(belongcompanyid)
                            .append("&reward_type=").append(0)
                            .append("&teamid=").append(teamid).append("&page_no=").append(mCurrentPage)
                            .append("&page_size=").append(mPageSize);
                    // 日志中隐藏 token
                    Log.i("请求的连接", sb.toString().replace("token=" + token, "token=***"));
                    OkHttpUtils.get().url(sb.toString()).build().execute(getActivity(), new ResultCallback<AwardResp>(

                    ) {
                        @Override
                        public void onError(Call call, Exception e) {
                            // An error stops the spinner and leaves the shown items unchanged.
                            muiRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onResponse(AwardResp response) {
                            muiRefreshLayout.setRefreshing(false);
                            if (getActivity() == null) {
                                return;
                            }
                            if (response == null) {
                            } else {
                                int code = response.getError().getErr_code();
                                if (code == 0 || code == 1) {
                                    List<AwardResp.ListEntity> mygoodawards = response.getList();
                                    // An empty first page clears the items already shown.
                                    if (mygoodawards == null || mygoodawards.size() <= 0) {
                                        adapter.changeDatas(new ArrayList<AwardResp.ListEntity>());
                                    } else {
                                        // A non-empty first page replaces everything previously
                                        // appended by load-more.
                                        adapter.changeDatas(mygoodawards);
                                    }
                                }
                                // Session expiry: this goes to login and closes the host, the same
                                // as in load-more.
                                if (code == -1) {
                                    ToastUtil.show(getActivity(), "登陆超时，请重新登陆！");

                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    getActivity().startActivity(intent);
                                    ((BaseAppActivity) getActivity()).exitApp();
                                    getActivity().finish();
                                }

                            }
                        }
                    });
                }
            }, 2000);
        }
    }


}
