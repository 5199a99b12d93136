/*
 * Entry point for checking a Sina Weibo binding. handle stores the intent and callback and starts
 * CheckBindSinaWeiboTask, and genBindResString formats a bound flag as the JSON reply.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

public final class CheckBindSinaWeiboPlugin
  implements PluginHandler
{
  private static final String TAG = "Plugin.CheckBindSinaWeiboTask";
  String bindResult;
  String containerActivityName;
  Intent intent;
  IDispatcherCallback callback;

  Context context;

  public CheckBindSinaWeiboPlugin(Context context)
  {
    containerActivityName = "com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity";
    this.context = context;
  }

  /**
   * Builds errno 0, errmsg ok and data.status 1 or 0; for example, bound=true gives status 1. If
   * building the JSON throws, a hand-written string with the same status digit is logged and
   * returned instead.
   */
  protected static String genBindResString(boolean bound) {
    String result;
    try {
      JSONObject object = new JSONObject();
      object.put("errno", 0);
      object.put("errmsg", "ok");
      
      JSONObject dataObj = new JSONObject();
      dataObj.put("status", bound ? 1 : 0);
      object.put("data", dataObj);
      
      Logger.info(TAG, "GenBindResString result=" + object.toString());
      result = object.toString();
    }
    catch (Exception e) {
      Logger.info(TAG, "GenBindResString result={error:0, errmsg:\"ok\", data:{status:\"" + Integer.toString(bound ? 1 : 0) + "\"}}");
      result = "{error:0, errmsg:\"ok\", data:{status:\"" + Integer.toString(bound ? 1 : 0) + "\"}}";
    }
    return result;
  }

  @Override
  public final void handle(Context context, int requestCode, Intent intent, IDispatcherCallback dispatcherCallback) {
    Logger.info(TAG, "begin CheckBindSinaWeiboTask... ");
    this.intent = intent;
    this.callback = dispatcherCallback;
    new CheckBindSinaWeiboTask(this, intent, dispatcherCallback).execute(new Void[0]);
  }
}
