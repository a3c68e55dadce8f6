/*
 * An Activity subclass that adds no members of its own.
 */
package com.welletor.gallery;

import android.app.Activity;

class GalleryActivity extends Activity
{
}
