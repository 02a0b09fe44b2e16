/*
 * Tests what the start stores in the app's SQLite database and how later passes refresh it. That
 * covers the permission request before the sync, migrating a schema-15 database, offering a shop
 * near the GPS fix and cancelling a slow address lookup. It also covers the offline-billing
 * caches, icons that do not decode, the update prompt and MonitorService passes fired through the
 * shadow alarm manager. serverSql changes the stub's data between steps, and local flattens query
 * results into strings so a whole table compares in one assertion. PincodeGeocoder stands in for
 * Geocoder throughout the sandbox, steered by static fields that a test sets before the start.
 */
package com.bravalia.selanthi26;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.bravalia.selanthi26.dbinterface.DBinterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** The work that rides on the start (Downloadversion, Installationservice, MonitorService), and the play preview of what it stored. */
public class SyncTest extends AppTest {

	/** At the first start the launcher asks for its permissions; once they are answered the sync runs. */
	@Test
	public void firstStartAsksForPermissionsAndThenSyncs() {
		storeSeedCustomer();
		Downloadversion launcher = host.launch();
		// The launcher has asked for exactly Host.PERMISSIONS under request code 1337, and the
		// result below must come back with that same code.
		ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
		assertEquals(1337, asked.requestCode);
		assertEquals(Arrays.asList(Host.PERMISSIONS), Arrays.asList(asked.requestedPermissions));
		host.grantPermissions();
		int[] granted = new int[asked.requestedPermissions.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		// Granting in the shadow does not resume the launcher, so the result is delivered by hand
		// with every permission granted; only then does the sync reach Offerpage.
		launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
		host.await(Offerpage.class);
		assertEquals("1;2;3;4", local("SELECT category_id FROM categ_tbl ORDER BY category_id"));
	}

	/** A database of an older release (schema 15) gets the newer columns and the current schema number. */
	@Test
	public void olderDatabaseIsMigratedAtStart() {
		storeSeedCustomer();
		SQLiteDatabase old = db().getWritableDatabase();
		// Dropping the columns that later schemas added rebuilds the older table shapes that the
		// migration must extend.
		for (String drop : new String[] { "itm_c_tbl DROP COLUMN custom", "cart_tbl DROP COLUMN user_data",
				"sconfig_tbl DROP COLUMN dlv_id", "sconfig_tbl DROP COLUMN new_vers" })
			old.execSQL("ALTER TABLE " + drop);
		// The row marks the database as schema 15, so the start has to migrate it up to 18.
		old.execSQL("INSERT INTO dbvers_tbl VALUES (15, 'dbschema', 'to upgrade')");
		locate();
		host.grantPermissions().launch();
		host.await(Offerpage.class);
		assertEquals("18", local("SELECT versno FROM dbvers_tbl WHERE tblname = 'dbschema'"));
		assertTrue(columns("itm_c_tbl").contains("custom"));
		assertTrue(columns("cart_tbl").contains("user_data"));
		assertTrue(columns("sconfig_tbl").containsAll(List.of("dlv_id", "new_vers")));
	}

	/** The phone's geocoder, in every test (one sandbox for all): the GPS fix lies in the pincode {@link #pincode}. */
	@Implements(Geocoder.class)
	public static class PincodeGeocoder {
		/**
		 * The fields are static because the app creates its own Geocoder instances; a test sets
		 * them before the start, and the resetter clears pincode between tests.
		 */
		static String pincode;
		/** How long the next lookup takes, in ms. */
		static long delay;

		@Resetter
		public static void reset() {
			pincode = null;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			long wait = delay;
			// delay is zeroed as soon as it is read, so it slows only the next lookup; the
			// resetter does not touch it.
			delay = 0;
			// An interrupt, as when the lookup is cancelled, ends in no address.
			try { Thread.sleep(wait); } catch (InterruptedException e) { return new ArrayList<>(); }
			if (pincode == null) return new ArrayList<>(); // as Robolectric's own: no address
			Address a = new Address(Locale.getDefault());
			a.setAddressLine(0, "DB Road, RS Puram");
			a.setPostalCode(pincode);
			return new ArrayList<>(List.of(a));
		}
	}

	/** A start after an exit, located away from the customer's pincode where a shop serves, offers it; OK opens that shop. */
	@Test
	public void locationWithShopsOffersThem() {
		PincodeGeocoder.pincode = "641002";
		MainActivity main = startToMain();
		main.onBackPressed();
		// Confirming the exit makes the next launch a new start after an exit.
		awaitDialog("Are you sure want to exit").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.launch();
		AlertDialog offer = awaitDialog("Show shops from Current Location");
		// The fix is already stored when the offer shows.
		assertEquals(13.09, MarketStringImageList.latitude, 0.001);
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.await(Offerpage.class);
		assertEquals(641002, MarketStringImageList.currentLocatedPincode);
		assertEquals(3, MarketStringImageList.deliveryid); // the shop of that pincode
	}

	/** An address lookup that outlasts its 15 seconds is cancelled, and the start goes on without it. */
	@Test
	public void slowAddressLookupIsCancelledAndTheStartGoesOn() {
		// Thirty seconds outlasts the 15-second limit, so the lookup is cancelled and the toast
		// reports it.
		PincodeGeocoder.delay = 30000;
		storeSeedCustomer();
		locate();
		host.grantPermissions().launch();
		// The fix comes first; the toast is awaited only after it.
		host.await(() -> MarketStringImageList.latitude > 0, "a fix");
		host.await(() -> "Network problem, please try again".equals(ShadowToast.getTextOfLatestToast()), "the lookup to be cancelled");
		host.await(Offerpage.class);
	}

	/**
	 * An offline-billing start stores the shop's items, cakes and category icons, and records
	 * the shop in its full cache in place of the least-used shop and its images; a later start counts a visit.
	 */
	@Test
	public void offlineBillingStartStoresTheShopLocally() {
		MarketStringImageList.offlineBilling = true;
		storeSeedCustomer();
		SQLiteDatabase cache = db().getWritableDatabase();
		for (int shop = 11; shop <= 15; shop++)
			cache.execSQL("INSERT INTO spcache_tbl VALUES (?, ?, 0)", new Object[] { shop == 12 ? 1 : 3, shop });
		// Shop 12 owns image 901 and shop 13 owns 902, so evicting shop 12 must also drop 901.
		cache.execSQL("INSERT INTO imcache_tbl VALUES (12, 901, 1, '901.png'), (13, 902, 1, '902.png')");
		locate();
		host.grantPermissions().launch();
		Offerpage first = host.await(Offerpage.class);
		// Items 102 and 107 appear or vanish with their stock in backgroundPassBringsItemChanges,
		// so this list holds only the items in stock.
		assertEquals("101;102;103;104;105;106;108", local("SELECT item_id FROM itm_c_tbl ORDER BY item_id"));
		assertEquals("104", local("SELECT item_id FROM cake_tbl"));
		File icons = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), ".shopimage");
		for (String id : new String[] { "1", "2", "3", "4" })
			assertTrue(id, new File(icons, id + ".png").exists());
		// Shop 12 has left the cache and the opened shop 1 is added with count 1, giving
		// 1|1;3|11;3|13;3|14;3|15.
		assertEquals("1|1;3|11;3|13;3|14;3|15", local("SELECT a_count, shopid FROM spcache_tbl ORDER BY shopid"));
		assertEquals("902", local("SELECT imageid FROM imcache_tbl WHERE imageid > 900"));
		host.launch();
		host.await(() -> host.top() instanceof Offerpage && host.top() != first, "a new Offerpage");
		// The second start counts a visit and raises shop 1's a_count from 1 to 2.
		assertEquals("2", local("SELECT a_count FROM spcache_tbl WHERE shopid = 1"));
	}

	/**
	 * A resource server that answers picture requests with text (its path carries them as a query
	 * to the shop-data script): the category icons that did not decode are not kept as files.
	 */
	@Test
	public void undecodedCategoryIconIsNotKept() {
		// With invalid data disallowed, a text answer fails to decode as it would on a phone.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Every picture path becomes a query to the shop-data script, so each icon request gets
		// text back.
		storeCustomer("1", "9000000001", "999999", StubServer.URL + "client/get_shop_data.php?path=");
		locate();
		host.grantPermissions().launch();
		host.await(Offerpage.class);
		// The categories are still stored even though none of their icons are kept.
		assertEquals("1;2;3;4", local("SELECT category_id FROM categ_tbl ORDER BY category_id"));
		assertFalse(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), ".shopimage/1.png").exists());
	}

	/** A newer app version on the server: the update dialog; OK opens the app link and clears the shop data. */
	@Test
	public void newerAppVersionPromptsAnUpdate() throws Exception {
		// The shop's app version is raised on the server and an app link is given for the update
		// dialog to open.
		serverSql("UPDATE shops SET appversno = 19, applink = ? WHERE dlvid = 1", "http://shop.example/app.apk");
		storeSeedCustomer();
		locate();
		Downloadversion launcher = host.grantPermissions().launch();
		awaitDialog("There is newer version of this application available, click OK to upgrade now?")
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		Intent browser = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://shop.example/app.apk", browser.getDataString());
		// The version table ends empty.
		assertEquals(0, db().getCountfromVersionTable());
		assertTrue(launcher.isFinishing());
	}

	/** A background pass brings the server's item changes into itm_c_tbl, cake_tbl and imcache_tbl. */
	@Test
	public void backgroundPassBringsItemChanges() throws Exception {
		MarketStringImageList.offlineBilling = true;
		MainActivity main = startToMain();
		pass();
		// The first pass records image 101 at version 1; the server changes below then move price,
		// stock and versions.
		assertEquals("101|1", local("SELECT imageid, versno FROM imcache_tbl WHERE imageid = 101"));
		serverSql("UPDATE items SET price = 70, versno = 2 WHERE itemid = 101");
		// Item 102 goes out of stock and 107 comes into stock, so after the pass 102 is missing
		// and 107 is present.
		serverSql("UPDATE items SET avail = 0 WHERE itemid = 102");
		serverSql("UPDATE items SET avail = 5 WHERE itemid = 107");
		serverSql("UPDATE cakes SET designprice = 15 WHERE itemid = 104");
		pass();
		assertEquals("70", local("SELECT price FROM itm_c_tbl WHERE item_id = 101"));
		assertEquals("101;103;104;105;106;107;108", local("SELECT item_id FROM itm_c_tbl ORDER BY item_id"));
		assertEquals("15", local("SELECT design FROM cake_tbl WHERE item_id = '104'"));
		assertEquals("101|2", local("SELECT imageid, versno FROM imcache_tbl WHERE imageid = 101"));
		ListView drawer = main.findViewById(R.id.drawer_list);
		// Drawer position 2 is the first category, Grocery, and the click passes no view.
		drawer.performItemClick(null, 2, 0); // Grocery: its grid is read from itm_c_tbl
		host.await(() -> { GridView g = main.findViewById(R.id.gridView1); return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 0; }, "grid");
		GridView grid = main.findViewById(R.id.gridView1);
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("Ponni Rice 1 kg", ((TextView) first.findViewById(R.id.grid_item_label)).getText().toString());
		assertEquals("` 70", ((TextView) first.findViewById(R.id.grid_item_price)).getText().toString());
	}

	/**
	 * Categories and the shop's config come on a later pass (every 6th); with the app version
	 * stored, the next offline-billing start opens the shop without a sync.
	 */
	@Test
	public void categoriesAndConfigRefreshOnALaterPass() throws Exception {
		MarketStringImageList.offlineBilling = true;
		MainActivity main = startToMain();
		serverSql("UPDATE categories SET ctgname = 'Staples' WHERE ctgid = 1");
		serverSql("UPDATE shops SET dlv_charge = 40 WHERE dlvid = 1");
		pass();
		// The first pass leaves the category name alone.
		assertEquals("Grocery", local("SELECT category_name FROM categ_tbl WHERE category_id = 1"));
		// Up to six more passes run, stopping as soon as the rename arrives, so the test does not
		// depend on which pass brings it.
		for (int i = 2; i <= 7 && !"Staples".equals(local("SELECT category_name FROM categ_tbl WHERE category_id = 1")); i++)
			pass();
		assertEquals("Staples", local("SELECT category_name FROM categ_tbl WHERE category_id = 1"));
		// The delivery charge and new_vers come in on the same refresh as the categories.
		assertEquals("40|18", local("SELECT dlv_charge, new_vers FROM sconfig_tbl"));
		host.launch();
		// a sync would stop at Offerpage
		host.await(() -> host.top() instanceof MainActivity && host.top() != main, "MainActivity straight from the launcher");
	}

	/** With offline billing the menu's play preview shows the stored items. */
	@Test
	public void playPreviewShowsStoredItems() {
		MarketStringImageList.offlineBilling = true;
		MainActivity main = startToMain();
		// The menu's playpreview item opens PlayPreview.
		shadowOf(main).clickMenuItem(R.id.playpreview);
		PlayPreview preview = host.await(PlayPreview.class);
		host.settle();
		assertEquals("Ponni Rice", ((TextView) preview.findViewById(R.id.preview_name)).getText().toString());
	}

	/** One MonitorService pass: its alarm fires, the service runs and sets its next alarm. */
	private void pass() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		// The first wait makes sure MonitorService has set an alarm before it is fired.
		host.await(() -> alarms.peekNextScheduledAlarm() != null, "MonitorService's alarm");
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// The second wait ends once an alarm is scheduled again, which comes from the service
		// setting its next alarm.
		host.await(() -> alarms.peekNextScheduledAlarm() != null, "the pass to end");
	}

	private AlertDialog awaitDialog(String message) {
		host.await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// The message is matched by its start, so any text after the given words is ignored.
			return d != null && d.isShowing() && shadowOf(d).getMessage().toString().startsWith(message);
		}, "dialog " + message);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Rows of the app's database, columns joined by "|", rows by ";". */
	private static String local(String sql, String... args) {
		StringBuilder out = new StringBuilder();
		// try-with-resources closes both the cursor and the database helper after every query.
		try (DBinterface d = db(); Cursor c = d.getReadableDatabase().rawQuery(sql, args)) {
			while (c.moveToNext()) {
				if (out.length() > 0) out.append(';');
				// Two rows of two columns give "1|1;3|11"; a null column is appended as the text
				// "null".
				for (int i = 0; i < c.getColumnCount(); i++) out.append(i > 0 ? "|" : "").append(c.getString(i));
			}
		}
		return out.toString();
	}

	private static List<String> columns(String table) {
		return Arrays.asList(local("SELECT name FROM pragma_table_info(?)", table).split(";"));
	}

}
