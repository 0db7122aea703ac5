/*
 * Custom title bar that inflates its own layout and runs a navigation button in one of two modes.
 * In back mode the button finishes the given activity. In drawer mode it is a hamburger that
 * toggles a left-side drawer, and the page content slides along with the drawer. The title is set
 * from a string resource.
 */
package com.melvelin.sagencyapp.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.melvelin.sagencyapp.R;

public class ActionBar extends RelativeLayout
{
	private ImageView	mNavImage;
	private SaTextView	mTitle;
	private DrawerLayout mDrawerLayout;

	public ActionBar(Context context)
	{
		super(context);
		init();
	}

	public ActionBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public ActionBar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	public ActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public void enableBackActionMode(final Activity ctx)
	{
		mNavImage.setImageResource(R.drawable.back);
		mNavImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ctx.finish();
			}
		});
	}

	private void init()
	{
		// attachToRoot is true, so the returned view is this bar itself and both lookups search
		// its new children; the fields are filled before any public method can use them.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_action_bar, this, true);

		mNavImage = view.findViewById(R.id.action_bar_nav_button);
		mTitle = view.findViewById(R.id.action_bar_title);
	}

	public void setAsDrawerBar(final Activity activity, final DrawerLayout mDrawerLayout, final View contentView)
	{
		// The parameter shadows the field, so "this." is needed to store it.
		this.mDrawerLayout = mDrawerLayout;

		ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout, R.string.drawer_state_open, R.string.drawer_state_closed)
		{
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset)
			{
				super.onDrawerSlide(drawerView, slideOffset);
				// Content moves right by the drawer's visible width: a 300 px drawer at
				// slideOffset 0.5 shifts the content by 150 px, and at 0 the content is back in
				// place.
				contentView.setTranslationX(slideOffset * drawerView.getWidth());
				// Keeps the drawer drawn above the translated content, and the layout pass then
				// redraws both in that order.
				mDrawerLayout.bringChildToFront(drawerView);
				mDrawerLayout.requestLayout();
			}
		};

		mDrawerLayout.addDrawerListener(mDrawerToggle);

		mNavImage.setImageResource(R.drawable.hamburger);

		mNavImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
					mDrawerLayout.closeDrawers();

				if (!mDrawerLayout.isDrawerOpen(Gravity.LEFT))
					mDrawerLayout.openDrawer(Gravity.LEFT);
			}
		});
	}

	public void setTitle(int id)
	{
		mTitle.setText(id);
	}
}
