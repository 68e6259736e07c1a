/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework, not served by any registry).
 * Only a parameter type of PlatformActionListener here; the stand-in share answers with null.
 */
package cn.sharesdk.framework;

public abstract class Platform {
}
