/*
 * Keeps its own copy of the bound items and a TextView made by inflateField, which subclasses
 * override to swap the field layout. Each click on the frame builds a fresh dialog. In it, a text
 * watcher refilters a shown list on every edit, kept in the same order as the adapter so that a
 * tapped position maps back to its item. The spinner starts disabled, and bindData enables it.
 */
package ge.gogichaishvili.searchablespinner;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import ge.gogichaishvili.searchablespinner.databinding.MySearchableSpinnerBinding;
import ge.gogichaishvili.searchablespinner.databinding.SearchableEdittextBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A field that shows the chosen item; a tap opens a list of the bound items that typing filters
 * by title. Picking one shows it in the field and hands it to the listener.
 */
public class SearchableSpinner extends FrameLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(Spinnable item);
    }

    /**
     * Filled by copying in bindData, so later changes to the caller's list do not reach the
     * spinner.
     */
    private final List<Spinnable> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    /**
     * The field's initial text from its layout, reused as the placeholder that reset restores and
     * as the dialog's heading.
     */
    private CharSequence hint;
    protected TextView mainTextView;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called from the constructor, so an override must not rely on subclass fields, which are
        // not yet initialised at this point.
        mainTextView = inflateField(LayoutInflater.from(context));
        hint = mainTextView.getText();
        setOnClickListener(v -> showList());
        // A disabled view does not fire its click listener, so taps do nothing until bindData
        // supplies items.
        setEnabled(false);
    }

    protected TextView inflateField(LayoutInflater inflater) {
        return SearchableEdittextBinding.inflate(inflater, this, true).mainTextView;
    }

    public void bindData(List<? extends Spinnable> data) {
        items.clear();
        items.addAll(data);
        setEnabled(true);
    }

    /**
     * Clears the choice and keeps the items.
     */
    public void reset() {
        mainTextView.setText(hint);
    }

    public void disable() {
        setEnabled(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void showList() {
        Dialog dialog = new Dialog(getContext());
        MySearchableSpinnerBinding list = MySearchableSpinnerBinding.inflate(LayoutInflater.from(getContext()));
        // Starts as all items; afterTextChanged rebuilds this same list in place, so the
        // item-click lambda below always sees the current filter.
        List<Spinnable> shown = new ArrayList<>(items);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles(shown));
        list.myListView.setAdapter(adapter);
        list.myTextView.setText(hint);
        list.myEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Case-insensitive substring match; an empty query matches every title, so
                // clearing the box restores the full list. For example, with items Car and Hybrid,
                // the query "ar" leaves only Car, at position 0.
                String query = s.toString().toLowerCase(Locale.ROOT);
                shown.clear();
                for (Spinnable item : items) {
                    if (item.getSpinableTitle().toLowerCase(Locale.ROOT).contains(query)) {
                        shown.add(item);
                    }
                }
                adapter.clear();
                adapter.addAll(titles(shown));
            }
        });
        list.myListView.setOnItemClickListener((parent, view, position, id) -> {
            Spinnable item = shown.get(position);
            mainTextView.setText(item.getSpinableTitle());
            dialog.dismiss();
            if (listener != null) {
                listener.onItemSelected(item);
            }
        });
        list.button.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(list.getRoot());
        dialog.show();
    }

    private static List<String> titles(List<Spinnable> items) {
        List<String> titles = new ArrayList<>();
        for (Spinnable item : items) {
            titles.add(item.getSpinableTitle());
        }
        return titles;
    }
}
