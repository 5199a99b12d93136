/*
 * Callback for a JSON result, with a public finished flag that starts false.
 */
package com.qihoo.gamecenter.sdk.plugin;

import org.json.JSONObject;

public abstract class JsonResultCallback
{
  public boolean finished = false;

  public abstract void onResult(JSONObject result);
}
