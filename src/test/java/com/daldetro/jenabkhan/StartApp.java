/*
 * Launches MainActivity once through start() of AppHost and prints the action bar title, each
 * drawer entry with its index, the score and question number, and the current question with its
 * three answers.
 */
package com.daldetro.jenabkhan;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start command of the README: launches MainActivity as a phone would and prints what the
 * screen shows.
 */
public class StartApp extends AppHost {

    @Test
    public void launch() {
        MainActivity activity = start();
        System.out.println("== " + activity.getActionBar().getTitle());
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Rows are read from the adapter's items, not from views, so every entry is printed
        // whether or not it is laid out.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            System.out.println("drawer " + i + ": " + ((DrawerItem) drawer.getAdapter().getItem(i)).getItemName());
        }
        System.out.println("score " + text(activity, R.id.markTextView) + ", question " + text(activity, R.id.numTextView));
        System.out.println(text(activity, R.id.tv_qus));
        System.out.println("1) " + text(activity, R.id.btn_ans1));
        System.out.println("2) " + text(activity, R.id.btn_ans2));
        System.out.println("3) " + text(activity, R.id.btn_ans3));
    }

    /**
     * Returns the CharSequence unchanged, which is enough for string concatenation in println.
     */
    private static CharSequence text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
