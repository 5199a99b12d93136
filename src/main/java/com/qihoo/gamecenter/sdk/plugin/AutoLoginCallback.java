/*
 * Adapts the weibo login listener for AutoLoginSilentPlugin. Every login result goes to
 * onLoginFinished, and user-removal notices are ignored.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

final class AutoLoginCallback
  implements LoginInputListener
{
  final AutoLoginSilentPlugin plugin;

  AutoLoginCallback(AutoLoginSilentPlugin plugin)
  {
    this.plugin = plugin;
  }

  @Override
  public final void onUserRemoved(String input)
  {
  }

  @Override
  public final void onLoginResult(JSONObject result)
  {
    plugin.onLoginFinished(result);
  }
}
