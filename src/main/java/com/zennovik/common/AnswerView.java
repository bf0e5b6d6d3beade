/*
 * Shows the message passed in the starting intent under EXTRA_MESSAGE in an editable field over a
 * background image. A button closes the screen. It also reads the admob_key entry from the
 * application's manifest meta-data, and only logs it.
 */
package com.zennovik.common;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galnovik.common.R;
import com.zennovik.common.base.DBActivity;

public class AnswerView extends DBActivity {
	public final static String EXTRA_MESSAGE = "com.galnovik.common.MESSAGE";
	private EditText mBodyText;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_view);
		
		ImageView backgroundImage =(ImageView)findViewById(R.id.back1);
		// The background is resolved by the name background in the running package rather than
		// through R; a missing drawable yields id 0.
		backgroundImage.setImageResource(this.getResources().getIdentifier("background", "drawable", this.getPackageName()));
		
		mBodyText = (EditText) findViewById(R.id.body);
		
		final Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AnswerView.this.finish();

			}
		});
		
		
		
		// Get the Intent that started this activity and extract the string
	    Intent intent = getIntent();
	    // getStringExtra returns null when the extra is absent, and the field then shows empty
	    // text.
	    String message = intent.getStringExtra(EXTRA_MESSAGE);

	    // Capture the layout's EditText and set the string as its text
	    mBodyText.setText(message);
    	
    	// If the application has no meta-data, bundle is null and getString throws. The catch logs
    	// the error and onCreate continues normally.
    	try {
    		ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
    	          Bundle bundle = app.metaData;
    	          String myApiKey = bundle.getString("admob_key");
    	          Log.i("ads", "admob: " + myApiKey);
    	        } catch (Exception e) {
    	          Log.e("error", "Failed to load meta-data, NullPointer: " + e.getMessage());
    	        }
		

	}
}
