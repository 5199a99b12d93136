/*
 * One step in AccountServiceConnector's ordered attempt; execute is called only when canRun
 * returns true.
 */
package com.qihoo.gamecenter.sdk.plugin;

abstract class ConnectStep
{
  final AccountServiceConnector connector;

  ConnectStep(AccountServiceConnector connector)
  {
    this.connector = connector;
  }

  public abstract boolean canRun();

  /** Returns true when no further step should be tried. */
  public abstract boolean execute();
}
