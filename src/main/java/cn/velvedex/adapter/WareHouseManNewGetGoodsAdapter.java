/*
 * Shows batches of newly received goods and lets a warehouse user confirm receipt of each batch.
 * The constructor reads userid, token and organizationid once from UserPreferences. bindView fills
 * a row with the batch date and one item_good view per good, then attaches a click listener to the
 * confirm button. A click posts the three stored values plus the batch's deliver id to
 * SALESSUREGETGOOD. On a success code the registered notifyStockListChanged callback is asked to
 * refresh; on code -1 the user is sent to LoginActivity.
 */
package cn.velvedex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvedex.base.BaseAppActivity;
import cn.velvedex.bean.Good;
import cn.velvedex.bean.NewGetGood;
import cn.velvedex.config.ApiConstants;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.LoginActivity;
import cn.velvedex.main.R;
import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * @描述:仓库管理员确认领取产品
 */
public class WareHouseManNewGetGoodsAdapter extends CommonListAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Optional callback; when it is null, a successful confirmation still shows its toast but
     * nothing reloads.
     */
    public notifyStockListChanged mListener;
    private String userid="";
    private String token="";
    private  String orgid="";

    /**
     * Credentials are read only here, so preference values changed after construction are not used
     * by later confirm requests.
     */
    public WareHouseManNewGetGoodsAdapter(Context context){
        this.context=context;
        this.layoutInflater = LayoutInflater.from(context);
        userid= UserPreferences.getPrefString(context, "userid");
        token= UserPreferences.getPrefString(context, "token");
        orgid= UserPreferences.getPrefString(context, "organizationid");
    }

    /**
     * Each bind gives the confirm button a new IListener that captures this row's model. A
     * recycled row therefore confirms the batch it now shows, not the batch it showed before.
     */
    @Override
    public View bindView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        }else {
            holder=new ViewHolder();
            convertView=layoutInflater.inflate(R.layout.lv_my_newgetgoods,parent,false);
            holder.tvGetGoodDate= (TextView) convertView.findViewById(R.id.tvGetGoodDate);
            holder.llNewGoods= (LinearLayout) convertView.findViewById(R.id.llNewGoods);
            holder.tvSureGetGoods= (TextView) convertView.findViewById(R.id.tvSureGetGoods);
            convertView.setTag(holder);
        }

        // Each element must be a NewGetGood.ListEntity; the date is shown after a fixed label, or
        // blank when empty.
        NewGetGood.ListEntity  model=(NewGetGood.ListEntity)list.get(position);
        String date=model.getFieldString2();
        if (!StringUtil.isEmpty(date)){
            holder.tvGetGoodDate.setText("新领的货品："+date);
        }else {
            holder.tvGetGoodDate.setText("");
        }

        List<NewGetGood.ListEntity.NewGoodEntity> goodLists=model.getList();
        // The container is cleared first because a recycled row would otherwise keep the previous
        // batch's goods and append the new ones after them.
        holder.llNewGoods.removeAllViews();
        if (goodLists!=null&&goodLists.size()>0){
            for (int i=0;i<goodLists.size();i++){
                 holder.llNewGoods.addView(createView(goodLists.get(i)));
            }
        }

        //确认收货监听
        holder.tvSureGetGoods.setOnClickListener(new IListener(context,holder,model,position));

        return convertView;
    }

    /**
     * Inflates a detached item_good view for one good. An empty name or count leaves that TextView
     * at its layout default.
     */
    private View createView(NewGetGood.ListEntity.NewGoodEntity good){
        View view= LayoutInflater.from(context).inflate(R.layout.item_good,null);
        TextView tvNewGoodName= (TextView) view.findViewById(R.id.tvNewGoodName);
        TextView tvGetGoodNumber= (TextView) view.findViewById(R.id.tvGetGoodNumber);

        String goodname=good.getFieldString3();
        if (!StringUtil.isEmpty(goodname)){
            tvNewGoodName.setText(goodname);
        }

        String number=good.getFieldString4();
        if (!StringUtil.isEmpty(number)){
            tvGetGoodNumber.setText(number);
        }

        return view;
    }

    /**
     * Caches the row's views so they are looked up only when a row is first inflated.
     */
    class ViewHolder{
        TextView tvSureGetGoods;
        TextView tvGetGoodDate;
        LinearLayout llNewGoods;
    }

    /**
     *
     * @描述:确认领货事件监听
     */
    class IListener implements View.OnClickListener {
        /**
         * Holds what the click needs: the context for toasts and navigation, the holder to
         * recognise the confirm button, and the batch whose fieldString1 is its deliver id.
         */
        Context context;
        ViewHolder holder;
        NewGetGood.ListEntity model;
        int position;

        public IListener(Context context, ViewHolder holder,  NewGetGood.ListEntity model, int position){
            this.context=context;
            this.holder=holder;
            this.model=model;
            this.position=position;
        }

        @Override
        public void onClick(View v){
            // Reacts only when the clicked view is this row's confirm TextView.
            if (v == holder.tvSureGetGoods){
                final String deliverd=model.getFieldString1();
                if (model!=null){
                    Map<String,String> params=new HashMap<>();
                    params.put("token",token);
                    params.put("userid",userid);
                    params.put("orgid",orgid);
                    params.put("deliverid",deliverd);
                    // The post is asynchronous and its result arrives in the callback. A transport
                    // failure only shows a toast, with no retry and no refresh.
                    OkHttpUtils
                            .post()
                            .url(ApiConstants.Urls.SALESSUREGETGOOD)
                            .params(params)
                            .build()
                            .execute(context,new ResultCallback<Good>(){
                                @Override
                                public void onError(Call call, Exception e){
                                    ToastUtil.show(context,"获取产品信息失败");
                                }

                                @Override
                                public void onResponse(Good response){
                                    if (response!=null){
                                        // Codes 0 and 1 both count as success, and -1 means the
                                        // session has timed out. Any other code shows the server's
                                        // err_msg, and nothing at all if that message is empty.
                                        int code=response.getError().getErr_code();
                                        Log.i("结果",""+code);
                                        if (code!=0&&code!=1){
                                            if (code==-1){
                                                ToastUtil.show(context,"登陆超时，请重新登陆！");
                                                // Starts LoginActivity, then calls exitApp and
                                                // finish on the context. This path requires the
                                                // context to be a BaseAppActivity that is also an
                                                // Activity, or the casts throw.
                                                Intent intent=new Intent(context, LoginActivity.class);
                                                context.startActivity(intent);
                                                ((BaseAppActivity)context).exitApp();
                                                ((Activity)context).finish();
                                            }else {
                                                String message=response.getError().getErr_msg();
                                                if (!StringUtil.isEmpty(message)){
                                                    ToastUtil.show(context,message);
                                                }
                                            }
                                        }else {
                                            ToastUtil.show(context,"确认收货成功");
                                            // Lets the owning screen reload the list so the
                                            // confirmed batch can drop out.
                                            if (mListener!=null){
                                                mListener.refreshView();
                                            }
                                        }

                                    }
                                }
                            });
                }
            }
        }
    }

    public notifyStockListChanged getmListener(){
        return mListener;
    }

    /**
     * The owning screen registers itself here to be told when a confirmation succeeds.
     */
    public void setmListener(notifyStockListChanged mListener){
        this.mListener=mListener;
    }

    /**
     * 库存数据改变，刷新界面回调
     */
    public interface notifyStockListChanged {
        /**
         * Called once per successful confirmation, after the success toast.
         */
        void refreshView();
    }

}
