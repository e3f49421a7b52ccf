// Stand-in for Glide's ImageHeaderParser: only the image kinds its parsers answer with.
package com.bumptech.glide.load;

public interface ImageHeaderParser {
    enum ImageType { GIF, JPEG, PNG, WEBP, UNKNOWN }
}
