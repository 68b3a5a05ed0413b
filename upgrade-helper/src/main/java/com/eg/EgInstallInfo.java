package com.eg;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/** Where the agent is installed, and the file moves its installer makes there. */
public class EgInstallInfo {

    /** The install directory, as the agent's batch files set it in ZENRERO_INSTALL_DIR. */
    public static String getInstallDir() {
        // Null when the variable is unset.
        return System.getenv("ZENRERO_INSTALL_DIR");
    }

    /** Renames a file, replacing the target if it exists. */
    public static boolean fileRename(String from, String to) {
        // False on any IOException, including a missing source; an existing target is replaced.
        try {
            Files.move(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies a file so that the target is either the old one or the whole new one. */
    public static boolean atomicFileCopy(String from, String to) {
        Path target = new File(to).getAbsoluteFile().toPath();
        Path temp = null;
        try {
            // The temp file sits in the target's folder, so the move below is a rename within one
            // volume; ATOMIC_MOVE either swaps the target in one step or throws, giving false. The
            // target's folder must already exist.
            temp = Files.createTempFile(target.getParent(), target.getFileName().toString(), ".tmp");
            Files.copy(new File(from).toPath(), temp, StandardCopyOption.REPLACE_EXISTING);
            Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            return true;
        } catch (IOException e) {
            // Removes the partial temp file, so a failed copy leaves only the old target.
            if (temp != null) {
                temp.toFile().delete();
            }
            return false;
        }
    }
}
