package cn.velvedex.okhttp.builder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chained setters both kinds of request share: they only collect url, tag, params and
 * headers; build() in the subclass makes the request from them.
 */
abstract class ParamsRequestBuilder extends OkHttpRequestBuilder {

    @Override
    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public OkHttpRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public OkHttpRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public OkHttpRequestBuilder addParams(String key, String val) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public OkHttpRequestBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public OkHttpRequestBuilder addHeader(String key, String val) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }
}
