/*
 * Lists the device's local image folders and opens a detail screen for the chosen one. Images load
 * on a background thread through the LocalImageHelper singleton, and the adapter is built on the
 * UI thread only after that load ends. The "num" extra is passed on to the detail screen. When the
 * detail screen returns and the helper reports success, this activity also finishes with
 * RESULT_OK.
 */
package com.zaldetro.common.widgets.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldetro.R;
import com.zaldetro.common.base.BaseActivity;
import com.zaldetro.common.utils.ProgressDialogUtil;

public class AlbumListActivity extends BaseActivity {
    private FolderAdapter adapter;
    private ListView listView;

    /**
     * Taken from the launching intent's "num" extra, or 0 when absent. It is assigned during
     * onCreate, before any folder can be clicked, so the click handler always reads the final
     * value.
     */
    private int num = 0;

    LocalImageHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_list_layout);
        setTitleImg(0, "选择相册", 0);

        initContent();

        num = getIntent().getIntExtra("num", 0);
    }

    private void initContent() {
        listView = (ListView) findViewById(R.id.local_album_list);
        helper = LocalImageHelper.getInstance();
        new Thread(new Runnable() {

            @Override
            public void run() {
                LocalImageHelper.getInstance().initImage();
                AlbumListActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The load can end after the activity is destroyed, and in that case the
                        // adapter, dialog and list are left untouched.
                        if (!isDestroy) {
                            initAdapter();
                            ProgressDialogUtil.dismiss(AlbumListActivity.this);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        }).start();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                Intent intent = new Intent(AlbumListActivity.this, AlbumDetailActivity.class);
                intent.putExtra("local_folder_name", adapter.folderNames.get(position));
                intent.putExtra("num", num);
                startActivityForResult(intent, 1);
            }
        });
    }

    private void initAdapter() {
        adapter = new FolderAdapter(this, helper.getFolderMap());
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Success is read from the shared helper rather than from resultCode, so this list
            // closes whenever the helper reports a result, whatever the detail screen set.
            if (LocalImageHelper.getInstance().isResultOk()) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
