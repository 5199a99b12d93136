/*
 * Uploads a game score in the background and reports the server's reply to the dispatcher
 * callback. doInBackground reads app_key, score, topnid and access_token from the intent, adds a
 * fresh nonce, generates a new key into the owner's desKey, builds a signed URL from these and
 * performs a GET. onPostExecute runs on the main thread and either reports error 400 when no
 * response came back or decrypts the reply with the same key.
 */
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

  UploadScoreTask(UploadScoreHandler owner, Intent intent, IDispatcherCallback callback)
  {
    this.owner = owner;
    this.intent = intent;
    this.callback = callback;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    String appKey = this.intent.getStringExtra("app_key");
    String nonce = CryptoUtil.generateNonce();
    String score = this.intent.getStringExtra("score");
    String topnid = this.intent.getStringExtra("topnid");
    String accessToken = this.intent.getStringExtra("access_token");
    ArrayList baseParams = new ArrayList();
    // The appid parameter is filled from the app_key extra.
    baseParams.add(new NameValuePair("appid", appKey));
    baseParams.add(new NameValuePair("nonce", nonce));
    ArrayList signedParams = new ArrayList();
    signedParams.add(new NameValuePair("score", score));
    signedParams.add(new NameValuePair("topnid", topnid));
    signedParams.add(new NameValuePair("access_token", accessToken));
    // A new key per upload; it is kept on the owner because onPostExecute must decrypt with this
    // same value.
    this.owner.desKey = CryptoUtil.generateDesKey();
    // The same signed list is passed for both parameter lists.
    String url = CryptoUtil.buildSignedUrl("http://api.example/5/rank/up?", baseParams, signedParams, signedParams, this.owner.desKey);
    String response = HttpAgentImpl.getInstance(this.owner.context, CryptoUtil.getUserAgent()).doGetHttpResp(url);
    Logger.debug("Plugin.UploadGameScore", "appid=" + appKey);
    Logger.debug("Plugin.UploadGameScore", "nonce=" + nonce);
    Logger.debug("Plugin.UploadGameScore", "score=" + score);
    Logger.debug("Plugin.UploadGameScore", "url=" + url);
    Logger.debug("Plugin.UploadGameScore", "result=" + response);
    // A null return is turned into error 400 in onPostExecute.
    return response;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    String response = (String)result;
    // Without a callback the response is discarded.
    if (this.callback != null)
    {
      if (response == null)
      {
        String errorResult = CryptoUtil.buildErrorResult(400, "http request exception");
        Logger.debug("Plugin.UploadGameScore", "UploadGameScore result is " + errorResult);
        this.callback.onFinished(errorResult);
        return;
      }
      // Decrypts with the key this task stored, since another task could only have replaced it
      // afterwards.
      String decrypted = CryptoUtil.decrypt(response, this.owner.desKey);
      Logger.debug("Plugin.UploadGameScore", "UploadGameScore result is " + decrypted);
      this.callback.onFinished(decrypted);
    }
  }
}
