package com.bririrex.fsn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.sydenex.tw.GameHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	private List<Notification> posted() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	@Test
	public void notificationIsPostedAfterItsDelay() {
		GameHost host = GameHost.start();
		host.lua("AppActivity.setNotification", "3", "Energy", "Your energy is full");
		host.waitSeconds(2);
		assertEquals(0, posted().size());
		host.waitSeconds(2);
		assertEquals(1, posted().size());
		assertEquals("Energy", posted().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your energy is full", posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void resetNotificationDropsThoseNotYetPosted() {
		GameHost host = GameHost.start();
		host.lua("AppActivity.setNotification", "2", "Early", "first");
		host.lua("AppActivity.setNotification", "5", "Late", "second");
		host.waitSeconds(3);
		host.lua("AppActivity.resetNotification");
		host.waitSeconds(5);
		assertEquals(1, posted().size());
		assertEquals("Early", posted().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}
}
