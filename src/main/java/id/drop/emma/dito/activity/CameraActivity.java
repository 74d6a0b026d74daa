/*
 * Runs a camera screen that takes a photo, records a video or lets the user pick existing media,
 * then hands the result back to the calling screen through setResult and finish. The annotation
 * processor binds the views, and init prepares the sensor manager, the storage folders and the
 * hardware check. onResume opens the camera through the CameraPreview view and registers
 * accelerometer and magnetometer listeners, whose readings keep the orientation field current.
 * That field decides how a captured JPEG is rotated before it is written under the public Pictures
 * folder. Video recording lends the camera to a MediaRecorder, and a background counter ends the
 * capture after a fixed span.
 */
package id.drop.emma.dito.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import id.drop.emma.dito.R;
import id.drop.emma.dito.tools.CameraPreview;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

import static android.content.ContentValues.TAG;

/**
 * Acts as its own sensor listener, recorder error listener and CameraPreview callback, so the
 * camera, sensor and recording state in the fields below is shared between those callbacks and the
 * click handlers.
 */
@EActivity(R.layout.activity_camera)
public class CameraActivity extends Activity implements MediaRecorder.OnErrorListener, SensorEventListener, CameraPreview.CameraInterface{

    @ViewById(R.id.actionCamerabtn)
    ImageView actionCameraBtn;
    @ViewById(R.id.progressRec)
    ProgressBar progressBar;
    /**
     * Custom view that owns the Camera; every access to the camera instance in this class goes
     * through its getCamera.
     */
    @ViewById(R.id.camera_preview)
    CameraPreview preview;
    @ViewById(R.id.switchCamera)
    ImageView swapCam;
    @ViewById(R.id.frame_camera)
    FrameLayout frameCamera;
    @ViewById(R.id.previewPhotoArea)
    ImageView previewPhoto;
    @ViewById(R.id.previewVideoArea)
    VideoView previewVideo;
    @ViewById(R.id.flash_mode)
    ImageView flashMode;
    @ViewById(R.id.preview_area)
    RelativeLayout previewArea;
    @ViewById(R.id.caption_report)
    EditText captionReport;

    /**
     * Device orientation codes written by updateOrientationAngles and read by photoCallback to
     * pick a rotation; the values serve only as switch labels.
     */
    private static final int ORIENTATION_POTRAIT = 0;
    private static final int ORIENTATION_LANDSCAPE = 1;
    private static final int ORIENTATION_REVERSE_POTRAIT = 2;
    private static final int ORIENTATION_REVERSE_LANDSCAPE = 3;

    /**
     * Folders under the public Pictures directory, set in makeDirectory and used by
     * getOutputMediaFile; they stay null until init has run.
     */
    File mediaStorageDirImage;
    File mediaStorageDirVideo;

    /**
     * Bytes of the current shot; takePhoto clears it first and photoCallback handles a picture
     * only while it is null, so a repeated callback for the same shot is ignored.
     */
    private byte[] currentPics = null;
    /**
     * Set to 1 when the shutter is pressed; on release, 1 takes a photo and 0 ends a video
     * capture.
     */
    private int currentMode;
    /**
     * Path of the last saved photo or video, returned to the caller by the finishing paths.
     */
    public Uri intentUri = null;
    String intentType;
    private MediaRecorder recorder = null;
    private boolean isRecording = false;
    /**
     * The user's flash choice; onResume applies it again because the camera is reconfigured on
     * each resume.
     */
    private boolean isHasFlash = false, isFlashOn;
    private CounterTask counter = null;
    private boolean isFrontCamera = false, isPotrait;
    private int rotation;
    int orientation;
    private SensorManager mSensorManager;
    /**
     * Latest raw sensor values; getRotationMatrix combines both, so the angles are meaningful only
     * once each array has been filled by an event.
     */
    private final float[] mAccelerometerReading = new float[3];
    private final float[] mMagnetometerReading = new float[3];
    private final float[] mRotationMatrix = new float[9];
    private final float[] mOrientationAngles = new float[3];
    public Uri selectedMediaUri;

    @AfterViews
    void init(){
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        frameCamera.setVisibility(View.VISIBLE);
        previewArea.setVisibility(View.GONE);
        isFlashOn = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        makeDirectory();
        checkCameraHardware(this);
    }

    /**
     * Camera.getNumberOfCameras and CameraInfo need API 9, hence the version gate; below it no
     * camera is set here.
     */
    private void configure() {
        Log.d(TAG, "Start Configuration");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            configureCameraForSDK9();
        }

    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void configureCameraForSDK9() {
        preview.setCamera(this, Camera.CameraInfo.CAMERA_FACING_BACK);
        if (Camera.getNumberOfCameras() > 1) {
            swapCam.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "On Resume");
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            Log.d("Sensor Type", "Get Accelerometer");
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(
                    Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }else {Log.d("Sensor Type", "not Get Accelerometer");}
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
            Log.d("Sensor Type", "Get Magnetic");
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(
                    Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
        }else{Log.d("Sensor Type", "not Get Magnetic");}
        // When the preview holds no camera, release runs first to reset the preview's state before
        // reopening; both branches then call configure, which selects the back camera, and start
        // the preview.
        if (preview.getCamera() == null) {
            Log.d(TAG, "On Resume, Camera null");
            preview.releaseCamera(true);
            configure();
            preview.startPreview();
        }else {
            configure();
            preview.startPreview();
        }
        // Applies the torch again because the camera was just reconfigured above.
        if (isFlashOn){
            preview.turnOnFlash();
            isFlashOn = true;
        }
    }

    @Override
    public void onPause(){
        // Stops sensor updates while paused; the camera is not released here, only the listeners
        // are removed.
        super.onPause();
        if (mSensorManager != null){
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events are told apart by comparing against the default sensor objects, the same ones
        // registered in onResume. Each event recomputes the orientation from the newest value of
        // one sensor and the stored value of the other.
        if (event.sensor == mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)) {
            System.arraycopy(event.values, 0, mAccelerometerReading,
                    0, mAccelerometerReading.length);
        }else if (event.sensor == mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)) {
            System.arraycopy(event.values, 0, mMagnetometerReading,
                    0, mMagnetometerReading.length);
        }
        updateOrientationAngles();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Builds a rotation matrix from the gravity and magnetic readings, then getOrientation writes
     * azimuth, pitch and roll in radians into mOrientationAngles[0], [1] and [2].
     */
    public void updateOrientationAngles(){
        SensorManager.getRotationMatrix(mRotationMatrix, null,
                mAccelerometerReading, mMagnetometerReading);
        SensorManager.getOrientation(mRotationMatrix, mOrientationAngles);

        // Pitch decides portrait / reverse portrait, roll decides the landscape direction
        if (mOrientationAngles[1] >= -1.57 && mOrientationAngles[1] <= -0.4){
            orientation = ORIENTATION_POTRAIT;
        }else if (mOrientationAngles[1] <= 1.57 && mOrientationAngles[1] >= 0.4){
            orientation = ORIENTATION_REVERSE_POTRAIT;
        }else {
            if (mOrientationAngles[2] > 0.15){
                orientation = ORIENTATION_LANDSCAPE;
            }else if (mOrientationAngles[2] < -0.15){
                orientation = ORIENTATION_REVERSE_LANDSCAPE;
            }else {
                if (mOrientationAngles[1] <= 0.0f){
                    orientation = ORIENTATION_POTRAIT;
                }else {
                    orientation = ORIENTATION_REVERSE_POTRAIT;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "On Destroy");
        preview.releaseCamera(true);
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {

    }

    /**
     * init does not use the return value, so a missing camera only produces the toast and setup
     * carries on.
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            return true;
        } else {
            Toast.makeText(this, "Kamera pada perangkat Anda tidak mendukung", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * The flash toggle is shown only for the back camera when it has a flash; called after a
     * switch and when the preview reports the camera ready.
     */
    private void checkFlashHardware() {
        if(preview.hasFlash() && !isFrontCamera) {
            flashMode.setVisibility(View.VISIBLE);
        } else {
            flashMode.setVisibility(View.GONE);
        }
    }

    @Click(R.id.closeCamera)
    void closeCamera(){
        preview.releaseCamera(true);
        finish();
    }

    @Click(R.id.switchCamera)
    void switchCam() {
        if (!isFrontCamera){
            preview.switchCamera();
            isFrontCamera = true;
            Log.d("Current Camera", "Front");
        }else {
            preview.switchCamera();
            isFrontCamera = false;
            Log.d("Current Camera", "Back");
        }
        checkFlashHardware();
    }

    @Click(R.id.fileManager)
    void filemanager(){
        Intent getContentIntent = new
                Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setType("*/*");
        getContentIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});

        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        Intent chooserIntent = Intent.createChooser(getContentIntent, "Select Image/Video");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});
        startActivityForResult(chooserIntent, 100);
    }

    @Click(R.id.flash_mode)
    void setFlashCamera(){
        if (!isFrontCamera){
            if (!isFlashOn) {
                Log.d(TAG, "Flash On_");
                preview.turnOnFlash();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    flashMode.setBackground(getResources().getDrawable(R.drawable.icon_flash_on, getTheme()));
                } else {
                    flashMode.setBackground(getResources().getDrawable(R.drawable.icon_flash_on));
                }
                isFlashOn = true;
            } else {
                Log.d(TAG, "Flash Off_");
                preview.turnOffFlash();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    flashMode.setBackground(getResources().getDrawable(R.drawable.icon_flash_off, getTheme()));
                } else {
                    flashMode.setBackground(getResources().getDrawable(R.drawable.icon_flash_off));
                }
                isFlashOn = false;
            }
        }
    }

    @Touch(R.id.actionCamerabtn)
    boolean onClick(View v, MotionEvent event){
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            actionCameraBtn.setBackgroundResource(R.drawable.ic_camera_photo_new);
            currentMode = 1;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            actionCameraBtn.setBackgroundResource(R.drawable.ic_camera_ready_new);
            if (currentMode == 0){
                endCapture();
            }else if (currentMode == 1){
                currentPics = null;
                takePhoto();
            }
            actionCameraBtn.setEnabled(true);
        }
        return false;
    }

    @Click(R.id.closePreview)
    void setClosePreview(){
        onResume();
        intentUri = null;
        intentType = null;
        frameCamera.setVisibility(View.VISIBLE);
        previewArea.setVisibility(View.GONE);
    }

    @Click(R.id.previewOK)
    void getIntentUri(){
        String caption = captionReport.getText().toString();
        Intent intent = new Intent();
        intent.putExtra(intentType, intentUri);
        intent.putExtra("captionReport", caption);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Creates both folders if missing; a failed mkdirs is only logged, and a later write into the
     * missing folder then ends in the photo callback's file-not-found path.
     */
    void makeDirectory(){
        mediaStorageDirImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DITO Image");
        mediaStorageDirVideo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DITO Video");

        if (!mediaStorageDirImage.exists()) {
            if (! mediaStorageDirImage.mkdirs()){
                Log.d("Sigap Image", "failed to create directory");
            }
        }

        if (!mediaStorageDirVideo.exists()) {
            if (! mediaStorageDirVideo.mkdirs()){
                Log.d("Sigap Video", "failed to create directory");
            }
        }
    }

    /**
     * safeToTakePicture is cleared before takePicture so a second press cannot start another
     * capture; photoCallback sets it back on its failure and success paths.
     */
    private void takePhoto() {
        if ((preview.getCamera() != null) && (preview.safeToTakePicture)) {
            preview.safeToTakePicture = false;
            preview.getCamera().takePicture(null, null, photoCallback);
        }
    }

    /**
     * Decodes the JPEG, rotates it for the hold angle, recompresses it at quality 80 and writes it
     * to a new image file, then returns the path to the caller and finishes.
     */
    public Camera.PictureCallback photoCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (currentPics == null) {
                currentPics = data;
                Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);

                // Rotate the picture to match how the device was held
                Matrix matrix = new Matrix();
                // The rotation is chosen per lens. Example: the back camera in portrait turns 90
                // degrees and in reverse portrait 270; the front camera uses the opposite quarter
                // turns for those two cases; landscape is 180 and reverse landscape 0 for both.
                if (!isFrontCamera){
                    switch (orientation){
                        case ORIENTATION_POTRAIT:
                            matrix.postRotate(90);
                            break;
                        case ORIENTATION_LANDSCAPE:
                            matrix.postRotate(180);
                            break;
                        case ORIENTATION_REVERSE_POTRAIT:
                            matrix.postRotate(270);
                            break;
                        case ORIENTATION_REVERSE_LANDSCAPE:
                            matrix.postRotate(0);
                            break;
                        default:
                            matrix.postRotate(90);
                            break;
                    }
                }else{
                    switch (orientation){
                        case ORIENTATION_POTRAIT:
                            matrix.postRotate(270);
                            break;
                        case ORIENTATION_LANDSCAPE:
                            matrix.postRotate(180);
                            break;
                        case ORIENTATION_REVERSE_POTRAIT:
                            matrix.postRotate(90);
                            break;
                        case ORIENTATION_REVERSE_LANDSCAPE:
                            matrix.postRotate(0);
                            break;
                        default:
                            matrix.postRotate(270);
                            break;
                    }
                }

                // The filter flag smooths the rotated pixels; for 90 and 270 degrees the result
                // has width and height swapped.
                Bitmap rotatedPicture= Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                rotatedPicture.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                byte[] byteArray = stream.toByteArray();

                // The name is built from the current second, so two photos taken in the same
                // second map to the same file.
                File pictureFile = getOutputMediaFile(1);
                if (pictureFile == null){
                    preview.safeToTakePicture = true;
                    Toast.makeText(CameraActivity.this, "Failed to create file", Toast.LENGTH_SHORT).show();
                    return;
                }
                try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                    fos.write(byteArray);
                } catch (FileNotFoundException e) {
                    Log.d(TAG, "File not found: " + e.getMessage());
                    preview.safeToTakePicture = true;
                    Toast.makeText(CameraActivity.this, "Failed to create file", Toast.LENGTH_SHORT).show();
                    return;
                } catch (IOException e) {
                    Log.d(TAG, "Error accessing file: " + e.getMessage());
                    preview.safeToTakePicture = true;
                    Toast.makeText(CameraActivity.this, "Failed to save file", Toast.LENGTH_SHORT).show();
                    return;
                }
                // intentUri holds the bare file path, without a file scheme; the caller receives
                // it under the key takePhoto.
                intentUri = Uri.parse(pictureFile.toString());
                Intent intent = new Intent();
                intent.putExtra("takePhoto", intentUri);
                setResult(RESULT_OK, intent);
                preview.safeToTakePicture = true;
                finish();
            }
        }
    };

    /**
     * Sets the torch or turns the flash off, restarts the preview, then hands the camera to a new
     * MediaRecorder. MediaRecorder needs this order: unlock and setCamera, sources, profile or
     * format, output file, prepare, start.
     */
    public void startCapture() {
        if (!isRecording) {
            Camera.Parameters param;
            param = preview.getCamera().getParameters();
            if (isFlashOn) {
                param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                Log.d(TAG, "Flash Video On");
            } else {
                param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                Log.d(TAG, "Flash Video Off");
            }
            recorder = new MediaRecorder();
            preview.getCamera().setParameters(param);
            preview.getCamera().startPreview();

            preview.getCamera().unlock();
            recorder.setCamera(preview.getCamera());

            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            // The back camera uses the high quality profile, which sets the format and encoders
            // itself; the front camera sets MPEG-4 with default encoders explicitly. Orientation
            // hints of 90 and 270 mark the file for portrait playback.
            if (!isFrontCamera) {
                recorder.setOrientationHint(90);
                recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
            } else {
                recorder.setOrientationHint(270);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
            }

            File mediaFile = getOutputMediaFile(2);
            recorder.setOutputFile(mediaFile.toString());

            Log.d("OutputMediaFile", mediaFile.toString());

            intentUri = Uri.parse(mediaFile.toString());

            Log.d("IntentOutput", intentUri.toString());

            // If prepare fails, the recorder is released and the camera relocked, and isRecording
            // stays false.
            try {
                recorder.prepare();
            } catch (IllegalStateException e) {
                Log.d(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
                releaseRecorder();
                return;
            } catch (IOException e) {
                Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
                releaseRecorder();
                return;
            }

            // The recording flag and counter are set only after start succeeds; the counter later
            // calls endCapture.
            recorder.start();
            isRecording = true;
            progressBar.setVisibility(View.VISIBLE);
            counter = new CounterTask();
            counter.execute(0);
        }
    }

    // Drives the recording progress bar and ends the capture once the limit is reached
    private class CounterTask extends AsyncTask<Integer, Float, Integer> {

        /**
         * Ends the background loop; set by stop or when the limit is reached.
         */
        private boolean shouldContinue = true;

        @Override
        protected void onProgressUpdate(Float... values) {
            int progress = values[0].intValue();
            if (progress >= 20000){
                endCapture();
                shouldContinue = false;
            }
            progressBar.setProgress(progress / 10);
            super.onProgressUpdate(values);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            float progress = 0f;
            while (shouldContinue) {
                publishProgress(progress);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
                progress += 10f;
            }
            return 0;
        }

        public void stop() {
            shouldContinue = false;
        }
    }

    private static Uri getOutputMediaFileUri(File file){
        return Uri.fromFile(file);
    }

    /**
     * Type 1 gives an IMG_ .jpg in the image folder, type 2 a VID_ .mp4 in the video folder, and
     * any other value null. Locale.US keeps the timestamp digits ASCII whatever the device locale.
     */
    private File getOutputMediaFile(int type){
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File mediaFile;
        if (type == 1) {
            mediaFile = new File(mediaStorageDirImage.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        }else if (type == 2){
            mediaFile = new File(mediaStorageDirVideo.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        }else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Stops the recorder and counter when recording, hides the progress bar and returns intentUri
     * both as video data and under takeVideo. When not recording, it still finishes with whatever
     * intentUri holds, which may be null.
     */
    private void endCapture() {
        if (isRecording) {
            releaseRecorder();
            counter.stop();
            counter = null;
        }
        progressBar.setVisibility(View.INVISIBLE);

        Intent intent = new Intent();
        intent.setDataAndType(intentUri, "video/*");
        intent.putExtra("takeVideo", intentUri);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * stop throws a RuntimeException when no valid data was recorded; it is caught so that reset
     * and release still run. lock takes the camera back from MediaRecorder after the unlock in
     * startCapture.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            if (isRecording) {
                try {
                    recorder.stop();
                } catch (RuntimeException stopException) {
                }
                isRecording = false;
            }
            recorder.reset();
            recorder.release();
            recorder = null;
            preview.getCamera().lock();
        }
    }

    private void finishPics() {
        preview.getCamera().startPreview();//CAMERA IS USABLE AGAIN
        currentPics = null;//RESET BYTE
    }

    /**
     * Requests a single focus pass with no callback, only when the preview reports that the camera
     * can autofocus.
     */
    public void autofocus(View view) {
        if (preview.canAutoFocus()) {
            preview.getCamera().autoFocus(null);
        }
    }

    @Override
    public void onCameraReady() {
        checkFlashHardware();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                selectedMediaUri = data.getData();
                Log.d(TAG, "intent "+ selectedMediaUri);
                Intent intent = new Intent();
                // The media kind is decided by whether the URI text contains "image" or "video".
                // A URI with neither word gets a toast and an intent with no extra, and still
                // returns RESULT_OK.
                if (selectedMediaUri.toString().contains("image")) {
                    intent.putExtra("image_Uri", selectedMediaUri);
                } else if (selectedMediaUri.toString().contains("video")) {
                    intent.putExtra("video_Uri", selectedMediaUri);
                } else {
                    Toast.makeText(this, "Your Selected File Is Unsupported", Toast.LENGTH_SHORT).show();
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
