/*
 * Static UI utilities that render a view into a bitmap, set a background image looked up by name,
 * and pop the whole ActivityStack after a delay.
 */
package com.zennovik.common.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.galnovik.common.R;
import com.zennovik.common.ActivityStack;

public class UIHelper {

	public static String TAG = "tag1";

	public static Bitmap viewToBitmap(View v) {
		// Needs a laid-out view, because a zero width or height makes createBitmap throw.
		Bitmap b = Bitmap.createBitmap( v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}

	public static void setBackgroudImage(ImageView img, Context ctx) {
		// getIdentifier returns 0 when no drawable named background exists.
		int resID = ctx.getResources().getIdentifier("background" ,"drawable", ctx.getPackageName());
		img.setImageResource(resID);
	}

	public static void setBackgroudImage(Activity a) {
		ImageView img = ((ImageView)a.findViewById(R.id.background));
		setBackgroudImage(img, a);
	}

	/**
	 * Helper para popeo de actividades
	 */
	public static void popAll(final ActivityStack act) {
	    // The Handler binds to the calling thread's Looper, so the calling thread must have one.
	    new Handler().postDelayed(new Runnable() {
	        @Override
	        public void run() {
				act.popAll();
	        }
	    }, 500);

	}

}
