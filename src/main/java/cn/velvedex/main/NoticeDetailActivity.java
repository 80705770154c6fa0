/*
 * Shows one notice: reads its id from the starting intent, fetches the notice with the stored
 * session values, and fills in the title, date, HTML body and an optional image. onCreate runs
 * initView first (views, dialog and session values), then initIntent, then requestNoticeDetail,
 * which needs both the id and the session values. A reply code of 0 or 1 fills the views, -1 sends
 * the user to LoginActivity, and any other code shows the server's message.
 */
package cn.velvedex.main;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.NoticeDetail;
import cn.velvedex.components.JpProgressWebView;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import com.bumptech.glide.Glide;

import okhttp3.Call;

public class NoticeDetailActivity extends BaseAppActivity {
    private ImageButton ibtnLeft;

    private TextView tvNoticeTitle;
    private TextView tvPublishDate;
    private TextView tvToptitle;
    private JpProgressWebView jpweb;
    private Dialog progressDialog;

    String token = "";
    String userid = "";
    /**
     * Set from the "noticeid" extra, which NoticeManagerActivity fills from the tapped row.
     */
    String noticeid = "";

    /**
     * Made visible only when the notice carries an image path.
     */
    private ImageView imgPic = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);

        initView();
        initEvent();
        // Must come before the request so the notice id is part of the URL.
        initIntent();
        requestNoticeDetail();
    }

    private void initIntent() {
        // If the extra is missing this is null, and StringBuilder.append then writes the text
        // "null" into the query.
        noticeid = getIntent().getStringExtra("noticeid");
    }

    /**
     * 获取公告详情
     */
    private void requestNoticeDetail() {


        if(progressDialog != null && !progressDialog.isShowing()){
            progressDialog.show();
        }

        StringBuilder sb  = new StringBuilder();

        sb.append(ApiConstants.Urls.NOTICE_DETAIL).append("?userid=").append(userid).append("&token=").append(token)
                .append("&noticeid=").append(noticeid);

        // Only the base address is logged, not the ids or the token.
        Log.i("登录", ApiConstants.Urls.NOTICE_DETAIL);

        OkHttpUtils.get().url(sb.toString()).build().execute(new ResultCallback<NoticeDetail>() {
            @Override
            public void onError(Call call, Exception e) {

                Log.i("结果","message" + e.getMessage());

                // On failure only the dialog is closed; the views keep their layout contents.
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onResponse(NoticeDetail response) {

                // Back may have closed the screen before the reply came; there is nothing left
                // to show it in.
                if(isDestroyed()){
                    return;
                }

                if(progressDialog != null){
                    progressDialog.dismiss();
                }



                if(response != null ){

                    int code = response.getError().getErr_code();
                    if(code == 0 || code == 1){

                        // All fields come from getObject: FieldString2 is the title, 3 the date, 5
                        // the HTML body and 6 the image path. Each empty field leaves its view as
                        // it was laid out.
                        String title = response.getObject().getFieldString2();

                        if(!StringUtil.isEmpty(title)){
                            tvNoticeTitle.setText(title);
                        }

                        String date = response.getObject().getFieldString3();

                        if(!StringUtil.isEmpty(date)){
                            tvPublishDate.setText(date);
                        }

                        String content = response.getObject().getFieldString5();

                        if(!StringUtil.isEmpty(content)){

                            // The body is loaded as HTML text, not as a data URI, so a "#" or
                            // "%" in it is shown as written.
                            jpweb.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                        }


                        // The path is appended to API_URL, so it is taken as relative to that
                        // address. fitCenter scales the picture to fit inside the view without
                        // cropping.
                        String imgUrl = response.getObject().getFieldString6();
                        if(!StringUtil.isEmpty(imgUrl)){
                            imgPic.setVisibility(View.VISIBLE);
                            Glide.with(NoticeDetailActivity.this)
                                    .load(ApiConstants.Urls.API_URL + imgUrl)
                                    .fitCenter()
                                    .into(imgPic);

                            // Logs the full image address that was requested.
                            Log.e("url",ApiConstants.Urls.API_URL + imgUrl);
                        }

                    }else if(code == -1){
                        ToastUtil.show(NoticeDetailActivity.this, "登陆超时，请重新登陆！");
                        readyGo(LoginActivity.class);
                        exitApp();
                        finish();
                    }else{
                        String message = response.getError().getErr_msg();

                        if(!StringUtil.isEmpty(message)){
                            ToastUtil.show(NoticeDetailActivity.this, message);
                        }
                    }
                }
            }
        });
    }

    protected void initView() {

        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);

        tvToptitle = (TextView) findViewById(R.id.tvToptitle);

        tvToptitle.setText("公告详情");

        tvNoticeTitle = (TextView) findViewById(R.id.tvNoticeTitle);
        tvPublishDate = (TextView) findViewById(R.id.tvPublishDate);
        jpweb = (JpProgressWebView) findViewById(R.id.jpweb);

        // Sets the encoding the web view assumes for text that does not declare its own.
        jpweb.getSettings().setDefaultTextEncodingName("UTF-8");

        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        // Unlike the stock list screen, this dialog can be dismissed with Back while the notice
        // loads.
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("加载中");

        // Read here so they are set before onCreate builds the request.
        token  = UserPreferences.getPrefString(this, "token");
        userid = UserPreferences.getPrefString(this, "userid");


        imgPic = (ImageView) findViewById(R.id.imgPic);


    }

    @Override
    protected void initEvent() {
        ibtnLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if(v == ibtnLeft){
            finish();
        }
    }
}
