/*
 * Tests the NearbyShops screen, opened from the drawer's second row of a freshly started
 * MainActivity. Its tabs and connected shops list first, and scrolling to the end appends the
 * server's page of shops with their pictures. A tab filters the list, the menu search shows an
 * alert when nothing matches, and a shop's popup either calls the shop or opens it. Opening a shop
 * brings back a single MainActivity with that shop's categories. The helpers read shop names
 * through the adapter, so the assertions do not depend on which rows are on screen.
 */
package com.bravalia.selanthi26;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer's "Connected shops" row, the shop list, its search, calling and opening a shop. */
public class ShopsTest extends AppTest {

	@Test
	public void connectedShopsRowOpensTheListWithTheCustomersConnectedShops() {
		NearbyShops shops = openShops();
		List<String> tabs = new ArrayList<>();
		for (TextView t : shops.textviewList) tabs.add(t.getText().toString().trim());
		assertEquals(List.of("All", "Grocery", "Bakery", "Pharmacy"), tabs);
		assertEquals(List.of("Selanthi Super Market", "Selanthi Bakery", "Selanthi Pharmacy"), names(shops));
	}

	@Test
	public void scrollingToTheEndAddsTheServersShopsWithTheirImagesAndATabShowsOneModel() throws Exception {
		NearbyShops shops = openShops();
		scrollToTheServersPage(shops);
		assertEquals(List.of("Selanthi Super Market", "Selanthi Bakery", "Selanthi Pharmacy", "Kovai Fresh Mart"), names(shops));
		// Kovai's booking_allowed of 0 is what makes its popup hide the confirm button in the last
		// test.
		assertEquals(0, shops.adp.getItem(3).getBooking_allowed());
		shops.lv.setSelection(3);
		host.await(() -> shops.lv.getLastVisiblePosition() >= 3, "the last row on screen");
		// getChildAt counts only the visible children, so the adapter position is shifted by the
		// first visible one; with first visible 1, position 3 is child 2.
		View row = shops.lv.getChildAt(3 - shops.lv.getFirstVisiblePosition());
		assertEquals("Kovai Fresh Mart", ((TextView) row.findViewById(R.id.shop_name)).getText().toString());
		// The row's shop picture and both offer pictures load on their own, so each one is awaited
		// separately.
		for (int id : new int[] { R.id.list_imageview, R.id.offer1, R.id.offer2 }) {
			ImageView image = (ImageView) row.findViewById(id);
			host.await(() -> fromServer(image), "the row's image from the server");
		}
		// Tabs are All, Grocery, Bakery, Pharmacy, so index 2 is Bakery and leaves one shop.
		shops.textviewList.get(2).performClick();
		host.settle();
		assertEquals(List.of("Selanthi Bakery"), names(shops));
		shops.textviewList.get(0).performClick();
		shops.loadData(); // the list's end shows: the page of all shops is asked for
		// Polling the shared AsyncTask pool until nothing is active or queued lets the page
		// request finish its background work before the screen settles. The later assertion then
		// shows that the late page does not undo the Bakery filter.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		while (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) Thread.sleep(20);
		shops.textviewList.get(2).performClick(); // and Bakery is chosen before the screen takes the page
		host.settle();
		assertEquals(List.of("Selanthi Bakery"), names(shops));
	}

	@Test
	public void menuSearchFindsAShopByNameAndSaysWhenNoneMatches() {
		NearbyShops shops = openShops();
		// After the one-letter key the count is still three, the size of the connected list; only
		// the longer key is awaited to a single result.
		search(shops, "k");
		assertEquals(3, shops.adp.getCount());
		search(shops, "kovai");
		host.await(() -> shops.adp.getCount() == 1, "the search result");
		assertEquals(List.of("Kovai Fresh Mart"), names(shops));
		// The earlier dialog is kept so the wait can tell a new alert from one already shown.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		search(shops, "xyz");
		host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before, "the alert");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// The alert's title is a custom view, so it is read through getCustomTitleView rather than
		// getTitle.
		assertEquals("Shops not found!", ((TextView) shadowOf(alert).getCustomTitleView()).getText().toString());
		assertEquals("Please refine your search", shadowOf(alert).getMessage().toString());
		assertEquals(0, shops.adp.getCount());
	}

	@Test
	public void shopPopupCallsTheShopsNumber() {
		NearbyShops shops = openShops();
		clickRow(shops, "Selanthi Bakery");
		// The phone icon first asks in an alert; its positive button starts the call, which is
		// looked for as the last intent in host.external.
		popup().findViewById(R.id.phoneimage).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.await(() -> !host.external.isEmpty(), "the call");
		Intent call = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9840000002", call.getData().toString());
	}

	@Test
	public void openingAnotherShopSyncsItAndShowsItsCategories() {
		NearbyShops shops = openShops();
		clickRow(shops, "Selanthi Bakery");
		popup().findViewById(R.id.confirmbtn).performClick();
		MainActivity main = host.await(MainActivity.class);
		// The bakery's drawer holds the two fixed rows and its only category.
		assertEquals(List.of("New arrival", "Connected shops", "Breads"), drawer(main));
		assertEquals(2, db().getDeliveryId());
		assertEquals("Selanthi Bakery", MarketStringImageList.shopname);
		// Exactly one activity on the stack is not finishing, so switching shops leaves no older
		// screen behind.
		assertEquals(1, host.stack.stream().filter(e -> !e.controller.get().isFinishing()).count());
	}

	@Test
	public void theOwnShopGoesBackToItsScreenOnceAndAShopWithoutBookingCannotBeOpened() {
		NearbyShops shops = openShops();
		clickRow(shops, "Selanthi Super Market");
		popup().findViewById(R.id.confirmbtn).performClick();
		MainActivity main = host.await(MainActivity.class);
		assertEquals(1, host.stack.stream().filter(e -> !e.controller.get().isFinishing()).count());
		assertEquals(List.of("New arrival", "Connected shops", "Grocery", "Bakery", "Services"), drawer(main));
		NearbyShops again = openShops(main);
		clickRow(again, "Selanthi Super Market");
		popup().findViewById(R.id.confirmbtn).performClick();
		main = host.await(MainActivity.class);
		// Confirming the shop that is already open shows this toast, and MainActivity is awaited
		// again.
		assertEquals("Already you are in the same shop", ShadowToast.getTextOfLatestToast());
		again = openShops(main);
		scrollToTheServersPage(again);
		clickRow(again, "Kovai Fresh Mart");
		assertEquals(View.INVISIBLE, popup().findViewById(R.id.confirmbtn).getVisibility());
		// The popup of a shop without booking cannot open it, so the stored delivery id stays that
		// of the own shop.
		assertEquals(1, db().getDeliveryId());
	}

	private NearbyShops openShops() {
		return openShops(startToMain());
	}

	private NearbyShops openShops(MainActivity main) {
		ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
		// Row 1 is "Connected shops"; a fresh row view is built for the click, so the drawer need
		// not have drawn it.
		drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
		return host.await(NearbyShops.class);
	}

	/** The user scrolls to the end of the list: the server's page of shops comes in. */
	private void scrollToTheServersPage(NearbyShops shops) {
		// Selecting the last row is what asks for the page; the count goes from the three
		// connected shops to four.
		shops.lv.setSelection(shops.adp.getCount() - 1);
		host.await(() -> shops.adp.getCount() == 4, "the server's page");
	}

	private static List<String> names(NearbyShops shops) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < shops.adp.getCount(); i++) out.add(shops.adp.getItem(i).getShop_name());
		return out;
	}

	private void search(NearbyShops shops, String key) {
		// The menu item with id about is the one that opens the search popup.
		shadowOf(shops).clickMenuItem(R.id.about);
		((EditText) popup().findViewById(R.id.editsearch)).setText(key);
		popup().findViewById(R.id.btn_confirm).performClick();
	}

	private static void clickRow(NearbyShops shops, String name) {
		for (int i = 0; i < shops.adp.getCount(); i++)
			if (shops.adp.getItem(i).getShop_name().equals(name)) {
				// The row is found by name over all adapter positions, so rows off screen can be
				// clicked too; a missing name fails the test.
				shops.lv.performItemClick(shops.adp.getView(i, null, shops.lv), i, i);
				return;
			}
		fail("no row " + name);
	}
}
