package cn.velvedex.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.velvedex.config.ApiConstants;
import cn.velvedex.main.R;

/**
 * Base of the app's screens: navigation helpers, paging counters, one progress dialog, and the
 * app exit. exitApp() broadcasts "cn.velvedex.exit_app", and every open screen finishes on it;
 * a screen started just before (the login screen after an expired session) is not yet listening
 * and stays.
 */
public abstract class BaseAppActivity extends FragmentActivity implements View.OnClickListener {
    public static final String ACTION_EXIT_APP = "cn.velvedex.exit_app";

    /**
     * Paging starts at page 1 with 10 items per page; subclasses advance these themselves.
     */
    protected int mCurrentPage = 1;
    protected int mPageSize = 10;
    private Dialog progressDialog;

    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(ACTION_EXIT_APP);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(exitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(exitReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(exitReceiver);
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Subclasses call this themselves once their views are found.
     */
    protected abstract void initEvent();

    public void exitApp() {
        ApiConstants.Setting.LASTTOUCHAPPTIME = "";
        Intent intent = new Intent(ACTION_EXIT_APP);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    protected void readyGo(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * At most one dialog exists at a time; any earlier one is dismissed first.
     */
    public void showProgressDialog(String notice) {
        hideProgressDialog();
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("" + notice);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @SuppressWarnings("unchecked")
    protected final <T extends View> T xfindViewById(int id) {
        return (T) findViewById(id);
    }
}
