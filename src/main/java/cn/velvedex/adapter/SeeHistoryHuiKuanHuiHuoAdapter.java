/*
 * Shows HuiKuanHuiHuoResp records one row at a time: an id, a date, a name, a total, a 回款 amount
 * and a nested panel of goods rows. bindView fills a recycled row and attaches a new IListener to
 * two action texts. One opens SearchHistoryHuiKuanActivity for the record's seller. The other
 * sends a GET rejection request built from the token, user id and organization id that the
 * constructor cached. A successful rejection removes the record from the adapter's list and
 * redraws it, while a timed-out session sends the user to LoginActivity and closes the current
 * activity.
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
import cn.velvedex.main.Kuguan.SearchHistoryHuiKuanActivity;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.List;

import okhttp3.Call;

public class SeeHistoryHuiKuanHuiHuoAdapter extends CommonListAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    String token="";
    String userid="";
    String belongcompanyid="";
    private Dialog progressDialog;
    /**
     * The session values are read once here, so the adapter keeps using them until a new one is
     * built. A single progress dialog is built here and shared by every row's rejection request.
     * Because it is cancelable, the user can close it before the response arrives.
     */
    public SeeHistoryHuiKuanHuiHuoAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        token = UserPreferences.getPrefString(context, "token");
        userid= UserPreferences.getPrefString(context,"userid");
        belongcompanyid= UserPreferences.getPrefString(context,"organizationid");
        progressDialog = new Dialog(context, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
    }

    /**
     * Caches the row's views so a recycled row skips the lookups. llHuiKuanHuiHuoGoodDetail is the
     * container that receives the goods rows.
     */
    class ViewHolder {
        TextView tvHuiKuanHuiHuoId;//订单编号
        TextView tvHuiKuanHuiHuoDate;
        TextView tvSeeSalerHuiKuanRecord;
        TextView tvRejectHuanhuo;
        TextView tvHuiKuanHuiHuoName;//商家名
        TextView tvJiaoHuoHuiKuanMoney;//回款
        LinearLayout llHuiKuanHuiHuoGoodDetail;
        TextView tvHuiKuanHuiHuoSumMoney;//销售总额

    }

    @Override
    public View bindView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.lv_see_jiaohuohuikuan_history, parent, false);
            holder.tvHuiKuanHuiHuoId = (TextView) convertView.findViewById(R.id.tvHuiKuanHuiHuoId);
            holder.tvHuiKuanHuiHuoDate = (TextView) convertView.findViewById(R.id.tvHuiKuanHuiHuoDate);
            holder.tvSeeSalerHuiKuanRecord = (TextView) convertView.findViewById(R.id.tvSeeSalerHuiKuanRecord);
            holder.tvRejectHuanhuo = (TextView) convertView.findViewById(R.id.tvRejectHuanhuo);
            holder.tvHuiKuanHuiHuoName = (TextView) convertView.findViewById(R.id.tvHuiKuanHuiHuoName);
            holder.tvJiaoHuoHuiKuanMoney = (TextView) convertView.findViewById(R.id.tvJiaoHuoHuiKuanMoney);
            holder.tvHuiKuanHuiHuoSumMoney = (TextView) convertView.findViewById(R.id.tvHuiKuanHuiHuoSumMoney);
            holder.llHuiKuanHuiHuoGoodDetail = (LinearLayout) convertView.findViewById(R.id.llHuiKuanHuiHuoGoodDetail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each list item must be a HuiKuanHuiHuoResp.ListEntity or the cast throws. A null item
        // skips all binding, but listeners are still attached below.
        HuiKuanHuiHuoResp.ListEntity model = (HuiKuanHuiHuoResp.ListEntity) this.list.get(position);
        if(model!=null) {
            String id=model.getFieldString1();
            if(!StringUtil.isEmpty(id)){
                // The id gets a trailing "#", so "1024" shows as 1024#. An empty id clears the
                // text left from a recycled row.
                holder.tvHuiKuanHuiHuoId.setText(id+"#");
            }else{
                holder.tvHuiKuanHuiHuoId.setText("");
            }
            String date = model.getFieldString4();
            if (!StringUtil.isEmpty(date)) {
                holder.tvHuiKuanHuiHuoDate.setText(date);
            } else {
                holder.tvHuiKuanHuiHuoDate.setText("");
            }
            String  name=model. getFieldString3();
            if(!StringUtil.isEmpty(name)){
                holder.tvHuiKuanHuiHuoName.setText(name);
            }else{
                holder.tvHuiKuanHuiHuoName.setText("");
            }

            String sumamount = model.getFieldString5();
            if (!StringUtil.isEmpty(sumamount)) {
                holder.tvHuiKuanHuiHuoSumMoney.setText("￥"+sumamount);
            }else{
                // An empty total shows the zeromoneymsg string resource in place of a
                // yuan-prefixed value.
                holder.tvHuiKuanHuiHuoSumMoney.setText(R.string.zeromoneymsg);
            }
            String jiaohuohuikuanmoney = model.getFieldString6();
            if (!StringUtil.isEmpty(jiaohuohuikuanmoney)) {
                double djiaohuohuikuanmoney=StringUtil.round(StringUtil.toDouble(jiaohuohuikuanmoney),1);
                holder.tvJiaoHuoHuiKuanMoney.setText("回款："+djiaohuohuikuanmoney);
            }else{
                holder.tvJiaoHuoHuiKuanMoney.setText("回款：0.0");
            }
            List<HuiKuanHuiHuoResp.ListEntity.HuihuiHuiKuanGood> goods = model.getList();
            if(goods!=null&&goods.size()!=0){
                holder.llHuiKuanHuiHuoGoodDetail.setVisibility(View.VISIBLE);
                // Old goods rows are cleared first because the row may be recycled from another
                // record, so a record with 3 goods ends with exactly 3 child views.
                holder.llHuiKuanHuiHuoGoodDetail.removeAllViews();
                if(goods!=null&&goods.size()>0){
                    for(int i=0;i<goods.size();i++){
                        holder. llHuiKuanHuiHuoGoodDetail.addView(createView(goods.get(i)));
                    }
                }
            }else{
                // With no goods the panel is hidden. Children left from a recycled row stay in it
                // but are not shown until the next bind clears them.
                holder.llHuiKuanHuiHuoGoodDetail.setVisibility(View.GONE);
            }
        }
        // A new listener is made on every bind so that clicks act on this position's model. The
        // holder is shared with the recycled row, which is why onClick compares the clicked view
        // with the holder's fields.
        IListener iListener
                = new IListener(context, holder, model, position);
        holder.tvSeeSalerHuiKuanRecord.setOnClickListener(iListener);
        holder.tvRejectHuanhuo.setOnClickListener(iListener);

        return convertView;
    }

    /**
     * @description 创建订单的商品信息
     */
    private View createView(HuiKuanHuiHuoResp.ListEntity.HuihuiHuiKuanGood good) {
        // Each goods row is inflated fresh with no parent. The name and LingHuo number are set
        // only when non-empty, so an empty one shows the layout's default text and never another
        // record's data. The sales, refund and stock counts fall back to "0" and the amount to
        // "0.00".
        View view = LayoutInflater.from(context).inflate(R.layout.item_huikuanhuihuo_good,null);
        TextView tvHuiKuanHuiHuoGoodName = (TextView) view.findViewById(R.id.tvHuiKuanHuiHuoGoodName);
        TextView tvLingHuoNumber = (TextView) view.findViewById(R.id.tvLingHuoNumber);
        TextView tvHuiKuanHuiHuoSalesNumber = (TextView) view.findViewById(R.id.tvHuiKuanHuiHuoSalesNumber);
        TextView tvHuiKuanHuiHuoPayMoney = (TextView) view.findViewById(R.id.tvHuiKuanHuiHuoPayMoney);
        TextView tvRefundGoodNumber = (TextView) view.findViewById(R.id.tvRefundGoodNumber);
        TextView tvHuiKuanHuiHuoStockNumber = (TextView) view.findViewById(R.id.tvHuiKuanHuiHuoStockNumber);
        String  goodname=good.getFieldString2();
        if(!StringUtil.isEmpty(goodname)){
            tvHuiKuanHuiHuoGoodName.setText(goodname);
        }
        String linghuonumer = good.getFieldString3();
        if(!StringUtil.isEmpty(linghuonumer)){
            tvLingHuoNumber.setText(linghuonumer);
        }
        String salenumber=good.getFieldString4();
        if(!StringUtil.isEmpty(salenumber)){
            tvHuiKuanHuiHuoSalesNumber.setText(salenumber);
        }else{
            tvHuiKuanHuiHuoSalesNumber.setText("0");
       }
        String shouldgetmoney = good.getFieldString5();
        if(!StringUtil.isEmpty(shouldgetmoney)){
            tvHuiKuanHuiHuoPayMoney.setText(shouldgetmoney);
        }else{
            tvHuiKuanHuiHuoPayMoney.setText("0.00");
        }
        String refundnumber = good.getFieldString6();
        if(!StringUtil.isEmpty(refundnumber)){
           tvRefundGoodNumber.setText(refundnumber);
        }else{
            tvRefundGoodNumber.setText("0");
        }
        String stocknumber=good.getFieldString7();
        if(!StringUtil.isEmpty(stocknumber)){
            tvHuiKuanHuiHuoStockNumber.setText(stocknumber);
        }else{
            tvHuiKuanHuiHuoStockNumber.setText("0");
        }
        return view;
    }



    /**
     * Keeps the context, holder, model and position captured at bind time. onClick works from the
     * model and the holder's views.
     */
    class IListener implements View.OnClickListener {
        Context context;
        HuiKuanHuiHuoResp.ListEntity model;
        ViewHolder holder;
        int position;

        public IListener(Context context, ViewHolder holder, HuiKuanHuiHuoResp.ListEntity model, int position) {
            this.context = context;
            this.holder = holder;
            this.model = model;
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            // The seller id handed over as "salerid" is the record's second field.
            if (v == holder.tvSeeSalerHuiKuanRecord) {
                Intent intent = new Intent(context, SearchHistoryHuiKuanActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("salerid",model.getFieldString2());
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (v == holder.tvRejectHuanhuo && progressDialog != null) {
                progressDialog.show();
                String crashid=model.getFieldString1();
                StringBuilder sb = new StringBuilder();
                // cashid takes the record's first field, the same value shown, with "#", as the
                // row id.
                sb.append(ApiConstants.Urls.REJECTHUANHUO).append("?token=").append(token).append("&userid=")
                        .append(userid).append("&orgid=").append(belongcompanyid).append("&cashid=").append(crashid);
                // token is left out of the log
                Log.i("拒绝回货回款请求的连接", ApiConstants.Urls.REJECTHUANHUO + "?cashid=" + crashid);
                OkHttpUtils.get().url(sb.toString()).build().execute(new ResultCallback<StockDeliverToSalesResp>() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure dismisses the dialog and shows a toast, and leaves the
                        // list as it was.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtil.show(context, "请检查网络设计");
                    }

                    @Override
                    public void onResponse(StockDeliverToSalesResp response) {
                        if (progressDialog != null) {
                            if(progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                        // A null response is reported with the same toast as a network failure.
                        if (response == null) {
                            ToastUtil.show(context, "请检查网络设计");
                        } else {
                            int errorcode = response.getError().getErr_code();
                            // Both 0 and 1 count as success. The row's item is removed from the
                            // local list, and the list is redrawn without fetching it again.
                            if (errorcode == 0 || errorcode == 1) {
                                ToastUtil.show(context, "提交成功！");
                                if(list!=null&&list.size()>0){
                                    // remove(model) drops the first element equal to the captured
                                    // model, not the item at the stored position. The right record
                                    // is removed even if positions have shifted since bind.
                                    list.remove(model);
                                    notifyDataSetChanged();
                                }
                            } else if (errorcode == -1) {
                                ToastUtil.show(context, "登陆超时，请重新登陆！");
                                // An error code of -1 means a timed-out session. After
                                // LoginActivity starts, the context is cast to BaseAppActivity and
                                // to Activity, so this adapter must be built with such an activity
                                // or the casts throw.
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                                ((BaseAppActivity) context).exitApp();
                                ((Activity) context).finish();
                            }else {
                                // For any other code the server's err_msg is shown. An empty
                                // message shows nothing, and the dialog has already been
                                // dismissed.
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



    public interface showTrueListener{
        public void collectMoneyComplete(OnlineOrderResp.ListEntity model, int position);
        public void dealOrder(OnlineOrderResp.ListEntity model);
    }

}
