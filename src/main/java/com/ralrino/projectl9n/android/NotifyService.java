/*
 * Android service that, once started, waits a minute on a background thread and then checks saved
 * game timers to post stamina and gift-box notifications. onStart calls InitNService to get the
 * notification manager, prepare a shared builder that opens AndroidLauncher, and clear both flags.
 * The thread then calls CheckVit once. CheckVit reads a JSON file from the app's files directory
 * and reuses the builder for either notification, using flag and hflag to avoid repeats.
 */
package com.ralrino.projectl9n.android;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.QuareTo.CandyWar.Android.R;
import com.badlogic.gdx.math.MathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyService extends Service {

	/**
	 * @category 获取通知管理器
	 * */
	public NotificationManager mNotificationManager;
	private String path;
	private boolean flag;
	/**
	 * @category 建造者模式
	 * */
	public Notification.Builder builder;
	private boolean hflag;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		InitNService();
		new Thread(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				try {
					// An interrupt during this 60,000 ms wait skips the check entirely.
					Thread.sleep(60000);
					CheckVit();

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@SuppressLint("NewApi")
	public void InitNService() {
		// 获取通知管理器对象
		mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		/**
		 * 定义通知栏展现的内容信息
		 */
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "测试通知栏--title";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);

		/**
		 * 定义下拉通知栏时要展现的内容信息
		 */
		notification.defaults = Notification.DEFAULT_ALL;// Default使用系统声音震动灯做提醒

		Intent LInput = new Intent(getApplicationContext(), AndroidLauncher.class);
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, LInput, 0);

		// CheckVit overwrites this builder's title and text before each notify, so this method
		// must assign it first.
		builder = new Notification.Builder(this);
		builder.setContentIntent(contentIntent).setContentTitle("tips:").setContentText("Your stamina is full!")
				.setSmallIcon(R.drawable.ic_launcher).setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true);
			flag=false;
			hflag=false;

	}

	/**
	 * Unwraps objects stored as quoted strings. Every backslash is dropped, then the quotes around
	 * braces are removed, so {"d":"{\"x\":1}"} becomes {"d":{"x":1}}. The argument must not be
	 * null.
	 */
	public static String convertStandardJSONString(String data_json) {
		data_json = data_json.replace("\\", "");
		data_json = data_json.replace("\"{", "{");
		data_json = data_json.replace("}\",", "},");
		data_json = data_json.replace("}\"", "}");
		return data_json;
	}

	@SuppressLint("NewApi")
	public void CheckVit() {
		String path = getApplicationContext().getFilesDir().getAbsolutePath() + "/test.txt";
		System.out.println(path + "--------------services");
		File file = new File(path);
		if (file.exists()) {
			String jsonString = "";
			try {
				FileInputStream fis = new FileInputStream(file);
				try {
					byte[] bytes = new byte[fis.available()];
					fis.read(bytes);
					jsonString = convertStandardJSONString(new String(bytes, "GB2312"));
				} finally {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			try {
				JSONObject dataJson = new JSONObject(jsonString.toString());
				long mstime = dataJson.getLong("mstime");
				long recovertime = dataJson.getLong("recovertime");
				long fboxrtime = dataJson.getLong("fboxrtime");
				// Milliseconds since mstime. For example, 600,000 ms elapsed against a recovertime
				// of 500,000 posts notification 0, while a recovertime of 0 never does.
				long timedelta = Calendar.getInstance().getTimeInMillis() - mstime;
				if (timedelta >= recovertime && recovertime != 0 && flag == false) {
					flag = true;
					builder.setContentTitle("Your stamina is full. Let`s fight!"+MathUtils.random(10)).setContentText("Battle is Ready! Go!")
							.setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
					mNotificationManager.notify(0, builder.build());
				}

				// hflag is cleared outside hours 8, 12 and 20. This allows one gift-box
				// notification (id 1) per such hour, posted only in its first two minutes and only
				// when fboxrtime plus the elapsed time exceeds 14,400,000 ms (four hours).
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				int min = Calendar.getInstance().get(Calendar.MINUTE);
				if(hour==8||hour==12||hour==20){
					if(hflag==false && min<2){
						if(fboxrtime+timedelta>4*60*60*1000){
							builder.setContentTitle("Gift box is ready my friend！").setContentText("Touch to get it.")
							.setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
							mNotificationManager.notify(1, builder.build());
							hflag = true;
						}
					}
				}else{
					hflag =false;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
