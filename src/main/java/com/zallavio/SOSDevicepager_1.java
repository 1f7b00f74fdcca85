/*
 * Builds one device pager page for the device MainActivity has selected, reading it from
 * MainActivity's device_array at device_array_position through the static
 * MainActivity.mainContext. onCreateView fixes the UI language and inflates a layout sized to the
 * screen. It then picks the circle background, button caption and status text from the device's
 * used flag, its connect state and whether Bluetooth is on. The find button toggles a search, or
 * the connect and cancel captions, and calls back into MainActivity. Worker threads count ticks
 * and post messages to a shared handler, which cross-fades the intro text and the map button.
 * onDestroyView stops the circle thread.
 */
package com.zallavio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class SOSDevicepager_1 extends Fragment{
	Button map_btn = null;
	Button map_btn2 = null;
	Button camera_btn = null;
	Button camera_btn2 = null;
	ImageView main_state_img = null;
	ImageView circle1 = null;
	ImageView circle2 = null;
	ImageView circle3 = null;
	TextView devicepager1_text1 = null;
	TextView devicepager1_text2 = null;
	
	/**
	 * Tells the next handler tick which way to swap. 1 fades the intro text out and the map button
	 * in, then becomes 2; 2 does the reverse and becomes 1 again.
	 */
	int text_flag = 1;
	/**
	 * Loop condition for every textThread. A new thread sets it true in its constructor and
	 * textThread_stop clears it, so this one flag governs all instances at once.
	 */
	boolean text_thread_flag = false;
	/**
	 * Loop condition shared by every circleThread and set true by its constructor. The find button
	 * also reads it as "search running", so any started circleThread sends the next
	 * connected-state click down the cancel path, including one started in onCreateView.
	 */
	boolean circle_thread_flag = false;
	
	BluetoothAdapter mBluetoothAdapter;
	BluetoothManager bluetoothManager;
	
	/**
	 * Holds the application context set in onCreate, which lives as long as the process rather
	 * than the fragment's activity.
	 */
	static Context devicepager1_context;
	
	TextView status_text = null;
	TextView status_title = null;
	RelativeLayout state_img = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		devicepager1_context = this.getActivity().getApplicationContext();
	}
	
	/**
	 * Two-letter language code behind every text choice below. After onCreateView's checks it is
	 * one of en, hi, bn, ta or th.
	 */
	String languageToLoad = "";
	
	@Override   
	public View onCreateView(LayoutInflater inflater, ViewGroup container,    
			Bundle savedInstanceState) { 
		// Read from MainActivity first, so a language chosen in the app wins over the device
		// setting.
		languageToLoad = ((MainActivity)MainActivity.mainContext).languageToLoad;
		if(languageToLoad.equals("")){ // 1 언어 설정이 없으면 단말의 설정 언어 값을 읽는다.	
			languageToLoad = getResources().getConfiguration().locale.getLanguage();
		}
		if((languageToLoad.equals("en") || languageToLoad.equals("hi") // 2 단말의 언어가 위와 같이 다국어 지원이 안되면 기본으로 영어를 설정한다.
				|| languageToLoad.equals("bn") || languageToLoad.equals("ta") 
				|| languageToLoad.equals("th")) == false){			
			// Example: a device set to French yields fr, which is not in the list, so the page
			// falls back to en.
			languageToLoad = "en";
		}
		Locale locale = new Locale(languageToLoad);              
		Locale.setDefault(locale);                                           
		Configuration config = new Configuration();                          
		config.locale = locale;
		// Updating the base context's configuration makes the getString calls below resolve in the
		// chosen language. Locale.setDefault also changes the default for the whole process.
		getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());  

		DisplayMetrics metrics = getActivity().getApplicationContext().getResources().getDisplayMetrics();
		int widthPixels = metrics.widthPixels;
	    int heightPixels = metrics.heightPixels; 
	    RelativeLayout viewpager_page1 = null;
	    // Physical pixel height picks the layout: a height of 1279 or less uses the small variant,
	    // and 1280 or more uses the regular one. The value follows the current orientation.
	    if(heightPixels < 1280){
	    	viewpager_page1 = (RelativeLayout)inflater.inflate(R.layout.sos_devicepager1_small, container,false);
  		}else{
	    	viewpager_page1 = (RelativeLayout)inflater.inflate(R.layout.sos_devicepager1, container,false);
  		}
	    
	    // Fades the page in over 500 ms only when it appears after a list click rather than a
	    // pager reload. The click flag is then cleared, so later recreations appear without the
	    // fade.
	    if(((MainActivity)MainActivity.mainContext).viewpager_reload == false && ((MainActivity)MainActivity.mainContext).listview_click_flag == true){
	    	RelativeLayout devicepager_layout = (RelativeLayout)viewpager_page1.findViewById(R.id.devicepager1_layout);
	    	AlphaAnimation aa = new AlphaAnimation(0, 1);
			aa.setDuration(500);
			aa.setRepeatCount(0);
			devicepager_layout.startAnimation(aa);
	    	((MainActivity)MainActivity.mainContext).listview_click_flag = false;
	    }
	    
	    // All three NotoSans weights are loaded from assets on every onCreateView, but only the en
	    // branch applies them.
	    Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "NotoSans-Regular.ttf");
	    Typeface type2 = Typeface.createFromAsset(getActivity().getAssets(), "NotoSans-Medium.ttf");
		Typeface type3 = Typeface.createFromAsset(getActivity().getAssets(), "NotoSans-Bold.ttf");
		
	    final TextView device_name_text = (TextView)viewpager_page1.findViewById(R.id.device_pager_devicename);
	    devicepager1_text1 = (TextView)viewpager_page1.findViewById(R.id.devicepager1_text1);
	    status_title = (TextView) viewpager_page1.findViewById(R.id.status_title);
		status_text = (TextView) viewpager_page1.findViewById(R.id.status_text);
	    TextView devicepage1Location_text = (TextView)viewpager_page1.findViewById(R.id.devicepager1_location_text);
	    Button setting_btn = (Button)viewpager_page1.findViewById(R.id.devicepager1_setting_btn);
	    // Final so the click listener below can change its caption and read that caption back as
	    // toggle state.
	    final Button find_sos_btn = (Button)viewpager_page1.findViewById(R.id.find_btn);
	    map_btn = (Button)viewpager_page1.findViewById(R.id.location_map_btn);
	    main_state_img = (ImageView)viewpager_page1.findViewById(R.id.main_used_btn_state_img);
	    
	    // English gets the custom fonts. Tamil keeps the layout font but shrinks the button
	    // caption to 10 dp. Other languages keep the layout defaults.
	    if(languageToLoad.equals("en")){
	    	device_name_text.setTypeface(type2);
	    	devicepage1Location_text.setTypeface(type);
	    	status_title.setTypeface(type2);
			status_text.setTypeface(type3);
			find_sos_btn.setTypeface(type2);
		}else if(languageToLoad.equals("ta")){
			find_sos_btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		}
	  	
		String str1 = getString(R.string.viewpager_sos1_text1);
		SpannableStringBuilder ssb1 = new SpannableStringBuilder(str1);
		String str2 = getString(R.string.viewpager_sos1_text3);
		SpannableStringBuilder ssb2 = new SpannableStringBuilder(str2);  
		
		// 13 sp is converted to pixels by hand because AbsoluteSizeSpan takes pixels. With
		// scaledDensity 3.0, px is 39. scaledDensity already includes the user's font scale.
		int sp = 13;
	    float fontScale = getResources().getDisplayMetrics().scaledDensity;
		int px = (int) (sp*fontScale);
		
		 if(languageToLoad.equals("en")){
			 // Spans are end-exclusive, so characters 8 through 20 of the English string are sized
			 // and bolded. The string must be at least 21 characters long or setSpan throws. Other
			 // languages get plain text.
			 ssb1.setSpan(new AbsoluteSizeSpan(px), 8, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		     ssb1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 8, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	       
		     // Characters 0 through 10 of the second string get the same size and bold style.
		     ssb2.setSpan(new AbsoluteSizeSpan(px), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		     ssb2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 }
		 RelativeLayout.LayoutParams status_title_para = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
		 RelativeLayout.LayoutParams status_text_para = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
		 // Default margins for the status pair before any state branch overrides them: 48 dp and
		 // 71 dp, which is 96 and 142 px at density 2.0.
		 status_title_para.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		 status_text_para.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 71, getResources().getDisplayMetrics());
		 
		 // Status size by language: ta gets 12 dp, bn and hi get 14 dp, and en or th get 18 dp.
		 // The near-state branch below sets the size again.
		 if(languageToLoad.equals("ta")){
			 status_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		 }else if(languageToLoad.equals("bn") || languageToLoad.equals("hi")){
			 status_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		 }else{			 
			 status_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		 }
	    // append keeps any text the layout already placed in the view and adds the styled string
	    // after it.
	    devicepager1_text1.append(ssb1);
	    
		// The intro text and the map button both start visible. The handler's first tick hides one
		// of them.
		map_btn.setVisibility(View.VISIBLE);
				
	    state_img = (RelativeLayout) viewpager_page1.findViewById(R.id.devicepager1_main_img);
	    // Any exception in the state setup, such as an empty device_array or an out-of-range
	    // position, is logged and the rest of the block is skipped. The layout defaults then
	    // remain, and the view is still returned.
	    try{
    	// getUsed() of 1 selects the in-use branch. Any other value gives the gray disabled look.
    	if(((MainActivity)MainActivity.mainContext).device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getUsed() == 1){
			    	    	
    		// Connect state 2 shows the blue circle, the find caption and green connected text. No
    		// circle thread starts here.
    		if(((MainActivity)MainActivity.mainContext).device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getConnect_state() == 2){
    			state_img.setBackgroundResource(R.drawable.main_circle_blue);
    			find_sos_btn.setText(getString(R.string.find_device_btn));
    			// Tamil layout pattern used in each state: 47 and 69 dp margins with a 25 dp text
    			// box, or 43 and 65 dp with a 50 dp box. requestLayout is needed because the
    			// params are edited in place.
    			if(languageToLoad.equals("ta")){
    	    		RelativeLayout.LayoutParams status_title_para2 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
    	   		 	RelativeLayout.LayoutParams status_text_para2 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
    	   		 	status_title_para2.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics());
    	   		    status_text_para2.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 69, getResources().getDisplayMetrics());
    	   		 	status_text.getLayoutParams().height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
    	   		 	status_text.requestLayout();
    	    	}
    			status_text.setText(R.string.viewpager_device_status_connect);
    			status_text.setTextColor(Color.rgb(139, 186, 41));
    			// Overrides any letter spacing the layout sets for the status text.
    			status_text.setLetterSpacing((float)0);
    		}else if(((MainActivity)MainActivity.mainContext).device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getConnect_state() == 1){
    			state_img.setBackgroundResource(R.drawable.main_circle_orange);
    			find_sos_btn.setText(getString(R.string.cancel_btn_text));
    			RelativeLayout.LayoutParams status_title_para2 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
    		 	RelativeLayout.LayoutParams status_text_para2 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
    		 	status_title_para2.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
    		    status_text_para2.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());
    		 	status_text.getLayoutParams().height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
    		 	status_text.requestLayout(); 
    		 	status_text.setText(R.string.viewpager_device_status_near);
    			status_text.setTextColor(Color.rgb(255, 159, 62));
    			status_text.setLetterSpacing((float)0);
    			// para is the same LayoutParams object as status_text_para2, so its 67 dp top
    			// margin replaces the 65 dp set just above.
    			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
    		 	para.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 67, getResources().getDisplayMetrics());
    		 	// The near text is 12 dp in Tamil and 17 dp otherwise, replacing the size chosen
    		 	// earlier by language.
    		 	if(languageToLoad.equals("ta")){
      			  status_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    		 	}else{
      			  status_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
      		 	}
    		 	// The constructor sets circle_thread_flag before the thread is stored or started,
    		 	// so the run loop sees true on its first check.
    		 	circleThread = new circleThread();
     			circleThread.start();
    		}else if(((MainActivity)MainActivity.mainContext).device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getConnect_state() == 0){
    			// State 0 depends on the Bluetooth adapter. If getAdapter returns null, neither
    			// branch below runs and the layout's default circle and texts stay.
    			bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
    			mBluetoothAdapter = bluetoothManager.getAdapter();
    			
    			// Bluetooth off: gray circle, hidden find button and gray Bluetooth-off text.
    			if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() == false){
	 	    		state_img.setBackgroundResource(R.drawable.main_circle_gray);
	 	    		find_sos_btn.setVisibility(View.INVISIBLE);
	 	    		if(languageToLoad.equals("ta")){
	 		    		RelativeLayout.LayoutParams status_title_para2 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
	 		   		 	RelativeLayout.LayoutParams status_text_para2 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
	 		   		 	status_title_para2.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics());
	 		   		    status_text_para2.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 69, getResources().getDisplayMetrics());
	 		   		 	status_text.getLayoutParams().height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
	 		   		 	status_text.requestLayout();
	 		    	}
	 	    		status_text.setText(R.string.viewpager_device_status_bluetooth_off);
	 	    		status_text.setTextColor(Color.rgb(102,102,102)); //66
	    		}
    			
    			// Bluetooth on but disconnected: red circle, cancel caption and red disconnect
    			// text, and the circle thread starts.
    			if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() == true){
	    			state_img.setBackgroundResource(R.drawable.main_circle_red);
	    			find_sos_btn.setText(getString(R.string.cancel_btn_text));
	    			if(languageToLoad.equals("ta")){
	    	    		RelativeLayout.LayoutParams status_title_para2 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
	    	   		 	RelativeLayout.LayoutParams status_text_para2 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
	    	   		 	status_title_para2.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics());
	    	   		    status_text_para2.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 69, getResources().getDisplayMetrics());
	    	   		 	status_text.getLayoutParams().height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
	    	   		 	status_text.requestLayout();
	    	    	}
	    			status_text.setText(R.string.viewpager_device_status_disconnect);
	    			status_text.setTextColor(Color.rgb(234,84,49));
	    			status_text.setLetterSpacing((float)0); 
	    			
	 	   			circleThread = new circleThread();
	 	 			circleThread.start();
	 	 		}
    		}
    		
    		// The tag-on icon marks every in-use device, whatever its connect state.
    		main_state_img.setImageResource(R.drawable.main_line_tag_on);
    	}else{
    		// A device not in use gets the gray circle, a hidden find button, the disabled text
    		// and the tag-off icon.
    		state_img.setBackgroundResource(R.drawable.main_circle_gray);
    		find_sos_btn.setVisibility(View.INVISIBLE);
    		if(languageToLoad.equals("ta")){
	    		RelativeLayout.LayoutParams status_title_para2 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
	   		 	RelativeLayout.LayoutParams status_text_para2 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
	   		 	status_title_para2.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics());
	   		    status_text_para2.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 69, getResources().getDisplayMetrics());
	   		 	status_text.getLayoutParams().height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
	   		 	status_text.requestLayout();
	    	}
    		status_text.setText(R.string.viewpager_device_status_disable);
    		status_text.setTextColor(Color.rgb(102,102,102));
    		status_text.setLetterSpacing((float)0);
    		
    		main_state_img.setImageResource(R.drawable.main_line_tag_omm);
    	}
   
	    }catch (Exception e) {
			Log.d("e", ":"+e);
		}	 
	    
	    try{
    		// The name view always shows this fixed two-line text. The try only logs if setting it
    		// fails.
    		device_name_text.setText("My Buddy\nSettings");
    	}catch (Exception e) {
			Log.d("exception", ":" + e);
		}
	    
	    setting_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((MainActivity)MainActivity.mainContext).detail_setting();
				}
			});
	    
	    find_sos_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  // The tracker state is looked up live by the selected device's MAC at click time, so
			  // it can differ from the connect state used when the view was built.
			  int tracker_index = ((MainActivity)MainActivity.mainContext).getTrackersstate(((MainActivity)MainActivity.mainContext).device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getMac());
              
              if(tracker_index == 2){ //연결된 상태일 경우
              	// false sends send_dd, switches to the cancel-find caption and finding text, and
              	// starts the circle thread. true sends send_ee, stops the thread, and restores the
              	// find caption and connected text.
              	if(circle_thread_flag == false){
              		((MainActivity)MainActivity.mainContext).send_dd();
              		
              		find_sos_btn.setText(getString(R.string.find_cancel_device_btn));
              		if(languageToLoad.equals("ta")){
      		    		RelativeLayout.LayoutParams status_title_para3 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
      		   		 	RelativeLayout.LayoutParams status_text_para3 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
      		   		 	status_title_para3.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
      		   		    status_text_para3.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());
      		   		 	status_text.getLayoutParams().height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
      		   		 	status_text.requestLayout();
      		    	}
              		status_text.setText(R.string.viewpager_device_status_finding);
              		circleThread = new circleThread();
           			circleThread.start();
              	}else{
              		((MainActivity)MainActivity.mainContext).send_ee();
              		
              		if(languageToLoad.equals("ta")){
    		    		RelativeLayout.LayoutParams status_title_para3 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
    		   		 	RelativeLayout.LayoutParams status_text_para3 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
    		   		 	status_title_para3.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics());
    		   		    status_text_para3.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 69, getResources().getDisplayMetrics());
    		   		 	status_text.getLayoutParams().height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
    		   		 	status_text.requestLayout();
    		    	}
              		
              		// Clearing the shared flag makes the running thread leave its loop after its
              		// current 100 ms sleep.
              		circleThread.circleThread_stop();
              		find_sos_btn.setText(getString(R.string.find_device_btn));
              		status_text.setText(R.string.viewpager_device_status_connect);
              	}
              }else{ //미연결일 경우
            	// The caption itself is the toggle state here: connect_device_btn becomes
            	// cancel_btn_text and back. Example: a page built in state 1 shows cancel, so the
            	// first click takes the second branch and shows connect. Both branches then
            	// refresh the status from the stored connect state: 0 gives disconnect, 1 gives
            	// near, and other values leave it unchanged.
            	if(find_sos_btn.getText().equals(getString(R.string.connect_device_btn))){
              		
              		find_sos_btn.setText(getString(R.string.cancel_btn_text));
              		if(((MainActivity)MainActivity.mainContext).device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getConnect_state() == 0){
            		if(languageToLoad.equals("ta")){
      		    		RelativeLayout.LayoutParams status_title_para3 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
      		   		 	RelativeLayout.LayoutParams status_text_para3 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
      		   		 	status_title_para3.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics());
      		   		    status_text_para3.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 69, getResources().getDisplayMetrics());
      		   		 	status_text.getLayoutParams().height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
      		   		 	status_text.requestLayout();
      		    	}
              		status_text.setText(R.string.viewpager_device_status_disconnect);
              		}else if(((MainActivity)MainActivity.mainContext).device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getConnect_state() == 1){
                		RelativeLayout.LayoutParams status_title_para3 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
              		 	RelativeLayout.LayoutParams status_text_para3 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
              		 	status_title_para3.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
              		    status_text_para3.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());
              		 	status_text.getLayoutParams().height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
              		 	status_text.requestLayout(); 
              		    status_text.setText(R.string.viewpager_device_status_near);
              		}
              	}else if(find_sos_btn.getText().equals(getString(R.string.cancel_btn_text))){
              		
              		find_sos_btn.setText(getString(R.string.connect_device_btn));
              		if(((MainActivity)MainActivity.mainContext).device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getConnect_state() == 0){
            		if(languageToLoad.equals("ta")){
      		    		RelativeLayout.LayoutParams status_title_para3 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
      		   		 	RelativeLayout.LayoutParams status_text_para3 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
      		   		 	status_title_para3.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics());
      		   		    status_text_para3.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 69, getResources().getDisplayMetrics());
      		   		 	status_text.getLayoutParams().height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
      		   		 	status_text.requestLayout();
      		    	}
              		status_text.setText(R.string.viewpager_device_status_disconnect);
              		}else if(((MainActivity)MainActivity.mainContext).device_array.get(((MainActivity)MainActivity.mainContext).device_array_position).getConnect_state() == 1){
                		RelativeLayout.LayoutParams status_title_para3 = (RelativeLayout.LayoutParams) status_title.getLayoutParams();
              		 	RelativeLayout.LayoutParams status_text_para3 = (RelativeLayout.LayoutParams) status_text.getLayoutParams();
              		 	status_title_para3.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
              		    status_text_para3.topMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics());
              		 	status_text.getLayoutParams().height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
              		 	status_text.requestLayout(); 
              		    status_text.setText(R.string.viewpager_device_status_near);
              		}
              	}
              }
			}
		});
		
		// Map clicks are forwarded to MainActivity's map_btn_click with true.
		map_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((MainActivity)MainActivity.mainContext).map_btn_click(true);
			}
		});
		
		return viewpager_page1;
	}
	
	@Override
	public void onDestroyView() {
		// circleThread stays null when no state started one, hence the check. Stopping it before
		// super ends the loop, so no more messages are posted once the view is gone.
		if(circleThread != null){
			circleThread.circleThread_stop();
		}
		super.onDestroyView();
	}
	
	
	
	/**
	 * Handler() binds to the Looper of the thread that constructs the fragment, so handleMessage
	 * runs on that thread and can touch the views. Only what 1 changes anything here.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				
				if(text_flag == 1){
					text_flag = 2;
					
					// aa starts on both views, but starting aa2 on map_btn replaces it there. The
					// map button fades in while the intro text fades out, and AnimationListener1
					// hides the text when aa ends.
					AlphaAnimation aa = new AlphaAnimation(1, 0);
					aa.setDuration(500);
					aa.setRepeatCount(0);
					devicepager1_text1.startAnimation(aa);
					map_btn.startAnimation(aa);
					aa.setAnimationListener(new AnimationListener1());
					
					AlphaAnimation aa2 = new AlphaAnimation(0, 1);
					aa2.setDuration(500);
					aa2.setRepeatCount(0);
					map_btn.startAnimation(aa2);
					map_btn.setVisibility(View.VISIBLE);
				}else if(text_flag == 2){
					text_flag = 1;
					// The reverse swap: the map button fades out and AnimationListener2 sets it
					// GONE at the end, while the intro text fades in and is made visible.
					AlphaAnimation aa = new AlphaAnimation(1, 0);
					aa.setDuration(500);
					aa.setRepeatCount(0);
					map_btn.startAnimation(aa);
					aa.setAnimationListener(new AnimationListener2());
					
					AlphaAnimation aa2 = new AlphaAnimation(0, 1);
					aa2.setDuration(500);
					aa2.setRepeatCount(0);
					devicepager1_text1.startAnimation(aa2);
					devicepager1_text1.setVisibility(View.VISIBLE);					
				}
			}
			// messages with what == 2 from circleThread are not handled here
		}
	};
	
	textThread textThread;
	/**
	 * Posts a what 1 message about every five seconds. thread_time counts one-second sleeps; at 5
	 * the message goes out and the count restarts at 0, giving messages near 5 s, 10 s and 15 s.
	 */
	private class textThread extends Thread{
		private int thread_time = 0;
		
		public textThread(){
			text_thread_flag = true;
		}
		
		public void textThread_stop(){
			text_thread_flag = false;
		}
		
		public void run() {
			while (text_thread_flag == true) {
				// Exceptions, including interruption, are swallowed, so only clearing
				// text_thread_flag ends the loop.
				try {
					if (thread_time == 5) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
						thread_time = 0;
					}
					Thread.sleep(1000);
					thread_time ++;
				} catch (Exception e) {
				}
			}
		}
	}
	/**
	 * Holds only the most recently started circleThread. Earlier ones are not referenced but share
	 * the same loop flag.
	 */
	circleThread circleThread;
	/**
	 * Posts what 2 messages on a 1.5 second cycle. thread_time counts 100 ms sleeps; arg1 is 1 at
	 * tick 5, 2 at tick 10 and 3 at tick 15, where the count resets. Messages arrive about 0.5,
	 * 1.0 and 1.5 s into each cycle.
	 */
	private class circleThread extends Thread{
		private int thread_time = 0;
		
		public circleThread(){
			circle_thread_flag = true;
		}
		
		/**
		 * Clearing the shared flag ends every circleThread loop after its current sleep. A what 2
		 * message with arg1 4 is posted and the tick count is reset.
		 */
		public void circleThread_stop(){
			circle_thread_flag = false;
			
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 4;
			handler.sendMessage(msg);
			thread_time = 0;
		}
		
		public void run() {
			while (circle_thread_flag == true) {
				// Exceptions, including interruption, are swallowed, so only clearing
				// circle_thread_flag ends the loop.
				try {
					if (thread_time == 5) {
						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = 1;
						handler.sendMessage(msg);
					}else if (thread_time == 10) {
						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}else if (thread_time == 15) {
						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = 3;
						handler.sendMessage(msg);
						thread_time = 0;
					}
					Thread.sleep(100);
					thread_time ++;
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * An AlphaAnimation without fill-after snaps back to full opacity when it ends, so the intro
	 * text is set GONE at that moment to keep it hidden.
	 */
	private final class AnimationListener1 implements Animation.AnimationListener { 
		@Override 
		public void onAnimationEnd(Animation animation) {
			devicepager1_text1.setVisibility(View.GONE);
		} 

		@Override 
		public void onAnimationRepeat(Animation animation) {}
      @Override
		public void onAnimationStart(Animation animation) { 
      }
	}
	
	/**
	 * Same for the map button: setting it GONE when the fade-out ends stops it reappearing at full
	 * opacity.
	 */
	private final class AnimationListener2 implements Animation.AnimationListener { 
		@Override 
		public void onAnimationEnd(Animation animation) {
			map_btn.setVisibility(View.GONE);
			
		} 

		@Override 
		public void onAnimationRepeat(Animation animation) {}
      @Override
		public void onAnimationStart(Animation animation) { 
      }
	}
}
