/*
 * Carries a url and params to HttpSender.send, which reads only those two. The cache flag and the
 * tag are stored but have no getter.
 */
package com.common.sdk.framework.http;

import java.util.Map;

public class HttpRequest {
    private String url;
    private Map<String, ?> params;
    private boolean cacheEnabled;
    private String tag;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, ?> getParams() {
        return params;
    }

    public void setParams(Map<String, ?> params) {
        this.params = params;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
