package com.sec.smarthome.framework.protocol.foundation;

/**
 * The body of an error answer.
 */
public class ErrorJs {
	public String errorCode;
	public String errorDescription;
}
