/*
 * Forwards bind events for BindAppStoreStep to the connector's listener, passing the LoginLogic
 * store on connect and clearing the intent's bind_target marker on disconnect.
 */
package com.qihoo.gamecenter.sdk.plugin;

final class BindServiceCallback
  implements ServiceBindCallback
{
  final BindAppStoreStep step;

  BindServiceCallback(BindAppStoreStep step)
  {
    this.step = step;
  }

  @Override
  public final void onServiceConnected()
  {
    // Events are dropped when connect was given no listener.
    if (this.step.connector.listener != null)
      this.step.connector.listener.onAccountServiceConnected(this.step.connector.loginLogic.accountStore);
  }

  @Override
  public final void onServiceDisconnected()
  {
    this.step.connector.intent.removeExtra("bind_target");
    Logger.debug("Plugin.CheckAutoLoginTask.BindAppStoreService", "onServiceDisconnected");
    if (this.step.connector.listener != null)
      this.step.connector.listener.onAccountServiceDisconnected();
  }
}
