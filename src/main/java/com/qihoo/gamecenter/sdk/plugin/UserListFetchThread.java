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
      String loginPageType = LoginIntentUtils.getAppKey(plugin.intent);
      String[] userList = new String[2];
      try {
        int err = service.getUserList(packageName, loginPageType, 10, userList);
        Logger.info("Plugin.AutoLoginSilentTask", "AccountService.getUserList " + "errno=" + err);
        if (err == 0) {
          StringBuilder sb = new StringBuilder();
          sb.append("result[0]=");
          Object obj = userList[0];
          String str = "null";
          if (obj != null) str = (String)obj;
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
            JSONObject localJSONObject = new JSONObject(data);
            String account = localJSONObject.getString("account");
            Logger.info("Plugin.AutoLoginSilentTask", "统一登录器的用户(最近在前):" + account);
            String[] accounts = account.split(";");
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
