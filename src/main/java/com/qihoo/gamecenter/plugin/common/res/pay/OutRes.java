/*
 * Maps each enum key to a fixed text held in the constant itself, so lookups need no Android
 * resources.
 */
package com.qihoo.gamecenter.plugin.common.res.pay;

/**
 * Texts of the plug-in's own screens, by key.
 */
public class OutRes {

	public enum string {
		install_failed_cos_io("账号中心安装失败，请检查存储空间后重试");

		final String text;

		string(String text) {
			this.text = text;
		}
	}

	public static String getString(string key) {
		return key.text;
	}
}
