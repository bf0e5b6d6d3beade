/*
 * One test loads the class named by the property and builds it through create, start, resume and
 * visible. It then advances the main looper half a second, prints the title and walks the decor
 * view depth first.
 */
package com.galnovik.test;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the launcher activity named by -Dactivity under Robolectric and prints the texts its
 * first screen shows. Run: mvn test -Dtest=ScreenRunner -Dactivity=com.galnovik.be.MainActivity
 */
public class ScreenRunner extends AppTest {

	@Test
	public void printFirstScreen() throws Exception {
		// Without the property the default class is used; a name that is not an Activity makes
		// asSubclass throw ClassCastException.
		Class<? extends Activity> type = Class.forName(System.getProperty("activity", "com.galnovik.be.MainActivity"))
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type).setup().visible().get();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		System.out.println("== " + type.getName() + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown is false under any hidden ancestor, so a hidden group's whole subtree is
		// skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
