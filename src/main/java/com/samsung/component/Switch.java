/*
 * Switch that passes only real state changes to a single listener; calling setChecked with the
 * current state does not call the listener.
 */
package com.samsung.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An on/off switch. The listener runs whenever the checked state changes: when the user flips it,
 * and when setChecked gives it a new state.
 */
public class Switch extends android.widget.Switch {

    public interface OnSwitchCheckChangeListener {
        void onCheckedChanged(Switch v, boolean isChecked);
    }

    private OnSwitchCheckChangeListener mOnSwitchCheckChangeListener = null;

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Switch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setChecked(boolean checked) {
        // Read before super.setChecked, because afterwards isChecked() already equals checked; the
        // listener then sees the new state.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // The null check also covers calls made while the superclass constructor runs, before any
        // listener can be set.
        if (changed && mOnSwitchCheckChangeListener != null) {
            mOnSwitchCheckChangeListener.onCheckedChanged(this, checked);
        }
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setOnCheckChangeListener(OnSwitchCheckChangeListener listener) {
        mOnSwitchCheckChangeListener = listener;
    }
}
