/*
 * Shows a panorama image full screen in an activity, using a DMDViewer whose view is added to the
 * root relative layout. onCreate reads the intent extras (file_url, fovxLcl and two button flags)
 * and wires the back icon and the optional NEXT/CHOOSE button. It then creates the viewer and
 * calls loadPano. loadPano finds a local file, either the saved copy of file_url or, when no URL
 * is given, the path that upload_property_activity reports, and hands it to loadPanoWithPath.
 * Closing or choosing writes a flag into the session and finishes the activity. onPause and
 * onResume forward to the viewer, and onActivityResult with getPath loads an image picked from the
 * gallery into the same viewer.
 */
package co.tordator.tvcandroid.dmd_viewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.tordator.lib.helpers.im_file;
import co.tordator.lib.helpers.imlb;
import co.tordator.lib.libraries.session.session;
import co.tordator.lib.log.log;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.upload_property_activity;
import co.tordator.tvcandroid.helpers.imui;

import com.welletor.viewerlibrary.DMDViewer;

public class viewer_activity extends Activity {

	
	  /**
	   * Created in onCreate before any load; onPause and onResume call it without a null check, so
	   * it must be set by the end of onCreate.
	   */
	  DMDViewer sv; 
	  /**
	   * Filled from the "file_url" extra; when it is empty, loadPano falls back to the custom pano
	   * path from the upload form.
	   */
	  String file_url=""; 
	  /**
	   * When true, onCreate opens the system image picker instead of reading extras, and the image
	   * arrives in onActivityResult; this class never sets it to true, so the extras path is the
	   * one taken.
	   */
	  boolean is_legacy=false; 
	  /**
	   * Read from the "fovxLcl" extra (default 0) and passed unchanged as the third argument of
	   * sv.init in loadPanoWithPath; the gallery path passes 0 instead.
	   */
	  int fovxLcl = 0; 
	  /**
	   * When true, the next button is neither shown nor wired; is_next_button then picks its label
	   * and what nextDetected does.
	   */
	  boolean is_hide_button = false; 
	  boolean is_next_button = false; 
	  LinearLayout dmd_viewer_back_icon_linear_layout =null; 
	  RelativeLayout relativeLayout; 
	  RelativeLayout relativeLayoutRootTop = null; 
	  String imagePath;

	  @Override protected void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
	  
	  // requestWindowFeature must come before setContentView, or Android throws once content has
	  // been added.
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	  setContentView(R.layout.vr_viewer_layout); // create relative layout for contaning Panoviewer: 
		
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutRoot); 
		relativeLayoutRootTop = (RelativeLayout) findViewById(R.id.relativeLayoutRootTop);
		 // The picker uses request code 0, but onActivityResult does not check it and handles any
		 // returned intent that has data.
		 if(is_legacy){ 			 Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT); 
			 photoPickerIntent.setType("image/*"); 
			 startActivityForResult(photoPickerIntent, 0);
		 }else{
			 Bundle extras = getIntent().getExtras(); 
			 if(null != extras){ 	 
			 	file_url = extras.getString("file_url" ); 
			 	fovxLcl = extras.getInt("fovxLcl", 0);
			 	is_hide_button =  extras.getBoolean("is_hide_button", false);
			 	is_next_button =  extras.getBoolean("is_next_button", false);
			 }  
		 }		 
		// The back icon is looked up in the top layout and the next button in the root layout;
		// each listener is attached only if its view exists in the inflated layout.
		ImageView dmd_viewer_back_icon =  (ImageView) relativeLayoutRootTop.findViewById(R.id.dmd_viewer_back_icon);
		if(null != dmd_viewer_back_icon)dmd_viewer_back_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 closeDetected(); 
		 } }); 
		 if(!is_hide_button){
			TextView dmd_viewer_next_btn =  (TextView) relativeLayout.findViewById(R.id.dmd_viewer_next_btn);
			if(null != dmd_viewer_next_btn) {
				imui.singleton().showEleByObj(viewer_activity.this, dmd_viewer_next_btn);
				// The label and nextDetected read the same flag, so text and action stay in step:
				// NEXT stores a selected flag and finishes, CHOOSE calls uploadClk.
				if(is_next_button){ 	 
					dmd_viewer_next_btn.setText("NEXT");
				} else{ 	 
					dmd_viewer_next_btn.setText("CHOOSE");
				}
					
				dmd_viewer_next_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						nextDetected(); 
					} });
				
				}
		 }
		 // create PanoViewer instance : 
		 sv = new DMDViewer(); // init PanoViewer, file paths are sent as inputs. 
		 // loadPano ends in sv.init, so it must run after the viewer is constructed on the line
		 // above.
		 if(!is_legacy){ 
			 loadPano();	 
		 } 
	 
	}

	  
	  /**
	   * Writes "1" under is_demander_pano_closed before finish(); the selected key is left
	   * untouched.
	   */
	  public void closeDetected(){
		  session.singleton(viewer_activity.this).set_userdata("is_demander_pano_closed", "1");
		  finish();
	  }
	  
	  //choose or next , put in session
	  public void nextDetected(){
		  // With is_next_button false (label CHOOSE) this delegates to uploadClk; with true (label
		  // NEXT) it writes is_demander_pano_selected = "1" and finishes.
		  if(!is_next_button)
		  uploadClk();
		  else{
			  session.singleton(viewer_activity.this).set_userdata("is_demander_pano_selected", "1");
			  finish();
		  }
	  }
	  
	  //upload 
		public void uploadClk(){
		}
	  
	  /**
	   * Trace: file_url set and its saved copy found gives a path from fileSavePath, loaded with
	   * is_from_form false. file_url set but no saved copy loads nothing and shows no toast. An
	   * empty file_url sets is_try_from_app, which loads the custom pano path with is_from_form
	   * true. Every other miss shows the "Panorama file not available" toast.
	   */
	  public void loadPano(){
			boolean is_try_from_app = false;
			if(!imlb.isStrEmptyStrict(file_url)){
				
				if(im_file.singleton().isFileExistsFromUrl(viewer_activity.this,file_url,true)){
					String file_path = im_file.singleton().fileSavePath(viewer_activity.this,file_url,true);
					if(!imlb.isStrEmpty(file_path)){
						// The resolved path is checked again because the URL check and the path
						// lookup are separate calls.
						if(im_file.singleton().isFileExists(file_path)){
							loadPanoWithPath(file_path,false);
						}else{
							imui.singleton().showToast(viewer_activity.this,"Panorama file not available", 2);
						}
					}else{
						imui.singleton().showToast(viewer_activity.this,"Panorama file not available", 2);
					}
				}
			}else{
				is_try_from_app = true;
			}
			if(is_try_from_app){
				String custom_pano = upload_property_activity.getCustomPanoFilePath(viewer_activity.this);
				if(!imlb.isStrEmpty(custom_pano)){
					if(im_file.singleton().isFileExists(custom_pano)){
						loadPanoWithPath(custom_pano,true);
					}else{
						imui.singleton().showToast(viewer_activity.this,"Panorama file not available", 2);
					}
				}else{
						imui.singleton().showToast(viewer_activity.this,"Panorama file not available", 2);
				}
			}
		}	  
	  
		/**
		 * Each call adds a new viewer view to relativeLayout. The callbacks post their toasts
		 * through runOnUiThread, so the toasts are made on the UI thread whatever thread the
		 * viewer reports on.
		 */
		public void loadPanoWithPath(String path,boolean is_from_form){
			
			//This is a static panorama version : 
			View viewerView = sv.init(this.getApplicationContext(), path, fovxLcl, 	new DMDViewer.DMDViewerCallBacks() { 	 @Override 	 public void onReleased() { 	 	 	 	 	 	 
		    	 runOnUiThread(new Runnable() { 	 	 	
		    		 @Override public void run() {
		    			 Toast.makeText(getApplicationContext(), "pano on released", Toast.LENGTH_LONG).show(); } }); } 	
		    	 @Override 	public void onFinishLoading(boolean success) { 	 	 	 
		    		 // Only a failed load is reported; a successful one shows nothing beyond the
		    		 // view already attached.
		    		 if(!success) runOnUiThread(new Runnable() { 	 	 	
		    		 @Override public void run() {
		    			 Toast.makeText(getApplicationContext(), "image not supported", Toast.LENGTH_LONG).show(); } }); } 	});

			relativeLayout.addView(viewerView); 
			
	  }
	  
	  /**
	   * Pause and resume are forwarded so the viewer stops and restarts with the activity.
	   */
	  protected void onPause() { super.onPause();
		  sv.pause(); 
	  }
	  
	  protected void onResume() {
		  
		  super.onResume();
		  sv.resume();
	  }
	  
	  //for picking image from gallery
		protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
			
	        // Only a non-null returned intent is handled; requestCode and resultCode are not
	        // checked.
	        if (imageReturnedIntent!= null) {
	        	Uri selectedImageURI = imageReturnedIntent.getData(); 
	        	// getPath may return null, "" or a raw URI path, and the result goes to sv.init as
	        	// it is.
	        	imagePath = getPath(selectedImageURI); 
	        	View viewerView = sv.init(this.getApplicationContext(), imagePath, 0, new DMDViewer.DMDViewerCallBacks() {
					@Override
					public void onReleased() {
						
					} 
					@Override
					public void onFinishLoading(boolean success) {
						if (!success) {
		          			runOnUiThread(new Runnable() {
		          				@Override
		          				public void run() {
		          					Toast.makeText(getApplicationContext(), "image not supported",
		                        			Toast.LENGTH_LONG).show();
		          				}
		          			});
		          		}
					}
	        		
				}); 
				relativeLayout.addView(viewerView); 
	        } 
		} 
	  
		/**
		 * Resolves a content URI to a file path through the MediaStore DATA column. On KitKat and
		 * later the document id is split on ':' and its second part is used as the image _ID, so
		 * "image:42" gives _ID 42; any exception there leaves cursor null. A null cursor falls
		 * back to uri.getPath().
		 */
		@SuppressLint("NewApi")
		private String getPath(Uri uri){
			
			  if( uri == null ) {
		       return null;
		     }
			  //get real path image after click gallery
		     String[] projection = { MediaStore.Images.Media.DATA };
		     Cursor cursor = null;
		     
		     if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ){
		         try{
		           String wholeID = DocumentsContract.getDocumentId(uri);
		           String id = wholeID.split(":")[1];
		           String sel = MediaStore.Images.Media._ID + "=?";
		           cursor = getContentResolver().
		                              query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
		                              projection, sel, new String[]{ id }, null);
		         }catch(Exception e){  }
		        
		     }else{
		          
		    	 cursor = getContentResolver().query( uri, projection, null, null, null );
		     }

		     String path = "";
		     try {
		         if(null != cursor){
		        	 int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			         // No row for the id leaves path "".
			         if(cursor.moveToFirst())
			         	path = cursor.getString(column_index).toString();
			         cursor.close();
		         }else{
		        	if(null != uri.getPath()){
		        		log.singleton().debug(" viewer activity media cursor null....... used get path instead ");
						return uri.getPath();
					}else{
						log.singleton().debug(" viewer activity media cursor null....... get path is null....... ");
					}
				}
	            
	          }
	          catch (NullPointerException e) {
	              // A null DATA value makes toString throw NullPointerException; it is caught
	              // here, the cursor is closed and "" is returned.
	              if(null != cursor) cursor.close();
	              Log.e("dmd", e.getMessage());
	          }

		     return path;
		}
	
	
}
