/*
 * Checks the server for a newer app build and, if the user agrees, downloads the package, compares
 * its signature with this app's, and hands it to the installer. checkVersion compares the server
 * version with the installed version name; confirming the alert calls versionUpdate. versionUpdate
 * picks a storage path and stores it in the path field before startDownload streams the file
 * there. The download runs on OkHttp's background thread, with the progress dialog built in the
 * constructor shown while it runs.
 */
package cn.velvedex.main;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvedex.bean.CheckVersionResp;
import cn.velvedex.components.CustomAlertView;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.DeviceUtil;
import cn.velvedex.utils.IntentUtil;
import cn.velvedex.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/***
 * 版本更新处理类
 *
 */
public class CheckVersion {
    private final String TAG = "CheckVersion";
    private Context mContext = null;
    /**
     * Remembered from the last checkVersion call; true means an up-to-date result is also reported
     * with a toast.
     */
    private boolean isAlertNewest = false;
    private Dialog progressDialog;

    public CheckVersion(Context c) {
        mContext = c;
        // Built once per instance and reused by every download.
        progressDialog = new Dialog(c, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg = (TextView) progressDialog
                .findViewById(R.id.id_tv_loadingmsg);
        msg.setText("正在更新中");


    }

    /***
     * 检查版本更新
     *
     * @param context
     * @param isAlertNewest 是更新用，还是检查更新用
     * @param title 有新版本时提示的内容
     * @return 始终返回true
     */
    public boolean checkVersion(final Context context, final boolean isAlertNewest, final String title) {
        this.isAlertNewest = isAlertNewest;
        Log.i("请求的地址", ApiConstants.Urls.CHECK_VERSION);
        OkHttpUtils.get().url(ApiConstants.Urls.CHECK_VERSION).build().execute(context, new ResultCallback<CheckVersionResp>() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(CheckVersionResp response) {
                // A null parsed reply is reported as a network problem; request errors reach
                // onError, which does nothing.
                if (response == null) {
                    Toast.makeText(context, "网络不好，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    double serverversion = response.getVersion();
                    String serverapi = response.getUrl();
                    String versionName = null;
                    Log.e("getVersion", serverversion + "");
                    try {
                        versionName = DeviceUtil.getAppVesionName(mContext);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (serverversion > StringUtil.toDouble(versionName)) {
                        final String filePath = serverapi;
                        //新版本
                        CustomAlertView.showAlertView(mContext, "提示", title, "确定", new CustomAlertView.OnAlertViewClickListener() {
                            @Override
                            public void OnAlertViewClick() {
                                // Only the confirm button starts the download; the cancel button
                                // has no listener.
                                versionUpdate(filePath);
                            }
                        },new String[]{"取消"},null);

                    } else {
                        //当前版本是最新版本,如果是手动检测更新的话,要有提示
                        if (isAlertNewest) {
                            Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });
        return true;
    }

    public String getDiskCacheDir(Context context) {
        String cachePath;
        // Uses the app's external cache when external storage is mounted or built in, otherwise
        // the internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }


    /***
     * 版本更新
     */
    private String path = null;
    /**
     * 保存在手机的路劲,这里写死
     */
    private String fileName = "daqinsale.apk";

    private void versionUpdate(String downUrl) {
        //判断sd是否可用
        if (DeviceUtil.isSdcardEnable()) {
            //使用sd卡去写
            path = getDiskCacheDir(mContext) + "/" + fileName;
            startDownload(downUrl, 1);
        } else {
            //获取内存存储路径，并计算存储空间的大小
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            //获取block的SIZE
            int blockSize = statFs.getBlockSize();
            //获取BLOCK数量
            int totalBlocks = statFs.getAvailableBlocks();
            //空闲的内存
            long avilableSize = (long) blockSize * totalBlocks;
            path = mContext.getFilesDir().getPath() + "/" + fileName;
            // Needs more than 5 MiB (5,242,880 bytes); e.g. 4096-byte blocks with 1000 free give
            // 4,096,000 bytes, and the download is refused.
            if (avilableSize > 1024 * 1024 * 5) {
                //有足够的空间去写
                startDownload(downUrl, 2);
            } else {
                Toast.makeText(mContext, "请检查SD卡是否存在，或内存大小不足，或者是否被连上电脑被占用！",
                        Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * True only when the downloaded archive parses, carries signatures and has this app's package
     * name, and its signature array equals the installed one element by element and in order. Any
     * lookup failure gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void startDownload(final String downUrl, int flag) {
        if (progressDialog != null) {
            progressDialog.show();
        }
        Request request = new Request.Builder().url(downUrl).build();
        OkHttpClient client = new OkHttpClient();
        // enqueue returns at once and the callbacks run off the main thread, so the file copy does
        // not block the UI.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = response.body().byteStream();
                File file = new File(path);
                FileOutputStream fout = new FileOutputStream(file);
                int length = 0;
                byte[] mCurrentBytes = new byte[2048];
                // Copies in 2048-byte chunks until read returns -1 at the end of the stream,
                // overwriting any earlier file at path.
                while ((length = inputStream.read(mCurrentBytes)) != -1) {
                    fout.write(mCurrentBytes, 0, length);
                }
                fout.flush();
                fout.close();
                //安装应用
                if (isSignedLikeThisApp(file)) {
                    IntentUtil.installApk(mContext, file);
                } else {
                    file.delete();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
