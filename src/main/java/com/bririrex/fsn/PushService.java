package com.bririrex.fsn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 本地推送：AppActivity.datas 中的每条通知 [延时秒数, 标题, 内容] 在延时到后发出
 */
public class PushService extends Service {
	private static final String CHANNEL_ID = "push";
	private Handler handler = new Handler();
	private Map<List<String>, Long> firstSeen = new IdentityHashMap<List<String>, Long>();
	private int notifyId = 0;

	private Runnable check = new Runnable() {
		@Override
		public void run() {
			postDueNotifications();
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getNotificationManager().createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
		}
		handler.post(check);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(check);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void postDueNotifications() {
		long now = SystemClock.elapsedRealtime();
		synchronized (AppActivity.datas) {
			firstSeen.keySet().retainAll(AppActivity.datas);
			Iterator<List<String>> it = AppActivity.datas.iterator();
			while (it.hasNext()) {
				List<String> data = it.next();
				if (!firstSeen.containsKey(data)) {
					firstSeen.put(data, now);
				}
				if (now - firstSeen.get(data) >= Integer.parseInt(data.get(0)) * 1000L) {
					notify(data.get(1), data.get(2));
					firstSeen.remove(data);
					it.remove();
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void notify(String title, String detail) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, CHANNEL_ID)
				: new Notification.Builder(this);
		builder.setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(title).setContentText(detail).setAutoCancel(true);
		getNotificationManager().notify(++notifyId, builder.build());
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
