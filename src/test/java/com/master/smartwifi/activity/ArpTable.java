/*
 * Robolectric shadow of FileUtils.readFile that swaps the ARP table path for a temp file holding
 * the test's lines, then runs FileUtils' real readFile on it. Other paths go straight through to
 * the real method.
 */
package com.master.smartwifi.activity;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.master.smartwifi.util.FileUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Gives the app's reading of /proc/net/arp the test's table, through FileUtils' own read. */
@Implements(FileUtils.class)
public class ArpTable {
    /**
     * Written out on every read; an empty string gives an ARP file with no lines.
     */
    static String lines = "";

    @Implementation
    protected static byte[] readFile(String path) throws IOException {
        if ("/proc/net/arp".equals(path)) {
            File file = File.createTempFile("arp", null);
            file.deleteOnExit();
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(lines);
            }
            path = file.getPath();
        }
        // @Direct calls FileUtils' own code rather than this shadow, which would otherwise call
        // itself.
        return reflector(Reader.class).readFile(path);
    }

    @ForType(FileUtils.class)
    interface Reader {
        @Static
        @Direct
        byte[] readFile(String path) throws IOException;
    }
}
