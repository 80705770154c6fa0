/*
 * Shows one row per report entry, with its date and four counts taken from fieldString1 to
 * fieldString5. Every view is rewritten on each bind, so a recycled row never keeps a value from
 * its previous entry.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvedex.bean.MyReportResp;
import cn.velvedex.main.R;
import cn.velvedex.utils.StringUtil;

//描述：返回我的上报页面Adapter
public class MyReportAdapter extends CommonListAdapter {
    private Context context;
	private LayoutInflater layoutInflater;	
	
	public MyReportAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A view without a holder tag is inflated afresh rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.lv_my_report,
					parent, false);
			
			holder.tvMyReportDate=(TextView)convertView.findViewById(R.id.tvMyReportDate);
			holder.tvReportSales=(TextView)convertView.findViewById(R.id.tvReportSales);
			holder.tvSalesMoney=(TextView)convertView.findViewById(R.id.tvSalesMoney);
			holder.tvCustomNumber=(TextView)convertView.findViewById(R.id.tvCustomNumber);
			holder.tvScanCodeNumber=(TextView)convertView.findViewById(R.id.tvScanCodeNumber);
		

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Entries must be MyReportResp.ListEntity, or this cast throws.
		MyReportResp.ListEntity model = (MyReportResp.ListEntity) list.get(position);
		String reportdate=model.getFieldString1();
		if(!StringUtil.isEmpty(reportdate)){
			holder.tvMyReportDate.setText(reportdate);
		}else {
			holder.tvMyReportDate.setText("");
		}
	
		// The four counts fall back to "0" when empty, while the date falls back to an empty
		// string. For example, a null fieldString3 shows the sales money as "0".
		String reportsales=model.getFieldString2();
		if(!StringUtil.isEmpty(reportsales)){
			holder.tvReportSales.setText(reportsales);
		}else {
			holder.tvReportSales.setText("0");
		}
		
		String salesmoney=model.getFieldString3();
		if(!StringUtil.isEmpty(salesmoney)){
			holder.tvSalesMoney.setText(salesmoney);
		}else{
			holder.tvSalesMoney.setText("0");
		}
		
		String customnumber=model.getFieldString4();
		if(!StringUtil.isEmpty(customnumber)){
			holder.tvCustomNumber.setText(customnumber);
		}else {
			holder.tvCustomNumber.setText("0");
		}
		
		// fieldString5 feeds the scan-code count, which is the last view in the holder.
		String scancodenumber=model.getFieldString5();
		if(!StringUtil.isEmpty(scancodenumber)){
			holder.tvScanCodeNumber.setText(scancodenumber);
		}else {
			holder.tvScanCodeNumber.setText("0");
		}
		
		
		return convertView;
	}


	/**
	 * Caches the five row views so lookups happen only when a row is inflated.
	 */
	class ViewHolder {
		TextView tvMyReportDate;
		TextView tvReportSales;
		TextView tvSalesMoney;
		TextView tvCustomNumber;
		TextView tvScanCodeNumber;
	}
}
