/*
 * Serves a score upload request by starting an UploadScoreTask for the intent and callback. desKey
 * is written by the task before the request and read again when decrypting the reply.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public final class UploadScoreHandler
  implements PluginHandler
{
  Context context;
  String desKey;

  public UploadScoreHandler(Context context)
  {
    this.context = context;
  }

  @Override
  public final void handle(Context context, int requestCode, Intent intent, IDispatcherCallback dispatcherCallback)
  {
    Logger.debug("Plugin.UploadGameScore", "begin UploadGameScore... ");
    new UploadScoreTask(this, intent, dispatcherCallback).execute(new Void[0]);
  }
}
