/*
 * Runs SampleActivity screens, chosen by the fragtype extra, through QQ, Weibo and WeChat sign-in
 * and through binding an openid to a new mobile or an existing account. Static helpers call the
 * shop API over HTTP, create and bind users, open screens and wait for the screens they start. A
 * chain of screens is unwound by hand with callOnActivityResult, from the innermost screen
 * outward, each step using the request code of the intent it answers. The SDK entry points are
 * given an account or install state before a click, and resetStandIns clears them after each test.
 * Every name, mobile and openid is built from unique(), since users stay on the server.
 */
package com.mitavik.gushugu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mitavik.gushugu.Utilstools.DesUtil;
import com.mitavik.gushugu.activity.SampleActivity;
import com.mitavik.gushugu.prop.MyApplication;
import com.mitavik.gushugu.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** QQ, Weibo and WeChat sign-in and binding an openid to a new mobile or an existing account. */
@RunWith(ShopRunner.class)
public class OpenIdLoginTest {

	@After
	public void resetStandIns() {
		// With null accounts, QQ and Weibo clicks end in cancellation, which
		// boundWeiboLogsInAtOnceAndNoAccountShowsCancel relies on.
		Tencent.setAccount(null, null, null);
		SsoHandler.setAccount(null, null, null);
		WXAPIFactory.setInstalled(false);
		WXAPIFactory.lastRequest = null;
	}

	/** A number unique in this JVM (users persist in the server). */
	static String unique() {
		// Microseconds modulo 10^8, padded to eight digits: nanoTime 123456789012345 gives
		// 123456789012, then 56789012, so "56789012". Values repeat after 100 seconds of elapsed
		// time and collide for calls within the same microsecond.
		return String.format("%08d", System.nanoTime() / 1000 % 100000000);
	}

	/** Calls the shop API as another client would (through the proxy setting); answers the body. */
	static String api(String name, String... kv) throws Exception {
		// kv holds name, value pairs: an odd length throws, and only values are URL-encoded. Each
		// pair is prefixed with '&' and substring(1) drops the first, so ("a","1","b","x y") gives
		// "a=1&b=x+y". An empty kv makes substring(1) throw.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		URLConnection c = new URL("http://www.shop.example/api/app/" + name + ".api").openConnection();
		// setDoOutput makes the request a POST with this body.
		c.setDoOutput(true);
		c.getOutputStream().write(body.substring(1).getBytes("UTF-8"));
		// The "\\A" delimiter makes next() return the whole stream as one token; an empty body
		// throws NoSuchElementException.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** A new account name/123456 with that mobile. */
	static void addUser(String name, String mobile) throws Exception {
		// Name and password are DES-encrypted with DesUtil while the mobile goes in plain; the
		// answer must be "1000".
		assertEquals("1000", api("AddUser", "username", DesUtil.DESencrypt(name), "pwd", DesUtil.DESencrypt("123456"), "mobile", mobile));
	}

	/** Binds openid to that account as GLDLLoginFragment's call does. */
	static void bind(String name, String type, String openid) throws Exception {
		// The answer is ignored, so a binding that fails shows only in a later assertion.
		api("GetUserByUserName", "username", DesUtil.DESencrypt(name), "pwd", DesUtil.DESencrypt("123456"),
				"openid", DesUtil.DESencrypt(openid), "bandType", type, "nickname", "n");
	}

	static Activity screen(char fragtype, Intent intent) {
		// The given intent is copied, so the caller's intent is left unchanged; null starts from
		// an empty intent.
		Intent it = intent == null ? new Intent() : new Intent(intent);
		return open(it.setClass(RuntimeEnvironment.getApplication(), SampleActivity.class).putExtra("fragtype", fragtype));
	}

	static Activity open(Intent it) {
		return Robolectric.buildActivity(SampleActivity.class, it).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static IntentForResult started(Activity a) throws Exception {
		// The start follows an asynchronous server answer, so the test polls. peek leaves the
		// intent queued and get then removes it.
		assertTrue(ShopRunner.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
		return shadowOf(a).getNextStartedActivityForResult();
	}

	static String pref(String key) {
		// Reads the same preferences file the app writes, with "" when the key is absent.
		return RuntimeEnvironment.getApplication().getSharedPreferences("mitavikTag", Context.MODE_PRIVATE).getString(key, "");
	}

	static String loggedInName() {
		// Throws if no user is logged in.
		return ((MyApplication) RuntimeEnvironment.getApplication()).getUserInfo().getUserName();
	}

	@Test
	public void newQqOpenidBindsANewMobileThenLogsIn() throws Exception {
		String openid = "QQ" + unique(), mobile = "139" + unique();
		Tencent.setAccount(openid, "小明", "http://www.shop.example/qq.png");
		Activity login = screen('c', null);
		login.findViewById(R.id.qqlogin).performClick();

		// The openid is not bound yet, so the QQ click starts the openid screen ('g') instead of
		// logging in.
		IntentForResult toOpenid = started(login);
		assertEquals('g', toOpenid.intent.getCharExtra("fragtype", ' '));
		assertEquals("qq", toOpenid.intent.getStringExtra("type"));
		assertEquals(openid, toOpenid.intent.getStringExtra("openid"));
		Activity openidScreen = open(toOpenid.intent);
		assertEquals("小明", ((TextView) openidScreen.findViewById(R.id.openlogin_tv_nickname)).getText().toString());
		openidScreen.findViewById(R.id.open_LJ_LOGIN).performClick();

		IntentForResult toMobile = started(openidScreen);
		assertEquals('h', toMobile.intent.getCharExtra("fragtype", ' '));
		Activity msdl = open(toMobile.intent);
		type(msdl, R.id.MSDL_et_mobiphone, mobile);
		// The send button turns on only after the screen's check of the typed mobile answers; a
		// registered mobile keeps it off, as in mobileBindingShowsEachAnswer.
		assertTrue(ShopRunner.waitFor(() -> msdl.findViewById(R.id.fsyzmButton).isEnabled()));
		msdl.findViewById(R.id.fsyzmButton).performClick();
		// The server keeps the last code it sent for each mobile, and the test reads it from
		// there.
		assertTrue(ShopRunner.waitFor(() -> ShopServer.shared().lastCode(mobile) != null));
		type(msdl, R.id.MSDL_et_yzm, ShopServer.shared().lastCode(mobile));
		((CheckBox) msdl.findViewById(R.id.MSDLcheckbox_register)).setChecked(true);
		msdl.findViewById(R.id.MSDL_register).performClick();
		assertTrue(ShopRunner.waitFor(msdl::isFinishing));
		assertEquals(2299, shadowOf(msdl).getResultCode());

		// The results are passed back by hand, msdl's to openidScreen and then openidScreen's to
		// login, and each step must finish its screen.
		shadowOf(openidScreen).callOnActivityResult(toMobile.requestCode, 2299, shadowOf(msdl).getResultIntent());
		assertTrue(openidScreen.isFinishing());
		shadowOf(login).callOnActivityResult(toOpenid.requestCode, shadowOf(openidScreen).getResultCode(), shadowOf(openidScreen).getResultIntent());
		assertTrue(ShopRunner.waitFor(login::isFinishing));
		assertEquals(1706, shadowOf(login).getResultCode());
		// The openid and the login name (the mobile) are stored DES-encrypted, while the brand
		// type is stored in plain text.
		assertEquals(DesUtil.DESencrypt(openid), pref("LOGIN_OPENID"));
		assertEquals("qq", pref("LOGIN_BRANDTYPE"));
		assertEquals(DesUtil.DESencrypt(mobile), pref("LOGIN_NAME"));
		assertEquals(mobile, loggedInName());

		Activity again = screen('c', null); // QQ's session is still valid: its openid, now bound, logs in at once
		again.findViewById(R.id.qqlogin).performClick();
		assertTrue(ShopRunner.waitFor(again::isFinishing));
		assertEquals(1706, shadowOf(again).getResultCode());
	}

	@Test
	public void boundWeiboLogsInAtOnceAndNoAccountShowsCancel() throws Exception {
		// After the reset no account is set, so both sign-ins cancel with a toast and start
		// nothing.
		Activity login = screen('c', null);
		login.findViewById(R.id.qqlogin).performClick();
		assertTrue(ShopRunner.waitFor(() -> "QQ登录已取消".equals(ShadowToast.getTextOfLatestToast())));
		login.findViewById(R.id.sinalogin).performClick();
		assertTrue(ShopRunner.waitFor(() -> "已取消授权".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());

		String uid = "5" + unique(), name = "wb" + uid;
		addUser(name, "137" + unique());
		// The uid is bound before sign-in, so the click skips the openid screen and logs in at
		// once.
		bind(name, "sina", uid);
		SsoHandler.setAccount(uid, "微博用户", "http://www.shop.example/wb.png");
		login.findViewById(R.id.sinalogin).performClick();
		assertTrue(ShopRunner.waitFor(login::isFinishing));
		assertTrue(ShadowToast.showedToast("授权成功"));
		assertEquals(1706, shadowOf(login).getResultCode());
		assertEquals("http://www.shop.example/wb.png", pref("OPENIDHEAD_IMG"));
		assertEquals(name, loggedInName());
		// The Weibo SDK's own preferences also keep the signed-in uid.
		assertEquals(uid, RuntimeEnvironment.getApplication().getSharedPreferences("com_weibo_sdk_android", 0).getString("uid", ""));
	}

	@Test
	public void newWeiboOpenidBindsAnExistingAccount() throws Exception {
		String uid = "6" + unique(), name = "gl" + uid;
		addUser(name, "136" + unique());
		SsoHandler.setAccount(uid, "微博用户", "http://www.shop.example/wb.png");
		Activity login = screen('c', null);
		login.findViewById(R.id.sinalogin).performClick();
		IntentForResult toOpenid = started(login);
		Activity openidScreen = open(toOpenid.intent);
		openidScreen.findViewById(R.id.open_GL_LOGIN).performClick();
		IntentForResult toAccount = started(openidScreen);
		assertEquals('i', toAccount.intent.getCharExtra("fragtype", ' '));
		Activity gldl = open(toAccount.intent);

		type(gldl, R.id.GLDL_atv_username, name);
		type(gldl, R.id.GLDL_et_password, "wrong");
		gldl.findViewById(R.id.GLDL_btn).performClick();
		assertTrue(ShopRunner.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()))); // 1003
		assertFalse(gldl.isFinishing());
		// The failed attempt must leave the openid unbound, so the lookup answers "1001" and not
		// the user.
		assertEquals("1001", api("GetUserByOpenId", "openid", DesUtil.DESencrypt(uid), "bandType", "sina"));

		type(gldl, R.id.GLDL_et_password, "123456");
		gldl.findViewById(R.id.GLDL_btn).performClick();
		assertTrue(ShopRunner.waitFor(gldl::isFinishing));
		assertEquals(1799, shadowOf(gldl).getResultCode());
		assertEquals(DesUtil.DESencrypt(uid), pref("LOGIN_OPENID"));
		assertEquals(name, loggedInName());
		assertTrue(api("GetUserByOpenId", "openid", DesUtil.DESencrypt(uid), "bandType", "sina").contains("\"" + name + "\""));

		// As in the QQ test, the result climbs the chain, and login's result carries fragPage 4 to
		// its caller.
		shadowOf(openidScreen).callOnActivityResult(toAccount.requestCode, 1799, shadowOf(gldl).getResultIntent());
		assertTrue(openidScreen.isFinishing());
		shadowOf(login).callOnActivityResult(toOpenid.requestCode, 1799, shadowOf(openidScreen).getResultIntent());
		assertTrue(login.isFinishing());
		assertEquals(4, shadowOf(login).getResultIntent().getIntExtra("fragPage", 0));
	}

	@Test
	public void mobileBindingShowsEachAnswer() throws Exception {
		// taken is a registered mobile whose account already has boundId bound for qq.
		String taken = "135" + unique(), boundId = "QB" + unique();
		addUser("ms" + taken, taken);
		bind("ms" + taken, "qq", boundId);
		Intent extras = new Intent().putExtra("type", "qq").putExtra("openid", "QN" + unique()).putExtra("nickname", "n");
		Activity msdl = screen('h', extras);
		type(msdl, R.id.MSDL_et_mobiphone, taken); // registered: the send button stays off
		String exists = "\ufffd\u047e\ufffd\ufffd\ufffd\u05e2\ufffd\ufffd";
		assertTrue(ShopRunner.waitFor(() -> exists.equals(ShadowToast.getTextOfLatestToast())));
		// The send button stays disabled for a registered mobile.
		assertFalse(msdl.findViewById(R.id.fsyzmButton).isEnabled());

		// The code is requested through the API because the screen's button is off.
		api("SendMobileVerifyCode", "mobile", DesUtil.DESencrypt(taken));
		type(msdl, R.id.MSDL_et_yzm, ShopServer.shared().lastCode(taken));
		msdl.findViewById(R.id.MSDL_register).performClick();
		// Without the agreement box checked, the screen refuses at once, before any request, so no
		// wait is needed.
		assertEquals(msdl.getString(R.string.member_register_notnull5), ShadowToast.getTextOfLatestToast());
		((CheckBox) msdl.findViewById(R.id.MSDLcheckbox_register)).setChecked(true);
		msdl.findViewById(R.id.MSDL_register).performClick();
		String registered = "\ufffd\u05bb\ufffd\ufffd\ufffd\u05a4\ufffd\ufffd\ufffd\ufffd\ufffd"; // 1004
		assertTrue(ShopRunner.waitFor(() -> registered.equals(ShadowToast.getTextOfLatestToast())));

		type(msdl, R.id.MSDL_et_yzm, "x");
		msdl.findViewById(R.id.MSDL_register).performClick();
		String wrongCode = "\u05e2\ufffd\ufffd\u02a7\ufffd\ufffd"; // 1001
		assertTrue(ShopRunner.waitFor(() -> wrongCode.equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(msdl.isFinishing());

		// putExtra changes extras itself, so this screen gets the bound openid, while msdl was
		// opened earlier with its own copy.
		Activity bound = screen('h', extras.putExtra("openid", boundId));
		String fresh = "134" + unique();
		type(bound, R.id.MSDL_et_mobiphone, fresh);
		api("SendMobileVerifyCode", "mobile", DesUtil.DESencrypt(fresh));
		type(bound, R.id.MSDL_et_yzm, ShopServer.shared().lastCode(fresh));
		((CheckBox) bound.findViewById(R.id.MSDLcheckbox_register)).setChecked(true);
		bound.findViewById(R.id.MSDL_register).performClick();
		String alreadyBound = "\ufffd\ufffd\u0221\ufffd\u00fb\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd\ufffd\ufffd"; // 1003
		assertTrue(ShopRunner.waitFor(() -> alreadyBound.equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(bound.isFinishing());

		Editable number = ((EditText) msdl.findViewById(R.id.MSDL_et_mobiphone)).getText(); // a middle digit of the registered number retyped
		// The Editable is edited in place. The number is "135" plus eight digits, and index 6 is
		// the fourth digit of unique(): a '9' becomes '8' and any other digit becomes '9'. The
		// mobile is then unregistered, and the recheck enables the button.
		number.replace(6, 7, number.charAt(6) == '9' ? "8" : "9");
		assertTrue(ShopRunner.waitFor(() -> msdl.findViewById(R.id.fsyzmButton).isEnabled()));
	}

	/** Answers that arrive after their screen was left (the server held till then) are dropped. */
	@Test
	public void answersAfterTheScreenIsLeftAreDropped() throws Exception {
		String name = "lv" + unique(), mobile = "133" + unique(), boundId = "LB" + unique(), newId = "LN" + unique();
		addUser(name, "132" + unique());
		bind(name, "qq", boundId);
		// The code is fetched before the lock is taken, since the call waits for the server's
		// answer.
		api("SendMobileVerifyCode", "mobile", DesUtil.DESencrypt(mobile));
		Intent extras = new Intent().putExtra("type", "qq").putExtra("nickname", "n");
		// While the server is held, login tries the bound openid, gldl binds newId and msdl
		// registers the mobile; each request is sent but not yet answered.
		synchronized (ShopServer.shared()) {
			ActivityController<SampleActivity> login = opened('c', new Intent(extras).putExtra("openid", boundId));
			ActivityController<SampleActivity> gldl = opened('i', new Intent(extras).putExtra("openid", newId));
			type(gldl.get(), R.id.GLDL_atv_username, name);
			type(gldl.get(), R.id.GLDL_et_password, "123456");
			gldl.get().findViewById(R.id.GLDL_btn).performClick();
			ActivityController<SampleActivity> msdl = opened('h', new Intent(extras).putExtra("openid", "LM" + unique()));
			type(msdl.get(), R.id.MSDL_et_mobiphone, mobile);
			type(msdl.get(), R.id.MSDL_et_yzm, ShopServer.shared().lastCode(mobile));
			((CheckBox) msdl.get().findViewById(R.id.MSDLcheckbox_register)).setChecked(true);
			msdl.get().findViewById(R.id.MSDL_register).performClick();
			for (ActivityController<SampleActivity> c : java.util.Arrays.asList(login, gldl, msdl)) {
				// Each screen is finished and destroyed before the lock is released.
				c.get().finish(); // back: the screen is left and destroyed
				c.pause().stop().destroy();
			}
		}
		// The server still carries out the binding and the registration after their screens are
		// gone.
		assertTrue(ShopRunner.waitFor(() -> api("GetUserByOpenId", "openid", DesUtil.DESencrypt(newId), "bandType", "qq").contains(name)
				&& api("GetUserIsExsit", "type", "User", "value", DesUtil.DESencrypt(mobile)).equals("1000")));
		// Half a second lets the late answers reach the destroyed screens; waitFor's result is
		// ignored.
		long answered = System.currentTimeMillis() + 500;
		ShopRunner.waitFor(() -> System.currentTimeMillis() > answered);
	}

	static ActivityController<SampleActivity> opened(char fragtype, Intent intent) {
		// Unlike screen, this sets the class and fragtype on the caller's intent and returns the
		// controller, so the test can drive the lifecycle.
		return Robolectric.buildActivity(SampleActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), SampleActivity.class)
				.putExtra("fragtype", fragtype)).setup();
	}

	@Test
	public void weChatSendsTheAuthRequestAndItsAnswerStopsAtTheTokenExchange() throws Exception {
		// With WeChat marked installed, the click sends a request, which lastRequest keeps.
		WXAPIFactory.setInstalled(true);
		Activity login = screen('c', null);
		login.findViewById(R.id.weixinlogin).performClick();
		SendAuth.Req req = (SendAuth.Req) WXAPIFactory.lastRequest;
		assertEquals("snsapi_userinfo", req.scope);
		assertTrue(req.state.length() > 8); // a fresh state for each request
		// The login screen finishes once the request is sent.
		assertTrue(login.isFinishing());

		Intent answer = new Intent().putExtra("_wxapi_command_type", SendAuth.TYPE)
				.putExtra("_wxapi_sendauth_resp_code", "CODE1").putExtra("_wxapi_sendauth_resp_state", req.state);
		// the code goes to https://api.weixin.qq.com for a token; played here by a server on a slow network that
		// takes the call and answers nothing, then drops it: no login screen opens
		try (ServerSocket weixin = new ServerSocket(0)) {
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(weixin.getLocalPort()));
			// The state "123" does not match req.state, so this entry screen finishes without
			// making a call.
			Activity other = Robolectric.buildActivity(WXEntryActivity.class, new Intent(answer).putExtra("_wxapi_sendauth_resp_state", "123")).setup().get();
			assertTrue(ShopRunner.waitFor(other::isFinishing)); // not the answer to this request: no call
			Activity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
			assertFalse(entry.isFinishing()); // the call waits off the main thread
			// accept waits up to five seconds for the call and closes the connection at once, so
			// the exchange fails and the entry screen finishes without starting a screen.
			weixin.setSoTimeout(5000);
			weixin.accept().close();
			assertTrue(ShopRunner.waitFor(entry::isFinishing));
			assertNull(shadowOf(entry).getNextStartedActivity());
		} finally {
			// Clearing in finally keeps later HTTPS calls from going to the closed port.
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}

		// past the exchange the code opens the login screen with WeChat's user; played here for a bound openid
		String openid = "WX" + unique(), name = "wx" + openid;
		addUser(name, "138" + unique());
		bind(name, "weixin", openid);
		// These extras are the path the login screen takes after a token exchange; the openid is
		// bound, so it logs in at once.
		login = screen('c', new Intent().putExtra("type", "weixin").putExtra("openid", openid).putExtra("oauth", "WXLOGIN"));
		assertTrue(ShopRunner.waitFor(login::isFinishing));
		assertEquals("weixin", pref("LOGIN_BRANDTYPE"));
		assertEquals(name, loggedInName());
	}
}
