/*
 * The view registers itself as its own surface callback, so the life of the surface drives the
 * camera: surfaceCreated picks a camera and starts the preview, and surfaceDestroyed stops it and
 * frees it. The field camera is non-null only between a successful open and its release.
 */
package us.AlreZa.SexyVideoCall;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Camera view of the answered call: while its surface exists it shows the preview of the front
 * camera (the first camera when there is no front one) and it releases the camera when the
 * surface goes.
 */
public class Cams extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;

    public Cams(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Stays 0 when no camera reports front facing, so the first camera is the fallback; the
        // loop stops at the first front camera it finds.
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
                break;
            }
        }
        try {
            camera = Camera.open(id);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            //no camera, or no permission: the view stays empty
            surfaceDestroyed(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The null check makes this a no-op after a failed open or a second call; when open worked
        // but setPreviewDisplay or startPreview threw, camera is already set and the catch above
        // still gets it released here.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
