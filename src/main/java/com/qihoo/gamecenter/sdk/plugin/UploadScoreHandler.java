package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public final class UploadScoreHandler
  implements PluginHandler
{
  Context context;
  String desKey;

  public UploadScoreHandler(Context paramContext)
  {
    this.context = paramContext;
  }

  @Override
  public final void handle(Context paramContext, int paramInt, Intent paramIntent, IDispatcherCallback paramIDispatcherCallback)
  {
    Logger.debug("Plugin.UploadGameScore", "begin UploadGameScore... ");
    UploadScoreTask localUploadScoreTask = new UploadScoreTask(this, paramIntent, paramIDispatcherCallback);
    Void[] arrayOfVoid = new Void[0];
    localUploadScoreTask.execute(arrayOfVoid);
  }
}
