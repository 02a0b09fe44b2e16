/*
 * Runs a customer sign-up screen: it loads state, district and area lists from the server into
 * three linked spinners, where the chosen area sets the pincode, and checks the form fields before
 * any request. The network work runs in ConnectToNet, which picks its job from cur_state, set just
 * before each execute: fetch location lists, request an OTP, or verify the OTP and register. After
 * the OTP is accepted, the server for the customer's pincode is looked up and the customer is
 * posted there, then shop config and customer rows are stored locally. The result fields written
 * on the background thread (lists, flags, strmessage) are read in onPostExecute to update the UI.
 */
package com.bravalia.selanthi26;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bravalia.selanthi26.dbinterface.DBinterface;
import com.bravalia.selanthi26.tblschema.Customer;
import com.bravalia.selanthi26.tblschema.ImageCache;
import com.bravalia.selanthi26.tblschema.ShopConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCustomer extends Activity {

	public static final String TAG_PINCODE         = "pincode";
	private static final String REQUIRED_MSG       = "required";
	/**
	 * Used by isEmailAddress through isValid; the whole trimmed text must match, and the last dot
	 * part must be at least two letters.
	 */
	private static final String EMAIL_REGEX        = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	private static final String EMAIL_MSG          = "invalid email";
	/**
	 * Pattern.matches needs the entire trimmed text to be exactly ten digits, so a leading country
	 * code or any space fails.
	 */
	private static final String PHONE_REGEX        = "\\d{10}";
	/**
	 * Shown as the field error on the mobile box when the ten-digit check fails.
	 */
	private static final String PHONE_MSG          = "##########";

	EditText Custname, CustMobileNo, emailid, Adressline1, Adressline2;
	EditText editotp;
	Button signup,termsconditionbtn,getOTP;
	CheckBox cb;
	/**
	 * Area, pincode and district arrays are rebuilt per district by AreaspinnerAddItemsOnDistrict
	 * and are indexed by the area spinner position.
	 */
	String[] Stringarrareaname;
	String[] Stringarrpincode;
	String[] Stringarrlinkeddistrict;
	String[] Stringarrdistrictnames;
	String[] Stringarrstatenames;
	ProgressDialog mprogress_location;
	/**
	 * Area name, pincode and linked district lists share indexes, as do district names and linked
	 * state. After a fetch, index 0 of each is the "-none-" placeholder.
	 */
	List<String> aListareaname,aListpincode,aListlinkeddistrict,aListdistrictnames,aListstatenames,aListlinkedstate;
	private Spinner Areaspinner;
	private Spinner districtspinner;
	private Spinner Statespinner;
	private PopupWindow pwindo;
	Button btnClosePopup;

	DBinterface db;

	/**
	 * Both flags are written in doInBackground and read in onPostExecute to choose which message
	 * to show.
	 */
	boolean otp_verified = false;
	boolean customer_registered = false;
	JSONParser jParserpost = new JSONParser();
	
	String verificationCode;

	private static String url_get_parent_details = MarketStringImageList.serverpath+"setup/rootserver/get_parent_details.php";
	private static String url_get_otp = MarketStringImageList.serverpath+"setup/rootserver/request_sms.php";
	private static String url_verify_otp = MarketStringImageList.serverpath+"setup/rootserver/verify_otp.php";

	//url to create customer details
	String url_createCustomer = "client/create_customer.php";
	String url_getareaName = MarketStringImageList.serverpath+"setup/rootserver/get_all_area_names.php";
	String url_getdisrictName = MarketStringImageList.serverpath+"setup/rootserver/get_all_district_names.php";
	String url_getstateName = MarketStringImageList.serverpath+"setup/rootserver/get_all_state_names.php";

	//var to retrieve areaindex 
	int areaindex=0;
	//-1 means no district selected
	int selecteddistrict = -1;
	//var to retrieve 0th item in list as hint
	int selectedstate=0; 
	/**
	 * Stays false until the state spinner first reports a selection. That first callback only sets
	 * the flag, and each later pick starts an area fetch.
	 */
	boolean statedonwloadstatus = false;
	
	// JSON Node names
	public static final String TAG_AREA_ARRAY = "areaarray";
	public static final String TAG_DISTRICT_ARRAY = "districtarray";
	public static final String TAG_STATE_ARRAY = "statearray";
	public static final String TAG_AREA_NAME = "areaname";
	private static final String TAG_DISTRICT = "district";
	private static final String TAG_STATE = "state";
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_DB_URL = "db_url";
	private static final String TAG_RESOURCE_URL = "img_url";
	private static final String TAG_CUSTID = "custid";
	private static final String TAG_DELIVERY_CHARGE = "dlv_charge";
	private static final String TAG_DELIVERY_THRESHOLD = "dlv_thrsld";
	private static final String TAG_CUSTCARE_NUMBER = "phno";
	public JSONArray areadetail = null;
	public JSONArray distdetail = null;
	public JSONArray statedetail = null;
	public ProgressDialog mProgressDialog;
	public ProgressDialog areaProgressDialog;
	public ProgressDialog stateProgressDialog;
	enum REGISTER_STATE { GET_AREA_DETAILS, GET_STATE_NAMES, SET_CUSTOMER_DETAILS, GET_OTP, VERIFY_OTP, NONE };
	/**
	 * ConnectToNet reads this field in every callback instead of keeping its own copy, so it must
	 * be set before execute.
	 */
	REGISTER_STATE cur_state = REGISTER_STATE.NONE;
	

	String Strpincode,parent_db_path,parent_res_path, strmessage;

	/**
	 * Counts reminder timer ticks; initializeTimerTask stops the timer once it passes 3.
	 */
	int timercount = 0;
	Timer timer;
	TimerTask timerTask;
	final Handler handler = new Handler();

	public ImageLoader imageLoader = null;

	public JSONParser jParser = new JSONParser();
	ArrayAdapter<String> AreadataAdapter=null;
	ArrayAdapter<String> DistrictdataAdapter=null;
	ArrayAdapter<String> StatedataAdapter=null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/** Called when the activity is first created. */
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registercustomer);

		Custname=(EditText)findViewById(R.id.editcustname);
		CustMobileNo=(EditText)findViewById(R.id.editmobilenumber);
		emailid=(EditText)findViewById(R.id.editemailid);
		Adressline1=(EditText)findViewById(R.id.editAdressline1);
		Adressline2=(EditText)findViewById(R.id.editAdressline2);
		editotp=(EditText)findViewById(R.id.editotp);
		Areaspinner = (Spinner)findViewById(R.id.areaname);
		districtspinner = (Spinner)findViewById(R.id.district);
		Statespinner = (Spinner)findViewById(R.id.statename);
		Areaspinner.setBackgroundResource(R.drawable.myspinnerbg);
		districtspinner.setBackgroundResource(R.drawable.myspinnerbg);
		Statespinner.setBackgroundResource(R.drawable.myspinnerbg);

		getOTP = (Button)findViewById(R.id.getotp);
		signup = (Button)findViewById(R.id.signup);
		// Sign-up and the agree checkbox stay hidden until the terms dialog is answered YES.
		signup.setVisibility(View.INVISIBLE);
		cb = (CheckBox)findViewById(R.id.custagreecheckbox);
		cb.setVisibility(View.INVISIBLE);
		// Created hidden here; stopTimertask dismisses it again.
		mprogress_location=MarketStringImageList.createProgressDialog(this);
		mprogress_location.dismiss();
		// Unticking the box hides sign-up again, so sign-up is only visible while the box is
		// ticked.
		cb.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				if (cb.isChecked())
				{
					signup.setVisibility(View.VISIBLE);
				}
				else
				{
					signup.setVisibility(View.INVISIBLE);
				}
			}
		});

		termsconditionbtn = (Button)findViewById(R.id.termsconditionlink);
		SpannableString content = new SpannableString("Terms and Condition");
		// Underlining the whole label makes the terms button look like a link.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		termsconditionbtn.setText(content);

		// State, district, area names as list
		aListareaname = new ArrayList<String>();
		aListpincode = new ArrayList<String>();
		aListlinkeddistrict = new ArrayList<String>();
		aListlinkedstate = new ArrayList<String>();
		aListdistrictnames = new ArrayList<String>();
		aListstatenames = new ArrayList<String>();

		//call listeners
		addListenerOnButton();

		//create database instance
		db = new DBinterface(getApplicationContext());

		// show progress dialog to retrieve state details
		cur_state = REGISTER_STATE.GET_STATE_NAMES;
		
		imageLoader = new ImageLoader(RegisterCustomer.this);

		// connect to server and retrieve state names, district names in a state 
		// and area names in district names of a state
		new ConnectToNet().execute(url_getareaName);
	}

	/**
	 * Shows a dialog whose only button closes it; used for the server's OTP messages.
	 */
	public void AlertMessageWithOK(String title,String message)
	{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegisterCustomer.this);
			alertDialogBuilder.setTitle(title);
			alertDialogBuilder.setMessage(message);

			alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					
					dialog.cancel();
				}
			});

			alertDialogBuilder.show();
	}
	
	/**
	 * The OK button inside the terms popup opens the YES/NO dialog that decides agreement.
	 */
	private OnClickListener OK_button_click_listener = new OnClickListener() {
		public void onClick(View v) {
			AlertMessage("Terms and Condition","    I agree");		
		}
	};

	/**
	 * Shows the terms layout as a focusable popup centred on screen and wires its OK button; any
	 * error while inflating or showing is printed and the popup is not shown.
	 */
	private void initiatePopupWindow() {
		try {
			View popupView = ((LayoutInflater) RegisterCustomer.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.termscondition, null);
			pwindo = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pwindo.showAtLocation(popupView, Gravity.CENTER, 0, 0);

			btnClosePopup = (Button) popupView.findViewById(R.id.trmcndok);
			btnClosePopup.setOnClickListener(OK_button_click_listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * YES ticks and shows the checkbox and sign-up button; NO unticks and hides both. Either way
	 * the dialog and the terms popup are closed, so pwindo must already exist, which holds when
	 * reached from the popup's OK button.
	 */
	public void AlertMessage(String title,String message)
	{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegisterCustomer.this);
			alertDialogBuilder.setTitle(title);
			alertDialogBuilder.setMessage(message);

			alertDialogBuilder.setPositiveButton("YES",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {

					cb.setChecked(true);
					cb.setVisibility(View.VISIBLE);
					signup.setVisibility(View.VISIBLE);
					dialog.cancel();
					pwindo.dismiss();
				}
			});

			alertDialogBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					cb.setChecked(false);
					cb.setVisibility(View.INVISIBLE);
					signup.setVisibility(View.INVISIBLE);
					dialog.cancel();
					pwindo.dismiss();
				}
			});

			alertDialogBuilder.show();
	}

	/**
	 * Area spinner listener: the position indexes the filtered arrays built for the current
	 * district, not the full area list.
	 */
	public class CustomOnItemSelectedListener implements OnItemSelectedListener
	{
		public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
		{
			// Get reference to the pincode text view
			TextView pincodetextView = (TextView) findViewById(R.id.pincode);
			areaindex = pos;
			Strpincode = Stringarrpincode[pos];
			// Label reads "<state> : <pincode>", taking the state from aListstatenames at
			// selectedstate.
			pincodetextView.setText(aListstatenames.get(selectedstate)+" : "+Stringarrpincode[pos]);
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}


	public class CustomDistrictOnItemSelectedListener implements OnItemSelectedListener
	{
		/**
		 * Records the district position and refilters the area spinner for it.
		 */
		public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
		{		
			if(AreadataAdapter != null)
			{
				AreadataAdapter.notifyDataSetChanged();
			}			
			// The position is used as an index into aListdistrictnames by
			// AreaspinnerAddItemsOnDistrict.
			selecteddistrict = pos;
			AreaspinnerAddItemsOnDistrict();
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}


	public class CustomStateOnItemSelectedListener implements OnItemSelectedListener
	{
		public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
		{					
			// Skips the first callback, then on each later pick stores the state index and
			// refetches districts and areas for that state.
			if(statedonwloadstatus == true)
			{
				selectedstate = pos;
				cur_state = REGISTER_STATE.GET_AREA_DETAILS;
				new ConnectToNet().execute(url_getareaName);
			}
			statedonwloadstatus = true;			
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Keeps only the areas whose linked district equals aListdistrictnames at selecteddistrict.
	 * Example: areas ["-none-","A1","A2"] linked to ["-none-","D1","D2"] with district names
	 * ["-none-","D1","D2"] and selecteddistrict 2 give ["A2"] with its pincode. With
	 * selecteddistrict -1 nothing matches and the spinner gets an empty list.
	 */
	public void AreaspinnerAddItemsOnDistrict()
	{
		List<String> list = new ArrayList<String>();
		List<String> listpincode = new ArrayList<String>();
		List<String> linkedlist = new ArrayList<String>();
		if(aListareaname.size() > 0)
		{
			for(int i=0; i<aListareaname.size();i++)
			{				
				if(selecteddistrict != -1)
				{					
					String Currentdistrict = aListlinkeddistrict.get(i);
					String distname = aListdistrictnames.get(selecteddistrict);
					if(distname.equals(Currentdistrict))
					{
						list.add(aListareaname.get(i));
						listpincode.add(aListpincode.get(i));
						linkedlist.add(distname);
					}
				}
			}
			// The three arrays are rebuilt only when the full area list is non-empty; otherwise
			// they keep their earlier contents.
			Stringarrareaname = list.toArray(new String[list.size()]);
			Stringarrpincode = listpincode.toArray(new String[listpincode.size()]);
			Stringarrlinkeddistrict = linkedlist.toArray(new String[linkedlist.size()]);
		}
		AreadataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
		AreadataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Areaspinner.setAdapter(AreadataAdapter);
		Areaspinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());		
	}



	/**
	 * Starts with "-none-", then adds each district (skipping index 0) whose linked state equals
	 * the selected state name. selecteddistrict ends as the full-list index of the last match, or
	 * -1 when none match. Example: linked states ["-none-","S1","S2","S1"] with state "S1" give a
	 * list of three and selecteddistrict 3.
	 */
	public void DistrictspinnerAddItems()
	{
		List<String> list = new ArrayList<String>();
		selecteddistrict = -1;
		list.add("-none-");
		if(aListdistrictnames.size() > 0)
		{	
			for(int i=1; i<aListdistrictnames.size();i++)
			{
				String Currentstate = aListlinkedstate.get(i);
				if(aListstatenames.get(selectedstate).equals(Currentstate))
				{
					selecteddistrict = i;
					list.add(aListdistrictnames.get(i));
				}
			}
		}		
		DistrictdataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
		DistrictdataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		districtspinner.setAdapter(DistrictdataAdapter);
		districtspinner.setOnItemSelectedListener(new CustomDistrictOnItemSelectedListener());		
		
	}
	
	/**
	 * The adapter wraps aListstatenames itself, not the array copy, so later changes to that list
	 * show through the adapter. After a fetch the list holds at least "-none-", so the spinner is
	 * set.
	 */
	public void StatespinnerAddItems()
	{		
		if(aListstatenames.size() > 0)
		{					
			Stringarrstatenames = aListstatenames.toArray(new String[aListstatenames.size()]);			 
			StatedataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, aListstatenames);
			StatedataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Statespinner.setAdapter(StatedataAdapter);
			Statespinner.setOnItemSelectedListener(new CustomStateOnItemSelectedListener());
		}		
	}

	/**
	 * Runs on the background thread. It sends the selected state name and refills the three area
	 * lists with "-none-" plus one row per server entry. If the request throws, the lists stay as
	 * far as they got, which is empty when the request itself failed.
	 */
	public void retrieveAreaDetail()
	{		
		List<NameValuePair> areaDetail = new ArrayList<NameValuePair>();
		areaDetail.add(new BasicNameValuePair("state", aListstatenames.get(selectedstate)));
		aListareaname.clear();
		aListpincode.clear();
		aListlinkeddistrict.clear();	
		try{
			JSONObject json = jParser.makeHttpRequest(url_getareaName,"GET", areaDetail);
			if(json.getInt(TAG_SUCCESS)==1)
			{
					areadetail = json.getJSONArray(TAG_AREA_ARRAY);
					aListareaname.add("-none-");
					aListpincode.add("-none-");
					aListlinkeddistrict.add("-none-");
					
					for (int i = 0; i < areadetail.length(); i++) 
					{						
						JSONObject c = areadetail.getJSONObject(i);
						aListareaname.add(c.getString(TAG_AREA_NAME));
						aListpincode.add(c.getString(TAG_PINCODE));
						aListlinkeddistrict.add(c.getString(TAG_DISTRICT));
					}
			}else{
				// A failed request still leaves one placeholder row, so index 0 exists for the
				// spinners, as the district lookup below does.
				aListareaname.add("-none-");
				aListpincode.add("-none-");
				aListlinkeddistrict.add("-none-");				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the area fetch, the placeholder is added before the request, so a failure still
	 * leaves the "-none-" row.
	 */
	public void retrieveDistrictNames()
	{		
		List<NameValuePair> areaDetail = new ArrayList<NameValuePair>();
		areaDetail.add(new BasicNameValuePair("state", aListstatenames.get(selectedstate)));
		aListdistrictnames.clear();
		aListlinkedstate.clear();		
		aListdistrictnames.add("-none-");
		aListlinkedstate.add("-none-");
		try{
			JSONObject json = jParser.makeHttpRequest(url_getdisrictName,"GET", areaDetail);
			if(json.getInt(TAG_SUCCESS)==1)
			{					
					distdetail = json.getJSONArray(TAG_DISTRICT_ARRAY);
					
					for (int i = 0; i < distdetail.length(); i++) 
					{						
						JSONObject c = distdetail.getJSONObject(i);
						aListdistrictnames.add(c.getString(TAG_DISTRICT));
						aListlinkedstate.add(c.getString(TAG_STATE));
					}
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sends a fixed country value. When apptype is 0 the server's states are added; any other
	 * apptype adds one fixed state name instead of the server list.
	 */
	public void retrieveStateNames()
	{		
		List<NameValuePair> areaDetail = new ArrayList<NameValuePair>();
		areaDetail.add(new BasicNameValuePair("country", "india"));
		aListstatenames.clear();
		// Index 0 is "-none-" even after a failed fetch, as in the district list.
		aListstatenames.add("-none-");
		try{
			JSONObject json = jParser.makeHttpRequest(url_getstateName,"GET", areaDetail);
			if(json.getInt(TAG_SUCCESS)==1)
			{
					statedetail = json.getJSONArray(TAG_STATE_ARRAY);					
					if(MarketStringImageList.apptype == 0)
					{
						for (int i = 0; i < statedetail.length(); i++) 
						{						
							JSONObject c = statedetail.getJSONObject(i);
							aListstatenames.add(c.getString(TAG_STATE));
						}	
					}else{
						aListstatenames.add("TamilNadu");
					}					
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void addListenerOnButton() {

		// Both buttons run ValidateInput first. The argument passed to execute is not read;
		// doInBackground picks its work from cur_state.
		getOTP.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ValidateInput())
				{
					cur_state = REGISTER_STATE.GET_OTP;
					new ConnectToNet().execute(url_createCustomer);
				}
			}
		});



		signup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ValidateInput())
				{
					cur_state = REGISTER_STATE.SET_CUSTOMER_DETAILS;
					new ConnectToNet().execute(url_createCustomer);					
				}
			}
		});


		termsconditionbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				initiatePopupWindow();
			}
		});
	}

	/**
	 * Returns true when the text does not match; the domain ending must be 2 to 4 letters,
	 * compared without regard to case.
	 */
	public boolean isEmailnotValid(String email)
	{
		// The regular expression for matching email addresses.
		String emailpattern =
				"^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		return !Pattern.compile(emailpattern, Pattern.CASE_INSENSITIVE)
				.matcher(email)
				.matches();
	}

	/**
	 * The message view only exists once the dialog is shown, so it is centred after show().
	 */
	public void AlertInvalidInput(String Message)
	{
	AlertDialog.Builder builder = new AlertDialog.Builder(this);

	TextView myMsg = new TextView(this);
	myMsg.setText("Invalid input!");
	myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
	myMsg.setTextSize(20);
	myMsg.setTextColor(Color.GREEN);
	builder.setCustomTitle(myMsg);
	builder.setMessage(Message);
	builder.setPositiveButton("OK", null);
	AlertDialog dialog = builder.show();

	TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
	messageText.setGravity(Gravity.CENTER);

	}

	/**
	 * Whitespace-only text counts as empty.
	 */
	private boolean isEmpty(EditText etText) {
		if (etText.getText().toString().trim().length() > 0)
			return false;

		return true;
	}




	public static boolean isEmailAddress(EditText editText, boolean required) {
		return isValid(editText, EMAIL_REGEX, EMAIL_MSG, required);
	}
	
	public static boolean isPhoneNumber(EditText editText, boolean required) {
		return isValid(editText, PHONE_REGEX, PHONE_MSG, required);
	}

	// check the input field text against the given pattern
	// return true if it matches or the field is not required, otherwise false
	public static boolean isValid(EditText editText, String regex, String errMsg, boolean required) 
	{
		// With required false this only clears any old error and returns true. Otherwise a blank
		// field fails through hasText and a mismatch sets errMsg on the field.
		String text = editText.getText().toString().trim();
		// clearing the error, if it was previously set by some other values
		editText.setError(null);

		// text required and editText is blank, so return false
		if ( required && !hasText(editText) ) return false;

		// pattern doesn't match so returning false
		if (required && !Pattern.matches(regex, text)) {
			editText.setError(errMsg);
			return false;
		};

		return true;
	}

	// check the input field has any text or not
	// return true if it contains text otherwise false
	public static boolean hasText(EditText editText) {

		// Sets "required" as the field error when the trimmed text is empty, and clears it
		// otherwise.
		String text = editText.getText().toString().trim();
		editText.setError(null);

		// length 0 means there is no text
		if (text.length() == 0) {
			editText.setError(REQUIRED_MSG);
			return false;
		}

		return true;
	}

	/**
	 * Sends the typed OTP with the mobile number and returns true only when success is 1. The
	 * server message is stored in strmessage on success or failure, and shown later in
	 * onPostExecute. A null reply or an exception returns false with strmessage unchanged.
	 */
	public boolean VerifyOTP()
	{
		boolean otpverified = false;
		String mobileno = CustMobileNo.getText().toString();
		verificationCode = editotp.getText().toString();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("otp", verificationCode));
		params.add(new BasicNameValuePair("mobno", mobileno));

		JSONObject json;
		try {
			json = jParser.makeHttpRequest(url_verify_otp, "GET", params);

			if (json != null)
			{                					
				int success = json.getInt(TAG_SUCCESS);
				strmessage = json.getString("message");
				if (success == 1)
				{
					otpverified = true;
				}
			}	
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return otpverified;

	}

	/**
	 * Sends name, email and mobile to request an OTP. On success the reminder timer is stopped,
	 * and the server message is kept for the OTP status dialog.
	 */
	public boolean GetOTP()
	{
		String custname = Custname.getText().toString();
		String custmobileno = CustMobileNo.getText().toString();
		String custmailid = emailid.getText().toString();
		boolean otpgot = false;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", custname));
		params.add(new BasicNameValuePair("email", custmailid));
		params.add(new BasicNameValuePair("mobile", custmobileno));
		JSONObject json;
		try {
			json = jParser.makeHttpRequest(url_get_otp, "GET", params);
			// check json success tag
			if (json != null) {                					
				int success = json.getInt(TAG_SUCCESS);
				strmessage = json.getString("message");
				if (success == 1) {
					otpgot = true;
					stopTimertask();	
				}
			}	
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return otpgot;
	}
	


	/**
	 * Looks up, by the chosen pincode, the database and image base paths to use for this customer,
	 * and stores them in parent_db_path and parent_res_path. Returns true only when success is 1.
	 */
	public boolean GetParentDetails()
	{
		boolean getstatus = false;
		

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("custpincode", Strpincode));
		JSONObject json;
		try {
			json = jParser.makeHttpRequest(url_get_parent_details, "GET", params);
			// check json success tag
			if (json != null) {                					
				int success = json.getInt(TAG_SUCCESS);
				if (success == 1) {
						parent_db_path = json.getString(TAG_DB_URL);
						parent_res_path = json.getString(TAG_RESOURCE_URL);
						getstatus = true;
					}
			}	
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return getstatus;
	}
	
	/**
	 * Checks run in order and only the first failure alerts: name, mobile and email present, first
	 * address line present, email format, then ten-digit mobile, and finally that an area with a
	 * real pincode is chosen. The second address line is optional.
	 */
	public boolean ValidateInput()
	{
		String custname = Custname.getText().toString();
		String custmobileno = CustMobileNo.getText().toString();
		String custmailid = emailid.getText().toString();
		String address1 = Adressline1.getText().toString();
		String address2 = Adressline2.getText().toString();

		boolean validstatus = false;
		{ 
			if(!hasText(Custname)) 
				AlertInvalidInput("Name is emtpy!!");
			else if(!hasText(CustMobileNo))
				AlertInvalidInput("Mobile number is emtpy!!");
			else if(!hasText(emailid))
				AlertInvalidInput("Email ID is emtpy!!");
			else if (!hasText(Adressline1))
				AlertInvalidInput("Address field is emtpy!!");
			else if(!isEmailAddress(emailid, true)) 
				AlertInvalidInput("Invalid email address");
			else if(isPhoneNumber(CustMobileNo,true))
			{
				// "-none-" is the placeholder pincode, so an area must be chosen from a real
				// district. Strpincode is null while the area list is empty.
				if(Strpincode == null || Strpincode.equals("-none-"))
					AlertInvalidInput("Please select the area");
				else
					validstatus = true;
			}
			

		}
		return validstatus;
	}
	
	/**
	 * Each pass takes the id from getShopCacheToDelete, deletes that shop cache row, then removes
	 * its image rows from the database and their files from the loader cache. The loop ends only
	 * when the shop cache count reaches 0.
	 */
	public void DeleteOldCacheImages()
	{
		while(db.getCountfromShopCache()>0)
		{
			String oldestchacheid = db.getShopCacheToDelete();
			db.deleteShopCache(oldestchacheid);

			db.getCountfromShopCache();	        	
			List<ImageCache> shopimglist = db.getAllImageCache(oldestchacheid);	        	

			for(ImageCache imgnames : shopimglist)
			{
				String ImageName = imgnames.GetImageId();
				db.deleteImageCacheImage(ImageName);
				imageLoader.removeFromCache(imgnames.GetImagePath());
			}
		}
	}

	/**
	 * Called from doInBackground only after the OTP is verified.
	 */
	public void InsertCustomerDetail()
	{
		String custname = Custname.getText().toString();
		String custmobileno = CustMobileNo.getText().toString();
		String custmailid = emailid.getText().toString();
		String address1 = Adressline1.getText().toString();
		String address2 = Adressline2.getText().toString();
		
		// parent_db_path comes from this lookup by pincode. The relative url_createCustomer is
		// appended to it; after a failed lookup nothing is sent.
		boolean parent_found = GetParentDetails();
		String dest_url = parent_db_path+url_createCustomer;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("custname", custname));
		params.add(new BasicNameValuePair("mobno", custmobileno));
		params.add(new BasicNameValuePair("emailid", custmailid));
		// The area name is appended in brackets to the two joined address lines, e.g. "12 Main
		// StNear Park[Area1]"; the local customer row keeps the address without it.
		params.add(new BasicNameValuePair("address", address1+address2+"["+Stringarrareaname[areaindex]+"]"));
		params.add(new BasicNameValuePair("pincode", Strpincode));

		// Online mode registers with the pincode's server and stores its shop config. Otherwise
		// the customer is stored locally with id "0" and no request.
		if(MarketStringImageList.ispurchaseonline){
			if(!parent_found)
				return;
			ServiceHandler sh = new ServiceHandler();
			try {
				String jsonStr = sh.makeServiceCall(dest_url,2,RegisterCustomer.this,2, params);
				JSONObject json = new JSONObject(jsonStr);;

				// check json success tag
				if (json.getInt(TAG_SUCCESS) == 1) {
					String custid = json.getString(TAG_CUSTID);

					//insert shop config details in database			
					ShopConfig shopconfig = new ShopConfig();
					shopconfig.SetDbPath(parent_db_path);
					shopconfig.SetResourcePath(parent_res_path);
					// Delivery charge and threshold arrive as strings and are parsed to int before
					// storing.
					shopconfig.SetDeliveryCharge(Integer.parseInt(json.getString(TAG_DELIVERY_CHARGE)));
					shopconfig.SetDeliveryThreshold(Integer.parseInt(json.getString(TAG_DELIVERY_THRESHOLD)));
					shopconfig.SetcustcareNo(json.getString(TAG_CUSTCARE_NUMBER));
					db.createShopConfig(shopconfig);

					//insert customer detail in database			
					Customer customer = new Customer(custid,custmobileno,custname, address1+address2, custmailid,Strpincode);
					db.createCUSTOMER(customer);
					customer_registered = true;
					

					//Delete old cache images
					DeleteOldCacheImages();			

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Customer customer = new Customer("0",custmobileno,custname, address1+address2, custmailid,Strpincode);
			db.createCUSTOMER(customer);
			customer_registered = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause(); 
	}

	/**
	 * Stops the OTP reminder timer before leaving so its ticks stop.
	 */
	@Override
	public void onBackPressed() {
		
		stopTimertask();
		finish();
	}

	/**
	 * Runs every network job of this screen. The Bitmap result is always null, and only the fields
	 * set in doInBackground matter.
	 */
	private class ConnectToNet extends AsyncTask<String, Void, Bitmap> 
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each fetch or register state gets its own dialog, which the matching branch of
			// onCancelled or onPostExecute dismisses. GET_OTP shows none.
			if(cur_state == REGISTER_STATE.GET_STATE_NAMES)
			{
				stateProgressDialog = new ProgressDialog(RegisterCustomer.this);
				stateProgressDialog.setTitle("Retreiving State details");
				stateProgressDialog.setMessage("in progress...");				
				stateProgressDialog.setIndeterminate(false);
				stateProgressDialog.setCancelable(false);
				stateProgressDialog.show();
			}else if(cur_state == REGISTER_STATE.GET_AREA_DETAILS)
			{
				areaProgressDialog = new ProgressDialog(RegisterCustomer.this);
				areaProgressDialog.setTitle("Retreiving area details");
				areaProgressDialog.setMessage("in progress...");				
				areaProgressDialog.setIndeterminate(false);
				areaProgressDialog.setCancelable(false);
				areaProgressDialog.show();
			}else if(cur_state == REGISTER_STATE.SET_CUSTOMER_DETAILS)
			{
				mProgressDialog = new ProgressDialog(RegisterCustomer.this);
				mProgressDialog.setTitle("Registering customer detail");
				mProgressDialog.setMessage("in progress...");				
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) 

		{					
			// cancel the task if it runs longer than 15 seconds
			Timer cancelTimer = new Timer();
			// After 15000 ms (15 s) TaskKiller calls cancel(true); AsyncTask then runs onCancelled
			// instead of onPostExecute.
			cancelTimer.schedule(new TaskKiller(this), 15000);
			
			{
				// The first load fetches all three lists in order. District and area queries use
				// the state at selectedstate, which is still 0 here, so they send the placeholder
				// name.
				if(cur_state == REGISTER_STATE.GET_STATE_NAMES)
				{
					retrieveStateNames();
					retrieveDistrictNames();
					retrieveAreaDetail();
				}else if(cur_state == REGISTER_STATE.GET_AREA_DETAILS)
				{
					retrieveDistrictNames();
					retrieveAreaDetail();
				}else if(cur_state == REGISTER_STATE.GET_OTP)
				{
					GetOTP();
				}else if(cur_state == REGISTER_STATE.SET_CUSTOMER_DETAILS)
				{					
					// The customer is stored only after the server accepts the OTP. onPostExecute
					// reads otp_verified and customer_registered to pick the success path, the
					// error alert or the failure toast.
					otp_verified = VerifyOTP();
					if(otp_verified)
					{
						InsertCustomerDetail();
					}
				}
			}	
			// Stops the 15 s killer when the work ends in time.
			cancelTimer.cancel();
			return null;
		}

		@Override
		protected void onCancelled() { 
			Toast.makeText(getApplicationContext(), "Network problem, please try again",Toast.LENGTH_LONG).show();
			// Dismisses the dialog opened for this state. GET_OTP opened none, so it only shows
			// the toast.
			if(cur_state == REGISTER_STATE.GET_STATE_NAMES)
			{
				stateProgressDialog.dismiss();
			}else if(cur_state == REGISTER_STATE.GET_AREA_DETAILS)
			{
				areaProgressDialog.dismiss();
			}else if(cur_state == REGISTER_STATE.SET_CUSTOMER_DETAILS)
			{
				mProgressDialog.dismiss();
			}
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) 
		{	
			RegisterCustomer.this.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() {					
					
						if(cur_state == REGISTER_STATE.GET_STATE_NAMES)
						{
							// Order on first load: the area spinner is built while
							// selecteddistrict is still -1, then the district list sets
							// selecteddistrict, then states are shown.
							stateProgressDialog.dismiss();
							AreaspinnerAddItemsOnDistrict();
							DistrictspinnerAddItems();
							StatespinnerAddItems();
						}else if(cur_state == REGISTER_STATE.GET_AREA_DETAILS)
						{
							areaProgressDialog.dismiss();
							AreadataAdapter.notifyDataSetChanged();
							DistrictdataAdapter.notifyDataSetChanged();
							// Districts are rebuilt first so selecteddistrict is updated before
							// the areas are filtered by it.
							DistrictspinnerAddItems();
							AreaspinnerAddItemsOnDistrict();
						}else if(cur_state == REGISTER_STATE.GET_OTP)
						{
							AlertMessageWithOK("OTP status", strmessage);
						}else if(cur_state == REGISTER_STATE.SET_CUSTOMER_DETAILS)
						{
							mProgressDialog.dismiss();
							// Three outcomes: OTP rejected shows the server message, OTP accepted
							// but not stored shows the network toast, otherwise the database is
							// closed and Downloadversion replaces this screen.
							if(otp_verified == false)
							{
								AlertMessageWithOK("OTP status", strmessage);
							}else if(!customer_registered){
								Toast.makeText(getApplicationContext(), "Network problem, please try again",Toast.LENGTH_LONG).show();
							}else{
							
								Toast.makeText(getApplicationContext(), "Registered successfully",Toast.LENGTH_LONG).show();
								db.closeDB();
								Intent i = new Intent(getApplicationContext(), Downloadversion.class);
								startActivity(i);
								finish();
							}
						}
				}				
			});
		}		
	}
	/**
	 * Cancels the given task with interruption when the timer fires.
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
	}
	
	/**
	 * First tick after 3000 ms, then every 27000 ms; timercount restarts at 0.
	 */
	private void startTimertask()
	{
		timer = new Timer();
		timercount = 0;
		initializeTimerTask();
		timer.schedule(timerTask,3000, 27000); 
	}

	/**
	 * Repeat calls do nothing once timer is null.
	 */
	public void stopTimertask() {
		if (timer != null) {
			mprogress_location.dismiss();
			timer.cancel();
			timer = null;
		}
	}

	
	public void initializeTimerTask() {
		timerTask  = new TimerTask() {
			@Override
			public void run() 
			{
				// The handler was created with the activity, so the Runnable runs on the main
				// thread, where the Toast calls are allowed.
				handler.post(new Runnable() 
				{
					public void run() {
						
						timercount = timercount + 1;
						// Ticks at 3 s, 30 s and 57 s bring timercount to 1, 2 and 3 and show the
						// typing reminder. The tick at 84 s makes it 4, stops the timer and shows
						// the inbox message.
						if(timercount > 3)
						{
							stopTimertask();
							timer = null;
							Toast.makeText(getApplicationContext(), "check your inbox for OTP",Toast.LENGTH_LONG).show();
						}else
						{
							Toast.makeText(getApplicationContext(), "Please type the received OTP SMS",Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		};    	
	}
}
