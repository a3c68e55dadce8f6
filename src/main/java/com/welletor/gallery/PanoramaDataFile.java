/*
 * Keeps item and value strings for one file in two parallel lists, where the same index in each
 * list holds one pair. Both constructors load the file at once if it exists. After that, readValue
 * and writeValue work on the lists only, and nothing reaches the file until saveData rewrites it
 * whole, one item, a tab and its value per line.
 */
package com.welletor.gallery;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

class PanoramaDataFile
{
    private String TAG = "";

    public final static String ITEM_FX = "Fx";

    private File mFileData;

    /**
     * Index i here names the value at index i in mListValues. writeValue replaces an existing
     * item's value instead of adding a second entry, but a file with repeated items loads both,
     * and lookups find the first.
     */
    private ArrayList<String> mListItems;
    private ArrayList<String> mListValues;

    public PanoramaDataFile(File fileData)
    {
        mFileData = fileData;

        mListItems = new ArrayList<String>();
        mListValues = new ArrayList<String>();

        loadData();
    }

    public PanoramaDataFile(String pathData)
    {
        mFileData = new File(pathData);

        mListItems = new ArrayList<String>();
        mListValues = new ArrayList<String>();

        loadData();
    }

    public boolean exists()
    {
        return mFileData.exists();
    }

    /**
     * Returns null for an item that is not in the list.
     */
    public String readValue(String item)
    {
        if (!mListItems.contains(item))
            return null;

        return mListValues.get(mListItems.indexOf(item));
    }

    public void writeValue(String item, String value)
    {
        if (mListItems.contains(item))
        {
            int index = mListItems.indexOf(item);

            mListValues.set(index, value);
        }
        else
        {
            mListItems.add(item);
            mListValues.add(value);
        }
    }

    public void saveData()
    {
        // Pairs are joined with a newline between them, not after the last, so two pairs give
        // "a\tb\nc\td". With no pairs an empty file is written.
        String allData = "";

        for (int i = 0; i < mListItems.size(); i++)
        {
            allData += mListItems.get(i) + "\t" + mListValues.get(i);

            if (i < mListItems.size() - 1)
                allData += "\n";
        }

        try
        {
            // Opening with append set to false replaces the whole previous content. A failure here
            // is only logged, and saveData returns normally either way.
            FileOutputStream fileOutputStream = new FileOutputStream(mFileData, false);
            fileOutputStream.write(allData.getBytes());
            fileOutputStream.close();
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    private void loadData()
    {
        // A missing file leaves both lists empty.
        if (mFileData.exists())
        {
            // The reader and stream are closed however loading ends.
            try (FileInputStream fileInputStream = new FileInputStream(mFileData);
                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream)))
            {
                String line = null;

                while((line = bufferedReader.readLine()) != null)
                {
                    // The limit -1 keeps an empty value, so "item<TAB>" gives "item" and "". A
                    // line without a tab gives one element, so strItems[1] throws. That stops
                    // loading, and only the earlier lines stay loaded.
                    String[] strItems = line.split("\\t", -1);

                    mListItems.add(strItems[0]);
                    mListValues.add(strItems[1]);
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }
}
