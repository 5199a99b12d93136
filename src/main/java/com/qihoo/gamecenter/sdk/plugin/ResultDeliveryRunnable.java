/*
 * Hands a stored result to the plugin's callback when run; with a null callback the result is
 * dropped.
 */
package com.qihoo.gamecenter.sdk.plugin;

final class ResultDeliveryRunnable
  implements Runnable
{
  final AutoLoginSilentPlugin plugin;
  final String result;

  ResultDeliveryRunnable(AutoLoginSilentPlugin plugin, String result)
  {
    this.plugin = plugin;
    this.result = result;
  }

  @Override
  public final void run()
  {
    // The callback is read when the runnable runs, not when it is built, so a callback set in
    // between still gets the result.
    if (this.plugin.callback != null)
    {
      Logger.info("Plugin.AutoLoginSilentTask", "result is" + this.result);
      this.plugin.callback.onFinished(this.result);
    }
  }
}
