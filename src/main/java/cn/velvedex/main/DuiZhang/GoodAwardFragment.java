/*
 * Shows the goods-award list: a paged list fetched from the server with reward_type 1, in a
 * ListView under a titled header. onResume turns on the spinner and calls onRefreshGoodAward,
 * which resets to page 1 and replaces the adapter data. A pull-up load raises mCurrentPage and
 * appends the next page. Both paths build the same GET query from session values that initView
 * reads from preferences, and both wait 2000 ms before starting. An error code of -1 in either
 * response opens LoginActivity and closes the app through the host BaseAppActivity.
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

import cn.velvedex.adapter.GoodAwardAdapter;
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
 * 功能描述：货品奖励
 */
public class GoodAwardFragment extends Fragment implements View.OnClickListener{


    /**
     * One-based page index sent as page_no. Refresh resets it to 1, each load-more raises it
     * before its request, and a failed load-more lowers it again. For example, after one refresh
     * and two successful loads it is 3.
     */
    protected int mCurrentPage = 1;
    /**
     * Sent as page_size on every request, so each load-more adds at most 10 rows.
     */
    protected int mPageSize = 10;
    private View mRootView;
    private ListView lvGoodAward;
    private RefreshLayout muiRefreshLayout;
    /**
     * Session values read from preferences in initView and appended unencoded to every query
     * string. They stay empty strings until initView has run.
     */
    String token = "";
    String userid = "";
    String belongcompanyid = "";
    String teamid = "";



    private Button btnBack;
    private View mheadView;
    private Button btnAddCrashAward;

    private GoodAwardAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // that initView looks up. Both must run before onResume, which uses muiRefreshLayout.
        mRootView = inflater.inflate(R.layout.fragment_good_award, null);
        initView();
        initEvent();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // setRefreshing(true) is queued on the layout's message queue so it runs after the current
        // pass. The Thread here is only used as a Runnable and is never started.
        muiRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                muiRefreshLayout.setRefreshing(true);
            }
        }));
        // Every resume reloads page 1, so returning from AddGoodAwardActivity shows the list again
        // from the start.
        onRefreshGoodAward();
    }

    private void initView() {
        token = UserPreferences.getPrefString(getActivity(), "token");
        userid = UserPreferences.getPrefString(getActivity(), "userid");
        // The preference keys "organizationid" and "detachment" supply the orgid and teamid query
        // parameters.
        belongcompanyid = UserPreferences.getPrefString(getActivity(), "organizationid");
        teamid = UserPreferences.getPrefString(getActivity(), "detachment");
        lvGoodAward = (ListView) mRootView.findViewById(R.id.lvGoodAward);
        btnBack = (Button) mRootView.findViewById(R.id.btnBack);
        btnAddCrashAward = (Button) mRootView.findViewById(R.id.btnAddCrashAward);
        mheadView = LayoutInflater.from(getActivity()).inflate(R.layout.my_goodaward_header, null);
        ((TextView) mheadView.findViewById(R.id.tvHeadTitle)).setText("货品奖励");
        // The header is added before setAdapter and takes list position 0 ahead of the adapter
        // rows.
        lvGoodAward.addHeaderView(mheadView);
        adapter = new GoodAwardAdapter(getActivity());
        lvGoodAward.setAdapter(adapter);


        // onResume and both listeners depend on this view being set here.
        muiRefreshLayout = (RefreshLayout) mRootView.findViewById(R.id.muiRefreshLayout);
        muiRefreshLayout.setColorSchemeResources(R.color.titlecolor);
        btnBack = (Button) mRootView.findViewById(R.id.btnBack);
    }

    private void initEvent() {
        btnBack.setOnClickListener(this);
        btnAddCrashAward.setOnClickListener(this);
        //为SwipeRefreshLayout设置刷新事件
        muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture goes through the same path as onResume, including the 2000 ms
                // delay, and resets to page 1.
                muiRefreshLayout.setRefreshing(true);
                onRefreshGoodAward();
            }
        });

        //为SwipeRefreshLayout设置上拉加载
        muiRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Nothing happens for 2000 ms. The fragment can be detached in that time, so the
                // first step checks getActivity and only clears the loading state if it is gone.
                muiRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            muiRefreshLayout.setLoading(false);
                            return;
                        }
                        // With no network the page number is left unchanged and the loading state
                        // is cleared.
                        if (!NetUtils.isNetworkAvailable(getContext())) {
                            Toast.makeText(getActivity(), "请检查网络设计", Toast.LENGTH_LONG).show();
                            muiRefreshLayout.setLoading(false);
                        } else {
                            //加载更多
                            mCurrentPage++;
                            // The loading indicator is cleared as soon as the request is sent, not
                            // when the response arrives.
                            muiRefreshLayout.setLoading(false);
                            StringBuilder sb = new StringBuilder();
                            sb.append(ApiConstants.Urls.MYAWARD)
                                    .append("?token=").append(token)
                                    .append("&userid=").append(userid)
                                    .append("&orgid=").append(belongcompanyid)
                                    .append("&reward_type=").append("1")
                                    .append("&teamid=").append(teamid)
                                    .append("&page_no=").append(mCurrentPage)
                                    .append("&page_size=").append(mPageSize);
                            // Only the base URL is logged, not the query with the token.
                            Log.i("请求的连接", ApiConstants.Urls.MYAWARD);
                            OkHttpUtils
                                    .get()
                                    .url(sb.toString())
                                    .build()
                                    .execute(getActivity(), new ResultCallback<AwardResp>() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            // Undoes the earlier increment so the next load asks
                                            // for the same page again. For example, page 2 becomes
                                            // 3 for the request and goes back to 2 on failure.
                                            mCurrentPage--;
                                            muiRefreshLayout.setRefreshing(false);
                                        }

                                        @Override
                                        public void onResponse(AwardResp awardResp) {
                                            muiRefreshLayout.setRefreshing(false);
                                            // The response can arrive after the fragment has left
                                            // its activity, and the code below needs a live
                                            // activity.
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            if (awardResp == null) {
                                                ToastUtil.show(getActivity(), "暂无数据！");
                                            } else {
                                                int errCode = awardResp.getError().getErr_code();
                                                // Codes 0 and 1 are both treated as data. Any other
                                                // code except -1 is ignored without a message.
                                                if (errCode == 0 || errCode == 1) {
                                                    List<AwardResp.ListEntity> nextawards = awardResp.getList();
                                                    if (nextawards != null && nextawards.size() > 0) {
                                                        // Rows are appended to the existing ones. An empty
                                                        // page only shows a toast, and mCurrentPage keeps
                                                        // its raised value.
                                                        adapter.addDatas(nextawards);
                                                    } else {
                                                        ToastUtil.show(getActivity(), "没有更多数据了");
                                                    }
                                                }
                                                // On -1 the session is treated as expired:
                                                // LoginActivity is started first, then exitApp is
                                                // called on the host, which must be a
                                                // BaseAppActivity for the cast to hold.
                                                if (errCode == -1) {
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
        // Views are matched by identity against the fields set in initView.
        if(v==btnAddCrashAward){
            Intent intent=new Intent(getActivity(),AddGoodAwardActivity.class);
            getActivity().startActivity(intent);
        }else if(v==btnBack){
            getActivity().finish();
        }

    }

    /**
     * Resets to page 1 and replaces the whole list. It is called from onResume and from the
     * pull-to-refresh listener, both of which have already switched the spinner on.
     */
    private void onRefreshGoodAward() {

        // Without network no request is made, and the spinner turned on by onResume or the pull
        // gesture is turned off by a task posted after it.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.show(getActivity(), "请检查网络设计！");
            muiRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    muiRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            // Matches the load-more delay. The callbacks below are the only place the spinner is
            // switched off once a request is sent.
            muiRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {


                    //刷新
                    mCurrentPage = 1;

                    StringBuilder sb = new StringBuilder();
                    sb.append(ApiConstants.Urls.MYAWARD)
                            .append("?token=").append(token)
                            .append("&userid=").append(userid)
                            .append("&orgid=").append(belongcompanyid)
                            .append("&reward_type=").append("1")
                            .append("&teamid=").append(teamid)
                            .append("&page_no=").append(mCurrentPage)
                            .append("&page_size=").append(mPageSize);
                    Log.i("请求的连接", ApiConstants.Urls.MYAWARD);
                    OkHttpUtils
                            .get()
                            .url(sb.toString())
                            .build()
                            .execute(getActivity(), new ResultCallback<AwardResp>() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    // On a failed request the rows already shown stay in the list,
                                    // and only the spinner stops.
                                    muiRefreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onResponse(AwardResp awardResp) {
                                    muiRefreshLayout.setRefreshing(false);
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    if (awardResp != null) {
                                        int errCode = awardResp.getError().getErr_code();
                                        if (errCode == 0 || errCode == 1) {
                                            List<AwardResp.ListEntity> mygoodawards = awardResp.getList();
                                            if (mygoodawards != null && mygoodawards.size() > 0) {
                                                // Replaces every row, so rows added earlier by
                                                // load-more are dropped.
                                                adapter.changeDatas(mygoodawards);
                                            } else {
                                                // On an empty result the adapter is cleared.
                                                adapter.changeDatas(new ArrayList<AwardResp.ListEntity>());
                                                ToastUtil.show(getActivity(), "暂无货品奖励！");
                                            }
                                        }
                                        if (errCode == -1) {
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
