package com.app.core.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileHelper {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Creates the directory and its missing parents.
     */
    public static void creatDirs(String dirPath) {
        if (dirPath != null) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    public static void deleteFile(String path) {
        if (path != null) {
            deleteFileSafely(new File(path));
        }
    }

    /**
     * Renames the file to a unique name before deleting it, so a new file written at the same path
     * right after is not hit by the pending delete (seen on some file systems).
     */
    public static boolean deleteFileSafely(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File tmp = new File(file.getParent(), file.getName() + "." + System.currentTimeMillis() + ".del");
        if (file.renameTo(tmp)) {
            return tmp.delete();
        }
        return file.delete();
    }

    /**
     * Deletes the directory with everything in it (or a single file).
     */
    public static void deleteFileDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileDirectory(child);
            }
        }
        dir.delete();
    }

    /**
     * Moves src to dest, replacing dest; creates dest's directory when needed.
     */
    public static boolean renameFile(String src, String dest) {
        File from = new File(src);
        File to = new File(dest);
        if (!from.exists()) {
            return false;
        }
        creatDirs(to.getParent());
        if (to.exists()) {
            to.delete();
        }
        return from.renameTo(to);
    }

    /**
     * Writes the bytes to the path, replacing the file and creating its directory. Returns false
     * when the write fails.
     */
    public static boolean writeFromBuffer(String path, byte[] data) {
        File file = new File(path);
        creatDirs(file.getParent());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The whole file decoded with the charset, or null when it cannot be read.
     */
    public static String readFiletoString(String path, String charset) {
        try (InputStream in = new FileInputStream(path)) {
            return new String(readAll(in), charset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A UTF-8 asset as text, or null when the asset is missing or unreadable.
     */
    public static String readAssetsData(Context context, String assetName) {
        if (context == null || assetName == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(assetName)) {
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies an asset to a file; returns false when the asset is missing or the write fails.
     */
    public static boolean copyAssetsData(Context context, String assetName, String destPath) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return writeFromBuffer(destPath, readAll(in));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
