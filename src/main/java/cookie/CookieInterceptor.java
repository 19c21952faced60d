/*
 * Sends the stored cookies matching each request's URL and keeps the cookies its response sets.
 */
package cookie;

import java.io.IOException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {
    /** The JSON a request carries as its tag; sent says whether it is also the request body. */
    public static class Body {
        public final String name;
        public final String json;
        public final boolean sent;

        public Body(String name, String json, boolean sent) {
            this.name = name;
            this.json = json;
            this.sent = sent;
        }

        public static Body of(String json) {
            return new Body("", json, true);
        }
    }

    private final CookieStore store;

    public CookieInterceptor(CookieStore store) {
        this.store = store;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request req = chain.request();
        List<Cookie> cookies = store.get(req.url());
        if (!cookies.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Cookie c : cookies) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(c.name()).append('=').append(c.value());
            }
            req = req.newBuilder().header("Cookie", sb.toString()).build();
        }
        Response resp = chain.proceed(req);
        List<Cookie> got = Cookie.parseAll(req.url(), resp.headers());
        if (!got.isEmpty()) {
            store.save(req.url(), got);
        }
        return resp;
    }
}
