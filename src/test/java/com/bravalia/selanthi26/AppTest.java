package com.bravalia.selanthi26;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bravalia.selanthi26.dbinterface.DBinterface;
import com.bravalia.selanthi26.tblschema.Customer;
import com.bravalia.selanthi26.tblschema.ShopConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/** Each test: the stub server with its seed data, the app's shared state as at its first start, a new Host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static final Map<Field, Object> INITIAL = new HashMap<>();
	protected Host host;

	@Before
	public void freshApp() throws Exception {
		StubServer.fresh();
		for (Field f : MarketStringImageList.class.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
			f.setAccessible(true);
			if (!INITIAL.containsKey(f)) INITIAL.put(f, copy(f.get(null)));
			f.set(null, copy(INITIAL.get(f)));
		}
		// FileProvider keeps the folders of the first phone it saw; each test is a new phone.
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		host = new Host();
	}

	/** The app ends with its test, and the native objects that it left open are freed before the next. */
	@After
	public void closeApp() {
		host.shutdown();
		System.gc();
		System.runFinalization();
	}

	/** The app's database, as the app opens it. */
	protected static DBinterface db() {
		return new DBinterface(RuntimeEnvironment.getApplication());
	}

	/** The customer of the server's seed data, stored as registration stores it. */
	protected static void storeSeedCustomer() {
		storeCustomer("1", "9000000001", "600001", StubServer.URL);
	}

	protected static void storeCustomer(String id, String mobile, String pincode, String resourcePath) {
		ShopConfig config = new ShopConfig();
		config.SetDbPath(StubServer.URL);
		config.SetResourcePath(resourcePath);
		config.SetDeliveryCharge(30);
		config.SetDeliveryThreshold(100);
		config.SetcustcareNo("9840000000");
		db().createShopConfig(config);
		db().createCUSTOMER(new Customer(id, mobile, "Test Customer", "1 Beach Road", "test@example.com", pincode));
	}

	/** The phone's GPS has a fix, in Chennai. */
	protected static void locate() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(13.09);
		here.setLongitude(80.29);
		Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** The view shows a picture that came from the server (its placeholder PNGs are 32 px; the app's own art is not). */
	protected static boolean fromServer(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 32;
	}

	/** The content of the popup window that the app showed last. */
	protected static View popup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The seed customer, on a phone with a GPS fix, starts the app from its launcher and runs it to the shop's home screen. */
	protected MainActivity startToMain() {
		storeSeedCustomer();
		locate();
		host.grantPermissions().launch();
		host.await(Offerpage.class).findViewById(R.id.offer_continue).performClick();
		return host.await(MainActivity.class);
	}

	/** The names of the drawer's rows. */
	protected static List<String> drawer(MainActivity main) {
		ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			rows.add(((DrawerItem) drawer.getAdapter().getItem(i)).getItemName());
		return rows;
	}

	/** Taps the grid cell of the item named so; returns the screen it opens. */
	protected Activity openCell(MainActivity main, int gridId, String name) {
		host.await(() -> { GridView g = main.findViewById(gridId); return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 0; }, "grid");
		GridView grid = main.findViewById(gridId);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (text(cell, R.id.grid_item_label).startsWith(name + " ")) {
				grid.performItemClick(cell, i, 0);
				host.await(() -> host.top() != main, "item screen");
				host.settle();
				return host.top();
			}
		}
		throw new AssertionError("no cell " + name);
	}

	/** The stub server's reply to a GET of this path (with its query), parsed. */
	protected static JSONObject server(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(StubServer.URL + pathAndQuery).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Runs one SQL statement on the stub server's data through its own lib.php (which seeds a fresh file); its rows. */
	protected static JSONArray serverSql(String sql, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(List.of("php", "-r", "require $argv[1]; $s = db()->prepare($argv[2]);"
				+ " $s->execute(array_slice($argv, 3)); echo json_encode($s->fetchAll(PDO::FETCH_NUM));",
				"--", new File(StubServer.DIR, "lib.php").getAbsolutePath(), sql));
		cmd.addAll(List.of(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT);
		pb.environment().put("STUB_DB", StubServer.DB.getAbsolutePath());
		Process p = pb.start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) throw new AssertionError("stub SQL failed: " + sql);
		return new JSONArray(out);
	}

	private static Object copy(Object value) {
		return value instanceof ArrayList ? new ArrayList<>((ArrayList<?>) value) : value;
	}
}
