/*
 * Reads every image on external storage through MediaStore and groups the images by folder into
 * ImageBucket lists, newest modified first. Call init with a Context before the first
 * getImagesBucketList call, because readBuckets queries the resolver that init stores. Results are
 * cached in buckets until a refresh is requested. options is a shared image-loader configuration
 * for showing these local files.
 */
package com.norrilix.tg.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.norrilix.tg.pojo.model.ImageBucket;
import com.norrilix.tg.pojo.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册：从媒体库读出手机里的图片，按所在文件夹（bucket）分组。
 */
public class AlbumHelper {

	/** 显示本地图片用的选项 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(false)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static AlbumHelper instance;

	private ContentResolver resolver;
	private List<ImageBucket> buckets;

	public static AlbumHelper getInstance() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Keeps the application context's resolver, so the helper does not hold on to the Context
		// that was passed in.
		resolver = context.getApplicationContext().getContentResolver();
	}

	/**
	 * refresh 为 false 时返回上次读到的结果（没有读过时照样去读）
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// An empty list is cached too, so later calls with false do not query again.
		if (refresh || buckets == null) {
			buckets = readBuckets();
		}
		return buckets;
	}

	private List<ImageBucket> readBuckets() {
		// The first pass maps each image id to its thumbnail file path so the second pass can pair
		// them. Images without a thumbnail get a null thumbnailPath.
		Map<String, String> thumbnails = new HashMap<String, String>();
		Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				thumbnails.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}

		// LinkedHashMap keeps buckets in the order they are first seen. Rows come newest first, so
		// rows Camera, Screenshots, Camera give [Camera(2), Screenshots(1)].
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String bucketId = cursor.getString(1);
				ImageBucket bucket = map.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					// The bucket name comes from the first row seen for that bucket.
					bucket.bucketName = cursor.getString(2);
					bucket.imageList = new ArrayList<ImageItem>();
					map.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(3);
				item.thumbnailPath = thumbnails.get(item.imageId);
				bucket.imageList.add(item);
				// count rises with each add, so it always equals imageList's size.
				bucket.count++;
			}
			cursor.close();
		}
		return new ArrayList<ImageBucket>(map.values());
	}
}
