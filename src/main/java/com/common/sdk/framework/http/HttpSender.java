/*
 * post wraps its arguments in an HttpRequest, and send does the work on a shared cached thread
 * pool. Requests therefore run in parallel and may answer in any order. Every outcome, exceptions
 * included, ends in exactly one callback posted to the main looper.
 */
package com.common.sdk.framework.http;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.common.sdk.m.confuse.request.SdkParams;
import com.common.sdk.open.utils.OUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POSTs a request's params, form-encoded, on a background thread and answers on the main thread.
 * A url that is only a path is put after the server address setting (SdkParams.serverUrl).
 */
public class HttpSender {
    /**
     * Shared by all senders. A cached pool starts threads as needed, so no request waits behind
     * another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** The context is not needed: the server address is a static setting. */
    public HttpSender(Context context) {
    }

    public void post(String url, Map<String, ?> params, HttpCallBack callback) {
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setParams(params);
        send(request, callback);
    }

    public void send(final HttpRequest request, final HttpCallBack callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 if the request fails before a status is read, and the callback then
                // reports that as a failure.
                int code = -1;
                String body;
                try {
                    String url = request.getUrl();
                    // A url not starting with http is a path put after serverUrl: with serverUrl S
                    // and url /pay, the request goes to S/pay. If serverUrl was never set, the
                    // text begins with null, the URL cannot be built and onFail gets -1.
                    if (!url.startsWith("http")) {
                        url = SdkParams.serverUrl + url;
                    }
                    // Uri.Builder is used only to percent-encode the pairs: {a=1, b=x y} becomes
                    // a=1&b=x%20y. Values pass through String.valueOf, so a null value is sent as
                    // the text null.
                    Uri.Builder form = new Uri.Builder();
                    if (request.getParams() != null) {
                        for (Map.Entry<String, ?> entry : request.getParams().entrySet()) {
                            form.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                    // The query is null when there were no params, which is why an empty body is
                    // written below.
                    String query = form.build().getEncodedQuery();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // With output enabled, HttpURLConnection sends a POST carrying the form as its
                    // body.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write((query == null ? "" : query).getBytes(StandardCharsets.UTF_8));
                    }
                    code = connection.getResponseCode();
                    // Error statuses carry their body on the error stream, which can be null,
                    // hence the check below.
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buff = new byte[4096];
                        int read;
                        while ((read = in.read(buff)) > 0) {
                            buffer.write(buff, 0, read);
                        }
                        in.close();
                    }
                    body = buffer.toString("UTF-8");
                } catch (Exception e) {
                    // The exception message becomes the answer so onFail has some text.
                    // String.valueOf turns a null message into the text null.
                    body = String.valueOf(e.getMessage());
                }
                // Logs the url as given, before the server prefix was added.
                OUtils.log(request.getUrl() + " -> " + code + " " + body);
                final int status = code;
                final String answer = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only status 200 is success. Any other status, even 201, goes to onFail
                        // together with the body.
                        if (status == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess(answer);
                        } else {
                            callback.onFail(status, answer);
                        }
                    }
                });
            }
        });
    }
}
