/*
 * Sets the target UserCommentLayout's account to the object the router returns for
 * "/protocol/account"; any other target type fails the cast with ClassCastException.
 */
package com.galbetor.app.main.view.user;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbetor.app.basic.protocol.Account;

public class UserCommentLayout$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    UserCommentLayout substitute = (UserCommentLayout) target;
    substitute.account = (Account) ARouter.getInstance().build("/protocol/account").navigation();
  }
}
