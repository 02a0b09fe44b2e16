/*
 * Shows the customer's earlier orders one at a time as a table of items. From that table the user
 * can page between orders, cancel a whole order or selected items, edit one selected item, copy
 * selected items into the cart, ask for delivery status, and read or send feedback. Each server
 * call made here runs inside a ConnectToNet task, which copies cur_state when it is created, so
 * every caller sets cur_state just before execute. The URL passed to execute is not read;
 * doInBackground picks the fetch or post method by state, and onPostExecute updates the screen.
 * GetPurchaseTotalCount fills one entry per order (intlist and its sibling lists), and index picks
 * the order shown. GetOrderDetail fills the arr lists with one entry per item, and these share
 * indexes with checkedflag and with the checkbox ids made in fillCountryTable.
 */
package com.bravalia.selanthi26;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.bravalia.selanthi26.tblschema.Cart;
import com.bravalia.selanthi26.tblschema.Purchaseorder;
import com.bravalia.selanthi26.tblschema.ShopConfig;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the checkbox listener, so every item row's checkbox reports to
 * onCheckedChanged, which keeps checkedflag and Itemaddedcount in step with what is ticked on
 * screen.
 */
public class PreviousOrder extends AppCompatActivity implements
		CompoundButton.OnCheckedChangeListener {

	// JSON Node names,
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_MESSAGE = "message";
	public static final String TAG_ITEMS_ARRAY = "itemsarray";

	public static final String TAG_ITEM_ID = "itemid";
	public static final String TAG_QUANTITY = "quantity";
	public static final String TAG_AVAILABLE = "avail";
	public static final String TAG_PACKED = "packed";
	private static final String TAG_RETAIL_VAL = "retail_val";
	private static final String TAG_USER_RETAIL_VAL = "uretail_val";
	private static final String TAG_UNIT_STR = "units";
	public static final String TAG_PRICE = "price";
	private static final String TAG_DELIVERY_STATUS = "dlv_status";
	public static final String TAG_FEEDBACK = "feedback";
	private static final String TAG_CUST_NAME = "cust_name";
	private static final String TAG_ADDRESS = "cust_address";
	private static final String TAG_MOBILE_NO = "cust_mobno";
	private static final String TAG_PURCH_ID = "purchid";
	private static final String TAG_DATE = "date";
	public static final String TAG_CUSTOMER_SIGN = "custsign";
	public static final String TAG_ITEM_NAME = "itemname";
	public static final String TAG_DLV_DAY = "timing";
	public static final String TAG_CATEG_ID="ctgid";
	public static final String TAG_STATUS="status";
	public static final String TAG_SNO = "sno";
	public static final String TAG_WEIGHT_TYPE = "weight_type";
	/**
	 * TAG_SLOT_STATUS and TAG_STATUS both read the "status" key. GetPurchaseTotalCount reads this
	 * one on each order object of the order list. GetOrderDetail reads TAG_STATUS on each item
	 * object, where 5 or 10 marks a cancelled item.
	 */
	private static final String TAG_SLOT_STATUS = "status";
	public static final String TAG_PURCH_STATUS = "purch_stat";

	/**
	 * There is one dialog per transaction state. onPreExecute creates the one for the task's
	 * captured state, and onPostExecute or onCancelled dismisses that same field, so a state's
	 * dialog must exist before its task finishes.
	 */
	public ProgressDialog getProgressDialog;
	public ProgressDialog putProgressDialog;
	public ProgressDialog orderdetailProgressDialog;
	public ProgressDialog cancelProgressDialog;
	public ProgressDialog selcancelProgressDialog;
	public ProgressDialog selEditProgressDialog;
	public ProgressDialog dlvstatusProgressDialog;

	DBinterface db;

	ImageButton add2cart_button;

	private PopupWindow updatepwindo;
	private PopupWindow pwindo;

	/**
	 * Column widths in pixels, set by Getwidth as shares of the screen width. The header row,
	 * every item row and the total rows all use them, so the columns line up across the separate
	 * tables.
	 */
	int sno_width;
	int Amt_width;
	int rate_width;
	int delete_width;
	int qnty_width;
	int itemname_width;

	// necessary variables.
	String deliverycode = null;
	String deliverystatusstr = null;
	String msgstatusstr = null;
	String Transactiondate = null;

	/**
	 * Position in intlist of the order on screen. Prev and Next move it, and GetPurchaseTotalCount
	 * copies the order at this position into purchaseid and the other current-order fields.
	 */
	int index = 0;

	String Categid;

	/**
	 * Either 0 or 1: which feedback face shows. The smiley button toggles it, retrieveFeedback
	 * loads it from custsign, and InsertCustomerFeedback sends it back.
	 */
	int smilyindex = 0;

	private Spinner spinner;
	/**
	 * Last choice from the gram spinner, kept both as a number and as the text shown, for example
	 * 50 and "050". The edit popup's confirm handler uses it to build a loose item's new retail
	 * value.
	 */
	int grams = 0;
	String gramsstr;
	int weighttype = 0;

	List<String> categories;

	ArrayAdapter<String> dataAdapter;

	/**
	 * Only the value at the moment a ConnectToNet is created matters, because the task keeps its
	 * own copy; later changes here do not affect a task already running.
	 */
	TRANSACTION_STATE cur_state = TRANSACTION_STATE.NONE;

	JSONParser jParserpost = new JSONParser();

	/**
	 * These are paths, not full URLs. The read calls join them to db.getImgPath() and the cancel,
	 * edit and feedback posts join them to db.getDBPath().
	 */
	String url_sendfeedback = "client/create_feedback.php";
	String url_getfeedback = "client/get_feedback.php";

	String url_cancelorder = "client/cancel_order.php";
	String url_cancelselecteditems = "client/cancel_selected.php";
	String url_editselecteditems = "client/update_selected.php";

	String url_deliverystatus = "client/delivery_status.php";
	String url_orderdetail = "client/get_customer_order.php";
	String url_ordertotalcount = "client/get_customer_ordercount.php";

	public ImageLoader imageLoader=null;

	/**
	 * Parallel per-item lists for the order on screen: entry i in each list describes the same
	 * item. GetOrderDetail fills them, and fillCountryTable, the edit popup, makeJsonObject and
	 * the cart copy read them. Values stay as the server's strings and are parsed where they are
	 * used.
	 */
	ArrayList<String> arrlist;
	ArrayList<String> arrquantity;
	ArrayList<String> arrItemid;
	ArrayList<String> arrRetailval;
	ArrayList<String> arrUserenteredRetailval; 
	ArrayList<String> arrLocalcode;
	ArrayList<String> arrRetailunit;
	ArrayList<String> arrRate;
	ArrayList<String> arravail;
	ArrayList<String> arrpacked;
	ArrayList<String> arrSno;
	ArrayList<String> arrStatus;
	ArrayList<String> arrcategid;
	ArrayList<String> arrweighttype;
	/**
	 * Per-order lists kept parallel to intlist. GetPurchaseTotalCount creates them anew on each
	 * call, and Prev and Next read the entry at index.
	 */
	ArrayList<String> arrslotstatus;
	ArrayList<String> arrorderdate;
	ArrayList<String> arrdlvday;
	ArrayList<String> arrpurchstatus;

	/**
	 * Success flags taken from the reply's success key, where 1 means success. doInBackground sets
	 * querystatus to 0 before its calls, so a request that throws leaves 0 for onPostExecute to
	 * treat as failure.
	 */
	int feedbackstatus = 0;
	int querystatus = 0;

	TextView itemcount;
	TextView totalprice;
	TextView itemcountlabel;
	TextView totalpricelabel;
	TextView text_date;
	TextView text_purchid;
	TextView text_Dlvday;
	TextView quantity_labeltext;

	TextView retaillabel;
	TextView retaillgm;
	TextView retailunittxt;

	EditText editfeedback;

	ImageButton buttonfeedbackimage;
	Button buttonPrev;
	Button buttonNext;
	TextView oldfeedback;

	/**
	 * Rebuilt on every render by fillCountryTable. itotqty adds the quantity of every row,
	 * including cancelled ones. ftotcost adds only rows whose status is not 5 or 10 and whose
	 * price is not "0".
	 */
	int itotqty = 0;
	float ftotcost = 0;

	// Refer to screen width based tabele set up

	TableLayout country_table;
	TableLayout table_header;

	Button btnClosePopup;
	Button btnsend;
	Button buttonShop;

	/**
	 * Closes the feedback popup without sending anything.
	 */
	private OnClickListener cancel_button_click_listener = new OnClickListener() {
		public void onClick(View v) {
			pwindo.dismiss();
		}
	};

	String Strfeedback;
	String Stroldfeedback;
	int purchaseid;

	String OrderdateStr;
	String purchStatusStr;
	String SlotStatusStr;
	String DlvdayStr;

	String messagestr;

	private OnClickListener send_button_click_listener = new OnClickListener() {
		public void onClick(View v) {
			 
			// Feedback is sent as the text already shown followed by the new text, so the server
			// gets the whole history in one string.
			Strfeedback = editfeedback.getText().toString();
			// onPostExecute resets the box to this exact hint after every send. A box left at the
			// hint therefore counts as nothing typed, and a single space is sent instead.
			if (Strfeedback.equals(" Enter your feedback")) {
				Strfeedback = " ";
			}

			// The text already on screen comes from retrieveFeedback or from earlier sends in this
			// popup.
			Stroldfeedback = (String) oldfeedback.getText();
			cur_state = TRANSACTION_STATE.PUT_FEEDBACK;
			new ConnectToNet().execute(url_sendfeedback);

		}
	};

	/**
	 * Number of checked rows. onCheckedChanged moves it by one per change, and fillCountryTable
	 * resets it to 0 together with checkedflag.
	 */
	int Itemaddedcount = 0;
	int itemavail;
	int imgcount;
	String Itemname;
	String Itemidstr;
	EditText textquantity;
	EditText textRetail;
	TextView textViewitemname;
	ArrayList<Integer> intlist;
	String RetailPurchase;
	String RetailPurchaseUnits;
	ImageView imageView;
	ImageView imagehandView;
	/**
	 * One slot per item row, set to 1 when that row's checkbox is ticked. It is sized to arrlist
	 * in fillCountryTable.
	 */
	int checkedflag[];
	String itemRate;

	int ItemImgresid, cachestatus;

	ImageButton smileybutton;

	ImageButton exit_button;

	String quantitystr;

	float enteredRetail, actualRetail, calrate;
	int packed;
	int updateselectrow;
	/**
	 * True for a load that must also fetch the order id list and attach the Prev, Next and confirm
	 * listeners. It is true on first open and is set again after a whole-order cancel.
	 */
	boolean onscreenload=true;

	/**
	 * Creates the empty item lists, draws the fixed header row, and starts the first
	 * GET_ORDER_DETAIL task. Because onscreenload starts true, that task also fetches the order
	 * list before it fetches items.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.previous_order);
		country_table = (TableLayout) findViewById(R.id.Trancountry_table);
		table_header = (TableLayout) findViewById(R.id.Trancountry_header);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		arrlist = new ArrayList<String>();
		arrquantity = new ArrayList<String>();
		arrItemid = new ArrayList<String>();
		arrSno = new ArrayList<String>();
		arrcategid= new ArrayList<String>();
		arrweighttype = new ArrayList<String>();
		arravail = new ArrayList<String>();
		arrpacked = new ArrayList<String>();
		arrRetailval = new ArrayList<String>();
		arrUserenteredRetailval = new ArrayList<String>();
		arrLocalcode = new ArrayList<String>();
		arrRetailunit = new ArrayList<String>();
		arrRate = new ArrayList<String>();
		arrStatus = new ArrayList<String>();

		// The static order id is cleared on entry. AlertAddNewItems sets it to the shown order
		// only when the user agrees to add items to that order.
		MarketStringImageList.purchaseid = 0;
		db = new DBinterface(getApplicationContext());

		text_date = (TextView) findViewById(R.id.Tran_date_text);
		text_purchid = (TextView) findViewById(R.id.Tran_id_text);
		text_Dlvday = (TextView) findViewById(R.id.Dlvday_text);

		buttonPrev = (Button) findViewById(R.id.Tran_previous);
		buttonNext = (Button) findViewById(R.id.Tran_next);
		// Hidden until the order list is known. onPostExecute and the Prev and Next listeners
		// decide when each button shows.
		buttonPrev.setVisibility(View.INVISIBLE);
		buttonNext.setVisibility(View.INVISIBLE);

		Drawtableheader();

		cur_state = TRANSACTION_STATE.GET_ORDER_DETAIL;
		imageLoader =new ImageLoader(this);
		new ConnectToNet().execute(url_ordertotalcount);
	}

	/**
	 * Devices at API level 11 or higher get menu_last_trans; older ones get
	 * menu_last_trans_ginger.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (Build.VERSION.SDK_INT >= 11) {
			getMenuInflater().inflate(R.menu.menu_last_trans, menu);
		} else {
			getMenuInflater().inflate(R.menu.menu_last_trans_ginger, menu);
		}
		return true;
	}

	/**
	 * Add, edit and both cancel actions check three things in this order: at least one order
	 * exists, the order is not fully cancelled (purchStatusStr 5), and SlotStatusStr is exactly
	 * "Slot Open". Only then do they show a confirm dialog or popup. Every handled item except
	 * home breaks out of the switch and still reaches super.onOptionsItemSelected.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		String currentpurch = "";
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;	
		case R.id.Addnew:
			// With no orders, Add new and Cancel order do nothing, while Edit and Cancel selected
			// show a toast instead.
			if (intlist.size() > 0) {
				if (Integer.parseInt(purchStatusStr) == 5) {
					AlertCartMessage(
							"This order id is fully cancelled, You can place new order",
							"order cancelled");
					break;
				}
				if (SlotStatusStr.equals("Slot Open")) {
					if (MarketStringImageList.isloginDone == 0) {
						currentpurch = "Do you want to add new items to this Order ID :"
								+ Integer.toString(purchaseid) + " ?   Please login";

					} else {
						currentpurch = "Do you want to add new items to this Order ID :"
								+ Integer.toString(purchaseid) + " ?";
					}
					AlertAddNewItems(currentpurch);
				} else {
					AlertCartMessage(
							"Cannot add new item, Timeslot closed. Order has already taken",
							"Slot Closed");
				}
			}
			break;

		case R.id.Editselected:
			if (intlist.size() > 0) {
				if (Integer.parseInt(purchStatusStr) == 5) {
					AlertCartMessage(
							"This order id is fully cancelled, You can try to place new orer",
							"order cancelled");
				} else {
					if (SlotStatusStr.equals("Slot Open")) {
						// Exactly one checked row is needed. The loop stops at the first checked
						// row, which is then the only one, and refuses it when its item status is
						// 5 or 10, the same codes fillCountryTable strikes through.
						if (Itemaddedcount == 1) {
							for (int i = 0; i < arrlist.size(); i++) {
								if (checkedflag[i] == 1) {
									int itemstatus = Integer.parseInt(arrStatus
											.get(i));
									if ((itemstatus == 5)||(itemstatus==10)) {
										AlertCartMessage(
												"Cannot edit cancelled item",
												"Edit!");
									} else {
										initiateUpdatePopupWindow();
									}
									break;
								}
							}

						} else if (Itemaddedcount > 1) {
							AlertCartMessage("You can edit only one item at a time",
									"Edit!");
						} else {
							AlertCartMessage("Please select an item to Edit",
									"Empty selection!");
						}
					} else {
						AlertCartMessage(
								"Purchase Edit Timeslot closed,Order has already taken",
								"Slot Closed");
					}
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"No purchased items", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.cancelorder:
			if (intlist.size() > 0) {
				if (Integer.parseInt(purchStatusStr) == 5) {
					AlertCartMessage("This order id is already cancelled",
							"order cancelled");
				} else {
					if (SlotStatusStr.equals("Slot Open")) {
						AlertCancelOrEditOrder("Order cancellation",
								"Do you want to cancel this order?",
								TRANSACTION_STATE.CANCEL_ALL);
					} else {
						AlertCartMessage("Purchase Edit Timeslot closed",
								"Slot Closed");
					}
				}
			}
			break;
		case R.id.cancelselected:
			if (intlist.size() > 0) {
				if (Integer.parseInt(purchStatusStr) == 5) {
					AlertCartMessage("This order id is already cancelled",
							"order cancelled");
				} else {
					if (SlotStatusStr.equals("Slot Open")) {
						if (Itemaddedcount > 0) {
							AlertCancelOrEditOrder("Order cancellation",
									"Do you want to cancel selected items?",
									TRANSACTION_STATE.CANCEL_SELECTED);
						} else {
							AlertCartMessage("Please select items to cancel",
									"Empty selection!");
						}
					} else {

						AlertCartMessage(
								"Cancellation failure.Order has already taken",
								"Slot Closed");
					}
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"No purchased items", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.delivery:
			// Delivery status skips the order-count and slot checks and asks about whatever
			// purchaseid currently holds.
			cur_state = TRANSACTION_STATE.DELIVERY_STATUS;
			new ConnectToNet().execute(url_sendfeedback);
			break;

		case R.id.menufeedback:
			// Feedback needs MarketStringImageList.ispurchaseonline to be true; otherwise a
			// no-network alert shows and no task starts.
			if (!MarketStringImageList.ispurchaseonline) {
				AlertConnectOnline();
			} else {
				// The popup is built before the task starts, so that onPostExecute finds
				// oldfeedback and the smiley button already in place when the stored feedback
				// arrives.
				initiatePopupWindow();
				feedbackstatus = 0;
				cur_state = TRANSACTION_STATE.GET_FEEDBACK;
				new ConnectToNet().execute(url_getfeedback);
			}
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens the edit popup for the single checked row and copies that row's fields into the
	 * activity fields. It fills the gram spinner by weight type and hides either the quantity or
	 * the retail fields depending on packed. On confirm it validates the input, writes the new
	 * values back into the lists and starts EDIT_SELECTED. Any exception is printed and swallowed.
	 */
	private void initiateUpdatePopupWindow() {
		try {

			LayoutInflater inflater = getLayoutInflater();
			final View layout = inflater.inflate(R.layout.updateitem_popup,
					null);

			updatepwindo = new PopupWindow(layout,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			updatepwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);

			int i = 0;

			String avail = "";
			String packedval = "";
			String weightval = "";

			// updateselectrow remembers the found row, so the confirm handler writes back to the
			// same slot in arrquantity and arrUserenteredRetailval.
			for (i = 0; i < arrlist.size(); i++) {

				if (checkedflag[i] == 1) {

					avail = arravail.get(i);
					packedval = arrpacked.get(i);
					weightval = arrweighttype.get(i);
					Itemidstr = arrItemid.get(i);
					// ItemImgresid and cachestatus are both set to 0 here. The image step below
					// therefore always takes the ImageLoader branch, and imgcount 0 hides the
					// extra-image marker.
					ItemImgresid = 0;
					Itemname = arrlist.get(i);
					Categid = arrcategid.get(i);
					itemRate = arrRate.get(i);
					itemavail = Integer.parseInt(avail);
					imgcount = 0;
					weighttype = Integer.parseInt(weightval);
					cachestatus = 0;
					packed = Integer.parseInt(packedval);
					RetailPurchaseUnits = arrRetailunit.get(i);
					RetailPurchase = arrRetailval.get(i);

					quantitystr = arrquantity.get(i);
					updateselectrow = i;

					break;
				}
			}

			add2cart_button = (ImageButton) layout
					.findViewById(R.id.itemdetail_Addcart);

			exit_button = (ImageButton) layout.findViewById(R.id.itemdetail_exit);

			// Quantity.
			textquantity = (EditText) layout.findViewById(R.id.itemdetail_Quantity);
			textquantity.setText(quantitystr);

			// Retail Purchase
			textRetail = (EditText) layout.findViewById(R.id.itemdetail_Retail);

			// Item Name
			textViewitemname = (TextView) layout.findViewById(R.id.itemdetail_label);
			textViewitemname.setText(Itemname);

			// Item image
			imageView = (ImageView) layout.findViewById(R.id.itemdetail_img);
			imagehandView = (ImageView) layout.findViewById(R.id.moreimage);

			categories = new ArrayList<String>();

			// Gram choices for weight types 0 to 4. The first entry "00" adds no grams. Any other
			// weight type leaves the choice list empty.
			if (weighttype == 0) {
				categories.add("00");
				categories.add("100");
				categories.add("250");
				categories.add("500");
			} else if (weighttype == 1) {
				categories.add("00");
				categories.add("020");
				categories.add("050");
				categories.add("100");
				categories.add("250");
				categories.add("500");

			} else if (weighttype == 2) {
				categories.add("00");
				categories.add("050");
				categories.add("100");
				categories.add("250");
				categories.add("500");
			} else if (weighttype == 3) {
				categories.add("00");
				categories.add("250");
				categories.add("500");
			} else if (weighttype == 4) {
				categories.add("00");
				categories.add("500");
			}

			spinner = (Spinner) layout.findViewById(R.id.gm_spinner_popup);
			dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, categories);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinner.setBackgroundResource(R.drawable.myspinnerbg);
			spinner.setAdapter(dataAdapter);
			// Choosing an entry updates grams and gramsstr, which the confirm handler reads.
			spinner.setOnItemSelectedListener(new CustomWeightSpinnerOnItemSelectedListener());
			if (imgcount < 1) {
				imagehandView.setVisibility(View.INVISIBLE);
			}

			retailunittxt = (TextView) layout
					.findViewById(R.id.itemdetail_retail_kg);
			// A loose item (packed not 1) edits its retail amount and keeps its quantity hidden
			// but prefilled. A packed item edits only its quantity, and its retail fields are
			// hidden, with RetailPurchase and the retail box set to "0.0".
			if (packed != 1) {
				retailunittxt.setText(RetailPurchaseUnits);
				textRetail.setText(RetailPurchase);
				quantity_labeltext = (TextView) layout.findViewById(R.id.itemdetail_quantity_label);
				quantity_labeltext.setVisibility(View.GONE);
				textquantity.setVisibility(View.GONE);
			} else {
				retailunittxt.setText(RetailPurchaseUnits);
				retailunittxt.setVisibility(View.GONE);
				retailunittxt.setText(" ");
				textRetail.setText("0.0");
				RetailPurchase = "0.0";
				textRetail.setVisibility(View.INVISIBLE);

				retaillabel = (TextView) layout
						.findViewById(R.id.itemdetail_retail_label);
				retaillabel.setVisibility(View.GONE);

				retaillgm = (TextView) layout
						.findViewById(R.id.itemdetail_retail_gm);
				retaillgm.setVisibility(View.GONE);

				spinner.setVisibility(View.GONE);
			}

			// check the resource id for setting the Image.
			if (ItemImgresid != 0) {
				imageView.setImageResource(ItemImgresid);
			} else {

				if (cachestatus == 1) {
					File cacheDir = getExternalCacheDir();
					String imgpath= cacheDir.getAbsolutePath();
					imgpath=imgpath +"/.shopimage/"+Itemidstr+".png";
					Bitmap myBitmap = BitmapFactory.decodeFile(imgpath);
					imageView.setImageBitmap(myBitmap);
				} else {
					// Image path is the ShopConfig resource path plus market_images/<itemid>.png,
					// the same form fillCountryTable uses for the row images.
					ShopConfig OBJconfig = db.getConfigdata();
					String imagePath = OBJconfig.GetResourcePath()  + "market_images/" +Itemidstr + ".png";
							if (imageLoader != null) {
								imageLoader.DisplayImage(imagePath, imageView, 200, R.drawable.stub);
							} 
				}
			}

			// Create an button click listener to the Exit button
			exit_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updatepwindo.dismiss();
				}
			});

			// Create an button click listener to Add to cart button.
			add2cart_button
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String strQuantity;
							String strRetail;

							// Both fields are checked even when one is hidden. The hidden field
							// still holds its prefilled value (the old quantity, or "0.0"), so it
							// does not trip the empty check.
							if (isEmpty(textquantity)) {
								AlertInvalidInput("quantity field is emtpy!!");
							} else {

								if (isEmpty(textRetail)) {
									AlertInvalidInput("Retail field is emtpy!!");
								} else {

									strQuantity = textquantity.getText()
											.toString();
									strRetail = textRetail.getText()
											.toString();
									int updatequantity = Integer.parseInt(strQuantity);
									float updatefRetail = Float.parseFloat(strRetail);
									if (updatequantity < 1) {
										AlertInvalidInput("Quantity should be > zero");
									} else if ((updatefRetail <= 0) && (packed != 1) && (grams==0)) {
										AlertInvalidInput("Retail value should be > zero");
									} else if ((MarketStringImageList.ispurchaseonline) && (packed == 1) && ((itemavail - updatequantity - GetCartitemcount(Itemidstr)) < 1)) {
										AlertInvalidInput("Limited stock, please enter lesser value");
									} else if ((MarketStringImageList.ispurchaseonline) && (packed != 1) && ((itemavail - updatequantity*updatefRetail - GetCartitemcount(Itemidstr)) < 1)) {
										AlertInvalidInput("Limited stock, please enter lesser value");
									} else {
										
										if (packed != 1) {
											// The chosen gram text is appended after a dot, so a
											// retail value of "2" with "500" selected is stored as
											// "2.500". A value that already has a fraction, such as
											// the shown "1.0", gets the grams added: "1.500".
											strRetail = strRetail.contains(".") ? new BigDecimal(strRetail).add(BigDecimal.valueOf(grams, 3)).toPlainString()
													: strRetail + "." + gramsstr;
											arrUserenteredRetailval.set(updateselectrow, strRetail);
										} else {
											arrUserenteredRetailval.set(updateselectrow, strRetail);
										}
										// makeJsonObject sends the sno, uretailval and qty of
										// every checked row, and here that is only the edited row.
										arrquantity.set(updateselectrow, strQuantity);
										cur_state = TRANSACTION_STATE.EDIT_SELECTED;
										// When the edit finishes, onPostExecute reloads the order,
										// which rebuilds these lists from the server's reply.
										new ConnectToNet().execute(url_sendfeedback);
										updatepwindo.dismiss();
									} 
								}
							}

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds up how much of itemid the cart already holds. Each cart row adds its quantity times its
	 * user-entered retail amount, or just its quantity when that amount is 0 or less. Example:
	 * rows (2, 1.5) and (3, 0) give 3 + 3 = 6.
	 */
	public float GetCartitemcount(String itemid) {
		float cartcount = 0;

		List<Cart> carts = db.getCartQuantity(itemid);
		for (Cart cart : carts) {
			int quantity = Integer.parseInt(cart.GetQuantity());

			float retailqnty = Float.parseFloat(cart.GetRetailUserEntered());
			if (retailqnty > 0)
				cartcount = cartcount + quantity * retailqnty;
			else
				cartcount = cartcount + quantity;

		}
		return cartcount;
	
	}

	/**
	 * Shows messagestr under a green, centred "Invalid input!" title. The message view is looked
	 * up after show(), once the dialog's views exist, so that it can be centred.
	 */
	public void AlertInvalidInput(String messagestr) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView title = new TextView(this);
		title.setText("Invalid input!");
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setTextSize(20);
		title.setTextColor(Color.GREEN);
		builder.setCustomTitle(title);
		builder.setMessage(messagestr);


		builder.setPositiveButton("OK", null);
		AlertDialog alert = builder.show();

		TextView messageText = (TextView) alert
				.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}

	/**
	 * Only whitespace counts as empty, so a box holding "  " fails the check.
	 */
	private boolean isEmpty(EditText etText) {
		if (etText.getText().toString().trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The argument is the body text; the title is always the shop name. Several callers pass
	 * messagestr, which holds the server's message from the latest reply that had one.
	 */
	public void NotifyMessagePopup(String titlestr) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView title = new TextView(this);
		title.setText(MarketStringImageList.diamond_shop_name);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setTextSize(20);
		title.setTextColor(Color.BLACK);
		builder.setCustomTitle(title);
		builder.setMessage(titlestr);
		builder.setPositiveButton("OK", null);
		AlertDialog alert = builder.show();

		TextView messageText = (TextView) alert
				.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}

	/**
	 * YES sets cur_state to transstate and starts the task at the moment of the click, so the
	 * captured state is the one asked about. The menu uses it for CANCEL_ALL and CANCEL_SELECTED.
	 */
	public void AlertCancelOrEditOrder(String titlestr, String diaglogstr,
			final TRANSACTION_STATE transstate) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(titlestr);
		alertDialogBuilder.setMessage(diaglogstr).setPositiveButton(
				"YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						cur_state = transstate;
						new ConnectToNet().execute(url_sendfeedback);
						dialog.cancel();

					}
				});
		alertDialogBuilder.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		alertDialogBuilder.show();
	}

	// Method that opens the feedback page
	private void initiatePopupWindow() {
		// Full-screen feedback popup wired to the shared send and cancel listeners. Its smiley
		// button toggles smilyindex and shows the matching face.
		try {
			// We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater) PreviousOrder.this
					.getSystemService(PreviousOrder.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.feedback,
					(ViewGroup) findViewById(R.id.popup_element));
			pwindo = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, true);
			pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);

			btnClosePopup = (Button) layout.findViewById(R.id.cancelfeedback);
			btnClosePopup.setOnClickListener(cancel_button_click_listener);

			btnsend = (Button) layout.findViewById(R.id.sendfeedback);
			btnsend.setOnClickListener(send_button_click_listener);

			buttonfeedbackimage=(ImageButton)layout.findViewById(R.id.feedback_smiley);
			buttonfeedbackimage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Cycles 0, 1, 0: any value above 1 wraps back to 0.
					smilyindex++;
					if(smilyindex>1){
						smilyindex=0;
					}
					if(smilyindex==0){
						buttonfeedbackimage.setImageResource(R.drawable.feedback_good);
					}
					if(smilyindex==1){
						buttonfeedbackimage.setImageResource(R.drawable.feedback_anger);
					}

				}
			});

			// Kept as fields because the send listener and onPostExecute read these views after
			// this method returns.
			editfeedback = (EditText) layout.findViewById(R.id.editTextfeedback);
			oldfeedback = (TextView) layout.findViewById(R.id.pagetext);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Background load of the customer's order list. It sends custid and sessionid, rebuilds
	 * intlist and the per-order lists from itemsarray, and copies the order at index into the
	 * current-order fields. If the reply has success 0, the server's message goes to messagestr.
	 * On an empty array, the get at index throws and is caught, leaving the current-order fields
	 * unchanged.
	 */
	public void GetPurchaseTotalCount() {

		List<NameValuePair> pParms_getorder = new ArrayList<NameValuePair>();
		String custid = db.getCustid();

		String ulrstr =db.getImgPath() + url_ordertotalcount;

		pParms_getorder.add(new BasicNameValuePair("custid", custid));
		pParms_getorder.add(new BasicNameValuePair("sessionid",Integer.toString(MarketStringImageList.sessionid)) );

		// New lists are made on each call, so a reload after a cancel replaces the old order list
		// instead of adding to it.
		intlist = new ArrayList<Integer>();
		arrorderdate = new ArrayList<String>();
		arrslotstatus = new ArrayList<String>();
		arrdlvday = new ArrayList<String>();
		arrpurchstatus=new ArrayList<String>();

		try {
			JSONObject json = jParserpost.makeHttpRequest(ulrstr, "GET",pParms_getorder);
			// GetOrderDetail runs right after this and overwrites querystatus, so onPostExecute
			// sees the item load's result, not this one.
			querystatus = json.getInt(TAG_SUCCESS);

			if (querystatus == 1) {
				products = json.getJSONArray(TAG_ITEMS_ARRAY);
				for (int i = 0; i < products.length(); i++) {
					JSONObject catObj = products.getJSONObject(i);
					intlist.add(catObj.getInt(TAG_PURCH_ID));
					arrslotstatus.add(catObj.getString(TAG_SLOT_STATUS));
					arrdlvday.add(catObj.getString(TAG_DLV_DAY));
					arrorderdate.add(catObj.getString(TAG_DATE));
					arrpurchstatus.add(catObj.getString(TAG_PURCH_STATUS));
				}

				// After a whole-order cancel, index is unchanged, so the same position is read
				// again with its new status.
				purchaseid = intlist.get(index);
				OrderdateStr = arrorderdate.get(index);
				purchStatusStr =arrpurchstatus.get(index);
				SlotStatusStr = arrslotstatus.get(index);
				DlvdayStr = arrdlvday.get(index);

			} else {
				messagestr = json.getString(TAG_MESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the items of purchaseid, sending custid, sessionid and
	 * MarketStringImageList.deliveryid. Each item adds one entry to every list in the same order,
	 * which keeps the lists parallel. arrLocalcode gets "1" for every item.
	 */
	public void GetOrderDetail() {

		List<NameValuePair> pParms_getorder = new ArrayList<NameValuePair>();
		
		String imgPath =db.getImgPath();
		String custid = db.getCustid();
				
	    String ulrstr =imgPath + url_orderdetail;

		pParms_getorder.add(new BasicNameValuePair("custid", custid));
		pParms_getorder.add(new BasicNameValuePair("batcho", Integer
				.toString(purchaseid)));

		pParms_getorder.add(new BasicNameValuePair("sessionid",Integer.toString(MarketStringImageList.sessionid)) );
		
		pParms_getorder.add(new BasicNameValuePair("dlvid",Integer.toString(MarketStringImageList.deliveryid)) );

		// Cleared before the request, so a request that fails or returns success 0 leaves the
		// lists empty and fillCountryTable is not reached.
		arrlist.clear();
		arrquantity.clear();
		arrItemid.clear();
		arrSno.clear();
		arrcategid.clear();
		arrweighttype.clear();
		arravail.clear();
		arrpacked.clear();
		arrRetailval.clear();
		arrUserenteredRetailval.clear();
		arrLocalcode.clear();
		arrRetailunit.clear();
		arrRate.clear();
		arrStatus.clear();

		try {
			JSONObject json = jParserpost.makeHttpRequest(ulrstr, "GET",
					pParms_getorder);
			querystatus = json.getInt(TAG_SUCCESS);

			if (querystatus == 1) {
				products = json.getJSONArray(TAG_ITEMS_ARRAY);
				for (int i = 0; i < products.length(); i++) {
					JSONObject catObj = products.getJSONObject(i);
					arrlist.add(catObj.getString(TAG_ITEM_NAME));
					arrquantity.add(catObj.getString(TAG_QUANTITY));
					arrItemid.add(catObj.getString(TAG_ITEM_ID));
					arrSno.add(catObj.getString(TAG_SNO));
					arrcategid.add(catObj.getString(TAG_CATEG_ID));
					arrweighttype.add(catObj.getString(TAG_WEIGHT_TYPE));
					arravail.add(catObj.getString(TAG_AVAILABLE));
					arrpacked.add(catObj.getString(TAG_PACKED));
					arrRetailval.add(catObj.getString(TAG_RETAIL_VAL));
					arrUserenteredRetailval.add(catObj.getString(TAG_USER_RETAIL_VAL));
					arrLocalcode.add(Integer.toString(1));
					arrRetailunit.add(catObj.getString(TAG_UNIT_STR));
					arrRate.add(catObj.getString(TAG_PRICE));
					arrStatus.add(catObj.getString(TAG_STATUS));
				}

				Transactiondate = "today";
				deliverycode = "007";
			} else {
				messagestr = json.getString(TAG_MESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts purch_id. On success 1 it keeps the stored feedback text and the custsign face index
	 * for onPostExecute. Any other reply, or an exception, sets feedbackstatus to 0, and the popup
	 * keeps its defaults.
	 */
	public void retrieveFeedback() {
		List<NameValuePair> pParms_getfeedback = new ArrayList<NameValuePair>();
		String ulrstr = db.getImgPath() + url_getfeedback;
		pParms_getfeedback.add(new BasicNameValuePair("purch_id", Integer
				.toString(purchaseid)));

		try {
			JSONObject json = jParserpost.makeHttpRequest(ulrstr, "POST",
					pParms_getfeedback);

			feedbackstatus = json.getInt(TAG_SUCCESS);

			if (feedbackstatus == 1) {
				Strfeedback = json.getString(TAG_FEEDBACK);
				smilyindex=json.getInt(TAG_CUSTOMER_SIGN);

			} else {

				feedbackstatus = 0;

			}

		} catch (Exception e) {
			e.printStackTrace();
			feedbackstatus = 0;

		}

	}

	/**
	 * Posts the shown text followed by the new text as one feedback string, together with purch_id
	 * and smilyindex. Example: old "Good." and new " Late" send "Good. Late". Only a JSONException
	 * resets feedbackstatus here.
	 */
	public void InsertCustomerFeedback() {
		ServiceHandler jsonparser_oders = new ServiceHandler();
		List<NameValuePair> pParms_deletetemp = new ArrayList<NameValuePair>();
		String url_selected =db.getDBPath() + url_sendfeedback;
		String totalfeedback=Stroldfeedback+Strfeedback;
		pParms_deletetemp.add(new BasicNameValuePair("feedback", totalfeedback));
		pParms_deletetemp.add(new BasicNameValuePair("purch_id", Integer
				.toString(purchaseid)));
		pParms_deletetemp.add(new BasicNameValuePair("custsign", Integer
				.toString(smilyindex)));
		try {
			String json = jsonparser_oders.makeServiceCall(url_selected,
					2, PreviousOrder.this, 2,
					pParms_deletetemp);

			JSONObject jObj = new JSONObject(json);
			feedbackstatus = jObj.getInt(TAG_SUCCESS);

		} catch (JSONException e) {
			feedbackstatus = 0;
			e.printStackTrace();
		}

	}

	/**
	 * Posts purch_id, custid and sessionid to cancel the whole order. querystatus becomes the
	 * reply's success value, and stays at the 0 set by doInBackground if anything throws.
	 */
	public void CancelPurchaseOrder() {

		ServiceHandler jsonparser_order = new ServiceHandler();
		List<NameValuePair> pParms_pay = new ArrayList<NameValuePair>();
		
		String url_selected =db.getDBPath() + url_cancelorder;
		String custid = db.getCustid();
		pParms_pay.add(new BasicNameValuePair("purch_id", Integer
				.toString(purchaseid)));
		pParms_pay.add(new BasicNameValuePair("custid", custid));
		pParms_pay.add(new BasicNameValuePair("sessionid",Integer.toString(MarketStringImageList.sessionid)) );
		
		try {

			String json = jsonparser_order.makeServiceCall(url_selected,
					2, PreviousOrder.this, 2, pParms_pay);

			JSONObject jObj = new JSONObject(json);
			querystatus = jObj.getInt(TAG_SUCCESS);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the checked rows from makeJsonObject as a json string, together with purch_id, custid
	 * and sessionid. It keeps the reply's success and message; onPostExecute shows the message and
	 * reloads the order.
	 */
	public void EditSelectedPurchasedItems() {

		ServiceHandler jsonparser_oders = new ServiceHandler();
		List<NameValuePair> pParms_deletetemp = new ArrayList<NameValuePair>();
		String url_selected =db.getDBPath() + url_editselecteditems;
		JSONObject json = null;
		String payid = Integer.toString(purchaseid);
		String custid = db.getCustid();
		try {
			json = makeJsonObject();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		pParms_deletetemp.add(new BasicNameValuePair("purch_id", payid));
		pParms_deletetemp.add(new BasicNameValuePair("json", json.toString()));
		pParms_deletetemp.add(new BasicNameValuePair("custid", custid));
		pParms_deletetemp.add(new BasicNameValuePair("sessionid",Integer.toString(MarketStringImageList.sessionid)) );
		
		try {

		 
			String jsonresp = jsonparser_oders.makeServiceCall(url_selected,
					2, PreviousOrder.this, 2, pParms_deletetemp);

			JSONObject jObj = new JSONObject(jsonresp);
			querystatus  = jObj.getInt(TAG_SUCCESS);
 
			querystatus = jObj.getInt(TAG_SUCCESS);
  
			messagestr = jObj.getString(TAG_MESSAGE);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	
	
	/**
	 * Same request shape as the edit call but sent to the cancel-selected path. The server
	 * receives each checked row's sno, current uretailval and qty.
	 */
	public void CancelSelectedPurchasedItems() {

		ServiceHandler jsonparser_oders = new ServiceHandler();
		List<NameValuePair> pParms_deletetemp = new ArrayList<NameValuePair>();
		String url_selected =db.getDBPath() + url_cancelselecteditems;
		JSONObject json = null;
		String payid = Integer.toString(purchaseid);
		String custid = db.getCustid();
		try {
			json = makeJsonObject();

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		pParms_deletetemp.add(new BasicNameValuePair("purch_id", payid));
		pParms_deletetemp.add(new BasicNameValuePair("json", json.toString()));
		pParms_deletetemp.add(new BasicNameValuePair("custid", custid));
		pParms_deletetemp.add(new BasicNameValuePair("sessionid",Integer.toString(MarketStringImageList.sessionid)) );
		try {

		 
			String jsonresp = jsonparser_oders.makeServiceCall(url_selected,
					2, PreviousOrder.this, 2, pParms_deletetemp);

			JSONObject jObj = new JSONObject(jsonresp);
			querystatus = jObj.getInt(TAG_SUCCESS);
			messagestr = jObj.getString(TAG_MESSAGE);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public JSONObject makJsonObject() throws JSONException {
		String localcode = "";
		JSONObject purch = new JSONObject();
		JSONArray items = new JSONArray();
		int m=0;

		List<Purchaseorder> purchaseorder = db.getPurchasedetail(purchaseid);
		for (Purchaseorder ord : purchaseorder) {
			if (checkedflag[m] == 1) {
				JSONObject item = new JSONObject();
				localcode = Integer.toString(ord.GetLocalCode());
				try {
					item.put("sno", localcode);

				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				items.put(item);
			}
			m++;
		}
		purch.put("items", items);
		return purch;
	}

	/**
	 * Builds {"items":[{"sno","uretailval","qty"}, ...]} from the rows whose checkedflag is 1, in
	 * row order, with sno taken from arrSno. Example: with rows 0 and 2 checked, the array holds
	 * two objects, first row 0 and then row 2.
	 */
	public JSONObject makeJsonObject() throws JSONException {
		String localcode = "";
		String userretailval = "";
		String itemqty = "";
		JSONObject purch = new JSONObject();
		JSONArray items = new JSONArray();

		for (int m = 0; m < arrlist.size(); m++) {
			localcode = arrSno.get(m);
			userretailval = arrUserenteredRetailval.get(m);
			itemqty = arrquantity.get(m);

			if (checkedflag[m] == 1) {
				JSONObject item = new JSONObject();
				try {
					item.put("sno", localcode);
					item.put("uretailval", userretailval);
					item.put("qty", itemqty);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				items.put(item);
			}
		}
		purch.put("items", items);
		return purch;
	}

	/**
	 * Posts purch_id and, on success 1, keeps the dlv_status text for onPostExecute to show. A
	 * null reply leaves querystatus at 0.
	 */
	public void GetDeliveryStatus() {
		String ulrstr = null;
		List<NameValuePair> pParms_getdeliveryst = new ArrayList<NameValuePair>();
		ulrstr =db.getImgPath() + url_deliverystatus;
		pParms_getdeliveryst.add(new BasicNameValuePair("purch_id", Integer
				.toString(purchaseid)));
		try {
			JSONObject json;
			json = jParserpost.makeHttpRequest(ulrstr, "POST",
					pParms_getdeliveryst);
			if (json != null) {
				querystatus = json.getInt(TAG_SUCCESS);

				if (querystatus == 1) {

					deliverystatusstr = json.getString(TAG_DELIVERY_STATUS);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String GetDlvStatusFromDb(int purchId) {
		int stat = db.getDeliveryStatus(purchId);
		if (stat == 5) {
			return " [X]";
		} else {
			return " ";
		}

	}

	/**
	 * Splits the screen width into column shares: 9% number, 31% name, 10% quantity, 20% rate, 20%
	 * amount, and a checkbox column equal to the quantity column, 100% in total. Example: a 1080
	 * px screen gives 97, 334, 108, 216, 216 and 108.
	 */
	public void Getwidth() {

		int width = getWindowManager().getDefaultDisplay().getWidth();
		sno_width = (width * 9) / 100;
		itemname_width = (width * 31) / 100;
		qnty_width = (width * 10) / 100;
		rate_width = (width * 20) / 100;
		Amt_width = rate_width;
		delete_width = qnty_width;

	}

	/**
	 * Builds the single header row in table_header. It is kept apart from country_table, so the
	 * reloads, which clear country_table, leave the header in place.
	 */
	public void Drawtableheader() {
		float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				1, getResources().getDisplayMetrics());

		Getwidth();

		TableRow tbrow = new TableRow(this);

		TextView snolabelview = new TextView(this);
		TextView itemnamelabelview = new TextView(this);
		TextView quantitylabelview = new TextView(this);
		TextView rate = new TextView(this);
		TextView totalamountview = new TextView(this);
		TextView deletebutton = new TextView(this);

		snolabelview.setText("No.");
		itemnamelabelview.setText("Item Desc");
		quantitylabelview.setText("Qty");
		rate.setText("Rate");
		totalamountview.setText("Amt");
		deletebutton.setText("  ");

		snolabelview.setTextColor(Color.rgb(255, 255, 255));
		itemnamelabelview.setTextColor(Color.rgb(255, 255, 255));
		quantitylabelview.setTextColor(Color.rgb(255, 255, 255));
		rate.setTextColor(Color.rgb(255, 255, 255));
		totalamountview.setTextColor(Color.rgb(255, 255, 255));

		snolabelview.setTypeface(null, Typeface.BOLD);
		itemnamelabelview.setTypeface(null, Typeface.BOLD);
		quantitylabelview.setTypeface(null, Typeface.BOLD);
		rate.setTypeface(null, Typeface.BOLD);
		totalamountview.setTypeface(null, Typeface.BOLD);

		// convertFromDp divides by density and this line multiplies it back, so the size is 15 -
		// 0.5 = 14.5, which setTextSize reads as sp.
		snolabelview.setTextSize(convertFromDp(15) * getResources().getDisplayMetrics().density);
		itemnamelabelview.setTextSize(convertFromDp(15) * getResources().getDisplayMetrics().density);
		quantitylabelview.setTextSize(convertFromDp(15) * getResources().getDisplayMetrics().density);
		rate.setTextSize(convertFromDp(15)* getResources().getDisplayMetrics().density);
		totalamountview.setTextSize(convertFromDp(15)* getResources().getDisplayMetrics().density);
 		

		snolabelview.setWidth(sno_width);
		itemnamelabelview.setWidth(itemname_width);
		quantitylabelview.setWidth(qnty_width);
		rate.setWidth(rate_width);
		totalamountview.setWidth(Amt_width);
		deletebutton.setWidth(delete_width);

		snolabelview.setGravity(Gravity.CENTER);
		itemnamelabelview.setGravity(Gravity.LEFT);
		quantitylabelview.setGravity(Gravity.RIGHT);
		rate.setGravity(Gravity.CENTER);
		totalamountview.setGravity(Gravity.CENTER);

		tbrow.addView(snolabelview);
		tbrow.addView(itemnamelabelview);
		tbrow.addView(quantitylabelview);
		tbrow.addView(rate);
		tbrow.addView(totalamountview);
		tbrow.addView(deletebutton);

		table_header.addView(tbrow, new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

	}

	/**
	 * Renders the loaded order into country_table. Each item gets a main row (number, image,
	 * quantity, rate, amount, checkbox) and a second row holding its name, followed by
	 * total-quantity and total-amount rows. It resets checkedflag, Itemaddedcount and the totals,
	 * so it must run after the item lists are filled, and callers clear country_table first.
	 */
	void fillCountryTable() {

		String strsnolabel = null;
		String[] itemnames = new String[arrlist.size()];
		String[] quantity = new String[arrlist.size()];
		String[] price = new String[arrlist.size()];
		String[] retailval=new String[arrlist.size()];
		String[] uretailval=new String[arrlist.size()];
		String[] retalunit=new String[arrlist.size()];
		String[] dlvstatus= new String[arrlist.size()];
		String[] localcode=new String[arrlist.size()];

		ShopConfig confgOBJ=db.getConfigdata();
		itotqty = 0;
		ftotcost = 0;
		int actquantity = 0;
		Itemaddedcount = 0;
		// A new array is made on each render. Checkbox i writes slot i, and the edit popup,
		// makeJsonObject and the cart copy read slot i of the same lists.
		checkedflag = new int[arrlist.size()];

		text_date.setText(OrderdateStr +"   (" + SlotStatusStr+ ")");
		text_Dlvday.setText(DlvdayStr);
		text_purchid.setText(Integer.toString(purchaseid));

		
		for (int i = 0; i < arrlist.size(); i++) {
			itemnames[i] = arrlist.get(i);
			quantity[i] = arrquantity.get(i);

			retailval[i]=arrRetailval.get(i);
			uretailval[i]=arrUserenteredRetailval.get(i);
			retalunit[i]=arrRetailunit.get(i);
			price[i] = arrRate.get(i);
			dlvstatus[i] = arrStatus.get(i);
			localcode[i]=arrLocalcode.get(i);
			
		}
		 

		int displayWidth;
		int margin=10, imgsize;
		int scale = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1, getResources().getDisplayMetrics());
		
		
		for (int i = 0; i < itemnames.length; i++) {
			TableRow tbrow = new TableRow(this);

			TableRow tbrow_itemname = new TableRow(this);
			TextView labelsno = new TextView(this);
			TextView labelfiller = new TextView(this);
			TextView itemname = new TextView(this);
			TextView qtyname = new TextView(this);
			TextView rateview = new TextView(this);
			TextView totalcost = new TextView(this);

			CheckBox checkbox = new CheckBox(this);
			ImageView itemimage = new ImageView(this);
			
			// The checkbox id is the 0-based row index that onCheckedChanged uses for checkedflag.
			// Row ids start at 1000, apart from these.
			checkbox.setId(i);
			checkbox.setOnCheckedChangeListener(this);
			checkedflag[i] = 0;
			
			TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			 
    		int imgid=Integer.parseInt(arrItemid.get(i));
    		String imgPath1 = confgOBJ.GetResourcePath()  + "market_images/" +Integer.toString(imgid) + ".png";
    		
    		params.setMargins(margin, 2, margin, 2);
    		tbrow.setLayoutParams(params);
    		tbrow_itemname.setLayoutParams(params);

    		displayWidth=getWindowManager().getDefaultDisplay().getWidth();
    		
    		// The image is square, 20% of the screen width on each side; for example, 216 px on a
    		// 1080 px screen.
    		imgsize=(displayWidth*20)/100;
    		
    		itemimage.requestLayout();
    		
    		itemimage.setLayoutParams(new TableRow.LayoutParams(imgsize,imgsize));
    		
    		if (imageLoader != null) {
				imageLoader.DisplayImage(imgPath1, itemimage, 200,R.drawable.stub);
			} 
		    
			tbrow.setId(i + 1000);
			 
			// Item status 5 or 10 marks a cancelled item. Its texts are red and struck through,
			// and its amount is left out of ftotcost.
			int balflag=Integer.parseInt(dlvstatus[i]);
			if (balflag==5 || balflag==10) {
				labelsno.setTextColor(Color.rgb(255, 0, 0));
				labelsno.setPaintFlags(labelsno.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
				
				qtyname.setTextColor(Color.rgb(255, 0, 0));
				qtyname.setPaintFlags(qtyname.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);

				rateview.setTextColor(Color.rgb(255, 0, 0));
				rateview.setPaintFlags(rateview.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
				
				totalcost.setTextColor(Color.rgb(255, 0, 0));
				totalcost.setPaintFlags(totalcost.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
				
				itemname.setTextColor(Color.rgb(255, 0, 0));
				itemname.setPaintFlags(itemname.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
			
			}
			
			
			strsnolabel = Integer.toString(i+1);
			labelsno.setText(strsnolabel + ".");
			float iRate = Float.parseFloat(price[i]);
 
			// A retail value of exactly "0.0" keeps the listed rate. Otherwise the name shows the
			// user amount and unit, and the rate is scaled by user amount over listed amount.
			// Example: rate 40 for retail 1.0 with user amount 0.500 gives 20.
			if (retailval[i].equals("0.0")) {
				itemname.setText(itemnames[i]);
			}  else {
				String namedesc=itemnames[i] +" "+uretailval[i]+retalunit[i];
				itemname.setText(namedesc);
				float retailpurchase=Float.parseFloat(retailval[i]);
				actquantity = 1;
				float uretailpurch=Float.parseFloat(uretailval[i]);
				iRate = actquantity * iRate * uretailpurch / retailpurchase;
				}
			String qtystr = "("+quantity[i]+")";
			qtyname.setText(qtystr);
			int qntyvalue = Integer.parseInt(quantity[i]);
			itotqty = itotqty + qntyvalue;

			// A price of "0" shows NA for both rate and amount and adds nothing to the total.
			// Otherwise the rate column shows the listed price text, while the amount uses the
			// scaled rate: 20 x quantity 3 = 60.0.
			if (price[i].equals("0")) {
				rateview.setText("NA");
				totalcost.setText("NA");
			} else {
				String ratestring = price[i];
				float fcost = iRate * qntyvalue;
				if ((balflag != 5) && (balflag != 10)){
					ftotcost = ftotcost + fcost;
				}

				String costStr = Float.toString(fcost);
				rateview.setText(ratestring);
				totalcost.setText(costStr);
			}

			labelsno.setTypeface(null, Typeface.BOLD);
			itemname.setTypeface(null, Typeface.BOLD);
			qtyname.setTypeface(null, Typeface.BOLD);
			rateview.setTypeface(null, Typeface.BOLD);
			totalcost.setTypeface(null, Typeface.BOLD);
			
			
			labelsno.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);
			itemname.setTextSize(convertFromDp(13) * getResources().getDisplayMetrics().density);
			qtyname.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);
			rateview.setTextSize(convertFromDp(12)* getResources().getDisplayMetrics().density);
			totalcost.setTextSize(convertFromDp(12)* getResources().getDisplayMetrics().density);
			// The name cell is 70 dp tall, converted to pixels through scale.
			itemname.setHeight(scale*70);
			
			

			labelsno.setWidth(sno_width);
			itemname.setWidth(itemname_width);
			qtyname.setWidth(qnty_width);
			rateview.setWidth(rate_width);
			totalcost.setWidth(Amt_width);
			
			labelsno.setGravity(Gravity.CENTER);
			itemname.setGravity(Gravity.LEFT);
			qtyname.setGravity(Gravity.RIGHT);
			rateview.setGravity(Gravity.CENTER);
			totalcost.setGravity(Gravity.CENTER);
	
			// The main row puts the image in the name's column. The name goes in its own row
			// underneath, after a blank filler cell, so it can use the full height set above.
			tbrow.addView(labelsno);
			tbrow.addView(itemimage);
			tbrow.addView(qtyname);
			tbrow.addView(rateview);
			tbrow.addView(totalcost);
			tbrow.addView(checkbox);

			country_table.addView(tbrow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			
			labelfiller.setText(" ");
			tbrow_itemname.addView(labelfiller);
			tbrow_itemname.addView(itemname);
			country_table.addView(tbrow_itemname, new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			
		}

		// The total rows are new views on each render, and their cells reuse the same column
		// widths as the item rows.
		itemcount = new TextView(this);
		totalprice = new TextView(this);

		itemcountlabel = new TextView(this);
		totalpricelabel = new TextView(this);

		TextView itemcountlabelemptyview = new TextView(this);
		TextView totalpricelabelemptyview = new TextView(this);

		TextView qtylabelemptyview = new TextView(this);
		TextView amttlabelemptyview = new TextView(this);

		itemcount.setTypeface(null, Typeface.BOLD);
		totalprice.setTypeface(null, Typeface.BOLD);
		itemcountlabel.setTypeface(null, Typeface.BOLD);
		totalpricelabel.setTypeface(null, Typeface.BOLD);

		itemcountlabelemptyview.setTypeface(null, Typeface.BOLD);
		totalpricelabelemptyview.setTypeface(null, Typeface.BOLD);
		qtylabelemptyview.setTypeface(null, Typeface.BOLD);
		amttlabelemptyview.setTypeface(null, Typeface.BOLD);

		itemcount.setTextSize(convertFromDp(15) * getResources().getDisplayMetrics().density);
		totalprice.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);
		
		itemcountlabel.setTextSize(convertFromDp(12)	* getResources().getDisplayMetrics().density);
		totalpricelabel.setTextSize(convertFromDp(20) * getResources().getDisplayMetrics().density);
		
		itemcountlabelemptyview.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);
		totalpricelabelemptyview.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);
		qtylabelemptyview.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);
		amttlabelemptyview.setTextSize(convertFromDp(12) * getResources().getDisplayMetrics().density);

		itemcountlabelemptyview.setWidth(sno_width);
		itemcountlabel.setWidth(itemname_width);
		itemcount.setWidth(qnty_width);
		totalpricelabelemptyview.setWidth(sno_width);
		totalpricelabel.setWidth(itemname_width);
		qtylabelemptyview.setWidth(qnty_width);
		amttlabelemptyview.setWidth(rate_width);
		totalprice.setWidth(Amt_width);

		itemcount.setGravity(Gravity.RIGHT);
		
		totalpricelabel.setGravity(Gravity.LEFT);
		totalprice.setGravity(Gravity.CENTER);

		// Runs after the loop above has summed itotqty and ftotcost.
		setTotalprice();
		itemcountlabel.setText("Total Qty:");
		totalpricelabel.setText("Total (Rs):");

		itemcountlabelemptyview.setText(" ");
		totalpricelabelemptyview.setText(" ");
		qtylabelemptyview.setText(" ");
		amttlabelemptyview.setText(" ");
		
		// Create a new row to be added.
		TableRow trTotal = new TableRow(this);
		trTotal.addView(itemcountlabelemptyview);
		trTotal.addView(itemcountlabel);
		trTotal.addView(itemcount);

		country_table.addView(trTotal, new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TableRow trTotal1 = new TableRow(this);
		trTotal1.addView(totalpricelabelemptyview);
		trTotal1.addView(totalpricelabel);
		
		trTotal1.addView(qtylabelemptyview);
		trTotal1.addView(amttlabelemptyview);
		
		trTotal1.addView(totalprice);

		country_table.addView(trTotal1, new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView labelnemptyview = new TextView(this);
		TableRow trTotal4 = new TableRow(this);
		labelnemptyview.setText(" ");
		trTotal4.addView(labelnemptyview);

		country_table.addView(trTotal4, new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The checkbox id indexes checkedflag. Each render's checkboxes start unchecked, so the count
	 * and the array both start at 0 together.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			checkedflag[buttonView.getId()] = 1;
			Itemaddedcount++;
		} else {
			checkedflag[buttonView.getId()] = 0;
			Itemaddedcount--;
		}
	}

	/**
	 * Total quantity shows in parentheses. A total amount of 0 or less shows NA, for example when
	 * every item is cancelled or priced "0".
	 */
	public void setTotalprice() {
		itemcount.setText("(" + Integer.toString(itotqty) + ")");
		if (ftotcost > 0) {
			totalprice.setText(Float.toString(ftotcost));
		} else {
			totalprice.setText("NA");
		}
	}

	/**
	 * Returns (pixel - 0.5) / density; for example, 15 at density 2.0 gives 7.25. Every caller
	 * here multiplies the result by density again.
	 */
	public float convertFromDp(int pixel) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float scale = metrics.density;
		return (pixel - 0.5f) / scale;
	}

	/**
	 * nodatastr is the body and titlestr the black, centred title.
	 */
	public void AlertCartMessage(String nodatastr, String titlestr) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView title = new TextView(this);

		title.setText(titlestr);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setTextSize(20);
		title.setTextColor(Color.BLACK);

		builder.setCustomTitle(title);
		builder.setMessage(nodatastr);
		builder.setPositiveButton("OK", null);
		AlertDialog alert = builder.show();

		TextView messageText = (TextView) alert
				.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}

	/**
	 * On YES, copies the checked rows into the cart through SelectedItemInserttoCart and then
	 * closes this screen.
	 */
	public void Alertaddtocart() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Create New order");
		alertDialogBuilder.setMessage(
				"Add this item to cart, as part of new order ?").setIcon(
				R.drawable.cart_item);
		alertDialogBuilder.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();

						SelectedItemInserttoCart();
						finish();
					}
				});

		alertDialogBuilder.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		alertDialogBuilder.show();
	}

	/**
	 * On YES, stores the shown order id in the static MarketStringImageList.purchaseid and closes
	 * this screen. NO leaves the static at the 0 set in onCreate.
	 */
	public void AlertAddNewItems(String messages) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(MarketStringImageList.diamond_shop_name);
		alertDialogBuilder.setMessage(messages)
		.setIcon(R.drawable.cart_item);
		alertDialogBuilder.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						MarketStringImageList.purchaseid=purchaseid;
						dialog.cancel();
						finish();
					}
				});
		
		alertDialogBuilder.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
				
					}
				});
		alertDialogBuilder.show();

	}

	// Button to create new order

	public void addListenerOnButton() {

		// Called by a load that had onscreenload set and found at least one order.
		// setOnClickListener replaces any earlier listener, so the repeat call after a cancel does
		// not stack handlers.
		buttonShop = (Button) findViewById(R.id.Tran_confirm);

		buttonShop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				if (intlist.size() > 0) {
					if (Itemaddedcount > 0) {
						Alertaddtocart();
					} else {

						AlertCartMessage("Please select items add to cart to create new order",
								"Create New Order!");
					}
				}

			}
		});
		// backward
		buttonPrev.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// Prev moves index down and stops at 0, where Prev hides. Next shows whenever
				// there are two or more orders. The chosen order's fields are copied and only its
				// items reload, because onscreenload is false at this point.
				index--;
				if (index <= 0) {
					index = 0;
					buttonPrev.setVisibility(View.INVISIBLE);
				}
				if(intlist.size()>1) {
					buttonNext.setVisibility(View.VISIBLE);
				}
				country_table.removeAllViews();
				purchaseid = intlist.get(index);
				OrderdateStr = arrorderdate.get(index);
				purchStatusStr=arrpurchstatus.get(index);
				SlotStatusStr = arrslotstatus.get(index);
				DlvdayStr = arrdlvday.get(index);
				cur_state = TRANSACTION_STATE.GET_ORDER_DETAIL;
				new ConnectToNet().execute(url_orderdetail);

			}
		});

		// forward
		buttonNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// Next clamps at the last position and hides there. Example: with 3 orders, index
				// 1 becomes 2, and 2 > 3 - 2 = 1, so index stays 2 and Next hides.
				index++;
				if (index > (intlist.size() - 2)) {
					index = intlist.size() - 1;
					buttonNext.setVisibility(View.INVISIBLE);
				}
				if(intlist.size()>1) {
					buttonPrev.setVisibility(View.VISIBLE);
				}
				// The table is cleared before the task starts, so the new rows do not stack under
				// the old ones.
				country_table.removeAllViews();
				purchaseid = intlist.get(index);
				OrderdateStr = arrorderdate.get(index);
				purchStatusStr=arrpurchstatus.get(index);
				SlotStatusStr = arrslotstatus.get(index);
				DlvdayStr = arrdlvday.get(index);
				cur_state = TRANSACTION_STATE.GET_ORDER_DETAIL;
				new ConnectToNet().execute(url_orderdetail);

			}
		});
	}

	/**
	 * White, centred title; used only when feedback is asked for while offline.
	 */
	public void AlertConnectOnline() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView title = new TextView(this);

		title.setText("No network connection");
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setTextSize(20);
		title.setTextColor(Color.WHITE);
		builder.setCustomTitle(title);
		builder.setMessage("Please connect to internet to provide feedback");
		builder.setPositiveButton("OK", null);
		AlertDialog alert = builder.show();

		TextView messageText = (TextView) alert
				.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}

	public void GetallPurchaseID() {
		intlist = new ArrayList<Integer>();
		List<Purchaseorder> TransnID = db.getAllPurchaseID();
		for (Purchaseorder Trnid : TransnID) {
			intlist.add(Trnid.GetPurchaseid());
		}
	}

	public void ReadPurchaseorder(int purchaseid) {
		arrlist.clear();
		arrquantity.clear();
		arrItemid.clear();
		arrRetailval.clear();
		arrUserenteredRetailval.clear();
		arrLocalcode.clear();
		arrRetailunit.clear();
		arrRate.clear();
		arrStatus.clear();

		List<Purchaseorder> purchaseorder = db.getPurchasedetail(purchaseid);
		for (Purchaseorder ord : purchaseorder) {
			arrlist.add(ord.GetItemDesc());
			arrquantity.add(ord.GetQuantity());
			arrItemid.add(ord.GetItemid());
			arrRetailval.add(ord.GetRetailPurchase());
			arrUserenteredRetailval.add(ord.GetRetailUserEntered());
			arrLocalcode.add(Integer.toString(ord.GetLocalCode()));
			arrRetailunit.add(ord.GetRetailPurchaseUnits());
			arrRate.add(ord.GetTotalcost());

			Transactiondate = ord.GetDate();
			deliverycode = "Code :" + Integer.toString(ord.GetLocalCode());
		}

	}

	private void InsertintoCart(int purchaseid) {
		int m=0;
		String itemdesctionstr,quantitystr,priceretailstr,sizestr,unitstr,totalcoststr,Categidstr;
		List<Purchaseorder> purchaseorder = db.getPurchasedetail(purchaseid);
		for (Purchaseorder ord : purchaseorder) {
			if (checkedflag[m] == 1) {
			
				itemdesctionstr=ord.GetItemDesc();
				quantitystr=ord.GetQuantity();
				priceretailstr=ord.GetRetailPurchase();
				sizestr=ord.GetRetailUserEntered();
				unitstr=ord.GetRetailPurchaseUnits();
				// The total cost is always passed to the cart as "0".
				totalcoststr="0";
				Categidstr=ord.GetCategid();
				
				Cart cartdata = new Cart(1,ord.GetItemid(),
						itemdesctionstr,
						quantitystr,
						priceretailstr,
						sizestr,
						unitstr,
						totalcoststr,
						Categidstr
						);
				db.createCart(cartdata);
			}
			m++;
		}
	
	}

	
	/**
	 * Copies each checked row into the cart as a new Cart, using the row's stored price as its
	 * cost and carrying its weight type, packed flag and availability. The detail, rating and
	 * voting fields are set to "0".
	 */
	private void SelectedItemInserttoCart() {

		String itemid,itemdescstr,quantitystr, retailpurchasestr,userretailstr,retailunitstr,weighttypestr,Categidstr;

		
		for (int i = 0; i < arrlist.size(); i++) {

			if (checkedflag[i] == 1) {

				itemid=arrItemid.get(i);
				itemdescstr=arrlist.get(i);
				quantitystr=arrquantity.get(i);
				retailpurchasestr=arrRetailval.get(i);
				userretailstr=arrUserenteredRetailval.get(i);
				
				retailunitstr=arrRetailunit.get(i);
				weighttypestr=arrweighttype.get(i);
				Categidstr=arrcategid.get(i);
				
				Cart cartdata = new Cart(1,itemid,
						itemdescstr,
						quantitystr,
						retailpurchasestr,
						userretailstr,
						retailunitstr,
						arrRate.get(i),
						Categidstr
						);
				cartdata.SetWeight_type(weighttypestr); cartdata.SetPacked(arrpacked.get(i)); cartdata.SetAvailability(arravail.get(i));
				cartdata.SetPrdDetail("0"); cartdata.SetRatingValue("0"); cartdata.SetVotingCount("0");
				db.createCart(cartdata);
			
			}
		}
				
	}

	public void InsertCartdata(String s, String s1, String s2, String s3) {
	}
	

	private class CustomWeightSpinnerOnItemSelectedListener implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {

			// Keeps the text as shown: "050" parses to 50 while gramsstr stays "050", so appending
			// it after a dot keeps three digits.
			gramsstr = parent.getItemAtPosition(pos).toString();

			grams = Integer.parseInt(gramsstr);
		}

		/**
		 * Nothing selected leaves grams and gramsstr at their previous values.
		 */
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	/*
	 * Server cal task
	 */

	private class ConnectToNet extends AsyncTask<String, Void, Bitmap> {
		// The state at the start: a later action may change the activity's cur_state first.
		final TRANSACTION_STATE cur_state = PreviousOrder.this.cur_state;

		/**
		 * Shows the progress dialog for the captured state. Only the order-detail dialog is set
		 * not cancelable; the others keep the default.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (cur_state == TRANSACTION_STATE.GET_ORDER_DETAIL) {
				orderdetailProgressDialog = new ProgressDialog(PreviousOrder.this);
				orderdetailProgressDialog.setTitle("Order detail");
				orderdetailProgressDialog.setMessage("Retrieving in progress...");
				orderdetailProgressDialog.setIndeterminate(false);
				orderdetailProgressDialog.setCancelable(false);
				orderdetailProgressDialog.show();

			} else if (cur_state == TRANSACTION_STATE.GET_FEEDBACK) {
				getProgressDialog = new ProgressDialog(
						PreviousOrder.this);
				getProgressDialog.setTitle("Retreiving feedback");
				getProgressDialog.setMessage("in progress...");
				getProgressDialog.setIndeterminate(false);
				getProgressDialog.show();
			} else if (cur_state == TRANSACTION_STATE.PUT_FEEDBACK) {
				putProgressDialog = new ProgressDialog(
						PreviousOrder.this);
				putProgressDialog.setTitle("Sending feedback");
				putProgressDialog.setMessage("in progress...");
				putProgressDialog.setIndeterminate(false);
				putProgressDialog.show();
			} else if (cur_state == TRANSACTION_STATE.CANCEL_ALL) {
				cancelProgressDialog = new ProgressDialog(
						PreviousOrder.this);
				cancelProgressDialog.setTitle("Order cancellation");
				cancelProgressDialog.setMessage("in progress...");
				cancelProgressDialog.setIndeterminate(false);
				cancelProgressDialog.show();

			} else if (cur_state == TRANSACTION_STATE.CANCEL_SELECTED) {
				selcancelProgressDialog = new ProgressDialog(
						PreviousOrder.this);
				selcancelProgressDialog.setTitle("Selected items cancellation");
				selcancelProgressDialog.setMessage("in progress...");
				selcancelProgressDialog.setIndeterminate(false);
				selcancelProgressDialog.show();
			} else if (cur_state == TRANSACTION_STATE.EDIT_SELECTED) {
				selEditProgressDialog = new ProgressDialog(
						PreviousOrder.this);
				selEditProgressDialog.setTitle("Selected items Updation");
				selEditProgressDialog.setMessage("in progress...");
				selEditProgressDialog.setIndeterminate(false);
				selEditProgressDialog.show();
			}  else if (cur_state == TRANSACTION_STATE.DELIVERY_STATUS) {
				dlvstatusProgressDialog = new ProgressDialog(
						PreviousOrder.this);
				dlvstatusProgressDialog.setTitle("Delivery status");
				dlvstatusProgressDialog.setMessage("Retrieving in progress...");
				dlvstatusProgressDialog.setIndeterminate(false);
				dlvstatusProgressDialog.show();
			}
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			// If the work is still running after 15 seconds, TaskKiller cancels the task, and
			// onCancelled then runs instead of onPostExecute.
			Timer timer = new Timer();
			timer.schedule(new TaskKiller(this), 15000);

			if (cur_state == TRANSACTION_STATE.GET_ORDER_DETAIL) {
				// Reset first, so that a request which throws reads as a failure.
				querystatus = 0;
				// The first load and the reload after a whole-order cancel also fetch the list
				// of order ids. Loads from Prev, Next or another refresh reuse that list and
				// fetch only the items of purchaseid.
				if(onscreenload){
				GetPurchaseTotalCount();}
				GetOrderDetail();
			} else if (cur_state == TRANSACTION_STATE.GET_FEEDBACK) {
				retrieveFeedback();
			} else if (cur_state == TRANSACTION_STATE.PUT_FEEDBACK) {
				InsertCustomerFeedback();
			} else if (cur_state == TRANSACTION_STATE.CANCEL_ALL) {
				querystatus = 0;
				CancelPurchaseOrder();
			} else if (cur_state == TRANSACTION_STATE.CANCEL_SELECTED) {
				querystatus = 0;
				CancelSelectedPurchasedItems();

			} else if (cur_state == TRANSACTION_STATE.EDIT_SELECTED) {
				querystatus = 0;
				EditSelectedPurchasedItems();
			}  else if (cur_state == TRANSACTION_STATE.DELIVERY_STATUS) {
				querystatus = 0;
				GetDeliveryStatus();
			}

			// Reached once the work returns. Cancelling the timer here stops a later cancel of a
			// task that has already finished.
			timer.cancel();
			return null;
		}

		/**
		 * Tells the user the network failed and dismisses the dialog for the captured state. No
		 * screen update or reload follows.
		 */
		@Override
		protected void onCancelled() {
			Toast.makeText(getApplicationContext(),
					"Network problem, please try again", Toast.LENGTH_LONG)
					.show();
			if (cur_state == TRANSACTION_STATE.GET_ORDER_DETAIL) {
				orderdetailProgressDialog.dismiss();
			} else if (cur_state == TRANSACTION_STATE.GET_FEEDBACK) {
				getProgressDialog.dismiss();
			} else if (cur_state == TRANSACTION_STATE.PUT_FEEDBACK) {
				putProgressDialog.dismiss();
			} else if (cur_state == TRANSACTION_STATE.CANCEL_ALL) {
				cancelProgressDialog.dismiss();
			} else if (cur_state == TRANSACTION_STATE.CANCEL_SELECTED) {
				selcancelProgressDialog.dismiss();
			} else if (cur_state == TRANSACTION_STATE.EDIT_SELECTED) {
				selEditProgressDialog.dismiss();
			}  else if (cur_state == TRANSACTION_STATE.DELIVERY_STATUS) {
				dlvstatusProgressDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// onPostExecute already runs on the UI thread, where runOnUiThread runs the block at
			// once.
			runOnUiThread(new Runnable() {
				public void run() {
					if (cur_state == TRANSACTION_STATE.GET_ORDER_DETAIL) {
						orderdetailProgressDialog.dismiss();
						// onscreenload is cleared here, so the id list is fetched and the Prev,
						// Next and confirm listeners are attached only by loads that set it.
						if(onscreenload){
							onscreenload=false;
							if (intlist.size() > 0) {
								// A reload after a cancel keeps its place, so Next shows only
								// before the last order.
								if(index < intlist.size()-1) {
									buttonNext.setVisibility(View.VISIBLE);
								}
								addListenerOnButton();
							}
						}
						// querystatus 0 shows the server's message; any other value draws the
						// table.
						if (querystatus == 0) {
							NotifyMessagePopup(messagestr);
						} else {
							fillCountryTable();
						}
					} else if (cur_state == TRANSACTION_STATE.GET_FEEDBACK) {
						getProgressDialog.dismiss();

						if (feedbackstatus == 1) {

							oldfeedback.setText(Strfeedback);

							if (smilyindex == 0) {
								buttonfeedbackimage.setImageResource(R.drawable.feedback_good);
							}
							if (smilyindex == 1) {
								buttonfeedbackimage.setImageResource(R.drawable.feedback_anger);
							}
						}

					} else if (cur_state == TRANSACTION_STATE.PUT_FEEDBACK) {
						putProgressDialog.dismiss();
						if (feedbackstatus == 1) {
							Toast.makeText(getApplicationContext(),
									"Feedback sent", Toast.LENGTH_LONG).show();
							// The sent text is added to what is shown, matching the combined
							// string that InsertCustomerFeedback sent.
							String oldfbk = (String) oldfeedback.getText();
							oldfeedback.setText(oldfbk + Strfeedback);

						} else {
							Toast.makeText(getApplicationContext(),
									"Failed to send Feedback", Toast.LENGTH_LONG)
									.show();

						}
						// The box goes back to the exact hint text that the send listener checks
						// for.
						editfeedback.setText(" Enter your feedback");

					} else if (cur_state == TRANSACTION_STATE.CANCEL_ALL) {
						cancelProgressDialog.dismiss();
						// A failed cancel leaves the table and lists as they are. On success the
						// captured index is kept, so the reload shows the same order with its new
						// status.
						if (querystatus == 0) {
							Toast.makeText(getApplicationContext(),
									"Order not cancelled, please try again",
									Toast.LENGTH_LONG).show();

						} else {
							country_table.removeAllViews();
							// The order list is read again too, for the order's new status.
							onscreenload = true;
							// The activity's cur_state is set before the new task is created,
							// because the task copies it at creation.
							PreviousOrder.this.cur_state = TRANSACTION_STATE.GET_ORDER_DETAIL;
							new ConnectToNet().execute(url_orderdetail);
							NotifyMessagePopup("Your order cancelled successfully");

						}

					} else if (cur_state == TRANSACTION_STATE.CANCEL_SELECTED) {
						// The order reloads and the server's message shows whether or not the
						// cancel succeeded.
						selcancelProgressDialog.dismiss();
						country_table.removeAllViews();
						PreviousOrder.this.cur_state = TRANSACTION_STATE.GET_ORDER_DETAIL;
						new ConnectToNet().execute(url_orderdetail);
						NotifyMessagePopup(messagestr);

					} else if (cur_state == TRANSACTION_STATE.EDIT_SELECTED) {
						// The order reloads whatever the result, which also replaces the values
						// written into the lists by the edit popup.
						selEditProgressDialog.dismiss();
						country_table.removeAllViews();
						PreviousOrder.this.cur_state = TRANSACTION_STATE.GET_ORDER_DETAIL;
						new ConnectToNet().execute(url_orderdetail);
						NotifyMessagePopup(messagestr);
					}  else if (cur_state == TRANSACTION_STATE.DELIVERY_STATUS) {
						dlvstatusProgressDialog.dismiss();
						// A failed or thrown request shows a generic retry message instead of the
						// status.
						if (querystatus == 0) {
							NotifyMessagePopup("oops network busy!! please try again");
						} else {

							NotifyMessagePopup(deliverystatusstr);
						}
					}
				}
			});
		}
	}

	/**
	 * Timer callback that cancels the given task with interruption, running on the Timer's own
	 * thread.
	 */
	class TaskKiller extends TimerTask {
		private AsyncTask<?, ?, ?> mTask;

		public TaskKiller(AsyncTask<?, ?, ?> task) {
			mTask = task;
		}

		@Override
		public void run() {
			mTask.cancel(true);
		}

	};

	/**
	 * NONE is the starting value of cur_state and matches no branch in ConnectToNet.
	 */
	enum TRANSACTION_STATE {
		GET_FEEDBACK, PUT_FEEDBACK, CANCEL_ALL, CANCEL_SELECTED, EDIT_SELECTED, ADD_NEW,DELIVERY_STATUS,GET_ORDER_DETAIL, NONE,;
	};

	// View Data
	public JSONArray products = null;

}
