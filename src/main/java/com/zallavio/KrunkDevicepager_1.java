/*
 * Fragment for the first pager page of a device, built from state held on MainActivity through its
 * static mainContext. onCreateView applies the language MainActivity chose and inflates the page.
 * It fades the page in only after a list click, styles the fonts, and then shows connected,
 * disconnected or disabled state for the device at MainActivity's current position. Its buttons
 * pass straight back to MainActivity for the camera, moving to the next page and opening detail
 * settings.
 */
package com.zallavio;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class KrunkDevicepager_1 extends Fragment
{
	ImageView state_img;
	String languageToLoad = "";
	/**
	 * Holds the application context rather than the activity once onCreate has run.
	 */
	static Context devicepager1_context;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		devicepager1_context = getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		languageToLoad = ((MainActivity) MainActivity.mainContext).languageToLoad;

		// An empty language from MainActivity falls back to the device locale, and anything
		// outside the five supported codes becomes "en". The result is applied to the activity's
		// resources before inflation so getString below returns that language.
		if (languageToLoad.equals(""))
		{
			languageToLoad = getResources().getConfiguration().locale.getLanguage();
		}
		if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th"))
		{
			languageToLoad = "en";
		}
		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
		Configuration configuration = new Configuration();
		configuration.locale = locale;
		getActivity().getBaseContext().getResources().updateConfiguration(configuration,
				getActivity().getBaseContext().getResources().getDisplayMetrics());

		RelativeLayout base;
		base = (RelativeLayout) inflater.inflate(R.layout.krunk_devicepager1, container, false);

		// The 500 ms fade plays only when the pager is not being reloaded and a list click led
		// here; listview_click_flag is then cleared so later rebuilds skip the fade. In any other
		// case, detail_setting_flag is cleared instead.
		if (!((MainActivity) MainActivity.mainContext).viewpager_reload
				&& ((MainActivity) MainActivity.mainContext).listview_click_flag)
		{
			RelativeLayout main_layout = (RelativeLayout) base.findViewById(R.id.krunk_devicepager1_layout);
			AlphaAnimation anim1 = new AlphaAnimation(0.0f, 1.0f);
			anim1.setDuration(500);
			anim1.setRepeatCount(0);
			main_layout.startAnimation(anim1);
			((MainActivity) MainActivity.mainContext).listview_click_flag = false;
		}
		else
		{
			((MainActivity) MainActivity.mainContext).detail_setting_flag = false;
		}

		Typeface notoregular = Typeface.createFromAsset(getActivity().getAssets(), "NotoSans-Regular.ttf");
		Typeface notomedium = Typeface.createFromAsset(getActivity().getAssets(), "NotoSans-Medium.ttf");

		TextView connect_state_text = (TextView) base.findViewById(R.id.krunk_main_connect_state_text);
		TextView sos_setting_text = (TextView) base.findViewById(R.id.krunk_main_sos_setting_text);
		TextView main_text1 = (TextView) base.findViewById(R.id.krunk_main_text1);
		Button camera_btn = (Button) base.findViewById(R.id.krunk_main_camera_btn);

		ImageView connect_state_img = (ImageView) base.findViewById(R.id.krunk_main_connect_state_img);

		LinearLayout sos_setting_btn = (LinearLayout) base.findViewById(R.id.krunk_main_sos_setting_btn);
		LinearLayout setting_preview_btn = (LinearLayout) base.findViewById(R.id.krunk_main_setting_preview_btn);

		// Converts 15 sp to pixels using the font scale, e.g. a scaledDensity of 2.0 gives 30 px.
		int text_size = (int) (15 * getResources().getDisplayMetrics().scaledDensity);

		String preview_text = getString(R.string.viewpager_sos1_text3);

		SpannableStringBuilder ssBuilder = new SpannableStringBuilder(preview_text);
		// Bold and the 15 sp size cover characters 0 up to but not including 11 of the preview
		// string; the exclusive flags keep text added at either end from taking the style.
		ssBuilder.setSpan(new AbsoluteSizeSpan(text_size), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (!languageToLoad.equals("ta"))
		{
			connect_state_text.setTypeface(notomedium);
			sos_setting_text.setTypeface(notoregular);
			camera_btn.setTypeface(notomedium);
		}

		try
		{
			// getUsed() == 1 marks an enabled device, and its MAC is passed to getTrackersstate,
			// where 2 means connected. Connected shows the on icon and appends the styled preview.
			// Other states show the off icon and the disconnect text, and relabel the camera
			// button as connect. A device not in use gets the disabled icon and no camera button.
			// Any exception, such as a position outside device_array, leaves the layout's
			// defaults.
			if (((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getUsed() == 1)
			{
				int temp_connect = ((MainActivity) MainActivity.mainContext).getTrackersstate(((MainActivity) MainActivity.mainContext).device_array.get(((MainActivity) MainActivity.mainContext).device_array_position).getMac());

				if (temp_connect == 2)
				{
					connect_state_img.setImageResource(R.drawable.main_list_on);
					connect_state_text.setText(getString(R.string.device_state_connect));
					main_text1.append(ssBuilder);
				}
				else
				{
					connect_state_img.setImageResource(R.drawable.main_list_off);
					connect_state_text.setText(getString(R.string.device_state_disconnect));
					main_text1.setText(getString(R.string.krunk_main_text3) + getString(R.string.krunk_main_text4));
					camera_btn.setText(getString(R.string.krunk_main_connect_btn));
				}
			}
			else
			{
				connect_state_img.setImageResource(R.drawable.main_list_disable);
				connect_state_text.setText(getString(R.string.device_state_disable));

				camera_btn.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
		}

		// The three buttons only forward to MainActivity methods through the static context; the
		// page holds no logic of its own for them.
		camera_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((MainActivity) MainActivity.mainContext).camera_btn_click();
			}
		});

		setting_preview_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((MainActivity) MainActivity.mainContext).viewpager_next();
			}
		});

		sos_setting_btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((MainActivity) MainActivity.mainContext).detail_setting();
			}
		});

		return base;
	}

	public void state_change(int state, boolean disable)
	{
	}
}
