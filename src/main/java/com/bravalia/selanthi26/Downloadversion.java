/*
 * Startup screen that decides whether the shop can open from local data or must first sync with
 * the server through Installationservice. onCreate looks at shared flags in MarketStringImageList,
 * permissions, connectivity and the stored version rows, and picks one path. On the location path
 * a timer polls AppLocationService. GetCurrentAddressAsync then turns the fix into a pincode and
 * asks the server whether shops exist there. Every path ends in proceedAfterPermission, which
 * starts Installationservice. The service reports back through onReceiveResult, which drives the
 * progress dialogs, trims the shop cache and opens the next activity.
 */
package com.bravalia.selanthi26;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravalia.selanthi26.dbinterface.DBinterface;
import com.bravalia.selanthi26.tblschema.ImageCache;
import com.bravalia.selanthi26.tblschema.ShopCache;
import com.bravalia.selanthi26.tblschema.TBLVersion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements DownloadResultReceiver.Receiver so that Installationservice status codes arrive in
 * onReceiveResult; mReceiver is wired to this instance in onCreate.
 */
public class Downloadversion extends Activity implements DownloadResultReceiver.Receiver {
	
	/**
	 * Spinner shown on STATUS_CONNECTING. It is dismissed on STATUS_RUNNING, on timeout, on result
	 * code 4 and in downloadReceiver, so those paths need CONNECTING to have been received first.
	 */
	ProgressDialog myPd_ring;
			
	TextView textwelcome;
	TextView textshopname;	
	
	JSONParser jParser = new JSONParser();
	JSONParser jParserpost = new JSONParser();

	DBinterface db;
	JSONArray products = null;

	String[] ItemStringres;
	ArrayList<String> aListitemid;
	String applink;
	StringBuilder builder;
	String dbresultset;

	/**
	 * Progress values are posted through this handler; Updateprogressbar relies on it running on
	 * the thread that created the activity.
	 */
	private Handler progressBarHandler = new Handler();
	private int progressBarStatus = 0;
	String appURI="http://downloads.example/appimage/app.apk";
	 
	 public ImageLoader imageLoader=null;	

	int locationupdated=0;
	/**
	 * Passed both to GetCurrentAddressAsync, whose doInBackground ignores its parameters, and to
	 * Installationservice as the "url" extra.
	 */
	String url	  ="http://203.0.113.10/test/boost_500g_jar_t.jpg";
	
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_SHOP_FOUND = "found";
		
	private DownloadResultReceiver mReceiver;
	ProgressDialog mProgressDialog;
	/**
	 * Screen height in pixels; the progress dialogs use a quarter of it as their vertical offset.
	 */
	int height;
	 ImageView imageView;
	 private DownloadManager downloadManager;
	   private long downloadReference;
	   Double latitude=0.0;
	   Double longitude=0.0;	      
	   
	  private LocationManager locationManager;
	  private Criteria criteria;
	  private String provider;
	  boolean isalready_granted =false;	
	  
	  private static final int INITIAL_REQUEST = 1337;	
		private static final int LOCATION_REQUEST = INITIAL_REQUEST + 3;
		/**
		 * hasPermission checks these by index 0 through 6, so their order and count must match
		 * that check.
		 */
		private static final String[] INITIAL_PERMS = {
	          Manifest.permission.INTERNET,
	          Manifest.permission.ACCESS_NETWORK_STATE,
	          Manifest.permission.WRITE_EXTERNAL_STORAGE,
	          Manifest.permission.WAKE_LOCK,
	          Manifest.permission.CALL_PHONE,
	          Manifest.permission.ACCESS_FINE_LOCATION,
	          Manifest.permission.ACCESS_COARSE_LOCATION
	    };
	   ProgressDialog mprogress_location;	 
	   /**
	    * Relative path, appended to db.getImgPath() to form the full request URL in
	    * IsShopsAvailableInthisArea.
	    */
	   private static String url_is_shop_avail_in_cur_location = "client/is_shop_available.php";
	   private MyLocationListener mylistener;
	   /**
	    * Created when the activity is constructed, so runnables posted from the Timer thread run
	    * on the main thread, where dialogs and AsyncTask.execute are allowed.
	    */
	   final Handler handler = new Handler();
	   AppLocationService appLocationService;
		Timer timer;
		TimerTask timerTask;
		/**
		 * Set to true only by IsShopsAvailableInthisArea and read in onPostExecute to decide
		 * whether AlertNewShopsFound is shown.
		 */
		boolean shopavail = false;
		/**
		 * Postal code parsed from the geocoder result; 0 means no pincode was found.
		 */
		int locatedpincode = 0;
		String address;
		/**
		 * Records that downloadReceiver is registered.
		 */
		boolean service_started = false;
		/**
		 * Number of location polls made by the current timer; getCurrentLocation resets it to 0.
		 */
		int timercount=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.othershopdownload);
		
		textwelcome = (TextView) findViewById(R.id.welcome);
		textshopname =(TextView) findViewById(R.id.shopname);
				
		textwelcome.setText("Connecting...");
		textshopname.setText("");
		// Permission requests and the location lookup happen only while isloginDone is 0; with 1
		// the start goes straight to the sync.
		if(MarketStringImageList.isloginDone==0)
		{
			// Below M, hasPermission always returns true, so this branch runs only on M and later.
			// The answer comes back in onRequestPermissionsResult, which goes on to the sync
			// without any location lookup.
			if (!canAccessLocation()) {
			     if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
			     requestPermissions(INITIAL_PERMS, INITIAL_REQUEST);
			     }
			}
			else
			{
				isalready_granted=true;
				appLocationService = new AppLocationService(
						Downloadversion.this);
			}
			 // Before M the activity opens the location settings screen when GPS is off, but it
			 // does not wait and carries on with the rest of onCreate.
			 if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.M){
				 locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			
				 if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
					 Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					 startActivity(intent);
				 }
			}
		}
		// The database must exist before AddNewFieldsIfExists, which reads and updates the
		// dbschema version row.
		db = new DBinterface(getApplicationContext());
		
		// Runs on every start, before any other database reads, so columns added in newer app
		// versions exist before they are queried.
		AddNewFieldsIfExists();	
		builder = new StringBuilder();
		aListitemid = new ArrayList<String>();		
		// The receiver is put into the Installationservice intent in proceedAfterPermission;
		// setReceiver(this) below routes its results to onReceiveResult.
		mReceiver = new DownloadResultReceiver(new Handler());
		 height = getResources().getDisplayMetrics().heightPixels;
		 mReceiver.setReceiver(this);	
		 imageLoader = new ImageLoader(this);
         imageView = (ImageView) findViewById(R.id.shop_logo);				 	 
		 textwelcome.setText("Connecting...");
		 textshopname.setText(MarketStringImageList.diamond_shop_name);	
		 
		// When permissions were only just requested, nothing more happens here; the permission
		// callback takes over.
		if(isalready_granted)
			{
				if(MarketStringImageList.isloginDone==0)
				{
					// apptype 0 is the location-aware mode, so only there is the location progress
					// dialog shown before the lookup.
					if(MarketStringImageList.apptype==0)
					{
						if(mprogress_location==null)
						{
							mprogress_location = MarketStringImageList.createProgressDialog(Downloadversion.this);
							 mprogress_location.show();
						}
						else
						{
							mprogress_location.show();					
						}
					}
					// Offline start: with stored version rows and offline billing, the shop opens
					// from local data. Otherwise the user is told to go online and the activity
					// finishes.
					if(MarketStringImageList.isConnectedTointernet(this)==false)
				 	{				 			
				 		// The location step is not taken here, so its dialog goes.
				 		if(mprogress_location!=null)
				 			mprogress_location.dismiss();
				 		if(db.getCountfromVersionTable()>0)
				 		{
				 			if(MarketStringImageList.offlineBilling)
				 			{
				    	         		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				    	                MarketStringImageList.ispurchaseonline=true;
				    	                MarketStringImageList.shopLayout=2;
				    	               
				    	                MarketStringImageList.deliveryid=db.getDeliveryId();
				    	                MarketStringImageList.default_deliveryid= MarketStringImageList.deliveryid;
				    	                // MonitorService is started only while
				    	                // background_sync_init is 0.
				    	                if(MarketStringImageList.background_sync_init==0)
				    	             	{
				    	             		Intent service = new Intent(Downloadversion.this, MonitorService.class);
				    	             		 startService(service);	
				    	             	}
				    	                startActivity(intent);
				    	                finish();	
				 			}
				 			else
				 			{
				 				AlertPurchaseoffline();
				 			}				 			
				 		}
				 		else
				 			AlertTocompletInstal();				 		
				 	}
				 	else
				 	{
				 		// Online, with offline billing and stored data, the sync is skipped when
				 		// the stored schema is already current. For example, a new-version number
				 		// of 18 with a dbschema row of 20 opens MainActivity directly. A
				 		// new-version number of 0, or a schema row of 17, goes to
				 		// proceedAfterPermission instead.
				 		if(MarketStringImageList.offlineBilling && db.getCountfromVersionTable()>0)
				 		{
				 			if(mprogress_location!=null)
				 				mprogress_location.dismiss();
				 			int version_cur= db.getNewVersionNumber();
				 			int current_db_version=0;
							TBLVersion vers =db.getDbTableVersion("dbschema");	
							// The dbschema row holds the app versionCode written by
							// AddNewFieldsIfExists.
							current_db_version=vers.GetVersionNo();			
							db.getConfigdata();
							if((version_cur!=0) && (current_db_version>=version_cur))
							{
								Intent intent = new Intent(getApplicationContext(), MainActivity.class);
								MarketStringImageList.ispurchaseonline=true;
								MarketStringImageList.shopLayout=2;
			    	               
								MarketStringImageList.deliveryid=db.getDeliveryId();
								MarketStringImageList.default_deliveryid= MarketStringImageList.deliveryid;
							 	if(MarketStringImageList.background_sync_init==0)
							 	{
							 		Intent service = new Intent(Downloadversion.this, MonitorService.class);
    	             				startService(service);	
							 	}
								startActivity(intent);
								finish();
							}
							else
							{
								proceedAfterPermission();
							}
							
				 		}
				 		
				 		else
				 		{
							if(MarketStringImageList.apptype==0)
							{
								// time_cache_expiry is set one minute ahead whenever a new pincode
								// is found. While it is still in the future, the stored
								// coordinates are reused without polling: a restart 30 seconds
								// later reuses them, but one two minutes later polls again.
								if(MarketStringImageList.time_cache_expiry!=null)
								{
									Calendar cal = Calendar.getInstance();
								   	Date curDate = cal.getTime();
								   	if (MarketStringImageList.time_cache_expiry.compareTo(curDate) < 0)
									{
										// The coordinates are zeroed because the timer treats any
										// positive value as a fix and would otherwise stop on its
										// first tick with the old position.
										MarketStringImageList.longitude =0.0;
							        	MarketStringImageList.latitude =0.0;
							        	getCurrentLocation();
									}
									else
									{
										// Reuses the shared coordinates kept from the last lookup
										// and geocodes them again without polling.
										mprogress_location.dismiss();
										new GetCurrentAddressAsync().execute(
						        				new String[] { url });	
									}
								}
								else
								{	
									
									MarketStringImageList.longitude =0.0;
						        	MarketStringImageList.latitude =0.0;
						        	getCurrentLocation();
									
								}
							}
							else
								proceedAfterPermission();			
				 		}
				 	}			
				
				}
				else
					proceedAfterPermission();
			}
		else if(MarketStringImageList.isloginDone==1)
			proceedAfterPermission();
	}

	  /**
	   * Stores the installed versionCode in the dbschema row. On an upgrade it first applies the
	   * schema steps between the old and new versions and then saves the new number. On a first
	   * run it only creates the row, because the database is created fresh. For example, an old
	   * row of 15 and a versionCode of 20 runs both steps and then stores 20.
	   */
	  private void AddNewFieldsIfExists()
		{
			int newVersion=0;
			PackageInfo pInfo=null;
	 		try {
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			// The versionCode read here is the value compared against the stored dbschema row.
			newVersion = pInfo.versionCode;
		  
			// The constructor values are overwritten by the setters below; this object is only
			// written when no dbschema row exists.
			TBLVersion version = new TBLVersion(1, "sample_tbl", "initialize");
			version.SetVersionNo(newVersion);
			version.SetTableName("dbschema");
			version.SetUpdateDesc("to upgrade");
		
			if(db.IsDbSchemaVersionExists("dbschema"))
			{
				int oldVersion=0;
				TBLVersion vers =db.getDbTableVersion("dbschema");
				oldVersion=vers.GetVersionNo();
				if(oldVersion<newVersion)
				{
					AddNewFieldsForthisVersion(oldVersion,newVersion);
					db.updateDbVERSION_No(newVersion, "dbschema");
				}
			}
			else
			{
				db. createDbVERSION(version);
			}
		}
		/**
		 * Each step is guarded by the version that introduced it, and the guards are cumulative,
		 * so skipping several versions still applies every missing step. An old version of 16 or
		 * 17 gets only createNewVersionField; 18 or more gets nothing.
		 */
		public void AddNewFieldsForthisVersion(int oldVersion,int newVersion)
		{
			if(oldVersion<16)
				db.createCustomField();
			if(oldVersion<18)
				db.createNewVersionField();
			
		}
		
		/**
		 * The first tick comes after 3 seconds and later ticks every 18 seconds. With the stop
		 * rule below, there are at most three ticks, at 3, 21 and 39 seconds.
		 */
		private void getCurrentLocation()
		{
			timer = new Timer();
			timercount=0;
			initializeTimerTask();
				timer.schedule(timerTask, 3000,18000);
		}
		/**
		 * Acts only while a timer exists, so calling it from onDestroy or onBackPressed after the
		 * timer has stopped does nothing.
		 */
		public void stopTimertask() {
			if (timer != null) {
				mprogress_location.dismiss();
				timer.cancel();
				timer = null;
			}
		}
		
		public void initializeTimerTask() {
			// run executes on the Timer thread and only posts work to handler, so the location
			// reads, the dialog handling and the AsyncTask start all happen on the main thread.
			timerTask = new TimerTask() {

				@Override
				public void run() {
					handler.post(new Runnable() {
						public void run() {		
							double latt=0.0;
							double longi=0.0;
							timercount++;
							Location lastLocation=null;
							// GPS is tried first and the network provider second. With neither, or
							// without appLocationService, the tick yields 0,0.
							if(appLocationService!=null)
							lastLocation = appLocationService.
									getLocation(LocationManager.GPS_PROVIDER);
							if(lastLocation!=null)
							{								
								latt = lastLocation.getLatitude();
								longi = lastLocation.getLongitude();
							}
							else
							{
								lastLocation=null;
								if(appLocationService!=null)
								lastLocation = appLocationService
								.getLocation(LocationManager.NETWORK_PROVIDER);
								if(lastLocation!=null)
								{
									latt = lastLocation.getLatitude();
									longi = lastLocation.getLongitude();
								}
								else
								{									
									latt=0.0;
									longi=0.0;
								}
							}
							if((MarketStringImageList.longitude!=longi) || (MarketStringImageList.latitude!=latt))
							{
								MarketStringImageList.longitude=longi;
								MarketStringImageList.latitude=latt;
							}
							// Polling stops after the third tick or once either coordinate is
							// positive. For example, with no fix on tick 1 and latitude 12.9 on
							// tick 2, it stops at tick 2 and geocodes. Only positive values count
							// as a fix, so a position with both coordinates at or below zero waits
							// out all three ticks.
							if((timercount>2) || (MarketStringImageList.latitude>0.0) || (MarketStringImageList.longitude>0.0))
							{
							stopTimertask();
							
							if((MarketStringImageList.latitude>0.0) || (MarketStringImageList.longitude>0.0))
							{
								new GetCurrentAddressAsync().execute(
				        				new String[] { url });	
							}
							else
							{
								// Without a fix the located pincode is cleared and the sync starts
								// without location-based shops.
								MarketStringImageList.currentLocatedPincode =0;
								 proceedAfterPermission();
							}
							
							timer = null;
							}
						}
					});
				}
			};
		}
	
	/**
	 * Runs on the AsyncTask worker thread. It sends a GET with location set to locatedpincode and
	 * sets shopavail only when both success and found are 1. A null response, another value, or
	 * any exception from the request or JSON parsing leaves shopavail unchanged.
	 */
	public void IsShopsAvailableInthisArea()
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		int success=0;
		
		String url = db.getImgPath()+ url_is_shop_avail_in_cur_location;
		JSONObject json;
		params.add(new BasicNameValuePair("location",Integer.toString(locatedpincode)));
		try
		{
			json = jParser.makeHttpRequest(url, "GET",params);
		
			if(json!=null)
			{
				success = json.getInt(TAG_SUCCESS);
				if (success == 1)
				{
					int founded = json.getInt(TAG_SHOP_FOUND);
					if(founded == 1)
					{
						shopavail =true;
					}
				}
			}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reverse-geocodes the shared coordinates to at most one address. It joins the address lines
	 * with no separator, so "12 Main St" and "Springfield" become "12 Main StSpringfield", and
	 * parses the postal code into locatedpincode.
	 */
	void GetCurrentAddress()
	{	
		try {
		    List<Address> addresses = new Geocoder(this, Locale.getDefault()).
		    getFromLocation(MarketStringImageList.latitude,
		    		MarketStringImageList.longitude, 1);
		    // An empty result list makes get(0) throw, and a missing or non-numeric postal code
		    // makes parseInt throw. Neither is caught here, so both reach the catch in
		    // doInBackground and leave locatedpincode unchanged.
		    if (addresses != null) {
		        Address returnedAddress = addresses.get(0);
		    	address = returnedAddress.getAddressLine(0);
		        for(int i=1;i<=addresses.get(0).getMaxAddressLineIndex();i++)
		           address += addresses.get(0).getAddressLine(i);
		           String locality = returnedAddress.getLocality();
		    	  
		           String admin = returnedAddress.getAdminArea();
		           String country= returnedAddress.getCountryName();
		           String pincode= returnedAddress.getPostalCode();
		           String road1= returnedAddress.getFeatureName();
		           locatedpincode = Integer.parseInt(pincode);
		    	}
		    
		}
		catch (IOException ignored)
		{
		} catch (IllegalArgumentException e2) {
		}	
	}
	
	/**
	 * The dialog cannot be dismissed without a button. OK keeps the located pincode in the shared
	 * state and Cancel stores 0; both then start the sync.
	 */
	public void AlertNewShopsFound()
	{
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(MarketStringImageList.diamond_shop_name);
		builder.setMessage("Show shops from Current Location \n \n "+address);
		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	     @Override
	     public void onClick(DialogInterface dialog, int which) {
	    	  MarketStringImageList.currentLocatedPincode=locatedpincode;
	    	  dialog.cancel();	    	   
	    	  proceedAfterPermission();
	    	  
	     }
	    });
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		     @Override
		     public void onClick(DialogInterface dialog, int which) {
		    	  MarketStringImageList.currentLocatedPincode=0;
		    	  dialog.cancel();
		    	  proceedAfterPermission();
		    	  
		     }
		    });
		builder.setCancelable(false);
		builder.show();
	}
	
	/**
	 * Registers downloadReceiver on every call. Then, when online, it starts Installationservice
	 * for a registered customer or sends an unregistered one to RegisterCustomer. When offline it
	 * shows an alert that finishes the activity.
	 */
	private void proceedAfterPermission()
	{ 	
			IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			registerReceiver(downloadReceiver, intentFilter);
			// Set with the receiver, which onDestroy unregisters when this is set.
			service_started = true;
			textwelcome.setText("Connecting...");	
				
	
			if(MarketStringImageList.isConnectedTointernet(this)==false)
		 	{				 			
		 		// A stored version row means the app was installed before, so the no-network alert
		 		// is shown; without one, installation cannot finish offline.
		 		if(db.getCountfromVersionTable()>0)
		 		{
		 			AlertPurchaseoffline();
		 		}
		 		else
		 			AlertTocompletInstal();				 		
		 	}
		 	else
		 	{                            	
            	String mob=db.getMobNumber();										            	
            	MarketStringImageList.ispurchaseonline=true;
            	if(mob!=null) //no mobile number means the customer is not registered yet
            	{	
            		Intent sync = new Intent(
                        Intent.ACTION_SYNC, null, getApplicationContext(), Installationservice.class);
	                sync.putExtra("url", url);
	                sync.putExtra("receiver", mReceiver);
	                sync.putExtra("requestId", 101);
	                // Set before the service starts; only the DOWNLOAD_COMPLETED result clears it.
	                MarketStringImageList.installation_service_inprogress=true;
	                startService(sync);	                
            	}
            	else
            	{
            		Intent intent = new Intent(getApplicationContext(), RegisterCustomer.class);
	                 startActivity(intent);
					 finish();
            	}
              				
		 	}		
	}
	
	private boolean canAccessLocation() {
        return(hasPermission());
    }
	
	  /**
	   * Always true before M. From M on, every one of the seven permissions must be granted, so
	   * refusing any single one, for example CALL_PHONE, makes canAccessLocation false.
	   */
	  private boolean hasPermission() {
          boolean ret=true;
          if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
         ret = (PackageManager.PERMISSION_GRANTED==checkSelfPermission(INITIAL_PERMS[0]) && 
         			PackageManager.PERMISSION_GRANTED==checkSelfPermission(INITIAL_PERMS[1]) &&
         			PackageManager.PERMISSION_GRANTED==checkSelfPermission(INITIAL_PERMS[2]) &&
         			PackageManager.PERMISSION_GRANTED==checkSelfPermission(INITIAL_PERMS[3]) &&
         			PackageManager.PERMISSION_GRANTED==checkSelfPermission(INITIAL_PERMS[4]) &&
         			PackageManager.PERMISSION_GRANTED==checkSelfPermission(INITIAL_PERMS[5]) &&
         			PackageManager.PERMISSION_GRANTED==checkSelfPermission(INITIAL_PERMS[6]));
         
          }
          return(ret);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	}

	  @Override
	  public void onRequestPermissionsResult(int requestCode,
	  										String[] permissions,
	                                      int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	    // The grant results are not checked; an answer to the initial request always continues to
	    // the sync, without the location lookup.
	    switch (requestCode) {
	      case INITIAL_REQUEST:
	        	proceedAfterPermission();
	        break;
	      default:
	        	 Toast.makeText(getBaseContext(), "Unable to get Permission", Toast.LENGTH_LONG).show();
	        break;
	    }
	  }
	
	   private Location getLastKnownLocation() {
	        Location bestLocation = null;
	        try{
	        List<String> providers = locationManager.getProviders(true);
	        for (String provider : providers) {
	        	Location l =null;
	        	if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M){
	             if (PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
	        		  l = locationManager.getLastKnownLocation(provider);
	             }
	        	}
	        	else
	        	{
	        		 l = locationManager.getLastKnownLocation(provider);
	        	}
	           
	            if (l == null) {
	                continue;
	            }
	            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
	                bestLocation = l;
	            }
	        }
	        }catch(Exception e){}
	        return bestLocation;
	    }
	
	
	
	    /**
	     * Installationservice reports its progress here. CONNECTING shows a spinner, RUNNING
	     * replaces it with a horizontal 0 to 100 bar, and the verify and download codes move the
	     * bar. DOWNLOAD_COMPLETED ends the flow, while the alert codes close the activity.
	     */
	    @Override
	    public void onReceiveResult(int resultCode, Bundle resultData) {
	        switch (resultCode) {	       
	            case Installationservice.STATUS_CONNECTING:
	            myPd_ring = ProgressDialog.show(this,null,"Please wait...",true);
	            myPd_ring.getWindow().setGravity(Gravity.CENTER);
	            myPd_ring.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	            android.view.WindowManager.LayoutParams wmlp = myPd_ring.getWindow().getAttributes();
	            // The window is centered and then moved down by a quarter of the screen height,
	            // for example 480 pixels on a 1920 pixel screen.
	            wmlp.y =height / 4; 
	            myPd_ring.getWindow().setAttributes(wmlp);
	            myPd_ring.setIndeterminate(false);
	            myPd_ring.setCancelable(false);
	            break;	            
	            
	            case Installationservice.STATUS_RUNNING:	 
	            	myPd_ring.dismiss();		            	
	            	mProgressDialog= new ProgressDialog(Downloadversion.this);
	                mProgressDialog.setMessage("sync inprogress.....");
	                mProgressDialog.getWindow().setGravity(Gravity.CENTER);
	                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	                WindowManager.LayoutParams wmlp1 = mProgressDialog.getWindow().getAttributes();
	                wmlp1.y =height / 4; 
	                mProgressDialog.getWindow().setAttributes(wmlp1);
	                mProgressDialog.setIndeterminate(false);
	                mProgressDialog.setProgress(0);
	                mProgressDialog.setCancelable(false);
	                mProgressDialog.setMax(100);
	                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);	  
	                mProgressDialog.show();            
	                break;
	             
	            
	             case Installationservice.VERIFY_ITEMS:
	            	    // EXTRA_TEXT must hold a decimal integer string, which parseInt turns into
	            	    // the bar value out of 100; any other text makes parseInt throw.
	            	    int current = Integer.parseInt(resultData.getString(Intent.EXTRA_TEXT));
	            	    Updateprogressbar(current);
	            	    break;
	            case Installationservice.DOWNLOAD_COMPLETED:
	            		current = Integer.parseInt(resultData.getString(Intent.EXTRA_TEXT));
	            		Updateprogressbar(current);
	       		 		mProgressDialog.dismiss();
	            		MarketStringImageList.installation_service_inprogress=false;
	       		 		if(MarketStringImageList.offlineBilling)
	       		 		{
	       		 			if(MarketStringImageList.background_sync_init==0)
		     	             	 {
		     	             		Intent service = new Intent(Downloadversion.this, MonitorService.class);
		     	             		 startService(service);	
		     	             	}
	       		 		}
		       
	       		 		Intent intent;
		     		 	// Every shopLayout value below starts this same intent: Offerpage when
		     		 	// isloginDone is 0, MainActivity otherwise.
		     		 	if(MarketStringImageList.isloginDone==0)
		     		 	{
		     		 		intent = new Intent(getApplicationContext(), Offerpage.class);
		     		 	}
		     		 	else
		     		 	{
		     		 		intent = new Intent(getApplicationContext(), MainActivity.class);
		     		 	}
		                MarketStringImageList.ispurchaseonline=true;
		                
		                // Evicts shops chosen by getShopCacheToDelete until the count is no more
		                // than max_shop_cache. Each evicted shop's image rows are deleted and its
		                // image paths removed from the imageLoader cache.
		                while(db.getCountfromShopCache()>MarketStringImageList.max_shop_cache)
		     		    {
		     		    	String shopid = db.getShopCacheToDelete();
		     		    	db.deleteShopCache(shopid);
		     		    	int count1 = db.getCountfromShopCache();
		     		    	List<ImageCache> imageCaches = db.getAllImageCache(shopid); 
		     		    	for (ImageCache im : imageCaches)
		   	                 {
		     		    		String imageid = im.GetImageId();
		     		    		db.deleteImageCacheImage(imageid);
		     		    		imageLoader.removeFromCache(im.GetImagePath());
		     		    		
		   	                 }
		     		    }
		                
		                // A shop not yet cached gets one more eviction when the cache is full, so
		                // the count stays within the limit after the insert. With a maximum of 5
		                // and a count of 5, one is evicted and the new row makes 5 again. An
		                // already cached shop only has its access count raised, for example from
		                // "3" to "4".
		                if(!db.IsShopExists(MarketStringImageList.deliveryid))
		     		    {
		                	if(db.getCountfromShopCache()>=MarketStringImageList.max_shop_cache)
			     		    {
			     		    	String shopid = db.getShopCacheToDelete();
			     		    	db.deleteShopCache(shopid);
			     		    	int count1 = db.getCountfromShopCache();
			     		    	List<ImageCache> imageCaches = db.getAllImageCache(shopid); 
			     		    	for (ImageCache im : imageCaches)
			   	                 {
			     		    		String imageid = im.GetImageId();
			     		    		db.deleteImageCacheImage(imageid);
			     		    		imageLoader.removeFromCache(im.GetImagePath());
			   	                 }
			     		    }
			                 
		     		    	
		     		    	// New cache rows start with an access count of "0".
		     		    	ShopCache shopcache = new ShopCache("1",Integer.toString(MarketStringImageList.deliveryid),"0");
		     		    	 db.createShopCache(shopcache);
		                
		     		    }
		     		    else
		     		    {
		     		    	
		     		    	ShopCache shopcache = db.getShopCacheDetail(Integer.toString(MarketStringImageList.deliveryid));
		     		    	// The access count is stored as a string, so it is parsed, incremented
		     		    	// and written back.
		     		    	int values = Integer.parseInt(shopcache.GetAccessCount());
		     		    	values++;
		     		    	shopcache.SetAccessCount(Integer.toString(values));
		     		    	db.updateShopCache(shopcache, Integer.toString(MarketStringImageList.deliveryid));
		     		    }
		     		    ShopCache shopcacheNew = db.getShopCacheDetail(Integer.toString(MarketStringImageList.deliveryid));
		     		    if(mylistener!=null)
	     		    		locationManager.removeUpdates(mylistener);
		     		   mylistener=null;
		     		   if(MarketStringImageList.shopLayout==0)
    		    		{
		   		            startActivity(intent);
    		    		}
					    else if(MarketStringImageList.shopLayout==1)
    		    		{
						    startActivity(intent);
    		    		}
    		    		else
    		    		{
						    startActivity(intent);

    		    		}
					   finish();
	                break;
	       			
	        case Installationservice.DOWNLOAD_UPDATED_SUBCATEGORY:
	        		String property = resultData.getString(Intent.EXTRA_TEXT);
	        		
	            break;
	        case Installationservice.APP_UPDATE_AVAILABLE:
	            	mProgressDialog.dismiss();
	            	// The link is kept in applink for AlertSoftwareUpdate; the literal "empty"
	            	// there means no link was given.
	            	applink = resultData.getString(Intent.EXTRA_TEXT);
	            	AlertSoftwareUpdate();
                break;
	         
              
	        case Installationservice.DOWNLOAD_UPDATED_IMAGES:
	            current = Integer.parseInt(resultData.getString(Intent.EXTRA_TEXT));
	            Updateprogressbar(current);
	            break;
	        case Installationservice.VERIFY_CATEGORY:
        		current = Integer.parseInt(resultData.getString(Intent.EXTRA_TEXT));
        		Updateprogressbar(current);
	            break;	            
            case Installationservice.DOWNLOAD_ALL_IMAGES: 
	            	current = Integer.parseInt(resultData.getString(Intent.EXTRA_TEXT));
	            	Updateprogressbar(current);
	            	break;
            case 5:	
            	    // Result code 5 switches the header to the welcome text and shows the shop
            	    // logo from the configured resource path. The path is also appended to the
            	    // shared image list and is built as shops_images/<deliveryid>.png.
            	    String imagePath = db.getConfigdata().GetResourcePath()+"shops_images/"+Integer.toString(MarketStringImageList.deliveryid) +".png";
            		textwelcome.setText("Welcome To");
        			textshopname.setText(MarketStringImageList.shopname);					    	 
    					    	 
    			     	
    				    	 if(imageLoader!=null)
    				    	 {
    				    		 MarketStringImageList.aListImagelist.add(imagePath);
    				    		 imageLoader.DisplayImage(imagePath, imageView, 500,R.drawable.logo);
    				    	 }			    	
            	break;
                    
            case Installationservice.STATUS_CON_TIMEOUT: 
            	// A connection timeout shows the same no-network alert as an offline start, which
            	// finishes the activity.
            	myPd_ring.dismiss();
            	AlertPurchaseoffline();
            	break;
            case 4:
            	myPd_ring.dismiss();
            	AlertAccountNotactive();
            	break;
            case Installationservice.VERIFY_SUBCATEGORY: 
	            current = Integer.parseInt(resultData.getString(Intent.EXTRA_TEXT));
	            Updateprogressbar(current);
	            break;
	            
	        case Installationservice.STATUS_ERROR:	
	        	// The error text is read but the alert shows a fixed message, and the activity
	        	// finishes after OK.
	        	mProgressDialog.dismiss();
	        	String	data = resultData.getString(Intent.EXTRA_TEXT);
	        	AlertTocompletedownloadUpdate();
	          break;	    
	        
	        }
	    }
	
	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	    	// Calling unregisterReceiver for a receiver that was never registered throws, so the
	    	// flag guards it.
	    	if(service_started==true)
	    	{
	    		unregisterReceiver(downloadReceiver);
	    		service_started=false;
	    	}
	    	if(appLocationService!=null)
	  			appLocationService.stopUsingGPS();
	  		// Stops polling so that a pending tick cannot post work after the activity is gone.
	  		stopTimertask();
	    }
	    
	    @Override
	    public void onBackPressed() {
	    	
	    	// super is never called, so Back only does something while the location timer runs: it
	    	// cancels the timer and closes the screen. At any other time Back is ignored.
	    	if(timer!=null)
	    	{
	    		stopTimertask();
	    		finish();
	    	}
	    }
	   
	    /**
	     * On HONEYCOMB and later, OK clears the login state and the default delivery id. Unless
	     * applink is "empty", it also drops and recreates the tables before opening the link.
	     * Remind Later continues to Offerpage. On older systems only OK is offered, and it
	     * continues to Offerpage. Every button finishes this activity.
	     */
	    public void AlertSoftwareUpdate()
	 	 {
	     	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    		builder.setTitle(MarketStringImageList.diamond_shop_name);
	     	
	     	 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	     		builder.setMessage("There is newer version of this application available, click OK to upgrade now?");
	    		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	    	     @Override
	    	     public void onClick(DialogInterface dialog, int which) {
	    	    	 	MarketStringImageList.isloginDone=0;
	    	    	 	MarketStringImageList.default_deliveryid=0;
		    	         Intent intent = new Intent();
		    	         intent.setAction(Intent.ACTION_VIEW);
		    	         intent.addCategory(Intent.CATEGORY_BROWSABLE);
		    	         if(!applink.equals("empty"))
		    	         {
		    	        	 db.dropAndCreatetable();
		    	        	 intent.setData(Uri.parse(applink));
		    	        	 startActivity(intent);
		    	         }
		 
	    	    	    dialog.cancel();
	    	    	    finish();
	    	     }
	    	    });
	    		builder.setNegativeButton("Remind Later", new DialogInterface.OnClickListener() {
			     @Override
			     public void onClick(DialogInterface dialog, int which) {
			    	 
				    	 Intent intent = new Intent(getApplicationContext(), Offerpage.class);
		             
			     	
			            MarketStringImageList.ispurchaseonline=true;
			            startActivity(intent);
			     
			     		
			     		dialog.cancel();
			     		finish();
			     }
			    });
	     	 }
	     	 else
	     	 {
	     		builder.setMessage("There is newer version of this application available in playstore");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    	     @Override
		    	     public void onClick(DialogInterface dialog, int which) {
		    	         		
				    	 Intent intent = new Intent(getApplicationContext(), Offerpage.class);
			             
				     	
				            MarketStringImageList.ispurchaseonline=true;
				            startActivity(intent);
				     
				     		
				     		dialog.cancel();
				     		finish();
		    	     }
		    	    });	     		
	     		 
	     	  }
	     	 builder.show();
	  	 
	   	 }
	    
	    public void AlertAccountNotactive()
		 {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   		builder.setTitle(MarketStringImageList.diamond_shop_name);
			builder.setMessage("Your account suspended temporarily");
			builder.setIcon(R.drawable.internet);
			
			 builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			     @Override
			     public void onClick(DialogInterface dialog, int which) {
			     	
			     	dialog.cancel();
			     	finish();
			    			    		
			     }
			    });
			builder.show();

		 }
	    
	    /**
	     * Shared by the offline start and the connection timeout; OK finishes the activity.
	     */
	    public void AlertPurchaseoffline()
		 {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   		builder.setTitle("No network connection");
			builder.setMessage("Please check and try again");
			builder.setIcon(R.drawable.internet);
			
			 builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			     @Override
			     public void onClick(DialogInterface dialog, int which) {
			     	
			     	dialog.cancel();
			     	finish();
			    			    		
			     }
			    });
			builder.show();

		 }
	    
	    /**
	     * Shown when there is no network and no stored version row, so setup cannot continue; OK
	     * finishes the activity.
	     */
	    public void AlertTocompletInstal()
		 {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   		builder.setTitle("To complete Installation");
			builder.setMessage("Please connect to internet");
			builder.setIcon(R.drawable.internet);
			
			 builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			     @Override
			     public void onClick(DialogInterface dialog, int which) {
			     	
			     	dialog.cancel();
			     	finish();
			    			    		
			     }
			    });
			builder.show();

		 }
	    
	    public void AlertTocompletedownloadUpdate()
		 {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   		builder.setTitle("Product details not downloaded");
			builder.setMessage("Please check the internet setting");
			builder.setIcon(R.drawable.internet);
			
			 builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			     @Override
			     public void onClick(DialogInterface dialog, int which) {
			     	
			     	dialog.cancel();
			     	finish();
			    			    		
			     }
			    });
			builder.show();

		 }
	    
	    /**
	     * The value goes through a field read when the runnable runs, so if several updates are
	     * posted before any runs, each shows the latest value.
	     */
	    public void Updateprogressbar(int current)
		 {
		          	    
			           
			               // Update the progress bar
			               progressBarStatus=current;
			               progressBarHandler.post(new Runnable() {
			                   public void run() {
			                	   mProgressDialog.setProgress(progressBarStatus);
			                   }
			               });
			               
			           
			           

		 }
	    
	   /**
	    * Copies each new fix into the shared coordinates and writes only when a value differs from
	    * the stored one.
	    */
	   private class MyLocationListener implements LocationListener {

				

				public void onLocationChanged(Location location) {
					if((MarketStringImageList.longitude != location.getLongitude()) || (MarketStringImageList.latitude!=location.getLatitude()))
					{
						MarketStringImageList.longitude=location.getLongitude();
						MarketStringImageList.latitude=location.getLatitude();
					}			    

				}

				public void onStatusChanged(String s, int i, Bundle b) {
				}

				public void onProviderDisabled(String s) {
				}

				public void onProviderEnabled(String s) {
				}
			}
	   
	   /**
	    * Reacts only to the completion broadcast whose id matches downloadReference; a broadcast
	    * without the extra yields -1. On a match it opens the downloaded package with the package
	    * installer type, from HONEYCOMB on, then dismisses the spinner and finishes.
	    */
	   private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
			@SuppressLint("NewApi") @Override
			public void onReceive(Context context, Intent intent) {
			//check if the broadcast message is for our Enqueued download
			long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if(downloadReference == referenceId)
			{
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			Uri uri = downloadManager.getUriForDownloadedFile(downloadReference);
			i.setDataAndType(uri, "application/vnd.android.package-archive");
			}
			myPd_ring.dismiss();
			startActivity(i);
			finish();
			}
			}
			};
			
			/**
			 * Watchdog task that cancels the given AsyncTask, interrupting its thread, when the
			 * Timer fires.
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
			 * The Bitmap result type is not used; doInBackground always returns null.
			 */
			private class GetCurrentAddressAsync extends
			AsyncTask<String, Void, Bitmap> {
			
	@Override
	protected void onPreExecute() {
	super.onPreExecute();
	
	}
	@Override
	protected Bitmap doInBackground(String... params) {		
		// Fifteen-second watchdog. If the lookup and the server query take longer, for example 20
		// seconds, the task is cancelled, and onCancelled then runs in place of onPostExecute. If
		// they finish in 4 seconds, timer.cancel below stops the watchdog first.
		Timer timer = new Timer();
		timer.schedule(new TaskKiller(this), 15000);
		try {
	    	
			GetCurrentAddress();
			// The located pincode is compared with the stored customer pincode only when a version
			// row exists. The server is queried only for a positive pincode that differs from it.
			// For example, stored 560001 and located 560034 sets a one-minute expiry and queries.
			// A located 0, or 560001 again, leaves shopavail false.
			if(db.getCountfromVersionTable()>0)
			{
				String prev_pincode = db.getCustPincode();
				int prev_loc_pincode = Integer.parseInt(prev_pincode);
				if(locatedpincode != prev_loc_pincode)
				{
					if(locatedpincode > 0)
					{
						Calendar cal = Calendar.getInstance();
				        cal.add(Calendar.MINUTE, 1);
				        MarketStringImageList.time_cache_expiry=cal.getTime();
				        IsShopsAvailableInthisArea();
					}			        
				}
				
			}
		} catch (Exception e) {

		e.printStackTrace();
		}
		timer.cancel();
	return null;
		}
	
	@Override
	protected void onCancelled() {
	// Runs on the main thread after the watchdog cancels the task.
	Toast.makeText(Downloadversion.this, "Network problem, please try again",
	Toast.LENGTH_LONG).show();
	// The start goes on without the located shops, as after Cancel in AlertNewShopsFound.
	MarketStringImageList.currentLocatedPincode=0;
	proceedAfterPermission();
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
	super.onPostExecute(result);
	// onPostExecute already runs on the main thread, so runOnUiThread runs this at once.
	runOnUiThread(new Runnable() {
		public void run() {
		   // Shops found for the new pincode let the user choose whether to use it; otherwise the
		   // pincode is cleared and the sync starts.
		   if (shopavail == true)
		   {
		      AlertNewShopsFound();
		   }
		   else
		   {
			   MarketStringImageList.currentLocatedPincode=0;
			   proceedAfterPermission();
		   }
			}
		});
		}
	
	}

}
