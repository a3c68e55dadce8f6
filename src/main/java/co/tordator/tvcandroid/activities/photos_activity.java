package co.tordator.tvcandroid.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import co.tordator.lib.helpers.imlb;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.config.config;

public class photos_activity extends super_activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setActivity(this);

        Bundle b = getIntent().getExtras();
        if(b != null) {
            this.viewHref   = b.getString(config.singleton().KEY_VIEW_HREF);
            this.hrefParams = b.getString(config.singleton().KEY_HREF_PARAMS);
        } else {
            this.viewHref = "photos";
            this.hrefParams = "";
        }
        super.setDefaultView(R.layout.photos_wrapper);
        super.onCreate(savedInstanceState);
        final ImageView img_photo   = (ImageView) findViewById(R.id.img_photo);

            // The path is read once, in onCreate; onResume does not read it again.
            String tmpPath = upload_property_activity.singleton().getCustomImageFilePath(activityObj);
        Log.e("devlog1111",tmpPath);
            if(imlb.isStrEmptyStrict(tmpPath) ) {
                super.selectImage();
            }

            else {
                Log.e("devlog2222",tmpPath);
                if (!tmpPath.contains("assets-library://")) {
                    Log.e("devlog3333",tmpPath);
                    BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
                    // decodeFile gets default options, so the bitmap is decoded at full size. It
                    // returns null when the file cannot be decoded, and setImageBitmap(null) then
                    // leaves the view empty.
                    Bitmap bm = BitmapFactory.decodeFile(tmpPath, btmapOptions);


                    img_photo.setImageBitmap(bm);
                }
            }
        }


    @Override
    public void onStart() {
        super.setDisplayHomeAsUpEnabled(true);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
