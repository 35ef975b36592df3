package com.daldetro.jenabkhan;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The download dialog of Task and TaskMusic: a horizontal progress bar from 0 to 100. Cancelling
 * it, or a back press in MainActivity, sets isdismiss, which tells the running download to stop.
 * The task keeps the instance it showed; after a turn of the phone the restored instance is found
 * by the tag given to show().
 */
public class ProgressDialogFragment extends DialogFragment {

    static volatile boolean isdismiss = false;
    private String tag;

    public static class Builder {
        private String message;

        public Builder setMessage( String message ) {
            this.message = message;
            return this;
        }

        public ProgressDialogFragment build( ) {
            ProgressDialogFragment fragment = new ProgressDialogFragment( );
            Bundle args = new Bundle( );
            args.putString( "message" , message );
            fragment.setArguments( args );
            // A new download starts with no stop request pending.
            isdismiss = false;
            return fragment;
        }
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        ProgressDialog dialog = new ProgressDialog( getActivity( ), R.style.Custom );
        dialog.setMessage( getArguments( ).getString( "message" ) );
        dialog.setIndeterminate( false );
        dialog.setMax( 100 );
        dialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
        dialog.setCancelable( true );
        return dialog;
    }

    @Override
    public void onCancel( DialogInterface dialog ) {
        super.onCancel( dialog );
        isdismiss = true;
    }

    @Override
    public void show( FragmentManager manager , String tag ) {
        this.tag = tag;
        super.show( manager , tag );
    }

    public void setProgress( FragmentManager fm , int progress ) {
        ProgressDialogFragment shown = (ProgressDialogFragment) fm.findFragmentByTag( tag );
        if ( shown != null && shown.getDialog( ) != null ) {
            ( (ProgressDialog) shown.getDialog( ) ).setProgress( progress );
        }
    }

    public void dismiss( FragmentManager fm ) {
        ProgressDialogFragment shown = (ProgressDialogFragment) fm.findFragmentByTag( tag );
        if ( shown != null ) {
            shown.dismissAllowingStateLoss( );
        }
    }

    public boolean isDismissing( ) {
        return isdismiss;
    }
}
