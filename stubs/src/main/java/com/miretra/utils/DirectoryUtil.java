// Stand-in for the Miretra platform class DirectoryUtil.
package com.miretra.utils;

import java.io.File;

public class DirectoryUtil
{
    /** Creates the folder and its parents. */
    public static void makeDirectory(File directory)
    {
        directory.mkdirs();
    }
}
