/*
 * Installs an account-center APK bundled in assets when it is missing or a reinstall is requested.
 * ensureInstallFromAssets checks the installed state and derives a temp path in a private apks
 * directory. It then copies the asset there with copyFromAssets and hands the file to the system
 * installer through installApk, or shows a toast if the copy fails. Permissions are widened first
 * because the installer runs in another process and must read the file.
 */
package com.qihoo.gamecenter.plugin.common.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.qihoo.gamecenter.plugin.common.res.pay.OutRes;
import com.qihoo.gamecenter.plugin.common.utils.RuntimeUtil;
import com.qihoo.gamecenter.plugin.common.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AccountInstaller{
	
	private final static String TAG = "AccountInstaller";

	private final static int MIN_AVAILABLE_BLOCKS = 1024;
	/**
	 * A fixed name, so every call reuses and overwrites the same temp path.
	 */
	private final static String TEMP_APK = "ac_temp.apk";
	
	private Context mContext = null;
	
	public AccountInstaller(Context context) {
		mContext = context;
	}

	/**
	 * Returns true only when the whole asset was written. Any IOException leaves false and
	 * possibly a partial file. Deleting and recreating the file first keeps the copy from mixing
	 * with stale content.
	 */
	private static boolean copyFromAssets(Context context, String assetsName, String outName) {
		boolean result = false;
		InputStream input = null;
		FileOutputStream output = null;
		try {
			input = context.getAssets().open(assetsName); 
			File file = new File(outName); 
			file.delete();
			file.createNewFile();
			output = new FileOutputStream(file); 

			final int MAX_BUFFER_LEN = 4096;
			byte[] buffer = new byte[MAX_BUFFER_LEN];
			int nCount = 0;
			// read returns -1 at the end of the stream, which ends the loop.
			while((nCount = input.read(buffer))>0){
				output.write(buffer, 0, nCount);
			}
			output.flush();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
	
	private static String createTempFullName(Context context, String extFileName) {
		String result = null;

		// getDir creates the app-private directory if needed. Mode 705 gives the owner full rights
		// and others read and execute, so the installer can reach files inside.
		File file = context.getDir("apks", Context.MODE_WORLD_READABLE);
		// 赋予705权限
		RuntimeUtil.chmod("705", file.getAbsolutePath());

		result = file.getAbsolutePath() + File.separator + extFileName;

		return result;
	}

	private static void installApk(Context context, String outName) {
		// 赋予可读权限 
		RuntimeUtil.chmod("604", outName);
		
		// FLAG_ACTIVITY_NEW_TASK is required because mContext may not be an Activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + outName), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	/**
	 * 确保已安装账号中心,未安装或要求重装时从assets安装
	 */
	public void ensureInstallFromAssets(boolean reinstall) {
		// Locking on this stops two calls on the same instance from writing the temp file at once.
		// Separate instances do not exclude each other.
		synchronized (this) {
			// The stale temp file is deleted on every call, even when nothing will be installed.
			boolean isAccountCenterInstalled = AccountUtils.isAccountCenterInstalled(mContext);
			
			// CreateFileName
			String strOutName = createTempFullName(mContext, TEMP_APK);
			// Cleanup suspicious files
			new File(strOutName).delete();

			// Check plugins
			if (!isAccountCenterInstalled || reinstall) {
				// If the copy fails, no install is attempted and a long toast appears at the
				// bottom of the screen.
				if (copyFromAssets(mContext, "360AccountCenter.apk", strOutName)) {
					// install
					installApk(mContext, strOutName);
				} else {
					ToastUtil.show(mContext, OutRes.getString(OutRes.string.install_failed_cos_io), Toast.LENGTH_LONG, Gravity.BOTTOM);
				}
			}
		}
	}
}
