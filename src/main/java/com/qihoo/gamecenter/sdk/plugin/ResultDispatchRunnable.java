/*
 * Runs on the checker's handler thread and passes the auto-login JSON answer to the dispatcher
 * callback, doing nothing when no callback was given.
 */
package com.qihoo.gamecenter.sdk.plugin;

final class ResultDispatchRunnable
  implements Runnable
{
  final AutoLoginChecker checker;
  final String result;

  ResultDispatchRunnable(AutoLoginChecker checker, String result)
  {
    this.checker = checker;
    this.result = result;
  }

  @Override
  public final void run()
  {
    if (this.checker.callback != null)
    {
      Logger.debug("Plugin.CheckAutoLoginTask", "result is" + this.result);
      this.checker.callback.onFinished(this.result);
    }
  }
}
