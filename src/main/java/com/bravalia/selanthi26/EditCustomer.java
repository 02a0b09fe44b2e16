/*
 * Edits and saves the registered customer's profile, with OTP confirmation and a state, district
 * and area picker filled from the server. onCreate loads the stored customer into the form and
 * starts ConnectToNet, whose dialog, background work and follow-up step are all chosen by the
 * shared cur_state field: the state, district and area lists come first, a per-state refresh
 * follows each state pick, then come OTP requests and the final save. The three spinners cascade
 * through selectedstate, selecteddistrict and areaindex, and the chosen area sets Strpincode.
 * Saving checks the OTP, looks up the server paths for that pincode, then updates the customer if
 * the pincode matches the stored one or creates a new one otherwise, writes the result to the
 * local database and moves on to Downloadversion.
 */
package com.bravalia.selanthi26;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.ViewGroup.LayoutParams;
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
import com.bravalia.selanthi26.tblschema.ShopConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditCustomer extends Activity
{

	private static final String PHONE_MSG = "##########";
	private static final String REQUIRED_MSG = "required";
	private static final String EMAIL_MSG = "invalid email";	
	public static final String TAG_AREA_ARRAY = "areaarray";
	public static final String TAG_AREA_NAME = "areaname";
	public static final String TAG_DISTRICT_ARRAY = "districtarray";
	public static final String TAG_DISTRICT = "district";
	public static final String TAG_STATE_ARRAY = "statearray";
	public static final String TAG_STATE = "state";
	/**
	 * Every reply parsed here is checked for an integer under this key, and only the value 1
	 * counts as success.
	 */
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_CUSTID = "custid";
	private static final String TAG_DB_URL = "db_url";
	private static final String TAG_RESOURCE_URL = "img_url";
	private static final String TAG_DELIVERY_CHARGE = "dlv_charge";
	private static final String TAG_CUSTCARE_NUMBER = "phno";
	private static final String TAG_DELIVERY_THRESHOLD = "dlv_thrsld";
	public static final String TAG_PINCODE = "pincode";
	/**
	 * Local database opened in onCreate and closed after a successful save, just before leaving
	 * for Downloadversion.
	 */
	DBinterface db;
	/**
	 * Id of the stored customer, sent with an update so the server changes that record; an insert
	 * takes a new id from the reply instead.
	 */
	String customerid;
	
	String parent_db_path;
	String parent_res_path;
	
	/**
	 * Server message from the last OTP request or OTP check, shown in the OTP status dialog.
	 */
	String strmessage;
	String verificationCode;
	
	/**
	 * Set by the background save step and read in onPostExecute to choose between the OTP error
	 * and the success path.
	 */
	boolean otp_verified=false;
	/**
	 * Stays true for the rest of this activity once any save succeeds, since nothing here sets it
	 * back to false.
	 */
	boolean customer_saved=false;
	
	JSONParser jParserpost = new JSONParser();
	
    /**
     * These root-server endpoints are absolute URLs, unlike url_updateCustomer and
     * url_createCustomer, which are joined to the parent_db_path returned for the chosen pincode.
     */
    private  static String url_get_parent_details = MarketStringImageList.serverpath+"setup/rootserver/get_parent_details.php";
    private  static String url_get_otp = MarketStringImageList.serverpath+"setup/rootserver/request_sms.php";
    private  static String url_verify_otp = MarketStringImageList.serverpath+"setup/rootserver/verify_otp.php";
  /**
   * Pattern.matches must cover the whole trimmed text, so exactly ten digits pass; spaces or a
   * leading plus sign fail.
   */
  private static final String PHONE_REGEX = "\\d{10}"; // Phone Number
  private static final String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
      + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"; // Email Address
	// UI references.
	EditText editotp;
	EditText Custname;
	EditText CustMobileNo;
	EditText emailid;
	EditText Adressline1;
	EditText Adressline2;
	Button signup;
	Button getOTP;
	/**
	 * Relative paths appended to parent_db_path. ConnectToNet is handed url_updateCustomer by both
	 * buttons, but it picks its work from cur_state.
	 */
	String url_updateCustomer = "client/update_customer.php";
	String url_createCustomer = "client/create_customer.php";
	private Spinner Areaspinner;
	private Spinner districtspinner;
	private Spinner Statespinner;
	String url_getareaName = MarketStringImageList.serverpath+"setup/rootserver/get_all_area_names.php" ;
	String url_getdisrictName = MarketStringImageList.serverpath+"setup/rootserver/get_all_district_names.php";
	String url_getstateName = MarketStringImageList.serverpath+"setup/rootserver/get_all_state_names.php" ;
	/**
	 * aListareaname, aListpincode and aListlinkeddistrict are parallel lists filled by
	 * retrieveAreaDetail: entry i of each describes the same area, with a placeholder at index 0.
	 */
	List<String> aListareaname;
	List<String> aListpincode;
	List<String> aListlinkeddistrict;
	List<String> aListlinkedstate;
	/**
	 * aListdistrictnames and aListlinkedstate run in parallel the same way; aListstatenames also
	 * has its placeholder at index 0.
	 */
	List<String> aListdistrictnames;
	List<String> aListstatenames;
	/**
	 * Names and pincodes of the areas now shown in the area spinner, in that spinner's order.
	 */
	String[] Stringarrareaname;
	/**
	 * Pincode of the picked area; null until the area listener first runs.
	 */
	String Strpincode;
	String[] Stringarrpincode;
	String[] Stringarrstatenames;
	String[] Stringarrdistrictnames;
	String[] Stringarrlinkeddistrict;
	/**
	 * Area spinner position, used to index Stringarrareaname when the address string is built.
	 */
	int areaindex=0;
	/**
	 * -1 means no district is chosen, which leaves the area spinner empty.
	 */
	int selecteddistrict=-1;
	/**
	 * Index into aListstatenames; 0 is the placeholder, so the first fetches ask for it by name.
	 */
	int selectedstate=0;
	CheckBox cb;
	/**
	 * Chooses the dialog, the background work and the follow-up step of each ConnectToNet run.
	 * GET_AREA_DETAILS follows a state pick, and GET_OTP and SET_CUSTOMER_DETAILS follow the two
	 * buttons. VERIFY_OTP and NONE match no branch in ConnectToNet.
	 */
	enum REGISTER_STATE {GET_AREA_DETAILS,GET_STATE_NAMES,SET_CUSTOMER_DETAILS,GET_OTP,VERIFY_OTP,NONE};
	/**
	 * False until the state spinner's first selection callback, which is skipped so that attaching
	 * the adapter does not start another fetch.
	 */
	boolean statedonwloadstatus=false;
	/**
	 * One dialog for each ConnectToNet state that shows one; each is created in onPreExecute and
	 * dismissed in onPostExecute or onCancelled.
	 */
	public ProgressDialog mProgressDialog;
	public ProgressDialog areaProgressDialog;
	public ProgressDialog stateProgressDialog;
		
		
		/**
		 * Last arrays parsed from the area, district and state replies.
		 */
		public JSONArray areadetail = null;
		public JSONArray distdetail = null;
		public JSONArray statedetail = null;
		/**
		 * Read on the main thread and in doInBackground. Each task relies on it staying the same
		 * from the moment the task starts until its post-execute or cancel step.
		 */
		REGISTER_STATE cur_state=REGISTER_STATE.NONE;
		
		public JSONParser jParser = new JSONParser();
		private PopupWindow pwindo;
		Button btnClosePopup;
		Button termsconditionbtn;
		/**
		 * Replaced on every spinner rebuild; AreadataAdapter stays null until the first area
		 * rebuild.
		 */
		ArrayAdapter<String> AreadataAdapter=null;
		ArrayAdapter<String> DistrictdataAdapter=null;
		ArrayAdapter<String> StatedataAdapter=null;
		/**
		 * Dismissed in onCreate and again by stopTimertask.
		 */
		ProgressDialog mprogress_location;
		
		/**
		 * Drive the OTP wait reminders; timercount counts the runs since startTimertask.
		 */
		Timer timer;
		TimerTask timerTask;
		int timercount=0;
		/**
		 * Created with the activity on the main thread, so runnables posted from the timer thread
		 * run where toasts and dialogs may be touched.
		 */
		final Handler handler = new Handler();
		/**
		 * Binds the form and hides the agreement box and signup until the terms are accepted. It
		 * then fills the fields from the stored customer and starts the first ConnectToNet run to
		 * load states, districts and areas.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			 super.onCreate(savedInstanceState);
			 requestWindowFeature(Window.FEATURE_NO_TITLE);
			 setContentView(R.layout.registercustomer);
			 Custname = (EditText)findViewById(R.id.editcustname);
			 CustMobileNo = (EditText)findViewById(R.id.editmobilenumber);
			 emailid = (EditText)findViewById(R.id.editemailid);
			 Adressline1= (EditText)findViewById(R.id.editAdressline1);
			 Adressline2=(EditText)findViewById(R.id.editAdressline2);
			 editotp= (EditText)findViewById(R.id.editotp);
			 Areaspinner = (Spinner) findViewById(R.id.areaname);
			 districtspinner = (Spinner) findViewById(R.id.district);
			 Statespinner = (Spinner) findViewById(R.id.statename);
			 Areaspinner.setBackgroundResource(R.drawable.myspinnerbg);
			 districtspinner.setBackgroundResource(R.drawable.myspinnerbg);
			 Statespinner.setBackgroundResource(R.drawable.myspinnerbg);
			 signup = (Button) findViewById(R.id.signup);
			 getOTP = (Button) findViewById(R.id.getotp);
			 // Signup stays hidden until the agreement box is checked, and the box itself stays
			 // hidden until YES is chosen in the terms dialog.
			 signup.setVisibility(View.INVISIBLE);
			 cb = (CheckBox) findViewById(R.id.custagreecheckbox);
			 cb.setVisibility(View.INVISIBLE);
			 mprogress_location = MarketStringImageList.createProgressDialog(this);
			 mprogress_location.dismiss();

			 // After agreeing, the user can uncheck and recheck the box, and signup is hidden or
			 // shown to match.
			 cb.setOnClickListener(new View.OnClickListener() {
				  public void onClick(View v) {
					  if (((CheckBox) v).isChecked()) {
						  signup.setVisibility(View.VISIBLE);
					  }
					  else
						  signup.setVisibility(View.INVISIBLE);
				  }
				});
			 termsconditionbtn=(Button)findViewById(R.id.termsconditionlink);
			 String sString="Terms and Condition";
			 SpannableString content=new SpannableString(sString);
			 content.setSpan(new UnderlineSpan(), 0, content.length(),0);
			 termsconditionbtn.setText(content);
			 aListareaname = new ArrayList<String>();
			 aListpincode = new ArrayList<String>();
			 aListlinkeddistrict = new ArrayList<String>();
			 aListlinkedstate = new ArrayList<String>();
			 aListdistrictnames = new ArrayList<String>();
			 aListstatenames = new ArrayList<String>();
			 // Needs getOTP, signup and termsconditionbtn, which are bound above.
			 addListenerOnButton();
			 db = new DBinterface(getApplicationContext());
			 Customer newcustomer = db.getRegisteredContact();
			 Custname.setText(newcustomer.GetCustomername());
			 CustMobileNo.setText(newcustomer.GetMobno());
			 emailid.setText(newcustomer.GetCustomerEmailid());
			 Adressline1.setText(newcustomer.GetCustomerAddress());
			 customerid=newcustomer.GetCustomerid();
			 // Must be set before execute, because onPreExecute reads it at once.
			 cur_state=REGISTER_STATE.GET_STATE_NAMES;
			 new ConnectToNet().execute(url_getareaName);
		}
		
		  /**
		   * Dialog whose OK button only closes it; used here for OTP status messages.
		   */
		  public void AlertMessageWithOK(String title,String message)
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(title);
				dialog.setMessage(message);
				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton)
						{

							dialog.cancel();
							if(cur_state == REGISTER_STATE.GET_OTP)
							{
								
							}
						}
				});
				dialog.show();
			}
		 /**
		  * Shows the terms layout centred in a focusable popup that wraps its content. Its OK
		  * button leads to the YES/NO dialog in AlertMessage, which closes the popup either way.
		  */
		 private void initiatePopupWindow() {
			        try {
			                // We need to get the instance of the LayoutInflater
			                LayoutInflater inflater = (LayoutInflater) this
			                                .getSystemService(LAYOUT_INFLATER_SERVICE);
			                View layout = inflater.inflate(R.layout.termscondition,
			                                null);
			                pwindo = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
			                                LayoutParams.WRAP_CONTENT, true);
			                pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
			                
			                
			                btnClosePopup = (Button) layout.findViewById(R.id.trmcndok);
			                btnClosePopup.setOnClickListener(OK_button_click_listener);

			 
			        } catch (Exception e) {
			                e.printStackTrace();
			        }
			}
		 /**
		  * Called here only from the popup's OK button, so pwindo is set when either button
		  * dismisses it. YES checks and shows the box and shows signup; NO unchecks the box and
		  * hides both.
		  */
		 public void AlertMessage(String title,String message)
		  {
		  	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		  	dialog.setTitle(title);
		  	dialog.setMessage(message);
		  	dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
		  			public void onClick(DialogInterface dialog, int whichButton)
		  			{
		  				 cb.setChecked(true);
		  				 cb.setVisibility(View.VISIBLE);
		  				 signup.setVisibility(View.VISIBLE);
		  				 dialog.cancel();
		  				 pwindo.dismiss();
		  			}
		  	});
		  	dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
  			public void onClick(DialogInterface dialog, int whichButton)
  			{
  				 cb.setChecked(false);
  				 cb.setVisibility(View.INVISIBLE);
  				 signup.setVisibility(View.INVISIBLE);
  				 dialog.cancel();
  				 pwindo.dismiss();
  			}
  	});
		  	dialog.show();
		  	
		  }
		    /**
		     * Rebuilds the area spinner from the areas whose linked district equals the name at
		     * selecteddistrict in aListdistrictnames. Example: districts [-none-, A, B] and areas
		     * [-none-/-none-, P/A, Q/B, R/B] with selecteddistrict 2 give [Q, R]. With
		     * selecteddistrict 0 only the -none- area is kept, so Strpincode becomes -none-. With
		     * -1 every entry is skipped and the spinner is empty.
		     */
		    public void AreaspinnerAddItemsOnDistrict()   {
		    	
		    	List<String> list = new ArrayList<String>();
		    	List<String> listpincode = new ArrayList<String>();
		    	List<String> listdistrict = new ArrayList<String>();
				if (aListareaname.size()>0){
		    	for(int i=0;i< aListareaname.size();i++)
				{
					 if(selecteddistrict==-1)
						continue;
						
					String tmpdistrict=aListlinkeddistrict.get(i);
					String selectdistrict_name=aListdistrictnames.get(selecteddistrict);
					if(selectdistrict_name.equals(tmpdistrict))
					{
						list.add(aListareaname.get(i));
						listpincode.add(aListpincode.get(i));
						listdistrict.add(selectdistrict_name);
					}
				}
				// The two arrays are replaced only when areas were loaded; otherwise the earlier
				// arrays stay while the spinner gets an empty list.
				Stringarrareaname=new String[list.size()];
				Stringarrareaname = list.toArray(Stringarrareaname);
				Stringarrpincode=new String[listpincode.size()];
				Stringarrpincode = listpincode.toArray(Stringarrpincode);
		    	}
		    	  AreadataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
						AreadataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						Areaspinner.setAdapter(AreadataAdapter);
						// The listener maps spinner positions back through Stringarrpincode, so
						// the arrays and the adapter list must keep the same order.
						Areaspinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
		    }
		    
		    /**
		     * Rebuilds the district spinner from -none- plus each district whose linked state
		     * equals the selected state name, starting at 1 to skip the placeholder.
		     * selecteddistrict ends as the index of the last match, or -1 with none. Example:
		     * states [-none-, S] and selectedstate 1, with districts [-none-, A/S, B/S], give
		     * [-none-, A, B] and selecteddistrict 2.
		     */
		    public void DistrictspinnerAddItems()   {
		    	
		    	List<String> list = new ArrayList<String>();
		    	selecteddistrict=-1; 
		    	list.add("-none-");
				if (aListdistrictnames.size()>0){
		    	for(int i=1;i< aListdistrictnames.size();i++)
				{
						
					String tmpstate=aListlinkedstate.get(i);
					String selectstate_name=aListstatenames.get(selectedstate);
					if(selectstate_name.equals(tmpstate))
					{
						selecteddistrict=i;
						list.add(aListdistrictnames.get(i));
					}
				}
		    	}
		    	  DistrictdataAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, list);
						DistrictdataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						districtspinner.setAdapter(DistrictdataAdapter);
						districtspinner.setOnItemSelectedListener(new CustomDistrictOnItemSelectedListener());
		    }
		  
		    
		    /**
		     * Does nothing when no state names were loaded. The first selection callback after
		     * attaching the adapter is skipped by the state listener's flag.
		     */
		    public void StatespinnerAddItems()   {
		    	if (aListstatenames.size()>0){
		    		Stringarrstatenames = aListstatenames.toArray(new String[aListstatenames.size()]);
		    	
		    	  StatedataAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, aListstatenames);
						StatedataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						Statespinner.setAdapter(StatedataAdapter);
						Statespinner.setOnItemSelectedListener(new CustomStateOnItemSelectedListener());
		    	}
		    }

		    /**
		     * Runs on the background thread and refills the three parallel area lists for the
		     * selected state name. Success gives the placeholder at 0 followed by each area, and
		     * any other success value gives just the placeholder. An exception keeps only what was
		     * added before it, which may be nothing.
		     */
		    public void retrieveAreaDetail()
		    {
			// Building Parameters
			String areaname="";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Needs aListstatenames filled first; retrieveStateNames always adds its placeholder,
			// so index 0 exists.
			params.add(new BasicNameValuePair("state", aListstatenames.get(selectedstate)));
			aListareaname.clear();
			aListpincode.clear();
			aListlinkeddistrict.clear();
			// getting JSON string from URL
			try {
				
				JSONObject json = jParser.makeHttpRequest(url_getareaName,"GET", params);
				
				
				int success = json.getInt(TAG_SUCCESS);
				if(success==1)
				{
					areadetail = json.getJSONArray(TAG_AREA_ARRAY);
					aListareaname.add("-none-");
					aListpincode.add("-none-");
					aListlinkeddistrict.add("-none-");
					for(int i=0;i< areadetail.length();i++)
					{
						JSONObject c = areadetail.getJSONObject(i);
						areaname = c.getString(TAG_AREA_NAME);
						String pincode = c.getString(TAG_PINCODE);
						String district = c.getString(TAG_DISTRICT);
						aListareaname.add(areaname);
						aListpincode.add(pincode);
						aListlinkeddistrict.add(district);
					}
				}
				else
				{
					aListareaname.add("-none-");
					aListpincode.add("-none-");
					aListlinkeddistrict.add("-none-");
				}
				
			}
			catch(Exception e)
			{
				 e.printStackTrace();
			}
			
		}
		    
		    /**
		     * Runs on the background thread and refills the parallel district lists for the
		     * selected state name. A request that fails leaves only the placeholder.
		     */
		    public void retrieveDistrictNames()
		    {
			// Building Parameters
			String district="";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("state", aListstatenames.get(selectedstate)));
			aListdistrictnames.clear();
			aListlinkedstate.clear();
			// Index 0 is "-none-" even after a non-success reply, as in the district spinner.
			aListdistrictnames.add("-none-");
			aListlinkedstate.add("-none-");
			// getting JSON string from URL
			try {
				
				JSONObject json = jParser.makeHttpRequest(url_getdisrictName,"GET", params);
				
				
				int success = json.getInt(TAG_SUCCESS);
				if(success==1)
				{
					distdetail = json.getJSONArray(TAG_DISTRICT_ARRAY);
					
					for(int i=0;i< distdetail.length();i++)
					{
						JSONObject c = distdetail.getJSONObject(i);
						district = c.getString(TAG_DISTRICT);
						String state = c.getString(TAG_STATE);
						
						aListdistrictnames.add(district);
						aListlinkedstate.add(state);
					}
			}
			}
			catch(Exception e)
			{
				 e.printStackTrace();
			}
			
		}
		    
		    /**
		     * Runs on the background thread and requests states for a fixed country. On success it
		     * adds every returned state when MarketStringImageList.apptype is 0, or one fixed
		     * state name otherwise.
		     */
		    public void retrieveStateNames()
		    {
			// Building Parameters
			String state="";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("country", "india"));
			aListstatenames.clear();
			// Index 0 is "-none-" even after a failed fetch, so selectedstate 0 always has an entry.
			aListstatenames.add("-none-");
			// getting JSON string from URL
			try {
				JSONObject json = jParser.makeHttpRequest(url_getstateName,"GET", params);
				
				
				int success = json.getInt(TAG_SUCCESS);
				if(success==1)
				{
					statedetail = json.getJSONArray(TAG_STATE_ARRAY);
					if(MarketStringImageList.apptype == 0)
					{
						for(int i=0;i< statedetail.length();i++)
						{
							JSONObject c = statedetail.getJSONObject(i);
							state = c.getString(TAG_STATE);
							aListstatenames.add(state);
						}
					}
					else
					{
						state = "TamilNadu";
						aListstatenames.add(state);
					}
					
				}
				
			}
			catch(Exception e)
			{
				  e.printStackTrace();
			}
			
		
			
		}
		    
		    /**
		     * Both buttons validate first and do nothing on failure. getOTP asks the server to
		     * send a code, and signup checks that code and then saves.
		     */
		    public void addListenerOnButton() {
		    	
		    	getOTP.setOnClickListener(new OnClickListener() {
		     
		    		@Override
		    		public void onClick(View v) {
		     
		    			boolean result=ValidateInput();
		    			if(!result)
		    				return;
		    			// The state must be set before execute; the URL argument does not pick the
		    			// work.
		    			cur_state=REGISTER_STATE.GET_OTP;
		    			new ConnectToNet().execute(url_updateCustomer);
		    		}
		     
		    	});
		     
		    	// add button listener
		    	signup.setOnClickListener(new OnClickListener() {
		     
		    		@Override
		    		public void onClick(View v) {
		     
		    			boolean result=ValidateInput();
		    			if(!result)
		    				return;
		    			cur_state=REGISTER_STATE.SET_CUSTOMER_DETAILS;
		    			new ConnectToNet().execute(url_updateCustomer);
		    		}
		     
		    	});
		    	termsconditionbtn.setOnClickListener(new OnClickListener() {
		    		@Override
		    		public void onClick(View v) {
		    			initiatePopupWindow();
		    		}
		    	});
		    }
		 
		/**
		 * Uses a looser, case-insensitive pattern that needs a 2 to 4 letter ending after at least
		 * one dotted label. Returns true when the whole text does not match.
		 */
		public boolean isEmailnotValid(String email)
		{
			Pattern pattern;
		    Matcher matcher;
		     String EMAIL_PATTERN = 
					"^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
			pattern = Pattern.compile(EMAIL_PATTERN,Pattern.CASE_INSENSITIVE);
		      matcher = pattern.matcher(email);
		      return !matcher.matches();
		}
		/**
		 * Error dialog with a centred green custom title and a centred message.
		 */
		public void AlertInvalidInput(String message)
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			TextView titlelabel = new TextView(this);
			titlelabel.setText("Invalid input!");
			titlelabel.setGravity(Gravity.CENTER_HORIZONTAL);
			titlelabel.setTextSize(20);
			titlelabel.setTextColor(Color.GREEN);
			
			dialog.setCustomTitle(titlelabel);
			
			dialog.setMessage(message);
			dialog.setPositiveButton("OK",null);
			AlertDialog alert = dialog.show();
			// The message view exists only after show(), so its gravity is set afterwards.
			TextView messageText = (TextView)alert.findViewById(android.R.id.message);
			messageText.setGravity(Gravity.CENTER);
		}
		 
			
		/**
		 * True for text that is empty or only whitespace.
		 */
		private boolean isEmpty(EditText etText) {
		    if (etText.getText().toString().trim().length() > 0)
		           return false;
		    else 
		           return true;
		}
		   /**
		   * Validates a form field as an email address. 
		   */

		  public static boolean isEmailAddress(EditText editText, boolean required) 
		  {
		      // ValidateInput passes true for required, so a blank field fails through hasText
		      // before the pattern is tried.
		      return isValid(editText, EMAIL_REGEX, EMAIL_MSG, required);
		  }

		  /**

		   * Validates a form field as an phone number

		   */

		  public static boolean isPhoneNumber(EditText editText, boolean required) 
		  {
		      return isValid(editText, PHONE_REGEX, PHONE_MSG, required);
		  }

		  /**
		   * Validates a form field to ensure it matches a given regular expression.
		   * Can also be used to check if a form field is empty. 
		   */

		  public static boolean isValid(EditText editText,String regex, String errMsg, boolean required)
		  {
		      // When required is false the text is never checked and the result is true. When it
		      // is true, a blank field gets the required error and a mismatch gets errMsg.
		      // Example: 12345 in the phone field fails the ten-digit rule and shows PHONE_MSG.
		      String text = editText.getText().toString().trim();
		      // Clearing the error, if it was previously set by some other values
		      editText.setError(null);
		      // Checking if the field can be blank
		      if(required && !hasText(editText))
		    	  return false;
		      // Checking if the input matches the expected pattern defined by
		      // a regular expression
		      else
		    	  if (required && !Pattern.matches(regex, text))
		    	  {
		    		  editText.setError(errMsg);
		    		  return false;
		    	  }
		      return true;
		  }

		  /**
		  * Validates that the value is not blank in a form field
		  */
		  public static boolean hasText(EditText editText)
		  {
		      // Trims before checking, so a field of only spaces counts as blank. The error is
		      // cleared first so a corrected field loses its old message.
		      String text = editText.getText().toString().trim();
		      editText.setError(null);
		      // length 0 means there is no text
		      if (text.length() == 0)
		      {
		          editText.setError(REQUIRED_MSG);
		          return false;
		      }
		      else
		    	  return true;
		 }
		    /**
		     * Runs on the background thread and sends the typed code and mobile number. Returns
		     * true only when a reply arrives with success 1. strmessage is read before the success
		     * check, so a rejection keeps the server's explanation for the dialog.
		     */
		    public boolean VerifyOTP() {
		    	String mobno=CustMobileNo.getText().toString();
		    	verificationCode=  editotp.getText().toString();
		    	JSONObject json;
		    	// Building Parameters
		    	List<NameValuePair> params = new ArrayList<NameValuePair>();
		    	params.add(new BasicNameValuePair("otp", verificationCode));
		    	params.add(new BasicNameValuePair("mobno", mobno));
		    	// getting JSON string from URL
		    	try {
				json = jParser.makeHttpRequest(url_verify_otp,"GET", params); 	
					if(json == null)
						return false;
				// json success tag
				int success = json.getInt(TAG_SUCCESS);
				strmessage = json.getString("message");
				if(success==1)
				{
					return true;
				}
		    	}
		    	catch(Exception e)
				{
		    		
					 e.printStackTrace();
				
				}
		    	return false;
		    }

			/**
			 * Runs on the background thread and sends name, email and mobile number so the server
			 * can issue a code. ConnectToNet ignores the return value and shows strmessage either
			 * way.
			 */
			public boolean GetOTP()
			{
				String custname=Custname.getText().toString();
				String mobno=CustMobileNo.getText().toString();
				String emailidstr=emailid.getText().toString();
				JSONObject json;
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("name", custname));
				params.add(new BasicNameValuePair("email", emailidstr));
				params.add(new BasicNameValuePair("mobile", mobno));
				// getting JSON string from URL
				try {
				json = jParser.makeHttpRequest(url_get_otp,"GET", params); 	
					if(json == null)
						return false;
				// json success tag
				int success = json.getInt(TAG_SUCCESS);
				strmessage = json.getString("message");
				if(success==1)
				{
					return true;
				}
				}
				catch(Exception e)
				{
					
					 e.printStackTrace();
				
				}
				return false;
			}
			
			/**
			 * Looks up by Strpincode the database and resource paths that serve that pincode, and
			 * stores them on success 1. A failed call leaves parent_db_path and parent_res_path as
			 * they were.
			 */
			public boolean GetParentDetails()
			{
				JSONObject json;
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("custpincode", Strpincode));
				// getting JSON string from URL
				try {
				json = jParser.makeHttpRequest(url_get_parent_details,"GET", params); 	
				if(json == null)
					return false;
				// json success tag
					int success = json.getInt(TAG_SUCCESS);
				if(success==1)
				{
					parent_db_path = json.getString(TAG_DB_URL);
					parent_res_path = json.getString(TAG_RESOURCE_URL);
					return true;
				}
				}
				catch(Exception e)
				{
					
					 e.printStackTrace();
				
				}
				return false;
			}
			
		    /**
		     * Checks run in order and stop at the first failure, so at most one dialog shows. A
		     * bad phone number only sets an error on the field, with no dialog. The area check
		     * runs last and also fails while Strpincode is unset.
		     */
		    public boolean ValidateInput()
		    {
		    	String custname=Custname.getText().toString();
				String mobno=CustMobileNo.getText().toString();
				String emailid=this.emailid.getText().toString();
				String addr1 = Adressline1.getText().toString();
				String addr2 = Adressline2.getText().toString();
				boolean result=true;
				// Blank checks come before format checks, so a blank email is reported as empty,
				// not invalid.
				if(!hasText(Custname))
				{
					AlertInvalidInput("Name is emtpy!!");
					result=false;
				}
				else
					if(!hasText(CustMobileNo))
					{
						AlertInvalidInput("Mobile number is emtpy!!");
						result=false;
					}
					else
						if(!hasText(this.emailid))
						{
							AlertInvalidInput("Email ID is emtpy!!");
							result=false;
						}
						else
							if(!hasText(Adressline1))
							{
								AlertInvalidInput("Address field is emtpy!!");
								result=false;
							}
							else
								if(!isEmailAddress(this.emailid, true))
								{
									AlertInvalidInput("Invalid email address");
									result=false;
								}
								else
									if(!isPhoneNumber(CustMobileNo, true))
									{
										result=false;
									}
									else
									{
										// Strpincode is "-none-" when the placeholder area is
										// selected, and null while no area has been selected.
										if(Strpincode == null || Strpincode.equals("-none-"))
										{
											AlertInvalidInput("Please select the area");
											result=false;
										}
									}
				return result;
		    }
		    /**
		     * Runs on the background thread when the picked pincode equals the stored one. It
		     * posts the edited fields with the existing customerid to the parent server. On
		     * success 1 it stores the returned delivery charge, threshold and care number, resets
		     * the login and delivery globals and updates the local customer row.
		     */
		    public void UpdateCustomerDetail()
			{
				String custname=Custname.getText().toString();
				String mobno=CustMobileNo.getText().toString();
				String emailid=this.emailid.getText().toString();
				String addr1 = Adressline1.getText().toString();
				String addr2 = Adressline2.getText().toString();
				// A failed lookup sends nothing, since parent_db_path and parent_res_path then hold
				// earlier values or null. The relative path is appended to parent_db_path.
				if(!GetParentDetails())
					return;
				String apiurl=parent_db_path+url_updateCustomer;
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("custname", custname));
				params.add(new BasicNameValuePair("mobno", mobno));
				params.add(new BasicNameValuePair("emailid", emailid));
				// The area name is added in brackets with no separators: addr1 12 Main, addr2 Flat
				// 3 and area Central give 12 MainFlat 3[Central]. The local row keeps only
				// addr1+addr2.
				params.add(new BasicNameValuePair("address", addr1+addr2+"["+Stringarrareaname[areaindex]+"]"));
				params.add(new BasicNameValuePair("pincode", Strpincode));
				params.add(new BasicNameValuePair("customerid", customerid));
				// With online purchase off, nothing is sent and customer_saved stays false.
				if(MarketStringImageList.ispurchaseonline == false)
					return;
				try {
					ServiceHandler servicereq = new ServiceHandler();
					String str = servicereq.makeServiceCall(apiurl, 2,EditCustomer.this,2,params);
					
					JSONObject json=new JSONObject(str);
					 // json success tag
					int success =json.getInt(TAG_SUCCESS);
					  if(success==1)
					  {
						  ShopConfig webshoConfig=new ShopConfig();
						  webshoConfig.SetDbPath(parent_db_path);
						  webshoConfig.SetResourcePath(parent_res_path);
						  // Charge and threshold arrive as strings and are parsed to int.
						  webshoConfig.SetDeliveryCharge(Integer.parseInt(json.getString(TAG_DELIVERY_CHARGE)));
						  webshoConfig.SetDeliveryThreshold(Integer.parseInt(json.getString(TAG_DELIVERY_THRESHOLD)));
						  webshoConfig.SetcustcareNo(json.getString(TAG_CUSTCARE_NUMBER));
						  db.updateCustcareNumber(webshoConfig);
						  Customer newcustomer = new Customer(customerid, mobno, custname, addr1+addr2, emailid,Strpincode);
						 //TODO-get areaname to be added in the DB value of customer address
						  
						  MarketStringImageList.isloginDone=0;
						  MarketStringImageList.default_deliveryid=0;
						  db.updateCustomer(newcustomer);
						  customer_saved=true;
						  
					  }
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		    /**
		     * Runs on the background thread when the picked pincode differs from the stored one,
		     * creating a new customer record.
		     */
		    public void InsertCustomerDetail()
			{
				String custname=Custname.getText().toString();
				String mobno=CustMobileNo.getText().toString();
				String emailid=this.emailid.getText().toString();
				String addr1 = Adressline1.getText().toString();
				String addr2 = Adressline2.getText().toString();
				// The parent lookup runs before the offline check, so it happens in both modes;
				// apiurl is built from whatever parent_db_path holds at that point.
				boolean parent_found=GetParentDetails();
				String apiurl=parent_db_path+url_createCustomer;
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("custname", custname));
				params.add(new BasicNameValuePair("mobno", mobno));
				params.add(new BasicNameValuePair("emailid", emailid));
				params.add(new BasicNameValuePair("address", addr1+addr2+"["+Stringarrareaname[areaindex]+"]"));
				params.add(new BasicNameValuePair("pincode", Strpincode));
				// Offline, the customer is created locally with id 0 and counted as saved, with no
				// request sent.
				if(MarketStringImageList.ispurchaseonline == false)
				{
					Customer newcustomer = new Customer("0", mobno, custname, addr1+addr2, emailid,Strpincode);
				  	db.createCUSTOMER(newcustomer);
				  	customer_saved=true;
					return;
				}
				
				if(!parent_found)
					return;
				try {
					ServiceHandler servicereq = new ServiceHandler();
					String str = servicereq.makeServiceCall(apiurl, 2,EditCustomer.this,2,params);
					
					JSONObject json=new JSONObject(str);
					 // json success tag
					int success =json.getInt(TAG_SUCCESS);
					  if(success==1)
					  {
						  // The tables are recreated before the new config and customer are
						  // written, so those writes go into fresh tables; the server's custid
						  // becomes the local id.
						  db.dropAndCreatetable();
						  db.createtableConfig();
						  db.createCustomertable();
						  String custid = json.getString(TAG_CUSTID);
						  ShopConfig webshoConfig=new ShopConfig();
						  webshoConfig.SetDbPath(parent_db_path);
						  webshoConfig.SetResourcePath(parent_res_path);
						  webshoConfig.SetDeliveryCharge(Integer.parseInt(json.getString(TAG_DELIVERY_CHARGE)));
						  webshoConfig.SetDeliveryThreshold(Integer.parseInt(json.getString(TAG_DELIVERY_THRESHOLD)));
						  webshoConfig.SetcustcareNo(json.getString(TAG_CUSTCARE_NUMBER));
						  MarketStringImageList.isloginDone=0;
						  MarketStringImageList.default_deliveryid=0;
						  db.createShopConfig(webshoConfig);
						  Customer newcustomer = new Customer(custid, mobno, custname, addr1+addr2, emailid,Strpincode);
						 //TODO-get areaname to be added in the DB value of customer address
						  db.createCUSTOMER(newcustomer);
						  customer_saved=true;
					  }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		   
			 @Override
			    public void onResume() {
			        super.onResume();

			        IntentFilter iff= new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
			        
			    }
			    @Override
			    public void onPause() {
			        super.onPause();

			    }
			    @Override
			    public void onBackPressed()
			    {
			        finish();                   
			    }

			    /**
			     * With a 3 second delay and a 27 second period, the task runs at 3, 30, 57 and 84
			     * seconds. The first three runs show the wait message, and the fourth stops the
			     * timer with the retry hint.
			     */
			    private void startTimertask() {
			        timer = new Timer();
			        timercount = 0;
			        initializeTimerTask();
			        // first run after 3 seconds, then every 27 seconds
			        timer.schedule(timerTask, 3000, 27000);
			    }

			    /**
			     * Does nothing once timer is null, so repeated calls cancel only once; it also
			     * dismisses mprogress_location.
			     */
			    public void stopTimertask() {
			        if (timer != null) {
			            mprogress_location.dismiss();
			            timer.cancel();
			            timer = null;
			        }
			    }

			    /**
			     * The TimerTask runs on the timer's thread and posts its body to handler, so
			     * timercount and the toasts are handled on the main thread.
			     */
			    public void initializeTimerTask() {
			        timerTask = new TimerTask() {
			            public void run() {
			                handler.post(new Runnable() {
			                    public void run() {
			                        timercount++;
			                        if (timercount > 3) {
			                            stopTimertask();
			                            EditCustomer.this.timer = null;
			                            Toast.makeText(getApplicationContext(),
			                                    "Try again for OTP or check your inbox", Toast.LENGTH_LONG).show();
			                        }
			                        else
			                            Toast.makeText(getApplicationContext(),
			                                    "Please wait in this screen for the OTP to receive", Toast.LENGTH_LONG).show();
			                    }
			                });
			            }
			        };
			    }

				/**
				 * Maps the area spinner position to Stringarrpincode and shows the state name and
				 * pincode in the pincode label.
				 */
				public class CustomOnItemSelectedListener implements OnItemSelectedListener {
			 
					public void onItemSelected(AdapterView<?> parent, 
						View view, int pos, long id) {
						TextView strpostview=(TextView) findViewById(R.id.pincode);	
						areaindex=pos;
						// pos is a position in the current area adapter and must be within
						// Stringarrpincode. Strpincode stays null until this first runs, and
						// ValidateInput then asks for an area.
						Strpincode=Stringarrpincode[pos];
						strpostview.setText(aListstatenames.get(selectedstate)+" : "+Stringarrpincode[pos]);
					
					}
			 
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
			 
				}
				/**
				 * Uses the district spinner position as an index into aListdistrictnames. The two
				 * line up when every fetched district belongs to the selected state, because the
				 * spinner list is then -none- followed by the districts in fetch order.
				 */
				public class CustomDistrictOnItemSelectedListener implements OnItemSelectedListener {
			 
					public void onItemSelected(AdapterView<?> parent, 
						View view, int pos, long id) {
						if(AreadataAdapter != null)
							AreadataAdapter.notifyDataSetChanged();
						selecteddistrict = pos;
						AreaspinnerAddItemsOnDistrict();
					}
			 
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
			 
				}
				/**
				 * The first callback only sets the flag. Each later pick stores the state position
				 * and refetches that state's districts and areas.
				 */
				public class CustomStateOnItemSelectedListener implements OnItemSelectedListener {
			 
					public void onItemSelected(AdapterView<?> parent, 
						View view, int pos, long id) {
						if (statedonwloadstatus) {
							selectedstate = pos;
							cur_state = REGISTER_STATE.GET_AREA_DETAILS;
							//call asynch to retreive area and district list for the selected state
							new ConnectToNet().execute(url_getareaName);
						}
						statedonwloadstatus=true;
					}
			 
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
			 
				}


			 /**
			  * Attached to the popup's OK button; asks for agreement through AlertMessage.
			  */
			 private OnClickListener OK_button_click_listener=new OnClickListener() {
				 
				  public void onClick(View v) {
				   AlertMessage("Terms and Condition", "    "+"I agree");
				  }
				 };
				 /**
				  * Cancels the given AsyncTask, with interruption, when its timer fires.
				  */
				 class TaskKiller extends TimerTask {

				        private AsyncTask<?, ?, ?> mTask;

				        public TaskKiller(AsyncTask<?, ?, ?> task) {
				            this.mTask = task;
				        }

				        @Override
				        public void run() {
				            this.mTask.cancel(true);
				        }

				    }
				 /**
				  * Single-use task in which every phase branches on cur_state. The String argument
				  * is not read, and the Bitmap result is always null.
				  */
				 private class ConnectToNet extends AsyncTask<String,Void,Bitmap>{
						
						
				        /**
				         * Shows a non-cancelable dialog while states load, while areas load and
				         * while saving; GET_OTP runs without one.
				         */
				        @Override
				        protected void onPreExecute() {
				                super.onPreExecute();
				               
				                if(cur_state==REGISTER_STATE.GET_STATE_NAMES)
				                {
				                	 stateProgressDialog = new ProgressDialog(EditCustomer.this);
					                 stateProgressDialog.setTitle("Retreiving State details");
					                 stateProgressDialog.setMessage("in progress...");
					                 stateProgressDialog.setIndeterminate(false);
					                 stateProgressDialog.setCancelable(false);
					                 stateProgressDialog.show();
	                	}
				                else
				                	if(cur_state==REGISTER_STATE.GET_AREA_DETAILS)
				                	{
						                 areaProgressDialog = new ProgressDialog(EditCustomer.this);
						                 areaProgressDialog.setTitle("Retreiving area details");
						                 areaProgressDialog.setMessage("in progress...");
						                 areaProgressDialog.setIndeterminate(false);
						                 areaProgressDialog.setCancelable(false);
						                 areaProgressDialog.show();
				                	}
				                	else
				                		if(cur_state==REGISTER_STATE.SET_CUSTOMER_DETAILS)
				                    	{
				        	                 mProgressDialog = new ProgressDialog(EditCustomer.this);
				        	                 mProgressDialog.setTitle("Registering customer detail");
				        	                 mProgressDialog.setMessage("in progress...");
				        	                 mProgressDialog.setIndeterminate(false);
				        	                 mProgressDialog.setCancelable(false);
				        	                 mProgressDialog.show();
				                    	}
				        }
				       
				        @Override
				        protected Bitmap doInBackground(String... url) {
				            
				        	// Limits the background work to 15 seconds: TaskKiller cancels this
				        	// task, which then ends in onCancelled instead of onPostExecute.
				        	TaskKiller taskKiller = new TaskKiller(this);
				                // Schedule a task to cancel self in 15 seconds
				                Timer timer = new Timer();
				                timer.schedule(taskKiller, 1000 * 15);

				                
				                // States are fetched first, because districts and areas are
				                // requested by the name at selectedstate.
				                if(cur_state==REGISTER_STATE.GET_STATE_NAMES)
				                {
				                	retrieveStateNames();
				    		    retrieveDistrictNames();
				    		retrieveAreaDetail();
				    		}
				                else
				                	if(cur_state==REGISTER_STATE.GET_AREA_DETAILS)
				                	{
				                		retrieveDistrictNames();
							    
							    retrieveAreaDetail();
				                	}
				                else
				                	if(cur_state==REGISTER_STATE.GET_OTP)
				                	{
				                		GetOTP();
				                	}
				                	else
					                	if(cur_state==REGISTER_STATE.SET_CUSTOMER_DETAILS)
					                	{
					                		// The same pincode as the stored one updates the
					                		// existing record, and a different one creates a new
					                		// record. Example: stored 600001 with 600001 picked
					                		// updates; with 600002 picked it inserts.
					                		String customer_pincode = db.getCustPincode();
					                		otp_verified=VerifyOTP();
					                		if(otp_verified==true)
					                		{
					                			if(customer_pincode.equals(Strpincode))
					                				UpdateCustomerDetail();
					                			else
					                				InsertCustomerDetail();
					                		}
					                	}
				            
				                // Stops the 15-second killer once the work finishes in time.
				                timer.cancel();
				        	return null;
				        }
				       
				         /**
				          * Dismisses the dialog that onPreExecute opened for the same state.
				          * GET_OTP has none, so only the toast shows.
				          */
				         @Override
				        protected void onCancelled() {
				                Toast.makeText(getApplicationContext(), "Network problem, please try again",Toast.LENGTH_LONG).show();
				                if(cur_state==REGISTER_STATE.GET_STATE_NAMES)
				                {
				                	stateProgressDialog.dismiss();
			                	}
				                else
				                	if(cur_state==REGISTER_STATE.GET_AREA_DETAILS)
				                	{
				                		areaProgressDialog.dismiss();
				                	}
				                	else
					                		if(cur_state==REGISTER_STATE.SET_CUSTOMER_DETAILS)
					                    	{
					        	                mProgressDialog.dismiss();
					                    	}
				        	   
				        }
				        
				        /**
				         * Already on the main thread, so runOnUiThread runs the body at once.
				         */
				        @Override
				        protected void onPostExecute(final Bitmap result) {
				        	runOnUiThread(new Runnable() {
								@Override
								public void run() {
							               
								        // Builds the area, district and state spinners in that
								        // order. On this first pass the area spinner is empty
								        // because selecteddistrict is still -1, and
								        // DistrictspinnerAddItems then sets selecteddistrict for
								        // later rebuilds.
								        if(cur_state==REGISTER_STATE.GET_STATE_NAMES)
							                {
							                	stateProgressDialog.dismiss();
							                	AreaspinnerAddItemsOnDistrict();
						    			DistrictspinnerAddItems();
						    			StatespinnerAddItems();
						    		}
							        else
							                	if(cur_state==REGISTER_STATE.GET_AREA_DETAILS)
							                	{
							                		// Districts are rebuilt before areas so the area
							                		// filter sees the selecteddistrict chosen by
							                		// DistrictspinnerAddItems.
							                		areaProgressDialog.dismiss();
							                		AreadataAdapter.notifyDataSetChanged();
								    			DistrictdataAdapter.notifyDataSetChanged();
							                		DistrictspinnerAddItems();
									    		AreaspinnerAddItemsOnDistrict();
							                	}   
							                	else
								                	if(cur_state==REGISTER_STATE.GET_OTP)
								                	{
								                		AlertMessageWithOK("OTP status",strmessage);
								                	}
								                	else
									                	if(cur_state==REGISTER_STATE.SET_CUSTOMER_DETAILS)
									                	{
									                		//Start image Downloader Activity
															mProgressDialog.dismiss();
															// strmessage holds the server's message, or a
															// previous or null value if no reply was parsed.
															if(otp_verified!= true)
															{
																AlertMessageWithOK("OTP status",strmessage);
																return;
															}
															// Set only once the update or insert has stored the
															// customer.
															if(!customer_saved)
															{
																Toast.makeText(getApplicationContext(), "Network problem, please try again",Toast.LENGTH_LONG).show();
																return;
															}
									                		// Clears the image cache, prepares the cache tables,
									                		// closes the database and resets the delivery and
									                		// pincode globals. It then opens Downloadversion in
									                		// a cleared task so Back does not return here.
									                		ImageLoader imgLoader = new ImageLoader(getApplicationContext());
								                			imgLoader.clearCache();
								                			db.createtableImageCache();
								                			db.createtableShopCache();
									                		Toast.makeText(
																getApplicationContext(),
																"Registered successfully",
																Toast.LENGTH_LONG).show();
									                		db.closeDB();
									                		MarketStringImageList.default_deliveryid=0;
															MarketStringImageList.currentLocatedPincode=0;
															Intent myintent = new Intent(getApplicationContext(), Downloadversion.class);
															myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
															startActivity(myintent);
															finish();
									                	}	
							                
								}
				           });

		                }
						        
				       
					
					}

}
