/*
 * Extends SwipeRefreshLayout with load-more. dispatchTouchEvent records where a gesture starts and
 * last moves, and on release canLoad checks four things: a listener exists, no load is running,
 * the finger moved up at least the touch slop, and the inner list shows its last row. Only then
 * does loadData mark loading and call the listener. The first AbsListView child is found after
 * layout and cached. The flag and the footer stay until the caller calls setLoading(false).
 */
package cn.velvedex.components;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull down to refresh, and pull up at the end of the list inside to load more: onLoad fires once,
 * a loading footer shows, and setLoading(false) hides it and lets the next pull-up load again.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * The system's minimum drag distance; it serves both as the pull-up threshold and as the
     * footer's vertical padding.
     */
    private final int mTouchSlop;
    private AbsListView mListView;
    private OnLoadListener mOnLoadListener;
    private View mFooterView;
    /**
     * Set before onLoad is called and cleared only by setLoading(false), so one gesture cannot
     * fire a second load while the first runs.
     */
    private boolean isLoading;
    private int mYDown;
    private int mLastY;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children are known only after layout, so the list is looked up here and cached on the
        // first match.
        findListView();
    }

    private void findListView() {
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof AbsListView) {
                    mListView = (AbsListView) getChildAt(i);
                    break;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both values start at the down point, so a tap with no move gives a distance of 0
                // and no load.
                mYDown = (int) event.getY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // The load is checked on release only, so a drag fires at most one load.
                if (canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        // Every event still goes to the superclass, so pull-to-refresh and list scrolling keep
        // working.
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        return mOnLoadListener != null && !isLoading && isPullUp() && isBottom();
    }

    private boolean isPullUp() {
        // Screen y grows downward, so an upward drag makes down minus last positive; with a slop
        // of 8, down 500 and last 480 give 20, which counts as a pull-up.
        return mYDown - mLastY >= mTouchSlop;
    }

    private boolean isBottom() {
        findListView();
        if (mListView == null) {
            return false;
        }
        ListAdapter adapter = mListView.getAdapter();
        // An empty or missing adapter never loads; otherwise the last visible position must equal
        // the adapter's last index, e.g. 9 of 10 rows.
        return adapter != null && adapter.getCount() > 0
                && mListView.getLastVisiblePosition() == adapter.getCount() - 1;
    }

    private void loadData() {
        // The flag is set before the listener runs, so a listener that calls setLoading(false) at
        // once is not overridden.
        setLoading(true);
        mOnLoadListener.onLoad();
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        // Only a ListView can hold footers; for any other AbsListView only the flag changes.
        if (mListView instanceof ListView) {
            ListView listView = (ListView) mListView;
            if (loading) {
                if (mFooterView == null) {
                    TextView footer = new TextView(getContext());
                    footer.setText("加载中...");
                    footer.setPadding(0, mTouchSlop, 0, mTouchSlop);
                    footer.setGravity(Gravity.CENTER);
                    mFooterView = footer;
                }
                // Removing first keeps a repeated setLoading(true) from adding the same footer
                // twice.
                listView.removeFooterView(mFooterView);
                // The footer is added as not selectable, so tapping it does nothing.
                listView.addFooterView(mFooterView, null, false);
            } else if (mFooterView != null) {
                listView.removeFooterView(mFooterView);
            }
        }
        // Clearing the positions means a later release needs a fresh down and move to count as a
        // pull-up.
        mYDown = 0;
        mLastY = 0;
    }
}
