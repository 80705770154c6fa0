/*
 * Builds the home screen: it shows the user's name, avatar and company, and fills a grid of
 * function tiles whose set depends on role flags read from UserPreferences. onCreateView binds the
 * views, and initEvent picks the role tiles into limitList. A recommendation tile is then put
 * first, and the list is handed to FunctionAdapter before requestEmployee fetches the company
 * name. Each onResume calls requestNotice, whose reply goes to setHomeFunction; that method writes
 * badge counts into the same LimitBean objects and then refreshes the adapter. limitList is shared
 * by the adapter, the grid click handler and the badge update, so its order is the grid order.
 */
package cn.velvedex.main;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.adapter.FunctionAdapter;
import cn.velvedex.bean.AddressDetailResp;
import cn.velvedex.bean.LimitBean;
import cn.velvedex.bean.NoticeBean;
import cn.velvedex.bean.NoticeNumberResp;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.DuiZhang.LeInAwardActivity;
import cn.velvedex.main.DuiZhang.LeInBillActivity;
import cn.velvedex.main.DuiZhang.QingSuanManagerActivity;
import cn.velvedex.main.Kuguan.ChuChaiDuiWarehousemanActivity;
import cn.velvedex.main.Kuguan.ChuchaiduiFaHuoManagerActivity;
import cn.velvedex.main.Kuguan.CompanyGoodActivity;
import cn.velvedex.main.Kuguan.FaHuoManagerActivity;
import cn.velvedex.main.Kuguan.JiaoKuanTuiHuoManagerActivity;
import cn.velvedex.main.Kuguan.SellDateActivity;
import cn.velvedex.main.Kuguan.StoreKInCostActivity;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.order.MySalesActivity;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;
import cn.velvedex.utils.UILDisplayImageUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private View mRootView;
    private GridView gv;
    private TextView tvPosition;
    private TextView tvNickName;
    private TextView tvCompanyName;

    /**
     * 公告列表
     */
    private List<NoticeBean> noticeBeanList = new ArrayList<>();
    private ImageView ivAvatar;
    /**
     * Ordered tile list. The adapter receives this same object, grid clicks index into it by
     * position, and setHomeFunction changes its beans in place.
     */
    private List<LimitBean> limitList = new ArrayList<>();
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImgOpts;
    private ImageButton ibtnCloseNotice;
    private Button btnSeeMoreNotice;
    private ImageButton ibtnOpenNotice;
    private RelativeLayout rlvOpenNotice;
    private LinearLayout llCloseNotice;
    /**
     * Holds at most one dialog. showProgressDialog replaces it, hideProgressDialog dismisses it
     * and sets it to null, and requestNotice only re-shows one that already exists.
     */
    private Dialog progressDialog;

    public FunctionAdapter adapter;

    //最基本的功能
    private void initBasicLimit() {
        // The list is emptied before the five basic tiles go in; the recommendation tile survives
        // this because onCreateView inserts it only after initEvent returns.
        limitList.clear();

        limitList.add(new LimitBean(R.drawable.txy_in_hp, "我的货品", new Intent(getActivity(),
                MyGoodsActivity.class)));

        limitList.add(new LimitBean(R.drawable.txy_in_bill, "我的账单", new Intent(getActivity(),
                MyBillActivity.class)));
        limitList.add(new LimitBean(R.drawable.txy_in_sales, "我的销售", new Intent(getActivity(),
                MySalesActivity.class)));

        limitList.add(new LimitBean(R.drawable.txy_in_customer, "我的客户", new Intent(getActivity(),
                MyCustomActivity.class)));
        limitList.add(new LimitBean(R.drawable.txy_in_report, "我的报表", new Intent(getActivity(),
                MyReportActivity.class)));


        // The captain flag is checked first, so a user whose teamcaptains and warehouseman flags
        // are both "1" gets the captain tiles and label only.
        if (UserPreferences.getPrefString(getActivity(), "teamcaptains").equals("1")) {//队长
            initDuizhangLimit();
            tvPosition.setText("队长");
        } else if (UserPreferences.getPrefString(getActivity(), "warehouseman").equals("1")) {//库管权限
            initKuguanLimit();
            //区分是总部库管 还是 出差队库管
            if (UserPreferences.getPrefString(getActivity(), "detachmenttype").equals("0")) {
                tvPosition.setText("总部队库管");
            } else {
                tvPosition.setText("出差队库管");
            }

        } else {
            // With neither flag set, the grid keeps just the five basic tiles plus the
            // recommendation tile.
            tvPosition.setText("业务员");
        }

    }

    //库管权限
    private void initKuguanLimit() {
        // The tile count depends on detachmenttype: "0" appends six tiles, "1" appends five, and
        // "2" or any other value appends only 交款退货.
        String stocktype = UserPreferences.getPrefString(getActivity(), "detachmenttype");
        if (stocktype.equals("0")) {//总部队
            // This label starts with a space; setHomeFunction trims names before matching 发货管理, so
            // the badge still reaches this tile.
            limitList.add(new LimitBean(R.drawable.storekeeper_in_ship, " 发货管理", new Intent
                    (getActivity(), FaHuoManagerActivity.class)));
        } else if (stocktype.equals("1")) {//出差队
            limitList.add(new LimitBean(R.drawable.storekeeper_in_ship, " 发货管理", new Intent
                    (getActivity(), ChuchaiduiFaHuoManagerActivity.class)));
        }
        limitList.add(new LimitBean(R.drawable.storekeeper_in_return, "交款退货", new Intent
                (getActivity(), JiaoKuanTuiHuoManagerActivity.class)));

        if (stocktype.equals("0")) {//总部队
            limitList.add(new LimitBean(R.drawable.company_in_order, "公司货品", new Intent
                    (getActivity(), CompanyGoodActivity.class)));
            limitList.add(new LimitBean(R.drawable.storekeeper_in_cost, "费用记录", new Intent
                    (getActivity(), StoreKInCostActivity.class)));
            limitList.add(new LimitBean(R.drawable.manager_in_salesreport, "销售日报", new Intent
                    (getActivity(), SellDateActivity.class)));
            limitList.add(new LimitBean(R.drawable.leader_in_bill, " 汇款单管理", new Intent(
                    getActivity(), LeInBillActivity.class)));
        } else if (stocktype.equals("1")) {//出差队库管
            limitList.add(new LimitBean(R.drawable.storekeeper_in_stock, "出差队货品", new Intent
                    (getActivity(), ChuChaiDuiWarehousemanActivity.class)));
            limitList.add(new LimitBean(R.drawable.storekeeper_in_cost, "费用记录", new Intent
                    (getActivity(), StoreKInCostActivity.class)));
            limitList.add(new LimitBean(R.drawable.manager_in_salesreport, "销售日报", new Intent
                    (getActivity(), SellDateActivity.class)));
        } else if (stocktype.equals("2")) {//专业库管
        }
    }

    //队长权限
    private void initDuizhangLimit() {
        // Appends four tiles after whatever is already in the list; when reached from
        // initBasicLimit, they follow the five basic tiles.
        limitList.add(new LimitBean(R.drawable.leader_in_bill, "汇款单管理", new Intent(getActivity()
                , LeInBillActivity.class)));
        limitList.add(new LimitBean(R.drawable.manager_in_balance, "出差队结算", new Intent(
                getActivity(), QingSuanManagerActivity.class)));
        limitList.add(new LimitBean(R.drawable.leader_in_award, "奖励管理", new Intent
                (getActivity(), LeInAwardActivity.class)));
        limitList.add(new LimitBean(R.drawable.manager_in_salesreport, "销售日报", new Intent
                (getActivity(), SellDateActivity.class)));
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        // Arguments go into the fragment's Bundle rather than fields, so onCreate can read them
        // back after the system recreates the fragment.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public void showProgressDialog(String notice) {
        // The old dialog is dismissed before being replaced, so it is not left on screen with no
        // field pointing at it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        // Back cannot close this dialog; only hideProgressDialog or a dismiss call from the
        // request callbacks closes it.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        // Concatenating with an empty string turns a null notice into the text "null" instead of
        // failing.
        msg.setText("" + notice);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The avatar is reloaded only when the fragment becomes visible, so a changed avatar
        // preference shows up on return.
        if (isVisibleToUser) {
            mImageLoader = ImageLoader.getInstance();
            mImgOpts = UILDisplayImageUtils.getDisplayImageOptions(R.mipmap.ic_launcher);
            mImageLoader.displayImage(ApiConstants.Urls.API_URL + UserPreferences.getPrefString
                    (getActivity(), "avatar"), ivAvatar, mImgOpts);
            mImageLoader.displayImage(ApiConstants.Urls.API_URL + UserPreferences.getPrefString
                    (getActivity(), "avatar"), ivAvatar, mImgOpts, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Every outcome except start closes the progress dialog, so it does not stay
                    // up after the image settles.
                    hideProgressDialog();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    hideProgressDialog();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    hideProgressDialog();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was made through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_home, container, false);

        gv = (GridView) mRootView.findViewById(R.id.gv);
        tvPosition = (TextView) mRootView.findViewById(R.id.tvPosition);
        tvNickName = (TextView) mRootView.findViewById(R.id.tvNickName);

        tvCompanyName = (TextView) mRootView.findViewById(R.id.tvCompanyName);//公司名称

        //设置昵称
        String nickname = UserPreferences.getPrefString(getActivity(), "username");
        tvNickName.setText(nickname);

        ivAvatar = (ImageView) mRootView.findViewById(R.id.ivAvatar);
        ibtnCloseNotice = (ImageButton) mRootView.findViewById(R.id.ibtnCloseNotice);
        btnSeeMoreNotice = (Button) mRootView.findViewById(R.id.btnSeeMoreNotice);
        ibtnOpenNotice = (ImageButton) mRootView.findViewById(R.id.ibtnOpenNotice);
        rlvOpenNotice = (RelativeLayout) mRootView.findViewById(R.id.rlvOpenNotice);
        llCloseNotice = (LinearLayout) mRootView.findViewById(R.id.llCloseNotice);

        // The avatar URL is the API base joined to the stored avatar path, so an empty path
        // requests the base URL itself.
        mImageLoader = ImageLoader.getInstance();
        mImgOpts = UILDisplayImageUtils.getDisplayImageOptions(R.mipmap.ic_launcher);
        mImageLoader.displayImage(ApiConstants.Urls.API_URL + UserPreferences.getPrefString
                (getActivity(), "avatar"), ivAvatar, mImgOpts);

        // initEvent must run after the views above are bound, because it writes tvPosition and
        // sets the grid listener. It must also run before the adapter is created, so the role
        // tiles are already in the list.
        initEvent();

        // Inserted at index 0 after initEvent, so it is always the first tile. For example, a
        // plain salesman with salesman "1" and no other flags gets it plus the five basic tiles,
        // six in all.
        limitList.add(0, new LimitBean(R.drawable.daqin_in_txy, "大勤推荐", new Intent(getActivity(),
                DaQingActivity.class)));
        // The adapter wraps limitList itself, so later in-place changes appear once
        // notifyDataSetChanged is called.
        adapter = new FunctionAdapter(getActivity(), limitList);
        gv.setAdapter(adapter);

        //请求分公司的信息
        requestEmployee();

        return mRootView;
    }

    /**
     * 获取员工的个人信息
     */
    private void requestEmployee() {
        // Builds a GET URL by appending userid, token and orgid as query parameters, with their
        // values inserted as-is.
        String token = UserPreferences.getPrefString(getActivity(), "token");
        String userid = UserPreferences.getPrefString(getActivity(), "userid");
        String belongcompanyid = UserPreferences.getPrefString(getActivity(), "organizationid");

        StringBuilder sb = new StringBuilder();
        sb.append(ApiConstants.Urls.USERDETAIL);
        sb.append("?userid=" + userid);
        sb.append("&token=" + token);
        sb.append("&orgid=" + belongcompanyid);

        // The logged URL has the token value replaced by asterisks.
        Log.i("获取分公司信息", sb.toString().replace("&token=" + token, "&token=***"));

        OkHttpUtils.get().url(sb.toString()).build().execute(new ResultCallback
                <AddressDetailResp>() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(AddressDetailResp response) {
                if (response != null) {
                    // Codes 0 and 1 both count as success, -1 means the login has expired, and any
                    // other code shows the server's message.
                    int code = response.getError().getErr_code();
                    if (code == 0 || code == 1) {
                        AddressDetailResp.ObjectBean addressdetail = response.getObject();
                        if (addressdetail != null) {
                            // The company name is taken from fieldString4; if it is empty, the
                            // text already in tvCompanyName is kept.
                            String company = addressdetail.getFieldString4();//代表公司
                            if (!StringUtil.isEmpty(company)) {
                                tvCompanyName.setText(company);
                            }
                        }
                    } else if (code == -1) {
                        ToastUtil.show(getActivity(), "登陆超时，请重新登陆！");
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // On expiry, the login screen is started first, then MainActivity.exitApp
                        // runs and this activity finishes.
                        getActivity().startActivity(intent);
                        ((MainActivity) getActivity()).exitApp();
                        getActivity().finish();
                    } else {
                        String message = response.getError().getErr_msg();
                        if (!StringUtil.isEmpty(message)) {
                            ToastUtil.show(getActivity(), message);
                        }
                    }
                }
            }
        });
    }

    private void initEvent() {
        // All three notice buttons go to this fragment's onClick, which tells them apart by
        // reference.
        ibtnOpenNotice.setOnClickListener(this);
        ibtnCloseNotice.setOnClickListener(this);
        btnSeeMoreNotice.setOnClickListener(this);

        // A salesman value of "1" gives the basic tiles plus the role tiles through
        // initBasicLimit. A value of "0" gives only the captain or warehouse tiles, without the
        // basic five. With any other value, or "0" with no role flag, the grid holds only the
        // recommendation tile and tvPosition keeps its layout text.
        if (UserPreferences.getPrefString(getActivity(), "salesman").equals("1")) {//普通员工权限
            initBasicLimit();
        } else if (UserPreferences.getPrefString(getActivity(), "salesman").equals("0")) {//当做高级员工权限
            //查看是否有其他权限
            if (UserPreferences.getPrefString(getActivity(), "teamcaptains").equals("1")) {//队长
                initDuizhangLimit();
                tvPosition.setText("队长");
            } else if (UserPreferences.getPrefString(getActivity(), "warehouseman").equals("1")) {//库管权限
                initKuguanLimit();
                //区分是总部库管 还是 出差队库管
                if (UserPreferences.getPrefString(getActivity(), "detachmenttype").equals("0")) {
                    // For detachmenttype "0" this path labels the user 分公司文员, while initBasicLimit
                    // labels the same case 总部队库管.
                    tvPosition.setText("分公司文员");
                } else {
                    tvPosition.setText("出差队库管");
                }
            }
        }

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The click position indexes directly into limitList because the adapter was built
                // over that same list; each tap launches the Intent stored in that tile.
                getActivity().startActivity(limitList.get(position).getIntent());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The two notice panels are swapped, with one shown and the other hidden, so exactly one
        // is visible after each tap.
        if (v == ibtnCloseNotice) {
            llCloseNotice.setVisibility(View.GONE);
            rlvOpenNotice.setVisibility(View.VISIBLE);
        } else if (v == ibtnOpenNotice) {
            llCloseNotice.setVisibility(View.VISIBLE);
            rlvOpenNotice.setVisibility(View.GONE);
        } else if (v == btnSeeMoreNotice) {
            Intent intent = new Intent(getActivity(), NoticeManagerActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on both hide and show, re-reading the stored username so a renamed user is shown.
        super.onHiddenChanged(hidden);
        String username = UserPreferences.getPrefString(getActivity(), "username");
        tvNickName.setText(username);
    }

    //请求公告的number
    public void requestNotice() {
        // This only re-shows a dialog that already exists and is hidden; it never creates one, so
        // nothing appears if showProgressDialog was never called.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        String token = UserPreferences.getPrefString(getActivity(), "token");
        String userid = UserPreferences.getPrefString(getActivity(), "userid");
        String orgid = UserPreferences.getPrefString(getActivity(), "organizationid");

        StringBuilder sb = new StringBuilder();
        sb.append(ApiConstants.Urls.GETNOTICENUMBER);
        sb.append("?userid=" + userid);
        sb.append("&token=" + token);
        sb.append("&orgid=" + orgid);
        // The type parameter is always sent as "1".
        sb.append("&type=" + "1");
        Log.i("请求的地址", sb.toString().replace("&token=" + token, "&token=***"));
        OkHttpUtils.get().url(sb.toString()).build().execute(new ResultCallback
                <NoticeNumberResp>() {
            @Override
            public void onError(Call call, Exception e) {
                Log.i("结果", "message" + e.getMessage());
                // The dialog is dismissed but the field is kept, so the next requestNotice can
                // show it again.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(NoticeNumberResp response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The fragment may already be detached when the reply arrives; then getActivity()
                // is null and the reply is ignored.
                if (response != null && getActivity() != null) {
                    int code = response.getError().getErr_code();
                    if (code == 0 || code == 1) {
                        setHomeFunction(response);
                    } else if (code == -1) {
                        ToastUtil.show(getActivity(), "登陆超时，请重新登陆！");
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                        ((MainActivity) getActivity()).exitApp();
                        getActivity().finish();
                    } else {
                        String message = response.getError().getErr_msg();
                        if (!StringUtil.isEmpty(message)) {
                            ToastUtil.show(getActivity(), message);
                        }
                    }
                }
            }
        });
    }

    /**
     * Badges are matched by tile label, not by position. Each label reads its own numbered
     * fieldString from the response object, and any empty value becomes "0". Labels with no entry
     * here, such as 奖励管理, keep whatever count they had.
     */
    public void setHomeFunction(NoticeNumberResp notice) {
        //给对应的按钮，设置number
        for (int i = 0; i < limitList.size(); i++) {
            LimitBean limitBean = limitList.get(i);
            String limitname = limitBean.getName();
            // For example, a fieldString3 of "4" sets the 我的货品 badge to "4", while an empty
            // fieldString3 sets it to "0".
            if (limitname.equals("我的货品")) {
                String mygoodnumber = notice.getObject().getFieldString3();
                if (!StringUtil.isEmpty(mygoodnumber)) {
                    limitBean.setNoticenumber(mygoodnumber);
                } else {
                    limitBean.setNoticenumber("0");
                }
            } else if (limitname.equals("我的销售")) {
                String mysalesnumber = notice.getObject().getFieldString2();
                if (!StringUtil.isEmpty(mysalesnumber)) {
                    limitBean.setNoticenumber(mysalesnumber);
                } else {
                    limitBean.setNoticenumber("0");
                }
            } else if (limitname.trim().equals("发货管理")) {
                String fahuonumber = notice.getObject().getFieldString6();
                if (!StringUtil.isEmpty(fahuonumber)) {
                    limitBean.setNoticenumber(fahuonumber);
                } else {
                    limitBean.setNoticenumber("0");
                }
            } else if (limitname.equals("交款退货")) {
                String huikuanhuihuonumber = notice.getObject().getFieldString5();
                if (!StringUtil.isEmpty(huikuanhuihuonumber)) {
                    limitBean.setNoticenumber(huikuanhuihuonumber);
                } else {
                    limitBean.setNoticenumber("0");
                }
            } else if (limitname.equals("出差队货品")) {
                String chuchaiduigoodnumber = notice.getObject().getFieldString11();
                if (!StringUtil.isEmpty(chuchaiduigoodnumber)) {
                    limitBean.setNoticenumber(chuchaiduigoodnumber);
                } else {
                    limitBean.setNoticenumber("0");
                }
            } else if (limitname.equals("大勤推荐")) {
                String number = notice.getObject().getFieldString15();
                if (!StringUtil.isEmpty(number)) {
                    limitBean.setNoticenumber(number);
                } else {
                    limitBean.setNoticenumber("0");
                }
            }
        }

        String trainstudynumber = notice.getObject().getFieldString14();
        if (0 != 0 && !StringUtil.isEmpty(trainstudynumber)) {
            ((MainActivity) getActivity()).setTrainStudyNoticeNumber(trainstudynumber);
        } else {
            ((MainActivity) getActivity()).setTrainStudyNoticeNumber("0");
        }

        // The beans were changed in place, so the grid has to be told to redraw the counts.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen requests the counts again, so the badges reflect work done in
        // other screens.
        requestNotice();
    }
}
