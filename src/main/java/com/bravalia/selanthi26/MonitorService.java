/*
 * Runs one background sync pass against the shop's servers each time the service starts, then
 * stops itself and, in onDestroy, sets an alarm to start itself again, which forms a repeating
 * loop. Each pass runs on an AsyncTask guarded by a 15-second timer. A pass may refresh the server
 * paths, then checks the customer's active state and session. If the customer is active, it merges
 * categories, subcategories, items, cake settings and image-cache rows into the local database
 * through DBinterface. Results are shared through the static fields of MarketStringImageList, such
 * as sessionid, deliveryid, nostockvalue and the connected-shop lists.
 */
package com.bravalia.selanthi26;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.IBinder;

import com.bravalia.selanthi26.dbinterface.DBinterface;
import com.bravalia.selanthi26.tblschema.CakeConfig;
import com.bravalia.selanthi26.tblschema.Category;
import com.bravalia.selanthi26.tblschema.ImageCache;
import com.bravalia.selanthi26.tblschema.OfflineItem;
import com.bravalia.selanthi26.tblschema.ShopConfig;
import com.bravalia.selanthi26.tblschema.Subcategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds snapshots of the local tables, each with a map from id to the row's position in its list,
 * so that rows from the server can be matched in constant time during a pass.
 */
public class MonitorService extends Service{
	List<Category> allCategory;
	ArrayList<String> aListctgid ;
	ArrayList<String> aListSubCategoryid;
	/**
	 * Raw map from item id (boxed Integer) to its index in allOfflineItem, rebuilt by
	 * ReadOfflineItemsdata; lookups with a plain int autobox to Integer and so match.
	 */
	HashMap hashMapindex = new HashMap();
	List<OfflineItem> allOfflineItem;
	ArrayList<String> aListitemid;
	/**
	 * Item id to index in allImageCacheData, covering only the cache rows of the current
	 * deliveryid.
	 */
	HashMap hashMapImageCacheindex = new HashMap();
	HashMap hashMapCategindex = new HashMap();
	HashMap hashMapSubCategindex = new HashMap();
	List<ImageCache> allImageCacheData;
	List<Subcategory> allSubCategory;
	public JSONParser jParser = new JSONParser();
	DBinterface db;
	public ImageLoader imageLoader = null; 
	/**
	 * Hold the last arrays parsed from the items response and the active-state response; each call
	 * overwrites them.
	 */
	JSONArray allitemsjonarry = null , dlvidlist = null, business_model;

	// url of parent server to get db_url and image url based on customer pincode
	private static String url_get_parent_details = "setup/rootserver/get_parent_details.php";
	// url to fetch all items details based on sessionid and custid
	private static String url_get_all_items_list = "client/get_all_items_list.php";
	// url to fetch registered categories and subcategories
	private static String url_getregistered_ctg_sctg = "client/get_registered_category_scategory_list.php";
	 // customer active and get latest sessionid url
	private static String url_customer_active_state = "client/get_cust_active_state_v1.php";
	// diamond mode customer active and get latest sessionid url
	private static String url_diamond_customer_active_state = "client/get_diamond_cust_active_state_v1.php";
	 // All Items JSON node names
	public static final String TAG_CTGID = "ctgid";
	public static final String TAG_SUBCTGID = "subctgid";
	private static final String TAG_ITEM_ID = "itemid";
	private static final String TAG_ITEM_NAME = "itemname";
	public static final String TAG_NO_OF_ITEMS = "itemsarray";
	private static final String TAG_SESSION_ID = "sessionid";
	private static final String TAG_DELIVERY_ID = "deliveryid";
	private static final String TAG_DB_URL = "db_url";
	private static final String TAG_RESOURCE_URL = "img_url";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_SHOP_NAMES = "shopnames";
	private static final String TAG_SHOP_ADDRESS = "shopaddress";
	private static final String TAG_CUSTOMER_CARE_NUMBER = "custcare_no";
	private static final String TAG_CATEG_NAME = "ctgname";
	private static final String TAG_SUBCATEG_NAME = "subctgname";
	private static final String TAG_DELIVERY_CHARGE = "dlv_charge";
	private static final String TAG_DELIVERY_THRESHOLD = "dlv_thrsld";
	private static final String TAG_CUSTCARE_NUMBER = "phno";
	private static final String TAG_NEW_VERSION_NUMBER = "new_vers";
	private static final String TAG_UPDATED_CATEGORIES = "u_categories";
	private static final String TAG_UPDATED_SUBCATEGORIES = "u_subcategories";
	private static final String TAG_REGISTERED = "registered";
	/**
	 * Same JSON key as TAG_CTGID; the subcategory loop reads the parent category through
	 * TAG_CTGID.
	 */
	private static final String TAG_CID = "ctgid";
	private static final String TAG_SUBCID = "subctgid";
	private static final String TAG_LIMITED_STOCK_VALUE = "limitedstock";
	private static final String TAG_NO_STOCK = "nostock";
	private static final String TAG_LAYOUT_STYLE ="layout_style";
	// All Items JSON node names
	public static final String TAG_VERSION_NO = "versno";
	private static final String TAG_UNIT_STR = "unit_str";
	private static final String TAG_UNIT_VAL = "unit_val";
	private static final String TAG_PACKED = "packed";
	/**
	 * Reads the same "unit_val" node as TAG_UNIT_VAL, and this is the key used for the item's
	 * retail purchase value.
	 */
	public static final String TAG_RETAIL_VAL = "unit_val";
	public static final String TAG_VOTE_COUNT = "vote_cnt";
	public static final String TAG_RATING = "rating";
	public static final String TAG_CONTACT = "contact";
	public static final String TAG_PRODUCT_DETAIL = "prd_detail";
	public static final String TAG_WEIGHT_TYPE = "weight_type";
	private static final String TAG_MODEL_NUMBER = "busi_model";
	public static final String TAG_BUSINESS_MODEL_ARRAY = "busimdlarray";
	private static final String TAG_BUSINESS_MODEL_ID = "busi_mdl_id";
	private static final String TAG_BUSINESS_MODEL_NAME = "busi_name";
	public static final String TAG_AVAIL = "avail";
	public static final String TAG_OLD_PRICE = "oldprice";
	public static final String TAG_PRICE = "price";
	public static final String TAG_IMAGE_COUNT = "img_count";
	private static final String TAG_SHOP_MOB_NO = "shopmobno" ;
	public static final String TAG_DELIVERY_ID_ARRAY = "dlvidarray";
	private static final String TAG_SHOP_DELIVERY_ID = "shopdlvid";
	public static final String TAG_CAKE_ARRAY = "cakearray";
	public static final String TAG_MIN_WEIGHT = "minweight";
	public static final String TAG_ISEGG = "isegg";
	public static final String TAG_ISFLAVOUR = "isflavour";
	public static final String TAG_FLAVOURS = "flavours";
	public static final String TAG_EGGLESS_PRICE = "egglessprice";
	public static final String TAG_DESIGN_PRICE = "designprice";
	private static final String TAG_ACTIVE_STATE = "active_state";
	private static final String TAG_SHOP_ACTIVE_STATE = "shop_state";
	public static final String TAG_CUSTOM = "custom";


	@Override
	public void onCreate() {
	 	// Setup runs once per service instance; since each pass ends in stopSelf, every restart
	 	// builds a new database handle and ImageLoader.
	 	db = new DBinterface(getApplicationContext());
		aListitemid  = new ArrayList<String>();
		aListctgid  = new ArrayList<String>();
		aListSubCategoryid  = new ArrayList<String>();
		imageLoader = new ImageLoader(getApplicationContext());
		// Set to 1 while an instance exists and reset to 0 in onDestroy, so other code can tell
		// whether the sync loop is alive.
		MarketStringImageList.background_sync_init = 1;
	}

	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Only the task's existence matters here: doInBackground ignores its argument.
		new BackgroundSyncAsync().execute(url_get_all_items_list);
		// Not sticky because restarts come from the alarm set in onDestroy, not from the system.
		return START_NOT_STICKY;
	}

	

	/**
	 * Does one sync pass off the main thread; both the normal and the cancelled ending call
	 * stopSelf, which leads to onDestroy and the next alarm.
	 */
	private class BackgroundSyncAsync extends AsyncTask<String, Void, Bitmap> {

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// Background sync; cancelled by TaskKiller after 15 seconds
		@Override
		protected Bitmap doInBackground(String... args) {
			// TaskKiller calls cancel(true) after 15000 ms, which interrupts this thread and sends
			// the ending through onCancelled instead of onPostExecute. The code never checks
			// isCancelled, so work that ignores the interrupt may keep running after stopSelf.
			Timer timer = new Timer();
			TimerTask myTimerTask = new TaskKiller(this);
			timer.schedule(myTimerTask, 15000);
			try{
				// Throttles the work to one pass in every waittime starts. For example, with
				// waittime 3, counter goes 1→2→3 over idle starts, and at 3 the work runs, counter
				// is reset to 0 and then raised to 1 below.
				if(MarketStringImageList.counter >= MarketStringImageList.waittime){ 
					// With no connection, or while the installation service runs, the counter is
					// still reset, so the next try waits another full cycle.
					if (MarketStringImageList.isConnectedTointernet(getApplicationContext()) && 
							!MarketStringImageList.installation_service_inprogress){
						// The flag is cleared whether or not the fetch succeeded, so a failed
						// fetch is not retried by this code.
						if(MarketStringImageList.parent_details_update){
							GetParentDetails();
							MarketStringImageList.parent_details_update = false;
						}
						
						// Category, config and item sync run only when the server reports the
						// customer as active, or when the check could not be made (see
						// CustomerActiveStatus).
						if(CustomerActiveStatus()){	
							 // Category and config refresh happens on every 6th active pass: after
							 // a refresh the count is reset to 0 and then raised to 1, and the
							 // refresh runs again when the count reaches 6.
							 if(MarketStringImageList.ctg_subctg_update_time_cnt >= 6){
								UpdateRegisteredCategorySubcategory();
								MarketStringImageList.ctg_subctg_update_time_cnt = 0;
							}
							MarketStringImageList.ctg_subctg_update_time_cnt += 1;
							InsertAllItemstoDb();
						}			
					}
					MarketStringImageList.counter = 0;
				}
				// An exception thrown before this line skips both the reset and this increment, so
				// the counter keeps its value for the next start.
				MarketStringImageList.counter++;
			}
			catch(Exception e){
				e.printStackTrace();
			}	
			// Stops the 15-second killer after a normal finish, so it cannot cancel a task that
			// has already completed.
			timer.cancel();	
			return null;
		}
		
		/**
		 * Reached when TaskKiller cancels the task; it ends the service just as a normal finish
		 * does.
		 */
		protected void onCancelled() {
			stopSelf();
		}

		@Override
		protected void onPostExecute(Bitmap file_url) {	
			stopSelf();
		}

	}
	
	
	
	/**
	 * Asks the root server, keyed by the customer's pincode, for the database and resource base
	 * URLs, and stores them. Returns true only on a success response; null responses, other
	 * success values and exceptions all give false.
	 */
	public boolean GetParentDetails() {
		String urlgetparentdetails = MarketStringImageList.serverpath+ url_get_parent_details;
		String custpincode = db.getCustPincode();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("custpincode", custpincode));
		try {
			JSONObject json = jParser.makeHttpRequest(urlgetparentdetails, "GET", params);
			if (json != null) {
				// All Configuration updated in background
				if (json.getInt(TAG_SUCCESS) == 1) {
					ShopConfig basicConfig = new ShopConfig();
					String dbPath = json.getString(TAG_DB_URL);
					String imgPath = json.getString(TAG_RESOURCE_URL);
					basicConfig.SetDbPath(dbPath);
	 				basicConfig.SetResourcePath(imgPath);
					// Read before the update so the old value can be compared; reading it
					// afterwards would always match and never rebuild the tables.
					String olddbPath = db.getDBPath();
					db.updateDBPathImgPath(basicConfig); 
					// When the database server changes, the local tables are dropped and
					// recreated, so the next item sync starts from empty snapshots.
					if(!olddbPath.equals(dbPath))
					db.dropAndCreatetable();
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Reloads every category and rebuilds hashMapCategindex (id to list index) and aListctgid (ids
	 * as strings). With duplicate ids, the later row's index wins.
	 */
	public void ReadCategorydata() {
		allCategory = db .getAllCategory();
		int i = 0;
		hashMapCategindex.clear();
		aListctgid.clear();
		for (Category cn : allCategory) {
			String id = Integer.toString(cn.GetCategoryId());	
			hashMapCategindex.put(cn.GetCategoryId(), i);
			aListctgid.add(id);
			i++;
		}
	}	
	
	
	/**
	 * Same as ReadCategorydata, for subcategories, using hashMapSubCategindex and
	 * aListSubCategoryid.
	 */
	public void ReadSubCategorydata() {
		allSubCategory = db .getAllSubCategory();
		int i = 0;
		hashMapSubCategindex.clear();
		aListSubCategoryid.clear();
		for (Subcategory cn : allSubCategory) {
			String id = Integer.toString(cn.GetSubcategoryId());	
			hashMapSubCategindex.put(cn.GetSubcategoryId(), i);
			aListSubCategoryid.add(id);
			i++;
		}
	}

	
	/**
	 * Merges the server's category and subcategory lists into the local tables, then stores
	 * delivery, customer-care, version, stock-threshold and layout settings. The request is built
	 * on the image path, not the database path.
	 */
	public void UpdateRegisteredCategorySubcategory(){
		String custid = db.getCustid();
		String urlgetregistered_category_subcategory_list = db.getImgPath()+ url_getregistered_ctg_sctg;
		// The snapshot is taken before the request, so categories created in this pass are not in
		// the map. If the same id appears twice in the response, both copies reach createCATEGORY.
		ReadCategorydata();
	
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("custid", custid));
		params.add(new BasicNameValuePair("dlvid",Integer.toString(MarketStringImageList.deliveryid)));
		JSONObject json = jParser.makeHttpRequest(urlgetregistered_category_subcategory_list, "GET", params);
		ShopConfig basicConfig = new ShopConfig();
		if (json != null) {
			// All Configuration updated in background
			try {
				if (json.getInt(TAG_SUCCESS) == 1) {
					JSONArray cate = json.getJSONArray(TAG_UPDATED_CATEGORIES);
					// A single Category object is overwritten on every loop pass and handed to the
					// database calls each time.
					Category newcategory = null, oldcategory = null;
					// looping through All Items
					newcategory = new Category(1,1,"Grocery",0);
					for (int i = 0; i < cate.length(); i++) {
						JSONObject item = cate.getJSONObject(i);

						int categid = Integer.parseInt(item.getString(TAG_CID));
						// Any positive registered value becomes 1, anything else 0: "3"→1, "0"→0,
						// "-1"→0.
						int reg = (Integer.parseInt(item.getString(TAG_REGISTERED)) > 0)?1:0;
						newcategory.SetCategoryId(categid);
						newcategory.SetCategoryName(item.getString(TAG_CATEG_NAME));
						newcategory.SetCategoryRegistered(reg);
						// Incoming rows always carry status 0, so the comparison reports a change
						// whenever the stored status is not 0.
						newcategory.SetCategoryCacheimageStatus(0);
						
						// Existing ids are written only when at least one compared field differs;
						// unknown ids are inserted.
						boolean blcalc = hashMapCategindex.containsKey(categid);

						if (blcalc) {
							int pos = (Integer) hashMapCategindex.get(categid);
							oldcategory = allCategory.get(pos);
						} 

						if (blcalc) {
							boolean blreturn = compareIsLatestCategory(oldcategory, newcategory);
							if (blreturn) {						
								db.updateCategory(newcategory, categid);
							} 					
						} else {
							db.createCATEGORY(newcategory);
						}

					}
					
					// A missing key throws to the catch below. Categories already written stay
					// written, and the subcategory and config steps are skipped.
					JSONArray subcateg = json.getJSONArray(TAG_UPDATED_SUBCATEGORIES);
					Subcategory  newsubcategory = null, oldsubcategory = null;
					newsubcategory = new Subcategory(1,1, 0, "Grocery");
					// Read only now, after the category loop, and matched by subcategory id alone.
					ReadSubCategorydata();
					// looping through All Items
					for (int i = 0; i < subcateg.length(); i++) {
						JSONObject item = subcateg.getJSONObject(i);

						int subcategid = Integer.parseInt(item.getString(TAG_SUBCID));
						int reg = (Integer.parseInt(item.getString(TAG_REGISTERED)) > 0)?1:0;
						newsubcategory.SetCategoryId(Integer.parseInt(item.getString(TAG_CTGID)));
						newsubcategory.SetSubcategoryId(subcategid);
						newsubcategory.SetSubcategoryName(item.getString(TAG_SUBCATEG_NAME));
						newsubcategory.SetSubcategoryRegistered(reg);

						// boolean to check the particular subcategory already exist in
						// table
						boolean blcalc = hashMapSubCategindex.containsKey(subcategid);
						// if result gone true , get index for the particular
						// subcategory from all subcategories
						if (blcalc) {
							int pos = (Integer) hashMapSubCategindex.get(subcategid);
							oldsubcategory = allSubCategory.get(pos);
						} 

						// blcalc-true if the subcategory exist in table, check
						// database for differences
						if (blcalc) {
							boolean blreturn = compareIsLatestSubCategory(oldsubcategory, newsubcategory);
							if (blreturn) {											
								db.updateSubcategory(newsubcategory, subcategid);
							}
							
							
						} else { 
								db.createSUBCATEGORY(newsubcategory);
								
						}
					}
					
					 // These reads also throw on a missing key, in which case none of the config
					 // values below are saved.
					 basicConfig.SetDeliveryCharge(json.getInt(TAG_DELIVERY_CHARGE));
					 basicConfig.SetDeliveryThreshold(json.getInt(TAG_DELIVERY_THRESHOLD));
					 basicConfig.SetcustcareNo(json.getString(TAG_CUSTCARE_NUMBER));
					 int versno = json.getInt(TAG_NEW_VERSION_NUMBER);
					 basicConfig.SetNewVersion(versno); 
					 // Published to shared statics; the item sync uses nostockvalue as its stock
					 // cut-off.
					 MarketStringImageList.nostockvalue = json.getInt(TAG_NO_STOCK);
					 MarketStringImageList.limitedstockvalue = json.getInt(TAG_LIMITED_STOCK_VALUE);
					 MarketStringImageList.shopLayout = json.getInt(TAG_LAYOUT_STYLE);
					 db.updateBasicConfig(basicConfig);
					 db.updateNewVersion(versno);
					 // Reloads config after the two writes so that it reflects the values just
					 // saved.
					 db.getConfigdata();
					 
					 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	/**
	 * Pulls the full item list for the current session and delivery id, and for each item decides
	 * whether to insert, update or delete its row, cake settings and image-cache entry. All
	 * decisions hinge on availability > nostockvalue.
	 */
	public void InsertAllItemstoDb() {
		String imgurl =  db.getImgPath();
		String urlgetallitemslist = imgurl  + url_get_all_items_list;
		// ReadCategorydata clears this list itself; the category snapshot is rebuilt here though
		// the loop below does not read it.
		aListctgid.clear();
	    ReadCategorydata();
		// Item presence is judged from these id lists, while change detection uses the snapshot
		// from ReadOfflineItemsdata; an id found here but not in the snapshot is never updated.
		ArrayList<Integer> activeitemid = db.getAllItemIDs();
		ArrayList<Integer> activeCakeitemid = db.getAllCakeItemIDs();
		ReadOfflineItemsdata();
		// Parses every cached image id as an int. This call sits outside the try, so a non-numeric
		// id throws out to doInBackground.
		ReadImageCachedata(); 
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String custid = db.getCustid();
		params.add(new BasicNameValuePair("custid", custid));
		// sessionid and deliveryid are the values CustomerActiveStatus set earlier in the same
		// pass.
		params.add(new BasicNameValuePair("sessionid", Integer.toString(MarketStringImageList.sessionid)));
		params.add(new BasicNameValuePair("dlvid", Integer.toString(MarketStringImageList.deliveryid)));
		try {
			JSONObject json = jParser.makeHttpRequest(urlgetallitemslist, "GET", params);
			if (json != null) {
				// All Items displayed Successfully
				if (json.getInt(TAG_SUCCESS) == 1 && !MarketStringImageList.installation_service_inprogress) {
					// Getting all items array
					allitemsjonarry = json.getJSONArray(TAG_NO_OF_ITEMS);
					// One OfflineItem is reused as scratch for every entry; all its compared
					// fields are overwritten before use.
					OfflineItem newofflineitem = null, oldofflineitem = null;
					CakeConfig cakeitem = null;
					// looping through All Items
					newofflineitem = new OfflineItem(1000,"Apple", 1, 1,  0, "200","kg", 1, 1,1, "0000000", 0,0,1, 1,"none");
					// An exception on any entry ends the loop. Entries before it keep their
					// database changes and later ones are not processed.
					for (int i = 0; i < allitemsjonarry.length(); i++) {
												
						JSONObject item = allitemsjonarry.getJSONObject(i);
						String custom = item.getString(TAG_CUSTOM);
						boolean blcalc, blcalc1;
						// blcalc says the item has a stored row to compare with; blcalc1 says it
						// already has a cache row.
						int itemid = item.getInt(TAG_ITEM_ID);
						// boolean to check the particular item already exist in
						// table
						blcalc = hashMapindex.containsKey(itemid);
						blcalc1 = hashMapImageCacheindex.containsKey(itemid);
						// if result gone true , get index for the particular
						// Active item from all item
						if (blcalc) {
							int pos = (Integer) hashMapindex.get(itemid);
							oldofflineitem = allOfflineItem.get(pos);
						}
						
						// Set first because the cake branch below tests availability before the
						// other fields are filled.
						newofflineitem.Setavailability(item.getInt(TAG_AVAIL));
						
						if(custom.equals("cake")){
						 // looping through cake Items
							JSONArray cakeitemarray = item.getJSONArray(TAG_CAKE_ARRAY);
							// Only the first element of the cake array is used; an empty array
							// throws and ends the loop.
							JSONObject cakedata = cakeitemarray.getJSONObject(0);
							cakeitem = new CakeConfig();
							cakeitem.SetItemid(item.getString(TAG_ITEM_ID));
							cakeitem.SetIsCakewithegg(cakedata.getString(TAG_ISEGG));
							cakeitem.SetIsCakehasFlavour(cakedata.getString(TAG_ISFLAVOUR));
							cakeitem.SetMinweight(cakedata.getString(TAG_MIN_WEIGHT));
							cakeitem.SetFlavourids(cakedata.getString(TAG_FLAVOURS));
							cakeitem.SetEgglessprice(cakedata.getString(TAG_EGGLESS_PRICE));
							cakeitem.SetDesignprice(cakedata.getString(TAG_DESIGN_PRICE));
							
							// With nostockvalue 0, for example: a known cake with availability 5
							// is updated, one with 0 is deleted, and an unknown cake with 0 is not
							// created.
							if (activeCakeitemid.contains(itemid) ){
								if (newofflineitem.Getavailability() > MarketStringImageList.nostockvalue)
									db.updateCakeEntry(cakeitem, itemid);
								else
									db.deleteCakeEntry(itemid);
							} else {
								if (newofflineitem.Getavailability() > MarketStringImageList.nostockvalue)
									db.createCakeEntry(cakeitem);
							}							
						}
						
						newofflineitem.SetCategid(item.getInt(TAG_CTGID));
						newofflineitem.SetSubcategid(item.getInt(TAG_SUBCTGID));
						newofflineitem.SetItemName(item.getString(TAG_ITEM_NAME));
						newofflineitem.Setpacked(item.getInt(TAG_PACKED));
						newofflineitem.SetRetailPurchase(item.getString(TAG_RETAIL_VAL));
						newofflineitem.SetRetailPurchaseUnits(item.getString(TAG_UNIT_STR));
						newofflineitem.SetitemId(item.getInt(TAG_ITEM_ID));						
						newofflineitem.SetVoteCount(item.getInt(TAG_VOTE_COUNT));
						newofflineitem.SetRating(item.getInt(TAG_RATING));
						newofflineitem.SetContact(item.getString(TAG_CONTACT));
						newofflineitem.SetProductDetail(item.getInt(TAG_PRODUCT_DETAIL));						
						newofflineitem.SetWeightType(item.getInt(TAG_WEIGHT_TYPE));
						newofflineitem.SetPrice(item.getInt(TAG_PRICE));
						newofflineitem.SetOldPrice(item.getInt(TAG_OLD_PRICE));
						newofflineitem.SetCustom(item.getString(TAG_CUSTOM));
		
						// blcalc-true if the item exist in table, check
						// database for differences
						boolean blreturn = blcalc ? compareIsLatestItemdata(oldofflineitem,newofflineitem) : false;
						// blreturn is false for items without a stored row, so those are never
						// updated here. In stock: update only if a field changed. Out of stock:
						// delete. Not yet listed: insert only when in stock.
						if (activeitemid.contains(itemid)) {
							if (newofflineitem.Getavailability() > MarketStringImageList.nostockvalue) {
								if (blreturn) {											
									db.updateOfflineItem(newofflineitem, itemid);
								}
							} else {
								db.deleteOfflineItem(itemid);
							}
						} else {
							if (newofflineitem.Getavailability() > MarketStringImageList.nostockvalue)
								db.createOfflineItem(newofflineitem);
						}
						
						// For item 42 the paths are imgurl + "market_images/42.png" and imgurl +
						// "market_images/42_0.png".
						int verno = item.getInt(TAG_VERSION_NO);
						String itemidstr = item.getString(TAG_ITEM_ID);
						// image paths; cached copies are removed when the
						// image version changes or the item goes out of stock
						String imgurlpath = imgurl + "market_images/"+ itemidstr + ".png";
			 			String img0urlpath = imgurl + "market_images/"+ itemidstr + "_0.png";
			 				
						// blcalc1-true if the image already exist in cache
						// table
						
						if (blcalc1) {
							// The stored version is parsed from text; a non-numeric value throws
							// and ends the loop.
							int pos = (Integer) hashMapImageCacheindex.get(itemid);
							int oldverno = Integer.parseInt(allImageCacheData.get(pos).GetVersionNo());

							if (newofflineitem.Getavailability() > MarketStringImageList.nostockvalue) {
								// A server version of 0 is treated as "unchanged": stored 3 with
								// incoming 0 does nothing, while incoming 4 replaces the cache row
								// and drops both cached images.
								if (verno == 0)
									verno = oldverno;
								if (oldverno != verno) {
									db.deleteImageCacheImage(itemidstr);
									imageLoader.removeFromCache(imgurlpath);		// removing main image from cache
									imageLoader.removeFromCache(img0urlpath);		// removing thumb nail image from cache
									ImageCache imagecacheitem = 
											new ImageCache( itemidstr,  Integer.toString(MarketStringImageList.deliveryid) , imgurlpath , Integer.toString(verno));
									db.createImageCache(imagecacheitem);
								}
								
							} else {
								// An out-of-stock item loses its cache row and both cached images,
								// whatever its version.
								db.deleteImageCacheImage(itemidstr);
								imageLoader.removeFromCache(imgurlpath);		// removing main image from cache
								imageLoader.removeFromCache(img0urlpath);		// removing thumb nail image from cache
							}
							
						} else {
							// A new in-stock item gets a cache row with the server version, which
							// may be 0. Images are cleared from the loader first so no earlier
							// copy is reused.
							if (newofflineitem.Getavailability() > MarketStringImageList.nostockvalue) {
								imageLoader.removeFromCache(imgurlpath);		// removing main image from cache
								imageLoader.removeFromCache(img0urlpath);		// removing thumb nail image from cache
								ImageCache imagecacheitem = 
										new ImageCache( itemidstr,  Integer.toString(MarketStringImageList.deliveryid) , imgurlpath , Integer.toString(verno));
								db.createImageCache(imagecacheitem);
							}
						}

					} 
				}
			}
		} catch (Exception e) {
			// Failures are only logged; the caller goes on to stopSelf as usual.
			e.printStackTrace();
		}

	}

	/**
	 * Returns true at the first of four fields that differs (category id, registered flag, name,
	 * subcategory id), or when there is no old row; false means the stored row already matches.
	 */
	public boolean compareIsLatestSubCategory(Subcategory oldsubcategory, Subcategory newsubcategory) {
		if (oldsubcategory == null)
			return true;
		int oldsubcategory_ctgid = oldsubcategory.GetCategoryId();
		int oldsubcategory_reg = oldsubcategory.GetSubcategoryRegistered();
		String oldsubcategory_name = oldsubcategory.GetSubcategoryName();
		int oldsubcategory_subctgid = oldsubcategory.GetSubcategoryId();
		
		
		int newsubcategory_ctgid =  newsubcategory.GetCategoryId();
		int newsubcategory_reg = newsubcategory.GetSubcategoryRegistered();
		String newsubcategory_name = newsubcategory.GetSubcategoryName();
		int newsubcategory_subctgid = newsubcategory.GetSubcategoryId();
		
				
		if (newsubcategory_ctgid != oldsubcategory_ctgid) {
			return true;
		}
		
		if (newsubcategory_reg != oldsubcategory_reg) {
			return true;
		}
		
		if (!newsubcategory_name.equals(oldsubcategory_name)) {
			return true;
		}

		if (newsubcategory_subctgid != oldsubcategory_subctgid) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Same pattern for categories: id, registered flag, name and cache-image status. A null old
	 * row counts as changed.
	 */
	public boolean compareIsLatestCategory(Category oldcategory, Category newcategory) {
		if (oldcategory == null)
			return true;
		int oldcategory_ctgid = oldcategory.GetCategoryId();
		int oldcategory_reg = oldcategory.GetCategoryRegistered();
		String oldcategory_name = oldcategory.GetCategoryName();
		int oldcategory_status = oldcategory.GetCategoryCacheimageStatus();
		
		
		int newcategory_ctgid =  newcategory.GetCategoryId();
		int newcategory_reg = newcategory.GetCategoryRegistered();
		String newcategory_name = newcategory.GetCategoryName();
		int newcategory_status = newcategory.GetCategoryCacheimageStatus();
		
				
		if (newcategory_ctgid != oldcategory_ctgid) {
			return true;
		}
		
		if (newcategory_reg != oldcategory_reg) {
			return true;
		}
		
		if (!newcategory_name.equals(oldcategory_name)) {
			return true;
		}
		
		if (newcategory_status != oldcategory_status) {
			return true;
		}
		
		return false;
	}
	

	/**
	 * Compares sixteen fields in order and returns true at the first difference. Availability is
	 * one of them, so stock changes alone cause an update.
	 */
	public boolean compareIsLatestItemdata(OfflineItem oldofflineitem, OfflineItem newofflineitem) {
		if (oldofflineitem == null)
			return true;
		int oldctgid = oldofflineitem.GetCategid();
		int oldsubctgid = oldofflineitem.GetSubcategid();
		String olditemname = oldofflineitem.GetItemName();
		int oldpackstatus = oldofflineitem.Getpacked();
		String oldretailpurchase = oldofflineitem.GetRetailPurchase();
		String oldretailpurchaseunits = oldofflineitem.GetRetailPurchaseUnits();
		int olditemId = oldofflineitem.GetitemId();
		int oldavailability = oldofflineitem.Getavailability();
		int oldvotecount = oldofflineitem.GetVoteCount();
		int oldrating = oldofflineitem.GetRating();
		String oldcontact = oldofflineitem.GetContact();
		int oldproductDetail = oldofflineitem.GetProductDetail();
		int oldweightType = oldofflineitem.GetWeightType();
		int oldprice = oldofflineitem.GetPrice();
		int oldoldprice = oldofflineitem.GetOldPrice();
		String oldcustom = oldofflineitem.GetCustom();
		
		int newctgid = newofflineitem.GetCategid();
		int newsubctgid = newofflineitem.GetSubcategid();
		String newitemname = newofflineitem.GetItemName();
		int newpackstatus = newofflineitem.Getpacked();
		String newretailpurchase = newofflineitem.GetRetailPurchase();
		String newretailpurchaseunits = newofflineitem.GetRetailPurchaseUnits();
		int newitemId = newofflineitem.GetitemId();
		int newavailability = newofflineitem.Getavailability();
		int newvotecount = newofflineitem.GetVoteCount();
		int newrating = newofflineitem.GetRating();
		String newcontact = newofflineitem.GetContact();
		int newproductDetail = newofflineitem.GetProductDetail();
		int newweightType = newofflineitem.GetWeightType();
		int newprice = newofflineitem.GetPrice();
		int newoldprice = newofflineitem.GetOldPrice();
		String newcustom = newofflineitem.GetCustom();
		
		if (newctgid != oldctgid) {
			return true;
		}
		
		if (newsubctgid != oldsubctgid) {
			return true;
		}
		
		if (!newitemname.equals(olditemname)) {
			return true;
		}	
			
		if (newpackstatus != oldpackstatus) {
			return true;
		}
		
		if (!newretailpurchase.equals(oldretailpurchase)) {
			return true;
		}	
		
		if (!newretailpurchaseunits.equals(oldretailpurchaseunits)) {
			return true;
		}	
		
		if (newitemId != olditemId) {
			return true;
		}	
		
		
		if (newavailability != oldavailability) {
			return true;
		}		


		if (newvotecount != oldvotecount) {
			return true;
		}
		
		if (newrating != oldrating) {
			return true;
		}
		
		if (!newcontact.equals(oldcontact)) {
			return true;
		}
		
		if (newproductDetail != oldproductDetail) {
			return true;
		}
		
		if (newweightType != oldweightType) {
			return true;
		}
		
		if (newprice != oldprice) {
			return true;
		}
		

		if (newoldprice != oldoldprice) {
			return true;
		}
		
		if (!newcustom.equals(oldcustom)) {
			return true;
		}
		
		return false;
	}

	
	
	
	/**
	 * Fetches the customer's session and shop links and reports whether sync should go on. Returns
	 * true when custid is null (no request is made), when the response is null, or when an
	 * exception occurs before active was cleared.
	 */
	public boolean CustomerActiveStatus(){
		String custid = db.getCustid();
		String mobno = db.getMobNumber();
		String dbpath = db.getDBPath();
		String urlgetcustomeractivestate = null;
		// apptype 0 uses the normal endpoint and any other value uses the diamond one; both are
		// built on the database path.
		if(MarketStringImageList.apptype == 0)
	    	urlgetcustomeractivestate = dbpath + url_customer_active_state;
	     else		
	    	urlgetcustomeractivestate = dbpath + url_diamond_customer_active_state;
			
		boolean active = true;
		if (custid != null) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("custid", custid));
			params.add(new BasicNameValuePair("mobno", mobno));
			params.add(new BasicNameValuePair("location",Integer.toString(MarketStringImageList.currentLocatedPincode)));
			// The diamond id is sent only when apptype is exactly 1.
			if (MarketStringImageList.apptype == 1) 
				params.add(new BasicNameValuePair("diamond", Integer.toString(MarketStringImageList.diamond_id)));
			
			
			try{
			JSONObject json = jParser.makeHttpRequest( urlgetcustomeractivestate , "GET", params);
			if (json != null) {
				// customer active-sessionid fetched successfully
				if (json.getInt(TAG_SUCCESS) == 1) {		
					String status= json.getString(TAG_ACTIVE_STATE);				
					// Fresh lists are assigned instead of clearing the old ones, so code still
					// holding an old list keeps its contents. The new lists stay empty if the
					// status is "notactive".
					MarketStringImageList.shopOwndlvid =  new ArrayList<Integer> ();
					MarketStringImageList.aListConnectedShops =  new ArrayList<String> ();
					MarketStringImageList.aListConnectedShopsAddress =  new ArrayList<String> ();
					MarketStringImageList.business_model_number = new ArrayList<Integer> ();
					MarketStringImageList.business_model_name = new ArrayList<String> ();
					MarketStringImageList.aListConnectedShopsModel =  new ArrayList<Integer> ();
					MarketStringImageList.aListConnectedShopsLayout =  new ArrayList<Integer> ();
					MarketStringImageList.aListConnectedShopsMobNo =  new ArrayList<String> ();
					MarketStringImageList.aListImagelist  =  new ArrayList<String> ();
					
		            // The session id is replaced on every success; the delivery id is taken from
		            // the server only while it is still 0, and is then saved as the default and in
		            // the database.
		            MarketStringImageList.sessionid = Integer.parseInt( json.getString(TAG_SESSION_ID));
		            if (MarketStringImageList.deliveryid == 0) {
		            	MarketStringImageList.deliveryid = Integer.parseInt(json.getString(TAG_DELIVERY_ID));
		            	MarketStringImageList.default_deliveryid = MarketStringImageList.deliveryid;
		            	db.updateDeliveryId(MarketStringImageList.deliveryid);
		            }
		                
		            // For apptype 1, a "notactive" shop state makes this return false even if the
		            // customer status is active. The shop name set here may be replaced by the
		            // loop below.
		            if (MarketStringImageList.apptype == 1) {
		            	boolean disable_shop_state = json.getString(TAG_SHOP_ACTIVE_STATE).equals("notactive");
		            	active = !disable_shop_state;
		            	MarketStringImageList.shopname = MarketStringImageList.diamond_shop_name;
		            }
		            
		            if(!status.equals("notactive")){			              
						dlvidlist = json.getJSONArray(TAG_DELIVERY_ID_ARRAY);
						// looping through All deliveryid
						for (int i = 0; i < dlvidlist.length(); i++) {
							
							// Each entry appends one value to each of six lists, so index i refers
							// to the same shop in all of them.
							JSONObject shopconfig = dlvidlist.getJSONObject(i);
							int shopownid = shopconfig.getInt(TAG_SHOP_DELIVERY_ID);
							MarketStringImageList.shopOwndlvid.add(shopownid);
							MarketStringImageList.aListConnectedShopsModel.add(shopconfig.getInt(TAG_MODEL_NUMBER));
							MarketStringImageList.aListConnectedShopsLayout.add(shopconfig.getInt(TAG_LAYOUT_STYLE));
							MarketStringImageList.aListConnectedShopsMobNo.add(shopconfig.getString(TAG_SHOP_MOB_NO));
							MarketStringImageList.aListConnectedShops.add(shopconfig.getString(TAG_SHOP_NAMES));							
							MarketStringImageList.aListConnectedShopsAddress.add(shopconfig.getString(TAG_SHOP_ADDRESS));
							// The shop whose delivery id matches the current one gives its name;
							// if none matches, shopname keeps its earlier value.
							if (shopownid == MarketStringImageList.deliveryid)
								MarketStringImageList.shopname = MarketStringImageList.aListConnectedShops.get(i);							
						}

						// Fills two parallel lists: the model id and the model name at the same
						// index.
						business_model = json.getJSONArray(TAG_BUSINESS_MODEL_ARRAY);
						for (int i = 0; i < business_model.length(); i++) {
							JSONObject business_model_details = business_model.getJSONObject(i);
							MarketStringImageList.business_model_number.add(business_model_details.getInt(TAG_BUSINESS_MODEL_ID));
							MarketStringImageList.business_model_name.add(business_model_details.getString(TAG_BUSINESS_MODEL_NAME));
						}
					} else
						active = false;
				}else 
					active = false;		
			}
		} catch (Exception e) {
			e.printStackTrace();       
		} 	 
		}
		
		// false only for a "notactive" customer or shop, or a success value other than 1.
		return active;
	}

	
	/**
	 * Rebuilds the id-to-index map over the full offline item list; a duplicate id keeps the later
	 * index.
	 */
	public void ReadOfflineItemsdata() {
		hashMapindex.clear();
		allOfflineItem = db.getAllOfflineItem();
		int i = 0;
		for (OfflineItem cn : allOfflineItem) {
 				
			hashMapindex.put(cn.GetitemId(), i);
			i++;
		}

	}
	
	
	/**
	 * Loads only the current delivery id's cache rows, so items cached for other shops look
	 * uncached to InsertAllItemstoDb.
	 */
	public void ReadImageCachedata() {
		hashMapImageCacheindex.clear();
		allImageCacheData = db .getAllImageCache( Integer.toString(MarketStringImageList.deliveryid));
		int i = 0;
		for (ImageCache cn : allImageCacheData) {
 			String id = cn.GetImageId();
			int itemid = Integer.parseInt(id);
			hashMapImageCacheindex.put(itemid, i);
			i++;
		}

	}
	
	
	@Override
	public void onDestroy() {
		// Cleared first so the flag drops even when no restart is scheduled.
		MarketStringImageList.background_sync_init = 0;
		// While installation runs, no alarm is set and the loop stops until the service is started
		// again.
		if (!MarketStringImageList.installation_service_inprogress){
			// restart this service after 10 seconds
			AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP wakes the device for the restart. PendingIntent request code 0 with flags
			// 0 matches any earlier PendingIntent for this service.
			alarm.set(
		        AlarmManager.RTC_WAKEUP,
		        System.currentTimeMillis() + (1000 * 10),
		        PendingIntent.getService(this, 0, new Intent(this, MonitorService.class), 0)
		    ); 
		}
	}
	/**
	 * One-shot timer job that cancels the given task; BackgroundSyncAsync schedules it for 15
	 * seconds and cancels the timer when it finishes first.
	 */
	class TaskKiller extends TimerTask
	{
	  private AsyncTask<?, ?, ?> mTask;

	 public TaskKiller(final AsyncTask<?, ?, ?> pTask)
	  {
	    this.mTask = pTask;
	  }


	  public void run()
	  {
	    // true allows the running thread to be interrupted; on a task that has already finished
	    // the call has no effect.
	    this.mTask.cancel(true);
	   
	  }
	}
	
}
