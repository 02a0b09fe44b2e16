/*
 * Shows one item's detail screen from values passed in the starting intent: its name, vote count,
 * a 0 to 5 rating image and a header image taken from a bundled drawable, a cached PNG or a remote
 * path. The image button asks to phone the contact number, and the rating link opens a popup whose
 * confirm button posts a 1 to 5 rating. The rating post and the specification fetch both run
 * through GetItemSpecification, which reads its mode from rating_flag when it is created; a
 * TaskKiller timer cancels it after 15 seconds. A fetched specification is a JSON array of view
 * descriptions, and parseViews turns each one into text rows or tables appended to the
 * ln_dynamic_ly layout.
 */
package com.bravalia.selanthi26;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalia.selanthi26.dbinterface.DBinterface;
import com.bravalia.selanthi26.tblschema.Grocery;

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
 * State lives in fields filled in onCreate and by the popup; the task's background thread reads
 * Itemidstr and rating_value, and its UI-thread callbacks read the results it leaves in fields.
 */
public class MakeCall extends AppCompatActivity {
    //Declare variables
    String Itemidstr;
    /**
     * A nonzero value is a drawable resource id for the header image, tried before the cache and
     * remote sources.
     */
    int ItemImgresid;
    String Itemname;
    String Categid;
    String itemRate;
    int itemavail;
    String RetailPurchaseUnits;
    String RetailPurchase;
    ImageButton button;
    EditText textquantity;
    String Mobno;
    /**
     * Expected 0 to 5; each of those values picks a rating drawable, and any other value leaves
     * the layout's own image.
     */
    int old_rating_value;
    int old_vote_count;
    DBinterface db;
    Grocery groc;
    EditText textRetail;
    int imgcount;
    /**
     * When 1, and ItemImgresid is 0, the header image is decoded from a PNG in the external cache
     * directory.
     */
    int cachestatus;
    float actualRetail;
    float enteredRetail;
    String gramsstr;
    int packed;
    /**
     * Set to a value from 1 to 5 by the popup's confirm button and sent by UpdateCustomerRating.
     */
    int rating_value;
    float calrate;
    int grams = 0;
    int weighttype = 0;
    /**
     * Above zero, onCreate starts the specification fetch.
     */
    int prd_detail = 0;
    public ImageLoader imageLoader = null;
    /**
     * Relative paths: the specification path is joined to db's image path and the rating path to
     * db's DB path.
     */
    String url_getitemspec = "client/get_item_specification.php";
    String url_update_rating = "client/update_rating.php";
    private static final String TAG_SUCCESS = "success";
    /**
     * Set by a successful fetch, cleared only by an exception in doInBackground, so a later failed
     * fetch can leave it true; onPostExecute draws details only when it is true.
     */
    boolean spec_available = false;
    public static final String TAG_DATA_SPEC = "data";
    public static final String TAG_ITEM_SPEC = "items";
    public static final String TAG_VIEW_TYPE = "viewtype";
    /**
     * Filled by GetSpecification from the response's items array and read by parseViews; null
     * until a fetch succeeds.
     */
    public JSONArray products = null;
    /**
     * One parser instance serves both requests made from the background task.
     */
    JSONParser jParserpost = new JSONParser();
    /**
     * Replaced by each task's onPreExecute, so the cancel and post-execute handlers dismiss
     * whichever dialog was created last.
     */
    public ProgressDialog priceProgressDialog;
    private Spinner spinner;


    TextView text_setrating;
    private PopupWindow pwindo;
    private Button rating_button;
    Button btnClosePopup;
    private RadioGroup radioGroup;
    private RadioButton hateit,notgood,its_ok,good,fantastic;
    /**
     * True from the moment the rating popup opens until a rating run finishes.
     */
    boolean rating_flag = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.makeacall);
        Intent it = getIntent();
        // showing the back button in action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Missing string extras stay null and missing int extras become 0, so a missing RATING
        // shows the zero-star image and a missing ITEM_RES_ID moves on to the cache or remote
        // image.
        Itemidstr  = it.getStringExtra("ITEM_ID");
        ItemImgresid = it.getIntExtra("ITEM_RES_ID", 0);
        Itemname  = it.getStringExtra("ITEM_NAME");
        Categid  = it.getStringExtra("CATEG_ID");
        itemRate  = it.getStringExtra("RATE");
        itemavail=it.getIntExtra("AVAIL", 0);
        imgcount=it.getIntExtra("IMG_COUNT", 0);
        weighttype = it.getIntExtra("WEIGHT_TYPE", 0);
        prd_detail= it.getIntExtra("PRD_DETIAL", 0);
        cachestatus=it.getIntExtra("CACHE_STATUS", 0);
        packed = it.getIntExtra("PACKED", 0);
        Mobno  = it.getStringExtra("CONTACT");
        old_rating_value = it.getIntExtra("RATING",0);
        old_vote_count = it.getIntExtra("VOTE_COUNT",0);
        RetailPurchaseUnits = it.getStringExtra("RETAIL_UNIT");
        RetailPurchase = it.getStringExtra("RETAIL_VAL");
        button =(ImageButton)findViewById(R.id.itemdetail_Addcart);
        TextView lblItemName = (TextView) findViewById(R.id.itemdetail_label);
        lblItemName.setText(Itemname);
        db = new DBinterface(getApplicationContext());

        ImageView img = (ImageView) findViewById(R.id.itemdetail_img);
        //Old rating value
        TextView tv =(TextView)findViewById(R.id.grid_item_rating_count);
        ImageView ratingImage = (ImageView)findViewById(R.id.grid_item_rating);
        // For example, a vote count of 12 is shown as (12).
        tv.setText("(" + Integer.toString(old_vote_count) + ")");
        if(old_rating_value == 0)
            ratingImage.setImageResource(R.drawable.rating_zero);
        else if(old_rating_value == 1)
            ratingImage.setImageResource(R.drawable.rating_one);
        else if (old_rating_value == 2)
            ratingImage.setImageResource(R.drawable.rating_two);
        else if (old_rating_value == 3)
            ratingImage.setImageResource(R.drawable.rating_three);
        else if (old_rating_value == 4)
            ratingImage.setImageResource(R.drawable.rating_four);
        else if (old_rating_value == 5)
            ratingImage.setImageResource(R.drawable.rating_five);
        //-----set rating------------------------------------------
        text_setrating = (TextView)findViewById(R.id.item_setrating);
        text_setrating.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            initiatePopupWindow();
            }
        });
        //---------------------------------------------------------
        // The loader also serves the detail images, whatever the source of the header image.
        imageLoader = new ImageLoader(this);
        // Source priority: bundled drawable, then the cached PNG named by item id, then a remote
        // path built from db's resource path; item id 42 gives the resource path followed by
        // market_images/42.png.
        if (ItemImgresid != 0) {
            img.setImageResource(ItemImgresid);
        } else if (cachestatus == 1) {
            // decodeFile returns null for a missing or unreadable file, which leaves the image
            // view empty.
            Bitmap bitmap = BitmapFactory.decodeFile(getExternalCacheDir().getAbsolutePath() + "/.shopimage/" + Itemidstr + ".png");
            img.setImageBitmap(bitmap);
        } else {

            String imgpath = db.getConfigdata().GetResourcePath() + "market_images/" + Itemidstr + ".png";
            if (imageLoader != null)
                imageLoader.DisplayImage(imgpath, img, 500, R.drawable.stub);

        }
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            // The item name becomes the dialog title and the question its message.
            AlertPhoneCall("Do you want to call ?",Itemname);
            }
        });

        // rating_flag is still false at this point, so this run fetches the specification instead
        // of posting a rating.
        if (prd_detail > 0) {
            new GetItemSpecification().execute(url_getitemspec);
            return;
        }

    }
    /**
     * Home/Up closes this screen; other items go to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    //Marks : Rating update function
    boolean UpdateCustomerRating(){
        // Runs on the task's background thread. It posts the item id, rating_value, the customer
        // id and the session and delivery ids from MarketStringImageList's static fields, and
        // returns true only when the response's success value is 1; a null response or a
        // JSONException gives false.
        int success = 0;
        // Check for success tag
        String url = db.getDBPath() + url_update_rating;
        String cid = db.getCustid();
        JSONObject jReceivedParam;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("itemid", Itemidstr));
            params.add(new BasicNameValuePair("rating", Integer.toString(rating_value)));
            params.add(new BasicNameValuePair("custid", cid));
            params.add(new BasicNameValuePair("sessionid", Integer.toString(MarketStringImageList.sessionid)));
            params.add(new BasicNameValuePair("dlvid", Integer.toString(MarketStringImageList.deliveryid)));
            jReceivedParam = jParserpost.makeHttpRequest(url, "POST", params);
            if ( jReceivedParam != null) {
                success = jReceivedParam.getInt(TAG_SUCCESS);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success == 1;
    }

    //Marks : Item Specification details
    boolean GetSpecification(){
        // Runs on the background thread. On success 1 it stores the response's items array in
        // products for parseViews; a null response, any other success value or a JSONException
        // leaves products unchanged and returns false.
        boolean success =false;
        JSONObject jReceivedSpec;
        int su;
        String url = db.getImgPath() + url_getitemspec;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("itemid", Itemidstr));
            jReceivedSpec = jParserpost.makeHttpRequest(url, "POST", params);
            if (jReceivedSpec != null) {
                su = jReceivedSpec.getInt(TAG_SUCCESS);
                if (su == 1) {
                    products = jReceivedSpec.getJSONArray(TAG_ITEM_SPEC) ;
                    success = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Shows a dialog with a centered magenta title view and a centered message.
     */
    public void AlertCartMessage(String title , final String status) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(MakeCall.this);
        TextView tvTitle = new TextView(MakeCall.this);
        tvTitle.setText(title);
        tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);

        tvTitle.setTextSize(20);// set font size
        tvTitle.setTextColor(Color.MAGENTA);// set text color
        builder.setCustomTitle(tvTitle);

        builder.setMessage(status);
        builder.setPositiveButton("OK", null);
        AlertDialog alert11 = builder.show();
        // The message view is looked up only after show(), because the dialog's views are not
        // built before it is shown.
        TextView textView = (TextView) alert11.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * Renders products in array order, each element below the previous one; products must be
     * non-null. A JSONException from getJSONObject ends the loop, so entries after a non-object
     * element are skipped.
     */
    private void parseViews() {
        try {
            for (int i = 0; i < products.length(); i++) {
                JSONObject c = products.getJSONObject(i);
                drawviewDynamically(c);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches on the case-sensitive viewtype: Text to a standalone text row, table to a mixed
     * table, image to an image grid. Any other value, or a missing viewtype, draws nothing.
     */
    private void drawviewDynamically(JSONObject c) {

        try {
            String ViewType_val = c.getString(TAG_VIEW_TYPE);
            if (ViewType_val.equals("Text"))
                drawTextView(c, false);
            else if (ViewType_val.equals("table"))
                drawTable(c);
            else if (ViewType_val.equals("image"))
                drawTableImageView(c);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Callers multiply the result by the density again, so the net text size is the given value
     * minus 0.5 sp; for size 14 at density 2.0, (14 - 0.5) / 2 = 6.75, then 6.75 * 2 = 13.5.
     */
    public float convertFromDp(int sp) {
        return (sp - 0.5f) / (this.getResources().getDisplayMetrics().density);
    }

    /**
     * Builds an unattached image view for a table cell from the cell's value URL and also appends
     * the URL to the shared MarketStringImageList.aListImagelist. Both value and Align must be
     * present, or the JSONException skips the load and a blank view is returned.
     */
    private ImageView drawImageView(JSONObject c,boolean ingrid) {

        ImageView imageview = new ImageView(this);

        try {
            String Image_values = c.getString("value");
            String Image_Align = c.getString("Align");
            if (imageLoader != null) {
                MarketStringImageList.aListImagelist.add(Image_values);
                imageLoader.DisplayImage(Image_values, imageview, 500, R.drawable.stub);
            }
            if (ingrid) return imageview;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imageview;
    }

    /**
     * Needs value, Align, color, size and uline; a missing key leaves a blank, unstyled view and,
     * outside a table, adds nothing to the layout. Only JSONException is caught, so a color that
     * Color.parseColor rejects or a non-numeric size throws out of the method.
     */
    private TextView drawTextView(JSONObject c,boolean ingrid) {
        TextView textView = new TextView(this);

        try {
            String textviewvalue = c.getString("value");

            String textvalue_align = c.getString("Align");

            String textvalue_color = c.getString("color");

            String textvalue_size = c.getString("size");
            String textvalue_underline = c.getString("uline");
            textView.setTextColor(Color.parseColor(textvalue_color));
            textView.setText(textviewvalue);
            // Only the exact string yes underlines; the flag is OR-ed in so existing paint flags
            // are kept.
            if(textvalue_underline.equals("yes"))
               textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            textView.setTextSize(convertFromDp(Integer.parseInt(textvalue_size))
                * this.getResources().getDisplayMetrics().density);
            // Any value other than right or center, including a different letter case, aligns
            // left.
            if (textvalue_align.equals("right"))//for Alignment
                textView.setGravity(Gravity.RIGHT);
            else if (textvalue_align.equals("center"))
                textView.setGravity(Gravity.CENTER);
            else
                textView.setGravity(Gravity.LEFT);
            // inside a table the caller places the view itself
            if(ingrid)
                return textView;
            // Outside a table each text gets its own horizontal row appended to the dynamic
            // layout.
            LinearLayout item_dy = (LinearLayout)findViewById(R.id.ln_dynamic_ly);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout childLayout = new LinearLayout(this);
            childLayout.setOrientation(LinearLayout.HORIZONTAL);
            childLayout.addView(textView);
            item_dy.addView(childLayout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return textView;
    }

    /**
     * Draws an image grid from rows, columns and a data array of URL-string arrays. The counts
     * come from rows and columns, not from data's lengths, so a count larger than data throws a
     * JSONException; since the scroll view is attached only after the loops, none of this grid is
     * shown then.
     */
    private void drawTableImageView(JSONObject c) {
        try {
            String rows_val = c.getString("rows");
            String columns_val = c.getString("columns");
            JSONArray data_val = c.getJSONArray("data");
            db.getConfigdata();
            LinearLayout item_dy = (LinearLayout)findViewById(R.id.ln_dynamic_ly);
            HorizontalScrollView hs = new HorizontalScrollView(this);
            TableLayout.LayoutParams p = new TableLayout.LayoutParams();
            TableLayout tl = new TableLayout(this);
            tl.setBackgroundColor(Color.BLACK);
            for (int i = 0; i < Integer.parseInt(rows_val); i++) {

                JSONArray json = data_val.getJSONArray(i);
                TableRow row = new TableRow(this);
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
                // One params object is shared by every cell in the row; weight 1 makes the cells
                // share spare row width equally.
                layoutParams.setMargins(2, 2, 2, 2);
                layoutParams.weight = (float) 1.0;
                for (int j = 0; j < Integer.parseInt(columns_val); j++) {
                    ImageView imageview = new ImageView(this);
                    String imageUrl = json.getString(j);
                    if (imageLoader != null) {
                        // Each URL is also recorded in the shared static image list.
                        MarketStringImageList.aListImagelist.add(imageUrl);
                        imageLoader.DisplayImage(imageUrl, imageview, 500, R.drawable.stub);
                    }

                    row.addView(imageview, layoutParams);
                }
                tl.addView(row, p);

            }
            // The horizontal scroll view lets grids wider than the screen be scrolled.
            hs.addView(tl);
            item_dy.addView(hs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the image grid, but each cell is a centered text view sized by the one size value; the
     * same row and column counts apply, and a JSONException drops the whole table.
     */
    private void drawTableTextView(JSONObject c) {
        try {
            String rows_val = c.getString("rows");
            String columns_val = c.getString("columns");
            String value_size = c.getString("size");

            JSONArray data_val = c.getJSONArray("data");
            LinearLayout item_dy = (LinearLayout)findViewById(R.id.ln_dynamic_ly);
            HorizontalScrollView hs = new HorizontalScrollView(this);

            TableLayout.LayoutParams p = new TableLayout.LayoutParams();
            TableLayout tl = new TableLayout(this);
            tl.setBackgroundColor(Color.BLACK);
            for (int i = 0; i < Integer.parseInt(rows_val); i++) {
                JSONArray json = data_val.getJSONArray(i);
                TableRow row = new TableRow(this);
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
                layoutParams.setMargins(2, 2, 2, 2);
                layoutParams.weight = (float) 1.0;
                for (int j = 0; j < Integer.parseInt(columns_val); j++) {
                    TextView textView = new TextView(this);
                    String cellText = json.getString(j);
                    textView.setText(cellText);
                    //--------------------------------------
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(convertFromDp(Integer.parseInt(value_size))
                        * this.getResources().getDisplayMetrics().density);
                    //--------------------------------------
                    textView.setBackgroundColor(Color.WHITE);
                    textView.setPadding(5, 2, 5, 2);
                    row.addView(textView, layoutParams);
                }
                tl.addView(row, p);

            }
            hs.addView(tl);
            item_dy.addView(hs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a mixed table: data is an array of row objects, each holding an items array of cell
     * objects whose viewtype is Text or image. Other cell types are skipped, so rows can have
     * fewer cells. Unlike the grids, row and cell counts come from the array lengths.
     */
    private void drawTable(JSONObject c) {
        try {
            JSONArray table_val = c.getJSONArray("data");
            LinearLayout item_dy = (LinearLayout)findViewById(R.id.ln_dynamic_ly);
            HorizontalScrollView hs = new HorizontalScrollView(this);

            TableLayout.LayoutParams p = new TableLayout.LayoutParams();
            TableLayout tl = new TableLayout(this);
            tl.setBackgroundColor(Color.BLACK);

            for (int i = 0; i < table_val.length(); i++) {
                JSONObject table = table_val.getJSONObject(i);
                JSONArray json = table.getJSONArray("items");
                TableRow row = new TableRow(this);
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
                layoutParams.setMargins(2, 2, 2, 2);
                layoutParams.weight = (float) 1.0;

                for (int j = 0; j < json.length(); j++) {
                    JSONObject grid = json.getJSONObject(j);
                    String ViewType_val = grid.getString(TAG_VIEW_TYPE);

                    if (ViewType_val.equals("Text")) {
                        // With ingrid true the styled view is returned without being added to the
                        // dynamic layout, so it appears only in this row.
                        TextView textView = drawTextView(grid,true);
                        textView.setBackgroundColor(Color.WHITE);
                        textView.setPadding(5, 2, 5, 2);
                        row.addView(textView, layoutParams);
                    } else if (ViewType_val.equals("image")) {
                        ImageView imageView = drawImageView(grid,true);
                        imageView.setBackgroundColor(Color.WHITE);
                        imageView.setPadding(5, 2, 5, 2);
                        row.addView(imageView, layoutParams);
                    }

                }
                tl.addView(row, p);

            }
            hs.addView(tl);
            // A JSONException in any row discards the whole table, since it is attached only here.
            item_dy.addView(hs);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Alert call Dialog box
    public void AlertPhoneCall(String texttitle, String message) {
        // The first parameter is shown as the message and the second as the title. YES starts
        // ACTION_CALL, which places the call directly instead of opening the dialer and needs the
        // CALL_PHONE permission; NO just closes the dialog.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(message);
        dialog.setMessage(texttitle);
        dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Intent dialIntent = new Intent(android.content.Intent.ACTION_CALL);
                        // For example, a contact of 5551234 becomes tel:5551234.
                        dialIntent.setData(Uri.parse("tel:" + Mobno));
                        startActivity(dialIntent);
                        dialog.cancel();
                    }
                });
        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        dialog.show();
    }

    /**
     * Opens the rating popup centered on screen and wires its cancel and confirm buttons; any
     * exception while building it is caught and printed.
     */
    private void initiatePopupWindow() {
        try {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.rating_popup, null);
            // Passing true makes the popup focusable so its radio buttons and buttons receive
            // input.
            pwindo = new PopupWindow(layout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
            pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
            radioGroup = (RadioGroup) layout.findViewById(R.id.ratingGroup);
            hateit = (RadioButton)layout.findViewById(R.id.hateit);
            notgood = (RadioButton)layout.findViewById(R.id.notgood);
            its_ok = (RadioButton)layout.findViewById(R.id.its_ok);
            good = (RadioButton)layout.findViewById(R.id.good);
            fantastic = (RadioButton)layout.findViewById(R.id.fantastic);
            // Set as soon as the popup opens, not when the rating is confirmed. Only the rating
            // branch of onPostExecute clears it, and until then any GetItemSpecification run
            // created posts a rating instead of loading details.
            rating_flag = true;
            btnClosePopup = (Button) layout
                .findViewById(R.id.btn_cancel);
            btnClosePopup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pwindo.dismiss();
                }
        });
            rating_button = (Button) layout
                .findViewById(R.id.confirmbtn);
            rating_button.setOnClickListener(new OnClickListener() {
                @Override
            public void onClick(View arg0) {
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    // With nothing chosen the popup stays open; no rating is posted.
                    if (selectedId == -1) {
                        return;
                    }
                    // Ratings map hateit to 1, notgood to 2, its_ok to 3 and good to 4; any other
                    // checked id, fantastic included, gives 5.
                    if (selectedId == hateit.getId()) {
                        Toast.makeText(getApplicationContext(),
                            "choice: hateit",
                            Toast.LENGTH_SHORT).show();
                        rating_value = 1;
                    }else if (selectedId == notgood.getId()) {
                        Toast.makeText(getApplicationContext(),
                            "choice: notgood",
                            Toast.LENGTH_SHORT).show();
                        rating_value = 2;
                    }else if (selectedId == its_ok.getId()) {
                        Toast.makeText(getApplicationContext(),
                            "choice: its_ok",
                            Toast.LENGTH_SHORT).show();
                        rating_value = 3;
                    }else if (selectedId == good.getId()) {
                        Toast.makeText(getApplicationContext(),
                            "choice: good",
                            Toast.LENGTH_SHORT).show();
                        rating_value = 4;
                    }else {
                        Toast.makeText(getApplicationContext(),
                            "choice: best",
                            Toast.LENGTH_SHORT).show();
                        rating_value = 5;
                    }

                    // rating_flag is true here, so this new task posts rating_value.
                    pwindo.dismiss();
                    new GetItemSpecification().execute(url_getitemspec);

            }

        });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



//Marks : AsyncTask
private class GetItemSpecification extends AsyncTask<String, Void, Bitmap> {
        // The mode is fixed when the task is created, so a rating popup opened while the
        // details load does not turn this run into a rating.
        final boolean rating = rating_flag;
        /**
         * Written on the background thread and read in onPostExecute to choose the thanks or
         * failure message.
         */
        boolean rating_saved = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            priceProgressDialog = new ProgressDialog(MakeCall.this);
            if (rating) {
                priceProgressDialog.setTitle("Product or service rating");
                priceProgressDialog.setMessage("updating...");
            }
            else {
                priceProgressDialog.setTitle("product details");
                priceProgressDialog.setMessage("Loading...");
            }
            priceProgressDialog.setIndeterminate(false);
            // Back hides the dialog but does not cancel the task.
            priceProgressDialog.setCancelable(true);
            priceProgressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            // cancel the task if the request takes longer than 15 seconds
            Timer timer = new Timer();
            // The timer's thread calls cancel(true) on this task; after a cancel, AsyncTask calls
            // onCancelled instead of onPostExecute, so no result is shown even if the request
            // later completes.
            timer.schedule(new TaskKiller(this), 15000);
            try {
                // One task class serves both requests. If rating_flag was true at its creation it
                // posts the rating; otherwise it fetches the item specification.
                if(rating){
                    rating_saved = UpdateCustomerRating(); }
                else {
                    // A false result leaves spec_available as it was, which may be true from an
                    // earlier run.
                    if (GetSpecification())
                        spec_available = true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                // Any other exception clears spec_available, so no details are drawn.
                spec_available = false;
            }
            // Discards the pending cancel so a finished task is not cancelled later, and lets the
            // timer's thread end.
            timer.cancel();
            return null;
        }

        /**
         * Runs on the UI thread in place of onPostExecute after the timeout cancel, telling the
         * user and closing the progress dialog.
         */
        protected void onCancelled() {

            Toast.makeText(getApplicationContext(), "Network problem, please try again", Toast.LENGTH_LONG).show();
            priceProgressDialog.dismiss();
        }

    protected void onPostExecute(Bitmap image) {

            priceProgressDialog.dismiss();
           // onPostExecute is already on the UI thread, so runOnUiThread runs this block at once.
           runOnUiThread(new Runnable() {
                public void run() {
                    if (rating) {
                        // Clearing the flag lets the next task created fetch the specification
                        // again.
                        rating_flag = false;
                        AlertCartMessage("Product/Service rating",rating_saved ? "Thanks for your feedback" : "Network problem, please try again");
                    }
                    else {
                        if(spec_available){
                        TextView prd_details = (TextView) findViewById(R.id.about_product);
                        // The Details heading appears only after a specification has been fetched.
                        prd_details.setText("Details");
                        prd_details.setPaintFlags(prd_details.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        // Each successful fetch appends views again; nothing removes earlier ones
                        // from ln_dynamic_ly.
                        parseViews();
                        }
                    }
                }
            });
    }
}
    /**
     * A TimerTask that cancels the given task with interruption when the timer fires; run executes
     * on the Timer's own thread, and cancelling a task that has already finished has no effect.
     */
    class TaskKiller extends TimerTask {
        private AsyncTask<?,?,?> mTask;

        public TaskKiller(AsyncTask<?,?,?> task){
            mTask = task;
        }
        @Override
        public void run() {
            mTask.cancel(true);
        }

    }
}
