package cn.velvedex.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.velvedex.main.R;

/**
 * Base fragment that gives subclasses a main-thread handler, a background handler thread created
 * on first use, paging counters and a single progress dialog.
 */
public abstract class BBaseFragment extends Fragment {
	/**
	 * Paging starts at page 1 with 10 items per page; subclasses read and advance these values
	 * themselves.
	 */
	protected int mCurrentPage = 1;
	protected int mPageSize = 10;
	private Handler mainHandler, backHandler;
	protected View layoutView;
	private Dialog progressDialog;
	protected Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initialized Global handler
		mainHandler = new Handler(uiCallback);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity=getActivity();
	}

	@Override
	public void onDestroy() {
		hideProgressDialog();
		if (backHandler != null) {
			backHandler.getLooper().quit();
		}
		super.onDestroy();
	}

	/**
	 * Field initializers run before onCreate, so this callback already exists when onCreate builds
	 * mainHandler.
	 */
	private Callback uiCallback = new Callback() {
		@Override
		public boolean handleMessage(Message msg) {// main handler callback
			return handleUiMessage(msg);
		}
	};

	protected void sendUiMessage(int what, int arg1, int arg2, Object obj) {
		sendUiMessageDelayed(what, arg1, arg2, obj, 0);
	}

	protected void sendUiMessage(int what) {
		sendUiMessageDelayed(what, 0, 0, null, 0);
	}

	/**
	 * main thread processing message
	 * 
	 * @param msg
	 * @return if return true,indicate that the callback has processed the
	 *         message, and The caller no longer need to process.
	 */
	protected boolean handleUiMessage(Message msg) {
		return false;
	}

	/**
	 * Call only after onCreate and while attached: mainHandler is null before onCreate, and
	 * getActivity() returns null when detached. Messages are dropped without notice once the
	 * activity is finishing.
	 */
	protected void sendUiMessageDelayed(int what, int arg1, int arg2,
			Object obj, long delayMillis) {

		if (!getBaseActInstance().isFinishing()) {
			Message message = mainHandler.obtainMessage(what, arg1, arg2, obj);
			mainHandler.sendMessageDelayed(message, delayMillis);
		}
	}

	public Activity getBaseActInstance() {
		return getActivity();
	}

	private Callback proCallback = new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			return handleProMessage(msg);
		}
	};

	/**
	 * use the background handler to send the message.<br/>
	 * A pending message with the same 'what' is removed first.
	 * 
	 * @param what
	 * @param arg1
	 * @param arg2
	 * @param obj
	 */
	protected void sendProMessage(int what, int arg1, int arg2, Object obj) {
		sendProMessageDelayed(what, arg1, arg2, obj, 0);
	}

	protected void sendProMessage(int what) {
		sendProMessageDelayed(what, 0, 0, null, 0);
	}

	protected void sendProMessageDelayed(int what, int arg1, int arg2,
			Object obj, long delayMillis) {
		// The background thread is created on the first send and reused afterwards. Until then
		// getProHandler returns null and removeProMsg does nothing.
		if (backHandler == null) {
			HandlerThread backHandlerThread = new HandlerThread(this.getClass()
					.getSimpleName() + "_backthread");
			backHandlerThread.start();
			backHandler = new Handler(backHandlerThread.getLooper(),
					proCallback);
		}
		// Only the latest request per 'what' stays queued. A message that is already being handled
		// is not interrupted.
		backHandler.removeMessages(what);
		Message message = backHandler.obtainMessage(what, arg1, arg2, obj);
		backHandler.sendMessageDelayed(message, delayMillis);
	}

	/**
	 * Remove any pending posts of message associated with call-backs by 'what'
	 * 
	 * @param what
	 *            : the message what to be removed.
	 */
	protected void removeProMsg(int what) {
		if (backHandler != null) {
			backHandler.removeMessages(what);
		}
	}

	/**
	 * Remove any pending posts of message associated with call-backs by 'what'
	 * 
	 * @param what
	 *            : the message what to be removed.
	 */
	protected void removeUiMsg(int what) {
		if (mainHandler != null) {
			mainHandler.removeMessages(what);
		}
	}

	/**
	 * 
	 * @return UI thread Handler
	 */
	protected Handler getUiHandler() {
		return mainHandler;
	}

	protected Handler getProHandler() {
		return backHandler;
	}

	/**
	 * Runs on the background thread, so any view change has to be passed back through
	 * sendUiMessage.
	 */
	protected boolean handleProMessage(Message msg) {
		return false;
	}

	protected void initNetInfo() {

	}

	protected void initData(){
		
	}

	protected void initListener() {
		
	}

	protected abstract void initView();

	/**
	 * layoutView must be assigned by the subclass before this is called. The cast is unchecked,
	 * and a missing id returns null.
	 */
	@SuppressWarnings("unchecked")
	protected final <T extends View> T xfindViewById(int id) {
		try {
			return (T) layoutView.findViewById(id);
		} catch (ClassCastException ex) {
			Log.e(getClass().getSimpleName(), "please initial the layoutView");
			Log.e(getClass().getSimpleName(), ex.toString());
			throw ex;
		}
	}

	/**
	 * Does not call super, so this fragment saves no instance state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * At most one dialog exists at a time; any earlier one is dismissed first. A null notice is
	 * shown as the text "null".
	 */
	public void showProgressDialog(String notice) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText("" + notice);
		progressDialog.show();

	}

	public void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
