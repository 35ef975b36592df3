package com.daldetro.jenabkhan;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The download dialog of Task and TaskMusic: a horizontal progress bar from 0 to 100. Cancelling
 * it, or a back press in MainActivity (isdismiss), tells the running download to stop.
 */
public class ProgressDialogFragment extends DialogFragment {

    static volatile boolean isdismiss = false;
    private volatile boolean dismissing = false;
    private String message;

    public static class Builder {
        private String message;

        public Builder setMessage( String message ) {
            this.message = message;
            return this;
        }

        public ProgressDialogFragment build( ) {
            ProgressDialogFragment fragment = new ProgressDialogFragment( );
            fragment.message = message;
            // A new download starts with no stop request pending.
            isdismiss = false;
            return fragment;
        }
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        ProgressDialog dialog = new ProgressDialog( getActivity( ), R.style.Custom );
        dialog.setMessage( message );
        dialog.setIndeterminate( false );
        dialog.setMax( 100 );
        dialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
        dialog.setCancelable( true );
        return dialog;
    }

    @Override
    public void onCancel( DialogInterface dialog ) {
        super.onCancel( dialog );
        dismissing = true;
    }

    public void setProgress( FragmentManager fm , int progress ) {
        ProgressDialogFragment shown = (ProgressDialogFragment) fm.findFragmentByTag( getTag( ) );
        if ( shown != null && shown.getDialog( ) != null ) {
            ( (ProgressDialog) shown.getDialog( ) ).setProgress( progress );
        }
    }

    public void dismiss( FragmentManager fm ) {
        ProgressDialogFragment shown = (ProgressDialogFragment) fm.findFragmentByTag( getTag( ) );
        if ( shown != null ) {
            shown.dismissAllowingStateLoss( );
        }
    }

    public boolean isDismissing( ) {
        return dismissing || isdismiss;
    }
}
