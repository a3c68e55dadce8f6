package co.tordator.lib.views.custom.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Tells a selection made by the user (after a touch) from one made in code.
 */
public class spinnerInteraction implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

    public boolean userSelect = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        userSelect = true;
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        userSelect = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
