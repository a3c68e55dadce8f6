/*
 * Adapts the library list adapter to this app's row types. Each constructor hands its arrays to
 * the superclass and then calls initCommon. initCommon picks the row layout from rowType and turns
 * an empty title array into a single placeholder row. For each row, getView sets the listener
 * fields for the current rowType and then has super.getView build the row. Taps on job-style rows
 * copy that row's data into session and open the job detail screen. Checkbox taps update
 * selected_keys and store the chosen titles in a form field or in session. Detail rows open
 * panorama, 360 video or street view screens.
 */
package co.tordator.tvcandroid.views;

import android.app.Activity;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import co.tordator.lib.libraries.session.session;
import co.tordator.lib.log.log;
import co.tordator.lib.views.pageEffect.RippleView;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.check_box_activity;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.activities.upload_property_activity;
import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.helpers.imui;

public class listviewAdapter extends co.tordator.lib.views.listviewAdapter {

	ActionMode mActionMode = null;
	/**
	 * Only the relatives-list constructor sets this. Otherwise it stays null, so initCommon leaves
	 * the list's dividers alone.
	 */
	ListView listview = null;
	private SparseBooleanArray mSelectedItemsIds;
	public listviewAdapter(String componentId, Activity mainActivity,
			String[] listTitleArr, String[] descArr,
			String[] imagesNameArr, String[] hrefArr, String[] paramsArr,
			boolean is_long_click) {
		super(componentId, mainActivity, listTitleArr, descArr, imagesNameArr, hrefArr,
				paramsArr, is_long_click);
		initCommon(3);
	}
	
	public listviewAdapter(String componentId, Activity mainActivity,
			String[] listTitleArr, String[] descArr,
			String[] imagesNameArr, String[] hrefArr,
			String[] paramsArr, String[] contMenuArr,
			boolean is_long_click) {
		super(componentId, mainActivity, listTitleArr, descArr, imagesNameArr, hrefArr,
				paramsArr, contMenuArr, is_long_click);
		initCommon(2);
	}
	//relativeListview Code
	public listviewAdapter(String componentId, Activity mainActivity, String[] listTitleArr, String[] descArr,
			String[] imagesNameArr, String[] hrefArr,
			String[] paramsArr, String[] contMenuArr,
			ListView relatives_list, boolean is_long_click) {

		super(componentId, mainActivity, listTitleArr, descArr, imagesNameArr, hrefArr,
				paramsArr, contMenuArr, is_long_click);

		// Takes the href and its params from the shared activity singleton. listview is set before
		// initCommon so that an empty list can have its dividers removed there.
		this.href=super_activity.singleton().viewHref;
		this.hrefParams=super_activity.singleton().hrefParams;
		mSelectedItemsIds=new SparseBooleanArray();
		listview=relatives_list;
		initCommon(1);
	}
	
	public void initCommon(int option) {
		// Picks the row layout from rowType. Every matched branch except similar_list returns at
		// once. So only similar_list, and types not matched here, go on to the empty-list handling
		// below.
		if (rowType.equals("similar_list")) {
			defaultView = R.layout.lib_jobfeedlist_row;
		} else if (rowType.equals("progress_loader_row")) {

			defaultView = R.layout.lib_list_loader;
			return;

		} else if (rowType.equals("profile_detail_list")) {
			defaultView = R.layout.lib_profile_detail_row;
			return;
		} else if (rowType.equals("slide")) {
			defaultView = R.layout.pager_layer_row;
			return;
		}else if (rowType.equals("itemDetail")) {
			defaultView = R.layout.list_item_detail_image;
			return;
		}else if (rowType.equals("checkbox")) {
			defaultView = R.layout.lib_checkrow;
			return;
		}

		// listing with no data: placeholder row
		if (listTitleArr.length == 0) {
			is_no_records = true;
			// Dividers are removed only when a ListView was supplied, so the single placeholder
			// row shows no separator.
			if(listview!=null){
				listview.setDividerHeight(0);
				listview.setDivider(null);
			}
			if(rowType.equals("recommendation_list")){
				this.listTitleArr = new String[]{""};
			}
			else if(rowType.equals("viewed_list")){
				this.listTitleArr = new String[]{""};
			}
			else if(rowType.equals("bookmarked_list")){
				this.listTitleArr = new String[]{""};
			}
			else if(rowType.equals("applied_list")){
				this.listTitleArr = new String[]{""};
			}
			else if(rowType.equals("newjobs_list")){
				this.listTitleArr = new String[]{""};
			}

			else if(rowType.equals("skillmatches_list")){
				this.listTitleArr = new String[]{""};
			}
			else if(rowType.equals("search_alerts_list")){
				this.listTitleArr = new String[]{""};
			}
			else
				this.listTitleArr = new String[]{"No records found!"};
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		log.singleton().debug("getViewposition "+rowType+"pos"+position);

		View currentView;
		// Placeholder rows and loader rows need no listeners, so the superclass builds them
		// directly.
		if (is_no_records) {
			currentView = super.getView(position, convertView, parent);
		} 
		else {
			if(rowType.equals("progress_loader_row")) {
				currentView = super.getView(position, convertView, parent);
			}
			else {
			// Clears the listeners left by the previous getView call. A row type that sets none of
			// these then ends with null rather than another type's handler.
			cartListner = null;
			wishListner = null;
			titleListner = null;
			radioclicklistener = null;

			if (rowType.equals("similar_list")
					|| rowType.equals(
					"keyword_search_suggestion")
					|| rowType.equals(
					"city_search_suggestion")
					|| rowType.equals("recent_search")
					|| rowType.equals("viewed_list")
					|| rowType.equals("bookmarked_list")
					|| rowType.equals("applied_list")
					|| rowType.equals(
					"SettingFrequency_list")
					|| rowType.equals("newjobs_list")
					|| rowType.equals("skillmatches_list")
					|| rowType.equals(
					"search_alerts_list")
					|| rowType.equals(
					"profile_detail_list")

					|| rowType.equals("category_list")
					|| rowType.equals("country_list")
					|| rowType.equals("recommendation_list") ||
					rowType.equals("skills_list")) {

				if (rowType.equals("viewed_list")
						|| rowType.equals("bookmarked_list")
						|| rowType.equals("applied_list")
						|| rowType.equals("recommendation_list")
						|| rowType.equals("newjobs_list")
						|| rowType.equals("skillmatches_list")
						|| rowType.equals("search_alerts_list")
						|| rowType.equals("similar_list")) {

					imlb.fetchSubStr(listTopBottomDescArr[position], "advertiserid=", "}");
					// The tag is read as a query-like string. For a tag holding "rowNo=2&...",
					// rowNo is 2, and that row's title, description, image, href and params are
					// saved under keys such as viewed_list_label_0. The _0 suffix is fixed, so
					// each tap overwrites the last one before the job detail screen opens with the
					// whole tag.
					clickListner3 = new RippleView.OnRippleCompleteListener() {

						@Override
						public void onComplete(RippleView rippleView) {
							Log.d("Sample", "Ripple completed");
							if (rippleView.getTag() != null) {
								String tag = rippleView.getTag().toString();
								int rowNo = imlb.strToInt(super_activity.singleton(), imlb.fetchSubStr(tag, "rowNo=", "&"));

								// remember the chosen row for the detail screen
								String label = listTitleArr[rowNo];
								session.singleton(context).set_userdata(rowType + "_label_0", label);
								String desc = listTopBottomDescArr[rowNo];
								session.singleton(context).set_userdata(rowType + "_desc_0", desc);
								String image = networkImgArr[rowNo];
								session.singleton(context).set_userdata(rowType + "_image_0", image);
								String href = hrefArr[rowNo];
								session.singleton(context).set_userdata(rowType + "_href_0", href);
								String params = hrefParamsArr[rowNo];
								session.singleton(context).set_userdata(rowType + "_params_0", params);

								super_activity.singleton().selectListItem(super_activity.singleton(), "job_detail", rippleView.getTag().toString());
							}
						}
					};
				}

			} else if (rowType.equals("checkbox")) {

				// A checkbox row's tag is its bare position as text, such as "4". That number is
				// passed to processClik.
				wishListner = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(v.getTag()!=null){
							int pos = imlb.strToInt(context,
									v.getTag().toString());
							processClik(pos);

						}
					}
				};

			} else if(rowType.equals("itemDetail")){

				// For itemDetail rows the tag carries the media reference. While detailResponse is
				// null a tap does nothing. A missing or empty tag shows a toast instead of opening
				// the viewer.
				titleListner = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getTag() != null) {
							String tagStr = v.getTag().toString();
							if(detailResponse!=null)
							{
								if(!imlb.isStrEmptyStrict(tagStr))
								{
									upload_property_activity.singleton().openPanoViewer(context,tagStr,false,false, false, null);
								}
								else
								{
									imui.singleton().showToast(context,"Panorama view not available");
								}
							}

						} else {
							imui.singleton().showToast(context,"Panorama view not available");
						}
					}
				};
				wishListner = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getTag() != null) {
							String tagStr = v.getTag().toString();
							Log.e("videooooo",tagStr);
							if(detailResponse!=null)
							{
								if(!imlb.isStrEmptyStrict(tagStr))
								{
									// The tag is passed on as the video URL. For example, tag
									// "v.mp4" gives params
									// is_hide_button=1&video_360_file_url=v.mp4.
									super_activity.singleton().selectListItem(context,"videovr_view","is_hide_button=1&video_360_file_url="+tagStr);
								}
								else
								{
									imui.singleton().showToast(context,"360 video not available");
								}
							}

						} else {
							imui.singleton().showToast(context,"360 video not available");
						}
					}
				};

				// Unlike the two listeners above, this one shows no toast when the tag is missing;
				// it simply does nothing.
				cartListner = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e("streetview","in street click"+v.getTag());



						if (v.getTag() != null) {
							String tagStr = v.getTag().toString();
							if(detailResponse!=null)
							{
								super_activity.singleton().selectListItem(context,"street_vw", tagStr);
							}

						}
					}
				};


			}
				currentView = super.getView(position, convertView, parent);
			}
		}
		return currentView;
	}

	/**
	 * Updates selected_keys for a tap on rowno, then pushes the selection out and redraws.
	 * Checkbox mode flips the row's flag between "1" and "0" and returns the new state. Radio mode
	 * sets rowno to "1" and every other index to "0", and always returns true. selected_keys must
	 * already hold an entry for rowno, and radio mode assumes the keys run from 0 to size-1.
	 */
	private Boolean processClik(int rowno) {


		boolean is_checked;
		if (is_radio == false) {

			if (selected_keys.get(rowno).equals("1")) {
				is_checked = false;
				selected_keys.put(rowno, "0");
			} else {
				is_checked = true;
				selected_keys.put(rowno, "1");
			}
		} else {
			is_checked = true;
			int size = selected_keys.size();
			for (int i = 0; i < size; i++) {
				if (i == rowno) {
					selected_keys.put(i, "1");
				} else {
					selected_keys.put(i, "0");
				}
			}
		}

		// In an item form, the logical field named by is_done_logical_field_name is set to "1" on
		// every tap, whether the row was checked or unchecked.
		if(check_box_activity.singleton().is_item_form)
		{
			upload_property_activity.singleton().setLogicalField(context,check_box_activity.singleton().is_done_logical_field_name,"1");
		}

		storeSelectedTitles();
		// Redraws the list so each row shows its new flag.
		notifyDataSetChanged();
		return is_checked;
	}

	/**
	 * Joins the titles of rows flagged "1" into a pipe-delimited string. Titles A, B, C with flags
	 * 1, 0, 1 give "|A|C|", and no selection gives "|". The item form takes precedence over the
	 * search form. If neither is set, the string is built but not stored.
	 */
	private void storeSelectedTitles() {
		String tmp = "|";
		int len  = selected_keys.size();
		for (int i = 0; i < len; i++) {
			if(selected_keys.get(i).equals("1")){
				tmp += listTitleArr[i]+"|";
			}
		}
		if(check_box_activity.singleton().is_item_form)
		{
			upload_property_activity.singleton().setField(context,check_box_activity.singleton().field_name,tmp);
		}
		else if(check_box_activity.singleton().is_search_form)
		{
			session.singleton(context).set_userdata(check_box_activity.singleton().field_name,tmp);
		}
	}

}
