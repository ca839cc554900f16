/*
 * Immutable, serializable settings for a phone-code screen: the texts shown, the next route, a
 * form name, an API path and a type. Both constructors are private, so the only instances are the
 * presets declared here. Presets made with the six-argument constructor get type NEXT (0); the
 * rest carry one of the numbered type constants.
 */
package com.galbetor.app.account.modle;

import java.io.Serializable;

public class PhoneCodeData implements Serializable {
    public final String title;
    public final String guide;
    public final String nextGuide;
    public final String nextPath;
    public final String formName;
    public final String path;
    /**
     * NEXT for registration and forgetPassword, otherwise the constant passed to the
     * seven-argument constructor.
     */
    public final int type;

    /**
     * Together with NEXT these give seven distinct values, 0 through 6, though they are declared
     * out of numeric order.
     */
    public static final int CHANGE_PHONE_CHECK = 2;
    public static final int BIND_PHONE = 1;
    public static final int CHANGE_PHONE = 3;
    public static final int SET_PASSWORD_WITHOUT_ORIGINAL_BIND_PHONE = 5;
    public static final int SET_PASSWORD_WITHOUT_ORIGINAL = 4;
    public static final int SET_PASSWORD_WITH_ORIGINAL = 6;

    /**
     * Together with forgetPassword, the only preset with a non-empty path; both get type NEXT.
     */
    public static PhoneCodeData registration = new PhoneCodeData(
            "注册",
            "",
            "下一步",
            "/account/register",
            "register",
            "v1/users"
    );

    public static PhoneCodeData forgetPassword = new PhoneCodeData(
            "找回密码",
            "第一步：验证绑定手机",
            "验证手机",
            "/account/password",
            "restpassword",
            "v1/users/restpassword"
    );

    /**
     * bindPhone and changePhone have an empty nextPath, unlike the other presets.
     */
    public static PhoneCodeData bindPhone = new PhoneCodeData(
            "添加手机绑定",
            "添加手机绑定到鲸跃帐号",
            "绑定手机",
            "",
            "setMyPhone",
            "",
            BIND_PHONE
    );


    public static PhoneCodeData changePhoneCheck = new PhoneCodeData(
            "更改绑定手机",
            "第一步：验证手机",
            "下一步",
            "/account/code",
            "checkMyOldPhone",
            "",
            CHANGE_PHONE_CHECK
    );

    public static PhoneCodeData changePhone = new PhoneCodeData(
            "更改绑定手机",
            "第二步：绑定新手机",
            "确认更换绑定",
            "",
            "setMyPhone",
            "",
            CHANGE_PHONE
    );

    public static PhoneCodeData setPasswordWithoutOriginalBindPhone = new PhoneCodeData(
            "绑定/验证手机",
            "设置密码前需要绑定/验证手机",
            "确定提交",
            "/account/password",
            "setMyPhone",
            "",
            SET_PASSWORD_WITHOUT_ORIGINAL_BIND_PHONE
    );

    public static PhoneCodeData setPasswordWithoutOriginal = new PhoneCodeData(
            "绑定/验证手机",
            "设置密码前需要绑定/验证手机",
            "确定提交",
            "/account/password",
            "setMyPhonePassword",
            "",
            SET_PASSWORD_WITHOUT_ORIGINAL
    );

    /**
     * Shares formName "restpassword" with forgetPassword but has an empty path and its own type.
     */
    public static PhoneCodeData setPasswordWithOriginal = new PhoneCodeData(
            "修改密码",
            "第一步：验证手机",
            "验证手机",
            "/account/password",
            "restpassword",
            "",
            SET_PASSWORD_WITH_ORIGINAL
    );

    private PhoneCodeData(String title, String guide, String nextGuide, String nextPath, String formName, String path) {
        this.title = title;
        this.guide = guide;
        this.nextPath = nextPath;
        this.formName = formName;
        this.nextGuide = nextGuide;
        this.path = path;
        this.type = NEXT;
    }

    private PhoneCodeData(String title, String guide, String nextGuide, String nextPath, String formName, String path, int type) {
        this.title = title;
        this.guide = guide;
        this.nextPath = nextPath;
        this.formName = formName;
        this.nextGuide = nextGuide;
        this.path = path;
        this.type = type;
    }

    public static final int NEXT = 0;
    public static final String FAST_LOGIN = "fastlogin";
}
