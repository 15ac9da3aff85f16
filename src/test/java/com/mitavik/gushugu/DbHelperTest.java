/*
 * Checks DbHelper's search history, browse history and province/city tables, and its upgrade path,
 * on the database of Robolectric's application. Each test writes through the helper's insert calls
 * and reads back through its getters and counts. The assertions fix the rules maintainers must
 * keep: blank and null names are skipped, the same name or product is stored once, browse history
 * stops at 101 rows, and an empty table reads back as null rather than as an empty list.
 */
package com.mitavik.gushugu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mitavik.gushugu.database.DbHelper;
import com.mitavik.gushugu.structure.BrowseHistory;
import com.mitavik.gushugu.structure.ProvinceCity;
import com.mitavik.gushugu.structure.Search;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** DbHelper's public calls on a real SQLite database (schema from R.string.DbHelper_onCreate). */
@RunWith(ShopRunner.class)
public class DbHelperTest {

	/**
	 * JUnit makes a new instance for each test method, so each test works through its own DbHelper
	 * on the application context.
	 */
	private final DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());

	@Test
	public void searchHistoryKeepsEachNameOnce() {
		// Of these seven inputs, only "手机" and "衬衫" are stored. The repeat, the empty and blank
		// strings, the text "null" and a real null add no row, which is why two rows are expected.
		for (String name : new String[] { "手机", "衬衫", "手机", "", " ", "null", null }) {
			db.insertSearchHistory(name);
		}
		List<Search> all = db.getSearchHistory(100);
		assertEquals(2, all.size());
		// The argument is a row limit: asking for 1 of the 2 stored names returns one.
		assertEquals(1, db.getSearchHistory(1).size());
		// Deletes by the id read back from the list, so one of the two rows remains.
		db.deleteSearchHistory(all.get(0).getSearchId());
		assertEquals(1, db.getSearchHistory(100).size());
		db.deleteAllSearchHistory();
		// With no rows left, the getter returns null instead of an empty list.
		assertNull(db.getSearchHistory(100));
	}

	/**
	 * Derives every field from the id: id 7 gives product id "7", the name "商品7" and the price
	 * "9.90".
	 */
	private static BrowseHistory product(int id) {
		BrowseHistory h = new BrowseHistory();
		h.setProductId(String.valueOf(id));
		h.setProductName("商品" + id);
		h.setProductPrice("9.90");
		return h;
	}

	@Test
	public void browseHistoryIsUniqueByProductAndCapped() {
		db.insertBrowseHistory(product(1));
		// The same product id a second time and a null entry leave the count at 1.
		db.insertBrowseHistory(product(1));
		db.insertBrowseHistory(null);
		assertEquals(1, db.getBrowseHistoryCount());
		// Here -1 sets no no_id bound and 10 is the limit, so this returns the single stored row.
		BrowseHistory first = db.getBrowseHistory(-1, 10).get(0);
		assertEquals("商品1", first.getProductName());
		assertEquals("9.90", first.getProductPrice());

		// inserts go through while the count is at most 100 (its comments: the table stops at 101)
		for (int id = 2; id <= 110; id++) {
			db.insertBrowseHistory(product(id));
		}
		// One row plus 109 inserts would make 110. The count stops at 101 because an insert is
		// accepted only while the count is at most 100.
		assertEquals(101, db.getBrowseHistoryCount());
		// The limit still applies on a full table: 10 of the 101 rows.
		assertEquals(10, db.getBrowseHistory(-1, 10).size());
		// rows before a given no_id
		assertEquals(4, db.getBrowseHistory(5, 100).size());
		// A row with no_id 101 exists, so deleting it takes the count from 101 to 100.
		db.deleteBrowseHistory(101);
		assertEquals(100, db.getBrowseHistoryCount());
		db.deleteAllBrowseHistory();
		assertEquals(0, db.getBrowseHistoryCount());
		// After a full delete, the count is 0 and the getter returns null, as for search history.
		assertNull(db.getBrowseHistory(-1, 10));
	}

	@Test
	public void provinceCityRowsFromXml() {
		// Four rows: two provinces (level 1, pid 0) and two cities whose pid is 44.
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><data>"
				+ "<row><id>44</id><pid>0</pid><name>广东</name><level>1</level></row>"
				+ "<row><id>4401</id><pid>44</pid><name>广州</name><level>2</level></row>"
				+ "<row><id>4403</id><pid>44</pid><name>深圳</name><level>2</level></row>"
				+ "<row><id>33</id><pid>0</pid><name>浙江</name><level>1</level></row></data>";
		List<ProvinceCity> rows = ProvinceCity.parseXml(xml);
		assertEquals(4, rows.size());
		// True means the rows were stored, and the count confirms all four.
		assertTrue(db.insertProvinceCity(rows));
		assertEquals(4, db.getProvinceCityCount());

		// For level "1" the first argument is not looked at, so any text works. The provinces come
		// back in the order they were parsed, not by id (44 before 33).
		List<ProvinceCity> provinces = db.getProvinceCity("ignored", "1");
		assertEquals("广东", provinces.get(0).getName());
		assertEquals("浙江", provinces.get(1).getName());
		List<ProvinceCity> cities = db.getProvinceCity("44", "2");
		assertEquals(2, cities.size());
		assertEquals("深圳", cities.get(1).getName());
		// Province 33 has no city rows, so the level-2 query gives null.
		assertNull(db.getProvinceCity("33", "2"));
		assertEquals("广州", db.getProvinceCity("4401").getName());
		// The single-id lookup returns one row, here with its parent id; an unknown id gives null.
		assertEquals("44", db.getProvinceCity("4401").getpId());
		assertNull(db.getProvinceCity("9999"));

		// no rows to store; input that ParseXml refuses
		assertFalse(db.insertProvinceCity(null));
		// An empty list is refused just as null is.
		assertFalse(db.insertProvinceCity(new ArrayList<ProvinceCity>()));
		assertNull(ProvinceCity.parseXml(""));
		// An unclosed data element and a missing data root both make parseXml return null, as
		// empty input does.
		assertNull(ProvinceCity.parseXml("<data><row><id>1</id></row>"));
		assertNull(ProvinceCity.parseXml("<row><id>1</id></row>"));
	}

	@Test
	public void upgradeDropsAndRecreatesTables() {
		db.insertSearchHistory("手机");
		db.insertBrowseHistory(product(1));
		// Calls onUpgrade directly with versions 3 to 4. Both tables then read as empty, and the
		// insert that follows works, so the tables exist again.
		db.onUpgrade(db.getWritableDatabase(), 3, 4);
		assertNull(db.getSearchHistory(100));
		assertEquals(0, db.getBrowseHistoryCount());
		db.insertSearchHistory("衬衫");
		assertEquals("衬衫", db.getSearchHistory(100).get(0).getSearchName());
	}
}
