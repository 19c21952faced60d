/*
 * The server's answer to a login: ok with the user's name, token and expiry date, or the error's
 * header and message (expired marks an account past its expiry date).
 */
package login;

import org.json.JSONObject;

public class LoginResponse {
    public boolean ok;
    public String name;
    public String token;
    public String expire;
    public boolean expired;
    public String errHead;
    public String errMsg;

    public static LoginResponse fromJson(JSONObject o) {
        LoginResponse r = new LoginResponse();
        r.ok = o.optBoolean("ok");
        r.name = o.optString("name", null);
        r.token = o.optString("token", null);
        r.expire = o.optString("expire", null);
        r.expired = o.optBoolean("expired");
        r.errHead = o.optString("errHead", null);
        r.errMsg = o.optString("errMsg", null);
        return r;
    }
}
