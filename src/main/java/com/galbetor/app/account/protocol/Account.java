/*
 * Registered with ARouter under "/protocol/account", it answers the shared account protocol by
 * delegating both login queries to the LoginUser singleton; init needs no setup and does nothing.
 */
package com.galbetor.app.account.protocol;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galbetor.app.account.LoginUser;

/**
 * @description: 账号
 */
@Route(path = "/protocol/account", name = "账号服务")
public class Account implements com.galbetor.app.basic.protocol.Account {

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isLogin() {
        return LoginUser.getInstance().isLogin();
    }

    @Override
    public LoginUser getLoginUser() {
        return LoginUser.getInstance();
    }
}
