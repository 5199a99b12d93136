/*
 * Runs a silent automatic login and reports one JSON string to the dispatcher callback. handle
 * builds the login session and resets log state, then binds the account service unless offline
 * mode finds no network. Once connected, a UserListFetchThread fetches the accounts. Its list
 * becomes accountList before AutoLoginRunnable is posted to the handler. Login results come back
 * through onLoginFinished, which delivers either the user info or a fixed fallback that still
 * carries errno 0. Delivery disconnects the service and posts to the handler, so the callback runs
 * on the looper of the thread that built this plugin.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.LinkedList;

import org.json.JSONObject;

public final class AutoLoginSilentPlugin
  implements LoginStateListener, PluginHandler, AccountConnectListener {
	 
	AccountServiceConnector serviceBinder;
	Intent intent;
	Context context;

	LoginLogic loginSession;
	LoginController loginController;
	AccountList accountList;
	IDispatcherCallback callback;
	/**
	 * Bound to the constructing thread's looper. AutoLoginRunnable and every result delivery are
	 * posted here.
	 */
	Handler handler;

	 public AutoLoginSilentPlugin(Context context) {
			this.handler = new Handler();
			this.context = context;
	 }


	 /**
	  * Success requires errno 0 and delivers the full JSON with offline mode cleared; anything
	  * else goes to the fallback. The session is reset after either outcome.
	  */
	 void onLoginFinished(JSONObject userInfo) {
		    Logger.info("Plugin.AutoLoginSilentTask", "onLoginFinished Entry!");
		    StringBuilder sb = new StringBuilder();
		    sb.append("return data = ");
		    sb.append(userInfo != null ? userInfo.toString() : "null");
		    Logger.info("Plugin.AutoLoginSilentTask", sb.toString());
		    if (handleAutoLoginResult(userInfo)) {
		      LoginLog.setOfflineMode(false);
		      deliverResult(userInfo.toString());
		    }
		    else {
		      deliverFallbackResult(userInfo);
		    }
		    loginSession.resetLoginState();
	 }

	 /**
	  * disconnect runs even when no callback is registered, so every delivery ends the service
	  * binding.
	  */
	 private void deliverResult(String json) {
		    if (serviceBinder != null)
		      serviceBinder.disconnect();
		    if (callback != null)
		      handler.post(new ResultDeliveryRunnable(this, json));
	 }

	 /**
	  * Only errno 0 counts as success. A null result or a missing errno, which reads as -1,
	  * returns false. On success, onLoginSuccess receives the account chosen before the login,
	  * together with the tag auto.
	  */
	 final boolean handleAutoLoginResult(JSONObject result) {
	    Logger.info("Plugin.AutoLoginSilentTask", new StringBuilder("return data = ").append(result != null ? result.toString() : "null").toString());
	    if (result == null) {
	    	return false;
	    }
	    try {
	      int errno = result.optInt("errno", -1);
	      
	      if (errno == 0) {
	    	  String username = loginSession.getLoginAccount();
	    	  loginSession.onLoginSuccess(result, username, "auto", false);
	          return true;
	      }
	    } catch (Exception e) {
	       Logger.error("Plugin.AutoLoginSilentTask", "doOnWeiboLoginFine Exception!", e);
	    }
	    return false;
	  }


	@Override
	public final void onAccountServiceDisconnected() {
		Logger.info("Plugin.AutoLoginSilentTask", "onAccountSvcDisConnected Entry!");
	}

	@Override
	public final void handle(Context context, int requestCode, Intent intent, IDispatcherCallback dispatcherCallback) {
		Logger.info("Plugin.AutoLoginSilentTask", "run Entry!");

		this.intent = intent;
		this.callback = dispatcherCallback;

		loginController = new LoginController(this.context, intent);
		loginSession = new LoginLogic(this.context, intent, loginController);
		loginSession.resetLoginState();
		LoginLog.reset();
		boolean supportOffline = intent.getBooleanExtra("support_offline", false);
		LoginLog.setSupportOffline(supportOffline);

		// When offline mode is set and there is no network, the fallback is delivered at once and
		// the account service is never bound.
		if (LoginLog.isOfflineMode()) {
			LoginLog.setOfflineMode(true);
			if (!CryptoUtil.isNetworkAvailable(this.context)) {
				Logger.info("Plugin.AutoLoginSilentTask", "net work is not OK!");
				deliverFallbackResult((JSONObject)null);
				return;
			}
		}
        LoginLog.setNotInGame(intent.getBooleanExtra("not_in_game", false));
		serviceBinder = new AccountServiceConnector(this.context, intent, loginSession);
		// The flow continues in onAccountServiceConnected, the callback of this listener.
		serviceBinder.connect(this);
		
	}

	@Override
	public final void onAccountServiceConnected(AccountStore store) {
		Logger.info("Plugin.AutoLoginSilentTask", "service interface " + (store == null ? "null!" : "getted!"));
		Logger.info("Plugin.AutoLoginSilentTask", "fetchRemoteUserList Entry!");
		// The thread reads the service from serviceBinder itself and reports a null list when
		// there is none.
		new UserListFetchThread(this, this).start();
	}
	
	/**
	 * Delivers a fixed success-shaped result with an empty access_token, marked with mode offline
	 * when offline mode is on. inner_errno and inner_errmsg are copied when userInfo has them. A
	 * null userInfo throws at the has call, and the catch leaves the plain fixed string.
	 */
	final void deliverFallbackResult(JSONObject userInfo) {
	    String result = null;
	    if (LoginLog.isOfflineMode()){
	    	result = "{\"data\":{\"mode\":\"offline\", \"state\":\"test_state111\",\"access_token\":\"\"},\"errno\":0}";
	    }else{
	    	result = "{\"data\":{\"state\":\"test_state111\",\"access_token\":\"\"},\"errno\":0}";
	    }
	    try {
			JSONObject jsonObj = new JSONObject(result);
			if (userInfo.has("inner_errno")) {
				jsonObj.put("inner_errno", userInfo.getInt("inner_errno"));
				jsonObj.put("inner_errmsg", userInfo.getString("inner_errmsg"));
				result = jsonObj.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	    deliverResult(result);
	}

	@Override
	public final void onUserListReceived(String[] accounts) {
		// Runs on the fetch thread. The list is filtered and stored here, and the login decision
		// then moves to the handler's thread.
		LinkedList<String> filteredAccounts = loginSession.filterAccounts(accounts);
		accountList = loginSession.createAccountStore(filteredAccounts);
		handler.post(new AutoLoginRunnable(this));
	}

	/**
	 * True only when the list holds at least one account and no bound account exists. For example,
	 * two accounts with an empty bound account give true. accountList must already be set, which
	 * onUserListReceived does before posting AutoLoginRunnable.
	 */
	final boolean needsAccountSelection() {
		return accountList.accounts != null &&
				accountList.accounts.size() > 0 &&
				TextUtils.isEmpty(DeviceAccountUtils.getBoundAccount(context));
	}
}
