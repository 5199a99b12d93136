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
  private LoginCallback2 accountStore;
  LoginLogic autoLoginHelper;
  AccountList accountList;
  private Handler handler;
  Context context;
  IDispatcherCallback callback;
  Intent intent;
  AccountServiceConnector connector;

  public AutoLoginChecker(Context paramContext)
  {
    this.context = paramContext;
  }

  final boolean canAutoLoginBySdkSelf()
  {
    Logger.debug("Plugin.CheckAutoLoginTask", "canAutoLoginBySdkSelf Entry!");
    AccountEntry localAccountEntry = this.accountList.getCurrentAccount();
    boolean bool = false;
    if (localAccountEntry != null)
    {
      String str1 = localAccountEntry.name;
      if (!TextUtils.isEmpty(str1))
      {
        String str2 = localAccountEntry.password;
        if ((!TextUtils.isEmpty(str2)) && (str2.length() == 32))
        {
          Logger.debug("Plugin.CheckAutoLoginTask", "detect can auto login by username and pwd!");
          bool = true;
        }
        else if ((SdCardConfig.matchesQtAccount(this.context, str1)) && (!TextUtils.isEmpty(DeviceAccountUtils.getString(this.context, "qt_login_qt"))))
        {
          Logger.debug("Plugin.CheckAutoLoginTask", "detect can auto login by qt!");
          bool = true;
        }
      }
    }
    // Fall back to the login info bound to this device.
    if ((!bool) && (!TextUtils.isEmpty(DeviceIdUtil.getDeviceId(this.context))))
    {
      JSONObject localJSONObject = SdCardConfig.readAccountInfo();
      if (localJSONObject != null)
      {
        try
        {
          String str3 = localJSONObject.optString("a", "");
          String str4 = localJSONObject.optString("t", "");
          if ((!TextUtils.isEmpty(str3)) && (!TextUtils.isEmpty(str4)))
          {
            boolean bool2;
            if (localAccountEntry != null)
            {
              String str5 = localAccountEntry.name;
              Logger.debug("Plugin.CheckAutoLoginTask", "cur name: " + (str5 == null ? "empty" : str5) + " and deviceaccount: " + str3);
              bool2 = (TextUtils.isEmpty(str5)) || (str5.equals(str3));
            }
            else
            {
              bool2 = true;
            }
            if (bool2)
            {
              bool = true;
              Logger.debug("Plugin.CheckAutoLoginTask", "detect can auto login by device id!");
            }
          }
        }
        catch (Exception localException)
        {
          Logger.error("Plugin.CheckAutoLoginTask", "try get device login info exception", localException);
        }
      }
    }
    return bool;
  }

  @Override
  public final void handle(Context paramContext, int paramInt, Intent paramIntent, IDispatcherCallback paramIDispatcherCallback)
  {
    Logger.debug("Plugin.CheckAutoLoginTask", "begin CheckAutoLoginTask... ");
    this.intent = paramIntent;
    this.handler = new Handler();
    this.callback = paramIDispatcherCallback;
    this.accountStore = new LoginCallback2(this.context, this.intent);
    this.autoLoginHelper = new LoginLogic(this.context, this.intent, this.accountStore);
    if (!CryptoUtil.isNetworkAvailable(paramContext))
    {
      Logger.debug("Plugin.CheckAutoLoginTask", "net work unavilable! can not auto login");
      postResult("{\"errno\":0, \"autologin\":\"false\"}");
      return;
    }
    this.connector = new AccountServiceConnector(this.context, this.intent, this.autoLoginHelper);
    this.connector.connect(this);
  }

  @Override
  public final void onAccountServiceConnected(AccountStore paramAccountStore)
  {
    Logger.debug("Plugin.CheckAutoLoginTask", "service interface " + (paramAccountStore == null ? "null!" : "getted!"));
    Logger.debug("Plugin.CheckAutoLoginTask", "fetchRemoteUserList Entry!");
    new UserListFetchThread2(this, this).start();
  }

  @Override
  public final void onAccountServiceDisconnected()
  {
    Logger.debug("Plugin.CheckAutoLoginTask", "onAccountSvcDisConnected Entry!");
  }

  final void postResult(String paramString)
  {
    if (this.handler != null)
      this.handler.postDelayed(new ResultDispatchRunnable(this, paramString), 0L);
  }

  @Override
  public final void onUserListReceived(String[] paramArrayOfString)
  {
    Logger.debug("Plugin.CheckAutoLoginTask", "onGotUserList Entry!");
    Logger.debug("Plugin.CheckAutoLoginTask", "userList=");
    if (paramArrayOfString != null)
    {
      int i = paramArrayOfString.length;
      for (int j = 0; j < i; j++)
      {
        String str2 = paramArrayOfString[j];
        if (str2 != null)
          Logger.debug("Plugin.CheckAutoLoginTask", str2);
        else
          Logger.debug("Plugin.CheckAutoLoginTask", "null");
      }
    }
    else
    {
      Logger.debug("Plugin.CheckAutoLoginTask", "list null");
    }
    LinkedList localLinkedList = this.autoLoginHelper.filterAccounts(paramArrayOfString);
    this.handler.post(new AutoLoginStateRunnable(this, localLinkedList));
  }
}
