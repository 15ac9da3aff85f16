package com.mitavik.gushugu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.mitavik.gushugu.welcomeview.WelcomeViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The welcome pages and the main screen's tabs. */
@RunWith(ShopRunner.class)
public class WelcomeTest {

	private Intent pressOnLastPage(int buttonId) throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeViewPagerActivity.class).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_activity);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3, false);
		ShopRunner.waitFor(() -> true);
		welcome.findViewById(buttonId).performClick();
		assertEquals(true, welcome.isFinishing());
		return shadowOf(welcome).getNextStartedActivity();
	}

	private TabHost tabs(Intent intent) {
		Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		return (TabHost) main.findViewById(android.R.id.tabhost);
	}

	@Test
	public void lastPageOpensFiveOrFourTabs() throws Exception {
		Intent five = pressOnLastPage(R.id.welcome4textview3);
		assertEquals(MainActivity.class.getName(), five.getComponent().getClassName());
		assertEquals(2, five.getIntExtra("modetype", 0));
		TabHost tabs = tabs(five);
		for (String tag : new String[] { "home", "list", "frag3", "carshop", "menber" }) {
			assertNotNull(tag, shadowOf(tabs).getSpecByTag(tag));
		}
		assertEquals("home", tabs.getCurrentTabTag());

		Intent four = pressOnLastPage(R.id.welcome4textview2);
		assertEquals(1, four.getIntExtra("modetype", 0));
		tabs = tabs(four);
		assertNull(shadowOf(tabs).getSpecByTag("list"));
		for (String tag : new String[] { "home", "frag3", "carshop", "menber" }) {
			assertNotNull(tag, shadowOf(tabs).getSpecByTag(tag));
		}
	}

	@Test
	public void fragPageSelectsTheTab() {
		Intent intent = new Intent().putExtra("modetype", 2).putExtra("FragPage", 4);
		intent.setClassName("com.mitavik.gushugu", MainActivity.class.getName());
		assertEquals("menber", tabs(intent).getCurrentTabTag());
	}
}
