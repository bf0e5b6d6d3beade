package com.galnovik.wellness;

import com.galnovik.be.InfoFragment;

/**
 * The audio-guide app's About page: the same info page as the drawer app's.
 */
public class AboutUsFragment extends InfoFragment {
}
