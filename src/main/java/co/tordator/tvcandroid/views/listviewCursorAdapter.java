/*
 * Backs a ListView with a table-filled Cursor and loads more rows from a REST endpoint as the user
 * scrolls. initCommon builds the first cursor from parallel label, description, image, href and
 * param arrays and hands it to initCommonBase. initCommonBase picks the row layout by mode and,
 * when the server flags more records, installs a hidden loading footer and stores the paging
 * request parts. bindView starts loadMoreItems when the last row is bound, and the response either
 * appends rows through fillCursorTable and changeCursor or ends paging by removing the footer. The
 * in-progress flag is shared by bindView and both Volley callbacks, and it stops bindView from
 * starting a second request while one is pending.
 */
package co.tordator.tvcandroid.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import co.tordator.lib.helpers.imlb;
import co.tordator.lib.log.log;
import co.tordator.lib.system.language.lang;
import co.tordator.lib.views.pageEffect.RippleView;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.helpers.imui;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class listviewCursorAdapter extends co.tordator.lib.views.listviewCursorAdapter {

	/**
	 * Set by bindView just before it calls loadMoreItems and cleared by either Volley callback;
	 * while it is true, binding the last row starts no new request.
	 */
	public boolean is_loadMoreItems_in_progress = false;
	
	/**
	 * Builds the first page of rows from parallel arrays indexed alike and returns a configured
	 * adapter. With a local cursor, a null or empty cursor marks the no-records case, which
	 * initCommonBase then shows through a dedicated view.
	 */
	public static listviewCursorAdapter initCommon(String mode,final Activity activityObj,final String[] list,final String[] desc,final String[] images,final String[] href,final String[] params,
			String is_records,String mode_prefix,String moreC,String moreH,String moreP,int listview_id,int maxPagesLcl,boolean is_local_cursor){
		
		// An empty prefix falls back to the mode, so the mode also serves as the row type prefix
		// used for the cursor table and later reloads.
		if(imlb.isStrEmptyStrict(mode_prefix)) mode_prefix =mode;
		
		boolean is_no_records = false;
		
		// The list length is passed as the row count here; loadMoreItems passes false in place of
		// this true flag when it appends later pages.
		Cursor cursorLcl = co.tordator.lib.views.listviewCursorAdapter.fillCursorTable(activityObj, list, desc, images, href, params, true, mode_prefix, list.length, is_local_cursor);
		
		if(is_local_cursor){
			if(cursorLcl==null || cursorLcl.getCount()<=0){
				is_no_records =true;
			}
		}

		listviewCursorAdapter listviewCursorAdapterObj = new listviewCursorAdapter(mode,activityObj, cursorLcl);

		return initCommonBase(mode,activityObj,listviewCursorAdapterObj,list,is_records,mode_prefix,moreC,moreH,moreP,listview_id,maxPagesLcl,is_local_cursor,is_no_records);
	}
	
	/**
	 * Applies mode settings and paging state to an adapter. Any mode not matched below keeps the
	 * base class defaults. An empty list marks no records for a remote cursor; for a local cursor
	 * it only reveals the no-records view when initCommon found the cursor empty.
	 */
	public static listviewCursorAdapter initCommonBase(String mode,final Activity activityObj,listviewCursorAdapter listviewCursorAdapterObj,
			final String[] list,String is_records,String mode_prefix,String moreC,String moreH,String moreP,int listview_id,int maxPagesLcl,
			boolean is_local_cursor,boolean is_no_records){
		listviewCursorAdapterObj.rowType_prefix = mode_prefix;
		listviewCursorAdapterObj.is_local_cursor = is_local_cursor;
		// Checks run in order, so the exact "home" and "home_sticky" matches are tested before the
		// substring test for "chat_"; only the home mode puts the load-more view in the footer.
		if(mode.equals("home")){
			listviewCursorAdapterObj.defaultView = R.layout.lib_home;
			listviewCursorAdapterObj.is_load_more_itemsView_in_footer = true;
		}else if(mode.equals("home_sticky")){
			listviewCursorAdapterObj.defaultView = R.layout.home_middle;
			listviewCursorAdapterObj.is_load_more_itemsView_in_footer = false;
		}else if(mode.contains("chat_")){
			listviewCursorAdapterObj.defaultView = R.layout.lib_chat_listitem_incoming;
			listviewCursorAdapterObj.is_load_more_itemsView_in_footer = false;
		}else if(mode.equals("order_history")){
			listviewCursorAdapterObj.defaultView = R.layout.lib_orderhistory_row;
			listviewCursorAdapterObj.is_load_more_itemsView_in_footer = false;
		}else if(mode.equals("enquiry")){
			listviewCursorAdapterObj.defaultView = R.layout.enq_lib_row;
			listviewCursorAdapterObj.is_load_more_itemsView_in_footer = false;
		}
		
		if(list.length==0){//no records
			if(!is_local_cursor) listviewCursorAdapterObj.is_no_records = true;
			else if(is_no_records){
				
				View no_records_local_cursor = activityObj.findViewById(R.id.no_records_local_cursor);
				imui.singleton().showEleByObj(activityObj, no_records_local_cursor);
				
			}
		}else if(is_records.equals("1")){

			// Only a list without a sticky header gets a loading footer; in sticky mode the code
			// goes straight to setting the paging state.
			if(!listviewCursorAdapterObj.is_sticky_header){
				
				ListView listViewObj = (ListView) activityObj.findViewById(listview_id);

				//Append show more items
				if(listViewObj!=null){
					//removeInitialLoadingMoreItemsView
					if(listViewObj.getFooterViewsCount()>=0){
						// An earlier loading row is removed before a new one is added, so a list
						// set up again does not end up with two of these footers.
						RelativeLayout parentContainerForFooter = (RelativeLayout) activityObj.findViewById(R.id.loading_more_items_row);
						if(parentContainerForFooter!=null){
							listViewObj.removeFooterView(parentContainerForFooter);
						}
					}

					LayoutInflater inflater = (LayoutInflater) activityObj.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					listViewObj.addFooterView(inflater.inflate(R.layout.lib_loading_more_items_row, null));
					// The footer starts hidden.
					imui.singleton().hideElementsInView(listViewObj, new int[]{R.id.loading_more_items_row});
				}
			} 

			// These fields drive paging: loadMoreItems calls moreC with moreH and moreP while
			// currentPage is at most maxPages.
			listviewCursorAdapterObj.is_more_records = true;
			listviewCursorAdapterObj.maxPages = maxPagesLcl;
			listviewCursorAdapterObj.moreC = moreC;
			listviewCursorAdapterObj.moreH = moreH;
			listviewCursorAdapterObj.moreP = moreP;
		}
		// Set in every case, since loadMoreItems and its callbacks look the list up by this id.
		listviewCursorAdapterObj.listview_id = listview_id;
		return listviewCursorAdapterObj;
	}
	
	public listviewCursorAdapter(String mode,Activity context, Cursor c) {
		super(mode,context, c);
	}
	
	/**
	 * Requests the next page with a GET and, on success, appends rows to the cursor table. Paging
	 * ends when a page is empty or currentPage has passed maxPages. In that last branch no request
	 * is sent, but is_more_records becomes false, so bindView starts no further loads.
	 */
	public void loadMoreItems(final Activity activityObj) {

		/** 
		 * Response received from the server 
		 * */
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Cleared first, so a later bind of the last row can fetch again even when this
				// response fails to parse.
				is_loadMoreItems_in_progress = false;

				log.singleton().debug("response " + response);

				/** Response from server : String converted to JSON */
				JSONObject resObj = co.tordator.tvcandroid.helpers.imlb.jsonStrToObj(activityObj, response);

				/** Catch errors */
				try {

					/** Initial result checking */
					if (imui.singleton().isInitialResObjOk(activityObj,resObj)) {

						/** Result : success */
						if (resObj.getString("type").equals("success")) {

							// The arrays start empty, so a success without a "response" key is
							// handled like an empty page and ends paging.
							String[] labelArr = {},descArr = {},imageArr = {},hrefArr = {},paramArr = {};
							
							if (resObj.has("response")) {

								// Expects response.pr to hold five arrays indexed alike, one entry
								// per new row.
								JSONObject jsonObject = resObj.getJSONObject("response").getJSONObject("pr");

								labelArr = co.tordator.tvcandroid.helpers.imlb.jsonToStrArr(activityObj,jsonObject.getJSONArray("label"));
								descArr = co.tordator.tvcandroid.helpers.imlb.jsonToStrArr(activityObj,jsonObject.getJSONArray("desc"));
								imageArr =co.tordator.tvcandroid.helpers.imlb.jsonToStrArr(activityObj,jsonObject.getJSONArray("image"));
								hrefArr = co.tordator.tvcandroid.helpers.imlb.jsonToStrArr(activityObj,jsonObject.getJSONArray("href"));
								paramArr = co.tordator.tvcandroid.helpers.imlb.jsonToStrArr(activityObj,jsonObject.getJSONArray("param"));
								
							}

							ListView listViewObj = null; 
							
							if(!is_sticky_header){
								listViewObj = (ListView) context.findViewById(listview_id);
							}

							// Example: with ten rows shown and five labels returned, getCount()
							// passes 10 to fillCursorTable along with the five new entries, and
							// changeCursor swaps in the resulting cursor.
							if (labelArr.length > 0) {

								Cursor cursor = co.tordator.lib.views.listviewCursorAdapter.fillCursorTable(activityObj, labelArr, descArr, imageArr, hrefArr, paramArr, false, rowType_prefix,
										getCount(),is_local_cursor);

								changeCursor(cursor);

								if(listViewObj!=null){
									co.tordator.lib.helpers.imui.singleton().hideElementsInView(listViewObj, new int[]{R.id.loading_more_items_row});
									imui.singleton().setListViewHeightBasedOnChildren(listViewObj, true, 50);
								}
								
								notifyDataSetChanged();

							} else {
								
								//removeInitialLoadingMoreItemsView
								if(listViewObj!=null){
									if(listViewObj.getFooterViewsCount()>=0){
										RelativeLayout parentContainerForFooter = (RelativeLayout) activityObj.findViewById(R.id.loading_more_items_row);
										if(parentContainerForFooter!=null){
											listViewObj.removeFooterView(parentContainerForFooter);
										}
									}
								}
										
								// With no more records, bindView stops calling loadMoreItems.
								is_more_records = false;
								
								notifyDataSetChanged();

							}
						} else {

							// A 401 result is left to is401; any other non-success result shows
							// the server's msg in a dialog.
							if(!imui.singleton().is401(activityObj, resObj)){
								imui.singleton().dialogMsg(activityObj,"Error!",resObj.getString("msg"), "Ok");
							}
						}

					} else {
						imui.singleton().errorMsg(activityObj, 1, lang.singleton(activityObj).getLabel("rest_res_err"));
					}

				} catch (JSONException e) {
					imui.singleton().errorMsg(activityObj,1,"Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
				}

			 /**catch and end */
			}
		};
		
		
		/**
		 * Error response received from a server 
		 * */
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				log.singleton().debug(" VolleyError ");
				is_loadMoreItems_in_progress = false;
				imui.singleton().errorMsg(activityObj,1,"Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
			}
		};

		// A page is requested while currentPage does not exceed maxPages; otherwise the footer is
		// removed and paging ends without a request.
		if(currentPage<=maxPages){
			imui.singleton().restToCall(activityObj, moreC, null, listener, errorListener, moreH, moreP, Request.Method.GET);
		}else{
			
			if(!is_sticky_header){
				//removeInitialLoadingMoreItemsView
				ListView listViewObj = (ListView) context.findViewById(listview_id);
				if(listViewObj.getFooterViewsCount()>=0){
					RelativeLayout parentContainerForFooter = (RelativeLayout) activityObj.findViewById(R.id.loading_more_items_row);
					if(parentContainerForFooter!=null){
						listViewObj.removeFooterView(parentContainerForFooter); 
					}
				}
			}
			
			is_more_records = false;
			
			notifyDataSetChanged();
		}

	 /**loadMoreItems end */
	}

	/**
	 * Re-reads the rows for rowType_prefix through getCursor and redraws; clickListener1 uses this
	 * after it edits a row's param in the table.
	 */
	public void swapCursorAndReload() {
		changeCursor(getCursor(context,rowType_prefix)); //parameter auto close cursor

		notifyDataSetChanged();
	}
	
	
	/**
	 * Creates the row view, always using the 
	 * adapter's own activity as context.
	 * */
	public View newView(Context context, Cursor cursor, ViewGroup parent){
		return super.newView(this.context, cursor, parent);
	}
	
	/**
	 * Binds the row, sets the row listeners for 
	 * the current row type and starts loading more 
	 * items when the last row is bound.
	 * */
	public void bindView(final View rowView, final Context c, Cursor cursor) {
	
		log.singleton().debug("bindView getPosition : " + (cursor.getPosition()+1) + " cursor.getCount() : " +  cursor.getCount() + " is_more_records : " +is_more_records + " listviewCursorAdapterObj.moreC : "+moreC);
		
		// Example: with 10 rows, binding position 9 gives 9+1 == 10 and triggers one load. The
		// flag is set before the call, so binding that row again while the request is pending
		// starts no second load.
		if(is_more_records && !is_loadMoreItems_in_progress){
			if(cursor.getPosition()+1==cursor.getCount()){
				is_loadMoreItems_in_progress = true;
				loadMoreItems(context);
			}
		}

		// In the no-records state no listeners are built; the base class binds the row alone.
		if(is_no_records){
			super.bindView(rowView, c, cursor);
		}else{
			
			final Activity ctx = context;
			
			// The listener fields are reassigned on every bind and super.bindView is called at the
			// end, so each assignment must come before that call.
			if(rowType.equals("jobFeed") || rowType.equals("recommendation_list") || rowType.equals("viewed_list") || rowType.equals("bookmarked_list") || rowType.equals("applied_list")){
				
				jobClickLayoutListner = new RippleView.OnRippleCompleteListener() {
					@Override
					public void onComplete(RippleView rippleView) {
						Log.d("Sample", "Ripple completed");

						// The ripple view's tag string is passed on as the job_detail parameter.
						super_activity.singleton().selectListItem(ctx, "job_detail", rippleView.getTag().toString());	
					}
				};
				
				bookmarkLayoutListner = new RippleView.OnRippleCompleteListener() {
					@Override
					public void onComplete(RippleView rippleView) {
						Log.d("Sample", "Ripple completed");
					}
				};
			} else if(rowType.equals("home")){
			
				cartListner = new View.OnClickListener() {
					public void onClick(View v) {
					if(v.getTag()!=null){
						final String cat_id = v.getTag().toString();
						super_activity.singleton().selectListItem(ctx, "slide", cat_id);
					}
					}
				};
			}else if(rowType.equals("home_sticky")){
				// Read at bind time, so the listeners built below keep this row's href and param
				// after the cursor moves on.
				final String href = cursor.getString(4);
				final String param = cursor.getString(5);
				cartListner = new View.OnClickListener() {
					public void onClick(View v) {
						// Builds "product_id=<href>&pid=<pid>", with pid cut from param between
						// "pid=" and "&".
						super_activity.singleton().selectListItem((Activity) mContext, "item_detail", "product_id="+href+"&pid="+co.tordator.tvcandroid.helpers.imlb.fetchSubStr(param, "pid=", "&"));
					}
				};


			// The tag must parse with "HH:mm aa MM-dd-yyyy" (the server's English AM/PM), else the
			// click does nothing. The calendar app is then opened at that instant, given in epoch
			// milliseconds.
			wishListner = new View.OnClickListener() {
					public void onClick(View v) {
					if(v.getTag()!=null){
						String meeting_time = v.getTag().toString();
						SimpleDateFormat format = new SimpleDateFormat("HH:mm aa MM-dd-yyyy", Locale.US);
						Date date=null;
						try {
							date = format.parse(meeting_time);
						} catch (ParseException e) 
						{
							e.printStackTrace();
							return;
						}
						// The calendar round trip keeps the parsed instant unchanged, so startTime
						// equals date.getTime().
						Calendar cal = new GregorianCalendar();
						cal.setTime(date);
						 
						long startTime = cal.getTime().getTime(); // appointment start

						// Open the calendar at the start time
						Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
						builder.appendPath("time");
						builder.appendPath(Long.toString(startTime));
						Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
						
						context.startActivity(intent);
					}
					}
				};
				

				clickListener = new View.OnClickListener() {
					public void onClick(View v) {

						// param is the bound row's value captured above. When is_chat_active is
						// "1", chat opens with four fields copied from it; any other value opens
						// the intrested screen with the pid.
						String is_chat_active = co.tordator.tvcandroid.helpers.imlb.fetchSubStr(param, "is_chat_active=", "&");
						if(is_chat_active.equals("1")){
						String tagStr = "order_id=" + imlb.fetchSubStr(param, "order_id=", "&") + "&customer_id_reciever=" + imlb.fetchSubStr(param, "customer_id_reciever=", "&")+"&reciever_u_type="+imlb.fetchSubStr(param, "reciever_u_type=", "&")+"&reciever_name="+imlb.fetchSubStr(param, "reciever_name=", "&");
						super_activity.singleton().selectListItem((Activity) mContext, "chat", tagStr);
					}else
					{	
						super_activity.singleton().selectListItem((Activity) mContext, "intrested", imlb.fetchSubStr(param, "pid=", "&"));
					}

					
					}
				};

				clickListener1 = new View.OnClickListener() {
					public void onClick(View v) {
						// The tag is the row number; the row is fetched fresh from the table, so
						// its stored param, not the bound value, is toggled.
						if (v.getTag() != null) {
							String tagStr = v.getTag().toString();

							Cursor rowCursor = listviewCursorAdapter.this.getRow(mContext, rowType_prefix,
									co.tordator.tvcandroid.helpers.imlb.strToIntSecure(mContext, tagStr));
							if (rowCursor != null) {

								if (rowCursor.moveToFirst()) {

									String param = rowCursor.getString(rowCursor.getColumnIndex("param"));
									String href = rowCursor.getString(rowCursor.getColumnIndex("href"));

									String is_product_liked_icon = co.tordator.tvcandroid.helpers.imlb.fetchSubStr(param, "is_product_liked_icon=", "&");

									// Only "0" counts as not liked; any other value is treated as
									// liked and switched off.
									if (is_product_liked_icon.equals("0")) {
										((ImageView) v).setSelected(true);
										// The replace needs the trailing "&", so a flag at the
										// very end of param is not rewritten, even though the icon
										// still toggles.
										param = param.replace("is_product_liked_icon=0&", "is_product_liked_icon=1&");
									} else {
										((ImageView) v).setSelected(false);
										param = param.replace("is_product_liked_icon=1&", "is_product_liked_icon=0&");
									}

									// The edited param is written back to the home_sticky table
									// before swapCursorAndReload re-reads it, so the redraw shows
									// the new state.
									co.tordator.lib.views.listviewCursorAdapter.updateRowAtNo(context,"param",co.tordator.tvcandroid.helpers.imlb.strToInt(mContext,tagStr),param, "home_sticky");
							
									imui.singleton().saveUpdProductLike((Activity)mContext,href,null,(ImageView)v,false);
									swapCursorAndReload();
								}
								// Closed only after a non-null fetch; the reload above uses its
								// own cursor.
								rowCursor.close();

								}
							}
						}
				};
			
			}else if(rowType.equals("enquiry")){
				

				// Enquiry rows pass their tag string unchanged as the chat parameters.
				wishListner = new View.OnClickListener() {
					public void onClick(View v) {
					if(v.getTag()!=null){
						String params = v.getTag().toString();
						super_activity.singleton().selectListItem(ctx, "chat", params);
					}
					}
				};
			}
			
			super.bindView(rowView, c, cursor);
		
		}
	/** bindView end */
	}

	
 /** listviewCursorAdapter end */
}
