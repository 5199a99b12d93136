/*
 * Each constant carries its fixed text, read through StringResolver. Renaming a constant changes
 * only the key, not the text.
 */
package com.qihoo.gamecenter.sdk.plugin;

/** The plug-in's user-facing texts (StringResolver.getString gives the text of a key). */
public enum StringKey {
	apn_wap_tips("您正在使用WAP接入点，网络可能不稳定，建议切换到NET接入点或WLAN"),
	io_exception("网络异常，请检查网络后重试"),
	ssl_exception("安全连接失败，请检查系统时间和网络设置"),
	time_out("网络连接超时，请稍后重试"),
	network_not_connected("网络未连接，请检查网络设置"),
	user360("游戏中心帐号"),
	user_sinaweibo("新浪微博帐号"),
	login_onekey_first_title("一键登录，马上开始游戏"),
	login_onekey_first_title_nogame("一键登录，马上开始"),
	login_onekey_second_title("无需注册，用本机手机号一键登录"),
	login_onekey_second_title2("欢迎回来，一键登录上次的帐号"),
	login_onekey_weibo_account("微博帐号登录"),
	login_onekey_other_account("其他帐号登录"),
	weibophone_bind_tip("绑定手机号，帐号更安全"),
	weibophone_bind_tip2("绑定后可用手机号直接登录，不会产生额外费用"),
	weibophone_bind_onkeybind("一键绑定"),
	weibophone_bind_running("正在绑定手机号..."),
	weibophone_bind_running2("正在绑定邮箱...");

	/**
	 * Set once from the constant's argument. The texts are built in, with no lookup by locale.
	 */
	final String text;

	StringKey(String text) {
		this.text = text;
	}
}
