/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: HTTP GET and POST (form
 * or multipart) returning the body as text, and downloads to a file with progress and resume,
 * over HttpURLConnection.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Runs each request as an HttpHandler task over HttpURLConnection and returns the body as UTF-8
 * text. Unlike xUtils 2, which sends through Apache HttpClient with retries and keeps a cache of
 * GET answers, this stub tries each request once and caches nothing.
 */
public class HttpUtils {
    private int connectTimeout = 15000;
    private int soTimeout = 15000;

    public HttpUtils configTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    @SuppressWarnings("unchecked")
    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
            final RequestParams params, RequestCallBack<T> callBack) {
        return new HttpHandler<T>(callBack).start(new HttpHandler.Task<T>() {
            public ResponseInfo<T> run(HttpHandler<T> handler) throws Exception {
                HttpURLConnection conn = open(url);
                if (method == HttpRequest.HttpMethod.POST) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    writeBody(conn, params == null ? new RequestParams() : params, handler);
                }
                int code = conn.getResponseCode();
                if (code >= 300) {
                    throw new HttpException(code, conn.getResponseMessage());
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(conn.getInputStream(), body, null, 0, 0);
                return new ResponseInfo<T>((T) body.toString("UTF-8"), code);
            }
        });
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, false, callBack);
    }

    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
            RequestCallBack<File> callBack) {
        return new HttpHandler<File>(callBack).start(new HttpHandler.Task<File>() {
            public ResponseInfo<File> run(HttpHandler<File> handler) throws Exception {
                File file = new File(target);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long have = autoResume && file.isFile() ? file.length() : 0;
                HttpURLConnection conn = open(url);
                if (have > 0) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int code = conn.getResponseCode();
                if (code == 416) {
                    return new ResponseInfo<File>(file, code);
                }
                if (code >= 300) {
                    throw new HttpException(code, conn.getResponseMessage());
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                long start = append ? have : 0;
                long total = start + conn.getContentLength();
                OutputStream out = new FileOutputStream(file, append);
                try {
                    copy(conn.getInputStream(), out, handler, start, total);
                } finally {
                    out.close();
                }
                if (handler.isCancelled()) {
                    throw new HttpException(0, "cancelled");
                }
                return new ResponseInfo<File>(file, code);
            }
        });
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(soTimeout);
        return conn;
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params, HttpHandler<?> handler)
            throws IOException {
        Map<String, String> strings = params.strings;
        Map<String, File> files = params.files;
        if (files.isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : strings.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            conn.getOutputStream().write(sb.toString().getBytes("UTF-8"));
            return;
        }
        String boundary = "----xutils" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (Map.Entry<String, String> e : strings.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + e.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(e.getValue());
            // xUtils 2 reports upload progress against the whole multipart body with isUploading
            // true. Here copy reports each file on its own, counting from zero to that file's
            // length, with isUploading false.
            copy(in, out, handler, 0, e.getValue().length());
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.flush();
    }

    private static void copy(InputStream in, OutputStream out, HttpHandler<?> handler, long done, long total)
            throws IOException {
        byte[] buf = new byte[8192];
        try {
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (handler != null && !handler.progress(total, done, false)) {
                    return;
                }
            }
        } finally {
            in.close();
        }
    }
}
