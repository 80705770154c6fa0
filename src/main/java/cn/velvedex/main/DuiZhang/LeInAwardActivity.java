/*
 * Shows one of two award tabs, cash or goods, in a single container by hiding and showing
 * fragments rather than replacing them. onCreate looks up the views, registers this activity as
 * the click listener for both tabs and the back button, and then simulates a tap on the cash tab
 * so that tab appears first. Each tab tap runs one transaction. The transaction hides whichever
 * fragments exist, switches the two indicator views, adds the chosen fragment under its tag on
 * first use or shows it otherwise, and commits. The back button finishes the activity.
 */
package cn.velvedex.main.DuiZhang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.main.R;

public class LeInAwardActivity extends BaseAppActivity {

    private LinearLayout llCrashAward;
    private LinearLayout llGoodAward;
    private View vCrashAward;
    private View vGoodAward;
    private ImageButton ibtnLeft;
    private TextView tvToptitle;


    private FrameLayout container;
    private FragmentManager fragmentManager;
    /**
     * Each fragment stays null until its tab is first chosen, or it is restored from the fragment
     * manager by tag in initView.
     */
    private Fragment mCrashawardfragment;
    private Fragment mGoodawardfragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award);

        // initEvent has to run before the simulated tap below, because that tap only does
        // something once this activity is the tab's click listener.
        initView();
        initEvent();

        //刚开始进入展示现金成绩

        llCrashAward.performClick();
    }

    private void initView() {
        llCrashAward = (LinearLayout) findViewById(R.id.llCrashAward);
        llGoodAward = (LinearLayout) findViewById(R.id.llGoodAward);

        vCrashAward = findViewById(R.id.vCrashAward);
        vGoodAward = findViewById(R.id.vGoodAward);

        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("奖励管理");

        container = (FrameLayout) findViewById(R.id.container);
        fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager brings back fragments added
        // earlier. Looking them up by tag stops onClick from adding a second copy into the
        // container.
        mCrashawardfragment = fragmentManager.findFragmentByTag("crashfragment");
        mGoodawardfragment = fragmentManager.findFragmentByTag("goodfragment");
    }

    @Override
    protected void initEvent() {
        llCrashAward.setOnClickListener(this);
        llGoodAward.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //开启事务
        final android.support.v4.app.FragmentTransaction fTransaction = fragmentManager.beginTransaction();
        // Hiding both fragments first means that only the one shown or added below is visible once
        // the transaction commits.
        hideFragments(fTransaction);
        if (v == llCrashAward) {
            vCrashAward.setVisibility(View.VISIBLE);
            vGoodAward.setVisibility(View.INVISIBLE);
            // The fragment is created once and then reused, so switching tabs keeps its state
            // instead of rebuilding it.
            if (mCrashawardfragment == null) {
                mCrashawardfragment = new CrashAwardFragment();
                fTransaction.add(R.id.container, mCrashawardfragment, "crashfragment");
            } else {
                fTransaction.show(mCrashawardfragment);
            }
            fTransaction.commit();
        } else if (v == llGoodAward) {
            vCrashAward.setVisibility(View.GONE);
            vGoodAward.setVisibility(View.VISIBLE);
            if (mGoodawardfragment == null) {
                mGoodawardfragment = new GoodAwardFragment();
                fTransaction.add(R.id.container, mGoodawardfragment, "goodfragment");
            } else {
                fTransaction.show(mGoodawardfragment);
            }
            fTransaction.commit();
        } else if (v == ibtnLeft) {
            finish();
        }
    }

    /**
     * The null checks skip a tab whose fragment has not been created yet, so the first tap hides
     * nothing that does not exist.
     */
    private void hideFragments(android.support.v4.app.FragmentTransaction transaction) {
        if (mGoodawardfragment != null)
            transaction.hide(mGoodawardfragment);
        if (mCrashawardfragment != null)
            transaction.hide(mCrashawardfragment);
    }

}
