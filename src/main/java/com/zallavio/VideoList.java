/*
 * Builds the video list once in onCreate. It applies the saved language, lists the .mp4 files in
 * the app's external folder and sorts them by name. It prunes old files, reads each remaining
 * file's duration and fills video_array_list. Then it shows either the empty layout or a list
 * whose rows call play. path and video_array_list are shared by onCreate and the row clicks.
 * mFormat is shared with calDateBetweenAandB.
 */
package com.zallavio;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Locale;

/**
 * Lists the SOS video recordings, ZALLAVIO/video_yyyyMMdd_HHmmss.mp4 on external storage, newest
 * first, in RecordList's rows. As in RecordList, videos dated more than 30 days from today are
 * deleted and a file whose duration can't be read yet (still recording) is left out. RecordPlay
 * only plays the .m4a recordings, so a tapped row opens the video in the phone's player.
 */
public class VideoList extends AppCompatActivity {
    ListView listview;
    RecordListViewAdapter listview_adapter;
    /**
     * Row positions index straight into this list, so it has to stay as built once the adapter
     * holds it.
     */
    ArrayList<Record_list_item> video_array_list = new ArrayList<>();
    /**
     * Both formatting today and parsing file dates use this one format, so both dates are read in
     * the same default time zone.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Ends with "/", so play can append the link and ".mp4" directly.
     */
    private String path = "";

    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    String languageToLoad = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            FileInputStream languageInput = openFileInput(FILE_LANGUAGE);
            BufferedReader languageReader = new BufferedReader(new InputStreamReader(languageInput));
            String languageData = languageReader.readLine();
            if (languageData != null) {
                languageToLoad = languageData;
            }
            languageInput.close();
        } catch (Exception e) {}

        if (languageToLoad.equals("")) languageToLoad = getResources().getConfiguration().locale.getLanguage();

        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")) {
            languageToLoad = "en";
        }

        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_video_list);

        path = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ZALLAVIO/";
        File file = new File(path);
        // Creating the folder gives a first run an empty listing; if listFiles still returns null,
        // the null checks below skip the loop.
        if (!file.exists()) { file.mkdirs(); }

        File[] files = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Lower-casing lets "X.MP4" match too; Locale.US keeps the case mapping
                // independent of the user's language.
                return file.getName().toLowerCase(Locale.US).endsWith(".mp4");
            }
        });

        // Sorted by name and each item put first, so the newest video ends up on top.
        if (files != null) Arrays.sort(files, new FileNameSort());

        // Today as yyyyMMdd, compared with the date part of each file name.
        String today = mFormat.format(new Date(System.currentTimeMillis()));
        // One retriever is reused for every file and released once after the loop.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // "video_20200418_133500.mp4" gives "video_20200418_133500" and "20200418133500".
                String namestring = files[i].getName().substring(0, files[i].getName().length() - 4);
                String[] parts = namestring.split("_");
                // Names whose two number groups do not together give 14 digits are skipped but
                // left on disk.
                if (parts.length != 3 || !parts[0].equals("video") || !(parts[1] + parts[2]).matches("[0-9]{14}")) {
                    continue;
                }
                String timestampstring = parts[1] + parts[2];

                // For example, today 20200520 and a file dated 20200418 are 32 days apart, so the
                // file is deleted. A date that fails to parse counts as 0 days and is kept.
                if (calDateBetweenAandB(parts[1], today) > 30) {
                    files[i].delete();
                    continue;
                }

                try {
                    mmr.setDataSource(files[i].toString());
                    // The duration metadata is in milliseconds and is truncated to whole seconds;
                    // 95400 ms gives 95 s, shown as "1m 35s". Missing metadata makes parseLong
                    // throw, so that file is left out.
                    long total_duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;

                    // Inserting at 0 turns the ascending name order into newest first. The label
                    // reads like "2020-04-18 13:35:00", and the link is the file name without
                    // ".mp4".
                    video_array_list.add(0, new Record_list_item(timestampstring.substring(0, 4) + "-" + timestampstring.substring(4, 6) + "-" + timestampstring.substring(6, 8) + " " + timestampstring.substring(8, 10) + ":" + timestampstring.substring(10, 12) + ":" + timestampstring.substring(12, 14), (total_duration / 60) + "m " + (total_duration % 60) + "s", namestring));
                } catch (Exception e) {
                    // Only logged; the unreadable file stays on disk and out of the list.
                    Log.d("video_list", ":" + e);
                }
            }
        }

        try {
            // Release sits in its own try, so a failure here cannot stop the list from being
            // shown.
            mmr.release();
        } catch (Exception e) {
            Log.d("video_list", ":" + e);
        }

        // The list view is only set up when at least one video is listed.
        if (video_array_list.size() == 0) {
            findViewById(R.id.video_list_empty_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.video_list_empty_layout).setVisibility(View.GONE);

            listview = (ListView) findViewById(R.id.video_list_listview);
            listview_adapter = new RecordListViewAdapter(getApplicationContext(), R.id.record_listview_layout, video_array_list) {
                @Override
                public View getView(final int pos, View convertView, ViewGroup parent) {
                    View view = super.getView(pos, convertView, parent);
                    // The listener is set on every getView call, recycled rows included, so each
                    // click uses the position of the row it currently shows.
                    view.findViewById(R.id.record_listview_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            play(video_array_list.get(pos).getLink());
                        }
                    });
                    return view;
                }
            };
            listview.setAdapter(listview_adapter);
        }

        findViewById(R.id.video_list_back_btn).setOnClickListener(back_btn_click);
    }

    /**
     * Opens ZALLAVIO/<link>.mp4 through the app's FileProvider in whatever player the phone has.
     */
    private void play(String link) {
        Uri videoURI = FileProvider.getUriForFile(getApplicationContext(), "com.zallavio", new File(path + link + ".mp4"));

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(videoURI, "video/mp4");
        // The read grant lets the chosen player open this content URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // With no app able to play video/mp4, the failure is caught and logged and the tap
            // does nothing.
            startActivity(intent);
        } catch (Exception e) {
            Log.d("video_list", ":" + e);
        }
    }

    View.OnClickListener back_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * The names carry yyyyMMdd_HHmmss, so ignoring case, name order is recording-time order.
     */
    class FileNameSort implements Comparator<File> {
        public int compare(File f1, File f2) {
            return f1.getName().compareToIgnoreCase(f2.getName());
        }
    }

    /**
     * Whole days between two yyyyMMdd strings, as RecordList counts them; 0 if either fails to
     * parse.
     */
    public long calDateBetweenAandB(String a, String b) {
        long diffDays = 0;
        try {
            Date d_now = mFormat.parse(a);
            Date d_end = mFormat.parse(b);
            // The division truncates to whole days, and abs makes the argument order irrelevant;
            // 20200418 and 20200520 give 32.
            diffDays = Math.abs((d_now.getTime() - d_end.getTime()) / (24 * 60 * 60 * 1000));
        } catch (Exception e) {
        }
        return diffDays;
    }
}
