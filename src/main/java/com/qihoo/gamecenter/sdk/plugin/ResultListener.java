/*
 * Receives a validity flag and a result string from a check.
 */
package com.qihoo.gamecenter.sdk.plugin;

public abstract interface ResultListener
{
  public abstract void onResult(boolean valid, String result);
}
