/*
 * Last connection step: always runs, reports a connection with a null store so only SDK login and
 * registration are left, and stops the search.
 */
package com.qihoo.gamecenter.sdk.plugin;

final class SdkLoginOnlyStep extends ConnectStep
{
  SdkLoginOnlyStep(AccountServiceConnector connector)
  {
    super(connector);
  }

  @Override
  public final boolean canRun()
  {
    return true;
  }

  @Override
  public final boolean execute()
  {
    Logger.debug("AccountSvcConnector", "无法绑定任何服务，只能使用SDK登录注册。");
    if (this.connector.listener != null)
      this.connector.listener.onAccountServiceConnected(null);
    return true;
  }
}
