// Stand-in for the host tool's plug-in preference store: a JFace PreferenceStore kept in one
// properties file, loaded when it exists.
package org.jkiss.dbeaver.model.preferences;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jface.preference.PreferenceStore;

public class FilePreferenceStore extends PreferenceStore implements DBPPreferenceStore {
    private final Path file;

    public FilePreferenceStore(Path file) {
        super(file.toString());
        this.file = file;
        if (Files.exists(file)) {
            try {
                load();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public void save() throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        super.save();
    }
}
