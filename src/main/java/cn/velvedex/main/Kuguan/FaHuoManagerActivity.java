/*
 * Switches between two fragments that share one container, with two tab views and an indicator
 * view under each. A click on a tab hides whichever fragments already exist, then shows the chosen
 * fragment, creating and adding it on first use, and toggles the indicators. initView looks up
 * both fragments by tag, so fragments the FragmentManager restored are reused rather than added a
 * second time. onCreate simulates a click on the first tab, so that tab shows on launch.
 */
package cn.velvedex.main.Kuguan;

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

/**
 * @description 加货管理
 */
public class FaHuoManagerActivity extends BaseAppActivity {
    private FragmentManager fragmentManager;
    private LinearLayout llBenBusales;
    private LinearLayout llChuchaidui;
    private View vCrashAward;
    private View vGoodAward;
    private ImageButton ibtnLeft;
    private TextView tvToptitle;
    private Fragment mBenBuSalesfragment;
    private Fragment mChuchaiduifragment;
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fahuo_manager);
        initView();
        initEvent();
        // performClick goes through onClick, so the first tab's fragment is created and committed
        // before the user touches anything.
        llBenBusales.performClick();
    }

    private void initView() {
        llBenBusales = (LinearLayout) findViewById(R.id.llBenBusales);
        llChuchaidui = (LinearLayout) findViewById(R.id.llChuchaidui);
        vCrashAward = (View) findViewById(R.id.vCrashAward);
        vGoodAward = (View) findViewById(R.id.vGoodAward);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtnLeft);
        tvToptitle = (TextView) findViewById(R.id.tvToptitle);
        tvToptitle.setText("加货管理");
        container = (FrameLayout) findViewById(R.id.container);
        fragmentManager = getSupportFragmentManager();
        // These lookups are null on a fresh start. After re-creation they return the restored
        // fragments, which onClick then shows instead of adding duplicates.
        mBenBuSalesfragment = fragmentManager.findFragmentByTag("benbusalesfragment");
        mChuchaiduifragment = fragmentManager.findFragmentByTag("chuchaiduifragment");
    }

    @Override
    protected void initEvent() {
        llBenBusales.setOnClickListener(this);
        llChuchaidui.setOnClickListener(this);
        ibtnLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A transaction is opened for every click, but only the two tab branches commit it.
        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
        // Hiding both fragments first ensures that only the one chosen below is visible after the
        // commit.
        hideFragments(fTransaction);
        if (v == llBenBusales) {
            vCrashAward.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the second indicator's layout space, whereas the other branch uses
            // GONE for the first indicator, which removes its space.
            vGoodAward.setVisibility(View.INVISIBLE);
            if (mBenBuSalesfragment == null) {
                mBenBuSalesfragment = new BenbuSalesFragment();
                // This tag must match the tag searched in initView, or a restored fragment would
                // be added again.
                fTransaction.add(R.id.container, mBenBuSalesfragment, "benbusalesfragment");
            } else {
                fTransaction.show(mBenBuSalesfragment);
            }
            fTransaction.commit();
        } else if (v == llChuchaidui) {
            vCrashAward.setVisibility(View.GONE);
            vGoodAward.setVisibility(View.VISIBLE);
            if (mChuchaiduifragment == null) {
                mChuchaiduifragment = new ChuchaiduiFahuoGuanLiFragment();
                fTransaction.add(R.id.container, mChuchaiduifragment, "chuchaiduifragment");
            } else {
                fTransaction.show(mChuchaiduifragment);
            }
            fTransaction.commit();
        } else if (v == ibtnLeft) {
            finish();
        }
    }

    /**
     * Fragments that have not been created yet are skipped, so hiding before the first add is
     * harmless.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mBenBuSalesfragment != null) {
            transaction.hide(mBenBuSalesfragment);
        }
        if (mChuchaiduifragment != null) {
            transaction.hide(mChuchaiduifragment);
        }
    }

}
