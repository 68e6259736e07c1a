/*
 * Shows a logo for two seconds, then starts the demo MainActivity by class name and closes itself.
 * Logging goes through LogHelper.out, which is looked up by reflection when the class loads. A
 * CountDownTimer started in onCreate drives the switch, and onDestroy cancels it so that leaving
 * the splash early does not open the next screen.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Method;

public class UPayGameSplashActivity extends Activity {

    /**
     * Stays null if the reflective lookup fails. out then throws inside its own try, and the catch
     * only prints the error.
     */
    private static Method method;
    private static Class<?> logHelperClass;

    static {
        try {
            logHelperClass = Class.forName("com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper");
            method = logHelperClass.getDeclaredMethod("out", Object.class,
                    Object.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void out(Object out, Object msg) {
        try {
            method.setAccessible(true);
            method.invoke(null, out, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Runs 2000 ms in total with 1000 ms ticks; onTick is empty, so only onFinish has any effect.
     */
    CountDownTimer timer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            Class<?> cls = null;

            try {
                // If that class is not in the app, forName throws and the splash finishes without
                // opening another screen.
                cls = Class.forName("com.upayGame.sdk.demo.MainActivity");
                final Intent intent = new Intent(UPayGameSplashActivity.this, cls);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }

        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        out("媒体 闪屏开启 TestActivity", "onCreate");

        try {

            LinearLayout layout = new LinearLayout(this);
            ImageView imgView = new ImageView(this);
            String logo = "upay_sdk_zhifubao";
            // The drawable is looked up by name at runtime in the hosting app's package, and
            // getIdentifier returns 0 when no drawable has that name.
            imgView.setImageResource(getResources().getIdentifier(logo, "drawable", getPackageName()));
            // The int argument of addView is the child index. MATCH_PARENT is -1, which appends
            // the view with default layout params.
            layout.addView(imgView, ViewGroup.LayoutParams.MATCH_PARENT);
            setContentView(layout);
            // If any step above throws, the timer never starts and the splash stays open.
            timer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // 闪屏关闭后不再打开主界面
        timer.cancel();
        super.onDestroy();
    }

}
