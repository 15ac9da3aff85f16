/*
 * Drives the account screens of SampleActivity under Robolectric against the shop server behind
 * ShopRunner. The fragtype char picks the screen: 'c' login, 'd' register, 'e' web page, 'j'
 * account safety, 'k' change by old password, 'l' change by SMS code. Tests fill fields, tap
 * buttons, then check toasts, the activity result, the user held by MyApplication, DES-encrypted
 * preferences and cookies. Checks made before any request are read from the latest toast at once,
 * while server answers are awaited. The server is expected to know member "test"/"123456" with id
 * 1 and a disabled account "closed".
 */
package com.mitavik.gushugu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitavik.gushugu.Utilstools.DesUtil;
import com.mitavik.gushugu.Utilstools.SharedHelper;
import com.mitavik.gushugu.activity.SampleActivity;
import com.mitavik.gushugu.fragment.DetailedProductWebFragment;
import com.mitavik.gushugu.prop.MyApplication;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Register, login, account safety and password change. */
@RunWith(ShopRunner.class)
public class AccountTest {

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	static String pref(String key) {
		return SharedHelper.getString(null, app(), key);
	}

	static Activity open(char fragtype, Intent intent) {
		// Sets the component by name and overwrites any fragtype. This lets an intent the app
		// started, or one Intent reused for several screens, open the chosen SampleActivity
		// screen.
		intent.setClassName("com.mitavik.gushugu", SampleActivity.class.getName()).putExtra("fragtype", fragtype);
		// setup() takes the activity through create, start and resume, so its views are ready for
		// findViewById.
		return Robolectric.buildActivity(SampleActivity.class, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps the view after 0.5 s: the login button ignores a tap within 500 ms of the last (CommonsUtil.isFastDoubleClick). */
	static void tap(Activity a, int id) throws Exception {
		Thread.sleep(510);
		a.findViewById(id).performClick();
	}

	static boolean toastIs(String text) throws Exception {
		return ShopRunner.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in as the member does: LoginFragment (SampleActivity 'c'); returns the login screen, finished. */
	static Activity logIn(String name, String pwd) throws Exception {
		Activity login = open('c', new Intent());
		type(login, R.id.login_atv_username, name);
		type(login, R.id.login_et_password, pwd);
		tap(login, R.id.login_btn_login);
		// The login screen finishing is taken as success; a refused login leaves it open, as
		// loginChecksInputsAndShowsTheServersRefusals shows.
		assertTrue(ShopRunner.waitFor(login::isFinishing));
		return login;
	}

	static String unique() {
		// Takes microseconds from nanoTime and keeps the last eight digits, zero-padded:
		// 123456789012345 ns gives 123456789012 µs and "56789012". The value repeats every 100 s,
		// and "137" plus it makes an 11-digit mobile.
		return String.format("%08d", System.nanoTime() / 1000 % 100000000);
	}

	/** A member with a mobile, created on the shop server (the app's own register sends no mobile). */
	static void addUser(String name, String pwd, String mobile) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.shop.example/api/app/AddUser.api").openConnection();
		// setDoOutput makes HttpURLConnection send a POST. Name and password go DES-encrypted and
		// URL-encoded, and the mobile goes as plain digits.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("username=" + URLEncoder.encode(DesUtil.DESencrypt(name), "UTF-8") + "&pwd="
					+ URLEncoder.encode(DesUtil.DESencrypt(pwd), "UTF-8") + "&mobile=" + mobile).getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			// The first whitespace-separated token of the answer must be "1000", the success code;
			// the tests' notes give 1001 for a refusal.
			assertEquals("1000", new Scanner(in).next());
		}
	}

	@Test
	public void registerCreatesLogsInStoresAndReturns() throws Exception {
		String name = "reg" + unique();
		Activity reg = open('d', new Intent());
		type(reg, R.id.register_atv_username, name);
		type(reg, R.id.register_et_password, "pw1234");
		type(reg, R.id.register_et_password2, "pw1234");
		((CheckBox) reg.findViewById(R.id.register_checkbox_register)).setChecked(true);
		// Unlike the login button, the register button is clicked directly, without tap's delay.
		reg.findViewById(R.id.register_btn_register).performClick();

		// Registration also logs the new member in: the screen finishes with the login toast and
		// stores the same keys as a login does.
		assertTrue(ShopRunner.waitFor(reg::isFinishing));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(name, app().getUserInfo().getUserName());
		assertEquals(DesUtil.DESencrypt(name), pref("LOGIN_NAME"));
		assertEquals(DesUtil.DESencrypt("pw1234"), pref("LOGIN_PSW"));
		assertEquals(DesUtil.DESencrypt(app().getUserInfo().getId() + ""), pref("MEMBER_ID"));
		assertEquals(1706, shadowOf(reg).getResultCode());
		assertEquals(4, shadowOf(reg).getResultIntent().getIntExtra("fragPage", 0));
	}

	@Test
	public void registerChecksEachInputAndRefusesATakenName() throws Exception {
		Activity reg = open('d', new Intent());
		String[][] steps = { // field to fill before the tap, its text, the message then shown
				{ "", "", "请输入用户名" },
				{ "register_atv_username", "test", "请输入密码" },
				{ "register_et_password", "pw1", "请再次输入密码" },
				{ "register_et_password2", "pw2", "两次输入的密码不一致" },
				{ "register_et_password2", "pw1", "请先阅读并同意《用户注册协议》" } };
		// Fields stay filled from one step to the next, so each tap gets one check further:
		// username, password, repeat, match, then the agreement box.
		for (String[] step : steps) {
			if (!step[0].isEmpty()) {
				type(reg, reg.getResources().getIdentifier(step[0], "id", reg.getPackageName()), step[1]);
			}
			reg.findViewById(R.id.register_btn_register).performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		((CheckBox) reg.findViewById(R.id.register_checkbox_register)).setChecked(true);
		// "test" already exists on the server, so this is the one step that sends a request, and
		// its refusal has to be awaited.
		reg.findViewById(R.id.register_btn_register).performClick();
		assertTrue(toastIs("该用户名已被注册"));
		assertFalse(reg.isFinishing());
		assertNull(app().getUserInfo());
	}

	@Test
	public void loginStoresAccountAndHistoryAndReturns() throws Exception {
		Activity login = open('c', new Intent());
		// First checks the forgotten-password link: it starts screen 'e' with the find URL and
		// title, and that screen loads the URL into its WebView.
		login.findViewById(R.id.login_tv_resetpwd).performClick();
		Intent find = shadowOf(login).getNextStartedActivity();
		assertEquals('e', find.getCharExtra("fragtype", ' '));
		assertEquals("http://www.portal.example//mobi/cn/password/find.html", find.getStringExtra("URL"));
		assertEquals("找回密码", find.getStringExtra("title"));
		assertEquals("http://www.portal.example//mobi/cn/password/find.html",
				shadowOf((android.webkit.WebView) open('e', find).findViewById(R.id.DetailedProductWebview)).getLastLoadedUrl());

		login = logIn("test", "123456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("test", app().getUserInfo().getUserName());
		assertEquals("13800000000", app().getUserInfo().getMobile());
		assertEquals(DesUtil.DESencrypt("test"), pref("LOGIN_NAME"));
		assertEquals(DesUtil.DESencrypt("123456"), pref("LOGIN_PSW"));
		assertEquals(DesUtil.DESencrypt("1"), pref("MEMBER_ID"));
		assertEquals("http://www.portal.example//ImageUpload/User/1/pic.jpg", pref("HEAD_IMG"));
		// The typed name is kept as a key in the login_user_history preferences file.
		assertTrue(app().getSharedPreferences("login_user_history", 0).contains("test"));
		assertEquals(1706, shadowOf(login).getResultCode());
		Intent back = shadowOf(login).getResultIntent();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(4, back.getIntExtra("fragPage", 0));
	}

	@Test
	public void loginChecksInputsAndShowsTheServersRefusals() throws Exception {
		Activity login = open('c', new Intent());
		String[][] steps = { // name, password, message
				{ "", "", "请输入账号！" },
				{ "test", "", "请输入密码！" },
				{ "nobody" + unique(), "123456", "用户不存在" },
				{ "closed", "123456", "该账号已被停用" },
				{ "test", "wrong", "密码错误" } };
		for (String[] step : steps) {
			type(login, R.id.login_atv_username, step[0]);
			type(login, R.id.login_et_password, step[1]);
			tap(login, R.id.login_btn_login);
			// The expected message doubles as the assert text, so a failure names the step that
			// failed.
			assertTrue(step[2], toastIs(step[2]));
		}
		assertFalse(login.isFinishing());
		assertNull(app().getUserInfo());
		assertEquals("", pref("MEMBER_ID"));
	}

	@Test
	public void safeAsksALoggedOutMemberToLogInAndClearsCookies() throws Exception {
		// Plants a cookie for member 9 first, so the later null shows that opening the safety
		// screen while logged out cleared it.
		DetailedProductWebFragment.synCookies(app(), "http://www.store.example/", "9");
		Activity safe = open('j', new Intent());
		assertNull(CookieManager.getInstance().getCookie("http://www.store.example/"));
		assertEquals(View.VISIBLE, safe.findViewById(R.id.outlogin).getVisibility());
		// Logged out, the safety screen shows its outlogin view and asks for a login with request
		// code 1705.
		IntentForResult prompt = shadowOf(safe).getNextStartedActivityForResult();
		assertEquals('c', prompt.intent.getCharExtra("fragtype", ' '));
		assertEquals(1705, prompt.requestCode);

		Activity login = logIn("test", "123456");
		// Handing the login result back to the safety screen hides outlogin and sets the cookie
		// for member 1, the id of "test".
		shadowOf(safe).receiveResult(prompt.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals(View.GONE, safe.findViewById(R.id.outlogin).getVisibility());
		assertEquals("memberId=1", CookieManager.getInstance().getCookie("http://www.store.example/"));
	}

	/**
	 * Shared by safeThen and returnToSafe within one test: the safety screen, and the intent it
	 * started.
	 */
	private Activity safe;
	private Intent request;

	/** Opens the account safety screen logged in and taps a button; returns the screen it starts. */
	private Activity safeThen(int button, char expected) {
		safe = open('j', new Intent());
		// Requires a logged-in member. The change screens are started for result with request code
		// 11.
		assertEquals(View.GONE, safe.findViewById(R.id.outlogin).getVisibility());
		safe.findViewById(button).performClick();
		IntentForResult next = shadowOf(safe).getNextStartedActivityForResult();
		assertEquals(expected, next.intent.getCharExtra("fragtype", ' '));
		assertEquals(11, next.requestCode);
		request = next.intent;
		// The returned screen is built from the very intent the safety screen started, so its
		// result can be handed back along with that intent.
		return open(expected, request);
	}

	/** The change screen's result handed back to the safety screen. */
	private void returnToSafe(Activity change) {
		shadowOf(safe).receiveResult(request, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
	}

	/** Lets a call whose answer shows nothing finish. */
	private static void settle() throws Exception {
		// Waits half a second by polling a clock condition; it serves answers whose only visible
		// effect is that the screen stays open.
		long end = System.currentTimeMillis() + 500;
		ShopRunner.waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void changePasswordByOldPassword() throws Exception {
		String name = "pwd" + unique();
		addUser(name, "old111", "137" + unique());
		logIn(name, "old111");
		Activity change = safeThen(R.id.safechange, 'k');
		String[][] steps = { // field to fill before the tap, its text, the message then shown
				{ "", "", "请输入原密码" },
				{ "changepsdr_et_password", "bad000", "请输入密码" },
				{ "changepsdr_et_password2", "new222", "请再次输入密码" },
				{ "changepsdr_et_password3", "new333", "两次输入的密码不一致" } };
		// Fills the fields step by step as in the register test; the old-password field gets a
		// wrong value here, which only the server detects, later.
		for (String[] step : steps) {
			if (!step[0].isEmpty()) {
				type(change, change.getResources().getIdentifier(step[0], "id", change.getPackageName()), step[1]);
			}
			change.findViewById(R.id.changepsdr_btn_changepsdr).performClick();
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		type(change, R.id.changepsdr_et_password3, "new222");
		change.findViewById(R.id.changepsdr_btn_changepsdr).performClick(); // wrong old password: the server answers 1001
		// This refusal shows no toast, so settle waits, and the screen must still be open
		// afterwards.
		settle();
		assertFalse(change.isFinishing());

		type(change, R.id.changepsdr_et_password, "old111");
		change.findViewById(R.id.changepsdr_btn_changepsdr).performClick();
		assertTrue(ShopRunner.waitFor(change::isFinishing));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		returnToSafe(change);
		assertEquals(DesUtil.DESencrypt("new222"), pref("LOGIN_PSW"));
		// Receiving the success result makes the safety screen finish as well.
		assertTrue(safe.isFinishing());
		// Logging in with the new password proves the server stored it.
		logIn(name, "new222");
	}

	@Test
	public void changePasswordBySmsCode() throws Exception {
		String name = "sms" + unique(), mobile = "137" + unique();
		addUser(name, "old111", mobile);
		logIn(name, "old111");
		Activity change = safeThen(R.id.safemobichange, 'l');
		// Before any input, the change screen already shows the mobile and name of the logged-in
		// member.
		assertEquals(mobile, ((TextView) change.findViewById(R.id.CHANGEMOBI_et_mobiphone)).getText().toString());
		assertEquals("用户名称:" + name, ((TextView) change.findViewById(R.id.mobichangeusername)).getText().toString());
		change.findViewById(R.id.MOBICHANGE_BUTTON).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		change.findViewById(R.id.CHANGEMOBI_fsyzmButton).performClick();
		// The send-code button makes the server create a code, and lastCode reads it from the
		// shared ShopServer instance.
		assertTrue(ShopRunner.waitFor(() -> ShopServer.shared().lastCode(mobile) != null));
		String code = ShopServer.shared().lastCode(mobile);
		// Picks a code sure to differ from the real one: "111111" when the server sent "000000",
		// otherwise "000000".
		type(change, R.id.CHANGEMOBI_et_yzm, code.equals("000000") ? "111111" : "000000");
		type(change, R.id.CHANGEMOBI__et_xmm, "sms333");
		type(change, R.id.CHANGEMOBI_et_xmm2, "sms333");
		change.findViewById(R.id.MOBICHANGE_BUTTON).performClick(); // wrong code: the server answers 1001
		settle();
		assertFalse(change.isFinishing());

		type(change, R.id.CHANGEMOBI_et_yzm, code);
		change.findViewById(R.id.MOBICHANGE_BUTTON).performClick();
		assertTrue(ShopRunner.waitFor(change::isFinishing));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		returnToSafe(change);
		assertEquals(DesUtil.DESencrypt("sms333"), pref("LOGIN_PSW"));
		logIn(name, "sms333");
	}

	@Test
	public void leavingBeforeTheAnswerCrashesNothing() throws Exception {
		// register (a taken name), change by old password, change by SMS code: each screen is closed before its answer
		String name = "left" + unique(), mobile = "137" + unique();
		addUser(name, "old111", mobile);
		logIn(name, "old111");
		// One Intent serves all three screens, since putExtra replaces fragtype each time.
		Intent intent = new Intent().setClassName("com.mitavik.gushugu", SampleActivity.class.getName());
		ActivityController<SampleActivity> c = Robolectric.buildActivity(SampleActivity.class, intent.putExtra("fragtype", 'd')).setup();
		type(c.get(), R.id.register_atv_username, name);
		type(c.get(), R.id.register_et_password, "pw1234");
		type(c.get(), R.id.register_et_password2, "pw1234");
		((CheckBox) c.get().findViewById(R.id.register_checkbox_register)).setChecked(true);
		// addUser already created this name, so the registration is refused.
		c.get().findViewById(R.id.register_btn_register).performClick();
		// The activity is destroyed right after the tap. settle lets the answer arrive when no
		// screen is left, and the test passes if nothing throws.
		c.pause().stop().destroy();
		settle();

		c = Robolectric.buildActivity(SampleActivity.class, intent.putExtra("fragtype", 'k')).setup();
		type(c.get(), R.id.changepsdr_et_password, "old111");
		type(c.get(), R.id.changepsdr_et_password2, "new222");
		type(c.get(), R.id.changepsdr_et_password3, "new222");
		c.get().findViewById(R.id.changepsdr_btn_changepsdr).performClick();
		c.pause().stop().destroy();
		settle();

		c = Robolectric.buildActivity(SampleActivity.class, intent.putExtra("fragtype", 'l')).setup();
		c.get().findViewById(R.id.CHANGEMOBI_fsyzmButton).performClick();
		assertTrue(ShopRunner.waitFor(() -> ShopServer.shared().lastCode(mobile) != null));
		type(c.get(), R.id.CHANGEMOBI_et_yzm, ShopServer.shared().lastCode(mobile));
		type(c.get(), R.id.CHANGEMOBI__et_xmm, "sms333");
		type(c.get(), R.id.CHANGEMOBI_et_xmm2, "sms333");
		c.get().findViewById(R.id.MOBICHANGE_BUTTON).performClick();
		c.pause().stop().destroy();
		settle();
		// Only the last change can be checked by logging in, and succeeding with sms333 shows the
		// SMS change reached the server.
		logIn(name, "sms333");
	}

	@Test
	public void loginThatCannotReachTheServerSaysSoAndFreesTheScreen() throws Exception {
		Activity login = open('c', new Intent());
		type(login, R.id.login_atv_username, "test");
		type(login, R.id.login_et_password, "123456");
		// The current proxy port is kept and restored in finally, so later tests still reach the
		// shop.
		String port = System.getProperty("http.proxyPort");
		// Port 0 lets the system pick a free port. The socket closes at the end of this block, so
		// nothing listens there and connections are refused.
		try (ServerSocket gone = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(gone.getLocalPort())); // closed below: the shop cannot be reached
		}
		try {
			tap(login, R.id.login_btn_login);
			assertTrue(toastIs(login.getString(R.string.neterror)));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// After the failure the latest dialog is dismissed and the login screen stays open for
		// another try.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
	}
}
