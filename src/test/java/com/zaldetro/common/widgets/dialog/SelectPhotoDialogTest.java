/*
 * Drives SelectPhotoDialog through its three paths on a bare host activity: camera capture through
 * a FileProvider uri (request 1), a crop of that capture (request 0), and the gallery (request 2).
 * No camera or crop app runs under the test, so writeJpeg writes the file each would leave. The
 * dialog's bitmap loaders are then checked against those files.
 */
package com.zaldetro.common.widgets.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.zaldetro.Harness;
import com.zaldetro.R;
import com.zaldetro.common.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Take a photo (camera), crop it, or pick one from the gallery through SelectPhotoDialog. */
public class SelectPhotoDialogTest extends Harness {

    /** What the camera or crop app does with the picture it makes: a JPEG at the given file. */
    private static void writeJpeg(String path, int w, int h) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The colour does not matter; the loaders only need a decodable image of the given size.
        bmp.eraseColor(Color.BLUE);
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void takesAPhotoCropsItAndPicksFromTheGallery() throws IOException {
        Activity host = start(Activity.class);
        SelectPhotoDialog dialog = new SelectPhotoDialog(host);
        dialog.setActivity(host);
        dialog.setFile_savepath(FileUtils.getFileDir() + "/crop/");
        dialog.show();
        dialog.findViewById(R.id.tv_takePhoto).performClick();
        // Tapping take-photo dismisses the dialog as the camera request goes out.
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.zaldetro.fileprovider", out.getAuthority());
        // EXTRA_OUTPUT must be the same content uri the dialog keeps as origUri, because the crop
        // below is started from that uri.
        assertEquals(dialog.getOrigUri(), out);

        writeJpeg(dialog.getTheLarge(), 800, 600);
        // An 800x600 capture loaded at 200x150 keeps its 4:3 shape, so the width comes out at
        // exactly 200. getPhotoPath must then name the large capture.
        Bitmap shot = dialog.getPhotoBitmapTwo(200, 150);
        assertEquals(200, shot.getWidth());
        assertEquals(dialog.getTheLarge(), dialog.getPhotoPath());

        dialog.startActionCrop(dialog.getOrigUri());
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(0, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // outputX 200 matches the 200x200 file written as the crop's result.
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        Uri cropped = crop.intent.getParcelableExtra("output");
        // The crop writes to a plain file uri of the dialog's photo file, not to the provider's
        // content uri used for the camera.
        assertEquals(Uri.fromFile(dialog.getPhotoFile()), cropped);
        writeJpeg(cropped.getPath(), 200, 200);
        assertNotNull(dialog.getPhotoBitmap(200, 200));

        // After being dismissed, the dialog can be shown again for a second choice.
        dialog.show();
        dialog.findViewById(R.id.tv_photoAlbum).performClick();
        ShadowActivity.IntentForResult album = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(2, album.requestCode);
        // The gallery request is wrapped, with the pick intent carried inside EXTRA_INTENT.
        Intent pick = album.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
    }
}
