/*
 * Activity that only inflates the activity_add_sub_good layout, with no listeners or data loading.
 */
package cn.velvedex.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AddSubGoodActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sub_good);
    }
}
