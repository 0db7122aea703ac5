/*
 * Shows a single phone field on the BaseDialog shell and accepts it only when the
 * annotation-driven Validator finds it matches the phone pattern. On success it calls the parent
 * listener and dismisses, and getNewValue returns the entered text.
 */
package com.melvelin.sagencyapp.fragments;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.misc.validation.Patterns;
import com.melvelin.sagencyapp.misc.validation.Valid;
import com.melvelin.sagencyapp.misc.validation.Validator;
import com.melvelin.sagencyapp.views.SaEditText;

public class ChangePhoneDialog extends BaseDialog {

    @Valid(pattern = Patterns.PHONE, message = R.string.valid_mobile)
    private SaEditText mImpPhone;

    private Validator validator = new Validator();

    @Override
    protected int getViewId() {
        return R.layout.dialog_change_phone;
    }

    @Override
    protected void bindFields(ViewGroup v) {
        mImpPhone = v.findViewById(R.id.inp_phone);
        // Attached only after the annotated field holds its view.
        validator.attach(this);
    }

    @Override
    protected View.OnClickListener getOnPositiveButtonClickListener(final AlertDialog alertDialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure the dialog stays open, since BaseDialog replaced the button's
                // automatic dismiss.
                if (!validator.validate()) {
                    return;
                }

                if (mParentInterface != null) {
                    // The which value passed is the framework attribute constant android.R.attr.id
                    // rather than 0.
                    mParentInterface.onClick(alertDialog, android.R.attr.id);
                }
                alertDialog.dismiss();
            }
        };
    }

    public String getNewValue() {
        return mImpPhone.getText().toString();
    }
}
