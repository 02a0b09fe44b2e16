/*
 * Shows the locally stored shopping cart as a two-rows-per-line table and places the order. In
 * online mode it first syncs current prices, stock and booking slots from the server, then walks
 * the user through popups to choose delivery or pickup, pick a time slot and confirm contact
 * details. The order is then uploaded by HTTP POST; in offline mode the cart is sent by SMS
 * instead. ReadCartdata fills a set of parallel lists that fillCartTable, the upload and the SMS
 * builders all index together. fillCartTable and Removeitem keep shared running totals. The slot
 * lists filled by the price sync decide which booking popups the send button opens.
 */
package com.bravalia.selanthi26;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalia.selanthi26.dbinterface.DBinterface;
import com.bravalia.selanthi26.tblschema.CakeConfig;
import com.bravalia.selanthi26.tblschema.Cart;
import com.bravalia.selanthi26.tblschema.Customer;
import com.bravalia.selanthi26.tblschema.OfflineItem;
import com.bravalia.selanthi26.tblschema.Purchaseorder;
import com.bravalia.selanthi26.tblschema.ShopConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends AppCompatActivity {
	/**
	 * One entry per cart line, holding the line's purchase item count. It is the key for that
	 * line: the name cell's view id, the delete button's id minus 2000, and the hashOutofStock
	 * key. It must stay index-aligned with the other lists.
	 */
	final 	List<Integer> myList= new ArrayList<Integer>();
	
	TableLayout 		cart_table,table_header;
	/**
	 * Parallel lists, one entry per cart row in the order db.getAllCartdata returns them. Index i
	 * refers to the same row in every list. Only ReadCartdata clears and refills them.
	 */
	ArrayList<String> 	arrlist,arrquantity,arrItemid,arrRetailval,arrUserenteredRetailval,
						arrLocalCode,arrRetailunit,arrRate;
	
	
	
	/**
	 * Slot ids, timings and statuses from the price reply. The three delivery lists share one
	 * index, as do the three pickup lists. An empty delivery or pickup list hides that option from
	 * the send flow.
	 */
	ArrayList<String> 	aListdlvslotno;
	ArrayList<String> 	aListpickupslotno;
	ArrayList<String> 	aListdlvstatus;
	ArrayList<String> 	aListpickupstatus;
	ArrayList<String> 	aListdlvtiming;
	ArrayList<String> 	aListpickuptiming;
	/**
	 * Timings of the mode currently chosen (delivery or pickup). This list is the spinner's data,
	 * in the same order as Stringdlvslotarr.
	 */
	ArrayList<String> 	aListordereddlvtiming;
	
	private Spinner spinner;
	DBinterface 		db;
	
	String[] 	arrStrRate;
	String[] quantityarray;
	
	ImageButton buttonSend;
	StringBuilder 	buildertest;
	StringBuilder 	builder_userdata;
	String 			user_data;
	
	/**
	 * Shared by the price-sync and service-detail requests. Both run only inside GetItemprice's
	 * background step.
	 */
	JSONParser  	jParserpost 	= 	new JSONParser();
	
	/**
	 * Relative paths. They are appended to db.getImgPath() for the price and service requests and
	 * to db.getDBPath() for the order and purchase-id requests.
	 */
	String	url_insertcart		=	"client/place_order_v1.php";
	String	url_getpurchid		=	"client/get_purchase_id.php";
	String	url_getpricedetail  =   "client/get_price_delivery_slot.php";
	String	url_servicedetail	=	"client/get_service_detail.php";
	
	ArrayAdapter<String> StatedataAdapter = null;
	
	EditText editPhno,editAddress,editinstruction;
	TextView PickorDeliveryQuestionMark,itemcount,itemcountlabel,totalprice,totalpricelabel,totalsaving;
	
	
	public ImageLoader imageLoader=null;
	public JSONArray products = null;
	
	// For Popup
	Button btnProceed,btn1ClosePopup,btnConfirm,btn2ClosePopup;
	ImageView btndelete,btndelivery,btnmodify,btnpickup;
	Button btnexit,btnexit_modifyentry;
	View view_modify;
	String strjsonitemid=null;
	String book_info,pay_info,shop_msg;
	String pickup_info,hservice_info,scharge_info;
	/**
	 * Copied from the confirm popup's edit fields just before InsertCart runs. UpdateServerCart
	 * sends them as the pno, address and instr fields.
	 */
	String strphoneno=null;
	String strdlvaddress=null; 
	String strinstructions=null;
	/**
	 * Text shown in the service-detail popup. It is replaced only when the server answers with
	 * success 1, so this default stays if the fetch fails or times out.
	 */
	String  servicedetailstr="server busy try again later";
	Button btndetailok;
	/**
	 * Column widths in pixels set by Getwidth. The six columns take 9, 31, 10, 20, 20 and 10
	 * percent of the screen, which sums to 100.
	 */
	int itemname_width,delete_width,sno_width,qnty_width,rate_width,Amt_width;

	/**
	 * Running totals shown in the footer. fillCartTable rebuilds them from zero and Removeitem
	 * subtracts a deleted line. ftotcost is the offer price and ftotcostwithoutoffer uses old
	 * prices, so their difference is the saving shown.
	 */
	int 	itotqty   				 = 0;
	float   ftotcost    = 0 ;
	float 	ftotcostwithoutoffer 	 = 0;
	/**
	 * Set by a successful price sync. GetItemprice.onPostExecute redraws the table only when it is
	 * true.
	 */
	boolean priceavail 				 = false;
	/**
	 * Number of cart lines drawn. The send button treats 0 as an empty cart, so the delete handler
	 * and a successful order keep it current.
	 */
	int 	cartcount 				 = 0;
	boolean btransSuccess     		 = false;
	boolean translimitexceed		 = false;
	/**
	 * Item id (as a string) to available stock from the price reply. fillCartTable works on a
	 * clone, so this map keeps the server figures between redraws.
	 */
	HashMap <String,Float>  hashMap         =  new HashMap<String,Float>();
	/**
	 * Item id to old (pre-offer) price. A missing or non-positive value makes the drawing and
	 * removal code fall back to the current rate.
	 */
	HashMap <String,Float>  hashMapoldprice =  new HashMap<String,Float>();
	/**
	 * Lines marked out of stock, keyed by their myList value. Any entry blocks the online order at
	 * confirm time until the user deletes that line.
	 */
	HashMap hashOutofStock                  =  new HashMap();

	/**
	 * Chosen mode. true means home delivery and false means pickup. initiatePopupWindow reads it
	 * to choose which slot lists to load.
	 */
	boolean sel_delivery	=	false;
	/**
	 * Switches GetItemprice from price sync to fetching service details. onPostExecute sets it
	 * back to false after showing the details.
	 */
	boolean know_about		=   false;
	// JSON keys
	public static final String TAG_CART_LIST = "itemsarray";
	public static final String  TAG_DLV_SLOT_LIST = "dlvslotarray";
	public static final String  TAG_PICK_UP_SLOT_LIST = "pickupslotarray";
	public static final String  TAG_SHOP_MESSAGE = "shop_msg";
	public static final String  TAG_ITEM_ID	="itemid";
	public static final String  TAG_PRICE	="price";
	public static final String  TAG_OLD_PRICE	="oldprice";
	public static final String  TAG_AVAIL_STATUS	="avail";
	public static final String  TAG_DLV_SLOT	="slot_id";
	public static final String  TAG_DLV_MESSAGE ="dlv_message";
	public static final String  TAG_SHOP_BOOK_INFO ="book_info";
	public static final String  TAG_SHOP_PAY_INFO ="pay_info";
	public static final String  TAG_SHOP_SERVICE_CHARGE_INFO ="scharge_info";
	public static final String  TAG_SHOP_HOME_SERVICE_INFO ="hservice_info";
	public static final String  TAG_SHOP_PICKUP_SERVICE_INFO ="pickup_info";
	public static final String  TAG_DLV_STATUS	="status";
	private static final String TAG_SERVICE_DETAIL ="service_detail";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_DELIVERY_CODE = "dlv_code";
	private static final String TAG_PURCH_ID = "purch_id";
	private static final String TAG_NEXT_DELVIERY_SLOT = "next_dlv_slot";

	private static final String TAG_DATE ="date";
	private static final String TAG_DLV_TIMING ="timing";
	private static final String TAG_UNIT_VAL ="unit_val";

	public ProgressDialog mProgressDialog;
	public ProgressDialog priceProgressDialog;

	/**
	 * Result code the item detail screen must return for onActivityResult to rebuild the cart.
	 */
	int UPDATED	=	1;
	String transdate = null;
	String delivery_message = null;
	String error_message = null;
	/**
	 * -1 means no purchase id yet. InsertCart then asks the server for one before uploading.
	 */
	int purchaseid=-1;
	/**
	 * Slot id sent with the order. The price reply seeds it with next_dlv_slot and spinner
	 * selections replace it. For an online cart, 0 stops the proceed button.
	 */
	int slotselectedNumber =0;
	int slotselectedindex  =0;

	/**
	 * Arrays for the mode chosen last, filled by getdeliverydaytimings or getpickuptimings. The
	 * spinner listener reads slot ids here, and ShowTransactionStatus reads the chosen timing.
	 */
	String Stringdlvslotarr[]=null;    // Declared Array String
	String Stringdlvtimingarr[]=null;    // Declared Array String
	String Stringdlvstatusarr[]=null;    // Declared Array String
	int deliverycode;

	// Popups
	private PopupWindow pwindo,pconfirmwindo,pwindo_service_detail,pwindo_selBooking,pwindo_ModifyEntry;
	
	/**
	 * Order matters here. Drawtableheader calls Getwidth, which sets the column widths the rows
	 * use. ReadCartdata must run before either fillCartTable or the price sync, which sends the
	 * item ids.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_list);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);


		addListenerOnButton();

		buildertest = new StringBuilder();
		builder_userdata = new StringBuilder();
		cart_table 	    = (TableLayout) findViewById(R.id.cart_table);
		table_header    =  (TableLayout) findViewById(R.id.cart_header);

		
		arrlist = new ArrayList<String>(); 
		arrquantity = new ArrayList<String>();
		arrItemid 	= new  ArrayList<String>(); 
		arrRetailval = new  ArrayList<String>(); 
		arrUserenteredRetailval = new  ArrayList<String>(); 
		arrLocalCode = new  ArrayList<String>(); 
		arrRetailunit= new  ArrayList<String>(); 
		arrRate= new  ArrayList<String>(); 

		aListdlvslotno		=	new ArrayList<String>();  
		aListpickupslotno  	=	new ArrayList<String>(); 
		aListdlvtiming		=	new ArrayList<String>(); 
		aListpickuptiming	=	new ArrayList<String>(); 
		aListdlvstatus		= 	new ArrayList<String>();   
		aListpickupstatus	= 	new ArrayList<String>(); 
		aListordereddlvtiming =	new ArrayList<String>();
		
		db = new DBinterface(getApplicationContext());
		imageLoader	=	new ImageLoader(this);

		// Purchase id
		if ( MarketStringImageList.purchaseid > 0 )
		{
			// A purchase id kept in the shared static from an earlier attempt is reused, so
			// InsertCart skips requesting a new one.
			purchaseid = MarketStringImageList.purchaseid;
		}
		ReadCartdata();
		Drawtableheader();
		// Online carts are drawn only after the price sync finishes, and only if it succeeded.
		// Offline carts are drawn at once with the stored rates, and their amounts show NA.
		if ( MarketStringImageList.ispurchaseonline == true  ) {
			new GetItemprice().execute(url_getpricedetail);
    	}
		else {
			fillCartTable();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}


	// Fetches current prices, availability and booking slots

	boolean GetCartItemCurrentPrice()
	{
		// Runs on GetItemprice's background thread. It posts the cart's item ids and fills the
		// avail and old-price maps and the slot lists from the reply. It returns true when the
		// server answers with success 1, and false for an empty cart, a null reply or a parse
		// failure in the item loop.
		String custid;
		boolean brval	= false;
		if ( arrItemid.size() > 0 )
		{
			String itemarray[] = new String[arrItemid.size()];
			String url =  db.getImgPath()+url_getpricedetail;  
			// If any cart item is a cake, prices stored in the local cart are left unchanged and
			// only stock and old prices are recorded.
			boolean cakepresent = false;

			for (int iIndex = 0; iIndex < arrItemid.size(); iIndex++) {  
				itemarray[iIndex] = arrItemid.get(iIndex);
				if ( db.IsCakeExists(Integer.parseInt(itemarray[iIndex])) ) {
					cakepresent = true;
				}
			}

			try {
				strjsonitemid = makeJsonItemidString(itemarray,arrItemid.size());

				List<NameValuePair> apostdata =	new ArrayList<NameValuePair>();
				custid =  db.getCustid();

				apostdata.add(new BasicNameValuePair("json", strjsonitemid));

				apostdata.add(new BasicNameValuePair("custid", custid));
				apostdata.add(new BasicNameValuePair("sessionid",Integer.toString(MarketStringImageList.sessionid)));
				apostdata.add(new BasicNameValuePair("dlvid",Integer.toString(MarketStringImageList.deliveryid)));

				// The body carries the item ids as JSON plus custid, sessionid and dlvid read from
				// the shared static state.
				JSONObject json = jParserpost.makeHttpRequest(url,"POST", apostdata);
				if ( json != null ) {
					int success = json.getInt(TAG_SUCCESS);
					if (success == 1) {
						// One scratch Cart is reused for every reply item. Only its item id and
						// total cost are set before each updatePriceInCart call, so the
						// placeholder constructor values are not used by that update.
						Cart acart = new Cart(1, "0", "test", "1", "1", "1", "g", "1", "1");
						products = json.getJSONArray(TAG_CART_LIST);

						// looping through All cart items
						for (int i = 0; i < products.length(); i++) {

							JSONObject c = products.getJSONObject(i);
							// Storing each json item in variable
							int itemid = Integer.parseInt(c.getString(TAG_ITEM_ID));

							acart.SetItemid(c.getString(TAG_ITEM_ID));
							acart.SetTotalcost(c.getString(TAG_PRICE));
							if ( cakepresent == false ) {
								db.updatePriceInCart(acart, itemid);
							}
							// Both values are parsed from strings with new Float. A non-numeric
							// avail or oldprice throws NumberFormatException, which the
							// JSONException handlers here do not catch.
							hashMap.put(c.getString(TAG_ITEM_ID), new Float(c.getString(TAG_AVAIL_STATUS)));

							hashMapoldprice.put(c.getString(TAG_ITEM_ID), new Float(c.getString(TAG_OLD_PRICE)));

						}
						try {
							// The slot lists are cleared before refilling, so a repeated sync does
							// not append duplicates.
							aListdlvslotno.clear();
							aListpickupslotno.clear();
							aListdlvtiming.clear();
							aListpickuptiming.clear();
							aListdlvstatus.clear();
							aListpickupstatus.clear();

							slotselectedNumber	= json.getInt(TAG_NEXT_DELVIERY_SLOT);
							products = json.getJSONArray(TAG_DLV_SLOT_LIST);
							for (int i = 0; i < products.length(); i++) {
								JSONObject c = products.getJSONObject(i);
								aListdlvslotno.add(c.getString(TAG_DLV_SLOT));
								aListdlvtiming.add(c.getString(TAG_DLV_TIMING));
								aListdlvstatus.add(c.getString(TAG_DLV_STATUS));

							}
							products = json.getJSONArray(TAG_PICK_UP_SLOT_LIST);
							for (int i = 0; i < products.length(); i++) {
								JSONObject c = products.getJSONObject(i);
								aListpickupslotno.add(c.getString(TAG_DLV_SLOT));
								aListpickuptiming.add(c.getString(TAG_DLV_TIMING));
								aListpickupstatus.add(c.getString(TAG_DLV_STATUS));
							}
							// Shop texts used later as popup labels: pay_info, scharge_info,
							// hservice_info, pickup_info and shop_msg.
							book_info =  json.getString(TAG_SHOP_BOOK_INFO);
							pay_info =  json.getString(TAG_SHOP_PAY_INFO);
							scharge_info =  json.getString(TAG_SHOP_SERVICE_CHARGE_INFO);
							hservice_info =  json.getString(TAG_SHOP_HOME_SERVICE_INFO);
							pickup_info =  json.getString(TAG_SHOP_PICKUP_SERVICE_INFO);
							shop_msg =  json.getString(TAG_SHOP_MESSAGE);

						} catch (JSONException e) {
							brval	= false;
							e.printStackTrace();
						}
						// brval is set after the inner catch, so a reply whose item part parsed
						// returns true even when the slot or text part failed.
						brval	= true;

					} else {
						brval	= false;
					}
				}else {
					brval	= false;
				}
			} catch (JSONException e) {
				brval	= false;
				e.printStackTrace();
			}


		}
		return brval;
	}

	/**
	 * Wraps the ids as an object with an items array. For example, ids 12 and 40 give
	 * {"items":[{"itemid":"12"},{"itemid":"40"}]}.
	 */
	public String makeJsonItemidString( String array[],int count) throws JSONException {

		JSONArray jsonArray = new JSONArray();
		db.getCustid();

		for ( int i = 0; i < count; i++ ) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put(TAG_ITEM_ID, array[i]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(jsonObject);
		}

		JSONObject newjsonObject = new JSONObject();
		newjsonObject.put("items", jsonArray);

		return newjsonObject.toString();
	}

	/**
	 * Integer arithmetic multiplies before dividing. For example, a 1080 px wide screen gives
	 * widths of 97, 334, 108, 216, 216 and 108 px.
	 */
	public void 	Getwidth()
	{

		int screenWidth=0;

		screenWidth= getWindowManager().getDefaultDisplay().getWidth();

		sno_width = screenWidth*9/100;
		itemname_width = screenWidth*31/100;
		qnty_width = screenWidth*10/100;
		rate_width = screenWidth*20/100;
		Amt_width = screenWidth*20/100;
		delete_width = qnty_width;
	}

	/**
	 * Builds the single white bold header row in its own table, using the same widths as the data
	 * rows so the columns line up.
	 */
	public void 	Drawtableheader(){
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1, getResources().getDisplayMetrics());

		Getwidth();
		TableRow row = new TableRow(this);

		TextView txtSno = new TextView(this);
		TextView txtlist = new TextView(this);
		TextView txtQty = new TextView(this);
		TextView txtRate = new TextView(this);
		TextView txtAmt = new TextView(this);
		TextView txtDelete = new TextView(this);


		txtSno.setText("No.");
		txtlist.setText("Item Desc");
		txtQty.setText("Qty");
		txtRate.setText("Rate");
		txtAmt.setText("Amt");
		txtDelete.setText("  ");

		txtSno.setTextColor(Color.rgb(255, 255, 255));
		txtlist.setTextColor(Color.rgb(255, 255, 255));
		txtQty.setTextColor(Color.rgb(255, 255, 255));
		txtRate.setTextColor(Color.rgb(255, 255, 255));
		txtAmt.setTextColor(Color.rgb(255, 255, 255));

		txtSno.setTypeface(null, Typeface.BOLD);
		txtlist.setTypeface(null, Typeface.BOLD);
		txtQty.setTypeface(null, Typeface.BOLD);
		txtRate.setTypeface(null, Typeface.BOLD);
		txtAmt.setTypeface(null, Typeface.BOLD);

		// convertFromDp(15) returns (15 - 0.5) / density, and multiplying by density again leaves
		// about 14.5. setTextSize then applies it in sp, whatever the screen density.
		txtSno.setTextSize(convertFromDp(15) * getResources().getDisplayMetrics().density);
		txtlist.setTextSize(convertFromDp(15) * getResources().getDisplayMetrics().density);
		txtQty.setTextSize(convertFromDp(15) * getResources().getDisplayMetrics().density);
		txtRate.setTextSize(convertFromDp(15) * getResources().getDisplayMetrics().density);
		txtAmt.setTextSize(convertFromDp(15) * getResources().getDisplayMetrics().density);


		txtSno.setWidth(sno_width);
		txtlist.setWidth(itemname_width);
		txtQty.setWidth(qnty_width);
		txtRate.setWidth(rate_width);
		txtAmt.setWidth(Amt_width);
		txtDelete.setWidth(delete_width);

		txtSno.setGravity(Gravity.CENTER);
		txtlist.setGravity(Gravity.LEFT);
		txtQty.setGravity(Gravity.RIGHT);
		txtRate.setGravity(Gravity.CENTER);
		txtAmt.setGravity(Gravity.CENTER);
		txtDelete.setGravity(Gravity.CENTER);

		row.addView(txtSno);
		row.addView(txtlist);
		row.addView(txtQty);
		row.addView(txtRate);
		row.addView(txtAmt);
		row.addView(txtDelete);


		table_header.addView(row, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

	}


	/**
	 * Appends rows to cart_table without clearing it, so callers that redraw remove all views
	 * first. Each cart line adds two rows: a number, image, quantity, rate, amount and delete row,
	 * then a name row. Three footer rows follow.
	 */
	void fillCartTable()
	{

		String listarray[] = new String[arrlist.size()];   
		String quantityarray[] = new String[arrlist.size()];
		String retailvalArray[] = new String[arrlist.size()];
		String userenteredRetailvalArray[] = new String[arrlist.size()];
		String retailunitArray[] = new String[arrlist.size()];
		String itemarray[] = new String[arrItemid.size()];
		HashMap temphashmap     =  new HashMap();  
		temphashmap.clear();
		// Stock is consumed row by row from this clone, so hashMap keeps the server figures for
		// the next redraw.
		temphashmap = (HashMap)hashMap.clone();

		// Totals and counters restart at zero because the whole table is rebuilt.
		arrStrRate = new String[arrlist.size()];
		itotqty	=	0;
		ftotcost	=	 0;
		ftotcostwithoutoffer = 0;
		cartcount	=	0;
		hashOutofStock.clear();

		for (int iIndex = 0; iIndex < arrlist.size(); iIndex++) {
			listarray[iIndex] = arrlist.get(iIndex);
			quantityarray[iIndex] = arrquantity.get(iIndex);
			retailvalArray[iIndex] = arrRetailval.get(iIndex);
			userenteredRetailvalArray[iIndex] = arrUserenteredRetailval.get(iIndex);
			retailunitArray[iIndex] = arrRetailunit.get(iIndex);
			itemarray[iIndex] = arrItemid.get(iIndex);
			arrStrRate[iIndex] = arrRate.get(iIndex);
			cartcount++;
		}
		
		int dips=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1, getResources().getDisplayMetrics());

		float retailpurchasefloat = 0,retailuserfloat=0;
		float price=0;float oldprice =0;
		for (int iIndex = 0; iIndex < listarray.length; iIndex++) {

			TableRow row2 = new TableRow(this);

			TableRow row3 = new TableRow(this);

			TextView txtSno = new TextView(this);

			TextView txtlist = new TextView(this);


			TextView txtQty = new TextView(this);
			TextView txtRate = new TextView(this);
			TextView txtAmt = new TextView(this);
			TextView textSpace = new TextView(this);

			ImageView imgview = new ImageView(this);
			Button btndelete = new Button(this);


			// Data rows get ids 1000 + index. The delete button and the name cell get ids based on
			// the line's myList value instead.
			row2.setId(iIndex + 1000);
			TableRow.LayoutParams params = new TableRow.LayoutParams( LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);


			int itemid = Integer.parseInt(arrItemid.get(iIndex));
			String item_id = Integer.toString(itemid);


			String imgurl = db.getImgPath() + "market_images/" + item_id + ".png";

			int screenWidth=0;
			screenWidth= getWindowManager().getDefaultDisplay().getWidth();

			// The thumbnail is square and 20 percent of the screen width. For example, a 1080 px
			// screen gives 216 px.
			int imageWidthHeight = 20;  imageWidthHeight = screenWidth*20/100;
			
			imgview.requestLayout();
			imgview.setLayoutParams(new TableRow.LayoutParams(imageWidthHeight, imageWidthHeight));
			
			if (imageLoader!=null) {
				imageLoader.DisplayImage(imgurl,imgview, 200,R.drawable.stub);
			}

			txtSno.setText(Integer.toString(iIndex+1)+".");

			// The stored rate is the price for the item's retail quantity, as stored in the cart.
			float floatrate = Float.parseFloat(arrStrRate[iIndex]);

			// The old price defaults to the current rate when the server gave none, so such a line
			// adds no saving.
			if ( MarketStringImageList.ispurchaseonline == true  ) {
				oldprice = hashMapoldprice.containsKey(itemarray[iIndex]) ? hashMapoldprice.get(itemarray[iIndex]) : 0;
				if ( oldprice <= 0 )
				{
					oldprice = floatrate;
				}
			}


			// A retail value of "0.0" marks an item sold by the piece. The rate is used unscaled,
			// and the stock check counts each unit as 1.
			if (retailvalArray[iIndex].equals(String.valueOf("0.0"))) {
				txtlist.setText(listarray[iIndex]);
				retailuserfloat	=	(float)1.0;
			}
			else {
				txtlist.setText(listarray[iIndex] + " " + userenteredRetailvalArray[iIndex] + retailunitArray[iIndex]);
				// The rate is rescaled to the quantity the user entered. For example, with rate 40
				// for 500 and a user value of 250, floatrate becomes 40 * 250 / 500 = 20. The old
				// price is scaled the same way.
				retailpurchasefloat = Float.parseFloat(retailvalArray[iIndex]);

				retailuserfloat= Float.parseFloat(userenteredRetailvalArray[iIndex]);

				// Price
				floatrate = floatrate *  retailuserfloat * (float)1.0;
				floatrate	=	floatrate/(retailpurchasefloat * (float)1.0);
				if ( MarketStringImageList.ispurchaseonline == true  ) {

					if (oldprice > 0) {
						oldprice = (oldprice * retailuserfloat * (float) 1.0) / (retailpurchasefloat * (float) 1.0);
					} else {
						oldprice = floatrate;
					}
				}
			}
			txtQty.setText("("+quantityarray[iIndex]+")");
			int k	=	0;
			k	=	Integer.parseInt(quantityarray[iIndex]);

			// Quantity is the number of packs. The table shows it in brackets and sums it into the
			// Total Qty footer.
			itotqty	+=	k;



			
			// Amounts count only online and with a non-zero stored rate. For example, a per-pack
			// rate of 20 with quantity 3 adds 60 to ftotcost, and an old price of 25 adds 75 to
			// ftotcostwithoutoffer, a saving of 15. Out-of-stock rows are still added to the
			// totals.
			if ( arrStrRate[iIndex].equals("0")!=true && MarketStringImageList.ispurchaseonline == true ) {
				String astrrate = arrStrRate[iIndex];
				price = floatrate * (float) k;
				oldprice = oldprice * (float) k;
				ftotcost = ftotcost + price;
				ftotcostwithoutoffer = ftotcostwithoutoffer + oldprice;
				String strprice = Float.toString(price);
				txtRate.setText(astrrate);
				txtAmt.setText(strprice);
			}
			else {
				txtRate.setText("NA");
				txtAmt.setText("NA");
			}
			btndelete.setText("X");
			btndelete.setWidth(delete_width);
			btndelete.setGravity(Gravity.LEFT);
			// Adding 2000 keeps the delete id apart from the name cell's id, which is the bare
			// myList value. The modify and delete handlers subtract 2000 to get the cart key back.
			btndelete.setId(myList.get(iIndex)+2000);


			// Tapping X opens the modify-or-delete popup. The tapped button is kept in view_modify
			// so the popup's handlers know which line to act on.
			btndelete.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View arg0) {
					view_modify	= arg0;
					initiateModifyEntry();
				}
			});

			txtSno.setTypeface(null, Typeface.BOLD);
			txtlist.setTypeface(null, Typeface.BOLD);
			txtQty.setTypeface(null, Typeface.BOLD);
			txtRate.setTypeface(null, Typeface.BOLD);
			txtAmt.setTypeface(null, Typeface.BOLD);

			txtSno.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);
			txtlist.setTextSize(convertFromDp(13) * getResources().getDisplayMetrics().density);
			txtQty.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);
			txtRate.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);
			txtAmt.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);

			// The name row is fixed at 70 dp high. dips is the pixel size of 1 dp.
			txtlist.setHeight(70 * dips);
			txtSno.setWidth(sno_width);
			txtlist.setWidth(itemname_width);
			txtQty.setWidth(qnty_width);
			txtRate.setWidth(rate_width);
			txtAmt.setWidth(Amt_width);

			txtSno.setGravity(Gravity.CENTER);
			txtlist.setGravity(Gravity.LEFT);
			txtQty.setGravity(Gravity.RIGHT);
			txtRate.setGravity(Gravity.CENTER);
			txtAmt.setGravity(Gravity.CENTER);


			if ( MarketStringImageList.ispurchaseonline == true  ) {
				Float dfavail = 0.0F;
				dfavail = temphashmap.containsKey(itemarray[iIndex]) ? (Float) temphashmap.get ( itemarray[iIndex] ) : 0.0F;
				// Stock is used up row by row from a copy of the server figures, so several rows
				// of the same item share one figure, in display order. Example: avail 1000 and two
				// rows of 2 x 250 each. The first row leaves 500; the second leaves 0, which is
				// below 1, so it is marked. An item missing from the reply has no stock.
				if ( (dfavail - ( k *  retailuserfloat ) ) < 1.0F ) {
					// marking red
					txtSno.setTextColor(Color.rgb(255, 0, 0));
					txtSno.setPaintFlags(txtSno.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					txtlist.setTextColor(Color.rgb(255, 0, 0));
					txtlist.setPaintFlags(txtlist.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					txtQty.setTextColor(Color.rgb(255, 0, 0));
					txtQty.setPaintFlags(txtQty.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					txtRate.setTextColor(Color.rgb(255, 0, 0));
					txtRate.setPaintFlags(txtRate.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					txtAmt.setTextColor(Color.rgb(255, 0, 0));
					txtAmt.setPaintFlags(txtAmt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					// The key is the myList value, boxed as Integer. The delete handler removes
					// the same Integer key, so deleting the line clears its mark.
					hashOutofStock.put(myList.get(iIndex), "0");
				} else {
					dfavail = dfavail - (k * retailuserfloat);
					temphashmap.put(itemarray[iIndex], dfavail);

				}
			}

			row2.addView(txtSno);
			row2.addView(imgview);
			row2.addView(txtQty);
			row2.addView(txtRate);
			row2.addView(txtAmt);
			row2.addView(btndelete);
			
			cart_table.addView(row2, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			textSpace.setText(" ");
			row3.addView(textSpace);
			row3.addView(txtlist);
			// Removeitemname finds this name row by checking the id of the row's second child,
			// which is this text view.
			txtlist.setId(myList.get(iIndex));

			cart_table.addView(row3, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		}   // For loop

		// Final table

		TableRow row = new TableRow(this);
		// Footer rows hold Total Qty, Total (Rs) and the saving line. Their text views are kept in
		// fields so setTotalprice can update them after deletions.
		TableRow row1 = new TableRow(this);
		TableRow row2 = new TableRow(this);
		TextView textSpace = new TextView(this);
		itemcountlabel = new TextView(this);

		itemcount = new TextView(this);
		TextView textSpace1 = new TextView(this);
		totalpricelabel = new TextView(this);
		TextView textSpace2 = new TextView(this);
		TextView textSpace3 = new TextView(this);
		totalprice = new TextView(this);
		TextView textSpace4 = new TextView(this);
		totalsaving= new TextView(this);
		TextView textSpace5 = new TextView(this);
		TextView textSpace6 = new TextView(this);
		TextView textSpace7 = new TextView(this);

		textSpace.setTypeface(null, Typeface.BOLD);
		itemcountlabel.setTypeface(null, Typeface.BOLD);
		itemcount.setTypeface(null, Typeface.BOLD);
		textSpace1.setTypeface(null, Typeface.BOLD);
		totalpricelabel.setTypeface(null, Typeface.BOLD);
		textSpace2.setTypeface(null, Typeface.BOLD);
		textSpace3.setTypeface(null, Typeface.BOLD);
		totalprice.setTypeface(null, Typeface.BOLD);
		textSpace4.setTypeface(null, Typeface.BOLD);
		totalsaving.setTypeface(null, Typeface.BOLD);
		totalsaving.setTextColor(Color.rgb(255, 0, 0));
		textSpace5.setTypeface(null, Typeface.BOLD);
		textSpace6.setTypeface(null, Typeface.BOLD);
		textSpace7.setTypeface(null, Typeface.BOLD);

		textSpace.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);
		itemcountlabel.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);
		itemcount.setTextSize(convertFromDp(15) * getResources().getDisplayMetrics().density);
		textSpace1.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);
		totalpricelabel.setTextSize(convertFromDp(20) * getResources().getDisplayMetrics().density);
		textSpace2.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);
		textSpace3.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);
		totalprice.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);
		textSpace4.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);
		totalsaving.setTextSize(convertFromDp(20) * getResources().getDisplayMetrics().density);
		textSpace5.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);
		textSpace6.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);
		textSpace7.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);

		textSpace.setWidth(sno_width);
		itemcountlabel.setWidth(itemname_width);
		itemcount.setWidth(qnty_width);
		textSpace1.setWidth(sno_width);
		totalpricelabel.setWidth(itemname_width);
		textSpace2.setWidth(qnty_width);
		textSpace3.setWidth(rate_width);
		totalprice.setWidth(Amt_width);
		textSpace4.setWidth(sno_width);
		totalsaving.setWidth(itemname_width);
		textSpace5.setWidth(qnty_width);
		textSpace6.setWidth(rate_width);
		textSpace7.setWidth(Amt_width);

		itemcount.setGravity(Gravity.RIGHT);
		totalpricelabel.setGravity(Gravity.LEFT);
		totalprice.setGravity(Gravity.CENTER);
		totalsaving.setGravity(Gravity.LEFT);

		// Must come after the footer views are created, because setTotalprice writes into them.
		setTotalprice();

		textSpace.setText(" ");
		itemcountlabel.setText("Total Qty:");
		textSpace1.setText(" ");
		totalpricelabel.setText("Total (Rs):");
		textSpace2.setText(" ");
		textSpace3.setText(" ");
		textSpace4.setText(" ");
		textSpace5.setText(" ");
		textSpace6.setText(" ");
		textSpace7.setText(" ");

		row.addView(textSpace);
		row.addView(itemcountlabel);
		row.addView(itemcount);
		cart_table.addView(row, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		row1.addView(textSpace1);
		row1.addView(totalpricelabel);
		row1.addView(textSpace2);
		row1.addView(textSpace3);
		row1.addView(totalprice);
		

		cart_table.addView(row1, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

		row2.addView(textSpace4);
		row2.addView(totalsaving);
		row2.addView(textSpace5);
		row2.addView(textSpace6);
		row2.addView(textSpace7);


		cart_table.addView(row2, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

	}  // Fill the Cart

	/**
	 * Shows ZERO unless the cart is online and the total is above 1. For example,
	 * ftotcostwithoutoffer 120 and ftotcost 100 display "You saved Rs: 20.0".
	 */
	public void  setTotalprice()
	{
		itemcount.setText("("+Integer.toString(itotqty)+")");
		float ftemp = 0;
		if (( ftotcost > 1 ) && ( MarketStringImageList.ispurchaseonline )){
			totalprice.setText(Float.toString(ftotcost));
			ftemp = ( ftotcostwithoutoffer - ftotcost ) ;
			if ( ftemp > 0 ) {
				totalsaving.setText("You saved Rs: " + Float.toString(ftemp));
			}
			else {
				totalsaving.setText(" ");
			}
		}
		else {
			totalprice.setText("ZERO");
			totalsaving.setText(" ");
		}
	}

	/**
	 * Removes the name row of a deleted line by matching the id of each row's second child against
	 * key. The delete handler removes the line's other row directly.
	 */
	public void  Removeitemname(int key)
	{
		TableRow tablerow=null;
		for (int i=0; i<cart_table.getChildCount(); i++) {
			tablerow = (TableRow) cart_table.getChildAt(i);
			if ( key == tablerow.getChildAt(1).getId() ) {
				cart_table.removeView(tablerow);
			}
		}
	}

	/**
	 * Subtracts one cart line from the running totals, using its database row. It must run before
	 * db.deleteCartItem removes that row. Prices are rescaled as in fillCartTable, for example a
	 * stored 40 for 500 with a user value of 250 gives 20 per pack. With no matching row, iqty
	 * stays 0 and the totals are unchanged.
	 */
	public void  Removeitem(int key)
	{
		List<Cart> acartItems ;
		String     sqty;
		int        iqty	=	0;
		float      dftotalcost =0;
		float      retailpurchasefloat,retailuserfloat,dfold=0;

		acartItems= db.getCartitemOnindex(key);
		for (Cart c : acartItems)
		{
			sqty =   c.GetQuantity();
			iqty = Integer.parseInt(sqty);
			dftotalcost = Float.parseFloat(c.GetTotalcost());
			retailpurchasefloat = Float.parseFloat(c.GetRetailPurchase());
			retailuserfloat= Float.parseFloat(c.GetRetailUserEntered());
			// The old price falls back to the stored rate when the server gave none, so removing
			// the line takes away no saving.
			if ( MarketStringImageList.ispurchaseonline == true  ){
				dfold = hashMapoldprice.containsKey(c.GetItemid()) ? hashMapoldprice.get(c.GetItemid()) : 0;
				if ( dfold <= 0.0F )
				{
					dfold = dftotalcost;
				}
			}
			// Only a positive user-entered value triggers rescaling. Piece items stored with 0
			// keep the stored rate as the per-pack price.
			if ( retailuserfloat > 0 ) {
				dftotalcost = dftotalcost * retailuserfloat * (float) 1.0;
				dftotalcost = dftotalcost / (retailpurchasefloat * (float) 1.0);

				if (MarketStringImageList.ispurchaseonline == true) {
					if (dfold > 0) {
						dfold = (dfold * retailuserfloat * (float) 1.0) / (retailpurchasefloat * (float) 1.0);
					} else {
						dfold = dftotalcost;
					}
				}
			}
		}

		// If several rows match the key, only the last one's quantity and price are subtracted.
		ftotcost = ftotcost - ((float)iqty * dftotalcost);
		ftotcostwithoutoffer = ftotcostwithoutoffer - ((float)iqty*dfold);
		itotqty  = itotqty - iqty;
		setTotalprice();
	}

	// Sync Price, Availability Asynctask
	private class GetItemprice extends AsyncTask<String, Void, Bitmap> {

		/**
		 * One task class serves two jobs chosen by know_about: a price sync, or a service-detail
		 * fetch for the question-mark link. The dialog title reflects the job.
		 */
		@Override
		protected void onPreExecute() 	{
			super.onPreExecute();
			priceProgressDialog = new ProgressDialog(CartActivity.this);
			if ( know_about == false ) {
				priceProgressDialog.setTitle("Sync price,availability");
			}
			else {
				priceProgressDialog.setTitle("Service details");
			}
			priceProgressDialog.setMessage("Loading...");
			priceProgressDialog.setIndeterminate(false);
			priceProgressDialog.setCancelable(false);
			priceProgressDialog.show();
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			// If the background work takes longer than 15000 ms, TaskKiller cancels the task.
			// onCancelled then shows a network toast and onPostExecute does not run. The timer is
			// cancelled once the work returns in time.
			Timer timer = new Timer();
			timer.schedule(new TaskKiller(this), 15000);

			try {
				if ( know_about == false ) {
					if (GetCartItemCurrentPrice() == true) {
						priceavail = true;
					}
				}
				else {
					GetServiceDetails();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			timer.cancel();
			return null;
		}

		@Override
		protected void onCancelled() {

			Toast.makeText(getApplicationContext(), "Network problem, please try again", Toast.LENGTH_LONG).show();
			priceProgressDialog.dismiss();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			priceProgressDialog.dismiss();
			// A successful sync reloads the cart lists from the database because the sync may have
			// rewritten prices there, then redraws the table.
			runOnUiThread(new Runnable() {
				public void run() {
					if ( know_about == false ) {
						if (priceavail) {
							ReadCartdata();
							fillCartTable();
						}
					}
					else
					{
						initiateServiceDetails();
						know_about = false;
					}
				}
			});
		}
	}

	/**
	 * Send button flow. An empty cart shows an alert. A total below the shop's minimum is refused
	 * unless a purchase id is already held. With no internet only a toast is shown. Otherwise the
	 * booking popups open depending on which slot lists the sync filled.
	 */
	public void addListenerOnButton() {
		buttonSend = (ImageButton) findViewById(R.id.confirm);

		buttonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				int threshold;
				if ( cartcount > 0) {
					ShopConfig shpconfig = db.getConfigdata();
					threshold = shpconfig.GetDeliveryThreshold();
					// The total is truncated before comparing. For example, a 150.7 total against
					// a threshold of 200 compares 150 < 200 and shows "Minimum order Rs:200".
					// Offline carts keep ftotcost at 0, so any positive threshold stops them here
					// unless a purchase id is set.
					if ( ( (int)ftotcost <  threshold ) && (MarketStringImageList.purchaseid ==0)){
						AlertCartMessage(MarketStringImageList.shopname, "Minimum order Rs:" + Integer.toString(threshold));
					}
					else {

						if (MarketStringImageList.isConnectedTointernet(CartActivity.this) == false) {
							Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
						}
						else {
							// With both kinds of slot, the user chooses in a popup. With only one
							// kind, that mode is set directly. With neither, sel_delivery keeps
							// its previous value and the slot popup opens with an empty list.
							if ( ( aListdlvslotno.size() > 0 ) && ( aListpickupslotno.size() > 0 )) {
								initiateSelectBooking();
							}
							else {
								if ( aListdlvslotno.size() > 0 ) {
									sel_delivery = true;
								} else if (aListpickupslotno.size() > 0) {
									sel_delivery = false;
								}
								initiatePopupWindow();
							}
						}
					}
				}
				else {
					AlertCartMessage("Cart is Empty!","Please add items to cart and place order");
				}

			}
		});
	}

	/**
	 * Shown when the server returned purchase id 0. Pressing OK closes the cart screen.
	 */
	public  void AlertAccountNotactive() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CartActivity.this);
		alertDialogBuilder.setTitle(MarketStringImageList.diamond_shop_name);
		alertDialogBuilder.setMessage("Your account validation is inprogress");
		alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				CartActivity.this.finish();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.show();

	}

	/**
	 * The message view exists only after show(), so centring its text has to follow the show call.
	 */
	public  void AlertCartMessage(String title,String message) {

		AlertDialog  alertDialog;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CartActivity.this);
		TextView   tview = new TextView (CartActivity.this);

		tview.setText(title);
		tview.setGravity(Gravity.CENTER_HORIZONTAL);
		tview.setTextSize(20);
		tview.setTextColor(Color.MAGENTA);

		alertDialogBuilder.setCustomTitle(tview);
		alertDialogBuilder.setMessage(message);

		alertDialogBuilder.setPositiveButton("OK", null);

		alertDialog = alertDialogBuilder.show();

		TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
		textView.setGravity(Gravity.CENTER);
	}

	/**
	 * Rebuilds every parallel list from the database in one pass, so they stay index-aligned. It
	 * also concatenates each line's non-empty user data, without separators, into
	 * builder_userdata, which prefills the instructions field.
	 */
	public void ReadCartdata()
	{

		List<Cart> acartItems ;

		arrlist.clear(); arrquantity.clear();arrItemid.clear();arrRetailval.clear();arrUserenteredRetailval.clear();
		arrLocalCode.clear();arrRetailunit.clear();arrRate.clear();
		myList.clear();

		builder_userdata.setLength(0);

		acartItems= db.getAllCartdata();
		for (Cart c : acartItems)
		{
			arrlist.add(c.GetItemDesc());
			myList.add(c.GetPurchaseItemCount());
			arrquantity.add(c.GetQuantity());
			arrItemid.add(c.GetItemid());
			arrRetailval.add(c.GetRetailPurchase());
			arrUserenteredRetailval.add(c.GetRetailUserEntered());
			Integer ilocalcode = c.GetPurchaseItemCount();
			String  localcode = Integer.toString(ilocalcode);
			arrLocalCode.add(localcode);
			arrRetailunit.add(c.GetRetailPurchaseUnits());
			arrRate.add(c.GetTotalcost());
			String user_data = c.GetUserData();
			if ( (user_data != null ) && ( user_data.length() > 0 )) {
				builder_userdata.append(user_data);
			}
		}
	}

	/**
	 * Builds the upload payload, an items array with one object per line. The caller passes
	 * user-entered retail values as retailval and the myList values as sno.
	 */
	public JSONObject makJsonObject( String arrItemIdString[],String arrayQuantity[],
									 String  arrRate[],	String arrRetailval[],String arrUnits[],
									 String  arrPurchaseIntString[], int count) throws JSONException {

		JSONArray jsonArray = new JSONArray();

		for ( int i = 0; i < count; i++ ) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put(TAG_ITEM_ID, arrItemIdString[i]);
				jsonObject.put("quantity", arrayQuantity[i]);
				jsonObject.put("rate", arrRate[i]);
				jsonObject.put("retailval", arrRetailval[i]);
				jsonObject.put("units", arrUnits[i]);
				jsonObject.put("sno", arrPurchaseIntString[i]);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(jsonObject);
		}

		JSONObject newjsonObject = new JSONObject();
		newjsonObject.put("items", jsonArray);

		return newjsonObject;
	}

	/**
	 * SMS payload. Like the upload payload but without rate or sno, and with cust_id added beside
	 * the items array.
	 */
	public String makeJsonString( String arrItemIdString[],String arrayQuantity[],
								  String arrRetailval[],String arrUnits[],
								  int count) throws JSONException {

		JSONArray jsonArray = new JSONArray();
		String custid	=	 db.getCustid();

		for ( int i = 0; i < count; i++ ) {

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put(TAG_ITEM_ID, arrItemIdString[i]);
				jsonObject.put("quantity", arrayQuantity[i]);
				jsonObject.put("retailval", arrRetailval[i]);
				jsonObject.put("units", arrUnits[i]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(jsonObject);
		}

		JSONObject newjsonObject = new JSONObject();
		newjsonObject.put("items", jsonArray);
		newjsonObject.put("cust_id", custid);

		return newjsonObject.toString();
	}

	/**
	 * Copies the delivery slots into the shared arrays that the spinner listener and status dialog
	 * read. Slot, timing and status lists are filled together by the price sync, so they have the
	 * same length.
	 */
	private void getdeliverydaytimings()
	{
		aListordereddlvtiming.clear() ;   
		Stringdlvslotarr = new String[aListdlvtiming.size()];   
		Stringdlvtimingarr = new String[aListdlvtiming.size()];   
		Stringdlvstatusarr = new String[aListdlvtiming.size()]; 

		for ( int i = 0 ; i < aListdlvtiming.size(); i++ )
		{
			Stringdlvslotarr[i] = aListdlvslotno.get(i);
			Stringdlvtimingarr[i]  = aListdlvtiming.get(i);
			Stringdlvstatusarr[i]  = aListdlvstatus.get(i);
			aListordereddlvtiming.add(aListdlvtiming.get(i));
		}
	}

	/**
	 * Same copy as getdeliverydaytimings, for pickup slots.
	 */
	private void getpickuptimings()
	{
		aListordereddlvtiming.clear() ;   
		Stringdlvslotarr = new String[aListpickuptiming.size()];   
		Stringdlvtimingarr = new String[aListpickuptiming.size()];   
		Stringdlvstatusarr = new String[aListpickuptiming.size()];   
		for ( int i = 0 ; i < aListpickuptiming.size(); i++ )
		{
			Stringdlvslotarr[i] = aListpickupslotno.get(i);   
			Stringdlvtimingarr[i]  = aListpickuptiming.get(i);
			Stringdlvstatusarr[i]  = aListpickupstatus.get(i);
			aListordereddlvtiming.add(aListpickuptiming.get(i));
		}
	}

	/**
	 * Shows the service text fetched by GetServiceDetails. Its OK button reopens the delivery or
	 * pickup choice.
	 */
	private void initiateServiceDetails() {
		LayoutInflater layoutInflater = getLayoutInflater();
		final View popupView = layoutInflater.inflate(R.layout.servicedetails, null);
		pwindo_service_detail = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		pwindo_service_detail.showAtLocation(popupView, Gravity.CENTER, 0, 0);

		// Reconfirm Exit btn
		btndetailok = (Button) popupView.findViewById(R.id.detailok);
		btndetailok.setOnClickListener(detailok_button_click_listener);

		TextView text_detail = (TextView)  popupView.findViewById(R.id.servicedtl);
		text_detail.setText(servicedetailstr);
	}

	/**
	 * Runs on GetItemprice's background thread. A null reply throws at getInt, and
	 * doInBackground's catch of Exception absorbs it, leaving the default text.
	 */
	void GetServiceDetails()
	{
		try {
			String custid;
			List<NameValuePair> apostdata = new ArrayList<NameValuePair>();
			custid = db.getCustid();
			String url = db.getImgPath() + url_servicedetail;
			apostdata.add(new BasicNameValuePair("custid", custid));
			apostdata.add(new BasicNameValuePair("sessionid", Integer.toString(MarketStringImageList.sessionid)));
			apostdata.add(new BasicNameValuePair("dlvid", Integer.toString(MarketStringImageList.deliveryid)));

			// getting JSON string from URL
			JSONObject json = jParserpost.makeHttpRequest(url, "POST", apostdata);
			int success = json.getInt(TAG_SUCCESS);
			if (success == 1) {
				servicedetailstr = json.getString(TAG_SERVICE_DETAIL);
			}
		}  catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Offers delivery or pickup as two shop images, plus a question-mark link that fetches service
	 * details. Each opening appends both image URLs to the shared aListImagelist.
	 */
	private void initiateSelectBooking() {

		LayoutInflater layoutInflater = getLayoutInflater();
		final View popupView = layoutInflater.inflate(R.layout.pickup_delivery_popup, null);
		pwindo_selBooking = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		pwindo_selBooking.showAtLocation(popupView, Gravity.CENTER, 0, 0);

		// Select Delivery/Pick Up
		btndelivery = (ImageView) popupView.findViewById(R.id.btn_delivery);
		btndelivery.setOnClickListener(Delivery_button_click_listener);

		btnpickup = (ImageView) popupView.findViewById(R.id.btn_pickup);
		btnpickup.setOnClickListener(Pickup_button_click_listener);

		btnexit = (Button) popupView.findViewById(R.id.btn_close);
		btnexit.setOnClickListener(exit_button_click_listener);

		PickorDeliveryQuestionMark  = (TextView)popupView.findViewById(R.id.question) ;
		PickorDeliveryQuestionMark.setOnClickListener(Question_Mark_click_listener);

		if (imageLoader != null) {
			String imgurl1 = db.getImgPath() + "shops_images/" + Integer.toString(MarketStringImageList.deliveryid) + "_1.png";
			String imgurl2 = db.getImgPath() + "shops_images/" + Integer.toString(MarketStringImageList.deliveryid) + "_2.png";
			MarketStringImageList.aListImagelist.add(imgurl1);
			MarketStringImageList.aListImagelist.add(imgurl2);
			imageLoader.DisplayImage(imgurl1, btndelivery, 200, R.drawable.stub);
			imageLoader.DisplayImage(imgurl2, btnpickup, 200, R.drawable.stub);
		}

	}

	/**
	 * Popup for one cart line. The line is identified by view_modify, the delete button tapped in
	 * fillCartTable.
	 */
	private void initiateModifyEntry() {

		LayoutInflater layoutInflater = getLayoutInflater();
		final View popupView = layoutInflater.inflate(R.layout.modify_entry_popup, null);
		pwindo_ModifyEntry = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		pwindo_ModifyEntry.showAtLocation(popupView, Gravity.CENTER, 0, 0);

		// Modify/Delete entry
		btnmodify = (ImageView) popupView.findViewById(R.id.btn_modify);
		btnmodify.setOnClickListener(Modify_button_click_listener);

		btndelete = (ImageView) popupView.findViewById(R.id.btn_delete);
		btndelete.setOnClickListener(Delete_button_click_listener);

		btnexit_modifyentry = (Button) popupView.findViewById(R.id.btn_close);
		btnexit_modifyentry.setOnClickListener(Modify_entry_exit_button_click_listener);

	}
	/**
	 * Request code 1 comes from the modify handler. The cart is rebuilt only when the detail
	 * screen returns UPDATED.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ( requestCode == 1 ) {
			if ( resultCode == UPDATED ) {
				cart_table.removeAllViews();
				ReadCartdata();
				fillCartTable();
			}
		}
	}

	// Confirmation popup with contact details

	private void initiateConfirmPopupWindow() {

		// Last step before upload. The phone and address are prefilled from the registered
		// contact, with " Pincode=" and the stored pincode added to the address. Instructions are
		// prefilled from the cart's user data.
		LayoutInflater layoutInflater = getLayoutInflater();
		final View popupView = layoutInflater.inflate(R.layout.placeorder_confirm_popup, null);
		pconfirmwindo = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		pconfirmwindo.showAtLocation(popupView, Gravity.CENTER, 0, 0);

		editPhno = (EditText) popupView.findViewById(R.id.editphno);
		editAddress =  (EditText) popupView.findViewById(R.id.editdlvaddress);
		editinstruction =  (EditText) popupView.findViewById(R.id.editinsrt);

		user_data = builder_userdata.toString();

		if (( user_data != null ) && ( user_data.length() > 0)){
			editinstruction.setText(user_data);
		}

		Customer acustomer = db.getRegisteredContact();
		editPhno.setText(acustomer.GetMobno());
		String strdltaddress = acustomer.GetCustomerAddress() + " Pincode="+db.getCustPincode();
		editAddress.setText(strdltaddress);


		// Cancel btn
		btn2ClosePopup = (Button) popupView.findViewById(R.id.btn_cancel);
		btn2ClosePopup.setOnClickListener(confirm_cancel_button_click_listener);

		// Confirm btn
		btnConfirm = (Button) popupView.findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(confirm_button_click_listener);


	}

	// popup instantiate with spinner

	private void initiatePopupWindow() {
		// Second popup, for time-slot selection. Delivery mode shows the delivery charge text and
		// delivery slots, while pickup hides the charge and lists pickup slots. Any exception
		// while building it is only printed.
		try {

			ShopConfig shpconfig= db.getConfigdata();

			LayoutInflater layoutInflater = getLayoutInflater();
			final View popupView = layoutInflater.inflate(R.layout.placeorder_popup, null);
			pwindo = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			pwindo.showAtLocation(popupView, Gravity.CENTER, 0, 0);

			TextView txtcondelivery  = (TextView) popupView.findViewById(R.id.condelivery);
			TextView txtdeliverycharge  = (TextView) popupView.findViewById(R.id.deliverycharge);
			// The charge line is scharge_info followed by the shop's delivery charge, shown only
			// when that charge is positive.
			if ( shpconfig.GetDeliveryCharge() > 0) {
				txtdeliverycharge.setText( scharge_info +  Integer.toString(shpconfig.GetDeliveryCharge())) ;
			}
			else {
				txtdeliverycharge.setText("");
			}

			TextView deliverylable = (TextView) popupView.findViewById(R.id.deliverylable);
			txtcondelivery.setText(pay_info);

			if ( sel_delivery == true )
			{
				getdeliverydaytimings();
				txtdeliverycharge.setVisibility(View.VISIBLE);
				deliverylable.setText(hservice_info);
			}
			else {
				getpickuptimings();
				txtdeliverycharge.setVisibility(View.INVISIBLE);
				deliverylable.setText(pickup_info);
			}

			TextView txtproceedlbl  = (TextView) popupView.findViewById(R.id.shop_msg);
			txtproceedlbl.setText(shop_msg);

			// Select your time

			// Spinner element
			spinner = (Spinner)popupView.findViewById(R.id.deliveryslot);

			spinner.setBackgroundResource(R.drawable.myspinnerbg);


			// The adapter reads aListordereddlvtiming, which the call above has just filled for
			// the chosen mode. Position i in the spinner therefore matches Stringdlvslotarr[i].
			StatedataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, aListordereddlvtiming);
			StatedataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(StatedataAdapter);

			spinner.setOnItemSelectedListener(new CustomSpinnerOnItemSelectedListener());

			// Cancel btn
			btn1ClosePopup = (Button) popupView.findViewById(R.id.btn_cancel);
			btn1ClosePopup.setOnClickListener(proceed_cancel_button_click_listener);

			// Proceed btn
			btnProceed = (Button) popupView.findViewById(R.id.btn_confirm);
			btnProceed.setOnClickListener(proceed_button_click_listener);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Until the spinner reports a selection, slotselectedNumber keeps the next_dlv_slot value from
	 * the price sync.
	 */
	public class CustomSpinnerOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
								   long id) {
			// Slot ids must parse as integers. The proceed button treats 0 as booking closed for an
			// online cart.
			slotselectedNumber =  Integer.parseInt(Stringdlvslotarr[pos]) ;
			slotselectedindex  = pos;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}

	/**
	 * Offline order path. It sends the cart as JSON by SMS to the shop's number, split into parts
	 * by SmsManager. On success it records the lines in purchase history and clears the cart. Any
	 * exception from sending leaves the cart in place and shows a failure toast.
	 */
	private void sendsmsinJson() {

		String itemarray[] = new String[arrItemid.size()];
		String quantityarray[] = new String[arrItemid.size()];
		String retailvalArray[] = new String[arrItemid.size()];
		String userenteredRetailvalArray[] = new String[arrlist.size()];
		String retailunitArray[] = new String[arrItemid.size()];

		String strjsonreq=null;

		for (int iIndex = 0; iIndex < arrItemid.size(); iIndex++) {
			itemarray[iIndex] = arrItemid.get(iIndex);
			quantityarray[iIndex] = arrquantity.get(iIndex);
			retailvalArray[iIndex] = arrRetailval.get(iIndex);
			userenteredRetailvalArray[iIndex] = arrUserenteredRetailval.get(iIndex);
			retailunitArray[iIndex] = arrRetailunit.get(iIndex);
		}

		try {
			// User-entered retail values go in the retailval field, as in the online upload.
			strjsonreq = makeJsonString(itemarray,quantityarray, userenteredRetailvalArray,
					retailunitArray, itemarray.length);

		} catch (JSONException e) {
			buildertest.append("exception raised");	buildertest.append("\n");
			e.printStackTrace();
		}

		try {
			//Send message
			SmsManager smsManager = SmsManager.getDefault();

			ArrayList<String> parts = smsManager.divideMessage(strjsonreq);
			smsManager.sendMultipartTextMessage(MarketStringImageList.smsnumber, null, parts, null, null);
			Toast.makeText(getApplicationContext(), "Successfully Sent!",
					Toast.LENGTH_LONG).show();

			// Insert into Transaction History
			InsertintoTransactionHistory();

			// Delete Cart once job done
			db.deleteCartTable();

		} catch (Exception e) {

			Toast.makeText(getApplicationContext(),
					"SMS faild, please try again later!",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();

		}

	}

	private void sendsms() {
		// SMS

		StringBuilder  builder 	= new StringBuilder();
		int			   k		= 0;
		builder.append("Please purchase these items :"); builder.append("\n");

		for ( k=0;  k < arrlist.size(); k++)
		{
			int j = k+1;
			builder.append(Integer.toString(j)); builder.append(" : "); builder.append(arrlist.get(k));
			if (arrUserenteredRetailval.get(k).equals(String.valueOf("0.0")))
			{
				builder.append(" ");
			}
			else {
				builder.append(arrUserenteredRetailval.get(k)); builder.append(arrRetailunit.get(k));
			}
			builder.append(" Q:("); builder.append(arrquantity.get(k));builder.append(")");
			builder.append("\n");
		}

		String strsms = builder.toString();

		try {
			//Send message
			SmsManager smsManager = SmsManager.getDefault();
			ArrayList<String> parts = smsManager.divideMessage(strsms);
			smsManager.sendMultipartTextMessage(MarketStringImageList.smsnumber, null, parts, null, null);
			Toast.makeText(getApplicationContext(), "Successfully Sent!",
					Toast.LENGTH_LONG).show();

			// Insert into Transaction History
			InsertintoTransactionHistory();

			// Delete Cart once job done
			db.deleteCartTable();

		} catch (Exception e) {

			Toast.makeText(getApplicationContext(),
					"SMS faild, please try again later!",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();

		}


	}

	/**
	 * Runs on InsertCart's background thread. It returns true whenever the server answers with
	 * success 1, even with purchase id 0. That case sets translimitexceed, and InsertCart then
	 * skips the upload.
	 */
	private boolean Getpurchaseid() {

		boolean brval		= false;
		int 	success;

		String url = db.getDBPath() + url_getpurchid;
		List<NameValuePair> apostdata = new ArrayList<NameValuePair>();
		String 	dlvpincode = db.getCustPincode();
		String 	custid = db.getCustid();

		apostdata.add(new BasicNameValuePair("pincode", dlvpincode));
		apostdata.add(new BasicNameValuePair("custid", custid));
		apostdata.add(new BasicNameValuePair("sessionid",Integer.toString(MarketStringImageList.sessionid)));
		ServiceHandler sh = new ServiceHandler();
		try {
			String jsonStr = sh.makeServiceCall(url, 1,this,
					2,apostdata);
			JSONObject json = null;
			json = new JSONObject(jsonStr);
			success = json.getInt(TAG_SUCCESS);
			if (success == 1) {
				// purchaseid is overwritten here. A later retry reuses it because InsertCart asks
				// for an id only while purchaseid is -1.
				purchaseid = json.getInt(TAG_PURCH_ID);
				if ( purchaseid == 0 )
				{
					translimitexceed = true;
				}
				else {
					deliverycode = json.getInt(TAG_DELIVERY_CODE);
				}
				brval = true;
			} else {
				buildertest.append("purchase id retrieval failure");   buildertest.append("\n");
			}
		}
		catch(Exception e ) {

			e.printStackTrace();
			buildertest.append("purchase id retrieval failure");   buildertest.append("\n");
		}
		return brval;
	}

	// Uploads the order
	private class InsertCart extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Online order path. It takes a purchase id if none is held, uploads the cart, and then
		 * shows the result. The 15000 ms TaskKiller limit covers both requests together.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Progress dialog while the order uploads
			mProgressDialog = new ProgressDialog(CartActivity.this);
			mProgressDialog.setTitle("Your transaction is inprogress");
			mProgressDialog.setMessage("uploading...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.show();
		}
		@Override
		protected Bitmap doInBackground(String... args) {			
			Timer timer = new Timer();
			timer.schedule(new TaskKiller(this), 15000);
			if (purchaseid !=-1 ) {
				UpdateServerCart();
			}
			else {
				if ( Getpurchaseid() == true ) {
					// Success - Success of purchid
					if ( translimitexceed == false )
						UpdateServerCart();
				}
			}
			timer.cancel();
			return null; 
		}
		@Override
		protected void onCancelled() {
			Toast.makeText(getApplicationContext(), "Network problem, please try again", Toast.LENGTH_LONG).show();
			mProgressDialog.dismiss();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Closing progress dialog
			mProgressDialog.dismiss();
			runOnUiThread(new Runnable() {
				public void run() {


					buildertest.toString();
					// Three outcomes. Purchase id 0 shows the account-not-active dialog and closes
					// the screen. Success clears the table and shows the delivery message. A
					// failure clears the table, shows the server message or a network text, and
					// re-runs the price sync, which redraws the cart.
					if ( translimitexceed == true ) {

						AlertAccountNotactive();
					}
					else if (btransSuccess){

						cart_table.removeAllViews();
						cartcount	=	0;
						ShowTransactionStatus("Transaction Success",delivery_message);

					}
					else {
						buildertest.setLength(0);
						cart_table.removeAllViews();
						if(error_message != null) {
							AlertCartMessage("Transaction failure", error_message);
						}
						else {
							AlertCartMessage("Transaction failure", "Network problem");
						}
						new GetItemprice().execute(url_getpricedetail);
					}
				}
			});
		}
	}
	
	/**
	 * Cancels its task with interruption when the timer fires. The tasks cancel the timer once
	 * their work ends, so it fires only if the 15000 ms limit is reached.
	 */
	class TaskKiller extends TimerTask
		{
		private AsyncTask<?, ?, ?> mTask;
		public TaskKiller(AsyncTask<?, ?, ?> task)
			{
			super();
			this.mTask = task;
			}
			@Override
			public void run()
			{
				mTask.cancel(true);
			}
	}
	
	/**
	 * Adds the chosen slot's timing to the server's delivery message. slotselectedindex indexes
	 * Stringdlvtimingarr, which was filled for the same mode. Pressing OK closes the cart screen.
	 */
	public void ShowTransactionStatus(String strTitle,String strmsg)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CartActivity.this);

		alertDialogBuilder.setTitle(strTitle);
		if ( slotselectedNumber !=  0 ) {
			strmsg = strmsg + " " + Stringdlvtimingarr[slotselectedindex];
		}
		alertDialogBuilder.setMessage(strmsg);
		alertDialogBuilder.setIcon(R.drawable.cart_item);  //cart
		alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();
				CartActivity.this.finish();
			}
		});

		alertDialogBuilder.show();
	}

	public class popupSpinAdapter extends ArrayAdapter<String> {

		public popupSpinAdapter(Context context, int customSpinnerItem, String[] arrSpin) {
			super(context, customSpinnerItem, arrSpin);

		}

		@Override
		public View getDropDownView(int position, View convertView,ViewGroup parent) {

			return  getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View dropdownRow = inflater.inflate(R.layout.custom_spinner, parent, false);

			TextView text_main_seen = (TextView) dropdownRow.findViewById(R.id.text_main_seen);
			// Set values for spinner each row
			text_main_seen.setText(Stringdlvtimingarr[position]);

			return dropdownRow;
		}
	}

	/**
	 * Posts the order with the cart lines, purchase id, slot, delivery id, pincode and contact
	 * fields. On success it records history, clears the local cart, resets the shared purchase id
	 * to 0 and sets btransSuccess. On failure it keeps the server's message for the alert.
	 */
	private void UpdateServerCart() {

		String 	itemarray[] = new String[arrItemid.size()];
		String 	quantityarray[] = new String[arrItemid.size()];
		String 	retailvalArray[] = new String[arrItemid.size()];
		String 	userenteredRetailvalArray[] = new String[arrlist.size()];
		String 	Localcodearray[] = new String[arrItemid.size()];
		String 	retailunitArray[] = new String[arrItemid.size()];
		String 	rateArray[] = new String[arrItemid.size()];
		String 	custid;
		String 	strpurchid;

		String 	strdlvpincode;

		JSONObject json;
		int 	success;

		String url = db.getDBPath() + url_insertcart; 

		for (int iIndex = 0; iIndex < arrItemid.size(); iIndex++) {
			itemarray[iIndex] = arrItemid.get(iIndex); 
			quantityarray[iIndex] = arrquantity.get(iIndex);
			retailvalArray[iIndex] = arrRetailval.get(iIndex);
			userenteredRetailvalArray[iIndex] = arrUserenteredRetailval.get(iIndex);
			Localcodearray[iIndex] = arrLocalCode.get(iIndex);
			retailunitArray[iIndex] = arrRetailunit.get(iIndex);
			rateArray[iIndex] = arrRate.get(iIndex);
		}



		// An empty cart sends nothing, and btransSuccess stays false.
		if (arrItemid.size()>0) {
			List<NameValuePair> apostdata =	new ArrayList<NameValuePair>();
			custid = db.getCustid();
			strpurchid      = Integer.toString(purchaseid);
			strdlvpincode	=	db.getCustPincode();

			try {

				json = makJsonObject(itemarray,quantityarray,rateArray,userenteredRetailvalArray,retailunitArray,
						Localcodearray,itemarray.length);

				buildertest.append(json.toString());
				apostdata.add(new BasicNameValuePair("json", json.toString()));

				apostdata.add(new BasicNameValuePair("custid", custid));
				apostdata.add(new BasicNameValuePair("purchid", strpurchid));
				apostdata.add(new BasicNameValuePair("sessionid",Integer.toString(MarketStringImageList.sessionid)));
				// slotselectedNumber is the slot id taken from the spinner, or next_dlv_slot if
				// the spinner never reported a choice.
				apostdata.add(new BasicNameValuePair("slot_id", Integer.toString(slotselectedNumber)));
				apostdata.add(new BasicNameValuePair("dlvid",Integer.toString(MarketStringImageList.deliveryid)));
				apostdata.add(new BasicNameValuePair("pincode",strdlvpincode));
				apostdata.add(new BasicNameValuePair("instr",strinstructions));
				apostdata.add(new BasicNameValuePair("address",strdlvaddress));
				apostdata.add(new BasicNameValuePair("pno",strphoneno));

				ServiceHandler sh = new ServiceHandler();

				String jsonStr = sh.makeServiceCall(url, 2,this,2,apostdata);

				// creating new JSON Object
				JSONObject jobj = new JSONObject(jsonStr);
				success =  jobj.getInt(TAG_SUCCESS);

				// History must be written before the cart table is deleted, because
				// InsertintoTransactionHistory reads the lines from the database.
				if (success == 1) {
					buildertest.append("Transaction successful");   buildertest.append("\n");
					transdate = jobj.getString(TAG_DATE);
					delivery_message = jobj.getString(TAG_DLV_MESSAGE);
					jobj.getString("data");
					// Insert Transaction History
					InsertintoTransactionHistory();
					// Delete Cart
					db.deleteCartTable();
					// Resetting the shared id means the next order requests a fresh purchase id.
					MarketStringImageList.purchaseid = 0;
					btransSuccess = true;
				} else {
					buildertest.append("Transaction failure");   buildertest.append("\n");
					error_message =  jobj.getString("message");
				}
			}
			catch (JSONException e) {
				buildertest.append("Transaction failure");   buildertest.append("\n");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies each stored cart line into purchase history under the current purchase id and
	 * transaction date. The SMS path never sets transdate, so it uses the fixed fallback string.
	 * Callers must run this before deleting the cart.
	 */
	private void InsertintoTransactionHistory() {
		List<Cart> acartItems ;

		acartItems= db.getAllCartdata();
		String customerid = db.getCustid();

		for (Cart c : acartItems) {

			Purchaseorder purchorder = new Purchaseorder(
					customerid, purchaseid, c.GetPurchaseItemCount(), 1, c.GetItemid(), c.GetItemDesc(), c.GetQuantity(),
					c.GetRetailPurchase(), c.GetRetailUserEntered(), c.GetRetailPurchaseUnits(), c.GetTotalcost(),
					c.GetCategId(), transdate == null ? "1973" : transdate
			);

			db.createPurchaseOrder(purchorder);
		}

		db.deleteOldPurchaseOrder();
	}


	// Button action
	private View.OnClickListener confirm_button_click_listener = new View.OnClickListener()
	{
		// Rereads the cart so the parallel lists reflect any deletions. Offline carts go by SMS
		// and the screen closes. Online carts with any out-of-stock line are refused. Otherwise
		// the edited contact fields are captured and the upload starts. The popup closes in every
		// branch.
		public void onClick(View v) {

			ReadCartdata();
			if ( MarketStringImageList.ispurchaseonline == false ) {
				sendsmsinJson();
				CartActivity.this.finish();
			}
			else if ( hashOutofStock.size() > 0 ) {
				AlertCartMessage("Limited entries!","No entries available for few items, please delete them from cart");
			}
			else {
				strphoneno =  editPhno.getText().toString();
				strdlvaddress =  editAddress.getText().toString();
				strinstructions = editinstruction.getText().toString();

				new InsertCart().execute(url_insertcart);
			}

			pconfirmwindo.dismiss();
		}

	};

	private View.OnClickListener proceed_cancel_button_click_listener = new View.OnClickListener()
	{
		public void onClick(View v) {

			pwindo.dismiss();
		}

	};

	private View.OnClickListener proceed_button_click_listener = new View.OnClickListener()
	{
		public void onClick(View v) {

			// Slot 0 is treated as booking closed only for online carts. Offline carts have no
			// slots and pass straight to the confirmation popup.
			if ( slotselectedNumber == 0 && MarketStringImageList.ispurchaseonline )
			{
				Toast.makeText(getApplicationContext(), "BOOKING CLOSED for this service try later",
						Toast.LENGTH_LONG).show();
			}
			else
			{

				// Initiate Confirmation Popup
				initiateConfirmPopupWindow();

			}


			pwindo.dismiss();
		}

	};

	private View.OnClickListener confirm_cancel_button_click_listener = new View.OnClickListener()
	{
		public void onClick(View v) {

			pconfirmwindo.dismiss();
		}

	};

	private View.OnClickListener Modify_entry_exit_button_click_listener = new View.OnClickListener()
	{
		public void onClick(View v) {

			pwindo_ModifyEntry.dismiss();
		}

	};

	private View.OnClickListener Modify_button_click_listener = new View.OnClickListener()
	{
		public void onClick(View v) {

			pwindo_ModifyEntry.dismiss();

			// view_modify is the tapped delete button. Subtracting the 2000 added in fillCartTable
			// gives the cart line key.
			int key = view_modify.getId()-2000;

			Cart  cart  = db.getCartDetail(key);
			String itemid  = cart.GetItemid();
			OfflineItem offlineitem  = db.getOfflineItembyID(itemid);
			// A cake is detected from the cake table rather than the offline item's custom field.
			// The offline item is still needed below for the name and sub-category.
			String custom = db.IsCakeExists(Integer.parseInt(itemid)) ? "cake" : offlineitem.GetCustom();
			String itemname = offlineitem.GetItemName() != null ? offlineitem.GetItemName() : cart.GetItemDesc();

			Intent intent;

			if ( "cake".equals(custom) ) {
				intent = new Intent(CartActivity.this, CakeItemDetail.class);
				// A name taken from the line drops the "-flavour[- eggless]" that CakeItemDetail adds.
				if (offlineitem.GetItemName() == null) itemname = itemname.replaceFirst("-[^-]*(- eggless)?$", "");

				int incakeid = Integer.parseInt(itemid);
				CakeConfig  acakeconfig   	= db.getCakeConfig(incakeid);
				String isegg = acakeconfig.GetIsCakewithegg();
				String isflavour = acakeconfig.GetIsCakehasFlavour();
				String minweight = acakeconfig.GetMinweight();
				String eggless_price = acakeconfig.GetEgglessprice();
				String designer_price = acakeconfig.GetDesignprice();

				// Cake settings are passed as ints. A non-numeric value stored in the cake config
				// makes Integer.parseInt throw here.
				intent.putExtra("ISEGG", Integer.parseInt(isegg));
				intent.putExtra("ISFLAVOUR", Integer.parseInt(isflavour));
				intent.putExtra("MIN_WEIGHT", Integer.parseInt(minweight));
				intent.putExtra("FLAVOURS", acakeconfig.GetFlavourids());
				intent.putExtra("EGGLESS_PRICE", Integer.parseInt(eggless_price));
				intent.putExtra("USER_DATA", cart.GetUserData());
				intent.putExtra("DESIGN_PRICE", Integer.parseInt(designer_price));

			}
			else {
				intent = new Intent(CartActivity.this, ItemDetail.class);
			}
			intent.putExtra("ITEM_RES_ID", 0);
			intent.putExtra("ITEM_ID", itemid);
			intent.putExtra("CATEG_ID", cart.GetCategId());
			intent.putExtra("SCATEG_ID", Integer.toString(offlineitem.GetSubcategid()));
			intent.putExtra("CACHE_STATUS", 0);
			intent.putExtra("PACKED", Integer.parseInt(cart.GetPacked()));
			intent.putExtra("RETAIL_VAL", cart.GetRetailPurchase());
			intent.putExtra("RETAIL_UNIT",cart.GetRetailPurchaseUnits());
			intent.putExtra("ITEM_NAME", itemname);
			intent.putExtra("RATE", cart.GetTotalcost());
			intent.putExtra("AVAIL", Integer.parseInt(cart.GetAvailability()));
			intent.putExtra("IMG_COUNT", 0);
			intent.putExtra("WEIGHT_TYPE", Integer.parseInt(cart.GetWeightType()));
			intent.putExtra("PRD_DETIAL", Integer.parseInt(cart.GetProductDetail()));
			intent.putExtra("RATING",Integer.parseInt(cart.GetRatingValue()));
			intent.putExtra("VOTE_COUNT",Integer.parseInt(cart.GetVoteCount()));
			intent.putExtra("ADD_CART", 0);
			intent.putExtra("INDEX", key);
			// Request code 1 and the INDEX extra let onActivityResult rebuild the table when the
			// detail screen returns UPDATED.
			CartActivity.this.startActivityForResult(intent, 1);

		}
	};

	private View.OnClickListener Delete_button_click_listener = new View.OnClickListener()
	{
		// Deleting a line updates the screen, totals, stock marks and database together. The order
		// matters: Removeitem reads the line's database row, so db.deleteCartItem must come after
		// it.
		public void onClick(View v) {

			// Remove the row from the Table.
			View parent = (View) view_modify.getParent();
			// The delete button's parent is the line's number-and-amount row, and that row's
			// parent is cart_table. Removing the row leaves the name row for Removeitemname.
			ViewGroup owner = (ViewGroup) parent.getParent();
			owner.removeView(parent);

			Removeitem(view_modify.getId()-2000);
			Removeitemname(view_modify.getId()-2000);
			owner.invalidate();

			// An Integer key is removed, matching how fillCartTable stored it. Deleting the last
			// out-of-stock line therefore allows the order through.
			hashOutofStock.remove(view_modify.getId()-2000);
			db.deleteCartItem(view_modify.getId()-2000);
			// Keeps the send button's empty-cart check in step with the table.
			cartcount--;
			pwindo_ModifyEntry.dismiss();

		}
	};

	private View.OnClickListener exit_button_click_listener = new View.OnClickListener()
	{
		public void onClick(View v) {

			pwindo_selBooking.dismiss();
		}

	};

	private View.OnClickListener detailok_button_click_listener = new View.OnClickListener()
	{
		public void onClick(View v) {

			pwindo_service_detail.dismiss();
			initiateSelectBooking();
		}

	};

	private View.OnClickListener Question_Mark_click_listener = new View.OnClickListener()
	{
		// Closes the choice popup and runs GetItemprice in service-detail mode. The detail popup's
		// OK reopens the choice afterwards.
		public void onClick(View v) {

			pwindo_selBooking.dismiss();
			know_about =true;
			new GetItemprice().execute(url_getpricedetail);

		}

	};

	// Delivery
	private View.OnClickListener  Delivery_button_click_listener  = new View.OnClickListener()
	{
		// The mode is set before initiatePopupWindow because that method reads sel_delivery to
		// load the slots.
		public void onClick(View v) {
			sel_delivery = true;
			initiatePopupWindow();
			pwindo_selBooking.dismiss();
		}

	};

	// Pickup
	private View.OnClickListener  Pickup_button_click_listener  = new View.OnClickListener()
	{
		// The mode is set to pickup before initiatePopupWindow, which reads it to load pickup
		// slots.
		public void onClick(View v)	{
			sel_delivery = false;
			initiatePopupWindow();
			pwindo_selBooking.dismiss();
		}

	};

	/**
	 * Callers multiply the result by density, so the net size is value minus 0.5. For example,
	 * with density 2 and value 12, this returns 5.75, and 5.75 * 2 = 11.5.
	 */
	public float convertFromDp(int value) {
    	return ((float)value - 0.5f)/getResources().getDisplayMetrics().density;
	}
	
}
