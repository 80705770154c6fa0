/*
 * Binds returnable goods to rows that show name, sold count, amount due, a return count and the
 * remaining count, and lets the user change the return count with minus and plus buttons or by
 * tapping the count to open an edit dialog. Every change writes the new return count and remaining
 * count back into the row's entity through setReturngoodnumber and setRemainingstock, so the
 * entities themselves hold the edited values. bindView reads the stored return count back, so an
 * edit survives the row being recycled. One dialog is built in the constructor and shared by all
 * rows; each time it opens, its buttons get new listeners bound to the row that opened it.
 */
package cn.velvedex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.velvedex.bean.ReturnGoodResp;
import cn.velvedex.config.UserPreferences;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;
import cn.velvedex.utils.ToastUtil;

/**
 * 退货列表适配器
 * 
 */
public class ReturnGoodAdapter extends CommonListAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Which row the shared dialog edits depends on the listeners set on its buttons at the most
     * recent tap on a count.
     */
    private Dialog addsubDialog;
    private Button btnCancel,btnSure;
    private EditText etDialogProductNum;
    private ImageButton ibtndialogSubProductNum,ibtndialogAddProductNum;

    public ReturnGoodAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        // The dialog's views are looked up once here and reused for every row that opens it.
        addsubDialog = new Dialog(context, R.style.progress_dialog);
        addsubDialog.setContentView(R.layout.dialog_add_sub_good);
        addsubDialog.setCancelable(true);
        ibtndialogSubProductNum = (ImageButton) addsubDialog
                .findViewById(R.id.ibtndialogSubProductNum);
        ibtndialogAddProductNum = (ImageButton) addsubDialog
                .findViewById(R.id.ibtndialogAddProductNum);
        etDialogProductNum = (EditText) addsubDialog
                .findViewById(R.id.etDialogProductNum);
        btnCancel = (Button) addsubDialog
                .findViewById(R.id.btnCancel); 
        btnSure = (Button) addsubDialog
                .findViewById(R.id.btnSure);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.lv_sure_returngood, parent, false);

            holder.tvStockGoodName = (TextView) convertView.findViewById(R.id.tvStockGoodName);
            holder.tvSales = (TextView) convertView.findViewById(R.id.tvSales);
            holder.tvStockShouldPayMoney = (TextView) convertView.findViewById(R.id.tvStockShouldPayMoney);
            holder.ibtnSubProductNum = (ImageButton) convertView.findViewById(R.id.ibtnSubProductNum);
            holder.tvTuiHuo = (TextView) convertView.findViewById(R.id.tvTuiHuo);
            holder.ibtnAddProductNum = (ImageButton) convertView.findViewById(R.id.ibtnAddProductNum);
            holder.tvShengYu = (TextView) convertView.findViewById(R.id.tvShengYu);
            convertView.setTag(holder);
        }
        ReturnGoodResp.ListEntity model = (ReturnGoodResp.ListEntity) list.get(position);
        if (model != null) {
            //商品名称
            String mybilldate = model.getFieldString2();
            if (!StringUtil.isEmpty(mybilldate)) {
                holder.tvStockGoodName.setText(mybilldate);
            }else{
            	holder.tvStockGoodName.setText("");
            }
            //商品数量
            String getgoodnumber = model.getFieldString3();
            //销售数量
            String salenumber = model.getFieldString4();
            if (!StringUtil.isEmpty(salenumber)) {
                holder.tvSales.setText( salenumber);
            }else{
            	 holder.tvSales.setText( "0");
            }
            
            // 应付金额
            String stockshouldpaymoney = model.getFieldString5();
            if (!StringUtil.isEmpty(stockshouldpaymoney)) {
                holder.tvStockShouldPayMoney.setText("￥"+stockshouldpaymoney);
            }else{
            	holder.tvStockShouldPayMoney.setText("￥0.00");
            }
            
            //设置剩余数量
            String sreturngoodnumber=model.getReturngoodnumber();
            //退货数量
            int returngoodnumber = StringUtil.isEmpty(sreturngoodnumber) ? 0 : StringUtil.toInt(sreturngoodnumber);
            holder.tvTuiHuo.setText(""+returngoodnumber);
            // Remaining equals received minus sold minus returned; for example 10 received, 4 sold
            // and 2 returned gives 4, which is also stored back into the entity during binding.
            int remainingstock=StringUtil.toInt(getgoodnumber)-StringUtil.toInt(salenumber)-returngoodnumber;
            model.setRemainingstock(""+remainingstock);
            
            holder.tvShengYu.setText(String.valueOf(remainingstock));
        }
        
        // Three new listeners per bind, each capturing this row's holder, entity and position.
        holder.ibtnSubProductNum.setOnClickListener(new IListener(context, holder, model, position));
        holder.ibtnAddProductNum.setOnClickListener(new IListener(context, holder, model, position));
        holder.tvTuiHuo.setOnClickListener(new IListener(context, holder, model, position));
        
        return convertView;
    }

    class ViewHolder {
        TextView tvStockGoodName;
        TextView tvSales;
        TextView tvStockShouldPayMoney;
        ImageButton ibtnSubProductNum;
        TextView tvTuiHuo;
        ImageButton ibtnAddProductNum;
        TextView tvShengYu;
    }
    
    class IListener implements View.OnClickListener {
        Context context;
        ViewHolder holder;
        ReturnGoodResp.ListEntity model;
        int position;

        public IListener(Context context, ViewHolder holder,ReturnGoodResp.ListEntity model,int position) {
            this.context = context;
            this.holder = holder;
            this.model = model;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (v == holder.ibtnSubProductNum) {
            	String sreturngoodnumber=holder.tvTuiHuo.getText().toString();
            	//这个条目的最大退货数
            	int maxreturngood = StringUtil.toInt(model.getFieldString3())-StringUtil.toInt(model.getFieldString4());;
            	// The lower bound is checked on the displayed text, which every path in this class
            	// writes from an int.
            	if(sreturngoodnumber.equals("0")){
            		ToastUtil.show(context, "不能再减少！");
            	}else{
            		int returngoodnumber = StringUtil.toInt(sreturngoodnumber);
            		int number = returngoodnumber-1;
            		// The view and the entity are updated together, so the new count is still
            		// shown after the row is recycled and bound again.
            		holder.tvTuiHuo.setText(""+number);
            		model.setReturngoodnumber(""+number);
            		int remaining=maxreturngood-number;
            		model.setRemainingstock(""+remaining);
            		holder.tvShengYu.setText(""+remaining);
            	}
            } else if (v == holder.ibtnAddProductNum) {
            	String sreturngoodnumber=holder.tvTuiHuo.getText().toString();
            	int maxreturngood = StringUtil.toInt(model.getFieldString3())-StringUtil.toInt(model.getFieldString4());;
            	// At or above the cap the count is not raised; the toast appears only when the
            	// salesman preference reads "1", and otherwise the tap does nothing.
            	if(StringUtil.toInt(sreturngoodnumber)>=maxreturngood){
            		if(UserPreferences.getPrefString(context, "salesman").equals("1")){
            			ToastUtil.show(context, "超过了最大的退货数！");
            		}
            	}else{
            		//退货数量
            		int returngoodnumber = StringUtil.toInt(sreturngoodnumber);
            		int number = returngoodnumber+1;
            		model.setReturngoodnumber(""+number);
            		holder.tvTuiHuo.setText(""+number);
            		//设置剩余数量
            		int remaining=maxreturngood-number;
            		model.setRemainingstock(""+remaining);
            		holder.tvShengYu.setText(""+remaining);
            	}
			}else if(v == holder.tvTuiHuo){
				// Opens prefilled with the row's current count, then rebinds the dialog's four
				// buttons to this row, replacing listeners left by any row opened before.
				addsubDialog.show();
				//返显时对话框中输入框的值
				etDialogProductNum.setText(holder.tvTuiHuo.getText().toString());
				
				//减少数量的点击事件
				ibtndialogSubProductNum.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String etreturngoodnumber=etDialogProductNum.getText().toString();
						int returngoodnumber = StringUtil.toInt(etreturngoodnumber);
						int number = returngoodnumber-1;
						// The dialog's minus reads the edit field, so a typed but unconfirmed
						// value is where the step starts, and it stops at 0.
						if(number<0){
							ToastUtil.show(IListener.this.context, "不能再减少！");
						}else{
							// Each step updates the field, the entity and the row at once, so
							// Cancel closes the dialog without undoing steps already taken.
							etDialogProductNum.setText(""+number);
							int maxreturngood = StringUtil.toInt(model.getFieldString3())-StringUtil.toInt(model.getFieldString4());;
							model.setReturngoodnumber(""+number);
							//给列表的数字赋值
							holder.tvTuiHuo.setText(""+number);
							//设置剩余数量
		            		int remaining=maxreturngood-number;
		            		model.setRemainingstock(""+remaining);
		            		holder.tvShengYu.setText(""+remaining);
						}
					}
				});
				ibtndialogAddProductNum.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String sreturngoodnumber=etDialogProductNum.getText().toString();
						int returngoodnumber = StringUtil.toInt(sreturngoodnumber);
						int number = returngoodnumber+1;
						int maxreturngood = StringUtil.toInt(model.getFieldString3())-StringUtil.toInt(model.getFieldString4());;
		            		// The same cap and preference check as the row's plus button, applied
		            		// to the field's value instead of the row's text.
		            		if(StringUtil.toInt(sreturngoodnumber)>=maxreturngood){
		            			if(UserPreferences.getPrefString(context, "salesman").equals("1")){
		            				ToastUtil.show(context, "超过了最大的退货数！");
		            			}
		            		}else{
		            			etDialogProductNum.setText(""+number);
								//赋值给服务端需要model
								model.setReturngoodnumber(""+number);
								//给列表赋值
								holder.tvTuiHuo.setText(""+number);
		            			//设置剩余数量
			            		int remaining=maxreturngood-number;
			            		model.setRemainingstock(""+remaining);
			            		holder.tvShengYu.setText(""+remaining);
		            		}
						}
				});
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addsubDialog.dismiss();
					}
				});
				btnSure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String sreturngoodnumber=etDialogProductNum.getText().toString();
						int inputreturnnumber = StringUtil.toInt(sreturngoodnumber);
						int maxreturngood = StringUtil.toInt(model.getFieldString3())-StringUtil.toInt(model.getFieldString4());;
						// A typed value above the cap is refused only when the salesman preference
						// is "1", which clears the field and keeps the dialog open; otherwise any
						// value is accepted, and remaining can go below zero, as with cap 6 and
						// input 8 giving −2.
						if(inputreturnnumber>maxreturngood
								&& UserPreferences.getPrefString(context, "salesman").equals("1")){
		            				ToastUtil.show(context, "超过了最大的退货数！");
		            				etDialogProductNum.setText("");
							}else{
								//赋值给服务端需要model
								model.setReturngoodnumber(""+inputreturnnumber);
								//给列表赋值
								holder.tvTuiHuo.setText(""+inputreturnnumber);
								//设置剩余数量并赋值给服务端返回数据
								int remaining=maxreturngood-inputreturnnumber;
								model.setRemainingstock(""+remaining);
								holder.tvShengYu.setText(""+remaining);
								// The dialog closes only after a value has been accepted.
								addsubDialog.dismiss();
							}
					}
				});
			}
        }
    };
}
