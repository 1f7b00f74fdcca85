/*
 * Menu screen from which the user opens the FAQ for one of three categories. onCreate settles the
 * language the same way FAQ does and applies it before inflating the layout. It also publishes
 * itself through the static faq_select_context so FAQ can close it. It then wires the back button
 * and the tag, card and sos areas, each of which starts FAQ with the matching "flag" extra.
 * onPause closes this screen and MainActivity when another app comes to the front.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

public class FAQ_Select extends AppCompatActivity
{
	/**
	 * Set in onCreate and read by FAQ.onPause, which casts it to FAQ_Select to finish this screen.
	 */
	static Context faq_select_context;

	String languageToLoad = "";
	static final String FILE_LANGUAGE = "trackerlanguage.dat";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//언어설정
		try
		{
			// The first line of the private language file wins; any read error leaves the code
			// empty for the locale fallback.
			FileInputStream language_fos = openFileInput(FILE_LANGUAGE);
			BufferedReader language_bufferedReader = new BufferedReader(new InputStreamReader(language_fos));
			String line = language_bufferedReader.readLine();
			if (line != null)
				languageToLoad = line;

			language_fos.close();
		}
		catch (Exception e2)
		{
		}

		if (languageToLoad.equals(""))
		{
			languageToLoad = getResources().getConfiguration().locale.getLanguage();
		}

		// Unsupported codes become "en", so e.g. a "de" locale shows English text.
		if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th"))
		{
			languageToLoad = "en";
		}

		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
		Configuration configuration = new Configuration();
		configuration.locale = locale;
		getBaseContext().getResources().updateConfiguration(configuration,
				getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.activity_faq_select);

		faq_select_context = this;

		Typeface notomedium = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");
		Typeface notoregular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
		Typeface HelveticaNeue_Medium = Typeface.createFromAsset(getAssets(), "HelveticaNeue-Medium.ttf");

		TextView title_text = (TextView) findViewById(R.id.faq_select_title_text);
		TextView tag_big_text = (TextView) findViewById(R.id.faq_select_tag_big_text);
		TextView card_big_text = (TextView) findViewById(R.id.faq_select_card_big_text);
		TextView sos_big_text = (TextView) findViewById(R.id.faq_select_sos_big_text);
		TextView sos_small_text = (TextView) findViewById(R.id.faq_select_sos_small_text);

		// The bundled fonts are applied for every supported language except Tamil, which keeps the
		// layout's own typeface.
		if (!languageToLoad.equals("ta"))
		{
			title_text.setTypeface(notomedium);
			tag_big_text.setTypeface(HelveticaNeue_Medium);
			card_big_text.setTypeface(HelveticaNeue_Medium);
			sos_big_text.setTypeface(HelveticaNeue_Medium);
			sos_small_text.setTypeface(notoregular);
		}
		findViewById(R.id.faq_select_back_btn).setOnClickListener(back_btn_click);
		findViewById(R.id.faq_select_tag_layout).setOnClickListener(tag_layout_click);
		findViewById(R.id.faq_select_card_layout).setOnClickListener(card_layout_click);
		findViewById(R.id.faq_select_sos_layout).setOnClickListener(sos_layout_click);
	}

	View.OnClickListener tag_layout_click = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// FAQ reads "flag" to pick rows: "tag" selects kind 1, "card" kind 2 and "sos" kind 3.
			startActivity(new Intent(getApplicationContext(), FAQ.class).putExtra("flag", "tag"));
		}
	};

	View.OnClickListener card_layout_click = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			startActivity(new Intent(getApplicationContext(), FAQ.class).putExtra("flag", "card"));
		}
	};

	View.OnClickListener sos_layout_click = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			startActivity(new Intent(getApplicationContext(), FAQ.class).putExtra("flag", "sos"));
		}
	};

	View.OnClickListener krunk_layout_click = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Sends PopupActivity_onebtn a "Message" extra through a one-shot PendingIntent fired
			// right away; a cancelled intent is ignored.
			Bundle extras = new Bundle();
			extras.putString("Message", "user_guide_krunk");
			Intent notificationIntent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
			notificationIntent.putExtras(extras);

			PendingIntent pieForRNO = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
			try
			{
				pieForRNO.send();
			}
			catch (PendingIntent.CanceledException e)
			{
			}
		}
	};

	View.OnClickListener back_btn_click = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};

	@Override
	public void onPause()
	{
		// Cleanup only runs when another package's activity is on top; a failure to finish
		// MainActivity through its static context is swallowed.
		if (isApplicationSentToBackground(this))
		{
			finish();
			try {
				((MainActivity) MainActivity.mainContext).finish();
			} catch (Exception e) {
			}
		}
		super.onPause();
	}

	public boolean isApplicationSentToBackground(final Context context)
	{
		// Looks only at the most recent task; an empty list gives false.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty())
		{
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName()))
			{
				return true;
			}
		}
		return false;
	}
}
