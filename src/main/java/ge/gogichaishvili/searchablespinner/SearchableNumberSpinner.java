package ge.gogichaishvili.searchablespinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import ge.gogichaishvili.searchablespinner.databinding.SearchableNumberEdittextBinding;

/**
 * The searchable spinner for plate numbers: its field is the number layout with its icons.
 */
public class SearchableNumberSpinner extends SearchableSpinner {

    public SearchableNumberSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TextView inflateField(LayoutInflater inflater) {
        return SearchableNumberEdittextBinding.inflate(inflater, this, true).mainTextView;
    }
}
