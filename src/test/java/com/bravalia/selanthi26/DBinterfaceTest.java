package com.bravalia.selanthi26;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bravalia.selanthi26.dbinterface.DBinterface;
import com.bravalia.selanthi26.tblschema.Cart;
import com.bravalia.selanthi26.tblschema.Category;

import org.junit.Test;

/** The local cache's rules that the cart counts and every sync rest on, on Robolectric's SQLite. */
public class DBinterfaceTest extends AppTest {

	@Test
	public void cartCountsLinesPerCategoryAndDeletesByLineNumber() {
		DBinterface db = db();
		db.createCart(new Cart(0, "101", "Ponni Rice", "2", "1", "1", "kg", "60", "1"));
		db.createCart(new Cart(0, "102", "Toor Dal", "5", "500", "500", "gm", "80", "1"));
		db.createCart(new Cart(0, "104", "Black Forest Cake", "1", "1", "1", "kg", "500", "2"));
		assertEquals(3, db.getCountfromCart());
		assertEquals(2, db.getCategCountfromCart(1));
		assertEquals(1, db.getCategCountfromCart(2));
		assertEquals(0, db.getCategCountfromCart(3));

		int second = db.getAllCartdata().get(1).GetPurchaseItemCount();
		db.deleteCartItem(second);
		assertEquals(1, db.getCategCountfromCart(1));
		assertEquals("101", db.getAllCartdata().get(0).GetItemid());
	}

	@Test
	public void resyncEmptiesShopDataAndCartButKeepsCustomerAndServerPaths() {
		DBinterface db = db();
		assertEquals("tempres", db.getConfigdata().GetResourcePath());
		storeSeedCustomer();
		db.createCATEGORY(new Category(1, 1, "Grocery", 0));
		db.createCart(new Cart(0, "101", "Ponni Rice", "2", "1", "1", "kg", "60", "1"));
		db.dropAndCreatetable();
		assertEquals(0, db.getAllCategory().size());
		assertEquals(0, db.getCountfromCart());
		assertEquals("9000000001", db.getMobNumber());
		assertEquals(StubServer.URL, db.getImgPath());
		assertNotNull(db.getCustid());
	}
}
