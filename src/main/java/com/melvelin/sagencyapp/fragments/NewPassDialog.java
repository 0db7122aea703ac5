/*
 * Asks for a new password twice and accepts it only when both fields pass the password pattern and
 * hold the same text. The positive button validates first. On any failure it returns before
 * dismissing, so the dialog stays open with its errors shown. On success it notifies the parent
 * listener and closes, after which getPwd returns the accepted password.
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

public class NewPassDialog extends BaseDialog {
  @Valid(message = R.string.valid_password, pattern = Patterns.PASSWORD)
  private SaEditText mImpPwd;
  @Valid(message = R.string.valid_password, pattern = Patterns.PASSWORD)
  private SaEditText mImpPwdRpt;
  private Validator validator = new Validator();

  @Override protected int getViewId() {
    return R.layout.dialog_new_password_code;
  }

  @Override protected void bindFields(ViewGroup container) {
    mImpPwd = container.findViewById(R.id.inp_pwd_new);
    mImpPwdRpt = container.findViewById(R.id.inp_pwd_new_rpt);
    // Runs only after both annotated fields have been assigned from the layout.
    validator.attach(this);
  }

  @Override protected View.OnClickListener getOnPositiveButtonClickListener(
      final AlertDialog alertDialog) {
    return new View.OnClickListener() {
      @Override public void onClick(View view) {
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
    if (!validator.validate()) {
      return false;
    }
    // The match check runs only after both fields pass the pattern, and it flags both fields.
    if (!mImpPwd.getText().toString().equals(mImpPwdRpt.getText().toString())) {
      mImpPwd.setError(getString(R.string.valid_password_match));
      mImpPwdRpt.setError(getString(R.string.valid_password_match));
      return false;
    }
    return true;
  }

  public String getPwd() {
    return mImpPwd.getText().toString();
  }
}
