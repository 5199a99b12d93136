/*
 * Chooses and starts one silent login for AutoLoginSilentPlugin, posted to the plugin's handler
 * once the account list is known. When no account selection is needed, it first tries a weibo
 * login for the current account or, if there is none, for the stored weibo account. Otherwise it
 * builds up a login type on the shared loginSession from several sources: the account service, a
 * 32-character password, a qt account and the device account. A step sets the type only while it
 * is still 0, so the first source to set one wins. A non-zero type starts tryLoginByToken; zero
 * delivers the fallback result.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.text.TextUtils;

final class AutoLoginRunnable implements Runnable {
  final AutoLoginSilentPlugin plugin;

  AutoLoginRunnable(AutoLoginSilentPlugin plugin) {
    this.plugin = plugin;
  }

  @Override
  public final void run() {
    AutoLoginSilentPlugin owner = plugin;
    boolean weiboLoginStarted = false;
    boolean needLogin = false;

    if (!owner.needsAccountSelection()) {
      AutoLoginCallback weiboCallback = new AutoLoginCallback(owner);
      Logger.info("Plugin.AutoLoginSilentTask", "autoLoginWeiboAccount Entry!");
      // A current entry with an empty name is treated like no current entry and falls through to
      // the stored weibo account.
      AccountEntry current = owner.accountList.getCurrentAccount();
      if (current != null && !TextUtils.isEmpty(current.name)) {
        String currentName = current.name;
        Logger.info("Plugin.AutoLoginSilentTask", "current user: " + currentName);
        // If the current account has no weibo record, no weibo login starts and the token checks
        // below run instead.
        if (WeiboAccountHelper.hasAccount(owner.context, currentName)) {
          Logger.info("Plugin.AutoLoginSilentTask", "can auto login weibo account: " + currentName);
          new WeiboLoginLauncher(owner.context, owner.intent, owner.loginSession).login(currentName, weiboCallback);
          weiboLoginStarted = true;
        }
      } else {
        Logger.info("Plugin.AutoLoginSilentTask", "no account select a weibo account!");
        String weiboAccount = WeiboAccountHelper.getAccount(owner.context);
        if (!TextUtils.isEmpty(weiboAccount)) {
          Logger.info("Plugin.AutoLoginSilentTask", "can auto login weibo account: " + weiboAccount);
          new WeiboLoginLauncher(owner.context, owner.intent, owner.loginSession).login(weiboAccount, weiboCallback);
          weiboLoginStarted = true;
        }
      }
    }

    // A started weibo login reports its result through its own callback
    if (!weiboLoginStarted){
      // This is checked again because this branch is also reached when selection is needed. In
      // that case nothing is attempted and the fallback is delivered.
      if (!owner.needsAccountSelection()) {
        if (owner.serviceBinder.getAccountService() != null) {
          AccountEntry cur = owner.accountList.getCurrentAccount();
          // Type 1 is set only when the service is bound and the current account is listed and
          // valid. It takes priority because every later step changes the type only while it is 0.
          if ((cur != null) && owner.accountList.containsAccount(cur.name) && cur.isValid()) {
            Logger.info("Plugin.AutoLoginSilentTask", "should auto login detect can login by service!");
            owner.loginSession.setLoginType(1);
            owner.loginSession.setLoginAccount(cur.name);
          }
        }
        Logger.info("Plugin.AutoLoginSilentTask", "canAutoLoginBySdkSelf Entry!");

        AccountEntry currentAccount = owner.accountList.getCurrentAccount();

        if (currentAccount != null) {
          String curAccountName = currentAccount.name;
          if (!TextUtils.isEmpty(curAccountName)) {
        	needLogin = false;
            String accountId = currentAccount.password;
            
            // A password of exactly 32 characters allows a login with it. Type 2 is set only if no
            // type was chosen yet, but the account id is stored either way.
            if ((!TextUtils.isEmpty(accountId)) && (accountId.length() == 32)) {
              Logger.info("Plugin.AutoLoginSilentTask", "detect can auto login by username and pwd!");
              if (owner.loginSession.getLoginType() == 0) {
                owner.loginSession.setLoginType(2);
              }
              owner.loginSession.setAccountId(accountId);
              needLogin = true;
            }else if (SdCardConfig.matchesQtAccount(owner.context, curAccountName)) {
              if (!TextUtils.isEmpty(owner.loginSession.loadQtAccount())) {
            	  if (owner.loginSession.getLoginType() == 0) {
            	        owner.loginSession.setLoginType(4);
            	  }
            	  
            	  needLogin = true;
              }

              // markQtLogin runs only when a stored qt account exists; the log line after it is
              // written in either case.
              if (needLogin) {
                owner.loginSession.markQtLogin();
              }
              Logger.info("Plugin.AutoLoginSilentTask", "detect can auto login by qt!");
            }
            // This needLogin only decides whether the login account is set. The final decision is
            // recomputed from the login type further down.
            if (needLogin)
              owner.loginSession.setLoginAccount(curAccountName);
          }
        }
        
        // The device login is evaluated even when an earlier step chose a type. In that case it
        // still calls markQtLogin but keeps the existing type and account.
        if (!TextUtils.isEmpty(DeviceIdUtil.getDeviceId(owner.context))) {
            
        	owner.loginSession.initDeviceLoginInfo();
            String deviceAccount = owner.loginSession.getDeviceAccount();
            String devicePassword = owner.loginSession.getDevicePassword();
            
            if (!TextUtils.isEmpty(deviceAccount) && !TextUtils.isEmpty(devicePassword)) {
              boolean shouldAutoLogin = false;
              if (currentAccount != null) {
                String curAccountName = currentAccount.name;
                Logger.info("Plugin.AutoLoginSilentTask", "cur name: " + (curAccountName == null ? "empty" : curAccountName) + " and deviceaccount: " + deviceAccount);
                // For example, a current name 'a' with device account 'b' skips the device login,
                // while an empty or matching name allows it.
                shouldAutoLogin = (TextUtils.isEmpty(curAccountName)) || (curAccountName.equals(deviceAccount));
              }
              else {
                shouldAutoLogin = true;
              }
              if (shouldAutoLogin) {
                owner.loginSession.markQtLogin();
                if (owner.loginSession.getLoginType() == 0) {
                  owner.loginSession.setLoginType(5);
                  owner.loginSession.setLoginAccount(deviceAccount);
                }
                Logger.info("Plugin.AutoLoginSilentTask", "detect can auto login by device id!");
              }
            }
      	}
      	
        // Overrides every earlier needLogin value: any non-zero type from the steps above triggers
        // a login.
        needLogin = (owner.loginSession.getLoginType() != 0);
        
      } else {
        needLogin = false;
      }

      if (needLogin) {
        AutoLoginResultCallback resultCallback = new AutoLoginResultCallback(owner);
        // The result returns to onLoginFinished through AutoLoginResultCallback.
        LoginReport report = owner.loginSession.createLoginResult(true, null, null, null);
        owner.loginSession.tryLoginByToken(resultCallback, report, false);
      }
      else
        plugin.deliverFallbackResult(null);
    }
  }
}
