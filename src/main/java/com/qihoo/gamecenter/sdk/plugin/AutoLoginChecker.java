/*
 * Decides whether a saved login can be used automatically and reports a JSON answer with errno 0
 * and autologin "true" or "false" to the dispatcher callback. handle sets up the login helpers,
 * answers false at once when the network is down, and otherwise connects to the account service
 * with itself as listener. Once connected, a CheckerUserListFetchThread fetches the remote account
 * list, which arrives in onUserListReceived, is filtered, and is handed to AutoLoginStateRunnable
 * on the handler's thread for the decision. Every answer goes out through postResult.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.LinkedList;

import org.json.JSONObject;

public final class AutoLoginChecker
  implements LoginStateListener, PluginHandler, AccountConnectListener
{
  private LoginController loginController;
  /**
   * Created in handle; filters the fetched accounts and builds accountList from them.
   */
  LoginLogic autoLoginHelper;
  /**
   * Null until AutoLoginStateRunnable sets it, and canAutoLoginBySdkSelf reads it, so that method
   * must not run earlier.
   */
  AccountList accountList;
  /**
   * Created in handle on the calling thread, so results and the decision run on that thread.
   */
  private Handler handler;
  Context context;
  IDispatcherCallback callback;
  Intent intent;
  AccountServiceConnector connector;

  public AutoLoginChecker(Context context)
  {
    this.context = context;
  }

  /**
   * Checks, without the account service, whether the current account or the device-bound login can
   * sign in. The current account qualifies when its name is non-empty and it has either a stored
   * password or a matching qt account with a stored qt_login_qt value. Failing that, when a device
   * id exists, the saved account info qualifies if its "a" and "t" values are both non-empty and
   * the current account is absent, unnamed, or has the same name.
   */
  final boolean canAutoLoginBySdkSelf()
  {
    Logger.debug("Plugin.CheckAutoLoginTask", "canAutoLoginBySdkSelf Entry!");
    AccountEntry currentAccount = this.accountList.getCurrentAccount();
    boolean canLogin = false;
    if (currentAccount != null)
    {
      String name = currentAccount.name;
      if (!TextUtils.isEmpty(name))
      {
        String password = currentAccount.password;
        // Only a password of exactly 32 characters counts; any other length falls through to the
        // qt check.
        if ((!TextUtils.isEmpty(password)) && (password.length() == 32))
        {
          Logger.debug("Plugin.CheckAutoLoginTask", "detect can auto login by username and pwd!");
          canLogin = true;
        }
        else if ((SdCardConfig.matchesQtAccount(this.context, name)) && (!TextUtils.isEmpty(DeviceAccountUtils.getString(this.context, "qt_login_qt"))))
        {
          Logger.debug("Plugin.CheckAutoLoginTask", "detect can auto login by qt!");
          canLogin = true;
        }
      }
    }
    // Fall back to the login info bound to this device.
    if ((!canLogin) && (!TextUtils.isEmpty(DeviceIdUtil.getDeviceId(this.context))))
    {
      JSONObject deviceJson = SdCardConfig.readAccountInfo();
      if (deviceJson != null)
      {
        try
        {
          String deviceAccount = deviceJson.optString("a", "");
          String devicePassword = deviceJson.optString("t", "");
          if ((!TextUtils.isEmpty(deviceAccount)) && (!TextUtils.isEmpty(devicePassword)))
          {
            boolean shouldAutoLogin;
            if (currentAccount != null)
            {
              String name = currentAccount.name;
              Logger.debug("Plugin.CheckAutoLoginTask", "cur name: " + (name == null ? "empty" : name) + " and deviceaccount: " + deviceAccount);
              // Example: current name "u1" with device account "u2" gives false; an empty current
              // name gives true.
              shouldAutoLogin = (TextUtils.isEmpty(name)) || (name.equals(deviceAccount));
            }
            else
            {
              shouldAutoLogin = true;
            }
            if (shouldAutoLogin)
            {
              canLogin = true;
              Logger.debug("Plugin.CheckAutoLoginTask", "detect can auto login by device id!");
            }
          }
        }
        catch (Exception e)
        {
          // A failure here leaves canLogin false, so the method answers false.
          Logger.error("Plugin.CheckAutoLoginTask", "try get device login info exception", e);
        }
      }
    }
    return canLogin;
  }

  @Override
  public final void handle(Context context, int requestCode, Intent intent, IDispatcherCallback dispatcherCallback)
  {
    Logger.debug("Plugin.CheckAutoLoginTask", "begin CheckAutoLoginTask... ");
    // All fields later callbacks use are set before connect, because SdkLoginOnlyStep can call
    // onAccountServiceConnected synchronously inside connect.
    this.intent = intent;
    this.handler = new Handler();
    this.callback = dispatcherCallback;
    this.loginController = new LoginController(this.context, this.intent);
    this.autoLoginHelper = new LoginLogic(this.context, this.intent, this.loginController);
    if (!CryptoUtil.isNetworkAvailable(context))
    {
      Logger.debug("Plugin.CheckAutoLoginTask", "net work unavilable! can not auto login");
      // No service is bound on this path, so there is nothing to disconnect.
      postResult("{\"errno\":0, \"autologin\":\"false\"}");
      return;
    }
    this.connector = new AccountServiceConnector(this.context, this.intent, this.autoLoginHelper);
    this.connector.connect(this);
  }

  /**
   * The store is null when only SDK login is possible; the list is fetched on a new thread either
   * way, with this object as its listener.
   */
  @Override
  public final void onAccountServiceConnected(AccountStore store)
  {
    Logger.debug("Plugin.CheckAutoLoginTask", "service interface " + (store == null ? "null!" : "getted!"));
    Logger.debug("Plugin.CheckAutoLoginTask", "fetchRemoteUserList Entry!");
    new CheckerUserListFetchThread(this, this).start();
  }

  @Override
  public final void onAccountServiceDisconnected()
  {
    Logger.debug("Plugin.CheckAutoLoginTask", "onAccountSvcDisConnected Entry!");
  }

  /**
   * Posting, even with zero delay, runs the callback on the handler's thread after the current
   * work rather than inline; nothing is sent if handle has not created the handler.
   */
  final void postResult(String result)
  {
    if (this.handler != null)
      this.handler.postDelayed(new ResultDispatchRunnable(this, result), 0L);
  }

  /**
   * A null list is logged as such and still passed to filterAccounts; the decision is posted to
   * the handler so it runs on the handler's thread.
   */
  @Override
  public final void onUserListReceived(String[] accounts)
  {
    Logger.debug("Plugin.CheckAutoLoginTask", "onGotUserList Entry!");
    Logger.debug("Plugin.CheckAutoLoginTask", "userList=");
    if (accounts != null)
    {
      int i = accounts.length;
      for (int j = 0; j < i; j++)
      {
        String account = accounts[j];
        if (account != null)
          Logger.debug("Plugin.CheckAutoLoginTask", account);
        else
          Logger.debug("Plugin.CheckAutoLoginTask", "null");
      }
    }
    else
    {
      Logger.debug("Plugin.CheckAutoLoginTask", "list null");
    }
    LinkedList filteredAccounts = this.autoLoginHelper.filterAccounts(accounts);
    this.handler.post(new AutoLoginStateRunnable(this, filteredAccounts));
  }
}
