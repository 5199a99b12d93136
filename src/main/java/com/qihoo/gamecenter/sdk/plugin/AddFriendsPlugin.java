/*
 * Entry point for the add-friends request. handle starts an AddFriendsAsyncTask, which reads
 * context and weiboToken from this object and calls the two static helpers here on the decrypted
 * reply. handleNewFriends saves the reply's data.newfriends array. parseWeiboInfo records the
 * weibo bind status and strips the token fields before the JSON returns to the caller.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AddFriendsPlugin
  implements PluginHandler
{
  private static final String TAG = "Plugin.AddFriendsTask";
  Context context;
  /**
   * Written by AddFriendsAsyncTask before signing the URL and read again by it to decrypt the
   * reply.
   */
  String weiboToken;

  public AddFriendsPlugin(Context context)
  {
    this.context = context;
  }

  static String handleNewFriends(Context context, String dataObj) {
       // Any parse failure returns the input unchanged. On success the re-serialized JSON is
       // returned.
       String string = dataObj;
    try {
    	  JSONObject jsonObject = new JSONObject(dataObj);
    	  JSONObject dataJsonObject = jsonObject.optJSONObject("data");
    	  if (dataJsonObject != null) {
    		  JSONArray newfriends = dataJsonObject.optJSONArray("newfriends");
    		  CryptoUtil.saveNewFriends(context, newfriends);
    	  }
    	  string = jsonObject.toString();
      } catch (Exception e) {
	
      }
      return string;
  }

  static String parseWeiboInfo(String dataObj) {
     String string = dataObj;
    try {
    	  JSONObject jsonObject = new JSONObject(dataObj);
    	  JSONObject dataJsonObject = jsonObject.optJSONObject("data");
    	  if (dataJsonObject != null) {
    		  // A null fallback makes an absent key and an empty value both count as not bound.
    		  String weiboToken = dataJsonObject.optString("weibotoken", null);
    		  Logger.info(TAG, "weibotoken" + (TextUtils.isEmpty(weiboToken) ? weiboToken : "***"));
    		  if (TextUtils.isEmpty(weiboToken)) {
    			  Logger.info(TAG, "detect no weibo binded!");
    			  LoginLog.logBindStatus("nobind");
    			  if (dataJsonObject.has("weibotoken")) {
    				  dataJsonObject.remove("weibotoken");
    			  }
    			  if (dataJsonObject.has("weiboexpire")) {
    				  dataJsonObject.remove("weiboexpire");
    			  }
    			  string = jsonObject.toString();
    		  }else{
    			  LoginLog.saveWeiboToken(weiboToken);
    	          // An absent weiboexpire or a value of 0 counts as a valid binding; any other
    	          // integer marks it expired.
    	          if (dataJsonObject.optInt("weiboexpire", 0) == 0) {
    	        	  Logger.info(TAG,  "detect weibo token ok!");
    	        	  LoginLog.logBindStatus("bindok");
    	          } else {
    	        	  Logger.info(TAG,  "detect weibo token expire");
    	        	  LoginLog.logBindStatus("bindexpire");
    	          }
    	          // Both branches strip weibotoken and weiboexpire from the returned JSON, so only
    	          // LoginLog keeps the token.
    	          dataJsonObject.remove("weibotoken");
    	          if (dataJsonObject.has("weiboexpire")) {
    	        	  dataJsonObject.remove("weiboexpire");
    	          }
    	          string = jsonObject.toString();
    		  }
    	  }
      } catch (Exception e) {
    	  // The string is reassigned only after a branch completes, so on an exception the
    	  // original input is returned.
    	  Logger.error(TAG,  "parseWeiboInfo Exception!", e); 
      }
      return string;
  }

  @Override
  public final void handle(Context context, int requestCode, Intent intent, IDispatcherCallback dispatcherCallback)
  {
	  Logger.info(TAG,  "begin AddFriendsTask... ");
	  new AddFriendsAsyncTask(this, intent, dispatcherCallback).execute(new Void[0]);
  }
}
