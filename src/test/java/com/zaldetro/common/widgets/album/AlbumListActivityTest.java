/*
 * Tests the album picker end to end. Photos are seeded in the media store across two folders, with
 * one file deleted after its row is inserted. The folder list is checked for counts and order.
 * Then one folder's grid is opened and a pick beyond the limit of one is refused. Confirming in
 * the detail screen must finish the list with RESULT_OK. The shared LocalImageHelper is reset
 * first because it outlives each test.
 */
package com.zaldetro.common.widgets.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.base.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;

/** Pick photos from the album (folder list, then a folder's pictures). */
public class AlbumListActivityTest extends Harness {

    /** A photo as the camera app saves it: a media-store row, then the file at the row's path. */
    private static String photo(String folder, String name, long modified) throws IOException {
        // insert returns the new row's uri. Querying its DATA column gives the path the store
        // assigned from RELATIVE_PATH and DISPLAY_NAME, which is where the file then has to be
        // written.
        ContentResolver r = App.getInstance().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_MODIFIED sets the photo order. Of the surviving DCIM photos, a.jpg at 300 is newer
        // than b.jpg at 200.
        v.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        Cursor c = r.query(r.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File f = new File(c.getString(0));
        c.close();
        // The folder under the test's external storage may not exist yet.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        return f.getAbsolutePath();
    }

    @Test
    public void picksPhotosOfAFolderUpToTheLimit() throws IOException {
        photo("Pictures/Screenshots", "s.jpg", 100);
        String a = photo("DCIM/Camera", "a.jpg", 300);
        photo("DCIM/Camera", "b.jpg", 200);
        // deleted.jpg keeps its media-store row but loses its file. DCIM must therefore count 2,
        // not 3, even though this photo is the newest at 400.
        new File(photo("DCIM/Camera", "deleted.jpg", 400)).delete();
        LocalImageHelper helper = LocalImageHelper.getInstance();
        // The helper is one object shared across tests. Clearing its checked items, result flag
        // and current size keeps earlier picks out of this test.
        helper.getCheckedItems().clear();
        helper.setResultOk(false);
        helper.setCurrentSize(0);

        // num 1 sets the picking limit to a single picture.
        AlbumListActivity albums = start(AlbumListActivity.class, new Intent(App.getInstance(), AlbumListActivity.class).putExtra("num", 1));
        ListView list = (ListView) albums.findViewById(R.id.local_album_list);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("DCIM\n(2)\n", shownText(list.getAdapter().getView(0, null, list)));
        assertEquals("Pictures\n(1)\n", shownText(list.getAdapter().getView(1, null, list)));

        list.performItemClick(null, 0, 0);
        AlbumDetailActivity detail = next(albums, AlbumDetailActivity.class);
        assertEquals("DCIM", text(detail, R.id.tv_title));
        GridView grid = (GridView) detail.findViewById(R.id.album_detail_grid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // The second tap goes past the limit of one. A toast appears and the selection stays at
        // the first photo, a.jpg.
        grid.performItemClick(null, 1, 1);
        assertEquals("最多选择1张图片", toast());
        assertEquals(1, helper.getCheckedItems().size());
        assertEquals(a, helper.getCheckedItems().get(0).getPath());

        click(detail, R.id.tv_title_right);
        assertTrue(detail.isFinishing());
        // Even with RESULT_CANCELED coming back from the detail screen, the list must finish with
        // RESULT_OK after the confirm tap above.
        shadowOf(albums).receiveResult(new Intent(albums, AlbumDetailActivity.class), Activity.RESULT_CANCELED, null);
        assertTrue(albums.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());
    }
}
