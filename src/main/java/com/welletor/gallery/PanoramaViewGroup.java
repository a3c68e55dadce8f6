/*
 * Builds one tile: an image filling the layout, with a name label pinned bottom-left and an
 * ordinal label such as "3." pinned top-left. The constructor puts the same click listener on the
 * tile and on all three children, so a tap anywhere calls the registered OnClickListenerPano with
 * this tile. It also registers each child for the activity's context menu. The setters keep the
 * stored fields and the shown views in step, and releaseImageBitmap recycles the bitmap once the
 * tile no longer needs it.
 */
package com.welletor.gallery;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("ViewConstructor")
class PanoramaViewGroup extends RelativeLayout
{
    /**
     * These are the view ids for the three children, so each child has its own id within this
     * layout.
     */
    private final int ID_PANO = 1; 
    private final int ID_NAME = 2; 
    private final int ID_NUMBER = 4; 

    private GalleryActivity mContext; 
    
    private int mImageNumber; 
    private String mImageName; 
    private String mImagePath; 
    private Bitmap mImageBitmap; 
    private TextView mTextViewNumber; 
    private TextView mTextViewName; 
    private String mImageLabel; 

    private ImageViewBordered mImageViewPano; 

    /**
     * This stays null until setOnClickListenerPano is called, and taps before then are ignored.
     */
    private OnClickListenerPano mOnClickListenerPano; 
    private OnClickListener mOnClickListener = new OnClickListener() 
    {
        @Override
        public void onClick(View v)
        {
            if (null != mOnClickListenerPano)
                mOnClickListenerPano.onClick(PanoramaViewGroup.this);
        }
    };

    public PanoramaViewGroup(GalleryActivity context)
    {
        // The default tile shows "Empty" and "0.", with no path and no bitmap.
        this(context, 0, "Empty", null);
    }

    public PanoramaViewGroup(GalleryActivity context, int number, String name, String path)
    {
        super(context);

        mContext = context; 
        mImageNumber = number; 
        mImageName = name; 
        mImagePath = path; 
        mImageBitmap = null; 

        // The children get this listener as well, because they become clickable and would
        // otherwise take taps on the image or labels without reaching the pano listener.
        this.setOnClickListener(mOnClickListener); 

        // create pano image view
        mImageViewPano = new ImageViewBordered(mContext);
        mImageViewPano.setIsDrawBorder(true);
        mImageViewPano.setBorderThickness(2);
        mImageViewPano.setId(ID_PANO); 
        mImageViewPano.setScaleType(ImageView.ScaleType.FIT_CENTER); 
        // Registering each child lets a long press on any of them open the activity's context
        // menu, with that child passed in as the view.
        mContext.registerForContextMenu(mImageViewPano); 
        // A match-parent size with both centering rules makes the image fill the tile, and the
        // labels, added after it, draw on top.
        LayoutParams layoutParamsPano = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
        layoutParamsPano.addRule(CENTER_HORIZONTAL); 
        layoutParamsPano.addRule(CENTER_VERTICAL); 
        mImageViewPano.setLayoutParams(layoutParamsPano); 
        mImageViewPano.setOnClickListener(mOnClickListener); 
        addView(mImageViewPano); 

        // create text view with pano name
        mTextViewName = new TextView(mContext);
        mTextViewName.setId(ID_NAME); 
        mTextViewName.setText(name); 
        mTextViewName.setTextColor(Color.WHITE); 
        mTextViewName.setTextSize(17.0f); 
        mContext.registerForContextMenu(mTextViewName); 
        LayoutParams layoutParamsName = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
        layoutParamsName.addRule(ALIGN_PARENT_BOTTOM); 
        layoutParamsName.addRule(ALIGN_PARENT_LEFT); 
        layoutParamsName.leftMargin = 5; 
        layoutParamsName.bottomMargin = 5; 
        mTextViewName.setLayoutParams(layoutParamsName); 
        mTextViewName.setOnClickListener(mOnClickListener); 
        addView(mTextViewName); 

        // create text view with pano number
        mTextViewNumber = new TextView(mContext);
        mTextViewNumber.setId(ID_NUMBER); 
        // Number 3 shows as "3.".
        mTextViewNumber.setText(Integer.toString(mImageNumber) + "."); 
        mTextViewNumber.setTextColor(Color.WHITE); 
        mTextViewNumber.setTextSize(17.0f); 
        mContext.registerForContextMenu(mTextViewNumber); 
        LayoutParams layoutParamsNumber = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
        layoutParamsNumber.addRule(ALIGN_PARENT_TOP); 
        layoutParamsNumber.addRule(ALIGN_PARENT_LEFT); 
        layoutParamsNumber.leftMargin = 5; 
        layoutParamsNumber.topMargin = 5; 
        mTextViewNumber.setLayoutParams(layoutParamsNumber); 
        mTextViewNumber.setOnClickListener(mOnClickListener); 
        addView(mTextViewNumber); 
    }

    public PanoramaViewGroup(GalleryActivity context, int number, String name, String path, Bitmap bitmap)
    {
        // The base constructor builds the views first, so the image view exists when the bitmap is
        // set on it.
        this(context, number, name, path); 

        mImageBitmap = bitmap; 
        mImageViewPano.setImageBitmap(mImageBitmap); 
    }

    public int getImageNumber()
    {
        return mImageNumber; 
    }

    public void setImageNumber(int number)
    {
        mImageNumber = number;

        if (null != mTextViewNumber)
            mTextViewNumber.setText(Integer.toString(mImageNumber) + "."); 
    }

    public String getImagePath()
    {
        return mImagePath; 
    }

    public String getImageName()
    {
        return mImageName; 
    }

    public Bitmap getImageBitmap()
    {
        return mImageBitmap; 
    }

    public void setImageBitmap(Bitmap bitmap)
    {
        mImageBitmap = bitmap;
        
        if (null != mImageViewPano)
            mImageViewPano.setImageBitmap(mImageBitmap); 
    }

    public void releaseImageBitmap()
    {
        // The image view lets go of the bitmap before it is recycled, since a view that draws a
        // recycled bitmap fails.
        if (null != mImageViewPano)
            mImageViewPano.setImageBitmap(null); 
        
        if (null != mImageBitmap)
        {
            mImageBitmap.recycle();
            // Clearing the field makes hasImageBitmap report false and lets a second call skip the
            // recycle.
            mImageBitmap = null;
        }
    }

    public boolean hasImageBitmap()
    {
        return (null != mImageBitmap); 
    }
    
    public String getImageLabel()
    {
        return mImageLabel; 
    }

    public void setImageLabel(String label)
    {
        mImageLabel = label; 
        // A null label is stored but leaves the shown text unchanged, so the name set in the
        // constructor stays on screen.
        if ((null != mTextViewName) && (null != mImageLabel))
            mTextViewName.setText(mImageLabel); 
    }

    public void setOnClickListenerPano(OnClickListenerPano listener)
    {
        mOnClickListenerPano = listener; 
    }

    public interface OnClickListenerPano
    {
        public void onClick(PanoramaViewGroup v); 
    }
}
