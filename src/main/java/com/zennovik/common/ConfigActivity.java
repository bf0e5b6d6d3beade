/*
 * Settings screen that stores its choices in the MyPrefsFile preferences. It offers one radio
 * button per available database, a song choice when the app has music, and the hour and minute for
 * the notification. The chosen database is saved as its list index under SELECTED_DB_IDX. The time
 * listener updates the hour and minute fields, saves them, and then refreshes the button text from
 * those fields.
 */
package com.zennovik.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galnovik.common.R;
import com.zennovik.common.helper.ContentsDBHelper;
import com.zennovik.common.helper.MusicManager;
import com.zennovik.common.helper.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class ConfigActivity extends Activity {

	/**
	 * hour and minute hold the time shown on editBtn, and each new time picker starts from them.
	 */
	Button editBtn;
	int hour;
	int minute;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.config);
		UIHelper.setBackgroudImage(this);
		initMusicSpinner();
		initNotificationTime();
		final SharedPreferences settings = getSharedPreferences(
				"MyPrefsFile", MODE_PRIVATE);
		RadioGroup group = (RadioGroup) findViewById(R.id.radioBtnsLanguages);
		List<String> databases = ContentsDBHelper.getDatabases(getApplicationContext());
		// Each radio button's id is its index in the database list, so the checked id saved below
		// is also a list index. For example, the third database gets id 2.
		for(int i=0; i<databases.size(); i++){
			RadioButton ra=new RadioButton(this);
			group.addView(ra);
			// The label is the two characters at indexes 5 and 6 of the database name; a name
			// shorter than seven characters throws StringIndexOutOfBoundsException.
			ra.setText(databases.get(i).substring(5, 7));
			ra.setId(i);
		}
		// -1 means nothing was saved, so no button is checked. The restore happens before the
		// listener is attached, so checking the saved button does not write the preference again.
		int savedCheckedRB = settings.getInt("SELECTED_DB_IDX", -1);
		if(savedCheckedRB != -1){
			group.check(savedCheckedRB);
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.i ("id", "id->" + ContentsDBHelper.getDatabases(getApplicationContext()).get(checkedId));
				ContentsDBHelper.localizedDBName = null;
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("SELECTED_DB_IDX", checkedId);
				editor.commit();
			}
		});
	}
	private void initNotificationTime() {
		SharedPreferences currentPreferences = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		// Defaults to 10 and 0 when nothing is saved. The minute is read under the same key string
		// that onTimeSet writes.
		hour = currentPreferences.getInt("ALARM_TIME_KEY", 10);
		minute = currentPreferences.getInt("ALARM_MINUTE_KEYALARM_MINUTE_KEY", 0);
		editBtn = (Button) findViewById(R.id.editTime);
		updateAlarmButton();
		editBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TimePickerDialog tpd = new TimePickerDialog(ConfigActivity.this, timePickerListener, hour, minute, true);
				tpd.show();
			}
		});
		
	}
	private void initMusicSpinner(){
		Spinner musicSpinner = (Spinner) findViewById(R.id.musicSpinner);
		TextView musicLabel = (TextView) findViewById(R.id.musicLabel);
		if (!AppConfig.getInstance(this).hasMusic()) {
			musicLabel.setVisibility(View.GONE);
			musicSpinner.setVisibility(View.GONE);
		} else {
			List<String> songsList = MusicManager.getInstance(
					this).getSongsList();
			List<String> songsListString = new ArrayList<String>();
			for (String str : songsList) {
				str = str.replace(".mp3", "");
				songsListString.add(str);
			}
			// OFF is added after all songs, so its position equals the song count. With two songs,
			// positions 0 and 1 are songs and 2 is OFF; changeMusic receives that position.
			songsListString.add("OFF");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, songsListString);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			musicSpinner.setAdapter(adapter);
			musicSpinner.setSelection(0, false);
			musicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					MusicManager.getInstance(ConfigActivity.this).changeMusic(position);

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 99 builds a dialog, and it uses a 12-hour picker; any other id returns null.
		switch (id) {
		case 99:
			return new TimePickerDialog(this, timePickerListener, hour, minute, false);
		}
		return null;
	}
	/**
	 * Updates the fields first, so updateAlarmButton and later pickers use the new time. Both
	 * values are then persisted with commit, which writes synchronously.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = 
	new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;
			SharedPreferences preferences = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("ALARM_TIME_KEY", hour);
			editor.putInt("ALARM_MINUTE_KEYALARM_MINUTE_KEY", minute);
			editor.commit();
			updateAlarmButton();
		}
	};
	
	private void updateAlarmButton() {
		// Values are not zero-padded: 9 and 5 show as 9:5, and the default shows as 10:0.
		editBtn.setText(hour + ":" + minute);
	}

}
