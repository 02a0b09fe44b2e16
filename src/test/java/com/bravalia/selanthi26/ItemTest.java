package com.bravalia.selanthi26;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

public class ItemTest extends AppTest {

	/** Taps the New arrival cell of the item named so; returns the screen it opens. */
	private Activity openNewArrival(String name) {
		MainActivity main = startToMain();
		host.await(() -> { GridView g = main.findViewById(R.id.gridView2); return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 0; }, "new arrival grid");
		GridView grid = main.findViewById(R.id.gridView2);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (name.equals(((TextView) cell.findViewById(R.id.grid_item_label)).getText().toString())) {
				grid.performItemClick(cell, i, 0);
				host.await(() -> host.top() != main, "item screen");
				return host.top();
			}
		}
		throw new AssertionError("no cell " + name);
	}

	@Test
	public void probe() {
		storeSeedCustomer();
		locate();
		Activity a = openNewArrival("Ponni Rice");
		System.out.println("TOP " + a);
		host.settle();
		System.out.println("TOP " + host.top());
	}
}
