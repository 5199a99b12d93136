/*
 * Fetches the account list from the bound account service on a background thread and reports it to
 * the listener. getUserList fills a two-slot array. Slot 1 holds JSON whose account field lists
 * names separated by semicolons; for example, "a;b" gives two accounts. A missing service, a
 * non-zero error, bad JSON or any exception ends in onUserListReceived(null).
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONException;
import org.json.JSONObject;

final class UserListFetchThread extends Thread
{
  UserListFetchThread(AutoLoginSilentPlugin plugin, LoginStateListener stateListener)
  {
    this.plugin = plugin;
    callback = stateListener;
  }

  final AutoLoginSilentPlugin plugin;
  final LoginStateListener callback;

  @Override
  public final void run()
  {
    AccountStore service = plugin.serviceBinder.getAccountService();
    if (service != null) {
      String packageName = plugin.context.getPackageName();
      String appKey = LoginIntentUtils.getAppKey(plugin.intent);
      // Slot 0 is only logged; slot 1 carries the account JSON.
      String[] userList = new String[2];
      try {
        int err = service.getUserList(packageName, appKey, 10, userList);
        Logger.info("Plugin.AutoLoginSilentTask", "AccountService.getUserList " + "errno=" + err);
        // Only 0 counts as success; any other code falls through to the null report.
        if (err == 0) {
          StringBuilder sb = new StringBuilder();
          sb.append("result[0]=");
          String str = "null";
          if (userList[0] != null) str = userList[0];
          sb.append(str);
          Logger.info("Plugin.AutoLoginSilentTask", sb.toString());
          sb = new StringBuilder();
          sb.append("result[1]=");
          str = "null";
          if (userList[1] != null) str = userList[1];
          sb.append(str);
          Logger.info("Plugin.AutoLoginSilentTask", sb.toString());
          String data = userList[1];
          try {
            JSONObject json = new JSONObject(data);
            String account = json.getString("account");
            Logger.info("Plugin.AutoLoginSilentTask", "统一登录器的用户(最近在前):" + account);
            String[] accounts = account.split(";");
            // Returns so that the null report below is skipped after a successful parse.
            callback.onUserListReceived(accounts);
            return;
          } catch (JSONException e) {
            e.printStackTrace();
            Logger.info("Plugin.AutoLoginSilentTask", "统一登录器的用户(最近在前): 空");
          }
        }
      } catch (Exception e) {
          e.printStackTrace();
      }
    }
    callback.onUserListReceived(null);
  }
}
