package com.youth.banner.loader;

import android.view.View;

/**
 * Stand-in for the banner fork's video loader base: the subclass creates and fills the view of
 * each video page.
 */
public abstract class VideoLoader implements ViewLoaderInterface<View> {
}
