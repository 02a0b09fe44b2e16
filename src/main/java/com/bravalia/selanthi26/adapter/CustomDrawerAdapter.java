/*
 * Binds drawer entries to rows of a caller-supplied layout, keeping each row's views in a holder
 * stored in the row's tag so recycled rows skip the lookups. Each row shows the item's name, a
 * count text and an icon chosen by the item's image id: one of two fixed drawables, or a PNG
 * decoded from the `.shopimage` folder in the external cache. The cache folder path is worked out
 * once in the constructor, so the context needs an external cache directory at that point. The
 * context must also be an Activity for row inflation to work.
 */
package com.bravalia.selanthi26.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalia.selanthi26.DrawerItem;
import com.bravalia.selanthi26.R;

import java.util.List;

public class CustomDrawerAdapter extends ArrayAdapter < DrawerItem > {
    String Imagefilepath;
    Context context;
    List < DrawerItem > drawerItemList;
    int layoutResID;
    private String[] filename = null;

    public CustomDrawerAdapter(Context context, int layoutResourceID, List < DrawerItem > listItems) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        this.drawerItemList = listItems;
        this.layoutResID = layoutResourceID;
        // Folder for shop icons, so an item with image id 42 reads `<external
        // cache>/.shopimage/42.png` in `getView`.
        Imagefilepath = context.getExternalCacheDir().getAbsolutePath() + "/.shopimage/";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerItemHolder drawerHolder;
        if(convertView==null) {
		
	       // The cast needs the context to be an Activity; any other Context type throws
	       // ClassCastException on the first new row.
	       LayoutInflater inflater = ((Activity) context).getLayoutInflater();
           drawerHolder = new DrawerItemHolder();
		  //inflating the custom layout we created
            convertView = inflater.inflate(layoutResID, parent, false);
           drawerHolder.ItemName = (TextView) convertView
            .findViewById(R.id.country);
        drawerHolder.icon = (ImageView) convertView.findViewById(R.id.flag);
        drawerHolder.count = (TextView) convertView.findViewById(R.id.count);
		// Storing the holder in the tag lets the else branch reuse the three looked-up views when
		// the list hands back a recycled row.
		convertView.setTag(drawerHolder);
		}
		else {
			drawerHolder = (DrawerItemHolder)convertView.getTag();
		}
		 DrawerItem dItem = this.drawerItemList.get(position);
        // 0 and 255 are built-in entries; other ids refer to cached shop images
        if(dItem.getImgResID()==0)
		drawerHolder.icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.newarrival));
        else if(dItem.getImgResID()==255)
		drawerHolder.icon.setImageDrawable(convertView.getResources().getDrawable(R.drawable.connectedshops));
		else
        {
            // `decodeFile` gives null when the file is missing or can't be decoded, and a null
            // bitmap clears the icon, so a recycled row never keeps the previous item's image.
            Bitmap b = BitmapFactory.decodeFile(Imagefilepath + dItem.getImgResID() + ".png");
            drawerHolder.icon.setImageBitmap(b);
        }
        drawerHolder.ItemName.setText(dItem.getItemName());
        drawerHolder.count.setText(dItem.getCount());

        return convertView;
    }

    /**
     * Caches the views of one row between binds; it is created only when a row is first inflated.
     */
    private static class DrawerItemHolder {
        TextView ItemName;
        TextView count;
        ImageView icon;
    }

}
