/*
 * Scale animation that can be frozen: while paused, each frame moves the start time forward so the
 * elapsed time stays fixed, and resuming continues from that point.
 */
package com.zennovik.common.helper;

import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

public class PausableAnimation extends ScaleAnimation {

 private long mElapsedAtPause = 0;
 private boolean mPaused = false;

 public PausableAnimation(float fromX, float toX, float fromY, float toY ) {
     super(fromX, toX, fromY, toY);
 }

 @Override
 public boolean getTransformation( long currentTime, Transformation outTransformation ) {
     if ( mPaused && mElapsedAtPause == 0 ) {
         // Captured on the first frame after pause: if the animation started at 1000 and that
         // frame is at 1600, this gives 600, so at 2000 the start becomes 1400.
         mElapsedAtPause = currentTime - this.getStartTime();
     }
     if ( mPaused )
         setStartTime( currentTime - mElapsedAtPause );
     return super.getTransformation( currentTime, outTransformation );
 }
 public void pause() {
     mElapsedAtPause = 0;
     mPaused = true;
 }
 public void resume() {
     mPaused = false;
 }
}
