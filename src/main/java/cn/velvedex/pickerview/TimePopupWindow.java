/*
 * A popup holding a DatePicker, sized to the full width beneath its content. Callers set the
 * starting day through setTime or the five-argument showAtLocation. The submit button calls
 * onClick, which turns the picker's year, month and day into a Date for the listener and then
 * closes the popup.
 */
package cn.velvedex.pickerview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import cn.velvedex.main.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker popup with year, month and day wheels; confirming hands the chosen day to the
 * OnTimeSelectListener and closes the popup.
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Which time units the wheels show.
     */
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /**
     * Found in the inflated pw_time layout; it is the only source of the date handed to the
     * listener.
     */
    private final DatePicker datePicker;
    private OnTimeSelectListener timeSelectListener;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pw_time, null);
        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with focusable and outside-touchable, the background lets a tap outside the
        // popup or the back key close it.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * A null date shows today. Calendar and DatePicker both count months from 0, so the month
     * passes across unchanged.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        timeSelectListener = listener;
    }

    /**
     * Opens the popup at the given place with the wheels set to date.
     */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        // The wheels are set before the popup appears, so it never opens on a stale day.
        setTime(date);
        showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        if (timeSelectListener != null) {
            Calendar calendar = Calendar.getInstance();
            // clear() zeroes every field first, so the Date is the chosen day at 00:00:00.000
            // local time and not the current time of day.
            calendar.clear();
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            timeSelectListener.onTimeSelect(calendar.getTime());
        }
        // The popup closes on submit whether or not a listener is set.
        dismiss();
    }
}
