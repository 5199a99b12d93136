package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedList;
import java.util.List;

public final class AccountServiceConnector
{
  AccountConnectListener listener;
  LoginLogic loginLogic;
  Intent intent;
  private Context context;

  public AccountServiceConnector(Context paramContext, Intent paramIntent, LoginLogic paramLoginLogic)
  {
    this.context = paramContext;
    this.intent = paramIntent;
    this.loginLogic = paramLoginLogic;
  }

  public final void disconnect()
  {
    Logger.debug("AccountSvcConnector", "doDisConnect Entry!");
    Logger.debug("AccountSvcConnector", "doUnBind Entry");
    this.loginLogic.unbindAccountService();
    this.intent.removeExtra("bind_target");
  }

  public final void connect(AccountConnectListener paramAccountConnectListener)
  {
    Logger.debug("AccountSvcConnector", "doConnect Entry!");
    this.listener = paramAccountConnectListener;
    List<ConnectStep> localLinkedList = new LinkedList<ConnectStep>();
    localLinkedList.add(new CheckAccountStep(this));
    localLinkedList.add(new BindAppStoreStep(this));
    localLinkedList.add(new SdkLoginOnlyStep(this));
    // Try the steps in order until one of them takes over the connection.
    for (ConnectStep localConnectStep : localLinkedList)
    {
      if (localConnectStep.canRun() && localConnectStep.execute())
        break;
    }
  }

  public final AccountStore getAccountService()
  {
    return this.loginLogic.accountStore;
  }
}
