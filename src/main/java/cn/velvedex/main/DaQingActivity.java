/*
 * Shows a paged, pull-to-refresh list of entries fetched from one fixed channel of a remote
 * endpoint, two entries per row. Pull-to-refresh resets to page 1 and load-more steps the page
 * forward, each after a 2000 ms delay, and both end in loadData, which sends a GET built from
 * values stored in preferences. A successful response goes to SetGoodsData, which pairs entries
 * into ListModel rows and either replaces or appends the adapter's rows depending on mCurrentPage.
 * mCurrentPage is the state these paths share: refresh and load-more set it, the request URL and
 * SetGoodsData read it, and failures step it back.
 */
package cn.velvedex.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvedex.adapter.CommonListAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.ListModel;
import cn.velvedex.bean.ListTrainResp;
import cn.velvedex.components.RefreshLayout;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.DeviceUtil;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.ScreenUtil;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;
import cn.velvedex.utils.UILDisplayImageUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import okhttp3.Call;

public class DaQingActivity extends BaseAppActivity implements View.OnClickListener {

    /**
     * Overwritten with the same fixed value at the start of every loadData and sent as the
     * channelid parameter.
     */
    private int chanelId;
    private DisplayImageOptions imgOption;
    private ImageButton ibtnLeft;
    private TextView tvToptitle;
    private ListView gv;
    private Adapter adapter;
    private ImageView ivRight;

    /**
     * Rebuilt on each successful response, so it holds only the latest page's rows, not everything
     * the adapter shows.
     */
    private ArrayList<ListModel> listAll;
    private RefreshLayout muiRefreshLayout;

    /**
     * One-based page sent as page_no; the failure paths only decrement it while it is above 1, so
     * they never take it below 1.
     */
    private int mCurrentPage = 1;
    /**
     * Entries asked for per request; a full page of 20 entries becomes 10 rows of two.
     */
    private int mPageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daqing);
        initView();
        initEvent();
        // Starts the first load through the same path as pull-to-refresh, so the first screen
        // shows the spinner and then page 1.
        onRefreshMyreport();
    }

    private void initView() {
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        gv = (ListView) findViewById(R.id.lvMyReport);
        muiRefreshLayout = (RefreshLayout) findViewById(R.id.muiRefreshLayout);

        tvToptitle.setText("大勤推荐");
        // Built once here and reused for every image that createView loads.
        imgOption = UILDisplayImageUtils.getDisplayImageOptions(R.drawable.ic_action_name, ScreenUtil.dp2px(DaQingActivity.this, 10));

        adapter = new Adapter(this);
        gv.setAdapter(adapter);

        muiRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until a callback in loadData or its no-network branch
                // clears it.
                muiRefreshLayout.setRefreshing(true);
                onRefreshMyreport();
            }
        });

        muiRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // After 2000 ms the page number is increased before loadData() reads it. The
                // loading flag is cleared here, before the request returns, and the page is
                // stepped back if the request fails or cannot be sent.
                muiRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentPage++;
                        Log.e("mCurrentPage", "" + mCurrentPage);
                        muiRefreshLayout.setLoading(false);
                        loadData();
                    }
                }, 2000);
            }
        });
    }

    @Override
    protected void initEvent() {
        ibtnLeft.setOnClickListener(this);
    }


    private void onRefreshMyreport() {
        // The Thread object is only used as a Runnable: post runs its run() on the UI thread once
        // the view is attached, and no new thread is started.
        muiRefreshLayout.post(new Thread(new Runnable() {

            @Override
            public void run() {
                muiRefreshLayout.setRefreshing(true);
            }
        }));
        // After 2000 ms the list goes back to page 1, so the next response replaces what is shown.
        // The spinner is cleared in the response and error callbacks, or at once without network.
        muiRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCurrentPage = 1;
                loadData();
            }
        }, 2000);


    }

    private void loadData() {
        chanelId = 182;
        // Without network no request is sent; the spinner is cleared and a load-more page is
        // stepped back, so the next load-more asks for the same page again.
        if (NetUtils.isNetworkAvailable(DaQingActivity.this)) {
            String token = UserPreferences.getPrefString(DaQingActivity.this, "token");
            String userid = UserPreferences.getPrefString(DaQingActivity.this, "userid");
            String belongcompanyid = UserPreferences.getPrefString(DaQingActivity.this, "organizationid");
            StringBuilder sb = new StringBuilder();
            // Example: on the second load-more the URL ends with page_no=3&page_size=20.
            sb.append(ApiConstants.Urls.daqingSell).append("?token=").append(token).append("&userid=").append(userid).append("&orgid=").append(belongcompanyid)
                    .append("&channelid=").append(chanelId).append("&page_no=").append(mCurrentPage).append("&page_size=").append(mPageSize);
            OkHttpUtils
                    .get()
                    .url(sb.toString())
                    .build()
                    .execute(this, new ResultCallback<ListTrainResp>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            muiRefreshLayout.setRefreshing(false);
                            // Undo the page step so a retry asks for the same page: a failure on
                            // page 3 sets it to 2, and the next onLoad raises it back to 3.
                            if (mCurrentPage > 1)
                                mCurrentPage--;
                            ToastUtil.show(DaQingActivity.this, "服务器升级中..");
                        }

                        @Override
                        public void onResponse(ListTrainResp response) {
                            muiRefreshLayout.setRefreshing(false);
                            // A null response only clears the spinner; the page counter keeps its
                            // value.
                            if (response != null) {
                                int code = response.getError().getErr_code();
                                // Codes 0 and 1 both carry list data, -1 means the session ended,
                                // and any other code shows the server message if it is not empty.
                                if (code == 0 || code == 1) {
                                    SetGoodsData(response.getArrayList());
                                } else if (code == -1) {
                                    ToastUtil.show(DaQingActivity.this, "登陆超时，请重新登陆！");
                                    // The login screen is started before this activity finishes,
                                    // so the user lands on it.
                                    Intent intent = new Intent(DaQingActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    exitApp();
                                    finish();
                                } else {
                                    String message = response.getError().getErr_msg();
                                    if (!StringUtil.isEmpty(message))
                                        ToastUtil.show(DaQingActivity.this, message);
                                }
                            }
                        }
                    });
        } else {
            muiRefreshLayout.setRefreshing(false);
            if (mCurrentPage > 1)
                mCurrentPage--;
        }

    }

    // Groups the entries into rows of two; an odd leftover gets a row of its own
    private void SetGoodsData(ArrayList<ListTrainResp.ArrayListEntity> listE) {
        // Worked example for five entries: the loop runs for i = 0 and 1 and gives rows [0,1] and
        // [2,3], then 5 % 2 == 1 adds row [4], so three rows. The check inside the loop always
        // holds for i below size/2.
        listAll = new ArrayList<ListModel>();
        if (listE != null) {
            ListModel listmodel = new ListModel();
            for (int i = 0; i < listE.size() / 2; i++) {
                ListModel lm = new ListModel();
                ArrayList<ListTrainResp.ArrayListEntity> singlelist = new ArrayList<ListTrainResp.ArrayListEntity>();
                if (i * 2 + 1 < listE.size()) {
                    singlelist.add(listE.get(i * 2));
                    singlelist.add(listE.get(i * 2 + 1));
                    lm.setList(singlelist);
                    listAll.add(lm);
                }
            }
            if (listE.size() % 2 == 1) {
                ListModel lm = new ListModel();
                ArrayList<ListTrainResp.ArrayListEntity> singlelist = new ArrayList<ListTrainResp.ArrayListEntity>();
                singlelist.add(listE.get(listE.size() - 1));
                lm.setList(singlelist);
                listAll.add(lm);
            }
            if (listAll.size() > 0) {
                // Page 1 replaces whatever was shown, so a refresh drops older pages; later pages
                // are appended below.
                if (mCurrentPage == 1)
                    adapter.changeDatas(listAll);
                else
                    adapter.addDatas(listAll);
            } else {
                // An empty page leaves mCurrentPage where load-more put it, and only the message
                // differs between the first page and later ones.
                if (mCurrentPage <= 1) {
                    ToastUtil.show(DaQingActivity.this, "亲，这里没有数据了");
                } else {
                    ToastUtil.show(DaQingActivity.this, "没有更多数据了");
                }
            }
        } else {
            // A null list on page 1 shows no message at all.
            if (mCurrentPage > 1) {
                ToastUtil.show(DaQingActivity.this, "没有更多数据了");
            }
        }

    }

    private View createView(final ListTrainResp.ArrayListEntity entity, int position) {
        int width = DeviceUtil.getScreenWidth(this) / 3;
        // Inflated with no parent, so the view gets no layout params from one; those set below are
        // the only ones it has.
        View root = LayoutInflater.from(DaQingActivity.this).inflate(R.layout.item_daqing, null);
        LinearLayout llall = (LinearLayout) root.findViewById(R.id.llAll);
        ImageView iv = (ImageView) root.findViewById(R.id.iv);
        TextView tv = (TextView) root.findViewById(R.id.tv);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each cell takes half the screen minus 20 dp, with a 20 dp margin on the outer side: left
        // for the first entry of a row, right for the second. Example: on a 1080 px screen where
        // 20 dp is 60 px, the cell is 480 px wide.
        params.width = ScreenUtil.getScreenWidth(DaQingActivity.this) / 2 - ScreenUtil.dp2px(DaQingActivity.this, 20);
        if (position == 0) {
            params.setMargins(ScreenUtil.dp2px(DaQingActivity.this, 20), 0, 0, 0);
        } else {
            params.setMargins(0, 0, ScreenUtil.dp2px(DaQingActivity.this, 20), 0);
        }
        root.setLayoutParams(params);
        // Square image of half the screen minus 60 dp; with 60 dp as 180 px on a 1080 px screen
        // that is 360 by 360 px.
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(DaQingActivity.this) / 2 - ScreenUtil.dp2px(DaQingActivity.this, 60), ScreenUtil.getScreenWidth(DaQingActivity.this) / 2 - ScreenUtil.dp2px(DaQingActivity.this, 60));
        iv.setLayoutParams(par);
        // The image path from the entry is joined to the API base URL with a slash.
        String url = ApiConstants.Urls.API_URL + "/" + entity.getFieldString3();
        tv.setText(entity.getFieldString2());
        ImageLoader.getInstance().displayImage(url, iv, imgOption);

        llall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets all five of the entry's string fields under the keys id,
                // title, imageurl, time and url.
                Intent intent = new Intent(DaQingActivity.this, TrainDetailActivity.class);
                intent.putExtra("id", entity.getFieldString1());
                intent.putExtra("title", entity.getFieldString2());
                intent.putExtra("imageurl", entity.getFieldString3());
                intent.putExtra("time", entity.getFieldString4());
                intent.putExtra("url", entity.getFieldString5());
                startActivity(intent);
            }
        });
        return root;
    }

    @Override
    public void onClick(final View v) {
        // The back button is the only view registered with this listener.
        if (v == ibtnLeft) {
            finish();
        }
    }

    /**
     * Each adapter item is one ListModel row holding one or two entries, and it is drawn as a
     * horizontal group of cells.
     */
    private class Adapter extends CommonListAdapter {
        class ViewHolder {
            LinearLayout llAbroad;
        }

        private Context context;
        private LayoutInflater layoutInflater;

        public Adapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View bindView(final int pos, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled view must carry the ViewHolder tag; a view without one is inflated fresh.
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_abroad_single, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.llAbroad = (LinearLayout) convertView.findViewById(R.id.llAbroad);
                convertView.setTag(viewHolder);
            }
            ListModel model = (ListModel) list.get(pos);
            // A recycled row still holds the cells of its previous position; without clearing
            // them, new cells would be added after the old ones. Cells are rebuilt on every bind
            // rather than reused.
            viewHolder.llAbroad.removeAllViews();
            for (int i = 0; i < model.getList().size(); i++) {
                viewHolder.llAbroad.addView(createView(model.getList().get(i), i));
            }
            return convertView;
        }

    }
}
