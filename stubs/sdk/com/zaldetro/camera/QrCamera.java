// Stand-in for the phone camera reading a QR code (there is no camera here): the code held in front of
// the camera is the Java system property "zaldetro.camera.code"; with none set the camera reads nothing.
package com.zaldetro.camera;

public final class QrCamera {
    private QrCamera() {
    }

    /** The text of the QR code the camera sees, or null when it sees none. */
    public static String read() {
        String code = System.getProperty("zaldetro.camera.code");
        return code == null || code.trim().isEmpty() ? null : code.trim();
    }
}
