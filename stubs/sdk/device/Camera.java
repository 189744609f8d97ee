// Stand-in for the device camera (a device, not an SDK): what the lens sees is a picture file named
// by the system property zaldetro.camera.image (a PNG or JPEG path); no picture when it is unset or
// unreadable.
package device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class Camera {

    public static final String IMAGE = "zaldetro.camera.image";

    private Camera() {
    }

    /** The picture in front of the camera, or null. */
    public static Bitmap takePicture() {
        String path = System.getProperty(IMAGE);
        return path == null || path.length() == 0 ? null : BitmapFactory.decodeFile(path);
    }
}
