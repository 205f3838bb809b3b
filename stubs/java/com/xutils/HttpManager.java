// Stand-in for xUtils' HTTP manager (what x.http() returns), written for this project from its caller (MediaApi).
// post() hands the request on to loopj's AsyncHttpClient: the query parameters go into the URL, the body
// parameters into a form or multipart body; the callback is told on the main thread.
package com.xutils;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.xutils.common.Callback;
import com.xutils.common.util.KeyValue;
import com.xutils.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;

public final class HttpManager {
    private final AsyncHttpClient client = new AsyncHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    HttpManager() {
    }

    /**
     * xUtils' post takes any CommonCallback and returns a Callback.Cancelable; this one takes only
     * a String ProgressCallback and returns nothing, so a caller has no handle to cancel the
     * request.
     */
    public void post(RequestParams params, final Callback.ProgressCallback<String> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onWaiting();
            }
        });
        final com.loopj.android.http.RequestParams body = new com.loopj.android.http.RequestParams();
        body.setForceMultipartEntityContentType(params.isMultipart());
        String url;
        try {
            url = buildUrl(params);
            for (KeyValue kv : params.getBodyParams()) {
                if (kv.value instanceof File) {
                    body.put(kv.key, (File) kv.value);
                } else {
                    body.put(kv.key, String.valueOf(kv.value));
                }
            }
        } catch (final IOException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e, false);
                    callback.onFinished();
                }
            });
            return;
        }
        client.post(url, body, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            // false while the request body goes up, true once the answer comes down
            private boolean downloading;

            @Override
            public void sendResponseMessage(HttpResponse response) throws IOException {
                // queued behind the upload's progress messages, ahead of the download's
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        downloading = true;
                    }
                });
                super.sendResponseMessage(response);
            }

            @Override
            public void onStart() {
                callback.onStarted();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                callback.onLoading(totalSize, bytesWritten, downloading);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                callback.onSuccess(responseBody == null ? "" : new String(responseBody, Charset.forName(getCharset())));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A status of 300 or more comes here as loopj's HttpResponseException, where
                // xUtils hands onError its own HttpException carrying the code and the body.
                callback.onError(error, false);
            }

            @Override
            public void onCancel() {
                callback.onCancelled(new Callback.CancelledException("cancelled"));
            }

            @Override
            public void onFinish() {
                callback.onFinished();
            }
        });
    }

    private static String buildUrl(RequestParams params) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(params.getUri());
        char sep = url.indexOf("?") < 0 ? '?' : '&';
        for (KeyValue kv : params.getQueryStringParams()) {
            url.append(sep).append(encode(kv.key)).append('=').append(encode(String.valueOf(kv.value)));
            sep = '&';
        }
        return url.toString();
    }

    // %20 for a space, which every query parser reads back
    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }
}
