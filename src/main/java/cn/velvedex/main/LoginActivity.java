/*
 * Handles login. onCreate prefills the user name, and the password only when remember is "1".
 * login() checks the two inputs and the network, then posts the credentials. On a reply with code
 * 0 or 1 and a user object, saveSession writes each returned field and the remember choice to
 * UserPreferences, UXin.loginTest is called, and MainActivity replaces this screen. Any other
 * outcome shows a toast and leaves the form as it is.
 */
package cn.velvedex.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.velvedex.bean.LoginResponse;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;
import cn.velvedex.utils.UXin;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The login screen, opened at the start and by every expired session. A successful login stores
 * the user's session and roles in the preferences the screens read, then opens the main screen.
 * It is not a BaseAppActivity, so the app-exit broadcast that follows an expired session leaves it
 * open.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText etLoginId;
    private EditText etLoginPassword;
    private CheckBox cbRemember;
    private Button btnLogin;
    /**
     * The one progress dialog; showProgressDialog and hideProgressDialog keep at most one open.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etLoginId = (EditText) findViewById(R.id.etLoginId);
        etLoginPassword = (EditText) findViewById(R.id.etLoginPassword);
        cbRemember = (CheckBox) findViewById(R.id.cbRemember);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);

        // The last user name is filled in; the password only when the user asked to remember it
        // (a password change clears the remembered one).
        etLoginId.setText(UserPreferences.getPrefString(this, ApiConstants.Key.username));
        // Only the exact value "1" restores the checkbox and password; saveSession writes "1" or
        // "0".
        if ("1".equals(UserPreferences.getPrefString(this, ApiConstants.Key.remember))) {
            cbRemember.setChecked(true);
            etLoginPassword.setText(UserPreferences.getPrefString(this, ApiConstants.Key.password));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            login();
        }
    }

    private void login() {
        // The user name is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        final String loginId = etLoginId.getText().toString().trim();
        final String password = etLoginPassword.getText().toString();
        // The checks run in order, so an empty name, then an empty password, then no network each
        // stop the request with their own toast.
        if (StringUtil.isEmpty(loginId)) {
            ToastUtil.show(this, "请输入用户名");
            return;
        }
        if (StringUtil.isEmpty(password)) {
            ToastUtil.show(this, "请输入密码");
            return;
        }
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtil.show(this, getString(R.string.neterrormsg));
            return;
        }
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put(ApiConstants.Key.LOGIN_ID, loginId);
        // The user name goes under ApiConstants.Key.LOGIN_ID and the password under the literal
        // key "password".
        params.put("password", password);
        OkHttpUtils.post().url(ApiConstants.Urls.LOGIN).params(params).build()
                .execute(this, new ResultCallback<LoginResponse>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        hideProgressDialog();
                        ToastUtil.show(LoginActivity.this, "登录失败，请检查网络");
                    }

                    @Override
                    public void onResponse(LoginResponse response) {
                        hideProgressDialog();
                        // A null reply counts as a failed login, and the user stays on this
                        // screen.
                        if (response == null) {
                            ToastUtil.show(LoginActivity.this, "登录失败");
                            return;
                        }
                        int code = response.getError().getErr_code();
                        // Codes 0 and 1 both count as success, but only when a user object came
                        // back; any other code falls through to the server's message.
                        if ((code == 0 || code == 1) && response.getObject() != null) {
                            // The session is saved before MainActivity starts, so the screens it
                            // opens read this user's values.
                            saveSession(loginId, password, response.getObject());
                            // Receives the values that saveSession stores as the token (field 3),
                            // the user id (field 1) and the phone (field 13).
                            UXin.loginTest(LoginActivity.this, response.getObject().getFieldString3(),
                                    response.getObject().getFieldString1(), response.getObject().getFieldString13());
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            // Finishing this screen means Back from the main screen does not
                            // return to the login form.
                            finish();
                        } else {
                            String message = response.getError().getErr_msg();
                            // When the server sends no message, a generic login failure text is
                            // shown.
                            ToastUtil.show(LoginActivity.this, StringUtil.isEmpty(message) ? "登录失败" : message);
                        }
                    }
                });
    }

    /**
     * Writes reply fields 1 to 14 in order to their preference keys, then the login inputs and the
     * login flag that other code reads.
     */
    private void saveSession(String loginId, String password, LoginResponse.ObjectEntity user) {
        UserPreferences.setPrefString(this, ApiConstants.Key.USERID, user.getFieldString1());
        UserPreferences.setPrefString(this, ApiConstants.Key.USER_NAME, user.getFieldString2());
        UserPreferences.setPrefString(this, ApiConstants.Key.TOKEN, user.getFieldString3());
        UserPreferences.setPrefString(this, ApiConstants.Key.ORGANIZATIONID, user.getFieldString4());
        UserPreferences.setPrefString(this, ApiConstants.Key.USERCOMPANY, user.getFieldString5());
        UserPreferences.setPrefString(this, ApiConstants.Key.IS_SALEMAN, user.getFieldString6());
        UserPreferences.setPrefString(this, ApiConstants.Key.IS_TEAMCAPTAINS, user.getFieldString7());
        UserPreferences.setPrefString(this, ApiConstants.Key.IS_WAREHOUSEMAN, user.getFieldString8());
        UserPreferences.setPrefString(this, ApiConstants.Key.DETACHMENTID, user.getFieldString9());
        UserPreferences.setPrefString(this, ApiConstants.Key.DETACHMENTID_TYPE, user.getFieldString10());
        UserPreferences.setPrefString(this, ApiConstants.Key.TEAMNAME, user.getFieldString11());
        UserPreferences.setPrefString(this, ApiConstants.Key.AVATAR, user.getFieldString12());
        UserPreferences.setPrefString(this, ApiConstants.Key.PHONE, user.getFieldString13());
        UserPreferences.setPrefString(this, ApiConstants.Key.BRANCKMANAGER, user.getFieldString14());
        UserPreferences.setPrefString(this, ApiConstants.Key.username, loginId);
        // With remember unchecked, an empty password is stored, so onCreate leaves the field blank
        // on the next start.
        UserPreferences.setPrefString(this, ApiConstants.Key.password, cbRemember.isChecked() ? password : "");
        UserPreferences.setPrefString(this, ApiConstants.Key.remember, cbRemember.isChecked() ? "1" : "0");
        // Marks that a login has succeeded; this code writes only "1".
        UserPreferences.setPrefString(this, ApiConstants.Key.IS_AREADY_LOGIN, "1");
    }

    private void showProgressDialog() {
        // Any open dialog is closed first, so a second tap on the button never stacks two dialogs.
        hideProgressDialog();
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        // A transparent window background leaves only the dialog layout's own drawing visible.
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg)).setText("登录中...");
        progressDialog.show();
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
