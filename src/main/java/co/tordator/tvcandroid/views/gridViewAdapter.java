package co.tordator.tvcandroid.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.helpers.imui;

import com.squareup.picasso.Picasso;

/**
 * Profile grid: one fixed-height image cell per image url. The fixed height lets
 * imui.setDynamicHeightGridview measure a cell before its image has loaded.
 */
public class gridViewAdapter extends BaseAdapter {

    Activity activityObj;
    String[] image;

    public gridViewAdapter(Activity activityObj, String[] image) {
        this.activityObj = activityObj;
        this.image = image;
    }

    @Override
    public int getCount() {
        return image.length;
    }

    @Override
    public Object getItem(int position) {
        return image[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img = (convertView == null) ? new ImageView(activityObj) : (ImageView) convertView;
        int height = imui.dpToPixel(activityObj, 110);
        img.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, height));
        img.setMinimumHeight(height);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // setDynamicHeightGridview asks for cell 0 even when the grid is empty.
        // Each image element is "img=<url>&pano=<url>&video=<url>&"; the cell shows the img= picture.
        String url = position < image.length ? imlb.fetchSubStr(image[position], "img=", "&") : "";
        if (!imlb.isStrEmptyStrict(url)) {
            Picasso.with(activityObj).load(url).into(img);
        }
        return img;
    }
}
