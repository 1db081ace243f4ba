/*
 * Measures a file, or a whole folder recursively, in bytes and converts the total to B, KB, MB or
 * GB by dividing by powers of 1024.
 */
package com.belravia.baselibs.utils;

import java.io.File;

/**
 * 文件大小
 */
public class FileSizeUtil {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * 文件或文件夹的大小，sizeType: 1 B, 2 KB, 3 MB, 4 GB。A missing path gives 0.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long size = getSize(new File(filePath));
        switch (sizeType) {
            case SIZETYPE_KB:
                return size / 1024.0;
            case SIZETYPE_MB:
                return size / (1024.0 * 1024);
            case SIZETYPE_GB:
                return size / (1024.0 * 1024 * 1024);
            // SIZETYPE_B, like any unknown sizeType, returns plain bytes; for comparison, 1536
            // bytes as SIZETYPE_KB give 1.5.
            default:
                return size;
        }
    }

    private static long getSize(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            // listFiles gives null for a folder it cannot read, which then counts as 0.
            if (children != null) {
                for (File child : children) {
                    size += getSize(child);
                }
            }
            return size;
        }
        return file.length();
    }
}
