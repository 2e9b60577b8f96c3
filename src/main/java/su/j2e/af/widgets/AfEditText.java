/*
 * An EditText subclass that keeps the two usual constructors, one for creating it in code and one
 * for inflating it from XML attributes.
 */
package su.j2e.af.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that {@link EditTextSrc} wraps.
 */
public class AfEditText extends EditText {
    public AfEditText(Context context) {
        super(context);
    }

    public AfEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
