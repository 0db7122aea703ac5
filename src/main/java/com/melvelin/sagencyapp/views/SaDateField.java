package com.melvelin.sagencyapp.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text field for a date: fragments.DatePickerFragment, attached by the screen, writes the picked
 * date as text and its timestamp in milliseconds. The timestamp is null until a date is picked.
 */
public class SaDateField extends SaTextView {
    private Long timestamp;

    public SaDateField(Context ctx) {
        super(ctx);
    }

    public SaDateField(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
