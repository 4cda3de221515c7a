/*
 * Stand-in for the photo selection library's PhotoSize: the aspect ratio of the crop and the size
 * of the picture it gives back. It travels as an Intent extra.
 */
package me.maxmal.selectphoto;

import java.io.Serializable;

public class PhotoSize implements Serializable {
    private final int aspectX;
    private final int aspectY;
    private final int outputX;
    private final int outputY;

    public PhotoSize(int aspectX, int aspectY, int outputX, int outputY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }
}
