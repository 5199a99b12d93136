/*
 * Makes the auto-login decision on the checker's handler thread once the filtered account list
 * arrives, then posts the answer and disconnects the service. A non-empty list with no bound
 * account on the device answers false. Otherwise it tries, in order, a Weibo login, the current
 * account held by the account service, and the SDK's own saved credentials, and the first that
 * fits answers true.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.text.TextUtils;

import java.util.LinkedList;

final class AutoLoginStateRunnable
  implements Runnable
{
  final AutoLoginChecker checker;
  final LinkedList accounts;

  AutoLoginStateRunnable(AutoLoginChecker checker, LinkedList accounts)
  {
    this.checker = checker;
    this.accounts = accounts;
  }

  @Override
  public final void run()
  {
    Logger.debug("Plugin.CheckAutoLoginTask", "checkAutoLoginState Entry!");
    // Must come before canAutoLoginBySdkSelf, which reads checker.accountList.
    this.checker.accountList = this.checker.autoLoginHelper.createAccountStore(this.accounts);
    AccountList accountList = this.checker.accountList;
    if ((accountList.accounts != null) && (accountList.accounts.size() > 0) && (TextUtils.isEmpty(DeviceAccountUtils.getBoundAccount(this.checker.context))))
    {
      Logger.debug("Plugin.CheckAutoLoginTask", "detect can not auto login due to logout last time!");
      this.checker.postResult("{\"errno\":0, \"autologin\":\"false\"}");
    }
    else
    {
      AccountEntry currentAccount = accountList.getCurrentAccount();
      WeiboAutoLogin weiboAutoLogin = new WeiboAutoLogin(this.checker.context, this.checker.intent, null, this.checker.autoLoginHelper);
      // With a named current account only that name's Weibo authorization counts; with none, any
      // stored Weibo account is enough.
      if ((currentAccount != null) && (!TextUtils.isEmpty(currentAccount.name)))
      {
        if (weiboAutoLogin.isAuthorized(currentAccount.name))
        {
          Logger.debug("Plugin.CheckAutoLoginTask", "detect can auto login by weibo account!");
          this.checker.postResult("{\"errno\":0, \"autologin\":\"true\"}");
          // This branch returns early, so it disconnects here rather than at the shared disconnect
          // below.
          this.checker.connector.disconnect();
          return;
        }
      }
      else
      {
        Logger.debug("Plugin.CheckAutoLoginTask", "no current account assigned!");
        String weiboAccount = WeiboAccountHelper.getAccount(weiboAutoLogin.context);
        if (!TextUtils.isEmpty(weiboAccount))
        {
          Logger.debug("Plugin.CheckAutoLoginTask", "detect can login weibo account: " + weiboAccount);
          this.checker.postResult("{\"errno\":0, \"autologin\":\"true\"}");
          this.checker.connector.disconnect();
          return;
        }
      }
      // Needs a connected store, a current account that is in the list, and isValid; a null store
      // from SdkLoginOnlyStep skips straight to the SDK check.
      if ((this.checker.connector.getAccountService() != null) && (currentAccount != null) && (accountList.containsAccount(currentAccount.name)) && (currentAccount.isValid()))
      {
        Logger.debug("Plugin.CheckAutoLoginTask", "detect can auto login by service");
        this.checker.postResult("{\"errno\":0, \"autologin\":\"true\"}");
      }
      else if (this.checker.canAutoLoginBySdkSelf())
      {
        this.checker.postResult("{\"errno\":0, \"autologin\":\"true\"}");
      }
      else
      {
        Logger.debug("Plugin.CheckAutoLoginTask", "detect can not auto login at all!");
        this.checker.postResult("{\"errno\":0, \"autologin\":\"false\"}");
      }
    }
    // Every branch that does not return early reaches this one disconnect.
    this.checker.connector.disconnect();
  }
}
