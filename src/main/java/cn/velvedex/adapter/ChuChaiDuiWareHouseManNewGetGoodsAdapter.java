/*
 * Shows one row per batch of goods newly handed to the storekeeper. Each row has a date line, one
 * inflated sub-view per good, and two buttons that reject or confirm the batch on the server.
 * bindView fills the row and attaches a fresh IListener to both buttons. That listener checks the
 * network and double clicks, disables the pressed button, shows the shared progress Dialog and
 * sends a GET request whose query holds the session values read in the constructor. On success the
 * item leaves the adapter's list and the optional notifyStockListChanged callback runs; an error
 * code of -1 sends the user to LoginActivity.
 */
package cn.velvedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.Good;
import cn.velvedex.bean.NewGetGood;
import cn.velvedex.bean.SuccessResp;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.CommonUtils;
import cn.velvedex.utils.NetUtils;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 仓储员：新领取的货品
 */
public class ChuChaiDuiWareHouseManNewGetGoodsAdapter extends CommonListAdapter{
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * These session values are copied from UserPreferences once, in the constructor, and sent as
     * query parameters on every request; teamid goes only into the confirm request.
     */
    private String userid = "";
    private String token = "";
    private String orgid = "";
    private String teamid = "";
    /**
     * One Dialog is shared by the reject and confirm actions of every row; it is shown before a
     * request and dismissed in both the error and response callbacks.
     */
    private Dialog progressDialog;

    public ChuChaiDuiWareHouseManNewGetGoodsAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        userid = UserPreferences.getPrefString(context, "userid");
        token = UserPreferences.getPrefString(context, "token");
        orgid = UserPreferences.getPrefString(context, "organizationid");
        teamid = UserPreferences.getPrefString(context, "detachment");

        /************提交加载进度 Dialog*********************/
        progressDialog = new Dialog(context, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        // Not cancelable, so the back key cannot close the dialog while a request is running.
        progressDialog.setCancelable(false);
        // A transparent window background leaves only the content of the dialog layout visible.
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("提交中");
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a tag is treated like a new row and inflated again, so the cast
        // in the else branch only meets ViewHolder tags set by this method.
        if (convertView == null || convertView.getTag() == null){
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.lv_my_newgetgoods, parent, false);

            holder.tvGetGoodDate = (TextView) convertView.findViewById(R.id.tvGetGoodDate);
            holder.llNewGoods = (LinearLayout) convertView.findViewById(R.id.llNewGoods);
            holder.tvRejectGetGoods = (TextView) convertView.findViewById(R.id.tvRejectGetGoods);
            holder.tvSureGetGoods = (TextView) convertView.findViewById(R.id.tvSureGetGoods);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        //1.实体类
        NewGetGood.ListEntity model = (NewGetGood.ListEntity) list.get(position);

        //2.新领取的货品
        String date = model.getFieldString2();
        // An empty date clears the TextView, so it keeps no text from another row.
        if (!StringUtil.isEmpty(date)){
            holder.tvGetGoodDate.setText("新领的货品：" + date);
        } else {
            holder.tvGetGoodDate.setText("");
        }

        //3.货品集合
        List<NewGetGood.ListEntity.NewGoodEntity> goodLists = model.getList();
        // A recycled row still holds the goods views of the item it showed before, so they are
        // cleared before this item's goods are added; a null or empty goods list leaves the
        // container empty.
        holder.llNewGoods.removeAllViews();
        if (goodLists != null && goodLists.size() > 0){
            for (int i = 0;i < goodLists.size();i++){
                holder.llNewGoods.addView(createView(goodLists.get(i)));
            }
        }

        /******点击事件，拒绝收货和确认收货********************/
        holder.tvSureGetGoods.setOnClickListener(new IListener(context,holder,model,position));
        holder.tvRejectGetGoods.setOnClickListener(new IListener(context,holder,model,position));

        return convertView;
    }

    /**
     * Inflates one good line with no parent; a good with an empty name or number keeps whatever
     * text the item_good layout defines, because each view is freshly inflated.
     */
    private View createView(NewGetGood.ListEntity.NewGoodEntity good){
        View view = LayoutInflater.from(context).inflate(R.layout.item_good,null);
        TextView tvNewGoodName = (TextView) view.findViewById(R.id.tvNewGoodName);
        TextView tvGetGoodNumber = (TextView) view.findViewById(R.id.tvGetGoodNumber);
        String goodname = good.getFieldString3();
        if (!StringUtil.isEmpty(goodname)){
            tvNewGoodName.setText(goodname);
        }

        String number = good.getFieldString4();
        if (!StringUtil.isEmpty(number)){
            tvGetGoodNumber.setText(number);
        }
        return view;
    }

    /**
     * Caches a row's views in the row's tag so findViewById runs only when the row is first
     * inflated.
     */
    class ViewHolder {
        TextView tvGetGoodDate,tvRejectGetGoods,tvSureGetGoods;
        LinearLayout llNewGoods;
    }

    /*****************************************
     *
     * 收货状态变化后通知刷新
     *
     ******************************************/
    public interface notifyStockListChanged {
        public void refreshView();
    }

    /**
     * Optional callback set by the screen, run after a reject or confirm succeeds and the row has
     * been removed; it may be null.
     */
    public notifyStockListChanged mListener;

    public notifyStockListChanged getmListener() {
        return mListener;
    }

    public void setmListener(notifyStockListChanged mListener) {
        this.mListener = mListener;
    }

    /******************************************
     *
     * 点击事件监听器
     * 1.拒绝收货
     * 2.确认收货
     *
     ******************************************/
    class IListener implements View.OnClickListener {
        Context context;
        ViewHolder holder;
        NewGetGood.ListEntity model;
        int position;
        public IListener(Context context,ViewHolder holder,NewGetGood.ListEntity model,int position){
            this.context = context;
            this.holder = holder;
            this.model = model;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Both buttons share this listener, and each branch runs only for its own button; the
            // two branches follow the same steps apart from URL, response type and the codes taken
            // as success.
            if (v == holder.tvRejectGetGoods){
                /**********拒绝收货**********************/
                if (!NetUtils.isNetworkAvailable(context)) {
                    ToastUtil.show(context, "你还没打开网络喔!");
                } else {
                    if (CommonUtils.isFastDoubleClick()) {
                        ToastUtil.show(context, "你提交的太快了，请稍后!");
                    } else {
                        /*******重新设置按钮属性***********************/
                        holder.tvRejectGetGoods.setEnabled(false);
                        holder.tvRejectGetGoods.setBackgroundResource(R.drawable.btn_round_disable);
                        holder.tvRejectGetGoods.setTextColor(Color.parseColor("#bfbfbf"));
                        /************提交加载进度 Dialog*********************/
                        if(null != progressDialog){
                            // The isShowing check keeps show() from being called on a dialog that
                            // a request from another row has already opened.
                            if(progressDialog != null && !progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                        }
                        String deliverid = model.getFieldString1();
                        if (model != null){
                            Map<String,String> params = new HashMap<>();
                            params.put("token",token);
                            params.put("userid",userid);
                            params.put("orgid",orgid);
                            params.put("deliverid",deliverid);
                            StringBuilder sb = new StringBuilder();
                            // The GET query is built by appending each value as it is, e.g.
                            // base?token=T&userid=U&orgid=O&deliverid=D.
                            sb.append(ApiConstants.Urls.MYGOODSCANCEL)
                                    .append("?token=").append(token)
                                    .append("&userid=").append(userid)
                                    .append("&orgid=").append(orgid)
                                    .append("&deliverid=").append(deliverid);
                            Log.i("出差队拒绝收货","deliverid=" + deliverid);
                            // execute receives the context; both onError and onResponse dismiss
                            // the dialog and enable the button again.
                            OkHttpUtils.get()
                                    .url(sb.toString())
                                    .build()
                                    .execute(context,new ResultCallback<Good>() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            if (null != progressDialog && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            ToastUtil.show(context,"拒绝收货失败，请重试");

                                            holder.tvRejectGetGoods.setEnabled(true);
                                            holder.tvRejectGetGoods.setBackgroundResource(R.drawable.btn_round_disable);
                                            holder.tvRejectGetGoods.setTextColor(Color.parseColor("#21c1f7"));
                                        }

                                        @Override
                                        public void onResponse(Good response) {
                                            if (null != progressDialog && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }

                                            holder.tvRejectGetGoods.setEnabled(true);
                                            holder.tvRejectGetGoods.setBackgroundResource(R.drawable.btn_round_disable);
                                            holder.tvRejectGetGoods.setTextColor(Color.parseColor("#21c1f7"));

                                            /***********主要处理逻辑*********************/
                                            if (response != null){
                                                // For reject, codes 0 and 1 both count as success,
                                                // -1 means the login session timed out, and any
                                                // other code shows the server's err_msg if it is
                                                // non-empty.
                                                int code = response.getError().getErr_code();
                                                if (code == 0 || code == 1){
                                                    ToastUtil.show(context,"拒绝收货成功");
                                                    // position was captured when the row was bound;
                                                    // after the removal, notifyDataSetChanged rebinds
                                                    // the rows, and each gets a listener holding its new
                                                    // position.
                                                    list.remove(position);
                                                    notifyDataSetChanged();
                                                    if (mListener != null){
                                                        mListener.refreshView();
                                                    }
                                                } else if (code == -1){
                                                    ToastUtil.show(context,"登陆超时，请重新登陆！");
                                                    // Opens the login screen, then calls exitApp and
                                                    // finish; the casts require the context to be a
                                                    // BaseAppActivity, or they throw ClassCastException.
                                                    Intent intent = new Intent(context, LoginActivity.class);
                                                    context.startActivity(intent);
                                                    ((BaseAppActivity) context).exitApp();
                                                    ((Activity) context).finish();
                                                } else {
                                                    String message = response.getError().getErr_msg();
                                                    if (!StringUtil.isEmpty(message)){
                                                        ToastUtil.show(context,message);
                                                    }
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                }
            }

            if (v == holder.tvSureGetGoods){
              /**********确认收货**********************/
                if (!NetUtils.isNetworkAvailable(context)) {
                    ToastUtil.show(context, "你还没打开网络喔!");
                } else {
                    if (CommonUtils.isFastDoubleClick()) {
                        ToastUtil.show(context, "你提交的太快了，请稍后!");
                    } else {
                        /*******重新设置按钮属性***********************/
                        holder.tvSureGetGoods.setEnabled(false);
                        holder.tvSureGetGoods.setBackgroundResource(R.drawable.btn_round_disable);
                        holder.tvSureGetGoods.setTextColor(Color.parseColor("#bfbfbf"));
                        /************提交加载进度 Dialog*********************/
                        if(null != progressDialog){
                            if(progressDialog != null && !progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                        }

                        String deliverid = model.getFieldString1();
                        if (model != null){
                            Map<String,String> params = new HashMap<>();
                            params.put("token",token);
                            params.put("userid",userid);
                            params.put("orgid",orgid);
                            params.put("deliverid",deliverid);
                            StringBuilder sb = new StringBuilder();
                            // Unlike reject, the confirm URL also carries teamid, e.g.
                            // base?token=T&userid=U&orgid=O&teamid=M&deliverid=D.
                            sb.append(ApiConstants.Urls.CHUCHAIDUISHOUHUO)
                                    .append("?token=").append(token)
                                    .append("&userid=").append(userid)
                                    .append("&orgid=").append(orgid)
                                    .append("&teamid=").append(teamid)
                                    .append("&deliverid=").append(deliverid);
                            OkHttpUtils.get()
                                    .url(sb.toString())
                                    .build()
                                    .execute(context,new ResultCallback<SuccessResp>() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            if (null != progressDialog && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            ToastUtil.show(context,"确认收货失败,请重试!");

                                            holder.tvSureGetGoods.setEnabled(true);
                                            // Puts back the normal round background and the
                                            // enabled text colour.
                                            holder.tvSureGetGoods.setBackgroundResource(R.drawable.btn_round);
                                            holder.tvSureGetGoods.setTextColor(Color.parseColor("#21c1f7"));
                                        }

                                        @Override
                                        public void onResponse(SuccessResp response) {
                                            if (null != progressDialog && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }

                                            holder.tvSureGetGoods.setEnabled(true);
                                            holder.tvSureGetGoods.setBackgroundResource(R.drawable.btn_round);
                                            holder.tvSureGetGoods.setTextColor(Color.parseColor("#21c1f7"));

                                            if (response != null){
                                                int code = response.getError().getErr_code();
                                                // For confirm only code 1 counts as success; code 0
                                                // falls through to the else branch and shows
                                                // err_msg.
                                                if (code == 1){
                                                    ToastUtil.show(context,"确认收货成功");
                                                    list.remove(position);
                                                    notifyDataSetChanged();
                                                    if (mListener != null){
                                                        mListener.refreshView();
                                                    }
                                                } else if (code == -1){
                                                    ToastUtil.show(context,"登陆超时，请重新登陆！");
                                                    Intent intent = new Intent(context, LoginActivity.class);
                                                    context.startActivity(intent);
                                                    ((BaseAppActivity) context).exitApp();
                                                    ((Activity) context).finish();
                                                } else {
                                                    String message = response.getError().getErr_msg();
                                                    if (!StringUtil.isEmpty(message)){
                                                        ToastUtil.show(context,message);
                                                    }
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }
}
