/*
 * Provides the shared shell for the app's form dialogs: an AlertDialog with a message, a container
 * into which each subclass inflates its own layout, and approve and cancel buttons. Subclasses
 * supply the layout id, look up their views in bindFields and provide the approve click handler.
 * That handler is installed once the dialog is shown, so approve no longer closes the dialog by
 * itself and a subclass can keep it open after a failed check. The message resource and the parent
 * listener must be set before onCreateDialog runs.
 */
package com.melvelin.sagencyapp.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.views.SaTextView;

public abstract class BaseDialog extends DialogFragment {
    protected FrameLayout mFieldContainer;
    /**
     * Subclasses call this from their approve handler before dismissing; it stays null unless
     * setmParentInterface is called.
     */
    protected DialogInterface.OnClickListener mParentInterface;

    /**
     * Read once in onCreateDialog; it defaults to the SMS auth code text.
     */
    private int messageId = R.string.auth_code_dialog_text_sms;

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setmParentInterface(DialogInterface.OnClickListener mParentInterface) {
        this.mParentInterface = mParentInterface;
    }

    protected int getMessage() {
        return messageId;
    }

    protected abstract int getViewId();

    /**
     * Called with the container after the subclass layout has been inflated into it, so lookups on
     * it reach the subclass views.
     */
    protected abstract void bindFields(ViewGroup v);

    /**
     * The returned listener replaces the button's default handling, so it has to dismiss the
     * dialog itself when done.
     */
    protected abstract View.OnClickListener getOnPositiveButtonClickListener(AlertDialog alertDialog);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View v = inflater.inflate(R.layout._abstract_dialog, null);
        SaTextView txtMessage = v.findViewById(R.id._abs_dialog_message);
        txtMessage.setText(messageId);
        mFieldContainer = v.findViewById(R.id._abs_dialog_continer);
        // attachToRoot true adds the subclass layout straight into the container before bindFields
        // looks up its views.
        inflater.inflate(getViewId(), mFieldContainer, true);
        bindFields(mFieldContainer);

        // The positive listener is null here and the real one is set in onShow, because a listener
        // given to the builder would close the dialog on every click.
        builder.setView(v)
                // Add action buttons
                .setPositiveButton(R.string.common_approve, null)
                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel goes through the fragment's dialog, so the parent listener is not
                        // called.
                        getDialog().cancel();
                    }
                });
        final AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the buttons only once the dialog is shown, which is why this
                // runs in onShow; replacing the click listener also removes the automatic dismiss.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(getOnPositiveButtonClickListener(alertDialog));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            }
        });

        return alertDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
