package com.bravalia.selanthi26;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravalia.selanthi26.tblschema.Customer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Registering (J9-J12) and editing (J55-J57) the customer on the screen registercustomer. */
public class RegisterCustomerTest extends AppTest {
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
		signUp(host, a, StubServer.otp(mobile));
		host.await(Downloadversion.class);
	}

	static void fill(Host host, Activity a, String name, String mobile, String email, String area) {
		((EditText) a.findViewById(R.id.editcustname)).setText(name);
		((EditText) a.findViewById(R.id.editmobilenumber)).setText(mobile);
		((EditText) a.findViewById(R.id.editemailid)).setText(email);
		((EditText) a.findViewById(R.id.editAdressline1)).setText(ADDRESS);
		if (area != null) pickArea(host, a, area);
	}

	/** Goes through states and districts until the area list holds the area, then picks it. */
	static void pickArea(Host host, Activity a, String area) {
		Spinner states = a.findViewById(R.id.statename), districts = a.findViewById(R.id.district);
		for (int s = 1; s < states.getCount(); s++) {
			pick(host, a, R.id.statename, s);
			for (int d = 1; d < districts.getCount(); d++) {
				pick(host, a, R.id.district, d);
				int i = items(a, R.id.areaname).indexOf(area);
				if (i >= 0) { pick(host, a, R.id.areaname, i); return; }
			}
		}
		throw new AssertionError("no area " + area);
	}

	/** Picks a row of a spinner; a state reloads districts and areas from the server. */
	static void pick(Host host, Activity a, int spinner, int pos) {
		Spinner districts = a.findViewById(R.id.district);
		Adapter before = districts.getAdapter();
		((Spinner) a.findViewById(spinner)).setSelection(pos);
		if (spinner == R.id.statename) host.await(() -> districts.getAdapter() != before, "districts of the state");
		host.settle();
	}

	static List<String> items(Activity a, int spinner) {
		Adapter ad = ((Spinner) a.findViewById(spinner)).getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; ad != null && i < ad.getCount(); i++) out.add((String) ad.getItem(i));
		return out;
	}

	/** Terms link, the popup's OK, then YES or NO. */
	static void acceptTerms(Host host, Activity a, boolean yes) {
		a.findViewById(R.id.termsconditionlink).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.trmcndok).performClick();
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
		AlertDialog old = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(button).performClick();
		host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != old && ShadowAlertDialog.getLatestAlertDialog().isShowing(), title);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence t = shadowOf(d).getTitle();
		assertEquals(title, t.length() > 0 ? t.toString() : ((TextView) shadowOf(d).getCustomTitleView()).getText().toString());
		String message = shadowOf(d).getMessage().toString();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		return message;
	}

	/** The server's row of the customer with this mobile number: custid|name|email|address|pincode. */
	static String serverCustomer(String mobile) throws Exception {
		Process p = new ProcessBuilder("php", "-r", "$s = (new PDO('sqlite:' . $argv[1]))->prepare("
				+ "'SELECT custid, name, email, address, pincode FROM customers WHERE mobno = ?');"
				+ "$s->execute(array($argv[2])); echo implode('|', $s->fetch(PDO::FETCH_NUM) ?: array());",
				StubServer.DB.getAbsolutePath(), mobile).start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	static String stored() {
		Customer c = db().getRegisteredContact();
		return c.GetCustomerid() + "|" + c.GetCustomername() + "|" + c.GetCustomerEmailid() + "|" + c.GetCustomerAddress() + "|" + c.GetCustomerPincode() + "|" + c.GetMobno();
	}

	private RegisterCustomer openRegistration() {
		locate();
		host.grantPermissions().launch();
		RegisterCustomer a = host.await(RegisterCustomer.class);
		host.settle();
		return a;
	}

	private EditCustomer openEdit() {
		storeSeedCustomer();
		locate();
		MainActivity main = startToMain();
		shadowOf(main).clickMenuItem(R.id.editaddress);
		EditCustomer a = host.await(EditCustomer.class);
		host.settle();
		return a;
	}

	@Test
	public void explore() throws Exception {
		RegisterCustomer a = openRegistration();
		System.out.println("STATES " + items(a, R.id.statename) + " D " + items(a, R.id.district) + " A " + items(a, R.id.areaname));
		register(host, "New Person", "9000000009", "new@example.com", "Egmore");
		System.out.println("STORED " + stored() + " SERVER " + serverCustomer("9000000009"));
	}
}
