/*
 * Base for detail screens that receive one Serializable model through the intent under DATA. The
 * model is kept in data and handed to the subclass's bindViews after the parent onCreate has set
 * up the screen. Without the extra, data stays null and bindViews isn't called.
 */
package com.melvelin.sagencyapp.activities.details;

import android.os.Bundle;
import android.view.View;

import com.melvelin.sagencyapp.activities.ApplicationInfoActivity;
import com.melvelin.sagencyapp.activities.base.ActionBarActivity;

import java.io.Serializable;

public abstract class BaseDetailsActivity<V extends Serializable> extends ActionBarActivity {

    public static final String DATA = ApplicationInfoActivity.class.getCanonicalName() + "data";

    protected V data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Serializable extras = getIntent().getSerializableExtra(DATA);
        data = (V) extras;

        if (extras != null) {
            bindViews(data);
        }
    }

    /**
     * cls is never read; it only fixes T, so callers get a typed view without a cast.
     */
    protected <T extends View> T getViewById(Class<T> cls, int id) {
        return findViewById(id);
    }

    protected abstract void bindViews(V data);


    @Override
    protected boolean supportsBackAction() {
        return true;
    }
}
