/*
 * Data for one folder row. The path constructor takes the last slash-separated segment of the
 * folder as the display name.
 */
package com.zalvania.slideshow;

import android.graphics.Bitmap;

public class FolderAdapterItem {

    Bitmap image;

    String name;
    String folderDisplayName;
    String folder;
    String fileName;

    int fileCount;

    public FolderAdapterItem() {
    }

    public FolderAdapterItem(String _folder) {

        image = null;
        folder = _folder;

        String[] dirs = folder.split("/");

        name = dirs[dirs.length - 1];
    }
}
