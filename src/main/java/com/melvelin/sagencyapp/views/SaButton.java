/*
 * Button that takes its typeface from the app's Font lookup: every constructor calls init(), which
 * applies the Font returned for value 1.
 */
package com.melvelin.sagencyapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.misc.Font;

public class SaButton extends Button
{
	public SaButton(Context ctx)
	{
		super(ctx);
		init();
	}

	public SaButton(Context ctx, AttributeSet attrs)
	{
		super(ctx, attrs);
		init();
	}

	public SaButton(Context ctx, AttributeSet attrs, int defStyle)
	{
		super(ctx, attrs, defStyle);
		init();
	}

	public SaButton(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(ctx, attrs, defStyleAttr, defStyleRes);
		init();
	}

	/**
	 * Reads saFont from the SaTextView styleable with a default of 0, and applies the resulting
	 * Font only when the lookup returns non-null; the finally block recycles the TypedArray even
	 * if the lookup throws.
	 */
	private void init(AttributeSet attrs)
	{
		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
				R.styleable.SaTextView, 0, 0);

		try
		{
			Font font = Font.valueOf(a.getInteger(R.styleable.SaTextView_saFont, 0), getContext());

			if(font != null)
				super.setTypeface(font.getTypeface());
		}
		finally
		{
			a.recycle();
		}
	}

	private void init()
	{
        super.setTypeface(Font.valueOf(1, getContext()).getTypeface());
	}
}
