package cn.velvedex.okhttp.request;

import android.content.Context;

import cn.velvedex.okhttp.OkHttpUtils;
import cn.velvedex.okhttp.callback.ResultCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * A built request, ready to be sent once with execute.
 */
public class RequestCall {
    private final Request request;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public void execute(ResultCallback callback) {
        OkHttpUtils.getInstance().execute(this, callback);
    }

    /**
     * The same as execute(callback); callers pass the screen that made the request.
     */
    public void execute(Context context, ResultCallback callback) {
        execute(callback);
    }
}
