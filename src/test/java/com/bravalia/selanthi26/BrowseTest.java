package com.bravalia.selanthi26;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bravalia.selanthi26.tblschema.Cart;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Browsing the shop from MainActivity: new arrivals, categories, search, the drawer and the menu. */
public class BrowseTest extends AppTest {
	/** Once set, the app's AsyncTasks run here, on this thread, at each frame (their failures fail the test). */
	private PausedExecutorService background;

	// ---- new arrivals, ad banner ----

	@Test
	public void startPageShowsTheServersNewArrivals() {
		MainActivity main = start();
		assertEquals(List.of("Ponni Rice 1 kg|`65| |` 60|(2)", "Sunflower Oil 1 litre|`160|Limited entries|` 150|(1)",
				"Black Forest Cake 1 kg| | |` 500|(1)"), cells(grid(main)));
		View rice = grid(main).getAdapter().getView(0, null, grid(main));          // 8 points from 2 votes
		assertEquals(R.drawable.rating_four, shadowOf(((ImageView) rice.findViewById(R.id.grid_item_rating)).getDrawable()).getCreatedFromResId());
		assertEquals("Vanilla$500$Chocolate$550$Butterscotch$600", db().getCakeConfig(104).GetFlavourids());
		assertTrue(db().IsImageExists(103));
	}

	@Test
	public void adBannerTurnsAndOpensItsLink() {
		MainActivity main = start();
		ImageView ad = fragment(main).getView().findViewById(R.id.advimage);
		runBackgroundInFrames();
		Bitmap first = nextAd(ad, null);
		ad.performClick();
		host.settle();
		assertEquals("http://shop.example/offer1", host.external.get(0).getDataString());
		for (int i = 0; i < 45; i++) frame(100);            // one rotation: each ad shows for 5 s
		assertSame(first, picture(ad));
		nextAd(ad, first);                                  // offer2 has no link
		ad.performClick();
		host.settle();
		assertEquals(1, host.external.size());
	}

	@Test
	public void shopWithoutAdsStillShowsItsNewArrivals() throws Exception {
		serverSql("DELETE FROM ads WHERE dlvid = 1");
		MainActivity main = start();
		ImageView ad = fragment(main).getView().findViewById(R.id.advimage);
		runBackgroundInFrames();
		for (int i = 0; i < 60; i++) frame(100);
		assertNull(ad.getDrawable());
		assertEquals(3, cells(grid(main)).size());
	}

	// ---- category, subcategory; open an item ----

	@Test
	public void categoryShowsItsSubcategoriesAndTheirItems() throws Exception {
		serverSql("DELETE FROM items WHERE subctgid = 2");   // Oils: sold out
		MainActivity main = start();
		openDrawer(main);
		pickRow(main, 2);
		assertEquals("Grocery", main.getSupportActionBar().getTitle());
		Spinner spinner = fragment(main).getView().findViewById(R.id.spinner);
		assertEquals(2, spinner.getAdapter().getCount());
		assertEquals("Oils", ((TextView) spinner.getAdapter().getView(1, null, spinner).findViewById(R.id.text_main_seen)).getText());
		assertEquals(List.of("Ponni Rice 1 kg|`65| |` 60|(2)", "Toor Dal 500 g| | |` 80|(0)", "Basmati Rice 1 kg|No Stock||` 120|(0)"),
				cells(grid(main)));
		spinner.setSelection(1);
		host.await(() -> dialogTitle("items sold!"), "items sold!");
	}

	@Test
	public void cachedCategoryShowsItsItemsAndOpensThem() throws Exception {
		serverSql("UPDATE categories SET cache = 1 WHERE ctgid = 1");
		MainActivity main = start();
		pickRow(main, 2);
		assertEquals(List.of("Ponni Rice 1 kg|`65| |` 60|(2)", "Toor Dal 500 g| | |` 80|(0)", "Basmati Rice 1 kg|No Stock||` 120|(0)"),
				cells(grid(main)));
		assertFalse(dialogTitle("items sold!"));
		Intent toorDal = open(main, 1, ItemDetail.class).getIntent();
		assertEquals("102", toorDal.getStringExtra("ITEM_ID"));
		assertEquals("80", toorDal.getStringExtra("RATE"));
		assertEquals(1, toorDal.getIntExtra("CACHE_STATUS", -1));
	}

	@Test
	public void gridCellOpensTheScreenOfItsItem() throws Exception {
		serverSql("UPDATE items SET avail = 3 WHERE itemid = 101");   // Ponni Rice: few left, old price struck
		MainActivity main = start();
		Intent cake = open(main, 2, CakeItemDetail.class).getIntent();
		assertEquals("104", cake.getStringExtra("ITEM_ID"));
		assertEquals("Black Forest Cake", cake.getStringExtra("ITEM_NAME"));
		assertEquals("2", cake.getStringExtra("CATEG_ID"));
		assertEquals("3", cake.getStringExtra("SCATEG_ID"));
		assertEquals("500", cake.getStringExtra("RATE"));
		assertEquals(2, cake.getIntExtra("WEIGHT_TYPE", -1));
		assertEquals(1, cake.getIntExtra("MIN_WEIGHT", -1));
		assertEquals(50, cake.getIntExtra("EGGLESS_PRICE", -1));
		assertEquals(10, cake.getIntExtra("DESIGN_PRICE", -1));
		assertEquals("Vanilla$500$Chocolate$550$Butterscotch$600", cake.getStringExtra("FLAVOURS"));
		assertEquals(1, cake.getIntExtra("ADD_CART", -1));
		back();
		Intent oil = open(main, 1, ItemDetail.class).getIntent();
		assertEquals("103", oil.getStringExtra("ITEM_ID"));
		assertEquals("litre", oil.getStringExtra("RETAIL_UNIT"));
		assertEquals(4, oil.getIntExtra("AVAIL", -1));
		assertEquals(1, oil.getIntExtra("PACKED", -1));
		assertEquals(1, oil.getIntExtra("PRD_DETIAL", -1));
		back();
		pickRow(main, 4);                                   // Services
		Intent plumber = open(main, 0, MakeCall.class).getIntent();
		assertEquals("9840012345", plumber.getStringExtra("CONTACT"));
		assertEquals("5", plumber.getStringExtra("SCATEG_ID"));
		assertEquals(0, plumber.getIntExtra("CACHE_STATUS", -1));
		back();
		pickRow(main, 2);                                   // Grocery: Basmati Rice is out of stock
		click(grid(main), 2);
		assertEquals("No stock", ShadowToast.getTextOfLatestToast());
		assertSame(main, host.top());
		GridView grid = grid(main);                         // Ponni Rice's cell, scrolled on to Basmati Rice
		View reused = grid.getAdapter().getView(2, grid.getAdapter().getView(0, null, grid), grid);
		assertEquals("No Stock", text(reused, R.id.grid_item_weight));
		assertEquals(0, ((TextView) reused.findViewById(R.id.grid_item_weight)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
		assertEquals("", text(reused, R.id.grid_limited_stock));
	}

	/** A server item without its cake settings: no half-read list of new arrivals or search; a category's read items open. */
	@Test
	public void anItemWithoutItsCakeSettingsBreaksNoPage() throws Exception {
		serverSql("UPDATE items SET custom = 'cake' WHERE itemid IN (103, 107)");
		MainActivity main = startToMain();
		NewarrivalFragment home = (NewarrivalFragment) fragment(main);
		host.await(() -> home.mProgressDialog != null && !home.mProgressDialog.isShowing(), "the new arrivals");
		host.settle();
		assertNull(((GridView) home.getView().findViewById(R.id.gridView2)).getAdapter());
		pickRow(main, 2);                                   // Grocery: the list breaks off at Basmati Rice
		assertEquals(List.of("Ponni Rice 1 kg||||(0)", "Toor Dal 500 g||||(0)"), cells(grid(main)));
		Intent toorDal = open(main, 1, ItemDetail.class).getIntent();
		assertEquals("102", toorDal.getStringExtra("ITEM_ID"));
		assertEquals("0", toorDal.getStringExtra("RATE"));
		back();
		search(main, "rice");
		host.await(() -> dialogTitle("No items found!"), "No items found!");
	}

	// ---- search ----

	@Test
	public void searchShowsTheServersMatchesOrNoItemsFound() {
		MainActivity main = start();
		search(main, "R");                                  // one letter: no search
		assertTrue(fragment(main) instanceof NewarrivalFragment);
		search(main, "cake");
		assertTrue(fragment(main) instanceof SearchFragment);
		assertEquals(List.of("Black Forest Cake 1 kg| | |` 500|(1)"), cells(grid(main)));
		assertEquals("104", open(main, 0, CakeItemDetail.class).getIntent().getStringExtra("ITEM_ID"));
		back();
		search(main, "soap");
		host.await(() -> dialogTitle("No items found!"), "No items found!");
	}

	// ---- cart counts, contact, exit, connected shops ----

	@Test
	public void drawerCountsCartLinesPerCategoryAndTheBadgeAllOfThem() throws Exception {
		MainActivity main = start();
		for (String[] line : new String[][] { { "101", "1" }, { "103", "1" }, { "104", "2" } })
			db().createCart(new Cart(0, line[0], "item " + line[0], "1", "1", "1", "kg", "60", line[1]));
		openDrawer(main);
		ListView drawer = main.findViewById(R.id.drawer_list);
		List<String> counts = new ArrayList<>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			counts.add(((TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.count)).getText().toString());
		assertEquals(List.of("", "", "  2  ", "  1  ", ""), counts);
		frame(100);
		Toolbar bar = main.findViewById(androidx.appcompat.R.id.action_bar);
		Drawable badge = ((LayerDrawable) bar.getMenu().findItem(R.id.help).getIcon()).findDrawableByLayerId(R.id.ic_badge);
		Field count = badge.getClass().getDeclaredField("count");
		count.setAccessible(true);
		assertEquals("3", count.get(badge));
	}

	@Test
	public void contactUsShowsTheShopItsNumberAndTheSubscriber() {
		MainActivity main = start();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.contactus));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View v = popup.getContentView();
		assertEquals("Selanthi Super Market", text(v, R.id.traders_label));
		assertEquals(" : 9840000001", text(v, R.id.phonenumber));
		assertEquals("Your subscriber ID : 1", text(v, R.id.custsubid));
		v.findViewById(R.id.contact_btn_ok).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void backAsksBeforeExitAndYesClearsTheSession() {
		MainActivity main = start();
		main.onBackPressed();
		exitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.settle();
		assertEquals("Shopping continues :)", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		MarketStringImageList.isloginDone = 1;
		MarketStringImageList.currentLocatedPincode = 600001;
		MarketStringImageList.aListImagelist.add(StubServer.URL + "market_images/101.png");
		main.onBackPressed();
		exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertTrue(main.isFinishing());
		assertEquals(0, MarketStringImageList.isloginDone);
		assertEquals(0, MarketStringImageList.default_deliveryid);
		assertEquals(0, MarketStringImageList.currentLocatedPincode);
		assertTrue(MarketStringImageList.aListImagelist.isEmpty());
	}

	/** Offline, the rows of new arrivals and connected shops stay on the page (online, ShopsTest opens the shops). */
	@Test
	public void newArrivalsAndConnectedShopsRowsNeedTheNetwork() {
		MainActivity main = start();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int row : new int[] { 0, 1 }) {
			ShadowToast.reset();
			pickRow(main, row);
			assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		}
		assertSame(main, host.top());
	}

	// ---- helpers ----

	private MainActivity start() {
		MainActivity main = startToMain();
		grid(main);
		return main;
	}

	private Fragment fragment(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The grid of the page on show, once it has its items. */
	private GridView grid(MainActivity main) {
		GridView[] grid = new GridView[1];
		host.await(() -> {
			Fragment f = fragment(main);
			View g = f == null || f.getView() == null ? null : f.getView().findViewById(
					f instanceof MainPageFragment ? R.id.gridView1 : R.id.gridView2);
			grid[0] = (GridView) g;
			return g != null && grid[0].getAdapter() != null;
		}, "grid");
		return grid[0];
	}

	/** Each cell as name|old price or stock|stock|price|votes. */
	private static List<String> cells(GridView grid) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			out.add(text(v, R.id.grid_item_label) + "|" + text(v, R.id.grid_item_weight) + "|"
					+ text(v, R.id.grid_limited_stock) + "|" + text(v, R.id.grid_item_price) + "|"
					+ text(v, R.id.grid_item_rating_count));
		}
		return out;
	}

	private static void click(GridView grid, int i) {
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
	}

	private <T extends Activity> T open(MainActivity main, int cell, Class<T> screen) {
		click(grid(main), cell);
		return host.await(screen);
	}

	private void back() {
		host.top().finish();
		host.await(MainActivity.class);
	}

	/** Runs the main thread's clock on, as the screen's frames would (the drawer slides in them). */
	private void frame(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		DrawerLayout layout = host.top() == null ? null : host.top().findViewById(R.id.drawer_layout);
		if (layout != null) layout.computeScroll();
		while (background != null && background.runAll() > 0) shadowOf(Looper.getMainLooper()).idle();
		host.step();
	}

	/** From now on the app's background work keeps pace with the clock of {@link #frame}. */
	private void runBackgroundInFrames() {
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	private void openDrawer(MainActivity main) {
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));   // the drawer toggle
		DrawerLayout layout = main.findViewById(R.id.drawer_layout);
		for (int i = 0; i < 50 && !layout.isDrawerOpen(main.findViewById(R.id.drawer)); i++) frame(20);
		assertEquals("Select a Category", main.getSupportActionBar().getTitle());
	}

	private void pickRow(MainActivity main, int row) {
		ListView drawer = main.findViewById(R.id.drawer_list);
		drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
		DrawerLayout layout = main.findViewById(R.id.drawer_layout);
		for (int i = 0; i < 50 && layout.isDrawerVisible(main.findViewById(R.id.drawer)); i++) frame(20);
		host.settle();
	}

	/** Runs the clock until the banner shows another picture than {@code shown}; at most 5 s. */
	private Bitmap nextAd(ImageView ad, Bitmap shown) {
		for (int i = 0; i < 50 && (picture(ad) == null || picture(ad) == shown); i++) frame(100);
		assertNotNull(picture(ad));
		assertNotSame(shown, picture(ad));
		return picture(ad);
	}

	private static Bitmap picture(ImageView v) {
		return v.getDrawable() == null ? null : ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	private void search(MainActivity main, String key) {
		main.onOptionsItemSelected(new RoboMenuItem(R.id.about));
		View v = popup();
		((EditText) v.findViewById(R.id.editsearch)).setText(key);
		v.findViewById(R.id.btn_confirm).performClick();
		host.settle();
	}

	private static boolean dialogTitle(String title) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && shadowOf(d).getCustomTitleView() != null
				&& title.equals(((TextView) shadowOf(d).getCustomTitleView()).getText().toString());
	}

	private static AlertDialog exitDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure want to exit", shadowOf(d).getMessage().toString());
		return d;
	}
}
