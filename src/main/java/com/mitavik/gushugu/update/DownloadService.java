/*
 * A service that downloads the file at the start intent's "url" extra to update.apk on a
 * background thread, reports progress through a notification and broadcasts, and then opens the
 * package installer. Each start gets an increasing id that serves as its notification id. loadFile
 * streams the response body and calls sendMsg at roughly every 1% step. sendMsg wraps the values
 * in a Holder, posts it to the handler on the main thread and broadcasts the percent under
 * UpdateManager.ACTION_NAME. The handler updates or cancels the notification for progress, toasts
 * and opens the file on success, and toasts on failure.
 */
package com.mitavik.gushugu.update;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.Utilstools.FileHelper;
import com.mitavik.gushugu.Utilstools.SaveJsonServer;
import com.mitavik.gushugu.Utilstools.SharedHelper;
import com.mitavik.gushugu.Utilstools.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadService extends Service {
	private NotificationManager notificationMrg;
	private Holder holder;
	/**
	 * Keyed by download URL, so each progress update after the first reuses the same Notification
	 * object.
	 */
	private Map<String, Notification> notificationCache = new HashMap<String, Notification>();

	@Override
	public void onCreate() {
		super.onCreate();
		notificationMrg = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Incremented once per start, so ids begin at 1. The parameters named flag in loadFile and
	 * displayNotificationMessage shadow this field.
	 */
	int flag = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		super.onStartCommand(intent, flags, startId);
		final String url = intent.getStringExtra("url");
		SaveJsonServer.getInstance(this).saveJson("LOAD_Province", url);
		final int id = ++flag;
		Runnable start = new Runnable() {
			@Override
			public void run() {
				loadFile(url, id);
				// stopSelf(startId) stops the service only if no later start has arrived, so
				// overlapping downloads keep it running until the most recent one finishes.
				stopSelf(startId);
			}
		};
		new Thread(start) {
		}.start();
		// If the process is killed, the system redelivers this intent and the download starts
		// again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reposting under the same id replaces the shown notification, so the progress bar (maximum
	 * 100) advances in place.
	 */
	private Notification displayNotificationMessage(Notification notification,
			int count, int flag, String url) {

		RemoteViews contentView = notification.contentView;
		contentView.setTextViewText(R.id.n_title, getString(R.string.app_name));
		contentView.setTextViewText(R.id.n_text, count + "% ");

		contentView.setProgressBar(R.id.n_progress, 100, count, false);
		notification.contentView = contentView;
		notificationMrg.notify(flag, notification);
		return notification;

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Downloads the update package and reports progress.
	 */
	public void loadFile(String url, int flag) {
		Intent notificationIntent = new Intent(getApplicationContext(),
				this.getClass());
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, notificationIntent, 0);
		Notification notification = new Notification(R.drawable.ic_launcher,
				this.getString(R.string.app_name),
				100L);
		// Marked ongoing so the user cannot swipe it away while the download runs.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.notification_version);
		contentView.setTextViewText(R.id.n_title, "");
		contentView.setTextViewText(R.id.n_text, "");
		contentView.setProgressBar(R.id.n_progress, 100, 0, false);
		notification.contentView = contentView;
		notification.contentIntent = contentIntent;
		// nextReport is the next fraction at which to report. It starts at 0, so the first read
		// reports, and each report raises it by only 0.01, so a read that jumps several steps
		// leads to reports on the following reads until the threshold catches up.
		double nextReport = 0;
		float count = 0;
		InputStream is = null;
		double length = 0.0;
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException(response.getStatusLine().toString());
			}
			HttpEntity entity = response.getEntity();
			// HttpEntity gives a negative length when it is unknown. The fraction is then negative
			// and never reaches nextReport, so no progress messages are sent.
			length = entity.getContentLength();
			is = entity.getContent();
			FileOutputStream fileOutputStream = null;
			File file = null;
			if (is != null) {
				file = new File(FileHelper.getSaveFilePath(), "update.apk");
				fileOutputStream = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int ch = -1;
				double fraction = 0;
				while ((ch = is.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, ch);
					count += ch;
					fraction = count / length;
					if (fraction >= nextReport) {
						Log.i("TAG", "读取字节循环中的count" + fraction + "");
						nextReport = nextReport + 0.01;
						// For example, 51200 bytes read of 102400 gives 50.
						int percent = (int) (count * 100 / length);
						sendMsg(1, percent, url, notification, flag, null);
					}

				}
			}
			Uri Url = Uri.fromFile(file);
			Log.i("TAG", Url + "");

			// Success carries the file Uri. Its notification id 0 is not used by the handler's
			// case 2.
			sendMsg(2, 100, url, notification, 0, Url);
			fileOutputStream.flush();
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		} catch (Exception e) {
			Utils.log(e);
			sendMsg(-1, 0, url, notification, 0, null);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Holder data = (Holder) msg.obj;
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 1:
					Log.i("TAG", "handlemessage中的 case 1: data.count"
							+ data.count);
					Log.i("TAG", "handlemessage中的 case 1: flag" + data.flag);
					// At 99 percent or more, the notification is cancelled instead of updated.
					if (data.count >= 99) {
						notificationMrg.cancel(data.flag);
					} else {

						// The first update for a URL uses the notification carried in the holder;
						// later ones use the cached copy.
						if (notificationCache.containsKey(data.url)) {
							Notification notification = notificationCache
									.get(data.url);
							notification = displayNotificationMessage(
									notification, data.count, data.flag,
									data.url);
							notificationCache.put(data.url, notification);
						} else {
							Notification notification = data.notify;
							notification = displayNotificationMessage(
									notification, data.count, data.flag,
									data.url);
							notificationCache.put(data.url, notification);
						}
					}
					break;
				case 2:
					Toast.makeText(getApplication(), "应用下载成功",
							Toast.LENGTH_LONG).show();
					openfile(data.Uri);
					break;
				case -1:
					// sendMsg never attaches data, so getData returns an empty bundle and the
					// default text is shown.
					String error = msg.getData().getString("error", "应用下载失败");
					Toast.makeText(getApplication(), error, Toast.LENGTH_LONG)
							.show();
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Every message gets its own Holder; the holder field is simply overwritten each time.
	 */
	private void sendMsg(int what, int percent, String url,
			Notification notification, int notificationId, Uri uri) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = 0;
		holder = new Holder();
		holder.count = percent;
		holder.url = url;
		holder.flag = notificationId;
		holder.notify = notification;
		holder.Uri = uri;
		msg.obj = holder;
		handler.sendMessage(msg);
		// The broadcast goes out for every kind of message: with the percent for progress, 100 on
		// success and 0 on failure.
		sendBroadcast(percent);
	}

	public class Holder {
		int count;
		String url;
		Uri Uri;
		int flag;
		Notification notify;
	}

	// Broadcasts the download progress
	private void sendBroadcast(int data) {
		Intent intent = new Intent();
		intent.putExtra("data", data);
		intent.setAction(UpdateManager.ACTION_NAME);
		sendBroadcast(intent);
	}

	public void openfile(Uri url) {
		// Clears the stored SharedHelper data before the installer is launched.
		SharedHelper.clear(null, this);

		Intent apkIntent = new Intent(Intent.ACTION_VIEW);
		// A Service context can start an activity only with FLAG_ACTIVITY_NEW_TASK.
		apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		apkIntent.setDataAndType(url, "application/vnd.android.package-archive");
		startActivity(apkIntent);

	}
	/**
	 * Compares the class name of the top activity in the most recent task with activityName. It
	 * returns false when the task list is null or empty.
	 */
	public static boolean isActivityRunning(Context mContext, String activityName) {  
		ActivityManager activityManager = (ActivityManager) mContext  
			       .getSystemService(Context.ACTIVITY_SERVICE);  
		List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);  
		if (null != info && info.size() > 0) {  
			ComponentName component = info.get(0).topActivity;  
			if (activityName.equals( component.getClassName())) {  
				return true;  
			}  
		}  
		return false;  
	}  
	
}
