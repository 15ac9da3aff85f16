/*
 * Drives MainActivity's home tab (page 0) and category tab (page 1) under Robolectric and checks
 * what each tap starts, reading the intent extras "fragtype", "categoryid", "brandid", "URL" and
 * "productid". Small helpers build the activity on a given page, click a view or a list row, and
 * take the next started activity from its shadow. Further tests set the brand cache through
 * SaveJsonServer and SharedHelper under "LOAD_BRAND", hold the tabs before the server answers,
 * cache an empty advert list, and feed the JSON parsers of the structure classes bad or empty
 * input.
 */
package com.mitavik.gushugu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.mitavik.gushugu.Utilstools.SaveJsonServer;
import com.mitavik.gushugu.Utilstools.SharedHelper;
import com.mitavik.gushugu.control.viewflow.ViewFlow;
import com.mitavik.gushugu.structure.Brand;
import com.mitavik.gushugu.structure.Category;
import com.mitavik.gushugu.structure.CategoryBrand;
import com.mitavik.gushugu.structure.GoodsProduct;
import com.mitavik.gushugu.structure.NewCategory;
import com.mitavik.gushugu.structure.Sort;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import shopserver.ShopServer;

/** The home tab, the category tab and the rules they rest on. */
@RunWith(ShopRunner.class)
public class HomeCategoryTest {

	private Activity main(int page) {
		// "FragPage" picks the tab that opens: 0 gives the home tab and 1 the category tab. Both
		// tests that use it rely on that mapping.
		Intent intent = new Intent().putExtra("modetype", 2).putExtra("FragPage", page);
		intent.setClassName("com.mitavik.gushugu", MainActivity.class.getName());
		// setup() runs the activity through create, start, post-create, resume and visible, so its
		// views exist and its loads have begun.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Clicks the view and returns the activity it started. */
	private static Intent tap(Activity a, View v) {
		// performClick runs the click listener at once, so any activity it starts is already
		// recorded. The result is null if nothing was started.
		v.performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static Intent tapItem(Activity a, AdapterView<?> list, int position) {
		// Builds the row view for that position and hands it, with id 0, to performItemClick,
		// which calls the list's item-click listener.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertList(Intent it, String category, String brand) {
		// Every list-screen intent checked here has fragtype 'a' and the fixed search name. Only
		// the two ids differ: the side that is not set is "" for advert tiles and the text "null"
		// in the category tab.
		assertEquals('a', it.getCharExtra("fragtype", '?'));
		assertEquals(category, it.getStringExtra("categoryid"));
		assertEquals(brand, it.getStringExtra("brandid"));
		assertEquals("category|brand", it.getStringExtra("searchName"));
	}

	@Test
	public void homeTabShowsCatalogueAndOpensScreens() throws Exception {
		Activity a = main(0);
		ViewFlow banner = (ViewFlow) a.findViewById(R.id.viewflowCommAdv);
		AdapterView<?> goods = (AdapterView<?>) a.findViewById(R.id.gridview);
		TextView advert1 = (TextView) a.findViewById(R.id.textfiveone);
		// The banner, the goods and the advert texts arrive asynchronously, so the test waits for
		// all three before tapping anything.
		assertTrue(ShopRunner.waitFor(() -> banner.getAdapter() != null && goods.getAdapter() != null
				&& "手机".equals(advert1.getText().toString())));

		for (int id : new int[] { R.id.etTopSearch_Name, R.id.btTopSearch }) {
			// The search field and the search button both open the search screen (fragtype 'b').
			assertEquals('b', tap(a, a.findViewById(id)).getCharExtra("fragtype", '?'));
		}
		// the banner starts at the first of the three slides
		Intent slide = tap(a, banner.getSelectedView().findViewById(R.id.ivViewFlow));
		// A slide opens fragtype 'e' with a page URL; the doubled slash is part of the expected
		// value.
		assertEquals('e', slide.getCharExtra("fragtype", '?'));
		assertEquals("http://www.shop.example//mobi/cn/product/1.html", slide.getStringExtra("URL"));

		assertEquals("星河", ((TextView) a.findViewById(R.id.textfivetwo)).getText().toString());
		// Relaone carries only a category (brand ""), while Relafour carries both category 3001
		// and brand 4.
		assertList(tap(a, a.findViewById(R.id.Relaone)), "1001", "");
		assertList(tap(a, a.findViewById(R.id.Relafour)), "3001", "4");

		// all twelve goods, newest first
		ListAdapter cells = (ListAdapter) goods.getAdapter();
		// Twelve cells, with product 12 first, match the newest-first order. Tapping the cell's
		// waterfall view opens that product.
		assertEquals(12, cells.getCount());
		View cell = cells.getView(0, null, goods);
		assertEquals("好味坚果礼盒", ((TextView) cell.findViewById(R.id.row_goodsname)).getText().toString());
		Intent product = tap(a, cell.findViewById(R.id.waterfall));
		assertEquals('e', product.getCharExtra("fragtype", '?'));
		assertEquals("12", product.getStringExtra("productid"));
	}

	/** In touch mode the home tab stays at its top when the goods arrive below the screen. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void homeTabOpensAtItsTop() throws Exception {
		Activity a = main(0);
		AdapterView<?> goods = (AdapterView<?>) a.findViewById(R.id.gridview);
		// Waits for the goods adapter, and so for the goods layout, before reading the scroll
		// position.
		assertTrue(ShopRunner.waitFor(() -> goods.getAdapter() != null));
		// Reads the scroll offset of the view two levels above the banner. 0 means the tab was not
		// moved down when the goods were added below.
		assertEquals(0, ((View) a.findViewById(R.id.viewflowCommAdv).getParent().getParent()).getScrollY());
	}

	@Test
	public void categoryTabShowsLevelsAndBrands() throws Exception {
		Activity a = main(1);
		AdapterView<?> parents = (AdapterView<?>) a.findViewById(R.id.sort_list_sorts_lv);
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.sort_grid_sorts_gv);
		// Waits for the three parent categories to be listed.
		assertTrue(ShopRunner.waitFor(() -> parents.getAdapter() != null && parents.getAdapter().getCount() == 3));
		// first parent selected: itself, then its two children
		assertEquals(3, grid.getAdapter().getCount());
		assertList(tapItem(a, grid, 1), "1001", "null");

		// Selecting the second parent refills the grid the same way; index 2 is its second child,
		// 2002, which also carries the title.
		tapItem(a, parents, 1);
		assertEquals(3, grid.getAdapter().getCount());
		Intent women = tapItem(a, grid, 2);
		assertList(women, "2002", "null");
		assertEquals("女装", women.getStringExtra("title"));

		View brands = a.findViewById(R.id.btSort_luxury);
		// The click is repeated on each poll until the grid shows the five brands, so a click made
		// before the brand answer is in does not end the test.
		assertTrue(ShopRunner.waitFor(() -> {
			brands.performClick();
			return grid.getAdapter().getCount() == 5;
		}));
		// The brand view hides the parent list. A brand tap sends the brand id with category
		// "null".
		assertEquals(View.GONE, parents.getVisibility());
		assertList(tapItem(a, grid, 0), "null", "1");
		// the red line slides under the brand button, which turns orange
		View line = a.findViewById(R.id.sort_red_line);
		int orange = a.getResources().getColor(R.color.tv_orange);
		// The red line sits under the second of two buttons when its left margin equals half the
		// screen width. Its margin and the text colours change after the click, so both are
		// polled.
		int half = a.getResources().getDisplayMetrics().widthPixels / 2;
		assertTrue(ShopRunner.waitFor(() -> ((LinearLayout.LayoutParams) line.getLayoutParams()).leftMargin == half
				&& ((TextView) brands).getCurrentTextColor() == orange));
		a.findViewById(R.id.btSort_Sort).performClick();
		// Back on the sort button, the margin returns to 0 and the parent list shows again.
		assertTrue(ShopRunner.waitFor(() -> ((LinearLayout.LayoutParams) line.getLayoutParams()).leftMargin == 0
				&& ((TextView) a.findViewById(R.id.btSort_Sort)).getCurrentTextColor() == orange));
		assertEquals(View.VISIBLE, parents.getVisibility());

		assertEquals('b', tap(a, a.findViewById(R.id.categoryTopSearch)).getCharExtra("fragtype", '?'));
		// The category tab's back button moves the tab host to the tab tagged "home".
		a.findViewById(R.id.categoryTopSearch_Back).performClick();
		assertEquals("home", ((TabHost) a.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	/** Brands saved less than an hour ago are shown from the file; older ones are fetched and saved again. */
	@Test
	public void brandCacheIsUsedWithinTheHour() throws Exception {
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		String cached = "[{\"brand\":\"9\",\"brandName\":\"缓存\",\"brandLogo\":\"x.jpg\",\"categoryList\":[]}]";
		// Stores one cached brand, id 9, while the server offers five, so the count shown tells
		// which source was used.
		assertTrue(SaveJsonServer.getInstance(ctx).saveJson("LOAD_BRAND", cached));
		// 3,500,000 ms is 58 min 20 s, under the hour (3,600,000 ms), so the cached single brand
		// is shown.
		SharedHelper.putLong(null, ctx, "LOAD_BRAND", System.currentTimeMillis() - 3500000L);
		Activity a = main(1);
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.sort_grid_sorts_gv);
		View brands = a.findViewById(R.id.btSort_luxury);
		assertTrue(ShopRunner.waitFor(() -> {
			brands.performClick();
			return grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
		}));
		assertList(tapItem(a, grid, 0), "null", "9");

		// 3,700,000 ms is 61 min 40 s, past the hour, so the second activity fetches the five
		// brands from the server.
		SharedHelper.putLong(null, ctx, "LOAD_BRAND", System.currentTimeMillis() - 3700000L);
		long before = System.currentTimeMillis();
		Activity b = main(1);
		AdapterView<?> grid2 = (AdapterView<?>) b.findViewById(R.id.sort_grid_sorts_gv);
		View brands2 = b.findViewById(R.id.btSort_luxury);
		assertTrue(ShopRunner.waitFor(() -> {
			brands2.performClick();
			return grid2.getAdapter() != null && grid2.getAdapter().getCount() == 5;
		}));
		// The fetch overwrites the cached file with all five brands.
		assertEquals(5, CategoryBrand.parseJsonBrand(SaveJsonServer.getInstance(ctx).getJson("LOAD_BRAND")).size());
		// The save time is reset to no earlier than just before the second activity was built.
		assertTrue(SharedHelper.getLong(null, ctx, "LOAD_BRAND") >= before);
	}

	@Test
	public void newCategoryBuildsTwoLevels() {
		String first = "[{\"Id\":\"1\",\"CategoryIdentity\":\"10\",\"ParentId\":\"0\",\"Depth\":\"0\",\"CategoryName\":\"A\"},"
				+ "{\"Id\":\"2\",\"CategoryIdentity\":\"20\",\"ParentId\":\"0\",\"Depth\":\"0\",\"CategoryName\":\"B\"}]";
		String second = "[{\"Id\":\"3\",\"CategoryIdentity\":\"1001\",\"ParentId\":\"1\",\"Depth\":\"1\",\"CategoryName\":\"A1\"},"
				+ "{\"Id\":\"4\",\"CategoryIdentity\":\"1002\",\"ParentId\":\"01\",\"Depth\":\"1\",\"CategoryName\":\"A2\"}]";
		// parseNewCategoryJson takes the top level and then the level below. A child joins the
		// parent whose Id equals its ParentId as text.
		List<NewCategory> tree = NewCategory.parseNewCategoryJson(first, second);
		assertEquals(2, tree.size());
		List<NewCategory> a = tree.get(0).getSecondeList();
		// the parent first, then its children; "01" is not "1"
		assertEquals(2, a.size());
		assertEquals(tree.get(0), a.get(0));
		assertEquals("1001", a.get(1).getCategoryIdentity());
		// A2's ParentId "01" matches no Id, so parent B holds only itself, and A holds itself and
		// A1.
		assertEquals(1, tree.get(1).getSecondeList().size());
		// bad input: what was built so far
		assertEquals(0, NewCategory.parseNewCategoryJson(first, "oops").size());
		assertEquals(1, NewCategory.parseNewCategoryJson(first.replace("CategoryName\":\"B", "Name\":\"B"), second).size());
		assertEquals(0, NewCategory.parseNewCategoryJson(first, null).size());
	}

	@Test
	public void categoryBrandParsersReadBothNestings() {
		List<Category> cats = CategoryBrand.parseJsonCategory(
				"[{\"category\":\"10\",\"categoryName\":\"数码\",\"brandList\":[{\"brand\":\"1\",\"brandName\":\"星河\",\"brandLogo\":\"l.jpg\"}]},"
						+ "{\"category\":\"20\",\"categoryName\":\"服装\"}]");
		// the second entry lacks brandList: the first is kept
		assertEquals(1, cats.size());
		assertEquals("10", cats.get(0).getCategoryId());
		assertEquals("星河", cats.get(0).getBrandList().get(0).getBrandName());

		List<Brand> brands = CategoryBrand.parseJsonBrand(
				"[{\"brand\":\"1\",\"brandName\":\"星河\",\"brandLogo\":\"l.jpg\",\"categoryList\":[{\"category\":\"10\",\"categoryName\":\"数码\"}]}]");
		assertEquals("1", brands.get(0).getBrandId());
		assertEquals("数码", brands.get(0).getCategoryList().get(0).getCategoryName());

		for (String empty : new String[] { null, "", "null" }) {
			// null, the empty string and the text "null" all give null from both parsers.
			assertNull(CategoryBrand.parseJsonCategory(empty));
			assertNull(CategoryBrand.parseJsonBrand(empty));
		}
	}

	/** While the server has not answered: an advert tile opens nothing; offline, the category tab drops its overlay. */
	@Test
	public void tabsBeforeTheirAnswersArrive() throws Exception {
		Activity home, category;
		// Both tabs are built and checked while this test holds ShopServer.shared()'s monitor. The
		// wait after the block shows their answers arrive only once it is released.
		synchronized (ShopServer.shared()) {
			home = main(0);
			// With no answer yet, the advert tile has no target, so the tap starts nothing.
			assertNull(tap(home, home.findViewById(R.id.Relaone)));
			// Removes the active network before the category tab is built, so its loading overlay
			// is hidden at once.
			shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			category = main(1);
			assertEquals(View.GONE, category.findViewById(R.id.LoadingDialogtab2).getVisibility());
		}
		AdapterView<?> parents = (AdapterView<?>) category.findViewById(R.id.sort_list_sorts_lv);
		TextView advert1 = (TextView) home.findViewById(R.id.textfiveone);
		// Once the lock is released, both tabs fill: the parent list gets an adapter and the first
		// advert gets its text.
		assertTrue(ShopRunner.waitFor(() -> parents.getAdapter() != null && "手机".equals(advert1.getText().toString())));
	}

	/** A cached answer with no adverts (a shop with none set up): the home tab opens and its tiles open nothing. */
	@Test
	public void noAdvertsLeaveTheTilesQuiet() {
		Context ctx = RuntimeEnvironment.getApplication();
		// An empty advert list stored with the current time counts as a fresh cache, so the home
		// tab uses it and tile Relafive has nothing to open.
		assertTrue(SaveJsonServer.getInstance(ctx).saveJson("LOAD_ADVERINFO", "[]"));
		SharedHelper.putLong(null, ctx, "LOAD_ADVERINFO", System.currentTimeMillis());
		Activity a = main(0);
		assertNull(tap(a, a.findViewById(R.id.Relafive)));
	}

	@Test
	public void sortAndGoodsParsersKeepTheirReturns() {
		// One sort entry, used in two wrappers.
		String sort = "{\"sortId\":\"1\",\"parentId\":\"0\",\"sortUrl\":\"u\",\"sortName\":\"数码\",\"sortDes\":\"\",\"sortType\":\"1\"}";
		// an empty activelist still gives the categories; text before the object is trimmed as the result code is
		List<Sort> sorts = Sort.parseJsonSpeciality("ok:{\"code\":\"20001\",\"msg\":\"\",\"activelist\":\"\",\"catelist\":[" + sort + "]}");
		assertEquals(1, sorts.size());
		// a JSON null element gives null
		assertNull(Sort.parseJson("{\"code\":\"20001\",\"msg\":\"\",\"catelist\":[" + sort + ",null]}"));
		assertNull(GoodsProduct.parseJsonFooter("[null]"));
		assertNull(GoodsProduct.parseJsonGoodsProduct("[null]"));
		assertNull(GoodsProduct.parseJsonComm("[null]"));
	}
}
