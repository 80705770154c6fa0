/*
 * Abstract fluent builder for an HTTP request: subclasses store url, tag, headers and params in
 * the protected fields, each setter returns the builder for chaining, and build() ends the chain
 * with a RequestCall.
 */
package cn.velvedex.okhttp.builder;

import cn.velvedex.okhttp.request.RequestCall;

import java.util.Map;

public abstract class OkHttpRequestBuilder
{
    protected Object tag;
    protected String url;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    public abstract OkHttpRequestBuilder url(String url);

    public abstract OkHttpRequestBuilder tag(Object tag);

    public abstract OkHttpRequestBuilder params(Map<String, String> params);

    public abstract OkHttpRequestBuilder addParams(String key, String val);

    public abstract OkHttpRequestBuilder headers(Map<String, String> headers);

    public abstract OkHttpRequestBuilder addHeader(String key, String val);

    public abstract RequestCall build();

}
