/*
 * Serializable settings for a password screen: title, guide text, button label, an old password
 * and a type. Four presets cover fixed cases. The public constructors also allow custom ones, such
 * as setPasswordWithoutPhoneFragment's, which passes the typed password. These type numbers don't
 * match PhoneCodeData's: SET_PASSWORD_WITHOUT_ORIGINAL is 1 here but 4 there.
 */
package com.galbetor.app.account.modle;

import java.io.Serializable;

public class SetPasswordData implements Serializable {
    public final String title;
    public final String guide;
    public final String nextGuide;
    public final String oldPassword;
    public final int type;

    public static final int SET_PASSWORD_WITHOUT_ORIGINAL = 1;
    public static final int SET_PASSWORD_WITHOUT_ORIGINAL_BIND_PHONE = 4;
    public static final int SET_PASSWORD_WITH_ORIGINAL = 2;
    public static final int SET_PASSWORD_WITH_ORIGINAL_BY_PASSWORD = 3;

    public static SetPasswordData setPasswordWithoutOriginal = new SetPasswordData(
            "设置密码",
            "开始设置一个全新的密码",
            "确认设置",
            SET_PASSWORD_WITHOUT_ORIGINAL
    );

    public static SetPasswordData setPasswordWithoutOriginalBindPhone = new SetPasswordData(
            "设置密码",
            "开始设置一个全新的密码",
            "确认设置",
            SET_PASSWORD_WITHOUT_ORIGINAL_BIND_PHONE
    );

    public static SetPasswordData setPasswordWithOriginal = new SetPasswordData(
            "修改密码",
            "第二步：设置新的密码",
            "确认修改",
            SET_PASSWORD_WITH_ORIGINAL
    );

    public static SetPasswordData setPasswordWithOriginalByPassword = new SetPasswordData(
            "修改密码",
            "第二步：设置新的密码",
            "确认修改",
            SET_PASSWORD_WITH_ORIGINAL_BY_PASSWORD
    );

    /**
     * Leaves oldPassword empty and sets type NEXT (0).
     */
    public SetPasswordData(String title, String guide, String nextGuide) {
        this.title = title;
        this.guide = guide;
        this.nextGuide = nextGuide;
        this.oldPassword = "";
        this.type = NEXT;
    }

    public SetPasswordData(String title, String guide, String nextGuide, int type) {
        this.title = title;
        this.guide = guide;
        this.nextGuide = nextGuide;
        this.oldPassword = "";
        this.type = type;
    }

    /**
     * The only constructor that sets oldPassword; the other two leave it as an empty string.
     */
    public SetPasswordData(String title, String guide, String nextGuide, String oldPassword, int type) {
        this.title = title;
        this.guide = guide;
        this.nextGuide = nextGuide;
        this.oldPassword = oldPassword;
        this.type = type;
    }

    public static final int NEXT = 0;
}
