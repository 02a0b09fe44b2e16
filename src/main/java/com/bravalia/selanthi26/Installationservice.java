/*
 * Runs as a background IntentService that brings the app's local database in line with the shop
 * server and reports each stage to the caller through a ResultReceiver. onHandleIntent first
 * checks that the server can be reached and upgrades the local schema record. Unless a shop is
 * already known, it then calls GetParentDetails and CustomerActiveStatus to resolve the customer's
 * shop, and finally VerifyVersiondata. VerifyVersiondata fetches one shop-data JSON object into
 * jsonshopdata, and the category, subcategory, registration and config methods all parse that
 * shared object, so they only work after it has been fetched. The id lists aListctgid and
 * aListitemid are filled by the read and update methods and then consumed by InsertCategImages and
 * InsertImages. The builder trace collects step messages that UpdateDownloadStatusString sends
 * with error and subcategory statuses.
 */
package com.bravalia.selanthi26;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.bravalia.selanthi26.dbinterface.DBinterface;
import com.bravalia.selanthi26.tblschema.CakeConfig;
import com.bravalia.selanthi26.tblschema.Category;
import com.bravalia.selanthi26.tblschema.Grocery;
import com.bravalia.selanthi26.tblschema.OfflineItem;
import com.bravalia.selanthi26.tblschema.ShopConfig;
import com.bravalia.selanthi26.tblschema.Subcategory;
import com.bravalia.selanthi26.tblschema.TBLVersion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Installationservice extends IntentService {

	
	// JSON Node names
		private static final String TAG_SUCCESS = "success";
		/**
		 * Key names in the server's JSON replies. Each getString or getInt on a missing key throws
		 * JSONException, which ends the whole surrounding try block, so a renamed server field
		 * stops everything after it in that method.
		 */
		private static final String TAG_VERSIONS = "versions";
		private static final String TAG_VERSION_NO = "versno";
		private static final String TAG_VERSION_TABLE_NAME = "tblname";
		private static final String TAG_VERSION_DESCRIPTION = "descrip";
		private static final String TAG_ACTIVE_STATE = "active_state";
		private static final String TAG_REGISTERED = "registered";
		private static final String TAG_CATEGORIES = "categories";
		private static final String TAG_UPDATED_CATEGORIES = "u_categories";
		private static final String TAG_UPDATED_SUBCATEGORIES = "u_subcategories";
		private static final String TAG_CATEG_NAME = "ctgname";
		private static final String TAG_CID = "ctgid";
		
		private static final String TAG_CACHE_STATUS = "cache";
		private static final String TAG_SUBCATEGORIES = "subcategories";
		private static final String TAG_SUBCATEG_NAME = "subctgname";
		private static final String TAG_SUBCID = "subctgid";
		private static final String TAG_IS_DELETE = "isdel";
		
		private static final String TAG_ITEMS = "itemsarray";
		private static final String TAG_ITEM_NAME = "itemname";
		private static final String TAG_ITEM_ID = "itemid";
		private static final String TAG_PACKED = "packed";
		private static final String TAG_UNIT_VAL = "unit_val";
		private static final String TAG_UNIT_STR = "unit_str";
		
		
		/**
		 * Several public constants share values with private ones: TAG_NO_OF_ITEMS equals
		 * TAG_ITEMS and TAG_RETAIL_VAL equals TAG_UNIT_VAL, so either name resolves to the same
		 * JSON key.
		 */
		public static final String TAG_NO_OF_ITEMS = "itemsarray";
		public static final String TAG_AVAIL = "avail";
		public static final String TAG_CAKE_ARRAY = "cakearray";
		public static final String TAG_ISFLAVOUR = "isflavour";
		public static final String TAG_ISEGG = "isegg";
		public static final String TAG_MIN_WEIGHT = "minweight";
		public static final String TAG_EGGLESS_PRICE = "egglessprice";
		public static final String TAG_DESIGN_PRICE = "designprice";
		public static final String TAG_FLAVOURS = "flavours";
		public static final String TAG_PRODUCT_DETAIL = "prd_detail";
		public static final String TAG_VOTE_COUNT = "vote_cnt";
		public static final String TAG_RATING = "rating";
		public static final String TAG_CONTACT = "contact";
		public static final String TAG_WEIGHT_TYPE = "weight_type";
		public static final String TAG_PRICE = "price";
		public static final String TAG_OLD_PRICE = "oldprice";
		public static final String TAG_CUSTOM = "custom";
		public static final String TAG_IMAGE_COUNT = "img_count";
		public static final String TAG_RETAIL_VAL = "unit_val";
		
		/**
		 * Read from the top level of the shop-data reply in VerifyVersiondata; appversno is
		 * compared with the installed versionCode to decide whether to offer the download link.
		 */
		private static final String TAG_APP_VERSION_NO = "appversno";
		private static final String TAG_APP_DOWNLOAD_LINK = "applink";
		
		/**
		 * configarr keys are read inside the first config array entry by InsertConfigdata and
		 * UpdateConfigdata, while dlv_charge and dlv_thrsld are also read at the top level of the
		 * shop data by UpdateRegisteredCategorySubcategory.
		 */
		private static final String TAG_CONFIG = "configarr";
		private static final String TAG_DB_PATH = "db_path";
		private static final String TAG_DB_URL = "db_url";
		private static final String TAG_RESOURCE_PATH = "res_path";
		private static final String TAG_RESOURCE_URL = "img_url";
		private static final String TAG_DELIVERY_CHARGE = "dlv_charge";
		private static final String TAG_DELIVERY_THRESHOLD = "dlv_thrsld";
		private static final String TAG_CUSTOMER_CARE_NUMBER = "custcare_no";
		/**
		 * phno is the top-level customer care key used by UpdateRegisteredCategorySubcategory;
		 * custcare_no is the one read inside the config array by InsertConfigdata.
		 */
		private static final String TAG_CUSTCARE_NUMBER = "phno";
		
		/**
		 * Keys of the customer active-state reply parsed by CustomerActiveStatus, including the
		 * per-shop entries of dlvidarray and the busimdlarray of business models.
		 */
		private static final String TAG_DELIVERY_ID = "deliveryid";
		private static final String TAG_SESSION_ID = "sessionid";
		private static final String TAG_BUSINESS_MODEL_ID = "busi_mdl_id";
		private static final String TAG_BUSINESS_MODEL_NAME = "busi_name";
		public static final String TAG_BUSINESS_MODEL_ARRAY = "busimdlarray";
		private static final String TAG_MODEL_NUMBER = "busi_model";
		private static final String TAG_LAYOUT_STYLE = "layout_style";
		private static final String TAG_SHOP_DELIVERY_ID = "shopdlvid";
		private static final String TAG_SHOP_MOB_NO = "shopmobno";
		private static final String TAG_SHOP_NAMES = "shopnames";
		private static final String TAG_SHOP_ADDRESS = "shopaddress";
		public static final String TAG_DELIVERY_ID_ARRAY = "dlvidarray";
		
		/**
		 * shop_state is only consulted when apptype is 1; nostock and limitedstock become
		 * MarketStringImageList thresholds, and nostockvalue decides which items
		 * InsertAllItemstoDb keeps.
		 */
		private static final String TAG_SHOP_ACTIVE_STATE = "shop_state";
		private static final String TAG_LIMITED_STOCK_VALUE = "limitedstock";
		private static final String TAG_NO_STOCK = "nostock";

		
		/**
		 * db and receiver are assigned at the start of every onHandleIntent call; every other
		 * method assumes both are already set.
		 */
		DBinterface db ;
		ResultReceiver receiver;
		
		String dbresultset;
		/**
		 * Step trace that grows through a whole run; UpdateDownloadStatusString sends its full
		 * text each time, and it is only reset when onHandleIntent creates a new builder.
		 */
		StringBuilder builder;
		String[] ItemStringres;
		
		/**
		 * Item ids as strings, filled by ReadItemsdata or GetUpdatedandNewItemsdata and consumed
		 * by InsertImages, which names each cached file after the id.
		 */
		ArrayList<String> aListitemid;
		/**
		 * Category ids as strings, filled by ReadCategorydata (which appends, so callers clear
		 * first) or by UpdateCategorydata, and consumed by InsertCategImages.
		 */
		ArrayList<String> aListctgid;
		/**
		 * Registered subcategory ids for one category at a time, refilled by ReadSubCategorydata
		 * inside InsertAllItemstoDb_old's loop.
		 */
		ArrayList<String> aListSubCategoryid;
		/**
		 * Snapshot of stored offline items; hashMapindex maps each item id to its position in this
		 * list.
		 */
		List<OfflineItem> allOfflineItem;
		
		
		/**
		 * A single parser instance serves every HTTP request in the service.
		 */
		JSONParser jParser = new JSONParser();
		JSONParser jParserpost = new JSONParser();
		/**
		 * The one shop-data reply fetched by VerifyVersiondata; InsertConfigdata,
		 * InsertCategorydata, InsertSubCategorydata and UpdateRegisteredCategorySubcategory parse
		 * it instead of requesting their own data, so they must run after VerifyVersiondata has
		 * assigned it.
		 */
		JSONObject  jsonshopdata;
		/**
		 * Scratch array that several update and insert methods overwrite with their own reply
		 * arrays.
		 */
		JSONArray products = null;
	    JSONArray business_model;
	    JSONArray allitemsjonarry = null;
	    JSONArray dlvidlist = null;
	    
		String appdownloadlink;
		// ALL JSON ARRAY
		JSONArray json_get_all_version = null;
		JSONArray json_get_all_category = null;
		JSONArray json_get_all_subcategory = null;
		JSONArray json_get_registered_category_scategory = null;
		JSONArray json_get_all_items = null;
		JSONArray json_get_config_data = null;
		
		// php file which will be called to get details
		private static String url_customer_active_state = "client/get_cust_active_state_v1.php";
		/**
		 * Script paths relative to a server base; callers prepend
		 * MarketStringImageList.serverpath, db.getDBPath() or db.getImgPath(), so the base must
		 * end with a path separator. The plain variant is used when apptype is 0 and the diamond
		 * variant otherwise.
		 */
		private static String url_diamond_customer_active_state = "client/get_diamond_cust_active_state_v1.php";

		private static String url_get_shop_data = "client/get_shop_data.php";
		private static String url_diamond_get_shop_data = "client/get_diamond_shop_data.php";
		
		private static String url_get_all_items_list = "client/get_all_items_list.php";
		private static String url_getregistered_ctg_sctg = "client/get_registered_category_scategory.php";
		
		private static String url_getall_items = "client/get_all_items.php";
		private static String url_getall_versions = "client/get_all_version.php";
		private static String url_getall_categories = "client/get_all_category.php";
		private static String url_getall_subcategories = "client/get_all_subcategory.php";
		private static String url_get_config = "client/get_config_data.php";
		

		private static String url_get_non_cacheitem_details = "client/get_all_non_cacheitems.php";
		private static String url_get_updated_new_items = "client/get_updated_new_item_data.php";
		private static String url_updated_categ = "client/get_updated_category.php";
		private static String url_updated_subcateg = "client/get_updated_subcategory.php";
		private static String url_get_parent_details = "setup/rootserver/get_parent_details.php";

		/**
		 * Result codes sent to the receiver for connection and customer-state outcomes;
		 * STATUS_ERROR and STATUS_CON_TIMEOUT end the run.
		 */
		public static final int STATUS_CONNECTING = 0;
		public static final int STATUS_RUNNING = 1;
		public static final int STATUS_ERROR = 2;
		public static final int STATUS_CON_TIMEOUT = 3;
		public static final int STATUS_CUSTOMER_NOT_ACTIVE = 4;
		public static final int STATUS_CUSTOMER_ACTIVE = 5;
		
		/**
		 * Progress codes; UpdateDownloadStatus passes the same number as result code and as the
		 * progress text, so for example VERIFY_ITEMS reaches the caller as code 50 with text "50",
		 * and DOWNLOAD_COMPLETED as 100 with "100".
		 */
		public static final int VERIFY_CATEGORY = 6;
		public static final int VERIFY_SUBCATEGORY = 10;
		public static final int VERIFY_ITEMS = 50;
		public static final int DOWNLOAD_ALL_IMAGES = 20;
		public static final int DOWNLOAD_UPDATED_SUBCATEGORY = 12;
		public static final int DOWNLOAD_UPDATED_IMAGES = 80;
		public static final int DOWNLOAD_COMPLETED = 100;
		public static final int DOWNLOAD_COMPLETED_STATUS = 99;
		/**
		 * Sent with the app download link in EXTRA_TEXT when the server reports a newer app
		 * version.
		 */
		public static final int APP_UPDATE_AVAILABLE = 200;
		
		
		     /**
		      * Created only on the branch of onHandleIntent where a default delivery id is already
		      * known.
		      */
		     ImageLoader imageLoader;
		     
		 	private Handler progressBarHandler = new Handler();
		 	private int progressBarStatus = 0;
		 	/**
		 	 * Set by VerifyVersiondata when the server's app version is higher than versionCode;
		 	 * onHandleIntent sends APP_UPDATE_AVAILABLE and clears it, but only on the branch that
		 	 * resolves the customer first.
		 	 */
		 	boolean softwareUpdateAvailable = false;
			/**
			 * The installed package's versionCode, used both as the local schema version and for
			 * the app-update comparison.
			 */
			private int versionCode = 0;

			/**
			 * Item id to index in allOfflineItem; ReadOfflineItemsdata overwrites entries per id
			 * but never removes any.
			 */
			HashMap hashMapindex = new HashMap  <Integer, Integer>();

			
		  public Installationservice() {
		    // Passes the class name to IntentService as the name of its worker thread.
		    super(Installationservice.class.getName());
		  }


		  @Override
		  protected void onHandleIntent(Intent intent) {
		    // Needs the extras "url" and "receiver". The url value is only tested for emptiness
		    // here; the server addresses come from MarketStringImageList and the database.
		    String urlPath = intent.getStringExtra("url");
		    receiver = (ResultReceiver) intent.getParcelableExtra("receiver");
		    Bundle bundle = new Bundle();
		    
			// Database access, the trace and the id lists are recreated for every intent, so none
			// of their contents carry over from an earlier run.
			db = new DBinterface(getApplicationContext());
			builder = new StringBuilder();
			aListitemid = new ArrayList<String>();
			aListctgid = new ArrayList<String>();
			aListSubCategoryid = new ArrayList<String>();

			
			Context context = this;
			PackageInfo pinfo;
			try {
				// Reads the installed package's metadata to get versionCode; flag 0 asks for no
				// extra package details.
				pinfo = context.getPackageManager().getPackageInfo(getPackageName(),0);
			} catch (PackageManager.NameNotFoundException e) {
				pinfo = null;
				e.printStackTrace();
			}
			// number
			versionCode = pinfo.versionCode;
			
		    	// Nothing is sent to the receiver at all when the url extra is missing or empty.
		    	if (!TextUtils.isEmpty(urlPath)) {
		
		      // ConnecttoHost sends STATUS_CONNECTING before it tries; if it fails,
		      // STATUS_CON_TIMEOUT is sent and no database work happens.
		      if(ConnecttoHost())
		      {
		      		
		    	  receiver.send(STATUS_RUNNING, Bundle.EMPTY);
		    	  
		    	try {
		  	  // The path value is not kept; the call sits inside the try, so any exception it
		  	  // raises is reported as STATUS_ERROR before any table is touched.
		  	  db.getConfigdata().GetDbPath();

			versionCode = pinfo.versionCode;

				// Record used only when no "dbschema" row exists yet, so a first install stores
				// the current versionCode as its schema version.
				TBLVersion configinfo = new TBLVersion(1,"sample_tbl","initialize");
				configinfo.SetVersionNo(versionCode);
				configinfo.SetTableName("dbschema");
			 	configinfo.SetUpdateDesc("to upgrade");
			    // The cake cache and version tables are created before any version row is read,
			    // because IsDbSchemaVersionExists and getDbTableVersion query the version table.
			    db.createtableCakeCache();
			    db.createtableDBVersion();
			    // Schema migration: for example, with a stored version of 15 and a versionCode of
			    // 17, AddNewFieldsForthisVersion(15,17) adds the custom field and the row is set
			    // to 17; a stored version at or above versionCode leaves everything as it is.
			    if(db.IsDbSchemaVersionExists("dbschema")){
					TBLVersion verinfo = db.getDbTableVersion("dbschema");
					int verno = verinfo.GetVersionNo();
					if(verno < versionCode){
					AddNewFieldsForthisVersion(verno,versionCode);
					db.updateDbVERSION_No(versionCode, "dbschema");				
			    }
				}
			    else{
			    	// creating for the first time
			    	db.createDbVERSION(configinfo);
			    }
			    
			    // The shop and image cache tables are created if missing on every run, whichever
			    // branch follows.
			    db.createtableShopCacheIfNotExists();
			    db.createtableImageCacheIfNotExists();

				/**
				 * default_deliveryid is 0 until a shop has been resolved for the customer
				 */
			    	if(MarketStringImageList.default_deliveryid != 0)
			    	{
			    		
			    		// Known-shop path: the parent lookup and active-state request are skipped,
			    		// and this branch never sends APP_UPDATE_AVAILABLE even when
			    		// VerifyVersiondata sets the flag.
			    		receiver.send(STATUS_CUSTOMER_ACTIVE, bundle);
			    		// Tables are reset before VerifyVersiondata, so its version checks start
			    		// from freshly created tables.
			    		db.dropAndCreatetable();
			    		VerifyVersiondata();
			    	imageLoader=new ImageLoader(getApplicationContext());
					
			    	}
			    	else
			    	{
			    		// The boolean result is not checked, but the order matters:
			    		// GetParentDetails may store a new db path, and CustomerActiveStatus
			    		// builds its URL from db.getDBPath().
			    		GetParentDetails();
					    	// check whether the customer and the shop are active
					    	if(CustomerActiveStatus())
					    	{
					    		// Customer active: the caller is told before the tables are reset
					    		// and the full sync runs.
					    		receiver.send(STATUS_CUSTOMER_ACTIVE, bundle);
					    		/* 
					    		 * This is the condition for checking the new software updates
					    		 * if available it is notified.
					    		 */

					    		db.dropAndCreatetable();
				    			VerifyVersiondata();
				    			// Checked only after VerifyVersiondata, because that method is
				    			// where the server's app version is compared and the link is
				    			// stored.
				    			if(softwareUpdateAvailable)
					    		{
					    			bundle.putString(Intent.EXTRA_TEXT, appdownloadlink);
					    			receiver.send(APP_UPDATE_AVAILABLE, bundle);
					    			softwareUpdateAvailable = false;
					    		}
					    	}
					    	else
					    	{
					    		// Sent when CustomerActiveStatus returns false, which covers a
					    		// "notactive" customer or shop and a non-success reply.
					    		receiver.send(STATUS_CUSTOMER_NOT_ACTIVE, bundle);
					    	}
			    	}
			    } catch (Exception e) {
			    	// Any exception from setup, lookup or sync ends the run with STATUS_ERROR,
			    	// carrying the exception's text.
			    	bundle.putString(Intent.EXTRA_TEXT, e.toString());
			    	receiver.send(STATUS_ERROR, bundle);
			    	}
		      }
		      else
		      {
		    	   receiver.send(STATUS_CON_TIMEOUT, Bundle.EMPTY);
		      }
		      
		      
		   
		    }
		  }
		  
		  /*
		   * For adding new fields and tables for the current db version
		   * which are not available in the already cached db
		  */
		  public void AddNewFieldsForthisVersion(int oldversion,int currentversion)
		  {
			// Only a stored version of exactly 15 gets createCustomField; for example 14 or 16
			// adds nothing, and currentversion is not consulted.
			if(oldversion < 16 && oldversion >= 15)
			{
				db.createCustomField();
			}
			
		  }
		  
		  /*
		   * Check the validity input pincode to get the db path
		   * and resource path
		   */
		  public boolean GetParentDetails()
		  {
			  // Asks the root server, keyed by the stored customer pincode, for the shop's db and
			  // image base URLs and stores them. Returns true only when success is 1; a null
			  // reply, another success code or any exception gives false.
			  String pin_url_get_parent = MarketStringImageList.serverpath + url_get_parent_details;
			  String custpincode = db.getCustPincode();

			  
			  List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("custpincode", custpincode));
				try{
				JSONObject json = jParser.makeHttpRequest(pin_url_get_parent, "GET", params);
				if (json != null) {
					int success = json.getInt(TAG_SUCCESS);
					if (success == 1) {
						
					ShopConfig shopinfo = new ShopConfig();
					String compare_path;
					String local_db_path;
					local_db_path = json.getString(TAG_DB_URL);
					String local_res_path = json.getString(TAG_RESOURCE_URL);
					shopinfo.SetDbPath(local_db_path);
					shopinfo.SetResourcePath(local_res_path);
					// The previous path has to be read before updateDBPathImgPath overwrites it;
					// otherwise the comparison below would always see equal paths.
					compare_path = db.getDBPath();
					db.updateDBPathImgPath(shopinfo);
					// Tables are only reset when the server hands out a different db URL from the
					// one stored before this call.
					if(!compare_path.equals(local_db_path))
					{
						// This will clean the items_table and category table as new 
						// db will be giving new set of categories and items
						db.dropAndCreatetable();
					}
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
					return false;
		  }
		  
		  /*
		   * To check whether the customer is registered in any shops
		   * or to check whether the customer or shop is in active state
		   */
		  public boolean CustomerActiveStatus()
		  {
			  // bResult starts true and becomes false only for a non-success reply, a customer
			  // state of "notactive", or, when apptype is 1, a shop state of "notactive".
			  boolean bResult = true;
			  String custid;
			  custid = db.getCustid();
			  String custmob;
			  custmob = db.getMobNumber();
			  
			  // this is common for both apptype
			  String local_db_url = db.getDBPath();
			  // get path depending on the apptype
			  String compare_url = "";
			  // The base is the stored db path, which GetParentDetails may just have changed;
			  // apptype picks the plain or the diamond script.
			  if(MarketStringImageList.apptype == 0)
			  compare_url = local_db_url + url_customer_active_state;
			  else
			  compare_url = local_db_url + url_diamond_customer_active_state;

			  
			  if(custid!=null)
			  {
				  List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("custid", custid));
					params.add(new BasicNameValuePair("mobno", custmob));
					// location carries MarketStringImageList.currentLocatedPincode; the diamond id
					// is added only when apptype is 1.
					params.add(new BasicNameValuePair("location", Integer.toString(MarketStringImageList.currentLocatedPincode)));

				  if (MarketStringImageList.apptype == 1) 
				  { 
					  params.add(new BasicNameValuePair("diamond", 	Integer.toString(MarketStringImageList.diamond_id)));
				  }
				  try {
					 JSONObject json = jParser.makeHttpRequest(compare_url, "GET", params);
					 if (json != null) {
				              // Checking for SUCCESS TAG
				              int success = json.getInt(TAG_SUCCESS);
				              
				              	if (success == 1) {
				              	// check for the active state of the customer
								String activestatus_check = json.getString(TAG_ACTIVE_STATE);

				              	// clearing list
				              	MarketStringImageList.shopOwndlvid  = new ArrayList<Integer>();
								// All shop and business-model lists are replaced with empty ones
								// before filling, so repeated calls don't stack up entries. The
								// shop lists are parallel: index i of each describes the same
								// dlvidarray entry.
								MarketStringImageList.aListConnectedShops = new ArrayList<String>();
								MarketStringImageList.aListConnectedShopsAddress = new ArrayList<String>();
								MarketStringImageList.business_model_number = new ArrayList<Integer>();
								MarketStringImageList.business_model_name = new ArrayList<String>();
								MarketStringImageList.aListConnectedShopsModel = new ArrayList<Integer>();
								MarketStringImageList.aListConnectedShopsLayout = new ArrayList<Integer>();
								MarketStringImageList.aListConnectedShopsMobNo = new ArrayList<String>();
								MarketStringImageList.aListImagelist = new ArrayList<String>();

								
				              // storing session id value here
				              MarketStringImageList.sessionid = Integer.parseInt(json.getString(TAG_SESSION_ID));
							  // Setting default_deliveryid here makes a later run in the same
							  // process take the known-shop branch of onHandleIntent, as long as
							  // the value is non-zero. Both ids are parsed from strings, so a
							  // non-numeric value throws and ends the parsing.
							  MarketStringImageList.deliveryid = Integer.parseInt(json.getString(TAG_DELIVERY_ID));
							  MarketStringImageList.default_deliveryid = MarketStringImageList.deliveryid;
			              	 db.updateDeliveryId(MarketStringImageList.deliveryid);

							  if(MarketStringImageList.apptype == 1)
							  {
								  // For apptype 1 the shop state is decided first and the shop
								  // name is the diamond shop name; a customer "notactive" below
								  // still forces false.
								  String shop_state = json.getString(TAG_SHOP_ACTIVE_STATE);
								   	if(shop_state.equals("notactive"))
								   		bResult = false;
								   	 else
								   		 bResult = true;

								  MarketStringImageList.shopname = MarketStringImageList.diamond_shop_name;
							  }
						  if(activestatus_check.equals("notactive"))
						  {
							  bResult = false;
						  }
						  else
						  {
							  	// Shop lists are only filled for an active customer. shopname
							  	// becomes the name of the entry whose delivery id equals
							  	// deliveryid; if none match, it keeps its earlier value.
							  	dlvidlist = json.getJSONArray(TAG_DELIVERY_ID_ARRAY);
								for(int i=0;i<dlvidlist.length();i++)
								{
									   JSONObject jobjectcond = dlvidlist.getJSONObject(i);
									   int moddlvid = jobjectcond.getInt(TAG_SHOP_DELIVERY_ID);
									   MarketStringImageList.shopOwndlvid.add(moddlvid);
									   int modnumber = jobjectcond.getInt(TAG_MODEL_NUMBER);
									   MarketStringImageList.aListConnectedShopsModel.add(modnumber);
									   int modlayout = jobjectcond.getInt(TAG_LAYOUT_STYLE);
									   MarketStringImageList.aListConnectedShopsLayout.add(modlayout);
									   String mobno = jobjectcond.getString(TAG_SHOP_MOB_NO);
									   MarketStringImageList.aListConnectedShopsMobNo.add(mobno);
									   
									   String modname = jobjectcond.getString(TAG_SHOP_NAMES);
									   MarketStringImageList.aListConnectedShops.add(modname);
									   String moditem = jobjectcond.getString(TAG_SHOP_ADDRESS);
									   MarketStringImageList.aListConnectedShopsAddress.add(moditem);
									   if(moddlvid == MarketStringImageList.deliveryid)
									   {
										   MarketStringImageList.shopname = modname;
									   }
									   
								}
								// Business model ids and names go into two parallel lists, index
								// for index.
								business_model = json.getJSONArray(TAG_BUSINESS_MODEL_ARRAY);
								for(int i=0;i<business_model.length();i++)
								{
									JSONObject jobject = business_model.getJSONObject(i);
									int busi_model_number = jobject.getInt(TAG_BUSINESS_MODEL_ID);
									MarketStringImageList.business_model_number.add(busi_model_number);
									String busi_model_name = jobject.getString(TAG_BUSINESS_MODEL_NAME);
									MarketStringImageList.business_model_name.add(busi_model_name);
								}
						  }
							 	  
				              	} else {
				              		bResult = false;
				              	}
				      }
				  } catch (Exception e) {
						e.printStackTrace();
					}
			  }
			  return bResult;
		  }
		    		  /*
		    		   * This is to check internet connection.
		    		   */
		      
		    public boolean ConnecttoHost(){
		   	 // Reachability test against MarketStringImageList.serverpath, allowing 5 seconds to
		   	 // connect and 10 seconds to read; any exception, including a timeout or an HTTP error
		   	 // raised by getInputStream, returns false.
		   	 receiver.send(STATUS_CONNECTING,Bundle.EMPTY);
		   	 boolean boolResult = true;
				URL oracle;
				try {
					oracle = new URL(MarketStringImageList.serverpath);
					URLConnection yc = oracle.openConnection();
					yc.setConnectTimeout(5000);
					yc.setReadTimeout(10000);
			        yc.getContentType();
			        yc.getContentLength();
			        // The reader only forces the request through getInputStream; nothing is read
			        // from it, and it is closed at once.
			        new BufferedReader(
			                                new InputStreamReader(
			                                yc.getInputStream())).close();
				} catch (Exception e) {
					boolResult = false;
				}
			    
			    return boolResult;
		    }
		    
		    /**
		     * Appends one line per stored version row to the trace, made of version number, table
		     * name and status text run together.
		     */
		    public void ReadLocalDBVersionata()
		    {
	
				List<TBLVersion> tblversions = db.getAllVersions();
				for(TBLVersion vs: tblversions ){
			      builder.append(vs.GetVersionNo());
			      builder.append(vs.GetTableName());
					builder.append(vs.GetUpdateDesc());
					builder.append("\n");
			    }
		    }


	    /**
	     * Sends progressValue as decimal text in EXTRA_TEXT under the result code currentstatus.
	     */
	    public void UpdateDownloadStatus(int currentstatus, int progressValue)
	    {
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, Integer.toString(progressValue));
				// send results to a callback in the UI
				receiver.send(currentstatus, bundle);
	    }
	    
	    
	    /**
	     * progressValue is not used; the bundle carries the whole trace text instead.
	     */
	    public void UpdateDownloadStatusString(int currentstatus, int progressValue)
	    {
			Bundle bundle = new Bundle();
			bundle.putString(Intent.EXTRA_TEXT, builder.toString());
				// send results to a callback in the UI
				receiver.send(currentstatus, bundle);
	    }
		    
		    /**
		     * This function is to verify whether any newer version of data for various tables
		     * is available from online server for updating.
		     */
		    
		    public void VerifyVersiondata()
		    {
		    	// Four placeholder records, filled from entries 0 to 3 of the versions array in
		    	// the order category, subcategory, items and config. The array needs at least four
		    	// entries, or getJSONObject throws and STATUS_ERROR is sent with the trace.
		    	TBLVersion categversion = new TBLVersion(1,"sample_tbl","initialize");
		    	TBLVersion subcategversion = new TBLVersion(1,"sample_tbl","initialize");
		    	TBLVersion itemversion = new TBLVersion(1,"sample_tbl","initialize");
			  TBLVersion configdataversion = new TBLVersion(1,"sample_tbl","initialize");
	    	
	    			// The shop-data script is resolved against the image base path, with apptype
	    			// choosing the plain or the diamond variant.
	    			String local_db_url = db.getImgPath();
	    			String compare_url = "";
	    			
	    			if(MarketStringImageList.apptype == 0)
	    				compare_url = local_db_url + url_get_shop_data;
	    				else
	    					compare_url = local_db_url + url_diamond_get_shop_data;

	    		/**
	    		 * all data regarding shop is fetched from server
	    		 * for the current dlvid
	    		 */
					 // Building Parameters
	    			 	List<NameValuePair> params = new ArrayList<NameValuePair>();
						// The reply is scoped to the current delivery id, which
						// CustomerActiveStatus or the stored default has set.
						params.add(new BasicNameValuePair("dlvid", Integer.toString(MarketStringImageList.deliveryid)));
			
					 // getting JSON Object
						jsonshopdata = jParser.makeHttpRequest(compare_url, "GET", params);
	    					
	    					 // If the request returns null, the first getInt throws a
	    					 // NullPointerException, which is caught and reported as STATUS_ERROR
	    					 // like a parse failure.
	    					 try {
		    					    // Checking for SUCCESS TAG
		    					int success = jsonshopdata.getInt(TAG_SUCCESS);
		
		    					    
		    					if (success == 1) {

		    					    	int versionNo = 0;
		    					    	String tableName ="";
		    					    	String updateDesc = "";
		    					    	
		    					    	// Each single-pass loop below reads one fixed slot of this
		    					    	// array; the slot position, not the table name, decides
		    					    	// which record is filled.
		    					    	json_get_all_version = jsonshopdata.getJSONArray(TAG_VERSIONS);
		    					    	
		    					    	// looping through All versions
		    					    	for (int i = 0; i < 1; i++) {
		    					    		// Slot 0 holds the category table version.
		    					    		JSONObject c = json_get_all_version.getJSONObject(i);
		    					    	    versionNo = Integer.parseInt(c.getString(TAG_VERSION_NO));
		    					    	    tableName = c.getString(TAG_VERSION_TABLE_NAME);
		    					    	    updateDesc = c.getString(TAG_VERSION_DESCRIPTION);

		    					    	    categversion.SetVersionNo(versionNo);
		    					    	    categversion.SetTableName(tableName);
		    					    	    categversion.SetUpdateDesc(updateDesc);
		    					    	    
		    					    	    }
		    					    	
		    					    	for (int i = 1; i < 2; i++) {
		    					    		// Slot 1 holds the subcategory table version.
		    					    		JSONObject c = json_get_all_version.getJSONObject(i);
		    					    	    versionNo = Integer.parseInt(c.getString(TAG_VERSION_NO));
		    					    	    tableName = c.getString(TAG_VERSION_TABLE_NAME);
		    					    	    updateDesc = c.getString(TAG_VERSION_DESCRIPTION);
		    					    	  subcategversion.SetVersionNo(versionNo);
		    					    	  subcategversion.SetTableName(tableName);
		    					    	  subcategversion.SetUpdateDesc(updateDesc);

		    					    	    }
		    					    	
		    					    	for (int i = 2; i < 3; i++) {
		    					    		// Slot 2 holds the item table version.
		    					    		JSONObject c = json_get_all_version.getJSONObject(i);
		    					    	    versionNo = Integer.parseInt(c.getString(TAG_VERSION_NO));
		    					    	    tableName = c.getString(TAG_VERSION_TABLE_NAME);
		    					    	    updateDesc = c.getString(TAG_VERSION_DESCRIPTION);
		    					    	    itemversion.SetVersionNo(versionNo);
		    					    	    itemversion.SetTableName(tableName);
		    					    	    itemversion.SetUpdateDesc(updateDesc);

		    					    	    }
		    					    	
		    					    	for (int i = 3; i < 4; i++) {
		    					    		// Slot 3 holds the config table version.
		    					    		JSONObject c = json_get_all_version.getJSONObject(i);
		    					    	    versionNo = Integer.parseInt(c.getString(TAG_VERSION_NO));
		    					    	    tableName = c.getString(TAG_VERSION_TABLE_NAME);
		    					    	    updateDesc = c.getString(TAG_VERSION_DESCRIPTION);
		    					    	    configdataversion.SetVersionNo(versionNo);
		    					    	    configdataversion.SetTableName(tableName);
		    					    	    configdataversion.SetUpdateDesc(updateDesc);
		    					    	    }
		    						    
		    					    	// Categories are verified before subcategories, and each
		    					    	// step is preceded by a progress code (6, then 10, then
		    					    	// 50) and a trace marker.
		    					    	UpdateDownloadStatus(VERIFY_CATEGORY ,VERIFY_CATEGORY);
		    					    	VerfiyCategoryInsertOrUpdateData(categversion);
		    					    	builder.append("VerfiySubcategversion\n");
		    							UpdateDownloadStatus(VERIFY_SUBCATEGORY ,VERIFY_SUBCATEGORY);
		    					    	VerfiySubCategoryInsertOrUpdateData(subcategversion);
		    					    	builder.append("VerfiyItemversion\n");
		    							UpdateDownloadStatus(VERIFY_ITEMS ,VERIFY_ITEMS);

		    							// Registration flags are applied after the category and
		    							// subcategory rows exist, so the update calls find rows to
		    							// change. It also sets nostockvalue, which the offline
		    							// item load that follows compares availability against.
		    							UpdateRegisteredCategorySubcategory();
		    					    	/**
		    					    	 * Offline billing keeps the item data locally in db
		    					    	 */
		    					    	if(MarketStringImageList.offlineBilling)
		    							InsertAllItemstoDb();

		    							// Progress 80 is sent whether or not offline items were
		    							// loaded.
		    							UpdateDownloadStatus(DOWNLOAD_UPDATED_IMAGES ,DOWNLOAD_UPDATED_IMAGES);

		    							// For example, versionCode 20 and appversno "21" store the
		    							// link and set the flag; "20" or lower leaves the flag as
		    							// it was.
		    							int getappversion = 0;
										getappversion = Integer.parseInt(jsonshopdata.getString(TAG_APP_VERSION_NO));
										if(versionCode < getappversion)
										{
											
											appdownloadlink = jsonshopdata.getString(TAG_APP_DOWNLOAD_LINK);
											softwareUpdateAvailable = true;
										}
		    							// DOWNLOAD_COMPLETED is held back when an update is
		    							// pending, unless isloginDone is 1.
		    							if(!softwareUpdateAvailable || MarketStringImageList.isloginDone == 1)
		    							UpdateDownloadStatus(DOWNLOAD_COMPLETED ,DOWNLOAD_COMPLETED);

		    				} else {
		    					// A success code other than 1 in the shop data ends the sync with
		    					// STATUS_ERROR and the trace text.
		    					UpdateDownloadStatusString(STATUS_ERROR ,STATUS_ERROR);
		    				}
		    			} catch (Exception e){
			    			UpdateDownloadStatusString(STATUS_ERROR ,STATUS_ERROR);
		    				e.printStackTrace();
		    			}
		    		
		    }
		    public void VerfiyConfigurationInsertOrUpdateData(TBLVersion appversion)
		    {
		    	// All the Verfiy methods keep the same rule: the local version row's description
		    	// doubles as a status. A version of 0 or less, or "notready", means a full load:
		    	// create the table, store the server version as "notready", insert, and switch to
		    	// "ready" only on success, so an interrupted load is redone on the next run.
		    	// Otherwise a version mismatch marks the row "notready", runs the update, and
		    	// advances the version only if the update succeeded.
		    	TBLVersion saparaterversion = db.getTableVersion(appversion.GetTableName());
		  	  builder.append("Configverno:" + saparaterversion.GetVersionNo()+"\n");
		  	  int serverVerNo = appversion.GetVersionNo();
		    	int localVerno = saparaterversion.GetVersionNo();
		    	String localStatus = saparaterversion.GetUpdateDesc();
		    	boolean binitialise = false;
				// A local version of 0 or less, or a status of "notready", means the table is
				// loaded from scratch.
				if(localVerno <= 0 || localStatus.equals("notready"))
				{
				  	db.createtableConfig();
				  	builder.append("Insert Config data\n");
					appversion.SetUpdateDesc("notready");
					db.createVERSION(appversion);
					binitialise = true;
				}
				
				if(binitialise)
				{
					// Config rows come from the shared shop data, so a failed parse leaves the
					// status at "notready".
					if(InsertConfigdata())
					{
				  	db.updateVERSION_DownloadStatus("ready", appversion.GetTableName());
					}
				}
				else
				{
    				// Equal version numbers mean nothing is fetched.
    				if(localVerno != serverVerNo)
    				{
    					// update table
    					db.updateVERSION_DownloadStatus("notready", appversion.GetTableName());
					  	if(UpdateConfigdata(serverVerNo))
					  	{
					  		// update versno only if data is updated successfully, otherwise wait for 
					  		// next data base verification cycle
					  		db.updateVERSION_No(serverVerNo, appversion.GetTableName());
							db.updateVERSION_DownloadStatus("ready", appversion.GetTableName());
					  	}
					  	
    				}
				}

		    	
		    }
		    public void VerfiyCategoryInsertOrUpdateData(TBLVersion appversion)
		    {
		    	// Category variant: a full load inserts from the shop data, rebuilds aListctgid
		    	// from the table and marks "ready" only if every category image is in the cache.
		    	TBLVersion saparaterversion = db.getTableVersion(appversion.GetTableName());
		  	  builder.append("Categverno:" + saparaterversion.GetVersionNo()+"\n");
		  	  	int serverVerNo = appversion.GetVersionNo();
		    	int localVerno = saparaterversion.GetVersionNo();
		    	String localStatus = saparaterversion.GetUpdateDesc();
		    	if(localVerno <= 0 || localStatus.equals("notready"))
				{
				  	db.createtableCategory();
				  	builder.append("Insert category data\n");
					appversion.SetUpdateDesc("notready");
					db.createVERSION(appversion);
					InsertCategorydata();
					// ReadCategorydata appends, so the list is cleared first to avoid duplicates.
					aListctgid.clear();
				  	ReadCategorydata();
				  	if(InsertCategImages())
				  	db.updateVERSION_DownloadStatus("ready", appversion.GetTableName());
				}
    			else
    			{
    				if(localVerno != serverVerNo)
    				{
    					// update table
    					db.updateVERSION_DownloadStatus("notready", appversion.GetTableName());
    					boolean bUpdated = UpdateCategorydata();
    					// Images for changed categories are fetched first, but the version still
    					// advances whenever bUpdated is true, meaning the server sent at least one
    					// category row. For example, a reply holding only a deletion leaves
    					// aListctgid empty, skips the images, and still advances the version.
    					if((aListctgid.size() <= 0 ?(false) : InsertCategImages()) || bUpdated)
					  	{
					  		// update versno only if data is updated successfully, otherwise wait for 
					  		// next data base verification cycle
					  		db.updateVERSION_No(serverVerNo, appversion.GetTableName());
							db.updateVERSION_DownloadStatus("ready", appversion.GetTableName());
					  	}
					  	
    				}
    			  	
    			}

		    }
		    public void VerfiySubCategoryInsertOrUpdateData(TBLVersion appversion)
		    {
		  	   // Subcategory variant: there are no images, and a full load is marked "ready"
		  	   // whatever InsertSubCategorydata manages, since it returns nothing.
		  	   TBLVersion saparaterversion = db.getTableVersion(appversion.GetTableName());
		  	  builder.append("SubCategverno:" + saparaterversion.GetVersionNo()+"\n");
		  	int serverVerNo = appversion.GetVersionNo();
		    	int localVerno = saparaterversion.GetVersionNo();
		    	String localStatus = saparaterversion.GetUpdateDesc();
		    	boolean binitialise = false;
		    	if(localVerno <= 0 || localStatus.equals("notready"))
				{
    			  binitialise = true;
				}
		    	// The trace is sent under DOWNLOAD_UPDATED_SUBCATEGORY before either path runs,
		    	// and again after an update.
		    	UpdateDownloadStatusString(DOWNLOAD_UPDATED_SUBCATEGORY ,DOWNLOAD_UPDATED_SUBCATEGORY);
				if(binitialise)
				{
				  	db.createtableSubCategory();
				  	builder.append("Insert Subcategory data\n");
					appversion.SetUpdateDesc("notready");
					db.createVERSION(appversion);
					InsertSubCategorydata();
					 
					db.updateVERSION_DownloadStatus("ready", appversion.GetTableName());
				}
				else
				{
    				if(localVerno != serverVerNo)
    				{
    					// update table
    					db.updateVERSION_DownloadStatus("notready", appversion.GetTableName());
    					boolean bUpdated = UpdateSubCategorydata();
    			 	UpdateDownloadStatusString(DOWNLOAD_UPDATED_SUBCATEGORY ,DOWNLOAD_UPDATED_SUBCATEGORY);
    			if(bUpdated)
					  	{
					  		// update versno only if data is updated successfully, otherwise wait for 
					  		// next data base verification cycle
					  		db.updateVERSION_No(serverVerNo, appversion.GetTableName());
							db.updateVERSION_DownloadStatus("ready", appversion.GetTableName());
					  	}
					  	
    				}
    				else
    				{
    					// a registered category without any subcategory marks the table as not ready
    					List<Category> allcategories = db.getRegisteredCategory();
    						// For example, one registered category with no subcategory rows sets
    						// the status to "notready", so the next run takes the full-load path
    						// for subcategories.
    						for(Category category: allcategories)
    							{
    					  String categid = Integer.toString(category.GetCategoryId()); 
    					int subctgcount = db.getAllSubCategoryforaCategory(categid).size();

    					if(subctgcount <= 0)
    							db.updateVERSION_DownloadStatus("notready", appversion.GetTableName());
    						}
    				 	
    				}
					
		    	}
		    }
		    public void VerfiyItemInsertOrUpdateData(TBLVersion appversion)
		    {
		  	  // Item variant: a full load uses InsertItemsdata's own request, and an update uses
		  	  // GetUpdatedandNewItemsdata, with the same ready and version rules.
		  	  TBLVersion sparaterversion = db.getTableVersion(appversion.GetTableName());
		  	  builder.append("Item lverno:" + sparaterversion.GetVersionNo()+"\n");
		  	  builder.append("Item Sverno:" + appversion.GetVersionNo()+"\n");
		  	  
		  	  
		  	  	int serverVerNo = appversion.GetVersionNo();
		    	int localVerno = sparaterversion.GetVersionNo();
		    	String localStatus = sparaterversion.GetUpdateDesc();
		    	builder.append("Item status" + localStatus+"\n");
		    	boolean binitialise = false;
		    	if(localVerno <= 0 || localStatus.equals("notready"))
				{
    			  binitialise = true;
				}
				
				if(binitialise)
				{
				  	db.createtableItem();
				  	builder.append("Insert Item data\n");
					appversion.SetUpdateDesc("notready");
					
					// Progress 20 is sent before the item table is loaded.
					UpdateDownloadStatus(DOWNLOAD_ALL_IMAGES ,DOWNLOAD_ALL_IMAGES);
					db.createVERSION(appversion);
					 

					int returnvalue = InsertItemsdata();
					aListitemid.clear();
					// -1 means the item request or its parsing failed; the row stays "notready",
					// so the next run reloads.
					if(returnvalue == -1)
					{
						return;
					}
					else
				  	ReadItemsdata();
					
					// With no items there are no images to fetch, so the table is marked ready
					// straight away.
					if(aListitemid.size() > 0)
					{
						if(InsertImages())
						db.updateVERSION_DownloadStatus("ready", appversion.GetTableName());
						
					}
					else
					{
						db.updateVERSION_DownloadStatus("ready", appversion.GetTableName());
					}
				}
				else
				{
    				if(localVerno != serverVerNo)
    				{
    					// update table
    					db.updateVERSION_DownloadStatus("notready", appversion.GetTableName());
					  	boolean bUpdated = GetUpdatedandNewItemsdata();
			    	    UpdateDownloadStatusString(DOWNLOAD_UPDATED_IMAGES ,DOWNLOAD_UPDATED_IMAGES);
					  	// As with categories, images for changed items are tried first, but a true
					  	// bUpdated alone is enough to advance the version.
					  	if((aListitemid.size() <=0 ? (false) : InsertImages() ) || bUpdated)
					  	{
					  		// update versno only if data is updated successfully, otherwise wait for 
					  		// next data base verification cycle
					  		db.updateVERSION_No(serverVerNo, appversion.GetTableName());
					  		// The version is read back after the update only to record it in the
					  		// trace.
					  		TBLVersion dbserverversion = db.getTableVersion(appversion.GetTableName());
							  	  builder.append("Item updated lverno:" + dbserverversion.GetVersionNo()+"\n");
							db.updateVERSION_DownloadStatus("ready", appversion.GetTableName());
							
					  	}
					  	
    				}
				}
		    }
		    
		    public boolean InsertConfigdata()
		    {
		    	boolean bResult = false;
		    	// Placeholder config whose fields are all replaced from the first configarr entry
		    	// before createShopConfig stores it.
		    	ShopConfig shopinfo = new ShopConfig("temp","tempres",0,0,"0");

		    	List<TBLVersion> tblversions = new ArrayList<TBLVersion>();
			try
		    {
				// Parses the shared shop data; it returns true only if success is 1 and every
				// config key is present and numeric where parsed.
				int success = jsonshopdata.getInt(TAG_SUCCESS);
				if (success == 1)
				{
				json_get_config_data = jsonshopdata.getJSONArray(TAG_CONFIG);
				
				for (int i = 0; i < 1; i++) {
					JSONObject c = json_get_config_data.getJSONObject(i);
					
					String source_db_path =  c.getString(TAG_DB_PATH);
					String source_res_path =  c.getString(TAG_RESOURCE_PATH);
					// The charge and the threshold arrive as strings and are parsed, so a
					// non-numeric value throws and the method returns false.
					int deliverycharge = Integer.parseInt(c.getString(TAG_DELIVERY_CHARGE));
					int mindelivery = Integer.parseInt(c.getString(TAG_DELIVERY_THRESHOLD));
					String custcare_no = c.getString(TAG_CUSTOMER_CARE_NUMBER);
					shopinfo.SetDbPath(source_db_path);
					shopinfo.SetResourcePath(source_res_path);
					shopinfo.SetDeliveryCharge(deliverycharge);
					shopinfo.SetDeliveryThreshold(mindelivery);
					shopinfo.SetcustcareNo(custcare_no);
				}
				
				
				db.createShopConfig(shopinfo);
				bResult = true;
				}
		   } catch (Exception e) {
			   bResult = false;
				e.printStackTrace();
			}
		   return bResult;

		    }

		    public void UpdateRegisteredCategorySubcategory()
		    {
		    	String custid;
				  custid = db.getCustid();

		      	// The URL and parameters built here are not sent; the flags and basic config come
		      	// from the shared shop data.
		      	String local_db_url = db.getImgPath();
			  	String compare_url = local_db_url + url_getregistered_ctg_sctg;

		      	List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("custid", custid));
				params.add(new BasicNameValuePair("dlvid", Integer.toString(MarketStringImageList.deliveryid)));
			
		      	ShopConfig shopinfo = new ShopConfig();

				  	try
				    {
						int success = jsonshopdata.getInt(TAG_SUCCESS);
						if (success == 1)
						{
						JSONObject c;
						int categid = 0;
						int subctgid = 0;
						json_get_registered_category_scategory = jsonshopdata.getJSONArray(TAG_UPDATED_CATEGORIES);
						for (int i = 0; i < json_get_registered_category_scategory.length(); i++) {
							c = json_get_registered_category_scategory.getJSONObject(i);
					    	// For each listed category, a registered value above 0 stores 1 and
					    	// anything else stores 0; for example "3" gives 1 and "0" gives 0.
					    	categid = Integer.parseInt(c.getString(TAG_CID));
					    	int subctgvalue = Integer.parseInt(c.getString(TAG_REGISTERED));
					    	if(subctgvalue > 0)
					    	{
					    	db.updateCategoryRegistered(1,categid);
					    	}
					    	else
					    	{
					    	db.updateCategoryRegistered(0,categid);	
					    	}
					    	
							}
						
				// The same rule is applied to subcategories from u_subcategories.
				json_get_registered_category_scategory = jsonshopdata.getJSONArray(TAG_UPDATED_SUBCATEGORIES);
						
						for (int i = 0; i < json_get_registered_category_scategory.length(); i++) {
							c = json_get_registered_category_scategory.getJSONObject(i);
					    	subctgid = Integer.parseInt(c.getString(TAG_SUBCID));
					    	int subctgvalue = Integer.parseInt(c.getString(TAG_REGISTERED));
					    	if(subctgvalue > 0)
					    	{
					    	db.updateSubcategoryRegistered(1, subctgid);
					    	}
					    	else
					    	{
					    	db.updateSubcategoryRegistered(0, subctgid);	
					    	}
					    	
							}
						
						// Basic config and stock thresholds are read from top-level keys. If one
						// is missing, the values before it have been set, but updateBasicConfig
						// never runs.
						shopinfo.SetDeliveryCharge(jsonshopdata.getInt(TAG_DELIVERY_CHARGE));
						shopinfo.SetDeliveryThreshold(jsonshopdata.getInt(TAG_DELIVERY_THRESHOLD));
						shopinfo.SetcustcareNo(jsonshopdata.getString(TAG_CUSTCARE_NUMBER));
						MarketStringImageList.nostockvalue = jsonshopdata.getInt(TAG_NO_STOCK);
						MarketStringImageList.limitedstockvalue = jsonshopdata.getInt(TAG_LIMITED_STOCK_VALUE);
						MarketStringImageList.shopLayout = jsonshopdata.getInt(TAG_LAYOUT_STYLE);
						db.updateBasicConfig(shopinfo);
						}
				   } catch (Exception e) {
					e.printStackTrace();
				}
		    }
		    public void InsertCategorydata()
		    {
		    	// A single Category instance is refilled for every row before createCATEGORY; id,
		    	// registered flag, name and cache status are all set each time.
		    	Category category = new Category(1,1,"Grocery",0);
		    
		    	String custid = db.getCustid();
		    	String local_db_url = db.getImgPath();
		    	String compare_url = local_db_url + url_getall_categories;

		    	
				 // Building Parameters
		    			List<NameValuePair> params = new ArrayList<NameValuePair>();
						// These parameters are not sent; the category rows come from the shared
						// shop data.
						params.add(new BasicNameValuePair("custid", custid));
						params.add(new BasicNameValuePair("dlvid", Integer.toString(MarketStringImageList.deliveryid)));
						
				
				try
				{
					int success = jsonshopdata.getInt(TAG_SUCCESS);
					if (success == 1)
					{
				JSONObject c;
				
				json_get_all_category = jsonshopdata.getJSONArray(TAG_CATEGORIES);
				for (int i = 0; i < json_get_all_category.length(); i++) {
					c = json_get_all_category.getJSONObject(i);
			    	// Ids, registered flags and cache status arrive as strings and are parsed, so
			    	// a non-numeric value ends the loop, keeping the rows already created.
			    	int cid = Integer.parseInt(c.getString(TAG_CID));
			    	category.SetCategoryId(cid);
			    	int cregisteredvalue = Integer.parseInt(c.getString(TAG_REGISTERED));
			    	if(cregisteredvalue > 0)
			    	{
			    		category.SetCategoryRegistered(1);
			    	}
			    	else
			    	{
			    	category.SetCategoryRegistered(0);	
			    	}
			    	String ctgname = c.getString(TAG_CATEG_NAME);
			    	category.SetCategoryName(ctgname);
			    	int cstatus = Integer.parseInt(c.getString(TAG_CACHE_STATUS));
			    	category.SetCategoryCacheimageStatus(cstatus);
					db.createCATEGORY(category);
					}
				return;
			    
			    			}
					
			} catch (Exception e) {
				e.printStackTrace();
			}
		    	
	    	}

		    
		    /**
		     * Updates the shop configuration from the server
		     * @param appverno
		     * @return true if the configuration was updated
		     */
		    public boolean UpdateConfigdata(int appverno)
		    {
		    	// Requests config, writes the first configarr entry with updateConfig and returns
		    	// true only after a success of 1 and a parse without exceptions.
		    	ShopConfig shopinfo = new ShopConfig("temp","tempres",0,0,"0");
		    	/**
		    	 * Building Parameters
		    	 */
		    			List<NameValuePair> params = new ArrayList<NameValuePair>();
				    // Getting JSON from URL
		    			JSONObject json = jParser.makeHttpRequest(url_get_config, "GET", params);
		    			boolean bResult = false;
					     try 
					     {
					    	 int success = json.getInt(TAG_SUCCESS);
					    	 if (success == 1)
					    	 {
					    		 products = json.getJSONArray(TAG_CONFIG);
					    		 	for (int i = 0; i < 1; i++) {
				                        JSONObject c = products.getJSONObject(i);
		
				                        // Storing each json item in variable
				                        String db_path = c.getString(TAG_DB_PATH);
				                        String res_path = c.getString(TAG_RESOURCE_PATH);
				                        int deliverycharge = Integer.parseInt(c.getString(TAG_DELIVERY_CHARGE));
				    					int mindelivery = Integer.parseInt(c.getString(TAG_DELIVERY_THRESHOLD));
		
				    					shopinfo.SetDbPath(db_path);
				    					shopinfo.SetResourcePath(res_path);
				    					shopinfo.SetDeliveryCharge(deliverycharge);
				    					shopinfo.SetDeliveryThreshold(mindelivery);
				    					db.updateConfig(shopinfo);
				    					// Runs after every config update, with the server version
				    					// that triggered it.
				    					DoDBInitandPrerequisite(appverno);
				    					
				    				}
					             bResult = true;
				    			 } 
					           } catch (Exception e) {
					        	   e.printStackTrace();
					             }
		    			return bResult;
		    }
		    /**
		     * Updates the category table with the categories changed since the local version
		     * @return true if any category was received
		     */		    
		    public boolean UpdateCategorydata()
		    {
		    	// Sends the local category version so the reply holds only the categories changed
		    	// since then. Rows with isdel 1 remove both the category row and its cached image;
		    	// other rows are updated or created and their ids are queued for image download.
		    	boolean bResult = false;
				    	Category category = new Category(1,1,"Grocery",0);

		    			String local_db_url = db.getImgPath();
		    			 String compare_url = local_db_url + url_updated_categ;
		    			 	
		    			 String clientid = db.getCustid();
		    			   // Building Parameters
		    			List<NameValuePair> params = new ArrayList<NameValuePair>();
					   		    
						// Read from the version row named "Category", so the server's table name
						// for slot 0 has to match for the delta to be correct.
						String loc_versionno = Integer.toString(GetCategoryTableversion());
						params.add(new BasicNameValuePair("custid", clientid));
						params.add(new BasicNameValuePair("versno", loc_versionno));
						params.add(new BasicNameValuePair("dlvid", Integer.toString(MarketStringImageList.deliveryid)));

						JSONObject json = jParser.makeHttpRequest(compare_url, "GET", params);
						builder.append("make http req\n");
					     try 
					     {
					    	 int success = json.getInt(TAG_SUCCESS);
					    	 if (success == 1)
					    	 {

					    	     	products = json.getJSONArray(TAG_CATEGORIES);
					    	     	// Cleared so that only ids from this reply are fetched by
					    	     	// InsertCategImages.
					    	     	aListctgid.clear();
					    	     	builder.append("products.length=" + products.length()+"\n");
						                for (int i = 0; i < products.length(); i++) {
				                        JSONObject c = products.getJSONObject(i);

				                        // Storing each json item in variable
				                        int isdeleted = Integer.parseInt(c.getString(TAG_IS_DELETE));
				                        int dbcategid = Integer.parseInt(c.getString(TAG_CID));
				                        if(isdeleted == 1)
				                        {
				                        	db.deleteCategory(dbcategid);
				                        	deleteimage(dbcategid);
				                        	builder.append("delete Category\n");
				                        }
				                        else
				                        {
				                        	category.SetCategoryId(dbcategid);
				                    	int cregisteredvalue = Integer.parseInt(c.getString(TAG_REGISTERED));
				      			    	if(cregisteredvalue > 0)
								    	{
								    		category.SetCategoryRegistered(1);
								    	}
								    	else
								    	{
								    	category.SetCategoryRegistered(0);	
								    	}
								    	String ctgname = c.getString(TAG_CATEG_NAME);
								    	category.SetCategoryName(ctgname);
								    	int cstatus = Integer.parseInt(c.getString(TAG_CACHE_STATUS));
								    	category.SetCategoryCacheimageStatus(cstatus);
				                       
				                       // Each check loads and scans every category row, so this
				                       // costs one full table read per changed category.
				                       if(IsCategAlreadyExists(dbcategid))
				                       {
				                    	   
				                    	   db.updateCategory(category,dbcategid);
				                    	   aListctgid.add(c.getString(TAG_CID));
				                       }
				                       else
				                       {
				                    	   aListctgid.add(c.getString(TAG_CID));
				                    	   builder.append("ADD new category\n");
				                    	   db.createCATEGORY(category);
				                       }
				                        }
					    		 	}
						                // true whenever the reply held any row, including only
						                // deletions; false on a non-success code, a null reply or
						                // an exception.
						                bResult = products.length() > 0;
				    			 } 
					    	     else
					    	     {
					    	    	 builder.append("http get failed\n");
					    	     }
					           } catch (Exception e) {
					        	   builder.append("DB failed\n");
					             e.printStackTrace();
					        	   }

					 return bResult;
		    }
		    public void InsertSubCategorydata()
		    {
		    	// Placeholder subcategory refilled field by field for each row before
		    	// createSUBCATEGORY.
		    	Subcategory subcategory = new Subcategory(1,1,1,"Fruits");

		    	String local_db_url = db.getImgPath();
   			 	String compare_url = local_db_url + url_getall_subcategories;
   			 
   			String clientid = db.getCustid();

					 // Building Parameters
   			List<NameValuePair> params = new ArrayList<NameValuePair>();
		    			
		    			int cid,subctgid,subctgregistered;
		    			String sctgname;

						// These parameters are not sent; the rows come from the shared shop data.
						params.add(new BasicNameValuePair("custid", clientid));
						params.add(new BasicNameValuePair("dlvid", Integer.toString(MarketStringImageList.deliveryid)));
		    				
					try
						{
							int success = jsonshopdata.getInt(TAG_SUCCESS);
							if (success == 1)
								{
								JSONObject c;
	
								json_get_all_subcategory = jsonshopdata.getJSONArray(TAG_SUBCATEGORIES);
								for (int i = 0; i < json_get_all_subcategory.length(); i++) {
									c = json_get_all_subcategory.getJSONObject(i);
							    	cid = Integer.parseInt(c.getString(TAG_CID));
							    	subctgid = Integer.parseInt(c.getString(TAG_SUBCID));
							    	subcategory.SetCategoryId(cid);
							    	// As with categories, a registered value above 0 stores 1 and
							    	// anything else stores 0.
							    	subctgregistered = Integer.parseInt(c.getString(TAG_REGISTERED));
							    	if(subctgregistered > 0)
							    	{
							    		subcategory.SetSubcategoryRegistered(1);
							    	}
							    	else
							    	{
							    	subcategory.SetSubcategoryRegistered(0);	
							    	}
							    	subcategory.SetSubcategoryId(subctgid);
							    	sctgname = c.getString(TAG_SUBCATEG_NAME);
							    	subcategory.SetSubcategoryName(sctgname);
							    	db.createSUBCATEGORY(subcategory);
								}
			
							}
					    			} catch (Exception e) {
					    				e.printStackTrace();
					    			}
		    	 
		    }
		    
		    public boolean UpdateSubCategorydata()
		    {
		    	Subcategory subcategory = new Subcategory(1,1,1,"Fruits");

		    	boolean bResult = false;
		    	String clientid = db.getCustid();

						/**
						 * Building Parameters
						 */
						List<NameValuePair> params = new ArrayList<NameValuePair>();
				    	// Read from the version row named "Subcategory"; the server returns the
				    	// rows changed after that version.
				    	String loc_versionno = Integer.toString(GetSubcategoryTableversion());

			    	int cid,subctgid,subctgregistered,isdel;
					String sctgname;
		    			
	   			 String local_db_url = db.getImgPath();
				 String compare_url = local_db_url + url_updated_subcateg;

						params.add(new BasicNameValuePair("versno", loc_versionno));
					   		params.add(new BasicNameValuePair("custid", clientid));
							params.add(new BasicNameValuePair("dlvid", Integer.toString(MarketStringImageList.deliveryid)));

					JSONObject json = jParser.makeHttpRequest(compare_url, "GET", params);
					builder.append("make http req\n");
					
							 try 
							 {
								 int success = json.getInt(TAG_SUCCESS);
						    	 if (success == 1)
						    	 {
		

						    	     	products = json.getJSONArray(TAG_SUBCATEGORIES);
						    	     	builder.append("products.length=" + products.length()+"\n");
						                for (int i = 0; i < products.length(); i++) {
						                	 JSONObject c = products.getJSONObject(i);
		
						                    cid = Integer.parseInt(c.getString(TAG_CID));
						                    subctgid = Integer.parseInt(c.getString(TAG_SUBCID));
						                    subcategory.SetCategoryId(cid);
	  								    	subctgregistered = Integer.parseInt(c.getString(TAG_REGISTERED));
	  								    	if(subctgregistered > 0)
	  								    	{
	  								    	subcategory.SetSubcategoryRegistered(1);
	  								    	}
	  								    	else
	  								    	{
	  								    	subcategory.SetSubcategoryRegistered(0);	
	  								    	}
	  								    	subcategory.SetSubcategoryId(subctgid);
	  								    	sctgname = c.getString(TAG_SUBCATEG_NAME);
	  								    	subcategory.SetSubcategoryName(sctgname);
	  								    	
		    					
		    			               // All fields are filled before the delete check, but only
		    			               // subctgid is used when isdel is 1.
		    			               isdel = Integer.parseInt(c.getString(TAG_IS_DELETE));
		    			               if(isdel == 1)
		    			               {
		    			            	   // delete
		    			            	   db.deleteSubcategory(subctgid);
		    		                   	builder.append("delete subcategory\n");
		    			               }
		    			               else // add or update
		    			               {
		    			            	   // Existence is found by scanning every stored
		    			            	   // subcategory, then the row is updated in place or
		    			            	   // created.
		    			            	   if(IsSubcategAlreadyExists(subctgid))
		    			            	   {
		    			            		   	builder.append("Update subcategory\n");
		    			            		   db.updateSubcategory(subcategory,subctgid);
		    			            	   }
		    			            	   else
		    			            	   {
		    			            		   	builder.append("ADD new category\n");
		    			            		   db.createSUBCATEGORY(subcategory);
		    			            	   }
		    			               }
		    				    			            }
						                // true if the reply held any row; a non-success code, a
						                // null reply or an exception returns false and the version
						                // is not advanced.
						                bResult = products.length() > 0;
									    	 }
									    	 else
									    	 {
									    		 builder.append("http get failed\n");	
									    	 }
						             } catch (Exception e) {
						            	 builder.append("DB failed\n");
						            	 e.printStackTrace();
						              }
		    	return bResult;
		    }

	    
	    public void ReadOfflineItemsdata()
	    {
			// Builds the id-to-position index; for example stored items with ids 40 and 7 give 40
			// mapped to 0 and 7 mapped to 1.
			allOfflineItem = db.getAllOfflineItem();
			int index = 0;
			for(OfflineItem itm : allOfflineItem )
			{		
				hashMapindex.put(itm.GetitemId(), index);
				index++;
			}
	    }
	    
	    
	    public boolean compareIsLatestItemdata(OfflineItem current,OfflineItem latest)
	    {
	    	
	    	// A null first argument counts as changed, so a missing stored copy always leads to a
	    	// write.
	    	if(current == null)
	    		return true;
	    	// this is for current
	    	
	  		  int item_cid = current.GetCategid();
	    	  int item_subctgid = current.GetSubcategid();
	    	  String item_name = current.GetItemName();
	    	  int packed_status = current.Getpacked();
	    	  String unit_value = current.GetRetailPurchase();
	    	  String unit_str = current.GetRetailPurchaseUnits();
	    	  int itmid = current.GetitemId();
	    	  int avail = current.Getavailability();
	    	  
	    	  int vote_count = current.GetVoteCount();
	    	  int rating = current.GetRating();
	    	  String contact = current.GetContact();
	    	  int prd_detail = current.GetProductDetail();
	    	  int weight_type = current.GetWeightType();
	    	  int price = current.GetPrice();
	    	  int oldprice = current.GetOldPrice();
	    	  
	    	  String custom = current.GetCustom();
	    	  // this is for latest
	    	  
		    	  int latestcategid = latest.GetCategid();
			    	  int latestsubctgid = latest.GetSubcategid();
			    	  String latestitemname = latest.GetItemName();
			    	  int latestpacked = latest.Getpacked();
			    	  String latestval = latest.GetRetailPurchase();
			    	  String latestcode = latest.GetRetailPurchaseUnits();
			    	  int latestitmid = latest.GetitemId();
			    	  int latestavail = latest.Getavailability();
			    	  int latestvote = latest.GetVoteCount();
			    	  int lateestrating = latest.GetRating();
			    	  String latestcontact = latest.GetContact();
			    	  int latestprod_detail = latest.GetProductDetail();
			    	  int latestweight_type = latest.GetWeightType();
			    	  int latestprice = latest.GetPrice();
			    	  int latestoldprice = latest.GetOldPrice();
			    	  String latestcustom = latest.GetCustom();
			    	  
					
			    	 	
			// Returns true at the first of sixteen fields that differs: ints are compared with !=
			// and strings with equals on the second argument's value, so the second argument's
			// strings must be non-null. InsertAllItemstoDb passes the stored item first and the
			// freshly parsed item second.
			if(latestcategid != item_cid)
				return true;
			if(latestsubctgid != item_subctgid)
				return true;
			if(!latestitemname.equals(item_name))
				return true;
			if(latestpacked != packed_status)
				return true;
			if(!latestval.equals(unit_value))
				return true;
			if(!latestcode.equals(unit_str))
				return true;
			if(latestitmid != itmid)
				return true;
			if(latestavail != avail)
				return true;

			if(latestvote != vote_count)
				return true;

			if(lateestrating != rating)
				return true;
			if(!latestcontact.equals(contact))
				return true;
			if(latestprod_detail != prd_detail)
				return true;
			if(latestweight_type != weight_type)
				return true;
			if(latestprice != price)
				return true;
			if(latestoldprice != oldprice)
				return true;
			if(!latestcustom.equals(custom))
				return true;
			
			return false;
	    }
	    public void InsertAllItemstoDb()
		  {
			  // Loads every item from the server for this customer, session and delivery id, and
			  // keeps offline items and cake configs in line with it, using nostockvalue as the
			  // cutoff below which an item is removed or never added.
			  String local_db_url = db.getImgPath();
			  String compare_url_post = local_db_url + url_get_all_items_list;

	    	  ArrayList<Integer> aListitmid;
			  ArrayList<Integer> aListcakeid;
			  
			   // Category ids are reloaded from the table, but only after the list is cleared,
			   // because ReadCategorydata appends.
			   aListctgid.clear();
			   
			   ReadCategorydata();
			   
			   // Item and cake id lists are taken once before the loop and decide update versus
			   // create; the image id query result is not kept.
			   aListitmid = db.getAllItemIDs();
			   db.getAllImageIDs();
			   aListcakeid = db.getAllCakeItemIDs();
			   
			   
			   // hash table for storing the index
			   ReadOfflineItemsdata();
			     
			     List<NameValuePair> params = new ArrayList<NameValuePair>();
			     
				 String clientid = db.getCustid();

				params.add(new BasicNameValuePair("custid", clientid));
				params.add(new BasicNameValuePair("sessionid", Integer.toString(MarketStringImageList.sessionid)));
				params.add(new BasicNameValuePair("dlvid", Integer.toString(MarketStringImageList.deliveryid)));
				 
				        try 
				        {
				          JSONObject json = jParser.makeHttpRequest(compare_url_post, "GET", params);
						  if (json != null)
						  {
					    	int success = json.getInt(TAG_SUCCESS);
					    	
					    	if (success == 1) {
					         
					      // Getting Array of Products
					    	allitemsjonarry = json.getJSONArray(TAG_ITEMS);

							// One OfflineItem reused for every row; all sixteen fields are
							// overwritten before it is compared or written.
							OfflineItem currentitem = new OfflineItem(1000,"Apple",1,1,0,"200","kg",1,1,1,"0000000",0,0,1,1,"none");
							OfflineItem latestitem;
							
					                // looping through All Products
					    	for (int i = 0; i < allitemsjonarry.length(); i++) {
					    		latestitem = null;
						        boolean bnewentry = true;
					    	JSONObject c = allitemsjonarry.getJSONObject(i);
					    	String item_iscake = c.getString(TAG_CUSTOM);

					    		int dbmyitemid = c.getInt(TAG_ITEM_ID);

					    		boolean itemexists = false;

					    	   // An item missing from the index keeps bnewentry true, so isdiff
					    	   // stays false and an existing row for it is not updated.
					    	   itemexists = hashMapindex.containsKey(dbmyitemid);
					    	 // stored offline item for this item id
					    	 if (itemexists)
					    		{
					    			int index;
				    				index = (Integer) hashMapindex.get(dbmyitemid);
				    				bnewentry = false;
				    				latestitem = allOfflineItem.get(index);
				    			}
					    	  

					    	  // Availability is set before the cake branch because both cake
					    	  // decisions compare it with nostockvalue.
					    	  currentitem.Setavailability(c.getInt(TAG_AVAIL));

					    	 
					    	    if (item_iscake.equals("cake")) 
					    	    {
					    	    	JSONArray cakejsonarry = c.getJSONArray(TAG_CAKE_ARRAY);

					    	    	// Only the first object of cakearray is used for the cake
					    	    	// config.
					    	    	JSONObject cobj = cakejsonarry.getJSONObject(0);
					    	    	        CakeConfig cakeconfigobj = new CakeConfig();
						    	         	
						    	            cakeconfigobj.SetItemid(c.getString(TAG_ITEM_ID));
						    							   cakeconfigobj.SetIsCakewithegg(cobj.getString(TAG_ISEGG));
						    							   
						    							   cakeconfigobj.SetIsCakehasFlavour(cobj.getString(TAG_ISFLAVOUR));
						    							   cakeconfigobj.SetMinweight(cobj.getString(TAG_MIN_WEIGHT));
						    							   cakeconfigobj.SetFlavourids(cobj.getString(TAG_FLAVOURS));
						    							   cakeconfigobj.SetEgglessprice(cobj.getString(TAG_EGGLESS_PRICE));
						    							   cakeconfigobj.SetDesignprice(cobj.getString(TAG_DESIGN_PRICE));
						    							   
						    								// Cake rows: an existing cake above the threshold is
						    								// updated, at or below it is deleted, and a new cake
						    								// is created only above it. For example, with
						    								// nostockvalue 0, a cake with avail 0 is removed or
						    								// never stored.
						    								if(aListcakeid.contains(dbmyitemid))
						    								{
						    									if(currentitem.Getavailability() > MarketStringImageList.nostockvalue)
						    										db.updateCakeEntry(cakeconfigobj,dbmyitemid);
						    									else
						    										db.deleteCakeEntry(dbmyitemid);
						    								}
						    								else
						    								{
						    									if(currentitem.Getavailability() > MarketStringImageList.nostockvalue)
						    									db.createCakeEntry(cakeconfigobj);
						    								}
						    								
					    	    }
					    	    
					    	    currentitem.SetCategid(c.getInt(TAG_CID));
					    	    currentitem.SetSubcategid(c.getInt(TAG_SUBCID));
					    			  
					    			     // item name
					    			    currentitem.SetItemName(c.getString(TAG_ITEM_NAME));
					    		
					    	         // packed
					    	       currentitem.Setpacked(c.getInt(TAG_PACKED));
					    	         // retailpurchaseval
					    	       
					    	       currentitem.SetRetailPurchase(c.getString(TAG_UNIT_VAL));
					    	       
					    	         // retailpurchase units
					    	        currentitem.SetRetailPurchaseUnits(c.getString(TAG_UNIT_STR));
					    	       
					    	         // itemid
					    	         
					    	         currentitem.SetitemId(c.getInt(TAG_ITEM_ID));
					    	         
					    	         currentitem.SetVoteCount(c.getInt(TAG_VOTE_COUNT));
								    	  
								    	  currentitem.SetRating(c.getInt(TAG_RATING));
								    	  currentitem.SetContact(c.getString(TAG_CONTACT));
								    	  currentitem.SetProductDetail(c.getInt(TAG_PRODUCT_DETAIL));
								    	  currentitem.SetWeightType(c.getInt(TAG_WEIGHT_TYPE));
								    	  currentitem.SetPrice(c.getInt(TAG_PRICE));
								    	  currentitem.SetOldPrice(c.getInt(TAG_OLD_PRICE));
								    	  
								    	  currentitem.SetCustom(c.getString(TAG_CUSTOM));

									    	  // The field comparison only runs for items found in
									    	  // the offline snapshot.
									    	  boolean isdiff = false;
							    			  if(!bnewentry)
							    			  isdiff = compareIsLatestItemdata(latestitem,currentitem);
							    			  
							    			  // insert here for offline items
							    			if(aListitmid.contains(dbmyitemid))
							    			{
							    				// update
							    				if(currentitem.Getavailability() > MarketStringImageList.nostockvalue)
							    				{
								    				// An existing item above the threshold is rewritten
								    				// only if a field changed; at or below it, the item
								    				// is deleted, and a new item is stored only when
								    				// above it.
								    				if(isdiff)
								    				{	
									    				db.updateOfflineItem(currentitem,dbmyitemid);
								    				}
							    				}
								    			else
											  	{
									    			db.deleteOfflineItem(dbmyitemid);
											  	}
							    			}
							    			else
							    			{
							    				if(currentitem.Getavailability() > MarketStringImageList.nostockvalue)
							    				db.createOfflineItem(currentitem);
							    			}
							    			
							    			} 
							 }
						  }
				    	       			
					} catch (Exception e) {
							e.printStackTrace();
				}
				return;
		  }
		  

	        public void InsertAllItemstoDb_old()
		  {
			  String local_db_url = db.getImgPath();
			  // Makes one request per category and registered subcategory; for example 3
			  // categories with 4 registered subcategories each means 12 requests. Every returned
			  // item is written without any availability filter.
			  String compare_url_post = local_db_url + url_get_non_cacheitem_details;

	    	  ArrayList<Integer> aListitmid;
			  
			   aListctgid.clear();
			   
			   ReadCategorydata();
			   
			   int dbmyitemid,innerloopcount;
			   aListitmid = db.getAllItemIDs();
			   db.getAllImageIDs();
			   for(int outerloopcount = 0; outerloopcount < aListctgid.size();outerloopcount++)
			   {
				   String ctgid = aListctgid.get(outerloopcount); 
				   // ReadSubCategorydata appends, so the list is cleared for each category.
				   aListSubCategoryid.clear();
				   ReadSubCategorydata(ctgid);
				   for(innerloopcount = 0; innerloopcount < aListSubCategoryid.size();innerloopcount++)
				   {
					   String subctgid = aListSubCategoryid.get(innerloopcount); 
				     List<NameValuePair> params = new ArrayList<NameValuePair>();
				     
					 String clientid = db.getCustid();

							params.add(new BasicNameValuePair("categ", ctgid));
						
							params.add(new BasicNameValuePair("subcateg", subctgid));
							params.add(new BasicNameValuePair("custid", clientid));
							params.add(new BasicNameValuePair("sessionid", Integer.toString(MarketStringImageList.sessionid)));
							params.add(new BasicNameValuePair("dlvid", Integer.toString(MarketStringImageList.deliveryid)));
						 
				       try 
				       {
				          // A failed request or parse for one pair is logged and the loop goes on
				          // to the next pair.
				          JSONObject json = jParser.makeHttpRequest(compare_url_post, "GET", params);
						  if (json != null)
						  {
					    	int success = json.getInt(TAG_SUCCESS);
					    	if (success == 1) {
					    	/**
					    	 * local item detail
					    	 * this is just initalisation
					    	 */
					            OfflineItem itm = new OfflineItem(1000,"Apple",1,1,0,"200","kg",1,1,1,"0000000",0,0,1,1,"none");
						         
					      // Getting Array of Products
					      allitemsjonarry = json.getJSONArray(TAG_ITEMS);
						   
					                // looping through All Products
					            for (int i = 0; i < allitemsjonarry.length(); i++) {
					                    JSONObject c = allitemsjonarry.getJSONObject(i);
		
					    	    	String item_iscake = c.getString(TAG_CUSTOM);
						    	  		dbmyitemid = c.getInt(TAG_ITEM_ID);
					    	    	
					    	    	if (item_iscake.equals("cake"))
					    	    	{
					    	    		JSONObject cobj = c.getJSONArray(TAG_CAKE_ARRAY).getJSONObject(0);
					    	    		        CakeConfig cakeconfigobj = new CakeConfig();
						    	            cakeconfigobj.SetItemid(c.getString(TAG_ITEM_ID));
						    							   cakeconfigobj.SetIsCakewithegg(cobj.getString(TAG_ISEGG));
						    							   
						    							   cakeconfigobj.SetIsCakehasFlavour(cobj.getString(TAG_ISFLAVOUR));
						    							   cakeconfigobj.SetMinweight(cobj.getString(TAG_MIN_WEIGHT));
						    							   cakeconfigobj.SetFlavourids(cobj.getString(TAG_FLAVOURS));
						    							   cakeconfigobj.SetEgglessprice(cobj.getString(TAG_EGGLESS_PRICE));
						    							   
						    								// A cake config is updated when its item id is
						    								// already in the item id list, and created
						    								// otherwise.
						    								if(aListitmid.contains(dbmyitemid))
						    								{
						    									db.updateCakeEntry(cakeconfigobj,dbmyitemid);
						    								}
						    								else
						    								{
						    									db.createCakeEntry(cakeconfigobj);
						    								}
					    	    	}
 						    	
					    		// Category and subcategory come from the loop's ids, not from the
					    		// JSON row.
					    		itm.SetCategid(Integer.parseInt(ctgid));
					    			  itm.SetSubcategid(Integer.parseInt(subctgid));
					    			     // item name
					    			    itm.SetItemName(c.getString(TAG_ITEM_NAME));
					    		
					    	         // packed
					    	       itm.Setpacked(c.getInt(TAG_PACKED));
					    	       
					    	       itm.SetRetailPurchase(c.getString(TAG_UNIT_VAL));
					    	        itm.SetRetailPurchaseUnits(c.getString(TAG_UNIT_STR));
					    	         
					    	         itm.SetitemId(c.getInt(TAG_ITEM_ID));
					    	         itm.Setavailability(c.getInt(TAG_AVAIL));
					    	         itm.SetVoteCount(c.getInt(TAG_VOTE_COUNT));
					    	         itm.SetRating(c.getInt(TAG_RATING));
					    	         itm.SetContact(c.getString(TAG_CONTACT));
					    	         itm.SetProductDetail(c.getInt(TAG_PRODUCT_DETAIL));
					    	         itm.SetWeightType(c.getInt(TAG_WEIGHT_TYPE));
					    	         itm.SetPrice(c.getInt(TAG_PRICE));
					    	         itm.SetOldPrice(c.getInt(TAG_OLD_PRICE));
					    	         itm.SetCustom(c.getString(TAG_CUSTOM));
						 
					    	        if(aListitmid.contains(dbmyitemid))
					    			{
					    				// update
							  			db.updateOfflineItem(itm,dbmyitemid);
					    			}
					    			else
					    			{
							  			db.createOfflineItem(itm);
					    			}
							 }
						  }
						  }
				    	       			
					} catch (Exception e) {
					            	 e.printStackTrace();
					            	 }
				    }
				   }
			   
		  }
		  
		  /**
		   * Gets all the items and stores them in the grocery table.
		   * Returns the number of items, 0 if none, -1 on failure.
		   */
		  public int InsertItemsdata()
		    {
		    			// Requests all items and creates a grocery row for each. It returns the
		    			// number of items, 0 when success is 0, and -1 for a null reply, any other
		    			// code or an exception. Rows created before an exception stay in the
		    			// table.
		    			Grocery itm = new Grocery(1000,"Apple",1,1,0,"200","kg",1);
		    	
		    			int newItemsCount = -1;
		    			
		    				    String sCtgid,sSubctgid,sPacked,sItemid,sUnitStr,sUnitVal;
		    				    
		    			List<NameValuePair> params = new ArrayList<NameValuePair>();
		    			
		    			String local_db_url = db.getImgPath();

						String compare_url = local_db_url + url_getall_items;

				    // Getting JSON from URL
				  JSONObject json;
					json = jParser.makeHttpRequest(compare_url, "GET", params);
				         
				        try { 
				            if (json != null)
				            { 
				            	int success = json.getInt(TAG_SUCCESS);
				            	if (success == 1) {
				                // Getting Array of Products
				                    products = json.getJSONArray(TAG_ITEMS);
				         
				                // looping through All Products
				            
				            	for (int i = 0; i < products.length(); i++) {
				                    JSONObject c = products.getJSONObject(i);
	
				                    // Storing each json item in variable
				                  sItemid = c.getString(TAG_ITEM_ID);
				                    sCtgid = c.getString(TAG_CID);
				                    sSubctgid = c.getString(TAG_SUBCID);
				    				sPacked = c.getString(TAG_PACKED);
				    				sUnitStr = c.getString(TAG_UNIT_STR);
				    				sUnitVal = c.getString(TAG_UNIT_VAL);
		
				    					int cid = Integer.parseInt(sCtgid);
				    					int subctgid = Integer.parseInt(sSubctgid);
				    					String item_name = c.getString(TAG_ITEM_NAME);
				    					int packed = Integer.parseInt(sPacked);
				    					int itemid = Integer.parseInt(sItemid);
				    					
				    					String unitstr = sUnitStr;
				    					String unitval = sUnitVal;
				    							itm.SetCategid(cid);
				    							itm.SetSubcategid(subctgid);
				    							itm.SetItemName(item_name);
				    							itm.Setpacked(packed);
				    						
				    					        itm.SetRetailPurchase(unitval);
				    					        itm.SetRetailPurchaseUnits(unitstr);
				    					        itm.SetitemId(itemid);
				    							// Every loaded item is stored with availability 100,
				    							// whatever the server holds.
				    							itm.Setavailability(100);
				    					  	db.createGrocery(itm);
			 	}	
				           return products.length();
				    	
				            }
				            else if(success == 0)
				            {
				            	return 0;
				            }
				       } 
				            }
				       	catch (Exception e) 
				            {
				            	e.printStackTrace();
				             }
			
		    	return newItemsCount;
		    }
		  
		public int GetItemTableversion()
		    {
		    	// The version lookups use fixed table names, which must match the names stored
		    	// from the server's versions array through createVERSION.
		    	TBLVersion verinfo = db.getTableVersion("Items");
		    	return verinfo.GetVersionNo();
		    }
		
		public int GetSubcategoryTableversion()
		{
			TBLVersion verinfo = db.getTableVersion("Subcategory");
		    return verinfo.GetVersionNo();
		}
		
		public int GetCategoryTableversion()
		{
			TBLVersion verinfo = db.getTableVersion("Category");
		    return verinfo.GetVersionNo();
		}
		
		  /**
		   * Gets the items changed since the local item table version
		   * and updates the grocery table with them
		   */
		  public boolean GetUpdatedandNewItemsdata()
		    {
		    			// Requests the items changed since the local item version. It returns true
		    			// for a null reply, for success 0, or when at least one row was deleted or
		    			// written; false when all rows were skipped, for another code, or on an
		    			// exception.
		    			Grocery itm = new Grocery(1000,"Apple",1,1,0,"200","kg",1);
		    	
		    			boolean bReturnResult = false;
		    			
		    				    String sCtgid,sSubctgid,sPacked,sItemid,sUnitStr,sUnitVal,sIsDel;
		    				    
		    			List<NameValuePair> params = new ArrayList<NameValuePair>();
		    	    String loc_versionno = Integer.toString(GetItemTableversion());
		    			
		    			String local_db_url = db.getImgPath();

						String compare_url = local_db_url + url_get_updated_new_items;
		    				    params.add(new BasicNameValuePair("versno", loc_versionno));

				    // Getting JSON from URL
				  JSONObject json;
					json = jParser.makeHttpRequest(compare_url, "GET", params);
						builder.append("make http req\n");
				         
				        try{ 
				            if (json != null)
				            { 
				            	int success = json.getInt(TAG_SUCCESS);
				            	if (success == 1) {
				                // Getting Array of Products
				                    products = json.getJSONArray(TAG_ITEMS);
				                    // Cleared so that only ids written by this reply are passed to
				                    // InsertImages.
				                    aListitemid.clear();
							    	     builder.append("products.length=" + products.length()+"\n");

				                // looping through All Products
				            
				            	for (int i = 0; i < products.length(); i++) {
				                    JSONObject c = products.getJSONObject(i);
	
				                    // Storing each json item in variable
				                  sItemid = c.getString(TAG_ITEM_ID);
				                    sCtgid = c.getString(TAG_CID);
				                    sSubctgid = c.getString(TAG_SUBCID);
				    				sPacked = c.getString(TAG_PACKED);
				    				sUnitStr = c.getString(TAG_UNIT_STR);
				    				sUnitVal = c.getString(TAG_UNIT_VAL);
				    				sIsDel = c.getString(TAG_IS_DELETE);
		
				    					int cid = Integer.parseInt(sCtgid);
				    					int subctgid = Integer.parseInt(sSubctgid);
				    					String item_name = c.getString(TAG_ITEM_NAME);
				    					int packed = Integer.parseInt(sPacked);
				    					int itemid = Integer.parseInt(sItemid);
				    					
				    					String unitstr = sUnitStr;
				    					String unitval = sUnitVal;
				    					sCtgid = c.getString(TAG_CID);
				                        sSubctgid = c.getString(TAG_SUBCID);
				                         int isdeleted = Integer.parseInt(sIsDel);
				                        // An isdel of 1 deletes both the grocery row and its
				                        // cached image file.
				                        if(isdeleted == 1)
					    				{
					    					// for delete item
												db.deleteGroceryItem(itemid);
												deleteimage(itemid);
						                    	builder.append("delete item\n");
					    				}
				                        else
				                        {
				                        	// for add/update of item
					    					int alreadycacheditemstatus = db.IsCategoryCached(cid);
					    					if(alreadycacheditemstatus == 1)
						                    {
					    						continue;
						                    }
					    					itm.SetCategid(cid);
					    					itm.SetSubcategid(subctgid);
					    					itm.SetItemName(item_name);
					    					itm.Setpacked(packed);
					    				
					    				    itm.SetRetailPurchase(unitval);
					    				    itm.SetRetailPurchaseUnits(unitstr);
					    				    itm.SetitemId(itemid);
					    					// Updated and new items get the same fixed
					    					// availability of 100 as the full load.
					    					itm.Setavailability(100);
					    					
					    				if(IsItemAlreadyExists(itemid))
					    				{
					    					db.updateGrocery(itm,itemid);
					    					aListitemid.add(c.getString(TAG_ITEM_ID));
					    				}
					    				else{
		
					    					aListitemid.add(c.getString(TAG_ITEM_ID));
					    					 builder.append("ADD new item\n");
					    					db.createGrocery(itm);
					    				}
				                        }
					    				// Set only when the row reached a delete or a write, so a
					    				// reply made up only of cached-category items returns
					    				// false.
					    				bReturnResult = true;
				                    
			    	
				            }
				            	return bReturnResult;
				    	
				            }
				            else if(success == 0)
				            {
				            	return true;
				            }
				          else 
				            {
					            return false;
				             }
				            }
				            else
				            {
				            	builder.append("http get failed\n");
				            	return true;
				            }
				            }
				       	catch (Exception e) 
				            {
				       		builder.append("DB failed\n");
				            	e.printStackTrace();
				            	return false;
				             }
		    }
		  
		  boolean IsItemAlreadyExists(int id)
		  {
			  boolean bresult = false;
			  
		  
			  // Loads every grocery row and scans for the id; the cost grows with table size on
			  // each call.
			  List<Grocery> getallgrocery = db.getAllGrocery();
			  for(Grocery grocery: getallgrocery)
			  {
			  	  int itemid = grocery.GetitemId();
			  	if(itemid == id )
			  		return true;
			  }
			  
			  return bresult;
		  }
		
		  boolean IsSubcategAlreadyExists(int id)
		  {
			  boolean bresult = false;
			  
			  
			  // Same full scan, over all subcategories.
			  List<Subcategory> getallsubctg = db.getAllSubCategory();
			  for(Subcategory subcategory: getallsubctg)
			  {
			  	  int subctgid = subcategory.GetSubcategoryId();
			  	if(subctgid == id )
			  		return true;
			  }
			  
			  return bresult;
		  }
		  boolean IsCategAlreadyExists(int id)
		  {
			  boolean bresult = false;
			  
			  
			  // Same full scan, over all categories.
			  List<Category> getallctg = db.getAllCategory();
			  for(Category category: getallctg)
			  {
			  	  int ctgid = category.GetCategoryId();
			  	if(ctgid == id )
			  		return true;
			  }
			  
			  return bresult;
		  }

		  public void ReadCategorydata()
		  {
			  // Appends one string id per stored category; callers clear aListctgid first when
			  // they need a fresh list.
			  List<Category> getallctg = db.getAllCategory();
			  for(Category category: getallctg)
			  {
			  	 String id = Integer.toString(category.GetCategoryId());
			  	aListctgid.add(id);
			  }
		  }

		  public void ReadSubCategorydata(String categid)
		  {
			  List<Subcategory> getallsubctg = db.getAllSubCategoryforaCategory(categid);
			  for(Subcategory subcategory: getallsubctg)
			  {
			  	 // Only subcategories whose registered flag is 1 are queued.
			  	 if(subcategory.GetSubcategoryRegistered() == 1)
			 	 {
				  	 String subctgid = Integer.toString(subcategory.GetSubcategoryId());
				  	 aListSubCategoryid.add(subctgid);
			 	 }
			  }
		  }
		    public void ReadItemsdata()
		    {
		    	// Appends one string id per stored grocery item to aListitemid.
		    	List<Grocery> getallgrocery = db.getAllGrocery();
		    	for(Grocery grocery: getallgrocery)
		    	{
		    		String itemid = Integer.toString(grocery.GetitemId());
		    		aListitemid.add(itemid);
		    	}
		    }
		  
		    public boolean deleteimage(int id)
			{
			  	String result = Integer.toString(id);
			  	// Categories and items are cached in one folder named only by id, so a category
			  	// and an item with the same number share a file, and deleting one removes the
			  	// other's image.
			  	String mdir = getExternalCacheDir().getAbsolutePath() + "/.shopimage/";
			  	File mediaStorage = new File(mdir, result + ".png");
			  	return mediaStorage.delete();
			}

		    
		    
		public boolean InsertImages()
	  {
	  	 // Downloads each missing item image from the image base plus "market_images/<id>.png"
	  	 // into the cache folder. It returns false at the first failed download; otherwise it
	  	 // returns true only if every id's file exists afterwards.
	  	 String mDir; 
	  	 /**
	  	  * cache folder	 
	  	  */
	  	 mDir = getExternalCacheDir().getAbsolutePath() + "/.shopimage/";
	  	 

			String web_path_item_image;
			// initalisation section
		    Bitmap bitmap_item_image = null;
			String local_db_url = db.getImgPath();

		  	 db.getConfigdata();
			 
			 int inc = 0;
			 // Progress starts at 20 and rises by one each time inc reaches size/80. For example,
			 // 160 ids give a step of 2, so l rises at every second item after the first; with
			 // fewer than 80 ids the step is 0 and l rises at every item, so 10 ids run from 21 to
			 // 30.
			 int every10percent = (aListitemid.size()/DOWNLOAD_UPDATED_IMAGES);
	    	int l = DOWNLOAD_ALL_IMAGES;
			 String sitmid;
			 int isuccessbmp = 0;
			 for(int i=0;i<aListitemid.size();i++)
			 {
						 sitmid = aListitemid.get(i);
					 File dir = new File(mDir + sitmid + ".png");
				     // Images already in the cache are not fetched again, and no progress is sent
				     // for them.
				     if (dir.exists() == false)
				     {
						 web_path_item_image = local_db_url +"market_images/" + sitmid + ".png";
			          	 try {
			          		URL url_item_image = new URL(web_path_item_image);
			          		InputStream in_item_image = url_item_image.openStream();
			          		bitmap_item_image = BitmapFactory.decodeStream(in_item_image);
			          		in_item_image.close();
			          		isuccessbmp = 0;
				        } catch (Exception e) {
				        	isuccessbmp = - 1;
				        	e.printStackTrace();
				        	
				        }
			            // One failed download stops the whole pass, so the caller leaves the table
			            // "notready" and retries on a later run.
			            if(isuccessbmp == -1)
			          	 {
								 return false;
			         	 }
						String storeimage = sitmid;
						
							StoreImageintoSDCard(bitmap_item_image,storeimage);
						 // Progress is sent under DOWNLOAD_ALL_IMAGES, with l as the text.
						 UpdateDownloadStatus(DOWNLOAD_ALL_IMAGES,l);
				     }
					 if(inc >= every10percent)
					 {
						 inc = 0;
						 l = l + 1;
					 }
					 inc++;
				 
			}
			 boolean breturnvalue = true;
			 // A decode that yielded no bitmap writes no file, so this second pass catches it and
			 // returns false.
			 for(int i=0;i<aListitemid.size();i++)
			 {
				 String storeimage = aListitemid.get(i);
				 File dir = new File(mDir + storeimage + ".png");
				 if (dir.exists() == false)
				 {
					 breturnvalue = false;
					 break;
				 }	 
			}
		
			if(breturnvalue)
			return true;
			else
			return false;

		}	
	/**
	 * Same download and check as InsertImages, driven by aListctgid and without progress reports;
	 * the image base is read from the database for each id.
	 */
	public boolean InsertCategImages()
	  {
	  	 String mDir; 
	  	 /**
	  	  * cache folder	 
	  	  */
	  	 mDir = getExternalCacheDir().getAbsolutePath() + "/.shopimage/";
	  	 

			String web_path_item_image;
			// initalisation section
		    Bitmap bitmap_item_image = null;

		  	 db.getConfigdata();
			
			 int isuccessbmp = 0;
			 String sctgid;
			 for(int i=0;i<aListctgid.size();i++)
			 {
						 sctgid = aListctgid.get(i);
					 File dir = new File(mDir + sctgid + ".png");
					 if (dir.exists() == false)
					 {
						 // Category images are fetched from the same "market_images" folder as
						 // item images, keyed by category id.
						 web_path_item_image = db.getImgPath() +"market_images/" + sctgid + ".png";
				          	 try {
				          		URL url_item_image = new URL(web_path_item_image);
				          		InputStream in_item_image = url_item_image.openStream();
				          		bitmap_item_image = BitmapFactory.decodeStream(in_item_image);
				          		in_item_image.close();
				          		isuccessbmp = 0;
					        } catch (Exception e) {
					        	isuccessbmp = - 1;
					        	    e.printStackTrace();
					        }
				          	 if(isuccessbmp == -1)
				         	 {
				  			 return false;
					         }
							String storeimage = sctgid;
							
							StoreImageintoSDCard(bitmap_item_image,storeimage);
				     }
				
				 
			}
			 // true only if every listed category has a cached file; an empty list gives true.
			 boolean breturnvalue = true;
			 for(int i=0;i<aListctgid.size();i++)
			 {
				 String storeimage = aListctgid.get(i);
				 File dir = new File(mDir + storeimage + ".png");
				 if (dir.exists() == false)
				 {
					 breturnvalue = false;
					 break;
				 }	 
			}
		
			if(breturnvalue)
			return true;
			else
			return false;

		}

	public boolean checkfileExists(String filename)
	{
  		// Reports whether a file exists at the given path.
  		File checkfile = new File(filename);
	  	 if(checkfile.exists())
	  	 {
	  		 return true;
	  	 }
  		return false;
	}
	public void StoreImageintoSDCard(Bitmap checkbmp,String storeimage)
	{
File mCacheDir = getExternalCacheDir();
	  	 // Creates the cache folder if needed and adds a ".nomedia" marker so Android's media
	  	 // scanner skips the cached images.
	  	 String mDir = mCacheDir.getAbsolutePath() + "/.shopimage/";
	  	 
	  	 
	  	 File newFile = new File(mDir);
	  	 
	  	 newFile.mkdirs();

	  	 File imageFile1 = new File(newFile, ".nomedia");
	  	File imageFile = new File(newFile, storeimage + ".png");
	  	FileOutputStream fOut = null;
	  	try {
	  		if(!imageFile1.exists())
	  		{
	  			imageFile1.createNewFile();
	  		}
	  		// A picture that did not decode leaves no file, so the exists checks see it as missing.
	  		if(checkbmp == null)
	  			return;
	  		// An existing file with the same id is overwritten.
	  		fOut = new FileOutputStream(imageFile);

	  		// Written as PNG; the quality argument 100 does not matter for this lossless format.
	  		checkbmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);

	  		fOut.flush();
      	
      	fOut.close();
  	} catch (Exception e) {
  		e.printStackTrace();
		
	}
	}
	    
	    /**
	     * Called by UpdateConfigdata after each config update, with the server version that
	     * triggered it.
	     */
	    public void DoDBInitandPrerequisite(int appverno)
	    {
	    	
	    }
		
		    /**
		     * Three named config database steps: ADD_SECONDARY_MASTER, PUT_FEEDBACK and NONE.
		     */
		    enum CONFIG_DB_VERSION 
	        {
		    	ADD_SECONDARY_MASTER,
		    	PUT_FEEDBACK,
	 	      NONE
		    }
		  

}
