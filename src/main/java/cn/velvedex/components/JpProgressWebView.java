/*
 * WebView that draws a horizontal progress bar over its own content and can swap itself out of a
 * parent LinearLayout for a full-screen custom view. The constructor adds the bar as a child and
 * installs the inner chrome client. That client updates the bar as a page loads and performs both
 * swaps. setLinearLayout must be called before any page shows a custom view.
 */
package cn.velvedex.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class JpProgressWebView extends WebView {
	private LinearLayout linearLayout;
	private ProgressBar progressbar;
	public WebChromeClient webChromeClient;
	private JpProgressWebView jpProgressWebView = null;// 这是一个全局的WebView

	private android.webkit.WebChromeClient.CustomViewCallback myCallBack = null;// 播放全屏时使用
	private View myView = null;// 播放全屏时使用

	public JpProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
				25, 0, 0));

		jpProgressWebView = this;
		addView(progressbar);

		webChromeClient = new WebChromeClient();

		setWebChromeClient(webChromeClient);

	}

	/**
	 * 为了实现全屏播放，所以需要一个父容器进行全屏布局切换
	 * 
	 * @param linearLayout
	 */
	public void setLinearLayout(LinearLayout linearLayout) {
		this.linearLayout = linearLayout;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Moving the bar to the scroll offset keeps it pinned at the top of the visible area; for
		// example, after scrolling to y=300 the bar is placed at y=300.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * 自定义的WebChromeClient实现可以播放视频的全屏
	 */

	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		// 播放视频需要重写这个方法
		public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {

			// Only one custom view is shown at a time: a second request is declined at once
			// through its own callback, and the first view stays in place.
			if (myView != null) {

				callback.onCustomViewHidden();

				return;
			} else {

				linearLayout.removeView(jpProgressWebView);
				linearLayout.addView(view);
				myView = view;
				myCallBack = callback;
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// For example, 40 shows the bar at 40 and 100 hides it; a later load reporting 10
			// makes it visible again.
			if (newProgress == 100) {
				progressbar.setVisibility(GONE);
			} else {
				if (progressbar.getVisibility() == GONE)
					progressbar.setVisibility(VISIBLE);
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		/**
		 * 视频隐藏时调用这个方法
		 */

		@Override
		public void onHideCustomView() {

			if (myView == null) {
				return;
			}
			linearLayout.removeView(myView);
			myView = null;

			// addView without an index appends, so the web view comes back as the layout's last
			// child, not necessarily in its earlier position.
			linearLayout.addView(jpProgressWebView);

			myCallBack.onCustomViewHidden();

		}
	}

}
