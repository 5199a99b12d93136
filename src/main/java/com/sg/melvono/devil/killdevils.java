/*
 * Hosts the cocos2d-x game activity and serves as the Java side of a native game core. The static
 * J*, share and show methods are called from native code; they store their arguments in static
 * fields and post a message code to a Handler, whose handleMessage reads those fields back and
 * runs the 360 login, ranking, gift, invite or dialog work. onCreate sets things up in a fixed
 * order: it publishes the activity through getActivity(), builds that handler, then initialises
 * SMS purchase, the view tree, analytics, the Google billing observer, the order table, an
 * optional update check and the default pay style. JstartPay chooses one of three payment paths,
 * and the inner purchase observer credits gold or stone when a Google request returns OK. Almost
 * every static method reaches the instance through getActivity() or the handler, so onCreate must
 * have run before native code calls in.
 */
package com.sg.melvono.devil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.callenia.sdk360.util.Fish360ClientUtil;
import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.sg.melvono.devil360.QihooPayInfo;
import com.sg.melvono.devil360.R;
import com.sg.melvono.devil360.SDK360;
import com.sg.melvono.google.BillingService;
import com.sg.melvono.google.Consts;
import com.sg.melvono.google.PurchaseDatabase;
import com.sg.melvono.google.PurchaseObserver;
import com.sg.melvono.util.Connection;
import com.sg.melvono.util.ContextConfigure;
import com.sg.melvono.util.DBUtil;
import com.sg.melvono.util.DevilsDialog;
import com.sg.melvono.util.FacebookUiServerListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.api.exp.UMSNSException;
import com.umeng.api.sns.UMSnsService;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mm.sms.purchasesdk.SMSPurchase;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SDK360, which supplies the inherited account state used throughout (mQihooUserInfo,
 * mTokenInfo, loginState, allContacts, ja, friendCount, sign, payCallBackUri) and the doSdk* calls
 * that act on it.
 */
public class killdevils extends SDK360 {
	private static final String TAG = "killdevils";
	private static final String DB_INITIALIZED = "db_initialized";
	/**
	 * Static so that the static googleCheckOut can reach it. It is assigned in onCreate, so
	 * calling googleCheckOut before onCreate would hit a null field.
	 */
	private static BillingService mBillingService;
	private killdevilsPurchaseObserver mKilldevilsPurchaseObserver;
	private Handler mgoogleHandler;
	private PurchaseDatabase mPurchaseDatabase;
	private IAPListener listener;
	private SMSPurchase purchase;
	Facebook authenticatedFacebook;
	private Context context;
	/*********** sns *******************/

	private static final int LOGIN360 = 1;
	/**
	 * Codes for the handler built in onCreate, continuing from LOGIN360 = 1. Each static J* poster
	 * puts one of them in msg.what and handleMessage switches on it, so the values must stay
	 * distinct.
	 */
	private static final int GETPHONECONTACTS = 2;
	private static final int INVITEFRIENDS = 3;
	private static final int GETFRIENDSCOUNT = 4;
	private static final int GETPHONECONTENTS = 5;
	private static final int GIFTPOSTFRIEND = 6;
	private static final int POST360RANKDATA = 7;
	private static final int POST360FENYUNRANK = 8;
	private static final int POST360FUHAORANK = 9;
	private static final int POST360LONGHURANK = 10;
	private static final int GETGIFTLIST = 11;
	private static final int LOGINVITEFRIEND = 12;
	private static final int LOGINOUT = 13;
	private static final int UPLOADSCORE = 14;
	private static final int LOADINGDIALOG = 15;
	/**
	 * Implemented in the "game" native library loaded in the static block below; CgetLoadingInvite
	 * is handed the contacts JSON string and CcallBack is handed an order string.
	 */
	public static native boolean getIsPayed();
	public static native int CgetLoadingInvite(String contacts);
	public static native void CgetFestivalGiftSuccess();
	public static native void CgiveGiftSuccess();
	public static native void CcallBack(String order);
	/***************** sns end **********************/

	public static boolean isPayed;
	public static boolean isPurchased;
	static {
		System.loadLibrary("game");
	}

	/**
	 * Set as the first step of onCreate and never cleared; every static helper dereferences it
	 * through getActivity().
	 */
	public static Activity activity = null;

	private Cocos2dxGLSurfaceView mGLView;
	private ProgressDialog mProgressDialog;
	Thread updateAppThread;
	String updateDesc;
	public static String UpdateAPPUrl;
	/**
	 * Cleared when the update thread cannot be started and again in onDestroy; nothing in this
	 * class reads it.
	 */
	boolean wait = true;

	private FrameLayout frame;
	LinearLayout layout;
	/**
	 * True while the more-games popup sits at index 2 of frame. addMoreView sets it and mHandler
	 * code 5 clears it when it removes that child.
	 */
	static boolean isShowMore = false;

	private static final int SYS_LAN_CN = 1;
	private static final int SYS_LAN_TW = 2;
	private static final int SYS_LAN_EN = 3;
	private static final int SYS_LAN_JA = 4;
	private static final int SYS_LAN_KO = 5;

	/**
	 * Created on the UI thread in onCreate, so the work it runs (including the network calls in
	 * JupdateRanking and JpostGift) happens on that thread; posting before onCreate throws
	 * NullPointerException.
	 */
	private static Handler handler;
	private static HashMap<String, String> map;
	/**
	 * Handoff slot: showInfoMessage writes it and mHandler code 2 reads it when the message is
	 * handled.
	 */
	private static String messageToDisplay = "";
 
	/**
	 * Handoff slots written by the static J* setters just before they post a message and read by
	 * the handler when it runs. A second call that arrives before the first message is handled
	 * overwrites them, so both messages see the later values.
	 */
	private static String messageShareToSina = "";
	private static String messageShareToTenc = "";
	private static String friendphoneNum = "";
	private static String friendphoneMenuid = "";
	private static String friendphonecontents = "";
	private static String friendid = "";
	private static String firendgiftid = "";
	private static String friendGiftnum = "";
	private static String postRankValue = "";
	private static String postRankType = "";
	private static String fengyunvalue = "", fuhaovalue = "",
			longhuvalue = "";
	private static String getgiftlist = "";
	private static String score = "";
	private static String qid = "";
	private static String weibo_Nick = "";
	private static String weibo_uid = "";

	/**
	 * Order id most recently produced by getQihooPay, kept static so other code can match a 360
	 * payment result to it.
	 */
	public static String OrderId360;

	int adamount = 0;

	/**
	 * Item index of the purchase in progress. JstartPay sets it, and the deferred pay runnables
	 * and the Google observer read it later, so every price, pay-code and product array it indexes
	 * must have an entry at that position.
	 */
	public static int buyTag;

	private boolean mumayiFlag = false;
	public static boolean isCheckInvalid = false;
	/**
	 * Handles UI work that the static game-core calls cannot do directly. Codes 0 and 1 are
	 * ignored, 2 shows messageToDisplay as a toast, 3 and 4 share to the two weibo services, and 5
	 * removes the popup. new Handler() here binds to the Looper of whichever thread first
	 * initialises the class.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0||msg.what==1)
			{}
			else if (msg.what == 2) {
				((killdevils) getActivity()).showRealInfoMessage(
						messageToDisplay);
			} else if (msg.what == 3) {
				((killdevils) getActivity()).shareToSina();
			} else if (msg.what == 4) {
				((killdevils) getActivity()).shareToTenc();
			} else if (msg.what == 5) {
				((killdevils) getActivity()).frame.removeViewAt(2);
				isShowMore = false;
			}

		}
	};

	// 提示有新版本
	Runnable getVersionAction = new Runnable() {
		// Posted to the UI thread by updateAppTask; it reads updateDesc and, through the dialog
		// type, relies on UpdateAPPUrl already being set by that task.
		public void run() {
			DevilsDialog.showDialog(getActivity().getResources().getString(
					R.string.updateversion), getString(R.string.update_version)
					+ updateDesc, DevilsDialog.TYPE_UPDATE);
		}
	};

	// 从服务器读取最新版本号、更新说明和下载地址
	Runnable updateAppTask = new Runnable() {
		// Runs on updateAppThread. The server reply is split on '#' into version, Chinese
		// description, other description and download URL, and the dialog is shown only for a
		// newer version that has a URL.
		public void run() {
			String versionInfo = Connection
					.getString("http://www.studio.example/appVersion.aspx?appid=19");
			if (versionInfo != null && versionInfo.length() > 0) {
				String[] parts = versionInfo.split("#");
				// The regex accepts an integer or a single decimal part, so "2.4.1" is rejected
				// before Float parsing. Versions compare as floats: with CLIENT_VERSION "2.40"
				// (2.4), a reply starting "2.5#" passes, while "2.40#" and "2.10#" do not.
				if (parts[0].matches("\\d+(\\.\\d+)?") && Float.valueOf(parts[0]) > Float.valueOf(ContextConfigure.CLIENT_VERSION)
						&& parts[0] != null
						&& Float.valueOf(parts[0]) > Float.valueOf(ContextConfigure.CLIENT_VERSION)) {
					// Devices in the CN country read field 1 and all others read field 2; a
					// missing field leaves updateDesc at its earlier value.
					if (getResources().getConfiguration().locale.getCountry()
							.equals("CN")) {
						if (parts.length > 1) {
							updateDesc = parts[1];
						}
					} else if (parts.length > 2) {
						updateDesc = parts[2];
					}
					if (parts.length > 3) {
						UpdateAPPUrl = parts[3];
					}
					// Without a download URL no dialog is shown, even when the version is newer.
					// UpdateAPPUrl is static, so a URL from an earlier check still counts here.
					if (UpdateAPPUrl != null && !UpdateAPPUrl.equals("")) {
						getActivity().runOnUiThread(getVersionAction);
					}
				}
			}
		}
	};

	/**
	 * Each open* helper fires ACTION_VIEW for a fixed page. This needs getActivity() to be
	 * non-null and a browser to resolve the intent; otherwise startActivity throws
	 * ActivityNotFoundException.
	 */
	public static void open91Web() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://91.com"));
		getActivity().startActivity(intent);
	}

	public static void openSinaWeibo() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://weibo.com/studiomobile"));
		getActivity().startActivity(intent);
	}

	public static void openTwitter() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://twitter.com/studiomobile"));
		getActivity().startActivity(intent);
	}

	public static void openTencentWeibo() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://t.qq.com/studiomobile"));
		getActivity().startActivity(intent);
	}

	/**
	 * Builds the feed-dialog bundle and runs facebookPost on the UI thread, because the Facebook
	 * dialog creates views; the text values come from string resources.
	 */
	public static void openFacebook() {
		Runnable run = new Runnable() {
			public void run() {
				Bundle params = new Bundle();
				params.putString("description", getActivity().getString(
						R.string.facebook_description));
				params.putString("link", getActivity().getString(
						R.string.facebook_link));
				params.putString("picture", "dl.studio.example/devils/icon.png");
				params.putString("caption", getActivity().getString(
						R.string.facebook_caption));
				params.putString("name",
						getActivity().getString(R.string.facebook_name));
				((killdevils) getActivity())
						.facebookPost(params, new FacebookUiServerListener());
			}
		};
		getActivity().runOnUiThread(run);

	}

	/**
	 * Reports reachability by opening a stream to one fixed site and closing it at once. Any
	 * IOException, including DNS failure or timeout, yields false. It blocks the calling thread
	 * for as long as the connection takes.
	 */
	public static boolean openNetPage() {
		InputStream urlStream = null;
		URL url = null;
		boolean connected = false;
		try {
			url = new URL("http://baidu.com/");
			urlStream = url.openStream();// 打开该地址的InputStream
			System.out.println("连接正常");
			urlStream.close();
			connected = true;
			return connected;
		} catch (IOException e) {
			// 输出错误信息
			System.out.println("无法连接到：" + url.toString());
			connected = false;
			return connected;
		}
	}

	/**
	 * The FeedbackAgent is created against the activity on each call; any failure is printed and
	 * the call returns without showing anything.
	 */
	public static void showUmengFeedbackView() {
		try {
			FeedbackAgent agent = new FeedbackAgent(getActivity());
			agent.startFeedbackActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}

	};

	/***********************Back Game onCreate*********************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters. activity must be set before any getActivity() call, the handler
		// must exist before native code posts to it, and setContentView must come before
		// findViewById.
		super.onCreate(savedInstanceState);
		activity = this;
		
		// The startup result is only logged; nothing later in onCreate waits for it.
		Matrix.init(this, true, new IDispatcherCallback(){
            @Override
            public void onFinished(String data) {
                Log.d("FishActivity", "matrix startup callback,result is "+data);
                }
            });

		// Dispatches the codes posted by the static J* methods. Each case reads its arguments from
		// the static handoff fields and catches every exception, so one failing SDK call never
		// stops later messages. GETPHONECONTACTS and GETPHONECONTENTS both refill
		// friendphonecontents, which JgetphoneContentsString hands back.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOGIN360:
					Log.e("login360", "login360");
					try {
						do360Login();
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println(e.toString());
					}
					break;
				case GETPHONECONTACTS:
					Log.e("getphoneContacts", "ok");
					try {
						friendphonecontents = JgetPhoneContacts();
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println(e.toString());
					}
					break;
				case INVITEFRIENDS:
					Log.e("invitefriends", "ok");
					try {
						JdoInvite(friendphoneNum, qid, friendphoneMenuid,
								weibo_Nick, weibo_uid);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println(e.toString());
					}
					break;
				case GETFRIENDSCOUNT:
					Log.e("getfriendscount", "ok");
					try {
						JgetFriendsCount();
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println(e.toString());
					}
					break;
				case GETPHONECONTENTS:
					Log.e("getfriendscontents", "ok");
					try {
						friendphonecontents = JgetPhoneContacts();
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println(e.toString());
					}
					break;
				case GIFTPOSTFRIEND:
					Log.e("getfriendscontents", "ok");
					try {
						JpostGift(friendid, firendgiftid, friendGiftnum);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println(e.toString());
					}
					break;
				case POST360RANKDATA:
					Log.e("post360rankdata", "ok");
					try {
						JupdateRanking(postRankValue, postRankType);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println(e.toString());
					}
					break;
				case GETGIFTLIST:

					try {
						getgiftlist = JgetGiftList();
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println(e.toString());
					}
					break;
				case POST360FENYUNRANK:

					try {
						JupdateRanking(fengyunvalue, "1");
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println(e.toString());
					}
					break;
				case POST360FUHAORANK:
					try {
						JupdateRanking(fuhaovalue, "2");
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println(e.toString());
					}
					break;
				case POST360LONGHURANK:

					try {
						JupdateRanking(longhuvalue, "3");
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println(e.toString());
					}
					break;
				case LOGINVITEFRIEND:

					try {
						JloadingInvite();
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println(e.toString());
					}
					break;
				case LOGINOUT:

					try {
						JLogout360();
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println(e.toString());
					}
					break;
				case UPLOADSCORE:

					try {
						JuploadScore360(score);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println(e.toString());
					}
					break;
				case LOADINGDIALOG:
					try{
						showProgressDialog();
					}catch(Exception e){
						e.printStackTrace();
						System.out.println(e.toString());
					}
				}
			}

		};
		// Built here so disMissLoading and JloadingInvite always have a dialog to dismiss;
		// showProgressDialog rebuilds it only if it is null.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");

		context = this;
		
		// IAPHandler and IAPListener receive the SMS purchase results. setAppInfo must run before
		// smsInit, and each step has its own try block so that a failure in the first still lets
		// the second be attempted.
		IAPHandler iapHandler = new IAPHandler(this);
		listener = new IAPListener(this, iapHandler);
		purchase = SMSPurchase.getInstance();
		try {
			purchase.setAppInfo(ContextConfigure.MM_APPID,
					ContextConfigure.MM_APPKEY);
		} catch (Exception e1) {

			e1.printStackTrace();
		}
		try {
			purchase.smsInit(context, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		/** 设置游戏在运行过程中保持屏幕不锁屏 */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Passes the package name to SDK360 before any of its payment or login calls need it.
		super.setPackageName(getApplication().getPackageName());
		// The layout supplies the GL surface, the text field the GL view uses for input, and
		// frameLayout; addMoreView later inserts its popup into frameLayout at child index 2.
		setContentView(R.layout.game_demo);
		mGLView = (Cocos2dxGLSurfaceView) findViewById(R.id.game_gl_surfaceview);
		mGLView.setTextField((Cocos2dxEditText) findViewById(R.id.textField));
		frame = (FrameLayout) findViewById(R.id.frameLayout);

		/****************** sns *****************/
		// 同步评论数据
		try {

			// Syncs stored feedback replies at startup; a failure is printed and does not block
			// the rest of onCreate.
			FeedbackAgent agent = new FeedbackAgent(getActivity());

			agent.sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobclickAgent.updateOnlineConfig(this);
		/****************** sns end*****************/
		authenticatedFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		// The observer is created with a handler on the UI thread and registered before
		// checkBillingSupported, so the support callback reaches onBillingSupported, which can
		// then start restoreDatabase.
		mgoogleHandler = new Handler();
		mKilldevilsPurchaseObserver = new killdevilsPurchaseObserver(mgoogleHandler);
		mPurchaseDatabase = new PurchaseDatabase();
		mBillingService = new BillingService();
		BillingService.register(mKilldevilsPurchaseObserver);
		mBillingService.checkBillingSupported();
		// Creates the new-order table only when it is missing, so restarts keep the existing rows.
		DBUtil dbUtil = new DBUtil();
		if (!dbUtil
				.tabbleIsExist(DBUtil.TABLE_NAME_ORDER_NEW)) {
			dbUtil.initNewOrderDB();
		}
		// 检测更新
		try {

			// The online parameter "newupdate" carries a version number; when it is above
			// CLIENT_VERSION the update check runs even if ISAUTOUPDATE is off. For example, "2.5"
			// against "2.40" enables it, while an empty or null value leaves it off.
			String switchOnOff = Connection.getUmengMobclickAgent("newupdate");
			Log.e("switcher", "switcher" + switchOnOff);
			boolean otherupdateswitch = false;
			if ((switchOnOff != null) && !switchOnOff.equals("")) {
				if (Float.valueOf(ContextConfigure.CLIENT_VERSION) < Float
						.valueOf(switchOnOff)) {
					otherupdateswitch = true;
				}
			} else {
				otherupdateswitch = false;
			}
			// updateway selects the channel: "90123" uses the own-server thread, "umeng" uses the
			// library's optional update, and "forceupdate" (or forceupdate set to "open") uses the
			// forced flow. A null updateway throws here, the outer catch takes it, and no check
			// runs.
			if (ContextConfigure.ISAUTOUPDATE || otherupdateswitch) {
				/*
				 * 检查版本是否更新，通过umeng或自有服务器两种方式均可
				 */

				// 检查umeng后台是否打开更新开关
				String updateway = Connection.getUmengMobclickAgent("updateway");
				String forceupdate = Connection
						.getUmengMobclickAgent("forceupdate2.40");
				if (updateway.equals("90123") && !forceupdate.equals("open")) {
					// 启动线程检查新版本
					try {
						updateAppThread = new Thread(updateAppTask);
						updateAppThread.start();
					} catch (Exception e) {
						wait = false;
					}
				}

				else if (updateway.equals("umeng") && !forceupdate.equals("open")) {
					UmengUpdateAgent.setDeltaUpdate(true);
					UmengUpdateAgent.update(this);
				}

				/*
				 * 点击取消按钮的处理
				 */

				else if (updateway.equals("forceupdate") || forceupdate.equals("open")) {
					// In the forced flow the dialog listener closes the activity when the user
					// picks status 6, so the game cannot go on without updating.
					UmengUpdateAgent.setDeltaUpdate(true);
					UmengUpdateAgent.update(this);
					UmengUpdateAgent
							.setDialogListener(new UmengDialogButtonListener() {

								@Override
								public void onClick(int status) {
									switch (status) {
									case 6: // "以后再说"按钮
										killdevils.getActivity().finish();
										break;
									}

								}
							});
					UmengUpdateAgent.forceUpdate(getActivity());
				}
				/**************************************/

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only when ISMMPAY is on does initPayStyle get the chance to switch JstartPay to SMS
		// ordering.
		if (ContextConfigure.ISMMPAY) {
			initPayStyle();

		}
		// Runs last and needs the activity to be fully set up, since it derives the key from the
		// app's own signature.
		ContextConfigure.publicKeyMD5 = Connection
				.getPublicKey(Connection.getSign((killdevils) getActivity()));
	}

	/***********************Back Game onCreate end*****************/

	/***************** 获取系统总内存 ****************/
	public static long getSystemMemorySize() {
		// Reads only the first line of /proc/meminfo, whose second whitespace-separated field is
		// in kB. For example, "MemTotal:  2048000 kB" gives 2048000 × 1024 = 2097152000 bytes. On
		// IOException the result is 100; a parse error is not caught and propagates.
		long result = 100;
		FileReader fr;
		try {
			fr = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(fr, 8192);
			String[] fields = reader.readLine().split("\\s+");
			result = Long.valueOf(fields[1]) * 1024;
			reader.close();
		} catch (IOException e) {
			result = 100;
		}

		return result; // 系统总内存
	}

	public static native void giftCodeAddGold(long gold);
	public static native void giftCodeAddStone(long stone);
	// call by gamecore
	public static void postArchievementToServer(String archievementName) {

	}

	// call by gamecore
	public static void postRankToServer(String rankName, String time) {

	}

	// call by gamecore
	public static void shareToSina(String watchMessage) {
		// Called from the game core on its own thread. The message is stored and code 3 is posted,
		// so the sharing runs in mHandler's thread.
		messageShareToSina = watchMessage;
		mHandler.sendEmptyMessageDelayed(3, 0);

	}

	/**
	 * Instance half of shareToSina: it loads save.jpg from the app data directory, re-encodes it
	 * as JPEG at quality 100 and sends the bytes with the stored message. Failures reported by the
	 * service are ignored; a success shows a toast.
	 */
	private void shareToSina() {
		UMSnsService.DataSendCallbackListener sendListener = new UMSnsService.DataSendCallbackListener() {
			public void onDataSendFailedWithException(UMSNSException e,
					UMSnsService.SHARE_TO shareTo) {
			}

			public void onDataSendFinished(UMSnsService.RETURN_STATUS status,
					UMSnsService.SHARE_TO shareTo) {
				switch (status) {
				case UPDATED:
					Log.d("Log", "Success!");
					killdevils.showInfoMessage("发送成功！");
					break;
				case REPEATED:
					Log.d("Log", "Repeated!");
					break;
				default:
					break;
				}
			}
		};
		String dir = getActivity().getApplicationContext().getFilesDir()
				.getParent();
		// save.jpg must already exist in the parent of the files directory; decodeFile returns
		// null when it does not.
		Bitmap bitmap = BitmapFactory.decodeFile(dir + "/save.jpg");
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] picture = stream.toByteArray();
		UMSnsService.shareToSina(getActivity(), picture, messageShareToSina,
				sendListener);
	}

	/**
	 * Returns the inherited friendCount as last refreshed by JgetFriendsCount; it does not fetch
	 * anything itself.
	 */
	public static int JgetFriendCount() {
		return friendCount;
	}
	public static void JgetfriendphoneNum(String phone) {
		friendphoneNum = phone;
		Log.e("phone num :", phone);
	}

	/**
	 * Posts a score only when the user is logged in and the value is not null. The nick prefers
	 * the no-self-display nick when one exists, and the signature is the MD5 of app id, channel,
	 * IMEI, a fixed string and SDK360.sign concatenated in that order. The result is only logged.
	 */
	public void JupdateRanking(String ranking, String rankingId) {
		Log.e("JupdateRanking", "JupdateRanking");
		if (loginState && ranking != null) {
			try {
				String nick = mQihooUserInfo.getNick();
				if (mQihooUserInfo.getNo_self_display_nick() != null) {
					nick = mQihooUserInfo.getNo_self_display_nick();
				}
				String result = Fish360ClientUtil.post360rank(mQihooUserInfo
						.getId(), nick, "19", "cn",
						"360", Connection.getImei(),
						ContextConfigure.CHANNEL, ContextConfigure.CLIENT_VERSION,
						mQihooUserInfo.getPhone(), Connection.MD5("19"
								+ ContextConfigure.CHANNEL
								+ Connection.getImei() + "cn36004232.40"
								+ SDK360.sign),
						rankingId, ranking,"0423",mQihooUserInfo.getName());
				System.out.println(result);
				Log.e("提交排行数据result is %s", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("360ranking", "value = " + ranking);
		}
	}

	/**
	 * Uploads the score using whatever user and token the base class currently holds.
	 */
	public void JuploadScore360(String str) {
		doSdkUploadScore(mQihooUserInfo, mTokenInfo, str);
	}

	/**
	 * If contacts were cached as a non-empty JSON array, the dialog is dismissed and the list goes
	 * straight to native code. For an empty or "[]" cache the SDK fetch is started with the dialog
	 * still showing, so the SDK path must dismiss it.
	 */
	public void JloadingInvite() {
		showProgressDialog();
		if ((allContacts != null) && (allContacts.length() > 0)) {
			if (allContacts.equals("[]")) {
				doSdkGetContactContent(mQihooUserInfo, mTokenInfo);
			} else {
				((killdevils) getActivity()).getProgressDialog().dismiss();
				CgetLoadingInvite(allContacts);
			}
		} else {
			doSdkGetContactContent(mQihooUserInfo, mTokenInfo);
		}
	}

	/***************** 元宝支付 ***************/
	public void buySuccess(int paruid, String purchaseName,
			float purchasePrice, int Proid, int pay, int currency) {
		// Reports a completed purchase to the server as a GET query. The response is not read, and
		// any failure, including the 3-second connect or read timeouts, is printed and dropped, so
		// the caller gets no success signal.
		try {
			StringBuffer requestString = new StringBuffer();
			String signString = null;
			String outTradeNo = ContextConfigure.getOutTradeNo();
			requestString.append("http://www.studio.example/coinget?");
			requestString.append("orderid=");
			requestString.append(outTradeNo);
			requestString.append("&");
			requestString.append("money=");
			requestString.append(purchasePrice);
			requestString.append("&");
			requestString.append("coin=");
			requestString.append(Proid);
			requestString.append("&");
			requestString.append("channel=");
			requestString.append(ContextConfigure.CHANNEL);
			requestString.append("&");
			requestString.append("appid=");
			requestString.append(ContextConfigure.GAMEID);
			requestString.append("&");
			requestString.append("itemname=");
			requestString.append(URLEncoder.encode(
					"恶魔来了" + purchaseName, "utf-8"));
			requestString.append("&");

			// The sign joins the order number, Proid, the float price as Java prints it (6.0f
			// becomes "6.0") and the channel before hashing, so the server must rebuild it with
			// the same formatting and order.
			signString = Connection.MD5(outTradeNo + Proid + purchasePrice
					+ ContextConfigure.CHANNEL + "YOUR_SIGN_KEY");
			requestString.append("sign=");
			requestString.append(signString);
			requestString.append("&");
			requestString.append("paytype=");
			requestString.append(1);
			requestString.append("&");
			requestString.append("payflat=");
			requestString.append(pay);
			requestString.append("&");
			requestString.append("currency=");
			requestString.append(currency);
			HttpGet getMethod = new HttpGet(requestString.toString());
			BasicHttpParams httpParams = new BasicHttpParams();
			int timeoutConnection = 3000;
			HttpConnectionParams
					.setConnectionTimeout(httpParams, timeoutConnection);
			int timeoutSocket = 3000;
			HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

			HttpClient httpClient = new DefaultHttpClient(httpParams);

			httpClient.execute(getMethod);
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/********************* sns *************************/
	// call by gamecore
	public static void shareToTenc(String watchMessage) {
		// Same handoff as shareToSina, but posts code 4.
		messageShareToTenc = watchMessage;
		mHandler.sendEmptyMessageDelayed(4, 0);
	}

	/**
	 * Mirrors shareToSina, using the same save.jpg, for the other weibo service.
	 */
	private void shareToTenc() {
		UMSnsService.DataSendCallbackListener sendListener = new UMSnsService.DataSendCallbackListener() {
			public void onDataSendFailedWithException(UMSNSException e,
					UMSnsService.SHARE_TO shareTo) {
			}

			public void onDataSendFinished(UMSnsService.RETURN_STATUS status,
					UMSnsService.SHARE_TO shareTo) {
				switch (status) {
				case UPDATED:
					Log.d("Log", "Success!");
					killdevils.showInfoMessage("发送成功！");
					break;
				case REPEATED:
					Log.d("Log", "Repeated!");
					break;
				default:
					break;
				}
			}
		};
		String dir = getActivity().getApplicationContext().getFilesDir()
				.getParent();
		Bitmap bitmap = BitmapFactory.decodeFile(dir + "/save.jpg");
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] picture = stream.toByteArray();
		UMSnsService.shareToTenc(getActivity(), picture, messageShareToTenc,
				sendListener);
	}

	// call by gamecore
	public static void showArchievement() {
		showInfoMessage("Coming Soon...");
	}

	// call by gamecore
	public static void showLeaderBoard() {
		showInfoMessage("Coming Soon...");
	}

	// call by gamecore
	public static void showInfoMessage(String msg) {
		// Posted with zero delay so the toast is built in mHandler's thread, even though the game
		// core may call from another thread.
		messageToDisplay = msg;
		mHandler.sendEmptyMessageDelayed(2, 0);
	}

	public static void showMoreGame() { // 显示游戏列表
		try {
			// Nothing happens on API level 7 or below. Above that, the popup is added on the UI
			// thread because it changes the view tree.
			if (Build.VERSION.SDK_INT > 7) {

				Runnable run = new Runnable() {
					public void run() {
						((killdevils) getActivity()).addMoreView();
					}
				};
				getActivity().runOnUiThread(run);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void removeMoreView() {
		mHandler.sendEmptyMessageDelayed(5, 0);
	}
	/**
	 * The "baidumm" channel opens an external page instead. Every other channel inflates a WebView
	 * popup, picks the page by checkForSystemLanguage, and inserts the popup at frame index 2,
	 * where mHandler code 5 removes it.
	 */
	public void addMoreView() {
		if(ContextConfigure.CHANNEL.equals("baidumm")){
			Uri uri = Uri.parse("http://g.duoku.com"); 
			Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
			getActivity().startActivity(intent); 
		}else{
		LinearLayout popup = (LinearLayout) getLayoutInflater().inflate(
				R.layout.moregame, null);
		WebView moreGame = (WebView) popup.findViewById(R.id.webView1);
		if (checkForSystemLanguage() != SYS_LAN_CN) {
			moreGame.loadUrl("http://studio.example/sys/web/more/more-en.html");
		} else {
			moreGame.loadUrl("http://studio.example/sys/web/more/more.html");
		}
		ImageView closeView = (ImageView) popup.findViewById(R.id.imageView1);
		closeView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				killdevils.removeMoreView();
			}

		});
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		// ViewGroup.addView throws if index 2 exceeds the current child count, so frame must
		// already hold at least two children; a second call while the popup is shown inserts
		// another one.
		frame.addView(popup, 2, params);
		isShowMore = true;
		}
	}

	/**
	 * Returns the literal string "null", not a null reference, when the lookup throws.
	 */
	public static String getDevilMMSwitch() {
		String mmSwitch = "null";
		try {

			mmSwitch = Fish360ClientUtil.getDevilMMSwitch("19");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mmSwitch;

	}

	/**
	 * finish() alone would leave the native game running, so the process is killed right after;
	 * nothing after this call runs.
	 */
	public static void exitGame() {

		getActivity().finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void Jexit() {
		Log.e("exit", "exit");
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static Activity getActivity() {
		return activity;
	}

	/**
	 * Opens the feed dialog on the stored activity; it must be called on the UI thread, as
	 * openFacebook does.
	 */
	public void facebookPost(Bundle params, Facebook.DialogListener d) {

		authenticatedFacebook.dialog(getActivity(), "stream.publish", params, d);

	}

	/**
	 * Authorises with publish_stream first, then copies the returned access token into the photo
	 * bundle and posts it to me/photos. Errors are printed, and a cancel does nothing.
	 */
	public void facebookPostImage(final Bundle photoParams,
			final Facebook.DialogListener d) {
		authenticatedFacebook.authorize(this,
				new String[] { "publish_stream" }, new Facebook.DialogListener() {

					public void onComplete(Bundle values) {
						try {
							photoParams.putString("access_token",
									values.getString("access_token"));

							authenticatedFacebook.request("me/photos",
									photoParams, "POST");
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}

					public void onFacebookError(FacebookError e) {
						System.out.println(e);

					}

					public void onError(DialogError e) {
						System.out.println(e);

					}

					public void onCancel() {

					}
				});

	}

	public static boolean getIsShowMore() {
		return isShowMore;
	}

	/**
	 * Dismisses the shared dialog; it needs the instance, and therefore onCreate, to exist.
	 */
	public static void disMissLoading() {
		((killdevils) getActivity()).getProgressDialog().dismiss();
	}

	/**
	 * Returns "CantGetAddr" when there is no Wi-Fi manager, no connection info, or a null address.
	 */
	public static String getMacAddress() {
		String mac = "CantGetAddr";
		WifiManager manager = (WifiManager) getActivity().getSystemService(
				Context.WIFI_SERVICE);
		WifiInfo info = null == manager ? null : manager.getConnectionInfo();
		if (null != info) {
			mac = info.getMacAddress();
			if (mac == null) {
				mac = "CantGetAddr";
			}
		}
		Log.d("hardware ::", "mac address :" + mac);
		return mac;

	}

	/**
	 * Prefers a "killdevils" folder on external storage and creates it if it is missing. If mkdir
	 * fails, it returns the parent of the internal files directory instead. An existing directory
	 * is returned as it is.
	 */
	public static String getAppExtWriteDirectory() // 获取外存文件夹路径
	{

		String appDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/killdevils";
		File appFile = new File(appDir);
		if (!appFile.isDirectory()) {
			try {
				if (!appFile.mkdir()) {
					throw new IOException("cannot create " + appDir);
				}
			} catch (Exception e) {
				appDir = getActivity().getApplicationContext().getFilesDir()
						.getParent();
				return appDir;
			}

		}
		return appFile.getAbsolutePath();
	}

	/**
	 * With the carrier flag set and tag ≤ 6, the SMS order uses LEASE_PAYCODE[tag]. Otherwise
	 * non-Chinese systems go to Google billing and Chinese ones to the 360 SDK with prices360[tag]
	 * and aliPayInfo[tag]. The runnables read the static buyTag when they run, so a second call
	 * before then changes which item they charge.
	 */
	public static void JstartPay(int tag) {
		
		Log.d("支付::::", "java支付接口被调用,buyTag:" + tag);
		buyTag = tag;
		if (ContextConfigure.isYidong && (buyTag <= 6)) {

			Runnable run = new Runnable() {
				public void run() {
					try {
						((killdevils) getActivity())
								.purchase
								.smsOrder(
										((killdevils) getActivity()),
										ContextConfigure.LEASE_PAYCODE[buyTag],
										((killdevils) getActivity()).listener,
										"2.40".replace(".", "dot"));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			getActivity().runOnUiThread(run);

		} else {
			if(killdevils.checkForSystemLanguage()!=SYS_LAN_CN){
				killdevils.googleCheckOut(buyTag + "");
			}
			else{
		
			Runnable run = new Runnable() {
				public void run() {
					try {
						((killdevils) getActivity()).toSdkPay("" + ContextConfigure.prices360[buyTag],ContextConfigure.aliPayInfo[buyTag],buyTag + "");
					} catch (Exception e) {
					
						e.printStackTrace();
					}

				}
			};
			getActivity().runOnUiThread(run);
			}
		}

	}

	/******************* sns end *************************/
	/**************** umenggoogle *******************/
	public static void googleCheckOut(String itemId) {
		// requestPurchase returning false means the request was not queued, so a toast tells the
		// user; a true result is answered later through killdevilsPurchaseObserver.
		boolean requested = mBillingService.requestPurchase(itemId, null);
		if (!requested) {
			Runnable run = new Runnable() {
				public void run() {
					try{
					Toast.makeText(
							getActivity(),
							"The Market billing service is not available at this time.  You can continue to use this app but you would not be able to make purchases.",
							Toast.LENGTH_LONG).show();
					}catch(Exception e){
						e.printStackTrace();
					}

				}
			};
			getActivity().runOnUiThread(run);
		}
	}

	/**
	 * Sets the carrier flag only for a subscriber ID that starts with one of the three prefixes. A
	 * missing SIM (null ID) or any other prefix leaves the existing flag unchanged, so JstartPay
	 * keeps its non-SMS paths.
	 */
	private void initPayStyle() {
		// 初始化默认支付方式
		TelephonyManager manager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		String subscriberId = manager.getSubscriberId();
		if ((subscriberId != null)
				&& (subscriberId.startsWith("46000")
						|| subscriberId.startsWith("46002") || subscriberId
						.startsWith("46007"))) {
			ContextConfigure.isYidong = true;
			ContextConfigure.JsetmmPayTrue();

		}
	}

	/**
	 * Restores Google transactions only until a restore has once succeeded.
	 * onRestoreTransactionsResponse sets DB_INITIALIZED in this activity's private preferences,
	 * after which this becomes a no-op.
	 */
	private void restoreDatabase() {

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);

		boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
		if (!initialized) {
			mBillingService.restoreTransactions();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Matrix.destroy(this);
		// Interrupts the update thread and drops the task, so that a check still in flight does
		// not post its dialog after teardown.
		if (null != updateAppThread) {
			wait = false;
			updateAppThread.interrupt();

			updateAppTask = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		/********** sns**************/
		mGLView.onResume();
		MobclickAgent.onResume(this);// 统计时长
		MobileAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/********** sns**************/
		mGLView.onPause();
		MobclickAgent.onPause(this);
		MobileAgent.onPause(this);
	}

	/**
	 * Forwards every result to the Facebook client so that facebookPostImage's authorise flow can
	 * complete; other request codes are passed along too.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (authenticatedFacebook != null) {
			authenticatedFacebook.authorizeCallback(requestCode, resultCode,
					data);
		}
	}

	private void showRealInfoMessage(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Rebuilds the dialog if it is null and shows it only if it is hidden, so repeated
	 * LOADINGDIALOG messages do not stack dialogs.
	 */
	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Receives Google billing callbacks on mgoogleHandler. Currency is credited in
	 * onRequestPurchaseResponse; state changes are only logged.
	 */
	private class killdevilsPurchaseObserver extends PurchaseObserver {

		public killdevilsPurchaseObserver(Handler handler) {
			super(killdevils.this, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
			Log.i(TAG, "supported: " + supported);
			// An unsupported service skips the restore, so DB_INITIALIZED stays false and the
			// restore is tried again on the next launch where billing is supported.
			if (supported) {
				restoreDatabase();
			}
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState,
				String itemId, int quantity, long purchaseTime,
				String developerPayload) {
			Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " "
					+ purchaseState);
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {
			Log.d(TAG, request.mProductId + ": " + responseCode);
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.i(TAG, "purchase was successfully sent to server");

				// Tags below 11 credit gold and the rest credit stone, both taking
				// googlePro[buyTag] as the amount. For example, buyTag 3 adds googlePro[3] gold
				// and records googlePrices[3]. The static buyTag is the one set by the latest
				// JstartPay call.
				if (buyTag < 11) {
					killdevils.giftCodeAddGold(ContextConfigure.googlePro[buyTag]);
					killdevils.showInfoMessage("you have got "
							+ ContextConfigure.googlePro[buyTag] + " gold!");
					// Each credited purchase is stored as a new order row with a fresh trade
					// number and then committed to the server.
					Connection.insertNewOrderInfo(ContextConfigure.getOutTradeNo(), ContextConfigure.googlePro[buyTag],
							ContextConfigure.googlePrices[buyTag], "恶魔来了金币",
							ContextConfigure.googlePayFlat, ContextConfigure.googlePayCurrency);
					Connection.commitCoinInformation(1);
				} else {
					killdevils.giftCodeAddStone(ContextConfigure.googlePro[buyTag]);
					killdevils.showInfoMessage("you have got "
							+ ContextConfigure.googlePro[buyTag] + " stone!");
					Connection.insertNewOrderInfo(ContextConfigure.getOutTradeNo(), ContextConfigure.googlePro[buyTag],
							ContextConfigure.googlePrices[buyTag], "恶魔来了钻石",
							ContextConfigure.googlePayFlat, ContextConfigure.googlePayCurrency);
					Connection.commitCoinInformation(1);
				}
			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
				Log.i(TAG, "user canceled purchase");		
			} else {
				Log.i(TAG, "purchase failed");
			}
		}

		@Override
		public void onRestoreTransactionsResponse(
				BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
			// Only an OK response marks the database as initialised; an error leaves the flag
			// false so restoreDatabase retries later.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.d(TAG, "completed RestoreTransactions request");

				SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(DB_INITIALIZED, true);
				edit.commit();
			} else {
				Log.d(TAG, "RestoreTransactions error: " + responseCode);
			}
		}

	}

	public ProgressDialog getProgressDialog() {
		return mProgressDialog;
	}

	/************** init 360 ********************/
	@Override
	protected QihooPayInfo getQihooPayInfo(String price, String productName,
			String productId, String accessToken) {
		// Override that SDK360 calls when it needs the payment details for an order.
		return getQihooPay(price, productName, productId, accessToken);
	}

	/**
	 * Fills the 360 pay info with a fixed exchange rate of "1". The display name falls back from
	 * nick to no-self-display nick to name and finally to the user id. The name lookups
	 * dereference mQihooUserInfo directly, so a logged-in user must exist. Every call generates a
	 * new order id and stores it in OrderId360.
	 */
	private QihooPayInfo getQihooPay(String price, String productName,
			String productId, String accessToken) {
		String qihooUserId = null;
		if (mQihooUserInfo != null) {
			qihooUserId = mQihooUserInfo.getId();
		}
		QihooPayInfo mQihooPayInfo = new QihooPayInfo();
		mQihooPayInfo.setAccessToken(accessToken);
		mQihooPayInfo.setQihooUserId(qihooUserId);
		mQihooPayInfo.setMoneyAmount(price);
		mQihooPayInfo.setExchangeRate("1");
		mQihooPayInfo.setProductName(productName);
		mQihooPayInfo.setProductId(productId);
		mQihooPayInfo.setNotifyUri(payCallBackUri);
		mQihooPayInfo.setAppName("恶魔来了");
		if ((mQihooUserInfo.getNick() != null)
				&& !mQihooUserInfo.getNick().equals("")) {
			mQihooPayInfo.setAppUserName(mQihooUserInfo.getNick());
		} else if ((mQihooUserInfo.getNo_self_display_nick() != null)
				&& !mQihooUserInfo.getNo_self_display_nick().equals("")) {
			mQihooPayInfo.setAppUserName(mQihooUserInfo
					.getNo_self_display_nick());
		} else if ((mQihooUserInfo.getName() != null)
				&& !mQihooUserInfo.getName().equals("")) {
			mQihooPayInfo.setAppUserName(mQihooUserInfo.getName());
		} else {
			mQihooPayInfo.setAppUserName(mQihooUserInfo.getId());
		}
		mQihooPayInfo.setAppUserId(mQihooUserInfo.getId());
		mQihooPayInfo.setAppExt1("19");
		mQihooPayInfo.setAppExt2("");
		OrderId360 = ContextConfigure.getOutTradeNo();
		mQihooPayInfo.setAppOrderId(OrderId360);

		return mQihooPayInfo;
	}

	public void JLogout360() {
		doSdkLogout(mQihooUserInfo);
	}

	/**
	 * Stores the receiver, item and count, then posts GIFTPOSTFRIEND so JpostGift runs in the
	 * handler's thread.
	 */
	public static void JgiftPostFriend(String id, String itemId, String num) {
		friendid = id;
		firendgiftid = itemId;
		friendGiftnum = num;
		Message msg = new Message();
		msg.what = GIFTPOSTFRIEND;
		handler.sendMessage(msg);
	}

	/**
	 * The "can't gift to yourself" toast also appears when the user is not logged in. Otherwise
	 * the server's per-day count decides: a negative value means the lookup failed, 0 sends the
	 * gift and notifies native code and the friend, and anything higher refuses.
	 */
	public void JpostGift(String id, String itemId, String num) {
		Log.e("JpostGift", "JpostGift");
		try {
			if (id.equals(mQihooUserInfo.getId()) || !loginState) {
				showToast("不能赠送给自己");
			} else {
				int dayCount = getDayCount(Fish360ClientUtil.getGiftDayCount(mQihooUserInfo.getId(), id, "19"));
				Log.e("dayCount", "dayCount===" + dayCount);
				if (dayCount < 0) {
					showToast("获取信息失败，请重新登录再试");
				} else if (dayCount == 0) {
				
					String status = Fish360ClientUtil.postGift(
							mQihooUserInfo.getId(), id, itemId, num,
							"19");
					Log.e("status", "status===" + status);
					CgiveGiftSuccess();
					doSdkSendMessage(mQihooUserInfo, mTokenInfo, id);
					showToast("成功赠送一名好友精力药水");
				} else {
					showToast("每天只能赠送一次给相同好友");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the number under the current user's id; a null user throws, and the catch below takes
	 * it.
	 */
	public static void JpostNumberToServer(String mobile) {
		try {
			Fish360ClientUtil.postWinnerMessage(mQihooUserInfo.getId(), mobile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only logged-in users can accept; a failure is printed and native code is not told.
	 */
	public static void JacceptGift(String gift) {
		try {
			if (loginState) {
				Fish360ClientUtil.acceptGift(gift);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void JdoInvite(String phone, String qid, String menuId,
			String weibo_Nick, String weibo_uid) {
		// Goes ahead only when the phone differs from the user's own phone and the qid differs
		// from the user's own id; a match on either counts as inviting yourself.
		if (!phone.equals(mQihooUserInfo.getPhone())
				&& !qid.equals(mQihooUserInfo.getId())) {
			try {
				if (loginState) {
					String toInfo = mQihooUserInfo.getMessageinfo();
					if ((toInfo == null) || toInfo.equals("")) {
						showToast("获取信息失败，请重新登录再试");
					} else {
						// The per-day key joins qid, phone and weibo uid with no separator; for
						// example qid "", phone "123" and uid "" give "123". A count of 0 sends
						// the invite.
						int dayCount = getDayCount(Fish360ClientUtil
								.getInviteDayCount(mQihooUserInfo.getId(), qid
										+ phone + weibo_uid,
										"19", ContextConfigure.CLIENT_VERSION));
						if (dayCount < 0) {
							showToast("获取信息失败，请重新登录再试");
						} else if (dayCount == 0) {
							inviteFriend(phone, qid, menuId, toInfo,
									weibo_Nick, weibo_uid);
						} else {
							showToast("每天只能邀请相同好友一次");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showToast("不能邀请自己");
		}

	}

	/**
	 * Writes the five invite handoff fields, then posts INVITEFRIENDS so JdoInvite reads them in
	 * the handler's thread.
	 */
	public static void JInviteFriends(String phoneNum, String qid,
			String menuId, String weibo_Nick, String weibo_uid) {
		killdevils.qid = qid;
		killdevils.friendphoneNum = phoneNum;
		killdevils.friendphoneMenuid = menuId;
		killdevils.weibo_Nick = weibo_Nick;
		killdevils.weibo_uid = weibo_uid;
		Message msg = new Message();
		msg.what = INVITEFRIENDS;
		handler.sendMessage(msg);
	}

	/**
	 * Prefers the cached contacts array ja and falls back to getInviteList() when it is null.
	 */
	public static String JgetPhoneContacts() {
		Log.e("JgetPhoneContacts", "JgetPhoneContacts");
		String phonecontent = "";
		if ((ja != null)) {
			phonecontent = ja.toString();
		} else {

			phonecontent = getInviteList();
		}
		return phonecontent;
	}

	/**
	 * Refreshes the inherited friendCount through getFriend(); the handler discards the return
	 * value, so native code reads the count with JgetFriendCount.
	 */
	public int JgetFriendsCount() {
		Log.e("JgetFriendsCount", "JgetFriendsCount");
		getFriend();
		return friendCount;
	}

	/**
	 * Returns "" when no user is loaded, otherwise the count string as the SDK stored it.
	 */
	public static String JgetNowFriendsCount() {
		String count = "";
		
		if (mQihooUserInfo != null) {
			count = mQihooUserInfo.getFriendsCount();
		}
		return count;
	}

	/**
	 * Returns "" when the lookup throws.
	 */
	public static String JgetUserinviteAwardStatus() {
		String award = "";
		try {
			award = Fish360ClientUtil.getUserInviteAward(
					mQihooUserInfo.getId(), "19");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return award;
	}

	public static void JsetUserinviteAwardStatus(String status) {
		try {
			String result = Fish360ClientUtil.postUserInviteAward(mQihooUserInfo.getId(), 
					"19", status);
			System.out.println(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts LOGIN360 rather than logging in directly, so the login runs in the handler's thread;
	 * Jlogin360 below makes the same call on the current thread.
	 */
	public static void Jlogin() {

		Message msg = new Message();
		msg.what = LOGIN360;
		handler.sendMessage(msg);
	}

	public void Jlogin360() {
		Log.e("login360", "login360");
		try {
			do360Login();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}
	}

	public static void JgetLoadingDialog() {

		Message msg = new Message();
		msg.what = LOADINGDIALOG;
		handler.sendMessage(msg);
	}

	

	/**
	 * Parses {"data":"N"} into N; for example {"data":"0"} gives 0. A JSON error returns -1. A
	 * non-numeric data value throws NumberFormatException, which is not caught here and reaches
	 * the caller's catch.
	 */
	public int getDayCount(String dayCountStr) {
		int dayCount = -1;
		try {

			JSONObject object = new JSONObject(dayCountStr);
			dayCount = Integer.parseInt(object.getString("data"));
		} catch (JSONException e1) {
			e1.printStackTrace();

		}
		return dayCount;
	}

	/**
	 * Stores the value and type, then posts POST360RANKDATA. The three fixed-type variants below
	 * do the same with ranking ids "1", "2" and "3".
	 */
	public static void Jpost360RankData(String value, String type) {
		postRankValue = value;
		postRankType = type;
		Message msg = new Message();
		msg.what = POST360RANKDATA;
		handler.sendMessage(msg);
	}

	public static void Jpost360FengyunRank(String value) {
		fengyunvalue = value;
		Message msg = new Message();
		msg.what = POST360FENYUNRANK;
		handler.sendMessage(msg);

	}

	/**
	 * Stores the score, then posts UPLOADSCORE so JuploadScore360 runs in the handler's thread.
	 */
	public static void JuploadScore(String str) {
		score = str;
		Message msg = new Message();
		msg.what = UPLOADSCORE;
		handler.sendMessage(msg);

	}

	public static void Jpost360FuhaoRank(String value) {
		fuhaovalue = value;
		Message msg = new Message();
		msg.what = POST360FUHAORANK;
		handler.sendMessage(msg);

	}

	public static void Jpost360LonghuRank(String value) {
		longhuvalue = value;
		Message msg = new Message();
		msg.what = POST360LONGHURANK;
		handler.sendMessage(msg);

	}

	public static void JloginInviteFriends() {

		Message msg = new Message();
		msg.what = LOGINVITEFRIEND;
		handler.sendMessage(msg);
	}

	public static void JloginOut() {

		Message msg = new Message();
		msg.what = LOGINOUT;
		handler.sendMessage(msg);
	}

	public static void JgetphoneContents() {

		Message msg = new Message();
		msg.what = GETPHONECONTENTS;
		handler.sendMessage(msg);
	}

	public static void JgetFriendPhone() {

		Message msg = new Message();
		msg.what = GETPHONECONTACTS;
		handler.sendMessage(msg);
	}

	public static void JgetFriendsNum() {

		Message msg = new Message();
		msg.what = GETFRIENDSCOUNT;
		handler.sendMessage(msg);
	}

	/**
	 * Returns whatever the last GETPHONECONTACTS or GETPHONECONTENTS message stored, or "" if
	 * neither has run yet.
	 */
	public static String JgetphoneContentsString() {
		Log.e("%s", friendphonecontents);
		return friendphonecontents;
	}

	/**
	 * ACTION_CALL places the call directly, which needs the CALL_PHONE permission; startActivity
	 * throws a SecurityException without it.
	 */
	public static void JdialFunc(String called) {
		Intent intent = new Intent("android.intent.action.CALL", Uri
				.parse("tel:" + called));
		getActivity().startActivity(intent);
	}

	/**
	 * Returns a JSON array string, "[]" when not logged in or when the list is empty. Entries are
	 * appended one by one, so an exception partway through returns the entries already built.
	 */
	public static String JgetRanking(String ranktype, String rankNumber) {
		Log.e("JgetRanking", "JgetRanking");
		JSONArray rankingArray = new JSONArray();
		try {
			if(loginState){
			List<Map<String, String>> list = getList(Fish360ClientUtil
					.get360rank("day", ranktype, "19",
							mQihooUserInfo.getId(), rankNumber));
			if (list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					JSONObject rankJSON = new JSONObject();
					String name = list.get(i).get("nick");
					String phonenumber = list.get(i).get("phoneNumber");
					String account = list.get(i).get("account");
					String value = list.get(i).get("value");
					String id = list.get(i).get("id");
					String myRank = list.get(i).get("myRank");
					String face = list.get(i).get("face");
					String displayName;

					// The display name prefers the nick, then a phone number that is neither empty
					// nor the text "null", then the id.
					if ((name != null) && !name.equals("")) {
						displayName = name;
					} else if ((phonenumber != null)
							&& !phonenumber.equals("")
							&& !phonenumber.equals("null")) {
						displayName = phonenumber;
					} else {
						displayName = id;
					}
					if (id.equals(mQihooUserInfo.getId())
							&& (mQihooUserInfo.getNo_self_display_nick() != null)
							&& !mQihooUserInfo.getNo_self_display_nick()
									.equals("")) {
						displayName = mQihooUserInfo.getNo_self_display_nick();
					}
					// The user's own row is always shown as "我". This overrides the
					// no-self-display nick assigned just above.
					if (id.equals(mQihooUserInfo.getId())) {
						displayName = "我";
					}
					// Every entry carries the total list size, so native code can read the count
					// from any element.
					int count = list.size();
					rankJSON.put("name", displayName);
					rankJSON.put("phoneNumber", phonenumber);
					rankJSON.put("account", account);
					rankJSON.put("value", value);			
					rankJSON.put("id", id);
					rankJSON.put("count", count);
					rankJSON.put("myRank", myRank);
					rankJSON.put("face", face);
					rankingArray.put(rankJSON);
				}
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rankingArray.toString();
	}

	public static void JgetGiftCallback(int ticket) {
		try {
			Fish360ClientUtil.getGiftCallback(mQihooUserInfo.getId(),
					"19", ticket);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public static void JgetFriendGiftlist() {
		Message msg = new Message();
		msg.what = GETGIFTLIST;
		handler.sendMessage(msg);
	}

	/**
	 * Returns "" when not logged in or when the lookup throws; the handler stores the result in
	 * getgiftlist for JgetlistGift.
	 */
	public static String JgetGiftList() {
		String giftList = "";
		try {
			if(loginState){
			giftList = Fish360ClientUtil.getGiftList(mQihooUserInfo.getId(),
					"19");
			}

			Log.e("giftList", "giftList===" + giftList);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return giftList;
	}

	/**
	 * Defaults to "0" when the lookup throws.
	 */
	public static String JgetUserInviteCount() {
		String count = "0";
		try {
			
			count = Fish360ClientUtil.getUserInviteCount(
					mQihooUserInfo.getId(), "19");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return count;
	}

	public static String JgetlistGift() {
		return getgiftlist;
	}

	public static boolean JgetIsPurchased() {
		return isPurchased;
	}

	public static void JshowDetails() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
				"http://www.studio.example/sys/360/devils_hd.html"));
		getActivity().startActivity(intent);
	}

	/**
	 * Returns SYS_LAN_CN on every call, so callers that compare against it take their
	 * Chinese-language branch.
	 */
	public static int checkForSystemLanguage() {
		int flag = SYS_LAN_CN;		
		return flag;
               }
}
