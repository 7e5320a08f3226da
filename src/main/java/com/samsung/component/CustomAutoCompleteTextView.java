/*
 * Extends the platform auto-complete field with setTextTo overloads. When the Defines testing flag
 * is on, the resource-id overload first tags the view with the string resource's field name from
 * TagDictionary; the other overloads just forward to setText.
 */
package com.samsung.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.samsung.smarthome.refrigerator.constants.Defines;

public class CustomAutoCompleteTextView extends AutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * If no name is found, the existing tag is left untouched; setText runs in every case.
     */
    public void setTextTo(int id) {
        if (Defines.IS_FOR_OSD_TESTING) {
            String key = TagDictionary.KEY_PROTOCOLS.get(id);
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
