/*
 * Popup that inflates a layout offering two choices; tapping one reports 0 or 1 to the registered
 * TypeClickCallBack and closes the popup. The callback is looked up at tap time, so it may be set
 * after construction. With no callback set, a tap does nothing and the popup stays open.
 */
package cn.velvedex.components;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.velvedex.main.R;

public class TypePopWindow extends PopupWindow implements View.OnClickListener {

    Context context;
    LayoutInflater mLayoutInflater;

    public TypePopWindow(Context context ,int width) {
        super(context);
        this.context=context;
        mLayoutInflater = LayoutInflater.from(context);
        View view=mLayoutInflater.inflate(R.layout.popwindow_type,null) ;

        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(view);
        this.setWidth(width);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        view.findViewById(R.id.tv_per).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_per maps to 0 and tv_unit maps to 1; dismiss sits inside the null check, so
                // the popup does not close on a tap when no callback is set.
                if (typeClickCallBack!=null){
                    typeClickCallBack.clickItem(0);
                    dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_unit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeClickCallBack!=null){
                    typeClickCallBack.clickItem(1);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * Null until setTypeClickCallBack runs; setting it again replaces the previous listener.
     */
    private TypeClickCallBack typeClickCallBack;
    public interface  TypeClickCallBack{
        public void clickItem(int type);
    }

    public TypeClickCallBack getTypeClickCallBack() {
        return typeClickCallBack;
    }

    public void setTypeClickCallBack(TypeClickCallBack typeClickCallBack) {
        this.typeClickCallBack = typeClickCallBack;
    }
}
