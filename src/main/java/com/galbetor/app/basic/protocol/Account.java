/*
 * Router provider contract that reports the logged-in user and whether a login exists.
 */
package com.galbetor.app.basic.protocol;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.galbetor.app.account.LoginUser;

public interface Account extends IProvider {

    LoginUser getLoginUser();

    boolean isLogin();

}
