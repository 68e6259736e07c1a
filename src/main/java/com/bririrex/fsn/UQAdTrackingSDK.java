/*
 * Static entry points that each switch to the UI thread and call the AppActivity method of the
 * same name.
 */
package com.bririrex.fsn;

public class UQAdTrackingSDK {

    public static void pay(final float amount) {
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The float is turned into text with Java's default conversion, so 6f becomes
                // "6.0" and 0.5f becomes "0.5".
                AppActivity.appActivity.pay(amount + "");
            }
        });
    }

    public static void regist() {
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.appActivity.regist();
            }
        });
    }

    public static void login() {
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.appActivity.login();
            }
        });
    }

    public static void guide() {
        AppActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.appActivity.guide();
            }
        });
    }
}
