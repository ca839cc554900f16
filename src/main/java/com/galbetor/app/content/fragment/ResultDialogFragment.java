/*
 * newInstance stores the title in the arguments, which survive recreation, and onCreateDialog
 * reads it back to build an alert with one button.
 */
package com.galbetor.app.content.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A dialog that shows the result of an action as its title.
 */
public class ResultDialogFragment extends DialogFragment {

    public static ResultDialogFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        ResultDialogFragment fragment = new ResultDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener on the positive button means it only dismisses the dialog.
        return new AlertDialog.Builder(getContext())
                .setTitle(getArguments().getString("title"))
                .setPositiveButton("确定", null)
                .create();
    }
}
