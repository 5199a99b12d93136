/*
 * Gathers the plug-ins' helpers. buildSignedUrl turns three parameter lists into one URL: plain
 * parameters in clear, a DES-encrypted and Base64-encoded part m, its key k, and an MD5 sig over
 * the plain and signed parameters sorted by name. decrypt(String, String) reverses the Base64 and
 * DES of an answer with the same key, so a caller keeps the key from generateDesKey for the reply.
 * The other methods check the network and SIM, show tips, mask phone-number nicknames and give the
 * login logic of a controller.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plug-ins' helpers: the signed request (plain parameters, the DES-encrypted part "m", the DES key "k" and the
 * MD5 sign "sig" over the plain and the encrypted parameters), the encrypted answer, network state and tips.
 */
public final class CryptoUtil {
	private static final String TAG = "Plugin.CryptoUtil";
	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * One shared SecureRandom serves every nonce and key.
	 */
	private static final SecureRandom random = new SecureRandom();

	private CryptoUtil() {
	}

	public static String generateNonce() {
		return randomString(16);
	}

	/** A DES key: 8 characters. */
	public static String generateDesKey() {
		// The 62 characters are all ASCII, so the 8 characters become exactly the 8 bytes a DES
		// key needs.
		return randomString(8);
	}

	private static String randomString(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each character is drawn uniformly from the 62 letters and digits.
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * url + params in plain text, m = Base64(DES(the encrypted params as a query, desKey)), k = desKey, and
	 * sig = MD5 of the plain params and the signed params, sorted by name and joined as a query.
	 */
	public static String buildSignedUrl(String url, List<NameValuePair> params, List<NameValuePair> signedParams,
			List<NameValuePair> encryptedParams, String desKey) {
		try {
			// The TreeMap keeps the signed names sorted, and a later value for the same name
			// replaces the earlier one, so a signed parameter overrides a plain one of the same
			// name.
			Map<String, String> signed = new TreeMap<String, String>();
			StringBuilder sb = new StringBuilder(url);
			for (NameValuePair param : params) {
				// Plain parameters go both into the URL and into the sign; null values become
				// empty strings.
				appendParam(sb, param.name, value(param));
				signed.put(param.name, value(param));
			}
			for (NameValuePair param : signedParams) {
				signed.put(param.name, value(param));
			}
			StringBuilder secret = new StringBuilder();
			for (NameValuePair param : encryptedParams) {
				// Encrypted parameters appear only inside m, never in clear or in the sign.
				appendParam(secret, param.name, value(param));
			}
			// The encrypted part is the query text of those parameters, DES-encrypted with the
			// UTF-8 bytes of desKey.
			byte[] m = encrypt(secret.toString().getBytes("UTF-8"), desKey.getBytes("UTF-8"));
			// m and k are added after the plain parameters and are not part of the sign.
			appendParam(sb, "m", Base64.encodeToString(m));
			appendParam(sb, "k", desKey);
			StringBuilder sign = new StringBuilder();
			for (Map.Entry<String, String> entry : signed.entrySet()) {
				// The sign uses raw values, not URL-encoded ones: a=1 and b=x y give the text
				// a=1&b=x y, whose hex MD5 becomes sig.
				sign.append(sign.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
			}
			appendParam(sb, "sig", md5(sign.toString()));
			return sb.toString();
		} catch (Exception e) {
			Logger.error(TAG, "buildSignedUrl Exception!", e);
			// On any failure the bare url comes back, with no parameters and no sig.
			return url;
		}
	}

	private static String value(NameValuePair param) {
		return param.value == null ? "" : param.value;
	}

	private static void appendParam(StringBuilder sb, String name, String value) throws Exception {
		// An empty builder counts as ending in &, so its first parameter gets no separator; a URL
		// ending in ? or & gets none either, and any other ending gets &, so url must already end
		// with ? or a query.
		char last = sb.length() == 0 ? '&' : sb.charAt(sb.length() - 1);
		if (last != '?' && last != '&') {
			sb.append('&');
		}
		// URLEncoder uses form encoding, so a space becomes +.
		sb.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	public static byte[] encrypt(byte[] data, byte[] key) throws GeneralSecurityException {
		return des(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
		return des(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] des(int mode, byte[] data, byte[] key) throws GeneralSecurityException {
		// ECB with PKCS5 padding rounds the output up to the next multiple of 8 bytes, e.g. 10
		// bytes become 16, and 16 become 24.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DES needs a key of at least 8 bytes; a shorter one makes init throw.
		cipher.init(mode, new SecretKeySpec(key, "DES"));
		return cipher.doFinal(data);
	}

	/** The server's answer is Base64(DES(text, desKey)); null when it can't be decrypted. */
	public static String decrypt(String data, String desKey) {
		try {
			// Bad Base64, a failed decryption or bad padding throw and give null.
			return new String(decrypt(Base64.decode(data, 0), desKey.getBytes("UTF-8")), "UTF-8");
		} catch (Exception e) {
			Logger.error(TAG, "decrypt Exception!", e);
			return null;
		}
	}

	public static String buildErrorResult(int errno, String errmsg) {
		JSONObject json = new JSONObject();
		try {
			json.put("errno", errno);
			json.put("errmsg", errmsg);
		} catch (JSONException e) {
			Logger.error(TAG, "buildErrorResult Exception!", e);
		}
		return json.toString();
	}

	/** The user agent of the plug-ins' HTTP requests. */
	public static String getUserAgent() {
		// The agent text carries the Android release and the device model.
		return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") GameCenterPlugin";
	}

	/** Friends whose nickname is a phone number are shown with its middle digits hidden. */
	public static String convertNickname(Context context, String result) {
		try {
			JSONObject json = new JSONObject(result);
			JSONObject data = json.optJSONObject("data");
			JSONArray names = data == null ? null : data.names();
			// data maps each group name to an array of friend objects, and each friend's nick is
			// checked on its own.
			for (int i = 0; names != null && i < names.length(); i++) {
				JSONArray friends = data.optJSONArray(names.getString(i));
				for (int j = 0; friends != null && j < friends.length(); j++) {
					JSONObject friend = friends.optJSONObject(j);
					String nick = friend == null ? null : friend.optString("nick", null);
					if (isPhoneAccount(context, nick)) {
						// Keeps the first three and the last four digits: 13812345678 becomes
						// 138****5678.
						friend.put("nick", nick.substring(0, 3) + "****" + nick.substring(7));
					}
				}
			}
			return json.toString();
		} catch (Exception e) {
			Logger.error(TAG, "convertNickname Exception!", e);
			// On a parse failure the input comes back unchanged.
			return result;
		}
	}

	public static boolean isPhoneAccount(Context context, String account) {
		// Exactly 11 digits starting with 1; null or any other text gives false.
		return account != null && account.matches("1\\d{10}");
	}

	public static void saveNewFriends(Context context, JSONArray newFriends) {
		if (newFriends != null) {
			// The array replaces whatever was cached under newfriends before; null leaves the
			// cache as it is.
			CacheUtil.put(context, "newfriends", newFriends.toString());
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network or one not yet connected gives false.
		return info != null && info.isConnected();
	}

	/** A mobile network reached through a WAP access point (cmwap, uniwap, 3gwap, ctwap ...). */
	public static boolean isWapNetwork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// For a mobile network the extra info holds the access point name, compared without case,
		// so CMWAP counts.
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && info.getExtraInfo() != null
				&& info.getExtraInfo().toLowerCase().endsWith("wap");
	}

	/** Shows msg when there is no network; true when there is. */
	public static boolean checkNetwork(Context context, String msg, String pluginDir) {
		if (isNetworkAvailable(context)) {
			return true;
		}
		showTip(context, 2, msg, false);
		return false;
	}

	public static void showTip(Context context, int code, String msg, boolean longTime) {
		Logger.debug(TAG, "tip " + code + ": " + msg);
		// longTime chooses the long toast duration, otherwise the short one.
		Toast.makeText(context, msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void showNetworkSettings(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	public static boolean hasSimCard(Context context) {
		// Only SIM_STATE_READY counts; an absent, locked or unknown SIM gives false.
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static void hideSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the decor view's window token, so the keyboard closes whichever view in the window
		// has focus.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 rounds positive values to the nearest pixel: 3 dip at density 1.5 gives 4.5 +
		// 0.5, so 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The login logic of a login screen's controller (a LoginController), made on first use with the saved accounts. */
	public static LoginLogic getLoginLogic(LoginCallback callback) {
		// A callback that is not a LoginController makes this cast throw ClassCastException.
		LoginController controller = (LoginController) callback;
		if (controller.loginLogic == null) {
			// The new object is not stored here; the value returned is whatever
			// controller.loginLogic holds once the constructor and createAccountStore have run.
			new LoginLogic(controller.context, controller.intent, controller).createAccountStore(null);
		}
		return controller.loginLogic;
	}
}
