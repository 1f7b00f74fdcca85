/*
 * Shows one agreement page inside the app. It picks the display language from the first line of
 * trackerlanguage.dat, or from the system locale when that line is missing, and applies that
 * language to the base context before the layout is inflated so the localized resources load. It
 * then fills the title from the "subject" extra and loads the "link" extra into a WebView. The
 * back button only finishes the activity.
 */
package com.zallavio;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Shows one agreement: the "subject" extra as the title and the page at the "link" extra.
 */
public class AgreementDetail extends AppCompatActivity {

    /**
     * The name of the private app file whose first line holds the chosen language code.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    String languageToLoad = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String str = reader.readLine();
            if (str != null) {
                languageToLoad = str;
            }
            fis.close();
        } catch (Exception e) {
        }

        // An unreadable file or an empty first line leaves languageToLoad as "", so the device
        // language is used instead.
        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }

        // Any other language falls back to en. For example, a device set to fr shows English text.
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")) {
            languageToLoad = "en";
        }
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // This must run before setContentView, or the layout would inflate with strings from the
        // previous locale.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_agreement_detail);

        Intent intent = getIntent();

        TextView title_text = (TextView) findViewById(R.id.agreement_detail_title_text);
        title_text.setText(intent.getStringExtra("subject"));
        // Tamil keeps the default font, and every other language uses the bundled Noto Sans Medium
        // asset.
        if (!languageToLoad.equals("ta")) {
            title_text.setTypeface(Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf"));
        }

        // Links the page follows open in this same view.
        WebView webView = (WebView) findViewById(R.id.agreement_detail_webview);
        // Without a WebViewClient, links inside the page would be handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(intent.getStringExtra("link"));

        findViewById(R.id.agreement_detail_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
