package com.daldetro.jenabkhan;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a music file or a picture with a progress dialog. attach() must be called before
 * execute(), because onPreExecute uses the activity.
 */
public class TaskMusic extends AsyncTask< String, String, String> {

    protected File DOWNLOAD_DIRECTORY;
    private ProgressDialogFragment progressDialog;
    private MusicItem musicItem;
    private MainActivity activity;
    private Boolean isCompleted = false;
    private int fragment;
    private String path;

    public TaskMusic ( MusicItem musicItem , int fragment , int typeFile ) {
        this.musicItem = musicItem;
        this.fragment = fragment;
        // typeFile 0 saves under JenabKhanDaldetro/Music, and any other value saves under
        // JenabKhanDaldetro/Picture.
        if(typeFile == 0) {
            path = "JenabKhanDaldetro/Music/";
            DOWNLOAD_DIRECTORY =
                    new File( Environment.getExternalStorageDirectory( ), "JenabKhanDaldetro/Music" );
        }else{
            path = "JenabKhanDaldetro/Picture/";
            DOWNLOAD_DIRECTORY =
                    new File( Environment.getExternalStorageDirectory( ), "JenabKhanDaldetro/Picture" );
        }
    }

    @Override
    protected void onPreExecute( ) {
        super.onPreExecute( );
        progressDialog = new ProgressDialogFragment.Builder()
                .setMessage( "در حال بارگذاری فایل..." )
                .build();
        progressDialog.show( activity.getFragmentManager( ), "task_progress" );
    }

    @Override
    protected String doInBackground( String... params ) {
        try {
            URL url = new URL( params[0] );
            URLConnection conection = url.openConnection( );
            // This connection is only used for the content length. openStream below opens a
            // separate connection for the data.
            conection.connect( );
            // this will be useful so that you can show a tipical 0-100% progress bar
            int lenghtOfFile = conection.getContentLength( );
            // download the file
            InputStream input = new BufferedInputStream( url.openStream( ) ,
                    8192 );
            if ( !DOWNLOAD_DIRECTORY.exists( ) ) {
                DOWNLOAD_DIRECTORY.mkdirs( );
            }
            // Output stream
            OutputStream output = new FileOutputStream(
                    new File( Environment.getExternalStorageDirectory( ) , path + musicItem.getAddress() ) );
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ( ( count = input.read( data ) ) != -1 ) {
                total += count;
                // publishing the progress....
                // After this onProgressUpdate will be called
                // A server that gives no length (chunked) or 0 gets no percentage.
                if ( lenghtOfFile > 0 )
                    publishProgress( "" + (int) ( total * 100 / lenghtOfFile ) );
                // writing data to file
                output.write( data , 0 , count );
                // Dismissing the dialog cancels the download; onPostExecute deletes the partial file.
                if ( progressDialog.isDismissing( ) ) {
                    isCompleted = false;
                    break;
                }
            }
            // The whole file has arrived when the data ran out rather than being stopped.
            if ( count == -1 ) isCompleted = true;
            // flushing output
            output.flush( );
            // closing streams
            output.close( );
            input.close( );
        } catch ( Exception e ) {
            Log.e( "Error: " , "" + e.getMessage( ) );
        }
        return null;
    }

    @Override
    protected void onProgressUpdate( String... values ) {
        // Update the Progress Dialog here
        super.onProgressUpdate( values );
        try {
            progressDialog.setProgress( activity.getFragmentManager( ), Integer
                    .parseInt( values[0] ) );
            Log.d( "downloadvideo" , values[0] );
            // Completion is recorded when a progress report reaches 100 or the data runs out.
            if ( Integer.parseInt( values[0] ) == 100 ) {
                isCompleted = true;
            }
        }catch ( NullPointerException e ){
            Log.d( "downloadvideo" , "trycatch: "+values[0] );
        }
    }

    @Override
    protected void onPostExecute( String result ) {
        super.onPostExecute( result );
        if ( !isCompleted ) {
            File file = new File( Environment.getExternalStorageDirectory( ) , path + musicItem.getAddress() );
            if ( file.exists( ) ) file.delete( );
        }
        // activity is null while detached. Unlike Task, no status entry is updated here.
        if ( activity != null ) {
            progressDialog.dismiss( activity.getFragmentManager( ) );
            if ( isCompleted ) {
                Toast.makeText( activity ,
                        "فایل شما با موفقیت بارگذاری شد." ,
                        Toast.LENGTH_LONG ).show( );
            }
            Log.d( "downloadvideo" , " onpost" );
            activity.getIntent( ).putExtra( "backadvr" , 1 );
            activity.updateUi( fragment );
        }
        // Always runs, so the "task" entry in TaskHelperMusic is released.
        TaskHelperMusic.getInstance( ).removeTask( "task" );
    }

    public void attach( Activity activity ) {
        this.activity = (MainActivity) activity;
    }

    public void detach( ) {
        this.activity = null;
    }
}
