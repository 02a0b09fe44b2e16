/*
 * Fills a market grid from parallel arrays indexed by grid position: names, unit values and texts,
 * file names, ratings, vote counts and versions. Stock, current price and old price are indexed
 * differently: the file name at a grid position is looked up in `hm`, which maps each item id to
 * its array index. An image is fetched from ImgURL through ImageLoader when the category is not
 * cached and ids exist. Otherwise it is decoded from the external cache, or taken from built-in
 * resources when there are no file names. A null Itemnames makes the constructor return at once,
 * and the adapter then reports zero items.
 */
package com.bravalia.selanthi26.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalia.selanthi26.ImageLoader;
import com.bravalia.selanthi26.MarketStringImageList;
import com.bravalia.selanthi26.R;
import com.bravalia.selanthi26.dbinterface.DBinterface;

import java.util.HashMap;

public class ImageAdapter extends BaseAdapter {

    private Context context;
    private String[] Itemnames = null;
    private int Categval;
    private int subcategval;
    private String[] filename;
    private String[] availability = null;
    private String[] HashMapItemid = null;
    private String[] itemprice = null;
    private String[] itemoldprice = null;
    private String[] Itemunitval = null;
    private String[] Itemunittext = null;
    private String[] rating = null;
    private String[] vote_count = null;
    private String[] versno = null;

    boolean iconnection = true;
    boolean notcached = false;
    public ImageLoader imageLoader = null;
    Typeface face;
    HashMap hm;
    String Imagefilepath;
    String ImgURL = null;

    DBinterface db;

    /**
     * True only when Categval is above 2; for example 3 gives true and 2 gives false. It does not
     * depend on the `notcached` flag set from the database.
     */
    public boolean isnoncached()
    {
        if(Categval>2)
            return true;
        else
            return false;
    }

public ImageAdapter(Context c, String ImgUrl ,String[] Itemnames, String[]Itemunitval, String[]Itemunittext, String[] filename,
                    String[] availabstock, String[] ids, String[] itemprice, String[] itemoldprice,int Categval,
                    int subcategval, String []rating, String []vote_count,String []versno) {
    // Returning here leaves every field null, but `getCount` then gives 0, so none of them is
    // read.
    if (Itemnames == null) {
        return;
    }
    context = c;
    this.Itemnames = Itemnames;
    this.Categval = Categval;
    this.subcategval = subcategval;
    this.filename = filename;
    this.Itemunitval = Itemunitval;
    this.Itemunittext = Itemunittext;

    this.ImgURL = ImgUrl;
    this.availability = availabstock;
    this.itemprice = itemprice;
    this.itemoldprice = itemoldprice;
    this.HashMapItemid = ids;
    this.rating = rating;
    this.vote_count = vote_count;
    this.versno = versno;

    // Typeface applied to the old-price and current-price texts.
    face = Typeface.createFromAsset(context.getAssets(), "Rupee.ttf");
    Imagefilepath = c.getExternalCacheDir().getAbsolutePath() + "/.shopimage/";
    hm = new HashMap();

    db = new DBinterface(c);

    if(ids == null) {
        iconnection = false;  //Without item ids there is no stock information to show
    } else
        // map each item id to its index in the stock and price arrays
        for (int i = 0; i < HashMapItemid.length; i++) {
            // For ids {"a12","b7"}, hm maps a12 to 0 and b7 to 1; a duplicate id keeps its last
            // index.
            hm.put(HashMapItemid[i], i);
        }

    // A 0 from IsCategoryCached creates the loader and sets notcached. Images are then fetched from
    // ImgURL instead of read from the local cache directory.
    if (db.IsCategoryCached(Categval) == 0) {
        imageLoader = new ImageLoader(context);
        notcached = true;

    }
}

    @Override
    public int getCount() {

        return Itemnames == null ? 0 : Itemnames.length;
    }

    /**
     * Neither item nor id carries data; each view is built only from its position in the arrays.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // create a grid item view for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridview;
        int stockval;

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // if it's not recycled, inflate a new item layout
            gridview = new View(context);
            // The layout is picked from the static `shopLayout` only when a view is inflated, so a
            // recycled view keeps the layout it was first inflated with.
            if (MarketStringImageList.shopLayout==2)
                gridview = vi.inflate(R.layout.mobile_two_column, null);
            else
                gridview = vi.inflate(R.layout.mobile, null);
        }
        else
        {
            gridview = convertView;
        }

        ImageView imageV = (ImageView) gridview.findViewById(R.id.grid_item_image);

        TextView imageTxt = (TextView) gridview.findViewById(R.id.grid_item_label);
        // The unit value and unit text arrays must be at least as long as Itemnames, or this
        // throws for the later positions.
        imageTxt.setText( Itemnames[position] + " " + Itemunitval[position] + " " + Itemunittext[position]);
        imageTxt.setTextColor(Color.BLACK);

        TextView priceTxt = (TextView) gridview.findViewById(R.id.grid_item_weight);
        TextView limitedstock = (TextView) gridview.findViewById(R.id.grid_limited_stock);

        priceTxt.setTextColor(Color.BLACK);

        TextView ratingcount = (TextView) gridview.findViewById(R.id.grid_item_rating_count);
        ImageView ratingval = (ImageView) gridview.findViewById(R.id.grid_item_rating);

        // The rating must parse as an integer. Values outside 0 to 5 leave whatever star image the
        // recycled view already had. Without per-item data (null arrays) the cell shows a zero rating.
        int val = rating != null ? Integer.parseInt(rating[position]) : 0;

        // Shows the vote count in brackets, such as "(12)", or "(0)" when there are no vote
        // counts.
        ratingcount.setText("("+(vote_count != null ? vote_count[position] : "0")+")");
        if(val==0)
            ratingval.setImageResource(R.drawable.rating_zero);
        else if(val==1)
            ratingval.setImageResource(R.drawable.rating_one);
        else if(val==2)
            ratingval.setImageResource(R.drawable.rating_two);
        else if(val==3)
            ratingval.setImageResource(R.drawable.rating_three);
        else if(val==4)
            ratingval.setImageResource(R.drawable.rating_four);
        else if(val==5)
            ratingval.setImageResource(R.drawable.rating_five);


        if(iconnection) {
            // Precondition: the file name at this position must be a key in hm, because unboxing a
            // missing (null) value throws NullPointerException.
            int ind = (int) hm.get(filename[position]);
            stockval = Integer.parseInt(availability[ind]);
            // Zero or negative stock shows "No Stock" in red and clears the strike-through and
            // stock note a recycled view may carry.
            if (stockval  <= 0) {
                /*
                 * For displaying red text for price of items of
                 * No Stock
                 */
                priceTxt.setTextColor(Color.RED);
                priceTxt.setText("No Stock");
                // A recycled view may still have a struck old price or a stock note.
                priceTxt.setPaintFlags(priceTxt.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                limitedstock.setText("");
            } else  {
                // An old price of 0 means there is none, so the stock status goes into priceTxt.
                // With nostockvalue 2, limitedstockvalue 5 and stock 4, it shows "Limited
                // entries". When the two thresholds are equal, only "No entries" can appear.
                int res = Integer.parseInt(itemoldprice[ind]);
                if (res == 0) {
                    /*
                     * If there is no old price.
                     */
                    priceTxt.setPaintFlags(priceTxt.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    if (stockval <= MarketStringImageList.nostockvalue )
                    {
                        priceTxt.setTextColor(Color.RED);
                        priceTxt.setText("No entries");
                    }
                    else if (stockval <= MarketStringImageList.limitedstockvalue && MarketStringImageList.nostockvalue != MarketStringImageList.limitedstockvalue)
                    {
                        priceTxt.setTextColor(Color.RED);
                        priceTxt.setText("Limited entries");
                    }
                    else
                        priceTxt.setText(" ");

                    limitedstock.setText(" ");
                }
                else
                {
                    // When the old price differs from the current one it is shown struck through;
                    // old price 120 with price 100 shows "`120" struck out. Equal prices leave the
                    // text blank.
                    if (res != Integer.parseInt(itemprice[ind])) {
                        priceTxt.setTypeface(face);
                        priceTxt.setText("`" + itemoldprice[ind]);
                        priceTxt.setPaintFlags(priceTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        priceTxt.setPaintFlags(priceTxt.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                        priceTxt.setText(" ");
                    }
                    // Because priceTxt holds the old price on this branch, the stock status goes
                    // into the separate limitedstock view, using the same thresholds.
                    if (stockval <= MarketStringImageList.nostockvalue)
                    {
                        limitedstock.setTextColor(Color.RED);
                        limitedstock.setText("No entries");
                    }
                    else if (stockval <= MarketStringImageList.limitedstockvalue && MarketStringImageList.nostockvalue != MarketStringImageList.limitedstockvalue)
                    {
                        limitedstock.setTextColor(Color.RED);
                        limitedstock.setText("Limited entries");
                    }
                    else
                        limitedstock.setText(" ");
                }
                // Applies to both in-stock branches; the "No Stock" text keeps whatever size the
                // view already had.
                priceTxt.setTextSize(17);
            }

            /*
             * Set the latest price, available for all items even though it is
             * in stock or no stock
             */
            TextView priceTag = (TextView) gridview.findViewById(R.id.grid_item_price);
            priceTag.setTypeface(face);
            priceTag.setText("` " + itemprice[ind]);
            priceTag.setTextSize(17);
            priceTag.setTextColor(Color.RED);
        }

        if (filename != null) {
            if(notcached && iconnection) {
                // Network path, taken only when the category is not cached and ids exist; file
                // name "p9" gives `ImgURL + "market_images/p9.png"`.
                String imgPath = ImgURL + "market_images/" + filename[position] + ".png";
                // The version entry must parse as an integer, or this throws before the image is
                // requested.
                int vcode = Integer.parseInt(versno[position]);
                if(imageLoader!=null)
                {
                 imageLoader.DisplayImage(imgPath, imageV, 200, R.drawable.stub);
                }

            }
            else {
                // Cached path; a missing or unreadable file decodes to null, which clears the
                // image in a recycled view.
                Bitmap b = BitmapFactory.decodeFile(Imagefilepath + filename[position] + ".png");
                imageV.setImageBitmap(b);
            }
        } else {
            // With no file names, a built-in image is picked from the category, subcategory and
            // position.
            imageV.setImageResource(MarketStringImageList.GetImageResourceID(Categval , subcategval ,position));

        }

        return gridview;
    }

}
