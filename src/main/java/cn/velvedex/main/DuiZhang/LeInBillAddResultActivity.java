/*
 * Shows a result screen for a newly added remittance. It has text views for the recipient,
 * channel, channel number, amount, time, sender and note. onCreate inflates the layout and then
 * calls assignViews, which looks up the views, makes the title bar's back arrow and title text
 * finish the activity, and sets the title. initEvent then makes the bottom back button finish the
 * activity too.
 */
package cn.velvedex.main.DuiZhang;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.main.R;
import cn.velvedex.widget.CircleImageView;

public class LeInBillAddResultActivity extends BaseAppActivity {

    /********************************************************************
     * UI
     *******************************************************************/
    private TextView tvGetname;
    private TextView tvChannel;
    private TextView tvChannelNum;
    private TextView tvMoney;
    private TextView tvTime;
    private TextView tvSendname;
    private TextView tvMark;
    private Button btnBack;

    private RelativeLayout rlvTopLeft;
    private ImageButton ibtnLeft;
    private CircleImageView ivAvatar;
    private TextView tvToptitle;
    private ImageView ivRight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_le_in_bill_add_result);
        // assignViews has to run before initEvent, because initEvent attaches its listener to
        // btnBack, which is only looked up in assignViews.
        assignViews();
        initEvent();
    }

    /**
     * Besides looking up views, this method also attaches the title bar's click handlers. Both
     * handlers just close the screen.
     */
    private void assignViews(){
        tvGetname = (TextView) findViewById(R.id.tv_getname);
        tvChannel = (TextView) findViewById(R.id.tv_channel);
        tvChannelNum = (TextView) findViewById(R.id.tv_channel_num);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvSendname = (TextView) findViewById(R.id.tv_sendname);
        tvMark = (TextView) findViewById(R.id.tv_mark);
        btnBack = (Button) findViewById(R.id.btnBack);
        rlvTopLeft = (RelativeLayout) findViewById(R.id.rlvTopLeft);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        ivAvatar = (CircleImageView) findViewById(R.id.ivAvatar);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        ivRight = (ImageView) findViewById(R.id.ivRight);

        ibtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvToptitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvToptitle.setText("新增汇款单");
    }

    private void initData(){

    }

    /**
     * The bottom button closes the screen in the same way as the title bar controls.
     */
    @Override
    protected void initEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

}
