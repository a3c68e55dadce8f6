/*
 * Describes one panorama by name and file path, with an optional thumbnail bitmap. Its creation
 * date comes from the name when that parses with the yyMMdd_HHmmss pattern, and from the file's
 * modification time otherwise. compareTo orders items by that date, newest first, and
 * generateLabel formats the same date for display.
 */
package com.welletor.gallery;

import android.graphics.Bitmap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class PanoramaItem implements Comparable<PanoramaItem>
{
    /**
     * The pattern is 13 characters long, matching the length check in getCreationDate.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyMMdd_HHmmss");
    private SimpleDateFormat mSimpleDateFormatLabel = new SimpleDateFormat("MMMM dd, yyyy");
    private String mName;
    private String mPath; 

    private Bitmap mBitmapThumbnail; 

    public PanoramaItem(String name, String path)
    {
        mName = name;
        mPath = path;
    }

    public PanoramaItem(String name, String path, Bitmap bitmap)
    {
        this(name, path);
        mBitmapThumbnail = bitmap;
    }

    @Override
    public int compareTo(PanoramaItem another)
    {
        // A null argument keeps -1, placing this item ahead of it.
        int result = -1;

        if (null != another)
        {
            // A later date gives -1 and an earlier one gives 1, so a sort puts newer items before
            // older ones.
            Date myDate = this.getCreationDate();
            Date anotherDate = another.getCreationDate();

            // Equal dates, as when an item is compared with itself, give 0.
            if ((null == myDate) && (null == anotherDate))
                // Dates don't exists
                result = 0;
            else if ((null != myDate) && (null == anotherDate))
                // We exists but another does not
                result = -1;
            else if ((null == myDate) && (null != anotherDate))
                // We don't exists but another does
                result = 1;
            else if (myDate.after(anotherDate))
                // Very much exists - compare dates
                result = -1;
            else if (myDate.before(anotherDate))
                result = 1;
            else
                result = 0;
        }

        return result;
    }

    public Date getCreationDate()
    {
        Date resultDate;

        try
        {
            // A shorter or longer name goes straight to the file fallback. A 13-character name
            // that fails to parse reaches it too, through the parse exception.
            if (mName.length() != 13)
                throw new Exception();

            resultDate = mSimpleDateFormat.parse(mName);
        }
        catch (Exception e)
        {
            // If the file does not exist, lastModified returns 0, which gives the epoch date.
            File imageFile = new File(mPath);
            resultDate = new Date(imageFile.lastModified());
        }

        return resultDate;
    }

    public String getName()
    {
        return mName;
    }

    public String getPath()
    {
        return mPath;
    }

    public void setBitmapThumbnail(Bitmap bitmap)
    {
        mBitmapThumbnail = bitmap;
    }

    public Bitmap getBitmapThumbnail()
    {
        return mBitmapThumbnail;
    }

    public String generateLabel()
    {
        String resultLabel = null;

        Date myDate = this.getCreationDate();

        if (null != myDate)
            resultLabel = mSimpleDateFormatLabel.format(myDate);

        return resultLabel;
    }
}
