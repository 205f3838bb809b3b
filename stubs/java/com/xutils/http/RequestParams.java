// Stand-in for xUtils' RequestParams (org.xutils.http.RequestParams, named com.xutils.http here), written for
// this project from its caller (MediaApi): a URL, its query parameters in order, body parameters (text or
// file) and the multipart flag, read by the HttpManager stand-in.
package com.xutils.http;

import com.xutils.common.util.KeyValue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final String uri;
    private final List<KeyValue> queryParams = new ArrayList<KeyValue>();
    private final List<KeyValue> bodyParams = new ArrayList<KeyValue>();
    private boolean multipart;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new KeyValue(name, value));
    }

    public List<KeyValue> getQueryStringParams() {
        return queryParams;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new KeyValue(name, value));
    }

    public void addBodyParameter(String name, File value) {
        bodyParams.add(new KeyValue(name, value));
    }

    public List<KeyValue> getBodyParams() {
        return bodyParams;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public boolean isMultipart() {
        return multipart;
    }
}
