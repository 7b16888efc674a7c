/*
 * Dialog that lets the user pick one time slot from the time_array resource. The host activity
 * must implement SelectTimeDialogListener, which supplies the checked index and receives the
 * chosen one.
 */
package com.selnelia.airportdxb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class SelectTimeDialogFragment extends DialogFragment {

    public interface SelectTimeDialogListener {
        int getTimeRange();
        void onDialogTimeClick(int position);
    }

    SelectTimeDialogListener mListener;

    @Override
    public void onAttach (Activity activity)
    {
        super.onAttach(activity);
        try {
            // onAttach runs before onCreateDialog, so mListener is set when the dialog is built.
            mListener = (SelectTimeDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SelectTimeDialogListener");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle instance) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // getTimeRange gives the initially checked index into time_array; -1 means no item is
        // checked.
        builder.setTitle("Select Time").setSingleChoiceItems(R.array.time_array, mListener.getTimeRange(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        System.out.println("Time select " + position);
                        mListener.onDialogTimeClick(position);
                        // A tap both reports the index and closes the dialog, so there is no
                        // separate confirm button.
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }



}
