/*
 * Sets a UserLayout's account field to the object ARouter returns for the "/protocol/account"
 * route; the layout's init reaches it through ARouter's inject(this).
 */
package com.galbetor.app.main.view.user;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.basic.protocol.Account;

public class UserLayout$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    UserLayout substitute = (UserLayout)target;
    substitute.account = (com.galbetor.app.basic.protocol.Account) ARouter.getInstance().build("/protocol/account").navigation();
  }
}
