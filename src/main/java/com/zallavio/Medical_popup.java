/*
 * Shows the stored medical profile and up to three emergency contacts in a full-screen, two-tab
 * popup that can appear over the lock screen. onCreate first picks a language from a saved file or
 * the device locale and applies it. It then sets window flags, inflates the layout, loads records
 * through DBHelper_medical and copies them into the views. Next it builds a TabHost whose tab
 * widths come from the screen width, with an indicator bar that is resized and slid under the
 * selected tab. The tab listeners share tab_page_flag and the two stored bar widths, all set here
 * before any click can arrive.
 */
package com.zallavio;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

public class Medical_popup extends AppCompatActivity {
    Window win;
    private DBHelper dbHelper;
    private DBHelper_medical dbHelper_medical;
    /**
     * Both lists start empty so the size checks below still work when the database load throws; on
     * success each is replaced by the list the helper returns.
     */
    private ArrayList <Medical> medical_list = new ArrayList<Medical>();
    private ArrayList <Medical_contact> medical_contact_list = new ArrayList<Medical_contact>();
    private ImageView contact1_img, contact2_img, contact3_img;
    /**
     * Index of the tab the listeners treat as shown, 0 or 1, kept in step with the TabHost by the
     * click handlers and onTabChanged.
     */
    private int tab_page_flag = 0;
    /**
     * Pixel widths of the first and second tab, kept in fields because the listeners created in
     * onCreate read them later to size and place the indicator bar.
     */
    private int anim_bar_width1 = 0;
    private int anim_bar_width2 = 0;
    private ArrayList<User> user_array;
    /**
     * Name of a file in the app's private storage whose first line, if present, holds the language
     * code to use.
     */
    final static String FILE_LANGUAGE = "trackerlanguage.dat";
    /**
     * Stays empty when the file is missing, unreadable or empty, which sends onCreate to the
     * device locale.
     */
    String languageToLoad = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // openFileInput throws when the file does not exist; the catch below takes that and
            // any read error, leaving languageToLoad empty.
            FileInputStream fos = openFileInput(FILE_LANGUAGE);
            InputStreamReader isr = new InputStreamReader(fos);
            BufferedReader bufferedReader = new BufferedReader(isr);
            // Only the first line is read; a null line means the file is empty.
            String line = bufferedReader.readLine();
            if (line != null) {
                languageToLoad = line;
            }
            fos.close();
        } catch (Exception e) {

        }

        if (languageToLoad.equals("")) languageToLoad = getResources().getConfiguration().locale.getLanguage();

        // Only en, hi, bn, ta and th are kept; any other code, for example fr from the device
        // locale, is replaced by en.
        if (languageToLoad.equals("en") || languageToLoad.equals("hi") || languageToLoad.equals("bn") || languageToLoad.equals("ta") || languageToLoad.equals("th")) {

        } else languageToLoad = "en";


        // The locale is applied to the base context's resources before setContentView and the
        // getString calls below, so the layout text and tab labels resolve in the chosen language;
        // doing this later would leave them in the previous locale.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Make notification bar transparent and show over the lock screen
        win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Status and navigation bar tinting runs only on API levels 21 and 22.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP || android.os.Build.VERSION.SDK_INT == 22) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(Color.parseColor("#80000000"));
        }

        win.setContentView(R.layout.activity_medical_popup);

        // Find views
        final TextView title = (TextView) findViewById(R.id.medical_popup_title_text);
        final TextView name = (TextView) findViewById(R.id.medical_popup_name);
        final TextView address1 = (TextView) findViewById(R.id.medical_popup_address1);
        final TextView address2 = (TextView) findViewById(R.id.medical_popup_address2);
        final TextView blood1 = (TextView) findViewById(R.id.medical_popup_blood1);
        final TextView blood2 = (TextView) findViewById(R.id.medical_popup_blood2);
        final TextView allergies1 = (TextView) findViewById(R.id.medical_popup_allergies1);
        final TextView allergies2 = (TextView) findViewById(R.id.medical_popup_allergies2);
        final TextView medications1 = (TextView) findViewById(R.id.medical_popup_medications1);
        final TextView medications2 = (TextView) findViewById(R.id.medical_popup_medications2);
        final TextView organ1 = (TextView) findViewById(R.id.medical_popup_organ1);
        final TextView organ2 = (TextView) findViewById(R.id.medical_popup_organ2);
        final TextView note1 = (TextView) findViewById(R.id.medical_popup_note1);
        final TextView note2 = (TextView) findViewById(R.id.medical_popup_note2);
        final TextView tab_view2_title = (TextView) findViewById(R.id.tab_view2_title);
        final TextView contact1_name = (TextView) findViewById(R.id.medical_popup_contact1_name_text);
        final TextView contact1_phone = (TextView) findViewById(R.id.medical_popup_contact1_phone_text);
        final TextView contact2_name = (TextView) findViewById(R.id.medical_popup_contact2_name_text);
        final TextView contact2_phone = (TextView) findViewById(R.id.medical_popup_contact2_phone_text);
        final TextView contact3_name = (TextView) findViewById(R.id.medical_popup_contact3_name_text);
        final TextView contact3_phone = (TextView) findViewById(R.id.medical_popup_contact3_phone_text);
        contact1_img = (ImageView) findViewById(R.id.medical_popup_contact1_img);
        contact2_img = (ImageView) findViewById(R.id.medical_popup_contact2_img);
        contact3_img = (ImageView) findViewById(R.id.medical_popup_contact3_img);

        //font
        final Typeface typeface_regular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        final Typeface typeface_medium = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        //set font
        title.setTypeface(typeface_medium);
        name.setTypeface(typeface_medium);
        address1.setTypeface(typeface_regular);
        address2.setTypeface(typeface_regular);
        blood1.setTypeface(typeface_regular);
        blood2.setTypeface(typeface_regular);
        allergies1.setTypeface(typeface_regular);
        allergies2.setTypeface(typeface_regular);
        medications1.setTypeface(typeface_regular);
        medications2.setTypeface(typeface_regular);
        organ1.setTypeface(typeface_regular);
        organ2.setTypeface(typeface_regular);
        note1.setTypeface(typeface_regular);
        note2.setTypeface(typeface_regular);
        tab_view2_title.setTypeface(typeface_regular);
        contact1_name.setTypeface(typeface_regular);
        contact1_phone.setTypeface(typeface_regular);
        contact2_name.setTypeface(typeface_regular);
        contact2_phone.setTypeface(typeface_regular);
        contact3_name.setTypeface(typeface_regular);
        contact3_phone.setTypeface(typeface_regular);

        //////////////////////////
        // sqlite for medical //
        /////////////////////////

        try {
            // Opens the db_medical database at version 1 and reads every medical record and every
            // contact; any failure leaves both lists empty.
            Context CurrentContext = getApplicationContext();
            final String databasefilemedical = "db_medical";
            dbHelper_medical = new DBHelper_medical(CurrentContext, databasefilemedical, null, 1);
            dbHelper_medical.getDB();
            medical_list = dbHelper_medical.getAllMedical();
            medical_contact_list = dbHelper_medical.getAllMedical_contact();
        } catch (Exception e) {
        }

        // Only the first record is shown. Each field is copied only when non-empty, so a blank
        // field keeps whatever text the layout already gives that view.
        if (medical_list.size() != 0) {
            if(!medical_list.get(0).getName().equalsIgnoreCase("")) name.setText(medical_list.get(0).getName());
            if(!medical_list.get(0).getAddress().equalsIgnoreCase("")) address2.setText(medical_list.get(0).getAddress());
            if(!medical_list.get(0).getBlood().equalsIgnoreCase("")) blood2.setText(medical_list.get(0).getBlood());
            if(!medical_list.get(0).getAllergies().equalsIgnoreCase("")) allergies2.setText(medical_list.get(0).getAllergies());
            if(!medical_list.get(0).getMedications().equalsIgnoreCase("")) medications2.setText(medical_list.get(0).getMedications());
            if(!medical_list.get(0).getOrgan().equalsIgnoreCase("")) organ2.setText(medical_list.get(0).getOrgan());
            if(!medical_list.get(0).getNote().equalsIgnoreCase("")) note2.setText(medical_list.get(0).getNote());
        }

        // All three contact rows are hidden first; the switch then reveals the first one, two or
        // three rows to match the list size, so a size of 0 or above 3 leaves every row hidden.
        findViewById(R.id.medical_popup_contact1_layout).setVisibility(View.GONE);
        findViewById(R.id.medical_popup_contact2_layout).setVisibility(View.GONE);
        findViewById(R.id.medical_popup_contact3_layout).setVisibility(View.GONE);

        switch (medical_contact_list.size()) {
            case 1:
                findViewById(R.id.medical_popup_contact1_layout).setVisibility(View.VISIBLE);
                // A picture that cannot be turned into a bitmap is only logged; the name and phone
                // are still filled in.
                try {
                    contact1_img.setImageBitmap(EmergencyInformation.getImage(medical_contact_list.get(0).getPicture()));
                } catch (Exception e) {
                    Log.e("test", ":"+e);
                }
                contact1_name.setText(medical_contact_list.get(0).getName());
                // Phone text is the fixed prefix followed by the stored number.
                contact1_phone.setText("Mobile ·"+medical_contact_list.get(0).getPhone());
                break;

            case 2:
                findViewById(R.id.medical_popup_contact1_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.medical_popup_contact2_layout).setVisibility(View.VISIBLE);
                try {
                    contact1_img.setImageBitmap(EmergencyInformation.getImage(medical_contact_list.get(0).getPicture()));
                } catch (Exception e) {
                    Log.e("test", ":"+e);
                }
                contact1_name.setText(medical_contact_list.get(0).getName());
                contact1_phone.setText("Mobile ·"+medical_contact_list.get(0).getPhone());
                try {
                    contact2_img.setImageBitmap(EmergencyInformation.getImage(medical_contact_list.get(1).getPicture()));
                } catch (Exception e) {
                    Log.e("test", ":"+e);
                }
                contact2_name.setText(medical_contact_list.get(1).getName());
                contact2_phone.setText("Mobile ·"+medical_contact_list.get(1).getPhone());
                break;

            // Same steps as the cases above, repeated for each of the three rows.
            case 3:
                findViewById(R.id.medical_popup_contact1_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.medical_popup_contact2_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.medical_popup_contact3_layout).setVisibility(View.VISIBLE);
                try {
                    contact1_img.setImageBitmap(EmergencyInformation.getImage(medical_contact_list.get(0).getPicture()));
                } catch (Exception e) {
                    Log.e("test", ":"+e);
                }
                contact1_name.setText(medical_contact_list.get(0).getName());
                contact1_phone.setText("Mobile ·"+medical_contact_list.get(0).getPhone());
                try {
                    contact2_img.setImageBitmap(EmergencyInformation.getImage(medical_contact_list.get(1).getPicture()));
                } catch (Exception e) {
                    Log.e("test", ":"+e);
                }
                contact2_name.setText(medical_contact_list.get(1).getName());
                contact2_phone.setText("Mobile ·"+medical_contact_list.get(1).getPhone());
                try {
                    contact3_img.setImageBitmap(EmergencyInformation.getImage(medical_contact_list.get(2).getPicture()));
                } catch (Exception e) {
                    Log.e("test", ":"+e);
                }
                contact3_name.setText(medical_contact_list.get(2).getName());
                contact3_phone.setText("Mobile ·"+medical_contact_list.get(2).getPhone());
                break;

            default:
                 break;
        }

        // Custom Tab
        final TabHost tabHost = (TabHost) findViewById(R.id.tab_host);
        // setup() must run before tabs are added, because this TabHost is found by id rather than
        // hosted by a TabActivity.
        tabHost.setup();
        TabHost.TabSpec tab1 = tabHost.newTabSpec("Tab1");
        tab1.setIndicator(getString(R.string.medical_popup_tab1));
        tab1.setContent(R.id.tab_view1);
        tabHost.addTab(tab1);
        TabHost.TabSpec tab2 = tabHost.newTabSpec("Tab2");
        tab2.setIndicator(getString(R.string.medical_popup_tab2));
        tab2.setContent(R.id.tab_view2);
        tabHost.addTab(tab2);

        tabHost.setCurrentTab(0);

        TabWidget tabWidget = tabHost.getTabWidget();

        // The tab widget's children are the indicator views of the two tabs, in the order they
        // were added.
        final View tabView1 = tabWidget.getChildAt(0);
        final View tabView2 = tabWidget.getChildAt(1);


        // Centers each tab title; if a title view is not found, the call on null throws and the
        // catch skips the centering.
        try {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
            tv.setGravity(Gravity.CENTER);
            TextView tv1 = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
            tv1.setGravity(Gravity.CENTER);
        } catch (Exception e) {

        }

        // The default display's width in pixels drives the tab sizes.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        ViewGroup.LayoutParams params_tab = tabWidget.getLayoutParams();
        ViewGroup.LayoutParams params_tabView1 = tabView1.getLayoutParams();
        ViewGroup.LayoutParams params_tabView2 = tabView2.getLayoutParams();
        // Tab 1 is a quarter of the screen minus 30 px and tab 2 a quarter plus 40 px, using
        // integer division; on a 1080 px screen that is 270 - 30 = 240 and 270 + 40 = 310, so the
        // widget width below becomes 550.
        params_tabView1.width = (width / 4) - 30;
        params_tabView2.width = (width / 4) + 40;

        params_tab.width = params_tabView1.width + params_tabView2.width;

        // Saved for the listeners, which place the bar under tab 2 by shifting it right by tab 1's
        // width.
        anim_bar_width1 = params_tabView1.width;
        anim_bar_width2 = params_tabView2.width;

        tabWidget.setLayoutParams(params_tab);
        tabHost.getTabWidget().getChildAt(0).setLayoutParams(params_tabView1);
        tabHost.getTabWidget().getChildAt(1).setLayoutParams(params_tabView2);

        tabWidget.requestLayout();
        tabHost.requestLayout();

        Log.e("a", ":" + params_tabView1.width);

        // The indicator bar starts with tab 1's width and no translation, matching the initial
        // selection of tab 0.
        final ImageView sos_anim_bar = (ImageView) findViewById(R.id.sos_anim_bar);
        ViewGroup.LayoutParams params_sos_anim_bar = sos_anim_bar.getLayoutParams();
        params_sos_anim_bar.width = anim_bar_width1;
        sos_anim_bar.requestLayout();

        // Tab titles get white text, the medium typeface and no forced capitals.
        TextView tab1_textView = (TextView) tabView1.findViewById(android.R.id.title);
        TextView tab2_textView = (TextView) tabView2.findViewById(android.R.id.title);
        tab1_textView.setTextColor(Color.parseColor("#ffffff"));
        tab2_textView.setTextColor(Color.parseColor("#ffffff"));
        tab1_textView.setTypeface(typeface_medium);
        tab2_textView.setTypeface(typeface_medium);
        tab1_textView.setAllCaps(false);
        tab2_textView.setAllCaps(false);

        tabView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when tab 2 is the recorded one, so repeated taps on the shown tab do
                // nothing. setCurrentTab also fires onTabChanged below, which sets the same flag,
                // width and translation.
                if (tab_page_flag == 1) {
                    tabHost.setCurrentTab(0);

                    tab_page_flag = 0;

                    final ImageView sos_anim_bar = (ImageView) findViewById(R.id.sos_anim_bar);
                    Log.e("a", ":" + anim_bar_width1);
                    ViewGroup.LayoutParams params_sos_anim_bar = sos_anim_bar.getLayoutParams();
                    params_sos_anim_bar.width = anim_bar_width1;
                    sos_anim_bar.requestLayout();
                    // Translation 0 returns the bar to its layout position under tab 1.
                    sos_anim_bar.animate().translationX(0).withLayer();
                }
            }
        });

        tabView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab_page_flag == 0) {
                    tabHost.setCurrentTab(1);

                    tab_page_flag = 1;

                    final ImageView sos_anim_bar = (ImageView) findViewById(R.id.sos_anim_bar);
                    ViewGroup.LayoutParams params_sos_anim_bar = sos_anim_bar.getLayoutParams();
                    Log.e("a", ":" + anim_bar_width2);
                    params_sos_anim_bar.width = anim_bar_width2;
                    sos_anim_bar.requestLayout();
                    // Shifting by tab 1's width puts the bar's left edge where tab 2 begins, e.g.
                    // 240 px on a 1080 px screen, while its width changes to tab 2's.
                    sos_anim_bar.animate().translationX(anim_bar_width1).withLayer();
                }
            }
        });

        // A restored tab selection also updates the flag and the indicator bar.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // getCurrentTab returns 0 or 1 here, which is used directly as the flag and picks
                // the bar width and offset.
                tab_page_flag = tabHost.getCurrentTab();
                ViewGroup.LayoutParams params_bar = sos_anim_bar.getLayoutParams();
                params_bar.width = tab_page_flag == 1 ? anim_bar_width2 : anim_bar_width1;
                sos_anim_bar.requestLayout();
                sos_anim_bar.animate().translationX(tab_page_flag == 1 ? anim_bar_width1 : 0).withLayer();
            }
        });

        // Back button
        findViewById(R.id.medical_popup_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this activity.
                finish();
            }
        });

    }
}
