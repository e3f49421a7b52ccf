package comparators;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first by last-modified time, so index 0 after sorting is the latest file.
 */
public final class FileAgeComparator implements Comparator<File> {
    public final int mode;

    public FileAgeComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
