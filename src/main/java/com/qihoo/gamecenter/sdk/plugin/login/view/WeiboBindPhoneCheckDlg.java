/*
 * Builds a skinned panel that offers to bind a phone to a Weibo account, and runs the Weibo login
 * and one-key bind steps behind it. The constructor stacks a title image, the Weibo icon, two tips
 * and the bind button in a RelativeLayout by chaining BELOW rules through InputViewId ordinals,
 * and pins a close button to the top right. Both buttons share one WeiboBindClickListener built
 * with this dialog. show stores the "weibo_info" entry as weiboInfo, which doOnKeyBind later
 * passes to WeiboBindRequest. setManualLoginProgress must run before doOnKeyBind, and the static
 * methods and getters take the dialog as an argument and expose its private fields to the listener
 * and callback classes.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.ILoginView;
import com.qihoo.gamecenter.sdk.plugin.InputViewId;
import com.qihoo.gamecenter.sdk.plugin.LoginCallback;
import com.qihoo.gamecenter.sdk.plugin.LoginReport;
import com.qihoo.gamecenter.sdk.plugin.LoginRequest;
import com.qihoo.gamecenter.sdk.plugin.LoginLogic;
import com.qihoo.gamecenter.sdk.plugin.CryptoUtil;
import com.qihoo.gamecenter.sdk.plugin.WeiboBindClickListener;
import com.qihoo.gamecenter.sdk.plugin.WeiboBindResultCallback;
import com.qihoo.gamecenter.sdk.plugin.WeiboBindLoginCallback;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.StringKey;
import com.qihoo.gamecenter.sdk.plugin.WeiboBindRequest;
import com.qihoo.gamecenter.sdk.plugin.WeiboUserInfo;
import com.qihoo.gamecenter.sdk.plugin.WeiboLoginResultListener;
import com.qihoo.gamecenter.sdk.plugin.WeiboLoginUtil;
import com.qihoo.gamecenter.sdk.plugin.SkinManager;
import com.qihoo.gamecenter.sdk.plugin.Logger;

import java.util.Map;

import org.json.JSONObject;

public class WeiboBindPhoneCheckDlg extends LinearLayout implements ILoginView{

	private Button bindButton;
	
	private ImageView closeButton;
	
	private Activity activity;
	
	private SkinManager skinManager;
	
	private Intent intent;
	
	private LoginCallback callback;
	
	
	/**
	 * One listener instance receives clicks from both the bind button and the close button, and
	 * the static getters give it access to each button.
	 */
	private View.OnClickListener clickListener = new WeiboBindClickListener(this);
	
	/**
	 * Stays null until show receives a non-empty "weibo_info" string, and doOnKeyBind passes it on
	 * as it is.
	 */
	private WeiboUserInfo weiboInfo;
	
	/**
	 * Set only through setManualLoginProgress: hide checks it for null, but doOnKeyBind calls show
	 * on it directly.
	 */
	private ManualLoginProgress progress;

	
	private String pluginTag;
	
	/**
	 * context must be an Activity because it is cast, and SkinManager resolves every image file
	 * name against pluginTag.
	 */
	public WeiboBindPhoneCheckDlg(Context context,String pluginTag,Intent intent,LoginCallback callback) {
		super(context);
		this.activity = (Activity) context;
		this.intent =intent;
		this.pluginTag = pluginTag;
		this.callback =callback;
		skinManager = SkinManager.getInstance(activity);
		setLayoutParams(new RelativeLayout.LayoutParams(CryptoUtil.dipToPx(activity, 320.0F), 
				LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		
		
		RelativeLayout baseLayout = new RelativeLayout(activity);
		skinManager.setBackground(baseLayout, "login_bg.9.png",pluginTag);
		
		ImageView title = new ImageView(activity);
		// Each child's ID is an enum ordinal so the next sibling can name it in a BELOW rule,
		// giving the order title, icon, tip, tip2, button.
		title.setId(InputViewId.WEIBOPHONE_BIND_CHECK_TITLE.ordinal());
		RelativeLayout.LayoutParams  titleParams= new  RelativeLayout.LayoutParams(
				CryptoUtil.dipToPx(activity, 92.0F),CryptoUtil.dipToPx(activity, 16.0F));
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		titleParams.topMargin=CryptoUtil.dipToPx(activity, 22.0F);
		titleParams.bottomMargin=CryptoUtil.dipToPx(activity, 20.0F);
		skinManager.setBackground(title, "phone_bind_weibo_title.png",pluginTag);
		title.setLayoutParams(titleParams);
		baseLayout.addView(title);
		
		ImageView weiboIcon = new ImageView(activity);
		weiboIcon.setId(InputViewId.WEIBOPHONE_BIND_CHECK_ICON.ordinal());
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				CryptoUtil.dipToPx(activity, 95.0F),CryptoUtil.dipToPx(activity, 23.0F));
		iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		iconParams.addRule(RelativeLayout.BELOW,(InputViewId.WEIBOPHONE_BIND_CHECK_TITLE.ordinal()));
		iconParams.bottomMargin=CryptoUtil.dipToPx(activity, 20.0F);
		skinManager.setBackground(weiboIcon, "phone_bind_weibo.png",pluginTag);
		weiboIcon.setLayoutParams(iconParams);
		baseLayout.addView(weiboIcon);
		
		
		TextView tip = new TextView(activity);
		tip.setId(InputViewId.WEIBOPHONE_BIND_CHECK_TIP.ordinal());
		tip.setTextColor(Color.parseColor("#000000"));
		tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		tip.setText(StringResolver.getString(StringKey.weibophone_bind_tip));
		RelativeLayout.LayoutParams  tipParams= new  RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tipParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		tipParams.addRule(RelativeLayout.BELOW,(InputViewId.WEIBOPHONE_BIND_CHECK_ICON.ordinal()));//微博图标下
		tipParams.bottomMargin=CryptoUtil.dipToPx(activity, 6.0F);
		tip.setLayoutParams(tipParams);
		baseLayout.addView(tip);
		
		
		TextView tip2 = new TextView(activity);
		tip2.setId(InputViewId.WEIBOPHONE_BIND_CHECK_TIP2.ordinal());
		tip2.setTextColor(Color.parseColor("#999999"));
		tip2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		tip2.setText(StringResolver.getString(StringKey.weibophone_bind_tip2));
		RelativeLayout.LayoutParams  tip2Params= new  RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tip2Params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		tip2Params.addRule(RelativeLayout.BELOW,(InputViewId.WEIBOPHONE_BIND_CHECK_TIP.ordinal()));
		tip2Params.bottomMargin=CryptoUtil.dipToPx(activity, 10.0F);
		tip2.setLayoutParams(tip2Params);
		baseLayout.addView(tip2);
		
		
		// The bind button gets no ID because no sibling is placed relative to it; it sits below
		// tip2, 130x36 dp.
		bindButton = new Button(activity);
		bindButton.setTextColor(Color.parseColor("#ffffff"));
		bindButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		bindButton.setText(StringResolver.getString(StringKey.weibophone_bind_onkeybind));
		RelativeLayout.LayoutParams  bindParams= new  RelativeLayout.LayoutParams(
				CryptoUtil.dipToPx(activity, 130.0F),CryptoUtil.dipToPx(activity, 36.0F));
		bindParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		bindParams.addRule(RelativeLayout.BELOW,(InputViewId.WEIBOPHONE_BIND_CHECK_TIP2.ordinal()));
		skinManager.setSelector(bindButton, "zc_btn_normal.9.png","zc_btn_press.9.png","zc_btn_press.9.png",pluginTag);
		bindButton.setLayoutParams(bindParams);
		bindButton.setOnClickListener(clickListener);
		baseLayout.addView(bindButton);
		
		
		//close button
		closeButton = new ImageView(activity);
		// The padding shrinks the drawn image inside the 42x37 dp tap area: 42-16-16 leaves 10 dp
		// of width and 37-13-12 leaves 12 dp of height, and FIT_XY stretches the image into that
		// box.
		int paddingLeft = CryptoUtil.dipToPx(activity, 16.0F);
		int paddingRight = CryptoUtil.dipToPx(activity, 16.0F);
		int paddingTop = CryptoUtil.dipToPx(activity, 13.0F);
		int paddingBottom =CryptoUtil.dipToPx(activity, 12.0F);
		closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
		closeButton.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				CryptoUtil.dipToPx(activity, 42.0F),CryptoUtil.dipToPx(activity, 37.0F));
		closeButton.setLayoutParams(closeParams);
		// These rules are added after setLayoutParams and still apply, because the view holds this
		// same params object.
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		closeParams.topMargin = 0;
		closeParams.rightMargin= 0;
		skinManager.setSelector(closeButton, "close_btn_normal.png", "close_btn_press.png", null,pluginTag);
		closeButton.setOnClickListener(clickListener);
		baseLayout.addView(closeButton);
		
		// The base layout gets a fixed 320x234 dp size, the same width as this panel.
		addView(baseLayout,CryptoUtil.dipToPx(activity, 320.0F), CryptoUtil.dipToPx(activity, 234.0F));
	}
	
	
	/**
	 * 用微博信息登录
	 * @param dlg
	 * @param uinfo
	 * @param u_account
	 */
	public static void bindWithWeibo(WeiboBindPhoneCheckDlg dlg, WeiboUserInfo uinfo,String u_account) {
		// uinfo must be non-null because its name is read. Steps: configure the shared
		// LoginLogic for login type 6, report result 4 with the Weibo data, then start login. The
		// outcome arrives through WeiboBindLoginCallback.
		LoginLogic loginLogic = CryptoUtil.getLoginLogic(dlg.callback);
		// Clears what an earlier attempt left before the account, the manual flag, type 6 and both
		// names are set for this Weibo login.
		loginLogic.resetLoginState();
		loginLogic.setLoginAccount(u_account);
		loginLogic.setManualLogin(false);
		loginLogic.setLoginType(6);
		loginLogic.setLoginName(uinfo.name);
		loginLogic.setLoginTypeName(StringResolver.getString(StringKey.user_sinaweibo));
		
		// Status 4 carries progress parameters built from uinfo, sent before any request starts.
		dlg.callback.onStatus(4, WeiboLoginUtil.genWeiboLoginProgressParam(uinfo));
		
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.accountId = u_account;
		loginRequest.userInfo = uinfo;
		
		// The report is created with the success flag true and null for the two middle arguments,
		// and it carries the request with the account ID and user info.
		LoginReport loginReport = loginLogic.createLoginResult(true, null, null,loginRequest);
		
		// setLoginSource is static, so type "4" is global state rather than a field of this
		// loginReport.
		LoginReport.setLoginSource("4");
		
		WeiboLoginResultListener weiboLoginResultListener = 
			new WeiboLoginResultListener(dlg.activity,loginLogic, loginRequest, true, new WeiboBindLoginCallback(dlg));
		
		// The listener was built with true and a WeiboBindLoginCallback wrapping dlg, and the
		// login call itself gets false as its last argument.
		loginLogic.tryLoginByToken(weiboLoginResultListener, loginReport, false);
		
	}
	
	/**
	 * 微博试登录，准备自动绑定
	 * @param dlg
	 * @param loginResult
	 */
	public static void doOnWeiboLoginFine(WeiboBindPhoneCheckDlg dlg, JSONObject loginResult){
		Logger.debug("Plugin.WeiboBindPhoneCheckDlg", "doOnWeiboLoginFine Entry!");
		// Logs the text "null" instead of calling toString on a null result.
		String jsonStr = loginResult != null?loginResult.toString():"null";
		Logger.debug("Plugin.WeiboBindPhoneCheckDlg", "return data = " + jsonStr );
		
		// A null loginResult or any nonzero errno takes the failure branch. resetLoginState runs after
		// both branches.
		if ( dlg.handleLoginResult(loginResult)) {
			// On success, handleLoginResult has already finished the activity before status 0
			// reaches the callback.
			dlg.callback.onStatus(0, null);
		} else {
			
			//走这里表明微博登录失败，提示用户使用当前无线接入形式
			if(CryptoUtil.isWapNetwork(dlg.mContext)){
				CryptoUtil.showTip(dlg.mContext, 
						5,
						StringResolver.getString(StringKey.apn_wap_tips), 
						true);
			}
			
			//开启中间层
			if(CryptoUtil.getLoginLogic(dlg.callback).hasAccount()){//关闭中间层情况下
				dlg.callback.onStatus(2, null);
			}else{
				if(CryptoUtil.hasSimCard(dlg.mContext)){
					CryptoUtil.hideSoftInput(dlg.activity);
					dlg.callback.onStatus(12, null);
				}else{
					dlg.callback.onStatus(2, null);
				}
				
			}
			
		}
		CryptoUtil.getLoginLogic(dlg.callback).resetLoginState();
	}
	
	/**
	 * 一键绑定
	 */
	public static void doOnKeyBind(WeiboBindPhoneCheckDlg dlg, boolean showEmailRunning){
		Logger.debug("Plugin.WeiboBindPhoneCheckDlg", "doOnkeyBind Entry!");
		//如果网络不可用，直接返回
		if (!CryptoUtil.checkNetwork(dlg.mContext, 
				StringResolver.getString(StringKey.network_not_connected),
				dlg.pluginTag)){
			Logger.debug("Plugin.WeiboBindPhoneCheckDlg", "net work inavailable return");
			return;
		}
		
		// showEmailRunning selects the second running text, and the same flag is passed to
		// startBind.
		String running = StringResolver.getString(StringKey.weibophone_bind_running);
		
		if(showEmailRunning){
			running = StringResolver.getString(StringKey.weibophone_bind_running2);
		}
		
		dlg.progress.show(running);
		
		// Each call builds a new request from the activity and the constructor's intent. Its
		// result goes to a WeiboBindResultCallback wrapping dlg, and the progress is not hidden
		// here.
		WeiboBindRequest weiboBindRequest = new WeiboBindRequest(dlg.activity, dlg.intent);
		weiboBindRequest.startBind(dlg.weiboInfo,showEmailRunning,new WeiboBindResultCallback(dlg));
		
	}
	
	/**
	 * 判断是否已经登录成功
	 * 返回true，表示已经登录成功，否则表示未登录成功，需要另作处理。
	 * @param loginResult
	 */
	private boolean handleLoginResult(JSONObject loginResult) {
		Logger.debug("Plugin.WeiboBindPhoneCheckDlg", 
				"return data = "
						+ ((loginResult != null) ? loginResult.toString()
								: "null"));
		if (loginResult != null) {
			try {
				// errno falls back to -1 when the field is absent, so a missing field counts as a
				// failed login.
				int errno = loginResult.optInt("errno", -1);
				loginResult.optString("errmsg", null);
				if (errno == 0) {// 登录成功 errno ==0
					// Success order: record the login under the stored account name with "auto",
					// pass the JSON to the activity's execCallback, finish the activity, then call
					// onLoginFinished. Any exception, including a failed ActivityInitInterface
					// cast, is logged and yields false even when earlier steps already ran.
					String accountName = CryptoUtil.getLoginLogic(callback).getLoginAccount();
					CryptoUtil.getLoginLogic(callback).onLoginSuccess(loginResult, accountName, "auto", false);
					ActivityInitInterface activityInit = (ActivityInitInterface) activity;
					Logger.debug("Plugin.WeiboBindPhoneCheckDlg", "setFinish , data is " + loginResult.toString());
					activityInit.execCallback(loginResult.toString());
					activity.finish();
					CryptoUtil.getLoginLogic(callback).onLoginFinished(accountName, pluginTag);
					return true;
				} 
			} catch (Exception e) {
				Logger.error("Plugin.WeiboBindPhoneCheckDlg", "doOnWeiboLoginFine Exception!", e);
			}
		}
		return false;
	}
	
	
	/**
	 * These static accessors return private fields to code that holds a dialog reference.
	 */
	public static Button getBindButton(WeiboBindPhoneCheckDlg dlg){
		return dlg.bindButton;
	}
	
	public static ImageView getCloseButton(WeiboBindPhoneCheckDlg dlg){
		return dlg.closeButton;
	}
	
	public static ManualLoginProgress getProgress(WeiboBindPhoneCheckDlg dlg){
		return dlg.progress;
	}
	
	public static LoginCallback getLoginListener(WeiboBindPhoneCheckDlg dlg){
		return dlg.callback;
	}

	@Override
	public final void hide() {
		this.setVisibility(View.GONE);
		// Also hides the progress view, if one was set.
		if (progress != null) {
			progress.hide();
		}
	}

	
	/**
	 * weiboInfo is replaced only by a non-empty string; a null map or a missing or empty entry
	 * keeps the earlier value. The soft keyboard is hidden before the panel becomes visible.
	 */
	public final void show(Map params) {
		if(params!=null){
			String weiboInfoStr = (String) params.get("weibo_info");
			if (!TextUtils.isEmpty(weiboInfoStr)) {
				weiboInfo = new WeiboUserInfo(weiboInfoStr);
			}
		}
		
		CryptoUtil.hideSoftInput(activity);
		this.setVisibility(View.VISIBLE);
	}
	
	public void setManualLoginProgress(ManualLoginProgress progress) {
		this.progress = progress;
	}

	
}
