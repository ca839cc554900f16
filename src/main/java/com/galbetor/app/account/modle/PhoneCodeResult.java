/*
 * Immutable, serializable holder for a token, a phone number and a code, set once through its only
 * constructor.
 */
package com.galbetor.app.account.modle;

import java.io.Serializable;

public class PhoneCodeResult implements Serializable {
    public final String token;
    public final String phone;
    public final String code;

    public PhoneCodeResult(String token, String phone, String code) {
        this.token = token;
        this.phone = phone;
        this.code = code;
    }
}
