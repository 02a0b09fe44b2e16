package com.bravalia.selanthi26;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void launcherSyncsTheShopAndTheDrawerListsItsCategories() {
		storeSeedCustomer();
		locate();
		MainActivity main = startToMain();
		ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			rows.add(((DrawerItem) drawer.getAdapter().getItem(i)).getItemName());
		assertEquals(List.of("New arrival", "Connected shops", "Grocery", "Bakery", "Services"), rows);
	}
}
