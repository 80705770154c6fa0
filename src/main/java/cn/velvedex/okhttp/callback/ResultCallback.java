package cn.velvedex.okhttp.callback;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * Callback of one request. T is read from the anonymous subclass's type argument: the body is
 * parsed into T with Gson, or handed over as it is when T is String.
 */
public abstract class ResultCallback<T> {
    public final Type mType;

    public ResultCallback() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new RuntimeException("Missing type parameter.");
        }
        mType = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
