/*
 * Hosts the navigation drawer and swaps the fragment in the container for the chosen section,
 * building the slideshow fragment over either all phrases or only favorites. When a launch or new
 * intent carries an "_id" extra, that row id is stored. The next Home fragment starts its iterator
 * at that row, and the id is then cleared. On creation the ad key is read from the application
 * meta-data and handed to the superclass through getAdmobID and getAdMobLayout. Pausing the
 * activity pauses music, sets the alarm and saves the content store.
 */
package com.galnovik.be;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.galnovik.be.helper.AlarmManager;
import com.galnovik.be.model.DBListIterator;
import com.galnovik.be.model.FavoritesListIterator;
import com.galnovik.common.R;
import com.zennovik.common.helper.MusicManager;
import com.zennovik.common.helper.UIHelper;
import com.zennovik.common.model.ContentDAO;

/**
 * The main activity for the app.
 */
public class MainActivity extends AdMobActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {
    /**
     * Row id from an alarm intent, where 0 means none. newInstance resets it to 0 after one use.
     */
    protected int notificationRowId;
    private RelativeLayout bannerLayout;
    private String admobID;
    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(getLocalClassName(), "OnCreate");
        // Runs before the drawer is set up, so the row id is already stored when a Home fragment
        // is built.
        checkNotification(getIntent());

        setContentView(R.layout.be_main);
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), getSections());

        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // Any failure, such as absent meta-data, is caught and logged, and admobID stays null.
            admobID = info.metaData.getString("admob_key");
            Log.i("ads", "admob: " + admobID);
        } catch (Exception e) {
            Log.e("error", "Failed to load meta-data, NullPointer: " + e.getMessage());
        }

        bannerLayout = (RelativeLayout) findViewById(R.id.adMobContent);
        this.initAds();
    }

    private boolean checkNotification(Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.i(getLocalClassName(), "Alarma: checkNotification extras " + bundle);
        boolean isLaunchedByAlarm = false;
        if (bundle != null) {
            // Only the presence of the key marks an alarm launch. The key is removed from
            // getIntent(), the activity's stored intent, while the bundle that was read comes from
            // the parameter.
            if (bundle.containsKey("_id")) {
                isLaunchedByAlarm = true;
                notificationRowId = bundle.getInt("_id");
                getIntent().removeExtra("_id");
                Log.i(UIHelper.TAG, "MainActivity onCreate rowId:" + notificationRowId + " extras " + bundle);
            }
        }
        return isLaunchedByAlarm;
    }

    /*
     * (non-Javadoc)
     * @see com.galnovik.be.AdMobActivity#getAdmobID()
     */
    @Override
    protected String getAdmobID() {
        return admobID;
    }

    /*
     * (non-Javadoc)
     * @see com.galnovik.be.AdMobActivity#getAdMobLayout()
     */
    @Override
    protected RelativeLayout getAdMobLayout() {
        return bannerLayout;
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        PlaceholderFragment fragment = newInstance(position + 1);
        // A null fragment, from an empty favorites list or an unknown position, leaves the current
        // screen in place.
        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    public PlaceholderFragment newInstance(int position) {
        PlaceholderFragment fragment = null;

        if (position == 1) {
            DBListIterator iterator = new DBListIterator(this);
            Log.i(this.getLocalClassName(), "Alarma: notificationRowId" + notificationRowId);
            // Moves the iterator to the alarm's row once, then clears the id so later Home
            // selections start normally.
            if (notificationRowId != 0) {
                iterator.findId(notificationRowId);
                notificationRowId = 0;
            }
            fragment = new GuideFragment(iterator);
        } else {
            if (position == 2) {
                fragment = new CategoryFragment();
            } else {
                if (position == 3) {
                    // With no favorites, a dialog is shown and null is returned, so no fragment
                    // replaces the current one.
                    if (ContentDAO.getInstance(this).getFavorites().size() == 0) {
                        new AlertDialog.Builder(this).setTitle(getString(R.string.no_favorites)).setMessage(getString(R.string.choose_favorites))
                                .setIcon(android.R.drawable.ic_dialog_alert).setNeutralButton(R.string.accept, new DialogInterface.OnClickListener() {

                                    // do nothing
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                }).show();
                    } else {
                        FavoritesListIterator iterator = new FavoritesListIterator(this);
                        fragment = new GuideFragment(iterator);
                    }

                } else {
                    if (position == 4) {
                        fragment = new ConfigFragment();
                    } else {
                        if (position == 5) {
                            fragment = new InfoFragment();
                        }
                    }
                }
            }

        }
        return fragment;
    }

    public void restoreActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the drawer is closed, the title is restored and true is returned without inflating
        // anything here. Fragments that have options menus add their own items.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        boolean isLaunchedByAlarm = checkNotification(intent);
        // Rebuilds Home, whose iterator then starts at the stored row.
        if (isLaunchedByAlarm) {
            onNavigationDrawerItemSelected(0);
        }
    };

    @Override
    public void onPause() {
        // Music pauses, the alarm is set and the content store is saved before the superclass
        // pause runs.
        MusicManager.getInstance(this).pause();
        AlarmManager.setAlarm(getApplicationContext());
        ContentDAO.getInstance(this).save();
        super.onPause();
    }

    public String[] getSections() {
        // The order matches newInstance: each label's index plus 1 is the position it receives.
        return new String[] { "Home", "Categorias", "Favoritos", "Configuración", "Be Guides" };
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * The empty public constructor lets the system recreate the fragment. GuideFragment and
         * the other section fragments are used through this type.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Default view for subclasses that do not override onCreateView.
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);

            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }
    }

}
