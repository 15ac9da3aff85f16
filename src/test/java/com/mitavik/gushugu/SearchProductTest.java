/*
 * Drives SampleActivity's search screen (fragtype 'b') and product list screen ('a') against the
 * shop server. It covers hot keywords, the search history kept in DbHelper, the sort buttons, the
 * list and grid switch, and how the extras choose the query. sample builds a screen from key/value
 * extras, and search types a keyword and taps the search button. The list is answered on a
 * background thread, so reload waits for a fresh adapter after each query before reading the
 * product ids. The last test points the proxy setting at a local socket, either to make the call
 * fail or to leave the screen before the answer comes.
 */
package com.mitavik.gushugu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mitavik.gushugu.activity.SampleActivity;
import com.mitavik.gushugu.database.DbHelper;
import com.mitavik.gushugu.structure.GoodsProduct;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The search screen, the product list and the extras rule the list rests on. */
@RunWith(ShopRunner.class)
public class SearchProductTest {

	/**
	 * Extras are read as key/value pairs, so an odd count makes extras[i + 1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Activity sample(char type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SampleActivity.class).putExtra("fragtype", type);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(SampleActivity.class, intent).setup().get();
	}

	/**
	 * This returns null when the tap starts nothing, as a blank keyword does.
	 */
	private static Intent search(Activity a, String text) {
		((EditText) a.findViewById(R.id.caneditTopSearch_edit)).setText(text);
		a.findViewById(R.id.caneditTopSearch).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void searchScreenHotKeywordsHistoryAndClear() throws Exception {
		// Built on the application context, it reads the same history that the screen writes.
		DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
		Activity a = sample('b');
		AdapterView<?> hot = (AdapterView<?>) a.findViewById(R.id.HorizontialListView01);
		assertTrue(ShopRunner.waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 6));
		// most clicked first; a tap searches it
		hot.performItemClick(hot.getChildAt(0), 0, 0);
		// A tap on a hot keyword opens the list screen 'a' with that keyword.
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals('a', it.getCharExtra("fragtype", '?'));
		assertEquals("手机", it.getStringExtra("searchName"));

		// Text made only of spaces starts nothing and stores nothing. getSearchHistory returns
		// null, not an empty list, when there is no history.
		assertNull(search(a, "  "));
		assertNull(db.getSearchHistory(100));
		// A search opens 'a' with the keyword and a title made from a prefix plus the keyword, and
		// stores the keyword as the newest history entry.
		it = search(a, "连衣裙");
		assertEquals('a', it.getCharExtra("fragtype", '?'));
		assertEquals("连衣裙", it.getStringExtra("searchName"));
		assertEquals("搜索:连衣裙", it.getStringExtra("title"));
		assertEquals("连衣裙", db.getSearchHistory(100).get(0).getSearchName());

		// a new search screen lists the history; a tap fills the box
		Activity b = sample('b');
		AdapterView<?> history = (AdapterView<?>) b.findViewById(R.id.lvSearch_history);
		assertEquals(1, history.getAdapter().getCount());
		// getView builds the row so the click has a view to pass.
		history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
		assertEquals("连衣裙", ((EditText) b.findViewById(R.id.caneditTopSearch_edit)).getText().toString());

		// clear: cancel keeps the history, confirm empties it
		b.findViewById(R.id.btSearch_Clear).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确认清空所有搜索记录", ((TextView) dialog.findViewById(R.id.tvShow_content)).getText().toString());
		// Cancel closes the dialog and the list keeps its one row.
		dialog.findViewById(R.id.btShow_cancle).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, history.getAdapter().getCount());
		b.findViewById(R.id.btSearch_Clear).performClick();
		dialog = ShadowDialog.getLatestDialog();
		// Confirm empties both the adapter and the table, so getSearchHistory is back to null.
		dialog.findViewById(R.id.btShow_sure).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, history.getAdapter().getCount());
		assertNull(db.getSearchHistory(100));
	}

	private static List<String> ids(AdapterView<?> list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((GoodsProduct) list.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	/** Waits for a new adapter on the list after a query, and gives the goods' ids in order. */
	private static List<String> reload(AdapterView<?> list, Object old) throws Exception {
		// Each query sets a new adapter. Passing the previous one, or null on the first load,
		// keeps the wait from accepting the list left by the last sort.
		assertTrue(ShopRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter() != old));
		return ids(list);
	}

	@Test
	public void productListSortsSwitchesAndOpensProduct() throws Exception {
		// the category tab's way in: category 数码 (its own goods and its children's), brand "null"
		Activity a = sample('a', "categoryid", "10", "brandid", "null", "title", "数码", "searchName", "category|brand");
		AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.lvSortProduct_List);
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gvSortProduct_Grid);
		assertEquals("数码", ((TextView) a.findViewById(R.id.tvTop_Title)).getText().toString());
		// price, then sales, reviews (clicks) and time, largest first
		assertEquals(Arrays.asList("4", "5", "1", "2", "3"), reload(list, null));
		// The adapter is saved before each button, so reload waits for the answer to that button.
		Object old = list.getAdapter();
		a.findViewById(R.id.btSortProduct_Sell).performClick();
		assertEquals(Arrays.asList("2", "1", "3", "5", "4"), reload(list, old));
		old = list.getAdapter();
		a.findViewById(R.id.btSortProduct_Review).performClick();
		assertEquals(Arrays.asList("1", "2", "4", "3", "5"), reload(list, old));
		old = list.getAdapter();
		a.findViewById(R.id.btSortProduct_Time).performClick();
		assertEquals(Arrays.asList("4", "1", "2", "3", "5"), reload(list, old));

		// In time order, row 1 is product "1". Tapping its row layout opens the product screen 'e'
		// with that id.
		View row = ((ListAdapter) list.getAdapter()).getView(1, null, list);
		assertEquals("星河手机 X1", ((TextView) row.findViewById(R.id.tvSortProduct_Name)).getText().toString());
		row.findViewById(R.id.sort_list_layout).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals('e', it.getCharExtra("fragtype", '?'));
		assertEquals("1", it.getStringExtra("productid"));

		// The grid button hides the list and shows the grid in the same order, so grid cell 0 is
		// product "4".
		a.findViewById(R.id.gridviewbt).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(Arrays.asList("4", "1", "2", "3", "5"), ids(grid));
		((ListAdapter) grid.getAdapter()).getView(0, null, grid).findViewById(R.id.sort_gird_layout).performClick();
		assertEquals("4", shadowOf(a).getNextStartedActivity().getStringExtra("productid"));
		a.findViewById(R.id.listviewbt).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
	}

	/** A keyword, or category and brand where "null" (StringHelper) counts as missing, picks the query. */
	@Test
	public void queryFollowsTheExtras() throws Exception {
		// Each case pairs with the expected ids at the same index. A brand of "null" counts as
		// missing, so the first case selects by brand alone, the second by brand and category, the
		// third by category with an empty brand, and the last by keyword.
		String[][] cases = {
				{ "brandid", "1", "categoryid", "null", "searchName", "category|brand" },
				{ "brandid", "1", "categoryid", "1001", "searchName", "category|brand" },
				{ "categoryid", "3001", "brandid", "", "searchName", "category|brand" },
				{ "searchName", "手机" } };
		List<List<String>> expected = Arrays.asList(Arrays.asList("4", "1", "2"), Arrays.asList("1", "2"),
				Arrays.asList("10", "11"), Arrays.asList("1", "2", "3"));
		for (int i = 0; i < cases.length; i++) {
			AdapterView<?> list = (AdapterView<?>) sample('a', cases[i]).findViewById(R.id.lvSortProduct_List);
			assertEquals(expected.get(i), reload(list, null));
		}
		// nothing found: PageError
		sample('a', "searchName", "没有这种东西");
		assertTrue(ShopRunner.waitFor(() -> "木有商品信息".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The proxy setting points at a socket that takes each call and closes it unanswered. */
	@Test
	public void productListFailedOrLeftBeforeTheAnswer() throws Exception {
		// The old port is kept so it can be restored in the finally block. ServerSocket(0) takes
		// any free port, and the socket accepts connections but never answers them.
		String port = System.getProperty("http.proxyPort");
		ServerSocket proxy = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
		try {
			// the call fails: the overlay goes and the failure message shows
			Activity a = sample('a', "searchName", "手机");
			// Closing the accepted connection right away makes the list call fail.
			proxy.accept().close();
			assertTrue(ShopRunner.waitFor(() -> "木有商品信息".equals(ShadowToast.getTextOfLatestToast())));
			assertEquals(View.GONE, a.findViewById(R.id.LoadingDialogproduct).getVisibility());

			// the screen is left before the answer arrives
			ActivityController<SampleActivity> c = Robolectric.buildActivity(SampleActivity.class, a.getIntent()).setup();
			Socket call = proxy.accept();
			c.pause().stop().destroy();
			call.close();
			// The loop polls up to 500 times, 20 ms apart, while the looper stays idle, which
			// waits for the late failure to post work. idle() then runs that work against the
			// destroyed screen, and the test passes if it throws nothing.
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			for (int i = 0; i < 500 && looper.isIdle(); i++) {
				Thread.sleep(20);
			}
			looper.idle();
		} finally {
			System.setProperty("http.proxyPort", port);
			proxy.close();
		}
	}
}
