/*
 * Shows one row per shop model, with name, location, delivery id, phone number, booking flag, a
 * shop image and two offer images. Rows come from the layout id given at construction and are
 * reused when recycled, but their child views are looked up again on every bind. All three images
 * go through an ImageLoader with placeholder drawables, and the offer image paths are built from
 * DBinterface's image path plus the shop's delivery id. Binding a shop also records its image
 * paths in the static `MarketStringImageList.aListImagelist`, which is state shared with other
 * classes.
 */
package com.bravalia.selanthi26.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalia.selanthi26.ImageLoader;
import com.bravalia.selanthi26.MarketStringImageList;
import com.bravalia.selanthi26.R;
import com.bravalia.selanthi26.Shop_Data_Model;
import com.bravalia.selanthi26.dbinterface.DBinterface;

import java.util.List;

public class DynamicListviewAdapter  extends ArrayAdapter<Shop_Data_Model> {
    private List<Shop_Data_Model> itemList;
    private Context ctx;
    private int layoutId;
    public ImageLoader imageLoader = null;


    DBinterface db;

    public DynamicListviewAdapter(Context context,  List<Shop_Data_Model> itemList, int layoutId) {
        super(context,layoutId, itemList);
        this.itemList = itemList;
        this.ctx = context;
        this.layoutId = layoutId;
        imageLoader = new ImageLoader(context);
        db = new DBinterface(context);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Shop_Data_Model getItem(int pos) {
        return itemList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id comes from the model's hashCode, so two equal models share an id, and ids are not
        // guaranteed to be unique.
        return itemList.get(pos).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view;
        if (convertView == null) {
            view = new View(ctx);
            // Passing the parent with attachToRoot false keeps the parent's layout params while
            // leaving it to the ListView to add the row.
            view = vi.inflate(layoutId, parent, false);
        }
        else
        {
            view = convertView;
        }

        // alternate row colours
        if (position % 2 == 0) {
            // The colour is set on every bind because a recycled row may carry the other parity's
            // colour; position 3, for example, gets `#EBDDF9`.
            view.setBackgroundColor(Color.parseColor("#E5FFCC"));;
        } else {
            view.setBackgroundColor(Color.parseColor("#EBDDF9"));
        }

        Shop_Data_Model data = itemList.get(position);

        ImageView img = (ImageView) view.findViewById(R.id.list_imageview);
        TextView title = (TextView)view.findViewById(R.id.shop_name);
        TextView desc = (TextView)view.findViewById(R.id.shop_location);
        TextView dlvid = (TextView)view.findViewById(R.id.dlvid);
        TextView phno = (TextView)view.findViewById(R.id.phno);
        TextView book_allowed = (TextView)view.findViewById(R.id.book_allowed);
        ImageView offer1 = (ImageView) view.findViewById(R.id.offer1);
        ImageView offer2 = (ImageView) view.findViewById(R.id.offer2);
        // Delivery id and booking flag are ints turned into strings, because passing a bare int to
        // `setText` would be taken as a string resource id.
        dlvid.setText(Integer.toString(data.getDelivery_Id()));
        book_allowed.setText(Integer.toString(data.getBooking_allowed() ));
        phno.setText(data.getPhone_number());

        title.setText(data.getShop_name());
        desc.setText(data.getLocation());
        if(imageLoader!=null)
        {
            // For delivery id 17 this gives `<imgPath>shops_images/17_srv1.png`, with `_srv2` for
            // the second offer.
            String orderimg1 = db.getImgPath()+ "shops_images/" + data.getDelivery_Id() + "_srv1.png";
            String orderimg2 = db.getImgPath()+ "shops_images/" + data.getDelivery_Id() + "_srv2.png";
            // A shop's first bind appends three paths to the shared list, in the order shop
            // image, offer 1, offer 2.
            if (!MarketStringImageList.aListImagelist.contains(data.getImage_path())) {
                // The contains check is keyed on the shop image path alone, so shops sharing that
                // path add their three entries only once.
                MarketStringImageList.aListImagelist.add(data.getImage_path());
                MarketStringImageList.aListImagelist.add(orderimg1);
                MarketStringImageList.aListImagelist.add(orderimg2);
            }

            // All three loads run on every bind, even for shops already listed, so a recycled row
            // is always pointed at the current shop's images.
            imageLoader.DisplayImage(data.getImage_path(), img, 200, R.drawable.stub);
            imageLoader.DisplayImage(orderimg1, offer1, 200, R.drawable.add_image);
            imageLoader.DisplayImage(orderimg2, offer2, 200, R.drawable.add_image);
        }

        return view;

    }

    @Override
    public boolean isEnabled(int position) {

        // Every row is reported as enabled, so all of them respond to clicks.
        return true;
    }
}
