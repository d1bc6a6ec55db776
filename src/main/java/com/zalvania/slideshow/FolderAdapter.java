/*
 * Supplies a list view with image folders, one row per folder showing a thumbnail, name, file
 * count and path. Items enter bare through add. checkThumbnail fills in the thumbnail, image count
 * and first file path the first time a row is drawn. getView assumes its context is a
 * SelectFolderActivity. It reads that activity's currentFolder to highlight the selected row and
 * calls showImageGaleray when a thumbnail is tapped.
 */
package com.zalvania.slideshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private List<FolderAdapterItem> mData;
    private final Context mContext;

    public FolderAdapter(Context context, int textViewResourceId) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mData = new ArrayList<FolderAdapterItem>();
    }

    @Override
    public int getCount() {
        // Guards against a null list, although the constructor always creates one.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Thumbnail loading happens here, on whatever thread calls getView, before the row view is
        // prepared.
        final FolderAdapterItem holder = checkThumbnail(position);

        // Reuses a recycled row when one is offered. Every field set below must therefore be
        // overwritten, so no earlier folder's content remains.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.select_folder_list_item, null);

        final ImageView imageView = convertView.findViewById(R.id.imageID);
        TextView textViewName = convertView.findViewById(R.id.textNameID);
        TextView textViewFolder = convertView.findViewById(R.id.textFolderID);

        // For a folder with no images, image is null. This clears the view, which matters when the
        // row is recycled.
        imageView.setImageBitmap(holder.image);

        // fileCount stays 0 for folders where no image was found.
        textViewName.setText(holder.name + " ( " + holder.fileCount + " ) ");
        textViewFolder.setText(holder.folder);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // fileName is null when no thumbnail was made, so a tap on an empty folder's row
                // does nothing.
                if (mContext instanceof SelectFolderActivity && holder.fileName != null)
				    ((SelectFolderActivity)mContext).showImageGaleray(holder.fileName);
			}
        });

	    RelativeLayout folderLine = convertView.findViewById(R.id.main_frame_select_folder);
        String currentFolder = ((SelectFolderActivity)mContext).currentFolder;

        // Exact string comparison, so a path that differs only by a trailing slash is not
        // highlighted.
        if (currentFolder.equals(holder.folder))
            folderLine.setBackgroundResource(R.drawable.main_selected_background_line);
        else
            folderLine.setBackgroundResource(R.drawable.main_background_line);

        return convertView;
    }

    // Builds and caches the thumbnail and file count of a folder on first display.
    private FolderAdapterItem checkThumbnail(int position) {

        FolderAdapterItem folderItem = mData.get(position);
        Bitmap image = folderItem.image;

        // A null image means the folder was not loaded yet. A folder without images keeps a null
        // image, so it is listed again each time its row is drawn.
        if(image == null) {

            File[] file = new File(folderItem.folder).listFiles(ImageManupulation.mImageFilter);

            // The folder may have lost its images since it was listed: no thumbnail then.
            if (file == null || file.length == 0)
                return folderItem;

            // The first entry returned by listFiles is the thumbnail source. Its decoded bitmap is
            // then passed to BitmapUtil.transform with a 75 by 75 target.
            Bitmap bmp = BitmapUtil.makeBitmap(75, 10000, file[0].getAbsolutePath(), null);
            bmp = BitmapUtil.transform(null, bmp, 75, 75, false, true);

            folderItem.image = bmp;
            folderItem.fileCount = file.length;
            folderItem.fileName = file[0].getAbsolutePath();

            mData.set(position, folderItem);
        }

        return folderItem;
    }

    public void add(FolderAdapterItem item) {

        mData.add(item);
    }
}
