/*
 * Builds the info page by inflating fragment_main, setting its title to the app's label, a space
 * and the package's version name, and setting its body to the about text. The static createView is
 * called by the fragment's onCreateView and by InfoActivity.
 */
package com.galnovik.be;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.common.R;

/**
 * The info page: the app's label and version, and a short text about it.
 */
public class InfoFragment extends MainActivity.PlaceholderFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(getActivity(), inflater, container);
	}

	public static View createView(Context context, LayoutInflater inflater, ViewGroup container) {
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		PackageManager pm = context.getPackageManager();
		// Stays empty when the package lookup fails, so the title is then the label and a trailing
		// space. With label "Guides" and version "1.0", the title reads "Guides 1.0".
		String version = "";
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) rootView.findViewById(R.id.title)).setText(context.getApplicationInfo().loadLabel(pm) + " " + version);
		((TextView) rootView.findViewById(R.id.body)).setText(R.string.about);
		return rootView;
	}
}
