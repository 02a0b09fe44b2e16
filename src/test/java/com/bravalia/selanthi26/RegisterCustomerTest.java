/*
 * Robolectric tests of registering a customer on RegisterCustomer and editing them on
 * EditCustomer, with static helpers such as register that other tests also use. A screen is opened
 * by launching the app or through MainActivity's menu, and each test waits until the state list
 * has loaded. It then fills the fields, picks an area through the state, district and area
 * spinners, each reloaded from the server, accepts the terms, requests an OTP and signs up with
 * StubServer.otp for the mobile number. Results are checked in the server's customers table
 * through serverSql and in the local tables through db().
 */
package com.bravalia.selanthi26;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravalia.selanthi26.tblschema.Customer;
import com.bravalia.selanthi26.tblschema.ShopConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering and editing the customer on the screen registercustomer. */
public class RegisterCustomerTest extends AppTest {
	/**
	 * fill types this address; the server keeps it with the area added in brackets, while the
	 * local row keeps it as typed.
	 */
	public static final String ADDRESS = "12 Beach Road";

	/**
	 * Registers a new customer on the open RegisterCustomer screen as a user would: area, terms,
	 * Get OTP, the code from the SMS stand-in, Sign up. Returns when Downloadversion is on top.
	 */
	public static void register(Host host, String name, String mobile, String email, String area) throws IOException {
		Activity a = host.await(RegisterCustomer.class);
		fill(host, a, name, mobile, email, area);
		acceptTerms(host, a, true);
		requestOtp(host, a);
		// The code is read from StubServer for this mobile number.
		signUp(host, a, StubServer.otp(mobile));
		host.await(Downloadversion.class);
	}

	static void fill(Host host, Activity a, String name, String mobile, String email, String area) {
		((EditText) a.findViewById(R.id.editcustname)).setText(name);
		((EditText) a.findViewById(R.id.editmobilenumber)).setText(mobile);
		((EditText) a.findViewById(R.id.editemailid)).setText(email);
		((EditText) a.findViewById(R.id.editAdressline1)).setText(ADDRESS);
		// A null area leaves the spinners unchanged, for tests that need no area picked.
		if (area != null) pickArea(host, a, area);
	}

	/** Goes through states and districts until the area list holds the area, then picks it. */
	static void pickArea(Host host, Activity a, String area) {
		Spinner states = a.findViewById(R.id.statename), districts = a.findViewById(R.id.district);
		// The adapter appears once the state list has loaded; settle lets the remaining loading
		// finish.
		host.await(() -> states.getAdapter() != null, "the state list");
		host.settle();
		// Row 0 of the state and district lists is the -none- placeholder, so the search starts at
		// 1 and tries every district of every state.
		for (int s = 1; s < states.getCount(); s++) {
			pick(host, a, R.id.statename, s);
			for (int d = 1; d < districts.getCount(); d++) {
				pick(host, a, R.id.district, d);
				// The area list has no placeholder, so the index is used as it is.
				int i = items(a, R.id.areaname).indexOf(area);
				if (i >= 0) { pick(host, a, R.id.areaname, i); return; }
			}
		}
		throw new AssertionError("no area " + area);
	}

	/** Picks a row of a spinner; a state reloads districts and areas from the server. */
	static void pick(Host host, Activity a, int spinner, int pos) {
		Spinner districts = a.findViewById(R.id.district);
		// The old adapter is kept so that a state change can be seen as the district spinner
		// receiving a new adapter object.
		Adapter before = districts.getAdapter();
		((Spinner) a.findViewById(spinner)).setSelection(pos, false);
		// Only a state change waits for new districts; other picks are settled.
		if (spinner == R.id.statename) host.await(() -> districts.getAdapter() != before, "districts of the state");
		host.settle();
	}

	static List<String> items(Activity a, int spinner) {
		Adapter ad = ((Spinner) a.findViewById(spinner)).getAdapter();
		List<String> out = new ArrayList<>();
		// A spinner with no adapter gives an empty list; items are cast to String.
		for (int i = 0; ad != null && i < ad.getCount(); i++) out.add((String) ad.getItem(i));
		return out;
	}

	/** Terms link, the popup's OK, then YES or NO. */
	static void acceptTerms(Host host, Activity a, boolean yes) {
		a.findViewById(R.id.termsconditionlink).performClick();
		// The popup's OK brings up a YES/NO dialog.
		popup().findViewById(R.id.trmcndok).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		host.settle();
	}

	/** Get OTP; returns the message of the "OTP status" dialog and closes it. */
	static String requestOtp(Host host, Activity a) {
		return press(host, a, R.id.getotp, "OTP status");
	}

	static void signUp(Host host, Activity a, String code) {
		((EditText) a.findViewById(R.id.editotp)).setText(code);
		a.findViewById(R.id.signup).performClick();
	}

	/** Presses a button and waits for a dialog with that title; returns its message and closes it. */
	static String press(Host host, Activity a, int button, String title) {
		a.findViewById(button).performClick();
		// Waits for a showing dialog with this title; the title may be plain or set as a custom
		// view.
		host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(title(ShadowAlertDialog.getLatestAlertDialog())), title);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(d).getMessage().toString();
		// The positive button closes the dialog.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		return message;
	}

	static String title(AlertDialog d) {
		CharSequence t = shadowOf(d).getTitle();
		// An empty title falls back to the custom title view's text.
		return t.length() > 0 ? t.toString() : String.valueOf(((TextView) shadowOf(d).getCustomTitleView()).getText());
	}

	/** The server's row of the customer with this mobile number: custid|name|email|address|pincode. */
	static String serverCustomer(String mobile) throws Exception {
		JSONArray rows = serverSql("SELECT custid, name, email, address, pincode FROM customers WHERE mobno = ?", mobile);
		// An empty string when no row matches; otherwise the row's JSON array is joined with "|"
		// and the quotes of its strings removed, e.g. 101|New Person|… .
		return rows.length() == 0 ? "" : rows.getJSONArray(0).join("|").replace("\"", "");
	}

	static String stored() {
		Customer c = db().getRegisteredContact();
		// Same order as serverCustomer, with the mobile number added at the end.
		return c.GetCustomerid() + "|" + c.GetCustomername() + "|" + c.GetCustomerEmailid() + "|" + c.GetCustomerAddress() + "|" + c.GetCustomerPincode() + "|" + c.GetMobno();
	}

	private RegisterCustomer openRegistration() {
		locate();
		// For this to return, the launch has to end on RegisterCustomer.
		host.grantPermissions().launch();
		RegisterCustomer a = host.await(RegisterCustomer.class);
		host.await(() -> ((Spinner) a.findViewById(R.id.statename)).getAdapter() != null, "the state list");
		host.settle();
		return a;
	}

	private EditCustomer openEdit() {
		MainActivity main = startToMain();
		shadowOf(main).clickMenuItem(R.id.editaddress);
		EditCustomer a = host.await(EditCustomer.class);
		host.await(() -> ((Spinner) a.findViewById(R.id.statename)).getAdapter() != null, "the state list");
		host.settle();
		return a;
	}

	@Test
	public void pickingStateThenDistrictThenAreaShowsItsPincode() {
		RegisterCustomer a = openRegistration();
		// State 2 is TamilNadu; its district 2 is Coimbatore, whose area 1, RS Puram, shows the
		// state and the pincode.
		assertEquals(List.of("-none-", "Kerala", "TamilNadu"), items(a, R.id.statename));
		pick(host, a, R.id.statename, 2);
		assertEquals(List.of("-none-", "Chennai", "Coimbatore"), items(a, R.id.district));
		pick(host, a, R.id.district, 2);
		assertEquals(List.of("Gandhipuram", "RS Puram"), items(a, R.id.areaname));
		pick(host, a, R.id.areaname, 1);
		assertEquals("TamilNadu : 641002", text(a, R.id.pincode));
	}

	@Test
	public void termsYesShowsSignUpAndNoHidesItAgain() {
		RegisterCustomer a = openRegistration();
		View box = a.findViewById(R.id.custagreecheckbox), signup = a.findViewById(R.id.signup);
		// Sign up stays hidden until the terms are accepted.
		assertEquals(View.INVISIBLE, signup.getVisibility());
		acceptTerms(host, a, true);
		assertTrue(((CheckBox) box).isChecked());
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals(View.VISIBLE, signup.getVisibility());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		acceptTerms(host, a, false);
		assertFalse(((CheckBox) box).isChecked());
		assertEquals(View.INVISIBLE, box.getVisibility());
		assertEquals(View.INVISIBLE, signup.getVisibility());
	}

	@Test
	public void getOtpShowsTheOtpStatusDialog() throws Exception {
		RegisterCustomer a = openRegistration();
		fill(host, a, "New Person", "9000000009", "new@example.com", "Egmore");
		assertEquals("OTP sent to 9000000009", requestOtp(host, a));
	}

	@Test
	public void signUpStoresTheCustomerHereAndOnTheServer() throws Exception {
		openRegistration();
		register(host, "New Person", "9000000009", "new@example.com", "Egmore");
		// The server assigns customer id 101 and stores the address with the area in brackets.
		assertEquals("101|New Person|new@example.com|12 Beach Road[Egmore]|600008", serverCustomer("9000000009"));
		assertEquals("101|New Person|new@example.com|12 Beach Road|600008|9000000009", stored());
		ShopConfig c = db().getConfigdata();
		// The shop configuration returned at sign-up is stored locally.
		assertEquals(List.of(StubServer.URL, StubServer.URL, 20, 50, "9840000002"),
				List.of(c.GetDbPath(), c.GetResourcePath(), c.GetDeliveryCharge(), c.GetDeliveryThreshold(), c.GetcustcareNo()));
	}

	@Test
	public void badInputShowsInvalidInputAndSendsNothing() throws Exception {
		RegisterCustomer a = openRegistration();
		acceptTerms(host, a, true);
		fill(host, a, "", "9000000009", "new@example.com", null);
		// The checks come in order: name first, then email (on the sign-up button), then area,
		// each under the title Invalid input!.
		assertEquals("Name is emtpy!!", press(host, a, R.id.getotp, "Invalid input!"));
		fill(host, a, "New Person", "9000000009", "new@example", null);
		assertEquals("Invalid email address", press(host, a, R.id.signup, "Invalid input!"));
		fill(host, a, "New Person", "9000000009", "new@example.com", null);
		assertEquals("Please select the area", press(host, a, R.id.getotp, "Invalid input!"));
		// A nine-digit mobile number.
		fill(host, a, "New Person", "900000000", "new@example.com", "Egmore");
		a.findViewById(R.id.getotp).performClick();
		a.findViewById(R.id.signup).performClick();
		host.settle();
		// A short number is marked on its field only (no dialog).
		assertEquals("##########", String.valueOf(((EditText) a.findViewById(R.id.editmobilenumber)).getError()));
		// No OTP was sent, since StubServer.WORK holds no sms.log.
		assertFalse(new File(StubServer.WORK, "sms.log").exists());
		assertEquals("", serverCustomer("900000000"));
		assertNull(db().getMobNumber());
		// The screen stays on top.
		assertSame(a, host.top());
	}

	/** A verified code, but no shop serves the pincode any more: nothing is stored and the screen stays. */
	@Test
	public void failedRegistrationIsReportedAndStoresNothing() throws Exception {
		RegisterCustomer a = openRegistration();
		fill(host, a, "New Person", "9000000009", "new@example.com", "Egmore");
		acceptTerms(host, a, true);
		requestOtp(host, a);
		// Deleting the area's pincode between the OTP and the sign-up makes the server refuse the
		// registration.
		serverSql("DELETE FROM areas WHERE pincode = 600008");
		signUp(host, a, StubServer.otp("9000000009"));
		awaitToast("Network problem, please try again");
		assertNull(db().getMobNumber());
		assertSame(a, host.top());
	}

	/** With the root server unreachable the lists keep their placeholders, and Get OTP asks for an area. */
	@Test
	public void unreachableRootServerLeavesNoAreaToPick() {
		// The root path points at a local address where nothing answers.
		MarketStringImageList.serverpath = "http://127.0.0.1:9/";
		RegisterCustomer a = openRegistration();
		assertEquals(List.of("-none-"), items(a, R.id.statename));
		fill(host, a, "New Person", "9000000009", "new@example.com", null);
		assertEquals("Please select the area", press(host, a, R.id.getotp, "Invalid input!"));
	}

	@Test
	public void wrongOtpRegistersNothing() throws Exception {
		RegisterCustomer a = openRegistration();
		fill(host, a, "New Person", "9000000009", "new@example.com", "Egmore");
		acceptTerms(host, a, true);
		requestOtp(host, a);
		((EditText) a.findViewById(R.id.editotp)).setText("0000".equals(StubServer.otp("9000000009")) ? "1111" : "0000");
		assertEquals("Invalid OTP", press(host, a, R.id.signup, "OTP status"));
		assertEquals("", serverCustomer("9000000009"));
		assertNull(db().getMobNumber());
		assertSame(a, host.top());
	}

	@Test
	public void editOpensFromTheMenuFilledWithTheStoredCustomer() {
		EditCustomer a = openEdit();
		assertEquals(List.of("Test Customer", "9000000001", "test@example.com", "1 Beach Road"), List.of(text(a, R.id.editcustname),
				text(a, R.id.editmobilenumber), text(a, R.id.editemailid), text(a, R.id.editAdressline1)));
		pickArea(host, a, "Egmore");
		assertEquals("TamilNadu : 600008", text(a, R.id.pincode));
		acceptTerms(host, a, true);
		assertEquals(View.VISIBLE, a.findViewById(R.id.signup).getVisibility());
	}

	@Test
	public void editWithTheRootServerUnreachableAsksForTheArea() {
		MainActivity main = startToMain();
		// The path changes only after MainActivity is open, so only the edit screen's loads fail.
		MarketStringImageList.serverpath = "http://127.0.0.1:9/";
		shadowOf(main).clickMenuItem(R.id.editaddress);
		EditCustomer a = host.await(EditCustomer.class);
		host.await(() -> ((Spinner) a.findViewById(R.id.statename)).getAdapter() != null, "the state list");
		host.settle();
		assertEquals(List.of("-none-"), items(a, R.id.statename));
		assertEquals("Please select the area", press(host, a, R.id.getotp, "Invalid input!"));
	}

	@Test
	public void editWithTheSamePincodeUpdatesTheCustomer() throws Exception {
		EditCustomer a = openEdit();
		fill(host, a, "Renamed Customer", "9000000001", "renamed@example.com", "Parrys");
		acceptTerms(host, a, true);
		assertEquals("OTP sent to 9000000001", requestOtp(host, a));
		signUp(host, a, StubServer.otp("9000000001"));
		host.await(Downloadversion.class);
		// Only Downloadversion is left on the stack.
		assertEquals(1, host.stack.size());
		// The customer id 1 is kept; the name, email, address and pincode are updated.
		assertEquals("1|Renamed Customer|renamed@example.com|12 Beach Road[Parrys]|600001", serverCustomer("9000000001"));
		assertEquals("1|Renamed Customer|renamed@example.com|12 Beach Road|600001|9000000001", stored());
		assertEquals("9840000001", db().getConfigdata().GetcustcareNo());
	}

	/** The server no longer knows the customer: the edit is reported as failed and nothing changes here. */
	@Test
	public void failedEditIsReportedAndChangesNothing() throws Exception {
		EditCustomer a = openEdit();
		fill(host, a, "Renamed Customer", "9000000001", "renamed@example.com", "Parrys");
		acceptTerms(host, a, true);
		requestOtp(host, a);
		// The customer row is deleted between the OTP and the sign-up.
		serverSql("DELETE FROM customers WHERE custid = 1");
		signUp(host, a, StubServer.otp("9000000001"));
		awaitToast("Network problem, please try again");
		// The local row still holds the old values.
		assertEquals("1|Test Customer|test@example.com|1 Beach Road|600001|9000000001", stored());
		assertSame(a, host.top());
	}

	@Test
	public void editWithANewPincodeRegistersAgain() throws Exception {
		EditCustomer a = openEdit();
		fill(host, a, "Test Customer", "9000000001", "test@example.com", "RS Puram");
		acceptTerms(host, a, true);
		requestOtp(host, a);
		signUp(host, a, StubServer.otp("9000000001"));
		host.await(Downloadversion.class);
		assertEquals("1|Test Customer|test@example.com|12 Beach Road[RS Puram]|641002", serverCustomer("9000000001"));
		assertEquals("1|Test Customer|test@example.com|12 Beach Road|641002|9000000001", stored());
		// One row in each local table, so the new registration replaced the old rows rather than
		// adding to them.
		assertEquals(List.of(1L, 1L), List.of(count("cust_tbl"), count("sconfig_tbl")));
		assertEquals("9840000003", db().getConfigdata().GetcustcareNo());
	}

	private void awaitToast(String text) {
		host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()), "toast " + text);
		// Settling after the toast lets pending work finish before the asserts.
		host.settle();
	}

	static long count(String table) {
		return DatabaseUtils.queryNumEntries(db().getReadableDatabase(), table);
	}
}
