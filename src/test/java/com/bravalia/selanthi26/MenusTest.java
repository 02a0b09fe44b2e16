package com.bravalia.selanthi26;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The menus of the screens' SDK < 11 branch, which no job on this phone reaches, with the items that the screens read. */
public class MenusTest extends AppTest {

	@Test
	public void gingerMenusHoldTheItemsTheirScreensRead() {
		Menu main = inflate(R.menu.menu_ginger, R.id.help, R.id.ginger_playpreview, R.id.ginger_editaddress,
				R.id.ginger_lasttransac, R.id.ginger_contactus);
		assertTrue(main.findItem(R.id.help).getIcon() instanceof LayerDrawable);
		inflate(R.menu.menu_con_ginger, R.id.about);
		inflate(R.menu.menu_last_trans_ginger, R.id.Addnew, R.id.Editselected, R.id.cancelorder, R.id.cancelselected,
				R.id.delivery, R.id.menufeedback);
	}

	private static Menu inflate(int menuRes, int... items) {
		Context app = RuntimeEnvironment.getApplication();
		Menu menu = new PopupMenu(app, new View(app)).getMenu();
		new MenuInflater(app).inflate(menuRes, menu);
		for (int id : items) assertNotNull(menu.findItem(id));
		return menu;
	}
}
