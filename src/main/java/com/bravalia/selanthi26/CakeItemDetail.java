/*
 * Shows one cake product and lets the customer configure it, price it and either add it to the
 * local cart or update an existing cart entry. onCreate reads the product's data from the
 * launching Intent, builds the weight, egg and flavour spinners, and loads the product image. Each
 * change to weight, quantity, egg choice or flavour reaches CalculatePrice through
 * RecalculatePrice or onItemSelected; CalculatePrice sets customerprice, the unit price in
 * itemRate and the order_detail label. The cart button checks the entries against minimum weight
 * and stock, then InsertCartdata creates a Cart row or updates the row at item_index through
 * DBinterface. The single AsyncTask, GetItemSpecification, either posts a star rating chosen in a
 * popup or fetches a JSON specification that parseViews turns into text, image and table views;
 * the shared rating_flag decides which, and a TaskKiller timer cancels the task after 15 seconds.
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
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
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
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CakeItemDetail extends AppCompatActivity implements AdapterView.OnItemSelectedListener{
    /**
     * Itemidstr serves as the item id in URLs, database lookups and user-data prefixes. itemRate
     * starts as the Intent's rate string and CalculatePrice later overwrites it with the computed
     * unit price. gramsstr is the gram suffix last chosen in the weight spinner.
     */
    String Itemidstr,Itemname,Categid,Scategid,gramsstr,RetailPurchase,RetailPurchaseUnits,itemRate,strflavours;
    /**
     * user_data is the special instruction, kept as "id-text;" when it comes from a cart entry.
     * order_detail is the cart description that CalculatePrice builds. flavour_price is the rate
     * string of the chosen flavour and is seeded with the Intent rate.
     */
    String user_data,order_detail,flavour_selected,flavour_price;
    /**
     * Set to true when the rating popup opens and back to false when a rating task finishes;
     * GetItemSpecification copies it when it is created to choose its mode.
     */
    boolean rating_flag=false;
    /**
     * Integer value of the chosen gram suffix, e.g. "250" gives 250, used as grams / 1000f kilos
     * in the minimum-weight check.
     */
    int grams=0;
    ImageButton button ;
    Button Price_button;
    private Button rating_button;
    ImageView imageView,zoomimage,img_setrating,img_shareit;
    EditText editinstruction;
    public ProgressDialog priceProgressDialog;
    DBinterface db;
    EditText textquantity;
    EditText textRetail;
    Grocery groc;
    TextView  designcost;
    int ItemImgresid;
    /**
     * weighttype 0 to 5 sets how many gram steps the weight spinner offers; prd_detail above zero
     * makes onCreate load the specification.
     */
    int weighttype=0,prd_detail=0;
    /**
     * packed 1 means the item is sold by count through the quantity field; otherwise it is sold by
     * weight through the retail field plus the gram spinner. itemavail is the stock used by the
     * cart checks, and cachestatus 1 loads the image from the external cache.
     */
    int itemavail,imgcount,cachestatus,packed;
    /**
     * rating_value is the 1 to 5 value posted to the server; the old_ values come from the Intent
     * and are only displayed and copied into new cart rows.
     */
    int rating_value,old_rating_value,old_vote_count;
    /**
     * customerprice holds the last computed total, already rounded to whole rupees.
     */
    double ditemRate=0.0,customerprice=0.0;
    /**
     * is_add_to_cart 1 creates a new cart row; 0 edits the existing row at item_index and returns
     * the UPDATED result.
     */
    int min_weight, is_add_to_cart=0,item_index=0;
    private Spinner spinner,flavour_spinner;
    private Spinner egg_spinner;
    List<String> egglist;
    List<String> Flavourlist;
    List<String> Flavourprice;
    private PopupWindow pwindo;
    private RadioGroup radioGroup;
    private RadioButton hateit,notgood,its_ok,good,fantastic;
    Button btnClosePopup;
    /**
     * Result code set for the caller when an existing cart entry has been edited.
     */
    int UPDATED=1;
    /**
     * egglessprice is a per-unit surcharge multiplied by quantity when egg is not preferred;
     * design_percent is a percentage added on top of that, and design_price keeps the last
     * surcharge in whole rupees.
     */
    int egglessprice,isegg,isflavoured,design_price,design_percent;
    Typeface face;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    float enteredRetail,calrate,actualRetail;
    public ImageLoader imageLoader=null;
    /**
     * Relative endpoints: the specification path is appended to db.getImgPath() and the rating
     * path to db.getDBPath().
     */
    String url_getitemspec = "client/get_item_specification.php";
    String url_update_rating= "client/update_rating.php";
    private static final String TAG_SUCCESS = "success";
    public static final String TAG_ITEM_SPEC= "items";
    public static final String TAG_VIEW_TYPE = "viewtype";
    public static final String TAG_DATA_SPEC= "data";
    /**
     * Written on the background thread in doInBackground and read in onPostExecute.
     */
    boolean spec_available=false;
    /**
     * True while the egg spinner is at position 0; false adds the eggless surcharge.
     */
    boolean egg_preferred=true;
    /**
     * The JSON array of view descriptors from a successful specification reply, walked in order by
     * parseViews.
     */
    public JSONArray products = null;
    /**
     * One parser instance is used by both network methods.
     */
    JSONParser jParserpost = new JSONParser();
    boolean firsttouch=false;
    private static final String TAG = "Touch";
    // Touch-zoom state, currently unused
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    int mode = NONE;

    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;
    private static final float MIN_ZOOM = 1f,MAX_ZOOM = 1f;
    int total_price;
    int iitemrate;
    /**
     * Reads every product parameter from Intent extras, builds views and listeners, and computes
     * the first price. Missing int extras default to 0, but ITEM_ID and RATE are parsed as
     * numbers, so they must be present and numeric.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both layouts are searched with the same view ids below, so each must contain all of
        // them.
        if(MarketStringImageList.shopLayout==2){
            setContentView(R.layout.cakedetail_two_column);
        }
        else{
            setContentView(R.layout.cakedetail);

        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Intent intent = getIntent();
        face= Typeface.createFromAsset(getAssets(), "Rupee.ttf");
        Itemidstr = intent.getStringExtra("ITEM_ID");
        ItemImgresid =intent.getIntExtra("ITEM_RES_ID", 0);
        Itemname= intent.getStringExtra("ITEM_NAME");
        Categid= intent.getStringExtra("CATEG_ID");
        Scategid= intent.getStringExtra("SCATEG_ID");
        itemRate= intent.getStringExtra("RATE");
        itemavail=intent.getIntExtra("AVAIL",0);
        imgcount=intent.getIntExtra("IMG_COUNT", 0);
        weighttype=intent.getIntExtra("WEIGHT_TYPE", 0);
        prd_detail=intent.getIntExtra("PRD_DETIAL", 0);
        cachestatus=intent.getIntExtra("CACHE_STATUS", 0);
        packed=intent.getIntExtra("PACKED", 0);
        old_rating_value = intent.getIntExtra("RATING", 0);
        old_vote_count = intent.getIntExtra("VOTE_COUNT", 0);
        is_add_to_cart = intent.getIntExtra("ADD_CART", 0);
        isegg=intent.getIntExtra("ISEGG", 0);
        isflavoured=intent.getIntExtra("ISFLAVOUR", 0);
        min_weight=intent.getIntExtra("MIN_WEIGHT", 0);
        strflavours=intent.getStringExtra("FLAVOURS");
        egglessprice=intent.getIntExtra("EGGLESS_PRICE", 0);
        design_percent=intent.getIntExtra("DESIGN_PRICE", 0);
        editinstruction = (EditText)findViewById(R.id.editinsrt);
        // When an existing cart entry is edited, the stored instruction is unwrapped.
        // InsertCartdata saves it as id + "-" + text + ";", so the substring skips the id and the
        // dash and drops the final semicolon: id "42" and data "42-no nuts;" give "no nuts".
        if(is_add_to_cart==0) {
            item_index = intent.getIntExtra("INDEX", 0);
            user_data = intent.getStringExtra("USER_DATA");
            if(user_data!=null) {
                if (user_data.length() > 0) {
                    editinstruction.setText(user_data.substring(Itemidstr.length() + 1, user_data.length() - 1));
                }
            }
        }
        RetailPurchaseUnits= intent.getStringExtra("RETAIL_UNIT");
        RetailPurchase= intent.getStringExtra("RETAIL_VAL");
        ditemRate=Double.parseDouble(itemRate);
        flavour_price=itemRate;
        designcost=(TextView)findViewById(R.id.design_cost);
        Price_button = (Button) findViewById(R.id.label_price);
        Price_button.setTypeface(face);
        Price_button.setTextSize(21);
        // The first price uses min_weight with egg. designcost and Price_button must already be
        // found because CalculatePrice writes to both. flavour_selected is not set yet, so
        // order_detail is rebuilt when the flavour spinner reports a selection.
        CalculatePrice(min_weight,ditemRate,egg_preferred);
        button= (ImageButton) findViewById(R.id.itemdetail_Addcart);
        // In edit mode the cart button shows the update artwork.
        if(is_add_to_cart==0)
            button.setBackgroundResource(R.drawable.updatecart_selector_size1);
        textquantity = (EditText) findViewById(R.id.itemdetail_Quantity);
        textquantity.setText("1");
        textRetail= (EditText) findViewById(R.id.itemdetail_Retail);
        TextView tvlabel = (TextView) findViewById(R.id.itemdetail_label);
        tvlabel.setText(Itemname);

        db=new DBinterface(getApplicationContext());
        imageView= (ImageView) findViewById(R.id.itemdetail_img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent apageview = new Intent(getApplicationContext(), ZoomPicture.class);
                apageview.putExtra("ITEM_ID",Itemidstr);
                startActivity(apageview);
            }
        });
        ImageView moreImage= (ImageView) findViewById(R.id.moreimage);
        final TextView tvcount = (TextView) findViewById(R.id.grid_item_rating_count);
        final ImageView imagerating = (ImageView) findViewById(R.id.grid_item_rating);
        // The vote count appears in parentheses, e.g. 12 becomes "(12)". Ratings 0 to 5 pick a
        // matching image; any other value leaves the layout's default.
        tvcount.setText("("+Integer.toString(old_vote_count)+")");
        if (old_rating_value == 0) {
            imagerating.setImageResource(R.drawable.rating_zero);
        } else if (old_rating_value == 1) {
            imagerating.setImageResource(R.drawable.rating_one);
        } else if (old_rating_value == 2) {
            imagerating.setImageResource(R.drawable.rating_two);
        } else if (old_rating_value == 3) {
            imagerating.setImageResource(R.drawable.rating_three);
        } else if (old_rating_value == 4) {
            imagerating.setImageResource(R.drawable.rating_four);
        }else if (old_rating_value == 5) {
            imagerating.setImageResource(R.drawable.rating_five);
        }
        imagerating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiatePopupWindow();
            }
        });

        img_setrating= (ImageView) findViewById(R.id.item_setrating);
        // The set-rating and more-images icons are hidden; rating goes through the popup opened
        // from the rating image.
        img_setrating.setVisibility(View.GONE);
        img_shareit= (ImageView) findViewById(R.id.item_shareit);
        moreImage.setVisibility(View.GONE);
        // Share handler: saves the shown image to a file and sends it with a text summary to the
        // one package named in setPackage.
        img_shareit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive subcategory appends a "View similar products" link with query a =
                // category, b = subcategory and c = delivery id; otherwise only a newline is
                // added.
                int show_similar = Integer.parseInt(Scategid);
                String check_url = db.getImgPath() + "client/showitems.php";
                String similar_url;
                String dlvid_str = Integer.toString(MarketStringImageList.deliveryid);
                if (show_similar > 0) {
                    similar_url = "\n View similar products\n " + check_url + "?a=" + Categid + "&b=" + Scategid + "&c=" + dlvid_str;
                }else{
                    similar_url ="\n";
                }
                // getLocalBitmapUri returns null when the drawable is not a bitmap or the write
                // fails; the intent then carries that null as its stream.
                Uri imageuri = getLocalBitmapUri(imageView);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setPackage("com.whatsapp");
                String reatail_num="";
                // Packed items are shared as "1" unit; weighed items show RetailPurchase.
                if(packed==0){
                    reatail_num=RetailPurchase;
                }else{
                    reatail_num="1";
                }
                // itemRate here is the unit price from the last CalculatePrice. For example, name
                // "Cake", RetailPurchase "1", units "kg" and itemRate "450.0" give "Cake\n1  kg
                // price : 450.0Rs\n".
                String shareText = Itemname+"\n"+reatail_num+"  "+RetailPurchaseUnits+"  price : "+itemRate+"Rs\n";
                shareText += "Order Now to "+MarketStringImageList.shopname+",\n from "+MarketStringImageList.diamond_shop_name+" App  "+similar_url;
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageuri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                try {
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "Whatsapp have not been installed yet", Toast.LENGTH_LONG).show();
                }

            }
        });

        spinner = (Spinner) findViewById(R.id.gm_spinner);
        spinner.setBackgroundResource(R.drawable.myspinnerbg);
        // The weight spinner reports to this activity's own onItemSelected, which stores the gram
        // suffix.
        spinner.setOnItemSelectedListener(this);
        egg_spinner = (Spinner) findViewById(R.id.egg_spinner);
        flavour_spinner = (Spinner) findViewById(R.id.flv_spinner);
        egg_spinner.setBackgroundResource(R.drawable.myspinnerbg);
        flavour_spinner.setBackgroundResource(R.drawable.myspinnerbg);
        // The order matters: CustomOnEggSelectedListener treats position 0 as with egg and any
        // other position as eggless.
        egglist = new ArrayList<String>();
        egglist.add("With Egg");
        egglist.add("Without Egg");

        Flavourlist = new ArrayList<String>();
        Flavourprice = new ArrayList<String>();
        // flavours arrive as "$"-separated name/price pairs
        StringTokenizer st=new StringTokenizer(strflavours,"$");
        // Each pass takes two tokens, name then price, so Flavourlist and Flavourprice stay
        // aligned by index. "Vanilla$400$Chocolate$450" gives names [Vanilla, Chocolate] and
        // prices [400, 450]; an odd token count makes the second nextToken throw
        // NoSuchElementException.
        while(st.hasMoreTokens())
        {
            Flavourlist.add(st.nextToken());
            Flavourprice.add(st.nextToken());
        }

        // Gram suffixes are appended after a decimal point to the whole-kilo entry, so leading
        // zeros matter: "050" turns 1 into 1.050 and "500" turns it into 1.500. weighttype 5
        // offers six steps and 0 offers only "00"; values outside 0 to 5 leave the list empty.
        List<String> list = new ArrayList<String>();
        if(weighttype==5){
            list.add("00");
            list.add("020");
            list.add("050");
            list.add("100");
            list.add("250");
            list.add("500");
        }else if(weighttype==4){
            list.add("00");
            list.add("050");
            list.add("100");
            list.add("250");
            list.add("500");
        }else if(weighttype==3){
            list.add("00");
            list.add("100");
            list.add("250");
            list.add("500");
        }else if(weighttype==2){
            list.add("00");
            list.add("250");
            list.add("500");
        }else if(weighttype==1){
            list.add("00");
            list.add("500");
        }else if(weighttype==0){
            list.add("00");
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        ArrayAdapter<String> eggAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, egglist);
        eggAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        egg_spinner.setAdapter(eggAdapter);
        egg_spinner.setOnItemSelectedListener(new CustomOnEggSelectedListener());

        ArrayAdapter<String> flavAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, Flavourlist);
        flavAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        flavour_spinner.setAdapter(flavAdapter);
        flavour_spinner.setOnItemSelectedListener(new CustomOnFlavourSelectedListener());

        // With isegg 0 the egg spinner is hidden and egg_preferred stays true, so no eggless
        // charge is added.
        if(isegg==0){
            egg_spinner.setVisibility(View.GONE);
        }
        groc= db.getGrocerydetail(Integer.parseInt(Itemidstr));
        TextView tvRetailUtits = (TextView) findViewById(R.id.itemdetail_retail_kg);

        // The text watchers are attached only at the end of onCreate, so these setText calls do
        // not reprice. Packed items show min_weight as the count and force the hidden retail value
        // and RetailPurchase to "0.0". Weighed items start the retail field at min_weight whole
        // kilos, and the hidden quantity field keeps "1".
        if (packed == 1) {
            textquantity.setText(Integer.toString(min_weight));
            tvRetailUtits.setText(RetailPurchaseUnits);
            tvRetailUtits.setVisibility(View.GONE);
            tvRetailUtits.setText(" ");
            textRetail.setText("0.0");
            RetailPurchase="0.0";
            textRetail.setVisibility(View.INVISIBLE);
            TextView tvRetail = (TextView) findViewById(R.id.itemdetail_retail_label);
            tvRetail.setVisibility(View.GONE);
            TextView tvGMs = (TextView) findViewById(R.id.itemdetail_retail_gm);
            tvGMs.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);

        }else {
            textRetail.setText(Integer.toString(min_weight));
            tvRetailUtits.setText(RetailPurchaseUnits);
            TextView tvQuantityLabel = (TextView) findViewById(R.id.itemdetail_quantity_label);
            tvQuantityLabel.setVisibility(View.GONE);
            textquantity.setVisibility(View.GONE);
        }

        if(imgcount>0){
            moreImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent apageview = new Intent(getApplicationContext(), PageView.class);
                    apageview.putExtra("IMG_COUNT",imgcount);
                    apageview.putExtra("ITEM_ID",Itemidstr);
                    startActivity(apageview);
                }
            });
        }

        // A bundled resource id wins. Otherwise the image comes from the external cache file when
        // cachestatus is 1, or from the network through imageLoader, which also serves the zoom
        // and specification images whatever the source.
        imageLoader = new ImageLoader(this);
        if (ItemImgresid != 0){
            imageView.setImageResource(ItemImgresid);
        }else {
            if (cachestatus == 1) {
                File mFilePath =getExternalCacheDir();
                // The cached file is <external cache>/.shopimage/<id>.png; decodeFile returns null
                // when it is missing or unreadable, which leaves the view empty.
                Bitmap bitmap = BitmapFactory.decodeFile(mFilePath.getAbsolutePath() + "/" + ".shopimage/" + Itemidstr + ".png");
                imageView.setImageBitmap(bitmap);
            } else {
                String Imgpath = db.getConfigdata().GetResourcePath();
                String sitemimgurl = Imgpath + "market_images/" + Itemidstr + ".png";
                if (imageLoader != null) {
                    imageLoader.DisplayImage(sitemimgurl, imageView, 500, R.drawable.stub);
                }
            }

            if (MarketStringImageList.isConnectedTointernet(this)) {
                // zoomimage is never attached to a layout. The load only requests the "_0" image
                // through imageLoader.
                zoomimage = new ImageView(getApplicationContext());
                zoomimage.setVisibility(View.INVISIBLE);
                String Imgpath = db.getConfigdata().GetResourcePath();
                String sitemimgurl0 = Imgpath + "market_images/" + Itemidstr + "_0.png";
                if (imageLoader != null) {
                    // The "_0" URL is added to the shared aListImagelist only when offlineBilling
                    // is off.
                    if (!MarketStringImageList.offlineBilling) {
                        MarketStringImageList.aListImagelist.add(sitemimgurl0);
                    }
                    imageLoader.DisplayImage(sitemimgurl0, zoomimage, 500, R.drawable.stub);
                }
            }
        }
        // Checks run in order: empty fields, count, minimum weight, then four stock cases. The
        // first failure shows an alert and saves nothing.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEmpty(textquantity)) {
                    // AlertDialog here
                    AlertInvalidInput("quantity field is emtpy!!");
                    return;
                }
                if (isEmpty(textRetail)) {
                    // AlertDialog here
                    AlertInvalidInput("Retail field is emtpy!!");
                    return;
                }

                String squnatity = textquantity.getText().toString();
                String sretail = textRetail.getText().toString();
                int iqunatity = Integer.parseInt(squnatity);
                float ifretail = Float.parseFloat(sretail);

                if (iqunatity < 1) {
                    AlertInvalidInput("Quantity should be > zero");
                } else if((ifretail + grams / 1000f < min_weight) && (packed!=1)){
                    AlertInvalidInput("Retail value should be > minimum weight");
                } else if (MarketStringImageList.ispurchaseonline && (packed == 1) && (is_add_to_cart == 1) && (itemavail-iqunatity-GetCartitemcount(Itemidstr) < 1)) {
                    AlertInvalidInput("Limited entries, please enter lesser value");
                } else if (MarketStringImageList.ispurchaseonline && (packed == 1) && (is_add_to_cart == 0) && (itemavail-iqunatity < 1)) {
                    AlertInvalidInput("Limited entries, please enter lesser value");
                } else if (MarketStringImageList.ispurchaseonline && (packed != 1) && (is_add_to_cart == 1) && (itemavail-(iqunatity*ifretail)-GetCartitemcount(Itemidstr) < 1)) {
                    AlertInvalidInput("Limited entries, please enter lesser value");
                } else if (MarketStringImageList.ispurchaseonline && (packed != 1) && (is_add_to_cart == 0) && (itemavail - (iqunatity * ifretail) < 1)) {
                    AlertInvalidInput("Limited entries, please enter lesser value");
                } else {
                    // Weighed items store "retail.grams" as the retail value with a packet
                    // quantity of "1", e.g. "2" and "250" give "2.250". Packed items store
                    // RetailPurchase, forced to "0.0", as the packet quantity. itemRate is the
                    // unit price last computed.
                    if(packed!=1) {
                        String sretailstr= sretail+"."+gramsstr;
                        InsertCartdata(squnatity, "1", sretailstr, itemRate);
                    }else {
                        InsertCartdata(squnatity, RetailPurchase, sretail, itemRate);
                    }
                    // The UPDATED result tells the calling screen that the entry at item_index
                    // changed.
                    if(is_add_to_cart==0) {
                        Intent intent = new Intent();
                        setResult(UPDATED, intent);
                    }
                    finish();
                }
            }
        });

        // The task is created while rating_flag is still false, so this run loads the
        // specification.
        if(prd_detail>0) {
            new GetItemSpecification().execute(url_getitemspec);
        }

        // Each keystroke reprices; RecalculatePrice catches the parse failure of partial input
        // such as an empty field.
        textRetail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RecalculatePrice();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        textquantity.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RecalculatePrice();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });



    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish(); // finish activity
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reprices the current flavour, quantity and egg choice, as the quantity fields and the
     * flavour and egg spinners do after each change.
     */
    void RecalculatePrice() {
        // Weighed items take their quantity in kilos from the retail text plus the gram suffix, so
        // "2" and "250" give 2.25; count items use the quantity text. If gramsstr has not been set
        // yet, "2.null" fails to parse, and the price shows "` 0".
        try {
            ditemRate = Double.parseDouble(flavour_price);
            String str_quantity= textquantity.getText().toString();
            String str_retail = textRetail.getText().toString();
            double quantity=Double.parseDouble(str_quantity);
            if(packed!=1){
                str_retail=str_retail+"."+gramsstr;
                quantity=Double.parseDouble(str_retail);
            }
            CalculatePrice(quantity,ditemRate,egg_preferred);
        } catch (NumberFormatException e) {
            Price_button.setText("` 0");
        }
    }

    /**
     * Total = rate × quantity, plus the eggless surcharge, plus a truncated design percentage,
     * rounded. With rate 400, quantity 1.5, eggless surcharge 50 and 10%: 600 + 75 = 675, design
     * int(67.5) = 67, total 742. The button shows "` 742.0" and itemRate becomes
     * "494.6666666666667". A zero quantity makes 0/0, and itemRate becomes "NaN".
     */
    public void CalculatePrice(double quantity,double irate,boolean egg_preferred){
        double egglesscharge=0.0;
        if(!egg_preferred){
            egglesscharge=egglessprice*quantity;
        }

        customerprice=irate*quantity+egglesscharge;
        if(design_percent>0){
            design_price=(int) ((customerprice*design_percent/100));
            customerprice=customerprice+design_price;
            designcost.setText("Design Cost "+ Integer.toString(design_percent)+"% Rs:"+Integer.toString(design_price)); //add cake design charges
        }else{
            designcost.setVisibility(View.GONE);
        }

        // Math.round gives a long that is stored back into a double, so the label reads like
        // "742.0".
        customerprice=Math.round(customerprice);
        double unitprice=customerprice/quantity;
        Price_button.setText("` "+String.valueOf(customerprice));
        itemRate=String.valueOf(unitprice);
        // order_detail is "Name-Flavour", with "- eggless" added when egg is not preferred.
        if(!egg_preferred){
            order_detail=Itemname+"-"+flavour_selected+"- eggless";
        }else{
            order_detail=Itemname+"-"+flavour_selected;
        }

    }

    /**
     * Writes the view's bitmap as a timestamped PNG in the app's external Pictures folder and
     * returns a FileProvider content URI for it. Returns null for non-bitmap drawables or when an
     * IOException occurs. PNG is lossless, so the quality value 90 has no effect.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        Uri bmpUri = null;
        try {
            // Use methods on Context to access package-specific directories on external storage.
            File file =  new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // The authority string has to match the FileProvider declared in the app manifest.
            bmpUri = FileProvider.getUriForFile(this, "com.bravalia.selanthi26.provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Runs on the GetItemSpecification background thread. True only when the server replies with
     * success 1.
     */
    boolean  UpdateCustomerRating() {
        int success = 0;
        String server_url =db.getDBPath()+url_update_rating;
        String custid=db.getCustid();
        try {
                // Posts item id, rating, customer id, session id and delivery id as form fields.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("itemid", Itemidstr));
                params.add(new BasicNameValuePair("rating", Integer.toString(rating_value)));
                params.add(new BasicNameValuePair("custid", custid));
                params.add(new BasicNameValuePair("sessionid", Integer.toString(MarketStringImageList.sessionid)));
                params.add(new BasicNameValuePair("dlvid", Integer.toString(MarketStringImageList.deliveryid)));
                JSONObject json = jParserpost.makeHttpRequest(server_url,
                        "POST", params);
                   // With no reply, success stays 0 and the method returns false; a reply without
                   // "success" throws JSONException, which is caught with the same result.
                   if (json != null) {
                    success = json.getInt(TAG_SUCCESS);
                }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success == 1;
    }
    /**
     * Runs on the task's background thread. Posts the item id and, on success 1, stores the
     * "items" array in products for parseViews and returns true; a missing reply or any other
     * outcome returns false and leaves products as it was.
     */
    boolean  GetSpecification() {
        int success = 0;
        boolean specfound=false;
        String server_url =db.getImgPath()+url_getitemspec;
        try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("itemid", Itemidstr));
                JSONObject json = jParserpost.makeHttpRequest(server_url,
                        "POST", params);
                if (json != null) {
                    success = json.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        products = json.getJSONArray(TAG_ITEM_SPEC);
                        specfound=true;
                    }
                }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return specfound;
    }
    /**
     * Shows an OK dialog with a centred magenta title. The message view is looked up only after
     * show(), because the dialog's views are created when it is shown.
     */
    public void AlertCartMessage(String dailogtitle,String message) {

        final AlertDialog.Builder alertdiloog = new AlertDialog.Builder(this);
        // Use the Builder class for convenient dialog construction
        TextView myMsg = new TextView(this);
        myMsg.setText(dailogtitle);
        myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
        myMsg.setTextSize(20);
        myMsg.setTextColor(Color.MAGENTA);
        alertdiloog.setCustomTitle(myMsg);
        alertdiloog.setMessage(message);
        alertdiloog.setPositiveButton("OK", null);
        AlertDialog alert = alertdiloog.show();
        TextView messageText = (TextView)alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }
    /**
     * Appends one view per descriptor to ln_dynamic_ly, so server order becomes screen order. A
     * JSONException stops the loop but keeps views already added. It must run on the UI thread
     * after products is set.
     */
    private void parseViews(){
        try {
            // looping through all products
            for (int i = 0; i < products.length(); i++) {
                JSONObject c = products.getJSONObject(i);
                drawviewDynamically(c);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on exact, case-sensitive viewtype values. A top-level "image" becomes an image
     * grid through drawTableImageView, while "image" cells inside a table use drawImageView. Other
     * values add nothing.
     */
    private void drawviewDynamically(JSONObject c){
        try{
            String viewtype=c.getString(TAG_VIEW_TYPE);
            if(viewtype.equals("Text")) //textview
                drawTextView(c,false);
            else if(viewtype.equals("table")) //table
                drawTable(c);
            else if(viewtype.equals("image")) //table image view
                drawTableImageView(c);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Returns (dp − 0.5) / density. The callers multiply by density again, so size "16" ends as
     * setTextSize(15.5) in sp on any screen.
     */
    public float convertFromDp(int dp){
        final float scale = getResources().getDisplayMetrics().density;
        return  ((float)dp - 0.5f)/scale;
    }
    /**
     * The image is requested through imageLoader, which onCreate creates for every image source.
     */
    private ImageView drawImageView(JSONObject c,boolean inview){
        // The "value" key is the image URL and is added to aListImagelist before the request. A
        // missing key leaves a blank ImageView that is still returned.
        String imgurl;
        String align;
        ImageView img_view = new ImageView(this);
        try{
            imgurl=c.getString("value");
            align = c.getString("Align");
            if (imageLoader != null) {
                MarketStringImageList.aListImagelist.add(imgurl);
                    imageLoader.DisplayImage(imgurl, img_view, 500, R.drawable.stub);
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return img_view;
    }
    /**
     * Needs "value", "Align", "color", "size" and "uline"; if any is missing, all styling is
     * skipped, and with inview false nothing is added. Color.parseColor takes forms such as
     * "#FF0000". "right" and "center" set gravity; any other value aligns left. With inview true
     * the caller places the returned view.
     */
    private TextView drawTextView(JSONObject c,boolean inview){
        TextView feature_textview = new TextView(this);
        String value;
        String align;
        String colr;
        String siz;
        String uline="no";
        try{
            value = c.getString("value");
            align = c.getString("Align");
            colr = c.getString("color");
            siz = c.getString("size");
            uline = c.getString("uline");
            feature_textview.setTextColor(Color.parseColor(colr));
            feature_textview.setText(value);
            if(uline.equals("yes"))
                feature_textview.setPaintFlags(feature_textview.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);
            feature_textview.setTextSize (convertFromDp(Integer.parseInt(siz)) * getResources().getDisplayMetrics().density);
            if(align.equals("right"))
                feature_textview.setGravity(Gravity.RIGHT);
            else if(align.equals("center"))
                feature_textview.setGravity(Gravity.CENTER);
            else
                feature_textview.setGravity(Gravity.LEFT);
            if(!inview){ //add in linerlayout
                LinearLayout ln_view=(LinearLayout) findViewById(R.id.ln_dynamic_ly);
                LinearLayout.LayoutParams feature_textviewParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                LinearLayout v_linearr_ly = new LinearLayout(this);
                v_linearr_ly.setOrientation(LinearLayout.HORIZONTAL);
                v_linearr_ly.addView(feature_textview);
                ln_view.addView(v_linearr_ly);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return feature_textview;
    }
    /**
     * rows and columns are number strings that bound the loops, so data needs at least that many
     * arrays of that many URLs. The grid is attached only after every row is built, so any
     * JSONException adds nothing. The black background shows through the 2-pixel cell margins as
     * grid lines; "2" rows and "3" columns give six image cells.
     */
    private void drawTableImageView(JSONObject c){
        try{
            String rows = c.getString("rows");
            String cols= c.getString("columns");
            JSONArray data = c.getJSONArray(TAG_DATA_SPEC);
            db.getConfigdata();

            LinearLayout ln_view=(LinearLayout) findViewById(R.id.ln_dynamic_ly);
            HorizontalScrollView hscrollView = new HorizontalScrollView(this);
            TableLayout.LayoutParams tblayoutParam = new TableLayout.LayoutParams();
            TableLayout mainTableLayout = new TableLayout(this);
            mainTableLayout.setBackgroundColor(Color.BLACK);
            for (int i=0; i<Integer.parseInt(rows); i++) {
                JSONArray values = data.getJSONArray(i);
                TableRow tbrow = new TableRow(this);
                TableRow.LayoutParams tblRparam = new TableRow.LayoutParams();
                tblRparam.setMargins(2, 2, 2, 2);
                tblRparam.weight = 1;
                for (int j=0; j<Integer.parseInt(cols); j++) {
                    ImageView tbc_img = new ImageView(this);
                    String sitemimgurl0=values.getString(j);
                    if (imageLoader != null) {
                        MarketStringImageList.aListImagelist.add(sitemimgurl0);
                        imageLoader.DisplayImage(sitemimgurl0, tbc_img, 500, R.drawable.stub);
                    }
                    tbrow.addView(tbc_img, tblRparam);
                }
                mainTableLayout.addView(tbrow,tblayoutParam);
            }
            hscrollView.addView(mainTableLayout);
            ln_view.addView(hscrollView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same grid layout as drawTableImageView, with white centred text cells sized from "size". For
     * example, rows "2", columns "2" and data [["a","b"],["c","d"]] give a 2×2 grid.
     */
    private void drawTableTextView(JSONObject c){
        try{
            String rows = c.getString("rows");
            String cols= c.getString("columns");
            String siz = c.getString("size");
            JSONArray data = c.getJSONArray(TAG_DATA_SPEC);
            LinearLayout ln_view=(LinearLayout) findViewById(R.id.ln_dynamic_ly);
            HorizontalScrollView hscrollView = new HorizontalScrollView(this);
            TableLayout.LayoutParams tblayoutParam = new TableLayout.LayoutParams();
            TableLayout mainTableLayout = new TableLayout(this);
            mainTableLayout.setBackgroundColor(Color.BLACK);
            for (int i=0; i<Integer.parseInt(rows); i++) {
                JSONArray values = data.getJSONArray(i);
                TableRow tbrow = new TableRow(this);
                TableRow.LayoutParams tblRparam = new TableRow.LayoutParams();
                tblRparam.setMargins(2, 2, 2, 2);
                tblRparam.weight = 1;
                for (int j=0; j<Integer.parseInt(cols); j++) {
                    TextView tv1 = new TextView(this);
                    tv1.setText(values.getString(j));
                    tv1.setGravity(Gravity.CENTER);
                    tv1.setTextSize (convertFromDp(Integer.parseInt(siz)) * getResources().getDisplayMetrics().density);
                    tv1.setBackgroundColor(Color.WHITE);
                    tv1.setPadding(5, 2, 5, 2);
                    tbrow.addView(tv1,tblRparam);
                }
                mainTableLayout.addView(tbrow,tblayoutParam);
            }
            hscrollView.addView(mainTableLayout);
            ln_view.addView(hscrollView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Each element of data is a row object whose "items" array holds cell descriptors, so rows can
     * differ in length. "Text" and "image" cells are built with inview true and placed in the row;
     * other types are skipped. The table is attached only after every row succeeds.
     */
    private void drawTable(JSONObject c){
        try{
            JSONArray data = c.getJSONArray(TAG_DATA_SPEC);
            LinearLayout ln_view=(LinearLayout) findViewById(R.id.ln_dynamic_ly);
            HorizontalScrollView hscrollView = new HorizontalScrollView(this);
            TableLayout.LayoutParams tblayoutParam = new TableLayout.LayoutParams();
            TableLayout mainTableLayout = new TableLayout(this);
            mainTableLayout.setBackgroundColor(Color.BLACK);
            for (int i=0; i<data.length(); i++) { //rows
                JSONObject items = data.getJSONObject(i);
                JSONArray values = items.getJSONArray("items");
                TableRow tbrow = new TableRow(this);
                TableRow.LayoutParams tblRparam = new TableRow.LayoutParams();
                tblRparam.setMargins(2, 2, 2, 2);
                tblRparam.weight = 1;
                for (int j=0; j<values.length(); j++) { //cols
                    JSONObject tv_items = values.getJSONObject(j);
                    String viewtype=tv_items.getString(TAG_VIEW_TYPE);
                    if(viewtype.equals("Text")) { //text view
                        TextView tv1 = drawTextView(tv_items, true);
                        tv1.setBackgroundColor(Color.WHITE);
                        tv1.setPadding(5, 2, 5, 2);
                        tbrow.addView(tv1,tblRparam);
                    }else if(viewtype.equals("image")) { //image view
                        ImageView img1 = drawImageView(tv_items,true);
                        img1.setBackgroundColor(Color.WHITE);
                        img1.setPadding(5, 2, 5, 2);
                        tbrow.addView(img1,tblRparam);
                    }
                }
                mainTableLayout.addView(tbrow,tblayoutParam);
            }
            hscrollView.addView(mainTableLayout);
            ln_view.addView(hscrollView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new gram suffix, which RecalculatePrice also relies on, then reprices with the
     * same steps, e.g. retail "1" and suffix "500" give 1.5 kilos.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
        gramsstr=parent.getItemAtPosition(pos).toString();
        grams=Integer.parseInt(gramsstr);
        ditemRate = Double.parseDouble(flavour_price);
        String str_quantity= textquantity.getText().toString();
        String str_retail = textRetail.getText().toString();
        double quantity=Double.parseDouble(str_quantity);
        if(packed!=1){
            str_retail=str_retail+"."+gramsstr;
            quantity=Double.parseDouble(str_retail);
        }
        CalculatePrice(quantity,ditemRate,egg_preferred);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    /**
     * Sums what the cart already holds for this id. Rows with a positive retail value add quantity
     * × retail as weight; other rows add the quantity. Rows (2, "1.5") and (3, "0.0") give 3 + 3 =
     * 6.
     */
    public float GetCartitemcount(String id){
        float count=0;
        List<Cart> cartRec =db.getCartQuantity(id);
        for (Cart cartrec : cartRec) {
            int quantity=Integer.parseInt(cartrec.GetQuantity());
            float retail=Float.parseFloat(cartrec.GetRetailUserEntered());
            if(retail >0){
                count=count+(quantity*retail);
            }else{
                count=count+ quantity;
            }
        }
        return count;
    }
    /**
     * Shows the warning under a fixed green "Invalid input!" title.
     */
    public void AlertInvalidInput(String warning) {
        final AlertDialog.Builder alertdiloog = new AlertDialog.Builder(this);
        // Use the Builder class for convenient dialog construction
        TextView myMsg = new TextView(this);
        myMsg.setText("Invalid input!");
        myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
        myMsg.setTextSize(20);
        myMsg.setTextColor(Color.GREEN);
        alertdiloog.setCustomTitle(myMsg);
        alertdiloog.setMessage(warning);
        alertdiloog.setPositiveButton("OK", null);
        AlertDialog alert = alertdiloog.show();
        TextView messageText = (TextView)alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }
    /**
     * Text that is only whitespace counts as empty.
     */
    private boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() == 0;
    }
    /**
     * Takes user_data from the instruction box. In add mode it creates a full Cart row with the
     * product's metadata; in edit mode it fills only quantity, retail, description, cost and user
     * data and updates the row at item_index. Instructions are stored as id + "-" + text + ";",
     * e.g. "42-no nuts;", which onCreate unwraps; an empty box stores none.
     */
    public void InsertCartdata(String quantity,String packetqty,String Retail,String itemrate){
        user_data = editinstruction.getText().toString();
        if(is_add_to_cart==1) {
            Cart record = new Cart(1,Itemidstr, order_detail, quantity, packetqty, Retail, RetailPurchaseUnits, itemrate, Categid);
            record.SetAvailability(Integer.toString(itemavail));
            record.SetWeight_type(Integer.toString(weighttype));
            record.SetPrdDetail(Integer.toString(prd_detail));
            record.SetPacked(Integer.toString(packed));
            record.SetRatingValue(Integer.toString(old_rating_value));
            record.SetVotingCount(Integer.toString(old_vote_count));
            if(user_data!=null){
                if(user_data.length()>0) {
                    record.SetUserData(Itemidstr + "-" + user_data + ";");
                }
            }
            db.createCart(record);
        }else {
            Cart record = new Cart();
            record.SetQuantity(quantity);
            record.SetRetailUserEntered(Retail);
            record.SetItemDesc(order_detail);
            record.SetTotalcost(itemrate);
            if(user_data!=null){
                if(user_data.length()>0) {
                    record.SetUserData(Itemidstr + "-" + user_data + ";");
                }
            }
            db.updateCartExtended(record, item_index);
        }

    }
    /**
     * Shows the rating popup centred and focusable. It sets rating_flag before the confirm button
     * can start a task, so the task created on confirm posts the rating. Any exception while
     * inflating or showing is printed, and no popup appears.
     */
    private void initiatePopupWindow() {
        try {

            View layout = getLayoutInflater().inflate(R.layout.rating_popup,null);

            pwindo = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);

            radioGroup = (RadioGroup) layout.findViewById(R.id.ratingGroup);
            hateit = (RadioButton) layout.findViewById(R.id.hateit);
            notgood = (RadioButton) layout.findViewById(R.id.notgood);
            its_ok = (RadioButton) layout.findViewById(R.id.its_ok);
            good = (RadioButton) layout.findViewById(R.id.good);
            fantastic = (RadioButton) layout.findViewById(R.id.fantastic);
            rating_flag=true;

            btnClosePopup = (Button) layout.findViewById(R.id.btn_cancel);
            btnClosePopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pwindo.dismiss();
                }
            });

            rating_button = (Button) layout.findViewById(R.id.confirmbtn);
            rating_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    // With nothing chosen the popup stays open; no rating is posted.
                    if (selectedId == -1) {
                        return;
                    }
                    // find the radiobutton by returned id
                    if (selectedId == hateit.getId()) {
                        Toast.makeText(getApplicationContext(),"choice: hateit",Toast.LENGTH_SHORT).show();
                        rating_value=1;
                    }else if (selectedId == notgood.getId()) {
                        Toast.makeText(getApplicationContext(),"choice: notgood",Toast.LENGTH_SHORT).show();
                        rating_value=2;
                    }else if (selectedId == its_ok.getId()) {
                        Toast.makeText(getApplicationContext(),"choice: its_ok",Toast.LENGTH_SHORT).show();
                        rating_value=3;
                    }else if (selectedId == good.getId()) {
                        Toast.makeText(getApplicationContext(),"choice: good",Toast.LENGTH_SHORT).show();
                        rating_value=4;
                    }else{
                        Toast.makeText(getApplicationContext(),"choice: best",Toast.LENGTH_SHORT).show();
                        rating_value=5;
                    }
                    pwindo.dismiss();
                    new GetItemSpecification().execute(url_getitemspec);
                }
            });

       } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared background task. It posts the rating when rating_flag was set at its creation and otherwise loads
     * specifications. A progress dialog covers either case.
     */
    private class GetItemSpecification extends AsyncTask<String, Void, Bitmap> {
        // The mode is fixed when the task is created, so a rating popup opened while the
        // specifications load does not turn this run into a rating.
        final boolean rating = rating_flag;
        boolean rating_saved = false;

        /**
         * The dialog is kept in the shared priceProgressDialog field. Since it is cancelable, back
         * dismisses the dialog while the task keeps running.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            priceProgressDialog = new ProgressDialog(CakeItemDetail.this);
            if(rating) {
                priceProgressDialog.setTitle("Product or service rating");
                priceProgressDialog.setMessage("updating...");
            }else{
                priceProgressDialog.setTitle("product details");
                priceProgressDialog.setMessage("Loading...");
            }
            priceProgressDialog.setIndeterminate(false);
            priceProgressDialog.setCancelable(true);
            priceProgressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            // cancel the request if it takes longer than 15 seconds
            Timer timer = new Timer();
            // On timeout TaskKiller cancels the task with interruption; AsyncTask then calls
            // onCancelled instead of onPostExecute, even if the network call finishes.
            timer.schedule(new TaskKiller(this), 15000);
             try {
                 // A rating run stores the server verdict; a specification run sets spec_available
                 // only when the data was found.
                 if(rating) {
                     rating_saved = UpdateCustomerRating();
                 }else{
                     if (GetSpecification()) {
                         spec_available = true;
                     }
                 }
            }catch (Exception e) {
                 e.printStackTrace();
                 // Any other failure clears spec_available so onPostExecute adds no views.
                 spec_available = false;
            }
            // Stopping the timer after completion keeps the killer from cancelling a task that has
            // already finished.
            timer.cancel();
            return null;
        }

        /**
         * Runs on the main thread: a toast replaces the result dialog and the progress dialog is
         * closed.
         */
        @Override
        protected void onCancelled() {
            Toast.makeText(getApplicationContext(), "Network problem, please try again", Toast.LENGTH_LONG).show();
            priceProgressDialog.dismiss();
        }


        /**
         * onPostExecute already runs on the main thread, so runOnUiThread executes the Runnable at
         * once. The rating branch clears rating_flag and reports the outcome; the specification
         * branch underlines the heading and builds the views.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            priceProgressDialog.dismiss();
            CakeItemDetail.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(rating) {
                        rating_flag=false;
                        AlertCartMessage("Product/Service rating",rating_saved ? "Thanks for your feedback" : "Network problem, please try again");
                    }else {
                        if (spec_available) {
                            TextView aboutproduct = (TextView) findViewById(R.id.about_product);
                            aboutproduct.setText("About product");
                            aboutproduct.setPaintFlags(aboutproduct.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            parseViews();
                        }
                    }
                }
            });
        }
    }
    /**
     * TimerTask run on the Timer's own thread that calls cancel(true) on the given task; if the
     * task has already completed, the call has no effect.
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
     * Reads name and price at the same position, relying on the aligned lists built from the
     * flavour tokens, then reprices.
     */
    public class CustomOnFlavourSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {

            flavour_selected=Flavourlist.get(pos);
            flavour_price = Flavourprice.get(pos);
            RecalculatePrice();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    /**
     * Position 0 ("With Egg") sets egg_preferred; position 1 ("Without Egg") clears it, which adds
     * the eggless surcharge on repricing.
     */
    public class CustomOnEggSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {

            if(pos==0)
            {
                egg_preferred=true;
            }else{
                egg_preferred=false;
            }
            RecalculatePrice();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

}
