/*
 * Builds a sticker page with eleven labels in a bundled font, one button that flips a stored
 * "widgetBtn" flag, and six buttons that each open a sticker-pack link in the Telegram app. The
 * flag lives in the default shared preferences and is read and written entirely within the click
 * that flips it. The fragment instance is retained across activity recreation, but every view
 * field and listener is set up again in onCreateView. Each link button handles a missing app on
 * its own by catching the launch failure and showing a toast.
 */
package com.daldetro.jenabkhan;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class FragmentSticker extends Fragment {

    public static final String ITEM_NAME = "استیکرها";
    private SharedPreferences preferences;
    /**
     * Value read before the flip; the default of 1 applies when nothing is stored yet.
     */
    int widgetBtn;
    LinearLayout _daldetroStickerBtn, _telegramBtn2, _telegramBtn3, _telegramBtn4, _telegramBtn5,
            _telegramBtn6, _telegramBtn7;
    /**
     * Sized to match resTextViews; the loop below pairs both arrays index by index with a fixed
     * bound of 11, so all three must change together.
     */
    TextView[] textViews = new TextView[11];
    int[] resTextViews = new int[]{R.id.stickerTv1, R.id.stickerTv2, R.id.stickerTv3, R.id.stickerTv4,
            R.id.stickerTv5, R.id.stickerTv6, R.id.stickerTv7, R.id.stickerTv8, R.id.stickerTv9,
            R.id.stickerTv10, R.id.stickerTv11};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes; fields survive, though the view fields
        // are reassigned whenever the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_sticker, container, false);
        getActivity().getActionBar().setTitle(ITEM_NAME);
        // Loaded from the app's assets each time the view is created; if the font file is absent,
        // createFromAsset throws.
        Typeface typeFaceTextView = Typeface.createFromAsset(getActivity().getAssets(), "fonts/koodak.ttf");

        _daldetroStickerBtn = (LinearLayout) view.findViewById(R.id.daldetroStickerBtn);
        _telegramBtn2 = (LinearLayout) view.findViewById(R.id.telegramBtn2);
        _telegramBtn3 = (LinearLayout) view.findViewById(R.id.telegramBtn3);
        _telegramBtn4 = (LinearLayout) view.findViewById(R.id.telegramBtn4);
        _telegramBtn5 = (LinearLayout) view.findViewById(R.id.telegramBtn5);
        _telegramBtn6 = (LinearLayout) view.findViewById(R.id.telegramBtn6);
        _telegramBtn7 = (LinearLayout) view.findViewById(R.id.telegramBtn7);

        // Every id in resTextViews must name a TextView in this layout, since each result is cast
        // and styled straight away.
        for(int i = 0 ; i < 11 ; i++){
            textViews[i] = (TextView)view.findViewById(resTextViews[i]);
            textViews[i].setTypeface(typeFaceTextView);
        }

        _daldetroStickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both getDefaultSharedPreferences calls use the same package's default file, so
                // the read here and the write below touch the same flag.
                preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                widgetBtn = preferences.getInt("widgetBtn", 1);
                preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
                SharedPreferences.Editor editor = preferences.edit();
                // A stored 1 becomes 0 with the disabled toast, and any other value becomes 1;
                // with nothing stored the default 1 means the first tap disables it. The log
                // prints the value from before the flip.
                if (widgetBtn == 1) {
                    editor.putInt("widgetBtn", 0);
                    Toast.makeText(getActivity(), "منوی شناور آلوئه ورانه غیر فعال شد.", Toast.LENGTH_SHORT).show();
                    Log.d("widgetBtn", "frag: " + String.valueOf(widgetBtn));
                } else {
                    editor.putInt("widgetBtn", 1);
                    Toast.makeText(getActivity(), "منوی شناور آلوئه ورانه فعال شد.", Toast.LENGTH_SHORT).show();
                    Log.d("widgetBtn", "frag: " + String.valueOf(widgetBtn));
                }

                // commit writes synchronously, so anything that reads the flag after this click
                // sees the new value.
                editor.commit();
            }
        });

        // Each link button builds a VIEW intent for its pack URL limited to the Telegram package;
        // if that app is not installed, startActivity throws ActivityNotFoundException, which is
        // caught to show a toast.
        _telegramBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://telegram.me/addstickers/examplestickers1"));
                    intent.setPackage("org.telegram.messenger");
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(getActivity(), "برنامه تلگرام روی دستگاه شما نصب نیست.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same pattern as the previous button; only the pack link differs.
        _telegramBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://telegram.me/addstickers/examplestickers2"));
                    intent.setPackage("org.telegram.messenger");
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(getActivity(), "برنامه تلگرام روی دستگاه شما نصب نیست.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same pattern again, with the third pack link.
        _telegramBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://telegram.me/addstickers/examplestickers3"));
                    intent.setPackage("org.telegram.messenger");
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(getActivity(), "برنامه تلگرام روی دستگاه شما نصب نیست.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // This link uses http rather than https, but the package restriction still sends it only
        // to the Telegram app.
        _telegramBtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://telegram.me/addstickers/examplestickers4"));
                    intent.setPackage("org.telegram.messenger");
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(getActivity(), "برنامه تلگرام روی دستگاه شما نصب نیست.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same pattern, with the fifth pack link.
        _telegramBtn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://telegram.me/addstickers/examplestickers5"));
                    intent.setPackage("org.telegram.messenger");
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(getActivity(), "برنامه تلگرام روی دستگاه شما نصب نیست.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Last link button, with the same pattern and failure toast.
        _telegramBtn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://telegram.me/addstickers/examplestickers6"));
                    intent.setPackage("org.telegram.messenger");
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(getActivity(), "برنامه تلگرام روی دستگاه شما نصب نیست.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Returned only after all seven click listeners are attached.
        return view;
    }
}
