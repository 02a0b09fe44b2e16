/*
 * Shows one catalogue item so the user can add it to the cart or change an existing cart entry,
 * with optional server-driven specification views and a share action. onCreate reads the item's
 * attributes from the launching Intent, picks the layout, loads the main image and sets up the
 * weight spinner and the confirm button. The button validates the entered quantity and retail
 * amount, writes a Cart row through InsertCartdata and finishes. For items with product details, a
 * GetItemSpecification task fetches a JSON list of view descriptions off the main thread, and
 * onPostExecute hands it to parseViews, which builds text, table and image views into the dynamic
 * layout. The same task class posts a customer rating instead when it is created after the rating
 * popup has set rating_flag.
 */
package com.bravalia.selanthi26;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bravalia.selanthi26.dbinterface.DBinterface;
import com.bravalia.selanthi26.tblschema.Cart;
import com.bravalia.selanthi26.tblschema.Grocery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * The activity is its own spinner listener, so onItemSelected keeps grams and gramsstr in step
 * with the chosen weight step that the confirm button appends to the retail amount.
 */
public  class ItemDetail extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
	
	float enteredRetail;
	float actualRetail;
	float calrate;
	String itemRate,RetailPurchase,RetailPurchaseUnits;
	EditText textquantity;
	EditText textRetail;
	ImageButton button;
	DBinterface db;
	String Itemidstr,Itemname,Categid;
	String Scategid,gramsstr;
	/**
	 * weighttype picks how many gram steps the spinner offers: 0 offers only "00" and 5 offers
	 * five steps down to 20 g. packed equal to 1 means the item is counted in units, and the
	 * retail and weight inputs are hidden.
	 */
	int ItemImgresid,itemavail,weighttype = 0,packed;
	TextView tv;
	ImageView imageView,moreImage;
	boolean rating_flag = false;
	int prd_detail,cachestatus,grams = 0;
	/**
	 * is_add_to_cart is 1 when a new cart row is created and 0 when the row at item_index is
	 * updated. UPDATED is the result code returned to the caller in the update case.
	 */
	int imgcount,is_add_to_cart = 0,item_index = 0,UPDATED = 1;
	ImageView img_setrating,img_shareit;
	public ImageLoader imageLoader = null;
	
 
	private static final String TAG_SUCCESS = "success";
	public static final String TAG_ITEM_SPEC = "items";
	public static final String TAG_VIEW_TYPE = "viewtype";
	public static final String TAG_DATA_SPEC = "data";
	
	String url_getitemspec = "client/get_item_specification.php";
	String url_update_rating = "client/update_rating.php";
	/**
	 * Written by the background task and read in onPostExecute to decide whether the specification
	 * views are drawn.
	 */
	boolean spec_available = false;
	/**
	 * Holds the "items" array of the last successful specification response. parseViews walks it
	 * in order, one view description per element.
	 */
	public JSONArray products = null; //it holds itemspecification
	
	JSONParser jParserpost = new JSONParser();
	Grocery groc;

	/**
	 * Shared by both modes of GetItemSpecification. Each run replaces it with a new dialog, which
	 * onPostExecute or onCancelled dismisses.
	 */
	public ProgressDialog priceProgressDialog;
	
	//Zooming
	ImageView zoomimage;
	
	private static final String TAG = "Touch";
	@SuppressWarnings("unused")
	private static final float MIN_ZOOM = 1f,MAX_ZOOM = 1f;

    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	boolean firsttouch = false;
	int mode = NONE;

	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
		
	//Rating
	int rating_value,old_vote_count,old_rating_value;
	private RadioGroup radioGroup;
	private RadioButton hateit, notgood, its_ok, good, fantastic;
	private PopupWindow pwindo;
	private Button rating_button;
	Button btnClosePopup;
	
	/**
	 * Every Intent extra is read before any view is set up, because the button background, the
	 * visible fields and the spinner entries all depend on them. ITEM_ID and SCATEG_ID must hold
	 * integer text, since both are later passed to Integer.parseInt.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A shopLayout of 2 selects the two-column layout and any other value the single layout;
		// both layouts must contain every view id looked up below.
		if(MarketStringImageList.shopLayout==2)
			setContentView(R.layout.itemdetail_two_column);
		else	
			setContentView(R.layout.itemdetail);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
			
		Intent i = getIntent();

		// Receiving the Data
		Itemidstr = i.getStringExtra("ITEM_ID");
		ItemImgresid = i.getIntExtra("ITEM_RES_ID", 0);
		Itemname = i.getStringExtra("ITEM_NAME");
		Categid = i.getStringExtra("CATEG_ID");
		Scategid = i.getStringExtra("SCATEG_ID");
		itemRate = i.getStringExtra("RATE");
		itemavail = i.getIntExtra("AVAIL", 0);
		imgcount = i.getIntExtra("IMG_COUNT", 0);
		weighttype  = i.getIntExtra("WEIGHT_TYPE", 0);
		prd_detail = i.getIntExtra("PRD_DETIAL", 0);
		cachestatus = i.getIntExtra("CACHE_STATUS", 0);
		packed = i.getIntExtra("PACKED", 0);
		old_rating_value = i.getIntExtra("RATING", 0);
		old_vote_count = i.getIntExtra("VOTE_COUNT", 0);
		is_add_to_cart = i.getIntExtra("ADD_CART", 0);
		
		// INDEX is read only in update mode, where it names the cart row that InsertCartdata
		// rewrites. In add mode item_index stays 0.
		if(is_add_to_cart == 0) {
			item_index = i.getIntExtra("INDEX", 0);
		}
		
		RetailPurchaseUnits = i.getStringExtra("RETAIL_UNIT");
		RetailPurchase = i.getStringExtra("RETAIL_VAL");
		
		button = (ImageButton) findViewById(R.id.itemdetail_Addcart);
	
		// In update mode the add button gets the update-cart background; add mode keeps the
		// layout's own background.
		if(is_add_to_cart == 0)	{
			button.setBackgroundResource(R.drawable.updatecart_selector_size1);
		}
		textquantity = (EditText) findViewById(R.id.itemdetail_Quantity);
		// Quantity defaults to 1. For loose items this field is hidden below, so their cart row is
		// written with quantity 1 and the amount goes into the retail value instead.
		textquantity.setText("1");
		
		textRetail = (EditText) findViewById(R.id.itemdetail_Retail);
		tv =  (TextView)findViewById(R.id.itemdetail_label);
		tv.setText(Itemname);
		
		// Created with the application context, and used for cart reads and writes, the grocery
		// lookup and the base URLs of both server scripts.
		db = new DBinterface(getApplicationContext());
		imageView = (ImageView) findViewById(R.id.itemdetail_img);
		// Tapping the main image opens the zoom screen, passing only the item id.
		imageView.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View view) {
	 
	             Intent in = new Intent(getApplicationContext(), ZoomPicture.class);
					// Sending the Data to next activity.
					in.putExtra("ITEM_ID", Itemidstr);
				 startActivity(in);
	 
	         }
	     });
		
		moreImage = (ImageView)findViewById(R.id.moreimage);
		TextView rates = (TextView)findViewById(R.id.grid_item_rating_count);
		
		ImageView img_rates = (ImageView)findViewById(R.id.grid_item_rating);
		
		// The vote count is shown in parentheses; for example, 12 votes displays as "(12)".
		rates.setText("("+Integer.toString(old_vote_count)+")");
		
		// Ratings 0 to 5 map to one drawable each. Any other value leaves the image the layout
		// gives the view.
		if(old_rating_value==0)
			img_rates.setImageResource(R.drawable.rating_zero);
		else if(old_rating_value==1)
			img_rates.setImageResource(R.drawable.rating_one);
		else if(old_rating_value==2)
			img_rates.setImageResource(R.drawable.rating_two);
		else if(old_rating_value==3)
			img_rates.setImageResource(R.drawable.rating_three);
		else if(old_rating_value==4)
			img_rates.setImageResource(R.drawable.rating_four);
		else if(old_rating_value==5)
			img_rates.setImageResource(R.drawable.rating_five);
		
		// Tapping the rating image opens the rating popup, whose confirm button then starts a
		// rating post.
		img_rates.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initiatePopupWindow();
			}
		});
		
		img_setrating = (ImageView)findViewById(R.id.item_setrating);
		img_setrating.setVisibility(View.GONE); // Disabled the rating feature
		
		img_shareit = (ImageView)findViewById(R.id.item_shareit);
		
		moreImage.setVisibility(View.GONE);
	
		// Builds a share Intent aimed at one messaging app package, with the zoom image as the
		// stream and a price message as the text.
		img_shareit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    //Send the shop name along
			    String share_via_msg = "";
			    int s_category_id;
			    // A positive sub-category id adds a link to similar products. Zero or a negative
			    // id leaves only a line break after the message.
			    s_category_id =  Integer.parseInt(Scategid);

			    if(s_category_id>0)
			      {
	                String url = db.getImgPath() +"client/showitems.php"; 
	                String deliveryid = Integer.toString(MarketStringImageList.deliveryid);
	                String shopname = MarketStringImageList.shopname;
	                
	                // The shop name is made URL-friendly; for example, "My Shop" becomes "my_shop"
	                // in the query string.
	                shopname = shopname.replaceAll(" ", "_");
	                shopname = shopname.toLowerCase();
	                 
	                // The query carries category, sub-category and delivery id as a, b and c. For
	                // example, category 3, sub-category 7 and delivery 2 give "&a=3&b=7&c=2".
	                String allproducts = "&a="+ Categid + "&b="+ Scategid + "&c="+ deliveryid;
	                share_via_msg = "\n View similar products\n " + url +"?shop=" + shopname + allproducts; 
			      }
			      else
			      	share_via_msg ="\n";
			   
				// zoomimage exists only when the item has no bundled resource image and the device
				// was online during onCreate. Otherwise, or while the loader has not yet set a
				// bitmap drawable, getLocalBitmapUri returns null and the Intent carries a null
				// stream.
				Uri bmpUri = getLocalBitmapUri(zoomimage);
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("image/*");
				// The read-permission flag lets the receiving app open the content Uri produced by
				// the FileProvider.
				i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				i.setPackage("com.whatsapp");

				String share_text;
				
				// Loose items (packed 0) quote the retail amount and unit from the Intent. Any
				// other packed value quotes a count of 1 unit instead.
				if(packed == 0)
					share_text = Itemname + "\n" + RetailPurchase + "  " + RetailPurchaseUnits + "  " + "price : " + itemRate + "Rs" + "\n"+ "Order Now to " + MarketStringImageList.shopname + "," + "\n from "  + MarketStringImageList.diamond_shop_name  + " App  "
					+ share_via_msg;
				else
					share_text = Itemname + "\n" + "1" + "  " + RetailPurchaseUnits + "  " + "price : " + itemRate +  "Rs" + "\n"+ "Order Now to " + MarketStringImageList.shopname + "," + "\n from "  + MarketStringImageList.diamond_shop_name  + " App  "
							+ share_via_msg;


				
				i.putExtra(Intent.EXTRA_STREAM, bmpUri);

				i.putExtra(Intent.EXTRA_TEXT, share_text);
				
				// If the target package is not installed, startActivity throws
				// ActivityNotFoundException and a toast is shown instead.
				try {
					startActivity(i);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getApplicationContext(),"Whatsapp have not been installed yet" ,Toast.LENGTH_LONG).show();
				}
			}
		});
		
		spinner = (Spinner) findViewById(R.id.gm_spinner);
		spinner.setBackgroundResource(R.drawable.myspinnerbg);
		
		spinner.setOnItemSelectedListener(this);
		List<String> categories1 = new ArrayList<String>();
		// Entries are three-digit gram counts so they can be appended after a decimal point; "00"
		// means no extra grams. Each higher weighttype adds one smaller step: 1 offers 500, 2 adds
		// 250, 3 adds 100, 4 adds 50 and 5 adds 20. A weighttype outside 0 to 5 leaves the spinner
		// empty.
		if(weighttype == 5) {
			categories1.add("00");
			categories1.add("020");
			categories1.add("050");
			categories1.add("100");
			categories1.add("250");
			categories1.add("500");
		}
		else if(weighttype == 4) {
			categories1.add("00");
			categories1.add("050");
			categories1.add("100");
			categories1.add("250");
			categories1.add("500");
		}
		else if(weighttype == 3) {
			categories1.add("00");
			categories1.add("100");
			categories1.add("250");
			categories1.add("500");
		}
		else if(weighttype == 2) {
			categories1.add("00");
			categories1.add("250");
			categories1.add("500");
		}
		else if(weighttype == 1) {
			categories1.add("00");
			categories1.add("500");
		}
		else if(weighttype == 0) {
			categories1.add("00");
		}
	
		// Uses the stock platform layouts for the closed spinner and its drop-down rows.
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, categories1);
		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinner.setAdapter(dataAdapter1);
	
		groc = db.getGrocerydetail(Integer.parseInt(Itemidstr));

		TextView retails_label = (TextView)findViewById(R.id.itemdetail_retail_kg);

		// Loose items show the retail field, prefilled with the Intent amount, and hide the
		// quantity field. Packed items hide the retail field, its unit labels and the spinner, and
		// show the quantity field.
		if(packed != 1)
		{
			retails_label.setText(RetailPurchaseUnits);
			textRetail.setText(RetailPurchase);
			TextView qty_label = (TextView)findViewById(R.id.itemdetail_quantity_label);
			qty_label.setVisibility(View.GONE);
			textquantity.setVisibility(View.GONE);
		}
		else	
		{		
			retails_label.setText(RetailPurchaseUnits);			
			retails_label.setVisibility(View.GONE);
			retails_label.setText(" ");
			textRetail.setText("0.0");
			// RetailPurchase is set to "0.0" so that the retail value stored with a packed item's
			// cart row is zero. textRetail holds "0.0" so that the empty-field check on the button
			// passes.
			RetailPurchase = "0.0";
			textRetail.setVisibility(View.INVISIBLE);
			tv = (TextView)findViewById(R.id.itemdetail_retail_label);
			tv.setVisibility(View.GONE);
			tv  = (TextView)findViewById(R.id.itemdetail_retail_gm);
			tv.setVisibility(View.GONE);
			spinner.setVisibility(View.GONE);
		}
		
		// The more-images listener is attached only when extra images exist, although the view
		// itself was hidden above.
		if(imgcount>0)
		{
			moreImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(getApplicationContext(), PageView.class);
					// Sending the Data to next activity.
					
					in.putExtra("IMG_COUNT",imgcount);
					in.putExtra("ITEM_ID", Itemidstr);
					
					startActivity(in);
				}
			});
		}
		// Image source order: a bundled resource first, then the cached file
		// <externalCache>/.shopimage/<id>.png, then the network. The loader serves the zoom image
		// and the specification images whatever the source.
		imageLoader = new ImageLoader(this);
		if (ItemImgresid != 0)
			imageView.setImageResource(ItemImgresid);
		else {
			// A cachestatus of 1 reads the image from the external cache file.
			// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
			// which leaves the view blank.
			if (cachestatus == 1) {
				File cachedir = getExternalCacheDir();
				String imgPath = cachedir.getAbsolutePath()
						+ "/.shopimage/" + Itemidstr + ".png";
				Bitmap myBitmap = BitmapFactory.decodeFile(imgPath);
				imageView.setImageBitmap(myBitmap);
			} else
			{
				// Otherwise the loader fetches the image from the resource path under
				// market_images, with the stub drawable as the placeholder.
				String imgUrl = db.getConfigdata().GetResourcePath()
						+ "market_images/" + Itemidstr + ".png";

				if (imageLoader != null) {
					imageLoader.DisplayImage(imgUrl, imageView, 500,
							R.drawable.stub);
				}
			}
			
			//Zoom support
			if(MarketStringImageList.isConnectedTointernet(this))
			{
				// The zoom image is an invisible ImageView that is never attached to a layout; it
				// serves only as the bitmap source for sharing. Its URL adds the "_0" suffix to
				// the item id.
				zoomimage = new ImageView(getApplicationContext());
				zoomimage.setVisibility(View.INVISIBLE);
				String zoomUrl = db.getConfigdata().GetResourcePath()	+ "market_images/" + Itemidstr + "_0.png";
				if (imageLoader != null){
						
					// The zoom URL is added to the shared image list only when offline billing is
					// off.
					if(!MarketStringImageList.offlineBilling)
						MarketStringImageList.aListImagelist.add(zoomUrl);
					
					imageLoader.DisplayImage(zoomUrl, zoomimage, 500,R.drawable.stub);
				}
			}
		}
		
		// The checks run in order, and the first failure shows an alert and keeps the screen open.
		// Only when all checks pass is the cart written and the activity finished.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEmpty(textquantity)) {
					AlertInvalidInput("quantity field is emtpy!!");
				} else if (isEmpty(textRetail)) {
					AlertInvalidInput("Retail field is emtpy!!");
				} else {
					String qty_str = textquantity.getText().toString();
					String retail_str = textRetail.getText().toString();

					// Check the quantity and Retail values
					int quantity = Integer.parseInt(qty_str);
					float retailVal = Float.parseFloat(retail_str);

					// A retail of zero or less is accepted for packed items, and for loose items
					// when a gram step is chosen, such as retail "0" with 250 g. With online
					// purchase on, stock is checked. For a packed item, itemavail minus quantity
					// minus the units already in the cart (counted only in add mode) must stay at
					// least 1; for example, stock 5, quantity 3 and 2 in the cart give 0, which is
					// refused. Loose items subtract quantity times retailVal instead, without the
					// grams.
					if (quantity < 1)
						AlertInvalidInput("Quantity should be > zero");
					else if ((retailVal <= 0.0)
							&& ((packed != 1) && (grams == 0)))
						AlertInvalidInput("Retail value should be > zero");
					
					else if(MarketStringImageList.ispurchaseonline && packed == 1 && (itemavail - quantity - (is_add_to_cart == 1 ? GetCartitemcount(Itemidstr) : 0) < 1.0))
						AlertInvalidInput("Limited entries, please enter lesser value");
					
					else if(MarketStringImageList.ispurchaseonline && packed != 1 && (itemavail - (quantity*retailVal) - (is_add_to_cart == 1 ? GetCartitemcount(Itemidstr) : 0) < 1.0))
						AlertInvalidInput("Limited entries, please enter lesser value");
					
					else {
						// The spinner's three-digit padding is what makes this decimal join work
						// for loose items.
						if (packed != 1) {
							// The spinner value is appended as a decimal fraction, which is why
							// every entry is padded to three digits. For example, a retail of "2"
							// with "250" stores "2.250", with "020" stores "2.020", and with "00"
							// stores "2.00". A retail that already has a fraction gets the grams
							// added: "1.5" with "250" stores "1.750".
							retail_str = retail_str.contains(".") ? new BigDecimal(retail_str).add(BigDecimal.valueOf(grams, 3)).toPlainString()
									: retail_str + "." + gramsstr;
						    InsertCartdata(qty_str,RetailPurchase, retail_str, itemRate);
						}
						else {
							InsertCartdata(qty_str,RetailPurchase,retail_str, itemRate);
						}
						// Only update mode reports UPDATED to the caller. Add mode finishes
						// without setting a result.
						if(is_add_to_cart == 0) {
							Intent resultIntent = new Intent();
						    setResult(UPDATED, resultIntent);
						}
						finish();
					}
				}
			}
		});
		
		// The specification is fetched only for items flagged with product details. rating_flag is
		// still false at this point, so this run fetches the specification rather than posting a
		// rating.
		if(prd_detail >0) {
			//get_item_specification
    			new GetItemSpecification().execute(url_getitemspec);
    		} //after geting the value parse it
		
	}

	/**
	 * The action bar home button closes the screen like back, without setting a result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Returns null for a null view, for a view whose drawable is not a BitmapDrawable, and when
	 * writing the file fails with IOException.
	 */
	public Uri getLocalBitmapUri(ImageView imgView) {
	    if (imgView == null) {
	       return null;
	    }
	    // Extract Bitmap from ImageView drawable
	    Drawable drawable = imgView.getDrawable();
	    Bitmap bmp = null;
	    if (drawable instanceof BitmapDrawable){
	       bmp = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
	    } else {
	       return null;
	    }
	    // Store image in the app's external pictures directory
	    Uri bmpUri = null;
	    try {
	    	// Each call writes a new file whose name carries the current time in milliseconds, so
	    	// repeated shares do not overwrite one another.
	    	File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");

	        FileOutputStream out = new FileOutputStream(file);
	        // PNG is lossless, so the quality argument of 90 does not change the output.
	        bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
	        out.close();
	        // getUriForFile throws IllegalArgumentException for an authority no provider declares,
	        // or for a file outside the provider's configured paths.
	        bmpUri = FileProvider.getUriForFile(
	                this,
	                "com.bravalia.selanthi26.provider", // use the same authority as in AndroidManifest.xml
	                file
	        );

	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    return bmpUri;
	}
	
	/**
	 * Runs on the background thread. It posts the item, the chosen rating_value from 1 to 5, and
	 * the customer, session and delivery ids to the rating script under db.getDBPath(), then
	 * reports whether the server answered success 1.
	 */
	boolean UpdateCustomerRating()	{
		 String url = db.getDBPath() + url_update_rating;  
		 String custid = db.getCustid();
         
		    try {
				  
		            List<NameValuePair> params = new ArrayList<NameValuePair>();
		            
		            params.add(new BasicNameValuePair("itemid",Itemidstr));
		            
		            params.add(new BasicNameValuePair("rating",Integer.toString(rating_value)));
		            params.add(new BasicNameValuePair("custid",custid));
		            params.add(new BasicNameValuePair("sessionid",Integer.toString(MarketStringImageList.sessionid)));
		           
		            params.add(new BasicNameValuePair("dlvid",Integer.toString(MarketStringImageList.deliveryid)));
	
		            JSONObject json = jParserpost.makeHttpRequest(url, "POST", params);
		               if (json != null) {
				            // Only success 1 counts as saved. A missing key raises JSONException,
				            // which is caught below.
				            return json.getInt(TAG_SUCCESS) == 1;
		               } 
		      } 
		      catch (JSONException e) {
		            e.printStackTrace();
		      }
		    // A null response counts as failure, the same as a JSONException.
		    return false;
        }
	
	/**
	 * Runs on the background thread and posts the item id to the specification script under
	 * db.getImgPath(), which is a different base from the rating URL. On success 1 it keeps the
	 * "items" array in products for parseViews. Any other success value, a null response or a
	 * missing key returns false and leaves products as it was.
	 */
	boolean GetSpecification() 
	{
		String url = db.getImgPath() + url_getitemspec; 
	
		try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
		           
				params.add(new BasicNameValuePair("itemid",Itemidstr));
				
				JSONObject json = jParserpost.makeHttpRequest(url, "POST", params);
	               if (json != null) {
	            	    
			            int success = json.getInt(TAG_SUCCESS);
			            if (success == 1)
			            {
			                products = json.getJSONArray(TAG_ITEM_SPEC); // get the JSON array "items"
			            	return true;
			            }
			            
	               } 
	    }
	    catch (JSONException e) {
	            e.printStackTrace();
	    }
	  return false;
	}

	/**
	 * Shows an OK-only dialog with a centered magenta title and the given message, used for the
	 * rating outcome.
	 */
	public void AlertCartMessage(String title,String content)	{
		AlertDialog.Builder titleDialog = new AlertDialog.Builder(this);
		TextView titleView = new TextView(this);
		titleView.setText(title);  
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView.setTextSize(20);
		titleView.setTextColor(Color.MAGENTA);
		titleDialog.setCustomTitle(titleView);
		titleDialog.setMessage(content);
		titleDialog.setPositiveButton("OK", null);
		AlertDialog alertDialog = titleDialog.show();
		// The message TextView exists only once the dialog has been shown, so it is centered after
		// show() rather than through the builder.
		TextView tv = (TextView)alertDialog.findViewById(android.R.id.message);
        tv.setGravity(Gravity.CENTER);
	}
	
	//Get the string data specification in Json object and parse it accordingly. 
	private void parseViews()		{
		// The loop sits inside one try, so an element that is not a JSON object stops the rest of
		// the list. Errors inside a single element are caught by drawviewDynamically and do not
		// stop the loop.
		try {
			for(int i = 0; i < products.length(); i++)
				drawviewDynamically(products.getJSONObject(i));
			 }
	    catch (JSONException e) {
	          e.printStackTrace();
	     }
	}
	
	private void drawviewDynamically(JSONObject v) {
		
		try {
				// Matching is exact and case-sensitive on "Text", "table" and "image"; any other
				// type adds nothing. A top-level "image" entry is drawn as an image grid by
				// drawTableImageView, while an "image" cell inside a table goes through
				// drawImageView.
				String view_type = v.getString(TAG_VIEW_TYPE); // get the type			
			
				if(view_type.equals("Text"))
					drawTextView(v,false);
				
				else if(view_type.equals("table"))
					drawTable(v);
	            
				else if(view_type.equals("image"))
					drawTableImageView(v);
				
			}
		
	    catch (JSONException e) {
	          e.printStackTrace();
	    }
	}
	/*
	Convert size to sp automatically
	*/
	public float convertFromDp(int size) {
		// Subtracts half a unit and divides by the display density. Callers multiply by the
		// density again, so the net text size is size minus 0.5. For example, size 16 at density 2
		// gives 7.75 here and 15.5 after the caller's multiplication, which setTextSize then
		// treats as sp.
		float dp = size;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
	    float fpixels = metrics.density;
	    return (dp - 0.5f) / fpixels;
	}
			
	/**
	 * Builds an unattached ImageView for a table cell. "value" is the image URL, which is also
	 * added to the shared image list before loading. If "value" or "Align" is missing, the
	 * JSONException leaves the view empty, and it is still returned and added by the caller.
	 */
	private ImageView drawImageView(JSONObject v,boolean isTable) 
	{ 		
	    ImageView imageview = new ImageView(this);
	    try {
	    		String img_value = v.getString("value");
	    		String img_align = v.getString("Align");
	    	
	    		if(imageLoader != null) {	
	    			MarketStringImageList.aListImagelist.add(img_value);
	    			imageLoader.DisplayImage(img_value, imageview, 500, R.drawable.stub);	    		
	    		}
	    }
	    catch (JSONException e) {
	       e.printStackTrace();
	    }
	    return imageview;
	}
	
	/**
	 * Requires the value, Align, color, size and uline keys. A missing key stops setup at that
	 * point and returns the TextView as far as it got, which a table caller still adds to its row.
	 * Underline is applied only for the exact text "yes".
	 */
	private TextView drawTextView(JSONObject v, boolean isTable) 
	{    	
		TextView tv = new TextView(this);
		
		try {
				String ln_value = v.getString("value");
				
				String ln_align = v.getString("Align");
				String ln_color = v.getString("color");
				String ln_size = v.getString("size");		
				String ln_underline = v.getString("uline");
			
				// Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a named color
				// like "red".
				tv.setTextColor(Color.parseColor(ln_color));
				tv.setText(ln_value);
				
				//set underline
				if(ln_underline.equals("yes")){
					tv.setPaintFlags(tv.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
				}
				
				float lnsize = convertFromDp(Integer.parseInt(ln_size));
				
				tv.setTextSize(getResources().getDisplayMetrics().density * lnsize);

				// "right" and "center" must match exactly; anything else, including "Right",
				// aligns left.
				if(ln_align.equals("right")){
					  tv.setGravity(Gravity.RIGHT);
				}
				else if(ln_align.equals("center")){
					tv.setGravity(Gravity.CENTER);
				}
				else
					tv.setGravity(Gravity.LEFT);
				
				// Outside a table, the text is wrapped in its own horizontal LinearLayout and
				// appended to ln_dynamic_ly, so each standalone text takes its own line in
				// document order. Inside a table, the caller places it.
				if(!isTable)
				{
					//fetch linearlayout info
					LinearLayout ln_ly = (LinearLayout)findViewById(R.id.ln_dynamic_ly);
					 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					 LinearLayout linearNameLayout = new LinearLayout(this);
					 linearNameLayout.setOrientation(LinearLayout.HORIZONTAL);
					 linearNameLayout.addView(tv);
					 ln_ly.addView(linearNameLayout);
				}
			 }
	    catch (JSONException e) {
	          e.printStackTrace();
	     }
	    return tv;
	}
		
    /**
     * Expects "rows" and "columns" as numeric strings and "data" as an array of row arrays of
     * image URLs. It reads exactly rows times columns entries, so a shorter row raises
     * JSONException. The grid built so far is then dropped, because it is attached to the page
     * only at the end.
     */
    private void drawTableImageView(JSONObject v) 
	{
    	HorizontalScrollView scrollView;
    	
    	try { 
    		String rows = v.getString("rows"); // get row size
    		String cols = v.getString("columns"); // get col size
    		
    		JSONArray img_urls = v.getJSONArray("data");
    		db.getConfigdata();
	    	LinearLayout linearlayout = (LinearLayout)findViewById(R.id.ln_dynamic_ly);
	        scrollView = new HorizontalScrollView(this);
			TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams();
			TableLayout tableLayout = new TableLayout(this);
			tableLayout.setBackgroundColor(Color.BLACK);
			
			for(int i = 0; i < Integer.parseInt(rows); i++)
			{
				JSONArray img_url_arr = img_urls.getJSONArray(i);
					
				TableRow tableRow = new TableRow(this);
				TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();

	   			tableRowParams.setMargins(2, 2, 2, 2);
	   			tableRowParams.weight = 1.0f;

				for(int j = 0; j < Integer.parseInt(cols); j++){
					
						ImageView imageview = new ImageView(this);
			
						String url_img = img_url_arr.getString(j);
						if(imageLoader != null) {
			    			MarketStringImageList.aListImagelist.add(url_img);
			    			imageLoader.DisplayImage(url_img, imageview, 500, R.drawable.stub);
				    			}	    
						
						// Every cell in a row shares one params object with 2-pixel margins and
						// weight 1, so the cells share the row width equally.
						tableRow.addView(imageview, tableRowParams);
				}
				tableLayout.addView(tableRow, tableParams);
			}
			// The table sits inside a HorizontalScrollView, so a grid wider than the screen
			// scrolls sideways instead of being squeezed.
			scrollView.addView(tableLayout);
			linearlayout.addView(scrollView);
	    }
    	
    	catch (JSONException e) {
	          e.printStackTrace();
	    }    	
	}
    
	/**
	 * Follows the same rows and columns contract as drawTableImageView, but each cell is centered
	 * text at one shared size. The white cell backgrounds over the black table, with 2-pixel
	 * margins, show as black lines between the cells.
	 */
	private void drawTableTextView(JSONObject v)
	{    
		HorizontalScrollView scrollView;
		
		try { 
				String rows = v.getString("rows"); // get row size
				String cols = v.getString("columns"); // get col size
				String size = v.getString("size"); // get text size
				
				JSONArray datas = v.getJSONArray("data");
		    	LinearLayout linearlayout = (LinearLayout)findViewById(R.id.ln_dynamic_ly);
		        scrollView = new HorizontalScrollView(this);
				TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams();
		         
				TableLayout tableLayout = new TableLayout(this);
				tableLayout.setBackgroundColor(Color.BLACK);
				
				for(int i = 0; i < Integer.parseInt(rows); i++){
					
					JSONArray dt_arr = datas.getJSONArray(i);
					
					TableRow tableRow = new TableRow(this);
					TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();

		   			tableRowParams.setMargins(2, 2, 2, 2);
		   			tableRowParams.weight = 1.0f;

					for(int j = 0; j < Integer.parseInt(cols); j++){
						
						TextView text = new TextView(this);
				
						text.setText(dt_arr.getString(j));
						text.setGravity(Gravity.CENTER);
						
						// The size is converted per cell; for example, size "14" at density 3
						// yields 13.5 sp.
						float text_size = convertFromDp(Integer.parseInt(size));
						
						text.setTextSize(getResources().getDisplayMetrics().density * text_size);
						text.setBackgroundColor(Color.WHITE);
						text.setPadding(5, 2, 5, 2);
						//add a view that represents row-col
						tableRow.addView(text, tableRowParams);
					}
					tableLayout.addView(tableRow, tableParams);
				}
				scrollView.addView(tableLayout);
				linearlayout.addView(scrollView);
								
		    }
	    
	    	catch (JSONException e) {
		          e.printStackTrace();
		     }

	}
	
	/**
	 * Draws a mixed table: "data" is an array of row objects, each holding an "items" array of
	 * cell descriptions drawn by drawTextView or drawImageView. Row and cell counts come from the
	 * arrays themselves, so rows may differ in length.
	 */
	private void drawTable(JSONObject v)
	{    
		    HorizontalScrollView scrollView;
		
		    try { 
			    	JSONArray rows = v.getJSONArray("data"); // get row size
			    		
			    	LinearLayout linearlayout = (LinearLayout)findViewById(R.id.ln_dynamic_ly);
			    	
		        	scrollView = new HorizontalScrollView(this);
					TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams();
			         
					TableLayout tableLayout = new TableLayout(this);
					tableLayout.setBackgroundColor(Color.BLACK);
					
					for(int i = 0; i < rows.length(); i++) // row size
					{
						JSONArray cols = rows.getJSONObject(i).getJSONArray("items"); // get col array
						
						TableRow tableRow = new TableRow(this);
						TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();

			   			tableRowParams.setMargins(2, 2, 2, 2);
			   			tableRowParams.weight = 1.0f;
						
						for(int j = 0; j < cols.length(); j++) // col size
						{
							JSONObject temp = cols.getJSONObject(j); // view type
							
							// Cell types other than "Text" and "image" are skipped, which leaves
							// that row one cell shorter.
							String view_type = temp.getString(TAG_VIEW_TYPE); // get the type
							
							if(view_type.equals("Text"))
							{
								TextView tv = drawTextView(temp,true);
								
								tv.setBackgroundColor(Color.WHITE);
								tv.setPadding(5, 2, 5, 2);
								
								//add a view that represents row-col
								tableRow.addView(tv, tableRowParams);
							}
							else if(view_type.equals("image"))
							{
								ImageView imageview = drawImageView(temp,true);
								
								imageview.setBackgroundColor(Color.WHITE);
								imageview.setPadding(5, 2, 5, 2);
								
								tableRow.addView(imageview,tableRowParams);
							}
						}
						tableLayout.addView(tableRow, tableParams);

					}	scrollView.addView(tableLayout);
					linearlayout.addView(scrollView);

		    }
	    	catch (JSONException e) {
		          e.printStackTrace();
		     }
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {      
	     // gramsstr keeps the padded text for appending after the decimal point, while grams holds
	     // its numeric value. For example, "020" gives 20 and "00" gives 0. The validation uses
	     // grams to decide whether a zero retail is allowed.
	     gramsstr = parent.getItemAtPosition(pos).toString();
	     grams = Integer.parseInt(gramsstr);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	
	}
	private Spinner spinner;

	/**
	 * Sums the amount of this item already in the cart. Each row adds its quantity times its
	 * user-entered retail when that retail is positive, and otherwise just its quantity. For
	 * example, rows (2, "1.5") and (3, "0.0") give 3 + 3 = 6. The stored strings must parse as int
	 * and float.
	 */
	public float GetCartitemcount(String Itemidstr)	{
		 
		float totalcount = 0;
		int item_count = 0;
		float temp = 0;
	 
		List<Cart> data = db.getCartQuantity(Itemidstr);
        
	    for (Cart cn : data)	    	    	
	    {
		    	item_count = Integer.parseInt(cn.GetQuantity());
		    	temp = Float.parseFloat(cn.GetRetailUserEntered());
		    	
		    	if(temp > 0)
		    		totalcount += item_count*temp;
		    	else
		    		totalcount += item_count;
	    }
	    
	    return totalcount;
}
	
	/**
	 * Shows an OK-only dialog with a fixed green "Invalid input!" title; as in AlertCartMessage,
	 * the message is centered only after show().
	 */
	public void AlertInvalidInput(String content) 
	{
			AlertDialog.Builder titleDialog = new AlertDialog.Builder(this);
			TextView titleView = new TextView(this);
			titleView.setText("Invalid input!");  
			titleView.setGravity(Gravity.CENTER_HORIZONTAL);
			titleView.setTextSize(20);
			titleView.setTextColor(Color.GREEN);
			titleDialog.setCustomTitle(titleView);
			titleDialog.setMessage(content);
			titleDialog.setPositiveButton("OK", null);
			AlertDialog alertDialog = titleDialog.show();
			TextView tv = (TextView)alertDialog.findViewById(android.R.id.message);
			tv.setGravity(Gravity.CENTER);
	}
	
	/**
	 * Whitespace-only text counts as empty.
	 */
	private boolean isEmpty(EditText etText) {
		return etText.getText().toString().trim().length() == 0;
	}
	
	/**
	 * In add mode, builds a full Cart row from the Intent values, with actual as the user-entered
	 * retail and the item attributes copied as strings. In update mode, only the quantity and the
	 * user-entered retail are set, and the row at item_index is updated.
	 */
	public void InsertCartdata(String qty_str, String retail, String actual,String rate) {
		
		if(is_add_to_cart == 1) {
			Cart cartproduct = new Cart(1,Itemidstr,Itemname,qty_str,retail,actual,RetailPurchaseUnits,rate,Categid);
				
			cartproduct.SetAvailability( Integer.toString(itemavail));
			cartproduct.SetWeight_type(Integer.toString(weighttype));
			cartproduct.SetPrdDetail(Integer.toString(prd_detail));
			cartproduct.SetPacked(Integer.toString(packed));
			cartproduct.SetRatingValue(Integer.toString(old_rating_value));
			cartproduct.SetVotingCount(Integer.toString(old_vote_count));		
			
			db.createCart(cartproduct);
		}
		else {
			Cart cartproduct = new Cart();
			cartproduct.SetQuantity(qty_str);
			cartproduct.SetRetailUserEntered(actual);
			
			db.updateCart(cartproduct, item_index);
		}
	}
	
	///Rating Popup
	private void initiatePopupWindow() {
		
	    try {
	        LayoutInflater inflater = ItemDetail.this.getLayoutInflater();
	        View layout = inflater.inflate(R.layout.rating_popup, null);
	        
	        // The true argument makes the popup focusable, so its radio buttons and buttons
	        // receive input and back dismisses it.
	        pwindo = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	        
	        pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
	       
	        radioGroup = (RadioGroup) layout.findViewById(R.id.ratingGroup);
	        hateit = (RadioButton) layout.findViewById(R.id.hateit);
	        notgood = (RadioButton) layout.findViewById(R.id.notgood);
	        its_ok = (RadioButton) layout.findViewById(R.id.its_ok);
	        good = (RadioButton) layout.findViewById(R.id.good);
	        fantastic = (RadioButton) layout.findViewById(R.id.fantastic);
	        
	        
	        // This flag must be set before the confirm button runs the task. GetItemSpecification
	        // takes it when it is created, to post a rating instead of fetching the specification,
	        // to title its dialog, and to choose the message in onPostExecute, which clears it again.
	        rating_flag = true;
	        
	        // Cancel only dismisses the popup; rating_flag stays set.
	        btnClosePopup = (Button) layout.findViewById(R.id.btn_cancel);
	        btnClosePopup.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                pwindo.dismiss();
	            }
	        });
	        
	        rating_button = (Button) layout.findViewById(R.id.confirmbtn);
	        rating_button.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                // get selected radio button from radioGroup
	                int selectedId = radioGroup.getCheckedRadioButtonId();
	                // With nothing chosen the popup stays open; no rating is posted.
	                if(selectedId == -1)
	                	return;
	                // The radio choices map to ratings 1 (hate it) through 5. The final else
	                // covers fantastic and any other checked id.
	                if(selectedId == hateit.getId())
	                {
	                 		Toast.makeText(getApplicationContext(),"choice: hateit", Toast.LENGTH_SHORT).show();
	                 		rating_value = 1;
	                }
	                else if(selectedId == notgood.getId())
	                {
		                    Toast.makeText(getApplicationContext(),"choice: notgood", Toast.LENGTH_SHORT).show();
		                    rating_value = 2;
	                }
	                else if(selectedId == its_ok.getId())
	                {
	                	    Toast.makeText(getApplicationContext(),"choice: its_ok", Toast.LENGTH_SHORT).show();
	                	    rating_value = 3;
	                }
	                else if(selectedId == good.getId())
	                {
	                	    Toast.makeText(getApplicationContext(),"choice: good", Toast.LENGTH_SHORT).show();
	                	    rating_value = 4;
	                }
	                else
	                {
	                		Toast.makeText(getApplicationContext(),"choice: best", Toast.LENGTH_SHORT).show();
	                		rating_value = 5;
	                }
	                 // The new task is created here, after rating_flag was set, so it captures
	                 // rating mode and posts rating_value.
	                 pwindo.dismiss();
	                 //Update user rating to database
	                 new GetItemSpecification().execute(url_getitemspec);
	            }
	            
	        });
	        
	    }
	    
	    catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	
   
  //Async is based on the getitemspec
    private class GetItemSpecification extends AsyncTask<String, Void, Bitmap> {
    	// The mode is fixed when the task is created, so a rating popup opened while the
    	// specification loads does not turn this run into a rating.
    	final boolean rating = rating_flag;
    	/**
    	 * Written in doInBackground and read in onPostExecute to choose the rating message.
    	 */
    	boolean rating_saved = false;

    	/**
    	 * Runs on the UI thread before the background work, and the dialog title follows the mode.
    	 * A cancelable dialog can be dismissed with back, which hides it but does not cancel the
    	 * task.
    	 */
    	@Override
        protected void onPreExecute() {
	        super.onPreExecute();
	        priceProgressDialog = new ProgressDialog(ItemDetail.this);
	        if(rating) {
	        	priceProgressDialog.setTitle("Product or service rating");
	        	priceProgressDialog.setMessage("updating...");
	        }
	        else {
	        	priceProgressDialog.setTitle("product details");
	        	priceProgressDialog.setMessage("Loading...");
	        }
	        priceProgressDialog.setIndeterminate(false);
	        priceProgressDialog.setCancelable(true);
	        priceProgressDialog.show();
    	}

    	/**
    	 * A timer cancels the task after 15 seconds. cancel(true) interrupts this thread, and
    	 * AsyncTask then calls onCancelled instead of onPostExecute. The result is always null;
    	 * the outcome travels through rating_saved, spec_available and products.
    	 */
    	@Override
    	protected Bitmap doInBackground(String... params) {
    		
    		Timer timer = new Timer();
    		timer.schedule(new TaskKiller(this), 15*1000);
       		try{	
    				if(rating) {	
    					rating_saved = UpdateCustomerRating();
    				}
    				else {
    					if(GetSpecification()) {
		    				spec_available = true;
	    			 	}
    				}
    			} catch(Exception e) {
    				// Any runtime failure in either call ends here and marks the specification as
    				// unavailable.
    				e.printStackTrace();
    				spec_available = false;
    			}
    			// Cancelling the timer once the work is done stops a late cancel and ends the
    			// timer's thread.
    			timer.cancel();	
            	return null;
    		}
    	
    	/**
    	 * Runs instead of onPostExecute after the timeout, so the dialog is dismissed here.
    	 * rating_flag is not cleared on this path.
    	 */
    	protected void onCancelled() {
    		Toast.makeText(getApplicationContext(), "Network problem, please try again", Toast.LENGTH_LONG).show();
       	 	priceProgressDialog.dismiss();
    	}

	    	@Override
            protected void onPostExecute(Bitmap result) {
    	       priceProgressDialog.dismiss();
    	    	// onPostExecute already runs on the UI thread, so runOnUiThread runs the block at
    	    	// once.
    	    	runOnUiThread(new Runnable() {
    	            @Override
    	            public void run() {
    	            // In rating mode the flag is cleared, so the next popup sets it again, and the
    	            // message follows rating_saved. In specification mode the heading is set and
    	            // parseViews draws products only if the fetch succeeded.
    	            if(rating) {
    	            	rating_flag =false;
    	            	AlertCartMessage("Product/Service rating", rating_saved ? "Thanks for your feedback" : "Network problem, please try again");
    	            }
    	            else if(spec_available == true)	{
    	            	TextView tv =  (TextView)findViewById(R.id.about_product);
    	                tv.setText("About product");
    	                tv.setPaintFlags(tv.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
    	            	parseViews();
	            	}
    	           }
    	          });
			 }
	    	}
    
    	/**
    	 * Runs on the Timer's own thread and cancels the task it was given. If that task has
    	 * already finished, cancel has no effect.
    	 */
    	class TaskKiller extends TimerTask {
    	     
         	private AsyncTask<?, ?, ?> mTask;
 		    
         	public TaskKiller(AsyncTask<?, ?, ?> task) {
 		        mTask = task;
 		     }
 		    
         	public void run() {
 		        mTask.cancel(true);
 		   	}
         }   	
    	    
}
