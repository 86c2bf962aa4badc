// Stand-in for the android-toggle-switch widget's ToggleSwitch: the row of BaseToggleSwitch.
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class ToggleSwitch extends BaseToggleSwitch {

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
