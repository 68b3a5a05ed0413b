/*
 * Installs an upgrade package. main takes the package file name without .zip as a helper class
 * name and builds that class with the install directory. install then copies each file entry of
 * the zip into that directory, calling preInstallProcessing first, filePreProcessing and
 * filePostProcessing around each copy, and postInstallProcessing last. An exception part way ends
 * the run, so the last call is then skipped.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The agent auto-upgrade's part in installing an upgrade package:
 * java AutoUpgrade <install dir> <package zip, e.g. ega_win2019_724_1I.zip>
 * loads the helper class named after the package and calls it around writing
 * each file of the package into the install directory.
 */
public class AutoUpgrade {

    public static void main(String[] args) throws Exception {
        // Entry names are appended as plain text, so the trailing separator matters: without it,
        // /opt/ag plus lib/x.jar would give /opt/aglib/x.jar.
        String installDir = args[0].endsWith(File.separator) ? args[0] : args[0] + File.separator;
        File upgradePackage = new File(args[1]);
        String helperName = upgradePackage.getName().replaceFirst("\\.zip$", "");
        // The class must implement UpgradeHelper and have a public String constructor, or this
        // throws before any file is touched.
        UpgradeHelper helper = (UpgradeHelper) Class.forName(helperName)
                .getConstructor(String.class).newInstance(installDir);
        install(helper, installDir, upgradePackage);
    }

    static void install(UpgradeHelper helper, String installDir, File upgradePackage) throws Exception {
        helper.preInstallProcessing();
        // The trailing separator stops the prefix check below from accepting a sibling folder such
        // as /opt/ag2 for /opt/ag.
        String installPath = new File(installDir).getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(upgradePackage)) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                File target = new File(installDir + entry.getName());
                // An entry such as ../x resolves outside the directory and ends the run, with any
                // earlier files already written.
                if (!target.getCanonicalPath().startsWith(installPath)) {
                    throw new IOException("Package entry outside the install directory: " + entry.getName());
                }
                helper.filePreProcessing(entry.getName());
                // Directory entries are skipped above, so parent folders are made here.
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                helper.filePostProcessing(entry.getName());
            }
        }
        helper.postInstallProcessing();
    }
}
