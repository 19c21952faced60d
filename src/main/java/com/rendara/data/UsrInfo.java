/*
 * The user as the last login left it: name and token, or the error header and expiry flag.
 */
package com.rendara.data;

import login.LoginResponse;

public final class UsrInfo {
    private static final UsrInfo INS = new UsrInfo();
    private String name;
    private String token;
    private String errTipsHead = "";
    private boolean expireErr;

    private UsrInfo() {
    }

    public static UsrInfo Ins() {
        return INS;
    }

    /** Takes in a login answer; httpCode is the status of the call (-1 when none arrived). */
    public synchronized void update(LoginResponse r, int httpCode) {
        expireErr = r.expired;
        if (r.ok) {
            name = r.name;
            token = r.token;
            errTipsHead = "";
        } else {
            token = null;
            errTipsHead = (r.errHead != null && !r.errHead.isEmpty()) ? r.errHead : "HTTP " + httpCode;
        }
    }

    public boolean isLogin() {
        return token != null;
    }

    public String getName() {
        return name;
    }

    public String getErrTipsHead() {
        return errTipsHead;
    }

    public boolean isExpireErr() {
        return expireErr;
    }
}
