/*
 * Shows the customer a list of shops to pick from. It starts with the locally stored connected
 * shops, then fetches more shops from the server in pages of 20. A scrolling strip of business
 * model images and labels filters the list by model, and a search popup filters it by shop name;
 * both reset the list through UpdateListViewData, which rebuilds the adapter from LoadItems. When
 * the local list yields nothing, or the list view asks for more, loadData starts a LoadShopData
 * task, which runs RetrieveOtherShops off the UI thread at the offset held in mult. The fields
 * endoflist, mult, list_resets, searchflag and selected_business_id are shared by these paths and
 * the background task. Tapping a shop opens a popup to call it or, where booking is allowed, to
 * make it the current shop.
 */
package com.bravalia.selanthi26;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalia.selanthi26.adapter.DynamicListviewAdapter;
import com.bravalia.selanthi26.dbinterface.DBinterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * loadData is this activity's EndlessListener callback; onCreate registers it with lv.setListener,
 * so the list view drives paging through it.
 */
public class NearbyShops extends AppCompatActivity implements DynamicListView.EndlessListener {

    /**
     * Null until onCreate builds it, so UpdateListViewData does nothing before that; every list
     * reset replaces it with a new adapter rather than editing it.
     */
    DynamicListviewAdapter adp;
    DynamicListView lv;
    JSONParser jParser;
    ImageView button;
    EditText searchShopname;
    /**
     * Holds the business model labels in column order, so index j is the label whose view id is j;
     * the click handlers move the highlight by this index.
     */
    List<TextView>textviewList;
    /**
     * mult is the server paging offset sent as "startby". loadData adds 20 after it starts each
     * fetch, so the first server request after a reset asks for startby 0.
     */
    int mult = 0, booking_allowed, selected_dlvid_indx;
    /** Counts list resets, so a fetch started before the latest reset can be told apart. */
    int list_resets = 0;
    public ImageLoader imageLoader = null;
    /**
     * Business model number used as the filter and sent as busi_model; the value 1 makes LoadItems
     * take every local shop without checking its model.
     */
    int selected_business_id = 1;
    /**
     * Set from the tapped row in onItemClick and read later by the shop popup and AlertPhoneCall,
     * so they describe the most recently tapped shop.
     */
    String Mobno, shopnamestr ;
    Boolean first_init = false;
    String searchkey;
    /**
     * True means the next LoadItems call rebuilds the first page from the local connected-shop
     * lists; LoadItems clears it and UpdateListViewData sets it again on each reset.
     */
    boolean load_local_shops = true;
    /**
     * Holds the shop array of the most recent successful server reply.
     */
    JSONArray dlvidlist = null;
    /**
     * endoflist stops loadData from starting fetches and makes it remove the loading footer
     * instead. searchflag makes both the local filter and the server request use searchkey.
     * search_in_local_shop_found is false only after a search matched no local shop, which lets
     * onPostExecute warn when the server also returns none.
     */
    boolean endoflist = false, searchflag = false, search_in_local_shop_found = true;

    /**
     * Holds whichever popup was shown last, the search popup or the shop popup; the cancel and
     * confirm handlers dismiss through it.
     */
    private PopupWindow pwindo;
    Button btnClosePopup;
    Button btnconfirm;

    /**
     * Keys read from the server reply in RetrieveOtherShops: success, end_of_list and dlvidarray
     * at the top level, the rest on each shop object.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_SHOP_NAMES = "shopnames";
    private static final String TAG_SHOP_ADDRESS = "shopaddress";
    private static final String TAG_SHOP_PHONE_NUMBER = "shopmobno";
    private static final String TAG_MODEL_NUMBER = "busi_model";
    private static final String TAG_DELIVERY_ID_ARRAY = "dlvidarray";
    private static final String TAG_END_OF_LIST = "end_of_list";
    /**
     * Page size sent as items_per_req and also the step by which loadData advances mult, so
     * offsets stay aligned with pages.
     */
    private static final int SHOPS_PER_REQUEST = 20;
    /**
     * Paths appended to db.getImgPath(); apptype 0 picks the first one and any other apptype picks
     * the diamond one.
     */
    private static String url_get_connected_shop_info = "client/get_connected_shop_info.php";
    private static String url_diamond_get_connected_shop_info = "client/get_diamond_connected_shop_info.php";
    private static final String TAG_SHOP_DELIVERY_ID = "shopdlvid";
    private static final String TAG_SHOP_BOOKING_ALLOWED_STATUS = "book_allowed";
    Button btnCloseSearchPopup;
    Button btnconfirmSearchPopup;
    DBinterface db;
    enum REGISTER_STATE {
        GET_AREA_DETAILS,
        GET_STATE_NAMES,
        SET_CUSTOMER_DETAILS,
        GET_OTP,
        VERIFY_OTP,
        NONE
    }

    /**
     * Builds a two-row horizontal strip with one column per business model, then fills the list
     * with LoadItems and wires row taps to the shop popup. Column j reads both business_model_name
     * and business_model_number at index j, so the number list needs at least as many entries as
     * the name list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set a custom layout to this activity
        setContentView(R.layout.nearby_shops);
        imageLoader = new ImageLoader(NearbyShops.this);
        jParser = new JSONParser();

        //<------ Get the support of action bar with back button----->
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Created before the strip is built, because every image URL below starts with
        // db.getImgPath().
        db = new DBinterface(getApplicationContext());

        LinearLayout parentlayout = (LinearLayout) findViewById(R.id.business_dynamic_ly);
        HorizontalScrollView hsv = new HorizontalScrollView(NearbyShops.this);

        TableLayout.LayoutParams tParams = new TableLayout.LayoutParams();

        //Creation of Table layout

        TableLayout tableLayout = new TableLayout(NearbyShops.this);
        tableLayout.setBackgroundColor(Color.LTGRAY);
        int row_cnt;
        // The column count comes from the name list alone and is fixed for the life of the
        // activity.
        int columns = MarketStringImageList.business_model_name.size();

        textviewList = new ArrayList<TextView>();
        Toast.makeText(getApplicationContext(), "Click on the shop to Launch", Toast.LENGTH_SHORT).show();

        row_cnt=0;
        // Exactly two rows are built: i == 0 gives the image row and i == 1 the label row.
        for (int i = row_cnt; i < 2; i++) {

            //Create TableRow
            final TableRow tableRow = new TableRow(NearbyShops.this);

            //set table row parameters

            TableRow.LayoutParams rowParams = new TableRow.LayoutParams();
            rowParams.setMargins(2, 2, 2, 2);
            rowParams.weight = 1;

            if(i==0) {
                // The image row opens with an arrow image, so its model images start in the second
                // cell.
                ImageView ib = new ImageView(NearbyShops.this);

                if (imageLoader != null) {
                //URL for arrow
                String arrow_left_img_url;
                arrow_left_img_url = db.getImgPath() + "business_model/left_scrollarrow.png";
                MarketStringImageList.aListImagelist.add(arrow_left_img_url);
                imageLoader.DisplayImage(arrow_left_img_url, ib, 500, R.drawable.stub);
            }
            tableRow.addView(ib, rowParams);

                for (int j = 0; j < columns; j++) {

                    //create image view to show category images
                    ImageView businessImage = new ImageView(NearbyShops.this);

                    //set image id
                    businessImage.setId(j);

                    // The image of column j gets view id j, and its handler maps that id back
                    // through business_model_number and textviewList; the label handler below runs
                    // the same steps.
                    businessImage.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int viewId = v.getId();

                            int blm_no = MarketStringImageList.business_model_number.get(viewId);

                            // Tapping the model that is already selected does nothing, so the
                            // current list, search and paging are kept.
                            if(selected_business_id!=blm_no) {
                                selected_business_id = blm_no;
                                searchflag = false;

                                //Reset the paging and reload the list

                                UpdateListViewData();

                                // The highlight moves after the reset; label i is highlighted only
                                // when i equals the tapped column, which relies on textviewList
                                // being in column order.
                                for(int i =0; i < textviewList.size(); i++){
                                    TextView tv = textviewList.get(i);
                                    if(i==viewId) {
                                        tv.setBackgroundColor(Color.parseColor("#FFC90E"));
                                    }
                                    else{
                                        tv.setBackgroundColor(Color.WHITE);
                                    }
                                }
                            }
                        }
                    });


                    //Get the image URL suffix from business model number

                    String business_img_url = db.getImgPath() + "business_model/" + MarketStringImageList.business_model_number.get(j) + ".png";

                    if (imageLoader != null) {
                        MarketStringImageList.aListImagelist.add(business_img_url);
                        imageLoader.DisplayImage(business_img_url, businessImage, 500, R.drawable.stub);
                    }
                    //add image to table row
                    tableRow.addView(businessImage, rowParams);

                }
            }
            else{
                //Add Textview for passing
                TextView tvb = new TextView(NearbyShops.this);
                // A fixed first cell in the label row keeps each label under its image, since the
                // image row starts with the arrow.
                tvb.setText("  < >  ");
                tvb.setGravity(Gravity.CENTER);
                tvb.setBackgroundColor(Color.WHITE);
                tvb.setPadding(5,2,5,2);
                tableRow.addView(tvb, rowParams);

            for(int j =0; j < columns; j++){
                    //Add Textview for sliding

                    TextView tvbt = new TextView(NearbyShops.this);
                    // Added in the same order as the columns, which keeps textviewList index equal
                    // to view id j.
                    textviewList.add(tvbt);
                    String bl_name = MarketStringImageList.business_model_name.get(j);
                    tvbt.setText("   "+bl_name+"   ");
                    tvbt.setGravity(Gravity.CENTER);
                    // convertFromDp(15) returns (15 - 0.5) / density, and multiplying by density
                    // again gives 14.5 on any screen; at density 2, 7.25 * 2 = 14.5.
                    // setTextSize(float) treats this as sp.
                    tvbt.setTextSize(convertFromDp(15) * getResources().getDisplayMetrics().density);
                    //Select the first business model
                    if(j==0)
                        tvbt.setBackgroundColor(Color.parseColor("#FFC90E"));
                    else
                        tvbt.setBackgroundColor(Color.WHITE);
                    tvbt.setPadding(5,2,5,2);
                    tvbt.setId(j);

                    tvbt.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            int viewId = v.getId();

                            int blm_no = MarketStringImageList.business_model_number.get(viewId);

                            // Same steps as the image handler: a new model clears the search,
                            // resets the list and moves the highlight to label viewId.
                            if(selected_business_id!=blm_no) {
                                selected_business_id = blm_no;
                                searchflag = false;

                                //Reset the paging and reload the list

                                UpdateListViewData();

                                for(int i =0; i < textviewList.size(); i++){
                                    TextView tv = textviewList.get(i);
                                    if(i==viewId) {
                                        tv.setBackgroundColor(Color.parseColor("#FFC90E"));
                                    }
                                    else{
                                        tv.setBackgroundColor(Color.WHITE);
                                    }
                                }
                            }
                        }
                    });

                    tableRow.addView(tvbt, rowParams);
                }
            }
            tableLayout.addView(tableRow, tParams);
        }
        // The table sits inside a HorizontalScrollView, so a long list of models scrolls sideways
        // instead of squeezing the columns.
        hsv.addView(tableLayout);
        parentlayout.addView(hsv);

        lv = (DynamicListView) findViewById(R.id.dynamic_listview);

        // At this point mult is 0 and load_local_shops is true, so the first page is local shops;
        // if none match, LoadItems itself starts the first server fetch.
        adp = new DynamicListviewAdapter(this, LoadItems(mult), R.layout.listview_rowlayout);

        // This footer shows while fetches run; loadData and onPostExecute remove it once endoflist
        // is set.
        lv.setLoadingView(R.layout.loading_progress_layout);
        lv.setAdapter(adp);
        lv.setListener(this);
        lv.setItemsCanFocus(true);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentview, View selecteditemview, int arg2, long arg3) {

                // The shop's details are read back from the tapped row's own views rather than
                // from the adapter.
                TextView shopname = (TextView) selecteditemview.findViewById(R.id.shop_name);
                TextView shopphno = (TextView) selecteditemview.findViewById(R.id.phno);

                shopnamestr = shopname.getText().toString();
                Mobno = shopphno.getText().toString();

                // book_allowed and dlvid must hold integer text, or Integer.parseInt throws
                // NumberFormatException inside this handler.
                TextView shop_booking_status = (TextView) selecteditemview.findViewById(R.id.book_allowed);
                String shop_book_status = shop_booking_status.getText().toString();
                booking_allowed = Integer.parseInt(shop_book_status);


                TextView deliveryid = (TextView) selecteditemview.findViewById(R.id.dlvid);
                String delid = deliveryid.getText().toString();
                selected_dlvid_indx = Integer.parseInt(delid);

                // The popup reads shopnamestr, Mobno, booking_allowed and selected_dlvid_indx set
                // just above, so they must be assigned before this call.
                LaunchShopPopupWindow();
            }
        });
    }

    /**
     * API level 11 and above inflate menu_con; older versions inflate menu_con_ginger.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getMenuInflater().inflate(R.menu.menu_con, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_con_ginger, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Home finishes this activity. The about item opens the shop-name search popup, then
            // breaks out to the closing super call.
            case android.R.id.home:
                finish();
                return true;
            case R.id.about:
                initiatePopupWindow();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows the search popup with a name field. Any exception while inflating or wiring it is
     * printed and swallowed, so the menu tap simply shows nothing more.
     */
    private void initiatePopupWindow() {
        try {
            //We need to get the instance of the LayoutInflater
            LayoutInflater inflater = (LayoutInflater) NearbyShops.this.getSystemService(NearbyShops.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.search_popup, (ViewGroup) findViewById(R.id.popup_element));

            // The popup is focusable, so the EditText can take input and taps outside do not reach
            // the list.
            pwindo = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
            TextView about_txtview = (TextView) layout.findViewById(R.id.searchitemname);
            about_txtview.setText("Shop Name:");

            btnCloseSearchPopup = (Button) layout.findViewById(R.id.btn_cancel);
            btnCloseSearchPopup.setOnClickListener(cancel_button_click_listener);

            btnconfirmSearchPopup= (Button)layout.findViewById(R.id.btn_confirm);
            btnconfirmSearchPopup.setOnClickListener(confirm_button_click_listener);

            searchShopname = (EditText)layout.findViewById(R.id.editsearch);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Closes the popup without touching searchkey or searchflag, so the list stays as it is.
     */
    private View.OnClickListener cancel_button_click_listener=
            new View.OnClickListener() {
                public void onClick(View v) {
                    pwindo.dismiss();
                }
            };

    /**
     * A search keeps the currently selected business model and resets the list to offset 0 with
     * searchflag set.
     */
    private View.OnClickListener confirm_button_click_listener=
            new View.OnClickListener() {
                public void onClick(View v) {

                    //User user his own searchkey to search particular shop
                    searchkey = searchShopname.getText().toString();
                    // Keys of fewer than two characters start no search; the popup still closes.
                    if(searchkey.length()>1) {
                        searchflag = true;
                        UpdateListViewData();
                    }
                    pwindo.dismiss();
                }
            };

    /**
     * Divides (value - 0.5) by the screen density; for example, 15 at density 3 gives 14.5 / 3,
     * about 4.83.
     */
    public float convertFromDp(int value) {
        return (value-0.5f)/ getResources().getDisplayMetrics().density;
    }

    /**
     * Reverse-geocodes the stored latitude and longitude to a single address and keeps only its
     * postal code, as currentLocatedPincode, which RetrieveOtherShops sends in preference to the
     * customer pincode.
     */
    void GetCurrentAddress(){

        try{
            Geocoder geocoder = new Geocoder(NearbyShops.this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(MarketStringImageList.latitude, MarketStringImageList.longitude, 1);
            String address = addresses.get(0).getAddressLine(0);
            String area = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();
            String knownAddress = addresses.get(0).getFeatureName();
            // A missing or non-numeric postal code throws NumberFormatException, a subclass of
            // IllegalArgumentException, so it is caught below and the stored pincode stays
            // unchanged.
            MarketStringImageList.currentLocatedPincode = Integer.parseInt(postalCode);
        }catch (IOException e) {
        }catch (IllegalArgumentException e) {
        }
    }

    /**
     * Makes a blocking HTTP GET for one page of shops at offset mult, so it runs from
     * LoadShopData's background thread. It returns only shops that are not already in the local
     * connected list, and it sets endoflist from the reply.
     */
    private List<Shop_Data_Model> RetrieveOtherShops(int mult) {

        List<Shop_Data_Model> sampleItems = new ArrayList<Shop_Data_Model>();

        JSONObject json;

        String custpin = db.getCustPincode();
        String server_url = db.getImgPath();
        String product_json_url;

        // apptype 0 uses the plain endpoint; any other value uses the diamond endpoint.
        if (MarketStringImageList.apptype == 0) {
            product_json_url = server_url + url_get_connected_shop_info;
        }else{
            product_json_url = server_url + url_diamond_get_connected_shop_info;
        }
        // endoflist is set before anything can fail, so a missing pincode, a null or unsuccessful
        // reply, or an exception before end_of_list is read all end paging.
        endoflist = true;

        // Without a stored customer pincode no request is made and an empty list is returned.
        if(custpin!=null) {

        //request parameters to load the shops
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if(searchflag){
            params.add(new BasicNameValuePair("search_key", searchkey));
        }

            //When we located current location map pin, we use only the current gps location pincode to load the shops.
            //Thre is no need to load from customer pincode.

        if(MarketStringImageList.currentLocatedPincode>0) {
            params.add(new BasicNameValuePair("pincode", Integer.toString(MarketStringImageList.currentLocatedPincode)));
        }
        else{
            params.add(new BasicNameValuePair("pincode", custpin));
        }

        // pincode carries the GPS pincode when it is positive, otherwise the customer pincode.
        // gps_pincode is always sent, so with no located pincode the server gets the customer
        // pincode and a gps_pincode of "0".
        params.add(new BasicNameValuePair("gps_pincode", Integer.toString(MarketStringImageList.currentLocatedPincode)));
        // startby is the offset the task captured, not the live mult field, which loadData has
        // already advanced by 20.
        params.add(new BasicNameValuePair("startby", Integer.toString(mult)));
        params.add(new BasicNameValuePair("busi_model", Integer.toString(selected_business_id)));
        params.add(new BasicNameValuePair("items_per_req", Integer.toString(SHOPS_PER_REQUEST)));
        // The diamond id is sent only when apptype is exactly 1.
        if(MarketStringImageList.apptype==1) {
            params.add(new BasicNameValuePair("diamond", Integer.toString(MarketStringImageList.diamond_id)));

        }
        try {
            json = jParser.makeHttpRequest(product_json_url, "GET", params);

            if (json != null) {
                // check for success tag
                int success = json.getInt(TAG_SUCCESS);

                // Any success value other than 1 leaves endoflist true and the list empty.
                if (success == 1) {

                    dlvidlist = json.getJSONArray(TAG_DELIVERY_ID_ARRAY);

                    // Only end_of_list == 1 stops paging; any other value allows another fetch
                    // when the list reaches its end.
                    int eof = json.getInt(TAG_END_OF_LIST);
                    if(eof==1)
                        endoflist = true;
                    else
                        endoflist = false;

                    // looping through all shops
                    for (int i = 0; i < dlvidlist.length(); i++) {
                        JSONObject shopdetails = dlvidlist.getJSONObject(i);

                       int tdvlId =  shopdetails.getInt(TAG_SHOP_DELIVERY_ID);

                       // Shops whose delivery id is in the local connected list were already shown
                       // by LoadItems, so they are skipped here to avoid listing them twice.
                       if(isDeliveryIdExists(tdvlId)==false){

                           String sid = db.getImgPath() + "shops_images/";
                           String internalImageURL = sid + shopdetails.getInt(TAG_SHOP_DELIVERY_ID) + ".png";

                           Shop_Data_Model sdm = new Shop_Data_Model(shopdetails.getString(TAG_SHOP_NAMES),
                                   shopdetails.getString(TAG_SHOP_ADDRESS),
                                   internalImageURL,
                                   2,
                                   0,
                                   tdvlId,
                                   shopdetails.getString(TAG_SHOP_PHONE_NUMBER));

                           // Stored on the model so the row can show it; onItemClick later reads
                           // it back from the book_allowed view.
                           sdm.SetBooking_allowed(shopdetails.getInt(TAG_SHOP_BOOKING_ALLOWED_STATUS));
                           //Add to shop data model
                            sampleItems.add(sdm);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception part-way through the loop still returns the shops built so far.
            e.printStackTrace();
        }
        }

        return sampleItems;

    }

    /**
     * Scans shopOwndlvid linearly and stops at the first match; an empty list gives false.
     */
    boolean isDeliveryIdExists(int deliveryid){

        boolean f = false;
        int arrlist_size = MarketStringImageList.shopOwndlvid.size();
        for(int i=0; i < arrlist_size; i++){
            if(deliveryid==MarketStringImageList.shopOwndlvid.get(i)){
                f = true;
                break;
            }
        }
        return f;
    }


    /**
     * Shows a dialog with a centered custom title and the given message.
     */
    public void AlertEmptyResult(String msg){

        AlertDialog.Builder ab = new AlertDialog.Builder(NearbyShops.this);
        TextView title = new TextView(NearbyShops.this);
        title.setText("Shops not found!");
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(20.0f);
        title.setTextColor(Color.BLACK);
        ab.setCustomTitle(title);
        ab.setMessage(msg);
        ab.setPositiveButton("OK", null);
        AlertDialog d = ab.show();
        // The message view is looked up after show(), because the dialog's content exists only
        // once it is shown.
        TextView messageText = (TextView) d.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }



    /**
     * Builds the first page of a list from the parallel local lists in MarketStringImageList,
     * where entry i of the name, address, delivery id, phone and model lists describes one shop.
     * With a search, a name matches when it contains the key ignoring case; for example, key "abc"
     * matches "XABCY".
     */
    private List<Shop_Data_Model> LoadItems(int mult) {

        List<Shop_Data_Model> sampleItems = new ArrayList<Shop_Data_Model>();
        // Reset on every call, so only the search that ran last decides whether a local match was
        // found.
        search_in_local_shop_found = true;

        if(load_local_shops) {


            // Business model 1 takes every local shop; other models keep only shops whose
            // aListConnectedShopsModel entry equals it.
            if (selected_business_id == 1) {
                for (int i = 0; i < MarketStringImageList.aListConnectedShops.size(); i++) {

                    if(searchflag) {
                        if (MarketStringImageList.aListConnectedShops.get(i).toLowerCase().contains(searchkey.toLowerCase())) {
                            String sid = db.getImgPath() + "shops_images/";
                            String internalImageURL = sid + MarketStringImageList.shopOwndlvid.get(i) + ".png";

                            sampleItems.add(new Shop_Data_Model(MarketStringImageList.aListConnectedShops.get(i),
                                    MarketStringImageList.aListConnectedShopsAddress.get(i),
                                    internalImageURL,
                                    2,
                                    0,
                                    MarketStringImageList.shopOwndlvid.get(i),
                                    MarketStringImageList.aListConnectedShopsMobNo.get(i)));
                        }
                    }
                    else{
                        String sid = db.getImgPath() + "shops_images/";
                        String internalImageURL = sid + MarketStringImageList.shopOwndlvid.get(i) + ".png";

                        sampleItems.add(new Shop_Data_Model(MarketStringImageList.aListConnectedShops.get(i),
                                MarketStringImageList.aListConnectedShopsAddress.get(i),
                                internalImageURL,
                                2,
                                0,
                                MarketStringImageList.shopOwndlvid.get(i),
                                MarketStringImageList.aListConnectedShopsMobNo.get(i)));
                    }
                }
            } else {
                for (int i = 0; i < MarketStringImageList.aListConnectedShops.size(); i++) {
                    if (selected_business_id == (MarketStringImageList.aListConnectedShopsModel.get(i))) {

                        if(searchflag) {
                            if (MarketStringImageList.aListConnectedShops.get(i).toLowerCase().contains(searchkey.toLowerCase())) {
                                String sid = db.getImgPath() + "shops_images/";
                                String internalImageURL = sid + MarketStringImageList.shopOwndlvid.get(i) + ".png";

                                sampleItems.add(new Shop_Data_Model(MarketStringImageList.aListConnectedShops.get(i),
                                        MarketStringImageList.aListConnectedShopsAddress.get(i),
                                        internalImageURL,
                                        2,
                                        0,
                                        MarketStringImageList.shopOwndlvid.get(i),
                                        MarketStringImageList.aListConnectedShopsMobNo.get(i)));
                            }
                        }
                        else {
                            String sid = db.getImgPath() + "shops_images/";
                            String internalImageURL = sid + MarketStringImageList.shopOwndlvid.get(i) + ".png";

                            sampleItems.add(new Shop_Data_Model(MarketStringImageList.aListConnectedShops.get(i),
                                    MarketStringImageList.aListConnectedShopsAddress.get(i),
                                    internalImageURL,
                                    2,
                                    0,
                                    MarketStringImageList.shopOwndlvid.get(i),
                                    MarketStringImageList.aListConnectedShopsMobNo.get(i)));
                        }
                    }
                }
            }

            // Cleared so the local lists are read once per reset.
            load_local_shops = false;
        }

        // An empty local page starts a server fetch; its shops arrive later through onPostExecute
        // and lv.addNewData, not in the list returned here.
        if(sampleItems.size()<=0) {
            loadData();

            if(searchflag)
                search_in_local_shop_found = false;

        }

        return sampleItems;

    }

    /**
     * Builds 20 items named "Item i", for i from mult through mult + 19, with a fixed address,
     * phone and delivery id 7 and image URLs numbered i; it makes no network call.
     */
    private List<Shop_Data_Model> RetrieveOtherItems(int mult) {

        List<Shop_Data_Model> sampleItems = new ArrayList<Shop_Data_Model>();

        //add some items in our ArrayList
        for (int i = mult, s = 0; s < 20; i++, s++) {

            sampleItems.add(new Shop_Data_Model("Item " + i,
                    "No:1, Sample Street, Example Town 600000",
                    "http://shop.example/market_images/" + i + ".png", 2, 0,7, "9000000000"));
        }
        return sampleItems;

    }

    /**
     * The task copies mult when it is constructed, before the increment below. After a reset the
     * first task gets 0 and mult becomes 20; the next call fetches 20 and mult becomes 40. When
     * endoflist is set, mult still advances but nothing is fetched.
     */
    @Override
    public void loadData() {

        // Tasks that need to be done in parallel thread when list is reached bottom
        // it can be done using Async Task or thread
        // in this sample code I have used AsyncTask
        if(endoflist==false)
            new LoadShopData().execute();
        else
            lv.RemoveFooterViewFromActivty();
        // Advanced by 20, matching SHOPS_PER_REQUEST sent as items_per_req, once the task holds
        // its offset.
        mult = mult + SHOPS_PER_REQUEST;
    }

    /**
     * Resets the list after a model change or a new search. list_resets, mult and endoflist change
     * before LoadItems, so a fetch LoadItems starts belongs to the new list, begins at offset 0
     * and is not blocked by the old list's end.
     */
    public void UpdateListViewData() {

        if (adp != null) {
            adp.notifyDataSetChanged();
            load_local_shops = true;
            mult = 0;
            // Raising the counter makes any task still running for the old list drop its result in
            // onPostExecute.
            list_resets++;
            endoflist = false;
            adp = new DynamicListviewAdapter(this, LoadItems(mult), R.layout.listview_rowlayout);
            lv.setAdapter(adp);
            lv.setItemsCanFocus(true);
            Toast.makeText(getApplicationContext(), "Click on the shop to Launch", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows the shop popup using the shop fields set by onItemClick; tapping the phone number or
     * the phone image asks before calling Mobno.
     */
    private void LaunchShopPopupWindow() {
        // Inflate the popup layout
        View layout = getLayoutInflater().inflate(R.layout.launch_shop, null);

        pwindo = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);


        //To view data in text view
        btnconfirm = (Button) layout.findViewById(R.id.confirmbtn);

        btnClosePopup = (Button) layout.findViewById(R.id.btn_cancel);

        TextView tshopname = (TextView) layout.findViewById(R.id.shopname);
        TextView tMobNo = (TextView) layout.findViewById(R.id.phonenumber);
        button = (ImageView) layout.findViewById(R.id.phoneimage);

        tshopname.setText(shopnamestr);

        tMobNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertPhoneCall("Do you want to call ?", shopnamestr);
            }
        });

        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                AlertPhoneCall("Do you want to call ?", shopnamestr);
            }
        });

        //<---------- Add an onclick button to the popup----->
        if(booking_allowed==1) {
            // The confirm button is wired only when booking is allowed; otherwise it is made
            // invisible and only calling or cancelling remain.
            btnconfirm.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    //Store the selected deliveryID in the database
                    if (MarketStringImageList.deliveryid != selected_dlvid_indx) {
                        // A different shop has its delivery id stored in the database and in
                        // memory, then Downloadversion is started as a fresh task.
                        MarketStringImageList.deliveryid = selected_dlvid_indx;
                        db.updateDeliveryId(MarketStringImageList.deliveryid);
                        //Launch the database downloading screen
                        MarketStringImageList.shopname = shopnamestr;
                        Intent in = new Intent(getApplicationContext(), Downloadversion.class);
                        // NEW_TASK with CLEAR_TASK removes this activity and those beneath it, so
                        // Back does not return to the old shop.
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);
                        finish();
                    }else{
                        //Launch the login screen if login is not done yet
                        //We have already downloading the product items for the particular shop

                        if(MarketStringImageList.isloginDone!=1){
                            // The same shop starts MainActivity only when isloginDone is not 1;
                            // otherwise a toast says the user is already in that shop.
                            Intent in = new Intent(getApplicationContext(), MainActivity.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(in);
                        }else{
                            Toast.makeText(getApplicationContext(), "Already you are in the same shop",Toast.LENGTH_LONG).show();
                        }
                        finish();
                    }
                    // Set to 1 on both branches after the next screen has been started.
                    MarketStringImageList.isloginDone = 1;
                    pwindo.dismiss();



                }
            });
        } else{
            //Shop doesnot allow online while booking . So make the button ivisible
            btnconfirm.setVisibility(View.INVISIBLE);
        }
        // <-------- Add an onclick button to the popup------>
        btnClosePopup.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pwindo.dismiss();
            }
            });

    }

    /**
     * Shows a YES/NO dialog titled with sname. YES places the call directly to the Mobno field
     * through ACTION_CALL, which needs the CALL_PHONE permission or startActivity throws
     * SecurityException.
     */
    public void AlertPhoneCall(String message, String sname){

        AlertDialog.Builder ab = new AlertDialog.Builder(NearbyShops.this);
        ab.setTitle(sname);
        ab.setMessage(message);

        ab.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + Mobno));
                startActivity(intent);

                dialog.cancel();
            }
        });

        ab.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });


        ab.show();
    }

    /**
     * Timer task that cancels the given AsyncTask with interruption when its delay runs out; it
     * runs on the Timer's own thread.
     */
    class TaskKiller extends TimerTask{
        private AsyncTask<?, ?, ?> mTask;

        public TaskKiller(AsyncTask<?, ?, ?> asyncTask) {
            mTask = asyncTask;
        }

        @Override
        public void run() {
            mTask.cancel(true);
        }
    }

    /**
     * Fetches one page in the background and appends it to the list on the UI thread, unless the
     * list was reset while the fetch ran.
     */
    private class LoadShopData extends AsyncTask<String, Void, List<Shop_Data_Model>> {
        // The offset and list reset this fetch was started for.
        final int startby = mult, reset = list_resets;

        @Override
        protected List<Shop_Data_Model> doInBackground(String... params) {

            // Each task gets its own Timer. timer.cancel() below stops a pending kill once the
            // fetch returns; if the 15 seconds pass first, cancel(true) makes onCancelled run
            // instead of onPostExecute.
            Timer timer = new Timer();
            // Cancel the request if it takes longer than 15 seconds
            timer.schedule(new TaskKiller(this), 15000);
            List<Shop_Data_Model> list = null;
            try {
                    // first_init is set by the first fetch that runs while latitude or longitude
                    // is positive; this block changes nothing else.
                    if ((MarketStringImageList.latitude > 0) || (MarketStringImageList.longitude > 0)) {
                        if (!first_init) {
                            first_init = true;

                        }
                    }

                    list = RetrieveOtherShops(startby);
                    // After a reset during this fetch, endoflist belongs to the new list, which
                    // no fetch has answered yet (tasks run one at a time): the reset's value is
                    // put back.
                    if (reset != list_resets)
                        endoflist = false;

            } catch (Exception e) {
                e.printStackTrace();
            }
            timer.cancel();
            return list;
        }

        /**
         * Runs on the UI thread when TaskKiller cancelled the fetch; no rows are added and
         * endoflist keeps whatever the fetch last wrote.
         */
        @Override
        protected void onCancelled() {
            Toast.makeText(getApplicationContext(), "Network problem, please try again", Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(final List<Shop_Data_Model> result) {

            super.onPostExecute(result);
            // Shops of a list that has since been reset are dropped.
            if (reset != list_resets)
                return;

            // The rows are appended to the list view, which keeps any shops it already shows.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            lv.addNewData(result);
            // Once the server reports the last page, or a request failed, the loading footer is
            // removed so no further fetch is requested.
            if(endoflist==true)
                lv.RemoveFooterViewFromActivty();

            if(searchflag) {
                // The warning appears only when a search matched no local shop and the server page
                // is also empty. With model 1 (all shops) the user is asked to refine the search;
                // otherwise the message also suggests searching all shops.
                if (result.size() == 0 && search_in_local_shop_found==false) {
                    if(selected_business_id==1) {
                        AlertEmptyResult("Please refine your search");
                    }
                    else{
                        AlertEmptyResult("Please refine your search or search from all shops");
                    }
                    }
                    }
                }
            });

        }


    }

}
