/*
 * Shows the activity_store_kin_return layout. The click handler and initEvent are empty, so the
 * screen does nothing beyond its layout.
 */
package cn.velvedex.main.Kuguan;

import android.os.Bundle;
import android.view.View;

import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.main.R;

public class StoreKInReturnActivity extends BaseAppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_kin_return);
		
	}

	@Override
	public void onClick(View view) {
		
	}

	@Override
	protected void initEvent() {
		
	}
	

}
