package com.seltavik.ed.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

	/**
	 * Returns a whole-number downsample factor and never rounds up. Example: 4000x3000 to
	 * 1000x1000 with FIT gives 4, with CROP gives 3. A required size of 0 divides by zero.
	 */
	public static int calculateInSampleSize(

			final int w, final int h, final int rw, final int rh, ScaleMode scaleMode) {

		int inSampleSize = 1;

		if (scaleMode == ScaleMode.FIT) {

			if (((float) w / h) > ((float) rw / rh)) {

				inSampleSize = (int) (w / rw);

			} else {

				inSampleSize = (int) (h / rh);
			}

		} else {

			if (((float) w / h) > ((float) rw / rh)) {

				inSampleSize = (int) (h / rh);

			} else {

				inSampleSize = (int) (w / rw);
			}
		}

		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmap(String resId, int reqWidth,
			int reqHeight, ScaleMode scaleMode) {
		

		final BitmapFactory.Options options = new BitmapFactory.Options();
		
		options.inJustDecodeBounds = true;				
		
		// This first pass reads only the bounds, without allocating pixels. If the file is
		// unreadable the bounds stay unset and the sample size is computed from those values.
		BitmapFactory.decodeFile(resId, options);

		options.inJustDecodeBounds = false;

		options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight, scaleMode);
		
		return BitmapFactory.decodeFile(resId, options);
	}

	public static enum ScaleMode {

		CROP, FIT
	}
}
