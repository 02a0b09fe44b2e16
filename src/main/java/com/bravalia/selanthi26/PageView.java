package com.bravalia.selanthi26;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bravalia.selanthi26.adapter.ViewPagerAdapter;

/**
 * Pages through the item's IMG_COUNT pictures, "market_images/<ITEM_ID>_<n>.png" for n from 0,
 * through ViewPagerAdapter.
 */
public class PageView extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pageview);

		Intent i = getIntent();
		String Itemidstr = i.getStringExtra("ITEM_ID");
		int imgcount = i.getIntExtra("IMG_COUNT", 0);

		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new ViewPagerAdapter(this, Itemidstr, imgcount));
	}
}
