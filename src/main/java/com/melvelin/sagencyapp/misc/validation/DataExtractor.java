/*
 * Returns a value as text: for an EditText its current contents, for anything else toString(),
 * which throws on null.
 */
package com.melvelin.sagencyapp.misc.validation;

import android.widget.EditText;

public class DataExtractor {

    public static Object extractData(Object object) {

        if (object instanceof EditText) {
            return ((EditText) object).getText().toString();
        }

        return object.toString();
    }
}
