/*
 * Lists the favorite contents from ContentDAO through FavoritesAdapter and, on a tap, pushes
 * FraseView onto the parent FavoritesGroupActivity after storing the tapped item, the whole list
 * and its position there. While alive it observes "FAVORITES_CHANGED" on ObservingService and
 * refreshes the list on each notification; the registration in onCreate is paired with the removal
 * in onDestroy. The category extra only decides which of the back button and search field is
 * hidden.
 */
package com.zennovik.common.favorites;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovik.common.R;
import com.zennovik.common.ActivityStack;
import com.zennovik.common.FraseView;
import com.zennovik.common.base.DBActivity;
import com.zennovik.common.helper.ObservingService;
import com.zennovik.common.helper.UIHelper;
import com.zennovik.common.model.ContentDAO;

import java.util.Observable;
import java.util.Observer;

public class FavoritesActivity extends DBActivity implements Observer {

	EditText inputSearch;

	private String aCategory;
	ListView lv;
	
	FavoritesAdapter adapter;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites_view);
		UIHelper.setBackgroudImage(this);

		Button backButton = (Button) findViewById(R.id.backbutton);

		// The back button returns to the previous activity in the stack
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityStack parent = (ActivityStack) getParent();
				parent.pop();
			}
		});

		inputSearch = (EditText) findViewById(R.id.inputSearch);


		lv = (ListView) findViewById(R.id.searchList);
		lv.setTextFilterEnabled(false);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				Intent i = new Intent();
				i.setClass(getParent(), FraseView.class);
				// The host must be a FavoritesGroupActivity, not just any ActivityStack, because
				// the fields written below exist only there.
				FavoritesGroupActivity parent = (FavoritesGroupActivity) getParent();
				// Both the item and the list come from dao.getFavorites at tap time, so the
				// position matches the list handed over.
				parent.contentVO = adapter.listContents().get(position);
				parent.listContents = adapter.listContents();
				parent.position = position;
				parent.push("SecondStackActivity", i);
			}
		});
		
		Bundle extras = getIntent().getExtras();
		aCategory = extras != null ? extras.getString("category") : null;

		if (aCategory == null) {
			backButton.setVisibility(View.GONE);
		} else {
			inputSearch.setVisibility(View.GONE);
		}

		fillData();
		// Registered after fillData so that update always finds the adapter set.
		ObservingService.getInstance().addObserver("FAVORITES_CHANGED", this);
	}

	@Override
	protected void onDestroy() {
		// Without removal the service would keep notifying this destroyed activity.
		ObservingService.getInstance().removeObserver("FAVORITES_CHANGED", this);
		super.onDestroy();
	}

	private void fillData() {

		adapter = new FavoritesAdapter(this, R.layout.content_row,ContentDAO.getInstance(this));
		lv.setAdapter(adapter);

	}

	@Override
	public void update(Observable observable, Object data) {
		Log.i(getClass().toString(),"me notificaron");
		// The list then re-reads getCount and getView, which query dao.getFavorites anew and so
		// show the current favorites.
		adapter.notifyDataSetChanged();
	}

}
