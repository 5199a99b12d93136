/*
 * Fetches, on its own thread, the accounts the account service knows for this game, and reports
 * them once to the state listener: as names, latest first, or as null when there is no service,
 * the call fails or returns non-zero, or the answer has no account field.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckerUserListFetchThread extends Thread
{
  final AutoLoginChecker checker;
  final LoginStateListener stateListener;

  CheckerUserListFetchThread(AutoLoginChecker checker, LoginStateListener stateListener)
  {
    this.checker = checker;
    this.stateListener = stateListener;
  }

  @Override
  public final void run()
  {
    AccountStore service = this.checker.connector.getAccountService();
    if (service == null)
    {
      // With no bound service there is nothing to ask, so null is reported at once.
      this.stateListener.onUserListReceived(null);
      return;
    }
    String packageName = this.checker.context.getPackageName();
    String appKey = LoginIntentUtils.getAppKey(this.checker.intent);
    String[] userList = new String[2];
    try
    {
      // Asks for at most 10 accounts; a remote failure is caught below and reported as null.
      int err = service.getUserList(packageName, appKey, 10, userList);
      Logger.debug("Plugin.CheckAutoLoginTask", "AccountService.getUserList errno=" + err);
      if (err == 0)
      {
        Logger.debug("Plugin.CheckAutoLoginTask", "result[0]=" + userList[0]);
        Logger.debug("Plugin.CheckAutoLoginTask", "result[1]=" + userList[1]);
        String data = userList[1];
        try
        {
          JSONObject json = new JSONObject(data);
          String account = json.getString("account");
          Logger.debug("Plugin.CheckAutoLoginTask", "统一登录器的用户(最近在前):" + account);
          // split drops trailing empty strings, so a;b; gives a and b, while an empty account text
          // gives one empty string rather than null.
          String[] accounts = account.split(";");
          this.stateListener.onUserListReceived(accounts);
          // Returning here skips the null report after the try block, so the listener hears only
          // once.
          return;
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          Logger.debug("Plugin.CheckAutoLoginTask", "统一登录器的用户(最近在前): 空");
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    this.stateListener.onUserListReceived(null);
  }
}
