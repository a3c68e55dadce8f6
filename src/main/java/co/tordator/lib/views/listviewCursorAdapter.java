/*
 * Backs an Android list with rows kept in the local SQLite table cur_ada, where each row carries a
 * mode string so several lists can share one table. Static helpers write parallel arrays into that
 * table and return a cursor over one mode, and the update helpers rewrite single cells. newView
 * picks a layout from rowType and the record flags, and bindView fills it from the cursor columns
 * and from key=value& pairs in the param column. When more server records exist, the last row
 * turns into a loading indicator. Callers set the public fields before rows bind and hand over new
 * cursors through changeCursor, which closes the old one.
 */
package co.tordator.lib.views;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.tordator.lib.R;
import co.tordator.lib.helpers.imlb;
import co.tordator.lib.helpers.imui;
import co.tordator.lib.libraries.db.sqLiteHelper;
import co.tordator.lib.libraries.session.session;
import co.tordator.lib.log.log;
import co.tordator.lib.views.pageEffect.RippleView;

import com.android.volley.toolbox.NetworkImageView;

public class listviewCursorAdapter extends CursorAdapter
{
	/**
	 * The field is static, so every constructor call overwrites it and all instances inflate with
	 * the inflater of the most recently built adapter.
	 */
	private static LayoutInflater inflater = null;
	
	public Activity context = null;
	
	public String rowType = null;
	
	public String href = "";
	
	public String hrefParams = "";
	
	/**
	 * This is the layout resource inflated for most row types and for every cart row, so it must
	 * be set before the first newView call.
	 */
	public int defaultView = 0;
	
	/**
	 * These listeners are attached to row views in bindView; which listener goes on which view
	 * depends on rowType.
	 */
	public View.OnClickListener cartListner = null;
	public View.OnClickListener wishListner = null;
	public View.OnClickListener clickListener= null;
	public View.OnClickListener clickListener1= null;
	
	public RippleView.OnRippleCompleteListener jobClickLayoutListner = null;
	public RippleView.OnRippleCompleteListener bookmarkLayoutListner = null;
	public RippleView.OnRippleCompleteListener shareJobLayoutListner = null;
	
	public AdapterView.OnItemSelectedListener onItemSelectedListenerObj = null;
	
	public boolean is_no_records = false;//is server  error for no records
	public boolean is_more_records = false;//is any more records on server
	
	public String rowType_prefix = null;
	public String moreC = null;
	public String moreH = null;
	public String moreP = null;
	
	public int maxPages = 0;
	public int currentPage = 0;
	public int perPage = 0;
	
	public int listview_id = 0;//to get list view object and toggle load more view
	
	/**
	 * When this is true, the loading indicator is a view inside the ListView found by listview_id.
	 * When false, the last data row itself is turned into the indicator.
	 */
	public boolean is_load_more_itemsView_in_footer = false;
	
	/**
	 * When this is true, fillCursorTable skips all inserts and only queries the rows already
	 * stored for the mode.
	 */
	public boolean is_local_cursor = false;
	
	public String u_type = "";
	
	/**
	 * When this is true, footer mode does not look up the ListView, so no footer loading row is
	 * shown.
	 */
	public boolean is_sticky_header = false;
	
	/**
	 * mode becomes rowType, which every later layout and binding choice switches on. Passing 0 as
	 * the flags disables CursorAdapter's automatic requery and content observer registration.
	 */
	public listviewCursorAdapter(String mode , Activity activityObj, Cursor c)
	{
		super(activityObj, c, 0);//0 is Flag
		this.context = activityObj;
		rowType = mode;
		inflater = ( LayoutInflater )context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// u_type is read once from the session when the adapter is built and is not refreshed
		// afterwards.
		u_type = session.singleton(  context  ).userdata( "u_type" );
	}
	
	
	
	/**
	 * The desc, images, mHref and param arrays are indexed by position in labels, so each must be
	 * at least labels.length long or the loop throws ArrayIndexOutOfBoundsException. Both return
	 * branches run the same SELECT, so the result is every stored row whose mode equals rt_prefix.
	 */
	public static Cursor fillCursorTable( Activity activityObj , String[] labels , String desc[], String images[] , String[] mHref , String param[] , boolean is_new_adapter , String rt_prefix ,int totalrows, boolean is_local_cursor )
	{
		if(!is_local_cursor)
		{	
			// j becomes each row's id column. A new adapter starts at 0 after its old rows are
			// wiped. An append starts at totalrows, so with totalrows = 20 and five labels the new
			// ids run from 20 to 24, after the existing ones.
			int j = 0;
			if( is_new_adapter )
			{
				//delete all data for this list
				deleteListData( activityObj , rt_prefix );
				// An empty result on a fresh list still gets one placeholder row. For "jobFeed"
				// that row holds the "could not find job" string and for other modes it holds an
				// empty label, so the list always has a row to render.
				if(labels.length == 0)
				{
					if(rt_prefix.equals("jobFeed"))
						labels = new String[]{ activityObj.getResources().getString(R.string.SORRY_COULDNOT_FIND_JOB) };
					else	
						labels = new String[]{ "" };
						
					desc = new String[]{ "" };
					
					images = new String[]{ "" };
					
					mHref = new String[]{ "" };
					
					param = new String[]{ "" };
				}
			}
			else
			{
				//for purpose not adding in between existing listing
				j = totalrows;
			}
		
			// Every insert for this batch sits between startTransaction and commitTransaction, so
			// the rows are written together rather than one commit per row.
			sqLiteHelper.singleton( activityObj ).startTransaction();
    	
			// The array is reused on every pass; each iteration overwrites all six slots before
			// the insert runs.
			String query_values[] = new String[6];
			for(int i = 0 ; i < labels.length ; i++)
			{
				query_values[0] = labels[i];
				query_values[1] = desc[i];
				query_values[2] = images[i];
				query_values[3] = mHref[i];
				query_values[4] = param[i];
				query_values[5] = rt_prefix;
			
				sqLiteHelper
				.singleton( activityObj )
				.query(
					"INSERT INTO cur_ada( label , desc, image, href, param , mode , id) VALUES (?,?, ?, ?, ?, ? , "+j+")",
					query_values
				);
				j++;
			}
    	
			sqLiteHelper.singleton( activityObj ).commitTransaction();
		}
		if(!is_local_cursor)
		return sqLiteHelper
		.singleton( activityObj )
		.executeQuery(
				"SELECT * FROM cur_ada WHERE mode =  '"+rt_prefix+"' ",
				null
		);
		else
		return sqLiteHelper
		.singleton( activityObj )
		.executeQuery( 
				"SELECT * FROM cur_ada WHERE mode =  '"+rt_prefix+"' ",
				null 
		);
	}
	
	/**
	 * This returns every row for the mode, in the same way as the read at the end of
	 * fillCursorTable.
	 */
	public Cursor getCursor( Activity activityObj, String rt_prefix )
	{
		return sqLiteHelper
		.singleton( activityObj )
		.executeQuery(
				"SELECT * FROM cur_ada WHERE mode='"+rt_prefix+"' ",
				null
		);
	}
	
	/**
	 * index is matched against the id column that fillCursorTable assigned, which is not
	 * necessarily the cursor position when rows were appended at an offset.
	 */
	public Cursor getRow( Context activityObj , String rType  , int index )
	{
		return sqLiteHelper
		.singleton( activityObj )
		.getRow(
				"SELECT * FROM cur_ada WHERE mode=? AND id=?",
				new String[]{ rType , index + "" }
		);
	}
	
	/**
	 * The UPDATE is passed to checkIfRowExist, and its Cursor is returned to the caller. The row
	 * is chosen by mode and by the id assigned at insert.
	 */
	public static Cursor updateCursorDescRowAt( Activity activityObj , String rt_prefix , int row , String value )
	{
		return sqLiteHelper
		.singleton( activityObj )
		.checkIfRowExist(
				"UPDATE cur_ada SET desc=? WHERE mode=? AND id=? ",
				new String[]{ value , rt_prefix , row+"" }
		);
	}
	
	/**
	 * field_name is concatenated into the SQL as a column name, so it must name an existing column
	 * of cur_ada. Only value, pos and rt_prefix are bound as parameters.
	 */
	public static void updateRowAtNo( Activity activityObj ,String field_name , int pos , String value , String rt_prefix  )
	{
		sqLiteHelper
		.singleton( activityObj )
		.query(
				"UPDATE cur_ada SET " + field_name + "=? WHERE id=? AND mode=?",
				new String[]{  value , pos + "" , rt_prefix }
		);
	}
	
	/**
	 * Unlike swapCursor, this closes the previous cursor, so callers must not keep using a cursor
	 * they passed in earlier.
	 */
	@Override
	public void changeCursor(Cursor cursor) 
	{
		Cursor old = swapCursor(cursor);
		if (old != null) 
		{
			old.close();
		}
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) 
	{
		Cursor oldCursor = null ;

		// Passing the current cursor again is a no-op, and null is returned because there is no
		// old cursor to hand back.
		if ( newCursor == this.mCursor  )
			return null;

		oldCursor = mCursor;

		if ( oldCursor != null  )
		{
			if  ( this.mChangeObserver != null  )
				oldCursor.unregisterContentObserver(this.mChangeObserver);

			if ( this.mDataSetObserver != null )
				oldCursor.unregisterDataSetObserver(this.mDataSetObserver);
		}

		mCursor = newCursor;
		if ( newCursor != null ) 
		{
			if ( this.mChangeObserver != null   )
				newCursor.registerContentObserver( this.mChangeObserver );

			if (  this.mDataSetObserver != null  )
				newCursor.registerDataSetObserver( this.mDataSetObserver );

			// getColumnIndexOrThrow throws IllegalArgumentException when the new cursor has no
			// "_id" column, so every cursor given to the adapter must include one.
			mRowIDColumn = newCursor.getColumnIndexOrThrow("_id");
			mDataValid = true;
		} 
		else 
		{
			// A null cursor marks the data invalid, so getView afterwards throws
			// IllegalStateException until a valid cursor is swapped in.
			mRowIDColumn = -1;
			mDataValid = false;
			// notify the observers about the lack of a  data set
			notifyDataSetInvalidated();
		}

		return oldCursor;
	}
	
	/**
	 * The marker is always wrapped in dashes where it is set and where it is checked, so the row
	 * tag test compares the same string every time.
	 */
	private String loadMoreItemsStatTag()
	{
		return "LMI";
	}

	//delete all rows of this list
	public static void deleteListData( Activity activityObj , String rt_prefix )
	{
		sqLiteHelper.singleton( activityObj ).deleteTableDataListAll( rt_prefix );
	}
//----------------------CRUD ends------------------------//
	 
	
	//--------------------------virtual un merged callbacks
	/**some row types are always inflated and bound manually instead of reusing convertView **/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (!mDataValid)
			throw new IllegalStateException("this should only be called when the cursor is valid");

		if (!mCursor.moveToPosition(position))
			throw new IllegalStateException("couldn't move cursor to position " + position);

		View v;
		// Chat rows use two different layouts, outgoing and incoming, so reusing convertView could
		// bind a message into the wrong layout. These types always inflate and bind a fresh view
		// instead. Other types go through CursorAdapter.getView, which reuses convertView and
		// calls bindView.
		if(  rowType.equals( "cart" ) || rowType.equals( "popup" ) || rowType.contains( "chat_" ) )
		{
		    //fill manually
		    v = newView(mContext, mCursor, parent);
		    bindView(v, mContext, mCursor);
		}
		else
		{
			//fill automatically
			v = super.getView( position , convertView, parent);
		}
		return v;
	}
	
	//--------------------------virtual un merged callbacks
	
	
	
	
	//a new view item must be inflated
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) 
	{
		// The newly inflated row is stored back into the parent variable and returned. It is
		// inflated with attachToRoot false, so the ListView adds it itself.
		if( !is_no_records )
		{
			if ( rowType.equals( "cart" ) )
			{//row_type=header
				
				// Column 5 is param; a "header" row and every other cart row inflate defaultView.
				String row_type = imlb.fetchSubStr( cursor.getString(5) , "row_type=" , "&" );
				
				if (  row_type.equals( "header" ) ){
					parent = ( ViewGroup ) inflater.inflate( defaultView , parent , false);
				}
				else
				{
					parent = ( ViewGroup ) inflater.inflate( defaultView , parent , false);
				}
			}
			else if ( rowType.contains( "chat_" ) )
			{
				//0 => id
				//1 => label => 1 => outgoing
				//2 => desc
				if ( cursor.getString(1).equals("1") )
				{
					// Column 1, the label, set to "1" marks an outgoing message. Any other value,
					// including an empty one, gets the incoming layout.
					parent = ( ViewGroup ) inflater.inflate( R.layout.lib_chat_listitem_outgoing , parent , false);
				}
				else
				{
					parent = ( ViewGroup ) inflater.inflate( R.layout.lib_chat_listitem_incoming , parent , false);
				}
			}
			else
			{
				parent = ( ViewGroup ) inflater.inflate( defaultView , parent , false);
			}
		}
		else
		{
			//no records row
			
			if ( rowType.equals( "jobFeed" ) || rowType.equals( "recommendation_list" ) )
			{
					// With no records, rowType picks one of two placeholder layouts, and bindView
					// then leaves the row unfilled.
					parent = ( ViewGroup ) inflater.inflate( R.layout.lib_no_records_list_row , parent , false);
			}
			else
			{
				parent = ( ViewGroup ) inflater.inflate( R.layout.lib_no_tab_records_list_row , parent , false);
			}
		}
		return parent;
	}
	
	//assign data to view
	@Override
	public void bindView(View rowView, Context c, Cursor cursor) 
	{
		
		// This runs only for the last cursor row. With a count of 10, position 9 becomes the
		// loading row, while positions 0 to 8 fall through to normal binding below.
		if ( is_more_records )
		{
				int curPos = cursor.getPosition();
				 
				if ( (curPos + 1) == cursor.getCount() )
				{
					if ( is_load_more_itemsView_in_footer )
					{
						if ( !is_sticky_header ){
							// The ListView is looked up through the activity on each bind. If no
							// view has listview_id, nothing is shown.
							ListView listViewObj = ( ListView ) context.findViewById( listview_id );
							if ( listViewObj != null )
								imui.singleton().showElementsInView( listViewObj  , new int[]{ R.id.loading_more_items_row } );
						}
					}
					else
					{
							/**@method only filling the row **/ 
							imui.singleton().hideAllChilds( context , ( ViewGroup ) rowView );
							
							// A recycled row that already holds its loading row shows it again
							// rather than adding another.
							ViewGroup vg = ( ViewGroup ) rowView;
							View loading_row = rowView.findViewById( R.id.loading_more_items_row );
							if ( loading_row == null )
								vg.addView( inflater.inflate( R.layout.lib_loading_more_items_row, null) );
							else
								imui.singleton().showEleByObj( context , loading_row );
							
							// The tag marks this recycled row as converted, so a later bind at
							// another position knows to restore its children.
							rowView.setTag( "-" + loadMoreItemsStatTag() + "-" );
						
					}
				}
		}
		
		//hide footer after some rows again
		if ( !is_no_records && (!is_more_records || ((cursor.getPosition() + 1) != cursor.getCount())  ) )
		{
			// In row mode, a row tagged with the marker gets its children shown again and its
			// loading child hidden. Any row that holds a loading child also has that child hidden,
			// so a reused view never keeps showing the indicator.
			if  ( !is_load_more_itemsView_in_footer )
			{
				if(rowView.getTag() != null)
				{
					String tagValue = rowView.getTag().toString();
					if( tagValue.contains( "-" + loadMoreItemsStatTag() + "-" ) )
					{
						imui.singleton().showAllChilds( context  , ( ViewGroup ) rowView );
						
						RelativeLayout loading_more_items_row = ( RelativeLayout ) rowView.findViewById( R.id.loading_more_items_row );
						imui.singleton().hideEleByObj( context , loading_more_items_row );
						rowView.setTag( null );
					}
				}
				
				RelativeLayout loading_more_items_row = ( RelativeLayout ) rowView.findViewById( R.id.loading_more_items_row );
				imui.singleton().hideEleByObj( context , loading_more_items_row );
			}
			// In footer mode, a recycled row that still carries the marker is restored and its tag
			// is cleared. In row mode the block above has already cleared the tag.
			if(rowView.getTag() != null)
			{
				String tagValue = rowView.getTag().toString();
				if( tagValue.contains( "-" + loadMoreItemsStatTag() + "-" ) )
				{
					imui.singleton().showAllChilds( context  , ( ViewGroup ) rowView );
					rowView.setTag( null );
				}
			}
			
			
			// Columns are read by position: 0 id, 1 label, 2 desc, 3 image, 4 href, 5 param, 6
			// got_hashtag. The query uses SELECT *, so this depends on the table's column order.
			final String labels	= cursor.getString(1);
			String ids		= cursor.getString(0);
			String images	= cursor.getString(3);
			String desc		= cursor.getString( 2 );
			String href		= cursor.getString( 4 );
			String param	= cursor.getString( 5 );
			String got_hashtag = cursor.getString( 6 );
			
			
			// For "home", the image URL comes from the desc column, and the clickable layout is
			// tagged with param plus the label as title for cartListner.
			if (  rowType.equals( "home" ) )
			{
				log.singleton().debug("home 1 : " + labels + " 2 :" + images + " 3 :" + desc + " 4 :" + href + " 5 :" + param + " 6 :" + got_hashtag + " 7 :" + ids);
				TextView resturant_name = ( TextView ) rowView.findViewById( R.id.resturant_name );
				Button res_status = ( Button ) rowView.findViewById( R.id.res_status );
				NetworkImageView home_img = ( NetworkImageView ) rowView.findViewById( R.id.home_img );
				RelativeLayout home_relative = ( RelativeLayout ) rowView.findViewById( R.id.home_relative );
				
				home_relative.setOnClickListener( cartListner );
				home_relative.setTag( param + "&title=" + labels);
				
				imlb.loadImage( context , desc , home_img );
				
				resturant_name.setText( labels );
				
				// The row stays fully visible only when the is_open value is exactly "1". Any
				// other value, including a missing one, shows the status button and dims the image
				// to half alpha.
				if (  imlb.fetchSubStr( param , "&is_open=" , "&" ).equals( "1" ) ){
					
					res_status.setVisibility( View.GONE );
					home_img.setAlpha(1F);
				}
				else
				{
					res_status.setVisibility(View.VISIBLE);
					home_img.setAlpha(0.5F);
				}
			}
			else
			if( rowType.equals( "home_sticky" )  )
			{
				// A new holder is filled on every bind and is not stored on the row. The final
				// variables, holder, img and labels, are what the anonymous listeners below
				// capture.
				final ViewHolder holder =new ViewHolder();
				holder.date	=	(TextView) rowView.findViewById( R.id.txt_date );
				holder.img_street 		= 	( NetworkImageView ) rowView.findViewById( R.id.img_street );
				holder.varified	=	(ImageView) rowView.findViewById( R.id.img_varified);
				holder.chat		=	(ImageView) rowView.findViewById( R.id.img_chat);
				holder.like			=	(ImageView) rowView.findViewById( R.id.img_like);
				holder.schedule      =	(Button) rowView.findViewById( R.id.btn_schedule);
				holder.fb=(ImageView) rowView.findViewById( R.id.img_fb);
				holder.insta=(ImageView) rowView.findViewById( R.id.img_insta);
				holder.twitter=(ImageView) rowView.findViewById( R.id.img_twitter);
				holder.title=(TextView) rowView.findViewById( R.id.txt_title);
				holder.desc=(TextView) rowView.findViewById( R.id.txt_desc);
				holder.listing=(TextView) rowView.findViewById( R.id.txt_listing);
				holder.bed=(TextView) rowView.findViewById( R.id.txt_bed);
				
				// The image value is taken from the img= pair in the image column. When it is
				// empty, the drawable placeholder_panonew is shown instead of a network load.
				final String img=imlb.fetchSubStr( images , "img=" , "&" );
				if( !imlb.isStrEmpty( img ) ){
					imlb.loadImage( mContext , img , holder.img_street );
				}else{
					holder.img_street.setImageResource(R.drawable.placeholder_panonew);
				}
				
				
					holder.title.setText(imlb.fetchSubStr( param , "address=" , "&" ));
					
					holder.desc.setText(desc);
					
					holder.listing.setText(imlb.fetchSubStr( param , "category_sub=" , "&" ));
					
					// Beds and baths are joined with one space, so when both are missing the text
					// is a single space.
					holder.bed.setText(imlb.fetchSubStr( param , "beds=" , "&" )+" "+imlb.fetchSubStr( param , "baths=" , "&" ));
					
					String meeting_time= imlb.fetchSubStr( param , "meeting_time=" , "&" );
					// With no meeting time, both the schedule button and the date are hidden.
					// Otherwise the date shows that time and carries it as its tag for
					// wishListner.
					if(imlb.isStrEmptyStrict( meeting_time ))
					{
						holder.schedule.setVisibility(View.GONE);
						holder.date.setVisibility(View.GONE);
					}
					else
					{
						holder.schedule.setVisibility(View.VISIBLE);
						holder.date.setVisibility(View.VISIBLE);
						holder.date.setText(meeting_time );
					}
					
					if (  imlb.fetchSubStr( param , "is_verified=" , "&" ).equals( "1" ) ){
						
						holder.varified.setVisibility( View.VISIBLE );
					}
					else
					{
						holder.varified.setVisibility(View.GONE);
					}
					
					if (  imlb.fetchSubStr( param , "is_product_liked_icon=" , "&" ).equals( "1" ) ){
						
						holder.like.setSelected(true);
					}
					else
					{
						holder.like.setSelected(false);
					}
					
					if (  imlb.fetchSubStr( param , "is_chat_active=" , "&" ).equals( "1" ) ){
						
						holder.chat.setSelected(true);
					}
					else
					{
						holder.chat.setSelected(false);
					}
					
				
					
					Log.e("heeereeeeee:", param);
					holder.chat.setOnClickListener( clickListener );
					holder.like.setOnClickListener( clickListener1 );
					// The like icon's tag holds the row's cursor position as text, which is the
					// only row reference given to clickListener1.
					holder.like.setTag(""+cursor.getPosition());
					
			 		holder.img_street.setOnClickListener( cartListner );
			 		holder.date.setOnClickListener(wishListner);
			 		holder.date.setTag( imlb.fetchSubStr( param , "meeting_time=" , "&" ));
			 		// The Instagram handler casts mContext to Activity, so the adapter must be
			 		// built with an Activity, as the constructor requires.
			 		holder.insta.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							imui.shareOninsta((Activity)mContext, holder.img_street);
						}
					});
			 		
			 		holder.twitter.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The handler passes the image value and the label captured at bind
							// time, not values read from the cursor when the click happens.
							imui.onClickTwitt(mContext,mContext.getResources().getString(R.string.consumer_key),mContext.getResources().getString(R.string.secret_key),img,labels);
						}
					});
			}
			else if( rowType.contains( "chat_" ) )
			{
				//0 => id
				//1 => label => 1 => outgoing
				//2 => desc
				if ( labels.equals("1") )
				{
					//outgoing
					TextView txt_message_outgoing = ( TextView ) rowView.findViewById( R.id.txt_message_outgoing );
					// Chat rows show only the desc column. The label column has already chosen
					// outgoing or incoming in newView, and the same test here picks the matching
					// text view.
					txt_message_outgoing.setText( desc );
				}
				else
				{
					//incoming
					TextView txt_message_incoming = ( TextView ) rowView.findViewById( R.id.txt_message_incoming );
					txt_message_incoming.setText( desc );			
				}
			}
			else if( rowType.contains( "enquiry" ) )
			{
				// The chat_ test runs first, so a rowType containing both "chat_" and "enquiry" is
				// bound as chat.
				TextView enq_id = ( TextView ) rowView.findViewById( R.id.enq_id );
				
				TextView enq_status = ( TextView ) rowView.findViewById( R.id.enq_status );
				
				TextView enq_price = ( TextView ) rowView.findViewById( R.id.enq_price );
				
				TextView enq_date = ( TextView ) rowView.findViewById( R.id.enq_date );
				
				TextView enq_msg = ( TextView ) rowView.findViewById( R.id.enq_msg );
				// The href column holds the order id, shown as the enquiry id and reused in the
				// message tag below.
				enq_id.setText( href );
				
				enq_status.setText( labels );
				
				// The price view shows the receiver name taken from param.
				enq_price.setText( imlb.fetchSubStr(  param ,  "reciever_name="  , "&" ) );
				
				enq_date.setText( imlb.fetchSubStr(  param ,  "inq_time="  , "&" ) );
				
				enq_msg.setText( "Message" );
				// The message view's tag is rebuilt as key=value& pairs: order id, receiver id,
				// receiver type and receiver name. wishListner receives these in the same form
				// that fetchSubStr reads elsewhere.
				enq_msg.setTag( 
								
								"order_id="+ href
								+"&customer_id_reciever="+imlb.fetchSubStr(  param ,  "customer_id_reciever="  , "&" )
								+"&reciever_u_type="+imlb.fetchSubStr(  param ,  "reciever_u_type="  , "&" )
								+"&reciever_name="+imlb.fetchSubStr(  param ,  "reciever_name="  , "&" )
								
				);
				
				enq_msg.setOnClickListener( wishListner );
			}
				
		}
	}
	/**
	 * The holder groups the home_sticky row views found in bindView. It is an inner class, so each
	 * instance keeps a reference to the adapter.
	 */
	class ViewHolder{
		NetworkImageView img_street;
		ImageView fb,twitter,insta,like,chat,varified;
		Button schedule;
		TextView date,title,desc,listing,bed;
	}
	
	
}
