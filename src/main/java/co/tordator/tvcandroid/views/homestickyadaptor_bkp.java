/*
 * Adapter over five parallel string arrays, where label sets the row count. Each row shows a card
 * with image, address, description, category and beds and baths, and opens the item detail screen
 * when its image is tapped. Each row also gets its own sticky header with title, price, category
 * and a panorama icon, plus a more button whose dialog offers only an enquiry. The section index
 * is built from a separate key array; clear empties it and restore reloads it from a string
 * resource, each followed by notifyDataSetChanged.
 */
package co.tordator.tvcandroid.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import co.tordator.lib.helpers.im_file;
import co.tordator.lib.helpers.imlb;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class homestickyadaptor_bkp extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    
    /**
     * Indexed by row position in getView and getHeaderView, so href, param, desc and image must
     * each be at least as long as label.
     */
    String[] label = {};
	String[] image = {};
	String[] href = {};
	String[] param = {};
	String[] desc = {};
    private final Context mContext;
    private LayoutInflater mInflater;
    private String [] mCountries;
    private int[] mSectionIndices;
    private Character[] mSectionLetters;
 
    /**
     * Arguments come in the order href, param, desc, image, label, which differs from the field
     * order, so callers must keep to it.
     */
    public homestickyadaptor_bkp(Context context,String[] href,String[] param,String[] desc,String[] image,String[] label) {
         
    	mContext = context;
        mInflater = LayoutInflater.from(context);
        this.href = href;
        this.param = param;
        this.desc = desc;
        this.image = image;
        this.label = label;
        // Only the section index below reads this array; rows, items and header ids follow label.
        mCountries = new String[]{"1","2","3","4","5","6","7","8","2","3","4","5","6","7"};
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
    }
     
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        char lastFirstChar = mCountries[0].charAt(0);
        sectionIndices.add(0);
        for (int i = 1; i < mCountries.length; i++) {
            if (mCountries[i].charAt(0) != lastFirstChar) {
                lastFirstChar = mCountries[i].charAt(0);
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }
 
    private Character[] getSectionLetters() {
        Character[] letters = new Character[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = mCountries[mSectionIndices[i]].charAt(0);
        }
        return letters;
    }
     
    @Override
    public int getCount() {
        return label.length;
    }
 
    @Override
    public Object getItem(int position) {
        return label[position];
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
     
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
    	// Inflates a fresh row on every call and ignores convertView, so the tagged holder is
    	// never reused.
    	ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.home_middle_bkp, parent, false);
            holder.img_street = (NetworkImageView) convertView.findViewById(R.id.img_street);
            holder.varified = (Button) convertView.findViewById(R.id.img_varified);
            holder.fb = (ImageView) convertView.findViewById(R.id.img_fb);
            holder.insta = (ImageView) convertView.findViewById(R.id.img_insta);
            holder.google = (ImageView) convertView.findViewById(R.id.img_google);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.desc = (TextView) convertView.findViewById(R.id.txt_desc);
            holder.listing = (TextView) convertView.findViewById(R.id.txt_listing);
            holder.bed = (TextView) convertView.findViewById(R.id.txt_bed);

            String img = imlb.fetchSubStr(image[position],"img=","&");

            // When there is no image value the bitmap is cleared, so a row never shows an image
            // left over from earlier.
            if(!imlb.isStrEmptyStrict(img)) {
                imlb.loadImage(mContext, img, holder.img_street);
            }
            else{
                holder.img_street.setImageBitmap(null);
            }

            holder.title.setText(imlb.fetchSubStr(param[position],"address=","&"));
            holder.desc.setText(desc[position]);
            holder.listing.setText(imlb.fetchSubStr(param[position],"category_sub=","&"));
            // Beds and baths are joined with no separator: 3 and 2 display as "32".
            holder.bed.setText(imlb.fetchSubStr(param[position],"beds=","&")+imlb.fetchSubStr(param[position],"baths=","&"));


            convertView.setTag(holder);

        // Tapping the image opens item_detail with the row's href as product_id and the pid from
        // its param string, for example "product_id=17&pid=9".
        holder.img_street.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                super_activity.singleton().selectListItem((Activity) mContext, "item_detail",
                        "product_id=" + href[position]+"&pid="+imlb.fetchSubStr(param[position],"pid=","&"));
            }
        });
         

        
        return convertView;
    }
 
    /**
     * Like getView, inflates a new header on each call. The icon shows visible,
     * download-from-cloud or no-download, depending on whether a pano value exists and whether its
     * file is found.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;

            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.home_header, parent, false);
            holder.more_img = (ImageView) convertView.findViewById(R.id.more_img);
            holder.header_title = (TextView) convertView.findViewById(R.id.home_title_txt);
            holder.header_desc = (TextView) convertView.findViewById(R.id.home_address);
            holder.city = (TextView) convertView.findViewById(R.id.home_city);
            holder.header_logo = (ImageView) convertView.findViewById(R.id.pro_img);

            holder.header_title.setText(label[position]);
            holder.header_desc.setText(imlb.fetchSubStr(param[position],"product_discounted_price=","&"));
            holder.city.setText(imlb.fetchSubStr(param[position],"main_category=","&"));

            String pano_url = imlb.fetchSubStr(image[position],"pano=","&");

            if (!imlb.isStrEmpty(pano_url)) {

                boolean check = im_file.singleton().isFileExistsFromUrl((Activity) mContext, pano_url);

                if (check == true) {

                    holder.header_logo.setImageResource(R.drawable.visible);

                } else {

                    holder.header_logo.setImageResource(R.drawable.download_from_cloud);
                }
            }
            else{

                holder.header_logo.setImageResource(R.drawable.no_download);
            }

            holder.header_logo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            convertView.setTag(holder);

        // Each tap builds a new dialog whose enquiry item opens the interest screen with an empty
        // argument; only the close button dismisses it.
        holder.more_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(mContext);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.home_more_dialog_box);


                    TextView txt_enquiry = (TextView) dialog.findViewById(R.id.txt_enquiry);
                    txt_enquiry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            super_activity.singleton().selectListItem((Activity) mContext, "intrested", "");
                        }
                    });

                dialog.show();


                ImageView close = (ImageView)dialog.findViewById(R.id.close_popup);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        return convertView;

    }
 
    @Override
    public long getHeaderId(int position) {
        // Every row has its own header (its label, price and category), so the id is the row.
        return position;
    }
     
    class ViewHolder {
        TextView title;
        TextView desc;
        NetworkImageView img_street;
        ImageView google;
        ImageView insta;
        ImageView fb;
        Button varified;
        TextView listing;
        TextView bed;
    }

    class HeaderViewHolder {
        TextView header_title;
        TextView header_desc;
        ImageView header_logo;
        TextView city;
        ImageView more_img;
    }
 
    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }
 
    /**
     * Clamps the section into range before the lookup, and returns 0 once clear has emptied the
     * index.
     */
    @Override
    public int getPositionForSection(int section) {
        if (mSectionIndices.length == 0) {
            return 0;
        }
 
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }
 
    /**
     * Returns the section before the first start index greater than the position; after clear the
     * loop never runs and the result is -1.
     */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }
     
    /**
     * Empties only the section data; getCount follows label, so the rows stay in place.
     */
    public void clear() {
        mCountries = new String[] {};
        mSectionIndices = new int[] {};
        mSectionLetters = new Character[] {};
        notifyDataSetChanged();
    }
     
    /**
     * Replaces the fixed keys with the countries string array and rebuilds indices and letters.
     * That array must be non-empty, since getSectionIndices reads its first entry.
     */
    public void restore() {
        mCountries = mContext.getResources().getStringArray(R.array.countries);
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        notifyDataSetChanged();
    }
 
}
