package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

final class AutoLoginResultCallback extends JsonResultCallback
{
  final AutoLoginSilentPlugin plugin;

  AutoLoginResultCallback(AutoLoginSilentPlugin paramAutoLoginSilentPlugin)
  {
    this.plugin = paramAutoLoginSilentPlugin;
  }

  @Override
  public final void onResult(JSONObject result)
  {
    plugin.onLoginFinished(result);
  }
}
