/*
 * Keeps a shuffled list of image file names from the Pictures asset folder and a current position
 * in it, and loads the image at that position as a Drawable on request. The order is fixed when
 * init runs and stays until init is called again. moveNextOrPrevious wraps around at both ends.
 */
package com.zennovik.common.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoManager {
	private static final String PICTURES_FOLDER = "Pictures";

	private List<String> pictures;

	Context context;


	private int mCurrentPosition = 0;

	public PhotoManager(Context context) {
		this.context = context;
		init();
	}
	public Drawable getPictureDrawable(){
		return getPictureDrawable(mCurrentPosition);
	}

	public Drawable getPictureDrawable(int position){
		Drawable d = null;
		InputStream istr;  
		String fName = PICTURES_FOLDER+"/"+pictures.get(position);
			try {
				istr = context.getAssets().open(fName);
				d = Drawable.createFromStream(istr, null);  
				istr.close();
				Log.d(getClass().getSimpleName(), "fileName: "+fName);
			} catch (IOException e) {
				Log.e(getClass().getSimpleName(), "ERROR en fileName: "+fName, e);
			}  

			// Null when the asset cannot be opened; an empty folder makes pictures.get throw
			// instead.
			return d;
		}
	public List<String> getPictures() {
		Log.d(getClass().toString(), "getPictures ");
		List<String> files =  new ArrayList();
		
		String[] arr = null;
		try {
		    arr = context.getAssets().list(PICTURES_FOLDER);
		    for (String string : arr) {
				files.add(string);
		    }
		} catch (IOException e) {
		}
		Collections.shuffle(files);
		return files;
	}

	public void init() {
		pictures = getPictures();
	}
	
	public void moveNextOrPrevious(int direction) {
		int nextpos = mCurrentPosition + direction;
		// With five pictures, moving -1 from 0 gives 4 and moving +1 from 4 gives 0.
		if (nextpos < 0) nextpos = pictures.size() -1;
		if (nextpos >= pictures.size()) nextpos = 0;
		mCurrentPosition = nextpos;
	}
}
