package com.qihoo.gamecenter.sdk.plugin;

import android.text.TextUtils;

import java.util.LinkedList;

final class AutoLoginStateRunnable
  implements Runnable
{
  final AutoLoginChecker checker;
  final LinkedList accounts;

  AutoLoginStateRunnable(AutoLoginChecker paramAutoLoginChecker, LinkedList paramLinkedList)
  {
    this.checker = paramAutoLoginChecker;
    this.accounts = paramLinkedList;
  }

  @Override
  public final void run()
  {
    Logger.debug("Plugin.CheckAutoLoginTask", "checkAutoLoginState Entry!");
    this.checker.accountList = this.checker.autoLoginHelper.createAccountStore(this.accounts);
    AccountList localAccountList = this.checker.accountList;
    if ((localAccountList.accounts != null) && (localAccountList.accounts.size() > 0) && (TextUtils.isEmpty(DeviceAccountUtils.getBoundAccount(this.checker.context))))
    {
      Logger.debug("Plugin.CheckAutoLoginTask", "detect can not auto login due to logout last time!");
      this.checker.postResult("{\"errno\":0, \"autologin\":\"false\"}");
    }
    else
    {
      AccountEntry localAccountEntry = localAccountList.getCurrentAccount();
      WeiboAutoLogin localWeiboAutoLogin = new WeiboAutoLogin(this.checker.context, this.checker.intent, null, this.checker.autoLoginHelper);
      if ((localAccountEntry != null) && (!TextUtils.isEmpty(localAccountEntry.name)))
      {
        if (localWeiboAutoLogin.isAuthorized(localAccountEntry.name))
        {
          Logger.debug("Plugin.CheckAutoLoginTask", "detect can auto login by weibo account!");
          this.checker.postResult("{\"errno\":0, \"autologin\":\"true\"}");
          this.checker.connector.disconnect();
          return;
        }
      }
      else
      {
        Logger.debug("Plugin.CheckAutoLoginTask", "no current account assigned!");
        String str = WeiboAccountHelper.getAccount(localWeiboAutoLogin.context);
        if (!TextUtils.isEmpty(str))
        {
          Logger.debug("Plugin.CheckAutoLoginTask", "detect can login weibo account: " + str);
          this.checker.postResult("{\"errno\":0, \"autologin\":\"true\"}");
          this.checker.connector.disconnect();
          return;
        }
      }
      if ((this.checker.connector.getAccountService() != null) && (localAccountEntry != null) && (localAccountList.containsAccount(localAccountEntry.name)) && (localAccountEntry.isValid()))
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
    this.checker.connector.disconnect();
  }
}
