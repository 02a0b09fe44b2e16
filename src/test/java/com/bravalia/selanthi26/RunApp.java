/*
 * Drives the whole app once and prints each screen it reaches. After the GPS fix and the launch,
 * it waits for either registration or the offers page. It registers only when registration came
 * first, then continues from the offers page to MainActivity and prints that screen's drawer rows.
 */
package com.bravalia.selanthi26;

import android.app.Activity;

import org.junit.Test;

/**
 * The start command of the README (not one of the tests): the app on a Robolectric phone with a
 * GPS fix, started from its launcher with the permissions it asks for granted, against the server
 * on stub.port. Where the app waits for its user (registration on a new phone, the offers page),
 * it answers as a user would; it prints each screen that the app shows.
 */
public class RunApp extends AppTest {

	@Test
	public void run() throws Exception {
		locate();
		host.grantPermissions().launch();
		show();
		// Which screen comes first depends on whether a customer is stored, so the wait accepts
		// either one.
		host.await(() -> host.top() instanceof RegisterCustomer || host.top() instanceof Offerpage, "the first screen");
		show();
		if (host.top() instanceof RegisterCustomer) {
			RegisterCustomerTest.register(host, "Run App", "9000000099", "run@example.com", "Parrys");
			show();
		}
		Offerpage offers = host.await(Offerpage.class);
		show();
		offers.findViewById(R.id.offer_continue).performClick();
		MainActivity main = host.await(MainActivity.class);
		host.settle();
		show();
		// drawer(main) is read only after settle, so the rows printed are the ones the drawer
		// holds once the start has finished.
		for (String row : drawer(main))
			System.out.println("  drawer: " + row);
	}

	private void show() {
		Activity top = host.top();
		System.out.println("screen: " + top.getClass().getSimpleName() + " \"" + top.getTitle() + "\"");
	}
}
