/*
 * A SurfaceView that runs the live preview of the legacy Camera API. setCamera and switchCamera
 * open the first camera facing the chosen side, set its display orientation and, when supported,
 * continuous-picture focus, then call onCameraReady. The SurfaceHolder callbacks record whether
 * the surface exists. startPreview does nothing until both a camera and a surface are there, so
 * whichever arrives second starts the preview. The flash and focus helpers read the open camera's
 * parameters; with no camera open they return false or do nothing.
 */
package id.drop.emma.dito.tools;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * The live preview of an android.hardware.Camera. setCamera opens the camera facing the given
 * side; the preview runs while the surface exists. safeToTakePicture is true while the preview
 * runs and the owner clears it during a capture.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public interface CameraInterface {
        void onCameraReady();
    }

    /**
     * Set only once a preview has started. releaseCamera and surfaceDestroyed clear it, and the
     * owner may also clear it.
     */
    public boolean safeToTakePicture = false;

    private final SurfaceHolder mHolder;
    private boolean mSurfaceReady = false;
    private Camera mCamera;
    /**
     * The back camera is the default until setCamera or switchCamera changes it.
     */
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private CameraInterface mCameraInterface;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    public Camera getCamera() {
        return mCamera;
    }

    /**
     * Opens the camera facing cameraFacing (a Camera.CameraInfo.CAMERA_FACING_* value), releasing
     * the one open before, and tells cameraInterface it is ready.
     */
    public void setCamera(CameraInterface cameraInterface, int cameraFacing) {
        mCameraInterface = cameraInterface;
        mCameraFacing = cameraFacing;
        openCamera();
    }

    private void openCamera() {
        // The previous camera has to be released before another can be opened.
        releaseCamera(true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stops at the first camera with a matching side. If none matches, mCamera stays null and
        // onCameraReady is not called.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mCameraFacing) {
                try {
                    mCamera = Camera.open(i);
                } catch (RuntimeException e) {
                    // A camera that is in use or disabled throws here; mCamera stays null and no
                    // ready callback follows.
                    Log.e("CameraPreview", "Camera " + i + " cannot be opened", e);
                    return;
                }
                mCamera.setDisplayOrientation(getDisplayOrientation(info));
                Camera.Parameters params = mCamera.getParameters();
                if (params.getSupportedFocusModes() != null
                        && params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    mCamera.setParameters(params);
                }
                // Called only after a camera opened successfully and was configured.
                if (mCameraInterface != null) {
                    mCameraInterface.onCameraReady();
                }
                return;
            }
        }
    }

    /**
     * Takes the sensor orientation and the screen rotation and turns them into degrees for
     * setDisplayOrientation.
     */
    private int getDisplayOrientation(Camera.CameraInfo info) {
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera image is mirrored, so its angle is turned back. Example: sensor 270
            // with the screen at 90 gives (270+90)%360=0, then (360-0)%360=0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Example: a back sensor at 90 with the screen at ROTATION_0 gives (90-0+360)%360=90. The
        // +360 keeps the result from going negative.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Starts the preview on the surface; it starts later, when the surface is created, if the
     * surface is not there yet.
     */
    public void startPreview() {
        // Returns quietly; surfaceCreated calls this again once the surface exists.
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            safeToTakePicture = true;
        } catch (IOException | RuntimeException e) {
            Log.e("CameraPreview", "Preview cannot start", e);
        }
    }

    /**
     * Releases the camera; stopPreview stops the running preview first.
     */
    public void releaseCamera(boolean stopPreview) {
        if (mCamera != null) {
            if (stopPreview) {
                // Callers pass false when the preview is already stopped.
                mCamera.stopPreview();
            }
            mCamera.release();
            mCamera = null;
        }
        // Cleared even when no camera was open.
        safeToTakePicture = false;
    }

    /**
     * Closes the camera in use and opens the one on the other side.
     */
    public void switchCamera() {
        mCameraFacing = mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;
        openCamera();
        // If the surface is not ready yet, surfaceCreated starts the preview later.
        startPreview();
    }

    public boolean hasFlash() {
        if (mCamera == null) {
            return false;
        }
        List<String> modes = mCamera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOnFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        // hasFlash checks only for torch mode, so turnOffFlash also does nothing on a camera
        // without torch.
        if (hasFlash()) {
            Camera.Parameters params = mCamera.getParameters();
            params.setFlashMode(mode);
            mCamera.setParameters(params);
        }
    }

    public boolean canAutoFocus() {
        if (mCamera == null) {
            return false;
        }
        List<String> modes = mCamera.getParameters().getSupportedFocusModes();
        return modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null) {
            return;
        }
        // The surface size or format changed, so the preview is stopped and then restarted on the
        // same holder.
        mCamera.stopPreview();
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Marks the surface as gone so startPreview will not use it. The camera stays open until
        // releaseCamera is called.
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
        safeToTakePicture = false;
    }
}
