/*
 * The VOD server's requests over OKHttpUtils. Every answer is a JSON object; one with an "error"
 * member, or no answer at all, becomes an IOException.
 */
package api;

import com.rendara.data.HttpResult;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;
import com.rendara.utils.OKHttpUtils;
import com.vod.db.datas.VODDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import account.LoginStatus;
import login.LoginResponse;
import okhttp3.HttpUrl;

public final class VodApi {
    private static final VodApi INS = new VodApi();

    private VodApi() {
    }

    public static VodApi getInstance() {
        return INS;
    }

    /** path made absolute against host; absolute URLs and empty paths are returned unchanged. */
    public String makeAbsUrl(String host, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return host + (path.startsWith("/") ? "" : "/") + path;
    }

    private JSONObject parse(String url, String body) throws IOException {
        if (body == null) {
            throw new IOException("no answer from " + url);
        }
        try {
            JSONObject o = new JSONObject(body);
            if (o.has("error")) {
                throw new IOException(o.getString("error"));
            }
            return o;
        } catch (JSONException e) {
            throw new IOException("bad answer from " + url, e);
        }
    }

    /** GET path with the given query parameters from host. */
    public JSONObject get(String host, String path, Map<String, String> query) throws IOException {
        HttpUrl.Builder b = HttpUrl.get(makeAbsUrl(host, path)).newBuilder();
        if (query != null) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        String url = b.build().toString();
        return parse(url, OKHttpUtils.getIns().getResourceStr(url, null, null));
    }

    /** Kinds with their children, areas and languages, and the year list. */
    public JSONObject kinds() throws IOException {
        return get(HostUtil.Ins().getCurVodHost(), "/api/kinds", null);
    }

    /** The live channels: {list: [{name, url}]}. */
    public JSONObject channels() throws IOException {
        return get(HostUtil.Ins().getCurVodHost(), "/api/channels", null);
    }

    /** One page of movies from host: {total, page, pageCount, list}. */
    public JSONObject movies(String host, Map<String, String> query) throws IOException {
        return get(host, "/api/movies", query);
    }

    public VODDetail detail(int vodId) throws IOException {
        return VODDetail.fromJson(get(HostUtil.Ins().getCurVodHost(), "/api/detail", Map.of("id", String.valueOf(vodId))));
    }

    /** Episode ep's subtitle in lang: its timed lines, each [from ms, to ms, text]. */
    public JSONArray subtitle(int vodId, int ep, String lang) throws IOException {
        JSONObject o = get(HostUtil.Ins().getCurVodHost(), "/api/subtitle",
                Map.of("id", String.valueOf(vodId), "ep", String.valueOf(ep), "lang", lang));
        return o.optJSONArray("lines");
    }

    /** Logs in; the answer, also a failed one, goes to LoginStatus and UsrInfo. */
    public LoginResponse login(String user, String pwd) {
        String url = makeAbsUrl(HostUtil.Ins().getCurVodHost(), "/api/login");
        LoginResponse r;
        HttpResult res = new HttpResult();
        try {
            String json = new JSONObject().put("user", user).put("pwd", pwd).toString();
            res = OKHttpUtils.getIns().getJsonUrlStrNew(url, json);
            r = LoginResponse.fromJson(new JSONObject(res.getResult()));
        } catch (Exception e) {
            r = new LoginResponse();
            r.errMsg = res.getErrMsg() != null ? res.getErrMsg() : e.getMessage();
        }
        LoginStatus.setLastResponse(r);
        UsrInfo.Ins().update(r, res.getCode());
        return r;
    }
}
