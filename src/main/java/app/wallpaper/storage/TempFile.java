/*
 * FileBase subtype passing two files and a text straight to its parent.
 */
package app.wallpaper.storage;

import java.io.File;

public final class TempFile extends FileBase {
    public TempFile(File file, File secondFile, String text) {
        super(file, secondFile, text);
    }
}
