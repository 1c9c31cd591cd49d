/*
 * Helpers for image files: decoding at a bounded size, reading and applying the EXIF rotation,
 * writing JPEG, and emptying cache directories. Each method works only on the path, File or Bitmap
 * it is given and keeps no state.
 */
package com.norrilix.tg.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的缩放、旋转、保存，以及缓存文件的清理。
 */
public class ImageUtil {

	/**
	 * 读图并按比例缩小，使长边不超过 size 像素；读不出时返回 null
	 */
	public static Bitmap getImageThumbnailAuto(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode reads only the width and height, so no pixel memory is allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// The sample doubles while half the long side still reaches size. With a long side of 4000
		// and size 800, it goes 2 (2000), then 4 (1000); 8 would give 500, so it stops at 4. An
		// unreadable file leaves the sample at 1 and the decode returns null.
		while (longSide / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (Math.max(w, h) <= size) {
			return bitmap;
		}
		// Exact scaling after sampling: a 1000×750 bitmap with size 800 gives a scale of 0.8 and
		// becomes 800×600.
		float scale = (float) size / Math.max(w, h);
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math.round(h * scale), true);
		// createScaledBitmap can return the same object, so the source is recycled only when a new
		// bitmap was made.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * 照片 EXIF 里记的旋转角度：0、90、180 或 270
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 旋转 angle 度后的新图（原图不动）
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// true filters the pixels. A rotation of 90 or 270 swaps width and height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 存为 JPEG 文件，所在目录不存在时先建好
	 */
	public static void saveBitmap(Bitmap bitmap, File file) {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality is 90. Errors are printed and not rethrown.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 删掉文件；是目录时删掉其中所有文件（目录本身留着，缓存还要往里写）
	 */
	public static void delete(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Recurses into subdirectories, which are emptied but kept, like the top directory.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		} else {
			file.delete();
		}
	}
}
