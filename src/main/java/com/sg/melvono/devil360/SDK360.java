/*
 * Base activity that drives the game center's functions through Matrix.execute, each request built
 * by sdkIntent with a function code, the app key and, when given, the access token. Login fills
 * the static session state (user info, token, loginState) that friends, invitations and pay read,
 * and logout clears it; the rank server hears of friends and invitations on background threads. A
 * successful pay, here or from the SMS channel's handler, ends in purchased, which records and
 * reports the order.
 */
package com.sg.melvono.devil360;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.callenia.sdk360.util.Fish360ClientUtil;
import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.sg.melvono.devil.killdevils;
import com.sg.melvono.util.Connection;
import com.sg.melvono.util.ContextConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The game's link to the game center (through Matrix): login, friends, contacts, invitations, messages, score, pay. */
public abstract class SDK360 extends Cocos2dxActivity {
	private static final String TAG = "SDK360";
	// 应用密钥与排行榜id
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	private static final String TOPNID = "YOUR_TOPNID";
	// 排行榜接口签名密钥
	protected static final String sign = "YOUR_RANK_SIGN_KEY";
	protected String payCallBackUri = "YOUR_PAY_NOTIFY_URI";

	/**
	 * Session state is static, so every instance and the static getInviteList share it; do360Login
	 * sets it together and doSdkLogout clears it.
	 */
	protected static QihooUserInfo mQihooUserInfo;
	protected static TokenInfo mTokenInfo;
	protected static boolean loginState;
	/**
	 * ja holds the last contact list that parsed; a later parse failure keeps it.
	 */
	protected static JSONArray ja;
	protected static int friendCount;
	protected String allContacts;

	protected abstract QihooPayInfo getQihooPayInfo(String price, String productName, String productId, String accessToken);

	public abstract ProgressDialog getProgressDialog();

	public abstract void JloadingInvite();

	public abstract void buySuccess(int paruid, String purchaseName, float purchasePrice, int Proid, int pay, int currency);

	protected void do360Login() {
		Matrix.execute(this, sdkIntent(Matrix.FUNC_CODE_LOGIN, null), new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.d(TAG, "login result is " + data);
				try {
					// The login result's data.code is exchanged with the app secret for an access
					// token, which then fetches the user info; any missing key or failing call
					// jumps to the failure toast.
					String code = new JSONObject(data).getJSONObject("data").getString("code");
					String token = new JSONObject(Fish360ClientUtil.getAccessToken("authorization_code", code,
							ContextConfigure.APP_ID, APP_SECRET, "oob")).getString("access_token");
					mQihooUserInfo = new QihooUserInfo(new JSONObject(Fish360ClientUtil.getUserInfo(token, "19")));
					mTokenInfo = new TokenInfo(token);
					// loginState is set last, so it turns true only after the user and the token
					// are both stored.
					loginState = true;
				} catch (Exception e) {
					e.printStackTrace();
					showToast("登录失败，请重新登录");
				}
			}
		});
	}

	protected void doSdkLogout(QihooUserInfo user) {
		Matrix.execute(this, sdkIntent(Matrix.FUNC_CODE_LOGOUT, mTokenInfo), new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.d(TAG, "logout result is " + data);
				// Logout clears the session whatever the result says.
				loginState = false;
				mQihooUserInfo = null;
				mTokenInfo = null;
				friendCount = 0;
			}
		});
	}

	protected void getFriend() {
		Matrix.execute(this, sdkIntent(Matrix.FUNC_CODE_ADD_FRIENDS, mTokenInfo), new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.d(TAG, "friends result is " + data);
				try {
					JSONArray friends = new JSONObject(data).getJSONObject("data").getJSONArray("friends");
					friendCount = friends.length();
					// The friend count is kept even without a user; the rank server hears of
					// friends only when one is logged in, with the id read before the thread
					// starts.
					if (mQihooUserInfo != null) {
						mQihooUserInfo.friendsCount = String.valueOf(friendCount);
						String userId = mQihooUserInfo.getId();
						tellRankServer("add friends", () -> Fish360ClientUtil.addFriends(userId, "19", friends.toString()));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected void doSdkGetContactContent(QihooUserInfo user, TokenInfo token) {
		Matrix.execute(this, sdkIntent(Matrix.FUNC_CODE_GET_CONTACTS, token), new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				// contacts runs first, so allContacts holds the list, or "[]" when no list has
				// parsed yet; an empty list only dismisses the progress and anything else opens
				// the invite screen, both on the UI thread.
				allContacts = contacts(data);
				runOnUiThread(new Runnable() {
					public void run() {
						if (allContacts.equals("[]")) {
							getProgressDialog().dismiss();
						} else {
							JloadingInvite();
						}
					}
				});
			}
		});
	}

	protected static String getInviteList() {
		Matrix.execute(killdevils.getActivity(), sdkIntent(Matrix.FUNC_CODE_GET_CONTACTS, mTokenInfo),
				new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						contacts(data);
					}
				});
		// Returns ja as it stands when execute returns: if the callback has not stored the new
		// list by then, this is the list of an earlier fetch, or "[]".
		return ja == null ? "[]" : ja.toString();
	}

	private static String contacts(String data) {
		Log.d(TAG, "contacts result is " + data);
		try {
			ja = new JSONObject(data).getJSONArray("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ja == null ? "[]" : ja.toString();
	}

	protected void inviteFriend(String phone, String qid, String menuId, String toInfo, String weibo_Nick,
			String weibo_uid) {
		Intent intent = sdkIntent(Matrix.FUNC_CODE_INVITE, mTokenInfo);
		intent.putExtra("phone", phone);
		intent.putExtra("qid", qid);
		intent.putExtra("menu_id", menuId);
		intent.putExtra("message", toInfo);
		intent.putExtra("weibo_nick", weibo_Nick);
		intent.putExtra("weibo_uid", weibo_uid);
		// Needs a logged-in user, since the id is read from mQihooUserInfo here.
		String userId = mQihooUserInfo.getId();
		Matrix.execute(this, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.d(TAG, "invite result is " + data);
				try {
					if (new JSONObject(data).getInt("errno") == 0) {
						// The invite key joins qid, phone and weibo_uid; for example "42", "138"
						// and "w9" give "42138w9". It is sent only when the invite's errno is 0.
						tellRankServer("invite call-back",
								() -> Fish360ClientUtil.inviteCallBack(userId, qid + phone + weibo_uid, "19"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected void doSdkSendMessage(QihooUserInfo user, TokenInfo token, String toId) {
		Intent intent = sdkIntent(Matrix.FUNC_CODE_SEND_MESSAGE, token);
		intent.putExtra("qid", toId);
		intent.putExtra("message", user.getNick() + "送给你一瓶精力药水，快来领取吧！");
		Matrix.execute(this, intent, logged("send message"));
	}

	protected void doSdkUploadScore(QihooUserInfo user, TokenInfo token, String score) {
		Intent intent = sdkIntent(Matrix.FUNC_CODE_UPLOAD_SCORE, token);
		intent.putExtra("score", score);
		intent.putExtra("topnid", TOPNID);
		Matrix.execute(this, intent, logged("upload score"));
	}

	protected void toSdkPay(String price, String name, final String id) {
		if (!loginState) {
			showToast("请先登录");
			return;
		}
		// pay is final because the callback reads appOrderId back after the pay finishes.
		final QihooPayInfo pay = getQihooPayInfo(price, name, id, mTokenInfo.getAccessToken());
		Intent intent = sdkIntent(Matrix.FUNC_CODE_PAY, mTokenInfo);
		intent.putExtra("qihoo_user_id", pay.qihooUserId);
		intent.putExtra("amount", pay.moneyAmount);
		intent.putExtra("rate", pay.exchangeRate);
		intent.putExtra("product_name", pay.productName);
		intent.putExtra("product_id", pay.productId);
		intent.putExtra("notify_uri", pay.notifyUri);
		intent.putExtra("app_name", pay.appName);
		intent.putExtra("app_user_name", pay.appUserName);
		intent.putExtra("app_user_id", pay.appUserId);
		intent.putExtra("app_ext_1", pay.appExt1);
		intent.putExtra("app_ext_2", pay.appExt2);
		intent.putExtra("app_order_id", pay.appOrderId);
		Matrix.execute(this, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.d(TAG, "pay result is " + data);
				try {
					if (new JSONObject(data).getInt("errno") == 0) {
						// The product id doubles as the tag that indexes ContextConfigure's price
						// tables in purchased.
						purchased(pay.appOrderId, Integer.parseInt(id), ContextConfigure.PayFlat360,
								ContextConfigure.PayCurrency360);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A non-zero errno and an unparseable result both end here.
				showToast("购买失败");
			}
		});
	}

	/** A paid order of item tag: the engine gets it; it is recorded and reported with the channel's payflat, currency. */
	public void purchased(String orderId, int tag, int payFlat, int currency) {
		// tag must index payNum, aliPayPrices and aliPayInfo alike; the order is flagged and
		// handed to the engine before it is recorded, and buySuccess gets 0 as paruid.
		killdevils.isPurchased = true;
		killdevils.CcallBack(orderId);
		showToast("购买成功");
		Connection.insertNewOrderInfo(orderId, ContextConfigure.payNum[tag], ContextConfigure.aliPayPrices[tag],
				"恶魔来了" + ContextConfigure.aliPayInfo[tag], payFlat, currency);
		Connection.commitCoinInformation(1);
		buySuccess(0, ContextConfigure.aliPayInfo[tag], ContextConfigure.aliPayPrices[tag], ContextConfigure.payNum[tag],
				payFlat, currency);
	}

	/**
	 * Turns the JSON's "data" array into one map per row, with every value as a string; a missing
	 * "data" or a row that is not an object throws JSONException to the caller.
	 */
	protected static List<Map<String, String>> getList(String json) throws JSONException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		JSONArray rows = new JSONObject(json).getJSONArray("data");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			for (Iterator<String> keys = row.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, row.getString(key));
			}
			list.add(map);
		}
		return list;
	}

	protected void showToast(final String msg) {
		// Posts to the UI thread, so the SDK callbacks can call it from any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(SDK360.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	private static Intent sdkIntent(int functionCode, TokenInfo token) {
		Intent intent = new Intent();
		intent.putExtra(Matrix.FUNCTION_CODE, functionCode);
		intent.putExtra("app_key", ContextConfigure.APP_ID);
		// Login passes null, so its intent carries no access_token extra, and the same holds for
		// any call made while mTokenInfo is null.
		if (token != null) {
			intent.putExtra("access_token", token.getAccessToken());
		}
		return intent;
	}

	/** Tells the rank server off the UI thread, where the SDK's results arrive, and logs its answer. */
	private static void tellRankServer(final String job, final Callable<String> request) {
		// Each report gets its own thread; its answer or exception is only logged and never
		// reaches the caller.
		new Thread(new Runnable() {
			public void run() {
				try {
					Log.d(TAG, job + " result is " + request.call());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static IDispatcherCallback logged(final String job) {
		// For calls whose result needs no handling beyond the log.
		return new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				Log.d(TAG, job + " result is " + data);
			}
		};
	}
}
