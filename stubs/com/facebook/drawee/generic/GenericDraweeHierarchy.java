// Stand-in for GenericDraweeHierarchy of the company's fork of Fresco, which no registry serves. The
// fork adds setRoundingParams(RoundingParams, boolean) to the class of the served Fresco 1.13.0.
// This class takes the stock one's place for Fresco's own classes too, so it has the members that
// they (GenericDraweeHierarchyBuilder.build, DraweeTransition, DraweeHolder through
// SettableDraweeHierarchy) and CtripImageLoader call. The drawing is handed on to the served
// drawables: a FadeDrawable of layers under a RootDrawable, with scale types and rounding applied by
// WrappingUtils.
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.facebook.drawee.drawable.FadeDrawable;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils.ScaleType;
import com.facebook.drawee.interfaces.SettableDraweeHierarchy;

import java.util.ArrayList;
import java.util.List;

public class GenericDraweeHierarchy implements SettableDraweeHierarchy {

    // Layers from the bottom. Background and overlays (from OVERLAYS on) are always shown; of the
    // others, the current state's one is faded in.
    private static final int BACKGROUND = 0;
    private static final int PLACEHOLDER = 1;
    private static final int ACTUAL = 2;
    private static final int PROGRESS = 3;
    private static final int RETRY = 4;
    private static final int FAILURE = 5;
    private static final int OVERLAYS = 6;

    private final Resources resources;
    // Each layer's drawable and scale type as given; the ACTUAL slots stay empty.
    private final Drawable[] images;
    private final ScaleType[] scaleTypes;
    private final Drawable noImage = new ColorDrawable(Color.TRANSPARENT);
    private Drawable actualImage = noImage;
    private final ForwardingDrawable actualHolder = new ForwardingDrawable(noImage);
    private final ScaleTypeDrawable actualScaled;
    private final FadeDrawable fade;
    private final RootDrawable root;
    private RoundingParams rounding;

    GenericDraweeHierarchy(GenericDraweeHierarchyBuilder builder) {
        resources = builder.getResources();
        rounding = builder.getRoundingParams();
        List<Drawable> layers = new ArrayList<>();
        layers.add(builder.getBackground());
        layers.add(builder.getPlaceholderImage());
        layers.add(null);
        layers.add(builder.getProgressBarImage());
        layers.add(builder.getRetryImage());
        layers.add(builder.getFailureImage());
        if (builder.getOverlays() != null) {
            layers.addAll(builder.getOverlays());
        }
        if (builder.getPressedStateOverlay() != null) {
            StateListDrawable pressed = new StateListDrawable();
            pressed.addState(new int[]{android.R.attr.state_pressed}, builder.getPressedStateOverlay());
            layers.add(pressed);
        }
        images = layers.toArray(new Drawable[0]);
        scaleTypes = new ScaleType[images.length];
        scaleTypes[PLACEHOLDER] = builder.getPlaceholderImageScaleType();
        scaleTypes[PROGRESS] = builder.getProgressBarImageScaleType();
        scaleTypes[RETRY] = builder.getRetryImageScaleType();
        scaleTypes[FAILURE] = builder.getFailureImageScaleType();

        actualHolder.setColorFilter(builder.getActualImageColorFilter());
        ScaleType actualType = builder.getActualImageScaleType();
        actualScaled = new ScaleTypeDrawable(actualHolder,
                actualType != null ? actualType : ScaleType.FIT_XY, builder.getActualImageFocusPoint());
        Drawable[] drawables = new Drawable[images.length];
        for (int i = 0; i < images.length; i++) {
            drawables[i] = i == ACTUAL ? actualScaled : layer(i);
        }
        fade = new FadeDrawable(drawables);
        fade.setTransitionDuration(builder.getFadeDuration());
        root = new RootDrawable(WrappingUtils.maybeWrapWithRoundedOverlayColor(fade, rounding));
        fade.fadeInLayer(BACKGROUND);
        for (int i = OVERLAYS; i < images.length; i++) {
            fade.fadeInLayer(i);
        }
        reset();
    }

    private Drawable layer(int index) {
        return WrappingUtils.maybeWrapWithScaleType(
                WrappingUtils.maybeApplyLeafRounding(images[index], rounding, resources), scaleTypes[index]);
    }

    private void setLayer(int index, Drawable image, ScaleType scaleType) {
        images[index] = image;
        scaleTypes[index] = scaleType;
        fade.setDrawable(index, layer(index));
    }

    /** Fades in the given layer alone among placeholder, image, retry and failure; the progress bar shows while progress is below 1. */
    private void show(int index, float progress, boolean immediate) {
        fade.beginBatchMode();
        for (int i = PLACEHOLDER; i < OVERLAYS; i++) {
            fade.fadeOutLayer(i);
        }
        fade.fadeInLayer(index);
        showProgress(progress);
        if (immediate) {
            fade.finishTransitionImmediately();
        }
        fade.endBatchMode();
    }

    private void showProgress(float progress) {
        Drawable bar = fade.getDrawable(PROGRESS);
        if (bar == null) {
            return;
        }
        if (progress >= 0.999f) {
            fade.fadeOutLayer(PROGRESS);
        } else {
            fade.fadeInLayer(PROGRESS);
        }
        bar.setLevel(Math.round(progress * 10000));
    }

    private void setActual(Drawable image) {
        actualImage = image;
        actualHolder.setDrawable(WrappingUtils.maybeApplyLeafRounding(image, rounding, resources));
    }

    @Override
    public Drawable getTopLevelDrawable() {
        return root;
    }

    @Override
    public void reset() {
        setActual(noImage);
        show(PLACEHOLDER, 0, true);
    }

    @Override
    public void setImage(Drawable drawable, float progress, boolean immediate) {
        setActual(drawable);
        show(ACTUAL, progress, immediate);
    }

    @Override
    public void setProgress(float progress, boolean immediate) {
        fade.beginBatchMode();
        showProgress(progress);
        if (immediate) {
            fade.finishTransitionImmediately();
        }
        fade.endBatchMode();
    }

    @Override
    public void setFailure(Throwable throwable) {
        show(images[FAILURE] != null ? FAILURE : PLACEHOLDER, 1, false);
    }

    @Override
    public void setRetry(Throwable throwable) {
        show(images[RETRY] != null ? RETRY : PLACEHOLDER, 1, false);
    }

    @Override
    public void setControllerOverlay(Drawable drawable) {
        root.setControllerOverlay(drawable);
    }

    public void setActualImageScaleType(ScaleType scaleType) {
        actualScaled.setScaleType(scaleType);
    }

    public void setActualImageFocusPoint(PointF focusPoint) {
        actualScaled.setFocusPoint(focusPoint);
    }

    /** A null drawable clears the layer; the layer's scale type stays. */
    public void setPlaceholderImage(Drawable drawable) {
        setLayer(PLACEHOLDER, drawable, scaleTypes[PLACEHOLDER]);
    }

    public void setPlaceholderImage(Drawable drawable, ScaleType scaleType) {
        setLayer(PLACEHOLDER, drawable, scaleType);
    }

    public void setFailureImage(Drawable drawable) {
        setLayer(FAILURE, drawable, scaleTypes[FAILURE]);
    }

    public void setFailureImage(Drawable drawable, ScaleType scaleType) {
        setLayer(FAILURE, drawable, scaleType);
    }

    public void setRetryImage(Drawable drawable) {
        setLayer(RETRY, drawable, scaleTypes[RETRY]);
    }

    public void setRetryImage(Drawable drawable, ScaleType scaleType) {
        setLayer(RETRY, drawable, scaleType);
    }

    /**
     * Rounds every layer by the params (null: none). Bitmap-only rounding rounds each layer's own
     * drawable; overlay-colour rounding covers the corners of the whole image.
     */
    public void setRoundingParams(RoundingParams roundingParams) {
        rounding = roundingParams;
        for (int i = 0; i < images.length; i++) {
            if (i != ACTUAL) {
                fade.setDrawable(i, layer(i));
            }
        }
        setActual(actualImage);
        root.setDrawable(WrappingUtils.maybeWrapWithRoundedOverlayColor(fade, rounding));
    }

    /** The fork's form: unchanged says the params are already in place, and then nothing is done. */
    public void setRoundingParams(RoundingParams roundingParams, boolean unchanged) {
        if (!unchanged) {
            setRoundingParams(roundingParams);
        }
    }
}
