/*
 * Binds online order entries to list rows, showing a buyer name, an amount prefixed with ￥ and a
 * status label chosen from the entity's state code, and showing or hiding two action panels
 * according to that code. bindView reuses the ViewHolder kept in a recycled row's tag, or inflates
 * lv_online_order and caches its child views on first use. Taps on the two action texts go to an
 * IListener, which forwards them to the dealOrderListener registered through setOrderListener or
 * the public field; with none registered, the taps do nothing.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvedex.bean.OnlineOrderResp;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

/**
 * 线上订单列表适配器
 * 
 */
public class OnlineOrderAdapter extends CommonListAdapter<OnlineOrderResp.ListEntity> {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Read at click time rather than at bind time, so a listener registered after rows are bound
     * still receives their taps.
     */
    public dealOrderListener orderListener;

    public OnlineOrderAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row without a tag is treated like no row and is inflated fresh; the tag holds
        // the ViewHolder so findViewById runs once per row view.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without adding it, since the list adds the row itself.
            convertView = layoutInflater.inflate(R.layout.lv_online_order, parent, false);

            holder.tvOrderName = (TextView) convertView.findViewById(R.id.tvOrderName);
            holder.tvOrderMoney = (TextView) convertView.findViewById(R.id.tvOrderMoney);
            holder.tvOrderState = (TextView) convertView.findViewById(R.id.tvOrderState);
            holder.rlvCollectionMoneyComplete = (RelativeLayout) convertView
                    .findViewById(R.id.rlvCollectionMoneyComplete);
            holder.rlvDealOrder = (RelativeLayout) convertView
                    .findViewById(R.id.rlvDealOrder);
            holder.tvCollectionMoneyComplete = (TextView) convertView
                    .findViewById(R.id.tvCollectionMoneyComplete);
            holder.tvDealOrder = (TextView) convertView
                    .findViewById(R.id.tvDealOrder);
            convertView.setTag(holder);
        }
        OnlineOrderResp.ListEntity model = (OnlineOrderResp.ListEntity) list.get(position);
        
        if (model != null) {
            //昵称
            String name = model.getFieldString3();
            if (!StringUtil.isEmpty(name)) {
                holder.tvOrderName.setText(name);
            }else{
            	holder.tvOrderName.setText("");
            }
            //订单金额 
            String ordermoney = model.getFieldString5();
            if (!StringUtil.isEmpty(ordermoney)) {
                holder.tvOrderMoney.setText("￥"+ordermoney);
            }else{
            	// An empty amount shows as ￥0.00 rather than a bare currency sign.
            	holder.tvOrderMoney.setText("￥0.00");
            }
            //交易状态-1.取消0未确认1已确认送货中2未收款3已收款4未结算5已结算
            String orderstate = model.getFieldString6();
            // Null becomes empty so the equals calls below cannot throw; an empty or unlisted code
            // then matches no branch, and the label and panels keep whatever the row already
            // showed.
            if (orderstate == null) {
            	orderstate = "";
            }
            
            // Each branch sets the label and both panels: only code 0 shows the deal panel, only
            // codes 1 and 2 show the collect-money panel, and every other listed code hides both.
            if(orderstate.equals("-1")){//取消
            	holder.tvOrderState.setText("已取消");
            	holder.rlvCollectionMoneyComplete.setVisibility(View.GONE);
            	holder.rlvDealOrder.setVisibility(View.GONE);
            }else if(orderstate.equals("0")){//未确认
            	holder.tvOrderState.setText("未确认");
            	holder.rlvCollectionMoneyComplete.setVisibility(View.GONE);
            	holder.rlvDealOrder.setVisibility(View.VISIBLE);
            }else if(orderstate.equals("1")){//送货中
            	holder.tvOrderState.setText("送货中");
            	holder.rlvCollectionMoneyComplete.setVisibility(View.VISIBLE);
            	holder.rlvDealOrder.setVisibility(View.GONE);
            }else if(orderstate.equals("2")){//未收款
            	holder.tvOrderState.setText("未收款");
            	holder.rlvCollectionMoneyComplete.setVisibility(View.VISIBLE);
            	holder.rlvDealOrder.setVisibility(View.GONE);
            }else if(orderstate.equals("3")){//已收款
            	holder.tvOrderState.setText("已完成");
            	holder.rlvCollectionMoneyComplete.setVisibility(View.GONE);
            	holder.rlvDealOrder.setVisibility(View.GONE);
            }else if(orderstate.equals("4")){//未结算
            	holder.tvOrderState.setText("未结算");
            	holder.rlvCollectionMoneyComplete.setVisibility(View.GONE);
            	holder.rlvDealOrder.setVisibility(View.GONE);
            }else if(orderstate.equals("5")){//已结算
            	holder.tvOrderState.setText("已结算");
            	holder.rlvCollectionMoneyComplete.setVisibility(View.GONE);
            	holder.rlvDealOrder.setVisibility(View.GONE);
            }
        }
        
        // New listeners are attached on every bind so that each one captures this position's
        // entity and index rather than those from an earlier use of the recycled row; model is
        // passed as is, even when null.
        holder.tvCollectionMoneyComplete.setOnClickListener(new IListener(context, holder, model, position));
        holder.tvDealOrder.setOnClickListener(new IListener(context, holder, model, position));
        return convertView;
    }

    public void setOrderListener(dealOrderListener orderListener) {
        this.orderListener = orderListener;
    }

    /**
     * The collect-money callback gets the entity and its list position, while the deal callback
     * gets only the entity.
     */
    public interface dealOrderListener {
    	void collectMoneyComplete(OnlineOrderResp.ListEntity model,int position);
    	void dealOrder(OnlineOrderResp.ListEntity model);
    }

    class ViewHolder {
        
        TextView tvOrderName;
        
        TextView tvOrderMoney;
        
        TextView tvOrderState;
        
        private RelativeLayout rlvCollectionMoneyComplete;
        private RelativeLayout rlvDealOrder;
        
        TextView tvCollectionMoneyComplete;
        
        TextView tvDealOrder;
        
    }
    
    /**
     * One instance is made per action text per bind, holding that row's holder, entity and
     * position.
     */
    class IListener implements View.OnClickListener {
        Context context;
        ViewHolder holder;
        OnlineOrderResp.ListEntity model;
        int position;

        public IListener(Context context, ViewHolder holder,
        		OnlineOrderResp.ListEntity model,int position) {
            this.context = context;
            this.holder = holder;
            this.model = model;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Compares by identity against the holder's views to tell which of the two texts was
            // tapped, since one class serves both.
            if (v == holder.tvCollectionMoneyComplete) {
            	if(orderListener!=null){
            		orderListener.collectMoneyComplete(model, position);
            	}
            }else if(v == holder.tvDealOrder){
            	if(orderListener!=null){
            		orderListener.dealOrder(model);
            	}
            }
        }
    };
}
