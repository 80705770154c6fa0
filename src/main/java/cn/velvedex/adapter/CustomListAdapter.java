/*
 * Binds customer rows (name, phone, a yes/no flag and a customer type) into recycled item views,
 * and starts calls to a customer. Tapping a phone number opens the system dialer with that number
 * and stores it in the shared phone field. The two alert listeners read phone when clicked and
 * pass it to dialVoicePhone, one with recording and one without. dialVoicePhone builds a
 * USDKIDialParam and hands it to the USDK dial call, whose callbacks report progress and failure
 * as toasts.
 */
package cn.velvedex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvedex.bean.MyCustomListResp;
import cn.velvedex.components.CustomAlertView;
import cn.velvedex.main.R;
import cn.velvedex.utils.UILDisplayImageUtils;
import cn.velvedex.widget.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yx.api.USDKCommonManager;
import com.yx.api.dial.USDKIDialParam;
import com.yx.api.dial.USDKIDialStateCallbackDefaultImpl;

import java.util.List;

public class CustomListAdapter extends CommonListAdapter {

	private List<MyCustomListResp.ListEntity> entities;
	private LayoutInflater layoutInflater;
	private Context context;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImgOpts;

	/**
	 * The inflater, the ImageLoader instance and the display options are fetched once here, so
	 * bindView does not repeat this work for every row.
	 */
	public CustomListAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		mImgOpts = UILDisplayImageUtils.getDisplayImageOptions(R.mipmap.ic_launcher);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled view without a tag gets a fresh holder and a new inflate, so the cast in the
		// else branch only ever sees a tag that this branch set.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_mycustom,
					parent, false);
			viewHolder.civ = (CircleImageView) convertView.findViewById(R.id.civ);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvPhone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			viewHolder.tvIsScan = (TextView) convertView
					.findViewById(R.id.tv_isScan);
			viewHolder.tvType  = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// list comes from the parent adapter; the row at position is cast to the entity type shown
		// here, and a null row leaves the recycled view's old content in place.
		final MyCustomListResp.ListEntity model = (MyCustomListResp.ListEntity) list.get(position);
		if (model != null) {
			// FieldString1 is kept on the name view as its tag, while FieldString2 is the text the
			// user sees.
			viewHolder.tvName.setTag(model.getFieldString1());
			viewHolder.tvName.setText(model.getFieldString2());
			viewHolder.tvPhone.setText(model.getFieldString3());
			viewHolder.tvPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The number is written to the shared field before the null check, so the
					// alert listeners later dial whichever number was tapped last.
					phone = model.getFieldString3();
					if (model.getFieldString3() != null) {
				        // ACTION_DIAL only opens the dialer with the number filled in and places
				        // no call itself, so no call permission is needed here.
				        Intent dialIntent = new Intent(Intent.ACTION_DIAL,
				                Uri.parse("tel:" + model.getFieldString3()));
				        // NEW_TASK lets startActivity work when context is not an Activity, for
				        // example an application context.
				        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        context.startActivity(dialIntent);
					}
				}
			});
			
			// Only the exact string "1" shows the yes label; "0", an empty string or any other
			// value shows no.
			if (model.getFieldString4().equals("1")) {
				viewHolder.tvIsScan.setText("是");
			}else {
				viewHolder.tvIsScan.setText("否");
			}
			// Only "0" shows the individual-customer label; every other value, such as "1" or "2",
			// shows the organization-customer label.
			if (model.getFieldString6().equals("0")) {
				viewHolder.tvType.setText("个人客户");
			}else {
				viewHolder.tvType.setText("单位客户");
			}
			
			
		}

		return convertView;
	}

	class ViewHolder {

		private CircleImageView civ;
		private TextView tvName;

		private TextView tvPhone;
		private TextView tvIsScan;
		private TextView tvType;

	}
	
	/**
	 * Replaced by a new instance on each dialVoicePhone call, so it always holds the parameters of
	 * the latest dial.
	 */
	private USDKIDialParam param;

	/**
	 * Alert button actions: this one dials with recording, the listener below dials without it.
	 * Both read phone at click time, which holds the number of the last phone tapped.
	 */
	CustomAlertView.OnAlertViewClickListener[] otherButtonListeners = {

    		new CustomAlertView.OnAlertViewClickListener() {

    			@Override
    			public void OnAlertViewClick() {
    				dialVoicePhone(phone, true);
    			}
    		},
    };
    /**
     * Same as the array entry above, but dials with recording turned off.
     */
    CustomAlertView.OnAlertViewClickListener otherButtonListenersno = new CustomAlertView.OnAlertViewClickListener() {

		@Override
		public void OnAlertViewClick() {
			dialVoicePhone(phone, false);
		}
	};
	
	/**
	 * Stays empty until a phone number has been tapped, so clicking an alert button before that
	 * dials an empty number.
	 */
	private String phone = "";
    /**
     * If parsing the talk-time limit throws, a toast shows the exception message and no dial is
     * attempted.
     */
    private void dialVoicePhone(String calledPhone,boolean isNeedRecord) {
        long maxTime = 0;
        try {
            maxTime = Long.parseLong("11111");
        } catch (Exception e) {
            Toast.makeText(context, "e=" + e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        param = new USDKIDialParam();
        param.setCalledPhone(calledPhone);     //设置被叫号码
        param.setNeedRecord(isNeedRecord);    //设置是否需要录音
        param.setLimitTalkTime(maxTime);   //设置通话最大时长
         String calledNickName = "示例客户";
         if (!TextUtils.isEmpty(calledNickName)) {
             param.setCalledNickName(calledNickName);
         }

        // The USDK call reports progress through these overrides; ringing and hang-up are ignored,
        // and only connecting, talking and failure show a toast.
        USDKCommonManager.dialPhoneByUxinSDK(context, param, new USDKIDialStateCallbackDefaultImpl() {
            @Override
            public void onConnecting(int errorCode, String s) {
                Toast.makeText(context, "正在接通 ", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRing(int errorCode, String s) {
            }

            @Override
            public void onTalking(int errorCode, String s) {
                Toast.makeText(context, "对方已经接通", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onHangUp(int errorCode, String s) {
            }

            @Override
            public void onFail(int errorCode, String msg) {
                Log.e("msg",String.valueOf(msg));
                // A failure message that contains the RECORD_AUDIO permission text gets its own
                // toast asking the user to grant recording; any other failure, including a null
                // message, shows the generic one.
                if(null != msg && msg.contains("have not RECORD_AUDIO permission")){
                    Toast.makeText(context, "由于录音权限已经被拒绝开启或者未开启，拨打失败，请重新开启录音权限", Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(context, "拨打失败 ", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

}
