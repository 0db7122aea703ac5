/*
 * Read-only compound view in a RelativeLayout that shows a hint label and a value. It inflates a
 * hint and a value SaTextView plus an optional right-hand image, and styles them from the same
 * SaTextWithHint attributes as the editable variant. Each attribute helper applies a value only
 * when it is present and swallows exceptions, so missing or malformed attributes leave the
 * inflated defaults. setText changes only the value line, while getHintView and getValueView let
 * callers style either line directly.
 */
package com.melvelin.sagencyapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvelin.sagencyapp.R;

public class SaTextWithHint extends RelativeLayout
{
    private SaTextView hint;
    private SaTextView value;
    private ImageView image;

    /**
     * Returns the child view itself, so changes a caller makes to it show up in this component.
     */
    public SaTextView getHintView() {
        return hint;
    }
    public SaTextView getValueView() {
        return value;
    }

    public SaTextWithHint(Context ctx) {
        super(ctx);
        init(null);
    }

    public SaTextWithHint(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init(attrs);
    }

    public SaTextWithHint(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        init(attrs);
    }

    public SaTextWithHint(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(ctx, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs)
    {
        LayoutInflater.from(getContext()).inflate(R.layout.component_text_hint, this, true);

        hint = findViewById(R.id.text_hint_hint);
        value = findViewById(R.id.text_hint_value);
        image = findViewById(R.id.text_hint_image);

        // Both lines are configured from one array; the right icon is read last, and the array is
        // recycled only after every read.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.SaTextWithHint, 0, 0);

        this.getText(a, hint, R.styleable.SaTextWithHint_hintText);
        this.getColor(a, hint, R.styleable.SaTextWithHint_hintColor);
        this.getSize(a, hint, R.styleable.SaTextWithHint_hintSize);
        this.getStyle(a, hint, R.styleable.SaTextWithHint_hintStyle);

        this.getText(a, value, R.styleable.SaTextWithHint_valueText);
        this.getColor(a, value, R.styleable.SaTextWithHint_valueColor);
        this.getSize(a, value, R.styleable.SaTextWithHint_valueSize);
        this.getStyle(a, value, R.styleable.SaTextWithHint_valueStyle);
        this.getRightIcon(a, image);
        a.recycle();
    }

    private void getText(TypedArray a, SaTextView v, int index) {
        try {
            String text = a.getString(index);
            if(text != null)
                v.setText(text);
        }
        catch (Exception e)
        { }
    }

    private void getRightIcon(TypedArray a, ImageView v) {
        try {
            // The image is made visible only when rightIcon holds a drawable. Otherwise its
            // visibility stays as inflated.
            Drawable d = a.getDrawable(R.styleable.SaTextWithHint_rightIcon);
            if (d != null) {
                v.setVisibility(VISIBLE);
                v.setImageDrawable(d);
            }
        }
        catch (Exception e)
        { }
    }

    private void getSize(TypedArray a, SaTextView v, int index)
    {
        try
        {
            // The -1 default means an absent size is skipped; a present size arrives already in
            // pixels, hence COMPLEX_UNIT_PX, e.g. 14sp at a scale of 2 arrives as 28.
            float size = a.getDimensionPixelSize(index, -1);

            if(size > 0)
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        catch (Exception e)
        {}
    }

    private void getColor(TypedArray a, SaTextView v, int index)
    {
        try
        {
            // A missing color attribute lands in the catch block and leaves the inflated color.
            v.setTextColor(a.getColorStateList(index));
        }
        catch (Exception e)
        {}
    }

    private void getStyle(TypedArray a, SaTextView v, int index)
    {
        try
        {
            int style = a.getInt(index, -1);

            switch(style)
            {
                case 1:
                    // Adds bold or italic on top of the current SaTextView typeface; values other
                    // than 1 or 2, including the -1 default, leave it as it is.
                    v.setTypeface(v.getTypeface(), Typeface.BOLD);
                    break;
                case 2:
                    v.setTypeface(v.getTypeface(), Typeface.ITALIC);
                    break;
            }
        }
        catch (Exception e)
        {}
    }

    public void setText(int res)
    {
        // Targets the value line; the hint is changed through getHintView.
        value.setText(res);
    }

    public void setText(String text)
    {
        value.setText(text);
    }
}
