/*
 * Shows an image on an OpenGL surface through the native Viewer and forwards touch gestures to it.
 * init builds the GL view and both gesture detectors. On the GL thread, the renderer's
 * onSurfaceCreated decodes and downsamples the image into pixelBuffer and reports the result
 * through the callbacks. onSurfaceChanged then hands those pixels to Viewer.loadPanorama once and
 * drops the buffer. Touch handling runs on the UI thread, keeps lastActionItemType as a small
 * gesture state machine, and queues every Viewer touch call onto the GL thread with queueEvent,
 * while pause and resume switch between on-demand and continuous rendering.
 */
package com.welletor.viewerlibrary;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixrarel.Viewer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressWarnings("deprecation")
public class DMDViewer {
	/**
	 * onFinishLoading is called from the renderer's onSurfaceCreated with the result of loadImage,
	 * so callbacks must be non-null before the surface is created.
	 */
	public interface DMDViewerCallBacks{
		public void onFinishLoading(boolean isSuccess);
		public void onReleased();
	}
	
	private String imagePath;
	private Context context;
	private DMDViewerCallBacks callbacks;
	/**
	 * Becomes true once the pixels have been handed to Viewer, and from then on each frame calls
	 * Viewer.draw.
	 */
	private boolean imageLoaded = false;
	private int fov;
	/**
	 * Holds the RGBA pixels from loadImage until onSurfaceChanged passes them on, then is set to
	 * null so the memory can be reclaimed.
	 */
	private ByteBuffer pixelBuffer; 
	/**
	 * Image size as displayed, so width and height are swapped for a 90 degree EXIF rotation.
	 */
	private int imgW, imgH;
	private FrameLayout frameLayout = null;
	private ViewerGLView glview = null;
	/**
	 * Result of loadImage; while false, both drawing and viewport setup are skipped.
	 */
	private boolean success = false;
	private RelativeLayout relativeLayout = null;
	
	/**
	 * Only onDoubleTap returns true, so the GestureDetector reports a double tap as handled, and
	 * the touch listener takes that as its zoom signal.
	 */
	private class DoubleTapListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
	}
	
	/**
	 * The factor multiplies across callbacks and is reset to 1 on ACTION_UP or ACTION_CANCEL, so
	 * Viewer gets the total scale since the pinch began: steps of 1.1 and then 1.2 send 1.32.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();

            {
    		       // A pinch is forwarded only after a touch start, a move or an earlier pinch;
    		       // after TouchEnd or a double-tap TouchZoom it is ignored.
    		       if(lastActionItemType == TouchActionItem.TouchActionItemType.TouchStart || lastActionItemType == TouchActionItem.TouchActionItemType.TouchPinchZoom || lastActionItemType == TouchActionItem.TouchActionItemType.TouchMove){
    		           lastActionItemType = TouchActionItem.TouchActionItemType.TouchPinchZoom;  	           
           				// Copied into a final local because the runnable runs later on the GL
           				// thread, by which time mScaleFactor may have changed again.
           				final float sc = mScaleFactor;
    		           
    		           glview.queueEvent(new Runnable() {
    		    		    @Override
    		    		    public void run() {
    		    		    	Viewer.touchZoomsc(sc);
    		    		    }
    		    		});
    		       }
            }
			return true;
        }
	}
	
	private GLSurfaceView2.Renderer mRenderer = new GLSurfaceView2.Renderer() {
		
		@Override
		public void onDrawFrame(GL10 gl) {
			if (!success)
				return;
			
			if(imageLoaded){
				Viewer.draw();
			}
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			
			GLES20.glClearColor(0f, 0f, 0f, 0f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			
			// loadImage reads GL_MAX_TEXTURE_SIZE, which needs a current GL context, so it runs
			// here rather than in init.
			success = loadImage();
			
			if(!success)
				callbacks.onFinishLoading(false);
			else
				callbacks.onFinishLoading(true);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			if (!success)
				return;
			
			gl.glViewport(0, 0, width, height);
			// Only the first surface change loads the panorama; later size changes just update the
			// viewport and Viewer's dimensions. array() works because loadImage fills the buffer
			// with ByteBuffer.allocate, which is heap-backed.
			if(!imageLoaded){
				// set pano data
				Viewer.loadPanorama(pixelBuffer.array(), imgW, imgH, fov);
				imageLoaded = true;
				pixelBuffer = null;
			}
			
			// set width and height
			Viewer.setDim(width, height);
		}

		@Override
		public void setTouchActionItem(TouchActionItem touchActionItem) {
			
		}
	};
	
	/**
	 * Id of the pointer that started the drag; ACTION_MOVE follows only this pointer.
	 */
	private int mActivePointerId;       	// support multi touch
    private ScaleGestureDetector mScaleGestDetect;       
	private float mScaleFactor = 1.f;	
    private int INVALID_POINTER_ID = -1;
    /**
     * Starts at TouchEnd, so the first ACTION_DOWN or double tap begins a new touch in Viewer.
     */
    private TouchActionItem.TouchActionItemType lastActionItemType = TouchActionItem.TouchActionItemType.TouchEnd;
    private GestureDetector mDoubleTapGestDetect;
    
    private View.OnTouchListener mOnTouchListenerGLSurfaceView = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Let the ScaleGestureDetector inspect all events.
            
            if(mScaleGestDetect.onTouchEvent(event)){
            	if(mScaleGestDetect.isInProgress())
            		return true;
            }
                    
            // Let the DoubleTap look events
            if(mDoubleTapGestDetect.onTouchEvent(event)){
            	final float x=event.getX();
            	final float y=event.getY() ;
            	
                if(lastActionItemType == TouchActionItem.TouchActionItemType.TouchStart || lastActionItemType == TouchActionItem.TouchActionItemType.TouchMove){
                    lastActionItemType = TouchActionItem.TouchActionItemType.TouchZoom;
                    glview.queueEvent(new Runnable() {
           		    	@Override
           		    	public void run() {
           		    		Viewer.touchZoom(x, y);
           		    	}
           			});
                }else if(lastActionItemType == TouchActionItem.TouchActionItemType.TouchEnd){
                    lastActionItemType = TouchActionItem.TouchActionItemType.TouchZoom;
                    
                    glview.queueEvent(new Runnable() {
           		    	@Override
           		    	public void run() {
           		    		Viewer.touchStart(x, y);
           		    		Viewer.touchZoom(x, y);
           		    	}
           			});
                }         
            	
            }else{
            
	            final float x;
	            final float y;
	            
	            final int action = event.getAction();
	            // Masking strips the pointer-index bits; ACTION_POINTER_DOWN and ACTION_POINTER_UP
	            // fall through with no case.
	            switch (action & MotionEvent.ACTION_MASK) {
	            case MotionEvent.ACTION_DOWN: {
	                x = event.getX();
	                y = event.getY();
	                mActivePointerId = event.getPointerId(0);
	                
	                // A down only starts a touch from TouchEnd, so a down that arrives while a
	                // zoom state is still set is not forwarded.
	                if (lastActionItemType == TouchActionItem.TouchActionItemType.TouchEnd) {
                        lastActionItemType = TouchActionItem.TouchActionItemType.TouchStart;
                        
                        glview.queueEvent(new Runnable(){
	                    @Override
	                    public void run(){
	                        Viewer.touchStart(x,y);
	                        Viewer.touchMove(x,y);
	                    }
	                    });
	                }
	                break;
	            }
	
	            case MotionEvent.ACTION_MOVE: { 
	                // findPointerIndex returns -1 once the tracked pointer has lifted, and the
	                // event is then reported as unhandled.
	                final int pointerIndex = event.findPointerIndex(mActivePointerId);
	                if (pointerIndex >= 0 && pointerIndex < event.getPointerCount()) {
	                    x = event.getX(pointerIndex);
	                    y = event.getY(pointerIndex);
	                }
	                else
	                    return false;
	                
	                // Moves after a zoom or pinch are not forwarded until an up or cancel resets
	                // the state to TouchEnd.
	                if (lastActionItemType == TouchActionItem.TouchActionItemType.TouchStart || lastActionItemType == TouchActionItem.TouchActionItemType.TouchMove) {
	                 	lastActionItemType = TouchActionItem.TouchActionItemType.TouchMove;
	                 	glview.queueEvent(new Runnable(){
	                    @Override
	                    public void run(){
	                        Viewer.touchMove(x,y);
	                    }
	                    });
	                }
	                break;
	            }
	
	            case MotionEvent.ACTION_UP:
	            case MotionEvent.ACTION_CANCEL:
	                // Resetting here makes the next pinch start again from a factor of 1.
	                mScaleFactor = 1.f;
	                mActivePointerId = INVALID_POINTER_ID; 
	                
	                // touchEnd is queued at most once per gesture, since the state is TouchEnd
	                // afterwards.
	                if(lastActionItemType != TouchActionItem.TouchActionItemType.TouchEnd) {
	                 	lastActionItemType = TouchActionItem.TouchActionItemType.TouchEnd;
	                 	glview.queueEvent(new Runnable(){
	                    @Override
	                    public void run(){
	                        Viewer.touchEnd();
	                    }
	                    });
	                }
	                break;
	            }
            }
        
            
            return true;
        }

    };
    
	/**
	 * Returns true with pixelBuffer, imgW and imgH filled in. Returns false for a missing file, an
	 * unsupported orientation, an image that cannot be sampled small enough, or an undecodable
	 * file.
	 */
	private boolean loadImage(){
		String imgPath = imagePath;
		File imgFile = new  File(imgPath);
		if(!imgFile.exists()){
			return false;
		}
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		
		int rotation = 0;
		try {
			ExifInterface exif = new ExifInterface(imgPath);
			String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			rotation = (orientString == null ? ExifInterface.ORIENTATION_UNDEFINED : Integer.parseInt(orientString));
			// Only EXIF orientation 0 (no tag), 1 (upright) and 6 are handled. Any other value
			// rejects the image. An unreadable EXIF block counts as no rotation.
			if(rotation != ExifInterface.ORIENTATION_UNDEFINED && rotation != ExifInterface.ORIENTATION_NORMAL && rotation != ExifInterface.ORIENTATION_ROTATE_90)
				return false;
		} catch (IOException e) {
		}
		
		BitmapFactory.Options options = new BitmapFactory.Options();
	    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
	    options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inSampleSize=1;
		BitmapFactory.decodeFile(imgPath, options);
		
		IntBuffer mtSize = IntBuffer.allocate(1); 
		GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, mtSize);
		
		imgW = options.outWidth;
		imgH = options.outHeight;
		// The size limits apply to the image as displayed, so a 90 degree rotation swaps width and
		// height first.
		if(rotation == ExifInterface.ORIENTATION_ROTATE_90){
			imgW = options.outHeight;
			imgH = options.outWidth;
		}
		
		// Picks the smallest power of two up to 128 that brings the height to at most 350 and the
		// width within the texture limit. For 4000x2000 with a limit of 4096, heights go 2000,
		// 1000, 500, 250, so sz is 8 and the width is 500. If none fits, the loop ends with sz at
		// 256.
		int sz;
		for(sz=1; sz < 256; sz*=2)
			if((imgH/sz) <= 350 && (imgW/sz) <= mtSize.get(0))
				break;
		
		// Checked again because a loop that ran out at 256 gives no fit; such images are rejected.
		if((imgH/sz) <= 350 && (imgW/sz) <= mtSize.get(0)){
			BitmapFactory.Options optionsb = new BitmapFactory.Options();
			optionsb.inPreferredConfig = Bitmap.Config.ARGB_8888;
			optionsb.inSampleSize=sz;
			
			// decode
			Bitmap uimg = BitmapFactory.decodeFile(imgPath, optionsb);
			// A file that holds no readable picture decodes to null.
			if(uimg == null)
				return false;
			// Total bytes of the decoded bitmap, 4 per pixel for ARGB_8888, times the rows.
			int sizec = uimg.getRowBytes() * uimg.getHeight();
			ByteBuffer tmpBuff = ByteBuffer.allocate(sizec);
			
			uimg.copyPixelsToBuffer(tmpBuff);
			// copyPixelsToBuffer advances the position, so it is rewound before reading.
			tmpBuff.rewind();
			
			
			// Taken from the decoded bitmap, because sampling can round differently from outWidth
			// divided by sz.
			imgW = uimg.getWidth();
			imgH = uimg.getHeight();
			if(rotation == ExifInterface.ORIENTATION_ROTATE_90){
				imgW = uimg.getHeight();
				imgH = uimg.getWidth();
			}
		 	
			pixelBuffer = tmpBuff;
			
			// rotate the RGBA pixels by 90 degrees for EXIF orientation 6
			if(rotation == ExifInterface.ORIENTATION_ROTATE_90){
				// The source is imgH pixels wide. Source row i, column j goes to destination row
				// j, column imgW-1-i, which is a clockwise turn: source pixel (0,0) lands at the
				// end of the top row. Absolute get and put leave both buffer positions unchanged.
				pixelBuffer = ByteBuffer.allocate(sizec);
				for (int i=0; i<imgW; i++){
					for (int j=0; j<imgH; j++){
						pixelBuffer.put((j*imgW*4)+((imgW-i-1)*4)+0, tmpBuff.get((i*imgH*4)+j*4+0));
						pixelBuffer.put((j*imgW*4)+((imgW-i-1)*4)+1, tmpBuff.get((i*imgH*4)+j*4+1));
						pixelBuffer.put((j*imgW*4)+((imgW-i-1)*4)+2, tmpBuff.get((i*imgH*4)+j*4+2));
						pixelBuffer.put((j*imgW*4)+((imgW-i-1)*4)+3, tmpBuff.get((i*imgH*4)+j*4+3));
					}
				}
			}
	
			pixelBuffer.rewind(); 
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the view to place in the layout. Touch events use glview and both detectors, so they
	 * all exist once this returns.
	 */
	public View init(Context context, String imgPath, int fov, DMDViewerCallBacks callbacks){
		
		this.imagePath = imgPath;
		this.fov = fov;
		this.context = context;
		this.callbacks = callbacks;
		
		frameLayout = new FrameLayout(this.context);
		glview = new ViewerGLView(this.context, mRenderer);
		RelativeLayout.LayoutParams relativeLayoutParams =  
                new RelativeLayout.LayoutParams(  
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		glview.setLayoutParams(relativeLayoutParams);
		glview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		glview.setZOrderMediaOverlay(false);
		glview.glinit = true;
		glview.setZOrderOnTop(true);
		glview.setOnTouchListener(mOnTouchListenerGLSurfaceView);
		frameLayout.addView(glview);
		
		ActionBar.LayoutParams param = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		relativeLayout = new RelativeLayout(this.context);
		relativeLayout.setLayoutParams(param);
		relativeLayout.addView(frameLayout);
		
        mScaleGestDetect = new ScaleGestureDetector(this.context, new ScaleListener());
        mDoubleTapGestDetect = new GestureDetector(this.context, new DoubleTapListener());

		return relativeLayout;
	}
	
	/**
	 * Stops continuous redraws; frames are then drawn only on request.
	 */
	public void pause(){
		
		if (glview != null)
			glview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	
	/**
	 * Restores the continuous redraws that init sets up.
	 */
	public void resume(){
		
		if (glview != null)
			glview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}
}
