/*
 * Builds the settings summary page for the device that MainActivity has selected. It first fixes
 * the display language. It uses MainActivity's choice or the system language, falls back to
 * English unless the code is one of five supported ones, and applies it before anything is
 * inflated or looked up. It then loads all devices from DBHelper, reverses them, picks the one at
 * MainActivity.device_array_position and fills in its kind, name, four on/off settings and the SOS
 * entry count. The page fades in unless MainActivity's detail_setting_flag is set, which this
 * method clears. The settings button hands control back to MainActivity.detail_setting().
 */
package com.zallavio;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class KrunkDevicepager_2 extends Fragment {
	/**
	 * A new helper is opened on every onCreateView, with database name "db" and version 2; getDB()
	 * is called before any query.
	 */
	private DBHelper dbHelper;
	/**
	 * Indexed by MainActivity.device_array_position after the reverse, so that index counts in
	 * reversed order: rows A, B, C from the database make position 0 pick C.
	 */
	private ArrayList<Device> device_array;
	/**
	 * Only the size of this list is used, as the count shown in the friend row.
	 */
	private ArrayList<SOS> sos_array;
	/**
	 * An empty string means no language was chosen in MainActivity, so the system language is used
	 * instead.
	 */
	String languageToLoad = "";
	
	/**
	 * Only delegates; all loading happens in onCreateView, so it reruns whenever the view is
	 * recreated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(
			LayoutInflater inflater, 
			ViewGroup container,
			Bundle savedInstanceState
			)
	{
				// Requires MainActivity.mainContext to hold the MainActivity instance, or the cast
				// throws ClassCastException.
				languageToLoad = ((MainActivity)MainActivity.mainContext).languageToLoad;
				if(languageToLoad.equals(""))
					languageToLoad = getResources().getConfiguration().locale.getLanguage();
				// Any language outside en, hi, bn, ta and th becomes "en": a device set to Korean
				// yields "ko" from the system locale and is replaced here.
				if(
						!languageToLoad.equals("en")
						&&
						!languageToLoad.equals("hi")
						&&
						!languageToLoad.equals("bn")
						&&
						!languageToLoad.equals("ta")
						&&
						!languageToLoad.equals("th")
						){
					languageToLoad = "en";					
				}
			
				// The default locale is set process-wide, and the base context's resources are
				// updated, so the inflate below and every getString call afterwards resolve
				// strings in this language.
				Locale locale = new Locale(languageToLoad);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
		
		// Inflated with attachToRoot false because the fragment returns the view and the system
		// attaches it.
		final RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.krunk_devicepager2,container, false);
		dbHelper = new DBHelper(getActivity().getApplicationContext(),"db",null,2);
		dbHelper.getDB();

		// device_array_position must be a valid index into this list, or every get(...) below
		// throws IndexOutOfBoundsException.
		device_array = dbHelper.getAllDeviceData();
		Collections.reverse(device_array); //여기서 등록 했던 순서로 배열 역순으로 바꿔줌
		sos_array = dbHelper.getAllSOS();
		
		// The flag is consumed here: it is reset to false, so only the first view creation after
		// detail setting skips the fade.
		if(((MainActivity)MainActivity.mainContext).detail_setting_flag == false){ //디테일 세팅버튼을 클릭한게 아니라면 애니메이션 동작
			RelativeLayout devicepager_layout = (RelativeLayout)layout.findViewById(R.id.krunk_devicepager2_layout);
			// Fades from fully transparent to opaque over 500 ms, played once.
			AlphaAnimation animation = new AlphaAnimation(0, 1);
			animation.setDuration(500);
			animation.setRepeatCount(0);
			devicepager_layout.startAnimation(animation);
		}else{
			((MainActivity)MainActivity.mainContext).detail_setting_flag = false;
		}
		
		ImageView device_img = (ImageView)layout.findViewById(R.id.krunk_devicepager2_device_img);
		TextView devicename = (TextView)layout.findViewById(R.id.krunk_devicepager2_devicename);
		TextView devicekind = (TextView)layout.findViewById(R.id.krunk_devicepager2_devicekind);
		Button Setting_Button = (Button)layout.findViewById(R.id.krunk_devicepager2_setting_btn);
		ImageView Sos_device_alarm_img = (ImageView)layout.findViewById(R.id.krunk_devicepager2_sos_device_alarm_img);
		TextView Sos_device_alarm_txt1 = (TextView)layout.findViewById(R.id.krunk_devicepager2_sos_device_alarm_text1);
		TextView Sos_device_alarm_txt2 = (TextView)layout.findViewById(R.id.krunk_devicepager2_sos_device_alarm_text2);
		ImageView Sos_record_img = (ImageView)layout.findViewById(R.id.krunk_devicepager2_sos_record_img);
		TextView Sos_record_text1 = (TextView)layout.findViewById(R.id.krunk_devicepager2_sos_record_text1);
		TextView Sos_record_text2 = (TextView)layout.findViewById(R.id.krunk_devicepager2_sos_record_text2);
		ImageView Sos_tracking_img = (ImageView)layout.findViewById(R.id.krunk_devicepager2_sos_tracking_img);
		TextView Sos_tracking_text1 = (TextView)layout.findViewById(R.id.krunk_devicepager2_sos_tracking_text1);
		TextView Sos_tracking_text2 = (TextView)layout.findViewById(R.id.krunk_devicepager2_sos_tracking_text2);
		ImageView Sos_friend_img = (ImageView)layout.findViewById(R.id.krunk_devicepager2_sos_friend_img);
		TextView Sos_friend_text1 = (TextView)layout.findViewById(R.id.krunk_devicepager2_sos_friend_text1);
		TextView Sos_friend_text2 = (TextView)layout.findViewById(R.id.krunk_devicepager2_sos_friend_text2);
		ImageView Sos_phone_sound_img = (ImageView)layout.findViewById(R.id.krunk_devicepager2_sos_phonesound_img);
		TextView Sos_phone_sound_text1 = (TextView)layout.findViewById(R.id.krunk_devicepager2_sos_phonesound_text1);
		TextView Sos_phone_sound_text2 = (TextView)layout.findViewById(R.id.krunk_devicepager2_sos_phonesound_text2);
		
		// Kinds 1 and 2 share the tracker text but use different images; any other kind leaves the
		// image and text as the layout defines them.
		switch(device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getKind()){
			case 1:
				device_img.setImageResource(R.drawable.regi_tag);
				devicekind.setText(R.string.tracker_string);
				break;
			case 2:
				device_img.setImageResource(R.drawable.regi_card);
				devicekind.setText(R.string.tracker_string);
				break;
			case 3:
				device_img.setImageResource(R.drawable.regi_sos);
				devicekind.setText(R.string.sos_string);
				break;
			case 4:
				device_img.setImageResource(R.drawable.regi_krunk);
				devicekind.setText(R.string.krunk_string);
				break;
		}
		devicename.setText(device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getDevicename());
		
		//1 = on // 0 = off
		if(device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getSos_device_sound() == 1){//SOS디바이스 사운드
			// Each setting row follows one pattern: an on or off icon, both labels enabled or
			// disabled, and the on or off string. Any value other than 1 takes the off branch.
			Sos_device_alarm_img.setImageResource(R.drawable.icon_bell_on_w);
			Sos_device_alarm_txt1.setEnabled(true);
			Sos_device_alarm_txt2.setEnabled(true);
			Sos_device_alarm_txt2.setText(getString(R.string.viewpager_setting_on));
		}else{
			Sos_device_alarm_img.setImageResource(R.drawable.icon_bell_off_w);
			Sos_device_alarm_txt1.setEnabled(false);
			Sos_device_alarm_txt2.setEnabled(false);
			Sos_device_alarm_txt2.setText(getString(R.string.viewpager_setting_off));
		}
		if(device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getSos_recording() == 1){//SOS입력 녹화
			Sos_record_img.setImageResource(R.drawable.icon_mic_on_w);
			Sos_record_text1.setEnabled(true);
			Sos_record_text2.setEnabled(true);
			Sos_record_text2.setText(getString(R.string.viewpager_setting_on));
		}else{
			Sos_record_img.setImageResource(R.drawable.icon_mic_off_w);
			Sos_record_text1.setEnabled(false);
			Sos_record_text2.setEnabled(false);
			Sos_record_text2.setText(getString(R.string.viewpager_setting_off));
		}
		if(device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getSos_location_tracking() == 1){//SOS위치 추적
			Sos_tracking_img.setImageResource(R.drawable.icon_loca_on_w);
			Sos_tracking_text1.setEnabled(true);
			Sos_tracking_text2.setEnabled(true);
			Sos_tracking_text2.setText(getString(R.string.viewpager_setting_on));
		}else{
			Sos_tracking_img.setImageResource(R.drawable.icon_loca_off_w);
			Sos_tracking_text1.setEnabled(false);
			Sos_tracking_text2.setEnabled(false);
			Sos_tracking_text2.setText(getString(R.string.viewpager_setting_off));
		}
		// The count comes from the whole SOS table, not from the selected device: three stored
		// entries show "3".
		if(sos_array.size() != 0){//친한친구 + - 되는 개수
			Sos_friend_img.setImageResource(R.drawable.icon_prof_on_w);
			Sos_friend_text1.setEnabled(true);
			Sos_friend_text2.setEnabled(true);
			// Concatenating with an empty string makes a String; passing the int directly would
			// call setText(int), which treats it as a string resource id.
			Sos_friend_text2.setText(""+sos_array.size());
		}else{
			Sos_friend_img.setImageResource(R.drawable.icon_prof_off_w);
			Sos_friend_text1.setEnabled(false);
			Sos_friend_text2.setEnabled(false);
			Sos_friend_text2.setText("0");
		}
		// Volume picks one of four icons: 1-24 gives level 1, 25-49 level 2, 50-74 level 3 and
		// 75-100 level 4, so 60 gives icon_sound_on_3_w. A volume of 0 or above 100 matches no
		// band and leaves the layout's icon.
		if(device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getSos_phone_sound() == 1){
			if(
					(device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getSos_phone_sound_volume() > 0)
					&&
					(device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getSos_phone_sound_volume() < 25)
					){
				Sos_phone_sound_img.setImageResource(R.drawable.icon_sound_on_1_w);
			}else if(
					(25 <= device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getSos_phone_sound_volume())
					&&
					(device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getSos_phone_sound_volume() < 50)
					){
				Sos_phone_sound_img.setImageResource(R.drawable.icon_sound_on_2_w);
			}else if(
					(50 <= device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getSos_phone_sound_volume())
					&&
					(device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getSos_phone_sound_volume() < 75)
					){
				Sos_phone_sound_img.setImageResource(R.drawable.icon_sound_on_3_w);
			}else if(
					(75 <= device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getSos_phone_sound_volume())
					&&
					(device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getSos_phone_sound_volume() <= 100)
					){
				Sos_phone_sound_img.setImageResource(R.drawable.icon_sound_on_4_w);
			}
			// The labels are enabled and show "on" whatever band the volume fell into.
			Sos_phone_sound_text1.setEnabled(true);
			Sos_phone_sound_text2.setEnabled(true);
			Sos_phone_sound_text2.setText(getString(R.string.viewpager_setting_on));
		}else{
			Sos_phone_sound_img.setImageResource(R.drawable.icon_sound_off_w);
			Sos_phone_sound_text1.setEnabled(false);
			Sos_phone_sound_text2.setEnabled(false);
			Sos_phone_sound_text2.setText(getString(R.string.viewpager_setting_off));
		}
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screen_height = size.y;
		LinearLayout btn_down = (LinearLayout) layout.findViewById(R.id.devicepager2_down_btn);	
		// The click only calls MainActivity.detail_setting(); nothing on this page is saved here.
		Setting_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					((MainActivity)MainActivity.mainContext).detail_setting();
				}
		});
		
		return layout;
	}
	
	
}
