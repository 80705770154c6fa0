/*
 * Lists the user's payment accounts and lets the user pick one or delete one. onCreate calls
 * assignViews first, because initSwipeMenu, initEvent and requestPayAccount all use the views,
 * adapter and dialog it creates. Tapping a row sends that account in a Bundle to
 * InputHuiKuanMoneyActivity with request code 10, and a result of 11 closes this screen as well. A
 * swipe reveals a delete button. After confirmation, deletePayAccount calls the remove endpoint
 * and, on success, drops the row from accounts. A single progressDialog is shown before each
 * request and dismissed in both callbacks.
 */
package cn.velvedex.main.DuiZhang;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.adapter.AccountPayAdapter;
import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.AccountResp;
import cn.velvedex.bean.SuccessResp;
import cn.velvedex.components.CustomAlertView;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.swipemenulistview.SwipeMenu;
import cn.velvedex.swipemenulistview.SwipeMenuCreator;
import cn.velvedex.swipemenulistview.SwipeMenuItem;
import cn.velvedex.swipemenulistview.SwipeMenuListView;
import cn.velvedex.utils.ToastUtil;
import cn.velvedex.widget.CircleImageView;

import java.util.List;

import okhttp3.Call;

/**
 * 功能描述：选择转账方式
 */
public class HuiKuanAccountActivity extends BaseAppActivity {
    /**
     * Session values taken from preferences in assignViews and appended to each query. orgid is
     * never assigned there; belongcompanyid is sent as orgid instead.
     */
    String token = "";
    String userid = "";
    String orgid = "";
    String belongcompanyid = "";
    /**
     * The list from the last successful fetch. It stays null until requestPayAccount succeeds, and
     * a successful delete removes entries from it by position.
     */
    List<AccountResp.ListEntity> accounts;
    private SwipeMenuListView lvAccount;
    private ImageView ivMyAccountlist;
    private Button btnBack;
    private ImageView ivRight;
    private RelativeLayout rlvTopLeft;
    private ImageButton ibtnLeft;
    private CircleImageView ivAvatar;
    private TextView tvToptitle;
    private TextView tvCurrentDate;
    private AccountPayAdapter adapter;
    private LinearLayout linear;
    private TextView tvClose;
    private EditText etMoney;
    private EditText etMark;
    private Button btnConfirm;
    private LinearLayout linearBank;
    private LinearLayout linearWeixin;
    private LinearLayout linearAli;
    private LinearLayout linearCase;
    private TextView tvCaseNum;
    private TextView tvAlipayNum;
    private TextView tvWeixinNum;
    private TextView tvBanknum;
    private TextView tvBanktype;

    /**
     * Built once in assignViews and shared by the list request and the delete request.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_le_in_bill_add);
        assignViews();
        initSwipeMenu();
        initEvent();
        requestPayAccount();
    }


    private void assignViews() {
        token=UserPreferences.getPrefString(this, "token");
        userid=UserPreferences.getPrefString(this, "userid");
        belongcompanyid=UserPreferences.getPrefString(this, "organizationid");

        ivMyAccountlist = (ImageView) findViewById(R.id.ivMyAccountlist);
        tvCurrentDate = (TextView) findViewById(R.id.tvCurrentDate);
        btnBack = (Button) findViewById(R.id.btnBack);
        rlvTopLeft = (RelativeLayout) findViewById(R.id.rlvTopLeft);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        ivAvatar = (CircleImageView) findViewById(R.id.ivAvatar);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("新增汇款单");
        ivRight = (ImageView) findViewById(R.id.ivRight);
        /**----------------  账户列表布局-----------*/
        lvAccount = (SwipeMenuListView) findViewById(R.id.lvAccount);
        // The dialog can be cancelled with Back and has a transparent window, so only the content
        // of R.layout.dialog shows.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        adapter = new AccountPayAdapter(this);
        lvAccount.setAdapter(adapter);

    }

    @Override
    protected void initEvent() {
        // Both clicks go to onClick below, and both buttons close the screen.
        btnBack.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);
        lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                // No header view is added to lvAccount, so the click position is used as a direct
                // index into adapter.list.
                if (adapter.list != null || adapter.list.size() != 0) {
                    AccountResp.ListEntity account = (AccountResp.ListEntity) adapter.list.get(position);
                    // getFieldString1 supplies the account id that is passed on as "account_id",
                    // next to the whole serialized account.
                    String accountid = account.getFieldString1();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("account", account);
                    bundle.putString("account_id", accountid);
                    // Request code 10 is the one onActivityResult checks for.
                    readyGoForResult(InputHuiKuanMoneyActivity.class, 10, bundle);
                }
            }
        });

    }

    private void initSwipeMenu() {
        // Every row gets the same menu of a single delete item, which is therefore menu index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                //set a  icon
                deleteItem.setIcon(R.drawable.ic_delete);
                //add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        lvAccount.setMenuCreator(creator);
        // listener item click
        lvAccount.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                                                 @Override
                                                 public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                                                     // Index 0 is the delete item, the only item the
                                                     // creator adds.
                                                     switch (index) {
                                                         case 0:
                                                             CustomAlertView.showAlertView(HuiKuanAccountActivity.this, "提示", "是否确定删除?", "确定", new CustomAlertView.OnAlertViewClickListener() {
                                                                 @Override
                                                                 public void OnAlertViewClick() {
                                                                     // Deletion runs only when the confirm button is
                                                                     // pressed. The cancel button has a null listener and
                                                                     // just closes the alert.
                                                                     deletePayAccount(position);
                                                                 }
                                                             }, new String[]{
                                                                     "取消"
                                                             }, null);

                                                             break;
                                                     }
                                                     return false;
                                                 }
                                             }
        );
    }

    /**
     * 删除收款账户
     *
     * @param position
     */
    public void deletePayAccount(final int position) {

        // The swipe position is used both to pick the account id here and later to remove the row
        // from accounts.
        if (adapter.list != null || adapter.list.size() != 0) {
            AccountResp.ListEntity account = (AccountResp.ListEntity) adapter.list.get(position);
            String accountid = account.getFieldString1();

            // Shown before the request; both onError and onResponse dismiss it.
            progressDialog.show();
            StringBuilder sb = new StringBuilder();
            sb.append(ApiConstants.Urls.REMOVEACCOUNT)
                    .append("?token=").append(token)
                    .append("&userid=").append(userid)
                    .append("&orgid=").append(belongcompanyid)
                    .append("&account_id=").append(accountid);
            Log.i("请求的连接", ApiConstants.Urls.REMOVEACCOUNT);
            OkHttpUtils
                    .get()
                    .url(sb.toString())
                    .build()
                    .execute(this, new ResultCallback<SuccessResp>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            progressDialog.dismiss();
                            ToastUtil.show(HuiKuanAccountActivity.this, "删除失败，请检查网络！");
                        }

                        @Override
                        public void onResponse(SuccessResp response) {
                            progressDialog.dismiss();
                            if (response.getError() != null) {
                                int errCode = response.getError().getErr_code();
                                // Only code 1 counts as success here, while the list fetch accepts
                                // both 0 and 1.
                                if (errCode == 1) {

                                    ToastUtil.show(HuiKuanAccountActivity.this, "删除成功！");

                                    // The position captured when the menu was swiped is used, so
                                    // the row at that index at response time is the one removed.
                                    accounts.remove(position);
                                    adapter.notifyDataSetChanged();
                                } else if (errCode == -1) {
                                    ToastUtil.show(HuiKuanAccountActivity.this, "登陆超时，请重新登陆！");
                                    readyGo(LoginActivity.class);
                                    exitApp();
                                    finish();
                                } else {
                                    // Any other code shows the server's own message.
                                    ToastUtil.show(getApplicationContext(), response.getError().getErr_msg());
                                }
                            }
                        }
                    });
        }

    }

    /**
     * Converts dp to pixels using the current display metrics. For example, 90 dp at a density of
     * 3.0 gives 270.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void requestPayAccount() {
        // Runs once from onCreate. Nothing else reloads the list, so it changes later only through
        // deletes.
        progressDialog.show();
        StringBuilder sb = new StringBuilder();
        sb.append(ApiConstants.Urls.GETACCOUNTLIST)
                .append("?token=").append(token)
                .append("&userid=").append(userid)
                .append("&orgid=").append(belongcompanyid);
        Log.i("请求的连接", ApiConstants.Urls.GETACCOUNTLIST);
        OkHttpUtils
                .get()
                .url(sb.toString())
                .build()
                .execute(this, new ResultCallback<AccountResp>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        progressDialog.dismiss();
                        ToastUtil.show(HuiKuanAccountActivity.this, "获取账户列表失败，请检查网络！");
                    }

                    @Override
                    public void onResponse(AccountResp accountResp) {
                        progressDialog.dismiss();
                        if (accountResp != null) {
                            int errCode = accountResp.getError().getErr_code();
                            // Codes 0 and 1 load the rows. An empty or null list leaves the
                            // adapter as it is and shows a toast.
                            if (errCode == 0 || errCode == 1) {
                                accounts = accountResp.getList();
                                if (accounts != null && accounts.size() > 0) {
                                    adapter.changeDatas(accounts);
                                } else {
                                    ToastUtil.show(HuiKuanAccountActivity.this, "你还没有转账方式噢！");
                                }
                            }
                            // On -1, LoginActivity is started and then the app and this screen are
                            // closed.
                            if (errCode == -1) {
                                ToastUtil.show(HuiKuanAccountActivity.this, "登陆超时，请重新登陆！");
                                readyGo(LoginActivity.class);
                                exitApp();
                                finish();
                            }
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        } else if (v == ibtnLeft) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 11 is what InputHuiKuanMoneyActivity sets when Confirm is pressed, so confirming
        // an amount also closes this account list.
        if (requestCode == 10 && resultCode == 11) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
