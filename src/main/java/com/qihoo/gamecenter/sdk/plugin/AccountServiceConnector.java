/*
 * Links to an account service by trying connection steps in a fixed order, and later undoes any
 * binding. connect remembers the listener and runs the steps one after another; the steps and the
 * bind callback read this object's package-private fields to bind, mark the intent and notify the
 * listener. getAccountService and disconnect both work through the same LoginLogic.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedList;
import java.util.List;

public final class AccountServiceConnector
{
  /**
   * Set by connect before any step runs, so a step that reports synchronously already sees it.
   */
  AccountConnectListener listener;
  LoginLogic loginLogic;
  Intent intent;
  private Context context;

  public AccountServiceConnector(Context context, Intent intent, LoginLogic loginLogic)
  {
    this.context = context;
    this.intent = intent;
    this.loginLogic = loginLogic;
  }

  public final void disconnect()
  {
    Logger.debug("AccountSvcConnector", "doDisConnect Entry!");
    Logger.debug("AccountSvcConnector", "doUnBind Entry");
    this.loginLogic.unbindAccountService();
    // Clears the marker BindAppStoreStep puts on the shared intent after a successful bind.
    this.intent.removeExtra("bind_target");
  }

  public final void connect(AccountConnectListener listener)
  {
    Logger.debug("AccountSvcConnector", "doConnect Entry!");
    this.listener = listener;
    List<ConnectStep> steps = new LinkedList<ConnectStep>();
    steps.add(new CheckAccountStep(this));
    steps.add(new BindAppStoreStep(this));
    steps.add(new SdkLoginOnlyStep(this));
    // Try the steps in order until one of them takes over the connection.
    for (ConnectStep step : steps)
    {
      // CheckAccountStep always returns false and SdkLoginOnlyStep always runs and returns true,
      // so the loop ends at the bind step or at SdkLoginOnlyStep.
      if (step.canRun() && step.execute())
        break;
    }
  }

  public final AccountStore getAccountService()
  {
    // Read from the shared LoginLogic at call time, so it reflects whatever the bind step left
    // there.
    return this.loginLogic.accountStore;
  }
}
