/*
 * Hands out its file once: the first takeFile call returns it and marks it consumed, and every
 * later call returns null.
 */
package app.wallpaper.storage;

import java.io.File;

public final class OneShotFile extends FileHolder {
    public boolean consumed;

    @Override // app.wallpaper.storage.FileHolder
    public final File takeFile() {
        if (this.consumed) {
            return null;
        }
        this.consumed = true;
        return this.file;
    }

    public OneShotFile(File file) {
        super(file);
    }
}
