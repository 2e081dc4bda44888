/* Stand-in for the image cropper library (not served): the guideline modes that the builder takes. */
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
