/*
 * Pages through a fixed number of images for one item id, inflating each page from
 * `viewpager_item` with previous and next arrows. Page n loads
 * `<imgPath>market_images/<id>_<n>.png` through ImageLoader. `instantiateItem` adds the page to
 * the container and returns its root view as the page key. `isViewFromObject` and `destroyItem`
 * cast that key to RelativeLayout, so the layout's root must be a RelativeLayout.
 */
package com.bravalia.selanthi26.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravalia.selanthi26.ImageLoader;
import com.bravalia.selanthi26.R;
import com.bravalia.selanthi26.dbinterface.DBinterface;

public class ViewPagerAdapter extends PagerAdapter {
    Context context;
    LayoutInflater inflater;
    int count;
    String Itemidstr;
    public ImageLoader imageLoader = null;

    DBinterface db;

    /**
     * The page count is fixed here; `getCount` reports it unchanged for the adapter's lifetime.
     */
    public ViewPagerAdapter(Context context, String ItemId, int cnt) {
        this.context = context;
        Itemidstr= ItemId;
        count = cnt;
        imageLoader = new ImageLoader(context);
        db = new DBinterface(context);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Item id "45" at position 2 gives `<imgPath>market_images/45_2.png`.
        String vp_imgPath = db.getImgPath() + "market_images/" + Itemidstr +"_"+ Integer.toString(position) + ".png";

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.viewpager_item, container,
                false);

        ImageView imgDisplay;

        imgDisplay = (ImageView) itemView.findViewById(R.id.item_fullview);
        ImageView bprev = (ImageView) itemView.findViewById(R.id.page_previous);
        ImageView bnext = (ImageView) itemView.findViewById(R.id.page_next);
        // show the navigation arrows that apply to this page
        if(count==1)
        {
            // A single page needs no navigation, so both arrows are hidden.
            bprev.setVisibility(View.INVISIBLE);
            bnext.setVisibility(View.INVISIBLE);
        } else if(position<(count-1))
        {
            // Any page before the last shows next, and shows previous unless it is the first. With
            // three pages, page 0 shows only next and page 1 shows both.
            bnext.setVisibility(View.VISIBLE);
            bprev.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        else  if(position<=(count-1))
        {
            // The last page, such as page 2 of three, shows only previous.
            bnext.setVisibility(View.INVISIBLE);
            bprev.setVisibility(View.VISIBLE);
        }

        if(imageLoader!=null) {
            imageLoader.DisplayImage(vp_imgPath, imgDisplay, 500, R.drawable.stub);
        }

        ((ViewPager) container).addView(itemView);

        // The root view itself is the key the pager passes back to `isViewFromObject` and
        // `destroyItem`.
        return itemView;
    }

    /**
     * Removes the page view created by `instantiateItem`; the cast assumes the key is that
     * RelativeLayout root.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }

}
