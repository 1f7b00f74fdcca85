/*
 * First screen offering to add a device or to skip setup. onCreate applies the saved or device
 * language, sets the layout, stores this instance in registration_context and gives both buttons
 * the medium Noto font except in Tamil. Adding a device checks Bluetooth: if the adapter is off
 * the system enable request is launched, if it is on Registration_select opens and this screen
 * finishes, and with no adapter nothing happens. Skip opens a two-button popup, while
 * registration_skip moves on to MainActivity. onPause finishes this screen, and MainActivity, when
 * another app comes to the front, unless the pause came from the Bluetooth prompt.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

public class Registration extends AppCompatActivity {

    BluetoothAdapter mBluetoothAdapter;
    BluetoothManager bluetoothManager;
    /**
     * Set just before the enable request is launched so the pause it causes is not taken as
     * leaving the app; onPause resets it every time.
     */
    boolean bluetoothPromptShown = false;
    /**
     * Points at the most recently created instance, set in onCreate after the layout.
     */
    static Context registration_context;
    String languageToLoad = "";
    static final String FILE_LANGUAGE = "trackerlanguage.dat";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First line of the private language file; any failure leaves the value empty, empty falls
        // back to the device language, and codes outside en, hi, bn, ta and th become en, so "de"
        // loads "en".
        try {
            FileInputStream fileInputStream = openFileInput(FILE_LANGUAGE);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String lines = bufferedReader.readLine();
            if(lines!=null)languageToLoad=lines;
            fileInputStream.close();
        } catch (Exception e) { }
        if(languageToLoad.equals(""))
        {
            Locale locale = getResources().getConfiguration().locale;
            languageToLoad = locale.getLanguage();
        }
        if(!languageToLoad.equals("en")&&!languageToLoad.equals("hi")&&!languageToLoad.equals("bn")&&!languageToLoad.equals("ta")&&!languageToLoad.equals("th"))languageToLoad="en";
        // Applied before setContentView so the layout's strings use the chosen language.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_registration);
        registration_context=this;

        Typeface Noto_regular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface Noto_bold = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        Button registration_add_device_btn=(Button)findViewById(R.id.registration_add_device_btn);
        Button registration_skip_btn=(Button)findViewById(R.id.registration_skip_btn);

        // Tamil keeps the layout's own typeface; every other language gets the medium weight, held
        // in Noto_bold, on both buttons.
        if(!languageToLoad.equals("ta"))
        {
            registration_add_device_btn.setTypeface(Noto_bold);
            registration_skip_btn.setTypeface(Noto_bold);
        }

        findViewById(R.id.registration_add_device_btn).setOnClickListener(add_device_btn);
        findViewById(R.id.registration_skip_btn).setOnClickListener(skip_btn);
    }

    /**
     * Finishing after starting MainActivity keeps back navigation from returning here.
     */
    public void registration_skip()
    {
        Intent intent = new Intent(getApplicationContext(),MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Same Bluetooth check as add_device_btn: before Lollipop it takes the default adapter, from
     * Lollipop on it asks BluetoothManager; a device with no adapter gets neither branch.
     */
    public void registration_next()
    {
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
        {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Adapter off: the flag is set before startActivity because the system prompt pauses
            // this activity at once.
            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled())
            {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                bluetoothPromptShown = true;
                startActivity(enableBtIntent);
            }
            else if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
            {
                Intent intent = new Intent(getApplicationContext(),Registration_select.class);
                startActivity(intent);
                finish();
            }
        }
        else
        {
            bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled())
            {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                bluetoothPromptShown = true;
                startActivity(enableBtIntent);
            }
            else if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
            {
                Intent intent = new Intent(getApplicationContext(),Registration_select.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Runs the same branches as registration_next inline, so both must be changed together.
     */
    View.OnClickListener add_device_btn=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
            {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled())
                {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    bluetoothPromptShown = true;
                    startActivity(enableBtIntent);
                }
                else if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
                {
                    Intent intent = new Intent(getApplicationContext(),Registration_select.class);
                    startActivity(intent);
                    finish();
                }
            }
            else
            {
                bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
                mBluetoothAdapter = bluetoothManager.getAdapter();
                if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled())
                {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    bluetoothPromptShown = true;
                    startActivity(enableBtIntent);
                }
                else if(mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
                {
                    Intent intent = new Intent(getApplicationContext(),Registration_select.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    };

    /**
     * Asks for confirmation in PopupActivity_twobtn, passing Message "registration_skip"; the
     * one-shot PendingIntent with request code 0 is sent immediately, and a cancelled send is
     * ignored.
     */
    View.OnClickListener skip_btn=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Bundle extras=new Bundle();
            extras.putString("Message","registration_skip");

            Intent intent= new Intent(getApplicationContext(),PopupActivity_twobtn.class);
            intent.putExtras(extras);
            PendingIntent pm= PendingIntent.getActivity(getApplicationContext(), 0, intent,PendingIntent.FLAG_ONE_SHOT);

            try{
                pm.send();
            }catch(PendingIntent.CanceledException e){}
        }
    };

    @Override
    public void onPause() {
        /* app was sent to background */
        if (!bluetoothPromptShown && isApplicationSentToBackground(this))
        {
            finish();
            try {
                ((MainActivity) MainActivity.mainContext).finish();
            }
            catch(Exception e){}
        }
        // Reset on every pause so only the pause caused by the prompt is skipped.
        bluetoothPromptShown = false;
        super.onPause();
    }

    /**
     * Same check as in RecordPlay: true only when the top task's top activity is from another
     * package, false for an empty list.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
