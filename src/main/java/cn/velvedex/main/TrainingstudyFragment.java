/*
 * Shows the training tab, which has three channel tabs, a sliding underline and a grid of training
 * items. onCreateView binds the views, attaches the listeners and then posts a click on the first
 * tab, so the first load runs through the same path as a user tap. Each tab click resizes or
 * shifts the underline, stores its channel id and calls initData, which requests one page of that
 * channel. A successful response is kept in listTrainResp and given to a new grid adapter. A grid
 * tap reads the tapped item's five fields from that stored response and opens TrainDetailActivity
 * with them.
 */
package cn.velvedex.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvedex.adapter.TrainMainAdapter;
import cn.velvedex.base.BBaseFragment;
import cn.velvedex.bean.ListTrainResp;
import cn.velvedex.components.RefreshLayout;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.ScreenUtil;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;
import cn.velvedex.utils.UILDisplayImageUtils;
import cn.velvedex.widget.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.Call;

public class TrainingstudyFragment extends BBaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ImageButton ibtnLeft;
    private CircleImageView ivAvatar;
    private TextView tvToptitle;
    private ImageView ivRight;

    private String mParam1;
    private String mParam2;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImgOpts;
    /**
     * Channel ids by tab are 182 for the first, 180 for the second and 80 for the third; initData
     * sends whichever was set last.
     */
    private int chanelId = 182;//默认为企业新闻
    private RefreshLayout muiRefreshLayout;
    private TextView tvEnterprise;
    private TextView tvProductKnowledge;
    private TextView tvSaleCourse;
    private GridView gv;
    private View under_line;
    /**
     * Underline layout params shared by all three tabs. Only the first tab creates them, so the
     * second and third tab listeners depend on the first tab having been clicked already, which
     * the posted click in onCreateView arranges.
     */
    private LinearLayout.LayoutParams params;
    /**
     * Width of one tab, taken from the second tab when the first is clicked; for a 360 px tab the
     * underline's left margin is 0, 360 or 720 px.
     */
    private int lineWdith=0;
    /**
     * This holds the last successful response. Grid clicks read an item's fields from it by
     * position.
     */
    private ListTrainResp listTrainResp;
    private LinearLayout X;

    /**
     * Stores both strings in the arguments bundle, where onCreate reads them back whenever the
     * fragment is created or recreated.
     */
    public static TrainingstudyFragment newInstance(String param1, String param2) {
        TrainingstudyFragment fragment = new TrainingstudyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        layoutView = inflater.inflate(R.layout.fragment_trainingstudy, container, false);
        // initView must come first, because initListener attaches to the views that initView looks
        // up.
        initView();
        initListener();
        // Posting the click, rather than calling it here, runs the first tab's listener after
        // onCreateView has returned, so its width reading and initData run against the attached
        // layout.
        tvEnterprise.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvEnterprise.performClick();
            }
        }, 1);

        return layoutView;
    }

    /**
     * Hides the back button and avatar, then still loads the avatar image from API_URL plus the
     * stored avatar path, with display options built from the launcher icon resource.
     */
    private void assignTitleViews() {
        ibtnLeft = xfindViewById(R.id.ibtnLeft);
        ibtnLeft.setVisibility(View.GONE);
        ivAvatar = xfindViewById(R.id.ivAvatar);
        ivAvatar.setVisibility(View.GONE);
        tvToptitle = xfindViewById(R.id.tvToptitle);
        ivRight = xfindViewById(R.id.ivRight);
        UserPreferences.getPrefString(getActivity(), "avatar");

        mImageLoader = ImageLoader.getInstance();
        mImgOpts = UILDisplayImageUtils.getDisplayImageOptions(R.mipmap.ic_launcher);
        mImageLoader.displayImage(ApiConstants.Urls.API_URL + UserPreferences.getPrefString(getActivity(), "avatar"), ivAvatar, mImgOpts);
    }

    private void assignViews() {
        X= xfindViewById(R.id.X);
        tvEnterprise = xfindViewById(R.id.tv_enterprise);
        tvProductKnowledge = xfindViewById(R.id.tv_product_knowledge);
        tvSaleCourse = xfindViewById(R.id.tv_sale_course);
        muiRefreshLayout = xfindViewById(R.id.muiRefreshLayout);
        under_line = xfindViewById(R.id.under_line);
        gv = xfindViewById(R.id.gv);
    }

    /**
     * Title views are bound before the body views, and tvToptitle must exist before its text is
     * set.
     */
    @Override
    protected void initView() {
        assignTitleViews();
        tvToptitle.setText("培训学习");
        assignViews();
    }

    /**
     * The progress dialog is shown before the network check. When offline it is hidden again at
     * once, no request is sent and the grid keeps its current items.
     */
    @Override
    protected void initData() {
        showProgressDialog("加载中...");
        if (NetUtils.isNetworkAvailable(getActivity())) {
            String token = UserPreferences.getPrefString(getActivity(), "token");
            String userid = UserPreferences.getPrefString(getActivity(), "userid");
            String belongcompanyid = UserPreferences.getPrefString(getActivity(), "organizationid");
            StringBuilder sb = new StringBuilder();
            // mCurrentPage and mPageSize are not declared here and are sent unchanged; a
            // second-tab tap with page 1 and size 10 yields
            // ...&channelid=180&page_no=1&page_size=10.
            sb.append(ApiConstants.Urls.trainList)
                    .append("?").append("token=").append(token)
                    .append("&").append("userid=").append(userid)
                    .append("&").append("orgid=").append(belongcompanyid)
                    .append("&").append("channelid=").append(chanelId)
                    .append("&").append("page_no=").append(mCurrentPage)
                    .append("&").append("page_size=").append(mPageSize);
            OkHttpUtils.get()
                    .url(sb.toString())
                    .build()
                    .execute(getActivity(), new ResultCallback<ListTrainResp>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // A response can arrive after the fragment is detached; getActivity is
                            // then null, and the callback returns before touching views or showing
                            // toasts.
                            if (getActivity() == null) {
                                return;
                            }
                            ToastUtil.show(getActivity(), "服务器升级中..");
                            hideProgressDialog();
                        }

                        @Override
                        public void onResponse(ListTrainResp response) {
                            // The dialog is hidden before the detach check, so it is dismissed
                            // even when nothing else is done.
                            hideProgressDialog();
                            if (getActivity() == null) {
                                return;
                            }
                            if (response != null) {

                                int code = response.getError().getErr_code();

                                // Codes 0 and 1 both fill the grid. Each load sets a new adapter,
                                // which drops the previous channel's items. The grid clicks read
                                // from the response kept here, the one the grid shows.
                                if (code == 0 || code == 1) {
                                    listTrainResp = response;
                                    gv.setAdapter(new TrainMainAdapter(getActivity(), response.getArrayList()));
                                } else if (code == -1) {
                                    // An expired login opens the login screen, calls exitApp on
                                    // the host, which this cast requires to be MainActivity, and
                                    // finishes the host.
                                    ToastUtil.show(getActivity(), "登陆超时，请重新登陆！");
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    getActivity().startActivity(intent);
                                    ((MainActivity) getActivity()).exitApp();
                                    getActivity().finish();
                                } else {
                                    // Other codes show the server message when it is non-empty;
                                    // the grid keeps its previous items.
                                    String message = response.getError().getErr_msg();
                                    if (!StringUtil.isEmpty(message)) {
                                        ToastUtil.show(getActivity(), message);
                                    }
                                }
                            }
                        }
                    });
        } else {
            hideProgressDialog();
        }
    }

    @Override
    protected void initListener() {
        tvEnterprise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tab sizes the underline to the second tab's width and 3 dp high. Fresh
                // params carry no margin, so the line sits under the first tab.
                lineWdith = tvProductKnowledge.getWidth();
                params = new LinearLayout.LayoutParams(lineWdith, ScreenUtil.dp2px(getActivity(),3));
                under_line.setLayoutParams(params);
                chanelId = 182;
                initData();
            }
        });
        tvProductKnowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shifts the shared params one tab width to the right; the same object is reused,
                // so its width stays what the first tab set.
                params.setMargins(lineWdith,0,0,0);
                under_line.setLayoutParams(params);
                chanelId = 180;
                initData();
            }
        });
        tvSaleCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shifts the params two tab widths to the right, placing the line under the third
                // tab.
                params.setMargins(lineWdith*2,0,0,0);
                under_line.setLayoutParams(params);
                chanelId = 80;
                initData();
            }
        });

        // Reads the tapped position from listTrainResp, which holds the same list the current
        // adapter shows. The five fields become the id, title, imageurl, time and url extras that
        // TrainDetailActivity reads, url being the relative page path.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),TrainDetailActivity.class);
                intent.putExtra("id",listTrainResp.getArrayList().get(position).getFieldString1());
                intent.putExtra("title",listTrainResp.getArrayList().get(position).getFieldString2());
                intent.putExtra("imageurl",listTrainResp.getArrayList().get(position).getFieldString3());
                intent.putExtra("time",listTrainResp.getArrayList().get(position).getFieldString4());
                intent.putExtra("url",listTrainResp.getArrayList().get(position).getFieldString5());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
