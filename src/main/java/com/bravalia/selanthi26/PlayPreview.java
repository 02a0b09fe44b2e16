package com.bravalia.selanthi26;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalia.selanthi26.dbinterface.DBinterface;
import com.bravalia.selanthi26.tblschema.OfflineItem;

import java.util.List;

/**
 * Play preview (offline billing only): plays the locally stored catalogue (itm_c_tbl) as a
 * slideshow, one item every 3 seconds with its picture "market_images/<id>.png" and its name.
 */
public class PlayPreview extends AppCompatActivity {
	List<OfflineItem> items;
	String imgpath;
	int index = 0;
	ImageView imageView;
	TextView tvname;
	public ImageLoader imageLoader = null;
	Handler handler = new Handler();

	Runnable showNext = new Runnable() {
		@Override
		public void run() {
			if (items.size() == 0) {
				tvname.setText("No items");
				return;
			}
			OfflineItem item = items.get(index % items.size());
			tvname.setText(item.GetItemName());
			imageLoader.DisplayImage(imgpath + "market_images/" + item.GetitemId() + ".png", imageView, 500, R.drawable.stub);
			index++;
			handler.postDelayed(this, 3000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playpreview);

		DBinterface db = new DBinterface(getApplicationContext());
		items = db.getAllOfflineItem();
		imgpath = db.getImgPath();
		imageView = (ImageView) findViewById(R.id.preview_image);
		tvname = (TextView) findViewById(R.id.preview_name);
		imageLoader = new ImageLoader(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(showNext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(showNext);
	}
}
