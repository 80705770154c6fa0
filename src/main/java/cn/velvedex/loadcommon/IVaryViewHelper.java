/*
 * Interface for a helper that swaps the content shown in a view and can restore the original view.
 */
package cn.velvedex.loadcommon;

import android.content.Context;
import android.view.View;

public interface IVaryViewHelper {

	View getView();

	Context getContext();

	void restoreView();

	void showLayout(View view);

	View inflate(int layoutId);

	View getCurrentLayout();

}
