/*
 * The ordinals serve as view ids, so reordering or inserting constants changes the ids that the
 * bind card's layout rules point to.
 */
package com.qihoo.gamecenter.sdk.plugin;

/**
 * View ids of the Weibo bind card, by ordinal; the first constant keeps id 0, which RelativeLayout reads as no
 * anchor, away from the views.
 */
public enum InputViewId {
	WEIBOPHONE_BIND_CHECK_NONE,
	WEIBOPHONE_BIND_CHECK_TITLE,
	WEIBOPHONE_BIND_CHECK_ICON,
	WEIBOPHONE_BIND_CHECK_TIP,
	WEIBOPHONE_BIND_CHECK_TIP2
}
