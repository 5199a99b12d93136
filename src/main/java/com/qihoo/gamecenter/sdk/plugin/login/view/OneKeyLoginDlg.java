/*
 * Builds a fixed-width, two-panel login view and starts the one-key, Weibo and phone-verification
 * login flows from it. The constructor reads flags from the intent, loads cached device
 * credentials when the device id matches the stored one, and lays out both panels. It then routes
 * clicks on all four controls to one OneKeyClickListener. The public static methods take the
 * dialog as their first argument and expose its private fields and actions to the listener and
 * callback objects. Every login path drives the shared LoginLogic obtained from
 * CryptoUtil.getLoginLogic(loginListener), and a successful one ends in finishWithResult.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.DeviceIdUtil;
import com.qihoo.gamecenter.sdk.plugin.PhoneVerifier;
import com.qihoo.gamecenter.sdk.plugin.LoginReport;
import com.qihoo.gamecenter.sdk.plugin.ILoginView;
import com.qihoo.gamecenter.sdk.plugin.LoginCallback;
import com.qihoo.gamecenter.sdk.plugin.OneKeyClickListener;
import com.qihoo.gamecenter.sdk.plugin.OneKeyLoginCallback;
import com.qihoo.gamecenter.sdk.plugin.PhoneVerifyCallback;
import com.qihoo.gamecenter.sdk.plugin.WeiboAuthRunnable;
import com.qihoo.gamecenter.sdk.plugin.WeiboLoginCallback;
import com.qihoo.gamecenter.sdk.plugin.AccountModifyCallback;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.StringKey;
import com.qihoo.gamecenter.sdk.plugin.UserInfoModifier;
import com.qihoo.gamecenter.sdk.plugin.LoginRequest;
import com.qihoo.gamecenter.sdk.plugin.WeiboUserInfo;
import com.qihoo.gamecenter.sdk.plugin.WeiboLoginResultListener;
import com.qihoo.gamecenter.sdk.plugin.WeiboLoginUtil;
import com.qihoo.gamecenter.sdk.plugin.WeiboAuthHelper;
import com.qihoo.gamecenter.sdk.plugin.IWeiboAuthListener;
import com.qihoo.gamecenter.sdk.plugin.SkinManager;
import com.qihoo.gamecenter.sdk.plugin.JsonResultCallback;
import com.qihoo.gamecenter.sdk.plugin.Logger;
import com.qihoo.gamecenter.sdk.plugin.LoginLogic;
import com.qihoo.gamecenter.sdk.plugin.CryptoUtil;

import org.json.JSONObject;

public class OneKeyLoginDlg
  extends LinearLayout
  implements ILoginView, IWeiboAuthListener
{
  /**
   * Host activity. finishWithResult casts it to ActivityInitInterface, so the activity passed in
   * has to implement that interface.
   */
  private Activity activity;
  /**
   * Directory handed to SkinManager for every image lookup, and also to checkNetwork and
   * onLoginFinished.
   */
  private String pluginDir;
  /**
   * May be null. Its extras drive notInGame and showCloseIcon, and it is passed on to
   * PhoneVerifier and UserInfoModifier.
   */
  private Intent intent;
  /**
   * Receives the numeric onStatus codes and also serves as the key for fetching the shared
   * LoginLogic.
   */
  private LoginCallback loginListener;
  private ImageView closeButton;
  /**
   * Not set by the constructor; it stays null until setManualLoginProgress is called. hide()
   * guards against null, but doWeiboLogin and verifyPhoneNumber(true) call show on it directly.
   */
  private ManualLoginProgress progress;
  private SkinManager imageLoader;
  /**
   * Decides whether closeButton is created; when it is false, closeButton stays null.
   */
  private boolean showCloseIcon;
  /**
   * Chooses between the two logo images and sizes and between the two first-line titles on the
   * one-key button.
   */
  private boolean notInGame = false;
  private RelativeLayout onekeyButton;
  private TextView otherAccountView;
  /**
   * The three cached credentials are filled only together, when the device id matches the stored
   * device info; hasCachedAccount needs all three to be non-empty.
   */
  private String cachedUserId = null;
  private String cachedPassword = null;
  private String cachedAccount = null;
  private TextView weiboAccountView;
  /**
   * Both handlers are built during field initialization with a reference to this dialog, before
   * the constructor body has created any views.
   */
  private View.OnClickListener clickListener = new OneKeyClickListener(this);
  private JsonResultCallback loginCallback = new OneKeyLoginCallback(this);
  WeiboAuthHelper weiboHelper = new WeiboAuthHelper();
  
  public final void show()
  {
    CryptoUtil.hideSoftInput(this.activity);
    setVisibility(View.VISIBLE);
  }
  
  @Override
  public final void hide()
  {
    // Gone, not invisible, so the dialog also stops taking layout space.
    setVisibility(View.GONE);
    if (this.progress != null) {
      this.progress.hide();
    }
  }
  
  /**
   * The view gets no activity results on its own, so the host activity has to forward them here
   * for an authorization started by weiboHelper.authorize to complete.
   */
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (this.weiboHelper != null) {
      this.weiboHelper.onActivityResult(requestCode, resultCode, data);
    }
  }
  
  public OneKeyLoginDlg(Activity activity, String pluginDir, Intent intent, LoginCallback loginListener)
  {
    super(activity);
    this.activity = activity;
    this.pluginDir = pluginDir;
    this.intent = intent;
    this.loginListener = loginListener;
    // notInGame defaults to false when the intent or the extra is absent.
    if (this.intent != null) {
      this.notInGame = this.intent.getBooleanExtra("not_in_game", false);
    }
    // The close icon defaults to shown both when there is no intent and when the extra is missing.
    this.showCloseIcon = this.intent == null || this.intent.getBooleanExtra("login_show_close_icon", true);
    
    this.imageLoader = SkinManager.getInstance(this.activity);
    
    // Credentials are cached only when the device id is non-empty and equals the stored device
    // info. Otherwise all three stay null, and the one-key flow falls back to phone verification.
    String deviceId = DeviceIdUtil.getDeviceId(this.activity);
    if (!TextUtils.isEmpty(deviceId))
    {
      CryptoUtil.getLoginLogic(this.loginListener).initDeviceLoginInfo();
      String deviceUserId = CryptoUtil.getLoginLogic(this.loginListener).getDeviceInfo();
      if ((!TextUtils.isEmpty(deviceUserId)) && (deviceId.equals(deviceUserId)))
      {
        this.cachedUserId = deviceId;
        this.cachedAccount = CryptoUtil.getLoginLogic(this.loginListener).getDeviceAccount();
        this.cachedPassword = CryptoUtil.getLoginLogic(this.loginListener).getDevicePassword();
      }
    }
    // The dialog is 320 dp wide. Its height is the 138 dp top panel plus the 62 dp bottom panel,
    // 200 dp in all.
    setLayoutParams(new RelativeLayout.LayoutParams(CryptoUtil.dipToPx(this.activity, 320.0F), LayoutParams.WRAP_CONTENT));
    setGravity(Gravity.CENTER);
    
    // The top and bottom panels stack.
    setOrientation(LinearLayout.VERTICAL);
    
    Activity ctx = this.activity;
    // Top panel, holding the logo, the optional close button and the one-key button.
    RelativeLayout rl = new RelativeLayout(ctx);
    this.imageLoader.setBackground(rl, "login_onekey_bg_t.9.png", this.pluginDir);
    // The two branches differ only in logo size and image: 136x15 dp for not-in-game and 152x14 dp
    // otherwise. Both use a 12 dp top margin and an 18 dp bottom margin.
    if (this.notInGame)
    {
      TextView logo = new TextView(ctx);
      int marginTop = CryptoUtil.dipToPx(this.activity, 12.0F);
      int marginBottom = CryptoUtil.dipToPx(this.activity, 18.0F);
      RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
        CryptoUtil.dipToPx(this.activity, 136.0F), CryptoUtil.dipToPx(this.activity, 15.0F));
      
      // The rules and margins are added after setLayoutParams. This still works because the view
      // keeps a reference to the same params object and reads it at layout time.
      logo.setLayoutParams(logoParams);
      logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
      logoParams.topMargin = marginTop;
      logoParams.bottomMargin = marginBottom;
      
      this.imageLoader.setBackground(logo, "login_logo.png", this.pluginDir);
      rl.addView(logo);
    }
    else
    {
      TextView logo = new TextView(ctx);
      int marginTop = CryptoUtil.dipToPx(this.activity, 12.0F);
      int marginBottom = CryptoUtil.dipToPx(this.activity, 18.0F);
      RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
        CryptoUtil.dipToPx(this.activity, 152.0F), CryptoUtil.dipToPx(this.activity, 14.0F));
      
      logo.setLayoutParams(logoParams);
      logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
      logoParams.topMargin = marginTop;
      logoParams.bottomMargin = marginBottom;
      
      this.imageLoader.setBackground(logo, "login_onekey_title.png", this.pluginDir);
      rl.addView(logo);
    }
    // The 42x37 dp close button has 16/13/16/12 dp padding, so its image area is 42-32 = 10 dp
    // wide and 37-25 = 12 dp tall.
    if (this.showCloseIcon)
    {
      this.closeButton = new ImageView(ctx);
      int paddingLeft = CryptoUtil.dipToPx(ctx, 16.0F);
      int paddingRight = CryptoUtil.dipToPx(ctx, 16.0F);
      int paddingTop = CryptoUtil.dipToPx(ctx, 13.0F);
      int paddingBottom = CryptoUtil.dipToPx(ctx, 12.0F);
      this.closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
      this.closeButton.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
      RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
        CryptoUtil.dipToPx(this.activity, 42.0F), CryptoUtil.dipToPx(this.activity, 37.0F));
      
      this.closeButton.setLayoutParams(closeParams);
      closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      closeParams.topMargin = 0;
      closeParams.rightMargin = 0;
      
      // The selector switches between the normal and pressed images.
      this.imageLoader.setSelector(this.closeButton, "close_btn_normal.png", "close_btn_press.png", null, this.pluginDir);
      rl.addView(this.closeButton);
    }
    // The one-key button is 270x60 dp, centered and pinned 20 dp above the bottom of the 138 dp
    // panel, so its top sits 58 dp below the panel's top.
    int marginBottom = CryptoUtil.dipToPx(this.activity, 20.0F);
    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
      CryptoUtil.dipToPx(this.activity, 270.0F), CryptoUtil.dipToPx(this.activity, 60.0F));
    buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    buttonParams.bottomMargin = marginBottom;
    
    this.onekeyButton = new RelativeLayout(ctx);
    this.onekeyButton.setLayoutParams(buttonParams);
    this.imageLoader.setBackground(this.onekeyButton, "login_onekey_button.9.png", this.pluginDir);
    
    // Phone icon of 20x28 dp, 16 dp from the button's left edge, so it ends at 36 dp.
    ImageView phoneView = new ImageView(ctx);
    int marginLeft = CryptoUtil.dipToPx(this.activity, 16.0F);
    int marginRight = CryptoUtil.dipToPx(this.activity, 16.0F);
    RelativeLayout.LayoutParams phoneParams = new RelativeLayout.LayoutParams(
      CryptoUtil.dipToPx(this.activity, 20.0F), CryptoUtil.dipToPx(this.activity, 28.0F));
    
    phoneParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    phoneParams.leftMargin = marginLeft;
    phoneParams.rightMargin = marginRight;
    
    this.imageLoader.setImage(phoneView, "login_onekey_cellphone.png", this.pluginDir);
    this.onekeyButton.addView(phoneView, phoneParams);
    
    // The 2 dp separator starts at 52 dp, which is 36 dp plus the icon's 16 dp right margin, and
    // it ends at 54 dp.
    ImageView spView = new ImageView(ctx);
    marginRight = CryptoUtil.dipToPx(this.activity, 16.0F);
    marginLeft = CryptoUtil.dipToPx(this.activity, 52.0F);
    RelativeLayout.LayoutParams spParams = new RelativeLayout.LayoutParams(
      CryptoUtil.dipToPx(this.activity, 2.0F), CryptoUtil.dipToPx(this.activity, 30.0F));
    
    spParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    spParams.leftMargin = marginLeft;
    spParams.rightMargin = marginRight;
    
    this.imageLoader.setBackground(spView, "login_onekey_separator.9.png", this.pluginDir);
    this.onekeyButton.addView(spView, spParams);
    
    // First title line, 16 dp white text, placed at 67 dp to the right of the separator. Its
    // wording depends on notInGame.
    TextView ftv = new TextView(ctx);
    ftv.setIncludeFontPadding(false);
    ftv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
    if (this.notInGame) {
      ftv.setText(StringResolver.getString(StringKey.login_onekey_first_title_nogame));
    } else {
      ftv.setText(StringResolver.getString(StringKey.login_onekey_first_title));
    }
    ftv.setTextColor(Color.WHITE);
    
    int firstTvMarginTop = CryptoUtil.dipToPx(this.activity, 12.0F);
    int firstTvMarginLeft = CryptoUtil.dipToPx(this.activity, 67.0F);
    RelativeLayout.LayoutParams firstTvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    firstTvParams.leftMargin = firstTvMarginLeft;
    firstTvParams.topMargin = firstTvMarginTop;
    
    this.onekeyButton.addView(ftv, firstTvParams);
    
    // The second title line sits at 33 dp, below the first line at 12 dp. Its text changes when
    // cached credentials exist, telling the two one-key paths apart.
    TextView stv = new TextView(ctx);
    stv.setIncludeFontPadding(false);
    stv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
    if (hasCachedAccount()) {
      stv.setText(StringResolver.getString(StringKey.login_onekey_second_title2));
    } else {
      stv.setText(StringResolver.getString(StringKey.login_onekey_second_title));
    }
    stv.setTextColor(Color.parseColor("#ffe1c6"));
    
    int secondTvMarginTop = CryptoUtil.dipToPx(this.activity, 33.0F);
    int secondTvMarginLeft = CryptoUtil.dipToPx(this.activity, 67.0F);
    RelativeLayout.LayoutParams secondTvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    secondTvParams.leftMargin = secondTvMarginLeft;
    secondTvParams.topMargin = secondTvMarginTop;
    
    this.onekeyButton.addView(stv, secondTvParams);
    
    rl.addView(this.onekeyButton);
    
    addView(rl, CryptoUtil.dipToPx(this.activity, 320.0F), CryptoUtil.dipToPx(this.activity, 138.0F));
    
    // rl is reused for the bottom panel; the top panel has already been added to the dialog.
    rl = new RelativeLayout(ctx);
    this.imageLoader.setBackground(rl, "login_onekey_bg_b.9.png", this.pluginDir);
    
    RelativeLayout.LayoutParams grandParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    
    LinearLayout bottomWrapLayout = new LinearLayout(ctx);
    bottomWrapLayout.setGravity(Gravity.CENTER);
    bottomWrapLayout.setLayoutParams(grandParams);
    
    this.weiboAccountView = new TextView(ctx);
    this.weiboAccountView.setIncludeFontPadding(false);
    this.weiboAccountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
    this.weiboAccountView.setTextColor(Color.parseColor("#666666"));
    this.weiboAccountView.setCompoundDrawablePadding(CryptoUtil.dipToPx(this.activity, 6.0F));
    this.weiboAccountView.setGravity(Gravity.CENTER);
    this.weiboAccountView.setText(StringResolver.getString(StringKey.login_onekey_weibo_account));
    this.imageLoader.setTextDrawables(this.weiboAccountView, "login_onekey_sina_account.png", null, this.pluginDir);
    
    // Vertical 2x24 dp divider with 18 dp on each side, placed between the Weibo and other-account
    // links.
    ImageView bottomSpace = new ImageView(ctx);
    LinearLayout.LayoutParams spParams2 = new LinearLayout.LayoutParams(
      CryptoUtil.dipToPx(this.activity, 2.0F), CryptoUtil.dipToPx(this.activity, 24.0F));
    spParams2.leftMargin = CryptoUtil.dipToPx(this.activity, 18.0F);
    spParams2.rightMargin = CryptoUtil.dipToPx(this.activity, 18.0F);
    bottomSpace.setLayoutParams(spParams2);
    this.imageLoader.setBackground(bottomSpace, "login_onekey_account_seperator.9.png", this.pluginDir);
    
    this.otherAccountView = new TextView(ctx);
    this.otherAccountView.setIncludeFontPadding(false);
    this.otherAccountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
    
    this.otherAccountView.setText(StringResolver.getString(StringKey.login_onekey_other_account));
    this.otherAccountView.setTextColor(Color.parseColor("#666666"));
    this.otherAccountView.setCompoundDrawablePadding(CryptoUtil.dipToPx(this.activity, 6.0F));
    this.otherAccountView.setGravity(Gravity.CENTER);
    this.imageLoader.setTextDrawables(this.otherAccountView, "login_onekey_other_account.png", null, this.pluginDir);
    
    // Order in the row: Weibo link, divider, other-account link.
    bottomWrapLayout.addView(this.weiboAccountView);
    bottomWrapLayout.addView(bottomSpace);
    bottomWrapLayout.addView(this.otherAccountView);
    
    rl.addView(bottomWrapLayout);
    rl.setGravity(Gravity.CENTER);
    addView(rl, CryptoUtil.dipToPx(this.activity, 320.0F), CryptoUtil.dipToPx(this.activity, 62.0F));
    
    // Listeners are attached last, once all controls exist. closeButton is null when the close
    // icon is disabled, which is why it is checked.
    this.otherAccountView.setOnClickListener(this.clickListener);
    this.weiboAccountView.setOnClickListener(this.clickListener);
    if (this.closeButton != null) {
      this.closeButton.setOnClickListener(this.clickListener);
    }
    this.onekeyButton.setOnClickListener(this.clickListener);
  }
  
  // Accessors and actions used by the listener and callback classes.
  
  public static TextView getOtherAccountView(OneKeyLoginDlg dlg)
  {
    return dlg.otherAccountView;
  }
  
  /**
   * Configures the shared LoginLogic for a token login: manual off, type 6, the Weibo user's name,
   * the Weibo type name and authCode as the token. It then sends status 4 with progress data,
   * marks the source as "4" and logs in by token. The outcome reaches WeiboLoginCallback through
   * WeiboLoginResultListener.
   */
  public static void loginWithWeibo(OneKeyLoginDlg dlg, WeiboUserInfo userInfo, String authCode)
  {
    LoginLogic logic = CryptoUtil.getLoginLogic(dlg.loginListener);
    logic.setManualLogin(false);
    logic.setLoginType(6);
    logic.setLoginName(userInfo.name);
    logic.setLoginTypeName(StringResolver.getString(StringKey.user_sinaweibo));
    logic.setAuthToken(authCode);
    dlg.loginListener.onStatus(4, WeiboLoginUtil.genWeiboLoginProgressParam(userInfo));
    LoginRequest request = new LoginRequest();
    request.userInfo = userInfo;
    LoginReport report = logic.createLoginResult(true, null, null, request);
    LoginReport.setLoginSource("4");
    WeiboLoginCallback weiboLoginCallback = new WeiboLoginCallback(dlg, userInfo, authCode);
    logic.tryLoginByToken(new WeiboLoginResultListener(dlg.activity, logic, request, true, weiboLoginCallback), report, false);
  }
  
  /**
   * Hands data to the host activity and finishes it; see finishWithResult.
   */
  public static void finish(OneKeyLoginDlg dlg, JSONObject data)
  {
    dlg.finishWithResult(data);
  }
  
  /**
   * Returns whether a user-info modification was started; see checkModify360UserInfos.
   */
  public static boolean checkModifyUserInfo(OneKeyLoginDlg dlg, WeiboUserInfo weiboUserInfo, JSONObject datas, String authCode)
  {
    return dlg.checkModify360UserInfos(weiboUserInfo, datas, authCode);
  }
  
  public static LoginCallback getLoginListener(OneKeyLoginDlg dlg)
  {
    return dlg.loginListener;
  }
  
  /**
   * Whichever branch is taken, resetLoginState runs afterwards. On failure, view 12 is shown only when
   * there is no account and a SIM card is present; otherwise view 2 is shown.
   */
  public static void doOnWeiboLoginFine(OneKeyLoginDlg dlg, JSONObject obj_result)
  {
    // Meant to be called with the JSON result of the Weibo token login; the result is parsed by
    // handleLoginResponse.
    Logger.debug("OneKeyLoginDlg", "doOnWeiboLoginFine Entry!");
    Logger.debug("OneKeyLoginDlg", "return data = " + (obj_result == null ? "null" : "received"));
    if (dlg.handleLoginResponse(obj_result))
    {
      dlg.loginListener.onStatus(0, null);
    }
    else
    {
      // The WAP tip is shown on any failure, before the choice between status 12 and status 2.
      if (CryptoUtil.isWapNetwork(dlg.mContext)) {
        CryptoUtil.showTip(dlg.mContext, 5, StringResolver.getString(StringKey.apn_wap_tips), true);
      }
      if ((!CryptoUtil.getLoginLogic(dlg.loginListener).hasAccount()) && (CryptoUtil.hasSimCard(dlg.mContext)))
      {
        CryptoUtil.hideSoftInput(dlg.activity);
        dlg.loginListener.onStatus(12, null);
      }
      else
      {
        dlg.loginListener.onStatus(2, null);
      }
    }
    CryptoUtil.getLoginLogic(dlg.loginListener).resetLoginState();
  }
  
  public static ImageView getCloseButton(OneKeyLoginDlg dlg)
  {
    return dlg.closeButton;
  }
  
  public static Activity getActivity(OneKeyLoginDlg dlg)
  {
    return dlg.activity;
  }
  
  public static RelativeLayout getOnekeyButton(OneKeyLoginDlg dlg)
  {
    return dlg.onekeyButton;
  }
  
  /**
   * Stops after a failed network check. With cached credentials it logs in by token as type 5,
   * with loginCallback handling the reply. Without them it verifies the phone number with a
   * progress message showing.
   */
  public static void doOnekeyLogin(OneKeyLoginDlg dlg)
  {
    boolean handled = false;
    Logger.debug("OneKeyLoginDlg", "doOnekeyLogin Entry!");
    if (!CryptoUtil.checkNetwork(dlg.mContext, StringResolver.getString(StringKey.network_not_connected), dlg.pluginDir))
    {
      Logger.debug("OneKeyLoginDlg", "net work inavailable return");
    }
    else
    {
      // Once cached credentials exist, handled becomes true, so phone verification is skipped on
      // this path.
      if (dlg.hasCachedAccount())
      {
        String account = dlg.cachedAccount;
        String userId = dlg.cachedUserId;
        String password = dlg.cachedPassword;
        JsonResultCallback callback = dlg.loginCallback;
        if ((!TextUtils.isEmpty(account)) && (!TextUtils.isEmpty(userId)) && (!TextUtils.isEmpty(password)))
        {
          dlg.loginListener.onStatus(4, null);
          LoginLogic logic = CryptoUtil.getLoginLogic(dlg.loginListener);
          logic.setLoginType(5);
          logic.setLoginAccount(account);
          LoginReport report = logic.createLoginResult(true, null, null, null);
          LoginReport.setLoginSource("4");
          logic.tryLoginByToken(callback, report, false);
        }
        handled = true;
      }
      if (!handled) {
        dlg.verifyPhoneNumber(true);
      }
    }
  }
  
  public static TextView getWeiboAccountView(OneKeyLoginDlg dlg)
  {
    return dlg.weiboAccountView;
  }
  
  public static void doWeiboLogin(OneKeyLoginDlg dlg)
  {
    // setManualLoginProgress must have been called first, since progress is shown without a null
    // check. The authorization result comes back through onWeiboAuthResult, because the dialog
    // passes itself as the listener.
    if (!CryptoUtil.checkNetwork(dlg.mContext, StringResolver.getString(StringKey.network_not_connected), dlg.pluginDir))
    {
      Logger.debug("OneKeyLoginDlg", "net work inavailable return");
    }
    else if (dlg.weiboHelper != null)
    {
      dlg.progress.show("正在验证微博...");
      dlg.weiboHelper.authorize(dlg.activity, dlg);
    }
  }
  
  /**
   * Same verification as the one-key fallback, but no progress message is shown.
   */
  public static void verifyPhoneNumberSilently(OneKeyLoginDlg dlg)
  {
    dlg.verifyPhoneNumber(false);
  }
  
  /**
   * Returns cachedAccount, the value doOnekeyLogin passes to setLoginAccount.
   */
  public static String getCachedToken(OneKeyLoginDlg dlg)
  {
    return dlg.cachedAccount;
  }
  
  public static String getPluginDir(OneKeyLoginDlg dlg)
  {
    return dlg.pluginDir;
  }
  
  public static ManualLoginProgress getProgress(OneKeyLoginDlg dlg)
  {
    return dlg.progress;
  }
  
  /**
   * Both this and getDialogContext return the view's mContext, which is the activity given to
   * super in the constructor.
   */
  public static Context getHostContext(OneKeyLoginDlg dlg)
  {
    return dlg.mContext;
  }
  
  public static Context getDialogContext(OneKeyLoginDlg dlg)
  {
    return dlg.mContext;
  }
  
  public static Intent getIntent(OneKeyLoginDlg dlg)
  {
    return dlg.intent;
  }
  
  /**
   * Example: with the user id and account set but no password, this returns false. The second
   * title then shows the non-cached text, and doOnekeyLogin goes to phone verification.
   */
  private boolean hasCachedAccount()
  {
    return (!TextUtils.isEmpty(this.cachedUserId)) && (!TextUtils.isEmpty(this.cachedAccount)) && 
      (!TextUtils.isEmpty(this.cachedPassword));
  }
  
  /**
   * Must be called before doWeiboLogin or doOnekeyLogin's verification path, both of which show
   * progress.
   */
  public void setManualLoginProgress(ManualLoginProgress progress)
  {
    this.progress = progress;
  }
  
  /**
   * The verification result reaches PhoneVerifyCallback, which holds this dialog. loading only
   * controls whether the progress message appears.
   */
  private void verifyPhoneNumber(boolean loading)
  {
    if (loading) {
      this.progress.show("正在验证手机号...");
    }
    PhoneVerifyCallback phoneVerifyCallback = new PhoneVerifyCallback(this);
    PhoneVerifier verifier = new PhoneVerifier();
    verifier.verify(this.mContext, this.intent, phoneVerifyCallback);
  }
  
  /**
   * Returns false for null datas, for a missing key (getString throws and the catch logs it), or
   * when nothing needs changing. Example: username "360U5" with nickname "Bob" gives is_360_modify
   * true and is_nick_modify false, so modify runs and true is returned. modify receives an
   * AccountModifyCallback built from this dialog and authCode.
   */
  private boolean checkModify360UserInfos(WeiboUserInfo weiboUserInfo, JSONObject datas, String authCode)
  {
    if (datas == null) {
      return false;
    }
    try
    {
      String qid_modify = datas.getString("username");
      String nick_modify = datas.getString("nickname");
      String qid = datas.getString("qid");
      boolean is_360_modify = false;
      boolean is_nick_modify = false;
      
      is_360_modify = qid_modify.startsWith("360U");
      
      is_nick_modify = TextUtils.isEmpty(nick_modify);
      if ((!is_nick_modify) && (!is_360_modify)) {
        return false;
      }
      new UserInfoModifier(this.mContext, this.intent).modify(weiboUserInfo, is_360_modify, is_nick_modify, qid, new AccountModifyCallback(this, authCode));
      
      return true;
    }
    catch (Exception e)
    {
      Logger.error("OneKeyLoginDlg", "checkModify360UserInfos Exception!", e);
    }
    return false;
  }
  
  /**
   * A missing errno reads as -1 and counts as a failure. Only errno 0 returns true. Any exception
   * yields false, including one thrown by onLoginFinished after the activity has already been
   * finished.
   */
  private boolean handleLoginResponse(JSONObject obj_result)
  {
    Logger.debug("OneKeyLoginDlg", "return data = " + (obj_result == null ? "null" : "received"));
    
    boolean is360Customer = false;
    if (obj_result == null) {
      return false;
    }
    try
    {
      // Example: a result holding only an errmsg gives errno -1, so the branch is skipped and
      // false is returned.
      int errno = obj_result.optInt("errno", -1);
      String errmsg = obj_result.optString("errmsg", null);
      String loginAccount = null;
      
      if (errno == 0)
      {
        // The current account is read before onLoginSuccess runs, and the same value is passed to
        // both save and onLoginFinished.
        loginAccount = CryptoUtil.getLoginLogic(this.loginListener).getLoginAccount();
        
        // Order matters: the success record is written first, then the activity receives the
        // result and is finished, and onLoginFinished runs last.
        CryptoUtil.getLoginLogic(this.loginListener).onLoginSuccess(obj_result, loginAccount, "auto", false);
        finishWithResult(obj_result);
        CryptoUtil.getLoginLogic(this.loginListener).onLoginFinished(loginAccount, this.pluginDir);
        
        is360Customer = true;
      }
    }
    catch (Exception e)
    {
      Logger.error("OneKeyLoginDlg", "doOnWeiboLoginFine Exception!", e);
    }
    return is360Customer;
  }
  
  /**
   * Sends the JSON text to the host's execCallback and then finishes the activity. data must be
   * non-null because toString is called on it.
   */
  private void finishWithResult(JSONObject data)
  {
    ActivityInitInterface c = (ActivityInitInterface)this.activity;
    Logger.debug("OneKeyLoginDlg", "setFinish");
    c.execCallback(data.toString());
    this.activity.finish();
  }
  
  /**
   * runOnUiThread runs the WeiboAuthRunnable at once when already on the UI thread and posts it
   * otherwise, so the follow-up work touches views on the UI thread.
   */
  @Override
  public final void onWeiboAuthResult(WeiboUserInfo weiboUserInfo)
  {
    this.activity.runOnUiThread(new WeiboAuthRunnable(this, weiboUserInfo));
  }
}
