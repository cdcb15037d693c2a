/*
 * Shrinks and fades ViewPager pages as they scroll; the pager calls transformPage with each page's
 * offset, where 0 is centred and ±1 is one page away.
 */
package ctrip.common.component.gallery;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    //最小缩放
    private static float minScale = 0.85f;
    //透明度
    private static float minAlpha = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        // Pages more than one page to the left are hidden.
        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 1) {

            //a页滑动至b页 ； a页从 0.0 ~ -1 ；b页从1 ~ 0.0
            float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
            // Example: position -0.1 gives scaleFactor 0.9, margins of 5% of height and width, and
            // alpha 0.5 + 0.05/0.15*0.5 ≈ 0.67.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // Left pages shift right and right pages shift left, closing the gap that scaling
            // leaves between them.
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }
            // Scale the page down (between minScale and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            // Fade the page relative to its size.
            view.setAlpha(minAlpha + (scaleFactor - minScale) / (1 - minScale) * (1 - minAlpha));

        } else {
            // Pages more than one page to the right are hidden too.
            view.setAlpha(0);
        }
    }
}
