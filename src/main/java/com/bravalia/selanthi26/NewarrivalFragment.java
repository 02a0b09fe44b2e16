/*
 * Shows a grid of new-arrival items for the category passed in the "position" argument and rotates
 * advertisement banners above it. When online purchase is on, onCreateView starts
 * GetItemAvailability, whose background step runs GetitemsAvailability. That method first loads
 * the advertisement list through GetAddDetail, then fetches the items and fills one list per JSON
 * field, stores cake settings and image cache versions, and copies the lists into arrays indexed
 * by grid position. On completion UpdateGriddata rebuilds the grid if items arrived, and the
 * runnable starts AddImagetask, which reschedules itself every five seconds until onPause clears
 * addDisplayStart. The click handler reads the same position-indexed arrays to pick the detail
 * screen and its extras.
 */
package com.bravalia.selanthi26;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bravalia.selanthi26.adapter.ImageAdapter;
import com.bravalia.selanthi26.dbinterface.DBinterface;
import com.bravalia.selanthi26.tblschema.CakeConfig;
import com.bravalia.selanthi26.tblschema.Grocery;
import com.bravalia.selanthi26.tblschema.ImageCache;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class NewarrivalFragment extends Fragment {

	
	/**
	 * Path relative to db.getImgPath(), which GetitemsAvailability prefixes; it is also passed to
	 * execute, but doInBackground reads no argument.
	 */
	private static String url_getitem_availability = "client/get_all_new_items.php";
	/**
	 * Relative path of the advertisement list request, prefixed with db.getImgPath() in
	 * GetAddDetail.
	 */
	private static String url_getall_add = "client/get_all_add.php";
	// Server sub-folder holding the advertisement images
	private static String url_add_img_path = "adv_images/";
	// JSON Node names
	public static final String TAG_SUCCESS = "success";
	/**
	 * Key of the JSON array holding one object per new item; each object's fields go into the
	 * parallel lists below.
	 */
	public static final String TAG_AVAILABILITY = "itemsarray";
	public static final String TAG_ITEM_NAME = "itemname";
	public static final String TAG_ITEM_ID = "itemid";

	public static final String TAG_RATING = "rating";
	public static final String TAG_VOTE_COUNT = "vote_cnt";

	public static final String TAG_AVAIL = "avail";
	public static final String TAG_PRICE = "price";
	/**
	 * Sent as a request parameter carrying the local Items table version, and read back per item
	 * to compare with the cached image version.
	 */
	public static final String TAG_VERSION_NO = "versno";
	/**
	 * Unit label and unit value per item, kept in aListitemsunitstr and aListitemsunit.
	 */
	private static final String TAG_UNIT_STR = "unit_str";
	private static final String TAG_UNIT_VAL = "unit_val";
	public static final String TAG_PACKED = "packed";

	/**
	 * Numeric strings that the click handler parses with Integer.parseInt before passing them as
	 * extras.
	 */
	public static final String TAG_IMAGE_COUNT = "img_count";
	public static final String TAG_WEIGHT_TYPE = "weight_type";
	public static final String TAG_PRODUCT_DETAIL = "prd_detail";
	public static final String TAG_OLD_PRICE = "oldprice";

	public static final String TAG_CATEGORY = "ctgid";

	public static final String TAG_SUB_CATEGORY = "sctgid";
	public static final String TAG_CUSTOM = "custom";
	/**
	 * Array read only for items whose custom value is "cake"; only its first element is used.
	 */
	public static final String TAG_CAKE_ARRAY = "cakearray";

	public static final String TAG_ISEGG = "isegg";
	public static final String TAG_ISFLAVOUR = "isflavour";
	public static final String TAG_MIN_WEIGHT = "minweight";
	public static final String TAG_FLAVOURS = "flavours";
	public static final String TAG_EGGLESS_PRICE = "egglessprice";
	public static final String TAG_DESIGN_PRICE = "designprice";
	public static final String TAG_SEQ = "seqno";

	// Link add filename json node
	public static final String TAG_FILENAME = "filename";
	public static final String TAG_ADD_IMAGE_HREF = "link";
	/**
	 * Key of the advertisement array in the get_all_add response; each element carries a filename
	 * and a link.
	 */
	public static final String TAG_ADV = "adv";

	/**
	 * A contact value of "0" opens ItemDetail on click; any other value opens MakeCall.
	 */
	public static final String TAG_CONTACT = "contact";

	/**
	 * Arrays built at the end of a successful fetch, where index i matches grid position i; they
	 * are set to null when the server reports failure, returns nothing, throws, or online mode is
	 * off.
	 */
	public String[] HMitemid = null;
	public String[] HMitemavail = null;
	public String[] itemprice = null;
	public String[] itemoldprice = null;
	public String[] itempacked = null;
	public String[] itemcateg = null;
	public String[] itemsubcateg = null;
	public String[] itemimgcount = null;
	public String[] itemweighttypearr = null;
	public String[] prd_detailarr = null;
	public String[] contactarr = null;
	public String[] ratingarr = null;
	public String[] vote_cntarr = null;
	/**
	 * A value of "cake" sends the click to CakeItemDetail with settings read from the local cake
	 * table.
	 */
	public String[] customarr = null;

	DBinterface db;
	public JSONParser jParser = new JSONParser();
	/**
	 * Item array from the latest successful item response.
	 */
	public JSONArray products = null;
	/**
	 * Names shown in the grid, taken from the server list or, if that is empty, from a resource
	 * string array.
	 */
	String[] ItemStringres;
	String[] Itemversno;
	String[] Stringunit;
	String[] Stringunitstr;
	String[] stringitemids;
	String[] subcategory;
	int gridinit = 0;
	/**
	 * Set when the server returns at least one item; onPostExecute rebuilds the grid only while it
	 * is true.
	 */
	boolean newitemavail = false;
	// Lists filled from the server item response
	List<String> aListitemsname;
	List<String> aListversno;
	List<String> aListitemsunit;
	List<String> aListitemsunitstr;
	List<String> aListitemsid;
	List<String> aListitemavail;
	List<String> aListHMitemid;
	List<String> aListitemprice;
	List<String> aListitemimgcount;
	List<String> aListweighttype;
	List<String> aListprddetail;
	List<String> aListitemoldprice;
	List<String> aListitempacked;
	/**
	 * Advertisement filenames and links, filled together so the same index gives an image and its
	 * link.
	 */
	List<String> aListaddfilename;
	List<String> aListaddhref;
	List<String> aListitemcateg;
	List<String> aListitemsubcateg;
	List<String> aListitemcontact;
	List<String> aListitemrating;
	List<String> aListitemvotecount;
	List<String> aListcustom;
	/**
	 * Stays null until GetAddDetail gets a success response; the runnable checks it before each
	 * fetch.
	 */
	String[] stringfilename = null;

	/**
	 * Bound to the looper of the thread that constructs the fragment, so the runnable and its
	 * reschedules run there.
	 */
	private Handler handler = new Handler();

	/**
	 * Index of the next advertisement to fetch; AddImagetask advances it and wraps it to 0.
	 */
	private int imgindex = 0;
	/**
	 * 1 while resumed and 0 after onPause; both the runnable and AddImagetask.onPostExecute check
	 * it, so nothing is shown or rescheduled once paused.
	 */
	private int addDisplayStart = 1;

	ImageView image;

	/**
	 * Category comes from the fragment arguments; the subcategory is fixed at 0 in this fragment.
	 */
	int Categoryval;
	int Subcategoryval;
	GridView gridView;
	public ImageLoader imageLoader = null;
	ImageAdapter imgadpt;
	public ProgressDialog mProgressDialog;
	public Context context;

	TextView GridRate;
	TextView Gridlabel;

	ProgressDialog addProgressDialog;
	String image_href;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Read bundle value pos value corresponds to category and select the
		// item array according to it
		Categoryval = getArguments().getInt("position");
		context = getActivity();
		View view;
		// Resets the shared category and subcategory selections to -1 each time the view is built.
		Subcategoryval = 0;
		MarketStringImageList.subctg_select = -1;
		MarketStringImageList.ctg_select = -1;
		// Layout 2 uses the two-column layout; either layout must provide advimage and gridView2.
		if (MarketStringImageList.shopLayout == 2) {
			view = inflater
					.inflate(R.layout.fragment_two_column, container, false);

		} else {
			view = inflater.inflate(R.layout.fragment_layout, container, false);
		}
		image = (ImageView) view.findViewById(R.id.advimage);
		MarketStringImageList.parent_details_update = true;

		db = new DBinterface(getActivity().getApplicationContext());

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
		aListitempacked = new ArrayList<String>();

		aListaddfilename = new ArrayList<String>();
		aListaddhref = new ArrayList<String>();

		aListitemcateg = new ArrayList<String>();
		aListitemsubcateg = new ArrayList<String>();

		aListitemcontact = new ArrayList<String>();

		aListitemrating = new ArrayList<String>();
		aListitemvotecount = new ArrayList<String>();
		aListcustom = new ArrayList<String>();

		// Used by GetitemsAvailability to evict image URLs whose server version changed.
		imageLoader = new ImageLoader(getActivity().getApplicationContext());
		gridView = (GridView) view.findViewById(R.id.gridView2);

		// Set a item click handler for gridview item
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position indexes the server arrays, so a click expects HMitemavail and the other
			// arrays to have been filled by the item fetch.
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				int availValue = Integer.parseInt(HMitemavail[position]);
				// Availability at or below the shared no-stock threshold only shows a toast; for
				// example, with a threshold of 0 an item with avail "0" cannot be opened.
				if (availValue <= MarketStringImageList.nostockvalue) {
					// If item not available display toast to user
					Toast.makeText(getActivity().getApplicationContext(),
							"No stock", Toast.LENGTH_LONG).show();
				} else {

					int itemidval;
					// new intent for item detail page
					Intent i;
					// Fetch current rate from gridview item and display to
					// itemdetail page
					GridRate = (TextView) v.findViewById(R.id.grid_item_price);
					// Keeps the text after the last colon, so "Rate:120" gives "120"; with no
					// colon, lastIndexOf returns -1 and the whole text is kept.
					String rateval = GridRate.getText().toString();
					// Parse rate value to be pass to next intent
					rateval = rateval.substring(rateval.lastIndexOf(":") + 1);
					// if item is cake open dynamic cake item detail page
					if ("cake".equals(customarr[position])) {

						// Cake settings come from the local table that GetitemsAvailability
						// filled, and each numeric one is parsed to int before it goes into the
						// intent.
						itemidval = Integer.parseInt(stringitemids[position]);
						CakeConfig cakeConfig = db.getCakeConfig(itemidval);
						String dbisegg = cakeConfig.GetIsCakewithegg();
						String dbisflav = cakeConfig.GetIsCakehasFlavour();
						String dbminweit = cakeConfig.GetMinweight();
						String dbegglessprice = cakeConfig.GetEgglessprice();
						String dbdesignprice = cakeConfig.GetDesignprice();
						i = new Intent(getActivity().getApplicationContext(),
								CakeItemDetail.class);
						i.putExtra("ISEGG", Integer.parseInt(dbisegg));
						i.putExtra("ISFLAVOUR", Integer.parseInt(dbisflav));
						i.putExtra("MIN_WEIGHT", Integer.parseInt(dbminweit));
						i.putExtra("FLAVOURS", cakeConfig.GetFlavourids());
						i.putExtra("EGGLESS_PRICE",
								Integer.parseInt(dbegglessprice));
						i.putExtra("DESIGN_PRICE",
								Integer.parseInt(dbdesignprice));

					} else {
						// Non-cake items open ItemDetail when contact is "0" and MakeCall
						// otherwise.
						if ("0".equals(contactarr[position])) {
							i = new Intent(getActivity()
									.getApplicationContext(),
									ItemDetail.class);
						} else {
							i = new Intent(getActivity()
									.getApplicationContext(), MakeCall.class);
						}

					}

					// If server db platform enabled
					if (aListitemsname.size() > 0) {
						// Server mode: every extra is read from the position-indexed arrays that
						// the last fetch built.
						itemidval = Integer.parseInt(stringitemids[position]);

						// Resource id 0 goes with a real item id; the resource branch below does
						// the opposite and sends item id "0".
						i.putExtra("ITEM_RES_ID", 0);
						i.putExtra("ITEM_ID", stringitemids[position]);
						i.putExtra("CATEG_ID", itemcateg[position]);
						i.putExtra("SCATEG_ID", itemsubcateg[position]);
						i.putExtra("PACKED",
								Integer.parseInt(itempacked[position]));

						i.putExtra("RETAIL_VAL", Stringunit[position]);
						i.putExtra("RETAIL_UNIT", Stringunitstr[position]);
						i.putExtra("ITEM_NAME", ItemStringres[position]);
						i.putExtra("ADD_CART", 1);
						// itemprice is null when the last fetch failed, so the screen then gets
						// zero rate, stock, image count and weight type.
						if (itemprice != null) {
							i.putExtra("RATE", itemprice[position]);
							i.putExtra("AVAIL", availValue);
							i.putExtra("IMG_COUNT",
									Integer.parseInt(itemimgcount[position]));
							i.putExtra("WEIGHT_TYPE", Integer
									.parseInt(itemweighttypearr[position]));
							i.putExtra("PRD_DETIAL", Integer
									.parseInt(prd_detailarr[position]));
							i.putExtra("CONTACT", contactarr[position]);
							i.putExtra("RATING",
									Integer.parseInt(ratingarr[position]));
							i.putExtra("VOTE_COUNT",
									Integer.parseInt(vote_cntarr[position]));
						} else {
							i.putExtra("RATE", "0");
							i.putExtra("AVAIL", 0);
							i.putExtra("IMG_COUNT", 0);
							i.putExtra("WEIGHT_TYPE", 0);

						}
					} else {

						// Resource mode: the item name is read from the grid label and the image
						// id from the shared table by category, subcategory and position.
						Gridlabel = (TextView) v.findViewById(R.id.grid_item_label);
						String labeval = Gridlabel.getText().toString();

						i.putExtra(
								"ITEM_RES_ID",
								MarketStringImageList
										.GetImageResourceID(
												Categoryval,
												Subcategoryval, position));
						i.putExtra("ITEM_ID", "0");
						i.putExtra("ITEM_NAME", labeval);

					}

					startActivity(i);
				}
			}
		});
		// The grid adapter is set only when this task completes, so without online purchase no
		// server fetch and no adapter setup run here.
		if (MarketStringImageList.ispurchaseonline) {
			new GetItemAvailability().execute(url_getitem_availability);
		}
		return view;
	}

	/**
	 * Must run on the UI thread after GetitemsAvailability; it copies the name, version, unit and
	 * id lists into arrays and builds a new adapter each time.
	 */
	public void UpdateGriddata() {
		if (aListitemsname.size() > 0) {
			ItemStringres = aListitemsname.toArray(new String[aListitemsname
					.size()]);
			Itemversno = aListversno.toArray(new String[aListversno.size()]);
			Stringunit = aListitemsunit.toArray(new String[aListitemsunit
					.size()]);

			Stringunitstr = aListitemsunitstr.toArray(new String[aListitemsunitstr
					.size()]);
			stringitemids = aListitemsid
					.toArray(new String[aListitemsid.size()]);

		} else {
			// Fallback names come from a resource array chosen by category and subcategory; the
			// unit and id arrays keep their earlier values, which are null if never set.
			ItemStringres = getResources().getStringArray(
					MarketStringImageList.Itemstrarry[Categoryval][Subcategoryval]);
		}

		// The adapter receives every position-indexed array, so all of them must have the same
		// order as the name array.
		imgadpt = new ImageAdapter(getActivity().getApplicationContext(),
				db.getImgPath(), ItemStringres, Stringunit, Stringunitstr,
				stringitemids, HMitemavail, HMitemid, itemprice, itemoldprice,
				Categoryval, Subcategoryval, ratingarr, vote_cntarr,
				Itemversno);
		gridView.setAdapter(imgadpt);
	}

	/**
	 * Fetches one advertisement image per run and, if still resumed, shows it and schedules the
	 * next run five seconds later.
	 */
	private class AddImagetask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... Params) {
			// After 15 seconds TaskKiller cancels the task; onCancelled then runs instead of
			// onPostExecute, so no next run is scheduled until onResume posts one again.
			Timer timer = new Timer();
			timer.schedule(new TaskKiller(this), 15000);
			int imgCount = stringfilename.length;
			String img_filename;
			Bitmap lh_bitmap = null;
			// Image URL is the server base, then "adv_images/", then the filename and ".png".
			String imgpath = db.getImgPath() + url_add_img_path;
			img_filename = imgpath + stringfilename[imgindex] + ".png";
			// Store the href for present image display to the user
			image_href = aListaddhref.get(imgindex);
			// With 3 filenames and imgindex 2, the index becomes 3, which is above 2, so it wraps
			// to 0.
			imgindex = imgindex + 1;
			if (imgindex > stringfilename.length - 1) {
				imgindex = 0;
			}
			// Any network or decode failure is printed and leaves the bitmap null, which
			// onPostExecute still sets on the view.
			try {
				URL lh_url = new URL(img_filename);
				InputStream lh_in = lh_url.openStream();
				lh_bitmap = BitmapFactory.decodeStream(lh_in);
				lh_in.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cancelled so the 15-second killer cannot fire after a fetch that has already
			// finished.
			timer.cancel();
			return lh_bitmap;
		}

		@Override
		protected void onCancelled() {
			// Called on the UI thread after a timeout cancel; the rotation then stays stopped.
			Toast.makeText(getActivity().getApplicationContext(),
					"Network problem, please try again", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A pause between fetch start and finish leaves the banner unchanged and schedules
			// nothing.
			if (addDisplayStart != 0) {

				Display display = getActivity().getWindowManager()
						.getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();

				// Banner takes the full display width and a quarter of its height; a
				// 1920-pixel-high display gives 480.
				height = (height * 25) / 100;
				LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
						width, height);
				image.setImageBitmap(result);
				image.setLayoutParams(parms);
				// The link of the ad shown now; the next fetch replaces image_href before its
				// picture shows.
				final String shown_href = image_href;
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						// The link value "empty" means the banner has no target, so a click opens
						// nothing.
						if (!shown_href.equals("empty")) {
							intent.setData(Uri.parse(shown_href));
							startActivity(intent);
						}
					}
				});

				// Removing before posting keeps at most one pending run of the rotation.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 5000); // 5 second delay

			}

		}
	}

	// Background Async Task to load the new arrival items by making HTTP Request
	private class GetItemAvailability extends
			AsyncTask<String, Void, Bitmap> {

		/**
		 * Shows a non-cancelable progress dialog; it is dismissed both on completion and on
		 * timeout.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(context);
			// Set progressdialog title
			mProgressDialog.setTitle("Checking for New arrival");
			// Set progressdialog message
			mProgressDialog.setMessage("Loading...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(false);
			// Show progressdialog
			mProgressDialog.show();
		}

		@Override
		protected Bitmap doInBackground(String... Params) {
			// Same 15-second timeout as the advertisement fetch; a cancel skips onPostExecute, so
			// neither the grid rebuild nor the rotation restart runs.
			Timer timer = new Timer();
			timer.schedule(new TaskKiller(this), 15000);
			try {
				// Exceptions are printed and swallowed; GetitemsAvailability has already set the
				// arrays for each failure case it handles.
				GetitemsAvailability();
			} catch (Exception e) {
				e.printStackTrace();
			}
			timer.cancel();
			return null;
		}

		@Override
		protected void onCancelled() {
			Toast.makeText(getActivity().getApplicationContext(),
					"Network problem, please try again", Toast.LENGTH_LONG)
					.show();
			mProgressDialog.dismiss();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			mProgressDialog.dismiss();

			// Update if its a server db
			if (newitemavail) {
				// onPostExecute already runs on the UI thread, so runOnUiThread runs the update at
				// once.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						UpdateGriddata();
					}
				}); // This method will update the UI

			}
			// Start the advertisement rotation 0.5 seconds after the item load, even when no new
			// items arrived. It replaces the start that onResume posted, so one rotation runs.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 500); // 0.5 second delay
		}
	}

	/**
	 * Timer task that cancels the given AsyncTask with interruption when its delay expires.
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
	 * Runs on the background thread; on a success response it replaces both advertisement lists
	 * and stringfilename, and on any other response it keeps the previous ones.
	 */
	public void GetAddDetail() {
		String list_add_url = db.getImgPath() + url_getall_add;

		// Building Parameters
		List<NameValuePair> param_add_link = new ArrayList<NameValuePair>();
		// Sends the stored customer id and the shared delivery id; the same local is reused for
		// both values.
		String temp_custid = db.getCustid();
		param_add_link.add(new BasicNameValuePair("custid", temp_custid));
		temp_custid = Integer.toString(MarketStringImageList.deliveryid);
		param_add_link.add(new BasicNameValuePair("dlvid", temp_custid));
		// getting JSON string from URL
		JSONObject json_adds = jParser.makeHttpRequest(list_add_url, "GET",
				param_add_link);
		if (json_adds != null) {
			try {
				int success = json_adds.getInt(TAG_SUCCESS);
				if (success == 1) {

					JSONArray product_add_list = json_adds.getJSONArray(TAG_ADV);

					// Cleared before refilling so a repeated load does not append to the old list.
					aListaddfilename.clear();
					aListaddhref.clear();
					for (int i = 0; i < product_add_list.length(); i++) {
						JSONObject c = product_add_list.getJSONObject(i);
						aListaddfilename.add(c.getString(TAG_FILENAME));
						aListaddhref.add(c.getString(TAG_ADD_IMAGE_HREF));
					}
					stringfilename = aListaddfilename
							.toArray(new String[aListaddfilename.size()]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the background thread; fills every list and array that the grid, click handler and
	 * advertisement rotation read, and nulls the arrays on each failure path.
	 */
	public void GetitemsAvailability() {
		String getitemsavail_url = db.getImgPath() + url_getitem_availability;
		String temp_custid = db.getCustid();

		if ((MarketStringImageList.ispurchaseonline)
				&& (MarketStringImageList
						.isConnectedTointernet(getActivity().getApplicationContext())))

		{
			// GetAddDetail runs first, so the advertisement list is ready when onPostExecute posts
			// the runnable.
			if (MarketStringImageList.isConnectedTointernet(getActivity()
					.getApplicationContext())) {
				// If its a server database
				GetAddDetail();

				// Building Parameters
				List<NameValuePair> param_item_avail = new ArrayList<NameValuePair>();
				// Sends the local Items table version along with customer, session and delivery
				// ids.
				String temp_version = Integer.toString(GetItemTableversion());
				param_item_avail.add(new BasicNameValuePair(TAG_VERSION_NO,
						temp_version));
				param_item_avail
						.add(new BasicNameValuePair("custid", temp_custid));
				temp_custid = Integer.toString(MarketStringImageList.sessionid);
				param_item_avail
						.add(new BasicNameValuePair("sessionid", temp_custid));
				temp_custid = Integer.toString(MarketStringImageList.deliveryid);
				param_item_avail.add(new BasicNameValuePair("dlvid", temp_custid));

				// All lists are cleared before parsing so each fetch starts from empty and the
				// indexes stay aligned.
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

				try {
					// getting JSON string from URL
					JSONObject json = jParser.makeHttpRequest(getitemsavail_url,
							"GET", param_item_avail);

					// A null response means no server reply; arrays are nulled and the grid is not
					// rebuilt.
					if (json != null) {
						int success = json.getInt(TAG_SUCCESS);
						if (success == 1) {
							// products found
							// Getting Array of Products
							products = json.getJSONArray(TAG_AVAILABILITY);
							// An empty array leaves newitemavail unchanged, so the grid is not
							// rebuilt from empty lists.
							if (products.length() > 0) {
								newitemavail = true;
							}

							// looping through All Products
							String temp_custom;
							int new_version;
							int local_version;
							String temp_itemid;
							// Each item appends exactly one value to every list, so index i refers
							// to the same item in all of them; a missing key throws and ends in
							// the catch below.
							for (int i = 0; i < products.length(); i++) {
								JSONObject c = products.getJSONObject(i);
								aListHMitemid.add(c
										.getString(TAG_ITEM_ID));
								aListitemprice.add(c.getString(TAG_PRICE));
								aListitemimgcount.add(c.getString(TAG_IMAGE_COUNT));
								aListweighttype.add(c.getString(TAG_WEIGHT_TYPE));
								aListprddetail.add(c.getString(TAG_PRODUCT_DETAIL));
								aListitemoldprice.add(c.getString(TAG_OLD_PRICE));
								aListitemavail.add(c.getString(TAG_AVAIL));
								// Item name
								aListitemsname.add(c
										.getString(TAG_ITEM_NAME));
								aListversno.add(c.getString(TAG_VERSION_NO));
								aListitemsid.add(c.getString(TAG_ITEM_ID));
								aListitemsunitstr.add(c.getString(TAG_UNIT_STR));
								aListitemsunit.add(c.getString(TAG_UNIT_VAL));
								aListitempacked.add(c.getString(TAG_PACKED));
								aListitemcateg.add(c.getString(TAG_CATEGORY));
								aListitemsubcateg.add(c
										.getString(TAG_SUB_CATEGORY));
								aListitemcontact.add(c.getString(TAG_CONTACT));
								aListitemrating.add(c.getString(TAG_RATING));
								aListitemvotecount.add(c.getString(TAG_VOTE_COUNT));

								temp_custom = c.getString(TAG_CUSTOM);

								// Read as int for the cake table lookup, so a non-numeric id
								// throws.
								int itemid = c.getInt(TAG_ITEM_ID);
								aListcustom.add(temp_custom);
								// Store cake configuration into cake configruation db
								// if its
								// DYNAMIC
								if (temp_custom.equals("cake")) {

									// Stores the first cake settings entry, updating the row if
									// the item already exists and creating it otherwise.
									JSONArray product_cake_array = c
											.getJSONArray(TAG_CAKE_ARRAY);
									JSONObject c_cake = product_cake_array
											.getJSONObject(0);
									CakeConfig cakeConfig = new CakeConfig();
									cakeConfig.SetItemid(c
											.getString(TAG_ITEM_ID));
									cakeConfig.SetIsCakewithegg(c_cake
											.getString(TAG_ISEGG));
									cakeConfig.SetIsCakehasFlavour(c_cake
											.getString(TAG_ISFLAVOUR));

									cakeConfig.SetMinweight(c_cake
											.getString(TAG_MIN_WEIGHT));
									cakeConfig.SetFlavourids(c_cake
											.getString(TAG_FLAVOURS));
									cakeConfig.SetEgglessprice(c_cake
											.getString(TAG_EGGLESS_PRICE));
									cakeConfig.SetDesignprice(c_cake
											.getString(TAG_DESIGN_PRICE));
									if (db.IsItemExists(itemid)) {
										// Item available in Db, update content
										db.updateCakeEntry(cakeConfig, itemid);
									} else {
										// Its new item, create entry in DB
										db.createCakeEntry(cakeConfig);
									}
								}

								// Keep the item image cache entry in step with
								// the server image version
								new_version = c.getInt(TAG_VERSION_NO);
								// Both the full image and its "_0" small variant are evicted from
								// the loader when the version changes.
								temp_itemid = c.getString(TAG_ITEM_ID);
								String itemImage = db.getImgPath()
										+ "market_images/"
										+ temp_itemid + ".png";
								String itemImage_small = db.getImgPath()
										+ "market_images/"
										+ temp_itemid
										+ "_0.png";
								if (db.IsImageExists(Integer.parseInt(temp_itemid))) {
									// Item Image data available in Db,
									// Get item image version
									// Refresh only if the version differs
									// from the local version number
									ImageCache imgCache = db
											.getImageCacheDetail(temp_itemid);
									local_version = Integer.parseInt(imgCache
											.GetVersionNo());
									// A server version of 0 means keep the local one; local 3 with
									// server 0 becomes 3 and nothing is refreshed.
									if (new_version == 0) {
										new_version = local_version;
									}
									// For example, local 3 and server 4: the cache row is deleted,
									// both URLs are evicted and a new row with version 4 is
									// written.
									if (local_version != new_version) {
										// new version number available,
										// drop the old cached image and
										// store the new entry
										db.deleteImageCacheImage(temp_itemid);
										imageLoader
												.removeFromCache(itemImage);
										imageLoader
												.removeFromCache(itemImage_small);
										ImageCache newImage = new ImageCache(
												temp_itemid,
												Integer.toString(MarketStringImageList.deliveryid),
												itemImage,
												Integer.toString(new_version));
										db.createImageCache(newImage);
									}
								} else {
									// New image available, Store in DB
									ImageCache newImage = new ImageCache(
											temp_itemid,
											Integer.toString(MarketStringImageList.deliveryid),
											itemImage,
											Integer.toString(new_version));
									// First sighting of this item: a cache row is written with the
									// server version, even when that is 0.
									db.createImageCache(newImage);

								}
							}

							// Item names, units and ids are converted to arrays later in
							// UpdateGriddata; these arrays are built here.
							HMitemavail = aListitemavail.toArray(new String[aListitemavail
									.size()]);
							HMitemid = aListHMitemid.toArray(new String[aListHMitemid
									.size()]);
							itemprice = aListitemprice.toArray(new String[aListitemprice
									.size()]);
							itemimgcount = aListitemimgcount.toArray(new String[aListitemimgcount
									.size()]);
							itemweighttypearr = aListweighttype.toArray(new String[aListweighttype
									.size()]);
							prd_detailarr = aListprddetail.toArray(new String[aListprddetail
									.size()]);

							itempacked = aListitempacked.toArray(new String[aListitempacked
									.size()]);
							itemcateg = aListitemcateg
									.toArray(new String[aListitemcateg.size()]);
							itemsubcateg = aListitemsubcateg
									.toArray(new String[aListitemsubcateg.size()]);
							itemoldprice = aListitemoldprice.toArray(new String[aListitemoldprice
									.size()]);
							contactarr = aListitemcontact.toArray(new String[aListitemcontact
									.size()]);
							ratingarr = aListitemrating
									.toArray(new String[aListitemrating.size()]);
							vote_cntarr = aListitemvotecount.toArray(new String[aListitemvotecount
									.size()]);
							customarr = aListcustom
									.toArray(new String[aListcustom.size()]);

						} else {
							// no products found on server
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

					} else {
						// no connection to server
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

				} catch (Exception e) {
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

		} else {
			// No server database mode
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

	/**
	 * Local version of the Items table, sent with the item request.
	 */
	public int GetItemTableversion() {
		return db.getTableVersion("Items").GetVersionNo();
	}

	/**
	 * Appends the retail purchase value of each local grocery in the category and subcategory to
	 * the unit list, without clearing it first.
	 */
	public void ReadItemsdata(int catgid, int subcatgid) {
		String CategVal = Integer.toString(catgid);
		String SubCategVal = Integer.toString(subcatgid);
		List<Grocery> items = db.getGrocery(CategVal, SubCategVal);
		for (Grocery item : items) {
			aListitemsunit.add(item.GetRetailPurchase());
		}

	}

	/**
	 * Starts one advertisement fetch while resumed; AddImagetask.onPostExecute posts it again,
	 * which forms the five-second rotation.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (addDisplayStart != 0) {
				// stringfilename stays null until an advertisement list has loaded, and is empty for
				// a shop without advertisements, so no image fetch is attempted then.
				if (stringfilename != null && stringfilename.length > 0) {
					// Get add detials to display
					new AddImagetask().execute(url_getall_add);
				}
			}
		}

	};

	/**
	 * Stops the rotation: clears addDisplayStart and drops any pending run.
	 */
	@Override
	public void onPause() {
		if (MarketStringImageList.ispurchaseonline) {
			addDisplayStart = 0;
			handler.removeCallbacks(runnable);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (MarketStringImageList.ispurchaseonline) {
			addDisplayStart = 1;
			// Posts the first run after 3 seconds; GetItemAvailability.onPostExecute replaces this
			// post with its own 0.5-second one.
			handler.postDelayed(runnable, 3000); // 3 second delay
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Drops any pending run so the handler does not start a fetch after destruction.
		if (MarketStringImageList.ispurchaseonline) {
			handler.removeCallbacks(runnable);
		}
		super.onDestroy();
	}
}
