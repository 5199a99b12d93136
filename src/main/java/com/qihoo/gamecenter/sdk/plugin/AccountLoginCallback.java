/*
 * Handles the login service's string reply for AccountAgent. An errno of 0 either stores a parsed
 * token and relaunches login, or passes the JSON to handleLoginResult, depending on the intent's
 * response type. Errno 5099 or 99102 retries by token when any remembered account field is set.
 * Every other parsed outcome goes to handleLoginError. The do/while(false) block lets each branch
 * break out with needGetQt cleared, so only an empty reply or a JSON parse failure reaches the
 * built fallback error.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class AccountLoginCallback
  implements ResultCallback
{
  AccountLoginCallback(AccountAgent owner)
  {
	  this.owner = owner;
  }
  
  final AccountAgent owner;

  @Override
  public final void onResult(String result, Context context) {
	  // Stays 1 unless a branch hands off a result, so an empty reply or a JSONException leaves it
	  // set and triggers the fallback below.
	  int needGetQt = 1;

	  do {
	      if (TextUtils.isEmpty(result)) {
	          break;
	      }
	      Logger.info("AccountAgent", "LoginReqToService result=" + result);
	      try {
			  JSONObject object = new JSONObject(result);
			  // A reply without errno reads as -1, which is neither 0 nor a retry code, so it
			  // lands in the error branch.
			  int errno = object.optInt("errno", -1);
			  if (errno == 0) {
				  String loginType = LoginIntentUtils.getResponseType(this.owner.loginSession.intent);
				  if (loginType.equals("token")) {
					  owner.token = AccountAgent.parseToken(result);
	                  LoginLauncher.launch(owner.loginSession.context, owner.loginSession.intent, owner.launchListener);
	              } else {
	                  owner.handleLoginResult(object);
	              }
	              needGetQt = 0;
	              break;
	          }
			  
	          if (!(errno == 5099 || errno == 99102)) {
	              // Ensures handleLoginError always receives an errno key. Since optInt defaulted
	              // to -1, this only adds a key that was absent.
	              if (!object.has("errno")) {
	                  object.put("errno", -1);
	              }

	              owner.handleLoginError(object);
	              needGetQt = 0;
	              break;
	          }
			  
	          // The first non-empty field of device account, device password, login account and qt
	          // account picks login type 2, 3, 5 or 4, in that order. For example, if only the qt
	          // account is set, the type is 4.
	          if (!(TextUtils.isEmpty(owner.loginReport.getDeviceAccount()))
	                  || !TextUtils.isEmpty(owner.loginReport.getDevicePassword())
	                  || !TextUtils.isEmpty(owner.loginReport.getLoginAccount())
	                  || !TextUtils.isEmpty(owner.loginReport.getQtAccount())) {
	        	  
		          owner.prepareRelogin();
		          if (!TextUtils.isEmpty(owner.loginReport.getDeviceAccount())) {
		              owner.loginReport.setLoginType(2);
		          }
		          else if (!TextUtils.isEmpty(owner.loginReport.getDevicePassword())) {
		              owner.loginReport.setLoginType(3);
		          }
		          else if (! TextUtils.isEmpty(owner.loginReport.getLoginAccount())) {
		              owner.loginReport.setLoginType(5);
		          }
		          else if (! TextUtils.isEmpty(owner.loginReport.getQtAccount())) {
		              owner.loginReport.setLoginType(4);
		          }
		          
		          // Returns instead of breaking, because the retry reports through
		          // owner.loginCallback. No error or fallback is sent from here.
		          owner.loginSession.tryLoginByToken(owner.loginCallback, owner.loginReport, true);
		          return;
	          }

			  if (!object.has("errno")) {
			      object.put("errno", -1);
			  }
			  owner.handleLoginError(object);
			  needGetQt = 0;
			  break;
	      }
	      catch (JSONException e) {
              e.printStackTrace();
          }

	      
	  } while(false);
	  
	  if (needGetQt != 0) {
	      Logger.info("AccountAgent", "get qt failed!");
	      JSONObject object = AccountAgent.buildFallback(true);
	      this.owner.handleLoginError(object);
	  }
  }
}
