package cn.velvedex.bean;

import android.content.Intent;

/**
 * One function of the home grid: its icon, its name, the screen it opens and its badge count,
 * which reads "0" (no badge) until the counts arrive.
 */
public class LimitBean {
    private final int drawableId;
    private final String name;
    private final Intent intent;
    private String noticenumber = "0";

    public LimitBean(int drawableId, String name, Intent intent) {
        this.drawableId = drawableId;
        this.name = name;
        this.intent = intent;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getName() {
        return name;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getNoticenumber() {
        return noticenumber;
    }

    public void setNoticenumber(String noticenumber) {
        this.noticenumber = noticenumber;
    }
}
