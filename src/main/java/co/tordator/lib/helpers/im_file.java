package co.tordator.lib.helpers;

import android.content.Context;

import java.io.File;

/**
 * Local copies of remote files: the app's (external) files directory plus the URL's file name.
 */
public class im_file {

    private static im_file im_file_obj = null;

    public im_file() {
    }

    public static im_file singleton() {
        if (im_file_obj == null) {
            im_file_obj = new im_file();
        }
        return im_file_obj;
    }

    public void do_cleanup() {
    }

    public boolean isFileExistsFromUrl(Context context, String url, boolean external) {
        return isFileExists(fileSavePath(context, url, external));
    }

    public boolean isFileExistsFromUrl(Context context, String url) {
        return isFileExistsFromUrl(context, url, true);
    }

    /**
     * external selects getExternalFilesDir (the internal files directory when there is none).
     */
    public String fileSavePath(Context context, String url, boolean external) {
        File dir = external ? context.getExternalFilesDir(null) : null;
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, fileName(url)).getAbsolutePath();
    }

    /**
     * The last path segment, after the final '/'.
     */
    public String fileName(String pathOrUrl) {
        return pathOrUrl == null ? "" : pathOrUrl.substring(pathOrUrl.lastIndexOf('/') + 1);
    }

    public boolean isFileExists(String path) {
        return !imlb.isStrEmpty(path) && new File(path).exists();
    }
}
