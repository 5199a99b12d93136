/*
 * Receives account service connect and disconnect events; the store passed on connect may be null.
 */
package com.qihoo.gamecenter.sdk.plugin;

public abstract interface AccountConnectListener
{
  public abstract void onAccountServiceDisconnected();

  public abstract void onAccountServiceConnected(AccountStore store);
}
