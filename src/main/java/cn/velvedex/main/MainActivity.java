package cn.velvedex.main;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velvedex.base.BaseAppActivity;

/**
 * The main screen: the home grid and the training tab, switched by hiding one fragment and showing
 * the other, with a badge on the training tab. The update check runs once at the start.
 */
public class MainActivity extends BaseAppActivity {
    private TextView tvTabHome;
    private TextView tvTabTrain;
    private TextView tvTrainNumber;
    private TextView tvChangePasswd;
    private HomeFragment homeFragment;
    private TrainingstudyFragment trainingstudyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvTabHome = (TextView) findViewById(R.id.tvTabHome);
        tvTabTrain = (TextView) findViewById(R.id.tvTabTrain);
        tvTrainNumber = (TextView) findViewById(R.id.tvTrainNumber);
        tvChangePasswd = (TextView) findViewById(R.id.tvChangePasswd);

        homeFragment = (HomeFragment) getFragmentManager().findFragmentByTag("home");
        trainingstudyFragment = (TrainingstudyFragment) getFragmentManager().findFragmentByTag("train");
        if (trainingstudyFragment == null) {
            trainingstudyFragment = TrainingstudyFragment.newInstance(null, null);
        }
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance(null, null);
            getFragmentManager().beginTransaction()
                    .add(R.id.container, homeFragment, "home")
                    .commit();
        }
        initEvent();

        new CheckVersion(this).checkVersion(this, false, "发现新版本，是否更新？");
    }

    @Override
    protected void initEvent() {
        tvTabHome.setOnClickListener(this);
        tvTabTrain.setOnClickListener(this);
        tvChangePasswd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tvTabHome) {
            showTab(homeFragment, trainingstudyFragment);
        } else if (v == tvTabTrain) {
            showTab(trainingstudyFragment, homeFragment);
        } else if (v == tvChangePasswd) {
            readyGo(ChangePasswdActivity.class);
        }
    }

    private void showTab(Fragment show, Fragment hide) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!show.isAdded()) {
            // The training tab is added when first shown: hidden, its channel tabs would measure
            // no width for the underline.
            transaction.add(R.id.container, show, "train");
        }
        transaction.hide(hide).show(show).commit();
        getFragmentManager().executePendingTransactions();
        show.setUserVisibleHint(true);
        hide.setUserVisibleHint(false);
        tvTabHome.setSelected(show == homeFragment);
        tvTabTrain.setSelected(show == trainingstudyFragment);
    }

    /**
     * The training tab's badge; only the exact text "0" hides it.
     */
    public void setTrainStudyNoticeNumber(String number) {
        if ("0".equals(number)) {
            tvTrainNumber.setVisibility(View.GONE);
        } else {
            tvTrainNumber.setVisibility(View.VISIBLE);
        }
        tvTrainNumber.setText(number);
    }
}
