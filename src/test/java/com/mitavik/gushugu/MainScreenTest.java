/*
 * Runs the application's start task and MainActivity under Robolectric with a location manager set
 * up per test. Results are checked through the application's user and version info,
 * Constants.PHONEIP, TAG1 logs, dialogs, toasts, notifications, started intents, receivers and the
 * cookie store. Stored login fields (encrypted with DesUtil) and the "LOGIN_SESSION" time choose
 * the start task's branches, and ShopServer.shared().setVersionCode controls whether an update is
 * offered. The update tests follow the tips dialog through DownloadService to the installer
 * intent, and count the progress receivers still registered after cancel, failure or "后台".
 */
package com.mitavik.gushugu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.widget.GridView;
import android.widget.TextView;

import com.mitavik.gushugu.Utilstools.DesUtil;
import com.mitavik.gushugu.Utilstools.SharedHelper;
import com.mitavik.gushugu.prop.Constants;
import com.mitavik.gushugu.prop.MyApplication;
import com.mitavik.gushugu.structure.VersionInfo;
import com.mitavik.gushugu.tabhost.FragmentContainer;
import com.mitavik.gushugu.update.DownloadService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The main screen's start tasks, update, exit, push messages, location and the cart count. */
@RunWith(ShopRunner.class)
public class MainScreenTest {

	/**
	 * The running application, whose onCreate the tests call again to rerun the start task with
	 * new stored values.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	/** MainActivity with a last known GPS location, or (null) with every provider off. */
	private MainActivity main(Location location) throws Exception {
		// buildActivity only constructs the activity. The providers and the last location are set
		// on its location manager before setup, so they are in place when the activity is created.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
		ShadowLocationManager lm = shadowOf((LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE));
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }) {
			// Only GPS is enabled, and only when a location is given; with null, all three
			// providers are off.
			lm.setProviderEnabled(p, location != null && p.equals(LocationManager.GPS_PROVIDER));
		}
		if (location != null) {
			lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		}
		MainActivity main = c.setup().get();
		// The condition is true at once and the result is ignored. The call serves only for the
		// processing waitFor does before it checks.
		ShopRunner.waitFor(() -> true);
		return main;
	}

	private static Location at(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		return l;
	}

	private static boolean logged(String tag, String msg) {
		// True when any log line under the tag has exactly this message.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> msg.equals(l.msg));
	}

	private void store(String key, String value) {
		SharedHelper.putString(null, app, key, value);
	}

	/** The application's start task again, with the server offering version 2. */
	private void startWithNewerVersion() throws Exception {
		// The server offers version 2 only while onCreate runs and the version info arrives. The
		// finally block puts it back to 1 even on failure, so later steps see no newer version.
		ShopServer.shared().setVersionCode(2);
		try {
			app.onCreate();
			assertTrue(ShopRunner.waitFor(() -> app.getVersionInfo() != null));
		} finally {
			ShopServer.shared().setVersionCode(1);
		}
	}

	private static TextView text(Dialog d, int id) {
		return (TextView) d.findViewById(id);
	}

	@Test
	public void startTasksStoreIpLogInAgainAndKeepNewerVersion() throws Exception {
		// Login name and password are stored DES-encrypted, which is the form the start task
		// reads.
		store("LOGIN_NAME", DesUtil.DESencrypt("test"));
		store("LOGIN_PSW", DesUtil.DESencrypt("123456"));
		// Cleared first, so the wait below proves the start task filled it.
		Constants.PHONEIP = "";
		startWithNewerVersion();
		assertTrue(ShopRunner.waitFor(() -> app.getUserInfo() != null && !Constants.PHONEIP.isEmpty()));
		assertEquals("127.0.0.1", Constants.PHONEIP);
		assertEquals("test", app.getUserInfo().getUserName());
		VersionInfo v = app.getVersionInfo().get(0);
		assertEquals("2", v.getVersionCode());
		assertTrue(v.getUrl(), v.getUrl().endsWith("/download/update.apk"));
	}

	@Test
	public void startTaskBranches() throws Exception {
		// a stored account with a wrong password (1003) and the server's "Newest": nothing kept, no update dialog
		store("LOGIN_NAME", DesUtil.DESencrypt("test"));
		store("LOGIN_PSW", DesUtil.DESencrypt("wrong"));
		app.onCreate();
		// The server answers the login with 1003 and the version check with "Newest"; both are
		// logged under TAG1 and neither is kept. The main screen then shows no dialog.
		assertTrue(ShopRunner.waitFor(() -> logged("TAG1", "1003") && logged("TAG1", "Newest")));
		assertNull(app.getUserInfo());
		assertNull(app.getVersionInfo());
		main(at(31.2, 121.5));
		assertNull(ShadowDialog.getLatestDialog());

		// no password but a stored openid: logged in by the openid
		String openid = "oid" + System.nanoTime();
		// Binds a unique openid to the account through the API, using the correct password; the
		// reply starts with "complete:{". nanoTime keeps each run's openid distinct.
		assertTrue(String.valueOf(RequestClientTest.call("http://www.shop.example/api/app/GetUserByUserName.api", "username",
				DesUtil.DESencrypt("test"), "pwd", DesUtil.DESencrypt("123456"), "openid", DesUtil.DESencrypt(openid),
				"bandType", "qq")).startsWith("complete:{"));
		// With an empty password, the start task logs in by the stored openid and its bind type
		// "qq".
		store("LOGIN_PSW", "");
		store("LOGIN_OPENID", DesUtil.DESencrypt(openid));
		store("LOGIN_BRANDTYPE", "qq");
		app.onCreate();
		assertTrue(ShopRunner.waitFor(() -> app.getUserInfo() != null));
		assertEquals("test", app.getUserInfo().getUserName());
	}

	@Test
	public void updateDialogDownloadsAndOpensTheInstaller() throws Exception {
		startWithNewerVersion();
		VersionInfo v = app.getVersionInfo().get(0);

		// The installed version is 1.0 and the server offers 2, so the main screen opens with the
		// update tips dialog.
		MainActivity main = main(at(31.2, 121.5));
		Dialog tips = ShadowDialog.getLatestDialog();
		assertTrue(tips.isShowing());
		assertEquals("更新提示", text(tips, R.id.tvShow_title).getText().toString());
		assertEquals("是否更新当前版本:1.0？", text(tips, R.id.tvShow_content).getText().toString());
		// The tips text is the version message rendered from HTML.
		assertEquals(Html.fromHtml(v.getMessage()).toString(), text(tips, R.id.tvShow_tips).getText().toString());
		assertTrue(text(tips, R.id.tvShow_tips).getText().toString().contains("首页更快"));
		assertEquals("更新", text(tips, R.id.btShow_sure).getText().toString());
		// "更新" closes the tips, shows a progress dialog at 0/100, and starts DownloadService with
		// the version URL as "url".
		text(tips, R.id.btShow_sure).performClick();
		assertFalse(tips.isShowing());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("0/100", text(progress, R.id.tipprogresscount).getText().toString());
		Intent start = shadowOf(main).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		assertEquals(v.getUrl(), start.getStringExtra("url"));

		// the service downloads with a progress notification, then opens the installer
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		// No thread runs the main looper here, so the loop below runs its tasks one at a time for
		// up to 10 s, sleeping when it is idle, until an activity has been started.
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		android.app.Notification seen = null;
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			if (looper.isIdle()) {
				Thread.sleep(20);
			} else {
				looper.runOneTask();
				// Keeps the last notification with id 1 seen during the run.
				seen = nm.getNotification(1) != null ? nm.getNotification(1) : seen;
			}
		}
		// The installer intent is ACTION_VIEW with the package-archive type and a file URI. It has
		// FLAG_ACTIVITY_NEW_TASK because it was started through the application.
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertNotNull(installer);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue((installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("file", installer.getData().getScheme());
		File apk = new File(installer.getData().getPath());
		assertEquals("update.apk", apk.getName());
		// The saved update.apk must match, byte for byte, what fetch reads from the same URL.
		assertArrayEquals(fetch(v.getUrl()), Files.readAllBytes(apk.toPath()));
		assertEquals("应用下载成功", ShadowToast.getTextOfLatestToast());
		assertNotNull("progress notification", seen);
		assertEquals(R.layout.notification_version, seen.contentView.getLayoutId());
		// Runs what is still queued, so the progress dialog shows 100/100 and the done text.
		looper.idle();
		assertEquals("100/100", text(progress, R.id.tipprogresscount).getText().toString());
		assertEquals("下载完成", text(progress, R.id.tipprogressbtShow_sure).getText().toString());

		// "取消" closes the dialog, nothing starts
		main(at(31.2, 121.5));
		// A new main screen shows the tips again. Cancel closes them and starts no service.
		tips = ShadowDialog.getLatestDialog();
		text(tips, R.id.btShow_cancle).performClick();
		assertFalse(tips.isShowing());
		assertNull(shadowOf(app).peekNextStartedService());
	}

	/**
	 * Reads the whole response into memory in 4 KB blocks; read returns -1 at the end, which stops
	 * the loop.
	 */
	private static byte[] fetch(String url) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		}
		return out.toByteArray();
	}

	@Test
	public void backShowsExitDialogAndCancelStays() throws Exception {
		MainActivity main = main(at(31.2, 121.5));
		// onKeyDown returns true for back, taking the key, and shows the exit dialog instead of
		// finishing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertEquals("确定是否退出？", text(exit, R.id.tvShow_content).getText().toString());
		assertEquals("确认", text(exit, R.id.btShow_sure).getText().toString());
		text(exit, R.id.btShow_cancle).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void pushMessageIsShown() throws Exception {
		main(at(31.2, 121.5));
		// A broadcast with a "message" extra is shown by the main screen as a toast with that
		// text.
		app.sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION).putExtra("message", "今日特价"));
		ShopRunner.waitFor(() -> true);
		assertEquals("今日特价", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lastKnownLocationSetsTheSalesOutletsCookie() throws Exception {
		main(at(31.2, 121.5));
		// With a last known GPS fix, the site's cookie starts with a salesOutlets JSON object
		// holding that latitude and longitude.
		String cookie = CookieManager.getInstance().getCookie("http://www.shop.example/");
		assertNotNull(cookie);
		assertTrue(cookie, cookie.startsWith("salesOutlets={"));
		assertTrue(cookie, cookie.contains("\"Latitude\":31.2,\"Longitude\":121.5,"));
	}

	@Test
	public void noProviderOffersTheLocationSettings() throws Exception {
		MainActivity main = main(null);
		// With every provider off, no cookie is set and an alert offers location settings.
		assertNull(CookieManager.getInstance().getCookie("http://www.shop.example/"));
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("是否使用定位功能。(只有定位功能才能开启o2o功能。)", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShopRunner.waitFor(() -> true);
		assertFalse(d.isShowing());
		// The positive button closes the alert and starts the location source settings for a
		// result.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void loggedInWithinTheHourFillsTheCartCount() throws Exception {
		store("LOGIN_NAME", DesUtil.DESencrypt("test"));
		// a login older than an hour: no count asked for (the home goods, asked later, arrive; the count stays empty)
		SharedHelper.putLong(null, app, "LOGIN_SESSION", System.currentTimeMillis() - 2 * 3600000L);
		MainActivity main = main(at(31.2, 121.5));
		// Waiting for the home goods shows the screen's requests have returned, so the still-empty
		// count is not a request in progress.
		assertTrue(ShopRunner.waitFor(() -> ((GridView) main.findViewById(R.id.gridview)).getCount() > 0));
		assertEquals("", FragmentContainer.tab_textviewcarshop.getText().toString());

		// A login time of now is within the hour, so the cart count is fetched; it is 3.
		SharedHelper.putLong(null, app, "LOGIN_SESSION", System.currentTimeMillis());
		main(at(31.2, 121.5));
		assertTrue(ShopRunner.waitFor(() -> "3".equals(FragmentContainer.tab_textviewcarshop.getText().toString())));
	}

	/** Receivers of DownloadService's progress broadcast (UpdateManager's action "11"). */
	private int progressReceivers() {
		// Counts the receivers registered for action "11".
		return shadowOf(app).getReceiversForIntent(new Intent("11")).size();
	}

	@Test
	public void updateCancelFailureAndBackgroundLetGo() throws Exception {
		startWithNewerVersion();
		// "取消": the dialog's receiver goes with it
		main(at(31.2, 121.5));
		// Cancelling the tips unregisters the dialog's progress receiver, leaving none.
		text(ShadowDialog.getLatestDialog(), R.id.btShow_cancle).performClick();
		ShopRunner.waitFor(() -> true);
		assertEquals(0, progressReceivers());

		// "更新" for a package the server does not have (404): a failure toast, no installer, the service stops
		MainActivity main = main(at(31.2, 121.5));
		text(ShadowDialog.getLatestDialog(), R.id.btShow_sure).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		Intent start = shadowOf(main).getNextStartedService();
		// Copies the start intent with the URL changed to a package the server lacks (404). The
		// result is a failure toast, stopSelf and no installer.
		Intent missing = new Intent(start).putExtra("url", start.getStringExtra("url").replace("update.apk", "missing.apk"));
		DownloadService service = Robolectric.buildService(DownloadService.class, missing).create().startCommand(0, 1).get();
		assertTrue(ShopRunner.waitFor(() -> "应用下载失败".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(ShopRunner.waitFor(() -> shadowOf(service).isStoppedBySelf()));
		assertNull(shadowOf(app).peekNextStartedActivity());

		// the package downloads while a new main screen shows its update dialog (no progress dialog there yet)
		main(at(31.2, 121.5));
		// Starts the real download as start id 2 while a third screen is showing its tips dialog.
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 2);
		assertTrue(ShopRunner.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		// "后台" closes the progress dialog and lets its receiver go; the new screen's dialog keeps its own
		text(progress, R.id.tipprogressbtShow_sure).performClick();
		ShopRunner.waitFor(() -> true);
		// Exactly one receiver remains after "后台", so the progress dialog's receiver is gone and
		// only the third screen's is left.
		assertEquals(1, progressReceivers());
	}
}
