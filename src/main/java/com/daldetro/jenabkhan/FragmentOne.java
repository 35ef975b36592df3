/*
 * A quiz screen that shows one question at a time from MainActivity.TermsItem with three answer
 * buttons, and keeps a score that it saves to the default SharedPreferences. The field count is
 * the shared index into both TermsItem and the per-question flags in MainActivity.StatusTerms;
 * onCreateView restores it, and every handler moves or reads it. A correct first answer adds 10,
 * marks the question solved, saves the next index and moves on. A wrong answer on an unsolved
 * question takes away 10. The arrow buttons move between questions, the favourite button toggles a
 * flag, and touching the character image plays a random clip from external storage.
 */
package com.daldetro.jenabkhan;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Random;

/**
 * The AnimationListener callbacks at the end of the class are empty; the interface is implemented
 * only so that anim and jenabanim can register this fragment as their listener.
 */
public class FragmentOne extends Fragment implements Animation.AnimationListener{
	/**
	 * Set as the action bar title in onCreateView.
	 */
	public static final String ITEM_NAME = "بازی";
	/**
	 * Index of the question on screen, used for both TermsItem and StatusTerms. It is restored
	 * from the "int_test" preference, raised by correct answers and the next arrow, lowered by the
	 * previous arrow, and set back to 0 by updateData once it passes the end.
	 */
	private int count = 0 ;
	/**
	 * Running score, restored from "int_mark". It changes in steps of 10 and may go below zero,
	 * for example 0 followed by one wrong answer gives -10.
	 */
	private int mark ;
	private int curQus ;
	private View view ;
	TextView _tvQuestion ;
	TextView _numQus ;
	TextView _tvMark ;
	Button _btnAnswer1 ;
	Button _btnAnswer2 ;
	Button _btnAnswer3 ;
	Animation anim ;
	Animation jenabanim ;
	ImageButton _nextImgBtn ;
	ImageButton _preImgBtn ;
	ImageButton _favImgBtn ;
	ImageView _imgVjenabKhan ;
	String smark ;
	SharedPreferences preferences ;
	SharedPreferences preStoreMark ;
	/**
	 * Folder under the external storage root; playJenabKhan appends each MusicsItem entry's
	 * getAddress() to this prefix.
	 */
	String MusicPath = Environment.getExternalStorageDirectory().toString()+"/JenabKhanDaldetro/Music/";
	/**
	 * Player for the character clips. playJenabKhan replaces it on each touch, and onDestroy
	 * releases it.
	 */
	MediaPlayer player = new MediaPlayer();
	/** The click-sound player of the view; released with the view in onDestroyView. */
	MediaPlayer mp;
	/**
	 * Created in onCreate, before any touch can reach playJenabKhan, and used to pick a clip at
	 * random.
	 */
	Random rand ;
	/**
	 * SDK level read in onCreateView, so it must be set before setIconButton runs; it chooses
	 * between the old and new background setters.
	 */
	int sdk ;


	/**
	 * Fills the question and answer texts for an index and then redraws the favourite icon. With 5
	 * questions, index 5 takes the else branch: the counter shows "1", "int_test" is saved as 0,
	 * and the method calls itself once with 0 to fill the texts.
	 */
	private void updateData(int count){
		// A question shown anew starts with both arrows usable.
		_nextImgBtn.setEnabled(true);
		_preImgBtn.setEnabled(true);
		// Only indexes inside TermsItem are shown directly; an index at or past the end means the
		// last question has been passed.
		if(count < MainActivity.TermsItem.size()){
			_tvQuestion.setText(MainActivity.TermsItem.get(count).get_qus());
			_btnAnswer1.setText(MainActivity.TermsItem.get(count).get_ans1());
			_btnAnswer2.setText(MainActivity.TermsItem.get(count).get_ans2());
			_btnAnswer3.setText(MainActivity.TermsItem.get(count).get_ans3());
		}else{
			// The parameter is reset as well as the field, so that setIconButton below reads entry
			// 0 and not the out-of-range index. The counter, set by the caller before the wrap,
			// shows the first question again.
			count = 0 ;
			this.count = 0 ;
			curQus = 0 ;
			_numQus.setText(Integer.toString(this.count+1));
			storeNum(this.count);
			Toast.makeText(getActivity(),
                    "ها اوردت؟جیگیرت حال اومد؟؟", Toast.LENGTH_LONG).show();
			updateData(this.count);
		}
		setIconButton(count);
	}
	
	/**
	 * Shows the empty favourite icon when the StatusTerms flag at this index is 0, and the filled
	 * icon for any other value. It relies on StatusTerms having an entry at every index that
	 * TermsItem has.
	 */
	private void setIconButton(int count){
		if (MainActivity.StatusTerms.get(count).get_sfav() == 0) {
			// View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use the
			// deprecated setBackgroundDrawable with the same drawable.
			if(sdk < Build.VERSION_CODES.JELLY_BEAN)
				_favImgBtn.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_btn_fav_un));
			else
				_favImgBtn.setBackground(getResources().getDrawable(R.mipmap.ic_btn_fav_un));
		} else {
			if(sdk < Build.VERSION_CODES.JELLY_BEAN)
				_favImgBtn.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_btn_fav_pr));
			else
				_favImgBtn.setBackground(getResources().getDrawable(R.mipmap.ic_btn_fav_pr));
		}
	}
	
	/**
	 * Saves the index that onCreateView will open next time. Answer handlers pass count+1, so
	 * solving index 3 saves 4, and the next launch opens index 4, shown as "5".
	 */
	private void storeNum(int count){
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		SharedPreferences.Editor editor ;
		editor = preferences.edit();
		editor.putInt("int_test", count);
		// commit writes synchronously on the calling thread, so the value is on disk before the
		// handler goes on.
		editor.commit();
	}
	
	/**
	 * Saves the score under "int_mark", the key onCreateView reads it back from, and writes a
	 * fixed string under a second key in the same commit.
	 */
	private void storeMark(int mark){
		preStoreMark = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		SharedPreferences.Editor editor ;
		editor = preStoreMark.edit();
		editor.putString("perf mark", "robin is good");
		editor.putInt("int_mark", mark);
		editor.commit();
	}

	/**
	 * Plays one randomly chosen clip. nextInt needs a positive bound, so MusicsItem must hold at
	 * least one entry, or an IllegalArgumentException is thrown.
	 */
	private void playJenabKhan(){
		int nummusic = rand.nextInt(MainActivity.MusicsItem.size()) ;

		// Any clip still playing is paused, and its player released, before the field is replaced
		// by a new player.
		if(player.isPlaying()){
			player.pause();
		}
		player.release();

		try {
			// A released MediaPlayer cannot be used again, so a fresh one is created before each
			// new data source.
			player = new MediaPlayer();
			player.setDataSource(MusicPath+MainActivity.MusicsItem.get(nummusic).getAddress());
		} catch (IOException e) {
			// A clip that is missing or unreadable plays nothing.
			e.printStackTrace();
			return;
		}
		try {
			// prepare() is synchronous and blocks the touch handler until the file is ready to
			// play.
			player.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		player.setVolume(1f, 1f);
		player.start();
		++nummusic ;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The clip player is paused and released here. The click-sound player `mp` goes with the
		// view, in onDestroyView.
		if(player.isPlaying()){
			player.pause();
		}
		player.release();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mp != null){
			mp.release();
		}
	}
	
	/**
	 * Called only because onCreate sets setHasOptionsMenu(true).
	 */
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    inflater.inflate(R.menu.menu_main, menu);
	    super.onCreateOptionsMenu(menu,inflater);
	}
	
	/**
	 * The share item sends the current question with its correct answer, chosen by get_cor: 1, 2
	 * or 3 selects ans1, ans2 or ans3, and any other value leaves the answer empty. For example,
	 * question Q with get_cor 2 and ans2 B gives "Q : B\n". The finally block marks the share item
	 * as handled even when a NullPointerException stops the share.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // handle item selection
		boolean result = false;
		String ans = "";
	    switch (item.getItemId()) {

	        case R.id.action_share_main:
	        	try{
	        		if(MainActivity.TermsItem.get(count).get_cor() == 1 ){
                        ans = MainActivity.TermsItem.get(count).get_ans1();
	        		}else if(MainActivity.TermsItem.get(count).get_cor() == 2){
                        ans = MainActivity.TermsItem.get(count).get_ans2();
	        		}else if(MainActivity.TermsItem.get(count).get_cor() == 3){
                        ans = MainActivity.TermsItem.get(count).get_ans3();
	        		}
	        		String textToShare = MainActivity.TermsItem.get(count).get_qus()+" : "+ans+"\n";
	        		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	        	 	sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getResources().getString(R.string.suggest_subject_fa)+"\n"+getResources().getString(R.string.suggest_msg_fa));
	        		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, textToShare);
	        	 	startActivity(Intent.createChooser(sharingIntent, "ارسال با"));	
	        	}catch(NullPointerException ex){
	        	}finally{
	        		result = true;
	        	}

	            break;
	        default:
	        	result = super.onOptionsItemSelected(item);

	    }
	    return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rand = new Random();
		setHasOptionsMenu(true);
	}

    /**
     * Locks the screen to portrait, inflates the layout and loads the two animations. It then
     * restores count and mark from preferences, binds the views and fonts, and wires every
     * handler. A RuntimeException during the first screen fill or the handler setup shows a long
     * toast. The outer catch ignores any other failure, so the field view is returned as it
     * stands.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        try{
            view = inflater.inflate(R.layout.fragment_layout_one, container, false);

            getActivity().getActionBar().setTitle(ITEM_NAME);

            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.button_anim);
            anim.setAnimationListener(this);
            jenabanim = AnimationUtils.loadAnimation(getActivity(), R.anim.jenab_anim);
            jenabanim.setAnimationListener(this);

            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            preStoreMark = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

            sdk = android.os.Build.VERSION.SDK_INT;

            // Reads the saved question index; when no value is stored, the current field value, 0
            // on a first creation, is kept.
            count = preferences.getInt("int_test", count);
            mark = preStoreMark.getInt("int_mark",mark);

            curQus = count ;

            _tvQuestion = (TextView)view.findViewById(R.id.tv_qus);
            _btnAnswer1 = (Button)view.findViewById(R.id.btn_ans1);
            _btnAnswer2 = (Button)view.findViewById(R.id.btn_ans2);
            _btnAnswer3 = (Button)view.findViewById(R.id.btn_ans3);
            _nextImgBtn =(ImageButton)view.findViewById(R.id.next_imgbtn);
            _preImgBtn = (ImageButton)view.findViewById(R.id.pre_Imgbtn);
            _favImgBtn = (ImageButton)view.findViewById(R.id.favterm_imgbtn);
            _tvMark = (TextView)view.findViewById(R.id.markTextView);
            _numQus = (TextView)view.findViewById(R.id.numTextView);
            _imgVjenabKhan = (ImageView)view.findViewById(R.id.jenabKhan_imgView);

            // Each font is loaded from the assets/fonts folder; a missing file throws a
            // RuntimeException, which the outer catch ignores.
            Typeface typeFaceTextView = Typeface.createFromAsset(getActivity().getAssets(), "fonts/persianfanni.ttf");
            Typeface typeFaceButton = Typeface.createFromAsset(getActivity().getAssets(), "fonts/persianhoma.ttf");
            Typeface typefaceTvMark = Typeface.createFromAsset(getActivity().getAssets(), "fonts/persiankordi.ttf");

            _tvQuestion.setTypeface(typeFaceTextView);
            _btnAnswer1.setTypeface(typeFaceButton);
            _btnAnswer2.setTypeface(typeFaceButton);
            _btnAnswer3.setTypeface(typeFaceButton);

            _tvMark.setTypeface(typefaceTvMark);
            _numQus.setTypeface(typefaceTvMark);

            // One click-sound player per view; each button handler rewinds it with reset rather
            // than creating a new one.
            mp = new MediaPlayer();

            try{

                // Runs before the counter is set, because updateData may wrap count to 0; the
                // counter text is then computed from the updated count.
                updateData(count);

                smark = Integer.toString(mark);
                _tvMark.setText(smark);
                _numQus.setText(Integer.toString(count+1));

                // Fires for every touch event of a gesture, so a press and its release each start
                // the animation and a new clip. Returning false leaves the event unconsumed.
                _imgVjenabKhan.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        _imgVjenabKhan.startAnimation(jenabanim);
                        playJenabKhan();
                        return false;
                    }
                });

                // Flips the favourite flag of the current entry in the shared StatusTerms list (0
                // becomes 1, anything else becomes 0) and redraws the icon to match.
                _favImgBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (MainActivity.StatusTerms.get(count).get_sfav() == 0) {
                            MainActivity.StatusTerms.get(count).set_sfav(1);
                        } else {
                            MainActivity.StatusTerms.get(count).set_sfav(0);
                        }

                        setIconButton(count);
                    }
                });

                // Answer 1 is correct when get_cor is 1. Each click first replays the click sound:
                // reset returns the player to its idle state, which setDataSource needs, and the
                // sound is then loaded from the asset file at its offset and length.
                _btnAnswer1.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("ResourceAsColor")
                    public void onClick(View v) {

                        if(mp.isPlaying()){
                            mp.stop();
                        }

                        try {
                            mp.reset();
                            AssetFileDescriptor afd = getActivity().getAssets().openFd("watermelon.mp3");
                            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                            mp.prepare();
                            mp.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Only the first correct answer scores: it sets the solved flag, adds 10
                        // and saves both the score and the next index. A question already solved
                        // still advances, but the score does not change. Example: a score of 30,
                        // one wrong answer and then the correct one gives 20, then 30, and moves
                        // to the next question.
                        if (MainActivity.TermsItem.get(count).get_cor() == 1 ) {

                            if (MainActivity.StatusTerms.get(count).get_sdl() == 0) {
                                MainActivity.StatusTerms.get(count).set_sdl(1);
                                mark = mark + 10;
                                smark = Integer.toString(mark);
                                _tvMark.setText(smark);
                                storeMark(mark);
                                storeNum(count+1);
                                curQus = (count + 1) ;
                            }

                            count++;
                            _numQus.setText(Integer.toString(count+1));
                            updateData(count);

                            // The next question starts with all three answers clickable again.
                            _btnAnswer1.setEnabled(true);
                            _btnAnswer2.setEnabled(true);
                            _btnAnswer3.setEnabled(true);

                        } else {
                            // A wrong answer costs 10 only while the question is unsolved.
                            // Disabling the pressed button stops the same wrong choice from being
                            // charged twice, until a navigation or correct answer re-enables it.
                            if (MainActivity.StatusTerms.get(count).get_sdl() == 0) {
                                mark = mark - 10 ;
                                smark = Integer.toString(mark);
                                _tvMark.setText(smark);
                                storeMark(mark);
                            }

                            _btnAnswer1.setEnabled(false);
                        }

                    }
                });

                // Same flow as answer 1, with answer 2 correct when get_cor is 2.
                _btnAnswer2.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("ResourceAsColor")
                    public void onClick(View v) {

                        if(mp.isPlaying()){
                            mp.stop();
                        }

                        try {
                            mp.reset();
                            AssetFileDescriptor afd = getActivity().getAssets().openFd("watermelon.mp3");
                            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                            mp.prepare();
                            mp.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (MainActivity.TermsItem.get(count).get_cor() == 2) {

                            if (MainActivity.StatusTerms.get(count).get_sdl() == 0) {
                                MainActivity.StatusTerms.get(count).set_sdl(1);
                                mark = mark + 10;
                                smark = Integer.toString(mark);
                                _tvMark.setText(smark);
                                storeMark(mark);
                                storeNum(count+1);
                                curQus = (count + 1);
                            }

                            count++;
                            _numQus.setText(Integer.toString(count+1));
                            updateData(count);

                            _btnAnswer1.setEnabled(true);
                            _btnAnswer2.setEnabled(true);
                            _btnAnswer3.setEnabled(true);

                        } else {
                            if (MainActivity.StatusTerms.get(count).get_sdl() == 0) {
                                mark = mark - 10 ;
                                smark = Integer.toString(mark);
                                _tvMark.setText(smark);
                                storeMark(mark);
                            }

                            _btnAnswer2.setEnabled(false);

                        }

                    }
                });

                // Same flow as answer 1, with answer 3 correct when get_cor is 3.
                _btnAnswer3.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("ResourceAsColor")
                    public void onClick(View v) {

                        if(mp.isPlaying()){
                            mp.stop();
                        }

                        try {
                            mp.reset();
                            AssetFileDescriptor afd = getActivity().getAssets().openFd("watermelon.mp3");
                            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                            mp.prepare();
                            mp.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (MainActivity.TermsItem.get(count).get_cor() == 3) {

                            if (MainActivity.StatusTerms.get(count).get_sdl() == 0) {
                                MainActivity.StatusTerms.get(count).set_sdl(1);
                                mark = mark + 10;
                                smark = Integer.toString(mark);
                                _tvMark.setText(smark);
                                storeMark(mark);
                                storeNum(count+1);
                                curQus = (count + 1) ;
                            }

                            count++;
                            _numQus.setText(Integer.toString(count+1));
                            updateData(count);

                            _btnAnswer1.setEnabled(true);
                            _btnAnswer2.setEnabled(true);
                            _btnAnswer3.setEnabled(true);

                        } else {
                            if (MainActivity.StatusTerms.get(count).get_sdl() == 0) {
                                mark = mark - 10;
                                smark = Integer.toString(mark);
                                _tvMark.setText(smark);
                                storeMark(mark);
                            }

                            _btnAnswer3.setEnabled(false);

                        }

                    }
                });



                // Plays the click sound and animates the arrow before checking the solved flag of
                // the current question. Moving forward goes through updateData, so passing the
                // last question wraps to the first.
                _nextImgBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if(mp.isPlaying()){
                            mp.stop();
                        }

                        try {
                            mp.reset();
                            AssetFileDescriptor afd = getActivity().getAssets().openFd("watermelon.mp3");
                            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                            mp.prepare();
                            mp.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        _nextImgBtn.startAnimation(anim);

                        // Next moves forward only past a solved question. Otherwise the button is
                        // disabled until another question is shown.
                        if (MainActivity.StatusTerms.get(count).get_sdl() == 1) {
                            count++;
                            _numQus.setText(Integer.toString(count+1));
                            updateData(count);
                            _preImgBtn.setEnabled(true);
                        } else {
                            _nextImgBtn.setEnabled(false);
                        }

                        // All three answers are re-enabled whether or not the question changed, so
                        // disabled wrong choices become clickable again.
                        _btnAnswer1.setEnabled(true);
                        _btnAnswer2.setEnabled(true);
                        _btnAnswer3.setEnabled(true);

                    }

                });

                // Steps back one question without any solved check, since earlier questions can be
                // revisited freely.
                _preImgBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if(mp.isPlaying()){
                            mp.stop();
                        }

                        try {
                            mp.reset();
                            AssetFileDescriptor afd = getActivity().getAssets().openFd("watermelon.mp3");
                            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                            mp.prepare();
                            mp.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        _preImgBtn.startAnimation(anim);

                        // There is no backward wrap: at index 0 the arrow is only disabled, and
                        // updateData turns it on again when a question is shown.
                        if (count > 0) {
                            --count;
                            _numQus.setText(Integer.toString(count+1));
                            updateData(count);
                            _nextImgBtn.setEnabled(true);
                        } else {
                            _preImgBtn.setEnabled(false);
                        }

                        _btnAnswer1.setEnabled(true);
                        _btnAnswer2.setEnabled(true);
                        _btnAnswer3.setEnabled(true);

                    }
                });

            }
            catch(RuntimeException e){
                Toast.makeText(getActivity(),
                        "فایل محتوای برنامه کامل دریافت نشده است لطفا آن را دوباره دریافت کنید.", Toast.LENGTH_LONG).show();
            }
        }catch(RuntimeException e){

        }

        return view;
    }

    /**
     * Empty: the animations only play, and nothing waits for them to start, end or repeat.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
