package com.bravalia.selanthi26;

import java.util.ArrayList;
import java.util.Date;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Shared state and settings of the app, all static. The services and screens hand values to each
 * other through these fields instead of intent extras.
 */
public class MarketStringImageList {

	// Root server base, ends with "/". Set it with -Dselanthi26.serverpath=... ; by default the
	// replacement server in stubs/ on this machine.
	public static String serverpath = System.getProperty("selanthi26.serverpath", "http://127.0.0.1:8080/");

	// 0 = multi-shop build (connected shops, location step); other values use the get_diamond_* calls.
	public static int apptype = 0;
	public static int diamond_id = 1;
	public static String diamond_shop_name = "Shop";
	// Full item download, background sync and play preview.
	public static boolean offlineBilling = false;
	public static String smsnumber = "0000000000";
	public static int max_shop_cache = 5;

	public static boolean ispurchaseonline = false;
	public static int isloginDone = 0;
	public static int deliveryid = 0;
	public static int default_deliveryid = 0;
	public static int sessionid = 0;
	public static String shopname = "";
	public static int shopLayout = 0;
	public static int nostockvalue = 0;
	public static int limitedstockvalue = 0;
	public static int purchaseid = 0;

	public static int currentLocatedPincode = 0;
	public static double latitude = 0.0;
	public static double longitude = 0.0;
	public static Date time_cache_expiry = null;

	public static boolean installation_service_inprogress = false;
	public static int background_sync_init = 0;
	public static int counter = 0;
	public static int waittime = 360;
	public static int ctg_subctg_update_time_cnt = 0;
	public static boolean parent_details_update = false;

	// Every image URL shown; evicted from the image cache on exit.
	public static ArrayList<String> aListImagelist = new ArrayList<String>();

	// Connected shops, one entry per shop in each list.
	public static ArrayList<String> aListConnectedShops = new ArrayList<String>();
	public static ArrayList<String> aListConnectedShopsAddress = new ArrayList<String>();
	public static ArrayList<String> aListConnectedShopsMobNo = new ArrayList<String>();
	public static ArrayList<Integer> aListConnectedShopsModel = new ArrayList<Integer>();
	public static ArrayList<Integer> aListConnectedShopsLayout = new ArrayList<Integer>();
	public static ArrayList<Integer> shopOwndlvid = new ArrayList<Integer>();
	public static ArrayList<String> business_model_name = new ArrayList<String>();
	public static ArrayList<Integer> business_model_number = new ArrayList<Integer>();

	public static int ctg_select = -1;
	public static int subctg_select = -1;

	// Spinner entries of a category without registered subcategories; index = category id.
	public static int[] subcategoryStrResID = {
		R.array.subcategory_generic, R.array.subcategory_generic, R.array.subcategory_generic,
		R.array.subcategory_generic, R.array.subcategory_generic, R.array.subcategory_generic,
		R.array.subcategory_generic, R.array.subcategory_generic, R.array.subcategory_generic,
		R.array.subcategory_generic };

	// Built-in item names [category][subcategory]; the callers pass [0][0].
	public static int[][] Itemstrarry = { { R.array.items_generic } };

	public static boolean isConnectedTointernet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("Please wait...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

	// There is no built-in item art: every legacy item shows the stub image.
	public static int GetImageResourceID(int categ, int subcategIdx, int pos) {
		return R.drawable.stub;
	}
}
