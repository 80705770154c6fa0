/*
 * Builds a POST whose params become a form-encoded body, sent in the map's order. Headers and tag
 * are set as for GET, and the request is wrapped in a RequestCall.
 */
package cn.velvedex.okhttp.builder;

import cn.velvedex.okhttp.request.RequestCall;
import cn.velvedex.okhttp.utils.Exceptions;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;

/**
 * POST request whose params are sent as a form-encoded body.
 */
public class PostFormBuilder extends ParamsRequestBuilder {

    @Override
    public RequestCall build() {
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
        FormBody.Builder body = new FormBody.Builder();
        // Without params the body is an empty form, and the request is still a POST.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as the key with empty text, so a missing value still
                // appears in the form.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(url).tag(tag).post(body.build());
        if (headers != null) {
            request.headers(Headers.of(headers));
        }
        return new RequestCall(request.build());
    }
}
