/*
 * Robolectric tests of the item screens, built on host, db(), serverSql, server, startToMain,
 * openCell and text from AppTest. Each test opens an item from the new-arrivals grid or the
 * services grid and acts as a user would: it types into fields, picks spinner rows and clicks
 * buttons, then lets host settle or await. The private helpers wrap these gestures; add and
 * assertRefused also check whether the screen closed. Results are read from the local cart table,
 * from the server's item list or SQL, or from the intents that host recorded in external.
 */
package com.bravalia.selanthi26;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bravalia.selanthi26.tblschema.Cart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The item screens (ItemDetail, CakeItemDetail, MakeCall): add to cart, details, rating, share, pictures, call. */
public class ItemTest extends AppTest {

	// ---- add to cart, cake ----

	@Test
	public void addToCartStoresTwoItemsWithTheirQuantityAndRate() {
		ItemDetail rice = (ItemDetail) openNewArrival("Ponni Rice");   // loose, sold by weight
		// A loose item takes whole units in the Retail field and grams from the spinner; 2 and 250
		// g end up as 2.250 in the cart.
		type(rice, R.id.itemdetail_Retail, "2");
		pick(rice, R.id.gm_spinner, "250");
		add(rice);
		// add closed the rice screen, so awaiting MainActivity returns to the grid for the second
		// item.
		ItemDetail oil = (ItemDetail) openCell(host.await(MainActivity.class), R.id.gridView2, "Sunflower Oil"); // packed
		type(oil, R.id.itemdetail_Quantity, "2");
		add(oil);
		List<Cart> cart = db().getAllCartdata();
		assertEquals(2, cart.size());
		// The columns are item id, description, quantity, retail purchase, retail as entered, and
		// total cost; a packed item keeps 0.0 in both retail columns.
		assertRow(cart.get(0), "101", "Ponni Rice", "1", "1", "2.250", "60");
		assertRow(cart.get(1), "103", "Sunflower Oil", "2", "0.0", "0.0", "150");
	}

	/** A size with a fraction, kept as shown: the grams are added to it. */
	@Test
	public void gramsAreAddedToASizeThatHasAFraction() throws Exception {
		// The server row is changed before the screen opens, so the screen reads a size of 1.5.
		serverSql("UPDATE items SET unit_val = '1.5' WHERE itemid = 101");
		ItemDetail rice = (ItemDetail) openNewArrival("Ponni Rice");
		pick(rice, R.id.gm_spinner, "250");
		add(rice);
		// 1.5 plus 250 g gives 1.750; the retail column keeps 1.5 as shown.
		assertRow(db().getAllCartdata().get(0), "101", "Ponni Rice", "1", "1.5", "1.750", "60");
	}

	@Test
	public void wrongQuantityOrWeightIsRefusedAndStoresNothing() {
		ItemDetail oil = (ItemDetail) openNewArrival("Sunflower Oil"); // 4 in stock
		type(oil, R.id.itemdetail_Quantity, "0");
		// A refusal shows a dialog and leaves the screen open (see assertRefused), so the same
		// screen is reused for the next input.
		assertRefused(oil, "Quantity should be > zero");
		type(oil, R.id.itemdetail_Quantity, "4");
		assertRefused(oil, "Limited entries, please enter lesser value");
		ItemDetail rice = (ItemDetail) back(oil, "Ponni Rice");
		type(rice, R.id.itemdetail_Retail, "");
		assertRefused(rice, "Retail field is emtpy!!");
		CakeItemDetail cake = (CakeItemDetail) back(rice, "Black Forest Cake");
		type(cake, R.id.itemdetail_Retail, "");
		assertRefused(cake, "Retail field is emtpy!!");
		// None of the refused attempts wrote a cart row.
		assertEquals(0, db().getAllCartdata().size());
	}

	@Test
	public void cakeGoesToTheCartAtTheRateOfItsWeightFlavourEggAndDesign() {
		CakeItemDetail cake = (CakeItemDetail) openNewArrival("Black Forest Cake");
		pick(cake, R.id.flv_spinner, "Chocolate");          // 550 a kg
		pick(cake, R.id.egg_spinner, "Without Egg");        // +50 a kg
		type(cake, R.id.itemdetail_Retail, "2");
		pick(cake, R.id.gm_spinner, "250");                 // 2.25 kg: 1237.5 + 112.5 = 1350, design 10% 135
		type(cake, R.id.editinsrt, "Happy Birthday");
		// 1350 plus the 135 for the design gives 1485.0.
		assertEquals("` 1485.0", text(cake, R.id.label_price));
		add(cake);
		Cart row = db().getAllCartdata().get(0);
		// The description joins the name, the flavour and the egg choice; the rate is (550 + 50) a
		// kg plus 10% for the design: 600 × 1.1 = 660.0.
		assertRow(row, "104", "Black Forest Cake-Chocolate- eggless", "1", "1", "2.250", "660.0");
		// The user data holds the item id and the inscription, ended by a semicolon.
		assertEquals("104-Happy Birthday;", row.GetUserData());
	}

	/** A packed cake whose quantity is cleared: a new flavour or egg choice shows no price, and is kept. */
	@Test
	public void packedCakeWithoutAQuantityTakesAFlavourAndEggChoice() throws Exception {
		serverSql("UPDATE items SET packed = 1 WHERE itemid = 104");
		CakeItemDetail cake = (CakeItemDetail) openNewArrival("Black Forest Cake");
		type(cake, R.id.itemdetail_Quantity, "");
		pick(cake, R.id.flv_spinner, "Chocolate");
		// With an empty quantity the price shows 0 for every flavour and egg choice.
		assertEquals("` 0", text(cake, R.id.label_price));
		pick(cake, R.id.egg_spinner, "Without Egg");
		assertEquals("` 0", text(cake, R.id.label_price));
		type(cake, R.id.itemdetail_Quantity, "2");           // 2 x (550 + 50) = 1200, design 10% 120
		assertEquals("` 1320.0", text(cake, R.id.label_price));
	}

	// ---- specification, rating, share, pictures ----

	@Test
	public void productSpecificationFromTheServerIsShown() {
		ItemDetail rice = (ItemDetail) openNewArrival("Ponni Rice");
		ViewGroup spec = rice.findViewById(R.id.ln_dynamic_ly);
		// The specification arrives from the server afterwards, so the test waits for its first
		// view.
		host.await(() -> spec.getChildCount() > 0, "specification");
		assertEquals("About product", text(rice, R.id.about_product));
		List<String> texts = texts(spec);
		// texts collects every TextView's text in the tree; containsAll ignores order and extra
		// texts, and the full list is printed on failure.
		assertTrue(texts.toString(), texts.containsAll(List.of("Ponni Rice", "Aged raw rice from the Kaveri delta.", "Price", "Rs.60")));
	}

	@Test
	public void ratingIsKeptByTheServer() throws Exception {
		ItemDetail rice = (ItemDetail) openNewArrival("Ponni Rice");  // 2 votes, 8 stars
		ViewGroup spec = rice.findViewById(R.id.ln_dynamic_ly);
		host.await(() -> spec.getChildCount() > 0, "specification loaded first");
		rate(rice, R.id.grid_item_rating, R.id.hateit);
		// The vote is checked by reading the server's item list again, not the screen.
		JSONObject item = serverItem(101);
		assertEquals(3, item.getInt("vote_cnt"));
		assertEquals(3, item.getInt("rating"));
	}

	@Test
	public void shareSendsThePictureAndTheLinkOfSimilarProducts() {
		ItemDetail rice = (ItemDetail) openNewArrival("Ponni Rice");
		// Sharing waits until the picture is a loaded bitmap.
		host.await(() -> rice.zoomimage.getDrawable() instanceof BitmapDrawable, "zoom picture");
		assertShared(rice, "client/showitems.php?shop=selanthi_super_market&a=1&b=1&c=1");
		CakeItemDetail cake = (CakeItemDetail) back(rice, "Black Forest Cake");
		host.await(() -> ((ImageView) cake.findViewById(R.id.itemdetail_img)).getDrawable() instanceof BitmapDrawable, "picture");
		assertShared(cake, "client/showitems.php?a=2&b=3&c=1");
		// A phone without WhatsApp: the share ends in a message.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		int sent = host.external.size();
		cake.findViewById(R.id.item_shareit).performClick();
		assertEquals("Whatsapp have not been installed yet", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, host.external.size());
	}

	private void assertShared(Activity a, String link) {
		a.findViewById(R.id.item_shareit).performClick();
		host.settle();
		// The share is the last intent that host recorded.
		Intent share = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.whatsapp", share.getPackage());
		Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream is a content URI of the app's provider; its last path segment names a file in
		// the pictures folder of the app's external files, which must be non-empty.
		assertEquals("com.bravalia.selanthi26.provider", picture.getAuthority());
		File file = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), picture.getLastPathSegment());
		assertTrue(file + " written", file.length() > 0);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains(link));
	}

	@Test
	public void pictureOpensZoomAndMorePicturesOpenThePager() throws Exception {
		// Three pictures give the pager three pages.
		serverSql("UPDATE items SET img_count = 3 WHERE itemid = 101");
		ItemDetail rice = (ItemDetail) openNewArrival("Ponni Rice");   // 3 pictures
		rice.findViewById(R.id.itemdetail_img).performClick();
		ZoomPicture zoom = host.await(ZoomPicture.class);
		assertEquals("101", zoom.getIntent().getStringExtra("ITEM_ID"));
		host.await(() -> fromServer((ImageView) zoom.findViewById(R.id.zoom_image)), "the large picture");
		// Once the zoom screen is finishing, host pops it and ItemDetail is on top again.
		zoom.finish();
		// performClick runs the listener whatever the view's visibility.
		host.await(ItemDetail.class).findViewById(R.id.moreimage).performClick();  // kept GONE by ItemDetail:231
		PageView pages = host.await(PageView.class);
		assertEquals("101", pages.getIntent().getStringExtra("ITEM_ID"));
		ViewPager pager = (ViewPager) pages.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Going to page 1 makes the pager lay out its neighbours on both sides, so all three pages
		// are children.
		pager.setCurrentItem(1);
		host.await(() -> pager.getChildCount() == 3
				&& fromServer((ImageView) pager.getChildAt(0).findViewById(R.id.item_fullview))
				&& fromServer((ImageView) pager.getChildAt(1).findViewById(R.id.item_fullview)), "the pictures from the server");
		View middle = pager.getChildAt(1);                              // page 1 of 0..2: both arrows
		assertEquals(View.VISIBLE, middle.findViewById(R.id.page_previous).getVisibility());
		assertEquals(View.VISIBLE, middle.findViewById(R.id.page_next).getVisibility());
		// The first page hides its previous arrow.
		assertEquals(View.INVISIBLE, pager.getChildAt(0).findViewById(R.id.page_previous).getVisibility());
	}

	// ---- MakeCall: call, rating, details ----

	@Test
	public void callButtonAfterYesCallsTheItemsContactNumber() {
		MakeCall plumber = openService("Plumber Visit");
		// On MakeCall this button asks before calling.
		plumber.findViewById(R.id.itemdetail_Addcart).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to call ?", shadowOf(ask).getMessage());
		// YES starts ACTION_CALL; it has no component, so host records it in external.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		Intent call = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9840012345", call.getDataString());
	}

	@Test
	public void callScreenRatingIsKeptByTheServer() throws Exception {
		MakeCall plumber = openService("Plumber Visit");
		plumber.findViewById(R.id.item_setrating).performClick();
		PopupWindow unchosen = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Confirming with no choice leaves the popup open.
		unchosen.getContentView().findViewById(R.id.confirmbtn).performClick();   // nothing chosen: nothing is sent
		assertTrue(unchosen.isShowing());
		// Closing it lets the next rate find a new popup as the latest.
		unchosen.dismiss();
		rate(plumber, R.id.item_setrating, R.id.good);
		JSONObject item = serverItem(106);
		assertEquals(1, item.getInt("vote_cnt"));
		assertEquals(4, item.getInt("rating"));
	}

	@Test
	public void callScreenShowsTheItemsDetails() throws Exception {
		serverSql("UPDATE items SET prd_detail = 1 WHERE itemid = 106");
		// The details flag and one spec row are written straight into the server database, so
		// MakeCall loads them.
		serverSql("INSERT INTO specs VALUES (106, 1, 'Licensed plumber, first hour', 'left', '#333333', 14, 'no')");
		MakeCall plumber = openService("Plumber Visit");
		ViewGroup spec = plumber.findViewById(R.id.ln_dynamic_ly);
		host.await(() -> spec.getChildCount() > 0, "details");
		assertEquals("Details", text(plumber, R.id.about_product));
		// The details hold both the inserted text and the item's price.
		assertTrue(texts(spec).toString(), texts(spec).containsAll(List.of("Licensed plumber, first hour", "Rs.300")));
	}

	// ---- helpers ----

	private Activity openNewArrival(String name) {
		return openCell(startToMain(), R.id.gridView2, name);
	}

	private MakeCall openService(String name) {
		MainActivity main = startToMain();
		// As a user: the drawer only after the new arrivals' loading dialog (not cancelable) is gone.
		NewarrivalFragment home = (NewarrivalFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The drawer list is clicked at the position of "Services", which opens the services grid.
		host.await(() -> !home.mProgressDialog.isShowing(), "the new arrivals");
		((ListView) main.findViewById(R.id.drawer_list)).performItemClick(null, drawer(main).indexOf("Services"), 0);
		return (MakeCall) openCell(main, R.id.gridView1, name);
	}

	/** Leaves the screen by its Up button and opens another New arrival cell. */
	private Activity back(Activity screen, String name) {
		// The Up item makes the screen finish; host then pops it and MainActivity is back on top.
		screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
		return openCell(host.await(MainActivity.class), R.id.gridView2, name);
	}

	private void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private void pick(Activity a, int id, String entry) {
		Spinner sp = a.findViewById(id);
		// The adapter items are compared by equals with the entry; settle lets the selection's
		// effects, such as a new price, run before the next step.
		for (int i = 0; i < sp.getAdapter().getCount(); i++)
			if (entry.equals(sp.getAdapter().getItem(i))) {
				sp.setSelection(i);
				host.settle();
				return;
			}
		// An entry that is not in the spinner fails the test.
		throw new AssertionError("no " + entry);
	}

	/** Taps Add to cart (or Update); the screen closes; returns its result code. */
	private int add(Activity a) {
		a.findViewById(R.id.itemdetail_Addcart).performClick();
		// The click must finish the screen at once; settle then lets host pop it, and the result
		// code is read from the shadow.
		assertTrue("screen closes", a.isFinishing());
		host.settle();
		return shadowOf(a).getResultCode();
	}

	private void assertRefused(Activity a, String message) {
		a.findViewById(R.id.itemdetail_Addcart).performClick();
		// The latest dialog must carry exactly this message, and the screen must stay open.
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(a.isFinishing());
	}

	private void rate(Activity a, int control, int choice) {
		a.findViewById(control).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((android.widget.RadioButton) popup.getContentView().findViewById(choice)).setChecked(true);
		popup.getContentView().findViewById(R.id.confirmbtn).performClick();
		// The thanks dialog only appears after the server answers, so rating waits for it.
		host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Thanks for your feedback".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), "thanks");
	}

	private static void assertRow(Cart c, String id, String desc, String qty, String retail, String retailUser, String rate) {
		// Both sides are lists, so a failure shows all six columns together.
		assertEquals(List.of(id, desc, qty, retail, retailUser, rate),
				List.of(c.GetItemid(), c.GetItemDesc(), c.GetQuantity(), c.GetRetailPurchase(), c.GetRetailUserEntered(), c.GetTotalcost()));
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// The traversal is depth-first, with a view's own text before its children's.
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** The item as the server now lists it. */
	private static JSONObject serverItem(int id) throws Exception {
		// The whole item list is fetched from the server and scanned by item id; an absent item
		// fails the test.
		JSONArray items = server("client/get_all_items_list.php?dlvid=1").getJSONArray("itemsarray");
		for (int i = 0; i < items.length(); i++)
			if (items.getJSONObject(i).getInt("itemid") == id) return items.getJSONObject(i);
		throw new AssertionError("no item " + id);
	}
}
