package com.norrilix.tg.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.norrilix.tg.R;
import com.norrilix.tg.utils.CommonUtils;

/**
 * The onlookers post's picture: the camera as in MicroProImageUploadActivity, the album as one picture
 * picked, both returned as result 1 with the file name in the extra "name".
 */
public class WatchImageUploadActivity extends MicroProImageUploadActivity {

	public void onClick(View v) {
		if (v.getId() != R.id.choose_photoalbum) {
			super.onClick(v);
		} else if (!CommonUtils.isFastDoubleClick()) {
			Intent intent_photo = new Intent(Intent.ACTION_PICK, null);
			intent_photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
			startActivityForResult(intent_photo, PHOTOZOOM);
		}
	}
}
