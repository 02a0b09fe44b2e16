/*
 * Tests where the launcher, Downloadversion, leads at start. With a customer stored, it goes to
 * the offers page and then to MainActivity with the shop's categories; with none stored, it opens
 * registration. An unreachable server, a suspended customer and a failed shop download each end in
 * an alert, and the alert's negative button closes the launcher.
 */
package com.bravalia.selanthi26;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {

	@Test
	public void launcherSyncsTheShopAndTheDrawerListsItsCategories() {
		storeSeedCustomer();
		locate();
		host.grantPermissions().launch();
		Offerpage offers = host.await(Offerpage.class);
		ImageView offer = (ImageView) offers.findViewById(R.id.offer_image1);
		host.await(() -> fromServer(offer), "the shop's offer picture from the server");
		offers.findViewById(R.id.offer_continue).performClick();
		MainActivity main = host.await(MainActivity.class);
		assertEquals(List.of("New arrival", "Connected shops", "Grocery", "Bakery", "Services"), drawer(main));
	}

	@Test
	public void withNoCustomerStoredTheLauncherOpensRegistration() {
		locate();
		host.grantPermissions().launch();
		host.await(RegisterCustomer.class);
	}

	@Test
	public void unreachableServerEndsInNoNetworkConnection() {
		storeSeedCustomer();
		locate();
		// The app's server path is pointed away from the stub, so the start finds no server.
		MarketStringImageList.serverpath = "http://127.0.0.1:9/";
		assertStartEndsIn("No network connection");
	}

	@Test
	public void suspendedCustomerIsTurnedAway() {
		storeCustomer("2", "9000000002", "600008", StubServer.URL);
		locate();
		assertStartEndsIn("Your account suspended temporarily");
	}

	@Test
	public void failedShopDownloadIsReported() {
		// The customer's resource path ends in nowhere/, so the shop data cannot be fetched.
		storeCustomer("1", "9000000001", "999999", StubServer.URL + "nowhere/");
		locate();
		assertStartEndsIn("Product details not downloaded");
	}

	/** The launcher shows an alert with this title or message, and its button closes the app. */
	private void assertStartEndsIn(String text) {
		Downloadversion launcher = host.grantPermissions().launch();
		host.await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Some failures put the text in the title and others in the message, so either one
			// matches.
			return d != null && d.isShowing() && (text.equals(Shadows.shadowOf(d).getTitle().toString())
					|| text.equals(Shadows.shadowOf(d).getMessage().toString()));
		}, "alert " + text);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button closes the app, which shows as the launcher finishing.
		host.await(launcher::isFinishing, "the launcher to close");
	}
}
