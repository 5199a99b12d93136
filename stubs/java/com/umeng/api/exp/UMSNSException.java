/*
 * Stand-in for Umeng SNS's exception (com.umeng.api.exp.UMSNSException), which is not part of this project.
 */
package com.umeng.api.exp;

public class UMSNSException extends Exception {
	public UMSNSException(String message) {
		super(message);
	}
}
