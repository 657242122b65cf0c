/*
 * Runs NotifyService under Robolectric. It writes test.txt with a save time ten seconds back and a
 * chosen recovery time, calls CheckVit directly, and reads the posted notifications through the
 * shadow NotificationManager. A recovery time of 5000 gives a notification with id 0, and one of 0
 * gives none.
 */
package com.ralrino.projectl9n.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {

	private ShadowNotificationManager check(long recovertime) throws Exception {
		// The service is created and started before the file exists, so it is the direct CheckVit
		// call that reads the values written below.
		NotifyService service = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1).get();
		JSONObject jo = new JSONObject();
		jo.put("mstime", System.currentTimeMillis() - 10000);
		jo.put("recovertime", recovertime);
		jo.put("fboxrtime", 0);
		FileOutputStream out = new FileOutputStream(new File(service.getFilesDir(), "test.txt"));
		// The JSON is plain ASCII, so its GB2312 bytes are the same text.
		out.write(jo.toString().getBytes("GB2312"));
		out.close();
		service.CheckVit();
		return Shadows.shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void staminaNoticeOnceRecoveryTimeHasPassed() throws Exception {
		ShadowNotificationManager nm = check(5000);
		assertNotNull(nm.getNotification(0));
	}

	@Test
	public void noStaminaNoticeWhenRecoveryTimeIsZero() throws Exception {
		ShadowNotificationManager nm = check(0);
		assertEquals(0, nm.size());
	}
}
