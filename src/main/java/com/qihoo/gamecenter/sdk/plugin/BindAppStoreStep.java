/*
 * Connection step that binds the account service when LoginLogic allows it and ends the
 * connector's search once the bind starts.
 */
package com.qihoo.gamecenter.sdk.plugin;

final class BindAppStoreStep extends ConnectStep
{
  BindAppStoreStep(AccountServiceConnector connector)
  {
    super(connector);
  }

  @Override
  public final boolean canRun()
  {
    return this.connector.loginLogic.canBindAppStoreService();
  }

  @Override
  public final boolean execute()
  {
    if (this.connector.loginLogic.bindAccountService(new BindServiceCallback(this)))
    {
      // Marks the shared intent while bound; disconnect and the disconnect callback both remove
      // it.
      this.connector.intent.putExtra("bind_target", 1);
      Logger.debug("Plugin.CheckAutoLoginTask.BindAppStoreService", "绑定手机助手账号服务成功，等待手机助手账号服务回调");
      return true;
    }
    return false;
  }
}
