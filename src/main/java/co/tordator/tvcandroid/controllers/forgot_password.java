/*
 * Prepares the forgot password screen by binding the submit button; each click hands the activity,
 * the forgot action and the screen's parameters to imui.forgot, which sends the request.
 */
package co.tordator.tvcandroid.controllers;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import co.tordator.tvcandroid.R;
import co.tordator.tvcandroid.activities.core.super_activity;
import co.tordator.tvcandroid.helpers.imui;

/**
 * Forgot password screen. Only wires the submit button: imui.forgot sends the request at once.
 */
public class forgot_password {

    /**
     * hrefParams is final, so every click passes the same parameters the screen was opened with.
     */
    public static void loadContent(final super_activity activityObj, final String hrefParams) {
        Button submit = (Button) activityObj.findViewById(R.id.submit);
        EditText login_email = (EditText) activityObj.findViewById(R.id.login_email);
        imui.editDoneBtnClk(login_email, submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imui.singleton().forgot(activityObj, "forgot", hrefParams);
            }
        });
    }
}
