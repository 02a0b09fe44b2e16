package com.bravalia.selanthi26;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import com.bravalia.selanthi26.tblschema.Cart;

public class CartTest extends AppTest {

	/** Taps the New arrival cell named {@code name} and returns the detail screen it opens. */
	private android.app.Activity open(MainActivity main, String name) {
		
		GridView grid = (GridView) main.findViewById(R.id.gridView2);
		host.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, "new arrivals");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (name.equals(((TextView) cell.findViewById(R.id.grid_item_label)).getText().toString())) {
				grid.performItemClick(cell, i, 0);
				host.settle();
				return host.top();
			}
		}
		StringBuilder sb = new StringBuilder(); for (int i = 0; i < grid.getAdapter().getCount(); i++) sb.append("|" + ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_item_label)).getText()); throw new AssertionError("no cell " + name + sb);
	}

	@Test
	public void probe() {
		storeSeedCustomer();
		locate();
		MainActivity main = startToMain();
		android.app.Activity d = open(main, "Ponni Rice");
		System.out.println("TOP " + d);
		d.findViewById(R.id.itemdetail_Addcart).performClick();
		host.await(MainActivity.class);
		d = open(main, "Sunflower Oil");
		System.out.println("TOP " + d);
		((EditText) d.findViewById(R.id.itemdetail_Quantity)).setText("2");
		d.findViewById(R.id.itemdetail_Addcart).performClick();
		host.await(MainActivity.class);
		for (Cart c : db().getAllCartdata()) System.out.println("CART " + c.GetItemid() + " " + c.GetItemDesc() + " q" + c.GetQuantity() + " r" + c.GetRetailPurchase() + " u" + c.GetRetailUserEntered() + " t" + c.GetTotalcost());
		main.onOptionsItemSelected(new RoboMenuItem(R.id.help));
		CartActivity cart = host.await(CartActivity.class);
		host.settle();
		System.out.println("TOTAL " + cart.totalprice.getText());
	}
}
