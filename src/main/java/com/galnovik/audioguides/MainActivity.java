/*
 * Maps navigation drawer positions 1 to 5 to screens: the audio player, categories, favorites,
 * settings and about. Any other position gets null. The section titles come from a string array
 * resource.
 */
package com.galnovik.audioguides;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galnovik.be.CategoryFragment;
import com.galnovik.be.ConfigFragment;
import com.galnovik.be.GuideFragment;
import com.galnovik.be.NavigationDrawerFragment;
import com.galnovik.be.model.DBListIterator;
import com.galnovik.be.model.FavoritesListIterator;
import com.galnovik.common.R;
import com.galnovik.wellness.AboutUsFragment;
import com.zennovik.common.model.ContentDAO;

public class MainActivity extends com.galnovik.be.MainActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    @Override
    public PlaceholderFragment newInstance(int position) {
        // Stays null for positions outside 1 to 5, such as 0 or 6, so the caller receives null for
        // those.
        PlaceholderFragment pf = null;
        if(position == 1){
            pf = new Mp3PlayerFragment(new DBListIterator(this));
        } else if(position == 2){
            pf = new CategoryFragment();
        } else if(position == 3){
            // favorites; warn when there are none
            if(ContentDAO.getInstance(this).getFavorites().size() != 0){
                // Returns at once instead of through pf, with a GuideFragment that walks the
                // favorites through the iterator.
                return new GuideFragment(new FavoritesListIterator(this));
            } else{
                new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.no_favorites))
                    .setMessage(getString(R.string.choose_favorites))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNeutralButton(R.string.accept, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    }).show();
            }
            // Reached only when the favorites list was empty, so the caller gets null while the
            // alert is showing and no screen is built.
            return null;
        } else if (position == 4) {
            // config fragment
            return new ConfigFragment();
        } else if(position == 5){
            pf = new AboutUsFragment();
        }
        return pf;
    }

    @Override
    public String[] getSections() {
        // Read from resources on each call, so the titles follow the current locale.
        return getResources().getStringArray(R.array.section);
    }

}
