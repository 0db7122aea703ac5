/*
 * Validates form views held in @Valid fields of an Activity or Fragment. attach() reads the
 * target's declared fields by reflection, and its direct superclass's too when asked. It maps each
 * annotated view to its rule and puts a shared focus listener on views marked for real-time
 * monitoring. validate() then checks every mapped view and marks failures with setError text from
 * the context saved at attach time, so attach must come first.
 */
package com.melvelin.sagencyapp.misc.validation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.misc.spinners.SpinnableItem;
import com.melvelin.sagencyapp.views.SaDateField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Validator {

    private Context context;
    /**
     * A view registered twice keeps only its last rule, since put replaces the entry.
     */
    private Map<View, ValidWrapper> validableObjects = new HashMap<>();
    private View.OnFocusChangeListener focusChangeListener;
    /**
     * Only the two-argument Activity attach sets this, and nothing resets it, so a later attach on
     * the same Validator keeps the earlier choice.
     */
    private boolean includeParent = false;

    private void process(Object target) {
        // Replaced on each attach; on focus loss it looks the view up in the map, so views that
        // are not registered are ignored.
        focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ValidWrapper validWrapper = validableObjects.get(v);
                    if (validWrapper != null) {
                        validateField(v, validWrapper);
                    }
                }
            }
        };
        Class clazz = target.getClass();
        List<Field> fields = new ArrayList<>();
        fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
        if (includeParent) {
            // Only the immediate superclass is added, not further ancestors.
            fields.addAll(Arrays.asList(clazz.getSuperclass().getDeclaredFields()));
        }

        for (Field field : fields) {
            if (field.isAnnotationPresent(Valid.class)) {
                Valid valid = field.getAnnotation(Valid.class);
                View view = extract(target, field);
                addView(view, valid);
            }
        }
    }

    public void attach(Activity activity) {
        this.context = activity.getApplicationContext();
        process(activity);
    }

    public void attach(Activity activity, boolean includeParentClass) {
        this.includeParent = includeParentClass;
        this.context = activity.getApplicationContext();
        process(activity);
    }

    public void attach(Fragment fragment) {
        // Unlike the Activity overloads, error strings are resolved through the fragment's host
        // Activity, which getActivity returns only while the fragment is attached.
        this.context = fragment.getActivity();
        process(fragment);
    }

    private void addView(View view, Valid valid) {
        // Without real-time monitoring the view is checked only by validate(); every new entry
        // starts enabled.
        if (valid.realTimeMonitoring()) {
            view.setOnFocusChangeListener(focusChangeListener);
        }

        validableObjects.put(view, new ValidWrapper(valid, true));
    }

    public boolean validate() {
        // Counts failures instead of stopping at the first, so every invalid view gets marked in
        // one pass.
        byte invalidCount = 0;

        for (Map.Entry<View, ValidWrapper> e : validableObjects.entrySet()) {
            if (!validateField(e.getKey(), e.getValue())) {
                invalidCount++;
            }
        }

        return invalidCount == 0;
    }

    public void setValidationEnabled(View view, boolean enabled) {
        // Views that were never registered are ignored; a disabled view passes both validate() and
        // focus-loss checks until it is enabled again.
        ValidWrapper validWrapper = validableObjects.get(view);
        if (validWrapper != null) {
            validWrapper.enabled = enabled;
        }
    }

    private boolean validateField(View view, final ValidWrapper validWrapper) {
        // GONE and disabled views pass with no error set; INVISIBLE views are still checked.
        if (view.getVisibility() == View.GONE) {
            return true;
        }

        if (!validWrapper.enabled) {
            return true;
        }

        // The first matching type decides; a view of none of these types always passes.
        if (view instanceof Spinner) {
            return validateSpinner((Spinner) view, validWrapper.valid);
        }
        if (view instanceof EditText) {
            return validateEditText((EditText) view, validWrapper.valid);
        }
        if (view instanceof SaDateField) {
            return validateDateField((SaDateField) view, validWrapper.valid);
        }
        if (view instanceof CheckBox) {
            return validateCheckbox((CheckBox) view, validWrapper.valid);
        }

        return true;
    }

    private boolean validateCheckbox(CheckBox checkBox, Valid valid) {
        boolean validated = true;

        // A ticked-required checkbox passes only when checked; any other checkbox always passes
        if (valid.ticked() && !checkBox.isChecked()) {
            validated = false;
        }

        if (!validated) {
            highlightError(checkBox, valid);
        }

        return validated;
    }

    private boolean validateSpinner(Spinner spinner, Valid valid) {
        boolean validated = true;

        // No selection or a placeholder item fails; the selected item must be a SpinnableItem for
        // the cast to succeed.
        if (spinner.getSelectedItem() == null || ((SpinnableItem) spinner.getSelectedItem()).isPlaceHolder()) {
            validated = false;
        }

        if (!validated && spinner.getSelectedView() != null) {
            // The error is set on the selected row view, which must be a TextView. An empty
            // spinner has no such view, and fails unmarked.
            highlightError((TextView) spinner.getSelectedView(), valid);
        }

        return validated;
    }

    private boolean validateEditText(EditText editText, Valid valid) {
        boolean validated = true;

        String value = editText.getText().toString();

        if (value == null || value.isEmpty()) {
            validated = false;
        }

        // && binds tighter than ||, so with the default NOT_EMPTY the match runs even after empty
        // text has failed, which can only keep it false; other patterns run only on non-empty
        // text.
        if (validated && valid.pattern() != null || valid.pattern() == Patterns.NOT_EMPTY) {
            if (!valid.pattern().pattern.matcher(value).find()) {
                validated = false;
            }
        }

        // Runs only on text that has passed so far and only when a bound differs from its
        // sentinel; with min=18 alone, "17" fails, "18" passes and "abc" fails.
        if (validated && (valid.min() != -666 || valid.max() != 666)) {
            validated = inRange(value, valid.min(), valid.max());
        }

        if (!validated) {
            highlightError(editText, valid);
        }

        return validated;
    }

    /**
     * Text that Integer.parseInt rejects, such as "12.5", " 12" or a number beyond int range,
     * fails; a bound left at its sentinel is not checked.
     */
    private boolean inRange(String val, int min, int max) {
        int i = 0;

        try {
            i = Integer.parseInt(val);
        } catch (Exception e) {
            return false;
        }

        if (min != -666 && i < min) {
            return false;
        }
        if (max != 666 && i > max) {
            return false;
        }

        return true;
    }

    private boolean validateDateField(SaDateField field, Valid valid) {
        boolean validated = true;

        if (field.getTimestamp() == null) {
            validated = false;
        }

        if (!validated) {
            highlightError(field, valid);
        }

        return validated;
    }

    private void highlightError(TextView view, Valid valid) {
        // message() is a string resource id; the default -1 selects the generic invalid-value
        // text.
        if (valid.message() != -1) {
            view.setError(context.getString(valid.message()));
        } else {
            view.setError(context.getString(R.string.valid_invalid_value));
        }
    }

    private View extract(Object target, Field f) {
        try {
            // Access is opened just for the read and set back to false in finally, even if the
            // cast throws; an IllegalAccessException yields null.
            f.setAccessible(true);
            return (View) f.get(target);
        } catch (IllegalAccessException e) {
            return null;
        } finally {
            f.setAccessible(false);
        }
    }

    /**
     * Pairs a rule with a mutable enabled flag, so setValidationEnabled can switch a view off
     * without touching the annotation.
     */
    class ValidWrapper {
        Valid valid;
        boolean enabled;

        public ValidWrapper(Valid valid, boolean enabled) {
            this.valid = valid;
            this.enabled = enabled;
        }
    }
}
