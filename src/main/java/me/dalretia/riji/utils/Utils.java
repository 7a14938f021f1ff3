/*
 * Empties a directory tree depth-first: each child's contents go before the child, and a null
 * listing (a plain file) stops the recursion.
 */
package me.dalretia.riji.utils;

import java.io.File;

/**
 * 工具类
 */
public class Utils {

    /**
     * 递归删除文件夹里的所有内容（文件夹本身保留）
     */
    public static void RecursionDeleteFile(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            RecursionDeleteFile(f);
            f.delete();
        }
    }
}
