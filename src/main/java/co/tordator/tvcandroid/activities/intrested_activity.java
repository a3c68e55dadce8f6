/*
 * Collects a date, a time and a message for an inquiry about the item named by hrefParams, and
 * posts them to the account REST endpoint. The date and time buttons open picker dialogs through
 * showDialog and onCreateDialog. The pickers' listeners store the picked values in the year..min
 * fields, write a readable label onto the button and build the API strings comment_date_api_format
 * and comment_time_api_format. The submit button checks that the three inputs are non-empty by
 * their shown text before intrestedCall sends the request. A success response moves on to the
 * enquiry list through super_activity.
 */
package co.tordator.tvcandroid.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import co.tordator.lib.log.log;
import co.tordator.lib.system.language.lang;
import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.config.config;
import co.tordator.tvcandroid.helpers.imlb;
import co.tordator.tvcandroid.helpers.imui;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * activityObj, used in the click handlers below, is not declared in this class, so it comes from
 * super_activity along with viewHref and hrefParams.
 */
public class intrested_activity  extends super_activity {

    EditText edit_desc;
    Button date,time;
    /**
     * These hold the current picker selection: onCreate seeds them with the current date and time
     * so the dialogs open there, and each picker callback overwrites them. month is zero-based as
     * in Calendar, so March is 2.
     */
    int year,month, day,hour,min;
    /**
     * These ids are passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_PICKER_ID = 1111;
    static final int TIME_PICKER_ID = 1112;
    /**
     * These are the date and time as sent to the API; they stay empty until a picker sets them.
     */
    String comment_date_api_format = "";
    String comment_time_api_format = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setActivity and the extras are handled before super.onCreate, so this activity, viewHref
        // and hrefParams are already in place when the base class runs.
        super.setActivity(this);

        // With no extras the screen falls back to the view key "intrested" and an empty
        // hrefParams, which then goes out as pid.
        Bundle b = getIntent().getExtras();
        if(b != null) {
            this.viewHref   = b.getString(config.singleton().KEY_VIEW_HREF);
            this.hrefParams = b.getString(config.singleton().KEY_HREF_PARAMS);
        } else {
            this.viewHref = "intrested";
            this.hrefParams = "";
        }
        // The layout is set before super.onCreate runs, and the findViewById calls below depend on
        // that view being built.
        super.setDefaultView(R.layout.intrest_wrapper);
        super.onCreate(savedInstanceState);
        Log.e("intereted ", hrefParams);
        date = (Button)findViewById(R.id.edit_date);
        time = (Button)findViewById(R.id.edit_time);
        edit_desc = (EditText)findViewById(R.id.edit_desc);
        Button submit = (Button)findViewById(R.id.submit);
        // Seeding the picker fields with the device's current date and time means a dialog opened
        // before any pick starts at now.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);

        if(date != null) {
            date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // showDialog keeps the dialog per id, so onCreateDialog runs once for each id
                    // and later clicks reopen the same dialog.
                    showDialog(DATE_PICKER_ID);

                }
            });
        }
        if(time != null) {
            time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(TIME_PICKER_ID);

                }
            });

        }
        imui.singleton().hideLoader(this);
        if(submit != null){
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validation reads the button labels, which only a picker sets, so an empty
                    // label means no pick yet. The checks run in the order date, time, message,
                    // and only the first missing one is reported.
                    if(date.getText().toString().equals(""))
                    {
                        imui.singleton().showToast(activityObj, "Date field is required");
                    }else if(time.getText().toString().equals("")){
                        imui.singleton().showToast(activityObj,"Time field is required");
                    }
                    else if(edit_desc.getText().toString().equals("")){
                        imui.singleton().showToast(activityObj,"Message field is required");
                    }
                    else {
                        intrestedCall(activityObj);
                    }

                }
            });

        }
    }


    /**
     * Shows the loader, builds the POST parameters and hands them with both listeners to
     * imui.restToCall; whichever listener runs hides the loader again.
     */
    private void intrestedCall(Activity activityObj) {
        imui.singleton().showLoader(activityObj);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                imui.singleton().hideLoader(activityObj);
                // The response string is parsed to JSON and then checked by isInitialResObjOk; a
                // failed check shows the generic REST error label and stops.
                JSONObject resObj = imlb.jsonStrToObj(activityObj, response);
                try {
                    if (!imui.singleton().isInitialResObjOk(activityObj, resObj)) {
                        imui.singleton().errorMsg(activityObj, 1, lang.singleton(activityObj).getLabel("rest_res_err"));
                        return;
                    }
                    // The "type" field picks the branch. "success" shows msg as a toast and opens
                    // the enquiry list item, "error" shows msg in a dialog and logs it, and any
                    // other value shows the default API error unless is401 handles it.
                    if (resObj.getString("type").equals("success")) {
                        imui.singleton().showToast(activityObj,resObj.getString("msg"),3);
                        super_activity.singleton().selectListItem(activityObj,"enquiry","");

                    } else if (resObj.getString("type").equals("error")) {
                        imui.singleton().dialogMsg(activityObj, "error!", resObj.getString("msg"),"ok");
                        log.singleton().debug(resObj.getString("msg"));
                    } else {
                        if (!imui.singleton().is401(activityObj, resObj)) {
                            imui.singleton().dialogMsg(activityObj, "Error!", lang.singleton(activityObj).getStaticLabels("API_DEF_ERR"), "OK");
                        }
                    }
                } catch (JSONException e) {
                    // A missing "type" or "msg" key makes getString throw, and the handling ends
                    // up here.
                    imui.singleton().errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
                }
                imui.singleton().hideLoader(activityObj);
            }
        };

        // triggered when the site API is not working
        Response.ErrorListener errorListener =  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                imui.singleton().hideLoader(activityObj);
                imui.singleton().errorMsg(activityObj, 1, "Stack: " + e.getStackTrace() + " Msg: " + e.getMessage());
            }
        };

        // Starts from the form inputs returned by getInput. The date and time are joined with a
        // space, so the values from the examples below give "Y-03-05 15:07:00".
        Map<String, String> params = imui.singleton().getInput(activityObj, null, "-lf-");
        // comments carries the message text, pid is hrefParams, and date_format is sent empty.
        params.put("comments", edit_desc.getText().toString());
        params.put("comment_date", comment_date_api_format+" "+comment_time_api_format);
        params.put("pid",hrefParams);
        params.put("date_format","");

        imui.singleton().restToCall(activityObj, "rest/rest_account/saveSimpleProductInquiry", params, listener, errorListener,"","",Request.Method.POST);
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        switch(id){
            case DATE_PICKER_ID:
                dialog = new DatePickerDialog(this, pickerListener, year, month,day);
                break;
            case TIME_PICKER_ID:
                dialog = new TimePickerDialog(this,
                        timepickerListener, hour, min,DateFormat.is24HourFormat(this));
                break;
        }
        return dialog;
    }
    /**
     * Stores the pick and writes two strings. The label is day-month-year with a one-based month
     * and no padding, and the API value is year-MM-dd with month and day zero-padded. Month index
     * 2 and day 5 give the label "5-3-<year> " and the API value "<year>-03-05".
     */
    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year  = selectedYear;
            month = selectedMonth;
            day   = selectedDay;

            date.setText(day+"-"+(month+1)+"-"+year+" ");
            // Padding applies to values up to 9, so 9 becomes "09" and 10 stays "10".
            comment_date_api_format = year + "-" + (month+1 <= 9 ? "0"+(month+1) : month+1) + "-" + (day <= 9 ? "0"+day : day);

            log.singleton().debug("comment date "+comment_date_api_format);

        }
    };
    /**
     * Turns a 24-hour time into an h:mm AM/PM label for the time button and also builds the API
     * time. Hours over 12 lose 12 and are PM, 0 becomes 12 AM, 12 stays 12 PM, and 1-11 are AM. So
     * 15:07 shows "3:07 PM" and 0:30 shows "12:30 AM".
     */
    private void updateTime(int hours, int mins) {

        String timeSet = "";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";


        // Minutes under 10 are zero-padded, so 7 becomes "07"; the same string is reused in the
        // API value below.
        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        // Append in a StringBuilder
        String aTime = new StringBuilder().append(hours).append(':')
                .append(minutes).append(" ").append(timeSet).toString();

        time.setText(aTime);
        // Built from the picked 24-hour value (field hour), since the API value has no AM/PM:
        // 15:07 gives "15:07:00".
        comment_time_api_format = new StringBuilder().append(hour).append(':')
                .append(minutes).append(":00").toString();
    }

    /**
     * Saves the picked time into hour and min before updateTime runs. updateTime reads the field
     * hour for the API value, so this order matters.
     */
    private TimePickerDialog.OnTimeSetListener timepickerListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            hour   = hourOfDay;
            min = minute;
            updateTime(hour, minute);

        }
    };

    @Override
    public void onStart() {
        // Enables the action-bar up arrow before the base onStart runs.
        super.setDisplayHomeAsUpEnabled(true);
        super.onStart();
    }
}
