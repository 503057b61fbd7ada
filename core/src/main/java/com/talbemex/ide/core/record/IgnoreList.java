/*
 * Holds ids to skip, read from a text file. Plain lines become exact entries, and lines containing
 * "*" become anchored regular expressions. isIgnore checks the exact set first, then each pattern
 * in turn.
 */
package com.talbemex.ide.core.record;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class IgnoreList {

    protected Set<String> ignoreList = new HashSet<String>();
    protected Set<String> ignorePatterns = new HashSet<String>();

    public boolean isIgnore(String id) {
        boolean ignore = false;
        ignore = ignoreList.contains(id);
        if (ignore) {
            return ignore;
        }

        for (String entry : ignorePatterns) {
            ignore = id.matches(entry);
            if (ignore) {
                return ignore;
            }
        }
        return ignore;
    }

    public void load(String filename) throws Exception {
        ignoreList = new HashSet<String>();
        ignorePatterns = new HashSet<String>();

        if (StringUtils.isEmpty(filename)) {
            return;
        }

        FileInputStream fstream = new FileInputStream(filename);
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
            try {
                String line = null;
                while ((line = br.readLine()) != null) {
                    // Lines are trimmed and lowercased before storage; blank lines and lines
                    // starting with # are skipped.
                    line = line.trim().toLowerCase();
                    if (StringUtils.isNotEmpty(line)) {
                        if (line.charAt(0) != '#') {
                            if (line.contains("*")) {
                                // Each * becomes a lazy wildcard and the line is anchored at both
                                // ends, so "custrecord_*" becomes "^custrecord_(.*?)$". Other
                                // characters keep their regex meaning.
                                line = "^" + line.replaceAll("\\*", "(.*?)") + "$";
                                ignorePatterns.add(line);
                            } else {
                                ignoreList.add(line);
                            }
                        }
                    }
                }
            } finally {
                br.close();
            }
        } finally {
            fstream.close();
        }
    }

    protected Set<String> getIgnoreList() {
        return ignoreList;
    }

    protected void setIgnoreList(Set<String> ignoreList) {
        this.ignoreList = ignoreList;
    }
}
