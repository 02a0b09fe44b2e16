/*
 * Searches the product catalogue for a key and shows the matches as a tappable grid inside a
 * fragment. onCreateView reads the search key, builds the grid and its click listener, then starts
 * GetItemAvailability. That task's background step, GetitemsAvailability, fills a set of parallel
 * lists from one of three sources: the local grocery table, the search service over HTTP, or the
 * offline item table. The lists are copied into arrays, and on completion UpdateGriddata hands
 * those arrays to an ImageAdapter, or AlertEmptyResult reports that nothing matched. The click
 * listener later reads the same arrays by grid position, and a 15 second TaskKiller timer cancels
 * a search that runs too long.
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
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bravalia.selanthi26.adapter.ImageAdapter;
import com.bravalia.selanthi26.dbinterface.DBinterface;
import com.bravalia.selanthi26.tblschema.CakeConfig;
import com.bravalia.selanthi26.tblschema.Grocery;
import com.bravalia.selanthi26.tblschema.ImageCache;
import com.bravalia.selanthi26.tblschema.OfflineItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Fragment Search
 */

public class SearchFragment extends Fragment 
{
	
	/**
	 * Grid whose adapter is replaced by UpdateGriddata after a search; a grid position is the
	 * index into every per-item array below.
	 */
	GridView gridView;
	/**
	 * Item names shown in the grid. They come from aListitemsname, or from a string array resource
	 * chosen by category and subcategory when that list is empty.
	 */
	String[] ItemStringres;
	String[] Itemversno;
	String[] Stringunit;
	String[] Stringunitstr;
	String[] stringitemids;
	/**
	 * Per-item arrays built in GetitemsAvailability. They are null when purchases are not made
	 * online, when the service reply is missing or not successful, when the request throws, or
	 * when the offline table has no match; the click listener then uses default extras.
	 */
	public String[] HMitemid = null;	
	public String[] HMitemavail = null;
	public String[] itemprice = null;
	public String[] itemoldprice = null;
	String[] stringfilename;
	String[] subcategory;
	TextView GridRate;
	TextView Gridlabel;
	/**
	 * Activity captured in onCreateView; the progress dialog is built from it.
	 */
	public Context context;
	public ProgressDialog mProgressDialog;
	public String[] itempacked = null;
	public String[] itemcateg = null;
	public String[] itemsubcateg = null;
	public String[] itemimgcount = null;
	public String[] itemweighttypearr = null;
	public String[] prd_detailarr = null;
	public String[] contactarr = null;
	public String[] ratingarr = null;
	public String[] vote_cntarr = null;
	public String[] customarr = null;
    
	//JSON Node names
	public static final String TAG_SUCCESS = "success";
	/**
	 * Key of the JSON array of matching items in the search reply; each element is read with the
	 * item keys that follow.
	 */
	public static final String TAG_AVAILABILITY = "itemsarray";
	private static final String TAG_UNIT_VAL = "unit_val";
	private static final String TAG_UNIT_STR = "unit_str";
	public static final String TAG_ADV = "adv";
	public static final String TAG_ITEM_ID = "itemid";
	public static final String TAG_AVAIL = "avail";
	public static final String TAG_PRICE = "price";
	public static final String TAG_OLD_PRICE = "oldprice";
	public static final String TAG_ITEM_NAME = "itemname";
	public static final String TAG_CATEGORY = "ctgid";
	public static final String TAG_SUB_CATEGORY = "sctgid";
	public static final String TAG_PACKED = "packed";
	public static final String TAG_VERSION_NO = "versno";
	public static final String TAG_SEQ = "seqno";
	public static final String TAG_LINK = "link";
	public static final String TAG_FILENAME = "filename";
	public static final String TAG_IMAGE_COUNT = "img_count";
	public static final String TAG_WEIGHT_TYPE = "weight_type";
	public static final String TAG_PRODUCT_DETAIL = "prd_detail";
    public static final String TAG_CONTACT = "contact";
    public static final String TAG_RATING = "rating";
    public static final String TAG_VOTE_COUNT = "vote_cnt";
    public static final String TAG_CUSTOM = "custom";
    
    /**
     * Keys read from the first element of an item's cake array when its custom value is "cake";
     * the values are saved as a CakeConfig row.
     */
    public static final String TAG_CAKE_ARRAY = "cakearray";
    public static final String TAG_ISEGG = "isegg";
    public static final String TAG_ISFLAVOUR = "isflavour";
    public static final String TAG_MIN_WEIGHT = "minweight";
    public static final String TAG_FLAVOURS = "flavours";
    public static final String TAG_EGGLESS_PRICE = "egglessprice";
    public static final String TAG_DESIGN_PRICE = "designprice";
 // Creating JSON Parser object
	public JSONParser jParser = new JSONParser();
    
	// products JSONArray
	public JSONArray products = null;
	/**
	 * Relative service paths. The search path is appended to db.getImgPath() before the request,
	 * while the advertisement path is passed to the parser as it stands.
	 */
	private static String url_getall_add = "client/get_all_add.php";
	private static String url_getitem_availability = "client/get_search_items.php";
	
	ProgressDialog addProgressDialog;
	/**
	 * Categoryval comes from the "position" argument; together with Subcategoryval it indexes
	 * MarketStringImageList.Itemstrarry and GetImageResourceID when no searched names exist.
	 */
	int Categoryval;
	int Subcategoryval;
	/**
	 * Search key taken from the fragment arguments and passed to whichever source
	 * GetitemsAvailability queries.
	 */
	String serachkey;
	ImageAdapter imgadpt;
	int gridinit = 0;
	/**
	 * Set true when the chosen source yields at least one item; onPostExecute reads it to pick
	 * between the grid and the empty-result alert. In this class only the exception path of the
	 * online search sets it back to false.
	 */
	boolean newitemavail = false;

	/**
	 * The lists are filled in the background step and turned into arrays afterwards; entries at
	 * the same index across the lists describe the same item.
	 */
	List<String> aListHMitemid; // item id
	List<String> aListitemavail; // available item quantity
	List<String> aListitemprice; // item price
	List<String> aListitemoldprice; // item old price
	List<String> aListitemsname; // item names
	List<String> aListversno; // version numbers
	List<String> aListitemsid; // item id
	List<String> aListitemsunitstr; // units string (NNos,NKgs etc.) 
	List<String> aListitemsunit; // units value(001Kg, 00.5 Kg etc)
	List<String> aListaddfilename; // advertisemet images file names 
	List<String> aListitempacked; // Item packed
	List<String> aListitemimgcount; // Item image count
	List<String> aListitemcateg; // category id of the item
	List<String> aListitemsubcateg; // sub category id of the item 
	List<String> aListcustom; // if item is customized for a specific type
	List<String> aListweighttype;
	List<String> aListprddetail;
	List<String> aListitemcontact;
	List<String> aListitemrating;
	List<String> aListitemvotecount;
	
	private int imgindex = 0;
	
	/**
	 * Opened in onCreateView with the application context; it serves groceries, offline items,
	 * cake settings, the customer id and the image cache.
	 */
	DBinterface db ; // database interface object
	
	/**
	 * Image loader whose cached copies of an item's images are evicted when the service reports a
	 * newer image version.
	 */
	public ImageLoader imageLoader = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Getting the positions of the grid displayed to show images
		Categoryval = getArguments().getInt("position"); 
		serachkey = getArguments().getString("serachkey");
		context = getActivity(); 
		Subcategoryval = 0;
		View view;
		
		// A shopLayout of 2 selects the two-column layout; both layouts need gridView2 and the
		// item views the click listener looks up.
		if(MarketStringImageList.shopLayout == 2)
		{
            view = inflater.inflate(R.layout.search_two_column, container, false);
		}else
		{
            view = inflater.inflate(R.layout.search_fragment, container, false);
		}
        
        // Clears the shared category and subcategory selections by setting both to -1.
        MarketStringImageList.subctg_select = -1;
        MarketStringImageList.ctg_select = -1;
        db = new DBinterface(getActivity().getApplicationContext());
        
        // The lists are allocated before the task starts, because the background step only clears
        // and appends to them.
        aListitemsname = new ArrayList<String>();
    	aListversno = new ArrayList<String>(); 
    	aListitemsunit = new ArrayList<String>(); 
    	aListitemsunitstr = new ArrayList<String>(); 
    	aListitemsid = new ArrayList<String>();
    	aListitemavail = new ArrayList<String>();
    	aListHMitemid = new ArrayList<String>();
    	aListitemprice = new ArrayList<String>();
    	aListitemimgcount = new ArrayList<String>();
    	aListweighttype = new ArrayList<String>();
    	aListprddetail = new ArrayList<String>();
    	aListitemoldprice = new ArrayList<String>();
        aListaddfilename = new ArrayList<String>();
        aListitempacked = new ArrayList<String>();
        aListitemcateg = new ArrayList<String>();
    	aListitemsubcateg = new ArrayList<String>();
    	aListitemcontact = new ArrayList<String>();
        aListitemrating = new ArrayList<String>();
    	aListitemvotecount = new ArrayList<String>();
    	aListcustom = new ArrayList<String>();
    	
    	imageLoader = new ImageLoader(getActivity().getApplicationContext());
    	
    	gridView = (GridView) view.findViewById(R.id.gridView2);
    	
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
            {
            	// HMitemavail, stringitemids, customarr and the other per-item arrays are
            	// parallel, so the grid position picks the same item in every one. An availability
            	// at or below nostockvalue opens nothing. Without per-item data (null arrays, as when
            	// not purchasing online) the item opens with the defaults below.
            	int availvalue = HMitemavail != null ? Integer.parseInt(HMitemavail[position]) : 0;
            	// The stock check runs only when availability data exists. For example, if
            	// nostockvalue were 0, an item whose avail is "0" shows the toast, while one with
            	// "5" opens.
            	if(HMitemavail != null && availvalue <= MarketStringImageList.nostockvalue)
            	{
            		Toast.makeText( getActivity().getApplicationContext(),"No stock",Toast.LENGTH_LONG).show();
            	}else
            	{ 
            		GridRate = (TextView) v.findViewById(R.id.grid_item_price);
					String Stringrate = GridRate.getText().toString();
					// Keeps the text after the last colon of the price label, so a label such as
					// "Price:120" yields "120".
					int ind = Stringrate.lastIndexOf(":");
					Stringrate = Stringrate.substring(ind + 1);
					Intent in;
                    // Cake items open CakeItemDetail with settings read from the CakeConfig saved
                    // during the online search; every parsed field must hold a whole number or
                    // parseInt throws.
                    if(customarr != null && "cake".equals(customarr[position]))
                    {
                    	int itemid = Integer.parseInt(stringitemids[position]);
                    	CakeConfig cck = db.getCakeConfig(itemid);
                    	String isegg = cck.GetIsCakewithegg();
                    	String isflavour = cck.GetIsCakehasFlavour();
                    	String minweight = cck.GetMinweight();
                    	String egglessprice = cck.GetEgglessprice();
                    	String designprice = cck.GetDesignprice();
                    	in = new Intent(getActivity().getApplicationContext(),
                    			CakeItemDetail.class);
           
                    	in.putExtra("ISEGG",Integer.parseInt(isegg));
                		in.putExtra("ISFLAVOUR",Integer.parseInt(isflavour));
                		in.putExtra("MIN_WEIGHT",Integer.parseInt(minweight));
                		in.putExtra("FLAVOURS",cck.GetFlavourids());	
                		in.putExtra("EGGLESS_PRICE",Integer.parseInt(egglessprice));	
                		in.putExtra("DESIGN_PRICE",Integer.parseInt(designprice));                   	
                    }else
                    {	
                    	// A null contact array or a contact of "0" opens ItemDetail; any other
                    	// contact value opens MakeCall.
                    	if(contactarr == null || "0".equals(contactarr[position]))
                    		in = new Intent(getActivity().getApplicationContext(),ItemDetail.class);
                    	else
                    		in = new Intent(getActivity().getApplicationContext(),MakeCall.class);    	                    	
                    }
                    
                    // A non-empty name list means UpdateGriddata built the id, packing, category,
                    // unit and name arrays, so the extras come from them at the tapped position.
                    if(aListitemsname.size() > 0)
                    {	
                        int IID = Integer.parseInt(stringitemids[position]);
                        int packed = Integer.parseInt(itempacked[position]);
                        in.putExtra("ITEM_RES_ID", 0);
                        in.putExtra("ITEM_ID", stringitemids[position]); // Stringitem id
						in.putExtra("CATEG_ID", itemcateg[position]); // category
																		// id
						in.putExtra("SCATEG_ID", itemsubcateg[position]); // sub
																			// category
																			// id
						in.putExtra("PACKED", packed); // item packed
						in.putExtra("RETAIL_VAL", Stringunit[position]); // retail
																			// value
						in.putExtra("RETAIL_UNIT", Stringunitstr[position]); // retail
																				// value
																				// unit
																				// string
																				// name
						in.putExtra("ITEM_NAME", ItemStringres[position]);
						in.putExtra("ADD_CART", 1); // user need not choose
													// quanity for cart
                        if(itemprice != null)
                        {
                            in.putExtra("RATE", itemprice[position]);
                            in.putExtra("AVAIL",availvalue);
                            in.putExtra("IMG_COUNT", Integer.parseInt(itemimgcount[position]));
                            in.putExtra("WEIGHT_TYPE", Integer.parseInt(itemweighttypearr[position]));
                            in.putExtra("PRD_DETIAL", Integer.parseInt(prd_detailarr[position]));
                            in.putExtra("CONTACT",contactarr[position]);
                            in.putExtra("RATING",Integer.parseInt(ratingarr[position]));
                            in.putExtra("VOTE_COUNT",Integer.parseInt(vote_cntarr[position]));
                        }
                        else
                        {
                            in.putExtra("RATE", "0");
                            in.putExtra("AVAIL",0);
                            in.putExtra("IMG_COUNT", 0);
                            in.putExtra("WEIGHT_TYPE", 0);
                        }
                    }
                    else
                    {
                        // No searched items: the grid shows resource names, so the item is
                        // described by its visible label and a resource image id, with item id
                        // "0".
                        Gridlabel = (TextView) v.findViewById(R.id.grid_item_label);
						String gridlabelStg = Gridlabel.getText().toString();

						// Item has no image get resource id as display image.
						int resID = MarketStringImageList.GetImageResourceID(
								Categoryval, Subcategoryval, position);
						in.putExtra("ITEM_RES_ID", resID);
						in.putExtra("ITEM_ID", "0");
						in.putExtra("ITEM_NAME", gridlabelStg);
					}
					startActivity(in);
				}
			}
		});
        
    	// Runs the search off the main thread; the grid is built only when the task completes
    	// without being cancelled.
    	new GetItemAvailability().execute(url_getitem_availability);
    	return view;
	}

	public void UpdateGriddata() 
	{
		// The name, unit, id, packing and category arrays are rebuilt only when the search
		// produced names; otherwise the names come from the resource array and the other arrays
		// keep their earlier values.
		if(aListitemsname.size() > 0)
    	{
    		ItemStringres = aListitemsname.toArray(new String[aListitemsname.size()]);
    		Itemversno = aListversno.toArray(new String[aListversno.size()]);
    		Stringunit = aListitemsunit.toArray(new String[aListitemsunit.size()]);
    		Stringunitstr = aListitemsunitstr.toArray(new String[aListitemsunitstr.size()]);
    		stringitemids = aListitemsid.toArray(new String[aListitemsid.size()]);
    		itempacked = aListitempacked.toArray(new String[aListitempacked.size()]);
    		itemcateg = aListitemcateg.toArray(new String[aListitemcateg.size()]);
            itemsubcateg = aListitemsubcateg.toArray(new String[aListitemsubcateg.size()]);
    	}
    	else
    	{    		
    		 ItemStringres = getResources().getStringArray(MarketStringImageList.Itemstrarry[Categoryval][Subcategoryval]);
    	}    
    	// The adapter receives the image base path and every parallel array; the price-side arrays
    	// may be null, as set by the chosen search source.
    	imgadpt = new ImageAdapter(getActivity().getApplicationContext(),db.getImgPath(),
				ItemStringres, Stringunit, Stringunitstr, stringitemids,
				HMitemavail, HMitemid, itemprice, itemoldprice, Categoryval,
				Subcategoryval,ratingarr,vote_cntarr,Itemversno);
		gridView.setAdapter(imgadpt);
		
	}
	
	/**
	 * Shows a modal message with a centred green title telling the user the search matched
	 * nothing.
	 */
	public void AlertEmptyResult() 
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		
		TextView title = new TextView(getActivity());
		title.setText("No items found!");
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setTextSize(20);
		title.setTextColor(Color.GREEN);
		alertDialog.setCustomTitle(title);
		
		alertDialog.setMessage("Please refine your search");
		alertDialog.setPositiveButton("OK",null);		
		
		 AlertDialog alert = alertDialog.show();
		 // The message view exists only once the dialog has been shown, so its gravity is set
		 // after show().
		 TextView messageText = (TextView)alert.findViewById(android.R.id.message);
         messageText.setGravity(Gravity.CENTER);
		
	}
	
	/**
	 * Runs GetitemsAvailability in the background behind a progress dialog. When it completes, the
	 * outcome flag decides between the grid and the empty alert; a cancel by the timer shows a
	 * network message instead.
	 */
	private class GetItemAvailability extends AsyncTask<String, Void, Bitmap> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Create a progressdialog
			mProgressDialog = new ProgressDialog(context);
			// Set progressdialog title
			mProgressDialog.setTitle("Searching for items");
			// Set progressdialog message
			mProgressDialog.setMessage("Loading...");
			// The dialog cannot be dismissed by the user; only onPostExecute or onCancelled closes
			// it.
			mProgressDialog.setIndeterminate(false);
			// Show progressdialog
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			
		}
		@Override
		protected Bitmap doInBackground( String... params) 
		{
			// If the search takes longer than 15000 ms, TaskKiller cancels this task with
			// interruption, and AsyncTask then calls onCancelled instead of onPostExecute. If the
			// search ends first, t.cancel() stops the timer so the cancel never happens.
			Timer t = new Timer();
            t.schedule(new TaskKiller(this), 15 * 1000);  // 15 second timeout
			try
			{
				GetitemsAvailability();
			}
			catch (Exception e) 
			{
				// Failures are only printed; what the user sees then depends on whether
				// newitemavail was already set.
				e.printStackTrace();
			}
			t.cancel();
			return null;
		}
		@Override
		protected void onCancelled()
		{
			//Network problem
			Toast.makeText( getActivity().getApplicationContext(),"Network problem, please try again",Toast.LENGTH_LONG).show();
			mProgressDialog.dismiss();
		}
		@Override
		protected void onPostExecute(Bitmap result)
		{
			mProgressDialog.dismiss();
			// The dialog is closed first, then either the grid is rebuilt from the filled lists or
			// the empty-result alert is shown.
			getActivity().runOnUiThread(new Runnable()
			{
				public void run() 
				{
					if(newitemavail)
					{
						UpdateGriddata();			
					}else
					{
						AlertEmptyResult();
					}		                    
				}
			});
		}
	}
	
	/**
	 * Appends the name, a version of "0" and the id of each grocery in the given category and
	 * subcategory. It does not touch the unit, packing, category or price lists.
	 */
	public void ReadItemsdata(int categ_val, int subctg_val) 
	{
		
		String CategVal = Integer.toString(categ_val);
		String SubCategVal = Integer.toString(subctg_val);		
		List<Grocery> dbItem = db.getGrocery(CategVal,SubCategVal);
		for (Grocery temp : dbItem)
		{
			aListitemsname.add(temp.GetItemName());
			aListversno.add("0");
			aListitemsid.add(Integer.toString(temp.GetitemId()));
		}
	}

	/**
	 * Chooses the data source and fills the lists and arrays. Without online purchasing it reads
	 * groceries; with online purchasing it queries the search service when not billing offline and
	 * a connection exists, and otherwise reads the offline item table.
	 */
	public void GetitemsAvailability()
	{
		String imgpathurl = db.getImgPath();
		String urlitemavailability = imgpathurl+url_getitem_availability;
		// Grocery path: only names, units, ids, packing and categories are refilled, while every
		// price-side array is nulled so the grid and click listener fall back to defaults.
		if(!MarketStringImageList.ispurchaseonline)
		{
			HMitemavail = null;
	    	HMitemid = null;
	    	
	    	itemprice = null;
	    	itemimgcount = null;
	    	itemweighttypearr = null;
	    	prd_detailarr = null;
	    	itemoldprice = null;
	    	contactarr = null;
	    	ratingarr = null;
	    	vote_cntarr = null;
	    	customarr = null;  	
	    	
	    	aListitemsname.clear();
	    	aListversno.clear(); 
	    	aListitemsunit.clear(); 
	    	aListitemsunitstr.clear(); 
	    	aListitemsid.clear();
	    	aListitempacked.clear();
	    	aListitemcateg.clear();
	    	aListitemsubcateg.clear();
			List<Grocery> dbItem = db.getGroceryStartwith(serachkey);
			for (Grocery otemp : dbItem)
			{
				aListitemsname.add(otemp.GetItemName());
				aListversno.add("0");
				aListitemsunit.add(otemp.GetRetailPurchase());
				aListitemsunitstr.add(otemp.GetRetailPurchaseUnits());
				aListitemsid.add(Integer.toString(otemp.GetitemId()));
				aListitempacked.add(Integer.toString(otemp.Getpacked()));
				aListitemcateg.add(Integer.toString(otemp.GetCategid()));
				aListitemsubcateg.add(Integer.toString(otemp.GetSubcategid()));
			}
			// Any match marks the search as successful.
			if(aListitemsid.size() > 0)
			{
				newitemavail = true;	
			}
		}
		else
		{
			// Purchasing online
			if(!MarketStringImageList.offlineBilling
					&& MarketStringImageList.isConnectedTointernet(getActivity().getApplicationContext()))
			{
				// Request parameters: the search key, the customer id stored in the database, and
				// the shared session and delivery ids.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String customerid = db.getCustid();
				params.add(new BasicNameValuePair("serachkey", serachkey));
				params.add(new BasicNameValuePair("custid", customerid));
				params.add(new BasicNameValuePair("sessionid", Integer.toString(MarketStringImageList.sessionid)));
				params.add(new BasicNameValuePair("dlvid", Integer.toString(MarketStringImageList.deliveryid)));
				// Every list is cleared before the request, so no entries from an earlier search
				// are left behind.
				aListitemavail.clear();
		    	aListHMitemid.clear();
		    	aListitemprice.clear();
		    	aListitemimgcount.clear();
		    	aListweighttype.clear();
		    	aListprddetail.clear();
		    	aListitemoldprice.clear();
		    	aListitemsname.clear();
		    	aListversno.clear(); 
		    	aListitemsunit.clear(); 
		    	aListitemsunitstr.clear(); 
		    	aListitemsid.clear();
		    	aListitempacked.clear();
		    	aListitemcateg.clear();
		    	aListitemsubcateg.clear();
		    	aListitemcontact.clear();
		    	aListitemrating.clear();
		    	aListitemvotecount.clear();
		    	aListcustom.clear();
				try
				{
					JSONObject json = jParser.makeHttpRequest(urlitemavailability, "GET", params);		                
					if(json != null)
					{
						// success tag for json
						int success = json.getInt(TAG_SUCCESS);	                    
						// A success of 1 with an empty items array still rebuilds the arrays, as
						// empty ones, and leaves newitemavail unchanged.
						if (success == 1) 
						{
							// items found
							// Getting Array of Products
							products = json.getJSONArray(TAG_AVAILABILITY); 
							if(products.length() > 0)
								newitemavail = true;
							// looping through All Products
							for (int i = 0; i < products.length(); i++)
							{
								JSONObject c = products.getJSONObject(i);    		                    	
								aListHMitemid.add(c.getString(TAG_ITEM_ID));
								aListitemprice.add(c.getString(TAG_PRICE));
								aListitemimgcount.add(c.getString(TAG_IMAGE_COUNT));
								aListweighttype.add(c.getString(TAG_WEIGHT_TYPE));
								aListprddetail.add(c.getString(TAG_PRODUCT_DETAIL));
								aListitemoldprice.add(c.getString(TAG_OLD_PRICE));
								aListitemavail.add(c.getString(TAG_AVAIL));
								aListitemsname.add(c.getString(TAG_ITEM_NAME));
		        		 	 	aListversno.add(c.getString(TAG_VERSION_NO)); 
		        		 	 	aListitemsid.add(c.getString(TAG_ITEM_ID));
		        		 	 	aListitemsunitstr.add(c.getString(TAG_UNIT_STR));
		        		 	 	aListitemsunit.add(c.getString(TAG_UNIT_VAL));
		        		 	 	aListitempacked.add(c.getString(TAG_PACKED));
		        		 	 	aListitemcateg.add(c.getString(TAG_CATEGORY));
		        		 	 	aListitemsubcateg.add(c.getString(TAG_SUB_CATEGORY));
		        		 	 	aListitemcontact.add(c.getString(TAG_CONTACT));
		        		 	 	aListitemrating.add(c.getString(TAG_RATING));
		        		 	 	aListitemvotecount.add(c.getString(TAG_VOTE_COUNT));
		        		 	 	String cakestr = c.getString(TAG_CUSTOM);
		        		 	 	int itemid = c.getInt(TAG_ITEM_ID);
		        		 	 	aListcustom.add(cakestr);		        		 	 	
		        		 	 	
		        		 	 	// Only the first element of the cake array is read; an existing
		        		 	 	// cake row for the item is updated, otherwise a new one is
		        		 	 	// created, so the click listener can read it later.
		        		 	 	if(cakestr.equals("cake"))
		        		 	 	{
		        		 	 		JSONArray cake = c.getJSONArray(TAG_CAKE_ARRAY);	
		        		 	 		JSONObject ce = cake.getJSONObject(0);   
		        		 	 		CakeConfig cck = new CakeConfig();
		        		 	 		cck.SetItemid(c.getString(TAG_ITEM_ID));
		        		 	 		cck.SetIsCakewithegg(ce.getString(TAG_ISEGG));
		        		 	 		cck.SetIsCakehasFlavour(ce.getString(TAG_ISFLAVOUR));
		        		 	 		cck.SetMinweight(ce.getString(TAG_MIN_WEIGHT));
		        		 	 		cck.SetFlavourids(ce.getString(TAG_FLAVOURS));
		        		 	 		cck.SetEgglessprice(ce.getString(TAG_EGGLESS_PRICE));
		        		 	 		cck.SetDesignprice(ce.getString(TAG_DESIGN_PRICE));
		        		 	 		
		        		 	 		if(db.IsItemExists(itemid))
		        			    	{
		        		 	 			db.updateCakeEntry(cck,itemid);	
		        			    	}
		        			    	else
		        			    	{
		        			    		db.createCakeEntry(cck);
		        			    	}
		        		 	 		
		        		 	 	}
		        		 	 	
		        		 	 	// The server's image version for this item, compared below with
		        		 	 	// the version stored in the image cache.
		        		 	 	int versno = c.getInt(TAG_VERSION_NO);
		        		 	 	String item_idval = c.getString(TAG_ITEM_ID);
		        		 	 	
		        		 	 	// Two image addresses under market_images: the item's single image
		        		 	 	// and the first of its numbered set; both are evicted when the
		        		 	 	// version changes.
		        		 	 	String urlImage = db.getImgPath()+"market_images/"+item_idval+".png"; // item single image 
		        		 	 	String urlsearchImage = db.getImgPath()+"market_images/"+item_idval+"_0.png"; // item first image
		        		 	 	
		        		 	 	
		        		 	 	// Check if item id exists in database. If looks it will require to refresh images
		        		 	 	if(db.IsImageExists(Integer.parseInt(item_idval)))
		        		 	 	{	
		        		 	 		// Check version numbers
		        		 	 		ImageCache otemp = db.getImageCacheDetail(item_idval);
		        		 	 		int dbversion = Integer.parseInt(otemp.GetVersionNo());
		        		 	 		if(versno == 0)
		        		 	 			versno = dbversion;
		        		 	 		// Image has been updated, download it
		        		 	 		if(dbversion != versno)
		        		 	 		{
		        		 	 			db.deleteImageCacheImage(item_idval);
		        		 	 			imageLoader.removeFromCache(urlImage);
		        		 	 			imageLoader.removeFromCache(urlsearchImage);
		        		 	 			// Add image in database image cache
		        		 	 			ImageCache itemcache1 = new ImageCache(item_idval,Integer.toString(MarketStringImageList.deliveryid),urlImage,Integer.toString(versno));
		        		 	 			db.createImageCache(itemcache1);	        		 	 			
		        		 	 		}	        		 	 				
		        		 	 	}
		        		 	 	else
		        		 	 	{
		        		 	 		// Add image in database image cache
		        		 	 		ImageCache itemcache1 = new ImageCache(item_idval,Integer.toString(MarketStringImageList.deliveryid),urlImage,Integer.toString(versno));
		        		 	 		db.createImageCache(itemcache1);
		        		 	 	}
							}
							// The arrays are built only after the loop, so they match the lists
							// index for index.
							HMitemavail = aListitemavail.toArray(new String[aListitemavail.size()]);
							HMitemid = aListHMitemid.toArray(new String[aListHMitemid.size()]);
							itemprice = aListitemprice.toArray(new String[aListitemprice.size()]);
							itemimgcount = aListitemimgcount.toArray(new String[aListitemimgcount.size()]);
							itemweighttypearr = aListweighttype.toArray(new String[aListweighttype.size()]);
							prd_detailarr = aListprddetail.toArray(new String[aListprddetail.size()]);
							itemoldprice = aListitemoldprice.toArray(new String[aListitemoldprice.size()]);		    		                    	
							contactarr = aListitemcontact.toArray(new String[aListitemcontact.size()]);	 	
							ratingarr = aListitemrating.toArray(new String[aListitemrating.size()]);	 	
							vote_cntarr = aListitemvotecount.toArray(new String[aListitemvotecount.size()]);
							customarr = aListcustom.toArray(new String[aListcustom.size()]);
						}
						else
						{
							// A reply without success nulls the arrays; the lists stay empty from
							// the clear above.
							HMitemavail = null;
					    	HMitemid = null;
					    	
					    	itemprice = null;
					    	itemimgcount = null;
					    	itemweighttypearr = null;
					    	prd_detailarr = null;
					    	itemoldprice = null;
					    	contactarr = null;
					    	ratingarr = null;
					    	vote_cntarr = null;
					    	customarr = null;
						}
					}
					else
					{
						// A missing reply is handled the same way as an unsuccessful one.
						HMitemavail = null;
				    	HMitemid = null;
				    	
				    	itemprice = null;
				    	itemimgcount = null;
				    	itemweighttypearr = null;
				    	prd_detailarr = null;
				    	itemoldprice = null;
				    	contactarr = null;
				    	ratingarr = null;
				    	vote_cntarr = null;
				    	customarr = null;
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					// The name lists are partly filled, so no grid is built from them.
					newitemavail = false;
					HMitemavail = null;
			    	HMitemid = null;
			    	
			    	itemprice = null;
			    	itemimgcount = null;
			    	itemweighttypearr = null;
			    	prd_detailarr = null;
			    	itemoldprice = null;
			    	contactarr = null;
			    	ratingarr = null;
			    	vote_cntarr = null;
			    	customarr = null;
				} 
			}
			else // Offline data base
			{
				// Offline path: all lists are cleared and then refilled from the offline item
				// table, which supplies every field the online reply does except cake settings and
				// image versions.
				aListitemavail.clear();
		    	aListHMitemid.clear();
		    	aListitemprice.clear();
		    	aListitemimgcount.clear();
		    	aListweighttype.clear();
		    	aListprddetail.clear();
		    	aListitemoldprice.clear();
		    	aListitemsname.clear();
		    	aListversno.clear(); 
		    	aListitemsunit.clear(); 
		    	aListitemsunitstr.clear(); 
		    	aListitemsid.clear();
		    	aListitempacked.clear();
		    	aListitemcateg.clear();
		    	aListitemsubcateg.clear(); 
		    	aListitemcontact.clear();
		    	aListitemrating.clear();
		    	aListitemvotecount.clear();
		    	aListcustom.clear();
				ReadOfflineItemsdata(serachkey);
				// With matches, the arrays are built from the lists; without any, they are nulled
				// and newitemavail is left as it was.
				if(aListitemsid.size() > 0)
				{
					newitemavail = true;	
					HMitemavail = aListitemavail.toArray(new String[aListitemavail.size()]);
					HMitemid = aListHMitemid.toArray(new String[aListHMitemid.size()]);
					itemprice = aListitemprice.toArray(new String[aListitemprice.size()]);
					itemimgcount = aListitemimgcount.toArray(new String[aListitemimgcount.size()]);
					itemweighttypearr = aListweighttype.toArray(new String[aListweighttype.size()]);
					prd_detailarr = aListprddetail.toArray(new String[aListprddetail.size()]);
					itemoldprice = aListitemoldprice.toArray(new String[aListitemoldprice.size()]);		    		                    	
					contactarr = aListitemcontact.toArray(new String[aListitemcontact.size()]);	 	
					ratingarr = aListitemrating.toArray(new String[aListitemrating.size()]);	 	
					vote_cntarr = aListitemvotecount.toArray(new String[aListitemvotecount.size()]);
					customarr = aListcustom.toArray(new String[aListcustom.size()]);
				}else
				{
					HMitemavail = null;
			    	HMitemid = null;
			    	
			    	itemprice = null;
			    	itemimgcount = null;
			    	itemweighttypearr = null;
			    	prd_detailarr = null;
			    	itemoldprice = null;
			    	contactarr = null;
			    	ratingarr = null;
			    	vote_cntarr = null;
			    	customarr = null;
				}
			}
		}	
	}
	
	/**
	 * Returns the version number stored in the database for the "Items" table.
	 */
	public int GetItemTableversion()
	{
		int tblversion  = 0;
		String table = "Items";
		tblversion = db.getTableVersion(table).GetVersionNo();
		return tblversion;		
	}
	
	/**
	 * Appends exactly one entry to every list for each offline item whose record
	 * db.getOfflineItemStartwith returns for the key. The item id goes to both id lists, and the
	 * version is fixed at "0".
	 */
	public void ReadOfflineItemsdata(String skey) 
	{
		List<OfflineItem> dbItem = db.getOfflineItemStartwith(skey);
		for (OfflineItem otemp : dbItem)
		{
			aListHMitemid.add(Integer.toString(otemp.GetitemId()));
			aListitemprice.add(Integer.toString(otemp.GetPrice()));
			aListitemimgcount.add("0"); // No image no count
			aListweighttype.add(Integer.toString(otemp.GetWeightType()));
			aListprddetail.add(Integer.toString(otemp.GetProductDetail()));
			aListitemoldprice.add(Integer.toString(otemp.GetOldPrice()));
			aListitemavail.add(Integer.toString(otemp.Getavailability()));
			aListitemcontact.add(otemp.GetContact());
			aListitemrating.add(Integer.toString(otemp.GetRating()));
			aListitemvotecount.add(Integer.toString(otemp.GetVoteCount()));
			aListitemcateg.add(Integer.toString(otemp.GetCategid()));
			aListitemsubcateg.add(Integer.toString(otemp.GetSubcategid()));
			aListitemsname.add(otemp.GetItemName());
			aListversno.add("0");
			aListitemsunit.add(otemp.GetRetailPurchase());
			aListitemsunitstr.add(otemp.GetRetailPurchaseUnits());
			aListitemsid.add(Integer.toString(otemp.GetitemId()));
			aListitempacked.add(Integer.toString(otemp.Getpacked()));
			aListcustom.add(otemp.GetCustom());
		}			
	}
		
	/**
	 * Timer task that cancels the given AsyncTask with interruption when it fires;
	 * GetItemAvailability schedules it as its timeout.
	 */
	class TaskKiller extends TimerTask 
	{
        private AsyncTask<?, ?, ?> mTask;
        public TaskKiller(AsyncTask<?, ?, ?> task) 
        {
             mTask = task;
        }
        @Override
        public void run() 
        {
             mTask.cancel(true);
        }

   }
	
	/**
	 * Fetches advertisement file names into aListaddfilename and stringfilename. A reply other
	 * than success 1 leaves both unchanged; a null reply throws inside the try block, and the
	 * error is only printed.
	 */
	public void GetAddDetail() 
	{
		// Building Parameters
		int success ;
		List<NameValuePair> params = new ArrayList<NameValuePair>();                	                
		// getting JSON string from URL
		JSONObject json = jParser.makeHttpRequest(url_getall_add, "GET", params);
		try
		{
			// Checking for SUCCESS TAG 
			success = json.getInt(TAG_SUCCESS);
			if (success == 1) 
			{		                    
				JSONArray adv = json.getJSONArray(TAG_ADV);
					// looping through All Products
				aListaddfilename.clear();
				for (int i = 0; i < adv.length(); i++) 
				{
					JSONObject c = adv.getJSONObject(i);
					aListaddfilename.add(c.getString(TAG_FILENAME));
				}
				stringfilename = aListaddfilename.toArray(new String[aListaddfilename.size()]);		        		        
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
