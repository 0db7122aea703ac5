/*
 * Compound view that shows a hint label above an input field. It inflates a hint SaTextView and an
 * SaEditText, then configures both from the SaTextWithHint XML attributes. init reads each
 * attribute through a helper that applies it only when present and swallows any exception, leaving
 * the inflated default in place. Afterwards the public getText and setText methods act on the
 * input field only, never the hint.
 */
package com.melvelin.sagencyapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvelin.sagencyapp.R;

public class SaEditWithHint extends LinearLayout
{
	private SaTextView hint;
	private SaEditText value;
	
	public SaEditWithHint(Context ctx)
	{
		super(ctx);
		init(null);
	}

	public SaEditWithHint(Context ctx, AttributeSet attrs)
	{
		super(ctx, attrs);
		init(attrs);
	}

	public SaEditWithHint(Context ctx, AttributeSet attrs, int defStyle)
	{
		super(ctx, attrs, defStyle);
		init(attrs);
	}

	public SaEditWithHint(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(ctx, attrs, defStyleAttr, defStyleRes);
		init(attrs);
	}
	
	private void init(AttributeSet attrs)
	{
		this.setOrientation(LinearLayout.VERTICAL);
		
		LayoutInflater.from(getContext()).inflate(R.layout.component_edit_hint, this, true);
		
		hint = findViewById(R.id.text_edit_hint);
		value = findViewById(R.id.text_edit_value);

		// One array serves every helper below and is recycled only after the last read, so any new
		// attribute read must come before recycle.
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
		this.getInput(a, value, R.styleable.SaTextWithHint_valueInputType);
		a.recycle();
	}
	
	private void getText(TypedArray a, TextView v, int index)
	{
		try
		{
			String text = a.getString(index);

			if(text != null)
				v.setText(text);
		}
		catch (Exception e)
		{}
	}
	
	private void getSize(TypedArray a, TextView v, int index)
	{
		try
		{
			// getDimensionPixelSize already converts sp or dp to pixels, so the size is set in
			// COMPLEX_UNIT_PX; the -1 default and a zero size are both skipped.
			float size = a.getDimensionPixelSize(index, -1);

			if(size > 0)
				v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
		catch (Exception e)
		{}
	}
	
	private void getColor(TypedArray a, TextView v, int index)
	{
		try
		{
			// If the attribute is absent, any exception here is swallowed and the inflated color
			// stays.
			v.setTextColor(a.getColorStateList(index));
		}
		catch (Exception e)
		{}
	}
	
	private void getStyle(TypedArray a, TextView v, int index)
	{
		try
		{
			int style = a.getInt(index, -1);
			
			switch(style)
			{
			case 1:
				// The style is added to the current typeface, so the font set by SaTextView or
				// SaEditText keeps its family; values other than 1 and 2, including the -1
				// default, change nothing.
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
	
	private void getInput(TypedArray a, TextView v, int index)
	{
		try
		{
			int inputType = a.getInt(index, -1);
			
			switch(inputType)
			{
			case 1:
				v.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			case 2:
				v.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			case 3:
				// The transformation method is what masks the characters on screen; the input type
				// sets the keyboard and text variation.
				v.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				v.setTransformationMethod(PasswordTransformationMethod.getInstance());
				break;
			case 4:
				v.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				break;
			}
		}
		catch (Exception e)
		{}
	}
	
	public String getText()
	{
		return value.getText().toString();
	}
	
	public void setText(int res)
	{
		value.setText(res);
	}
	
	public void setText(String text)
	{
		value.setText(text);
	}
}
