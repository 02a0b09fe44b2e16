package com.bravalia.selanthi26;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TableLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import com.bravalia.selanthi26.tblschema.Cart;

public class HistoryTest extends AppTest {

	/** A cart line as ItemDetail stores it (packed items carry retail "0.0"). */
	private static Cart line(String id, String name, String qty, String retail, String user, String units,
			String rate, String ctg, int packed, int avail, int weightType) {
		Cart c = new Cart(1, id, name, qty, retail, user, units, rate, ctg);
		c.SetAvailability("" + avail);
		c.SetWeight_type("" + weightType);
		c.SetPrdDetail("0");
		c.SetPacked("" + packed);
		c.SetRatingValue("0");
		c.SetVotingCount("0");
		return c;
	}

	private static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView();
	}

	private AlertDialog awaitDialog(String text) {
		host.await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && (String.valueOf(shadowOf(d).getTitle()).contains(text)
					|| String.valueOf(shadowOf(d).getMessage()).contains(text));
		}, "dialog " + text);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Puts the lines in the cart and places them as an order through CartActivity's controls. */
	private void placeOrder(MainActivity main, Cart... lines) {
		for (Cart c : lines) db().createCart(c);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.help));
		CartActivity cart = host.await(CartActivity.class);
		TableLayout table = (TableLayout) cart.findViewById(R.id.cart_table);
		host.await(() -> table.getChildCount() > 0, "cart table");
		cart.findViewById(R.id.confirm).performClick();
		popup().findViewById(R.id.btn_delivery).performClick();
		popup().findViewById(R.id.btn_confirm).performClick();
		popup().findViewById(R.id.btn_confirm).performClick();
		awaitDialog("Transaction Success").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.await(MainActivity.class);
	}

	private MainActivity twoOrders() {
		storeSeedCustomer();
		locate();
		MainActivity main = startToMain();
		placeOrder(main, line("103", "Sunflower Oil", "1", "0.0", "0.0", "litre", "150", "1", 1, 4, 0),
				line("101", "Ponni Rice", "1", "1", "2.00", "kg", "60", "1", 0, 100, 3));
		placeOrder(main, line("102", "Toor Dal", "2", "0.0", "0.0", "g", "80", "1", 1, 50, 0),
				line("105", "Marie Biscuit", "1", "0.0", "0.0", "g", "30", "2", 1, 200, 0));
		return main;
	}

	@Test
	public void probe() {
		MainActivity main = twoOrders();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.lasttransac));
		PreviousOrder po = host.await(PreviousOrder.class);
		host.settle();
		System.out.println("PO id " + ((android.widget.TextView) po.findViewById(R.id.Tran_id_text)).getText());
	}
}
