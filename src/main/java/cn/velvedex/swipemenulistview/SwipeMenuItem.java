/*
 * A value holder for one menu button. MenuRow reads its icon, background and width when it builds
 * the button.
 */
package cn.velvedex.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its background, icon and width in pixels.
 */
public class SwipeMenuItem {
    private final Context mContext;
    private Drawable background;
    /**
     * A drawable resource id passed to ImageView.setImageResource; it stays 0 until set.
     */
    private int icon;
    /**
     * In pixels. It sets the button's width and is summed into the menu's width, so it also
     * decides how far the row scrolls open.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
