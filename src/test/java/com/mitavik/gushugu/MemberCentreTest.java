/*
 * Drives MainActivity, opened on its member tab, under Robolectric and checks what the tab shows
 * and which screens it starts. memberTab builds the activity, and text and shown read a view's
 * text and visibility. The first test logs in through AccountTest.logIn and hands that result back
 * to the tab. It then reopens the tab to see the counts that arrive from the shop server, and logs
 * out. The second test clicks each row of the tab. The third holds the server's lock while screens
 * are destroyed, so their answers come late. The application's preferences and logged-in user
 * carry state from one step to the next.
 */
package com.mitavik.gushugu;

import static com.mitavik.gushugu.AccountTest.app;
import static com.mitavik.gushugu.AccountTest.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.mitavik.gushugu.tabhost.FragmentContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The member centre, the "menber" tab (MainActivity modetype 2, FragPage 4). */
@RunWith(ShopRunner.class)
public class MemberCentreTest {

	private static Activity memberTab() {
		Intent intent = new Intent().putExtra("modetype", 2).putExtra("FragPage", 4);
		intent.setClassName("com.mitavik.gushugu", MainActivity.class.getName());
		// setup() takes the activity through create, start and resume to a visible state, so the
		// tab's views are laid out before any test reads them.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		// The cast throws if the id is not a TextView, so each id passed here must name one.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void logInFromTheTabShowsTheMemberAndLogoutClearsIt() throws Exception {
		// With no user, the welcome block shows while the logged-in block and the logout button
		// stay hidden.
		Activity main = memberTab();
		assertEquals(View.VISIBLE, shown(main, R.id.m_rl_welcome));
		assertEquals(View.GONE, shown(main, R.id.m_rl_logined));
		assertEquals(View.GONE, shown(main, R.id.m_btn_logout));
		main.findViewById(R.id.m_btn_login).performClick();
		// getNextStartedActivityForResult removes the intent from the shadow's queue, so a later
		// call returns the next start, not this one.
		IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
		assertEquals('c', toLogin.intent.getCharExtra("fragtype", ' '));
		assertEquals(1705, toLogin.requestCode);

		Activity login = AccountTest.logIn("test", "123456");
		// The result is delivered as the answer to the very intent main started; that answer is
		// what switches the tab into its logged-in layout with the user's fields.
		shadowOf(main).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals(View.GONE, shown(main, R.id.m_rl_welcome));
		assertEquals(View.VISIBLE, shown(main, R.id.m_rl_logined));
		assertEquals(View.VISIBLE, shown(main, R.id.m_btn_logout));
		assertEquals("test", text(main, R.id.m_tv_nick_name));
		assertEquals("普通会员", text(main, R.id.m_tv_group));
		assertEquals("100.5", text(main, R.id.m_tv_money));
		assertEquals("20", text(main, R.id.m_tv_payPoints));

		Activity again = memberTab(); // a stored account: the tab fetches the order and cart counts
		// Only m_tv_4 is polled; the other counts are read at once, so they must be filled by the
		// time it is.
		assertTrue(ShopRunner.waitFor(() -> "5".equals(text(again, R.id.m_tv_4))));
		assertEquals("1", text(again, R.id.m_tv_1));
		assertEquals("2", text(again, R.id.m_tv_2));
		assertEquals("0", text(again, R.id.m_tv_3));
		// tab_textviewcarshop is a static field, so the cart badge is read without going through
		// the activity instance.
		assertEquals("3", FragmentContainer.tab_textviewcarshop.getText().toString());
		assertEquals(View.VISIBLE, shown(again, R.id.m_rl_logined));

		again.findViewById(R.id.m_btn_logout).performClick();
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertNull(app().getUserInfo());
		// Logout must remove each key, not blank it: contains is checked, so a key left with an
		// empty value fails.
		for (String key : new String[] { "LOGIN_SESSION", "LOGIN_NAME", "LOGIN_PSW", "MEMBER_ID", "HEAD_IMG" }) {
			assertTrue(key, !app().getSharedPreferences("mitavikTag", 0).contains(key));
		}
		// The count is back to "0" at once after the click, with no wait.
		assertEquals("0", text(again, R.id.m_tv_4));
		assertEquals(View.VISIBLE, shown(again, R.id.m_rl_welcome));
		assertEquals(View.GONE, shown(again, R.id.m_rl_logined));
		assertEquals(View.GONE, shown(again, R.id.m_btn_logout));
	}

	@Test
	public void linksOpenTheirPagesAndTheRestToastOrSwitchTabs() {
		Activity main = memberTab();
		main.findViewById(R.id.m_btn_register).performClick();
		IntentForResult register = shadowOf(main).getNextStartedActivityForResult();
		assertEquals('d', register.intent.getCharExtra("fragtype", ' '));
		assertEquals(1705, register.requestCode);

		// The URL extra must equal this prefix joined to the page exactly, double slash included.
		String site = "http://www.shop.example//mobi/cn/";
		Object[][] links = { // row, fragtype, page
				{ R.id.m_rl_1, 'f', "member/order/1/1.html" }, { R.id.m_rl_2, 'f', "member/order/2/1.html" },
				{ R.id.m_rl_3, 'f', "member/order/4/1.html" }, { R.id.m_rl_4, 'f', "member/order/0/1.html" },
				{ R.id.m_rl_score, 'f', "member/convertibility/order/0/1.html" },
				{ R.id.m_rl_history, 'f', "member/expense/records/1.html" },
				{ R.id.m_rl_address, 'f', "member/shipping/address_0.html" },
				{ R.id.m_rl_Money, 'f', "member/pay/online.html" }, { R.id.m_rl_consultation, 'f', "help/13.html" },
				{ R.id.m_rl_tgdd, 'f', "member/bulk/order/0/1.html" },
				{ R.id.m_rl_wdyy, 'f', "member/appointment_list/0_1.html" },
				{ R.id.m_rl_message, 'f', "member/message.html" }, { R.id.m_rl_safe, 'f', "member/password.html" },
				{ R.id.m_rl_info, 'f', "member/user/info.html" },
				{ R.id.m_rl_center_store, 'z', "member/commission/index.html" } };
		// Each row starts a plain activity, not one for a result; the page path is the assertion
		// message, so a failure names its row.
		for (Object[] link : links) {
			main.findViewById((Integer) link[0]).performClick();
			Intent it = shadowOf(main).getNextStartedActivity();
			// link[1] is a boxed Character and getCharExtra's char is boxed too, so assertEquals
			// compares the two by value.
			assertEquals((String) link[2], link[1], it.getCharExtra("fragtype", ' '));
			assertEquals(site + link[2], it.getStringExtra("URL"));
			assertTrue(link[2].toString(), it.getStringExtra("title").length() > 0);
		}

		for (int dev : new int[] { R.id.m_rl_realname, R.id.m_rl_authorizedtobind, R.id.m_rl_volumediscount }) {
			// Clearing earlier toasts makes each check see only the toast of its own click.
			ShadowToast.reset();
			main.findViewById(dev).performClick();
			assertEquals("该功能正在开发中，敬请期待", ShadowToast.getTextOfLatestToast());
		}

		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// This row switches the tab host instead of starting a screen; the test returns to the
		// member tab first so the back button is pressed from there.
		main.findViewById(R.id.m_rl_collection).performClick();
		assertEquals("frag3", tabs.getCurrentTabTag());
		tabs.setCurrentTabByTag("menber");
		main.findViewById(R.id.menberop_Back).performClick();
		assertEquals("home", tabs.getCurrentTabTag());
	}

	@Test
	public void answersAfterTheMainScreenIsGoneAreDropped() throws Exception {
		// The login leaves a stored account, which makes each tab opened below send its requests.
		AccountTest.logIn("test", "123456"); // a stored account: the tab asks for the member and the counts
		synchronized (shopserver.ShopServer.shared()) { // the server answers after the screen is gone
			for (int page : new int[] { 4, 0, 1 }) { // the member, home and category tabs
				Intent intent = new Intent().putExtra("modetype", 2).putExtra("FragPage", page);
				intent.setClassName("com.mitavik.gushugu", MainActivity.class.getName());
				// Each screen is created and fully destroyed inside the lock, so none of its
				// answers can arrive while it is alive.
				Robolectric.buildActivity(MainActivity.class, intent).setup().pause().stop().destroy();
			}
		}
		// There is no assertion: waitFor's result is ignored and the condition turns true only by
		// time. The test passes if nothing is thrown while late answers arrive during this second.
		long answered = System.currentTimeMillis() + 1000;
		ShopRunner.waitFor(() -> System.currentTimeMillis() > answered);
	}
}
