package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONException;
import org.json.JSONObject;

final class UserListFetchThread2 extends Thread
{
  final AutoLoginChecker checker;
  final LoginStateListener stateListener;

  UserListFetchThread2(AutoLoginChecker paramAutoLoginChecker, LoginStateListener paramLoginStateListener)
  {
    this.checker = paramAutoLoginChecker;
    this.stateListener = paramLoginStateListener;
  }

  @Override
  public final void run()
  {
    AccountStore localAccountStore = this.checker.connector.getAccountService();
    if (localAccountStore == null)
    {
      this.stateListener.onUserListReceived(null);
      return;
    }
    String str1 = this.checker.context.getPackageName();
    String str2 = LoginIntentUtils.getAppKey(this.checker.intent);
    String[] arrayOfString = new String[2];
    try
    {
      int i = localAccountStore.getUserList(str1, str2, 10, arrayOfString);
      Logger.debug("Plugin.CheckAutoLoginTask", "AccountService.getUserList errno=" + i);
      if (i == 0)
      {
        String str3 = arrayOfString[0];
        Logger.debug("Plugin.CheckAutoLoginTask", "result[0]=" + str3);
        Logger.debug("Plugin.CheckAutoLoginTask", "result[1]=" + arrayOfString[1]);
        String str5 = arrayOfString[1];
        try
        {
          JSONObject localJSONObject = new JSONObject(str5);
          String str6 = localJSONObject.getString("account");
          Logger.debug("Plugin.CheckAutoLoginTask", "统一登录器的用户(最近在前):" + str6);
          String[] arrayOfString1 = str6.split(";");
          this.stateListener.onUserListReceived(arrayOfString1);
          return;
        }
        catch (JSONException localJSONException2)
        {
          localJSONException2.printStackTrace();
          Logger.debug("Plugin.CheckAutoLoginTask", "统一登录器的用户(最近在前): 空");
        }
      }
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
    this.stateListener.onUserListReceived(null);
  }
}
