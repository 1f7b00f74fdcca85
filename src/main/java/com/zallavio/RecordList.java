/*
 * Builds the recordings screen in onCreate. It applies the saved or system language, scans the
 * ZALLAVIO folder on external storage for .m4a files, reads each file's duration with
 * MediaMetadataRetriever and parses its name for the record date. Files whose names date them too
 * far from today are deleted. Readable, well-named, non-empty files become Record_list_item rows
 * shown through RecordListViewAdapter, and unreadable ones are dropped. onResume redraws the
 * empty-state view from the list built in onCreate, and onPause closes this and other app screens
 * held in static contexts once another package's activity is on top.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists the .m4a recordings in the ZALLAVIO folder on external storage, newest first. Recordings
 * dated more than 30 days from today are deleted, and tapping a row opens it in RecordPlay.
 */
public class RecordList extends AppCompatActivity {
    ListView listview;
    RecordListViewAdapter listview_adapter;
    /**
     * Filled in onCreate and handed by reference to the adapter, so it is the data the rows show;
     * onResume only checks its size.
     */
    ArrayList<Record_list_item> record_array_list = new ArrayList<>();
    int file_count = 0;
    public int current_position = -1;
    private long mNow;
    private Date mDate;
    /**
     * Formats today's date as yyyyMMdd so it can be compared with the date part of file names.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy.
     */
    static Context recordlist_context;

    /**
     * Private app file whose first line holds a language code.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    String languageToLoad = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Reads the first line of the private language file; if the file is absent or
            // unreadable, the empty catch leaves languageToLoad empty.
            FileInputStream languageInput = openFileInput(FILE_LANGUAGE);

            BufferedReader languageReader = new BufferedReader (new InputStreamReader(languageInput));

            String languageData = languageReader.readLine();
            if (languageData != null)
            {
                languageToLoad = languageData;
            }

            languageInput.close();
        }
        catch (Exception e) {}


        // With no saved code, the device locale's language is used.
        if (languageToLoad.equals("")) languageToLoad = getResources().getConfiguration().locale.getLanguage();

        // Only en, hi, bn, ta and th are kept; any other code, for example de, becomes en.
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")) {
            languageToLoad = "en";
        }

        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The locale is pushed into the base context's resources before setContentView, so the
        // layout and the getString calls below resolve in that language.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_record_list);

        recordlist_context = this;

        File file;
        String path = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ZALLAVIO/";
        file = new File(path);
        // Creating the folder lets a first run list an empty directory; files can still be null if
        // listing fails, hence the null checks below.
        if (!file.exists()) { file.mkdirs(); }

        File[] files = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Matching is case-insensitive under Locale.US, so X.M4A also passes.
                if (file.getName().toLowerCase(Locale.US).endsWith(".m4a")) {
                    return true;
                }
                return false;
            }
        });

        // Names sort ascending ignoring case. Each row is later inserted at index 0, so the final
        // list runs in descending name order, which for record_yyyyMMdd_HHmmss names is newest
        // first.
        if (files != null) Arrays.sort(files, new FileNameSort());

        record_array_list = new ArrayList<>();

        mNow = System.currentTimeMillis();
        mDate = new Date(mNow);

        // One retriever is reused for every file and released after the loop.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();


        if (files != null) {
            for (this.file_count = 0; this.file_count < files.length; this.file_count++) {
                try {
                    String filepath = files[this.file_count].toString();
                    String[] parts_for_filename = filepath.split("/");
                    String file_name = parts_for_filename[parts_for_filename.length - 1];

                    mmr.setDataSource(filepath);
                    // Duration metadata is in milliseconds. An absent value or a file that cannot
                    // be opened throws, which sends the file to the catch branch below.
                    long total_duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                    long play_hours = total_duration / 3600;

                    // Example: 125000 ms gives 125 s, then 0 h, 2 min and 5 s, shown as "2m 5s".
                    long play_mins = (total_duration - (play_hours * 3600)) / 60;
                    long play_secs = total_duration - ((play_hours * 3600) + (play_mins * 60));

                    String namestring = "";
                    String playtimestring = "";
                    String timestampstring = "";

                    try {
                        // For record_20200418_133500.m4a, dots become slashes so the extension
                        // splits off, giving record_20200418_133500. The underscore parts then
                        // give the prefix record and the timestamp 20200418133500. Absent parts
                        // throw and leave the later strings empty.
                        namestring = file_name.replace(".", "/").split("/")[0];
                        playtimestring = namestring.split("_")[0];
                        timestampstring = namestring.split("_")[1] + namestring.split("_")[2];
                    } catch (Exception e) {
                        Log.d("record_list", ":" + e);
                    }

                    try {
                        // Compares the file's yyyyMMdd part with today. A name without that part
                        // throws into the empty catch, and an unparsable date returns 0, so in
                        // both cases the file is kept.
                        long calDateDays = calDateBetweenAandB(namestring.split("_")[1], mFormat.format(mDate));
                        if (calDateDays > 30) {  //30일 이전 녹음본은 삭제, 처리는 지금 녹음중인걸 포함해서 처리
                            try {
                                // continue skips listing the file whether or not delete succeeded.
                                files[this.file_count].delete();
                                continue;
                            } catch (Exception e) {
                                Log.d("delete error", ":" + e);
                                continue;
                            }
                        }
                    } catch (Exception e) {
                    }

//실제 파일명 포맷은 record_2020(-)04(-)18_133500.m4a
                    if (playtimestring.equals("record")) {
                        //엄밀한 체크를 위해...
                        boolean isOnlyDigitFlag = true;
                        // An empty timestamp fails; otherwise each char code must lie between 48
                        // and 58.
                        if (timestampstring.equals("")) isOnlyDigitFlag = false;
                        else {
                            for (int i = 0; i < timestampstring.length(); i++) {
                                char check_ch = timestampstring.charAt(i);
                                if (!(48 <= check_ch && check_ch <= 58)) isOnlyDigitFlag = false;
                            }
                        }

                        // Only a 14-character timestamp is sliced, giving 2020-04-18 13:35:00 for
                        // the example above.
                        if (isOnlyDigitFlag && timestampstring.length() == 14) {
                            // Entries of one second or more are listed. A 0 s file stays on disk
                            // but is not shown. Hours count as minutes, so 3725 s shows "62m 5s".
                            if (total_duration != 0) {
                                // The row keeps the formatted date, the duration text and the base
                                // name, which the adapter later passes to RecordPlay as name and
                                // link.
                                record_array_list.add(0, new Record_list_item(timestampstring.substring(0, 4) + "-" + timestampstring.substring(4, 6) + "-" + timestampstring.substring(6, 8) + " " + timestampstring.substring(8, 10) + ":" + timestampstring.substring(10, 12) + ":" + timestampstring.substring(12, 14), (total_duration / 60) + "m " + play_secs + "s", namestring));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Reached when the duration could not be read. The same name parsing and
                    // age-based deletion run again, so such files are still pruned by date.
                    String filepath = files[this.file_count].toString();
                    String[] parts_for_filename = filepath.split("/");
                    String file_name = parts_for_filename[parts_for_filename.length - 1];
                    String namestring = "";
                    String playtimestring = "";
                    String timestampstring = "";

                    try {
                        namestring = file_name.replace(".", "/").split("/")[0];
                        playtimestring = namestring.split("_")[0];
                        timestampstring = namestring.split("_")[1] + namestring.split("_")[2];
                    } catch (Exception ex) {
                        Log.d("record_list", ":" + ex);
                    }

                    try {
                        long calDateDays = calDateBetweenAandB(namestring.split("_")[1], mFormat.format(mDate));
                        if (calDateDays > 30) {  //30일 이전 녹음본은 삭제, 처리는 지금 녹음중인걸 포함해서 처리
                            try {
                                files[this.file_count].delete();
                                continue;
                            } catch (Exception ex) {
                                Log.d("delete error", ":" + ex);
                                continue;
                            }
                        }
                    } catch (Exception ex) {
                    }

//실제 파일명 포맷은 record_2020(-)04(-)18_133500.m4a
                    if (playtimestring.equals("record")) {
                        //엄밀한 체크를 위해...
                        boolean isOnlyDigitFlag = true;
                        if (timestampstring.equals("")) isOnlyDigitFlag = false;
                        else {
                            for (int i = 0; i < timestampstring.length(); i++) {
                                char check_ch = timestampstring.charAt(i);
                                if (!(48 <= check_ch && check_ch <= 58)) isOnlyDigitFlag = false;
                            }
                        }

                        if (isOnlyDigitFlag && timestampstring.length() == 14) {
                            // These rows get the record_list_recording label instead of a
                            // duration, which marks them for removal after the loop.
                            record_array_list.add(0, new Record_list_item(timestampstring.substring(0, 4) + "-" + timestampstring.substring(4, 6) + "-" + timestampstring.substring(6, 8) + " " + timestampstring.substring(8, 10) + ":" + timestampstring.substring(10, 12) + ":" + timestampstring.substring(12, 14), getString(R.string.record_list_recording), namestring));
                        }
                    }
                }
            }
        }

        try {
            // Release errors are ignored; the retriever is not used again.
            mmr.release();
        } catch (Exception e) {
        }

//녹음중인 항목 리스트에서 제외 시키기
        for(int i = record_array_list.size() - 1 ; i >= 0 ; i--) {
            // Walking backward keeps the remaining indices valid while items are removed.
            if (record_array_list.get(i).getPlay_time().equals(getString(R.string.record_list_recording))) {
                record_array_list.remove(i);
            }
        }
//녹음중인 항목 리스트에서 제외 시키기

        if (record_array_list.size() == 0) {
            // With no rows, only the empty-state layout is shown and listview stays unassigned.
            findViewById(R.id.record_list_empty_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.record_list_empty_layout).setVisibility(View.GONE);

            Bundle data = new Bundle();
            data.putString("Message", "record_popup");
            Intent popup = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
            popup.putExtras(data);
            // A one-shot PendingIntent opens PopupActivity_onebtn with Message record_popup
            // whenever at least one recording is listed; a cancelled send is ignored.
            PendingIntent mPending = PendingIntent.getActivity(getApplicationContext(), 0, popup, PendingIntent.FLAG_ONE_SHOT);

            try {
                mPending.send();
            } catch (PendingIntent.CanceledException e) {
            }

            listview = (ListView) findViewById(R.id.record_list_listview);

            // The adapter gets the application context and the same list object;
            // R.id.record_listview_layout is passed as its resource argument.
            listview_adapter = new RecordListViewAdapter(getApplicationContext(), R.id.record_listview_layout, record_array_list);

            listview.setAdapter(listview_adapter);
        }

        findViewById(R.id.record_list_back_btn).setOnClickListener(back_btn_click);
    }

    View.OnClickListener back_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * Orders files by name, ignoring case; the sort call in onCreate shows how this yields
     * newest-first rows.
     */
    class FileNameSort implements Comparator<File> {
        public int compare(File f1, File f2) {
            return f1.getName().compareToIgnoreCase(f2.getName());
        }
    }

    /**
     * Parses both strings as yyyyMMdd and returns the absolute number of whole days between them,
     * so 20200418 and 20200520 give 32. Any parse error returns 0.
     */
    public long calDateBetweenAandB(String a, String b) {
        long diffDays = 0;

        try {
            SimpleDateFormat mDTFormat = new SimpleDateFormat("yyyyMMdd");
            Date d_now = mDTFormat.parse(a);
            Date d_end = mDTFormat.parse(b);

            //두 날 사이의 시간 차이(ms)를 하루의 시간(ms)으로 나눔.
            diffDays = Math.abs((d_now.getTime() - d_end.getTime()) / (24 * 60 * 60 * 1000));
        } catch (Exception e) {
        }

        return diffDays;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reuses the list from onCreate. The else branch depends on onCreate having assigned
        // listview and listview_adapter, which happens only for a non-empty list.
        if (record_array_list.size() == 0) {
            findViewById(R.id.record_list_empty_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.record_list_empty_layout).setVisibility(View.GONE);

            listview.setAdapter(listview_adapter);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still points here, so a newer instance's handle
        // survives.
        if (recordlist_context == this) recordlist_context = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // When another app's activity is on top, this screen and the setting and main screens held
        // in static contexts are finished. A null context throws, and each catch swallows it.
        if (isApplicationSentToBackground(this)) {
            finish();
            try {
                ((Detail_Krunk_Setting) Detail_Krunk_Setting.detail_krunk_setting_context).finish();
            } catch (Exception e){}
            try {
                ((Detail_SOS_Setting) Detail_SOS_Setting.detail_sos_setting_context).finish();
            } catch (Exception e){}
            try {
                ((MainActivity) MainActivity.mainContext).finish();
            } catch (Exception e){}
        }

        super.onPause();
    }

    public boolean isApplicationSentToBackground(final Context context) {
        // Looks only at the top activity of the most recent task; an empty task list counts as not
        // backgrounded.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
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
