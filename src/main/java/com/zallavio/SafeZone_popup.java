/*
 * Asks the user for a safe-zone name in a dialog-style screen. OK hands the typed text to the
 * activity stored in SafeZone_map.safezone_map_context by calling its save_safe_zone, then closes
 * the screen; deny only closes it. Before the layout is inflated, onCreate resolves a language
 * code from the private file trackerlanguage.dat or from the device locale and applies it to the
 * resources. It also wakes the screen briefly if the screen is off. A global layout listener and
 * onStart both size the top spacer image, so the form sits near mid-screen and moves up when the
 * soft keyboard takes space.
 */
package com.zallavio;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class SafeZone_popup extends Activity {

	/**
	 * Filled in onCreate and read by the OK listener when the name is saved.
	 */
	private EditText edit_text;
	/**
	 * Spacer above the form; its height is the only thing the layout listener and onStart change.
	 */
	ImageView top_margin_image;

	int total_height;

	static final String FILE_LANGUAGE = "trackerlanguage.dat";
    String languageToLoad = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing or unreadable file is ignored and leaves languageToLoad empty, so the device
		// locale is used next. Otherwise the file's first line is taken as is, for example "hi".
		try
        {
            FileInputStream inStream = openFileInput(FILE_LANGUAGE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
            String language = reader.readLine();
            if(language != null) languageToLoad = language;
            inStream.close();
        }
        catch(Exception exc)
        {
        }
        if(languageToLoad.equals("")) languageToLoad = getResources().getConfiguration().locale.getLanguage();
        // Any code outside the five supported ones falls back to English; a device locale of "fr"
        // ends up as "en".
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")){
            languageToLoad = "en";
        }
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // This has to run before setContentView so that the layout's strings resolve in the chosen
        // language.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The wake lock is acquired with a 3000 ms timeout, so it releases itself after three
		// seconds without an explicit release call.
		if (!isScreenOn(getApplicationContext())) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
            wakeLock.acquire(3000);
        }

        setContentView(R.layout.activity_safe_zone_popup);

        TextView title = (TextView)findViewById(R.id.safezone_popup_title);
        TextView text = (TextView)findViewById(R.id.safezone_popup_text);
        edit_text = (EditText)findViewById(R.id.safezone_popup_edittext);
        Button btn_deny = (Button)findViewById(R.id.safezone_popup_deny);
        Button btn_ok = (Button)findViewById(R.id.safezone_popup_ok);

        Typeface noto_sans_regular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface noto_sans_medium = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        title.setTypeface(noto_sans_medium);
        text.setTypeface(noto_sans_regular);
        edit_text.setTypeface(noto_sans_regular);
        btn_deny.setTypeface(noto_sans_medium);
        btn_ok.setTypeface(noto_sans_medium);

		btn_deny.setOnClickListener(deny_btn_click);
		btn_ok.setOnClickListener(ok_btn_click);

        final View activityRootView = findViewById(R.id.safe_zone_popup_total_layout);
		top_margin_image = (ImageView) findViewById(R.id.safe_zone_popup_top);

		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
		new ViewTreeObserver.OnGlobalLayoutListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {

		Rect r = new Rect();
		activityRootView.getWindowVisibleDisplayFrame(r);
		// This is the height hidden below the visible window frame. With a 1920 px root and a
		// visible frame of 1100 px it is 820.
		int heightDiff = activityRootView.getRootView().getHeight()
		- (r.bottom - r.top);

		if (heightDiff > 150) {  //150이상은 키보드 올라온걸로 간주

		Point size = new Point();
		size.y = getResources().getDisplayMetrics().heightPixels;
		ViewGroup.LayoutParams params = top_margin_image.getLayoutParams();
		// The spacer shrinks as the keyboard grows: 820 / 2 - 50 = 360 px.
		params.height = heightDiff/2 - 50;
		top_margin_image.setLayoutParams(params);

		}else{//그외... 키보드 내려간걸로 간주

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// With a 1920 px tall display the spacer becomes 1920 / 2 - 300 = 660 px, the same value
		// onStart sets.
		int screenHeight = size.y;

		ViewGroup.LayoutParams params = top_margin_image.getLayoutParams();
		params.height = screenHeight/2 - 300;
		top_margin_image.setLayoutParams(params);
		}
		}
		});
		
	}

	/**
	 * Sets the keyboard-hidden spacer height before any layout callback, using the same formula as
	 * the listener's else branch.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenHeight = size.y;

		ViewGroup.LayoutParams params = top_margin_image.getLayoutParams();
		params.height = screenHeight/2 - 300;
		top_margin_image.setLayoutParams(params);

	}
    
    View.OnClickListener deny_btn_click = new View.OnClickListener() {

        public void onClick(View v) {
        	finish();
        }
    };

    View.OnClickListener ok_btn_click = new View.OnClickListener() {

        // The cast requires SafeZone_map to have stored an instance of itself in
        // safezone_map_context. The text is passed exactly as typed, including an empty string.
        public void onClick(View v) {
        	((SafeZone_map)SafeZone_map.safezone_map_context).save_safe_zone(edit_text.getText().toString());
        	finish();
        }
    };

    /**
     * This is static so it can be called with the application context before any view exists. It
     * returns PowerManager's report of whether the screen is on.
     */
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }
}
