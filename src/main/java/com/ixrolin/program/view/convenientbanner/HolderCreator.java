package com.ixrolin.program.view.convenientbanner;

/**
 * Makes one page holder (a CBPageAdapter.Holder) for each page of a ConvenientBanner.
 */
public interface HolderCreator {
	Object createHolder();
}
