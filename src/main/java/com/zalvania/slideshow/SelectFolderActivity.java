/*
 * Walks external storage recursively during onCreate. It adds one FolderAdapter item for each
 * folder holding at least one file that ImageManupulation.mImageFilter accepts, then shows the
 * items as a list. Parents come before their subfolders, in listFiles order.
 */
package com.zalvania.slideshow;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;

/**
 * Lists the folders under external storage that hold images. A tap returns the folder in the
 * "folder" extra; Back cancels.
 */
public class SelectFolderActivity extends ListActivity {

    public String currentFolder;
    private FolderAdapter adapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConfigUtils.Init(this);
        currentFolder = ConfigUtils.getCurrentImageFolder(this);
        adapter = new FolderAdapter(this, R.layout.select_folder_list_item);
        addImageFolders(Environment.getExternalStorageDirectory());
        setListAdapter(adapter);
    }

    // Adds the folder when it holds an image, then searches its subfolders.
    private void addImageFolders(File folder) {
        File[] children = folder.listFiles();
        // listFiles returns null for a path it cannot list, which ends that branch.
        if (children == null)
            return;
        for (File child : children)
            if (ImageManupulation.mImageFilter.accept(child)) {
                adapter.add(new FolderAdapterItem(folder.getAbsolutePath()));
                // One accepted file is enough; break lists the folder once however many images it
                // holds.
                break;
            }
        // A separate pass, so subfolders are searched even when this folder held no image.
        for (File child : children)
            if (child.isDirectory())
                addImageFolders(child);
    }

    @Override protected void onListItemClick(ListView l, View v, int position, long id) {
        FolderAdapterItem item = (FolderAdapterItem) adapter.getItem(position);
        // item.folder is the absolute path stored when the item was added during the scan.
        setResult(RESULT_OK, new Intent().putExtra("folder", item.folder));
        finish();
    }

    public void showImageGaleray(String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(fileName)), "image/*");
        startActivity(intent);
    }
}
