package com.eg;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/** A Windows style INI file: [SECTION] headers followed by key=value lines. */
public class IniFile {
    /**
     * Keyed by section + "\n" + key: Lang=zh-CN under [LANG] is stored as "LANG\nLang". Lines
     * before any header go in section "". Names are case-sensitive, and a later duplicate wins.
     */
    private final Map<String, String> values = new HashMap<String, String>();

    public IniFile(String fileName) throws IOException {
        String section = "";
        for (String line : Files.readAllLines(Paths.get(fileName))) {
            line = line.trim();
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1).trim();
            } else if (line.indexOf('=') > 0 && !line.startsWith(";")) {
                String key = line.substring(0, line.indexOf('=')).trim();
                values.put(section + "\n" + key, line.substring(line.indexOf('=') + 1).trim());
            }
        }
    }

    /** The value of the key in the section, or null when either is missing. */
    public String getValue(String section, String key) {
        return values.get(section + "\n" + key);
    }
}
