package com.bravalia.selanthi26;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ShopsTest extends AppTest {

	private NearbyShops openShops() {
		storeSeedCustomer();
		locate();
		MainActivity main = startToMain();
		ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
		drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
		return host.await(NearbyShops.class);
	}

	private static List<String> names(NearbyShops shops) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < shops.adp.getCount(); i++) out.add(shops.adp.getItem(i).getShop_name());
		return out;
	}

	@Test
	public void explore() {
		NearbyShops shops = openShops();
		host.settle();
		System.out.println("NAMES " + names(shops));
		System.out.println("MODELS " + MarketStringImageList.business_model_name);
	}
}
