/*
 * Turns a map from folder name to picture list into list rows. The folder names are copied once,
 * at construction, into folderNames, which fixes row order and gives each position its folder.
 * getItem returns that folder's picture list, and getView fills in the name, the count and the
 * first picture as the cover.
 */
package com.zaldetro.common.widgets.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldetro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of the album list: each folder's newest picture, its name and how many pictures it has.
 * folderNames holds the folder of each row position.
 */
public class FolderAdapter extends BaseAdapter {
    private final Context context;
    private final Map<String, List<LocalImageHelper.LocalFile>> folders;
    public List<String> folderNames = new ArrayList<>();

    public FolderAdapter(Context context, Map<String, List<LocalImageHelper.LocalFile>> folders) {
        this.context = context;
        this.folders = folders;
        // A copy of the keys taken at construction, so folders added to the map later get no row
        // until a new adapter is built. Order follows the map: the LinkedHashMap from initImage
        // puts the folder of the newest picture first.
        folderNames.addAll(folders.keySet());
    }

    @Override
    public int getCount() {
        return folderNames.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the folder's whole picture list, not its name.
        return folders.get(folderNames.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.widget_folder_adapter_item, parent, false);
        }
        String name = folderNames.get(position);
        // Every name in folderNames has a list in the map; lists built by initImage hold at least
        // one picture.
        List<LocalImageHelper.LocalFile> files = folders.get(name);
        ImageView cover = (ImageView) convertView.findViewById(R.id.folder_cover);
        ((TextView) convertView.findViewById(R.id.folder_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.folder_count)).setText("(" + files.size() + ")");
        // A folder with no pictures gets no image loaded for its cover.
        if (!files.isEmpty()) {
            ImageLoader.getInstance().displayImage(ImageUtils.toUri(files.get(0).getThumbnailUri()), cover, AlbumViewPager.OPTIONS);
        }
        return convertView;
    }
}
