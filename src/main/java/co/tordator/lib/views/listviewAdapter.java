/*
 * Adapts parallel string and int arrays, or a single JSON detail object, into ListView rows, and
 * rowType picks the row layout and how each row is filled. Callers create it through one of three
 * constructors, then set public fields such as defaultView, detailResponse, selected_keys,
 * is_radio, is_no_records and the click listeners before the list draws rows. getCount sizes the
 * list from sTitleA in "itemDetail" mode and from listTitleArr otherwise. addItem and
 * removeItemByPosition change every non-null array at the same index so that position keeps
 * addressing matching entries.
 */
package co.tordator.lib.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import co.tordator.lib.R;
import co.tordator.lib.helpers.imlb;
import co.tordator.lib.helpers.imui;
import co.tordator.lib.views.custom.listener.spinnerInteraction;
import co.tordator.lib.views.pageEffect.RippleView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class listviewAdapter extends BaseAdapter {

    public Activity context = null;

    /**
     * getCount and getView compare this against fixed mode strings, so it must be non-null before
     * the list asks for its size.
     */
    public String rowType = null;
    public String href = "";
    public String hrefParams = "";
    /**
     * Layout resource that getView inflates for every row except "popup" while records exist; some
     * modes then replace it with their own layout.
     */
    public int defaultView = 0;
    public android.view.View.OnClickListener closeDialogeListner = null;
    public android.view.View.OnClickListener clickListner1 = null;
    public android.view.View.OnLongClickListener longClickListner = null;

    public spinnerInteraction spinnerInteractionListener = null;

    public RippleView.OnRippleCompleteListener clickListner3 = null;
    public RippleView.OnRippleCompleteListener bookmarkLayoutListner = null;
    public RippleView.OnRippleCompleteListener shareJobLayoutListner = null;
    /**
     * Taps on the street-view image in the "itemDetail" image row.
     */
    public android.view.View.OnClickListener cartListner = null;
    public android.view.View.OnClickListener wishListner = null;
    /**
     * Taps on the pano image in the "itemDetail" image row.
     */
    public android.view.View.OnClickListener titleListner = null;
    public android.view.View.OnClickListener radioclicklistener = null;
    public android.view.View.OnClickListener checkclicklistener = null;
    public android.text.TextWatcher textchangelistener = null;
    public android.text.TextWatcher textchangelistenernew = null;

    /**
     * Parallel arrays indexed by row position; listTitleArr also sets the row count outside
     * "itemDetail" mode.
     */
    public String[] listTitleArr = null;
    public String[] cont_menuArr = null;
    public String[] hrefArr = null;
    public String[] hrefParamsArr = null;

    public JSONArray jsonarrayoptions = null;
    int[] listThumbnailArr = null;
    public String[] listTopBottomDescArr = null;
    String[] bottomDescArr = null;
    public String[] networkImgArr = null;
    public boolean isLongClickable = false;

    public Map<String, String> formDictionary;
    /**
     * Source for every "itemDetail" row; the image and description rows read named keys, and later
     * rows read the sTitleA and sDescA arrays.
     */
    public JSONObject detailResponse;
    public boolean is_radio;
    /**
     * Keyed by row position; a value of "1" checks that row's checkbox or radio button, and any
     * other value unchecks it.
     */
    public HashMap<Integer, String> selected_keys;

    protected LayoutInflater inflater = null;
    public int totalRow;
    public int visibleTotalRow;
    public boolean is_no_records = false;

    public JSONObject collectionViewsDict = null;

    /**
     * Builds an adapter whose thumbnails are int values, with an extra bottom-description array;
     * networkImgArr and cont_menuArr stay null.
     */
    public listviewAdapter(String mode, Activity mainActivity, int[] images, String[] list, String[] topRight, String[] href, String[] params, String[] descArr, boolean isLongClick) {
        context = mainActivity;
        rowType = mode;
        listTitleArr = list;
        listThumbnailArr = images;
        listTopBottomDescArr = topRight;
        bottomDescArr = descArr;
        hrefArr = href;
        hrefParamsArr = params;
        isLongClickable = isLongClick;
        // The inflater comes from the activity, so mainActivity must be non-null.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds an adapter whose images are network URLs; listThumbnailArr, bottomDescArr and
     * cont_menuArr stay null.
     */
    public listviewAdapter(String mode, Activity mainActivity, String[] list, String[] desc, String[] images, String[] href, String[] params, boolean isLongClick) {
        context = mainActivity;
        rowType = mode;
        listTitleArr = list;
        listTopBottomDescArr = desc;
        networkImgArr = images;
        hrefArr = href;
        hrefParamsArr = params;
        isLongClickable = isLongClick;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Same as the URL-image constructor, but also keeps a per-row context menu array.
     */
    public listviewAdapter(String mode, Activity mainActivity, String[] list, String[] desc, String[] images, String[] href, String[] params, String[] cont_menu, boolean isLongClick) {
        context = mainActivity;
        rowType = mode;
        listTitleArr = list;
        listTopBottomDescArr = desc;

        cont_menuArr = cont_menu;

        networkImgArr = images;
        hrefArr = href;
        hrefParamsArr = params;
        isLongClickable = isLongClick;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null detailResponse gives an empty list, and a missing "sTitleA" key is caught and
        // also counts as zero rows.
        if (rowType.equals("itemDetail")) {
            try {
                if (detailResponse != null) {
                    JSONArray sTitleA = detailResponse.getJSONArray("sTitleA");
                    // Rows 0 and 1 are the fixed image and description rows, and rows from 2 on
                    // show sTitleA entries. For example, 5 titles give 2 + 5 = 7 rows.
                    return 2 + sTitleA.length();
                } else {
                    return 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            // Also governs no-records mode, where each counted row shows the same first title.
            return listTitleArr.length;
        }
    }

    @Override
    public Object getItem(int position) {
        // Rows are identified only by index, so callers get the position back rather than row
        // data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends one value to each non-null array so all stay the same length; arguments for null
     * arrays are dropped. The list redraws only after notifyDataSetChanged, which this method does
     * not call.
     */
    public void addItem(final String listTitle, final String cont_menu, final String href, final String hrefParams, final int listThumbnail, final String listTopBottomDesc, final String bottomDesc, final String networkImg) {
        if (listTitleArr != null) {
            listTitleArr = imlb.addElementInArr(listTitleArr, listTitle);
        }
        if (cont_menuArr != null) {
            cont_menuArr = imlb.addElementInArr(cont_menuArr, cont_menu);
        }
        if (hrefArr != null) {
            hrefArr = imlb.addElementInArr(hrefArr, href);
        }
        if (hrefParamsArr != null) {
            hrefParamsArr = imlb.addElementInArr(hrefParamsArr, hrefParams);
        }
        if (listThumbnailArr != null) {
            listThumbnailArr = imlb.addElementInIntArr(listThumbnailArr, listThumbnail);
        }
        if (listTopBottomDescArr != null) {
            listTopBottomDescArr = imlb.addElementInArr(listTopBottomDescArr, listTopBottomDesc);
        }
        if (bottomDescArr != null) {
            bottomDescArr = imlb.addElementInArr(bottomDescArr, bottomDesc);
        }
        if (networkImgArr != null) {
            networkImgArr = imlb.addElementInArr(networkImgArr, networkImg);
        }
    }

    /**
     * Removes the same index from every non-null array, keeping the remaining entries aligned by
     * position.
     */
    public void removeItemByPosition(final int index) {
        if (listTitleArr != null) {
            listTitleArr = imlb.singleton().removeElementsByKey(listTitleArr, index);
        }
        if (cont_menuArr != null) {
            cont_menuArr = imlb.singleton().removeElementsByKey(cont_menuArr, index);
        }
        if (hrefArr != null) {
            hrefArr = imlb.singleton().removeElementsByKey(hrefArr, index);
        }
        if (hrefParamsArr != null) {
            hrefParamsArr = imlb.singleton().removeElementsByKey(hrefParamsArr, index);
        }
        if (listThumbnailArr != null) {
            listThumbnailArr = imlb.singleton().removeElementsByKey(listThumbnailArr, index);
        }
        if (listTopBottomDescArr != null) {
            listTopBottomDescArr = imlb.singleton().removeElementsByKey(listTopBottomDescArr, index);
        }
        if (bottomDescArr != null) {
            bottomDescArr = imlb.singleton().removeElementsByKey(bottomDescArr, index);
        }
        if (networkImgArr != null) {
            networkImgArr = imlb.singleton().removeElementsByKey(networkImgArr, index);
        }
    }

    @Override
    public View getView(final int position, View rowView, final ViewGroup parent) {
        if (!is_no_records) {
            if (!rowType.equals("popup")) {
                // A fresh view is inflated on every call and the recycled rowView is not reused;
                // for "popup" the passed-in view is kept as is.
                rowView = inflater.inflate(defaultView, null);
                imui.singleton().updateLabels(context, (ViewGroup) rowView, "-lang-");
            }
            if (rowType.equals("progress_loader_row")) {
                // the loader row only needs the default layout
            } else if (rowType.equals("itemDetail")) {
                // Position 0 discards the default layout and shows the image, label and price from
                // detailResponse.
                if (position == 0) {
                    rowView = inflater.inflate(R.layout.list_item_detail_image, null);

                    NetworkImageView img_street_detail = (NetworkImageView) rowView.findViewById(R.id.img_street_detail);
                    ImageView img_pano = (ImageView) rowView.findViewById(R.id.img_pano);
                    ImageView img_view = (ImageView) rowView.findViewById(R.id.img_view);
                    ImageView street_view = (ImageView) rowView.findViewById(R.id.img_street_view);
                    TextView property_lbl_detail = (TextView) rowView.findViewById(R.id.property_lbl_detail);
                    TextView property_price_detail = (TextView) rowView.findViewById(R.id.property_price_detail);

                    // A missing key throws at that getString and skips every later setter; for
                    // example, without "pano" the image, label, price and street-view tap are
                    // already set, but the pano and video taps are not.
                    try {
                        imlb.loadImage(context, detailResponse.getString("img"), img_street_detail);
                        property_lbl_detail.setText(detailResponse.getString("main_category_id_lbl"));
                        property_price_detail.setText(detailResponse.getString("product_price_calculated_price"));

                        street_view.setOnClickListener(this.cartListner);
                        // The listener reads coordinates from this tag; latitude "1.5" and
                        // longitude "2" give "lat=1.5&long=2".
                        street_view.setTag("lat=" + detailResponse.getString("latitude") + "&long=" + detailResponse.getString("longitude"));
                        img_pano.setOnClickListener(this.titleListner);
                        // Pano and video taps receive their values through the view tag as well.
                        img_pano.setTag(detailResponse.getString("pano"));
                        img_view.setOnClickListener(this.wishListner);
                        img_view.setTag(detailResponse.getString("video"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (position == 1) {
                    // Position 1 shows the category label and short description.
                    rowView = inflater.inflate(R.layout.list_item_description, null);
                    TextView txt_owner_detail = (TextView) rowView.findViewById(R.id.txt_owner_detail);
                    TextView txt_owner_name = (TextView) rowView.findViewById(R.id.txt_owner_name);
                    try {
                        txt_owner_detail.setText(detailResponse.getString("category_id_lbl"));
                        txt_owner_name.setText(detailResponse.getString("product_short_description"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    rowView = inflater.inflate(R.layout.list_item_detail_other, null);
                    TextView txt_owner_detail = (TextView) rowView.findViewById(R.id.txt_owner_detail);
                    TextView txt_owner_name = (TextView) rowView.findViewById(R.id.txt_owner_name);
                    try {
                        // Both arrays are converted again for every row. Row 4 reads index 2 of
                        // each, and sDescA needs at least as many entries as sTitleA, because
                        // getCount counts only sTitleA.
                        String sTitleA[] = imlb.jsonToStrArr(context, detailResponse.getJSONArray("sTitleA"));
                        String sDescA[] = imlb.jsonToStrArr(context, detailResponse.getJSONArray("sDescA"));
                        txt_owner_detail.setText(sTitleA[position - 2]);
                        txt_owner_name.setText(sDescA[position - 2]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (rowType.equals("checkbox")) {
                // is_radio chooses between checkbox and radio layouts; both share wishListner and
                // read their label from listTopBottomDescArr, not listTitleArr.
                if (!is_radio) {
                    rowView = inflater.inflate(R.layout.lib_checkrow, null);
                    final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkbox);
                    // selected_keys must hold an entry for every position shown, since get is
                    // called without a null check.
                    if (selected_keys.get(position).equals("1")) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                    checkBox.setText(listTopBottomDescArr[position]);

                    checkBox.setOnClickListener(this.wishListner);
                    // The tag carries the row position so that the shared listener can tell which
                    // row was tapped.
                    checkBox.setTag(position);
                } else {
                    rowView = inflater.inflate(R.layout.lib_radiorow, null);
                    final RadioButton radio = (RadioButton) rowView.findViewById(R.id.radio);
                    if (selected_keys.get(position).equals("1")) {
                        radio.setChecked(true);
                    } else {
                        radio.setChecked(false);
                    }
                    radio.setText(listTopBottomDescArr[position]);
                    radio.setOnClickListener(this.wishListner);
                    radio.setTag(position);
                }


            }
        } else {

            // For these list types a recycled view is used as passed in; the first row, which has
            // none, gets the library's no-records layout.
            if (rowView == null) rowView = inflater.inflate(R.layout.lib_no_records_list_row, null);
            // Each named list type only refreshes labels and sets the first title on the view it
            // already has.
            if (rowType.equals("viewed_list")) {
                imui.singleton().updateLabels(context, (ViewGroup) rowView, "-lang-");
                final TextView listTitle = (TextView) rowView.findViewById(R.id.listTitle);
                listTitle.setText(listTitleArr[0]);
            } else if (rowType.equals("bookmarked_list")) {
                imui.singleton().updateLabels(context, (ViewGroup) rowView, "-lang-");
                final TextView listTitle = (TextView) rowView.findViewById(R.id.listTitle);
                listTitle.setText(listTitleArr[0]);
            } else if (rowType.equals("applied_list")) {
                imui.singleton().updateLabels(context, (ViewGroup) rowView, "-lang-");
                final TextView listTitle = (TextView) rowView.findViewById(R.id.listTitle);
                listTitle.setText(listTitleArr[0]);
            } else if (rowType.equals("newjobs_list")) {
                imui.singleton().updateLabels(context, (ViewGroup) rowView, "-lang-");
                final TextView listTitle = (TextView) rowView.findViewById(R.id.listTitle);
                listTitle.setText(listTitleArr[0]);
            } else if (rowType.equals("skillmatches_list")) {
                imui.singleton().updateLabels(context, (ViewGroup) rowView, "-lang-");
                final TextView listTitle = (TextView) rowView.findViewById(R.id.listTitle);
                listTitle.setText(listTitleArr[0]);
            } else if (rowType.equals("search_alerts_list")) {
                imui.singleton().updateLabels(context, (ViewGroup) rowView, "-lang-");
                final TextView listTitle = (TextView) rowView.findViewById(R.id.listTitle);
                listTitle.setText(listTitleArr[0]);
            } else {
                // Any other type always inflates a fresh no-records row, even when a recycled view
                // was passed in.
                rowView = inflater.inflate(R.layout.lib_no_records_list_row, null);
                imui.singleton().updateLabels(context, (ViewGroup) rowView, "-lang-");
                final TextView listTitle = (TextView) rowView.findViewById(R.id.listTitle);
                // listTitleArr needs at least one element here, and every row repeats it.
                listTitle.setText(listTitleArr[0]);
            }
        }
        // For "popup" rows with records, the view passed in by the list is returned unchanged.
        return rowView;
    }
}
