package com.bravalia.selanthi26;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalia.selanthi26.dbinterface.DBinterface;

/**
 * Shows the item's picture large: "market_images/<ITEM_ID>_0.png" under the image path.
 */
public class ZoomPicture extends AppCompatActivity {
	public ImageLoader imageLoader = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoompicture);

		String Itemidstr = getIntent().getStringExtra("ITEM_ID");
		DBinterface db = new DBinterface(getApplicationContext());
		String zoomUrl = db.getImgPath() + "market_images/" + Itemidstr + "_0.png";

		imageLoader = new ImageLoader(this);
		imageLoader.DisplayImage(zoomUrl, (ImageView) findViewById(R.id.zoom_image), 500, R.drawable.stub);
	}
}
