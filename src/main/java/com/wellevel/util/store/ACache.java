package com.wellevel.util.store;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Small file cache of strings with a lifetime, one file per key under the app's cache directory.
 * A file holds the expiry time (ms, -1 = never), the key and the value, one after the other.
 */
public class ACache {
    private static final Map<String, ACache> instances = new HashMap<>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        ACache c = instances.get(dir.getAbsolutePath());
        if (c == null) {
            c = new ACache(dir);
            instances.put(dir.getAbsolutePath(), c);
        }
        return c;
    }

    /**
     * Stores value under key for saveTime seconds; saveTime <= 0 keeps it until removed.
     */
    public synchronized void put(String key, String value, int saveTime) {
        long expiry = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : -1;
        try (Writer w = new OutputStreamWriter(new FileOutputStream(fileOf(key)), StandardCharsets.UTF_8)) {
            w.write(expiry + "\n" + key.replace("\n", " ") + "\n" + value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value, or null when nothing is stored or it has expired (the file is then deleted).
     */
    public synchronized String getAsString(String key) {
        File f = fileOf(key);
        String[] entry = read(f);
        if (entry == null) {
            return null;
        }
        if (isExpired(entry)) {
            f.delete();
            return null;
        }
        return entry[2];
    }

    public synchronized boolean remove(String key) {
        return fileOf(key).delete();
    }

    /**
     * Removes every entry whose key starts with prefix.
     */
    public synchronized void removeWithPrefix(String prefix) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String[] entry = read(f);
            if (entry != null && entry[1].startsWith(prefix)) {
                f.delete();
            }
        }
    }

    private static boolean isExpired(String[] entry) {
        long expiry = Long.parseLong(entry[0]);
        return expiry >= 0 && System.currentTimeMillis() > expiry;
    }

    /**
     * {expiry, key, value}, or null when the file is missing or unreadable.
     */
    private static String[] read(File f) {
        if (!f.exists()) {
            return null;
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
            String expiry = r.readLine();
            String key = r.readLine();
            if (expiry == null || key == null) {
                return null;
            }
            StringBuilder value = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = r.read(buf)) > 0) {
                value.append(buf, 0, n);
            }
            Long.parseLong(expiry);
            return new String[]{expiry, key, value.toString()};
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }

    private File fileOf(String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
