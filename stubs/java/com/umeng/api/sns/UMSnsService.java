/*
 * Stand-in for Umeng SNS sharing (com.umeng.api.sns.UMSnsService), which is not part of this project. It keeps
 * what is shared to each site in memory and answers from it: UPDATED for a new text, REPEATED for one the site
 * already has; a share without a picture or text fails.
 */
package com.umeng.api.sns;

import android.content.Context;
import android.util.Log;

import com.umeng.api.exp.UMSNSException;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UMSnsService {
	private static final String TAG = "UMSnsService";
	private static final Map<SHARE_TO, List<String>> posts = new EnumMap<SHARE_TO, List<String>>(SHARE_TO.class);

	public enum SHARE_TO {
		SINA, TENC
	}

	public enum RETURN_STATUS {
		UPDATED, REPEATED
	}

	public interface DataSendCallbackListener {
		void onDataSendFailedWithException(UMSNSException e, SHARE_TO shareTo);

		void onDataSendFinished(RETURN_STATUS status, SHARE_TO shareTo);
	}

	public static void shareToSina(Context context, byte[] picture, String text, DataSendCallbackListener listener) {
		share(SHARE_TO.SINA, picture, text, listener);
	}

	public static void shareToTenc(Context context, byte[] picture, String text, DataSendCallbackListener listener) {
		share(SHARE_TO.TENC, picture, text, listener);
	}

	private static void share(SHARE_TO site, byte[] picture, String text, DataSendCallbackListener listener) {
		if (picture == null || picture.length == 0 || text == null) {
			listener.onDataSendFailedWithException(new UMSNSException("picture and text are required"), site);
			return;
		}
		List<String> sent = posts.get(site);
		if (sent == null) {
			sent = new ArrayList<String>();
			posts.put(site, sent);
		}
		RETURN_STATUS status = sent.contains(text) ? RETURN_STATUS.REPEATED : RETURN_STATUS.UPDATED;
		if (status == RETURN_STATUS.UPDATED) {
			sent.add(text);
		}
		Log.d(TAG, site + " " + status + ": " + text + " (" + picture.length + " bytes of picture)");
		listener.onDataSendFinished(status, site);
	}
}
