/*
 * Scales and center-crops bitmaps to a requested size, and sets view backgrounds across API
 * levels. centerCrop picks one of two strategies from CoreConfig.useFitWidthScaling. It recycles
 * the intermediate scaled bitmap when a distinct crop was produced. On null input or any exception
 * it returns the source unchanged.
 */
package com.evdavex.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.uzmap.pkg.uzcore.CoreConfig;

final public class BitmapUtil {
	public static Bitmap centerCrop(Bitmap source, int width, int height) {
		if (source == null) {
			return source;
		}
		
		if (CoreConfig.useFitWidthScaling()) {
			try {
				//do normal scale
				Bitmap bitmap = Bitmap.createScaledBitmap(source, 
						width, Math.round(source.getHeight() * width * 1.0f / source.getWidth()), 
						true);
				
				// Trims equal bands from top and bottom. A 400x800 source fit to width 200 scales
				// to 200x400; a target height of 300 gives cropY 50 and a 200x300 result. A scaled
				// image shorter than the target is kept whole.
				int cropY = (bitmap.getHeight() - height) / 2;
				cropY = cropY >=0? cropY: 0;
				
				Bitmap result = Bitmap.createBitmap(bitmap, 0, cropY, bitmap.getWidth(), bitmap.getHeight() - cropY *2);
				// createBitmap can return its argument itself, so the scaled copy is recycled only
				// when it is not the bitmap being returned.
				if (!result.equals(bitmap)) {
					bitmap.recycle();
				}
				return result;
			} catch (Exception e) {
				return source;
			}
		} else {
	        // Compares aspect ratios by cross-multiplying instead of dividing. A positive value
	        // means the source is wider than the target.
	        final int factor = source.getWidth() * height - width * source.getHeight();
			int sourceX = 0, sourceY = 0, destX = 0;
			float scale = 1.f;

			// When the aspect ratios match and the source is landscape, the source is returned as
			// is. Square or portrait sources with a matching ratio take the scale-to-width branch.
			if (factor == 0 && source.getWidth() > source.getHeight()) {
				return source;
			} else if (factor > 0) {
				// Source is wider, scaling on Y and cropping in X
				scale = (float) height / source.getHeight();
				// For an 800x400 source and a 200x200 target, scale is 0.5 and the scaled image is
				// 400x200. sourceX becomes 100, so 100 pixels are cut from each side.
				sourceX = Math.round((width - source.getWidth() * scale) * 0.5f);
				sourceX = sourceX < 0 ? -sourceX : sourceX;
			} else {
				// Source is taller, scaling on X and cropping in Y
				scale = (float) width / source.getWidth();
				sourceY = Math.round((height - source.getHeight() * scale) * 0.5f);
				sourceY = sourceY < 0 ? -sourceY : sourceY;
			}

			int targetWidth = Math.round(source.getWidth() * scale);
			int targetHeight = Math.round(source.getHeight() * scale);

			// When cropping in Y, the scaled width is limited to the scaled height
			if (factor <= 0 && targetWidth > targetHeight) {
				targetWidth = targetHeight;
			}
			if (sourceX <= targetWidth) {
				destX = sourceX;
			}

			try {
				final Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
				final Bitmap scaledCroppedBitmap = Bitmap.createBitmap(scaledBitmap, destX, sourceY, scaledBitmap.getWidth() - destX * 2, scaledBitmap.getHeight() - sourceY * 2);
				if (!scaledCroppedBitmap.equals(scaledBitmap)) {
					scaledBitmap.recycle();
				}
				return scaledCroppedBitmap;
			} catch (Exception e) {
				return source;
			}
		}
    }
	
	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable background) {
		// setBackground exists from API 16 (JELLY_BEAN); older releases use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(background);
		} else {
			view.setBackgroundDrawable(background);
		}
	}

}
