/*
 * Builds the settings page: a background image, a music chooser, a notification time button and
 * one radio button per content database. Each choice is written straight into the "MyPrefsFile"
 * preferences: SELECTED_DB_IDX for the database, plus two integer keys for the alarm hour and
 * minute. The hour and minute fields are shared by the time button, the picker dialog and its
 * listener. Because of this, the dialog always opens at the last saved or chosen time.
 */
package com.galnovik.be;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galnovik.common.R;
import com.zennovik.common.AppConfig;
import com.zennovik.common.helper.ContentsDBHelper;
import com.zennovik.common.helper.MusicManager;
import com.zennovik.common.helper.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class ConfigFragment extends MainActivity.PlaceholderFragment {

	Button editBtn;
	int hour;
	int minute;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.config, container,
				false);

		super.onCreate(savedInstanceState);

		initView(getActivity(), rootView);

		setHasOptionsMenu(false);

		return rootView;
	}

	public void initView(final Activity anAct, View view) {
		
		UIHelper.setBackgroudImage((ImageView) view.findViewById(R.id.background), anAct);

		initMusicSpinner(view, anAct);
		initNotificationTime(anAct, view);

		SharedPreferences prefs = anAct.getSharedPreferences("MyPrefsFile",
				Context.MODE_PRIVATE);

		RadioGroup radioGroup = (RadioGroup) view
				.findViewById(R.id.radioBtnsLanguages);

		List<String> databases = ContentsDBHelper.getDatabases(anAct
				.getApplicationContext());

		// Each button's id is its index in the database list, so the listener below can use
		// checkedId to index that list directly.
		for (int count = 0; count < databases.size(); count++) {

			RadioButton radioBtn = new RadioButton(anAct);
			radioGroup.addView(radioBtn);
			// The label is the two characters at positions 5 and 6 of the database name. A name
			// shorter than seven characters makes substring throw.
			radioBtn.setText(databases.get(count).substring(5, 7));
			radioBtn.setId(count);
		}

		
		// -1 marks that no choice was saved, which leaves every button unchecked.
		int notChecked = -1;
		
		int savedSelected = prefs.getInt("SELECTED_DB_IDX", notChecked);

		// restore the saved selection
		if (savedSelected != notChecked) {
			// The saved choice is restored before the listener is attached, so restoring it writes
			// nothing back to the preferences.
			radioGroup.check(savedSelected);
		}

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						Log.i("id", "id->"
								+ ContentsDBHelper.getDatabases(anAct
										.getApplicationContext()).get(checkedId));

						ContentsDBHelper.localizedDBName = null;

						SharedPreferences prefs = anAct
								.getSharedPreferences("MyPrefsFile",
										Context.MODE_PRIVATE);

						SharedPreferences.Editor prefEdit = prefs.edit();
						prefEdit.putInt("SELECTED_DB_IDX", checkedId);
						prefEdit.commit();

					}
				});

	}

	private void initNotificationTime(final Activity anAct,
			final View rootView) {
		SharedPreferences prefs = anAct.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);

		// With nothing saved, the time defaults to hour 10, minute 0.
		hour = prefs.getInt("ALARM_TIME_KEY", 10);
		minute = prefs.getInt("ALARM_MINUTE_KEYALARM_MINUTE_KEY", 0);

		editBtn = (Button) rootView.findViewById(R.id.editTime);
		// editBtn has to be found first, because updateAlarmButton writes its label.
		updateAlarmButton();
		editBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The final true opens the picker in 24-hour mode, starting at the current hour
				// and minute fields.
				new TimePickerDialog(anAct, timePickerListener, hour, minute,
						true).show();

			}
		});
	}

	/**
	 * Stores the picked time in both the fields and the preferences, then relabels the button.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;
			
			SharedPreferences prefs = getActivity().getSharedPreferences(
					"MyPrefsFile", Context.MODE_PRIVATE);

			SharedPreferences.Editor prefEdit = prefs.edit();
			prefEdit.putInt("ALARM_TIME_KEY", hour);
			prefEdit.putInt("ALARM_MINUTE_KEYALARM_MINUTE_KEY", minute);
			prefEdit.commit();
			
			updateAlarmButton();
			
			
		}
	};
	private void updateAlarmButton(){
		// The numbers are not zero-padded, so hour 9 and minute 5 show as "9:5".
		editBtn.setText(hour + ":" + minute);
	}

	private void initMusicSpinner(final View view, final Activity anAct) {
		final Spinner songsSP = (Spinner) view.findViewById(R.id.musicSpinner);
		TextView musicLabel = (TextView) view.findViewById(R.id.musicLabel);

		// When the app has no music, the label and spinner are hidden and no listener is attached.
		if (!AppConfig.getInstance(anAct).hasMusic()) {
			musicLabel.setVisibility(View.GONE);
			songsSP.setVisibility(View.GONE);
			return;
		}

		List<String> songsList = MusicManager.getInstance(anAct).getSongsList();

		List<String> songsListName = new ArrayList<String>();
		for (String song : songsList) {
			String songNameNewFormat = song.replace(".mp3", "");
			songsListName.add(songNameNewFormat);
		}
		// "OFF" is added last, so positions 0 to n-1 are songs and position n is "OFF". With two
		// songs, picking "OFF" passes 2 to changeMusic.
		songsListName.add("OFF");

		ArrayAdapter<String> mSpinnerAdapter = new ArrayAdapter<String>(anAct,
				android.R.layout.simple_spinner_item, songsListName);
		mSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		songsSP.setAdapter(mSpinnerAdapter);
		// Selected at once, before the listener, so opening the page keeps the music as it is.
		songsSP.setSelection(0, false);
		songsSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View itemView,
					int pos, long id) {
				MusicManager.getInstance(anAct).changeMusic(pos);
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}

		});

	}
}
