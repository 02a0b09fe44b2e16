/*
 * Shows one shop category as a grid of items, with a spinner for switching between its registered
 * subcategories, and opens a detail, cake or call screen when an item is tapped. The first grid
 * comes from the local catalog table. A background task then loads per-item price, availability,
 * rating and contact data, from the server or from the offline table, and rebuilds the grid. Name,
 * unit and id lists and per-item lists are cleared and refilled together so that index i means the
 * same item in each of them. The click handler and the adapter read the resulting arrays through
 * those shared indexes.
 */
package com.bravalia.selanthi26;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bravalia.selanthi26.adapter.ImageAdapter;
import com.bravalia.selanthi26.dbinterface.DBinterface;
import com.bravalia.selanthi26.tblschema.CakeConfig;
import com.bravalia.selanthi26.tblschema.Grocery;
import com.bravalia.selanthi26.tblschema.ImageCache;
import com.bravalia.selanthi26.tblschema.OfflineItem;
import com.bravalia.selanthi26.tblschema.Subcategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainPageFragment extends Fragment {
	
	/**
	 * JSON keys read from the server response: TAG_SUCCESS is the status flag, TAG_NO_OF_ITEMS
	 * names the array of item objects, and the rest are fields of each item object.
	 */
	public static final String TAG_AVAIL = "avail";
	public static final String TAG_CAKE_ARRAY = "cakearray";
	public static final String TAG_CONTACT = "contact";
	public static final String TAG_CUSTOM = "custom";
	public static final String TAG_DESIGN_PRICE = "designprice";
	public static final String TAG_EGGLESS_PRICE = "egglessprice";
	public static final String TAG_FLAVOURS = "flavours";
	public static final String TAG_IMAGE_COUNT = "img_count";
	public static final String TAG_ISEGG = "isegg";
	public static final String TAG_ISFLAVOUR = "isflavour";
	public static final String TAG_ITEM_ID = "itemid";
	public static final String TAG_ITEM_NAME = "itemname";
	public static final String TAG_MIN_WEIGHT = "minweight";
	public static final String TAG_NO_OF_ITEMS = "itemsarray";
	public static final String TAG_OLD_PRICE = "oldprice";
	public static final String TAG_PACKED = "packed";
	public static final String TAG_PRICE = "price";
	public static final String TAG_PRODUCT_DETAIL = "prd_detail";
	public static final String TAG_RATING = "rating";
	public static final String TAG_RETAIL_VAL = "unit_val";
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_UNIT_STR = "unit_str";
	public static final String TAG_VERSION_NO = "versno";
	public static final String TAG_VOTE_COUNT = "vote_cnt";
	public static final String TAG_WEIGHT_TYPE = "weight_type";
	
	/**
	 * Categoryval is the category id taken from the fragment arguments; Subcategoryval is a
	 * spinner position, not an id, and becomes a subcategory id only through categid.
	 */
	int Categoryval;
	int Subcategoryval;
	public ProgressDialog mProgressDialog; // Progress Dialog
	TextView Gridlabel;
	TextView GridRate;
    ImageAdapter imgadpt = null;
    public Context context;
    /**
     * Per-item arrays, indexed in the same order as stringitemids and ItemStringres. They are all
     * set to null together when no per-item data exists, and the click handler and adapter check
     * for null before reading them.
     */
    public String[] HMitemid = null;
    public String[] HMitemavail = null;
    public String[] HMitemprice = null;
    public String[] HMitemoldprice = null;
    public String[] itemimgcountarr = null;
    public String[] itemweighttypearr = null;
    public String[] prd_detailarr = null;
    public String[] contactarr = null;
    public String[] ratingarr = null;
    public String[] vote_cntarr = null;
    public String[] customarr = null;
    
    DBinterface db;
    /**
     * Working lists that are filled item by item and then copied into the arrays; the click
     * handler and adapter only read the arrays.
     */
    List <String> aListSubCategory;
    List <String> aListitemsname;
		List <String> aListversno;
    List <String> aListitemsunit;
    List <String> aListitemsunitstr;
    List <String> aListitemsid;
    List <String> aListHMitemid;
    List <String> aListitemPrice;
    List <String> aListitemavail;
    List <String> aListitemoldPrice;
    List <String> aListitemimgcount;
    List <String> aListweighttype;
    List <String> alistprd_detail;
    List <String> aListitemcontact;
    List <String> aListitemrating;
    List <String> aListitemvotecount;
    List <String> aListcustom;
    List <String> aListitempacked;
    
    public JSONParser jParser = new JSONParser();
    public JSONArray products = null;
    
    /**
     * Stays 0 until the spinner's first selection callback has run, then becomes 1.
     */
    int gridinit=0;
    /**
     * Maps a spinner position to a subcategory id, filled by ReadSubCategorydata in the same order
     * as aListSubCategory; it has room for 50 registered subcategories, and a 51st would throw
     * ArrayIndexOutOfBoundsException.
     */
    int categid[] = new int [50];
    String ItemStringres[] = null;
    String ItemVersno[] = null;
    String stringitemids[] = null;
    String Stringsubcategory[] = null;
    String Stringunit[] = null;
    String Stringunitstr[] = null;
    String Stringpacked[] = null;
    
	GridView gridView;
	private Spinner spinner;
	String[] subcategory;
	
	/**
	 * Paths relative to the server base; GetitemsAvailability prefixes both with db.getImgPath()
	 * before requesting them.
	 */
	private static String url_get_non_cacheitem_details = "client/get_all_non_cacheitems.php";
	private static String url_getitem_availability = "client/get_all_items_catsubcat.php";
	
		// CustomSpinner Adapter class
	    public class MySpinAdapter extends ArrayAdapter<String> {
	        /**
	         * The closed spinner and its dropdown rows both go through getCustomView, so they look
	         * the same.
	         */
	        public MySpinAdapter(Context ctx, int txtViewResourceId, String[] objects) {
	        super(ctx, txtViewResourceId, objects);
	    }

	    // For Spinner items
	    @Override
	    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
	    return getCustomView(position, cnvtView, prnt);
	    }

	    // For spinner
	    @Override
	    public View getView(int pos, View cnvtView, ViewGroup prnt) {
	    return getCustomView(pos, cnvtView, prnt);
	    }

	    /**
	     * Inflates a fresh custom_spinner row for each call and labels it from the outer
	     * Stringsubcategory field, which is the same array handed to the constructor in
	     * onCreateView, so pos indexes both.
	     */
	    public View getCustomView(int pos, View cnvtView, ViewGroup prnt) {
	    LayoutInflater inflater = getActivity().getLayoutInflater();
	    View mySpinner = inflater.inflate(R.layout.custom_spinner, prnt, false);
	    TextView main_text = (TextView) mySpinner
	    .findViewById(R.id.text_main_seen);
	    main_text.setText(Stringsubcategory[pos]);
	    return mySpinner;
        }
}
    
        /**
         * Builds the view from local data first, wires the spinner and grid click handlers, and
         * ends by starting one GetItemAvailability task that replaces the local grid with per-item
         * data.
         */
        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with arguments holding "position"; without arguments
        // getArguments() returns null and this line throws.
        Categoryval =  this.getArguments().getInt("position");
        context = getActivity();
    	// The first subcategory is shown first, so its id is categid[0]; if no subcategory is
    	// registered, categid[0] keeps the int default of 0.
    	Subcategoryval = 0;
    	View rootView;
    	
    	// A shopLayout of 2 picks the two-column layout; any other value uses the standard one.
    	if(MarketStringImageList.shopLayout==2){
    		rootView = inflater.inflate(R.layout.main_two_column, container, false); 
        }else{
         	rootView = inflater.inflate(R.layout.main_layout, container, false);	
        }
       	
        db = new DBinterface(getActivity().getApplicationContext());
        aListSubCategory = new ArrayList<String>();
        aListitemsname= new ArrayList<String>();
        aListversno= new ArrayList<String>();
        aListitemsunit = new ArrayList<String>();
        aListitemsunitstr = new ArrayList<String>();
        aListitemsid= new ArrayList<String>();
        aListitemavail= new ArrayList<String>();
        aListHMitemid= new ArrayList<String>();
        aListitemPrice= new ArrayList<String>();
        aListitemoldPrice= new ArrayList<String>();
        aListitempacked = new ArrayList<String>();
        aListweighttype = new ArrayList<String>();
        alistprd_detail = new ArrayList<String>();
        aListitemimgcount = new ArrayList<String>();
        aListitemcontact = new ArrayList<String>();
        aListitemrating = new ArrayList<String>();
        aListitemvotecount = new ArrayList<String>();
        aListcustom = new ArrayList<String>();
        // Created before any fetch runs, because GetitemsAvailability removes outdated images from
        // this loader.
        imageLoader = new ImageLoader(getActivity().getApplicationContext());
       
        // Subcategories must be read first: ReadItemsdata needs categid[0], which only
        // ReadSubCategorydata fills.
        ReadSubCategorydata(Categoryval);
    	ReadItemsdata(Categoryval, categid[Subcategoryval]);
        // Publishes the current category and subcategory ids in shared static fields of
        // MarketStringImageList.
        MarketStringImageList.subctg_select=categid[Subcategoryval];
        MarketStringImageList.ctg_select = Categoryval;
        Stringsubcategory = aListSubCategory.toArray(new String[aListSubCategory.size()]);
		// Arrays are built only when the catalog has items; otherwise they stay as they were until
		// UpdateGriddata runs.
		if (aListitemsname.size() > 0){
			ItemStringres = aListitemsname.toArray(new String[aListitemsname.size()]);
			ItemVersno = aListversno.toArray(new String[aListversno.size()]);
    		Stringunit = aListitemsunit.toArray(new String[aListitemsunit.size()]);
    		Stringunitstr = aListitemsunitstr.toArray(new String[aListitemsunitstr.size()]);
    		stringitemids = aListitemsid.toArray(new String[aListitemsid.size()]);
    		Stringpacked = aListitempacked.toArray(new String[aListitempacked.size()]);
		}
		
		spinner = (Spinner)rootView.findViewById(R.id.spinner);   
        spinner.setBackgroundResource(R.drawable.myspinnerbg); 
        // With no registered subcategories the spinner falls back to the category's string array
        // resource, chosen by Categoryval from subcategoryStrResID.
        if (aListSubCategory.size() > 0){
        	spinner.setAdapter(new MySpinAdapter(getActivity().getApplicationContext(), 
                    R.layout.custom_spinner, Stringsubcategory));
        	
        } else {
        	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
        		MarketStringImageList.subcategoryStrResID[Categoryval], android.R.layout.simple_spinner_item);
        	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	spinner.setAdapter(adapter);
        	
        }
	
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
				// The first call comes from the initial layout and is skipped
				if (gridinit != 0){
					Subcategoryval = pos;
					MarketStringImageList.subctg_select=categid[Subcategoryval];
		    		// Each later selection starts a new task that refetches per-item data for the
		    		// chosen subcategory and rebuilds the grid when it finishes.
		    		new GetItemAvailability().execute(url_getitem_availability);
				}
				// The flag is set after the check, so only the very first callback is skipped;
				// that callback would otherwise start a second fetch alongside the one started at
				// the end of onCreateView.
				gridinit=1; 
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Another interface callback
			}

		});

       gridView = (GridView) rootView.findViewById(R.id.gridView1);
   
       // With no catalog items the grid gets no adapter here and stays empty until UpdateGriddata
       // sets one.
       if (aListitemsname.size() > 0){
    	   imgadpt = new ImageAdapter(getActivity().getApplicationContext(), db.getImgPath(), ItemStringres, 
    			   Stringunit, Stringunitstr, stringitemids, HMitemavail, HMitemid, 
    			   HMitemprice, HMitemoldprice, Categoryval, categid[Subcategoryval], ratingarr, vote_cntarr, ItemVersno);
    	   gridView.setAdapter(imgadpt);
       }
       gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

    		   // HMitemavail is indexed by grid position, in the same order as stringitemids and
    		   // the other arrays. Without per-item data (null arrays) the item opens with the
    		   // defaults below.
    		   int itemavailability = HMitemavail != null ? Integer.parseInt(HMitemavail[pos]) : 0; 
    		   // An availability that parses to a value at or below
    		   // MarketStringImageList.nostockvalue shows a toast and opens nothing. A non-numeric
    		   // avail string makes Integer.parseInt above throw NumberFormatException.
    		   if (HMitemavail != null && itemavailability <= MarketStringImageList.nostockvalue) {
    			   Toast.makeText(getActivity().getApplicationContext(), "No stock", Toast.LENGTH_LONG).show();
    		   }else{
    			       GridRate = (TextView) v.findViewById(R.id.grid_item_price);
    			       String rateval = GridRate.getText().toString();
    			       int rateindex = rateval.lastIndexOf(":");
    			       rateval  = rateval.substring(rateindex+1);	
    			       Intent intent_main = null;
    			       // The target screen is picked in this order: custom "cake" opens
    			       // CakeItemDetail, a null contact array or a contact of "0" opens
    			       // ItemDetail, and any other contact value opens MakeCall. For example,
    			       // custom "none" with contact "0" opens ItemDetail.
    			       if (customarr != null && "cake".equals(customarr[pos])){
    			    	int citemid = Integer.parseInt(stringitemids[pos]);
    			    	// The cake configuration is read from the database row that
    			    	// GetitemsAvailability stored during an online fetch. Its string fields
    			    	// are parsed as ints, so a non-numeric value throws NumberFormatException.
    			    	CakeConfig cc = db.getCakeConfig(citemid);
    			    	String isegg = cc.GetIsCakewithegg();
    			    	String isflavour = cc.GetIsCakehasFlavour();
    			    	String minweight = cc.GetMinweight();
    			    	String egglessprice = cc.GetEgglessprice();
    			    	String designprice = cc.GetDesignprice();
    			    	intent_main = new Intent(getActivity().getApplicationContext(), CakeItemDetail.class);
    			    	intent_main.putExtra("ISEGG", Integer.parseInt(isegg));
    			    	intent_main.putExtra("ISFLAVOUR", Integer.parseInt(isflavour));
    			    	intent_main.putExtra("MIN_WEIGHT", Integer.parseInt(minweight));
    			    	intent_main.putExtra("FLAVOURS", cc.GetFlavourids());
    			    	intent_main.putExtra("EGGLESS_PRICE", Integer.parseInt(egglessprice));
    			    	intent_main.putExtra("DESIGN_PRICE", Integer.parseInt(designprice));
    			    	
    			       }else if(contactarr == null || "0".equals(contactarr[pos])){
    			    	 intent_main = new Intent(getActivity().getApplicationContext(), ItemDetail.class);
    			       }else{
    			    	 intent_main = new Intent(getActivity().getApplicationContext(), MakeCall.class);
    			       }
			    	 
    			       // With catalog items present, the extras come from the arrays at the tapped
    			       // position; otherwise the screen gets the label text and a built-in image
    			       // resource id.
    			       if(aListitemsname.size() > 0){
    			    	String CatgIdStr = Integer.toString(Categoryval);
    			    	String SubCatgIdStr = Integer.toString(categid[Subcategoryval]);
    			    	intent_main.putExtra("ITEM_RES_ID", 0);
    		  			intent_main.putExtra("ITEM_ID", stringitemids[pos]);
    		  			intent_main.putExtra("CATEG_ID", CatgIdStr);
    		  			intent_main.putExtra("SCATEG_ID", SubCatgIdStr);
    		  			// Passes whether this category is cached locally, as reported by
    		  			// DBinterface.IsCategoryCached.
    		  			intent_main.putExtra("CACHE_STATUS", db.IsCategoryCached(Categoryval));
    		  			intent_main.putExtra("PACKED", Integer.parseInt(Stringpacked[pos]));
    		  			intent_main.putExtra("RETAIL_VAL", Stringunit[pos]);
    		  			intent_main.putExtra("RETAIL_UNIT", Stringunitstr[pos]);
    		  			intent_main.putExtra("ITEM_NAME", ItemStringres[pos]);
    		  			intent_main.putExtra("ADD_CART", 1);
    		  			// HMitemprice stands in for the whole set of per-item arrays, since every
    		  			// path that fills or nulls them treats them together.
    		  			if (HMitemprice != null) {
    		  				intent_main.putExtra("RATE", HMitemprice[pos]);
    		  				intent_main.putExtra("AVAIL", itemavailability);
    			  		    intent_main.putExtra("IMG_COUNT", Integer.parseInt(itemimgcountarr[pos]));
    			  		    intent_main.putExtra("WEIGHT_TYPE", Integer.parseInt(itemweighttypearr[pos]));
    			  		    intent_main.putExtra("PRD_DETIAL", Integer.parseInt(prd_detailarr[pos]));
    			  		    intent_main.putExtra("CONTACT", contactarr[pos]);
    			  		    intent_main.putExtra("RATING", Integer.parseInt(ratingarr[pos]));
    			  		    intent_main.putExtra("VOTE_COUNT", Integer.parseInt(vote_cntarr[pos]));
    		  			} else {
    		  				// Without per-item data the screen gets zero price, availability,
    		  				// image count and weight type; the product detail, contact, rating and
    		  				// vote count extras are left out.
    		  				intent_main.putExtra("RATE", "0");
    		  				intent_main.putExtra("AVAIL", 0);
    		  				intent_main.putExtra("IMG_COUNT", 0);
    		  				intent_main.putExtra("WEIGHT_TYPE", 0);
    		  			} 
    		  			
    		  		   }else{
    		  			Gridlabel = (TextView) v.findViewById(R.id.grid_item_label);
    		  			intent_main.putExtra("ITEM_NAME", Gridlabel.getText().toString());
    		  			// The image resource id is looked up from the category, the spinner
    		  			// position and the grid position, not from an item id.
    		  			intent_main.putExtra("ITEM_RES_ID", MarketStringImageList.GetImageResourceID(Categoryval, Subcategoryval, pos));
    		  			intent_main.putExtra("ITEM_ID", "0");
    		  			
    		  		}
    			 // Reached from all three branches; intent_main is always assigned by the cake,
    			 // ItemDetail or MakeCall branch above.
    			 startActivity(intent_main);	
    		  }
            }	
    
            });
   
  	//check item availability and populate the grid
    new GetItemAvailability().execute(url_getitem_availability);
    
    return rootView;
}	
    
   
    /**
     * Runs on the UI thread after each fetch. It copies the refilled lists into arrays, shows an
     * alert when no item came back, and replaces the grid adapter.
     */
    public void UpdateGriddata(){
    	
    	// GetitemsAvailability has already refilled names, units and ids with the per-item data.
    	if (aListitemsname.size() > 0){
    		// The old adapter is notified first; it is replaced by a new one further down.
    		if(imgadpt != null){
    			imgadpt.notifyDataSetChanged();
    		}
        	ItemStringres = aListitemsname.toArray(new String[aListitemsname.size()]);
        	ItemVersno = aListversno.toArray(new String[aListversno.size()]);
    		Stringunit = aListitemsunit.toArray(new String[aListitemsunit.size()]);
    		Stringunitstr = aListitemsunitstr.toArray(new String[aListitemsunitstr.size()]);
    		Stringpacked = aListitempacked.toArray(new String[aListitempacked.size()]);
    		stringitemids = aListitemsid.toArray(new String[aListitemsid.size()]);
    	} else {
    		//This will handle if no items available
    		stringitemids = null;
    		ItemStringres = aListitemsname.toArray(new String[aListitemsname.size()]);
    		ItemVersno = aListversno.toArray(new String[aListversno.size()]);
    		// Only the item name and version arrays are rebuilt here, so they are empty; the unit
    		// arrays keep their earlier values.
    		AlertEmptyResult();
    	}
		
    	// A new adapter is built each time because the arrays are replaced, not changed in place,
    	// and the old adapter would still hold the old arrays.
    	imgadpt = new ImageAdapter(getActivity().getApplicationContext(), db.getImgPath(), ItemStringres, 
    			Stringunit, Stringunitstr, stringitemids, HMitemavail, HMitemid, HMitemprice, 
    			HMitemoldprice, Categoryval, categid[Subcategoryval], ratingarr, vote_cntarr, ItemVersno);
    	gridView.setAdapter(imgadpt);
    }
	
		/**
		 * Shows a dialog with a centred green title and a centred message saying that nothing can
		 * be bought in the current category and subcategory.
		 */
		public void AlertEmptyResult(){
			//Shows that no items are available to purchase for the Category and Subcategory
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        	final TextView titleView = new TextView(getActivity());
        	titleView.setText("items sold!");
        	titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        	titleView.setTextSize(20);
        	titleView.setTextColor(Color.GREEN);
        		
        	builder.setCustomTitle(titleView);
        	builder.setMessage("Please try from another menu");
        		
        	builder.setPositiveButton("OK", null);
        	final AlertDialog alertDialog = builder.show();
        	// The message view exists only after show() has built the dialog, so it must be looked
        	// up after that call.
        	final TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
        	messageText.setGravity(Gravity.CENTER);
    	}
    	
    	
 	/**
	 * Background Async Task to Load Product by making HTTP Request
	 * */
	
    private static final int TIMEOUT_MSEC = 15000; 
    /**
     * Timer job that cancels the given AsyncTask when it runs.
     */
    class TaskKiller extends TimerTask {
        private AsyncTask<?, ?, ?> mTask; 
        public TaskKiller(AsyncTask<?, ?, ?> task) { 
            mTask = task; 
        } 
        @Override
        public void run() { 
            // cancel(true) also interrupts the worker thread; once doInBackground returns,
            // AsyncTask calls onCancelled instead of onPostExecute.
            mTask.cancel(true); 
        } 
    }
    
    public ImageLoader imageLoader = null;
    
    /**
     * Shows a blocking progress dialog, runs GetitemsAvailability on a worker thread with a time
     * limit, then dismisses the dialog and rebuilds the grid, whether the task completes or is
     * cancelled.
     */
    private class GetItemAvailability extends AsyncTask<String, Void, Bitmap> {

    	protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before sending http request
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setTitle("Checking for availability");
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // not dismissed by touching outside
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

		@Override
		protected Bitmap doInBackground(String... args) {
			// cancel the task if it runs longer than the timeout
			Timer timer = new  Timer();
			// TIMEOUT_MSEC is 15000 ms, so a fetch still running after 15 seconds is cancelled by
			// TaskKiller.
			timer.schedule(new TaskKiller(this), TIMEOUT_MSEC);
			try {

				// Exceptions are only printed here; GetitemsAvailability already sets the per-item
				// arrays to null on its own failures.
				GetitemsAvailability();

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Stops the timer once the work ends in time, so TaskKiller does not fire afterwards.
			// The return value is always null and onPostExecute does not read it.
			timer.cancel();
			return null;
			
			
		}
		
		/**
		 * On Cancelled class method to do UI thread post work if needed
		 */
	    @Override
	    protected void onCancelled() {
	    	// Shown only when the task was cancelled, which here means the 15-second timeout
	    	// fired.
	    	Toast.makeText(getActivity().getApplicationContext(), "Network problem, please try again", Toast.LENGTH_LONG).show();
	    	
	    	// dismiss the progress dialog
            mProgressDialog.dismiss();
            // The background work has ended by now and replaced the lists, so the grid is
            // rebuilt from them as after a finished fetch.
            UpdateGriddata();
	    }

		@Override
		protected void onPostExecute(Bitmap result) {
			//get values and populate Gridview

			// dismiss the progress dialog
            mProgressDialog.dismiss();
            // Rebuilds the grid adapter from the lists and arrays that the background work just
            // replaced.
            getActivity().runOnUiThread(new Runnable() {
            	public void run() {
            		UpdateGriddata();
            	}
            });
		}
    }


   /**
    * Returns true only for category ids above 2: 2 gives false and 3 gives true.
    */
   public boolean isnoncached(){
	   if(Categoryval > 2){
		   return true;
	   }else{
	   return false;  
	   }
   }
    

/**
 * Reloads the current subcategory from the offline item table. It clears all seventeen lists,
 * refills them through ReadOfflineItemsdata and turns the per-item lists into arrays.
 */
public void ReadItemFromDatabase(){
	
	aListitemavail.clear();
	aListHMitemid.clear();
	aListitemPrice.clear();
	aListitemimgcount.clear();
	aListweighttype.clear();
	alistprd_detail.clear();
	aListitemoldPrice.clear();
	aListitemcontact.clear();
	aListitemrating.clear();
	aListitemvotecount.clear();
	aListcustom.clear();
	
	// The name lists are rebuilt from the offline table with the per-item lists, so they stay
	// index-aligned.
		aListitemsname.clear();
		aListversno.clear();
		aListitemsunit.clear();
		aListitemsunitstr.clear();
		aListitemsid.clear();
		aListitempacked.clear();
	
	// Appends to both groups in one pass, so each list gets exactly one entry per offline row.
	ReadOfflineItemsdata(Categoryval, categid[Subcategoryval]);
	
	// The id list holds one entry per offline row, so it decides whether any per-item data exists.
	if(aListitemsid.size()>0){
		HMitemavail = aListitemavail.toArray(new String[aListitemavail.size()]);
		HMitemid = aListHMitemid.toArray(new String[aListHMitemid.size()]);
		HMitemprice = aListitemPrice.toArray(new String[aListitemPrice.size()]);
		itemimgcountarr = aListitemimgcount.toArray(new String[aListitemimgcount.size()]);
		itemweighttypearr = aListweighttype.toArray(new String[aListweighttype.size()]);
		prd_detailarr = alistprd_detail.toArray(new String[alistprd_detail.size()]);
    	HMitemoldprice = aListitemoldPrice.toArray(new String[aListitemoldPrice.size()]);
    	contactarr = aListitemcontact.toArray(new String[aListitemcontact.size()]);
    	ratingarr = aListitemrating.toArray(new String[aListitemrating.size()]);
    	vote_cntarr = aListitemvotecount.toArray(new String[aListitemvotecount.size()]);
    	customarr = aListcustom.toArray(new String[aListcustom.size()]);
	}else{
		// An empty offline table nulls the per-item arrays, so clicks use default extras and the
		// adapter gets no prices.
		HMitemavail = null;
		HMitemid = null;
		HMitemprice = null;
		HMitemoldprice = null;
		itemimgcountarr = null;
		itemweighttypearr = null;
		prd_detailarr = null;
		contactarr = null;
		ratingarr = null;
		vote_cntarr = null;
		customarr = null;
	}
	
}


/**
 * Loads per-item data for the current category and subcategory. It picks one of three sources:
 * none when online purchase is off, the offline table when offline billing is on or there is no
 * connection, otherwise the server. Server results are also written to the offline, cake and image
 * cache tables.
 */
public void GetitemsAvailability() {
	String serverimg = db.getImgPath();
	String urlgetAllCNCacheitems = serverimg + url_get_non_cacheitem_details;
	String urlgetitemavailability = serverimg + url_getitem_availability;

	// With online purchase off, only the per-item arrays are nulled; the catalog lists keep their
	// local entries, so the grid still shows item names.
	if(!MarketStringImageList.ispurchaseonline) {
		
		HMitemavail = null;
		HMitemid = null;
		HMitemprice = null;
		HMitemoldprice = null;
		itemimgcountarr = null;
		itemweighttypearr = null;
		prd_detailarr = null;
		contactarr = null;
		ratingarr = null;
		vote_cntarr = null;
		customarr = null;
	
	}else if(MarketStringImageList.offlineBilling){
		    // Offline billing reads the stored offline items even when a connection exists.
		    ReadItemFromDatabase();
	}else if (!MarketStringImageList.isConnectedTointernet(getActivity().getApplicationContext())){
		    ReadItemFromDatabase();
	}else{
	//Check Cloud for Data
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	// The request sends category id, subcategory id, customer id, session id and delivery id as
	// GET parameters.
	String CatgIdStr = Integer.toString(Categoryval);
    String SubCatgIdStr = Integer.toString(categid[Subcategoryval]);
    String customerid = db.getCustid();
    params.add(new BasicNameValuePair("categ", CatgIdStr));
    params.add(new BasicNameValuePair("subcateg", SubCatgIdStr));
    params.add(new BasicNameValuePair("custid", customerid));
    params.add(new BasicNameValuePair("sessionid", Integer.toString(MarketStringImageList.sessionid)));
    params.add(new BasicNameValuePair("dlvid", Integer.toString(MarketStringImageList.deliveryid)));
    
    // Both groups of lists are cleared before the request, so a failed request leaves the catalog
    // lists empty and UpdateGriddata shows the empty-result alert.
    aListitemavail.clear();
	aListHMitemid.clear();
	aListitemPrice.clear();
	aListitemimgcount.clear();
	aListweighttype.clear();
	alistprd_detail.clear();
	aListitemoldPrice.clear();
	aListitemcontact.clear();
	aListitemrating.clear();
	aListitemvotecount.clear();
	aListcustom.clear();
    
	aListitemsname.clear();
	aListversno.clear();
	aListitemsunit.clear();
	aListitemsunitstr.clear();
	aListitemsid.clear();
	aListitempacked.clear();
    
	try {
			String urlCategory;
			JSONObject json = null;
			// Uncached categories use the endpoint that returns full item details, cached ones the
			// availability endpoint; the items of both carry names, units and ids.
			if(db.IsCategoryCached(Categoryval) == 0){
				urlCategory = urlgetAllCNCacheitems;
				json = jParser.makeHttpRequest(urlCategory, "GET", params);
			}else{
				urlCategory = urlgetitemavailability;
				json = jParser.makeHttpRequest(urlCategory, "GET", params);
			}
			
			// A null response nulls the per-item arrays as in the failure case below.
			if(json != null){ 
			// Checking for SUCCESS TAG, if success =1 then only have data
			int success = json.getInt(TAG_SUCCESS);
			String imageurl;
			// Items are read only when success is 1. A missing success key makes getInt throw,
			// which the catch below handles.
			if (success == 1) {
				// One instance is reused for every item; the fields set below are overwritten on
				// each pass before the instance is written to the database.
				OfflineItem oi = new OfflineItem(1000, "Apple", 1, 1, 0, "200", "kg", 1, 1, 1, "0000000", 0, 0, 1, 1, "none");
				products = json.getJSONArray(TAG_NO_OF_ITEMS); //itemsarray
				// looping through All Products
				for (int i = 0; i < products.length(); i++) {
				JSONObject c = products.getJSONObject(i); //set of items from itemsarray

				//get items purchase details from cloud
				    aListHMitemid.add(c.getString(TAG_ITEM_ID));
                    aListitemPrice.add(c.getString(TAG_PRICE));
					aListitemimgcount.add(c.getString(TAG_IMAGE_COUNT));
                    aListweighttype.add(c.getString(TAG_WEIGHT_TYPE));
					alistprd_detail.add(c.getString(TAG_PRODUCT_DETAIL));
			    	aListitemoldPrice.add(c.getString(TAG_OLD_PRICE));
			    	
			        aListitemavail.add(c.getString(TAG_AVAIL)); 
			    	aListitemcontact.add(c.getString(TAG_CONTACT));
			    	aListitemrating.add(c.getString(TAG_RATING));
			    	aListitemvotecount.add(c.getString(TAG_VOTE_COUNT));
                    String sCustom = c.getString(TAG_CUSTOM);
                	aListcustom.add(sCustom);
                    // Only items whose custom value is "cake" carry a cake array. Only its first
                    // element is read, and it is stored so that the click handler can later build
                    // the CakeItemDetail extras from the database.
                    if (sCustom.equals("cake")){
                    	JSONArray cakearray = c.getJSONArray("cakearray"); 
                    	JSONObject cake = cakearray.getJSONObject(0);
                    	CakeConfig cc = new CakeConfig();
                    	cc.SetItemid(c.getString(TAG_ITEM_ID));
                    	cc.SetIsCakewithegg(cake.getString("isegg"));
                    	cc.SetIsCakehasFlavour(cake.getString("isflavour"));
                    	cc.SetMinweight(cake.getString("minweight"));
                    	cc.SetFlavourids(cake.getString("flavours"));
                    	cc.SetEgglessprice(cake.getString("egglessprice"));
                    	cc.SetDesignprice(cake.getString("designprice"));
                    	
                    	// Updates the stored cake entry when DBinterface reports the item id as
                    	// existing, and creates a new one otherwise.
                    	if(db.IsItemExists(c.getInt(TAG_ITEM_ID))){
                    		db.updateCakeEntry(cc, c.getInt(TAG_ITEM_ID));
                		}else{
                    	db.createCakeEntry(cc);
                		}
                    }
					// Names, units and ids come from the response too, which keeps those lists
					// the same length and order as the per-item lists.
						aListitemsname.add(c.getString(TAG_ITEM_NAME));
						// The version number from the server replaces the "0" that the local
						// readers use, so the adapter gets the real image version.
						aListversno.add(c.getString(TAG_VERSION_NO));
						aListitemsunit.add(c.getString(TAG_RETAIL_VAL));
						aListitemsunitstr.add(c.getString(TAG_UNIT_STR));
							aListitemsid.add(c.getString(TAG_ITEM_ID));
						aListitempacked.add(c.getString(TAG_PACKED));
						
					
					// Category and subcategory come from the current selection, not from the
					// response, so each stored row is filed under the subcategory being viewed.
					oi.SetCategid(Categoryval);
					oi.SetSubcategid(categid[Subcategoryval]);
					oi.SetItemName(c.getString(TAG_ITEM_NAME));
					oi.Setpacked(c.getInt(TAG_PACKED));
					oi.SetRetailPurchase(c.getString(TAG_RETAIL_VAL));
					oi.SetRetailPurchaseUnits(c.getString(TAG_UNIT_STR));
					oi.SetitemId(c.getInt(TAG_ITEM_ID));		     
					
					oi.Setavailability(c.getInt(TAG_AVAIL));
					oi.SetVoteCount(c.getInt(TAG_VOTE_COUNT));
					oi.SetRating(c.getInt(TAG_RATING));
					oi.SetContact(c.getString(TAG_CONTACT));
					oi.SetProductDetail(c.getInt(TAG_PRODUCT_DETAIL));
					oi.SetWeightType(c.getInt(TAG_WEIGHT_TYPE));
					
					oi.SetPrice(c.getInt(TAG_PRICE));
					oi.SetOldPrice(c.getInt(TAG_OLD_PRICE));
					oi.SetCustom(c.getString(TAG_CUSTOM));
					
					int itemid = c.getInt(TAG_ITEM_ID);
					// Writes the item to the offline table, updating an existing row or creating
					// one, so a later offline read finds it.
					if(db.IsItemExists(c.getInt(TAG_ITEM_ID))){
						db.updateOfflineItem(oi, itemid);
					}else{
						db.createOfflineItem(oi);
					}
					
					   //Updating the image cache entries here
		                int imgverno = c.getInt(TAG_VERSION_NO);
		                String itemsid = c.getString(TAG_ITEM_ID);
		                // Each item has a full image path and a thumbnail path with a "_0" suffix,
		                // both under market_images.
		                imageurl = db.getImgPath() + "market_images/"+itemsid + ".png";
		                String imageurlthmb = db.getImgPath() + "market_images/"+itemsid + "_0.png";
		                if(db.IsImageExists(Integer.parseInt(itemsid))){
		                	
		                	ImageCache ic = db.getImageCacheDetail(itemsid);
		                	int versionno = Integer.parseInt(ic.GetVersionNo());
		                	// A server version of 0 means keep the cached version. For example,
		                	// cached "3" and server 0 give 3, so nothing changes; cached "3" and
		                	// server 4 delete the entry, drop both URLs from the loader and store
		                	// a new entry with version "4".
		                	imgverno= imgverno==0?versionno:imgverno;
		                	if(versionno != imgverno){
		                	    db.deleteImageCacheImage(itemsid);
		                	    imageLoader.removeFromCache(imageurl);
		                	    imageLoader.removeFromCache(imageurlthmb);

		                		ImageCache niCache = new ImageCache(
		                			itemsid, Integer.toString(MarketStringImageList.deliveryid), imageurl, Integer.toString(imgverno));
		    			        
		                		db.createImageCache(niCache);
		                	}
		                	
		                }else{
		                	
		                // An item with no cache entry yet gets one holding the current delivery
		                // id, the full image URL and the server version.
		                ImageCache niCache = new ImageCache(
		            			itemsid, Integer.toString(MarketStringImageList.deliveryid), imageurl, Integer.toString(imgverno));
		                db.createImageCache(niCache);
		                	
		                }
		                
				}//all items
				
				//convert arrayList into array of string
				HMitemavail = aListitemavail.toArray(new String[aListitemavail.size()]);
				HMitemid = aListHMitemid.toArray(new String[aListHMitemid.size()]);
				HMitemprice = aListitemPrice.toArray(new String[aListitemPrice.size()]);
				itemimgcountarr = aListitemimgcount.toArray(new String[aListitemimgcount.size()]);
				itemweighttypearr = aListweighttype.toArray(new String[aListweighttype.size()]);
				prd_detailarr = alistprd_detail.toArray(new String[alistprd_detail.size()]);
		    	HMitemoldprice = aListitemoldPrice.toArray(new String[aListitemoldPrice.size()]);
		    	contactarr = aListitemcontact.toArray(new String[aListitemcontact.size()]);
		    	ratingarr = aListitemrating.toArray(new String[aListitemrating.size()]);
		    	vote_cntarr = aListitemvotecount.toArray(new String[aListitemvotecount.size()]);
		    	customarr = aListcustom.toArray(new String[aListcustom.size()]);
				
			} else {
				// no products found
				HMitemavail = null;
				// A success value other than 1 means no items; the per-item arrays are nulled and
				// the cleared catalog lists stay empty.
				HMitemid = null;
				HMitemprice = null;
				HMitemoldprice = null;
				itemimgcountarr = null;
				itemweighttypearr = null;
				prd_detailarr = null;
				contactarr = null;
				ratingarr = null;
				vote_cntarr = null;
				customarr = null;
				

			}
			}else{
				HMitemavail = null;
				HMitemid = null;
				HMitemprice = null;
				HMitemoldprice = null;
				itemimgcountarr = null;
				itemweighttypearr = null;
				prd_detailarr = null;
				contactarr = null;
				ratingarr = null;
				vote_cntarr = null;
				customarr = null;
				
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure during the request or parsing lands here and nulls the per-item arrays;
			// the catalog lists keep whatever entries were added before the failure.
			HMitemavail = null;
			HMitemid = null;
			HMitemprice = null;
			HMitemoldprice = null;
			itemimgcountarr = null;
			itemweighttypearr = null;
			prd_detailarr = null;
			contactarr = null;
			ratingarr = null;
			vote_cntarr = null;
			customarr = null;
		
		}
		
	}
}

	/**
	 * Appends only registered subcategories, writing each id into categid at the same index as its
	 * name, so spinner position i maps to categid[i].
	 */
	public void ReadSubCategorydata(int catgid){
	String CatgIdStr = Integer.toString(catgid);
	List<Subcategory> scCollection = db.getAllSubCategoryforaCategory(CatgIdStr);
	int icnt=0;
	for (Subcategory sc : scCollection) {
		if(sc.GetSubcategoryRegistered()==1){
		aListSubCategory.add(sc.GetSubcategoryName());
		categid[icnt] = sc.GetSubcategoryId();
		icnt++;
		}
	 }
	}
	
	/**
	 * Fills the catalog lists from the local Grocery table for one subcategory; only these six
	 * lists are touched, so the per-item arrays stay as they are.
	 */
	public void ReadItemsdata(int catgid, int subcatgid){
	
	String CatgIdStr = Integer.toString(catgid);
	String SubCatgIdStr = Integer.toString(subcatgid);
	List<Grocery> groCollection = db.getGrocery(CatgIdStr, SubCatgIdStr);
	for (Grocery gro : groCollection) {
	 	aListitemsname.add(gro.GetItemName());
	 	// Local rows carry no image version, so "0" is stored; the server path replaces it with
	 	// the real version.
	 	aListversno.add("0"); //default value for version no
	    aListitemsunit.add(gro.GetRetailPurchase());
		aListitemsunitstr.add(gro.GetRetailPurchaseUnits());
		aListitempacked.add(Integer.toString(gro.Getpacked()));
		aListitemsid.add(Integer.toString(gro.GetitemId()));
	 }
	
	}

   /**
    * Appends one entry per offline row to all seventeen lists. It does not clear them, so callers
    * must clear the lists first to keep them index-aligned.
    */
   public void ReadOfflineItemsdata(int catgid, int subcatgid){
		String CatgIdStr = Integer.toString(catgid);
		String SubCatgIdStr = Integer.toString(subcatgid);
		List<OfflineItem> oiCollection = db.getOfflineItem(CatgIdStr, SubCatgIdStr);
		for (OfflineItem oi : oiCollection) {
			
		aListHMitemid.add(Integer.toString(oi.GetitemId()));
        aListitemPrice.add(Integer.toString(oi.GetPrice())); 
		// The offline table does not supply an image count here, so "0" is stored for every row.
		aListitemimgcount.add("0");
        aListweighttype.add(Integer.toString(oi.GetWeightType()));
		alistprd_detail.add(Integer.toString(oi.GetProductDetail()));
    	aListitemoldPrice.add(Integer.toString(oi.GetOldPrice()));
    	
        aListitemavail.add(Integer.toString(oi.Getavailability())); 
    	aListitemcontact.add(oi.GetContact());
    	aListitemrating.add(Integer.toString(oi.GetRating()));
    	aListitemvotecount.add(Integer.toString(oi.GetVoteCount()));
    	aListcustom.add(oi.GetCustom());
		
    	// Catalog fields are appended too, matching the clearing done by the callers.
    		aListitemsname.add(oi.GetItemName());
		 	aListversno.add("0"); //default value for version no
		    aListitemsunit.add(oi.GetRetailPurchase());
			aListitemsunitstr.add(oi.GetRetailPurchaseUnits());
			aListitemsid.add(Integer.toString(oi.GetitemId()));
			aListitempacked.add(Integer.toString(oi.Getpacked()));
		
		}
		
		}
	

}
