/*
 * Collects the old, new and repeated passwords on the BaseDialog shell. On approve, all three
 * fields must match the password pattern through the annotation-driven Validator, and the new
 * password must equal its repetition. Only then is the parent listener called and the dialog
 * dismissed, and getPwdNew and getPwdOld return the values.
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

public class ChangePassDialog extends BaseDialog {

    @Valid(pattern = Patterns.PASSWORD, message = R.string.valid_password)
    private SaEditText mImpPwd;
    @Valid(pattern = Patterns.PASSWORD, message = R.string.valid_password)
    private SaEditText mImpPwdRpt;
    @Valid(pattern = Patterns.PASSWORD, message = R.string.valid_password)
    private SaEditText mImpPwdOld;
    Validator validator = new Validator();


    @Override
    protected int getViewId() {
        return R.layout.dialog_change_password;
    }

    @Override
    protected void bindFields(ViewGroup v) {
        mImpPwd = v.findViewById(R.id.inp_pwd_new);
        mImpPwdRpt = v.findViewById(R.id.inp_pwd_new_rpt);
        mImpPwdOld = v.findViewById(R.id.inp_pwd_old);

        // Runs after all three annotated fields are assigned.
        validator.attach(this);

    }

    @Override
    protected View.OnClickListener getOnPositiveButtonClickListener(final AlertDialog alertDialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure the dialog stays open with the errors shown on the fields.
                if (!validate()) {
                    return;
                }

                if (mParentInterface != null) {
                    mParentInterface.onClick(alertDialog, android.R.attr.id);
                }
                alertDialog.dismiss();
            }
        };
    }

    private boolean validate() {
        // The pattern checks come first, so the match check runs only when all three fields are
        // well formed.
        if (!validator.validate()) {
            return false;
        }

        // Compares exactly and case-sensitively: "Secret1" against "secret1" fails and both new
        // fields get the mismatch error. The old password is never compared with the new one.
        if (!mImpPwd.getText().toString().equals(mImpPwdRpt.getText().toString())) {
            mImpPwd.setError(getString(R.string.valid_password_match));
            mImpPwdRpt.setError(getString(R.string.valid_password_match));
            return false;
        }
        return true;
    }

    /**
     * Returns only the new field, since validate has already checked that the repetition equals
     * it.
     */
    public String getPwdNew() {
        return mImpPwd.getText().toString();
    }

    public String getPwdOld() {
        return mImpPwdOld.getText().toString();
    }


}
