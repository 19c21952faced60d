/*
 * Keeps the last login answer for the pages that report it.
 */
package account;

import login.LoginResponse;

public final class LoginStatus {
    private static volatile LoginResponse last = new LoginResponse();

    private LoginStatus() {
    }

    public static LoginResponse lastResponse() {
        return last;
    }

    public static void setLastResponse(LoginResponse response) {
        last = response;
    }
}
