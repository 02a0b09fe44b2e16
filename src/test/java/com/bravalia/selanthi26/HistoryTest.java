/*
 * Checks PreviousOrder, the order history screen opened from the menu's `lasttransac`. Each test
 * first places real orders through CartActivity with `twoOrders`, so order 1001 holds oil and rice
 * and order 1002 holds dal and biscuit. The screen opens on 1002, and `Tran_next` moves to 1001.
 * Item rows are found by view ids from 1000 up: a row's quantity is its third child, its tick box
 * is the sixth, and its name is in the row below. The server's side is then read back through
 * `order` and `item`.
 */
package com.bravalia.selanthi26;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.bravalia.selanthi26.tblschema.Cart;

/** Order history: PreviousOrder, the server's orders, from the menu's lasttransac. */
public class HistoryTest extends AppTest {

	@Test
	public void pastOrdersComeFromTheServerOneAtATimeWithPrevAndNext() {
		// The newest order, 1002, comes first; the next order is 1001, the last, so Next hides
		// itself, and Previous goes back to 1002.
		PreviousOrder po = previousOrders();
		assertEquals(List.of("Toor Dal (2)", "Marie Biscuit (1)"), rows(po));
		po.findViewById(R.id.Tran_next).performClick();
		shows(po, "1001");
		assertEquals(List.of("Sunflower Oil (1)", "Ponni Rice 2.00kg (1)"), rows(po));
		assertEquals(View.INVISIBLE, po.findViewById(R.id.Tran_next).getVisibility());
		po.findViewById(R.id.Tran_previous).performClick();
		shows(po, "1002");
	}

	@Test
	public void tickedItemsOfAPastOrderGoToTheCartAndCanBeModifiedThere() {
		PreviousOrder po = previousOrders();
		// Ticking the dal and confirming copies it into the cart, and the test then checks its
		// stored quantity, total, packing and stock.
		tick(po, 0);
		po.findViewById(R.id.Tran_confirm).performClick();
		yes("Add this item to cart");
		MainActivity main = host.await(MainActivity.class);
		modifyOpensItemDetail(main);
		Cart c = db().getCartDetail(db().getAllCartdata().get(0).GetPurchaseItemCount());
		assertEquals(Arrays.asList("102", "2", "80", "1", "50"),
				Arrays.asList(c.GetItemid(), c.GetQuantity(), c.GetTotalcost(), c.GetPacked(), c.GetAvailability()));
	}

	/** After a restart the cart's line keys start again, yet an item added to an open order is cancelled alone. */
	@Test
	public void newItemsJoinTheOpenOrderShown() throws Exception {
		twoOrders();
		// Starts the app again through its offer page, so the orders stay on the server while the
		// cart's keys start again.
		host.launch();
		host.await(Offerpage.class).findViewById(R.id.offer_continue).performClick();
		PreviousOrder po = previousOrders(host.await(MainActivity.class));
		po.findViewById(R.id.Tran_next).performClick();
		shows(po, "1001");
		po.onOptionsItemSelected(new RoboMenuItem(R.id.Addnew));
		// Agreeing sets `MarketStringImageList.purchaseid` to 1001, so the next placed order adds
		// to 1001 and does not make a new order.
		yes("add new items to this Order ID :1001");
		MainActivity main = host.await(MainActivity.class);
		assertEquals(1001, MarketStringImageList.purchaseid);
		placeOrder(main, line("105", "Marie Biscuit", "1", "0.0", "0.0", "g", "30", "2", 1, 200, 0));
		assertEquals("1", item(1001, "105").getString("quantity"));
		// Order 1001 now holds oil, rice and the biscuit.
		assertEquals(3, order(1001).length());
		po = previousOrders((MainActivity) host.top());
		po.findViewById(R.id.Tran_next).performClick();
		shows(po, "1001");
		// Row 2, the biscuit, is cancelled alone: it gets status "10", while the oil keeps "1".
		tick(po, 2);
		po.onOptionsItemSelected(new RoboMenuItem(R.id.cancelselected));
		yes("Do you want to cancel selected items?");
		dialog("1 item(s) cancelled");
		assertEquals("10", item(1001, "105").getString("status"));
		assertEquals("1", item(1001, "103").getString("status"));
	}

	@Test
	public void oneTickedItemIsEditedOnTheServer() throws Exception {
		PreviousOrder po = previousOrders();
		tick(po, 0);
		po.onOptionsItemSelected(new RoboMenuItem(R.id.Editselected));
		View popup = popup();
		((EditText) popup.findViewById(R.id.itemdetail_Quantity)).setText("3");
		popup.findViewById(R.id.itemdetail_Addcart).performClick();
		dialog("1 item(s) updated").dismiss();
		host.await(() -> rows(po).contains("Toor Dal (3)"), "edited row");
		assertEquals("3", item(1002, "102").getString("quantity"));
		po.findViewById(R.id.Tran_next).performClick();
		shows(po, "1001");
		tick(po, 1);                                        // Ponni Rice, loose: its shown size 1.0 is kept
		po.onOptionsItemSelected(new RoboMenuItem(R.id.Editselected));
		View rice = popup();
		((Spinner) rice.findViewById(R.id.gm_spinner_popup)).setSelection(2);   // 500 g
		host.settle();
		rice.findViewById(R.id.itemdetail_Addcart).performClick();
		dialog("1 item(s) updated");
		assertEquals("1.500", item(1001, "101").getString("uretail_val"));
	}

	@Test
	public void cancellingTheOrderStrikesItThroughAndCancelsItOnTheServer() throws Exception {
		PreviousOrder po = previousOrders();
		po.onOptionsItemSelected(new RoboMenuItem(R.id.cancelorder));
		yes("Do you want to cancel this order?");
		dialog("Your order cancelled successfully");
		// Both rows are struck through, and the items and the order's `purch_stat` on the server
		// read "5".
		host.await(() -> struck(po, 0) && struck(po, 1), "struck rows");
		assertEquals("5", item(1002, "102").getString("status"));
		assertEquals("5", item(1002, "105").getString("status"));
		assertEquals("5", server("client/get_customer_ordercount.php?custid=1").getJSONArray("itemsarray").getJSONObject(0).getString("purch_stat"));
		po.onOptionsItemSelected(new RoboMenuItem(R.id.cancelorder));
		// A second cancel of the same order is refused.
		dialog("This order id is already cancelled");
	}

	@Test
	public void cancellingTickedItemsStrikesThemThroughAndCancelsThemOnTheServer() throws Exception {
		PreviousOrder po = previousOrders();
		// Only row 1, the biscuit, is struck through and gets status "10"; the dal keeps "1".
		tick(po, 1);
		po.onOptionsItemSelected(new RoboMenuItem(R.id.cancelselected));
		yes("Do you want to cancel selected items?");
		dialog("1 item(s) cancelled");
		host.await(() -> struck(po, 1), "struck row");
		assertFalse(struck(po, 0));
		assertEquals("10", item(1002, "105").getString("status"));
		assertEquals("1", item(1002, "102").getString("status"));
	}

	@Test
	public void deliveryStatusOfThePastOrderIsShown() {
		PreviousOrder po = previousOrders();
		po.onOptionsItemSelected(new RoboMenuItem(R.id.delivery));
		dialog("Order received");
	}

	@Test
	public void feedbackOnThePastOrderIsStoredAndShownAgain() throws Exception {
		PreviousOrder po = previousOrders();
		// A second send with an empty box leaves the stored text with a trailing space. Reopening
		// the feedback popup shows that stored text.
		sendFeedback(po);
		int sent = ShadowToast.shownToastCount();
		popup().findViewById(R.id.sendfeedback).performClick(); // again, without typing: the hint is not sent
		host.await(() -> ShadowToast.shownToastCount() > sent, "second send");
		assertEquals("Fresh and on time ", server("client/get_feedback.php?purch_id=1002").getString("feedback"));
		po.onOptionsItemSelected(new RoboMenuItem(R.id.menufeedback));
		TextView old = (TextView) popup().findViewById(R.id.pagetext);
		host.await(() -> "Fresh and on time ".equals(old.getText().toString()), "stored feedback shown");
	}

	@Test
	public void aCancelledOrderOrAWrongSelectionIsRefused() {
		PreviousOrder po = previousOrders();
		// Edit needs exactly one ticked row: none and two are refused.
		po.onOptionsItemSelected(new RoboMenuItem(R.id.Editselected));
		dialog("Please select an item to Edit");
		tick(po, 0);
		tick(po, 1);
		po.onOptionsItemSelected(new RoboMenuItem(R.id.Editselected));
		dialog("You can edit only one item at a time");
		po.onOptionsItemSelected(new RoboMenuItem(R.id.cancelorder));
		yes("Do you want to cancel this order?");
		dialog("Your order cancelled successfully");
		host.await(() -> struck(po, 0), "struck rows");
		// Reopening from MainActivity reads the cancelled state back. Add new and cancel selected
		// are then refused, and `purchaseid` stays 0.
		po.finish(); // a new opening reads the statuses too
		host.await(MainActivity.class).onOptionsItemSelected(new RoboMenuItem(R.id.lasttransac));
		PreviousOrder again = host.await(PreviousOrder.class);
		shows(again, "1002");
		again.onOptionsItemSelected(new RoboMenuItem(R.id.Addnew));
		dialog("This order id is fully cancelled");
		tick(again, 0);
		again.onOptionsItemSelected(new RoboMenuItem(R.id.cancelselected));
		dialog("This order id is already cancelled");
		assertEquals(0, MarketStringImageList.purchaseid);
	}

	// ---- helpers ----

	/** A cart line as ItemDetail stores it (packed items carry retail "0.0"). */
	private static Cart line(String id, String name, String qty, String retail, String user, String units,
			String rate, String ctg, int packed, int avail, int weightType) {
		// Builds the line directly, with product detail, rating and vote count fixed at "0", and
		// with stock, weight type and packing from the arguments.
		Cart c = new Cart(1, id, name, qty, retail, user, units, rate, ctg);
		c.SetAvailability("" + avail);
		c.SetWeight_type("" + weightType);
		c.SetPrdDetail("0");
		c.SetPacked("" + packed);
		c.SetRatingValue("0");
		c.SetVotingCount("0");
		return c;
	}

	/** Puts the lines in the cart and places them through CartActivity's controls (delivery, first open slot). */
	private void placeOrder(MainActivity main, Cart... lines) {
		// The lines are written straight into the database. The cart then opens, and the wait for
		// table rows makes sure its controls are built.
		for (Cart c : lines) db().createCart(c);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.help));
		CartActivity cart = host.await(CartActivity.class);
		TableLayout table = (TableLayout) cart.findViewById(R.id.cart_table);
		host.await(() -> table.getChildCount() > 0, "cart table");
		cart.findViewById(R.id.confirm).performClick();
		popup().findViewById(R.id.btn_delivery).performClick();
		// The default slot is kept; two confirmations and OK on "Transaction Success" bring back
		// MainActivity for the next order.
		popup().findViewById(R.id.btn_confirm).performClick();
		popup().findViewById(R.id.btn_confirm).performClick();
		dialog("Transaction Success").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.await(MainActivity.class);
	}

	/** Start as the user does, then two orders placed through the app: 1001 (oil, 2 kg rice), 1002 (dal x2, biscuit). */
	private MainActivity twoOrders() {
		MainActivity main = startToMain();
		// Order 1001 is placed first, then 1002, and the history screen shows 1002 first.
		placeOrder(main, line("103", "Sunflower Oil", "1", "0.0", "0.0", "litre", "150", "1", 1, 4, 0),
				line("101", "Ponni Rice", "1", "1", "2.00", "kg", "60", "1", 0, 100, 3));
		placeOrder(main, line("102", "Toor Dal", "2", "0.0", "0.0", "g", "80", "1", 1, 50, 0),
				line("105", "Marie Biscuit", "1", "0.0", "0.0", "g", "30", "2", 1, 200, 0));
		return main;
	}

	private PreviousOrder previousOrders() {
		return previousOrders(twoOrders());
	}

	private PreviousOrder previousOrders(MainActivity main) {
		main.onOptionsItemSelected(new RoboMenuItem(R.id.lasttransac));
		PreviousOrder po = host.await(PreviousOrder.class);
		shows(po, "1002");
		return po;
	}

	private void shows(PreviousOrder po, String id) {
		// An order is ready once its id is shown, its detail dialog is closed and its table has
		// rows.
		host.await(() -> id.equals(text(po, R.id.Tran_id_text)) && !po.orderdetailProgressDialog.isShowing()
				&& ((TableLayout) po.findViewById(R.id.Trancountry_table)).getChildCount() > 0, "order " + id);
	}

	/** Cart → row X → Modify opens the item's detail screen for editing. */
	private void modifyOpensItemDetail(MainActivity main) {
		// The first cart line's key gives its X button id, 2000 + key. The detail screen must open
		// with `ADD_CART` 0, and -1 means the extra is missing.
		int key = db().getAllCartdata().get(0).GetPurchaseItemCount();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.help));
		CartActivity cart = host.await(CartActivity.class);
		host.await(() -> cart.findViewById(2000 + key) != null, "cart row");
		cart.findViewById(2000 + key).performClick();
		popup().findViewById(R.id.btn_modify).performClick();
		assertEquals(0, host.await(ItemDetail.class).getIntent().getIntExtra("ADD_CART", -1));
	}

	/** Menu Feedback → text, angry face, Send: stored on the server for order 1002. */
	private void sendFeedback(Activity screen) throws Exception {
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.menufeedback));
		View popup = popup();
		host.settle();
		((EditText) popup.findViewById(R.id.editTextfeedback)).setText("Fresh and on time");
		// `custsign` must come back as 1 on the server after the smiley tap.
		popup.findViewById(R.id.feedback_smiley).performClick();
		popup.findViewById(R.id.sendfeedback).performClick();
		host.await(() -> "Feedback sent".equals(ShadowToast.getTextOfLatestToast()), "feedback sent");
		JSONObject f = server("client/get_feedback.php?purch_id=1002");
		assertEquals("Fresh and on time", f.getString("feedback"));
		assertEquals(1, f.getInt("custsign"));
	}

	/** Item rows as "name (qty)"; the name stands in the row below. */
	private static List<String> rows(Activity a) {
		List<String> out = new java.util.ArrayList<>();
		TableLayout t = (TableLayout) a.findViewById(R.id.Trancountry_table);
		// Rows are counted upward from id 1000 until an id is missing; the name comes from the
		// second child of the row that follows in the table.
		for (int i = 0; a.findViewById(1000 + i) != null; i++) {
			TableRow r = (TableRow) a.findViewById(1000 + i);
			TextView name = (TextView) ((TableRow) t.getChildAt(t.indexOfChild(r) + 1)).getChildAt(1);
			out.add(name.getText() + " " + ((TextView) r.getChildAt(2)).getText());
		}
		return out;
	}

	private static void tick(Activity a, int row) {
		((CheckBox) ((TableRow) a.findViewById(1000 + row)).getChildAt(5)).setChecked(true);
	}

	private static boolean struck(Activity a, int row) {
		TableRow r = (TableRow) a.findViewById(1000 + row);
		// A missing row counts as not struck; otherwise the first cell's paint flags must carry
		// the strike-through bit.
		return r != null && (((TextView) r.getChildAt(0)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
	}

	private AlertDialog dialog(String text) {
		host.await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Matches the text anywhere in the latest showing dialog's title or message, so a
			// partial message is enough.
			return d != null && d.isShowing() && (String.valueOf(shadowOf(d).getTitle()).contains(text)
					|| String.valueOf(shadowOf(d).getMessage()).contains(text));
		}, "dialog " + text);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void yes(String text) {
		dialog(text).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static JSONArray order(int purchid) throws Exception {
		return server("client/get_customer_order.php?custid=1&batcho=" + purchid).getJSONArray("itemsarray");
	}

	/**
	 * Finds the item in the server's list for that order, failing the test when it is absent.
	 */
	private static JSONObject item(int purchid, String itemid) throws Exception {
		JSONArray items = order(purchid);
		for (int i = 0; i < items.length(); i++)
			if (itemid.equals(items.getJSONObject(i).getString("itemid"))) return items.getJSONObject(i);
		throw new AssertionError("no item " + itemid + " in order " + purchid);
	}
}
