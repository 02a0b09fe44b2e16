/*
 * Builds the main screen as a navigation drawer beside a content frame. ReadCategorydata first
 * loads the drawer rows from the database: two fixed entries, "New arrival" and "Connected shops",
 * then each registered category. The adapter shows those rows, and a tap swaps a fragment into
 * R.id.content_frame or starts another activity. Cart counts from the database feed the
 * per-category counters, each time the drawer opens, and the action-bar badge, on resume. Exiting
 * goes through a confirmation dialog that resets login, delivery and pincode flags in
 * MarketStringImageList and evicts the listed images from the ImageLoader cache.
 */
package com.bravalia.selanthi26;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravalia.selanthi26.adapter.CustomDrawerAdapter;
import com.bravalia.selanthi26.dbinterface.DBinterface;
import com.bravalia.selanthi26.tblschema.Category;
import com.bravalia.selanthi26.tblschema.ImageCache;

import java.util.ArrayList;
import java.util.List;

public class MainActivity  extends AppCompatActivity 
{

	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private LinearLayout mDrawer;	
	/**
	 * Category names copied from aListCategory, so StrarrCateg[i] is the title for drawer position
	 * i.
	 */
	String[] StrarrCateg;
	ArrayList<String> aListCategory;
	String mTitle = "";
	 CustomDrawerAdapter adapter;
	 List<DrawerItem> dataList;
	/**
	 * Stays -1 until a drawer row is clicked; highlightSelectedCountry sets the title only after
	 * that.
	 */
	int DrawerSelpos=-1;
	String[] mCount;	
	
	private PopupWindow pwindo,pwindoshop;
	private PopupWindow pcontactwindo;
	Button btnClosePopup;
	Button btnshoplistClosePopup;
	Button btnCloseContactpopup;
	Button btnconfirm;
	EditText searchItemname;
	
	TextView shopname_text,phno_text,subscriberid_text;
	DBinterface db;
	  /**
	   * Cart item count drawn on the cart menu icon; onCreateOptionsMenu reads it each time the
	   * menu is rebuilt.
	   */
	  private int mNotificationsCount = 0;
	  int dlvid_pos=0;

	public ImageLoader imageLoader = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_main);
		dataList = new ArrayList<>();
		aListCategory= new ArrayList<>();
		
		db= new DBinterface(this.getApplicationContext()); 
	
		// Must run before the adapter is built, because it fills both aListCategory and dataList.
		ReadCategorydata();
		
		// ReadCategorydata always adds the two fixed entries, so this holds and the adapter is
		// always created.
		if(aListCategory.size()>0)
		{
			
			StrarrCateg = new String[aListCategory.size()];
			mCount  = new String[aListCategory.size()];
			
			for(int i=0;i<aListCategory.size();i++)
			{
				StrarrCateg[i]= aListCategory.get(i);	
				mCount[i]="";
			}
			
			
			// The adapter gets the dataList reference, so later changes in GetItemscount appear
			// after notifyDataSetChanged.
			adapter = new CustomDrawerAdapter(this, R.layout.drawer_layout,
					
					
					dataList
					
					);	

		}
		db.closeDB();
		mTitle = (String) getTitle();
		mDrawerList = (ListView) findViewById(R.id.drawer_list);

		
		mDrawer = (LinearLayout) findViewById(R.id.drawer);
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerToggle	= new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.drawer_open, R.string.drawer_close) 
		{

					// On close, the title moves from "Select a Category" back to the chosen
					// category's name and the menu is rebuilt.
					public void onDrawerClosed(View view) 
					{
						 
						highlightSelectedCountry();
						supportInvalidateOptionsMenu();
					
					}

					// Opening refreshes the per-category cart counters, so they reflect changes
					// made while the drawer was shut.
					public void onDrawerOpened(View drawerView) 
					{
						getSupportActionBar().setTitle("Select a Category");
						
				    	  GetItemscount(); 
						
						supportInvalidateOptionsMenu();
					}
		};
		
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		

		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				DrawerSelpos = position;
				// Position 0 is "New arrival", which needs a network connection before its
				// fragment is shown.
				if (position==0)
				{
					 if(MarketStringImageList.isConnectedTointernet(MainActivity.this))
					 {
							showFragment(position); 

					 }else{
						 
							Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();

					 }
				}else if(position==1)
				{
					// Position 1, "Connected shops", opens NearbyShops only when apptype is 0; any
					// other app type gets a "Not available" dialog.
					if (MarketStringImageList.apptype==0) {
						
						 if(MarketStringImageList.isConnectedTointernet(MainActivity.this)){
							Intent atop = new Intent(getApplicationContext(), NearbyShops.class);
				    		startActivity(atop);
						}else{
							Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
				    		
						}
						
						
					}else{
						AlertMessage("Connected shops","Not available");
					}
					
					
				}else{
					 // Positions 2 and up are categories, and getImgResID's value becomes the
					 // MainPageFragment position argument.
					 DrawerItem item=dataList.get(position);
					showMainPage(item.getImgResID());
					Toast.makeText(getApplicationContext(), 
							"Select DROP DOWN ABOVE to view more SUBCATEGORY", Toast.LENGTH_SHORT).show();
				}
				
				// Runs on every branch, including the no-internet toast, so the drawer always
				// closes after a tap.
				mDrawerLayout.closeDrawer(mDrawer);
			}
		});

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		mDrawerList.setAdapter(adapter);
	
 	
		getSupportActionBar().setTitle(" View Menu");
			// The first screen is the New arrival list, shown without the connectivity check that
			// a drawer tap does.
			showFragment(0);	

	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after state restore so the drawer indicator matches whether the drawer is open.
		mDrawerToggle.syncState();
	}
	
	@Override
	public void onBackPressed()
	{
		// The back key never pops fragments or finishes directly; it always asks for confirmation
		// first.
		AlertApplicationExit();
	}
	
	public void AlertApplicationExit()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
			builder.setTitle(MarketStringImageList.diamond_shop_name);
			builder.setMessage("Are you sure want to exit");
		
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog , int whichButton) 
			{  dialog.cancel();
			
	        	// These three static flags are reset before finishing, so the next launch starts
	        	// without login, delivery or pincode state.
	        	MarketStringImageList.isloginDone=0;  
	        	MarketStringImageList.default_deliveryid=0;
	        	MarketStringImageList.currentLocatedPincode=0;
	        	
	        			
				// A fresh loader is created here, since the imageLoader field is null until this
				// point.
				imageLoader= new ImageLoader(getApplicationContext());
			
				// Evicts each path in the shared list from the cache and then empties the list; a
				// null list skips both steps.
				if (MarketStringImageList.aListImagelist!=null) {
					
				
				for(int i=0;i<MarketStringImageList.aListImagelist.size();i++)
					imageLoader.removeFromCache(MarketStringImageList.aListImagelist.get(i));
		        
		        MarketStringImageList.aListImagelist.clear();
				}
				
			   finish();	
			}
		});
		
				
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog , int whichButton) 
			{  

				Toast.makeText(getApplicationContext(), "Shopping continues :)", Toast.LENGTH_SHORT).show();
			}
		});
			
				  
			builder.show();
	}
	
     /**
      * Deletes cached shop data one shop at a time: take one shop id, delete its shop row, then
      * delete each image row for that shop and evict its file path from imageLoader. The loop ends
      * only when getCountfromShopCache reaches 0, so each pass must remove a row. imageLoader must
      * already be set, as it is only assigned in the exit dialog.
      */
     void removecacheimages(){
		
		while(db.getCountfromShopCache()>0)
 	   {
 			 String sel_t_id =db.getShopCacheToDelete();
 			 db.deleteShopCache(sel_t_id);
 			 db.getCountfromShopCache();

 			List<ImageCache> imgCacheList=db.getAllImageCache(sel_t_id);
 			
				for (ImageCache il:imgCacheList)
				{
			 			
						String f_tid		=	il.GetImageId();
						
						db.deleteImageCacheImage(f_tid);
						imageLoader.removeFromCache(il.GetImagePath());
						
			 	}	
 		   }
 	  }
	
	/**
	 * Shows the search popup in the screen centre; the cancel and confirm listeners below need
	 * pwindo and searchItemname, both set here. Any failure while inflating or wiring is only
	 * printed.
	 */
	private void initiatePopupWindow(){
	
	try {
	LayoutInflater inflater = (LayoutInflater) getSystemService(
            LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.search_popup,
            (ViewGroup) findViewById(R.id.popup_element));
    pwindo = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, 
    		WindowManager.LayoutParams.WRAP_CONTENT, true);
    pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
    	
    btnClosePopup = (Button) layout.findViewById(R.id.btn_cancel);
	btnClosePopup.setOnClickListener(cancel_button_click_listener);
	btnconfirm = (Button) layout.findViewById(R.id.btn_confirm);
	btnconfirm.setOnClickListener(confirm_button_click_listener);
	 searchItemname =(EditText) layout.findViewById(R.id.editsearch);
	 
	
	
	}catch (Exception e) {
		e.printStackTrace();
	}

	}

	/**
	 * Shows a one-button dialog with the connected-shops icon, whatever the title; "Ok" just
	 * cancels it.
	 */
	public void AlertMessage(String sTitle,String sMsg){
		
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
			
			builder.setTitle(sTitle);
			builder.setMessage(sMsg);
		
			builder.setIcon(R.drawable.connectedshops);


		builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog , int whichButton) 
			{  dialog.cancel();
		    }
		});


		builder.show();

	
		
	}
	
	private void PlayPreview()
	{
		Intent ocart = new Intent(getApplicationContext(), PlayPreview.class);
 		startActivity(ocart);
		
	}

	/**
	 * Reads the customer-care number and customer id from the database before inflating, then
	 * fills the contact popup labels with them and the shop name. Any exception is printed and the
	 * popup may not appear.
	 */
	private void ContactusPopupWindow(){

		try {
			String phnum=db.getConfigdata().GetcustcareNo();
			String sub_id=db.getCustid();
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		    View layout = inflater.inflate(R.layout.contact_popup, (ViewGroup) findViewById(R.id.contactpopup_element));
		    pcontactwindo = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, 
		    		WindowManager.LayoutParams.WRAP_CONTENT, true);
		    pcontactwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
		    	
		 // get subscriberid contact details

			shopname_text=(TextView) layout.findViewById(R.id.traders_label);
			shopname_text.setText(MarketStringImageList.shopname);
			phno_text=(TextView) layout.findViewById(R.id.phonenumber);
			phno_text.setText(" : "+phnum);
			subscriberid_text=(TextView) layout.findViewById(R.id.custsubid);
			subscriberid_text.setText("Your subscriber ID : " +sub_id);
			
			btnCloseContactpopup = (Button) layout.findViewById(R.id.contact_btn_ok);
			btnCloseContactpopup.setOnClickListener(cancel_contact_button_click_listener);
			
			}catch (Exception e) {
				e.printStackTrace();
			}
	
			
		}
	  @Override
	    public boolean onOptionsItemSelected(MenuItem item) 
	    {
	    	 // The drawer toggle gets the home button first; if it handles it, no menu action
	    	 // below runs.
	    	 if (mDrawerToggle.onOptionsItemSelected(item)) 
	            return true;
	    	 
	        // Both sets of ids are handled because either R.menu.main or R.menu.menu_ginger may be
	        // inflated, depending on the SDK level.
	        switch (item.getItemId()) 
	        {
	        
	         case R.id.ginger_editaddress:
	        	 startActivity(new Intent(MainActivity.this, EditCustomer.class)); 
	            break;
	         case R.id.ginger_lasttransac:
	        	 startActivity(new Intent(MainActivity.this, PreviousOrder.class)); 
	            break;           
	         case R.id.ginger_contactus:
	        	 ContactusPopupWindow();	           
	            break;
	         case R.id.ginger_playpreview:
	        	 PlayPreview();
	            break;

		         case R.id.help:			// for cart menu

			     Intent ocart = new Intent(getApplicationContext(), CartActivity.class);
	 		     startActivity(ocart);
	              break;

	         case R.id.playpreview:			// PlayPreview
	        	 	PlayPreview();	           
	              break;
	         case R.id.editaddress:			// Edit Customer details
	        	 startActivity(new Intent(MainActivity.this, EditCustomer.class)); 
	            break;
	         case R.id.lasttransac:			// Last transaction
	        	 startActivity(new Intent(MainActivity.this, PreviousOrder.class)); 
	            break;
	        
	         case R.id.contactus:			//  Contact us
	        	 ContactusPopupWindow();	           
	             break;
 	        	case R.id.about:
	            initiatePopupWindow();
	            break;
	        

	        }
			return super.onOptionsItemSelected(item);
	    }

	   @Override
	    public boolean onCreateOptionsMenu(Menu menu) 
	    {	
		    // SDK level decides the menu file: HONEYCOMB and later get R.menu.main, older devices
		    // get R.menu.menu_ginger.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 			
		    	getMenuInflater().inflate(R.menu.main, menu);	
			else
			getMenuInflater().inflate(R.menu.menu_ginger, menu);	
			

		    // The cart icon must be a LayerDrawable so that Utilsmenu can draw the count on it.
		    MenuItem item = menu.findItem(R.id.help);
	        LayerDrawable icon = (LayerDrawable) item.getIcon();

	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
	        		Utilsmenu.setBadgeCount(this, icon, mNotificationsCount);
	        
	        
	        // Play preview is shown only in offline billing mode; otherwise whichever id is in the
	        // inflated menu is hidden and disabled.
	        if(!MarketStringImageList.offlineBilling)
	        {
			    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){			

			    	menu.findItem(R.id.playpreview).setVisible(false);
			    	menu.findItem(R.id.playpreview).setEnabled(false);
			    }else{
		        	menu.findItem(R.id.ginger_playpreview).setVisible(false);
		        	menu.findItem(R.id.ginger_playpreview).setEnabled(false);
			    }
	        }
	        
	        return true;
	    }
	   
	   
	   @Override
			public void onResume()
		{
	        	// Refreshes the drawer counters and the cart badge each time the screen returns to
	        	// the foreground.
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	        		GetItemscount();
		
				// waittime is 1 while this screen is in the foreground and 360 after onPause or
				// onDestroy.
				MarketStringImageList.waittime= 1;
	        	
				super.onResume();
				

		}	  
		@Override
		public void onPause()
		{
			MarketStringImageList.waittime= 360;	
			super.onPause();
		
		}	
		@Override
		public void onDestroy()
		{
			MarketStringImageList.waittime= 360;	
			
			super.onDestroy();
		
		}
		
		/**
		 * Subtracts half a pixel and divides by screen density, e.g. size 100 at density 2 gives
		 * (100 - 0.5) / 2 = 49.75.
		 */
		private float convertFromDp(int size)
		{
	        return ((float) size - 0.5f) / getResources().getDisplayMetrics().density;	     
	     }
        

		private void updateNotificationsBadge(int count)
	    {	    
	        mNotificationsCount = count;

		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
	            // force the ActionBar to relayout its MenuItems. 
	            // onCreateOptionsMenu(Menu) will be called again.
		    	supportInvalidateOptionsMenu(); 

	    }
	

	  private View.OnClickListener cancel_button_click_listener = new View.OnClickListener() 
	   {
		   public void onClick(View v) 
	        {
		        // close the popup window on button click
		        pwindo.dismiss();
		    }	
		};

	 private View.OnClickListener confirm_button_click_listener = new View.OnClickListener() 
		   {
			   public void onClick(View v) 
		        {
			        // search for the entered name, then close the popup window
			        String sitemname=searchItemname.getText().toString();
        			// A search starts only with two or more characters, e.g. "ab"; a single letter
        			// or empty text just closes the popup.
        			if (sitemname.length()>1) {
        			
        				getSupportActionBar().setTitle("Select a Category");
						searchFragment(0, sitemname);
        				
        			}
			        
			        pwindo.dismiss();
			    }	
			};

	private View.OnClickListener cancel_contact_button_click_listener = new View.OnClickListener() 
		   {
			   public void onClick(View v) 
		        {
			        // close the popup window on button click
			        pcontactwindo.dismiss();
			    }	
			};
			
	   /**
	    * Starts at index 1 to skip "New arrival", so "Connected shops" (id 255) and every category
	    * get a cart count. aListCategory and dataList grow together, so the bound matches
	    * dataList. A count of 3 shows as "  3  " and 0 as an empty string. The total cart count
	    * then goes to the badge, and the adapter redraws.
	    */
	   public void GetItemscount() 
	   {
		   
		   for(int i=1;i<aListCategory.size();i++)
		   {
			   DrawerItem item=dataList.get(i);
			   int cnt= db.getCategCountfromCart(item.getImgResID());
			
			   item.setCount(cnt>0?"  "+cnt+"  ":"");
			   dataList.set(i, item);
		   }
		   
		   int cCount = db.getCountfromCart();
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
          		updateNotificationsBadge(cCount);
		   
		   adapter.notifyDataSetChanged();
	   }


	
	/**
	 * The position and "serachkey" values travel in the fragment's arguments, so SearchFragment
	 * must read those exact keys.
	 */
	public void searchFragment(int posi, String stKey) {
        Fragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("position", +posi);
        args.putString("serachkey", stKey);
        fragment.setArguments(args);

        FragmentManager frgManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = frgManager.beginTransaction();
        // replace is committed without addToBackStack, so the back key never returns to the
        // previous fragment.
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.commit();
    }
	/**
	 * Shows the New arrival list; position 0 is the only value passed by the calls shown here.
	 */
	public void showFragment(int position) {
        Fragment fragment = new NewarrivalFragment();
        Bundle args = new Bundle();
        args.putInt("position", +position);
        fragment.setArguments(args);

        FragmentManager frgManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = frgManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.commit();
    }
    /**
     * Here position carries the category value from the drawer row, not the row index.
     */
    public void showMainPage(int position) {
        Fragment fragment = new MainPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", +position);
        fragment.setArguments(args);

        FragmentManager frgManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = frgManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.commit();
    }

	    public void highlightSelectedCountry() 
	    {
	        // The title comes from the list's checked position, indexed into StrarrCateg, which is
	        // in drawer row order.
	        int selectedItem = mDrawerList.getCheckedItemPosition();
	 
	        if(DrawerSelpos!=-1)
	        getSupportActionBar().setTitle(StrarrCateg[selectedItem]);
	    }

	    public void ReadCategorydata()
		{
		   	List<Category> lstCategory = db.getRegisteredCategory();

		   	// The fixed rows are added first so they always sit at positions 0 and 1, which the
		   	// click handler relies on; "Connected shops" uses id 255.
		   	aListCategory.add("New arrival");
		dataList.add(new DrawerItem("New arrival",0,""));

		aListCategory.add("Connected shops");
		dataList.add(new DrawerItem("Connected shops",255,""));

		   		   	
		   		for(Category cg:lstCategory) 
				{
					 // A category is listed if its cached images are available (status 1) or the
					 // app is in online purchase mode.
					 if(cg.GetCategoryCacheimageStatus()==1||MarketStringImageList.ispurchaseonline)
					 {
						aListCategory.add(cg.GetCategoryName());
						dataList.add(new DrawerItem(cg.GetCategoryName(),cg.GetCategoryId(),""));	
					 }		   						
				}

		}
	

}
