/*
 * Lists pending return records of money and goods. Each row shows an id, a date, a name, a total
 * amount and a breakdown for each good. The row has three actions, all sent to IListener. Confirm
 * opens InputHuiKuanHuiHuoActivity for a result with the row position and cashid. The record
 * action opens SearchHistoryHuiKuanActivity with the seller id. Reject sends a GET request with
 * the login values and cashid, then removes the record on success. The constructor reads the
 * token, user id and organization id from UserPreferences and builds one progress dialog. Every
 * row's listener shares these values.
 */
package cn.velvedex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.HuiKuanHuiHuoResp;
import cn.velvedex.bean.OnlineOrderResp;
import cn.velvedex.bean.StockDeliverToSalesResp;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.Kuguan.InputHuiKuanHuiHuoActivity;
import cn.velvedex.main.Kuguan.SearchHistoryHuiKuanActivity;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.List;

import okhttp3.Call;

/**
 *
 * 待处理的回款回货：有商品信息和上缴金额信息
 *
 */

public class HuiKuanHuiHuoManagerAdapter extends CommonListAdapter<HuiKuanHuiHuoResp.ListEntity>{
    private Context context ;
    private LayoutInflater layoutInflater;
    private Dialog progressDialog;
    public HuiKuanHuiHuoManagerAdapter(Context context ) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // The field initializers at the declarations below run before this constructor body, so
        // the stored preference values replace their "" defaults.
        token=UserPreferences.getPrefString(context,"token");
        userid=UserPreferences.getPrefString(context,"userid");
        belongcompanyid=UserPreferences.getPrefString(context,"organizationid");

        // One dialog is built for the whole adapter and reused by every reject request. It is
        // cancelable, so the user can dismiss it while a request is still running.
        progressDialog=new Dialog(context, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
    }
    String token ="";
    String userid="";
    String belongcompanyid="";
    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Rows are reused through the holder tag. A view without a tag is inflated again and given
        // a new holder.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.lv_huikuanhuihuo_manager, parent,false);
            holder.tvHuiKuanHuiHuoId = (TextView) convertView.findViewById(R.id.tvHuiKuanHuiHuoId);
            holder.tvHuiKuanHuiHuoDate = (TextView) convertView.findViewById(R.id.tvHuiKuanHuiHuoDate);
            holder.tvSeeSalerHuiKuanRecord = (TextView) convertView.findViewById(R.id.tvSeeSalerHuiKuanRecord);
            holder.tvRejectHuanhuo = (TextView) convertView.findViewById(R.id.tvRejectHuanhuo);
            holder.tvHuiKuanHuiHuoName = (TextView) convertView.findViewById(R.id.tvHuiKuanHuiHuoName);
            holder.tvHuiKuanHuiHuoInput = (TextView) convertView.findViewById(R.id.tvHuiKuanHuiHuoInput);
            holder.tvHuiKuanHuiHuoSumMoney = (TextView) convertView.findViewById(R.id.tvHuiKuanHuiHuoSumMoney);
            holder.llHuiKuanHuiHuoGoodDetail = (LinearLayout) convertView.findViewById(R.id.llHuiKuanHuiHuoGoodDetail);
            convertView.setTag(holder);
        }

        HuiKuanHuiHuoResp.ListEntity model = (HuiKuanHuiHuoResp.ListEntity) list.get(position);
        if (model != null) {

            String id = model.getFieldString1();
            if (!StringUtil.isEmpty(id)) {
                // Adds a hash to the id, so fieldString1 "1024" is shown as "1024#".
                holder.tvHuiKuanHuiHuoId.setText(id+"#");
            } else {
                holder.tvHuiKuanHuiHuoId.setText("");
            }

            String date = model.getFieldString4();
            if (!StringUtil.isEmpty(date)) {
                holder.tvHuiKuanHuiHuoDate.setText(date);
            } else {
                holder.tvHuiKuanHuiHuoDate.setText("");
            }

            String name = model.getFieldString3();
            if (!StringUtil.isEmpty(name)) {
                holder.tvHuiKuanHuiHuoName.setText(name);
            } else {
                holder.tvHuiKuanHuiHuoName.setText("");
            }
            String money = model.getFieldString5();
            if (!StringUtil.isEmpty(money)) {
                // The total gets a ￥ prefix. An empty value shows the zeromoneymsg string
                // resource.
                holder.tvHuiKuanHuiHuoSumMoney.setText("￥"+money);
            } else {
                holder.tvHuiKuanHuiHuoSumMoney.setText(R.string.zeromoneymsg);
            }
            List<HuiKuanHuiHuoResp.ListEntity.HuihuiHuiKuanGood> goods = model.getList();
            if(goods!=null && goods.size()!=0){
                holder.llHuiKuanHuiHuoGoodDetail.setVisibility(View.VISIBLE);
                // The good views go straight into the detail container. Clearing it first stops a
                // reused row from keeping goods from its previous record.
                holder.llHuiKuanHuiHuoGoodDetail.removeAllViews();

                if (goods!=null && goods.size()>0) {

                    for (int i = 0; i <goods.size() ; i++) {
                        holder.llHuiKuanHuiHuoGoodDetail.addView(createView(goods.get(i)));
                    }

                }
            }else {
                holder.llHuiKuanHuiHuoGoodDetail.setVisibility(View.GONE);
            }
        }
        // One listener class serves all three buttons. onClick tells them apart by comparing the
        // clicked view with the holder's fields.
        holder.tvHuiKuanHuiHuoInput.setOnClickListener(new IListener(context,holder,model,position));
        holder.tvSeeSalerHuiKuanRecord.setOnClickListener(new IListener(context,holder,model,position));
        holder.tvRejectHuanhuo.setOnClickListener(new IListener(context,holder,model,position));
        return convertView;
    }


    private View createView(HuiKuanHuiHuoResp.ListEntity.HuihuiHuiKuanGood good){
        // Builds one freshly inflated view for each good. The quantities fall back to "0" and the
        // payment to "0.00", with no currency sign. An empty name or handed-out count keeps the
        // layout's own text.
        View view = LayoutInflater.from(context).inflate(R.layout.item_huikuanhuihuo_good,null);
        TextView tvHuiKuanHuiHuoGoodName = (TextView) view.findViewById(R.id.tvHuiKuanHuiHuoGoodName);
        TextView tvLingHuoNumber = (TextView) view.findViewById(R.id.tvLingHuoNumber);
        TextView tvHuiKuanHuiHuoSalesNumber = (TextView) view.findViewById(R.id.tvHuiKuanHuiHuoSalesNumber);
        TextView tvHuiKuanHuiHuoPayMoney = (TextView) view.findViewById(R.id.tvHuiKuanHuiHuoPayMoney);
        TextView tvRefundGoodNumber = (TextView) view.findViewById(R.id.tvRefundGoodNumber);
        TextView tvHuiKuanHuiHuoStockNumber = (TextView) view.findViewById(R.id.tvHuiKuanHuiHuoStockNumber);

        String goodname = good.getFieldString2();
        if(!StringUtil.isEmpty(goodname)){
            tvHuiKuanHuiHuoGoodName.setText(goodname);
        }
        String linghuonumer = good.getFieldString3();
        if(!StringUtil.isEmpty(linghuonumer)){
            tvLingHuoNumber.setText(linghuonumer);
        }
        String salenumber = good.getFieldString4();
        if(!StringUtil.isEmpty(salenumber)){
            tvHuiKuanHuiHuoSalesNumber.setText(salenumber);
        }else {
            tvHuiKuanHuiHuoSalesNumber.setText("0");
        }
        String shouldgetmoney = good.getFieldString5() ;
        if(!StringUtil.isEmpty(shouldgetmoney)){
            tvHuiKuanHuiHuoPayMoney.setText(shouldgetmoney);
        }else{
            tvHuiKuanHuiHuoPayMoney.setText("0.00");
        }
        String refundnumber = good.getFieldString6();
        if(!StringUtil.isEmpty(refundnumber)){
            tvRefundGoodNumber.setText(refundnumber);
        }else {
            tvRefundGoodNumber.setText("0");
        }
        String stocknumber = good.getFieldString7();
        if(!StringUtil.isEmpty(stocknumber)){
            tvHuiKuanHuiHuoStockNumber.setText(stocknumber);
        }else {
            tvHuiKuanHuiHuoStockNumber.setText("0");
        }

        return view;
    }

    public interface showTrueListener{
        public void dealOrder(OnlineOrderResp.ListEntity order);
        public void collectMoneyComplete(OnlineOrderResp.ListEntity order, int position);
    }

    /***
     * 待处理的回款回货监听
     */
    class IListener implements View.OnClickListener{
        Context context ;
        ViewHolder holder;
        HuiKuanHuiHuoResp.ListEntity model;
        int position ;

        /**
         * Captures the record and its position at bind time. A later rebind attaches a new
         * listener with the values current then.
         */
        public IListener(Context context , ViewHolder holder ,HuiKuanHuiHuoResp.ListEntity model , int position){
            this.context =context;
            this.holder = holder;
            this.model = model ;
            this.position = position ;
        }

        @Override
        public void onClick(View v) {
            if(v == holder.tvHuiKuanHuiHuoInput){
                // Casting context to Activity requires the adapter to be built with an Activity.
                // Request code 1 is what the host's onActivityResult receives.
                Intent intent = new Intent(context,InputHuiKuanHuiHuoActivity.class);

                Bundle bundle = new Bundle();
                // The position is sent as a string, so row 3 becomes "3". The receiving screen has
                // to parse it back.
                bundle.putString("position", position+ "");
                bundle.putString("cashid",model.getFieldString1());
                intent.putExtras(bundle);
                ((Activity)context).startActivityForResult(intent,1);      // 确认回款，跳转到信息录入页面
            }else if(v == holder.tvSeeSalerHuiKuanRecord){
                Intent intent = new Intent(context , SearchHistoryHuiKuanActivity.class);
                Bundle bundle = new Bundle();
                // The seller id is read from fieldString2 and sent under the key "salerid".
                bundle.putString("salerid", model.getFieldString2());
                intent.putExtras(bundle);
                context.startActivity(intent);

            }else if(v == holder.tvRejectHuanhuo){
                // 拒绝还货还款
                if(progressDialog != null){
                    // The dialog is shown before the request, and both callbacks dismiss it.
                    progressDialog.show();
                    String crashid = model.getFieldString1();
                    StringBuilder sb = new StringBuilder();
                    // Builds a URL of the form REJECTHUANHUO?token=…&userid=…&orgid=…&cashid=…,
                    // using the values read in the constructor.
                    sb.append(ApiConstants.Urls.REJECTHUANHUO).append("?token=").append(token).append("&userid=").append(userid).append("&orgid=")
                            .append(belongcompanyid).append("&cashid=").append(crashid);
                    // The log shows only the endpoint and cashid, not the token or the user ids.
                    Log.i("拒绝回货回款请求的连接", ApiConstants.Urls.REJECTHUANHUO + "?cashid=" + crashid);
                    OkHttpUtils.get().url(sb.toString()).build().execute(context, new ResultCallback<StockDeliverToSalesResp>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // A failed request only closes the dialog and shows no message to the
                            // user.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onResponse(StockDeliverToSalesResp response) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // A null response is reported as a network problem.
                            if (response == null) {
                                ToastUtil.show(context, "请检查网络设计");
                            } else {
                                // getError() is dereferenced without a check, so the response must
                                // carry an error object.
                                int code = response.getError().getErr_code();
                                // Codes 0 and 1 both count as success. The record bound to this
                                // row is removed and the list is refreshed.
                                if (code == 0 ||code==1) {
                                    ToastUtil.show(context, "提交成功！");
                                    if(list!=null && list.size()>0){
                                        // Removes the record by object equality, not by index, so
                                        // the stored position does not matter here.
                                        list.remove(model);
                                        notifyDataSetChanged();
                                    }
                                } else if (code == -1) {
                                    //如果注销了,那么跳转到登陆界面.其他情况只需吐丝错误信息即可
                                    ToastUtil.show(context, "登陆超时，请重新登陆！");
                                    // Code -1 means the login expired. The app opens the login
                                    // screen, calls exitApp and finishes the current screen. This
                                    // requires context to be a BaseAppActivity.
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    context.startActivity(intent);
                                    ((BaseAppActivity) context).exitApp();
                                    ((Activity) context).finish();
                                } else {
                                    // Any other code shows the server's message, and nothing at
                                    // all when that message is empty.
                                    String message = response.getError().getErr_msg();
                                    if (!StringUtil.isEmpty(message)) {
                                        ToastUtil.show(context, message);
                                    }
                                }
                            }
                        }
                    });
                }

            }

        }
    }

    /**
     * Caches the row's text views and goods container. The three action TextViews are also the
     * keys that IListener compares against.
     */
    class ViewHolder{
        TextView tvHuiKuanHuiHuoId;
        TextView tvHuiKuanHuiHuoDate;
        TextView tvSeeSalerHuiKuanRecord;
        TextView tvRejectHuanhuo;
        TextView tvHuiKuanHuiHuoName;
        TextView tvHuiKuanHuiHuoInput;
        TextView tvHuiKuanHuiHuoSumMoney;
        LinearLayout llHuiKuanHuiHuoGoodDetail ;

    }



}
