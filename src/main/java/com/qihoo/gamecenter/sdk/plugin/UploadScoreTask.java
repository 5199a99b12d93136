package com.qihoo.gamecenter.sdk.plugin;

import android.content.Intent;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.ArrayList;

final class UploadScoreTask extends AsyncTask
{
  final UploadScoreHandler owner;
  final IDispatcherCallback callback;
  final Intent intent;

  UploadScoreTask(UploadScoreHandler paramUploadScoreHandler, Intent paramIntent, IDispatcherCallback paramIDispatcherCallback)
  {
    this.owner = paramUploadScoreHandler;
    this.intent = paramIntent;
    this.callback = paramIDispatcherCallback;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    String str1 = this.intent.getStringExtra("app_key");
    String str2 = CryptoUtil.generateNonce();
    String str3 = this.intent.getStringExtra("score");
    String str4 = this.intent.getStringExtra("topnid");
    String str5 = this.intent.getStringExtra("access_token");
    ArrayList localArrayList1 = new ArrayList();
    localArrayList1.add(new NameValuePair("appid", str1));
    localArrayList1.add(new NameValuePair("nonce", str2));
    ArrayList localArrayList2 = new ArrayList();
    localArrayList2.add(new NameValuePair("score", str3));
    localArrayList2.add(new NameValuePair("topnid", str4));
    localArrayList2.add(new NameValuePair("access_token", str5));
    UploadScoreHandler localUploadScoreHandler = this.owner;
    String str6 = CryptoUtil.generateDesKey();
    localUploadScoreHandler.desKey = str6;
    String str7 = CryptoUtil.buildSignedUrl("http://api.example/5/rank/up?", localArrayList1, localArrayList2, localArrayList2, this.owner.desKey);
    String str8 = HttpAgentImpl.getInstance(this.owner.context, CryptoUtil.getKey()).doGetHttpResp(str7);
    Logger.debug("Plugin.UploadGameScore", "appid=" + str1);
    Logger.debug("Plugin.UploadGameScore", "nonce=" + str2);
    Logger.debug("Plugin.UploadGameScore", "score=" + str3);
    Logger.debug("Plugin.UploadGameScore", "url=" + str7);
    Logger.debug("Plugin.UploadGameScore", "result=" + str8);
    return str8;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    String str = (String)paramObject;
    if (this.callback != null)
    {
      if (str == null)
      {
        String str2 = CryptoUtil.buildErrorResult(400, "http request exception");
        Logger.debug("Plugin.UploadGameScore", "UploadGameScore result is " + str2);
        this.callback.onFinished(str2);
        return;
      }
      String str3 = CryptoUtil.decrypt(str, this.owner.desKey);
      Logger.debug("Plugin.UploadGameScore", "UploadGameScore result is " + str3);
      this.callback.onFinished(str3);
    }
  }
}
