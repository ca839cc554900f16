/*
 * Holds the token from a login answer, read through getToken.
 */
package com.galbetor.app.account.modle;

/**
 * The answer to a login, parsed from {"token":"…","expiry":"…"}; only the token is read.
 */
public class LoginResult {
    private String token;

    public String getToken() {
        return token;
    }
}
