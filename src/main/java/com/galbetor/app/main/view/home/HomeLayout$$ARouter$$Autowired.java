/*
 * Fills HomeLayout's autowired account field by resolving the /protocol/account route through
 * ARouter and casting the result to Account.
 */
package com.galbetor.app.main.view.home;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.basic.protocol.Account;

public class HomeLayout$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    HomeLayout substitute = (HomeLayout)target;
    substitute.account = (Account)ARouter.getInstance().build("/protocol/account").navigation();
  }
}
