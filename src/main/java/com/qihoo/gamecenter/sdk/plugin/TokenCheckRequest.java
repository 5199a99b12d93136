/*
 * Holds what a token check answers to: the context for HTTP and storage, and the listener for the
 * outcome.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.content.Context;

final class TokenCheckRequest {
	Context context;
	ResultListener listener;
}
