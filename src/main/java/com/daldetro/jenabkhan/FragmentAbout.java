/*
 * Inflates the about layout, sets the action bar title to ITEM_NAME and gives its nine text views
 * fonts loaded from assets, titr.ttf for the heading and koodak.ttf for the other eight.
 */
package com.daldetro.jenabkhan;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Static about screen, titled ITEM_NAME.
 */
public class FragmentAbout extends Fragment {

	public static final String ITEM_NAME = "\u062f\u0631\u0628\u0627\u0631\u0647";
	/**
	 * Kept as fields but only used inside onCreateView.
	 */
	TextView textView1,textView2,textView3,textView4,textView5,textView6,textView7,textView8,textView9;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_layout_about, container, false);
		getActivity().getActionBar().setTitle(ITEM_NAME);

        textView1 = (TextView) rootView.findViewById(R.id.titr_about_tv);
        textView2 = (TextView) rootView.findViewById(R.id.main1_about_tv);
        textView3 = (TextView) rootView.findViewById(R.id.main2_about_tv);
        textView4 = (TextView) rootView.findViewById(R.id.main3_about_tv);
        textView5 = (TextView) rootView.findViewById(R.id.main4_about_tv);
        textView6 = (TextView) rootView.findViewById(R.id.main_about_tv);
        textView7 = (TextView) rootView.findViewById(R.id.authors1_about_tv);
        textView8 = (TextView) rootView.findViewById(R.id.authors2_about_tv);
        textView9 = (TextView) rootView.findViewById(R.id.authors_about_tv);

        // Each Typeface is created once per view creation and shared by every view that uses it.
        Typeface typeFaceTextViewTitr = Typeface.createFromAsset(getActivity().getAssets(), "fonts/titr.ttf");
        Typeface typeFaceTextViewOthers = Typeface.createFromAsset(getActivity().getAssets(), "fonts/koodak.ttf");

        // Only titr_about_tv gets the heading font.
        textView1.setTypeface(typeFaceTextViewTitr);
        textView2.setTypeface(typeFaceTextViewOthers);
        textView3.setTypeface(typeFaceTextViewOthers);
        textView4.setTypeface(typeFaceTextViewOthers);
        textView5.setTypeface(typeFaceTextViewOthers);
        textView6.setTypeface(typeFaceTextViewOthers);
        textView7.setTypeface(typeFaceTextViewOthers);
        textView8.setTypeface(typeFaceTextViewOthers);
        textView9.setTypeface(typeFaceTextViewOthers);

		// The views are styled before the root is returned, so the layout appears with its fonts
		// already set.
		return rootView;
	}
}
