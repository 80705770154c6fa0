/*
 * Screen where a signed-in user sets a new password by typing it twice. Confirm runs checkInput
 * and, if it passes, setPasswd posts the password with the stored token and userid and parses the
 * JSON reply with Gson. On success it clears the saved password and opens LoginActivity; code -1
 * forces a new login, and other codes show the server message.
 */
package cn.velvedex.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.SuccessResp;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import com.google.gson.Gson;

import okhttp3.Call;

public class ChangePasswdActivity extends BaseAppActivity {
    private ImageButton ibtnLeft;
    private TextView tvToptitle;
    private EditText etPassword1;
    private EditText etPassword2;
    private Button btnConfirm;
    private String passwd1;
    private String passwd2;
    /**
     * Created in onCreate before any request can run, since onResponse uses it to parse the reply.
     */
    private Gson gson;


    private void assignViews() {
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        etPassword1 = (EditText) findViewById(R.id.etPassword1);
        etPassword2 = (EditText) findViewById(R.id.etPassword2);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_passwd);
        gson = new Gson();
        assignViews();
        initEvent();
    }

    @Override
    protected void initEvent() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkInput()) {
                    setPasswd();
                }
            }
        });

        ibtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePasswdActivity.this.finish();
            }
        });
    }

    /**
     * Listeners are attached inline in initEvent, so this override has no work.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Posts with the stored token and userid; the progress dialog stays up until one of the
     * callbacks hides it.
     */
    private void setPasswd() {
        // The dialog appears before the network check, so the offline branch has to hide it again.
        showProgressDialog("正在提交");
        if (NetUtils.isNetworkAvailable(this)) {
            final String token = UserPreferences.getPrefString(this, "token");
            String userid = UserPreferences.getPrefString(this, "userid");
            UserPreferences.getPrefString(this, "organizationid");
            // Sent as a form body, so the new password and the token stay out of the URL.
            OkHttpUtils.post().url(ApiConstants.Urls.updatepass)
                    .addParams("token", token)
                    .addParams("userid", userid)
                    .addParams("password", etPassword1.getText().toString())
                    .build().execute(this, new ResultCallback<String>() {
                @Override
                public void onError(Call call, Exception e) {
                    ToastUtil.show(getApplicationContext(), "修改失败");
                    hideProgressDialog();
                }

                @Override
                public void onResponse(String response) {
                    hideProgressDialog();
                    // A null reply leaves the screen as it is, with the dialog already hidden.
                    if (response != null) {
                        SuccessResp resp = gson.fromJson(
                                response, SuccessResp.class);
                        // This flag is written for every parsed reply, before the code is checked.
                        UserPreferences.setPrefString(ChangePasswdActivity.this,
                                "isareadylogin", "1");
                        int code = resp.getError().getErr_code();
                        // 返回成功
                        if (code == 0 || code == 1) {
                            // The stored password is cleared, then LoginActivity is started; this
                            // screen is not finished and stays on the back stack.
                            UserPreferences.setPrefString(
                                    ChangePasswdActivity.this, "mypassword", "");
                            ToastUtil.show(
                                    getApplicationContext(), "密码修改成功");
                            Intent intent = new Intent(ChangePasswdActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                        } else {
                            // -1 means the session expired: go to login, exit through the base
                            // class and close this screen.
                            if (code == -1) {
                                ToastUtil.show(ChangePasswdActivity.this, "登陆超时，请重新登陆！");
                                readyGo(LoginActivity.class);
                                exitApp();
                                ChangePasswdActivity.this.finish();
                            } else {
                                String message = resp.getError().getErr_msg();
                                if (!StringUtil.isEmpty(message)) {
                                    ToastUtil.show(ChangePasswdActivity.this,message);
                                }
                            }
                        }
                    }
                }
            });
        } else {
            hideProgressDialog();
            ToastUtil.show(getApplicationContext(), "网络不可用");
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty first field, empty second field,
     * either one shorter than 6 characters, then a mismatch. Empty fields only move focus, with no
     * toast. Example: abc12 twice fails the length check on the first field; abcdef and abcdeg
     * pass length but fail the match. Input is not trimmed, so spaces count.
     */
    private boolean checkInput() {
        boolean ischeck = false;
        if (etPassword1.getText().toString().equals("")) {
            etPassword1.requestFocus();
        } else if (etPassword2.getText().toString().equals("")) {
            etPassword2.requestFocus();
        } else if (etPassword1.getText().toString().length() < 6) {
            etPassword1.requestFocus();
            ToastUtil.show(getApplicationContext(), "密码太短!");
        } else if (etPassword2.getText().toString().length() < 6) {
            etPassword2.requestFocus();
            ToastUtil.show(getApplicationContext(), "密码太短!");
        } else if (!etPassword1.getText().toString()
                .equals(etPassword2.getText().toString())) {
            ToastUtil.show(getApplicationContext(), "两次密码输入不一致!");
        } else {
            ischeck = true;
        }
        return ischeck;
    }
}
