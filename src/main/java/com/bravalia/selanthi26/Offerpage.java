package com.bravalia.selanthi26;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalia.selanthi26.dbinterface.DBinterface;

/**
 * Landing page after the first sync of a cold start: the shop's name and its two offer images
 * ("shops_images/<delivery id>_srv1.png" and "_srv2.png" under the image path). Continue opens
 * the shop's home screen, MainActivity.
 */
public class Offerpage extends AppCompatActivity {
	DBinterface db;
	public ImageLoader imageLoader = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offerpage);

		db = new DBinterface(getApplicationContext());
		imageLoader = new ImageLoader(this);

		TextView shopname = (TextView) findViewById(R.id.offer_shopname);
		shopname.setText(MarketStringImageList.shopname);

		String offerimg1 = db.getImgPath() + "shops_images/" + MarketStringImageList.deliveryid + "_srv1.png";
		String offerimg2 = db.getImgPath() + "shops_images/" + MarketStringImageList.deliveryid + "_srv2.png";
		// Recorded like every other shown image, so the exit from MainActivity evicts them.
		MarketStringImageList.aListImagelist.add(offerimg1);
		MarketStringImageList.aListImagelist.add(offerimg2);
		imageLoader.DisplayImage(offerimg1, (ImageView) findViewById(R.id.offer_image1), 500, R.drawable.add_image);
		imageLoader.DisplayImage(offerimg2, (ImageView) findViewById(R.id.offer_image2), 500, R.drawable.add_image);

		Button btnContinue = (Button) findViewById(R.id.offer_continue);
		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
