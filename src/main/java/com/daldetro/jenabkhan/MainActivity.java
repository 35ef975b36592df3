/*
 * Runs the app's main screen. On create it checks Play Services and starts device registration for
 * push messages when no id is stored for the current version code. It then broadcasts a manual
 * start, schedules five daily alarms to LiveReceiver and a one-minute repeating alarm to
 * CheckDBOnline, opens the bundled content database and adds missing per-item status rows.
 * updateUi builds the navigation drawer and starts downloads for music and pictures that have no
 * status rows yet, and SelectItem maps each drawer position to a fragment or an action. The static
 * item and status lists are shared by the activity, its download tasks and StoreRetivalData, which
 * writes them back to the status database on "save".
 */
package com.daldetro.jenabkhan;

import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldetro.backend.CheckDBOnline;
import com.daldetro.gcm.RegisterYourDevice;
import com.daldetro.gcm.ServiceHandler;
import com.daldetro.live.LiveActivity;
import com.daldetro.live.LiveReceiver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A drawer activity whose content frame holds one android.app fragment at a time. updateUi can run
 * again (through the flag argument or recreate), and each run rebuilds the view and the drawer
 * from scratch.
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Drawer entries in display order; the index of each entry is the position SelectItem
	 * receives, and SelectItem uses it to read the title.
	 */
	List<DrawerItem> dataList;
	private CheckFavandDl statusDb;
	/**
	 * Video items from the content database, loaded in the background by StoreRetivalData
	 * "retival". It is static, so it survives recreate() and is shared with the tasks.
	 */
	static List<VideoItem> VideosItem;
	static List<MusicItem> MusicsItem ;
	static List<TermDbObj> TermsItem;
	static List<MusicItem> PicturesItem;
	private DataBaseHelper myDbHelper;
	/**
	 * Status rows read from the status database, one list per content kind. They are changed in
	 * memory and written back by StoreRetivalData "save". Each stays null until its first load.
	 */
	static List<StatusDbObj> StatusTerms;
	static List<StatusDbObj> StatusVideos;
	static List<StatusDbObj> StatusMusics;
	static List<StatusDbObj> StatusPictures;
	CustomDrawerAdapter adapter;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * The drawer position clicked last. onDrawerClosed reads it and recreates the activity when it
	 * is 4.
	 */
	private int selectedPosition;
	/**
	 * Set by the first back press and cleared 2000 ms later; a second press while it is set exits
	 * the app.
	 */
	Boolean doubleBackToExitPressedOnce=false;
	/**
	 * The bundle onCreate received. updateUi plays the start sound and shows position 0 only when
	 * this is null, that is on a fresh start and not after a restore.
	 */
	private Bundle savedInstanceStateUI;

	private SharedPreferences preferencesLive;
	//------------------------------------------------GCM-------------------------
	private static final String TAG = "GCMRelated";
	/**
	 * Preference key for the stored registration id, in the preference file named after this
	 * class.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	/**
	 * Preference key for the version code stored with the id; when it no longer matches the
	 * installed version, getRegistrationId reports no id.
	 */
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Request code passed to the Play Services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	String regid;
	GoogleCloudMessaging gcm;
	int timeLive;
	/**
	 * Holds only the last PendingIntent that timeOneLive created; each loop pass overwrites it.
	 */
	private PendingIntent pendingIntent;
	//------------------------------------------------GCM-------------------------
	
	private NotificationManager mNotifyManager;
	/**
	 * Shared with DownloadDataLive. SelectItem(6) assigns it and mNotifyManager before it starts
	 * the task, because the task's onPreExecute uses both.
	 */
	private NotificationCompat.Builder mBuilder;

	//optional changeable Parameters
	int id = 1 ;
	/**
	 * Package name appended to the comment URI in SelectItem case 8.
	 */
	String NAMEAPP = "com.daldetro.jenabkhan";
	/**
	 * Developer id appended to the developer-collection URI in SelectItem case 11.
	 */
	String DEVELOPER_ID = "daldetro";
	
	
	/**
	 * Sends an implicit broadcast with the action "StartupReceiver_Manual_Start"; any receiver
	 * registered for that action handles it. It is called on every onCreate.
	 */
	private void initializeBroadCast() {
		Intent broadcastIntent = new Intent();
        
		broadcastIntent.setAction("StartupReceiver_Manual_Start");
		getBaseContext().getApplicationContext().sendBroadcast(broadcastIntent);
	
	}

	/**
	 * The hardware menu key opens the drawer. It is reported as handled even when the drawer is
	 * already open, so the default menu handling never runs for it. Other keys go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		boolean handled = false;
		if (keyCode == android.view.KeyEvent.KEYCODE_MENU) {
		  		if (!mDrawerLayout.isDrawerOpen(mDrawerList)){
		  			mDrawerLayout.openDrawer(mDrawerList);
		  		}
		  		handled = true;
		} else {
		 		handled = super.onKeyDown(keyCode, e);
		}
		return handled;
    }



	//Optional Parameters
	String BAZAAR_COMMENT = "bazaar://details?id=";
	/**
	 * Prefix of the developer-collection URI; case 11 appends DEVELOPER_ID and limits the intent
	 * to the package in BAZAAR.
	 */
	String BAZAAR_DEVELOPER = "bazaar://collection?slug=by_author&aid=";
	String BAZAAR = "com.farsitel.bazaar";
	String MYKET_COMMENT1 = "myket://comment/#Intent;scheme=comment;package=";
	String MYKET_COMMENT2 = ";end";
	String MYKET_DEVELOPER = "http://myket.ir/DeveloperApps.aspx?Packagename=";
	String MYKET = "ir.mservices.market";
	String CANDO_COMMENT = "cando://leave-review?id=";
	String CANDO_DEVELOPER = "cando://publisher?id=";
	String CANDO = "com.ada.market";
	
	/**
	 * Back has three outcomes. An open drawer is closed. Otherwise a press within 2000 ms of an
	 * earlier one saves and exits. Otherwise the exit is armed and a toast shown. Example: a press
	 * at 0 s arms it, a press at 1.5 s exits, and a press at 2.5 s only arms it again.
	 */
	@Override
	  public void onBackPressed() {
		if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
		    mDrawerLayout.closeDrawer(mDrawerList);
		} else if (doubleBackToExitPressedOnce) {
	        // The exit ends the process before onDestroy, so its save runs here first.
	        new StoreRetivalData().doInBackground("save");
	        finish();
	        System.exit(0);
	        super.onBackPressed();
	    }else {
	    	ProgressDialogFragment.isdismiss = true;
	    	Log.d("downloadvideo","back");
	        this.doubleBackToExitPressedOnce = true;
	        Toast.makeText(this, "لطفا دوباره کلیک کنید تا خارج شوید", Toast.LENGTH_SHORT).show();
	        // The Handler is created on the main thread, so the reset runs there 2000 ms later and
	        // disarms the exit.
	        new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                doubleBackToExitPressedOnce=false;                       
	            }
	        }, 2000);
	    }
	  }
	/**
	 * Order matters here: GCM and alarms are set up first, then the content database is opened,
	 * then term status rows are synced, and only then does updateUi build the screen. updateUi
	 * needs statusDb and the term lists in place.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//-----------------------------GCM--------------------------------------------
				if(checkPlayServices()){
					// regid is empty when no id has ever been stored or when the app version has
					// changed since it was stored.
					gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
					regid = getRegistrationId(getApplicationContext());
					if(regid.isEmpty()){
						// RegisterYourDevice runs as a task, so registration finishes after
						// onCreate returns. It is given the current version code.
						new RegisterYourDevice(getApplicationContext(), gcm, getAppVersion(getApplicationContext())).execute();
					}else{
						Log.d(TAG, "Device already Registered");
					}
				}
		
		//-----------------------------GCM---------------------------------------------
		
		//----Broadcast---
		initializeBroadCast();
        // Runs on every create. The request codes in timeOneLive stay the same, so its five alarms
        // replace the earlier ones instead of adding more.
        timeOneLive();

		savedInstanceStateUI=savedInstanceState;
		myDbHelper = new DataBaseHelper(getApplicationContext());

		try {

			// An IOException becomes an Error, so startup does not go on without the content
			// database.
			myDbHelper.createDataBase();
		 	
		} catch (IOException ioe) {
		 
			throw new Error("Unable to create database");
		 
		}
 
		try {
	 
			// An SQLException on open is ignored. A failure then shows up as a RuntimeException
			// from getTerms below.
			myDbHelper.openDataBase();
 
		}catch(SQLException sqle){
	 
		}
		
		try {
			// When getTerms throws, a long toast is shown and TermsItem keeps its earlier static
			// value, which is null on the first start.
			TermsItem = myDbHelper.getTerms();
		} catch (RuntimeException e) {
    		Toast.makeText(getApplicationContext(),"فایل محتوای برنامه کامل دریافت نشده است لطفا آن را دوباره دریافت کنید.", Toast.LENGTH_LONG).show();	
    	}
	    
	    try{
        	// This statusDb instance is also used by StoreRetivalData and the download tasks.
        	// updateUi replaces it with a new one.
        	statusDb = new CheckFavandDl(getApplicationContext());
        	
	    	StatusTerms = statusDb.getStatusTerms();
        	// Runs in the background and loads VideosItem and StatusVideos. Those may still be
        	// null when the drawer first opens.
        	new StoreRetivalData().execute("retival");
        	// On a first run there are no status rows, so one row is added per term by _id and the
        	// list is reloaded. After that the sizes match and the next check adds nothing.
        	if (StatusTerms.size() == 0) {

            	for (int i = 0; i < TermsItem.size(); i++) {
            		statusDb.addDataStatusTerm(TermsItem.get(i).get_id());
            	}
            	StatusTerms = statusDb.getStatusTerms();
            }
            // When the content database has gained terms, rows are added only for the tail. This
            // expects new terms at the end of getTerms' order. Example: 40 rows and 45 terms add
            // rows for terms 40 to 44.
            if (StatusTerms.size() < TermsItem.size()){
	        	for (int i = StatusTerms.size(); i < TermsItem.size(); i++) {
	        		statusDb.addDataStatusTerm(TermsItem.get(i).get_id());
		     	}
	        	StatusTerms = statusDb.getStatusTerms();
	        }
        }catch(NullPointerException e){}

        // Flag 0 selects no screen beyond the default handling in updateUi.
        updateUi(0);
		//---Task Manager---
		TaskHelper.getInstance().attach("task", this);
		//---Task Manager----
		//---SetAlarmOnline--
		Intent intent = new Intent(getApplicationContext(), CheckDBOnline.class);
		// Request code 0 with FLAG_UPDATE_CURRENT gives an equal PendingIntent on every create.
		// setRepeating with an equal intent replaces the existing alarm instead of stacking a new
		// one.
		PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		// The first check fires 5000 ms from now and then repeats every 60000 ms. RTC_WAKEUP wakes
		// the device for each one.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis()+5000, 60000, pi);

	}
	
	

	/**
	 * Rebuilds the content view, the drawer and the toggle. It then starts downloads for content
	 * that has no status rows and picks a screen: position 0 on a fresh start, a screen from the
	 * "backadvr" extra, or the one given by flag (1 to 4).
	 */
	public void updateUi(int flag) {

		Typeface typeFaceTextView = Typeface.createFromAsset(getAssets(),
                "fonts/titr.ttf");

        String resourceName = "action_bar_title";
        // Looks up the platform's own action_bar_title id. getIdentifier returns 0 when there is
        // none, and findViewById then yields null, which the check below handles.
        int resId = this.getResources().getIdentifier(resourceName, "id",
                "android");
        final TextView yourTextView = (TextView) findViewById(resId);
        // A platform whose action bar title has another id keeps its own font.
        if (yourTextView != null) {
        yourTextView.setTypeface(typeFaceTextView);
        
        yourTextView.setGravity(Gravity.CENTER_VERTICAL);
        }
        // Replaces the whole view hierarchy, so the drawer views must be looked up again after
        // this call.
        setContentView(R.layout.activity_main);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerShadow(R.mipmap.drawer_shadow, Gravity.START);
		dataList = new ArrayList<>();
		// Both titles start as the activity title. mTitle is changed later by setTitle, while
		// mDrawerTitle is shown while the drawer is open.
		mTitle = mDrawerTitle = getTitle();
		
		
		
		// The order of these adds fixes positions 0 to 12, which the switch in SelectItem depends
		// on.
		dataList.add(new DrawerItem("بازی",R.mipmap.ic_game));
		dataList.add(new DrawerItem("ویدیوها",R.mipmap.ic_video));
		dataList.add(new DrawerItem("آهنگها و تیکه ها",R.mipmap.ic_music));
		dataList.add(new DrawerItem("عکس ها", R.mipmap.ic_picture));
		dataList.add(new DrawerItem("مورد علاقه ها", R.mipmap.ic_fav));
		dataList.add(new DrawerItem("دانلود شده ها", R.mipmap.ic_save));
		dataList.add(new DrawerItem("پخش زنده", R.mipmap.ic_live));
		dataList.add(new DrawerItem("استیکر ها",R.mipmap.ic_sticker));
		dataList.add(new DrawerItem("ستاره بچینی",R.mipmap.ic_rate));
		dataList.add(new DrawerItem("معرفی به دوستان", R.mipmap.ic_share));
		dataList.add(new DrawerItem("درباره",R.mipmap.ic_about));
		dataList.add(new DrawerItem("دیگر برنامه ها",R.mipmap.ic_app));
		dataList.add(new DrawerItem("پیغام ها",R.mipmap.ic_adv));

		adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList);
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Platforms that lack setHomeButtonEnabled throw NoSuchMethodError, and it is ignored
		// here.
		try{
		getActionBar().setHomeButtonEnabled(true);
		}catch(NoSuchMethodError e){}
		
		
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.mipmap.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View view) {
				getActionBar().setTitle(mTitle);
				invalidateOptionsMenu();
				// Position 4 is the favorites screen. Closing the drawer after choosing it
				// rebuilds the whole activity.
				if (selectedPosition==4){
					recreate();
				}
			}

			@Override
			public void onDrawerOpened(final View drawerView) {
				// Each time the drawer opens, the in-memory status lists are written back in the
				// background.
				new StoreRetivalData().execute("save");
				getActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu();
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		try{
			myDbHelper.openDataBase();
		 
		}catch(SQLException sqle){
		 
		}
   	  	try {
   	  	// Each updateUi call creates a new status helper, which the tasks started below use when
   	  	// they finish.
   	  	statusDb = new CheckFavandDl(getApplicationContext());
        	MusicsItem = myDbHelper.getMusics();
        	StatusMusics = statusDb.getStatusMusic();
       Log.d("sizeStutusMusic", String.valueOf(StatusMusics.size()));
            // With no music status rows, every music file is downloaded. With fewer rows than
            // items, only the tail is downloaded. Rows are added in onPostExecute, so an item
            // counts as done only after its task ends. Example: 10 items and 7 rows start
            // downloads for items 7, 8 and 9.
            if (StatusMusics.size() == 0) {
				Log.d("sizeStutusMusic", "ifok");
				for (int i = 0; i < MusicsItem.size(); i++){
                    // fileType 0 puts the file in the Music folder.
                    DownloadMusicsFromServer downloadFileFromURL = new DownloadMusicsFromServer(0, MusicsItem.get(i));
                    downloadFileFromURL.execute(MusicsItem.get(i).getUrl());
                }
				Log.d("sizeStutusMusic", String.valueOf(MusicsItem.size()));
            } else if (StatusMusics.size() < MusicsItem.size()){

				for (int i = StatusMusics.size(); i < MusicsItem.size(); i++){
                    DownloadMusicsFromServer downloadFileFromURL = new DownloadMusicsFromServer(0, MusicsItem.get(i));
                    downloadFileFromURL.execute(MusicsItem.get(i).getUrl());
                }
            }
   	  	}catch (RuntimeException e) {
    		Toast.makeText(getApplicationContext(),"فایل محتوای برنامه کامل دریافت نشده است لطفا آن را دوباره دریافت کنید.", Toast.LENGTH_LONG).show();	
    	}
   	  	try{
   	  	myDbHelper.openDataBase();

        }catch(SQLException sqle){}
		try {
			// Pictures follow the same rule as music, using fileType 1 and the Picture folder.
			PicturesItem = myDbHelper.getPicture();
			StatusPictures = statusDb.getStatusPicture();
		    if (StatusPictures.size() == 0) {
				Log.d("sizeStutusPicture", "ifok");
				for (int i = 0; i < PicturesItem.size(); i++) {

					DownloadMusicsFromServer downloadFileFromURL = new DownloadMusicsFromServer(1, PicturesItem.get(i));
					downloadFileFromURL.execute(PicturesItem.get(i).getUrl());

				}
				Log.d("sizeStutusPicture", String.valueOf(PicturesItem.size()));
			} else if (StatusPictures.size() < PicturesItem.size()) {

				for (int i = StatusPictures.size(); i < PicturesItem.size(); i++) {
					DownloadMusicsFromServer downloadFileFromURL = new DownloadMusicsFromServer(1, PicturesItem.get(i));
					downloadFileFromURL.execute(PicturesItem.get(i).getUrl());

				}
			}
   	  	} catch (RuntimeException e) {
			Toast.makeText(getApplicationContext(),"فایل محتوای برنامه کامل دریافت نشده است لطفا آن را دوباره دریافت کنید.", Toast.LENGTH_LONG).show();
		}

        // On a fresh start the sound plays unless the extra "backadvr" is 1. With no extras at
        // all, getExtras() is null, the NullPointerException is caught, and the sound plays
        // anyway.
        if (savedInstanceStateUI == null){
        	try {
        		if ((this.getIntent().getExtras().getInt("backadvr",0) )!= 1) {
        			MediaPlayer mp = MediaPlayer.create(this, R.raw.jonom);
        			mp.start();
        		}
        	}catch (NullPointerException ee) {
				MediaPlayer mp = MediaPlayer.create(this, R.raw.jonom);
				mp.start();
			}
				SelectItem(0);
        }
       try {
       // "backadvr" 1 opens position 12 and 2 opens position 1. The extra is then reset to 0, so a
       // later updateUi or recreate() with the same intent does not jump again. Missing extras are
       // caught.
       if ((this.getIntent().getExtras().getInt("backadvr",0)) == 1){
    	  SelectItem(12);
       }
       if ((this.getIntent().getExtras().getInt("backadvr",0)) == 2){
     	  SelectItem(1);
        } 
       this.getIntent().putExtra("backadvr",0);
       } catch (NullPointerException | IllegalArgumentException e) {}
        // Flags 1 to 4 open positions 1 to 4. Flag 4 also recreates the activity.
        if (flag==1) {
        	SelectItem(1);
        }else if (flag==2) {
        	SelectItem(2);
        }else if (flag==3) {
        	SelectItem(3);
        }else if (flag==4) {
        	SelectItem(4);
			recreate();
		}
	}

    @Override
    protected void onDestroy() {
       super.onDestroy();
       // The detach key "task" matches the key attached in onCreate. The final save runs after the
       // UI is torn down.
       TaskHelper.getInstance().detach("task");
   	   new StoreRetivalData().execute("save");
    }


	/**
	 * Positions 6, 8, 9 and 11 start activities or downloads and leave fragment null. The other
	 * positions build a fragment that replaces the content frame. Every position then marks the
	 * drawer item, sets the title from dataList, closes the drawer and frees the orientation.
	 */
	public void SelectItem(int possition) {

		Fragment fragment = null;
		// Every selection starts from standard action-bar navigation, whatever the previous screen
		// set.
		getActionBar().setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);
		switch (possition) {
		case 0:
			fragment = new FragmentOne();
			break;
		case 1:
			fragment = new FragmentTwo();
			break;
		case 2:
			fragment = new FragmentThree();
			break;
		case 3:
               fragment = new FragmentPicture();
			break;
		case 4:
			fragment = new FragmentFavorite();
			break;
		case 5:
			fragment = new FragmentDownloaded();
			break;
		case 6:
			// Wi-Fi is checked first and mobile data only when Wi-Fi is absent; both branches then
			// act the same. If libarm.so exists in the app folder, LiveActivity starts. Otherwise
			// a progress notification with id is posted and DownloadDataLive fetches the file.
			Boolean hasWifiConn= new WIFIInternetConnectionDetector(this).checkWifiInternetConn();
			if(hasWifiConn){
				File libarmFile =new File("/sdcard/JenabKhanDaldetro/libarm.so");
				if(libarmFile.exists()){
					Intent myIntent = new Intent(MainActivity.this,LiveActivity.class);
					startActivity(myIntent);
				}else {
					Toast.makeText(getApplicationContext(),"برای استفاده از پخش زنده باید فایلهایی دریافت شود.لطفا کمی شکیبا باشید.",Toast.LENGTH_LONG).show();
					// The manager and builder are set before execute() because the task's
					// onPreExecute updates this notification.
					mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					mBuilder = new NotificationCompat.Builder(this);
					mBuilder.setContentTitle("دریافت فایل های پخش زنده")
							.setContentText("در حال دریافت...")
							.setSmallIcon(R.mipmap.ic_launcher);
					mNotifyManager.notify(id, mBuilder.build());
					new DownloadDataLive().execute();
				}
            	
            }else {
            	Boolean hasMobileConn=new MobileInternetConnectionDetector(MainActivity.this).checkMobileInternetConn();
            	if(hasMobileConn){
            		File libarmFile =new File("/sdcard/JenabKhanDaldetro/libarm.so");
    				if(libarmFile.exists()){
    					Intent myIntent = new Intent(MainActivity.this,LiveActivity.class);
    					startActivity(myIntent);
    				}else {
    					Toast.makeText(getApplicationContext(),"برای استفاده از پخش زنده باید فایلهایی دریافت شود.لطفا کمی شکیبا باشید.",Toast.LENGTH_LONG).show();
    					mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						mBuilder = new NotificationCompat.Builder(this);
						mBuilder.setContentTitle("دریافت فایل های پخش زنده")
								.setContentText("در حال دریافت...")
								.setSmallIcon(R.mipmap.ic_launcher);
						mNotifyManager.notify(id, mBuilder.build());
    					new DownloadDataLive().execute();
    				}
            	}else{
            		Toast.makeText(getApplicationContext(),"ابتدا به اینترنت متصل شوید",Toast.LENGTH_LONG).show();
            	}
            }
			break;
		case 7:
			fragment = new FragmentSticker();
			break;
		case 8:
            	try {
            		// ACTION_EDIT on the comment URI. When no installed app handles it,
            		// ActivityNotFoundException shows a toast.
            		Intent editIntent = new Intent(Intent.ACTION_EDIT);
        		    editIntent.setData(Uri.parse(BAZAAR_COMMENT+NAMEAPP));
        		    startActivity(editIntent);
            	} catch (ActivityNotFoundException e) {
            		Toast.makeText(getApplicationContext(),"مارکتی روی دستگاه شما نصب نمی باشد.", Toast.LENGTH_SHORT).show();
				}
			break;
		case 9:
			// Opens a chooser to share plain text, with the subject and body taken from string
			// resources.
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.suggest_subject_fa));
			shareIntent.putExtra(Intent. EXTRA_TEXT, getResources().getString(R.string.suggest_msg_fa));
			startActivity(Intent.createChooser(shareIntent,getResources().getString(R.string.share_title_fa)));
			break;
		case 10:
			fragment = new FragmentAbout();
			break;
		case 11:
			try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(BAZAAR_DEVELOPER + DEVELOPER_ID));
			// setPackage limits the intent to the market app. When that app is not installed,
			// ActivityNotFoundException shows a toast.
			intent.setPackage(BAZAAR);
            startActivity(intent);
			}catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(),"مارکتی روی دستگاه شما نصب نمی باشد.", Toast.LENGTH_SHORT).show();
			}
			break;
		case 12:
			fragment = new FragmentAdv();
			break;
		case 13:
			fragment = new FragmentTwo();
			break;
		}

		// This skips exactly the positions that leave fragment null. The single & evaluates every
		// test, but for booleans the result is the same as &&.
		if(possition!=9 & possition!=6 & possition!=8 & possition!= 11){
		    final FragmentManager frgManager = getFragmentManager();
		    // Uses the framework FragmentManager because the fragments here are
		    // android.app.Fragment.
		    frgManager.beginTransaction().replace(R.id.content_frame, fragment)
		    .commit();
		}
		mDrawerList.setItemChecked(possition, true);
		setTitle(dataList.get(possition).getItemName());
		mDrawerLayout.closeDrawer(mDrawerList);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		
		
	}

	@Override
	public void setTitle(CharSequence title) {
		// Keeps the title so onDrawerClosed can restore it after the drawer title was shown.
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	/**
	 * Sets one-shot wake-up alarms to LiveReceiver at 23:00, 03:00, 07:00, 11:00 and 17:00. Each
	 * time is set on today's date and moved to tomorrow if already past. Example: at 12:30 the 17
	 * and 23 alarms fall today, and 3, 7 and 11 fall tomorrow.
	 */
	void timeOneLive(){
    	Log.d("livealarm", "maniactivity1");
		int[] hours = {23,3,7,11,17} ;
		AlarmManager[] alarmmanager = new AlarmManager[5];
          ArrayList<PendingIntent> intentArray = new ArrayList<PendingIntent>();
          Calendar[] calendar = { Calendar.getInstance(),Calendar.getInstance(),Calendar.getInstance(),Calendar.getInstance(),Calendar.getInstance() };
		int i;
        for (i = 0; i < hours.length; i++)
        {
            calendar[i].setTimeInMillis(System.currentTimeMillis());
            calendar[i].set(Calendar.HOUR_OF_DAY, hours[i]);
            calendar[i].set(Calendar.MINUTE, 0);
            calendar[i].set(Calendar.SECOND, 0);
            // An hour already past today is set for tomorrow, so its alarm does not fire at once.
            if (calendar[i].getTimeInMillis() < System.currentTimeMillis()) calendar[i].add(Calendar.DAY_OF_MONTH, 1);
        }
        for (i = 0; i < hours.length; i++)
        {
            Intent myIntent1 = new Intent(this, LiveReceiver.class);
            // Request codes 2 to 6 keep the five PendingIntents distinct, so one alarm does not
            // cancel another. Reusing the same codes on a later call replaces each alarm.
            pendingIntent = PendingIntent.getBroadcast(this, i + 2, myIntent1, 0);

            alarmmanager[i] = (AlarmManager)getSystemService(ALARM_SERVICE);
            alarmmanager[i].set(AlarmManager.RTC_WAKEUP, calendar[i].getTimeInMillis(), pendingIntent);

            intentArray.add(pendingIntent);
        }
	}

	/**
	 * Opens the clicked position and then records it for onDrawerClosed.
	 */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SelectItem(position);
			selectedPosition = position;
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator with the drawer state once the views are restored.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the drawer toggle handles menu items; every other item returns false.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return false;
	}

	
	/**
	 * Downloads one music file (fileType 0) or picture (any other type) to external storage, named
	 * by the item's address. It then records a status row for the item and refreshes the matching
	 * static status list.
	 */
	class DownloadMusicsFromServer extends AsyncTask<String, String, String> {

        private MusicItem item;
        private int fileType;
        private String path;
        protected File DOWNLOAD_DIRECTORY;
        /**
         * Set true when the read loop reaches end of stream, or when onProgressUpdate sees 100. A
         * file left false is deleted in onPostExecute.
         */
        Boolean isComplete= false;

        DownloadMusicsFromServer(int fileType, MusicItem item)
        {
            this.item = item;
            this.fileType = fileType;
            if (fileType == 0)
            {
                path = "JenabKhanDaldetro/Music/";
                DOWNLOAD_DIRECTORY =new File(Environment.getExternalStorageDirectory(), "JenabKhanDaldetro/Music");
            }
            else
            {
                path = "JenabKhanDaldetro/Picture" + "/";
                DOWNLOAD_DIRECTORY =new File(Environment.getExternalStorageDirectory(), "JenabKhanDaldetro/Picture");
            }
        }
       
       @Override
       protected void onPreExecute() {
           super.onPreExecute();
       }
	
	   /**
	    * Downloading file in background thread
	    * */
	   @Override
	   protected String doInBackground(String... f_url) {
	       int count;
	       try {
	           // Only the first URL passed to execute() is used.
	           URL url = new URL(f_url[0]);
	           // This connection only supplies the content length. The bytes are read through
	           // url.openStream(), which opens a second connection.
	           URLConnection conection = url.openConnection();
	           conection.connect();
	           // getting file length
	           int lenghtOfFile = conection.getContentLength();
	
	
	          // input stream to read file - with 8k buffer
	           InputStream input = new BufferedInputStream(url.openStream(), 8192);
	
	           if(!DOWNLOAD_DIRECTORY.exists()){
	           	DOWNLOAD_DIRECTORY.mkdirs();        	
	           }
	

	           // The target is the external storage root plus path plus address, for example
	           // "JenabKhanDaldetro/Music/" followed by the item's address.
	           OutputStream output = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), path+item.getAddress()));	        	
	
	           byte data[] = new byte[1024];
	
	           long total = 0;
	
	           // read returns -1 at end of stream. Example: with a length of 2048, the first
	           // 1024-byte chunk publishes "50".
	           while ((count = input.read(data)) != -1) {
	               total += count;
	               // publishing the progress....
	               // After this onProgressUpdate will be called
	               // A server that gives no length (chunked) or 0 gets no percentage.
	               if (lenghtOfFile > 0)
	               publishProgress(""+(int)((total*100)/lenghtOfFile));
	
	               // writing data to file
	               output.write(data, 0, count);
	           }
	           // The data ran out: the whole file has arrived.
	           isComplete = true;
	
	           // flushing output
	           output.flush();
	
	           // closing streams
	           output.close();
	           input.close();
	
	       } catch (Exception e) {
	           // Any failure (a bad URL, network or file error) is only logged. isComplete stays
	           // false unless progress already reported 100.
	           Log.e("Error: ", "" + e.getMessage());
	       }
	
	       return null;
	   }
	
	   protected void onProgressUpdate(String... progress) {
           int progresscrp;
           // Progress arrives as a decimal string produced by doInBackground.
           progresscrp = Integer.parseInt(progress[0]);
           if (progresscrp == 100){
              isComplete = true;
           }
	   }
	
	  @Override
	   protected void onPostExecute(String file_url) {
	 	// Runs on the main thread after doInBackground, whether or not the download succeeded.
	 	Log.d("downloadmusic",item.getAddress());
          try {
              // A partial file is removed, but the status row below is still added for it.
              if (!isComplete)
              {
                  File file = new File(Environment.getExternalStorageDirectory(), path + item.getAddress());
                  if (file.exists()) file.delete();
              }
	 	// Type 0 records music and type 1 records a picture. A constraint failure from either
	 	// insert is ignored, and the list is then left as it was.
	 	if (this.fileType == 0){
	 		statusDb.addDataStatusMusic(this.item.getIid());
	 		StatusMusics = statusDb.getStatusMusic();
	 	}
              if (this.fileType == 1){
                  statusDb.addDataStatusPicture(this.item.getIid());
                  StatusPictures = statusDb.getStatusPicture();
              }
          }catch(android.database.sqlite.SQLiteConstraintException e){}

	   }      
	}
	/**
	 * Fetches the live-stream library: it asks a service for the file URL, downloads it to a fixed
	 * path, and shows progress in the notification SelectItem(6) created.
	 */
	class DownloadDataLive extends AsyncTask<Void, String, Void> {

		protected File DOWNLOAD_DIRECTORY =new File(Environment.getExternalStorageDirectory(), "JenabKhanDaldetro");
		/**
		 * The same path SelectItem checks to decide whether LiveActivity can start.
		 */
		private String path= "/sdcard/JenabKhanDaldetro/libarm.so";
    	private String URL_LIBARM = "http://media.example/live/libarm.php";

		String json;
		Boolean isComplete= false;

               @Override
            	   protected void onPreExecute() {
            	   super.onPreExecute();
            	   // Shows a determinate bar at 0 of 100 before the network work begins.
            	   mBuilder.setProgress(100, 0, false);
            	   mNotifyManager.notify(id, mBuilder.build());
            	   Log.d("urllibarm", "preExe");
               }

        	  @Override
        	  protected Void doInBackground(Void... unused) {
        		  Log.d("urllibarm", "background");
                  ServiceHandler serviceClient = new ServiceHandler();
                  json = serviceClient.makeServiceCall(URL_LIBARM, ServiceHandler.GET);
                  json = json.replace("\\", "");//url is cleared
                  json = json.replace("\"", "");
                  Log.d("urllibarm", json);
                 int count;
                 try {
                	 Log.d("urllibarm", "to try");

        		  		// A malformed URL throws and falls into the catch, leaving isComplete
        		  		// false.
        		  		URL url = new URL(json);
        		  		URLConnection conection = url.openConnection();
        		  		conection.connect();
        		  		// getting file length
        		  		int lenghtOfFile = conection.getContentLength();
        		  		// input stream to read file - with 8k buffer
        		  		InputStream input = new BufferedInputStream(url.openStream(), 8192);

               		Log.d("urllibarm", "sare if");
        		  		if(!DOWNLOAD_DIRECTORY.exists()){
        		  			DOWNLOAD_DIRECTORY.mkdirs();
        		  		}
                
        		  		// The absolute path points inside DOWNLOAD_DIRECTORY, which is created
        		  		// just above.
        		  		OutputStream output = new FileOutputStream(path);	        	
        		  		byte data[] = new byte[1024];	
        		  		long total = 0;
                   Log.d("urllibarm", "sare while");
        		  		while ((count = input.read(data)) != -1) {
        		  			total += count;
        		  			// publishing the progress....
        		  			// After this onProgressUpdate will be called
        		  			// A server that gives no length (chunked) or 0 gets no percentage.
        		  			if (lenghtOfFile > 0)
        		  			publishProgress("" + (int) ((total * 100) / lenghtOfFile));	                
        		  			// writing data to file
        		  			output.write(data, 0, count);
        		  		}
        		  		// The data ran out: the whole file has arrived.
        		  		isComplete = true;

        		  		// flushing output
        		  		output.flush();

        		  		// closing streams
        		  		output.close();
        		  		input.close();


      				} catch (Exception e) {
      					// Errors are only logged; onPostExecute reports the failure through the
      					// notification.
      					Log.e("Error: ", "" + e.getMessage());
      				} 
                   return null;
              
        	  }
        	  
 		   /**
 		    * Each chunk reposts the notification with the same id, so it updates in place.
 		    * Example: "37" sets the bar to 37 and shows 37 in the text.
 		    */
 		   protected void onProgressUpdate(String... progress) {
	 	        // setting progress percentage
                mBuilder.setProgress(100, Integer.parseInt(progress[0]), false);
                mBuilder.setContentText("در حال دریافت %" +progress[0]) ;
                mNotifyManager.notify(id, mBuilder.build());
                if(Integer.parseInt(progress[0])==100){
                	isComplete= true;
                }
 		   }
	 	
 		  @Override
 		   protected void onPostExecute(Void unused) {
 			  // On failure the partial file is deleted, the text and alerts are set, and
 			  // setProgress(0, 0, false) removes the bar. Auto-cancel clears the notification when
 			  // tapped.
 			  if (!isComplete){
 				 File file = new File(path);
  		         if (file.exists()) file.delete();
 				 mBuilder.setContentText("دریافت فایل شکست خورد.دوباره تلاش کنید.") ;
 				  int defaults = 0;
 				  defaults = defaults| Notification.DEFAULT_LIGHTS| Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND ;
 				  mBuilder.setDefaults(defaults);
 				  mBuilder.setAutoCancel(true);;
 				  mBuilder.setProgress(0, 0, false);
 				  mNotifyManager.notify(id, mBuilder.build());
 			  }
 			  if (isComplete){
  				 mBuilder.setContentText("فایل با موفقیت دریافت شد.") ;

 				 // On success, tapping the notification opens LiveActivity. FLAG_ONE_SHOT makes
 				 // the PendingIntent usable once, and id serves as the request code.
 				 Intent resultIntent = new Intent(getApplicationContext(), LiveActivity.class);
 				 PendingIntent resultPendingIntent =
 						 PendingIntent.getActivity(getApplicationContext(),id,resultIntent,PendingIntent.FLAG_ONE_SHOT);
 				  mBuilder.setContentIntent(resultPendingIntent);
 				  int defaults = 0;
 				  defaults = defaults| Notification.DEFAULT_LIGHTS| Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND ;
 				  mBuilder.setDefaults(defaults);
 				  mBuilder.setAutoCancel(true);;
 				  mBuilder.setProgress(0, 0, false);
 				  mNotifyManager.notify(id, mBuilder.build());
 			  }
		   } 
 		   
        }


	/**
	 * Syncs status rows with the content database. "retival" loads videos and adds missing video
	 * status rows the same way onCreate does for terms. "save" writes every in-memory status row
	 * back.
	 */
	private class StoreRetivalData extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... args) {
			try{
			// args[0] selects the operation; any other value does nothing.
			if (args[0].equals("retival")) {
		    	try{
		 
		    	myDbHelper.openDataBase();
		        }catch(SQLException sqle){
		     	
		         }
		    	VideosItem = myDbHelper.getVideos();
		    	StatusVideos = statusDb.getStatusVideos();
	                   // First run: one row per video, then a reload. Later runs add rows only for
	                   // videos past the current row count.
	                   if (StatusVideos.size() == 0) {
			  		for (int i = 0; i < VideosItem.size(); i++) {
			  			statusDb.addDataStatusVideo(VideosItem.get(i).getIid());
			  		}
			  		StatusVideos = statusDb.getStatusVideos();
			  	}
			  	if (StatusVideos.size() < VideosItem.size()) {
			  		for (int i = StatusVideos.size(); i < VideosItem.size(); i++) {
			  			statusDb.addDataStatusVideo(VideosItem.get(i).getIid());
			  		}
			  		StatusVideos = statusDb.getStatusVideos();
			  	}

			}
			if (args[0].equals("save")) {
                    // lengthArray becomes the largest of the four list sizes, so one loop covers
                    // every row. Example: 30 videos, 12 terms, 50 musics and 8 pictures give 50
                    // passes, and at i = 20 only music is updated.
                    int lengthArray=0;
                    if(StatusVideos.size()>StatusTerms.size()){
                        lengthArray=StatusVideos.size();
                    }
                    else{lengthArray=StatusTerms.size();}
                    if (lengthArray<StatusMusics.size()){
                        lengthArray=StatusMusics.size();
                    }
                    // StatusPictures is null until updateUi loads it, so it is checked. If videos,
                    // terms or musics are still null, the size checks throw before any update, the
                    // outer catch swallows it, and nothing is saved.
                    if (StatusPictures != null && lengthArray<StatusPictures.size()){
                        lengthArray=StatusPictures.size();
                    }
                  for (int i = 0; i < lengthArray; i++) {
                    	if (i<StatusVideos.size()){
                            statusDb.updateItemVideos(StatusVideos.get(i));
                    	}
                    	if(i<StatusTerms.size()){
                            statusDb.updateItemTerms(StatusTerms.get(i));
                    	}
                        if(i<StatusMusics.size()){
                            statusDb.updateItemMusic(StatusMusics.get(i));
                        }
                        if(StatusPictures != null && i<StatusPictures.size()){
                            statusDb.updateItemPicture(StatusPictures.get(i));
                        }

                  }
                 
			}
			}catch (RuntimeException e) {}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(String result) {
		}
	}
//########################################################GCM##############################################	
    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    @SuppressWarnings("deprecation")
	private boolean checkPlayServices() {
        // Returns false whenever services are unavailable, so registration is skipped. A
        // recoverable error shows the fix-it dialog; any other error closes the activity.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            	GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
    
    /**
     * Gets the current registration id for application on GCM service.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration id, or empty string if the registration is not
     *         complete.
     */
    private String getRegistrationId(Context context) {
        // Reads from the preference file of getGCMPreferences; an empty id means not registered.
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(getApplicationContext());
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }
    
	
    private SharedPreferences getGCMPreferences(Context context) {
        // Uses the activity's own getSharedPreferences with the file named after this class, in
        // private mode.
        return getSharedPreferences(MainActivity.class.getSimpleName(),Context.MODE_PRIVATE);
    }
    private static int getAppVersion(Context context) {
        try {
            // The installed versionCode. Failing to find the app's own package is turned into a
            // RuntimeException.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
	}

}
