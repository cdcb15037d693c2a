package ctrip.business.imageloader.decoder;

/**
 * A decoder for image formats the pipeline does not decode itself.
 */
public interface ImageDecoder extends com.facebook.imagepipeline.decoder.ImageDecoder {
}
