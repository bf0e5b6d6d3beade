/*
 * Drives an ImageSwitcher that pages through the images in the Pictures asset folder. It uses
 * slide animations that match the direction of travel and fade-out edge views for refused moves.
 * init loads the animations, installs the view factory, reads the file list and shows the first
 * picture. moveNextOrPrevious advances a wrapping position and swaps in the new image, while
 * blockedNextOrPrevious only plays the edge effect and leaves the position unchanged.
 */
package com.zennovik.common.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.galnovik.common.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoScroller {
	private static final String PICTURES_FOLDER = "Pictures";

	private List<String> pictures;
	private View mOverscrollLeft;
	private View mOverscrollRight;
	private Animation mOverscrollLeftFadeOut;
	private Animation mOverscrollRightFadeOut;
	private ImageSwitcher mImageSwitcher;
	private Animation mSlideInLeft;
	private Animation mSlideInRight;
	private Animation mSlideOutLeft;
	private Animation mSlideOutRight;
	Context context;


	private int mCurrentPosition = 0;

	public PhotoScroller(Context context, ImageSwitcher imageSwitcher,
			View overscrollLeftView, View overscrollRightView) {
		this.context = context;
		this.mImageSwitcher = imageSwitcher;
		this.mOverscrollLeft = overscrollLeftView;
		this.mOverscrollRight = overscrollRightView;
		init();
	}

	/**
	 * Each call opens and decodes the asset again with no caching, and an IOException yields null.
	 */
	public Drawable getPictureDrawable(int position){
		Drawable d = null;
		InputStream istr;  
		try {
			istr = context.getAssets().open(PICTURES_FOLDER+"/"+pictures.get(position));
			d = Drawable.createFromStream(istr, null);  
			istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}  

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
		// Unlike PhotoManager, this list is not shuffled, so pictures appear in the order the
		// asset manager lists them.
		return files;
	}

	public void init() {
		mSlideInLeft = AnimationUtils.loadAnimation(context,
				android.R.anim.slide_in_left);
		mSlideOutRight = AnimationUtils.loadAnimation(context,
				android.R.anim.slide_out_right);
		mSlideInRight = AnimationUtils.loadAnimation(context,
				R.anim.slide_in_right);
		mSlideOutLeft = AnimationUtils.loadAnimation(context,
				R.anim.slide_out_left);
		// Two separate fade-out instances let each edge view run its own animation.
		mOverscrollLeftFadeOut = AnimationUtils.loadAnimation(context,
				R.anim.fade_out);
		mOverscrollRightFadeOut = AnimationUtils.loadAnimation(context,
				R.anim.fade_out);
		
		// The factory must be installed before setImageDrawable, because the switcher builds its
		// ImageViews from it.
		mImageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				imageView.setLayoutParams(params);
				return imageView;
			}
		});
		pictures = getPictures();
		// Position starts at 0, so the first listed file is shown; an empty folder makes
		// pictures.get throw here.
		Drawable wallpaper = getPictureDrawable(mCurrentPosition);
		mImageSwitcher.setImageDrawable(wallpaper);
	}
	
	
	public void moveNextOrPrevious(int direction) {
		int nextpos 		= mCurrentPosition + direction;
		if (nextpos < 0) nextpos = pictures.size() -1;
		if (nextpos >= pictures.size()) nextpos = 0;

		// Set the animation first otherwise it will not be effective.
		mImageSwitcher.setInAnimation(direction > 0 ? mSlideInRight
                : mSlideInLeft);
		mImageSwitcher.setOutAnimation(direction > 0 ? mSlideOutLeft
                : mSlideOutRight);

		
		mCurrentPosition = nextpos;
		Drawable nextpospicture = getPictureDrawable(mCurrentPosition);
		mImageSwitcher.setImageDrawable(nextpospicture);


	}
	public void blockedNextOrPrevious(int direction) {
		// A negative direction flashes the left edge view, and anything else flashes the right
		// one.
		if (direction < 0) {
            mOverscrollLeft.setVisibility(View.VISIBLE);
            mOverscrollLeft.startAnimation(mOverscrollLeftFadeOut);
        } else {
            mOverscrollRight.setVisibility(View.VISIBLE);
            mOverscrollRight.startAnimation(mOverscrollRightFadeOut);
        }

	}
}
