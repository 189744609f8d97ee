/*
 * Lets the user pick pictures from one folder by working on LocalImageHelper's shared state. The
 * folder's list comes from the helper's folder map, and each tap adds to or removes from the
 * helper's checked list, which the other album screens and the caller also read. The grid redraws
 * after each change so its checkboxes follow that list.
 */
package com.zaldetro.common.widgets.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of one folder's pictures (extra "local_folder_name"). Tapping a picture checks or unchecks
 * it in LocalImageHelper's checked items; together with the pictures the calling screen already
 * holds (currentSize) at most "num" may be checked. "完成" sets resultOk and closes; the album list
 * then closes too.
 */
public class AlbumDetailActivity extends BaseActivity {
    /**
     * The one shared instance, so the checked list changed here is the same list the album list
     * and the calling screen see.
     */
    private final LocalImageHelper helper = LocalImageHelper.getInstance();
    private List<LocalImageHelper.LocalFile> files;
    private int num;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_album_detail_activity);
        String folder = getIntent().getStringExtra("local_folder_name");
        // Without the "num" extra the limit is 0, and every new check is refused.
        num = getIntent().getIntExtra("num", 0);
        setTitleContent(0, folder, getString(R.string.widget_album_done));
        // The map is filled by LocalImageHelper.initImage; a folder name it does not hold gives an
        // empty grid instead of a null list.
        files = helper.getFolderMap().get(folder);
        if (files == null) {
            files = new ArrayList<>();
        }
        GridView grid = (GridView) findViewById(R.id.album_detail_grid);
        adapter = new PictureAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes files, the same list the adapter draws, so the tapped cell and
                // the toggled picture match.
                toggle(files.get(position));
            }
        });
    }

    private void toggle(LocalImageHelper.LocalFile file) {
        List<LocalImageHelper.LocalFile> checked = helper.getCheckedItems();
        // Matched by path, not object identity, because initImage rebuilds every LocalFile, so a
        // checked item from an earlier load is a different object for the same picture.
        LocalImageHelper.LocalFile same = find(file);
        // Unchecking is always allowed, even when the limit has been reached.
        if (same != null) {
            checked.remove(same);
        } else if (helper.getCurrentSize() + checked.size() >= num) {
            Toast.makeText(this, getString(R.string.widget_album_max, num), Toast.LENGTH_SHORT).show();
            return;
        } else {
            checked.add(file);
        }
        // Redraws every cell so each checkbox shows the new checked list.
        adapter.notifyDataSetChanged();
    }

    /** The checked item with this file's path, or null. */
    private LocalImageHelper.LocalFile find(LocalImageHelper.LocalFile file) {
        for (LocalImageHelper.LocalFile item : helper.getCheckedItems()) {
            // A checked item without a path never matches.
            if (item.getPath() != null && item.getPath().equals(file.getPath())) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void rightClick() {
        // The flag lives on the shared helper and is set before finish, so a screen reading
        // isResultOk after this one closes sees true.
        helper.setResultOk(true);
        finish();
    }

    private class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, which is why the image and the checkbox are set again on every
            // bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(AlbumDetailActivity.this)
                        .inflate(R.layout.widget_album_detail_item, parent, false);
            }
            LocalImageHelper.LocalFile file = files.get(position);
            ImageLoader.getInstance().displayImage(ImageUtils.toUri(file.getThumbnailUri()),
                    (ImageView) convertView.findViewById(R.id.album_detail_image), AlbumViewPager.OPTIONS);
            ((CheckBox) convertView.findViewById(R.id.album_detail_check)).setChecked(find(file) != null);
            return convertView;
        }
    }
}
