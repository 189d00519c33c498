/*
 * Shows a non-cancelable AlertDialog whose title, message and button labels travel in the fragment
 * arguments written by newInstance, while the click listeners sit in plain fields set through the
 * three setters. onCreateDialog reads the arguments back and adds a button only for a non-null
 * label, wiring it to whatever listener is set at that moment, so the setters must be called
 * before the dialog is built. Because the listeners are not in the arguments, a fragment recreated
 * by the system gets its texts back but no listeners unless the caller sets them again.
 */
package com.obvizo.v2.core.common.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Alert with a title, a message and up to three buttons whose click listeners are set by the
 * caller. It cannot be dismissed without choosing a button.
 */
public class DefaultDialogFragment extends DialogFragment {

    /**
     * The same keys are written by newInstance and read by onCreateDialog; renaming one means
     * changing both sides.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_NEUTRAL = "neutral";

    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;
    private DialogInterface.OnClickListener mNeutralListener;

    public static DefaultDialogFragment newInstance(String title, String message, String positive, String negative) {
        // Passes a null neutral text, so this variant shows at most a positive and a negative
        // button.
        return newInstance(title, message, positive, negative, null);
    }

    /**
     * A null button text leaves that button out.
     */
    public static DefaultDialogFragment newInstance(String title, String message, String positive, String negative, String neutral) {
        DefaultDialogFragment fragment = new DefaultDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positive);
        args.putString(ARG_NEGATIVE, negative);
        args.putString(ARG_NEUTRAL, neutral);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnPositiveButtonClickListener(DialogInterface.OnClickListener listener) {
        mPositiveListener = listener;
    }

    public void setOnNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
        mNegativeListener = listener;
    }

    public void setOnNeutralButtonClickListener(DialogInterface.OnClickListener listener) {
        mNeutralListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners decide what happens next, so back or a tap outside must not bypass them.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Expects the fragment to come from newInstance; without arguments the reads below would
        // have no bundle to work on.
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(args.getString(ARG_TITLE));
        builder.setMessage(args.getString(ARG_MESSAGE));

        String positive = args.getString(ARG_POSITIVE);
        if (positive != null) {
            // A null listener still adds the button; tapping it then only closes the dialog.
            builder.setPositiveButton(positive, mPositiveListener);
        }
        String negative = args.getString(ARG_NEGATIVE);
        if (negative != null) {
            builder.setNegativeButton(negative, mNegativeListener);
        }
        String neutral = args.getString(ARG_NEUTRAL);
        if (neutral != null) {
            builder.setNeutralButton(neutral, mNeutralListener);
        }
        return builder.create();
    }
}
