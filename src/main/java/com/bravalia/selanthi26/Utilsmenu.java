package com.bravalia.selanthi26;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Cart count on the cart menu icon, drawn into the icon's layer R.id.ic_badge.
 */
public class Utilsmenu {

	public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
		BadgeDrawable badge;
		Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
		if (reuse instanceof BadgeDrawable)
			badge = (BadgeDrawable) reuse;
		else
			badge = new BadgeDrawable(context);
		badge.setCount(count);
		icon.mutate();
		icon.setDrawableByLayerId(R.id.ic_badge, badge);
	}

	/** The count in a red circle at the top right; nothing when the count is 0. */
	static class BadgeDrawable extends Drawable {
		private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Rect textRect = new Rect();
		private String count = "";

		BadgeDrawable(Context context) {
			circlePaint.setColor(Color.RED);
			circlePaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(Color.WHITE);
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().density);
			textPaint.setTextAlign(Paint.Align.CENTER);
		}

		void setCount(int n) {
			count = n > 0 ? Integer.toString(n) : "";
			invalidateSelf();
		}

		@Override
		public void draw(Canvas canvas) {
			if (count.length() == 0)
				return;
			Rect b = getBounds();
			float radius = Math.max(b.width(), b.height()) / 4f;
			float cx = b.right - radius;
			float cy = b.top + radius;
			canvas.drawCircle(cx, cy, radius, circlePaint);
			textPaint.getTextBounds(count, 0, count.length(), textRect);
			canvas.drawText(count, cx, cy + textRect.height() / 2f, textPaint);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
