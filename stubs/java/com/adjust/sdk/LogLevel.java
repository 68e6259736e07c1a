/*
 * Stand-in for Adjust 4.x's LogLevel (com.adjust.sdk, not served by any registry).
 */
package com.adjust.sdk;

public enum LogLevel {
	VERBOSE
}
