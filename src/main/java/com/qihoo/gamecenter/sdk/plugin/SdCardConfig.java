/*
 * Persists login data as small JSON files in a hidden folder on external storage. The "config"
 * file holds a digest of the qt account under "p". Shared preferences act as a fallback, and a
 * static field caches the value between reads. The "config2" file holds account, token and device
 * id under "a", "t" and "i", each encrypted with CryptoUtil and Base64-encoded. readAccountInfo
 * reverses that encoding for LoginLogic.initDeviceLoginInfo.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.CharBuffer;

import org.json.JSONObject;

public final class SdCardConfig {
	/**
	 * Holds the digested form; both readQtAccount and saveQtAccount set it.
	 */
	private static String cachedQtAccount = null;

	// Helpers

	private static String readQtAccount(Context context) {
		Logger.debug("SDCardCfgMgr", "get QT account entry");
		String readResult = null;
		// try to get config from sdcard first, then get it from
		// Preference
		if (!TextUtils.isEmpty(cachedQtAccount)) {
			readResult = cachedQtAccount;
			Logger.debug("SDCardCfgMgr", "get qt account from cache: "
					+ cachedQtAccount);
		} else {
			FileReader reader = null;
			try {
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					String filePath = Environment.getExternalStorageDirectory()
							+ "/.360gamecentersdk" + "/config";
					File userFile = new File(filePath);
					if (userFile.exists()) {// 文件存在
						long fileLen = userFile.length();
						Logger.debug("SDCardCfgMgr",
								"file len: " + Long.toString(fileLen));
						// Files over 50 bytes are ignored, and the preference fallback below is
						// used instead.
						if (fileLen <= 50) {
							reader = new FileReader(userFile);
							// The buffer is sized from the file length in bytes.
							CharBuffer buf = CharBuffer.allocate((int) userFile
									.length());
							reader.read(buf);
							String s = new String(buf.array());
							JSONObject fileConfig = new JSONObject(s);
							readResult = fileConfig.optString("p", "");
							Logger.debug("SDCardCfgMgr", "read qt account: "
									+ readResult);
						} else {
							Logger.debug("SDCardCfgMgr", "file too long!");
						}
					} else {
						Logger.debug("SDCardCfgMgr", "qt account not exist in sdcard");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != reader) {
					try {
						reader.close();
					} catch (Exception e) {
						// do nothing here
					}
				}
			}
			if (TextUtils.isEmpty(readResult)) {
				readResult = DeviceAccountUtils.getString(context,
						"qt_login_account");
				Logger.debug("SDCardCfgMgr", "get from sdcard read preference: "
						+ readResult);
			}
			// Cached even when null or empty, and those values are reread on the next call.
			cachedQtAccount = readResult;
		}
		return readResult;
	}

	public static void saveQtAccount(Context context, String account) {
		Logger.debug("SDCardCfgMgr", "saveQTLoginAccount Entry account : "
				+ account);
		// Null or empty input is stored as is, without digesting.
		String encodedAccount = account;
		if (!TextUtils.isEmpty(account)) {
			encodedAccount = AccountEncoder.digest(account);
			Logger.debug("SDCardCfgMgr", "encode: " + encodedAccount);
		}
		// The cache is updated before the write, so later reads return the new value even if the
		// file write fails.
		cachedQtAccount = encodedAccount;
		boolean savedOnSdcard = false;
		try {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				String filePath = Environment.getExternalStorageDirectory()
						+ "/.360gamecentersdk";
				File tmp = new File(filePath);
				if (!tmp.exists() || tmp.isFile())
					tmp.mkdirs();
				filePath += "/config";
				File accountFile = new File(filePath);
				// The file is deleted and recreated, then written without append, so only the new
				// JSON remains.
				if (accountFile.exists()) {
					accountFile.delete();
				}
				accountFile.createNewFile();
				if (accountFile.exists()) {
					JSONObject out = new JSONObject();
					out.put("p", encodedAccount);
					try (FileOutputStream outStream = new FileOutputStream(
							accountFile, false)) {
						outStream.write(out.toString().getBytes());
					}
					savedOnSdcard = true;
					Logger.debug("SDCardCfgMgr", "save qt account in sdcard ok!");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Preferences are written only on failure; after a successful file write the preference
		// keeps its previous value.
		if (!savedOnSdcard) {
			Logger.debug("SDCardCfgMgr",
					"save qt account in sdcard failed, save at preference!");
			DeviceAccountUtils.putString(context, "qt_login_account", encodedAccount);
		}
	}

	/**
	 * Digests the candidate and compares it case-insensitively with the stored digest. Returns
	 * false for empty input or when nothing is stored.
	 */
	public static boolean matchesQtAccount(Context context, String account) {
		boolean checkResult = false;
		if (!TextUtils.isEmpty(account)) {
			String encodedAccount = AccountEncoder.digest(account);
			String qtAccount = readQtAccount(context);
			if (!TextUtils.isEmpty(qtAccount)) {
				checkResult = encodedAccount.equalsIgnoreCase(qtAccount);
			}
		}
		return checkResult;
	}

	// ---- 登录后账号缓存区 ----

	/**
	 * 获取 SD 卡上的用户缓存目录，SD 卡未挂载时返回 null
	 * 
	 * @return 缓存目录路径
	 */
	public static String getUserCacheFolder() {
		// Returns null when storage is not mounted or the check throws.
		Logger.debug("SDCardCfgMgr", "getUserCacheFolder Entry!");
		String filePath = null;
		try {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				filePath = Environment.getExternalStorageDirectory()
						+ "/.360gamecentersdk";
			}
		} catch (Exception e) {
			Logger.error("SDCardCfgMgr", "getUserCacheFolder exception", e);
		}
		return filePath;
	}

	/**
	 * 缓存用户信息
	 * 
	 * @param context
	 * @param userAccount
	 * @param userToken
	 */
	public static void saveAccountInfo(Context context, String userAccount,
			String userToken) {
		// Both values must be non-empty; otherwise the existing file is left untouched.
		if (!TextUtils.isEmpty(userAccount) && !TextUtils.isEmpty(userToken)) {
			try {
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					String filePath = Environment.getExternalStorageDirectory()
							+ "/.360gamecentersdk";
					File tmp = new File(filePath);
					if (!tmp.exists() || tmp.isFile()) {
						tmp.mkdirs();
					}
					filePath += "/config2";
					File accountFile = new File(filePath);
					if (accountFile.exists()) {
						accountFile.delete();
					}
					accountFile.createNewFile();
					if (accountFile.exists()) {
						JSONObject out = new JSONObject();
						// All three fields use the same key, and Base64 is called with flags 0.
						String encryptedAccount = new String(Base64.encode(
								CryptoUtil.encrypt(userAccount.getBytes(),
										"!o0\"1&_M".getBytes()), 0));
						String encryptedToken = new String(Base64.encode(
								CryptoUtil.encrypt(userToken.getBytes(),
										"!o0\"1&_M".getBytes()), 0));
						String deviceId = new String(Base64.encode(
								CryptoUtil.encrypt(
										DeviceIdUtil.getDeviceId(context).getBytes(),
										"!o0\"1&_M".getBytes()), 0));
						out.put("a", encryptedAccount);
						out.put("t", encryptedToken);
						out.put("i", deviceId);
						try (FileOutputStream outStream = new FileOutputStream(
								accountFile, false)) {
							outStream.write(out.toString().getBytes());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 清除用户信息
	 */
	public static void clearAccountInfo() {
		// Removes only "config2"; the qt account file is kept.
		Logger.debug("SDCardCfgMgr", "clear infos");
		try {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				String filePath = Environment.getExternalStorageDirectory()
						+ "/.360gamecentersdk/config2";
				File accountFile = new File(filePath);
				if (accountFile.exists()) {
					accountFile.delete();
				}
			}
		} catch (Exception e) {
			Logger.error("SDCardCfgMgr", "clear info exception", e);
		}
	}

	/**
	 * 读取用户信息,缓存区读取
	 * 
	 * @return
	 */
	public static JSONObject readAccountInfo() {
		JSONObject infoJson = null;
		FileReader reader = null;
		try {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				String filePath = Environment.getExternalStorageDirectory()
						+ "/.360gamecentersdk/config2";
				File userFile = new File(filePath);
				if (userFile.exists()) {
					long fileLen = userFile.length();
					Logger.debug("SDCardCfgMgr",
							"file len: " + Long.toString(fileLen));
					// The limit is 2 * 50 * 1024 = 102400 bytes.
					if (fileLen <= 2 * 50 * 1024) {
						reader = new FileReader(userFile);
						CharBuffer buf = CharBuffer.allocate((int) userFile
								.length());
						reader.read(buf);
						String s = new String(buf.array());
						Logger.debug("SDCardCfgMgr", "info length: " + s.length());
						JSONObject fileInfo = new JSONObject(s);
						String passwd = fileInfo.optString("a", "");
						String qid = fileInfo.optString("t", "");
						String deviceId = fileInfo.optString("i", "");
						// "a" and "t" are both required, while "i" is optional.
						if (!TextUtils.isEmpty(passwd) && !TextUtils.isEmpty(qid)) {
							byte[] b64Tmp = Base64.decode(passwd.getBytes(), 0);
							byte[] key = CryptoUtil.decrypt(b64Tmp,
									"!o0\"1&_M".getBytes());
							passwd = new String(key);
							b64Tmp = Base64.decode(qid.getBytes(), 0);
							key = CryptoUtil.decrypt(b64Tmp, "!o0\"1&_M".getBytes());
							qid = new String(key);
							// If either field decrypts to empty, nothing is returned.
							if (TextUtils.isEmpty(passwd)
									|| TextUtils.isEmpty(qid)) {
								passwd = null;
								qid = null;
							} else {
								// 获取数据
								infoJson = new JSONObject();
								infoJson.put("a", passwd);
								infoJson.put("t", qid);
								// 获取设备Id
								if (!TextUtils.isEmpty(deviceId)) {
									b64Tmp = Base64.decode(deviceId.getBytes(), 0);
									key = CryptoUtil.decrypt(b64Tmp,
											"!o0\"1&_M".getBytes());
									deviceId = new String(key);
									if (!TextUtils.isEmpty(deviceId)) {
										infoJson.put("i", deviceId);
									}
								}
								// 返回
								Logger.debug("SDCardCfgMgr",
										"out info: " + infoJson.length() + " fields");
							}
						}
					} else {
						Logger.debug("SDCardCfgMgr", "file too long!");
					}
				} else {
					Logger.debug("SDCardCfgMgr", "file not exist!");
				}
			} else {
				Logger.debug("SDCardCfgMgr", "sdcard not mounted!");
			}
		} catch (Exception e) {
			Logger.error("SDCardCfgMgr", "get info exception", e);
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (Exception e) {
					// do nothing here
				}
			}
		}

		// Null when storage is unmounted, the file is missing or too large, a required field is
		// missing or empty, or any step throws.
		return infoJson;
	}
}
