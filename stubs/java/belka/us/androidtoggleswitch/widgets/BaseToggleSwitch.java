// Stand-in for the android-toggle-switch widget, which no registry here serves: a row of toggles
// labelled by the layout's android:entries; a tap checks one and tells the listener its position.
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseToggleSwitch extends LinearLayout {

    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }

    private OnToggleSwitchChangeListener listener;
    private int checkedPosition = 0;

    public BaseToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] labels = array.getTextArray(0);
        array.recycle();
        for (int i = 0; labels != null && i < labels.length; i++) {
            final int position = i;
            TextView toggle = new TextView(context);
            toggle.setText(labels[i]);
            toggle.setGravity(Gravity.CENTER);
            toggle.setPadding(0, 24, 0, 24);
            toggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(position);
                    if (listener != null) {
                        listener.onToggleSwitchChangeListener(position, true);
                    }
                }
            });
            addView(toggle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        check(0);
    }

    private void check(int position) {
        checkedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView toggle = (TextView) getChildAt(i);
            // This stub always uses these fixed colours for the checked and unchecked toggles,
            // whereas the library reads those colours from the layout's attributes.
            toggle.setBackgroundColor(i == position ? Color.rgb(0x00, 0x79, 0x6B) : Color.rgb(0xE0, 0xE0, 0xE0));
            toggle.setTextColor(i == position ? Color.WHITE : Color.rgb(0x21, 0x21, 0x21));
        }
    }

    public int getCheckedTogglePosition() {
        return checkedPosition;
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        this.listener = listener;
    }
}
