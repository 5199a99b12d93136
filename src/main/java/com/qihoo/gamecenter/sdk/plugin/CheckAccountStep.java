/*
 * First connection step: when the game box is supported it syncs that user, then returns false so
 * later steps still run.
 */
package com.qihoo.gamecenter.sdk.plugin;

final class CheckAccountStep extends ConnectStep
{
  CheckAccountStep(AccountServiceConnector connector)
  {
    super(connector);
  }

  @Override
  public final boolean canRun()
  {
    return this.connector.loginLogic.isGameBoxSupported();
  }

  @Override
  public final boolean execute()
  {
    this.connector.loginLogic.syncGameBoxUser();
    return false;
  }
}
