package com.qihoo.gamecenter.sdk.plugin;

final class ResultDispatchRunnable
  implements Runnable
{
  final AutoLoginChecker checker;
  final String result;

  ResultDispatchRunnable(AutoLoginChecker paramAutoLoginChecker, String paramString)
  {
    this.checker = paramAutoLoginChecker;
    this.result = paramString;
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
