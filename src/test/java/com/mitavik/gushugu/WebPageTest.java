/*
 * Checks the screens that show shop pages in a WebView: SampleActivity with fragtype e, f and z,
 * MainActivity's collection and cart tabs, and ActivityWeb. web and title read the WebView and
 * title views that these screens share. AccountTest's logIn and open sign in and start the screen.
 * The tests check the loaded URL, the memberId cookie, links followed inside the page, going back
 * through the WebView history, and refresh.
 */
package com.mitavik.gushugu;

import static com.mitavik.gushugu.AccountTest.app;
import static com.mitavik.gushugu.AccountTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mitavik.gushugu.activity.ActivityWeb;
import com.mitavik.gushugu.activity.SampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** The web page screen (SampleActivity e/f/z, the frag3 and carshop tabs) and ActivityWeb. */
@RunWith(ShopRunner.class)
public class WebPageTest {

	private static final String SITE = "http://www.shop.example//mobi/cn/";

	private static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.DetailedProductWebview);
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.detailedproduct_tv_title)).getText().toString();
	}

	@Test
	public void productPageLoadsWithTheMemberCookieAndGoesBackThroughHistory() throws Exception {
		// Logging in first makes the cookie carry the user's id instead of an empty value.
		AccountTest.logIn("test", "123456");
		// With no URL extra, the page is built from SITE plus the product path for the given
		// productid.
		Activity page = open('e', new Intent().putExtra("productid", "1001").putExtra("title", "商品详细"));
		String url = SITE + "product/1001.html";
		ShadowWebView web = shadowOf(web(page));
		assertEquals(url, web.getLastLoadedUrl());
		assertEquals("商品详细", title(page));
		assertTrue(web(page).getSettings().getJavaScriptEnabled());
		assertEquals("memberId=" + app().getUserInfo().getId(), CookieManager.getInstance().getCookie(url));

		String link = SITE + "product/1002.html"; // a link followed inside the page stays in the WebView
		// Returning true means the WebView loads the link itself rather than handing it to another
		// app.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web(page), link));
		assertEquals(link, web.getLastLoadedUrl());
		// Two history entries are pushed so the WebView can go back. The first Back returns one
		// entry and leaves the screen open; the second Back, with no history left, finishes it.
		web.pushEntryToHistory(url);
		web.pushEntryToHistory(link);
		page.findViewById(R.id.detailedproducttop_Back).performClick();
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(url, web(page).getUrl());
		assertFalse(page.isFinishing());
		page.findViewById(R.id.detailedproducttop_Back).performClick();
		assertTrue(page.isFinishing());

		// The safe button opens SampleActivity with fragtype 'j'.
		page.findViewById(R.id.detailedproducttop_safe).performClick();
		Intent safe = shadowOf(page).getNextStartedActivity();
		assertEquals(SampleActivity.class.getName(), safe.getComponent().getClassName());
		assertEquals('j', safe.getCharExtra("fragtype", ' '));
	}

	@Test
	public void theUrlExtraWinsAndALoggedOutPageSetsAnEmptyMember() {
		// For each of the three types, the URL extra is loaded in place of the productid page.
		// With no login the cookie has an empty memberId.
		for (char type : new char[] { 'e', 'f', 'z' }) {
			String url = SITE + "member/page" + type + ".html";
			Activity page = open(type, new Intent().putExtra("URL", url).putExtra("productid", "1001").putExtra("title", "T" + type));
			assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
			assertEquals("T" + type, title(page));
			assertEquals("memberId=", CookieManager.getInstance().getCookie(url));
		}
	}

	@Test
	public void tabsLoadCollectionAndCartAndBackGoesHome() {
		// Each row gives the FragPage number, the expected tab tag, the page path under SITE and
		// the title.
		String[][] tabs = { { "2", "frag3", "member/collection.html", "我的收藏" }, { "3", "carshop", "cart.html", "购物车" } };
		for (String[] tab : tabs) {
			Intent intent = new Intent().putExtra("modetype", 2).putExtra("FragPage", Integer.parseInt(tab[0]));
			intent.setClassName("com.mitavik.gushugu", MainActivity.class.getName());
			Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
			TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
			assertEquals(tab[1], host.getCurrentTabTag());
			assertEquals(SITE + tab[2], shadowOf(web(main)).getLastLoadedUrl());
			assertEquals(tab[3], title(main));
			// On these tabs Back switches to the home tab and does not finish MainActivity.
			main.findViewById(R.id.detailedproducttop_Back).performClick();
			assertEquals("home", host.getCurrentTabTag());
			assertFalse(main.isFinishing());
		}
	}

	private static Activity activityWeb(String link) {
		Intent intent = new Intent().putExtra("linkurl", link);
		intent.setClassName("com.mitavik.gushugu", ActivityWeb.class.getName());
		return Robolectric.buildActivity(ActivityWeb.class, intent).setup().get();
	}

	@Test
	public void activityWebLoadsTheLinkRefreshesAndGoesBack() {
		// A relative link is loaded under another base than SITE, while the absolute http and
		// https links below are loaded as they are. Refresh reloads the original link, not the
		// last one followed, and Back finishes the screen with the in_from_bottom and out_to_top
		// transition.
		Activity a = activityWeb("mobi/cn/help/13.html");
		WebView webView = (WebView) a.findViewById(R.id.webView_web);
		ShadowWebView web = shadowOf(webView);
		assertEquals("http://www.store.example/mobi/cn/help/13.html", web.getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, SITE + "help/14.html"));
		assertEquals(SITE + "help/14.html", web.getLastLoadedUrl());
		a.findViewById(R.id.button_fresh).performClick();
		assertEquals("http://www.store.example/mobi/cn/help/13.html", web.getLastLoadedUrl());
		a.findViewById(R.id.button_back).performClick();
		assertTrue(a.isFinishing());
		assertEquals(R.anim.in_from_bottom, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.out_to_top, shadowOf(a).getPendingTransitionExitAnimationResourceId());

		String absolute = "http://www.shop.example/mobi/cn/help/15.html";
		assertEquals(absolute, shadowOf((WebView) activityWeb(absolute).findViewById(R.id.webView_web)).getLastLoadedUrl());
		String secure = "https://www.shop.example/mobi/cn/help/16.html";
		assertEquals(secure, shadowOf((WebView) activityWeb(secure).findViewById(R.id.webView_web)).getLastLoadedUrl());
	}
}
