/*
 * Walks through the app under Robolectric the way a user would, printing the visible text of each
 * screen. It flips the welcome pager to its fourth page and taps the control that leaves it. It
 * then builds MainActivity from the intent that tap started, waits until the home grid holds goods
 * from the shop server, and reports which of five tab tags exist.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mitavik.gushugu.MainActivity;
import com.mitavik.gushugu.R;
import com.mitavik.gushugu.ShopRunner;
import com.mitavik.gushugu.welcomeview.WelcomeViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The start: plays the host (no device here). Run with {@code mvn -q test -Dtest=StartApp}.
 * The shop server replacement is started by {@link ShopRunner}.
 */
@RunWith(ShopRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeViewPagerActivity.class).setup().get();
		show("welcome page 1", welcome.getWindow().getDecorView());
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_activity);
		for (int i = 1; i < 4; i++) {
			pager.setCurrentItem(i, false);
			ShopRunner.waitFor(() -> true);
		}
		show("welcome page 4", pager.getChildAt(pager.getChildCount() - 1));
		View fiveTabs = welcome.findViewById(R.id.welcome4textview3);
		System.out.println("> press: " + ((TextView) fiveTabs).getText());
		fiveTabs.performClick();
		// Robolectric records the started intent instead of launching the activity, so the next
		// screen is built from it by hand.
		Intent next = shadowOf(welcome).getNextStartedActivity();

		final Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The grid gets an adapter only after the home goods request has been answered and
		// handled, so a count above zero shows the server round trip completed.
		ShopRunner.waitFor(() -> ((GridView) main.findViewById(R.id.gridview)).getCount() > 0);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		StringBuilder tags = new StringBuilder();
		for (String tag : new String[] { "home", "list", "frag3", "carshop", "menber" }) {
			if (shadowOf(tabs).getSpecByTag(tag) != null) {
				tags.append(' ').append(tag);
			}
		}
		System.out.println("> tabs:" + tags + "; showing " + tabs.getCurrentTabTag());
		show("main screen", main.getWindow().getDecorView());
	}

	private static void show(String title, View root) {
		System.out.println("=== " + title);
		print(root);
	}

	private static void print(View v) {
		// isShown is false when the view or any of its ancestors is hidden, so hidden subtrees are
		// skipped whole. Buttons and edit boxes are TextViews, so their text prints too.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
