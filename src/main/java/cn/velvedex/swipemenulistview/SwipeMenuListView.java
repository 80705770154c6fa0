/*
 * A ListView that tracks touches itself to slide a row sideways. setAdapter wraps the caller's
 * adapter in MenuAdapter, whose getView puts each row inside a MenuRow with the creator's buttons.
 * onTouchEvent picks the row under ACTION_DOWN, scrolls it as the finger moves, and settles it
 * open or closed on release. mTouchRow, mDownX, mDownY, mDownScroll and mSwiping carry one gesture
 * from down to up.
 */
package cn.velvedex.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows, once a menu creator is set, can be swiped to the left to show a menu of
 * buttons behind them; tapping a button reports the row's position, its menu and the button's
 * index. A swipe past half the menu's width leaves it open; a shorter one closes it again.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * The system's minimum travel in pixels before a move counts as a swipe rather than a tap.
     */
    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * The row that the current or last gesture started on. It is remembered so that the next touch
     * on another row can close it.
     */
    private MenuRow mTouchRow;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    /**
     * The row's scroll offset at ACTION_DOWN, so dragging an already open row carries on from
     * where it is.
     */
    private int mDownScroll;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        // The row views are rebuilt so that getView adds or drops the menus. This happens only
        // when the list's adapter is a BaseAdapter, such as the MenuAdapter that setAdapter
        // installs.
        mMenuCreator = menuCreator;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped so that getView can add the menus; null is passed on as it is.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                // pointToPosition gives -1 when no row is under the finger, and getChildAt then
                // returns null. That, or a child that is not a MenuRow, leaves row null, and no
                // swipe can start.
                View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                MenuRow row = child instanceof MenuRow ? (MenuRow) child : null;
                // Touching a different row closes the one left open by an earlier swipe.
                if (mTouchRow != null && mTouchRow != row) {
                    mTouchRow.close();
                }
                mTouchRow = row;
                mDownScroll = row == null ? 0 : row.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = mDownX - ev.getX();
                // A swipe starts only once horizontal travel passes the touch slop and also beats
                // vertical travel, so the list still scrolls on vertical drags.
                if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = mTouchRow != null;
                }
                if (mSwiping) {
                    // A drag to the left makes dx positive and scrolls the content left to show
                    // the menu. For example, a 200 px menu that is fully open, dragged 50 px
                    // right, goes to 150. Returning true keeps the list from scrolling meanwhile.
                    mTouchRow.swipeTo(dx + mDownScroll);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mTouchRow.settle();
                    mSwiping = false;
                    // After a swipe the list gets a copy of this event as ACTION_CANCEL, so it
                    // does not treat the gesture as a click or long press and resets its own touch
                    // state. The copy is recycled afterwards.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * One row: the adapter's view at the row's full width, with the menu laid out to its right,
     * outside the visible area until the row is scrolled.
     */
    private class MenuRow extends ViewGroup {
        private final LinearLayout menuView;
        private final SwipeMenu menu;
        /**
         * Updated in bind each time the row is reused, so a button click reports the row's current
         * position.
         */
        private int position;

        MenuRow(View content, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.menu = menu;
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(content);
            addView(menuView);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView button = new ImageView(getContext());
                button.setImageResource(item.getIcon());
                button.setBackground(item.getBackground());
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the listener returns true the menu stays open; if it is absent or
                        // returns false the row closes.
                        if (mOnMenuItemClickListener == null
                                || !mOnMenuItemClickListener.onMenuItemClick(position, MenuRow.this.menu, index)) {
                            close();
                        }
                    }
                });
                // Each button's width comes from its item, and its height fills the row.
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
        }

        View content() {
            return getChildAt(0);
        }

        /**
         * Called for every getView. The content is swapped only when the adapter returned a
         * different view. close() makes a reused row start shut even if it was left open at
         * another position.
         */
        void bind(int position, View content) {
            this.position = position;
            if (content() != content) {
                removeViewAt(0);
                addView(content, 0);
            }
            close();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The content is measured to the list's width and its own height, and the menu is then
            // given that same height.
            content().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = content().getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The row reports only the list's width, so the menu beyond it stays hidden until the
            // row scrolls.
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            content().layout(0, 0, r - l, b - t);
            // The menu starts right after the content's right edge, so a scrollX equal to the menu
            // width shows it entirely.
            menuView.layout(r - l, 0, r - l + menuWidth(), b - t);
        }

        /**
         * The sum of the item widths, e.g. 120 and 80 give 200; 0 with no items, so such a row
         * cannot slide.
         */
        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        boolean isOpen() {
            return getScrollX() > 0;
        }

        void swipeTo(float x) {
            // The scroll is clamped to between 0 (closed) and the menu width (fully open).
            scrollTo((int) Math.max(0, Math.min(menuWidth(), x)), 0);
        }

        void settle() {
            // Past half the menu width the row opens fully, otherwise it closes; with a 200 px
            // menu, 101 opens and 100 closes.
            if (getScrollX() > menuWidth() / 2) {
                scrollTo(menuWidth(), 0);
            } else {
                close();
            }
        }

        void close() {
            scrollTo(0, 0);
        }
    }

    /**
     * Wraps the caller's adapter: without a menu creator its rows are handed on unchanged,
     * with one each row gets its menu.
     */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;
        private final DataSetObserver mObserver;
        private boolean mRegistered;
        /**
         * Counts the observers registered here, so the observer on the inner adapter can be
         * removed when the last one leaves and added back when one returns.
         */
        private int mObservers;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Changes in the inner adapter are forwarded as this adapter's own, so the list
            // refreshes when the caller's data changes.
            mAdapter.registerDataSetObserver(mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
            mRegistered = true;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            if (mObservers++ == 0 && !mRegistered) {
                mAdapter.registerDataSetObserver(mObserver);
                mRegistered = true;
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            // When the last observer leaves, the inner adapter is released from this adapter's
            // observer. It is registered again in registerDataSetObserver when an observer
            // returns.
            if (--mObservers == 0 && mRegistered) {
                mAdapter.unregisterDataSetObserver(mObserver);
                mRegistered = false;
            }
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (mMenuCreator == null) {
                // A recycled MenuRow is not handed to the inner adapter without a creator, since
                // that adapter expects only views it made; it gets null and builds a fresh one.
                return mAdapter.getView(position, convertView instanceof MenuRow ? null : convertView, parent);
            }
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            // On reuse, the row's own content is offered back as convertView, so the caller's
            // adapter recycles its views as usual.
            View content = mAdapter.getView(position, row == null ? null : row.content(), parent);
            if (row == null) {
                // Each new row gets its own SwipeMenu filled by the creator; a reused row keeps
                // the menu it was made with.
                SwipeMenu menu = new SwipeMenu(getContext());
                mMenuCreator.create(menu);
                row = new MenuRow(content, menu);
            }
            row.bind(position, content);
            return row;
        }
    }
}
