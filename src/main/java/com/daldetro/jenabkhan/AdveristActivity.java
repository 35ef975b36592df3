/*
 * Shows one advertisement taken from the local DataBase by the index in the "numadverist" extra:
 * its title, its description, an image fetched off the main thread, and a link built from its
 * "urltarget" value split on "&&". The parts of that target decide what a tap on the link does.
 * "up" downloads a replacement database file, and "dl" downloads a newer app package when the
 * installed version code is lower. A target with no action part opens the link. Downloads run in
 * DownloadFileFromURL, which feeds the horizontal dialog built by onCreateDialog and, after a
 * complete file, kills the process or hands the package to the installer.
 */
package com.daldetro.jenabkhan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldetro.backend.DataBase;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class AdveristActivity extends FragmentActivity {
    TextView _titleadverist, _mainadverist, _linkadverist;
    ImageView _imageadverist;
    DataBase _adveristement;
    /**
     * Replaced in onCreate by the map for the chosen advertisement; the keys read are "urlimage",
     * "title", "description" and "urltarget".
     */
    HashMap<String, String> ListAdvs = new HashMap<String, String>();

    /**
     * Fetches the image at the address given to the constructor; the arguments passed to execute
     * are ignored. A bad URL or read error returns null, and onPostExecute then sets a null
     * bitmap, so the view shows no image.
     */
    class LoadImageFromURL extends AsyncTask<String, Void, Bitmap> {
        String urlimg;

        public LoadImageFromURL(String urlimg) {
            this.urlimg = urlimg;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                URL url = new URL(urlimg);
                InputStream is = url.openConnection().getInputStream();
                return BitmapFactory.decodeStream(is);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, which is why the view is touched here and not
            // in doInBackground.
            _imageadverist.setImageBitmap(result);
        }
    }

    /**
     * Progress Dialog for downloading updates
     */
    private ProgressDialog pDialog;

    /**
     * Progress dialog id (horizontal progress bar)
     */
    public static final int progress_bar_type = 0;

    /**
     * Asynctask executing to download the file
     */
    private DownloadFileFromURL mTask;

    /**
     * Streams one URL to a destination chosen by opp. 1 overwrites the app's jenabkhan.sqlite file
     * after DataBaseHelper's db_delete. 2 writes into the JenabKhanDaldetro directory on external
     * storage under the current nameapp. Any other opp leaves output null, so the first write or
     * flush throws and the task reports failure.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        protected final File DOWNLOAD_DIRECTORY = new File(Environment.getExternalStorageDirectory(), "JenabKhanDaldetro");
        private int opp;
        /**
         * Kept as a field so onPostExecute can close it and remove the partial file after a failed
         * download.
         */
        OutputStream output;
        private final File DATA_DIRECTORY_DATABASE = new File(Environment.getDataDirectory()
                + "/data/com.daldetro.jenabkhan/databases/jenabkhan.sqlite");

        public DownloadFileFromURL(int opp) {
            this.opp = opp;
        }

        /**
         * Resolves nameapp inside the download directory through canonical paths and throws unless
         * the result lies strictly below it. For example, a name of "../x.apk" resolves to the
         * directory's parent and is rejected. A name that resolves to the directory itself also
         * fails, because of the trailing separator in the check. nameapp is read on every call, so
         * doInBackground and onPostExecute point at the same file only while it is unchanged.
         */
        private File resolveAppFile() throws IOException {
            File base = DOWNLOAD_DIRECTORY.getCanonicalFile();
            File target = new File(base, nameapp).getCanonicalFile();
            if (!target.getPath().startsWith(base.getPath() + File.separator)) {
                throw new IOException("Invalid file name: " + nameapp);
            }
            return target;
        }

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The first showDialog for this id calls onCreateDialog, which builds and shows the
            // progress dialog.
            showDialog(progress_bar_type);

        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // Only the first URL argument is used.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                // This connection supplies only the length; the bytes are read through
                // url.openStream, which opens another connection.
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file

                if (!DOWNLOAD_DIRECTORY.exists()) {
                    // The directory is created for both kinds of download, even though opp 1
                    // writes into the app's data directory.
                    DOWNLOAD_DIRECTORY.mkdirs();
                }
                if (opp == 1) {
                    // The old database is removed before the new copy is opened for writing, so a
                    // failed download leaves only a partial file, which onPostExecute deletes.
                    DataBaseHelper db = new DataBaseHelper(getApplicationContext());
                    db.db_delete();
                    output = new FileOutputStream(DATA_DIRECTORY_DATABASE);
                }
                if (opp == 2)
                    output = new FileOutputStream(resolveAppFile());

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // Example: 512 bytes read of 2048 publishes "25". total is a long, so total *
                    // 100 cannot overflow on large files.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    // A server that gives no length (chunked) or 0 gets no percentage.
                    if (lenghtOfFile > 0)
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // A result tells onPostExecute that the whole file arrived.
                return f_url[0];

            } catch (Exception e) {
                // A bad URL, a read or write error, a rejected file name or a null output all end
                // here, and the null result marks the download as failed.
                Log.e("Error: ", "" + e.getMessage());
            }

            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
            // Each reported percentage is also logged.
            Log.d("downloadvideo", progress[0]);

        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(progress_bar_type);
            // A null result means doInBackground did not finish the copy.
            if (file_url == null) {
                // A failed download installs and restarts nothing, and its partial file is removed.
                try {
                    // output is non-null only once a destination was opened. An IOException from
                    // closing it or from resolving the file name skips the delete without any
                    // message.
                    if (output != null) {
                        output.close();
                        (opp == 1 ? DATA_DIRECTORY_DATABASE : resolveAppFile()).delete();
                    }
                } catch (IOException e) {
                }
                Toast.makeText(getApplicationContext(), "دریافت فایل شکست خورد.دوباره تلاش کنید.", Toast.LENGTH_LONG).show();
                return;
            }
            if (opp == 1) {
                // After the database file is replaced, the process is killed, so the app starts
                // afresh on its next launch.
                Toast.makeText(getApplicationContext(), "محتوای نرم افزار بروزرسانی شد.", Toast.LENGTH_LONG).show();
                android.os.Process.killProcess(android.os.Process.myPid());
                finish();
            }
            if (opp == 2) {
                //Open the downloaded file and install it

                try {
                    // The installer intent points at the same resolved file that doInBackground
                    // wrote. NEW_TASK is set because the process is killed right after it starts.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(resolveAppFile()), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (IOException e) {
                    Log.e("Error: ", "" + e.getMessage());
                }
                // The process is killed even when resolving the file failed and no installer was
                // started.
                android.os.Process.killProcess(android.os.Process.myPid());
                finish();
            }

        }

    }

    /**
     * Showing Dialog
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only progress_bar_type is handled. Other ids return null, so showDialog creates no
        // dialog for them.
        switch (id) {
            case progress_bar_type:
                pDialog = new ProgressDialog(this,R.style.Custom);
                pDialog.setMessage("دریافت نسخه جدید نرم افزار...");
                pDialog.setIndeterminate(false);
                // A maximum of 100 matches the percentages that onProgressUpdate parses.
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.setProgressDrawable(this.getResources().getDrawable(R.drawable.progressbar2));
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Index of the advertisement to show, taken from the "numadverist" extra with a default of 0.
     */
    int numadv;

    /**
     * Parts of "urltarget" split on "&&": [0] the link text, [1] the URL, [2] an optional action
     * of "up" or "dl", and for "dl" a [3] of "file$versionCode".
     */
    String[] msgsplit;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean value = false;

        // value stays false after this, so the superclass also handles the home item.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == R.id.action_share_main) {
            // A source line is added only when the target has a URL part.
            String textToShare = ListAdvs.get("title") + " - " + ListAdvs.get("description") + "\n" +
                    (msgsplit.length > 1 ? "منبع: " + msgsplit[1] + "\n" : "");
            value = true;
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.suggest_subject_fa) + "\n" + getResources().getString(R.string.suggest_msg_fa));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
            startActivity(Intent.createChooser(sharingIntent, "ارسال با"));

        }
        if (!value) {
            value = super.onOptionsItemSelected(item);
        }
        return value;

    }

    @Override
    public void onBackPressed() {
        // Returns to an existing MainActivity through CLEAR_TOP and SINGLE_TOP instead of stacking
        // a new one. The "backadvr" extra of 1 marks the return from this screen.
        super.onBackPressed();
        Intent passIntent = new Intent(this, MainActivity.class);
        passIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        passIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        passIntent.putExtra("backadvr", 1);
        startActivity(passIntent);
        finish();
    }
/**
 * Default package file name, overwritten by the file part of a "dl" target before its download
 * starts.
 */
String nameapp="com.daldetro.jenabkhan.apk";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface Font = Typeface.createFromAsset(getAssets(),
                "fonts/titr.ttf");

        // The platform's action bar title id is looked up at run time, since the app has no
        // resource id for it.
        int actionBarTitle = getResources().getIdentifier("action_bar_title", "id", "android");

        TextView actiontxt = (TextView) findViewById(actionBarTitle);
        // A platform whose action bar title has another id keeps its own font.
        if (actiontxt != null) {
        actiontxt.setTypeface(Font);
        actiontxt.setGravity(Gravity.CENTER_VERTICAL);
        }
        setContentView(R.layout.activity_adverist);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // With no extra given, the advertisement at index 0 is shown.
        numadv = getIntent().getIntExtra("numadverist", 0);

        Typeface font1 = Typeface.createFromAsset(getAssets(),
                "fonts/titr.ttf");

        Typeface font2 = Typeface.createFromAsset(getAssets(),
                "fonts/koodak.ttf");

        _titleadverist = (TextView) findViewById(R.id.title_adveristing_textview);
        _mainadverist = (TextView) findViewById(R.id.main_adveristing_textview);
        _linkadverist = (TextView) findViewById(R.id.link_adveristing_textview);
        _imageadverist = (ImageView) findViewById(R.id.image_adveristing_imgView);
        _titleadverist.setTypeface(font1);
        _mainadverist.setTypeface(font2);
        _linkadverist.setTypeface(font2);
        _adveristement = new DataBase(this);
        ListAdvs = _adveristement.getSingleAdv(numadv);
        LoadImageFromURL loadimg = new LoadImageFromURL(ListAdvs.get("urlimage"));
        // No arguments are passed because the task reads its URL from the constructor.
        loadimg.execute();

        _titleadverist.setText(ListAdvs.get("title"));
        _mainadverist.setText(ListAdvs.get("description"));
        try {
            // Example: "More&&LINK&&up" gives ["More", "LINK", "up"]. A target without "&&" has
            // one part, so building the link throws and is skipped. The link text then stays
            // unset, and msgsplit keeps that one-part array.
            msgsplit = ListAdvs.get("urltarget").split("&&");
            final String url = "<a href='" + msgsplit[1] + "'>" + msgsplit[0] + "</a>";
            _linkadverist.setText(Html.fromHtml(url));
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        _linkadverist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // "up" replaces the database, "dl" downloads a newer app; anything else opens the link
                boolean openlink = false;
                try {
                    // A target with no third part throws here and falls through to opening the
                    // link. A third part other than "up" or "dl" neither downloads nor opens
                    // anything.
                    if (msgsplit[2].equals("up")) {
                        mTask = new DownloadFileFromURL(1);
                        mTask.execute(msgsplit[1]);

                    } else if (msgsplit[2].equals("dl")) {
                        int currentapp = 0;
                        PackageInfo pInfo = null;
                        try {
                            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // If the lookup failed, pInfo is null, and the NullPointerException caught
                        // below sends the tap to opening the link.
                        currentapp = pInfo.versionCode;
                        // Example: "app.apk$12" splits on a literal dollar into ["app.apk", "12"].
                        // An installed version code of 10 starts the download, while 12 or more
                        // only shows the up-to-date toast.
                        String[] appsplit = msgsplit[3].split("\\$");
                        if (currentapp >= Integer.parseInt(appsplit[1])) {
                            Toast.makeText(getApplicationContext(),"نرم افزار شما بروز میباشد.",Toast.LENGTH_LONG).show();
                        } else {
                            // Set before the task starts, because resolveAppFile reads nameapp
                            // both while writing and when installing.
                            nameapp = appsplit[0];
                            DownloadFileFromURL appTask = new DownloadFileFromURL(2);
                            appTask.execute(msgsplit[1]);
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    openlink = true;

                } catch (NullPointerException e) {
                    openlink = true;
                } catch (IndexOutOfBoundsException e) {
                    openlink = true;
                }
                // A target without a link part has nothing to open.
                if (openlink && msgsplit.length > 1) {
                    // The link opens in whatever app handles a VIEW of that URI.
                    Intent inLink = new Intent(Intent.ACTION_VIEW);
                    inLink.setData(Uri.parse(msgsplit[1]));
                    inLink.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    inLink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(inLink);

                }

            }
        });
    }

}
