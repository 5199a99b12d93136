/*
 * Forwards the JSON result of the token login started by AutoLoginRunnable to
 * AutoLoginSilentPlugin.onLoginFinished.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

final class AutoLoginResultCallback extends JsonResultCallback
{
  final AutoLoginSilentPlugin plugin;

  AutoLoginResultCallback(AutoLoginSilentPlugin plugin)
  {
    this.plugin = plugin;
  }

  @Override
  public final void onResult(JSONObject result)
  {
    plugin.onLoginFinished(result);
  }
}
