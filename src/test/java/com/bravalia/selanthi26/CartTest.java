/*
 * Drives the cart screen end to end under Robolectric: items go in through MainActivity's detail
 * screens, the cart is opened from the menu, and the tests check its table, its stored lines and
 * the server's and the local database's orders. The helpers share the `main` field, so `start()`
 * must run before `add` or `cart()`. After the price sync, each test reads the table through
 * `rows`, or acts on a line through its cart key from `line`. The server's data is changed with
 * `serverSql` before the cart opens, so the price sync picks up the change.
 */
package com.bravalia.selanthi26;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import com.android.internal.telephony.ISms;
import com.bravalia.selanthi26.tblschema.Cart;
import com.bravalia.selanthi26.tblschema.Purchaseorder;
import com.bravalia.selanthi26.tblschema.ShopConfig;

/** The cart from MainActivity's cart icon, its lines, and placing the order. */
public class CartTest extends AppTest {
	private MainActivity main;

	/**
	 * Stores the started MainActivity in `main`, which `add` and `cart()` then use.
	 */
	private MainActivity start() {
		return main = startToMain();
	}

	/** Puts an item in the cart through its detail screen: {@code field} set to {@code value}. */
	private void add(String name, int field, String value) {
		Activity detail = openCell(main, R.id.gridView2, name);
		// A zero `field` leaves the detail screen's defaults, so the item goes in with its default
		// quantity and size.
		if (field != 0) ((EditText) detail.findViewById(field)).setText(value);
		detail.findViewById(R.id.itemdetail_Addcart).performClick();
		// Adding to the cart returns to MainActivity; waiting here keeps the next `openCell` from
		// running on the detail screen.
		host.await(MainActivity.class);
	}

	/** Rice 1 kg (Rs 60) and two Sunflower Oil (Rs 150 each). */
	private void addRiceAndOil() {
		add("Ponni Rice", 0, null);
		add("Sunflower Oil", R.id.itemdetail_Quantity, "2");
	}

	private CartActivity cart() {
		main.onOptionsItemSelected(new RoboMenuItem(R.id.help));
		CartActivity cart = host.await(CartActivity.class);
		// The table is only complete once the price sync dialog has been created and closed again;
		// a null dialog means the sync has not started yet.
		host.await(() -> cart.priceProgressDialog != null && !cart.priceProgressDialog.isShowing(), "price sync");
		return cart;
	}

	/** The cart table's rows, cells joined by "|". */
	private static List<String> rows(CartActivity cart) {
		// Each table row gives one string: every TextView child's text with a leading '|', so a
		// two-cell row reads "| |Sunflower Oil".
		List<String> rows = new ArrayList<>();
		ViewGroup table = (ViewGroup) cart.findViewById(R.id.cart_table);
		for (int r = 0; r < table.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			StringBuilder s = new StringBuilder();
			for (int c = 0; c < row.getChildCount(); c++)
				if (row.getChildAt(c) instanceof TextView) s.append('|').append(((TextView) row.getChildAt(c)).getText());
			rows.add(s.toString().trim());
		}
		return rows;
	}

	private static int line(String itemid) {
		// Returns the cart key (`GetPurchaseItemCount`) of the first line with that item id; the
		// tests use it both for `getCartDetail` and for the line's X button id.
		for (Cart c : db().getAllCartdata()) if (c.GetItemid().equals(itemid)) return c.GetPurchaseItemCount();
		throw new AssertionError("no cart line " + itemid);
	}

	/** Taps a line's X and then {@code button} (btn_modify / btn_delete) of the popup. */
	private void lineAction(CartActivity cart, String itemid, int button) {
		// The X button of a line has the id of its cart key plus 2000.
		cart.findViewById(line(itemid) + 2000).performClick();
		popup().findViewById(button).performClick();
		// Settling lets the popup's action finish, whether that is deleting the line or opening
		// its detail screen, before the test goes on.
		host.settle();
	}

	/** Place order: delivery, the slot at {@code slot}, the two confirmations. */
	private void placeOrder(CartActivity cart, int slot) {
		// The order: confirm opens the pickup or delivery choice, delivery brings up the slot
		// spinner, and the slot is set by index. The settle lets the spinner's selection take
		// effect. Then two confirm clicks, the first closing the contact details popup.
		cart.findViewById(R.id.confirm).performClick();
		popup().findViewById(R.id.btn_delivery).performClick();
		((Spinner) popup().findViewById(R.id.deliveryslot)).setSelection(slot);
		host.settle();
		popup().findViewById(R.id.btn_confirm).performClick();
		popup().findViewById(R.id.btn_confirm).performClick();
		// The order reply has arrived once the progress dialog exists and is closed again.
		host.await(() -> cart.mProgressDialog != null && !cart.mProgressDialog.isShowing(), "order reply");
	}

	private static String dialogTitle() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A null title means that no AlertDialog has been shown.
		return d == null ? null : String.valueOf(shadowOf(d).getTitle());
	}

	/** The customer's orders on the server: "purchid timing: itemid x quantity (uretail), …". */
	private static List<String> serverOrders() throws Exception {
		List<String> orders = new ArrayList<>();
		JSONObject list = server("client/get_customer_ordercount.php?custid=1");
		// Any reply whose `success` is not 1 gives an empty list, which is how the refusal test
		// checks that no order reached the server.
		if (list.getInt("success") != 1) return orders;
		JSONArray a = list.getJSONArray("itemsarray");
		for (int i = 0; i < a.length(); i++) {
			int id = a.getJSONObject(i).getInt("purchid");
			// Each order becomes, for example, "1001 Tomorrow 9am-11am: 101x1(1.00) 103x2(0.0)",
			// with one extra request per order for its items.
			StringBuilder s = new StringBuilder(id + " " + a.getJSONObject(i).getString("timing") + ":");
			JSONArray items = server("client/get_customer_order.php?custid=1&batcho=" + id).getJSONArray("itemsarray");
			for (int j = 0; j < items.length(); j++)
				s.append(' ').append(items.getJSONObject(j).getString("itemid")).append('x')
						.append(items.getJSONObject(j).getString("quantity")).append('(')
						.append(items.getJSONObject(j).getString("uretail_val")).append(')');
			orders.add(s.toString());
		}
		return orders;
	}

	private static List<String> localOrders() {
		List<String> rows = new ArrayList<>();
		// Lines from the local purchase order table, for example "1001 103x2", which the test
		// compares with the server's side.
		for (Purchaseorder o : db().getAllPurchaseOrder())
			rows.add(o.GetPurchaseid() + " " + o.GetItemid() + "x" + o.GetQuantity());
		return rows;
	}

	@Test
	public void cartTakesTheServersPricesAndShowsTotalsAndSaving() throws Exception {
		start();
		addRiceAndOil();
		// The server now prices rice at 70 with an old price of 80. After the sync the line's
		// total is 70, and the grand total is 70 + 2 × 150 = 370.
		serverSql("UPDATE items SET price = 70, oldprice = 80 WHERE itemid = 101");
		CartActivity cart = cart();
		assertEquals("70", db().getCartDetail(line("101")).GetTotalcost());
		List<String> rows = rows(cart);
		assertEquals(List.of("|1.|(1)|70|70.0|X", "| |Ponni Rice 1.00kg", "|2.|(2)|150|300.0|X", "| |Sunflower Oil",
				"| |Total Qty:|(3)", "| |Total (Rs):| | |370.0", "| |You saved Rs: 30.0| | |"), rows);
	}

	@Test
	public void anItemTheShopNoLongerSellsIsMarkedAndKeepsItsRate() throws Exception {
		start();
		addRiceAndOil();
		// The oil is taken off the server. Its line still shows 150 each, so the total is 60 + 300
		// = 360, but placing the order is then refused.
		serverSql("DELETE FROM items WHERE itemid = 103");
		CartActivity cart = cart();
		assertEquals(List.of("|1.|(1)|60|60.0|X", "| |Ponni Rice 1.00kg", "|2.|(2)|150|300.0|X", "| |Sunflower Oil",
				"| |Total Qty:|(3)", "| |Total (Rs):| | |360.0", "| |You saved Rs: 5.0| | |"), rows(cart));
		placeOrderExpectingRefusal(cart);
		assertEquals("No entries available for few items, please delete them from cart",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** The phone brings the cart screen back after the app's process ended: no price sync, so the order goes by SMS. */
	@Test
	public void aCartWithoutThePriceSyncIsOrderedBySms() {
		storeSeedCustomer();
		ShopConfig config = db().getConfigdata();
		config.SetDeliveryThreshold(0);
		db().updateBasicConfig(config);
		db().createCart(new Cart(1, "101", "Ponni Rice", "2", "1", "1.00", "kg", "60", "1"));
		// A stub ISms whose methods return 0, false or null, with a fresh Binder for `asBinder`.
		// Registered as "isms", it lets SmsManager send, and Robolectric records the message.
		ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
				(p, m, a) -> m.getName().equals("asBinder") ? new Binder()
						: m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null);
		ShadowServiceManager.addBinderService("isms", ISms.class, sms); // the phone can send SMS
		CartActivity cart = host.launch(CartActivity.class, new Intent());
		host.settle();
		// Without the price sync the flow has no pickup or delivery step, only the two
		// confirmations.
		cart.findViewById(R.id.confirm).performClick();
		popup().findViewById(R.id.btn_confirm).performClick();
		popup().findViewById(R.id.btn_confirm).performClick();
		assertEquals("Successfully Sent!", ShadowToast.getTextOfLatestToast());
		// The SMS body is the cart as JSON with item id, quantity, size and units, plus the
		// customer id. After sending, the cart is emptied and the screen closes.
		assertEquals("{\"items\":[{\"itemid\":\"101\",\"quantity\":\"2\",\"retailval\":\"1.00\",\"units\":\"kg\"}],\"cust_id\":\"1\"}",
				String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()));
		assertTrue(db().getAllCartdata().isEmpty());
		assertTrue(cart.isFinishing());
	}

	@Test
	public void modifyOpensTheLineInItsDetailScreenAndTheTableRedraws() {
		start();
		addRiceAndOil();
		CartActivity cart = cart();
		// Modify on the oil line opens ItemDetail for that line.
		lineAction(cart, "103", R.id.btn_modify);
		ItemDetail detail = host.await(ItemDetail.class);
		assertEquals("Sunflower Oil", ((TextView) detail.findViewById(R.id.itemdetail_label)).getText().toString());
		detail.findViewById(R.id.item_shareit).performClick(); // needs the line's SCATEG_ID
		host.settle();
		assertEquals(Intent.ACTION_SEND, host.external.get(host.external.size() - 1).getAction());
		((EditText) detail.findViewById(R.id.itemdetail_Quantity)).setText("3"); // 4 in stock: the line's own 2 are not counted
		detail.findViewById(R.id.itemdetail_Addcart).performClick();
		host.await(CartActivity.class);
		assertEquals("3", db().getCartDetail(line("103")).GetQuantity());
		assertTrue(rows(cart).toString(), rows(cart).contains("|2.|(3)|150|450.0|X"));
		assertTrue(rows(cart).contains("| |Total (Rs):| | |510.0"));
	}

	@Test
	public void aCakeFromNewArrivalKeepsItsRateAndIsModifiedOnTheCakeScreen() {
		start();
		// The cake takes a message through `editinsrt`. Then 550 for the cake plus 60 for rice
		// gives a total of 610.
		add("Black Forest Cake", R.id.editinsrt, "Happy Anniversary"); // 1 kg Vanilla at 500 + 10% design = 550
		add("Ponni Rice", 0, null);
		CartActivity cart = cart();
		assertEquals("550.0", db().getCartDetail(line("104")).GetTotalcost());
		assertTrue(rows(cart).contains("| |Total (Rs):| | |610.0"));
		lineAction(cart, "104", R.id.btn_modify);
		CakeItemDetail detail = host.await(CakeItemDetail.class);
		assertEquals("Black Forest Cake", ((TextView) detail.findViewById(R.id.itemdetail_label)).getText().toString());
		assertEquals("Happy Anniversary", ((TextView) detail.findViewById(R.id.editinsrt)).getText().toString());
		((Spinner) detail.findViewById(R.id.flv_spinner)).setSelection(1); // Chocolate 550 + 10% = 605
		host.settle();
		detail.findViewById(R.id.itemdetail_Addcart).performClick();
		host.await(CartActivity.class);
		Cart cake = db().getCartDetail(line("104"));
		assertEquals("Black Forest Cake-Chocolate 605.0 104-Happy Anniversary;", cake.GetItemDesc() + " " + cake.GetTotalcost() + " " + cake.GetUserData());
		assertTrue(rows(cart).contains("| |Total (Rs):| | |665.0"));
	}

	@Test
	public void deleteRemovesTheLineAndItsAmount() {
		start();
		addRiceAndOil();
		CartActivity cart = cart();
		// Deleting the rice line leaves only the oil: 2 × 150 = 300, with the line numbered 2 as
		// before.
		lineAction(cart, "101", R.id.btn_delete);
		assertEquals(1, db().getAllCartdata().size());
		assertEquals(List.of("|2.|(2)|150|300.0|X", "| |Sunflower Oil", "| |Total Qty:|(2)",
				"| |Total (Rs):| | |300.0", "| |You saved Rs: 20.0| | |"), rows(cart));
	}

	@Test
	public void serviceDetailsShowTheShopsTextAndLeadBackToTheChoice() {
		start();
		addRiceAndOil();
		CartActivity cart = cart();
		cart.findViewById(R.id.confirm).performClick();
		// The question button swaps the choice popup for the shop's service text, and `detailok`
		// returns to the choice, where pickup is shown again.
		popup().findViewById(R.id.question).performClick();
		host.await(() -> popup().findViewById(R.id.servicedtl) != null, "service details");
		assertEquals("Home delivery and store pickup, 7am to 9pm",
				((TextView) popup().findViewById(R.id.servicedtl)).getText().toString());
		popup().findViewById(R.id.detailok).performClick();
		assertTrue(popup().findViewById(R.id.btn_pickup).isShown());
	}

	@Test
	public void placedOrderIsStoredByTheServerAndInTheLocalHistory() throws Exception {
		start();
		addRiceAndOil();
		CartActivity cart = cart();
		// Slot index 1 is "Tomorrow 9am-11am", which the server echoes in the reply message and in
		// the order's timing.
		placeOrder(cart, 1);
		assertFalse(popup().isShown()); // the contact details popup closes
		assertEquals("Transaction Success", dialogTitle());
		assertEquals("Order 1001 booked for Tomorrow 9am-11am", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(List.of("1001 Tomorrow 9am-11am: 101x1(1.00) 103x2(0.0)"), serverOrders());
		assertEquals(List.of("1001 101x1", "1001 103x2"), localOrders());
		assertTrue(db().getAllCartdata().isEmpty());
		// OK on the success dialog leads back to MainActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.await(MainActivity.class);
	}

	@Test
	public void nothingIsOrderedFromAnEmptyCartBelowTheMinimumOnAClosedSlotOrWithALineOutOfStock() throws Exception {
		start();
		// Four refusals in turn on the same customer, with the cart kept between them. Finishing
		// the cart after each one goes back to MainActivity for the next add.
		CartActivity cart = cart();
		cart.findViewById(R.id.confirm).performClick();
		assertEquals("Please add items to cart and place order", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		cart.finish();
		host.await(MainActivity.class);

		// Rice alone is 60, below the minimum of 100, so confirm is refused before any popup.
		add("Ponni Rice", 0, null); // Rs 60 < 100
		cart = cart();
		cart.findViewById(R.id.confirm).performClick();
		assertEquals("Minimum order Rs:100", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		cart.finish();
		host.await(MainActivity.class);

		add("Sunflower Oil", R.id.itemdetail_Quantity, "2");
		cart = cart();
		cart.findViewById(R.id.confirm).performClick();
		popup().findViewById(R.id.btn_delivery).performClick();
		((Spinner) popup().findViewById(R.id.deliveryslot)).setSelection(2); // Today 9am-11am, closed
		host.settle();
		popup().findViewById(R.id.btn_confirm).performClick();
		assertEquals("BOOKING CLOSED for this service try later", ShadowToast.getTextOfLatestToast());
		cart.finish();
		host.await(MainActivity.class);

		// With the oil's server stock set to 2, the order is refused, as the line count of 2
		// shows.
		serverSql("UPDATE items SET avail = 2 WHERE itemid = 103");
		cart = cart();
		placeOrderExpectingRefusal(cart);
		assertEquals("No entries available for few items, please delete them from cart",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// None of the four attempts left an order on the server or in the local history, and both
		// cart lines remain.
		assertEquals(List.of(), serverOrders());
		assertEquals(List.of(), localOrders());
		assertEquals(2, db().getAllCartdata().size());
	}

	/**
	 * The same clicks as `placeOrder`, but with the default slot and no wait for an order reply.
	 * The settle lets the refusal dialog appear.
	 */
	private void placeOrderExpectingRefusal(CartActivity cart) {
		cart.findViewById(R.id.confirm).performClick();
		popup().findViewById(R.id.btn_delivery).performClick();
		popup().findViewById(R.id.btn_confirm).performClick();
		popup().findViewById(R.id.btn_confirm).performClick();
		host.settle();
	}
}
