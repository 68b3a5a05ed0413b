/*
 * Tests the helper class ega_win2019_724_1I and AutoUpgrade.install against a fresh install folder
 * per test, holding lib, agent/config and agent/logs. Each test writes jars, zips or config files,
 * calls helper hooks, then checks the files left behind and the text in
 * agent/logs/autoupgrade.log. Every test gets its helper from windowsHelper, so the Windows
 * branches run whatever the host OS.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpgradeHelperTest {
    /**
     * TemporaryFolder makes a new folder before each test and deletes it afterward, so no file
     * carries over from one test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File install;
    private String installDir;

    @Before
    public void createInstallDir() throws IOException {
        install = folder.newFolder("egurkha");
        // Ends with a separator, as AutoUpgrade.main passes it, so relative names can be appended
        // directly.
        installDir = install.getPath() + File.separator;
        new File(install, "lib").mkdirs();
        new File(install, "agent/config").mkdirs();
        new File(install, "agent/logs").mkdirs();
    }

    /** The helper as the auto-upgrade sees it on a Windows host. */
    private ega_win2019_724_1I windowsHelper() {
        // Overriding getOSName makes the helper take its Windows paths whatever OS runs the test.
        return new ega_win2019_724_1I(installDir) {
            public String getOSName() {
                return "Windows Server 2019";
            }
        };
    }

    @Test
    public void filePreProcessingSavesTheAgentJarBeforeItIsReplaced() throws Exception {
        File agentJar = new File(install, "lib/eg_agent.jar");
        writeJar(agentJar, "com/eg/Old.class", "old");
        ega_win2019_724_1I helper = windowsHelper();

        // A jar other than eg_agent.jar must get no backup.
        helper.filePreProcessing("lib/other.jar");
        assertFalse(new File(install, "lib/eg_agent_old.jar").exists());

        helper.filePreProcessing("lib/eg_agent.jar");
        // Expects two byte-for-byte copies of the jar as it was: eg_agent_old.jar and one named
        // after the helper class.
        byte[] original = Files.readAllBytes(agentJar.toPath());
        assertTrue(Arrays.equals(original, Files.readAllBytes(new File(install, "lib/eg_agent_old.jar").toPath())));
        assertTrue(Arrays.equals(original, Files.readAllBytes(new File(install, "lib/eg_agent_ega_win2019_724_1I").toPath())));
        // copy /Y is the Windows copy command, so this shows the Windows path was taken.
        assertTrue(log().contains("COPY cmd is copy /Y"));
    }

    @Test
    public void filePostProcessingKeepsTheOldJarsEntriesThatTheNewOneLacks() throws Exception {
        File agentJar = new File(install, "lib/eg_agent.jar");
        writeJar(agentJar, "com/eg/Agent.class", "old agent", "com/eg/ICTest.class", "ic test");
        ega_win2019_724_1I helper = windowsHelper();
        helper.filePreProcessing("lib/eg_agent.jar");
        // Writes the new jar between the two hooks, in the same order that AutoUpgrade.install
        // writes package files.
        writeJar(agentJar, "com/eg/Agent.class", "new agent", "com/eg/Util.class", "util");

        helper.filePostProcessing("lib/eg_agent.jar");

        Map<String, String> merged = readJar(agentJar);
        assertEquals("new agent", merged.get("com/eg/Agent.class"));
        assertEquals("util", merged.get("com/eg/Util.class"));
        // ICTest.class exists only in the old jar yet must survive the merge, while entries in
        // both jars take the new content.
        assertEquals("ic test", merged.get("com/eg/ICTest.class"));
        // Expects both the backup and a temporary jar to be gone after the merge.
        assertFalse(new File(install, "lib/eg_agent_old.jar").exists());
        assertFalse(new File(install, "lib/eg_agent_tmp.jar").exists());
        assertTrue(log().contains("unpack200"));
        assertTrue(log().contains("deleting eg_agent_old.jar file.....true"));
    }

    @Test
    public void filePostProcessingErrorsAreLogged() throws Exception {
        File agentJar = new File(install, "lib/eg_agent.jar");
        writeJar(agentJar, "com/eg/Agent.class", "new agent");
        File log = new File(install, "agent/logs/autoupgrade.log");
        // A log of exactly 1,000,000 zero bytes. The checks below expect it moved whole to
        // autoupgrade.log.1, with a new log started.
        Files.write(log.toPath(), new byte[1000000]);

        windowsHelper().filePostProcessing("lib/eg_agent.jar");

        assertEquals(1000000, new File(install, "agent/logs/autoupgrade.log.1").length());
        // With no filePreProcessing there is no backup, so the merge is expected to log that and
        // leave the jar as it is.
        assertTrue(log().contains("eg_agent_old.jar does not exist"));
        assertEquals("new agent", readJar(agentJar).get("com/eg/Agent.class"));

        // Cannot run program is the message Java gives when a process fails to start. So a .gz
        // name is expected to make the helper try a command and log the failure rather than throw.
        windowsHelper().filePostProcessing("lib/tools.jar.gz");
        assertTrue(log().contains("Cannot run program"));
    }

    @Test
    public void postInstallProcessingRewritesTheAgentsFiles() throws Exception {
        // The backslashes make this a single file name on Unix-like hosts, and the lib folder's
        // RunAgent.bat on Windows. In both cases it is the path that installDir plus
        // \lib\RunAgent.bat spells.
        File runAgent = new File(install, "\\lib\\RunAgent.bat");
        Files.write(runAgent.toPath(), Arrays.asList(
                "set classpath=" + installDir + "lib\\jconn2d.jar;" + installDir + "lib\\eg_agent.jar",
                installDir + "\\JRE\\bin\\java -Xrs -Xmx512M EgMainAgent"));
        // traploglength 5 and AgentId 7 let the checks tell a raised value from a kept one.
        write("agent/config/eg_counter.ini", "traploglength=5\nAgentId=7\n");
        write("syslog/config/syslog.Properties", "port=514\n");
        // Files under 32bit, 64bit and TempFile folders, an obsolete Process.exe and the helper's
        // own class file, each expected to be moved or removed after install.
        write("lib/32bit/eg32.dll", "dll");
        write("lib/64bit/eg64.dll", "dll");
        write("bin/32bit/tool.exe", "exe");
        write("lib/TempFile/temp.jar", "temp");
        write("agent/lib/log4j.jar", "jar");
        write("bin/Process.exe", "obsolete");
        write("ega_win2019_724_1I.class", "helper");
        // Named like the helper class so LastUpgradedPackage can be checked against it; its one
        // entry shows that package files are still copied.
        File upgradePackage = folder.newFile("ega_win2019_724_1I.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(upgradePackage))) {
            zip.putNextEntry(new ZipEntry("lib/eg_util.jar"));
            zip.write("util".getBytes(StandardCharsets.UTF_8));
        }

        // Taken in milliseconds, so a time stored in seconds, about a thousand times smaller,
        // would fail the check below.
        long before = System.currentTimeMillis();
        AutoUpgrade.install(windowsHelper(), installDir, upgradePackage);

        assertEquals("util", read("lib/eg_util.jar"));
        // eg_counter.ini has no sections, so Properties can read it as key=value pairs.
        Properties counter = new Properties();
        try (FileInputStream in = new FileInputStream(new File(install, "agent/config/eg_counter.ini"))) {
            counter.load(in);
        }
        assertEquals("ega_win2019_724_1I.zip", counter.getProperty("LastUpgradedPackage"));
        assertTrue(Long.parseLong(counter.getProperty("LastUpgradedTime")) >= before);
        // Expects traploglength raised from 5 to 1000000, while AgentId keeps 7.
        assertEquals("1000000", counter.getProperty("traploglength"));
        assertEquals("7", counter.getProperty("AgentId"));
        String manifest = read("lib/manifest.txt");
        // The whole manifest is compared, including its CRLF line end.
        assertEquals("Class-Path: ../agent/lib/log4j.jar ../agent/lib/ngdbc.jar\r\n", manifest);
        List<String> runAgentLines = Files.readAllLines(runAgent.toPath());
        // Expects jconn4.jar inserted right after jconn2d.jar in the classpath line.
        assertTrue(runAgentLines.get(0).contains("jconn2d.jar;" + install.getPath() + "/\\lib\\jconn4.jar;"));
        // Expects java turned into java.exe on the agent's start line.
        assertTrue(runAgentLines.get(1).startsWith(installDir + "\\JRE\\bin\\java.exe -Xrs"));
        List<String> syslog = Files.readAllLines(new File(install, "syslog/config/syslog.Properties").toPath());
        // Expects the port line kept first, then skipLevel= next and NoOfBackUpFilesToRetain=0 as
        // the sixth line.
        assertEquals("port=514", syslog.get(0));
        assertEquals("skipLevel=", syslog.get(1));
        assertEquals("NoOfBackUpFilesToRetain=0", syslog.get(5));
        // Expects the 32bit files moved up a folder, the 64bit ones not kept, TempFile's content
        // moved into lib, and each listed folder and file deleted.
        assertEquals("dll", read("lib/eg32.dll"));
        assertEquals("exe", read("bin/tool.exe"));
        assertEquals("temp", read("lib/temp.jar"));
        assertFalse(new File(install, "lib/eg64.dll").exists());
        for (String gone : new String[] {"lib/32bit", "lib/64bit", "bin/32bit", "lib/TempFile", "bin/Process.exe", "ega_win2019_724_1I.class"}) {
            assertFalse(gone, new File(install, gone).exists());
        }
        // The helper's deletion message must be the last log line, so deleting itself is expected
        // as the final step.
        assertTrue(log().endsWith("Helper class deleted successfully\n"));
    }

    @Test
    public void updateRunAgentInsertsEachJavaOptionOnce() throws Exception {
        File runAgent = new File(install, "\\lib\\RunAgent.bat");
        // The first java line has -Xrs and an old GC option, the second lacks -Xrs, and the last
        // is not a java line.
        Files.write(runAgent.toPath(), Arrays.asList(
                "set classpath=C:\\eGurkha\\lib\\jconn4d.jar;C:\\eGurkha\\lib\\jconn2d.jar;",
                "java -Xrs -XX:+UseAdaptiveGCBoundary EgMainAgent",
                "java -Xmx64M EgMainAgent",
                "echo done"));
        ega_win2019_724_1I helper = windowsHelper();

        // Runs updateRunAgent twice, and the second run must change nothing.
        helper.updateRunAgent();
        List<String> once = Files.readAllLines(runAgent.toPath());
        helper.updateRunAgent();

        assertEquals(once, Files.readAllLines(runAgent.toPath()));
        // Expects the classpath line unchanged.
        assertEquals("set classpath=C:\\eGurkha\\lib\\jconn4d.jar;C:\\eGurkha\\lib\\jconn2d.jar;", once.get(0));
        String agent = once.get(1);
        assertTrue(agent.startsWith("java -Xrs "));
        for (String option : new String[] {"-XX:+SuppressFatalErrorMessage -XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash",
                "--add-opens jdk.management/com.sun.management.internal=ALL-UNNAMED --add-opens java.base/java.lang=ALL-UNNAMED",
                "-Xss2m", "-Dhttp.keepAlive=false", "-Djdk.http.auth.tunneling.disabledSchemes=", "-Doracle.jdbc.timezoneAsRegion=false"}) {
            // When indexOf equals lastIndexOf, the option occurs at most once. The next check,
            // index above 0, adds that it occurs and not at the very start.
            assertEquals(option, agent.indexOf(option), agent.lastIndexOf(option));
            assertTrue(option, agent.indexOf(option) > 0);
        }
        // Expects the old GC option removed.
        assertFalse(agent.contains("UseAdaptiveGCBoundary"));
        // Expects the second java line, which lacks -Xrs, left as written.
        assertEquals("java -Xmx64M EgMainAgent", once.get(2));
        assertEquals("echo done", once.get(3));
    }

    @Test
    public void replaceLangFileBacksUpAnyLanguageButEnglish() throws Exception {
        // Lang=ENU under [LANG] must leave no backup.
        write("agent/config/eg_lang.ini", "[LANG]\nLang=ENU\n");
        windowsHelper().replaceLangFile();
        assertFalse(new File(install, "agent/config/eg_lang.ini.old").exists());

        // With the value under another section, no backup is expected either.
        write("agent/config/eg_lang.ini", "[OTHER]\nLang=de_DE\n");
        windowsHelper().replaceLangFile();
        assertFalse(new File(install, "agent/config/eg_lang.ini.old").exists());

        write("agent/config/eg_lang.ini", "[LANG]\nLang=fr_FR\n");
        windowsHelper().replaceLangFile();
        // fr_FR expects the old file kept as eg_lang.ini.old, and the French file logged as the
        // one chosen.
        assertEquals("[LANG]\nLang=fr_FR\n", read("agent/config/eg_lang.ini.old"));
        assertTrue(log().contains("langFileName ___________ eg_lang_french.ini"));
        // IniFile gives null for a missing key, so this asserts that the backup has no Code entry
        // under LANG.
        assertNull(new com.eg.IniFile(new File(install, "agent/config/eg_lang.ini.old").getPath()).getValue("LANG", "Code"));
    }

    private void write(String name, String content) throws IOException {
        // Parent folders are made first, since tests write into folders that the setup does not
        // create.
        File file = new File(install, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(install, name).toPath()), StandardCharsets.UTF_8);
    }

    private String log() throws IOException {
        return read("agent/logs/autoupgrade.log");
    }

    private static void writeJar(File jar, String... namesAndContents) throws IOException {
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            // Arguments alternate entry name and content, so an odd count throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new JarEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static Map<String, String> readJar(File jar) throws IOException {
        // TreeMap keeps entries sorted by name. transferTo reads only the current entry, because
        // JarInputStream ends each entry's data at its end.
        Map<String, String> entries = new TreeMap<String, String>();
        try (JarInputStream in = new JarInputStream(new FileInputStream(jar))) {
            for (JarEntry entry = in.getNextJarEntry(); entry != null; entry = in.getNextJarEntry()) {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                in.transferTo(content);
                entries.put(entry.getName(), content.toString("UTF-8"));
            }
        }
        return entries;
    }
}
