/*
 * Keeps one shared OkHttpClient behind a lazily created singleton and offers blocking GET and POST
 * helpers that hand back a raw body, a string or an HttpResult. initNetTools must run before any
 * request: it builds the client with 30-second timeouts, the MHttpDns resolver, HTTP/1.1 only, a
 * cookie interceptor over a process-wide CookieStore and an SSL factory from the platform default
 * trust store. forceHttp2 later rebuilds that client to allow HTTP/2, and release drops the
 * resolver and the client. Every helper calls execute(), so it blocks the calling thread until the
 * response or an error arrives.
 */
package com.rendara.utils;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.rendara.data.HttpResult;

import cookie.CookieInterceptor;
import cookie.CookieInterceptor.Body;
import cookie.CookieStore;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OKHttpUtils {
    /**
     * Static and shared by all callers; it stays null until initNetTools runs and again after
     * release, so requests made then end in the helpers' catch blocks.
     */
    static private OkHttpClient okHttpClient = null;
    private final static String TAG = "OKHttpUtils";
    private static OKHttpUtils okHttpUtils;
    private MHttpDns mHttpDns;

    private OKHttpUtils() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static OKHttpUtils getIns() {
        if (okHttpUtils == null) {
            synchronized (OKHttpUtils.class) {
                if (okHttpUtils == null) {
                    okHttpUtils = new OKHttpUtils();
                }
            }
        }
        return okHttpUtils;
    }

    public void printHeaders(Response response) {
    }

    /**
     * newBuilder copies the timeouts, DNS, interceptor and SSL settings, so only the protocol list
     * changes; HTTP_1_1 stays in the list as a fallback for servers without HTTP/2. Does nothing
     * if the client has not been built yet.
     */
    public void forceHttp2() {
        if (okHttpClient != null) {
            OkHttpClient.Builder builder = okHttpClient.newBuilder();
            List<Protocol> ps = new ArrayList<Protocol>();
            ps.add(Protocol.HTTP_2);
            ps.add(Protocol.HTTP_1_1);
            builder.protocols(ps);
            okHttpClient = builder.build();
        }
    }

    public OkHttpClient getOhc() {
        return okHttpClient;
    }

    /**
     * Sends the JSON POST through getJsonUrlStrBody, then getStrFromBody reads and closes the
     * body; a failed call gives a null body, which ends as a null result.
     */
    public String getJsonUrlStr(String url, String json) {
        String ret = null;
        ResponseBody rb = getJsonUrlStrBody(url, json);
        ret = getStrFromBody(rb);
        return ret;
    }

    /**
     * Returns the open body, which the caller must read and close; returns null if the call
     * throws. The JSON is sent as the body and also attached to the request as a Body tag.
     */
    public ResponseBody getJsonUrlStrBody(String url, String json) {
        RequestBody rb = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(rb);
        b.tag(Body.of(json));
        Request r = b.build();
        try {
            Response resp = okHttpClient.newCall(r).execute();
            printHeaders(resp);
            return resp.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always returns an HttpResult, even when the call throws: code is set once a response
     * arrives, result holds the body text, and errMsg holds the exception message. For example, a
     * connection failure leaves code at the HttpResult default and fills errMsg.
     */
    public HttpResult getJsonUrlStrNew(String url, String json) {
        RequestBody rb = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request.Builder b = new Request.Builder();
        b.url(url);
        b.post(rb);
        b.tag(Body.of(json));
        Request r = b.build();
        ResponseBody rsBody = null;
        HttpResult ret = new HttpResult();
        try {
            Response resp = okHttpClient.newCall(r).execute();
            ret.setCode(resp.code());
            printHeaders(resp);
            String.format("url=%s code=%d protocol=%s", url, ret.getCode(), resp.protocol());
            rsBody = resp.body();
            ret.setResult(rsBody.string());
        } catch (Exception e) {
            e.printStackTrace();
            ret.setErrMsg(e.getMessage());
            e.getMessage();
        } finally {
            // The body is closed here so the connection is freed whether reading succeeded or
            // failed.
            if (rsBody != null) {
                try {
                    rsBody.close();
                } catch (Exception ee) {
                }
            }
            return ret;
        }
    }

    /**
     * header() replaces any earlier value of the same name. Non-empty params turn the request into
     * a form-encoded POST, so params {a=1, b=2} send a=1&b=2; with null or empty params it stays a
     * GET.
     */
    public String getJsonUrlStr(String url, ArrayMap<String, String> heads, ArrayMap<String, String> params) {
        Request.Builder b = new Request.Builder();
        if ((heads == null ? 0 : heads.size()) > 0) {
            for (String key : heads.keySet()) {
                b.header(key, heads.get(key));
            }
        }
        if ((params == null ? 0 : params.size()) > 0) {
            FormBody.Builder fb = new FormBody.Builder();
            for (String key : params.keySet()) {
                fb.add(key, params.get(key));
            }
            b.post(fb.build());
        }
        b.url(url);
        Request r = b.build();
        String ret = null;
        ResponseBody rsBody = null;
        try {
            Response resp = okHttpClient.newCall(r).execute();
            String.format("url=%s code=%d protocol=%s", url, resp.code(), resp.protocol());
            rsBody = resp.body();
            ret = rsBody.string();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rsBody != null) {
                try {
                    rsBody.close();
                } catch (Exception ee) {
                }
            }
        }
        return ret;
    }

    /**
     * Fetches through pUrl and reads the whole body into a string, closing it afterwards; read
     * errors leave the result null.
     */
    public String getUrlStr(String url) {
        Response resp = pUrl(url);
        String ret = null;
        ResponseBody rsBody = null;
        try {
            rsBody = resp.body();
            String.format("url=%s code=%d protocol=%s", url, resp.code(), resp.protocol());
            ret = rsBody.string();
        } catch (Exception e1) {
            e1.getMessage();
        } finally {
            if (rsBody != null) {
                rsBody.close();
            }
        }
        return ret;
    }

    /**
     * Returns the unread body for the caller to stream and close; null if the call or URL parsing
     * throws.
     */
    public ResponseBody getResponseBody(String url, Map<String, String> header) {
        Request.Builder b = new Request.Builder();
        if ((header == null ? 0 : header.size()) > 0) {
            for (String key : header.keySet()) {
                b.header(key, header.get(key));
            }
        }

        try {
            b.url(url);
            Request r = b.build();
            Response resp = getOhc().newCall(r).execute();
            printHeaders(resp);
            return resp.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the entire body into memory, then closes it in finally; a null argument, or a read
     * error, gives null.
     */
    public String getStrFromBody(ResponseBody rb) {
        String ret = null;
        try {
            ret = rb.string();
        } catch (Exception e1) {
            e1.printStackTrace();
            e1.getMessage();
        } finally {
            if (rb != null) {
                try {
                    rb.close();
                } catch (Exception e) {
                }
            }
        }
        return ret;
    }

    /**
     * Same as getResourceStr with no JSON tag.
     */
    public String getUrlStr(String url, Map<String, String> header) {
        return getResourceStr(url, header, null);
    }

    /**
     * Null when pUrl could not get a response; otherwise the caller owns and must close the body.
     */
    public ResponseBody getUrlBody(String url) {
        Response resp = pUrl(url);
        printHeaders(resp);
        return resp == null ? null : resp.body();
    }

    /**
     * Plain GET with no extra headers; returns null on any exception, and the caller must close
     * the response.
     */
    public Response pUrl(String url) {
        Request.Builder b = new Request.Builder();
        b.url(url);
        Request r = b.build();
        Response resp = null;
        try {
            resp = okHttpClient.newCall(r).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Always a GET: jsons is not sent as the request body, it only travels as a Body tag on the
     * request.
     */
    public String getResourceStr(String url, Map<String, String> header, String jsons) {
        Request.Builder b = new Request.Builder();
        if ((header == null ? 0 : header.size()) > 0) {
            for (String key : header.keySet()) {
                b.header(key, header.get(key));
            }
        }

        if (jsons != null) {
            Body body = new Body("", jsons, false);
            b.tag(body);
        }
        b.url(url);
        Request r = b.build();
        String ret = null;
        ResponseBody rsBody = null;
        try {
            Response resp = okHttpClient.newCall(r).execute();
            printHeaders(resp);
            rsBody = resp.body();
            String.format("url=%s code=%d protocol=%s", url, resp.code(), resp.protocol());
            ret = rsBody.string();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rsBody != null) {
                try {
                    rsBody.close();
                } catch (Exception e1) {
                }
            }
        }
        return ret;
    }

    /**
     * Any earlier resolver is released before a new one is made, so repeated calls keep only one.
     */
    public void initNetTools(Context ctx) {
        if (mHttpDns != null) {
            mHttpDns.release();
        }
        mHttpDns = new MHttpDns(ctx);

        TrustManager[] trustManagers = null;
        SSLSocketFactory sslSocketFactory = null;
        try {
            // Platform default trust store
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's installed CA certificates.
            tmf.init((KeyStore) null);
            trustManagers = tmf.getTrustManagers();
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());

            sslSocketFactory = sslContext.getSocketFactory();

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The same 30-second limit applies separately to connecting, writing and reading.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .dns(mHttpDns)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1));


        CookieStore cookieStore;
        // Locking on the CookieStore class makes concurrent initialisations share one store; the
        // application context keeps the store from holding a shorter-lived context.
        synchronized (CookieStore.class) {
            if (CookieStore.instance == null) {
                CookieStore.instance = new CookieStore(ctx.getApplicationContext());
            }
            cookieStore = CookieStore.instance;
        }
        CookieInterceptor ci = new CookieInterceptor(cookieStore);
        builder.interceptors().add(ci);

        // Failed connections are reported to the caller instead of being retried by OkHttp.
        builder.retryOnConnectionFailure(false);
        // If SSL setup threw, OkHttp keeps its own default socket factory; otherwise the first
        // trust manager is used as the X509 manager paired with the factory.
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);
        }
        okHttpClient = builder.build();
    }

    /**
     * The singleton itself survives; requests made after this fail until initNetTools is called
     * again.
     */
    public void release() {
        if (mHttpDns != null) {
            mHttpDns.release();
            mHttpDns = null;
        }
        okHttpClient = null;
    }
}
