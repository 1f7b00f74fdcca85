/*
 * Shows a list of FAQ questions that expand to show their answers, for one category and in one UI
 * language. onCreate first settles the language from a saved file or the device locale and applies
 * it. It then loads every row through DBHelper_faq, keeps the rows whose language and kind match
 * the "flag" extra, and hands the question list and a question-to-answer map to
 * FAQ_Expandable_Adapter. onPause closes this screen, FAQ_Select and MainActivity when another
 * app's activity has come to the top.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FAQ extends AppCompatActivity
{
	/**
	 * Category key from the launching intent; FAQ_Select sends "tag", "card" or "sos".
	 */
	private String flag = "";
	private DBHelper_faq dbHelper_faq;

	private ArrayList<FAQ_class> faq_list = new ArrayList<FAQ_class>();

	public ExpandableListView expandableListView;
	public ArrayList<String> parentList;
	public HashMap<String, FAQ_Child_Data> childList;
	public FAQ_Expandable_Adapter mCustomExpListViewAdapter;
	public ArrayList<FAQ_Child_Data> child_a_list;

	String languageToLoad = "";
	static final String FILE_LANGUAGE = "trackerlanguage.dat";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//언어설정
		try
		{
			// Only the first line of the private file is used; a missing or unreadable file is
			// ignored and the locale fallback below applies.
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
		// Codes outside the five supported ones fall back to English, e.g. a device locale of "fr"
		// ends as "en".
		if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th"))
		{
			languageToLoad = "en";
		}
		// The default Locale and the resources configuration are both set before setContentView so
		// the inflated layout picks strings for the chosen language.
		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
		Configuration configuration = new Configuration();
		configuration.locale = locale;
		getBaseContext().getResources().updateConfiguration(configuration,
				getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.activity_faq);

		flag = getIntent().getStringExtra("flag");

		try
		{
			// If the database cannot be opened or read, the screen closes at once, so the code
			// below always has a helper.
			dbHelper_faq = new DBHelper_faq(getApplicationContext(), "db_faq.db", null, 1);
			dbHelper_faq.getDB();
			faq_list = dbHelper_faq.getAllFAQ();
		}
		catch (Exception e)
		{
			finish();
			return;
		}

		parentList = new ArrayList<String>();

		faq_list = dbHelper_faq.getAllFAQ();

		// Each branch keeps rows for this language whose kind is 1 for "tag", 2 for "card" or 3
		// for "sos". parentList keeps database order, and childList maps each question text to its
		// answer. A question repeated in the kept rows appears twice in parentList but maps to the
		// last answer.
		if (flag.equals("tag"))
		{
			FAQ_Child_Data data;
			childList = new HashMap<>();
			for (int i = 0; i < faq_list.size(); i++)
			{
				if (faq_list.get(i).getLanguage().equals(languageToLoad) && faq_list.get(i).getKind() == 1)
				{
					parentList.add(faq_list.get(i).getQuestion());
					data = new FAQ_Child_Data(faq_list.get(i).getAnswer());
					childList.put(faq_list.get(i).getQuestion(), data);
				}
			}
		}
		else if (flag.equals("card"))
		{
			FAQ_Child_Data data;
			childList = new HashMap<>();
			for (int i = 0; i < faq_list.size(); i++)
			{
				if (faq_list.get(i).getLanguage().equals(languageToLoad) && faq_list.get(i).getKind() == 2)
				{
					parentList.add(faq_list.get(i).getQuestion());
					data = new FAQ_Child_Data(faq_list.get(i).getAnswer());
					childList.put(faq_list.get(i).getQuestion(), data);
				}
			}
		}
		else if (flag.equals("sos"))
		{
			FAQ_Child_Data data;
			childList = new HashMap<>();
			for (int i = 0; i < faq_list.size(); i++)
			{
				if (faq_list.get(i).getLanguage().equals(languageToLoad) && faq_list.get(i).getKind() == 3)
				{
					parentList.add(faq_list.get(i).getQuestion());
					data = new FAQ_Child_Data(faq_list.get(i).getAnswer());
					childList.put(faq_list.get(i).getQuestion(), data);
				}
			}
		}
		else if (flag.equals("krunk"))
		{
		}

		// For "krunk" or any other flag, childList stays null, but parentList is empty, so the
		// adapter shows no groups and never looks up a child.
		expandableListView = (ExpandableListView) findViewById(R.id.elv_list);

		mCustomExpListViewAdapter = new FAQ_Expandable_Adapter(this, parentList, childList);
		expandableListView.setAdapter(mCustomExpListViewAdapter);

		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{
			@Override
			public void onGroupExpand(int groupPosition)
			{

			}
		});

		expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
		{
			@Override
			public void onGroupCollapse(int groupPosition)
			{

			}
		});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id)
			{
				return false;
			}
		});

		findViewById(R.id.faq_back_btn).setOnClickListener(back_btn);
	}

	View.OnClickListener back_btn = new View.OnClickListener()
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
		// Cleanup only runs when the top task belongs to another package, not when moving between
		// this app's own screens; failures reaching the other screens through their static
		// contexts are ignored.
		if (isApplicationSentToBackground(this))
		{
			finish();
			try
			{
				((FAQ_Select) FAQ_Select.faq_select_context).finish();
			}
			catch (Exception e)
			{
			}
			try
			{
				((MainActivity) MainActivity.mainContext).finish();
			} catch (Exception e)
			{
			}
		}
		super.onPause();
	}

	/**
	 * Asks ActivityManager for the single most recent task and returns true only when its top
	 * activity comes from a different package; an empty task list counts as false.
	 */
	public boolean isApplicationSentToBackground(final Context context)
	{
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
