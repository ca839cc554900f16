package com.galbetor.app.account.modle;

/**
 * The answer to a login, parsed from {"token":"…","expiry":"…"}.
 */
public class LoginResult {
    private String token;
    private String expiry;

    public String getToken() {
        return token;
    }

    public String getExpiry() {
        return expiry;
    }
}
