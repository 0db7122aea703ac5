/*
 * Language option for a spinner, labelled by languageName, whose placeholder prompts with a string
 * resource.
 */
package com.melvelin.sagencyapp.model.object;

import com.google.gson.annotations.SerializedName;
import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.misc.spinners.SpinnableItem;

public class LanguageModel implements SpinnableItem {
    @SerializedName("languageId")
    public Integer languageId;

    @SerializedName("languageName")
    public String languageName;

    @Override
    public String getSpinnerLabel() {
        return languageName;
    }

    @Override
    public String getListLabel() {
        return languageName;
    }

    @Override
    public int getSpinnerLabelRes() {
        return 0;
    }

    @Override
    public SpinnableItem getPlaceHolder() {
        // The placeholder is an unset LanguageModel subclass: it reports isPlaceHolder true and
        // returns a label resource, while its text labels stay null because languageName is never
        // set.
        return new LanguageModel(){
            @Override
            public int getSpinnerLabelRes() {
                return R.string.form_leg_language_id;
            }
            @Override
            public boolean isPlaceHolder() {
                return true;
            }
        };
    }

    @Override
    public boolean isPlaceHolder() {
        return false;
    }

    @Override
    public SpinnableItem getItem() {
        return this;
    }

    @Override
    public int getListLabelRes() {
        return 0;
    }
}
