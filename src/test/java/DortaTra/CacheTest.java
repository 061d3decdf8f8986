package DortaTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Vector;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class CacheTest {

	@Test
	void storeStoresAndLoadsItemsWithMultiValuesAndNamespaces(@TempDir File dir) throws Exception {
		RssItem meta = new RssItem(), a = new RssItem(), b = new RssItem();
		meta.setValue("title", "Tasks");
		meta.addNamespace("rsb", "http://www.rssbus.com/ns/rsbscript/2");
		a.addNamespace("ows", "urn:ows");
		a.setValue("ows:Title", "first");
		a.setValue("tag#", "x");
		a.setValue("tag#", "y");
		b.setValue("ows:Title", "second");
		b.setValue("tag", "z");
		Vector items = new Vector(java.util.List.of(meta, a, b));
		String path = new File(dir, "cache.db").getPath();
		CacheStore.storeCache(new CacheContext(), items, path, null);
		CacheContext cx = new CacheContext();
		CacheStore.loadCache(cx, path, null);
		assertEquals("Tasks", cx.getMeta().getValue("title"));
		assertNotNull(cx.getMeta().getValue("rsb:cached_date"));
		assertEquals("http://www.rssbus.com/ns/rsbscript/2", cx.getMeta().asMap().get("rsb"));
		assertEquals(2, cx.items.size());
		RssItem first = cx.items.get(0), second = cx.items.get(1);
		assertEquals("urn:ows", first.asMap().get("ows"));
		assertEquals("first", first.getValue("ows:Title"));
		assertEquals(2, first.countValues("tag"));
		assertEquals("y", first.getValue("tag#2"));
		assertEquals("second", second.getValue("ows:Title"));
		assertEquals("z", second.getValue("tag"));
		// a named table holds the rows only
		CacheStore.storeCache(cx, new Vector(java.util.List.of(meta, b)), path, "Tasks");
		CacheContext t = new CacheContext();
		CacheStore.loadCache(t, path, "Tasks");
		assertEquals(1, t.items.size());
		assertEquals("second", t.items.get(0).getValue("ows:Title"));
	}
}
