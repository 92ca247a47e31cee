// Stand-in for the chatkit library (not served here): the screen's way of loading a picture url
// into an ImageView; the image holders call it.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
