/*
 * Supplies sticky headers and a section index for a cursor-backed home listing. initCommon fills a
 * cursor from parallel string arrays, wraps it in this adapter with sticky headers switched on,
 * and finishes setup through initCommonBase. Every row gets its own header, built from cursor
 * columns 1, 3, 4 and 5: title, price and category text, a panorama icon whose tag drives its
 * click, and a more button. That button opens a dialog with video, street view, enquiry or chat,
 * and delete actions. The section index comes from the fixed mCountries list, not from the cursor,
 * so it does not follow the cursor's rows.
 */
package co.tordator.tvcandroid.views;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import co.tordator.lib.helpers.im_file;
import co.tordator.lib.helpers.imlb;
import co.tordator.lib.libraries.session.session;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.activities.upload_property_activity;
import co.tordator.tvcandroid.helpers.imui;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class homestickyadaptor extends listviewCursorAdapter implements StickyListHeadersAdapter, SectionIndexer {

	public int test=0;

	/**
	 * Field initializers run after the superclass constructor returns, so this inflater is built
	 * from whatever the inherited context holds at that point.
	 */
	private LayoutInflater mInflater = LayoutInflater.from(context);
	/**
	 * Keys for the section index only. Their first characters change at every step, so each entry
	 * opens its own section: 14 sections at positions 0 to 13, with letters 1 to 8 and then 2 to
	 * 7.
	 */
	private String[] mCountries = {"1","2","3","4","5","6","7","8","2","3","4","5","6","7"};
	private int[] mSectionIndices;
	private Character[] mSectionLetters;

	public homestickyadaptor(String mode,Activity activityObj,Cursor c) {
		super(mode,activityObj,c);
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
	}
	
	/**
	 * A strictly empty mode_prefix falls back to mode, and the cursor gets list.length rows from
	 * the parallel arrays. The no-records flag is raised only for a local cursor that is null or
	 * holds no rows. is_sticky_header is set before initCommonBase runs, and the result is cast
	 * back, so initCommonBase must return a homestickyadaptor.
	 */
	public static homestickyadaptor initCommon(String mode,Activity activityObj, String[] list,
			String[] desc, String[] images, String[] href, String[] params, String is_records,
			String mode_prefix,String moreC, String moreH, String moreP,
			int listview_id, int maxPagesLcl,boolean is_local_cursor) {

		if (imlb.isStrEmptyStrict(mode_prefix)) mode_prefix = mode;

		boolean is_no_recordsLcl = false;

		Cursor cursorLcl = co.tordator.lib.views.listviewCursorAdapter.fillCursorTable(activityObj, list, desc, images, href, params, true, mode_prefix,list.length,is_local_cursor);

		if (is_local_cursor && (cursorLcl == null || cursorLcl.getCount() <= 0)) {
			is_no_recordsLcl = true;
		}

		homestickyadaptor listviewCursorAdapterObj = new homestickyadaptor(mode, activityObj, cursorLcl);

		listviewCursorAdapterObj.is_sticky_header = true;

		listviewCursorAdapterObj = (homestickyadaptor) initCommonBase(mode, activityObj, listviewCursorAdapterObj, list, is_records, mode_prefix, moreC,
				moreH, moreP, listview_id, maxPagesLcl,is_local_cursor,is_no_recordsLcl);

		return listviewCursorAdapterObj;
	}

	/**
	 * Records the index of each entry whose first character differs from the one before it; entry
	 * 0 always opens the first section. Keys "1", "1", "2" give [0, 2]. mCountries must hold at
	 * least one non-empty string, since entry 0 is read unconditionally.
	 */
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

	/**
	 * One letter per section: the first character of the key that opens it.
	 */
	private Character[] getSectionLetters() {
		Character[] letters = new Character[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			letters[i] = mCountries[mSectionIndices[i]].charAt(0);
		}
		return letters;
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


	/**
	 * Builds a new header view on every call, ignoring convertView, after moving the adapter's
	 * cursor to the row. Column 1 gives the title and column 3 the image string with its pano and
	 * video values. Column 4 gives the href used for deletion, and column 5 the param string with
	 * price, category, location, seller and chat fields.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		Cursor cursorTmp = mCursor;

		// This moves mCursor itself, so any later reader of the cursor starts from this row.
		cursorTmp.moveToPosition(position);

		String label = cursorTmp.getString(1);
		final String image = cursorTmp.getString(3);
		final String href = cursorTmp.getString(4);
		final String param = cursorTmp.getString(5);

		final HeaderViewHolder holder = new HeaderViewHolder();

		final View view = mInflater.inflate(R.layout.home_header, parent, false);

		holder.more_img = (ImageView) view.findViewById(R.id.more_img);
        holder.header_title = (TextView) view.findViewById(R.id.home_title_txt);
        holder.header_desc = (TextView) view.findViewById(R.id.home_address);
        holder.city = (TextView) view.findViewById(R.id.home_city);
        holder.header_logo = (ImageView) view.findViewById(R.id.pro_img);

        holder.header_title.setText(label);
        holder.header_desc.setText(imlb.fetchSubStr(param,"product_discounted_price=","&"));
        holder.city.setText(imlb.fetchSubStr(param,"main_category=","&"));

        String pano_url = imlb.fetchSubStr(image,"pano=","&");

        // the tag tells the click handler whether the panorama is local, downloadable or missing
        if (!imlb.isStrEmpty(pano_url)) {

            boolean check = im_file.singleton().isFileExistsFromUrl((Activity) mContext, pano_url,true);

            if (check == true) {

                holder.header_logo.setImageResource(R.drawable.visible);
                holder.header_logo.setTag("view");

            } else {

                holder.header_logo.setImageResource(R.drawable.download_from_cloud);
                holder.header_logo.setTag("download");
            }
        }
        else{

            holder.header_logo.setImageResource(R.drawable.no_download);
            holder.header_logo.setTag("no_download");
        }

        holder.header_logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Every branch above sets a tag, so the tag is never null here; "download" and
                // "view" both open the same viewer with the same arguments.
                String tmpStr = v.getTag().toString();


                // The URL is read again from the captured image string, so a header without a pano
                // value falls through to the toast.
                String pano_url = imlb.fetchSubStr(image,"pano=","&");

                if (!imlb.isStrEmpty(pano_url)) {

                    if (tmpStr.equals("download")) {

                        upload_property_activity.singleton().openPanoViewer(context, pano_url, false, false, false, "0");

                    } else if(tmpStr.equals("view")) {

                        upload_property_activity.singleton().openPanoViewer(context, pano_url, false, false, false, "0");
                    }
                }
                else{

                    imui.singleton().showToast(context, "Panorama file not available");
                }
            }
        });

        view.setTag(holder);

        holder.more_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(mContext);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.home_more_dialog_box);


                TextView txt_vid = (TextView) dialog.findViewById(R.id.txt_vid);
                TextView txt_street = (TextView) dialog.findViewById(R.id.txt_street);
                TextView txt_enquiry = (TextView) dialog.findViewById(R.id.txt_enquiry);
                TextView txt_delete = (TextView) dialog.findViewById(R.id.txt_delete);
                
                if(!imlb.isStrEmpty(imlb.fetchSubStr(image,"video=","&"))){
                	
                	txt_vid.setVisibility(View.VISIBLE);
                }
                else{
                	txt_vid.setVisibility(View.GONE);
                }
                
                // Street view is hidden only when both coordinates are empty; either one alone
                // keeps the item visible.
                if(imlb.isStrEmpty(imlb.fetchSubStr(param,"latitude=","&")) && imlb.isStrEmpty(imlb.fetchSubStr(param,"longitude=","&"))){
                	txt_street.setVisibility(View.GONE);
                }
                else{
                	txt_street.setVisibility(View.VISIBLE);
                }
                
                // only the seller may delete the listing
                String seller_id = imlb.fetchSubStr(param,"seller_id=","&");
                if(seller_id.equals(session.singleton(mContext).userdata("customer_id"))){
                	
                	txt_delete.setVisibility(View.VISIBLE);
                }
                else{
                	txt_delete.setVisibility(View.GONE);
                }
                
                txt_vid.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
		        		super_activity.singleton().selectListItem(context, "videovr_view",
		        				"is_hide_button=1&video_360_file_url="+imlb.fetchSubStr(image,"video=","&"));

					}
				});
                
                // Built when the menu opens; latitude 12.5 and longitude 77.1 give
                // "lat=12.5&long=77.1".
                final String tagStr = "lat="+imlb.fetchSubStr(param,"latitude=","&")+
                		"&long="+imlb.fetchSubStr(param,"longitude=","&");
                
                txt_street.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
		        		super_activity.singleton().selectListItem(context, "street_vw", tagStr);
					}
				});
                
                txt_enquiry.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
						// Chat opens only when is_chat_active is exactly "1", passing the order
						// and receiver fields; otherwise the listing's pid goes to the interest
						// screen.
						if(imlb.fetchSubStr(param,"is_chat_active=","&").equals("1")){

							String tagStr = "order_id="+imlb.fetchSubStr(param,"order_id=","&")+
		                			"&customer_id_reciever="+imlb.fetchSubStr(param,"customer_id_reciever=","&")+
		                			"&reciever_u_type="+imlb.fetchSubStr(param,"reciever_u_type=","&") +
		                			"&reciever_name="+imlb.fetchSubStr(param,"reciever_name=","&");

		                	super_activity.singleton().selectListItem((Activity) mContext, "chat",tagStr);
						}
						else{
							
		                    super_activity.singleton().selectListItem((Activity) mContext, "intrested",imlb.fetchSubStr(param,"pid=","&"));
						}
					}
				});
                
                txt_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
                		upload_property_activity.singleton().deleteItem((Activity) mContext, href);

					}
				});

                dialog.show();


                // The close button is looked up and wired after show, from the content view set
                // above.
                ImageView close = (ImageView)dialog.findViewById(R.id.close_popup);
                close.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
                
                
            }
        });

        return view;

    }

	/**
	 * Returning the position gives every row its own header, so no two rows share one.
	 */
	@Override
	public long getHeaderId(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	/**
	 * Clamps out-of-range sections to the nearest end before the lookup: with the 14 fixed
	 * sections, section 20 becomes 13 and section -2 becomes 0. An empty index returns 0.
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
	 * Returns the section just before the first start index greater than the position. Position 5
	 * first meets a greater start at i = 6 and gets section 5, and any position past the last
	 * start gets the last section.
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

}
