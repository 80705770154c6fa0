/*
 * Shows one training item as a web page. onCreate reads the item's extras, puts its title in the
 * header when one is present, and configures the progress web view for JavaScript, zoom and wide
 * viewports. It then picks a default zoom from the screen density and loads the item's relative
 * url against the API base address. The header back button walks back through web history before
 * closing the screen, system back goes through the web view's chrome client when it has one, and
 * onDestroy pauses and destroys the web view.
 */
package cn.velvedex.main;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.components.JpProgressWebView;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.utils.StringUtil;

public class TrainDetailActivity extends AppCompatActivity {

    private String id;
    private String title;
    private String imageurl;
    private String time;
    /**
     * Relative page path from the caller, appended to ApiConstants.Urls.API_URL in onCreate.
     */
    private String url;
    private RelativeLayout rlvTopLeft;
    private ImageButton ibtnLeft;
    private ImageView ivAvatar;
    private TextView tvToptitle;
    private ImageView ivRight;
    private JpProgressWebView jpProgressWebView;
    private LinearLayout linearlayout;

    private void assignViews() {
        rlvTopLeft = (RelativeLayout) findViewById(R.id.rlvTopLeft);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        // The listener reads jpProgressWebView at click time, so it works even though that field
        // is assigned later in onCreate. Each click goes back one page until history is empty,
        // then finishes the screen.
        ibtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jpProgressWebView.canGoBack())
                {
                    jpProgressWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        // Default header text; onCreate replaces it with the title extra when that is non-empty.
        tvToptitle.setText("培训学习");
        linearlayout = (LinearLayout) findViewById(R.id.linearlayout);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_detail);
        assignViews();
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        if (!StringUtil.isEmpty(title)) {
            tvToptitle.setText(title);
        }
        imageurl = getIntent().getStringExtra("imageurl");
        time = getIntent().getStringExtra("time");
        url = getIntent().getStringExtra("url");

        jpProgressWebView = (JpProgressWebView) findViewById(R.id.jpweb);
        jpProgressWebView.setLinearLayout(linearlayout);
        WebSettings webSettings = jpProgressWebView.getSettings();
        jpProgressWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        jpProgressWebView.setHorizontalScrollBarEnabled(false);
        jpProgressWebView.setVerticalScrollBarEnabled(false);
        webSettings.setSupportZoom(true);  //支持缩放
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setPluginState(WebSettings.PluginState.ON);// 支持插件

        // 硬件加速
        if (getPhoneAndroidSDK() >= 14) { // 4.0
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        }

        jpProgressWebView.setWebViewClient(new MyWebviewCient());

        // Default zoom is chosen by screen density: 240, 320 (XHIGH) and 213 (TV) use FAR, 160
        // uses MEDIUM, 120 uses CLOSE, and any other value, such as 480, falls back to MEDIUM.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int mDensity = dm.densityDpi;

        Log.d("maomao", "densityDpi = " + mDensity);

        if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webSettings.setUseWideViewPort(true); //设定支持viewport
        webSettings.setLoadWithOverviewMode(true);
        // If the url extra is missing, the concatenation yields the base address followed by
        // "null".
        jpProgressWebView.loadUrl(ApiConstants.Urls.API_URL + url);

        if (savedInstanceState != null) {
            jpProgressWebView.restoreState(savedInstanceState);
        }

    }

    @Override
    public void onBackPressed() {
        // Without a chrome client the default back handling runs; with one, back is passed to its
        // onHideCustomView instead.
        if (jpProgressWebView.webChromeClient == null) {
            super.onBackPressed();
        } else {
            jpProgressWebView.webChromeClient.onHideCustomView();
        }
    }

    /**
     * Parses the legacy string form of the SDK level. A non-numeric value is printed and 0 is
     * returned, which makes the hardware acceleration check in onCreate fail.
     */
    public static int getPhoneAndroidSDK() {
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The web view is paused on API 11 and up and destroyed on API 14 and up; below 11 neither
        // call runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            jpProgressWebView.onPause();
        }
        if (Build.VERSION.SDK_INT >= 14) {
            jpProgressWebView.destroy();
        }

    }

    /**
     * Setting any WebViewClient keeps page navigation inside this web view instead of handing
     * links to another app. The override defers to the default, so no request is intercepted.
     */
    public class MyWebviewCient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            return super.shouldInterceptRequest(view, url);
        }

    }
}
