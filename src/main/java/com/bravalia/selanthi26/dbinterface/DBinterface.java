/*
 * Keeps the app's local SQLite store in one SQLiteOpenHelper subclass that declares thirteen
 * tables and offers insert, update, delete and query methods for each. The tables hold catalog
 * items, categories, subcategories, cake and offline item caches, cart lines, purchase orders, the
 * customer, shop configuration, version markers, and shop and image caches. Every method gets the
 * database itself and copies fields between a tblschema value object and ContentValues or a
 * Cursor, column by column. Only cart_tbl has a key, the autoincrement pur_item_count, so in every
 * other table rows with the same id can coexist, and updates and deletes affect every matching
 * row. The shop config and customer tables are treated as single-row tables: their updates carry
 * no WHERE clause, and most of their getters keep the last row read.
 */
package com.bravalia.selanthi26.dbinterface;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravalia.selanthi26.tblschema.CakeConfig;
import com.bravalia.selanthi26.tblschema.Cart;
import com.bravalia.selanthi26.tblschema.Category;
import com.bravalia.selanthi26.tblschema.Customer;
import com.bravalia.selanthi26.tblschema.Grocery;
import com.bravalia.selanthi26.tblschema.ImageCache;
import com.bravalia.selanthi26.tblschema.OfflineItem;
import com.bravalia.selanthi26.tblschema.Purchaseorder;
import com.bravalia.selanthi26.tblschema.ShopCache;
import com.bravalia.selanthi26.tblschema.ShopConfig;
import com.bravalia.selanthi26.tblschema.Subcategory;
import com.bravalia.selanthi26.tblschema.TBLVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, so the database is created or opened on the first getWritableDatabase
 * or getReadableDatabase call made by any method below, and later calls reuse that connection.
 * Most read queries name tables by literal strings such as categ_tbl rather than the TABLE_
 * constants, so renaming a table means editing both the constant and those strings.
 */
public class DBinterface extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "selanthi26";

	// Cart table name
	private static final String TABLE_CART = "cart_tbl";

	// Category table
	private static final String TABLE_CATEGORY = "categ_tbl";

	//Customer table
	private static final String TABLE_CUSTOMER = "cust_tbl";

    // Subcategory table
    private static final String TABLE_SUB_CATEGORY = "subcateg_tbl";

    // Item table
    private static final String TABLE_ITEM = "item_tbl";

	// Cake cache table (contains online Cake Items for which additional information required)
	private static final String TABLE_CAKE_CACHE = "cake_tbl";

    // Offline cache table (contains items have additional fields like rating, votecount, availability, contact, images count)
    private static final String TABLE_OFFLINE_CACHE = "itm_c_tbl";

    // Shop Version table
	private static final String TABLE_VERSION = "vers_tbl";

	// DB Version table
	private static final String TABLE_DB_VERSION = "dbvers_tbl";

    //Purchase Order table
    private static final String TABLE_PURCHASE_ORDER = "purord_tbl";

    //shop Configuration table
    private static final String TABLE_SHOP_CONFIG = "sconfig_tbl";

    //Shop cache table for storing shop details
    private static final String TABLE_SHOP_CACHE = "spcache_tbl";

    //Image Cache table for storing retail image details
    private static final String TABLE_IMAGE_CACHE = "imcache_tbl";

	//common column names
	private static final String ITEM_ID = "item_id";
	/**
	 * ITEM_DESCRIPTION and ITEM_DESC both hold the column name item_desc. The item, offline cache,
	 * cart and purchase order tables each use one or the other, so the SQL stays consistent only
	 * while the two strings match.
	 */
	private static final String ITEM_DESCRIPTION = "item_desc";
	private static final String SUB_CATEGORY_ID = "subcategory_id";
	/**
	 * The constant is spelled CATEGROY_ID. The column category_id it names is INTEGER in the cart,
	 * category, subcategory, item and offline cache tables but TEXT in the purchase order table,
	 * which is why purchase order rows read it back with getString.
	 */
	private static final String CATEGROY_ID = "category_id";
	private static final String PACKED = "packed";
	/**
	 * The register column is filtered for exactly 1 by getRegisteredCategory. Other values are
	 * stored as given and are only read back.
	 */
	private static final String REGISTERED = "register";
	private static final String AVAILABILITY = "avail";

	//Table Cake_Cache column names
	private static final String IS_EGG = "isegg";
	private static final String IS_FLAVOUR = "isflavour";
	private static final String MIN_WEIGHT = "minweight";
	private static final String FLAVOUR_IDS = "flavours";
	private static final String EGGLESS_PRICE = "eggless";
	private static final String DESIGN_PRICE = "design";

	//Table Category column names
	private static final String CATEGORY_NAME = "category_name";
	/**
	 * IsCategoryCached treats any value above 0 in this column as cached, so 1 and 5 both count
	 * and 0 or a negative value does not.
	 */
	private static final String CACHE_IMAGE = "cache_image";

	//Table Subcategory column names
	private static final String SUB_CATEGORY_NAME = "subcateg_name";

	//Table Cart columns names
	private static final String PURCHASE_ITEM_COUNT = "pur_item_count";
	/**
	 * purchase_id is shared by every cart or purchase order row of one order, so it is not unique.
	 * Single cart lines are addressed through pur_item_count instead.
	 */
	private static final String PURCHASE_ID = "purchase_id";
	private static final String ITEM_DESC = "item_desc";
	private static final String QUANTITY = "quantity";
	private static final String RETAIL_PURCHASE_UNITS = "retail_pur_unit";
	private static final String RETAIL_PURCHASE = "retail_pur";
	/**
	 * RATE names the column total_cost, which is declared TEXT in the cart and purchase order
	 * tables, so totals are written and read as strings.
	 */
	private static final String RATE = "total_cost";
	private static final String USER_ENTERED_RETAIL = "retail_user";
	private static final String PRD_DETAIL = "prd_detail";
	private static final String WEIGHT_TYPE = "weight_type";
	/**
	 * user_data is already part of CREATE_TABLE_CART. createCustomField adds it with ALTER TABLE
	 * to a cart table that lacks it.
	 */
	private static final String USER_DATA = "user_data";

    //Online Cache table common columns
    private static final String PRICE = "price";
    private static final String OLD_PRICE = "oldprice";
    private static final String IMG_COUNT = "imgcount";
    private static final String RATING = "rating";
    private static final String VOTE_COUNT = "votecount";
    private static final String CONTACT = "contact";
	/**
	 * custom is already part of CREATE_TABLE_OFFLINE_CACHE. createCustomField adds it with ALTER
	 * TABLE to an offline cache table that lacks it.
	 */
	private static final String CUSTOM = "custom";

    //Version table column names
	private static final String VERSION_NUM = "versno";
	/**
	 * tblname is the lookup key for both version tables: every version update and both
	 * getTableVersion and getDbTableVersion select rows by it.
	 */
	private static final String VERSION_TBL_NAME = "tblname";
	private static final String VERSION_DESC = "descrip";

	//Purchase Order table column names
	private static final String CUSTOMER_ID = "cust_id";
	/**
	 * LOCAL_CODE names dlv_code, an INTEGER column. It is combined with purchase_id to pick order
	 * rows in updateDeliveryStatusWithLocalcode and getDeliveryStatusforLocalcode.
	 */
	private static final String LOCAL_CODE = "dlv_code";
	private static final String ORDER_STATUS = "order_status";
	private static final String DATE = "date";

	//Customer table columns
	private static final String MOB_NO = "mob_no";
	private static final String CUSTOMER_NAME = "cust_name";
	private static final String CUSTOMER_ADDRESS = "cust_address";
	private static final String CUSTOMER_PINCODE = "cust_pincode";
	private static final String CUSTOMER_MAID_ID = "cust_mail_id";

	//ShopConfig table column names
    private static final String DATABASE_PATH = "db_path";
    private static final String RESOURCE_PATH = "res_path";
    private static final String DELIVERY_CHARGE = "dlv_charge";
    private static final String DELIVERY_THRESHOLD = "dlv_thrsld";
	private static final String CUSTOMER_CARE_NUMBER = "custcare_no";
	/**
	 * createShopConfig does not write dlv_id; only updateDeliveryId sets it. createCustomField
	 * adds the column to a config table that lacks it.
	 */
	private static final String DELIVERY_ID = "dlv_id";
	/**
	 * createNewVersionField adds new_vers to a config table that lacks it. createShopConfig and
	 * updateNewVersion write it, and getConfigdata and getNewVersionNumber read it.
	 */
	private static final String NEW_VERSION = "new_vers";

	//ShopCache table column names
	private static final String SHOP_ID = "shopid";
	private static final String CACHE_STATUS = "status";
	/**
	 * getShopCacheToDelete picks the shop with the smallest value in this column.
	 */
	private static final String ACCESS_COUNT = "a_count";

	//ImageCache table column names
	private static final String VERS_NO = "versno";
    private static final String IMAGE_PATH = "img_path";
	private static final String IMAGE_ID = "imageid";


	// Table Create Statements
    // Create Table Cart
	private static final String CREATE_TABLE_CART = "CREATE TABLE " + TABLE_CART
			+ "("+PURCHASE_ID + " INTEGER," + PURCHASE_ITEM_COUNT + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ITEM_ID + " TEXT," + AVAILABILITY + " TEXT," + WEIGHT_TYPE + " TEXT," + USER_DATA + " TEXT,"
            + PRD_DETAIL + " TEXT," + PACKED + " TEXT," + RATING + " TEXT," + VOTE_COUNT + " TEXT,"
			+ ITEM_DESC + " TEXT," + CATEGROY_ID + " INTEGER," + RETAIL_PURCHASE_UNITS + " TEXT,"
			+ RETAIL_PURCHASE + " TEXT," + USER_ENTERED_RETAIL + " TEXT," + QUANTITY + " INTEGER,"
            + RATE + " TEXT" + ")";

    // Create Table Category
	private static final String CREATE_TABLE_CATEGORY = "CREATE TABLE " + TABLE_CATEGORY
			+ "("+CATEGROY_ID + " INTEGER,"+ REGISTERED + " INTEGER,"
			+ CATEGORY_NAME + " TEXT," + CACHE_IMAGE + " INTEGER" + ")";

    // Create Table Customer
	private static final String CREATE_TABLE_CUSTOMER = "CREATE TABLE " + TABLE_CUSTOMER
			+ "("+CUSTOMER_ID + " INTEGER,"+ MOB_NO + " INTEGER," + CUSTOMER_NAME + " TEXT,"
			+ CUSTOMER_ADDRESS + " TEXT," + CUSTOMER_PINCODE + " TEXT," + CUSTOMER_MAID_ID + " TEXT" + ")";

    // Create Table Subcategory
    private static final String CREATE_TABLE_SUB_CATEGORY= "CREATE TABLE " + TABLE_SUB_CATEGORY
            + "("+SUB_CATEGORY_ID+ " INTEGER,"+ REGISTERED + " INTEGER,"
            + CATEGROY_ID + " INTEGER," + SUB_CATEGORY_NAME + " TEXT" + ")";

	// Create Table Item
	private static final String CREATE_TABLE_ITEM= "CREATE TABLE " + TABLE_ITEM
            + "("+ITEM_ID + " INTEGER,"+ ITEM_DESCRIPTION + " TEXT,"+ PACKED + " INTEGER,"
			+ RETAIL_PURCHASE_UNITS + " TEXT,"+ RETAIL_PURCHASE + " TEXT,"+ CATEGROY_ID + " INTEGER,"
			+ SUB_CATEGORY_ID + " INTEGER," + AVAILABILITY + " INTEGER" +  ")";

	//Create Table Cake_cache
	private static final String CREATE_TABLE_CAKE_CACHE ="CREATE TABLE IF NOT EXISTS "+TABLE_CAKE_CACHE
			+"("+ITEM_ID+ " TEXT,"+ IS_EGG + " INTEGER,"+ IS_FLAVOUR + " INTEGER,"+ MIN_WEIGHT + " INTEGER,"
            + EGGLESS_PRICE + " INTEGER,"+ DESIGN_PRICE + " INTEGER,"+ FLAVOUR_IDS + " TEXT" + ")";

	// Create Table Offline cache
    private static final String CREATE_TABLE_OFFLINE_CACHE = "CREATE TABLE " + TABLE_OFFLINE_CACHE
            + "(" + ITEM_ID + " INTEGER," + ITEM_DESCRIPTION + " TEXT," + PACKED + " INTEGER,"
            + RETAIL_PURCHASE_UNITS + " TEXT," + RETAIL_PURCHASE + " TEXT," + VOTE_COUNT + " INTEGER," + RATING + " INTEGER,"
            + CONTACT + " TEXT," + CUSTOM + " TEXT," + PRD_DETAIL + " INTEGER," + WEIGHT_TYPE + " INTEGER," + PRICE + " INTEGER,"
            + OLD_PRICE + " INTEGER," + IMG_COUNT + " INTEGER," + CATEGROY_ID + " INTEGER," + SUB_CATEGORY_ID + " INTEGER,"
            + AVAILABILITY + " INTEGER" + ")";

    // Create Table Version
	private static final String CREATE_TABLE_VERSION= "CREATE TABLE " + TABLE_VERSION
            + "("+VERSION_NUM + " INTEGER,"+ VERSION_TBL_NAME + " TEXT, " + VERSION_DESC + " TEXT" + ")";

    // Create Table DB Version
    private static final String CREATE_TABLE_DB_VERSION= "CREATE TABLE IF NOT EXISTS "+TABLE_DB_VERSION
            + "("+VERSION_NUM+ " INTEGER,"+ VERSION_TBL_NAME + " TEXT, " + VERSION_DESC + " TEXT" + ")";

    //Create Table Purchase Order
    private static final String CREATE_TABLE_PURCHASE_ORDER= "CREATE TABLE " + TABLE_PURCHASE_ORDER
            + "("+CUSTOMER_ID+ " TEXT,"+PURCHASE_ID+ " INTEGER,"+LOCAL_CODE+" INTEGER,"+ORDER_STATUS+" INTEGER,"+ITEM_ID + " TEXT," + ITEM_DESC + " TEXT," + CATEGROY_ID +" TEXT,"
            + RETAIL_PURCHASE_UNITS + " TEXT," + RETAIL_PURCHASE + " TEXT," + USER_ENTERED_RETAIL + " TEXT,"
            + QUANTITY + " TEXT," + RATE + " TEXT," + DATE +" TEXT" + ")";

    //Create Table ShopConfig
    private static final String CREATE_TABLE_SHOP_CONFIG= "CREATE TABLE " + TABLE_SHOP_CONFIG
            + "("+DELIVERY_CHARGE+ " INTEGER,"+ DELIVERY_THRESHOLD + " INTEGER,"
            + DATABASE_PATH + " TEXT, " + RESOURCE_PATH + " TEXT,"+DELIVERY_ID+ " INTEGER,"+NEW_VERSION+" INTEGER,"+CUSTOMER_CARE_NUMBER+" TEXT" + ")";

    //Create Table ShopCache
    private static final String CREATE_TABLE_SHOP_CACHE= "CREATE TABLE " + TABLE_SHOP_CACHE
            + "("+ACCESS_COUNT+ " INTEGER,"+ SHOP_ID + " INTEGER,"
            + CACHE_STATUS + " INTEGER" + ")";

    /**
     * Has the same columns as CREATE_TABLE_SHOP_CACHE but adds IF NOT EXISTS. Running it on an
     * existing table changes nothing and keeps its rows, whereas createtableShopCache drops the
     * table first.
     */
    private static final String CREATE_TABLE_SHOP_CACHE_NOT_EXISTS= "CREATE TABLE IF NOT EXISTS " + TABLE_SHOP_CACHE
            + "("+ACCESS_COUNT+ " INTEGER,"+ SHOP_ID + " INTEGER,"
            + CACHE_STATUS + " INTEGER" + ")";

    //Create Table ImageCache
    private static final String CREATE_TABLE_IMAGE_CACHE= "CREATE TABLE " + TABLE_IMAGE_CACHE
            + "("+SHOP_ID+ " INTEGER,"+ IMAGE_ID + " INTEGER,"
            + VERS_NO + " INTEGER,"+ IMAGE_PATH + " TEXT" + ")";

    /**
     * Is the IF NOT EXISTS form of CREATE_TABLE_IMAGE_CACHE. createtableImageCacheIfNotExists uses
     * it, so cached image rows survive the call.
     */
    private static final String CREATE_TABLE_IMAGE_CACHE_NOT_EXISTS= "CREATE TABLE IF NOT EXISTS " + TABLE_IMAGE_CACHE
            + "("+SHOP_ID+ " INTEGER,"+ IMAGE_ID + " INTEGER,"
            + VERS_NO + " INTEGER,"+ IMAGE_PATH + " TEXT" + ")";

    // Database constructor (Context, databaseName, cursorFactory, versionNumber)
    public DBinterface(Context context) {
		// Passes no cursor factory and DATABASE_VERSION 1. SQLiteOpenHelper calls onCreate when
		// the file has no schema yet, and calls onUpgrade only when this number is higher than the
		// version stored in the file.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate inside a transaction, so an exception from any statement
		// leaves none of the thirteen tables created. No table references another, so their order
		// here does not matter.
		db.execSQL(CREATE_TABLE_CART);
		db.execSQL(CREATE_TABLE_CATEGORY);
		db.execSQL(CREATE_TABLE_CUSTOMER);
        db.execSQL(CREATE_TABLE_SUB_CATEGORY);
        db.execSQL(CREATE_TABLE_ITEM);
        db.execSQL(CREATE_TABLE_CAKE_CACHE);
        db.execSQL(CREATE_TABLE_OFFLINE_CACHE);
        db.execSQL(CREATE_TABLE_VERSION);
		db.execSQL(CREATE_TABLE_DB_VERSION);
        db.execSQL(CREATE_TABLE_PURCHASE_ORDER);
        db.execSQL(CREATE_TABLE_SHOP_CONFIG);
        db.execSQL(CREATE_TABLE_SHOP_CACHE);
        db.execSQL(CREATE_TABLE_IMAGE_CACHE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//on upgrade drop older tables
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOMER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUB_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFLINE_CACHE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VERSION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PURCHASE_ORDER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOP_CONFIG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOP_CACHE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGE_CACHE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CAKE_CACHE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DB_VERSION);
		// create new tables
		onCreate(db);
	}


    /* Create tables */
    /*************************************************************************************************************************/
    //Create table Category
    public void createtableCategory (){
        // Drops and recreates the table, so categories come back empty and every register and
        // cache_image flag is lost until callers insert the rows again.
        SQLiteDatabase db =this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        db.execSQL(CREATE_TABLE_CATEGORY);
    }

    //Create table Subcategory
    public void createtableSubCategory (){
        // Like createtableCategory, this leaves subcategory rows empty. Item rows that point at
        // subcategory ids are not touched, because no foreign keys are declared.
        SQLiteDatabase db =this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUB_CATEGORY);
        db.execSQL(CREATE_TABLE_SUB_CATEGORY);
    }

    //Create table Item
    public void createtableItem (){
        // Empties item_tbl by dropping and recreating it. The offline cache table in itm_c_tbl is
        // a separate table and keeps its rows.
        SQLiteDatabase db =this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEM);
        db.execSQL(CREATE_TABLE_ITEM);
    }

    //Create table online Cache
    public void createtableOfflineCacheItem (){
        // Recreates itm_c_tbl from CREATE_TABLE_OFFLINE_CACHE, so the new table already includes
        // the custom column and needs no createCustomField afterwards.
        SQLiteDatabase db =this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFLINE_CACHE);
        db.execSQL(CREATE_TABLE_OFFLINE_CACHE);
    }

    //Create table Shop Config
    public void createtableConfig (){
        // Dropping the config table removes the single configuration row. Until createShopConfig
        // runs again, getConfigdata returns its placeholder and the last-row getters such as
        // getDBPath return null.
        SQLiteDatabase db =this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOP_CONFIG);
        db.execSQL(CREATE_TABLE_SHOP_CONFIG);
    }

    //Create table Shop Cache (for multi-shop support)
    public void createtableShopCache (){
        // Unlike createtableShopCacheIfNotExists, this discards every cached shop entry before
        // creating the table.
        SQLiteDatabase db =this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOP_CACHE);
        db.execSQL(CREATE_TABLE_SHOP_CACHE);
    }

    //Create table Image Cache (for multi-shop support)
    public void createtableImageCache (){
        // Discards all image cache rows for every shop, not only one. deleteImageCacheShop is the
        // per-shop alternative.
        SQLiteDatabase db =this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGE_CACHE);
        db.execSQL(CREATE_TABLE_IMAGE_CACHE);
    }

    //Create table Shop Cache if not Exists (for multi-shop support)
    public void createtableShopCacheIfNotExists (){
        // Safe to call repeatedly: when spcache_tbl exists, the statement does nothing and
        // existing rows stay.
        SQLiteDatabase db =this.getWritableDatabase();
        db.execSQL(CREATE_TABLE_SHOP_CACHE_NOT_EXISTS);
    }

    //Create table Image Cache if not Exists (for multi-shop support)
    public void createtableImageCacheIfNotExists (){
        // Keeps existing image cache rows, because CREATE TABLE IF NOT EXISTS makes no change when
        // imcache_tbl is present.
        SQLiteDatabase db =this.getWritableDatabase();
        db.execSQL(CREATE_TABLE_IMAGE_CACHE_NOT_EXISTS);
    }

	//Create table Cake Cache
	public void createtableCakeCache (){
		// CREATE_TABLE_CAKE_CACHE carries IF NOT EXISTS, so there is no drop here and existing
		// cake rows are kept. Only dropAndCreatetable and onUpgrade empty this table.
		SQLiteDatabase db =this.getWritableDatabase();
		db.execSQL(CREATE_TABLE_CAKE_CACHE);
	}

	//Create table DB_version
	public void createtableDBVersion (){
		// Creates dbvers_tbl only when missing, so schema version markers already stored survive.
		// dropAndCreatetable leaves this table alone as well.
		SQLiteDatabase db =this.getWritableDatabase();
		db.execSQL(CREATE_TABLE_DB_VERSION);
	}

    //Create table Customer
    public void createCustomertable (){
        // Drops the customer table, which removes the stored customer. getRegisteredContact then
        // returns its all-"0" default and getMobNumber and getCustid return null.
        SQLiteDatabase db =this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOMER);
        db.execSQL(CREATE_TABLE_CUSTOMER);
    }

	/* Add Fields */
	/*************************************************************************************************************************/
	public void createCustomField (){
		// Each ALTER TABLE fails with an SQLException when its column is already present, and
		// execSQL stops at the first failure. For example, if custom already exists in itm_c_tbl,
		// neither user_data nor dlv_id is added by this call.
		SQLiteDatabase db =this.getWritableDatabase();
		db.execSQL("ALTER TABLE "+TABLE_OFFLINE_CACHE+" ADD COLUMN "+CUSTOM+ " TEXT");	// Add new columns

		db.execSQL("ALTER TABLE "+TABLE_CART+" ADD COLUMN "+USER_DATA+ " TEXT");

		db.execSQL("ALTER TABLE "+TABLE_SHOP_CONFIG+" ADD COLUMN "+DELIVERY_ID+ " INTEGER");
	}
    public void createNewVersionField (){
        // ALTER TABLE ADD COLUMN leaves existing rows with NULL in new_vers until updateNewVersion
        // or a fresh createShopConfig writes it.
        SQLiteDatabase db =this.getWritableDatabase();
        db.execSQL("ALTER TABLE "+TABLE_SHOP_CONFIG+" ADD COLUMN "+NEW_VERSION+ " INTEGER");
    }
	/*************************************************************************************************************************/

    // Drop and Create all tables
	public void dropAndCreatetable(){
        // This rebuilds the catalog, cake, version, purchase order and cart tables empty.
        // Customer, shop config, shop cache, image cache and dbvers_tbl keep their rows. Each
        // table is dropped just before it is recreated, so a failure part way leaves the earlier
        // tables already emptied.
        SQLiteDatabase db =this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        db.execSQL(CREATE_TABLE_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUB_CATEGORY);
        db.execSQL(CREATE_TABLE_SUB_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEM);
        db.execSQL(CREATE_TABLE_ITEM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFLINE_CACHE);
        db.execSQL(CREATE_TABLE_OFFLINE_CACHE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CAKE_CACHE);
		db.execSQL(CREATE_TABLE_CAKE_CACHE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VERSION);
        db.execSQL(CREATE_TABLE_VERSION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PURCHASE_ORDER);
        db.execSQL(CREATE_TABLE_PURCHASE_ORDER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        db.execSQL(CREATE_TABLE_CART);
    }

    /* All Create(Insert) operations */
    /**********************************************************************************************/
	// Create Grocery
	public long createGrocery(Grocery grocery) {
		// No column is a key, so inserting an item_id that already exists adds a second row.
		// updateGrocery and deleteGroceryItem then act on both rows. The return value is SQLite's
		// rowid, or -1 when the insert fails.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();		// Creating ContentValues
		values.put(ITEM_ID, grocery.GetitemId());		//Item Id(Primary Key)
		values.put(ITEM_DESCRIPTION, grocery.GetItemName());//Item Description/Name
		values.put(PACKED, grocery.Getpacked());		//Checked Status of the item (Packed/Loose)
		values.put(CATEGROY_ID, grocery.GetCategid());	//CategoryID
		values.put(SUB_CATEGORY_ID, grocery.GetSubcategid());//Subcategory ID
		values.put(AVAILABILITY, grocery.Getavailability());//Availability
		values.put(RETAIL_PURCHASE, grocery.GetRetailPurchase());		//Retail Purchase value
		values.put(RETAIL_PURCHASE_UNITS, grocery.GetRetailPurchaseUnits());//Retail Purchase unit
		long item_id = db.insert(TABLE_ITEM, null, values);//Inserting Row
		return item_id;
	}

	//create Cake_Entry
	public long createCakeEntry(CakeConfig cake) {
		// item_id is a TEXT column in cake_tbl, so the id is stored as text. IsCakeExists guards
		// against duplicates, since the table does not.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();		// Creating ContentValues
		values.put(ITEM_ID, cake.GetItemid());			//Item Id(Primary Key)
		values.put(IS_EGG, cake.GetIsCakewithegg());	//Item has egg or not
		values.put(IS_FLAVOUR, cake.GetIsCakehasFlavour());	//Item has Flavour or not
		values.put(MIN_WEIGHT, cake.GetMinweight());		//Item Minimum Weight
		values.put(FLAVOUR_IDS, cake.GetFlavourids());	//Flavour ids
		values.put(EGGLESS_PRICE, cake.GetEgglessprice());//Eggless price
		values.put(DESIGN_PRICE, cake.GetDesignprice());//Design price
		long item_id = db.insert(TABLE_CAKE_CACHE, null, values);//Inserting Row
		return item_id;
	}

    //create Offline_Item
	public long createOfflineItem(OfflineItem offline) {
		// itm_c_tbl has no key, so keeping one row per item_id relies on checking IsItemExists
		// before choosing between this method and updateOfflineItem.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();			// Creating ContentValues
		values.put(ITEM_ID, offline.GetitemId());				//Item Id(Primary Key)
		values.put(ITEM_DESCRIPTION, offline.GetItemName());	//Item Description/Name
		values.put(PACKED, offline.Getpacked());				//Checked Status of the item (Packed/Loose)
        values.put(CATEGROY_ID, offline.GetCategid());        //CategoryID
        values.put(SUB_CATEGORY_ID, offline.GetSubcategid());    //Subcategory ID
		values.put(AVAILABILITY, offline.Getavailability());    //Availability
        values.put(RETAIL_PURCHASE, offline.GetRetailPurchase());        //Retail Purchase value
        values.put(RETAIL_PURCHASE_UNITS, offline.GetRetailPurchaseUnits());//Retail Purchase unit
        values.put(VOTE_COUNT, offline.GetVoteCount());            //online Cache
        values.put(RATING, offline.GetRating());
        values.put(CONTACT, offline.GetContact());
        values.put(PRD_DETAIL, offline.GetProductDetail());
        values.put(WEIGHT_TYPE, offline.GetWeightType());
        values.put(PRICE, offline.GetPrice());
        values.put(OLD_PRICE, offline.GetOldPrice());
		values.put(CUSTOM, offline.GetCustom());
		long item_id = db.insert(TABLE_OFFLINE_CACHE, null, values);//Inserting Row
		return item_id;
	}

	// Create Category
	public long createCATEGORY(Category category) {
		// Duplicate category ids are not rejected. updateCategory and deleteCategory match on
		// category_id, so they would change or remove every copy.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();		// Creating ContentValues
		values.put(CATEGROY_ID, category.GetCategoryId());			// CategoryID
		values.put(REGISTERED, category.GetCategoryRegistered());	//Registered status
		values.put(CATEGORY_NAME, category.GetCategoryName());		//Category Name
        values.put(CACHE_IMAGE, category.GetCategoryCacheimageStatus());    //Category Image Cache Status
		long category_id = db.insert(TABLE_CATEGORY, null, values);	//Inserting Row
		return category_id;
	}

	// Create Shop Config
	public long createShopConfig(ShopConfig shopConfig) {
		// Each call adds another row without replacing the old one. Since updates to this table
		// have no WHERE clause and several getters keep only the last row, callers are expected to
		// keep a single row here. dlv_id is left NULL by this insert.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();		// Creating ContentValues
		values.put(DATABASE_PATH, shopConfig.GetDbPath());			// Database Name ID and DB path
		values.put(RESOURCE_PATH, shopConfig.GetResourcePath());	//Resource Path for image

        values.put(DELIVERY_CHARGE, shopConfig.GetDeliveryCharge()); //DeliveryCharge
        values.put(DELIVERY_THRESHOLD, shopConfig.GetDeliveryThreshold()); //Delivery Threshold
        values.put(CUSTOMER_CARE_NUMBER,shopConfig.GetcustcareNo());	//Customer care number

        values.put(NEW_VERSION,shopConfig.GetNewVersion());
		return db.insert(TABLE_SHOP_CONFIG, null, values);	//Inserting Row
	}

    // Create Version
    public long createVERSION(TBLVersion version) {
        // updateVERSION_No and updateVERSION_DownloadStatus only change rows that already exist,
        // so a table name must be inserted here once before those updates have any effect.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();    // Creating ContentValues
        values.put(VERSION_NUM, version.GetVersionNo());            // Version number
        values.put(VERSION_TBL_NAME, version.GetTableName());    //Version Table(Master Category/Subcategory)
        values.put(VERSION_DESC, version.GetUpdateDesc());        //Version download Status
        long version_id = db.insert(TABLE_VERSION, null, values);    //Inserting Row
        return version_id;
    }

    // Create DB Version
    public long createDbVERSION(TBLVersion version) {
        // Matches createVERSION but writes into dbvers_tbl. That table survives
        // dropAndCreatetable, so these schema markers outlast a catalog rebuild.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();    // Creating ContentValues
        values.put(VERSION_NUM, version.GetVersionNo());            // Version number
        values.put(VERSION_TBL_NAME, version.GetTableName());    //Version Table(Master Category/Subcategory)
        values.put(VERSION_DESC, version.GetUpdateDesc());        //Version download Status
        long version_id = db.insert(TABLE_DB_VERSION, null, values);    //Inserting Row
        return version_id;
    }

    //Create Purchase Order
    public long createPurchaseOrder(Purchaseorder purord) {
        // Stores one row per ordered item. All lines of one order share purchase_id, which is how
        // getPurchasedetail, updateDeliveryStatus and deletePurchaseOrder address the whole order.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();        // Creating ContentValues
        values.put(CUSTOMER_ID, purord.GetCustomerid());            // Customer Id
        values.put(PURCHASE_ID, purord.GetPurchaseid());            // Purchase Id
		values.put(LOCAL_CODE, purord.GetLocalCode());            // Local Code
        values.put(ITEM_ID, purord.GetItemid());        //Item Id
        values.put(ITEM_DESC, purord.GetItemDesc());        //Item description
        values.put(CATEGROY_ID, purord.GetCategid());        //Category Id
		values.put(RETAIL_PURCHASE_UNITS, purord.GetRetailPurchaseUnits());//Retail Purchase unit
		values.put(RETAIL_PURCHASE, purord.GetRetailPurchase());		//Retail Purchase value
        values.put(USER_ENTERED_RETAIL, purord.GetRetailUserEntered());//User Entered quantity
        values.put(QUANTITY, purord.GetQuantity());            		//Quantity
        values.put(RATE, purord.GetTotalcost());        			//Total Cost
        values.put(DATE, purord.GetDate());            				//Date
        values.put(ORDER_STATUS, purord.GetOrderStatus());			//order status
        long pur_id = db.insert(TABLE_PURCHASE_ORDER, null, values);    //Inserting Row
        return pur_id;
    }

	// Create Cart
	public long createCart(Cart cart) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();        // Creating ContentValues
		values.put(PURCHASE_ID, cart.GetPurchaseid());            // Purchase Id
		values.put(ITEM_ID, cart.GetItemid());            // Item Id
		values.put(ITEM_DESC, cart.GetItemDesc());        //Item description
		values.put(QUANTITY, cart.GetQuantity());        //Quantity
		values.put(RATE, cart.GetTotalcost());            //Total Cost
		values.put(RETAIL_PURCHASE, cart.GetRetailPurchase());				//Retail Purchase value
		values.put(USER_ENTERED_RETAIL, cart.GetRetailUserEntered());		//User Entered quantity
		values.put(RETAIL_PURCHASE_UNITS, cart.GetRetailPurchaseUnits());	//Retail Purchase Units
		values.put(CATEGROY_ID, cart.GetCategId());        				//category Id
        values.put(AVAILABILITY,cart.GetAvailability());
        values.put(WEIGHT_TYPE,cart.GetWeightType());
        values.put(PRD_DETAIL,cart.GetProductDetail());
        values.put(PACKED,cart.GetPacked());
        values.put(RATING,cart.GetRatingValue());
        values.put(VOTE_COUNT,cart.GetVoteCount());
		values.put(USER_DATA,cart.GetUserData());
		return db.insert(TABLE_CART, null, values);    //Inserting Row
	}
    /**************************************************************************************************/

	// Updating single VERSION No
	public void updateVERSION_No(int versno, String tblname) {
		// update returns the number of rows changed, which is dropped here. For a tblname with no
		// row, nothing happens and no error is raised.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(VERSION_NUM, versno);
		//Updating row
		db.update(TABLE_VERSION, values, VERSION_TBL_NAME + " = ?",new String[] { tblname});
	}

	// Updating single DB VERSION No
	public void updateDbVERSION_No(int versno, String tblname) {
		// Same as updateVERSION_No but on dbvers_tbl. A missing tblname row is not created, so
		// call createDbVERSION first.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(VERSION_NUM, versno);
		//Updating row
		db.update(TABLE_DB_VERSION, values, VERSION_TBL_NAME + " = ?",new String[] { tblname});
	}

	// Updating VERSION Download status
	public void updateVERSION_DownloadStatus(String des, String tblname) {
		// Changes only descrip, leaving versno as it is. Every row with that tblname is updated.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(VERSION_DESC, des);
		//Updating row
		db.update(TABLE_VERSION, values, VERSION_TBL_NAME + " = ?",new String[] { tblname});
	}

	// Updating larger Grocery
	public void updateGrocery(Grocery grocery, int itemId ) {
		// The int id is passed as a bound string. Because item_id has INTEGER affinity, SQLite
		// compares numerically, so "42" matches a stored 42. item_id itself is not in the values
		// and never changes.
		SQLiteDatabase db = this.getWritableDatabase();
		String newId = Integer.toString(itemId);
		ContentValues values = new ContentValues();
		values.put(ITEM_DESCRIPTION, grocery.GetItemName());//Item Description/Name
		values.put(PACKED, grocery.Getpacked());	//Checked Status of the item (Packed/Loose)
		values.put(CATEGROY_ID, grocery.GetCategid());	//CategoryID
		values.put(SUB_CATEGORY_ID, grocery.GetSubcategid());//Subcategory ID
		values.put(AVAILABILITY, grocery.Getavailability());//availability status of the item
		values.put(RETAIL_PURCHASE, grocery.GetRetailPurchase());		//Retail Purchase value
		values.put(RETAIL_PURCHASE_UNITS, grocery.GetRetailPurchaseUnits());//Retail Purchase unit
		//Updating row
		db.update(TABLE_ITEM, values, ITEM_ID + " = ?",new String[] { newId });
	}

	// Updating Cake_entry
	public void updateCakeEntry(CakeConfig cake, int itemId ) {
		// Unlike updateGrocery, this also writes item_id from the cake object. If cake.GetItemid()
		// differs from itemId, the matched rows move to the new id.
		SQLiteDatabase db = this.getWritableDatabase();
		String newId = Integer.toString(itemId);
		ContentValues values = new ContentValues();
		values.put(ITEM_ID, cake.GetItemid());
		values.put(IS_EGG, cake.GetIsCakewithegg());
		values.put(IS_FLAVOUR, cake.GetIsCakehasFlavour());
		values.put(MIN_WEIGHT, cake.GetMinweight());
		values.put(FLAVOUR_IDS, cake.GetFlavourids());	//Flavour ids
		values.put(EGGLESS_PRICE, cake.GetEgglessprice());//Eggless price
		values.put(DESIGN_PRICE, cake.GetDesignprice());//Design price
		//Updating row
		db.update(TABLE_CAKE_CACHE, values, ITEM_ID + " = ?",new String[] { newId });
	}

    // Updating Offline Cache
    public void updateOfflineItem(OfflineItem offline, int itemId ) {
		// Rewrites every stored field except item_id for all rows with that item_id. img_count is
		// not touched.
		SQLiteDatabase db = this.getWritableDatabase();
        String newId = Integer.toString(itemId);
        ContentValues values = new ContentValues();
        values.put(ITEM_DESCRIPTION, offline.GetItemName());    //Item Description/Name
        values.put(PACKED, offline.Getpacked());                //Checked Status of the item (Packed/Loose)
        values.put(CATEGROY_ID, offline.GetCategid());            //CategoryID
        values.put(SUB_CATEGORY_ID, offline.GetSubcategid());    //Subcategory ID
        values.put(AVAILABILITY, offline.Getavailability());    //Availability
        values.put(RETAIL_PURCHASE, offline.GetRetailPurchase());        //Retail Purchase value
        values.put(RETAIL_PURCHASE_UNITS, offline.GetRetailPurchaseUnits());//Retail Purchase unit
        values.put(VOTE_COUNT, offline.GetVoteCount());            //online Cache
        values.put(RATING, offline.GetRating());
        values.put(CONTACT, offline.GetContact());
        values.put(PRD_DETAIL, offline.GetProductDetail());
        values.put(WEIGHT_TYPE, offline.GetWeightType());
        values.put(PRICE, offline.GetPrice());
        values.put(OLD_PRICE, offline.GetOldPrice());
		values.put(CUSTOM, offline.GetCustom());
        //Updating row
        db.update(TABLE_OFFLINE_CACHE, values, ITEM_ID + " = ?",new String[] { newId });
	}

	// Updating price in Cart
	public void updatePriceInCart(Cart cart, int itemId) {
		// Matches cart rows by item_id, not by pur_item_count. If the same item sits on two cart
		// lines, both receive this total_cost.
		SQLiteDatabase db = this.getWritableDatabase();
        String newId = Integer.toString(itemId);
        ContentValues args = new ContentValues();
		args.put(RATE,cart.GetTotalcost());
		db.update(TABLE_CART, args,ITEM_ID + " = ?",new String[] { newId });
	}

	// Updating Quantity in Cart
	public void updateCart(Cart data, long id) {
		// Keyed by pur_item_count, the cart's unique key, so at most one line changes. Only
		// quantity and retail_user are written.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put(QUANTITY, data.GetQuantity());
		args.put(USER_ENTERED_RETAIL, data.GetRetailUserEntered());
		db.update(TABLE_CART, args,PURCHASE_ITEM_COUNT + " = ?",new String[] { String.valueOf(id) });
	}

    //Update Cart Quantity, Actual quantity and Total price
    public void updateCartExtended(Cart data, long id) {
        // Like updateCart but also rewrites the description, total cost and user_data, again for
        // the single line whose pur_item_count equals id.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put(QUANTITY, data.GetQuantity());
		args.put(USER_ENTERED_RETAIL, data.GetRetailUserEntered());
        args.put(ITEM_DESC, data.GetItemDesc());
        args.put(RATE, data.GetTotalcost());
		args.put(USER_DATA,data.GetUserData());
        db.update(TABLE_CART, args,PURCHASE_ITEM_COUNT + " = ?",new String[] { String.valueOf(id) });
    }


	// Updating single Subcategory
	public void updateSubcategory(Subcategory subcategory, int iD) {
		// The values include subcategory_id, so rows matched by the old iD take the id from the
		// subcategory object, which can rename the key.
		SQLiteDatabase db = this.getWritableDatabase();
		String newId = Integer.toString(iD);
		ContentValues values = new ContentValues();
		values.put(CATEGROY_ID, subcategory.GetCategoryId());			//Category Id
		values.put(SUB_CATEGORY_ID, subcategory.GetSubcategoryId());	//Subcategory Id
		values.put(REGISTERED, subcategory.GetSubcategoryRegistered());//Registered Status
		values.put(SUB_CATEGORY_NAME, subcategory.GetSubcategoryName());//Subcategory Name
		//Updating row
		db.update(TABLE_SUB_CATEGORY, values, SUB_CATEGORY_ID + " = ?",new String[] { newId });
	}

	// Updating Subcategory Registered Status
	public void updateSubcategoryRegistered( int register, int iD) {
		// Changes only the register flag on every row whose subcategory_id equals iD.
		SQLiteDatabase db = this.getWritableDatabase();
		String newId = Integer.toString(iD);
		ContentValues values = new ContentValues();
		values.put(REGISTERED, register);
		//Updating row
		db.update(TABLE_SUB_CATEGORY, values, SUB_CATEGORY_ID + " = ?",new String[] { newId });
	}

	// Updating single Category
	public void updateCategory(Category category, int iD) {
		// category_id is both matched on and rewritten, so passing a category with a different id
		// moves the rows to that id.
		SQLiteDatabase db = this.getWritableDatabase();
		String newId = Integer.toString(iD);
		ContentValues values = new ContentValues();
		values.put(CATEGROY_ID, category.GetCategoryId());			//Category Id
		values.put(REGISTERED, category.GetCategoryRegistered());	//Registered Status
		values.put(CATEGORY_NAME, category.GetCategoryName());		//Category Name
        values.put(CACHE_IMAGE, category.GetCategoryCacheimageStatus());    //Category Image Cache Status
		//Updating row
		db.update(TABLE_CATEGORY, values, CATEGROY_ID + " = ?",new String[] { newId });
	}

    // Updating Shop Cache
    public void updateShopCache(ShopCache shop, String shopId) {
        // shopId is bound as text against the INTEGER shopid column, which SQLite converts for the
        // comparison. Only a_count changes.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ACCESS_COUNT, shop.GetAccessCount());
        //Updating row
        db.update(TABLE_SHOP_CACHE, values,SHOP_ID + " = ?",new String[] { shopId });
    }

    // Updating Image Cache
    public void updateImageCache(ImageCache image, String imageId) {
        // Matches by imageid only, across all shops, and rewrites the path and version of each
        // match.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(IMAGE_PATH, image.GetImagePath());
		values.put(VERS_NO, image.GetVersionNo());
        //Updating row
        db.update(TABLE_IMAGE_CACHE, values,IMAGE_ID + " = ?",new String[] { imageId });
    }

	// Updating Category Registered status
	public void updateCategoryRegistered(int register, int iD) {
		// Like updateSubcategoryRegistered but for categories. getRegisteredCategory picks up the
		// rows this sets to 1.
		SQLiteDatabase db = this.getWritableDatabase();
		String newId = Integer.toString(iD);
		ContentValues values = new ContentValues();
		values.put(REGISTERED, register);
		//Updating row
		db.update(TABLE_CATEGORY, values, CATEGROY_ID + " = ?",new String[] { newId });
	}

	// Updating Shop Configuration
	public void updateConfig(ShopConfig shopConfig) {
		// A null where clause updates every row in sconfig_tbl. Customer care number, dlv_id and
		// new_vers are not in the values and keep their stored values.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DATABASE_PATH, shopConfig.GetDbPath());
		values.put(RESOURCE_PATH, shopConfig.GetResourcePath());
        values.put(DELIVERY_CHARGE, shopConfig.GetDeliveryCharge());
        values.put(DELIVERY_THRESHOLD, shopConfig.GetDeliveryThreshold());
		//Updating row
		db.update(TABLE_SHOP_CONFIG, values, null, null);
	}

    // Updating Shop Configuration Except DBPath and ResPath
    public void updateBasicConfig(ShopConfig shopConfig) {
        // Writes the delivery charge, threshold and customer care number to every config row,
        // leaving db_path and res_path as they are.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DELIVERY_CHARGE, shopConfig.GetDeliveryCharge());
        values.put(DELIVERY_THRESHOLD, shopConfig.GetDeliveryThreshold());
		values.put(CUSTOMER_CARE_NUMBER,shopConfig.GetcustcareNo());
        //Updating row
        db.update(TABLE_SHOP_CONFIG, values, null, null);
    }

	// Updating Shop Customer care number
	public void updateCustcareNumber(ShopConfig shopConfig) {
		// Changes custcare_no on all config rows, since there is no where clause.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(CUSTOMER_CARE_NUMBER,shopConfig.GetcustcareNo());
		//Updating row
		db.update(TABLE_SHOP_CONFIG, values, null, null);
	}

	// Updating delivery id
	public void updateDeliveryId(int delid) {
		// This is the only writer of dlv_id, which getDeliveryId reads back.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DELIVERY_ID,delid);
		//Updating row
		db.update(TABLE_SHOP_CONFIG, values, null, null);
	}

	// Updating new version number
	public void updateNewVersion(int vernum) {
		// Sets new_vers on every config row. It requires that column to exist, which
		// createNewVersionField provides for older tables.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(NEW_VERSION,vernum);
		//Updating row
		db.update(TABLE_SHOP_CONFIG, values, null, null);
	}

    // Updating Shop DBPath and ResPath
    public void updateDBPathImgPath(ShopConfig shopConfig) {
        // Changes only db_path and res_path, which the other partial config updates leave
        // untouched.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DATABASE_PATH, shopConfig.GetDbPath());
        values.put(RESOURCE_PATH, shopConfig.GetResourcePath());
        //Updating row
        db.update(TABLE_SHOP_CONFIG, values, null, null);
    }

	/*	Delete operations */
    /************************************************************************************************************/
	//Delete Subcategory
	public void deleteSubcategory(int subcategID){
		// Removes every row with that subcategory id. Items in item_tbl and itm_c_tbl that refer
		// to it remain, since no foreign keys are declared.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_SUB_CATEGORY, SUB_CATEGORY_ID + " = ?", new String[] { String.valueOf(subcategID) });
	}
	// Create Subcategory
	public long createSUBCATEGORY(Subcategory subcategory) {
		// Nothing rejects a duplicate subcategory_id. getAllSubCategoryforaCategory would then
		// list both rows.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();		// Creating ContentValues
		values.put(CATEGROY_ID, subcategory.GetCategoryId());			//Category Id
		values.put(SUB_CATEGORY_ID, subcategory.GetSubcategoryId());	//Subcategory Id
		values.put(REGISTERED, subcategory.GetSubcategoryRegistered());	//Registered Status
		values.put(SUB_CATEGORY_NAME, subcategory.GetSubcategoryName());//Subcategory Name
		long subcat_id = db.insert(TABLE_SUB_CATEGORY, null, values);	//Inserting Row
		return subcat_id;
	}

    // Create customer
    public long createCUSTOMER(Customer customer) {
        // Adds a row even if one already exists. getRegisteredContact, getMobNumber and getCustid
        // read the last row, so the newest insert is the one they report.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();		// Creating ContentValues
        values.put(CUSTOMER_ID, customer.GetCustomerid());            // Customer Id
        values.put(MOB_NO, customer.GetMobno());        //Mobile number
        values.put(CUSTOMER_NAME, customer.GetCustomername());//Customer Name
        values.put(CUSTOMER_ADDRESS, customer.GetCustomerAddress());//Customer Address
        values.put(CUSTOMER_MAID_ID, customer.GetCustomerEmailid());//Customer Mail id
        values.put(CUSTOMER_PINCODE, customer.GetCustomerPincode());//Customer Pincode
        long customer_id = db.insert(TABLE_CUSTOMER, null, values);	//Inserting Row
        return customer_id;
    }

    // Create Shop Cache
    public long createShopCache(ShopCache shopcache) {
        // Pair with IsShopExists to avoid a second row for the same shopid. getCountfromShopCache
        // counts rows, including any duplicates.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();		// Creating ContentValues
        values.put(ACCESS_COUNT, shopcache.GetAccessCount());             // Access count
        values.put(SHOP_ID, shopcache.GetShopId());        //Shop Id
        values.put(CACHE_STATUS, shopcache.GetCacheStatus());//cache status
        long shopCache_id = db.insert(TABLE_SHOP_CACHE, null, values);	//Inserting Row
        return shopCache_id;
    }

	// Create Image Cache
	public long createImageCache(ImageCache imagecache) {
		// Each image row carries its shop id, which lets getAllImageCache and deleteImageCacheShop
		// work per shop.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();		// Creating ContentValues
		values.put(IMAGE_ID, imagecache.GetImageId());  // ImageCache ID
		values.put(SHOP_ID, imagecache.GetShopId());    // ShopID
		values.put(IMAGE_PATH, imagecache.GetImagePath());//Image path
		values.put(VERS_NO, imagecache.GetVersionNo());//Image Version Number
		long imageCache_id = db.insert(TABLE_IMAGE_CACHE, null, values);	//Inserting Row
		return imageCache_id;
	}

	//Delete Category
	public void deleteCategory(long categId){
		// Takes a long but binds it as text. Subcategories and items in that category are not
		// removed.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_CATEGORY, CATEGROY_ID + " = ?", new String[] { String.valueOf(categId) });
	}

	/*************************************************************************************************************/
	// Getting All Configuration
	public ShopConfig getConfigdata() {
		// Reads only the first row, while getDBPath, getImgPath, getDeliveryId and
		// getNewVersionNumber keep the last. With a single config row, all of them agree.
		String selectQuery = "SELECT  * FROM sconfig_tbl";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {		// first row only
			ShopConfig config_data = new ShopConfig();
            config_data.SetDbPath(c.getString(c.getColumnIndex(DATABASE_PATH)));
			config_data.SetResourcePath(c.getString(c.getColumnIndex(RESOURCE_PATH)));

            config_data.SetDeliveryCharge(c.getInt(c.getColumnIndex(DELIVERY_CHARGE)));
            config_data.SetDeliveryThreshold(c.getInt(c.getColumnIndex(DELIVERY_THRESHOLD)));
			config_data.SetcustcareNo(c.getString(c.getColumnIndex(CUSTOMER_CARE_NUMBER)));
			config_data.SetNewVersion(c.getInt(c.getColumnIndex(NEW_VERSION)));
			c.close();
			return config_data;
		}
		// Placeholder configuration when no configuration is stored yet
		c.close();
		return new ShopConfig("temp", "tempres", 0, 0,"0");
	}

	// Getting All Category
	public List<Category> getAllCategory() {
		// Has no ORDER BY, so the list follows SQLite's scan order. An empty table gives an empty
		// list, not null.
		List<Category> category_data = new ArrayList<Category>();
		String selectQuery = "SELECT  * FROM categ_tbl";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {   // looping through all rows and adding to list
			do {
				Category cat = new Category();
				cat.SetCategoryId(c.getInt(c.getColumnIndex(CATEGROY_ID)));
				cat.SetCategoryRegistered(c.getInt(c.getColumnIndex(REGISTERED)));
				cat.SetCategoryName(c.getString(c.getColumnIndex(CATEGORY_NAME)));
                cat.SetCategoryCacheimageStatus(c.getInt(c.getColumnIndex(CACHE_IMAGE)));
				category_data.add(cat);
			} while (c.moveToNext());
		}
		c.close();
		return category_data;
	}

	// Getting registered category
	public List<Category> getRegisteredCategory() {
		List<Category> category_data = new ArrayList<Category>();
		// Matches register exactly 1, so rows flagged 0 or any other value are left out. An empty
		// result is an empty list.
		String selectQuery = "SELECT  * FROM categ_tbl where register = 1";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {   // looping through all rows and adding to list
			do {
				Category cat = new Category();
				cat.SetCategoryId(c.getInt(c.getColumnIndex(CATEGROY_ID)));
				cat.SetCategoryRegistered(c.getInt(c.getColumnIndex(REGISTERED)));
				cat.SetCategoryName(c.getString(c.getColumnIndex(CATEGORY_NAME)));
                cat.SetCategoryCacheimageStatus(c.getInt(c.getColumnIndex(CACHE_IMAGE)));
				category_data.add(cat);
			} while (c.moveToNext());
		}
		return category_data;
	}

	// Getting Cache Image Status
    public int IsCategoryCached(int category_id) {
        // Looks only at the first row for the id. A missing category or a cache_image of 0 or
        // below gives 0, and any positive value gives 1.
        Category category = new Category();
        int status=0;
        String selectQuery = "SELECT  * FROM categ_tbl WHERE "+ CATEGROY_ID + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
		Cursor c =db.rawQuery(selectQuery, new String[] {String.valueOf(category_id) });
		if (c.moveToFirst()) {
			if(c.getInt(c.getColumnIndex(CACHE_IMAGE))>0)
                status=1;
        }
        c.close();
        return status;
    }

	// Getting All Versions
	public List<TBLVersion> getAllVersions() {
		List<TBLVersion> version_data = new ArrayList<TBLVersion>();
		// Returns all rows of vers_tbl, one TBLVersion each, in scan order.
		String selectQuery = "SELECT  * FROM vers_tbl";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {		// looping through all rows and adding to list
			do {
				TBLVersion ver = new TBLVersion();
				ver.SetVersionNo(c.getInt(c.getColumnIndex(VERSION_NUM)));
				ver.SetTableName(c.getString(c.getColumnIndex(VERSION_TBL_NAME)));
				ver.SetUpdateDesc(c.getString(c.getColumnIndex(VERSION_DESC)));
				version_data.add(ver);
			} while (c.moveToNext());
		}
		return version_data;
	}

	//Getting a Specific table version
	public TBLVersion getTableVersion(String tbl_name) {
		// Any SQLiteException from the query, for example when vers_tbl has been dropped, is
		// caught below. A failure while opening the database happens before the try and is not
		// caught.
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			// The columns are requested in a fixed order, which is why the row is read by
			// positions 0, 1 and 2 rather than by getColumnIndex.
			Cursor c = db.query(TABLE_VERSION,new String[]{VERSION_NUM,VERSION_TBL_NAME,VERSION_DESC}, "tblname=?", new String[]{tbl_name}, null, null, null, null);
			try{
				if (c!=null && c.moveToFirst()){
					return new TBLVersion(c.getInt(0),c.getString(1), c.getString(2));

				}else{
					// When no row matches, this returns a sentinel with version 0 in place of
					// null, the same value returned on an SQLiteException.
					return new TBLVersion(0, "invalid", "notready");
				}
			}finally{
				if (c != null)
					c.close();
			}
		} catch (SQLiteException e) {
			return new TBLVersion(0, "invalid", "notready");
		}
	}

	//Getting a Specific db schema version
	public TBLVersion getDbTableVersion(String tbl_name) {
		// Mirrors getTableVersion on dbvers_tbl. The sentinel with version 0 also covers a missing
		// table, since dbvers_tbl is only guaranteed after onCreate or createtableDBVersion.
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor c = db.query(TABLE_DB_VERSION,new String[]{VERSION_NUM,VERSION_TBL_NAME,VERSION_DESC}, "tblname=?", new String[]{tbl_name}, null, null, null, null);
			try{
				if (c!=null && c.moveToFirst()){
					return new TBLVersion(c.getInt(0),c.getString(1), c.getString(2));

				}else{
					return new TBLVersion(0, "invalid", "notready");
				}
			}finally{
				if (c != null)
					c.close();
			}
		} catch (SQLiteException e) {
			return new TBLVersion(0, "invalid", "notready");
		}
	}

	// Getting All Subcategory
	public List<Subcategory> getAllSubCategory() {
		List<Subcategory> subcategory_data = new ArrayList<Subcategory>();
		// Returns every subcategory across all categories. getAllSubCategoryforaCategory is the
		// filtered form.
		String selectQuery = "SELECT  * FROM subcateg_tbl";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {		// looping through all rows and adding to list
			do {
				Subcategory subcat = new Subcategory();
				subcat.SetCategoryId(c.getInt(c.getColumnIndex(CATEGROY_ID)));
				subcat.SetSubcategoryId(c.getInt(c.getColumnIndex(SUB_CATEGORY_ID)));
				subcat.SetSubcategoryRegistered(c.getInt(c.getColumnIndex(REGISTERED)));
				subcat.SetSubcategoryName(c.getString(c.getColumnIndex(SUB_CATEGORY_NAME)));
				subcategory_data.add(subcat);
			} while (c.moveToNext());
		}
		return subcategory_data;
	}

	// Getting All Subcategory for a Category
	public List<Subcategory> getAllSubCategoryforaCategory(String categid) {
		List<Subcategory> subcategory_data = new ArrayList<Subcategory>();
		// categid is bound as text against the INTEGER category_id column, so "3" matches rows
		// stored as 3.
		String selectQuery = "SELECT  * FROM subcateg_tbl where "+ CATEGROY_ID + " = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(categid) });
		if (c.moveToFirst()) {   // looping through all rows and adding to list
			do {
				Subcategory subcat = new Subcategory();
				subcat.SetCategoryId(c.getInt(c.getColumnIndex(CATEGROY_ID)));
				subcat.SetSubcategoryId(c.getInt(c.getColumnIndex(SUB_CATEGORY_ID)));
				subcat.SetSubcategoryRegistered(c.getInt(c.getColumnIndex(REGISTERED)));
				subcat.SetSubcategoryName(c.getString(c.getColumnIndex(SUB_CATEGORY_NAME)));
				subcategory_data.add(subcat);
			} while (c.moveToNext());
		}
		c.close();
		return subcategory_data;
	}

    // Getting all Customer
    public List<Customer> getAllCustomers() {
        List<Customer> customerlist = new ArrayList<Customer>();
        // Maps each customer row to a Customer. mob_no is an INTEGER column, and getString returns
        // its text form.
        String selectQuery = "SELECT  * FROM cust_tbl";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {   // looping through all rows and adding to list
            do {
                Customer customers = new Customer();
                customers.SetCustomerid(c.getString(c.getColumnIndex(CUSTOMER_ID)));
                customers.SetMobno(c.getString(c.getColumnIndex(MOB_NO)));
                customers.SetCustomername(c.getString(c.getColumnIndex(CUSTOMER_NAME)));
                customers.SetCustomerAddress(c.getString(c.getColumnIndex(CUSTOMER_ADDRESS)));
                customers.SetCustomerEmailid(c.getString(c.getColumnIndex(CUSTOMER_MAID_ID)));
                customers.SetCustomerPincode(c.getString(c.getColumnIndex(CUSTOMER_PINCODE)));
                customerlist.add(customers);
            } while (c.moveToNext());
        }
        return customerlist;
    }

    // Getting all purchase id for history
    public List<Purchaseorder> getAllPurchaseID() {
        List<Purchaseorder> purchaseorderlist = new ArrayList<Purchaseorder>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // GROUP BY leaves one row per distinct purchase_id, sorted newest first by id. Rows
            // with ids 3, 5 and 5 give [5, 3], each as a Purchaseorder with only its purchase id
            // set.
            Cursor c = db.rawQuery("SELECT  purchase_id FROM purord_tbl GROUP BY purchase_id ORDER BY purchase_id DESC", null);
            if (c != null) {
                try {
                    if (c.moveToFirst())
                    {     // looping through all rows and adding to list
                        do {
                            Purchaseorder uniquePurchaseID = new Purchaseorder();
                            uniquePurchaseID.SetPurchaseid(c.getInt(c.getColumnIndex(PURCHASE_ID)));
                            purchaseorderlist.add(uniquePurchaseID);
                        } while (c.moveToNext());
                    }
                } finally {
                    c.close();
                }
            }
        } catch (SQLiteException e) {
            // return whatever was collected
        }
        return purchaseorderlist;
    }

    //Update delivery status
    public void updateDeliveryStatus(int orderstatus, int purchasenumber) {
        // Every line of the order shares purchase_id, so the status changes on all of them at
        // once.
        SQLiteDatabase db = this.getWritableDatabase();                   //update delivery order status
        ContentValues values = new ContentValues();
        values.put(ORDER_STATUS, orderstatus);
        //Updating row
        db.update(TABLE_PURCHASE_ORDER, values, PURCHASE_ID + " = ?", new String[]{Integer.toString(purchasenumber)});
    }

	//Update delivery status with local code
	public void updateDeliveryStatusWithLocalcode(int orderstatus, int purchasenumber, int lcode) {
		SQLiteDatabase db = this.getWritableDatabase();                   //update delivery order status
		ContentValues values = new ContentValues();
		values.put(ORDER_STATUS, orderstatus);
		// Both dlv_code and purchase_id must match, so only lines of that order carrying that
		// local code change status.
		db.update(TABLE_PURCHASE_ORDER, values, LOCAL_CODE + " = ? AND " + PURCHASE_ID +" = ?", new String[]{Integer.toString(lcode),Integer.toString(purchasenumber)});
	}

    //Getting delivery status
    public int getDeliveryStatus(int purchasenumber) {
        // Returns 1 when no row has this purchase_id or the query throws SQLiteException.
        // Otherwise it returns the order_status of the first matching row.
        int status = 1;
        String selectQuery = "SELECT order_status FROM purord_tbl WHERE " + PURCHASE_ID + " = "+ String.valueOf(purchasenumber);
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor c = db.rawQuery(selectQuery, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {     // first row only
                        status = c.getInt(c.getColumnIndex(ORDER_STATUS));
                    }
                } finally {
                    c.close();
                }
            }
        }catch (SQLiteException e) {
            // keep the default status
        }
         return status;
    }


	//Getting delivery status with localcode
	public int getDeliveryStatusforLocalcode(int purchasenumber,String lcode) {
		int status = 1;

		// purchase_id is spliced in as an int, while the local code is bound as a parameter. The
		// default of 1 also applies when no line has that pair.
		String selectQuery = "SELECT order_status FROM purord_tbl WHERE " + PURCHASE_ID + " = "+ String.valueOf(purchasenumber) + " AND " + LOCAL_CODE + " = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(lcode) });
			if (c != null) {
				try {
					if (c.moveToFirst()) {     // first row only
						status = c.getInt(c.getColumnIndex(ORDER_STATUS));
					}
				} finally {
					c.close();
				}
			}
		}catch (SQLiteException e) {
			// keep the default status
		}
		return status;
	}

    //Get purchase detail
    public List<Purchaseorder> getPurchasedetail(int purchase_number) {
        List<Purchaseorder> purchasedata = new ArrayList<Purchaseorder>();
        // Returns every line of one order, with all stored fields. The list is empty when the id
        // is unknown or the query fails.
        String selectQuery = "SELECT  * FROM purord_tbl WHERE " + PURCHASE_ID + " = "+ String.valueOf(purchase_number);
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor c = db.rawQuery(selectQuery, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {     // looping through all rows and adding to list
                        do {
                            Purchaseorder purord = new Purchaseorder();
                            purord.SetCustomerid(c.getString(c.getColumnIndex(CUSTOMER_ID)));
                            purord.SetPurchaseid(c.getInt(c.getColumnIndex(PURCHASE_ID)));
							purord.SetLocalCode(c.getInt(c.getColumnIndex(LOCAL_CODE)));
                            purord.SetOrderStatus(c.getInt(c.getColumnIndex(ORDER_STATUS)));

                            purord.SetItemid(c.getString(c.getColumnIndex(ITEM_ID)));
                            purord.SetItemDesc(c.getString(c.getColumnIndex(ITEM_DESC)));
                            purord.SetQuantity(c.getString(c.getColumnIndex(QUANTITY)));

                            purord.SetTotalcost(c.getString(c.getColumnIndex(RATE)));
							purord.SetRetailPurchase(c.getString(c.getColumnIndex(RETAIL_PURCHASE)));
							purord.SetRetailUserEntered(c.getString(c.getColumnIndex(USER_ENTERED_RETAIL)));
							purord.SetRetailPurchaseUnits(c.getString(c.getColumnIndex(RETAIL_PURCHASE_UNITS)));
                            purord.SetDate(c.getString(c.getColumnIndex(DATE)));
                            purord.SetCategid(c.getString(c.getColumnIndex(CATEGROY_ID)));
                            purchasedata.add(purord);
                        } while (c.moveToNext());
                    }
                } finally {
                    c.close();
                }
            }
        } catch (SQLiteException e) {
            // return whatever was collected
        }
        return purchasedata;
    }

    //Delete Purchase detail
    public void deletePurchaseOrder(int purchase_number){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every line of the order in one statement, because all of them share purchase_id.
        db.delete(TABLE_PURCHASE_ORDER, PURCHASE_ID + " = ?", new String[] { String.valueOf(purchase_number) });
    }

    //Get the purchase order count
    public int getPurchaseOrderCount() {
        int count = 0;
        // Counts distinct orders, not rows: lines with ids 5, 5 and 7 give 2.
        String selectQuery = "SELECT  purchase_id FROM purord_tbl GROUP BY purchase_id";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                ++count;
            } while (c.moveToNext());
        }
        c.close();
        return count;
    }

    //delete the oldest Purchase order for history
    public void deleteOldPurchaseOrder() {
        // Counts distinct purchase ids and tracks the smallest. With 21 orders numbered 100 to
        // 120, count is 21 and min is 100, so order 100 is deleted. One call removes at most one
        // order, so 22 orders leave 21.
        int min = 0,count=0,cur_pid=0;
        String selectQuery = "SELECT  purchase_id FROM purord_tbl GROUP BY purchase_id";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            min = c.getInt(c.getColumnIndex(PURCHASE_ID));
            do {
                ++count;
                cur_pid = c.getInt(c.getColumnIndex(PURCHASE_ID));
                min = (cur_pid<min)?cur_pid:min;
            } while (c.moveToNext());
        }
        c.close();
        // deletePurchaseOrder fetches the writable database itself, after this cursor has been
        // closed.
        if(count>20)this.deletePurchaseOrder(min);
    }

    // Getting All Purchase Order
    public List<Purchaseorder> getAllPurchaseOrder() {
        List<Purchaseorder> purchaseorderlist = new ArrayList<Purchaseorder>();
        // Returns every purchase order row with no grouping, so an order with three items appears
        // as three entries.
        String selectQuery = "SELECT  * FROM purord_tbl";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {   // looping through all rows and adding to list
            do {
                Purchaseorder purord = new Purchaseorder();
                purord.SetCustomerid(c.getString(c.getColumnIndex(CUSTOMER_ID)));
                purord.SetPurchaseid(c.getInt(c.getColumnIndex(PURCHASE_ID)));
				purord.SetLocalCode(c.getInt(c.getColumnIndex(LOCAL_CODE)));
                purord.SetOrderStatus(c.getInt(c.getColumnIndex(ORDER_STATUS)));

                purord.SetItemid(c.getString(c.getColumnIndex(ITEM_ID)));
                purord.SetItemDesc(c.getString(c.getColumnIndex(ITEM_DESC)));
                purord.SetQuantity(c.getString(c.getColumnIndex(QUANTITY)));

                purord.SetTotalcost(c.getString(c.getColumnIndex(RATE)));
				purord.SetRetailPurchase(c.getString(c.getColumnIndex(RETAIL_PURCHASE)));
                purord.SetRetailUserEntered(c.getString(c.getColumnIndex(USER_ENTERED_RETAIL)));
                purord.SetRetailPurchaseUnits(c.getString(c.getColumnIndex(RETAIL_PURCHASE_UNITS)));

                purord.SetDate(c.getString(c.getColumnIndex(DATE)));
                purord.SetCategid(c.getString(c.getColumnIndex(CATEGROY_ID)));
                purchaseorderlist.add(purord);
            } while (c.moveToNext());
        }
        return purchaseorderlist;
    }

    // Getting All Cart Information
    public List<Cart> getAllCartdata() {
        List<Cart> cart_data = new ArrayList<Cart>();
        // Fills the fields shown from each cart row. Availability, weight type, product detail,
        // packed, rating and vote count are only read by getCartDetail.
        String selectQuery = "SELECT  * FROM cart_tbl";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {     // looping through all rows and adding to list
            do {
                Cart cart = new Cart();
                cart.SetPurchaseid(c.getInt(c.getColumnIndex(PURCHASE_ID)));
                cart.SetPurchaseItemCount(c.getInt(c.getColumnIndex(PURCHASE_ITEM_COUNT)));

                cart.SetItemid(c.getString(c.getColumnIndex(ITEM_ID)));
                cart.SetItemDesc(c.getString(c.getColumnIndex(ITEM_DESC)));
                cart.SetQuantity(c.getString(c.getColumnIndex(QUANTITY)));

                cart.SetTotalcost(c.getString(c.getColumnIndex(RATE)));
				cart.SetRetailPurchase(c.getString(c.getColumnIndex(RETAIL_PURCHASE)));
                cart.SetRetailUserEntered(c.getString(c.getColumnIndex(USER_ENTERED_RETAIL)));
                cart.SetRetailPurchaseUnits(c.getString(c.getColumnIndex(RETAIL_PURCHASE_UNITS)));

                cart.SetCategId(c.getString(c.getColumnIndex(CATEGROY_ID)));
				cart.SetUserData(c.getString(c.getColumnIndex(USER_DATA)));
                cart_data.add(cart);
            } while (c.moveToNext());
        }
        c.close();
        return cart_data;
    }

    // Getting the quantity of a cart data
    public List<Cart> getCartQuantity(String item_id) {
        List<Cart> cart_data = new ArrayList<Cart>();
        // Matches the TEXT item_id column and returns one Cart per cart line of that item. Only
        // quantity and retail_user are filled.
        String selectQuery = "SELECT  * FROM cart_tbl where item_id = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(item_id) });
		if (c.moveToFirst()) {     // looping through all rows and adding to list
			do {
				Cart cart = new Cart();
				cart.SetQuantity(c.getString(c.getColumnIndex(QUANTITY)));
				cart.SetRetailUserEntered(c.getString(c.getColumnIndex(USER_ENTERED_RETAIL)));
				cart_data.add(cart);
			} while (c.moveToNext());
		}
		c.close();
		return cart_data;
	}

    // Getting Category-wise Item's count in Cart table
    public int getCategCountfromCart(int category_id){
        SQLiteDatabase db = this.getWritableDatabase();
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds even when no cart line
        // has that category, and the result is then 0.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM cart_tbl WHERE "+CATEGROY_ID+"=?",new String[]{String.valueOf(category_id)});
        cursor.moveToFirst();
        int count= cursor.getInt(0);
        cursor.close();
        return count;
    }

	// Getting row count in cart table
	public int getCountfromCart(){
		SQLiteDatabase db = this.getWritableDatabase();
		// Counts all cart lines. An empty cart gives 0, because the aggregate still returns a
		// single row.
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM cart_tbl",null);
		cursor.moveToFirst();
		int count= cursor.getInt(0);
		cursor.close();
		return count;
	}

    //Getting the Shop id of the least ever accessed shop for cache deletion
    public String getShopCacheToDelete(){
        SQLiteDatabase db = this.getWritableDatabase();
        // In SQLite a bare column next to MIN() takes its value from the row that holds the
        // minimum. Rows (3, 10) and (1, 12) give shop "12". On an empty table, the single
        // aggregate row holds NULL for shopid.
        Cursor cursor = db.rawQuery("SELECT MIN(a_count),shopid FROM spcache_tbl",null);
        cursor.moveToFirst();
        String shopid= cursor.getString(1);
        cursor.close();
        return shopid;
    }

    // Getting row count in shopcache table
    public int getCountfromShopCache(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Counts every row of spcache_tbl, including any duplicate shop ids.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM spcache_tbl",null);
        cursor.moveToFirst();
        int count= cursor.getInt(0);
        cursor.close();
        return count;
    }

	// Getting row count in version table
	public int getCountfromVersionTable(){
		SQLiteDatabase db = this.getWritableDatabase();
		// An empty vers_tbl returns 0.
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM vers_tbl",null);
		cursor.moveToFirst();
		int count= cursor.getInt(0);
		cursor.close();
		return count;
	}

	// Checking whether a dbschema version entry exists
	public boolean IsDbSchemaVersionExists(String tbl){
		// Returns true when the last matching row's tblname equals tbl. With no row, it compares
		// tbl with the starting value "none", so it is false unless tbl is itself "none".
		boolean found=false;
		String newTbl = "none";
		String selectQuery = "SELECT tblname FROM dbvers_tbl where tblname = "+tbl;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT tblname FROM dbvers_tbl where tblname=?",new String[]{tbl});
		if (c.moveToFirst()) {
			do { newTbl = c.getString(c.getColumnIndex(VERSION_TBL_NAME)); } while (c.moveToNext());
		}
		c.close();
		if(newTbl.equals(tbl)) found = true;
		return found;
	}

	// Checking whether a cake entry exists
	public boolean IsCakeExists(int itemId){
		boolean found=false;
		int checkId =0;

		// The id is spliced in as an int, and item_id is a TEXT column, so stored text such as "7"
		// is compared with the number 7 using SQLite's rules for mixed types.
		String selectQuery = "SELECT item_id FROM cake_tbl where item_id = "+ Integer.toString(itemId);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery,null);
		if (c.moveToFirst()) {
			do { checkId = c.getInt(c.getColumnIndex(ITEM_ID)); } while (c.moveToNext());
		}
		// checkId starts at 0 and only changes when a row is read. An itemId of 0 therefore yields
		// true whether or not a row exists.
		if(itemId == checkId) found = true;
		return found;
	}

	// Get Cake item's config based on itemid
	public CakeConfig getCakeConfig(int item_id) {
		// Returns an empty CakeConfig when no row matches. Otherwise only the first matching row
		// is copied.
		CakeConfig cake_data = new CakeConfig();
		String selectQuery = "SELECT  * FROM cake_tbl WHERE "+ITEM_ID+"=?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c =db.rawQuery(selectQuery, new String[] {String.valueOf(item_id) });
		if (c.moveToFirst()) {    // first row
			cake_data.SetItemid(c.getString(c.getColumnIndex(ITEM_ID)));
			cake_data.SetIsCakewithegg(c.getString(c.getColumnIndex(IS_EGG)));
			cake_data.SetIsCakehasFlavour(c.getString(c.getColumnIndex(IS_FLAVOUR)));
			cake_data.SetMinweight(c.getString(c.getColumnIndex(MIN_WEIGHT)));
			cake_data.SetFlavourids(c.getString(c.getColumnIndex(FLAVOUR_IDS)));
			cake_data.SetEgglessprice(c.getString(c.getColumnIndex(EGGLESS_PRICE)));
			cake_data.SetDesignprice(c.getString(c.getColumnIndex(DESIGN_PRICE)));
		}
		return cake_data;
	}

	//  Get all Elements of Cake Table
	public List<CakeConfig> getAllCakeEntry() {
		List<CakeConfig> cake_data = new ArrayList<CakeConfig>();
		// Reads every cake row, with numeric columns returned through getString as text.
		String selectQuery = "SELECT  * FROM cake_tbl";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {     // looping through all rows and adding to list
			do {
				CakeConfig cake = new CakeConfig();
				cake.SetItemid(c.getString(c.getColumnIndex(ITEM_ID)));
				cake.SetIsCakewithegg(c.getString(c.getColumnIndex(IS_EGG)));
				cake.SetIsCakehasFlavour(c.getString(c.getColumnIndex(IS_FLAVOUR)));
				cake.SetMinweight(c.getString(c.getColumnIndex(MIN_WEIGHT)));
				cake.SetFlavourids(c.getString(c.getColumnIndex(FLAVOUR_IDS)));
				cake.SetEgglessprice(c.getString(c.getColumnIndex(EGGLESS_PRICE)));
				cake.SetDesignprice(c.getString(c.getColumnIndex(DESIGN_PRICE)));
				cake_data.add(cake);
			} while (c.moveToNext());
		}
		return cake_data;
	}

	//  Getting all Grocery items
	public List<Grocery> getAllGrocery() {
		List<Grocery> items_data = new ArrayList<Grocery>();
		// Returns all items in item_tbl. An empty table gives an empty list.
		String selectQuery = "SELECT  * FROM item_tbl";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {   // looping through all rows and adding to list
			do {
				Grocery m = new Grocery();
				m.SetitemId(c.getInt(c.getColumnIndex(ITEM_ID)));
				m.SetItemName(c.getString(c.getColumnIndex(ITEM_DESCRIPTION)));
				m.SetCategid(c.getInt(c.getColumnIndex(CATEGROY_ID)));
				m.SetSubcategid(c.getInt(c.getColumnIndex(SUB_CATEGORY_ID)));
				m.Setpacked(c.getInt(c.getColumnIndex(PACKED)));
				m.Setavailability(c.getInt(c.getColumnIndex(AVAILABILITY)));
				m.SetRetailPurchase(c.getString(c.getColumnIndex(RETAIL_PURCHASE)));                //Retail Purchase value
				m.SetRetailPurchaseUnits(c.getString(c.getColumnIndex(RETAIL_PURCHASE_UNITS)));    //Retail Purchase unit
				items_data.add(m);
			} while (c.moveToNext());
		}
		return items_data;
	}

	//  Getting Filtered Grocery filtered based on search item text
	public List<Grocery> getGroceryStartwith(String mFilter) {
		List<Grocery> items_data = new ArrayList<Grocery>();
        SQLiteDatabase db = this.getReadableDatabase();
		try {
			// The bound filter is wrapped in % on both sides, so this matches anywhere in the
			// description. LIKE is case-insensitive for ASCII in SQLite, so "ric" matches "Rice".
			// A % or _ typed in the filter acts as a wildcard.
			Cursor c = db.rawQuery("SELECT * FROM item_tbl WHERE "+ ITEM_DESCRIPTION +" LIKE '%' || ? || '%'", new String[] { mFilter });
			if (c != null) {
				try {
					if (c.moveToFirst()) {   // looping through all rows and adding to list
						do {
							Grocery m = new Grocery();
							m.SetitemId(c.getInt(c.getColumnIndex(ITEM_ID)));
							m.SetItemName(c.getString(c.getColumnIndex(ITEM_DESCRIPTION)));
							m.SetCategid(c.getInt(c.getColumnIndex(CATEGROY_ID)));
							m.SetSubcategid(c.getInt(c.getColumnIndex(SUB_CATEGORY_ID)));
							m.Setpacked(c.getInt(c.getColumnIndex(PACKED)));
							m.Setavailability(c.getInt(c.getColumnIndex(AVAILABILITY)));
							m.SetRetailPurchase(c.getString(c.getColumnIndex(RETAIL_PURCHASE)));                //Retail Purchase value
							m.SetRetailPurchaseUnits(c.getString(c.getColumnIndex(RETAIL_PURCHASE_UNITS)));    //Retail Purchase unit
							items_data.add(m);
						} while (c.moveToNext());
					}
				} finally {
					c.close();
				}
			}
		}catch (SQLiteException e) {
			// return whatever was collected
		}

		return items_data;
	}

	//  Getting Grocery filtered based on category and subcategory
	public List<Grocery> getGrocery(String categid, String subcategid) {
		List<Grocery> items_data = new ArrayList<Grocery>();
		// Both ids must match. Passing a category with a subcategory from another category returns
		// an empty list.
		String selectQuery = "SELECT  * FROM item_tbl where "+ CATEGROY_ID + " = ? and "+ SUB_CATEGORY_ID + " = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(categid), String.valueOf(subcategid) });

		if (c.moveToFirst()) {   // looping through all rows and adding to list
			do {
				Grocery m = new Grocery();
				m.SetitemId(c.getInt(c.getColumnIndex(ITEM_ID)));
				m.SetItemName(c.getString(c.getColumnIndex(ITEM_DESCRIPTION)));
				m.SetCategid(c.getInt(c.getColumnIndex(CATEGROY_ID)));
				m.SetSubcategid(c.getInt(c.getColumnIndex(SUB_CATEGORY_ID)));
				m.Setpacked(c.getInt(c.getColumnIndex(PACKED)));
				m.Setavailability(c.getInt(c.getColumnIndex(AVAILABILITY)));
				m.SetRetailPurchase(c.getString(c.getColumnIndex(RETAIL_PURCHASE)));                //Retail Purchase value
				m.SetRetailPurchaseUnits(c.getString(c.getColumnIndex(RETAIL_PURCHASE_UNITS)));    //Retail Purchase unit
				items_data.add(m);
			} while (c.moveToNext());
		}
		c.close();
		return items_data;
	}

	//  Getting Filtered Offline
	public List<OfflineItem> getOfflineItemStartwith(String mFilter) {
		List<OfflineItem> offlineitem_data = new ArrayList<OfflineItem>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Uses the same contains-match LIKE as getGroceryStartwith, but searches the offline
            // cache table and copies its extra fields.
            Cursor c = db.rawQuery("SELECT * FROM itm_c_tbl WHERE "+ ITEM_DESCRIPTION +" LIKE '%' || ? || '%'", new String[] { mFilter });
			if (c != null) {
				try {
					if (c.moveToFirst()) {     // looping through all rows and adding to list
						do {
							OfflineItem m = new OfflineItem();                                                //All the elements of Grocery
							m.SetitemId(c.getInt(c.getColumnIndex(ITEM_ID)));
							m.SetItemName(c.getString(c.getColumnIndex(ITEM_DESCRIPTION)));
							m.SetCategid(c.getInt(c.getColumnIndex(CATEGROY_ID)));
							m.SetSubcategid(c.getInt(c.getColumnIndex(SUB_CATEGORY_ID)));
							m.Setpacked(c.getInt(c.getColumnIndex(PACKED)));
							m.Setavailability(c.getInt(c.getColumnIndex(AVAILABILITY)));
							m.SetRetailPurchase(c.getString(c.getColumnIndex(RETAIL_PURCHASE)));            //Retail Purchase value
							m.SetRetailPurchaseUnits(c.getString(c.getColumnIndex(RETAIL_PURCHASE_UNITS))); //Retail Purchase unit

							m.SetVoteCount(c.getInt(c.getColumnIndex(VOTE_COUNT)));                            //Offline Cache
							m.SetRating(c.getInt(c.getColumnIndex(RATING)));
							m.SetContact(c.getString(c.getColumnIndex(CONTACT)));
							m.SetProductDetail(c.getInt(c.getColumnIndex(PRD_DETAIL)));

							m.SetPrice(c.getInt(c.getColumnIndex(PRICE)));                                //Offline Specific
							m.SetOldPrice(c.getInt(c.getColumnIndex(OLD_PRICE)));
							m.SetWeightType(c.getInt(c.getColumnIndex(WEIGHT_TYPE)));
							m.SetCustom(c.getString(c.getColumnIndex(CUSTOM)));
							offlineitem_data.add(m);
						} while (c.moveToNext());
					}
				} finally {
					c.close();
				}
			}
        }catch (SQLiteException e) {
            // return whatever was collected
        }

		return offlineitem_data;
	}

	//Getting Offline Item based on Item_id
	public OfflineItem getOfflineItembyID(String itemid) {
		// Returns a blank OfflineItem when nothing matches, so callers cannot tell a missing item
		// from an empty one except by its fields.
		OfflineItem m = new OfflineItem();
		String selectQuery = "SELECT  * FROM itm_c_tbl where "+ ITEM_ID + " = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(itemid) });

		// Each row overwrites the same object, so with duplicate item_id rows the last one read is
		// returned.
		if (c.moveToFirst()) {   // the last matching row wins
			do {
				m.SetitemId(c.getInt(c.getColumnIndex(ITEM_ID)));
				m.SetItemName(c.getString(c.getColumnIndex(ITEM_DESCRIPTION)));
				m.SetCategid(c.getInt(c.getColumnIndex(CATEGROY_ID)));
				m.SetSubcategid(c.getInt(c.getColumnIndex(SUB_CATEGORY_ID)));
				m.Setpacked(c.getInt(c.getColumnIndex(PACKED)));
				m.Setavailability(c.getInt(c.getColumnIndex(AVAILABILITY)));
				m.SetRetailPurchase(c.getString(c.getColumnIndex(RETAIL_PURCHASE)));                //Retail Purchase value
				m.SetRetailPurchaseUnits(c.getString(c.getColumnIndex(RETAIL_PURCHASE_UNITS)));    //Retail Purchase unit

				m.SetVoteCount(c.getInt(c.getColumnIndex(VOTE_COUNT)));                            //Offline Cache
				m.SetRating(c.getInt(c.getColumnIndex(RATING)));
				m.SetContact(c.getString(c.getColumnIndex(CONTACT)));
				m.SetProductDetail(c.getInt(c.getColumnIndex(PRD_DETAIL)));

				m.SetPrice(c.getInt(c.getColumnIndex(PRICE)));                                //Offline Specific
				m.SetOldPrice(c.getInt(c.getColumnIndex(OLD_PRICE)));
				m.SetWeightType(c.getInt(c.getColumnIndex(WEIGHT_TYPE)));
				m.SetCustom(c.getString(c.getColumnIndex(CUSTOM)));
			} while (c.moveToNext());
		}
		return m;
	}

	//  Getting all Elements of offlineItem Table
	public List<OfflineItem> getAllOfflineItem() {
		List<OfflineItem> offlineitem_data = new ArrayList<OfflineItem>();
		// Returns every offline cache row. img_count is not read into the objects.
		String selectQuery = "SELECT  * FROM itm_c_tbl";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {     // looping through all rows and adding to list
			do {
				OfflineItem m = new OfflineItem();                                                //All the elements of Grocery
				m.SetitemId(c.getInt(c.getColumnIndex(ITEM_ID)));
				m.SetItemName(c.getString(c.getColumnIndex(ITEM_DESCRIPTION)));
				m.SetCategid(c.getInt(c.getColumnIndex(CATEGROY_ID)));
				m.SetSubcategid(c.getInt(c.getColumnIndex(SUB_CATEGORY_ID)));
				m.Setpacked(c.getInt(c.getColumnIndex(PACKED)));
				m.Setavailability(c.getInt(c.getColumnIndex(AVAILABILITY)));
				m.SetRetailPurchase(c.getString(c.getColumnIndex(RETAIL_PURCHASE)));            //Retail Purchase value
				m.SetRetailPurchaseUnits(c.getString(c.getColumnIndex(RETAIL_PURCHASE_UNITS))); //Retail Purchase unit

				m.SetVoteCount(c.getInt(c.getColumnIndex(VOTE_COUNT)));                            //Offline Cache
				m.SetRating(c.getInt(c.getColumnIndex(RATING)));
				m.SetContact(c.getString(c.getColumnIndex(CONTACT)));
				m.SetProductDetail(c.getInt(c.getColumnIndex(PRD_DETAIL)));

				m.SetPrice(c.getInt(c.getColumnIndex(PRICE)));                                //Offline Specific
				m.SetOldPrice(c.getInt(c.getColumnIndex(OLD_PRICE)));
				m.SetWeightType(c.getInt(c.getColumnIndex(WEIGHT_TYPE)));
				m.SetCustom(c.getString(c.getColumnIndex(CUSTOM)));
				offlineitem_data.add(m);
			} while (c.moveToNext());
		}
		return offlineitem_data;
	}

	//  Getting filtered offlinecache items based on category and subcategory
	public List<OfflineItem> getOfflineItem(String categid, String subcategid) {
		List<OfflineItem> offlineitem_data = new ArrayList<OfflineItem>();
		// Same filter as getGrocery but over itm_c_tbl, so items with both ids matching are
		// returned with their offline fields.
		String selectQuery = "SELECT  * FROM itm_c_tbl where "+ CATEGROY_ID + " = ? and "+ SUB_CATEGORY_ID + " = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(categid), String.valueOf(subcategid) });

		if (c.moveToFirst()) {   // looping through all rows and adding to list
			do {
				OfflineItem m = new OfflineItem();                                                //All the elements of Grocery
				m.SetitemId(c.getInt(c.getColumnIndex(ITEM_ID)));
				m.SetItemName(c.getString(c.getColumnIndex(ITEM_DESCRIPTION)));
				m.SetCategid(c.getInt(c.getColumnIndex(CATEGROY_ID)));
				m.SetSubcategid(c.getInt(c.getColumnIndex(SUB_CATEGORY_ID)));
				m.Setpacked(c.getInt(c.getColumnIndex(PACKED)));
				m.Setavailability(c.getInt(c.getColumnIndex(AVAILABILITY)));
				m.SetRetailPurchase(c.getString(c.getColumnIndex(RETAIL_PURCHASE)));            //Retail Purchase value
				m.SetRetailPurchaseUnits(c.getString(c.getColumnIndex(RETAIL_PURCHASE_UNITS))); //Retail Purchase unit

				m.SetVoteCount(c.getInt(c.getColumnIndex(VOTE_COUNT)));                            //Offline Cache
				m.SetRating(c.getInt(c.getColumnIndex(RATING)));
				m.SetContact(c.getString(c.getColumnIndex(CONTACT)));
				m.SetProductDetail(c.getInt(c.getColumnIndex(PRD_DETAIL)));

				m.SetPrice(c.getInt(c.getColumnIndex(PRICE)));                                //Offline Specific
				m.SetOldPrice(c.getInt(c.getColumnIndex(OLD_PRICE)));
				m.SetWeightType(c.getInt(c.getColumnIndex(WEIGHT_TYPE)));
				m.SetCustom(c.getString(c.getColumnIndex(CUSTOM)));
				offlineitem_data.add(m);
			} while (c.moveToNext());
		}
		c.close();
		return offlineitem_data;
	}

	//  Getting shopcache entry for a specified shopid
	public boolean IsShopExists(int shpId){
		boolean found=false;
		int checkId =0;
		// shopid is an INTEGER column, and the id is spliced in as an int. The result is true when
		// the last matching shopid equals shpId.
		String selectQuery = "SELECT shopid FROM spcache_tbl where shopid = "+ Integer.toString(shpId);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery,null);
		if (c.moveToFirst()) {
			do { checkId = c.getInt(c.getColumnIndex(SHOP_ID)); } while (c.moveToNext());
		}
		// Because checkId starts at 0, a shpId of 0 reports true even with no row.
		if(shpId == checkId) found = true;
        return found;
	}

	//  Getting image cache item's entry for a specified id
	public boolean IsImageExists(int imgId){
		boolean found=false;
		int existingId =0;
		// Checks imageid across all shops. As above, an imgId of 0 reports true whatever the table
		// holds.
		String selectQuery = "SELECT imageid FROM imcache_tbl where imageid = "+ Integer.toString(imgId);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery,null);
		if (c.moveToFirst()) {
			do { existingId = c.getInt(c.getColumnIndex(IMAGE_ID)); } while (c.moveToNext());
		}
		if(imgId == existingId) found = true;
		return found;
	}

	//  Getting Online Cache item's entry for a specified item id
	public boolean IsItemExists(int itemid){
		boolean found=false;
		int checkId =0;
		// IsItemExists checks itm_c_tbl, not item_tbl, so a grocery item present only in item_tbl
		// reports false.
		String selectQuery = "SELECT item_id FROM itm_c_tbl where item_id = "+ Integer.toString(itemid);
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery,null);
		if (c.moveToFirst()) {
			do { checkId = c.getInt(c.getColumnIndex(ITEM_ID)); } while (c.moveToNext());
		}
		c.close();
		if(itemid == checkId) found = true;
		return found;
	}

    //Get all available item ids for most optimum cache update
    public ArrayList<Integer> getAllItemIDs() {
        ArrayList<Integer> itemID_data = new ArrayList<Integer>();
        // Returns every item_id in the offline cache, duplicates included, in scan order.
        String selectQuery = "SELECT item_id FROM itm_c_tbl";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {     // looping through all rows and adding to list
            do {
                itemID_data.add(c.getInt(c.getColumnIndex(ITEM_ID)));
            } while (c.moveToNext());
        }
        return itemID_data;
    }

	//Get all available Cake item's ids
	public ArrayList<Integer> getAllCakeItemIDs() {
		ArrayList<Integer> cakeID_data = new ArrayList<Integer>();
		// Reads the TEXT item_id column with getInt, so each stored id comes back as a number.
		String selectQuery = "SELECT item_id FROM cake_tbl";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {     // looping through all rows and adding to list
			do {
				cakeID_data.add(c.getInt(c.getColumnIndex(ITEM_ID)));
			} while (c.moveToNext());
		}
		return cakeID_data;
	}

    //Get all available image Cache ids
    public ArrayList<Integer> getAllImageIDs() {
        ArrayList<Integer> imgID_data = new ArrayList<Integer>();
        // Lists image ids from every shop. getAllImageCache limits the result to one shop.
        String selectQuery = "SELECT imageid FROM imcache_tbl";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {     // looping through all rows and adding to list
            do {
                imgID_data.add(c.getInt(c.getColumnIndex(IMAGE_ID)));
            } while (c.moveToNext());
        }
        return imgID_data;
    }

	//  Getting Grocery filtered based on category and subcategory
	public List<Grocery> getGrocery1(String categid, String subcategid) {
		List<Grocery> items_data = new ArrayList<Grocery>();
		// Runs the same query and mapping as getGrocery, so both return equal lists for the same
		// arguments.
		String selectQuery = "SELECT  * FROM item_tbl where "+ CATEGROY_ID + " = ? and "+ SUB_CATEGORY_ID + " = ?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(categid), String.valueOf(subcategid) });

		if (c.moveToFirst()) {   // looping through all rows and adding to list
			do {
				Grocery m = new Grocery();
				m.SetitemId(c.getInt(c.getColumnIndex(ITEM_ID)));
				m.SetItemName(c.getString(c.getColumnIndex(ITEM_DESCRIPTION)));
				m.SetCategid(c.getInt(c.getColumnIndex(CATEGROY_ID)));
				m.SetSubcategid(c.getInt(c.getColumnIndex(SUB_CATEGORY_ID)));
				m.Setpacked(c.getInt(c.getColumnIndex(PACKED)));
				m.Setavailability(c.getInt(c.getColumnIndex(AVAILABILITY)));
				m.SetRetailPurchase(c.getString(c.getColumnIndex(RETAIL_PURCHASE)));                //Retail Purchase value
				m.SetRetailPurchaseUnits(c.getString(c.getColumnIndex(RETAIL_PURCHASE_UNITS)));    //Retail Purchase unit
				items_data.add(m);
			} while (c.moveToNext());
		}
		return items_data;
	}

    // Delete Grocery Item based on itemid
	public void deleteGroceryItem(long itemId){
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every row with that item_id from item_tbl only. The offline and cake caches keep
		// their rows.
		db.delete(TABLE_ITEM, ITEM_ID + " = ?", new String[] { String.valueOf(itemId) });
	}

	// Delete Cake item
	public void deleteCakeEntry(long itemId){
		SQLiteDatabase db = this.getWritableDatabase();
		// The long is bound as text, which matches cake_tbl's TEXT item_id stored as the same
		// digits.
		db.delete(TABLE_CAKE_CACHE, ITEM_ID + " = ?", new String[] { String.valueOf(itemId) });
	}

    // Delete Offline cache Item
    public void deleteOfflineItem(long itemId){
		SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every offline cache row with that item_id, so duplicates go together.
        db.delete(TABLE_OFFLINE_CACHE, ITEM_ID + " = ?", new String[] { String.valueOf(itemId) });
    }

    // Getting Cart Data based on index
    public Cart getCartDetail(int index) {
        Cart cartdata = new Cart();
        // pur_item_count is unique, so at most one line matches. A missing index returns an empty
        // Cart.
        String selectQuery = "SELECT  * FROM cart_tbl WHERE "+ PURCHASE_ITEM_COUNT + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c =db.rawQuery(selectQuery, new String[] {String.valueOf(index) });
        if (c.moveToFirst()) {
                cartdata.SetItemid(c.getString(c.getColumnIndex(ITEM_ID)));
                cartdata.SetItemDesc(c.getString(c.getColumnIndex(ITEM_DESC)));
                cartdata.SetCategId(c.getString(c.getColumnIndex(CATEGROY_ID)));
                cartdata.SetRetailPurchase(c.getString(c.getColumnIndex(RETAIL_PURCHASE)));
                cartdata.SetRetailPurchaseUnits(c.getString(c.getColumnIndex(RETAIL_PURCHASE_UNITS)));

                cartdata.SetQuantity(c.getString(c.getColumnIndex(QUANTITY)));
                cartdata.SetRetailUserEntered(c.getString(c.getColumnIndex(USER_ENTERED_RETAIL)));
                cartdata.SetTotalcost(c.getString(c.getColumnIndex(RATE)));

                cartdata.SetAvailability(c.getString(c.getColumnIndex(AVAILABILITY)));
                cartdata.SetWeight_type(c.getString(c.getColumnIndex(WEIGHT_TYPE)));
                cartdata.SetPrdDetail(c.getString(c.getColumnIndex(PRD_DETAIL)));
                cartdata.SetPacked(c.getString(c.getColumnIndex(PACKED)));

                cartdata.SetRatingValue(c.getString(c.getColumnIndex(RATING)));
                cartdata.SetVotingCount(c.getString(c.getColumnIndex(VOTE_COUNT)));
				cartdata.SetUserData(c.getString(c.getColumnIndex(USER_DATA)));
			}
        c.close();
        return cartdata;
    }

    //Getting Shop Cache Data based on shop id
    public ShopCache getShopCacheDetail(String shopID) {
        ShopCache shopdata = new ShopCache();
        // Copies the first row for that shop id. An unknown id returns a blank ShopCache.
        String selectQuery = "SELECT  * FROM spcache_tbl WHERE "+ SHOP_ID + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c =db.rawQuery(selectQuery, new String[] {(shopID)});
        if (c.moveToFirst())
		{
            shopdata.SetAccessCount(c.getString(c.getColumnIndex(ACCESS_COUNT)));
            shopdata.SetShopId(c.getString(c.getColumnIndex(SHOP_ID)));
			shopdata.SetCacheStatus(c.getString(c.getColumnIndex(CACHE_STATUS)));
		}
        return shopdata;
    }

    //Getting all image cache data
    public List<ImageCache> getAllImageCache(String shpId){
        List<ImageCache> imgCache_data = new ArrayList<ImageCache>();
        // Returns all cached images of one shop. The shop id string is bound against the INTEGER
        // shopid column.
        String selectquery = "SELECT  * FROM imcache_tbl WHERE "+ SHOP_ID + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectquery,new String[]{(shpId)});
        if (c.moveToFirst()) {     // looping through all rows and adding to list
            do {
                ImageCache imgCache = new ImageCache();
                imgCache.SetImageId(c.getString(c.getColumnIndex(IMAGE_ID)));
                imgCache.SetShopId(c.getString(c.getColumnIndex(SHOP_ID)));
                imgCache.SetImagePath(c.getString(c.getColumnIndex(IMAGE_PATH)));
				imgCache.SetVersionNo(c.getString(c.getColumnIndex(VERS_NO)));
                imgCache_data.add(imgCache);
            } while (c.moveToNext());
        }
        return imgCache_data;
    }

    //Getting Image cache data based on image id
    public ImageCache getImageCacheDetail(String imgId){
        ImageCache imageCache = new ImageCache();
        // Only the first row for the image id is used. An unknown id returns an empty ImageCache.
        String selectQuery = "SELECT  * FROM imcache_tbl WHERE "+ IMAGE_ID + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c =db.rawQuery(selectQuery, new String[] {imgId});
        if (c.moveToFirst()) {
            imageCache.SetImageId(c.getString(c.getColumnIndex(IMAGE_ID)));
			imageCache.SetShopId(c.getString(c.getColumnIndex(SHOP_ID)));
			imageCache.SetImagePath(c.getString(c.getColumnIndex(IMAGE_PATH)));
            imageCache.SetVersionNo(c.getString(c.getColumnIndex(VERS_NO)));
        }
        return imageCache;
    }

	// Getting single Element of Grocery Table
	public Grocery getGrocerydetail(int item_id) {
		Grocery itm = new Grocery();
		// Returns an empty Grocery when the id is missing. With duplicates, only the first row is
		// copied.
		String selectQuery = "SELECT  * FROM item_tbl WHERE "+ ITEM_ID + "=?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c =db.rawQuery(selectQuery, new String[] {String.valueOf(item_id) });
		if (c.moveToFirst()) {
			//Getting Item details based on id
			itm.SetitemId(c.getInt(c.getColumnIndex(ITEM_ID)));
			itm.SetItemName(c.getString(c.getColumnIndex(ITEM_DESCRIPTION)));
			itm.SetCategid(c.getInt(c.getColumnIndex(CATEGROY_ID)));
			itm.SetSubcategid(c.getInt(c.getColumnIndex(SUB_CATEGORY_ID)));
			itm.Setpacked(c.getInt(c.getColumnIndex(PACKED)));
			itm.Setavailability(c.getInt(c.getColumnIndex(AVAILABILITY)));
			itm.SetRetailPurchase(c.getString(c.getColumnIndex(RETAIL_PURCHASE)));                //Retail Purchase value
			itm.SetRetailPurchaseUnits(c.getString(c.getColumnIndex(RETAIL_PURCHASE_UNITS)));    //Retail Purchase unit
		}
		return itm;
	}

    //Getting Cart item based on Cart index
    public List<Cart> getCartitemOnindex(int index ) {
        List<Cart> temp_cart = new ArrayList<Cart>();
        // The index is spliced in as a quoted string. The pur_item_count key column converts it to
        // a number for the comparison, so at most one line is returned.
        String selectQuery = "SELECT  * FROM cart_tbl where "+ PURCHASE_ITEM_COUNT + " = '" +Integer.toString(index) + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {  //Getting values based on index in the cart
            do {
                Cart m = new Cart();
                m.SetItemid(c.getString(c.getColumnIndex(ITEM_ID)));
                m.SetQuantity(c.getString(c.getColumnIndex(QUANTITY)));
                m.SetTotalcost(c.getString(c.getColumnIndex(RATE)));
                m.SetRetailPurchase(c.getString(c.getColumnIndex(RETAIL_PURCHASE)));                //Retail Purchase value
                m.SetRetailUserEntered(c.getString(c.getColumnIndex(USER_ENTERED_RETAIL)));            //User Entered quantity
                m.SetCategId(c.getString(c.getColumnIndex(CATEGROY_ID)));
				m.SetUserData(c.getString(c.getColumnIndex(USER_DATA)));
                temp_cart.add(m);
            } while (c .moveToNext());
        }
        return temp_cart;
    }

    //Delete the item component from cart
    public void deleteCartItem(long purid){
        SQLiteDatabase db = this.getWritableDatabase();
        // purid is the pur_item_count of a single cart line, not purchase_id, so only that line
        // goes.
        db.delete(TABLE_CART, PURCHASE_ITEM_COUNT + " = ?", new String[] { String.valueOf(purid) });
    }

    //Delete the cache from shopcache table
    public void deleteShopCache(String shopid){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes the shop's row from spcache_tbl only. Its images stay until deleteImageCacheShop
        // is called.
        db.delete(TABLE_SHOP_CACHE, SHOP_ID + " = ?", new String[] { shopid });
    }

    //Delete image from image cache table
    public void deleteImageCacheImage(String imgId){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by imageid regardless of which shop it belongs to.
        db.delete(TABLE_IMAGE_CACHE, IMAGE_ID + " = ?", new String[] { imgId });
    }

    //Delete the images for a specific shop
    public void deleteImageCacheShop(String shp_id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every cached image row for that shop in one statement.
        db.delete(TABLE_IMAGE_CACHE, SHOP_ID + " = ?", new String[] { shp_id });
    }
	//*******************************************************************************************************************
    //Delete all elements of cart table
    public void deleteCartTable(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes all rows but keeps the table and its AUTOINCREMENT counter, so new cart lines
        // continue numbering after the last value used.
        db.delete(TABLE_CART, null, null);
    }

    // Getting Customer ID and Name based on mobile number
	public Customer getContact(String number) {
		SQLiteDatabase db = this.getReadableDatabase();
		boolean found = false;
		Customer customer = null;
		try {
			// Selects only id, mobile number and name. The first row whose mob_no matches is used.
			Cursor c = db.query(TABLE_CUSTOMER,new String[]{CUSTOMER_ID,MOB_NO,CUSTOMER_NAME}, "mob_no=?", new String[]{number}, null, null, null, null);
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						// The address, mail id and pincode are not selected, so they are filled
						// with fixed placeholder strings.
						customer = new Customer(c.getString(0), c.getString(1), c.getString(2), "A", "B", "734");
						found = true;
					}
				} finally {
					c.close();
				}
			}
		}catch (SQLiteException e) {
			// fall back to the default customer below
		}
		// When no row matches or the query throws SQLiteException, this returns a Customer with
		// every field "0" instead of null.
		return found ? customer : new Customer("0", "0", "0", "0", "0", "0");
	}

    // Getting registered Customer Information
    public Customer getRegisteredContact() {
        // Starts with an all-"0" customer, so an empty table returns that default. With several
        // rows, each overwrites the last, and the final row is returned.
        Customer contactdata = new Customer("0","0","0","0","0","0");
        String selectQuery = "SELECT  * FROM cust_tbl";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                contactdata.SetCustomerid(c.getString(c.getColumnIndex(CUSTOMER_ID)));
                contactdata.SetMobno(c.getString(c.getColumnIndex(MOB_NO)));
                contactdata.SetCustomername(c.getString(c.getColumnIndex(CUSTOMER_NAME)));
                contactdata.SetCustomerAddress(c.getString(c.getColumnIndex(CUSTOMER_ADDRESS)));
                contactdata.SetCustomerEmailid(c.getString(c.getColumnIndex(CUSTOMER_MAID_ID)));
                contactdata.SetCustomerPincode(c.getString(c.getColumnIndex(CUSTOMER_PINCODE)));
            } while (c.moveToNext());
        }
        c.close();
        return contactdata;
    }

	// Getting Mobile Number
	public String getMobNumber() {
		// Returns null when cust_tbl is empty. The list declared here is never filled.
		ArrayList<String> arraymob =new ArrayList<String>();
		String selectQuery = "SELECT  * FROM cust_tbl";
		SQLiteDatabase db = this.getReadableDatabase();
        String mob = null;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {  // the last row wins
            do {
                mob=c.getString(c.getColumnIndex(MOB_NO));
            } while (c.moveToNext());
        }
		return mob;
	}

	// Getting Customer Id
	public String getCustid() {
		// Reads cust_id from every row and returns the last one, or null when there is no
		// customer.
		ArrayList<String> arraycustid =new ArrayList<String>();
		String selectQuery = "SELECT  * FROM cust_tbl";
		SQLiteDatabase db = this.getReadableDatabase();
        String custid = null;
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {  // the last row wins
            do {
                custid=c.getString(c.getColumnIndex(CUSTOMER_ID));
            } while (c.moveToNext());
        }
		return custid;
	}

	// Getting delivery id
	public int getDeliveryId() {
		// Returns 0 when sconfig_tbl is empty. Otherwise it returns the last row's dlv_id.
		int delid = 0;
		String selectQuery = "SELECT  dlv_id FROM sconfig_tbl";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {  // the last row wins
			do {
				delid = c.getInt(c.getColumnIndex(DELIVERY_ID));
			} while (c.moveToNext());
		}
		return delid;
	}

	// Getting new version
	public int getNewVersionNumber() {
		// Returns 0 for an empty config table. Otherwise it returns the last row's new_vers.
		int verno = 0;
		String selectQuery = "SELECT  new_vers FROM sconfig_tbl";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {  // the last row wins
			do {
				verno = c.getInt(c.getColumnIndex(NEW_VERSION));
			} while (c.moveToNext());
		}
		return verno;
	}

    // Getting Database Path
    public String getDBPath() {
        // Returns null when no config row exists. This differs from getConfigdata, which returns a
        // placeholder config.
        String dbpath = null;
        String selectQuery = "SELECT  db_path FROM sconfig_tbl";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {  // the last row wins
            do {
                dbpath = c.getString(c.getColumnIndex(DATABASE_PATH));
            } while (c.moveToNext());
        }
        return dbpath;
    }

	// Getting Resource Path
	public String getImgPath() {
        // Like getDBPath, this yields null when sconfig_tbl is empty.
        String imgpath = null;
		String selectQuery = "SELECT  res_path FROM sconfig_tbl";
		SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {  // the last row wins
            do {
                imgpath = c.getString(c.getColumnIndex(RESOURCE_PATH));
            } while (c.moveToNext());
        }
		return imgpath;
	}

    // Getting Customer Pincode
    public String getCustPincode() {
        ArrayList<String> arraypincode =new ArrayList<String>();
        // Returns the last stored pincode, or null when the customer table is empty.
        SQLiteDatabase db = this.getReadableDatabase();
        String pincode = null;
        String selectQuery = "SELECT  cust_pincode FROM cust_tbl";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {  // the last row wins
            do {
                pincode=c.getString(c.getColumnIndex(CUSTOMER_PINCODE));
            } while (c.moveToNext());
        }

        return pincode;
    }

	//Update Customer
	public void updateCustomer(Customer upd_cust) {
		// Matches on the customer's own id and rewrites the other five fields, so the id must
		// already exist. An unknown id changes nothing.
		SQLiteDatabase db = this.getWritableDatabase();
		String newId = upd_cust.GetCustomerid();
		ContentValues values = new ContentValues();
		values.put(MOB_NO, upd_cust.GetMobno());
		values.put(CUSTOMER_NAME, upd_cust.GetCustomername());
		values.put(CUSTOMER_ADDRESS, upd_cust.GetCustomerAddress());
		values.put(CUSTOMER_MAID_ID, upd_cust.GetCustomerEmailid());
		values.put(CUSTOMER_PINCODE, upd_cust.GetCustomerPincode());
		//Updating row
		db.update(TABLE_CUSTOMER, values, CUSTOMER_ID + " = ?",new String[] { newId });
	}

    // Closing database
    public void closeDB() {
        // getReadableDatabase opens the database if it is closed. It is then closed here, and the
        // next method call reopens it.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }
}
