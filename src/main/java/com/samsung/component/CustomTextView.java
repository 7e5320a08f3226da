/*
 * TextView whose setTextTo(int) can also tag the view with a key from TagDictionary.KEY_PROTOCOLS
 * while IS_FOR_OSD_TESTING is on; the other overloads only set text.
 */
package com.samsung.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.smarthome.refrigerator.constants.Defines;

import java.util.Map;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextTo(int id) {
        // This Defines is the refrigerator constants class, not the devinterface one. When the id
        // has no key, an earlier tag is kept, and calls that set text from a string leave it too.
        if (Defines.IS_FOR_OSD_TESTING) {
            Map<Integer, String> keyProtocols = TagDictionary.KEY_PROTOCOLS;
            String key = keyProtocols.get(id);
            if (key != null) {
              setTag(key);
            }
        }

        setText(id);
    }

    public void setTextTo(CharSequence text) {
        setText(text);
    }

    public void setTextTo(String text) {
        setText(text);
    }
}
