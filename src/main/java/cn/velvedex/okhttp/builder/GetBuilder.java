/*
 * Turns what the shared setters collected into a GET request. Params are appended to the url's
 * query, headers are set from the map, and the result is wrapped in a RequestCall that is ready to
 * execute.
 */
package cn.velvedex.okhttp.builder;

import android.net.Uri;

import cn.velvedex.okhttp.request.RequestCall;
import cn.velvedex.okhttp.utils.Exceptions;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * GET request. Callers build the query into the url themselves; params, when given, are appended
 * to it.
 */
public class GetBuilder extends ParamsRequestBuilder {

    @Override
    public RequestCall build() {
        if (url == null) {
            // A missing url is reported through Exceptions.illegalArgument before any request is
            // built.
            Exceptions.illegalArgument("url can not be null.");
        }
        String fullUrl = url;
        if (params != null && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            fullUrl = builder.build().toString();
        }
        Request.Builder request = new Request.Builder().url(fullUrl).tag(tag).get();
        if (headers != null) {
            // Headers.of takes the whole map at once and replaces any headers on the builder.
            request.headers(Headers.of(headers));
        }
        return new RequestCall(request.build());
    }
}
