package cn.com.midelia.dangyuan.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Files under the external storage root; the app keeps its files in "DangYuanRes".
 */
public class FileUtils {

    /**
     * External storage root, ending with a separator.
     */
    public String SDCardRoot;

    public FileUtils() {
        SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * Creates the directory (and its parents) when missing.
     */
    public File creatSDDir(String dir) {
        File dirFile = new File(SDCardRoot + dir + File.separator);
        dirFile.mkdirs();
        return dirFile;
    }

    /**
     * Creates an empty file dir/fileName; an existing file is kept.
     */
    public File createFileInSDCard(String fileName, String dir) throws IOException {
        File file = new File(creatSDDir(dir), fileName);
        file.createNewFile();
        return file;
    }

    /**
     * Only makes sure dir exists; the file itself is left for the caller to write. Callers pass 0
     * as mode.
     */
    public File createFileInSDCard(String fileName, String dir, int mode) throws IOException {
        return new File(creatSDDir(dir), fileName);
    }

    /**
     * Absolute path of dir/fileName, creating dir when missing.
     */
    public String getPath(String fileName, String dir) {
        return new File(creatSDDir(dir), fileName).getAbsolutePath();
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
        }
        return dir.delete();
    }

    /**
     * e.g. 1536 -> "1.50KB".
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
