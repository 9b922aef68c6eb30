/*
 * Wraps a CameraRecorder so an activity can open a camera, show its preview on two SurfaceViews,
 * configure encoding, record, pause, stop, take pictures and apply effects or face beauty. The
 * expected order is construct, initPreview to create the surfaces, openCamera to build the
 * recorder and start the camera, setDeviceIsPortrait once connected, then startPreview and the
 * recording calls. When the camera connects, the event handler hands its Camera object to
 * mCameraDevice. updateCameraParametersPreference then picks a preview size into mPreviewSize.
 * setCameraRecorderParam reads that size and mRatioMode to build the encoder Params and the output
 * size. Most public methods do nothing while the recorder is null.
 */
package com.dordeno.engine.layers.camera;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mediarecorder.engine.QRecorderStatus;
import com.dordeno.engine.layers.DeviceAlignFlags;
import com.dordeno.engine.layers.QELogger;
import com.dordeno.engine.layers.audio.AudioSampleConfig;
import com.dordeno.engine.layers.camera.RecorderConfig.Params;
import com.dordeno.engine.layers.device.codec.CodecCapabilityHelper;
import com.dordeno.engine.layers.entity.VeMSize;
import com.dordeno.engine.layers.utils.EffectUtils;
import com.dordeno.engine.layers.utils.QESizeUtil;
import com.dordeno.engine.layers.utils.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jallarix.engine.base.QUtils;
import jallarix.utils.WorkThreadTaskItem;

public class XYCameraEngine {
    private static final String TAG = "XYCameraEngine";
    private static final String SDCARD_TEMP_3GP_PATH = "/sdcard/temp.3gp";
    private static final int FRONT_CAMERA = 1;
    private static final int BACK_CAMERA = 0;

    /**
     * Static and not final: every constructor call overwrites these with 960x544, so after the
     * first engine is built all instances share that value. It is the fallback preview size when
     * the camera reports none.
     */
    private static int DEFAULT_PREVIEW_SIZE_WIDTH = 640;
    private static int DEFAULT_PREVIEW_SIZE_HEIGHT = 480;

    /**
     * A 1x1 surface placed behind the other children; the shared surface callback ignores its
     * changes. It and mPreviewEngine are always passed to the recorder as a pair.
     */
    private SurfaceView mPreviewOriginal;
    /**
     * Full-size RGBA_8888 surface on top. stopPreview removes it and sets it to null, and the next
     * initPreview creates a new one.
     */
    private SurfaceView mPreviewEngine;
    /**
     * 0 for the back camera, 1 for the front. Read by openCamera both when building the recorder
     * and when starting the camera.
     */
    private int mCameraId;
    /**
     * Null until openCamera and again after closeCamera. setDeviceIsPortrait uses it without a
     * null check, so it must only be called after openCamera.
     */
    private CameraRecorder mMediaRecorderEngine;
    /**
     * Weak, so the engine does not keep the activity alive; setCameraRecorderParam returns early
     * once it is cleared.
     */
    private WeakReference<Activity> mActivityRef;
    private boolean mIsPortrait;
    /**
     * Mutated in place by updateCameraParametersPreference and read by setCameraRecorderParam for
     * the bitrate and the preview-width/height params.
     */
    private VeMSize mPreviewSize;
    /**
     * Replaced on every calcOutputResolution; until then it holds the constructor's 960x544.
     */
    private VeMSize mOutPutSize;
    /**
     * The 16:9 default maps to engine mode 2, which leaves the output size uncropped in
     * getSizeByMode.
     */
    private XYCameraConst.RatioMode mRatioMode = XYCameraConst.RatioMode.RATIO_16_9;
    private VeMSize mScreenSize;
    private XYCameraDevice mCameraDevice;
    /**
     * Created once and kept across closeCamera/openCamera, so a camera switch reuses it. Its
     * callback reads mMediaRecorderEngine at event time, so it always sees the current recorder.
     */
    private CameraEventHandler mCameraEventHandler;
    private ICameraEventCallback mCamEventCallback;
    private FaceBeautyHelper mCamFB;

    public XYCameraEngine(Activity activity, VeMSize screenSize, ICameraEventCallback cameraEventCallback) {
        mActivityRef = new WeakReference<>(activity);
        mCameraId = BACK_CAMERA;
        // Overwrites the static defaults for all instances before the preview and output sizes are
        // seeded from them.
        DEFAULT_PREVIEW_SIZE_WIDTH = 960;
        DEFAULT_PREVIEW_SIZE_HEIGHT = 544;
        mPreviewSize = new VeMSize(DEFAULT_PREVIEW_SIZE_WIDTH, DEFAULT_PREVIEW_SIZE_HEIGHT);
        mOutPutSize = new VeMSize(DEFAULT_PREVIEW_SIZE_WIDTH, DEFAULT_PREVIEW_SIZE_HEIGHT);
        mScreenSize = screenSize;
        mCamEventCallback = cameraEventCallback;
        mCameraDevice = new XYCameraDevice();
    }

    /**
     * Creates only the surfaces that are missing, so repeated calls are harmless. If the recorder
     * already exists, it rebinds both displays to it; otherwise openCamera binds them later.
     */
    public void initPreview(FrameLayout parentView) {
        if (mPreviewOriginal == null) {
            mPreviewOriginal = new SurfaceView(parentView.getContext());
            // Index 0 with a 1x1 size keeps this surface underneath every other child and
            // effectively invisible.
            parentView.addView(mPreviewOriginal, 0, new FrameLayout.LayoutParams(1, 1));
            SurfaceHolder holder = mPreviewOriginal.getHolder();
            holder.addCallback(surfaceHolderCallback);
        }

        if (mPreviewEngine == null) {
            mPreviewEngine = new SurfaceView(parentView.getContext());
            // Added last, so it sits on top and fills the parent.
            parentView.addView(mPreviewEngine, parentView.getChildCount(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            SurfaceHolder holder = mPreviewEngine.getHolder();
            holder.addCallback(surfaceHolderCallback);
            holder.setFormat(PixelFormat.RGBA_8888);
        }

        if (mMediaRecorderEngine != null) {
            mMediaRecorderEngine.setPreviewDisplays(mPreviewOriginal, mPreviewEngine);
        }
    }

    /**
     * Builds and configures the recorder only when none exists, that is, on the first call or
     * after closeCamera. startCamera runs with the current mCameraId on every call.
     */
    public void openCamera() {
        if (mMediaRecorderEngine == null) {
            mMediaRecorderEngine = new CameraRecorder(mActivityRef.get(), mCameraId, true);
            mMediaRecorderEngine.setRecordMode(0);
            mMediaRecorderEngine.setCameraFacing(0);
            mMediaRecorderEngine.setPreviewMode(0);
            mMediaRecorderEngine.setConfig(12312, 0);
            if (mCameraEventHandler == null) {
                // Every event is forwarded to mCamEventCallback when it is set. Only connect and
                // disconnect also update mCameraDevice.
                mCameraEventHandler = new CameraEventHandler(new ICameraEventCallback() {

                    @Override
                    public void onCaptureDone(String capturePath) {
                        if (mCamEventCallback != null) {
                            mCamEventCallback.onCaptureDone(capturePath);
                        }
                    }

                    @Override
                    public void onRecorderRunning(long duration) {
                        if (mCamEventCallback != null) {
                            mCamEventCallback.onRecorderRunning(duration);
                        }
                    }

                    @Override
                    public void onRecorderStop(WorkThreadTaskItem stopTask) {
                        if (mCamEventCallback != null) {
                            mCamEventCallback.onRecorderStop(stopTask);
                        }
                    }

                    @Override
                    public void onRecorderPaused() {
                        if (mCamEventCallback != null) {
                            mCamEventCallback.onRecorderPaused();
                        }
                    }

                    @Override
                    public void onRecorderReady() {
                        if (mCamEventCallback != null) {
                            mCamEventCallback.onRecorderReady();
                        }
                    }

                    @Override
                    public void onRecorderDurationExceeded() {
                        if (mCamEventCallback != null) {
                            mCamEventCallback.onRecorderDurationExceeded();
                        }
                    }

                    @Override
                    public void onRecorderSizeExceeded() {
                        if (mCamEventCallback != null) {
                            mCamEventCallback.onRecorderSizeExceeded();
                        }
                    }

                    @Override
                    public void onFaceDetectResult(boolean hasFace) {
                        if (mCamEventCallback != null) {
                            mCamEventCallback.onFaceDetectResult(hasFace);
                        }
                    }

                    @Override
                    public void onConnectResult(boolean isConnect) {
                        if (isConnect) {
                            // The camera object reaches mCameraDevice only when it is a legacy
                            // android.hardware.Camera; otherwise mCameraDevice is left unchanged.
                            if (mMediaRecorderEngine.getCamera() instanceof Camera) {
                                mCameraDevice.setCameraDevice((Camera) mMediaRecorderEngine.getCamera());
                            }
                        }

                        if (mCamEventCallback != null) {
                            mCamEventCallback.onConnectResult(isConnect);
                        }
                    }

                    @Override
                    public void onDisConnect() {
                        // Cleared so mCameraDevice no longer refers to the disconnected camera.
                        mCameraDevice.setCameraDevice(null);
                        if (mCamEventCallback != null) {
                            mCamEventCallback.onDisConnect();
                        }
                    }

                    @Override
                    public void onPreviewStart() {
                        if (mCamEventCallback != null) {
                            mCamEventCallback.onPreviewStart();
                        }
                    }

                    @Override
                    public void onPreviewStop() {
                        if (mCamEventCallback != null) {
                            mCamEventCallback.onPreviewStop();
                        }
                    }

                    @Override
                    public void onPipSrcObjEnd() {
                        if (mCamEventCallback != null) {
                            mCamEventCallback.onPipSrcObjEnd();
                        }
                    }
                });
            }
            mMediaRecorderEngine.setEventHandler(mCameraEventHandler);
            int rotation = 0;
            int currentOrientation = mActivityRef.get().getResources().getConfiguration().orientation;
            // 1 is Configuration.ORIENTATION_PORTRAIT. Portrait gives a rotation of 90, and any
            // other orientation keeps 0.
            if (currentOrientation == 1) {
                rotation = 90;
            }

            mMediaRecorderEngine.setRotation(rotation);
            mMediaRecorderEngine.setCameraInfoListener(new CameraRecorder.CameraInfoListener() {
                @Override
                public void onCameraInfo(Camera.CameraInfo info) {
                    // On one specific device model, a front-facing camera switches the recorder's
                    // facing flag to 1; every other device keeps the 0 set above.
                    if (Build.MODEL.equals("HTC ChaCha A810e") && info.facing == 1) {
                        mMediaRecorderEngine.setCameraFacing(1);
                    }

                }

                @Override
                public void onCameraStateChanged(CameraRecorder.CameraRecorderState status, Camera.CameraInfo info) {
                }
            });
            // If initPreview has not run yet, both views are null here, and initPreview binds them
            // when it creates them.
            mMediaRecorderEngine.setPreviewDisplays(mPreviewOriginal, mPreviewEngine);
        }

        mMediaRecorderEngine.startCamera(mCameraId);
    }

    /**
     * A failure in release is printed and swallowed, so the field is still cleared and the next
     * openCamera builds a new recorder. The event handler is kept.
     */
    public void closeCamera() {
        if (mMediaRecorderEngine != null) {
            try {
                mMediaRecorderEngine.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            mMediaRecorderEngine = null;
        }
    }

    /**
     * Order matters. The preview size must be chosen from the camera parameters first, so that
     * setCameraRecorderParam computes the bitrate and preview params from the new mPreviewSize.
     * The orientation config is then sent with the derived degrees and the current ratio code.
     */
    public void setDeviceIsPortrait(boolean isPortrait, XYCameraConst.CameraDegrees cameraDegree) {
        mIsPortrait = isPortrait;
        updateCameraParametersPreference();
        setCameraRecorderParam();
        mMediaRecorderEngine.setOrientationConfig(getEngineDegrees(cameraDegree), exchange2RatioEngine(getRatioMode()), 1);
    }

    /**
     * Landscape-left gives 0, landscape-right gives 180, and any other value, portrait included,
     * gives 90.
     */
    private int getEngineDegrees(XYCameraConst.CameraDegrees cameraDegree) {
        int result;
        switch (cameraDegree) {
            case DEGREES_LANDSCAPE_LEFT:
                result = 0;
                break;
            case DEGREES_LANDSCAPE_RIGHT:
                result = 180;
                break;
            default:
                result = 90;
                break;
        }
        return result;
    }

    /**
     * Works only after a connect has given mCameraDevice a camera; with no parameters it returns
     * early and mPreviewSize keeps its old value. The selection result is read back from the
     * parameters, normalised to landscape, copied into mPreviewSize and written back to the
     * camera.
     */
    private void updateCameraParametersPreference() {
        Camera.Parameters parameters = mCameraDevice.getParameters();

        if (parameters == null) {
            return;
        }

        //Filter invalid preview size from the supported preview size list.
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        // Walks backwards so that removing an entry does not shift the indices still to be
        // visited. Portrait-shaped or zero-sized entries are dropped, but a list with a single
        // entry is left as it is.
        if (supportedPreviewSizes != null && supportedPreviewSizes.size() > 1) {
            for (int i = supportedPreviewSizes.size() - 1; i >= 0; i--) {
                Camera.Size previewSize = supportedPreviewSizes.get(i);
                if (previewSize.width < previewSize.height || previewSize.width == 0 || previewSize.height == 0) {
                    supportedPreviewSizes.remove(i);
                }
            }
        }

        if (supportedPreviewSizes != null && supportedPreviewSizes.size() > 1) {
            Collections.sort(supportedPreviewSizes, new PreviewSizeComparator());
        }

        //Selected one preview size from the supported preview size list.
        if (!PreviewSizeSelector.select(mScreenSize, supportedPreviewSizes, parameters)) {
            QELogger.e(TAG, "No supported preview size found");
        }

        //Get the selected preview size.
        Camera.Size previewSize = parameters.getPreviewSize();
        VeMSize selectedPreviewSize;
        // With no preview size in the parameters, the 960x544 default is used.
        if (previewSize == null) {
            selectedPreviewSize = new VeMSize(DEFAULT_PREVIEW_SIZE_WIDTH, DEFAULT_PREVIEW_SIZE_HEIGHT);
        } else {
            selectedPreviewSize = new VeMSize(previewSize.width, previewSize.height);
        }

        // Swaps without a temporary variable so that width is the longer side. For example,
        // 480x640 becomes width 1120, then height 1120-640=480, then width 1120-480=640, giving
        // 640x480.
        if (selectedPreviewSize.width < selectedPreviewSize.height) {
            selectedPreviewSize.width += selectedPreviewSize.height;
            selectedPreviewSize.height = selectedPreviewSize.width - selectedPreviewSize.height;
            selectedPreviewSize.width -= selectedPreviewSize.height;
        }

        // Updated in place rather than replaced, so every holder of the mPreviewSize object sees
        // the new size.
        if (mPreviewSize.width != selectedPreviewSize.width || mPreviewSize.height != selectedPreviewSize.height) {
            mPreviewSize.width = selectedPreviewSize.width;
            mPreviewSize.height = selectedPreviewSize.height;
        }

        QELogger.e(TAG, "Preview size is (" + selectedPreviewSize.width + "x" + selectedPreviewSize.height + ")");

        // Written back even when selection failed, so the filtered choice or the camera's current
        // size stays in effect.
        mCameraDevice.setParameters(parameters);
    }

    /**
     * All recorder params are rebuilt first, so the preview starts with the current preview size,
     * output size and ratio code.
     */
    public void startPreview() {
        if (mMediaRecorderEngine != null) {
            setCameraRecorderParam();
            mMediaRecorderEngine.startPreview(false, exchange2RatioEngine(getRatioMode()));
        }
    }

    /**
     * Only the engine surface is torn down; the hidden original surface stays for the next
     * preview.
     */
    public void stopPreview() {
        if (mMediaRecorderEngine != null) {
            mMediaRecorderEngine.stopPreview(true);
            if (mPreviewEngine != null) {
                // The view is hidden and detached from the parent. The next initPreview adds a new
                // one on top.
                mPreviewEngine.setVisibility(View.GONE);
                // The callback is removed before the field is cleared, so the shared callback,
                // which dereferences mPreviewEngine in surfaceChanged, is not invoked for this
                // view afterwards.
                mPreviewEngine.getHolder().removeCallback(surfaceHolderCallback);
                if (mPreviewEngine.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mPreviewEngine.getParent()).removeView(mPreviewEngine);
                }
                mPreviewEngine = null;
            }
        }
    }

    /**
     * Builds a fresh Params on each call from the current mPreviewSize and mRatioMode. It also
     * resets the output path to the temp path, which startRecording replaces with the caller's
     * path. Without a live activity nothing is changed.
     */
    private void setCameraRecorderParam() {
        Activity activity = mActivityRef.get();
        if (activity == null) {
            return;
        }

        Params params = new Params();
        params.set("audio-codec-type", String.format(Locale.US, "%d", 4));
        params.set("video-codec-type", String.format(Locale.US, "%d", 2));
        // The bitrate depends on the preview size, so it changes whenever
        // updateCameraParametersPreference picks a new size.
        int calcBitrate = QUtils.caculateVideoBitrate(DeviceAlignFlags.getQEEngine(),
                2,
                15,
                mPreviewSize.width,
                mPreviewSize.height,
                1,
                CodecCapabilityHelper.getDeviceLevel(),
                3);

        params.set("video-bitrate", String.format(Locale.US, "%d", calcBitrate));
        params.set("video-frame-rate", String.format(Locale.US, "%d", 30000));
        params.set("preview-width", String.format(Locale.US, "%d", mPreviewSize.width));
        params.set("preview-height", String.format(Locale.US, "%d", mPreviewSize.height));
        // Zero limits here. startRecording overwrites both with the XYRecorderParam values, which
        // also default to 0.
        params.set("max-duration", String.format(Locale.US, "%d", 0));
        params.set("max-filesize", String.format(Locale.US, "%d", 0));
        params.set("file-type", String.format(Locale.US, "%d", 2));
        params.set("audio-channel-count", String.format(Locale.US, "%d", 1));

        int audioSampleRate = AudioSampleConfig.getSampleRate();
        // When AudioSampleConfig reports 0, the recorder's own default rate is used.
        if (audioSampleRate == 0) {
            audioSampleRate = CameraRecorder.getDefaultSampleRate(true);
        }

        params.set("audio-sampling-rate", String.format(Locale.US, "%d", audioSampleRate));
        params.set("audio-bits-persample", String.format(Locale.US, "%d", 16));

        params.set("video-hw-codec", "0");

        // Must run before applyParams, because it adds out-video-width/height to the same Params.
        calcOutputResolution(params);
        if (mMediaRecorderEngine != null) {
            mMediaRecorderEngine.applyParams(params);
            mMediaRecorderEngine.setOutputPath(SDCARD_TEMP_3GP_PATH);
            mMediaRecorderEngine.setPreviewDisplays(mPreviewOriginal, mPreviewEngine);
        }
    }

    /**
     * The output size depends on the portrait flag and the ratio, not on the preview size, which
     * is only logged here.
     */
    private void calcOutputResolution(Params params) {
        int nPreviewH = mPreviewSize.height;
        int nPreviewW = mPreviewSize.width;
        QELogger.i(TAG, "nPreviewH height: " + nPreviewH + " nPreviewW: " + nPreviewW);
        VeMSize outputSize = OutputSizeCalculator.calculate(mIsPortrait);
        outputSize = getSizeByMode(outputSize, exchange2RatioEngine(getRatioMode()));
        mOutPutSize = outputSize;

        QELogger.i(TAG, "outputSize height: " + outputSize.height + " width: " + outputSize.width);
        params.set("out-video-width", String.format(Locale.US, "%d", outputSize.width));
        params.set("out-video-height", String.format(Locale.US, "%d", outputSize.height));
    }

    /**
     * Always returns a new object and leaves the input untouched. Mode 0 makes a square from the
     * shorter side: 1280x720 gives 720x720. Mode 1 keeps the longer side and sets the other to
     * three quarters of it, aligned to 4 or 16 per DeviceAlignFlags: 1280x720 gives 1280 by the
     * aligned value of 960. Any other mode, such as 2, returns an unchanged copy.
     */
    private VeMSize getSizeByMode(VeMSize size, int mode) {
        VeMSize resultSize = new VeMSize();
        resultSize.width = size.width;
        resultSize.height = size.height;
        if (mode == 0) {
            resultSize.width = resultSize.height = Math.min(size.width, size.height);
        } else if (mode == 1) {
            if (size.width > size.height) {
                resultSize.width = size.width;
                resultSize.height = QESizeUtil.calcAlignValue((int) ((size.width / 4f) * 3), (DeviceAlignFlags.shouldAlign4() ? 4 : 16));
            } else {
                resultSize.height = size.height;
                resultSize.width = QESizeUtil.calcAlignValue((int) ((size.height / 4f) * 3), (DeviceAlignFlags.shouldAlign4() ? 4 : 16));
            }
        }
        return resultSize;
    }

    /**
     * Returns the stored instance itself, not a copy.
     */
    public VeMSize getOutPutSize() {
        return mOutPutSize;
    }

    /**
     * Reuses the recorder's current params, so the output size and codecs from the last
     * setCameraRecorderParam stay. Only the size, bitrate, frame-rate and duration limits are
     * overridden from recorderParam. Nothing happens without a recorder or its params.
     */
    public void startRecording(XYRecorderParam recorderParam) {
        if (mMediaRecorderEngine == null) {
            return;
        }

        Params params = mMediaRecorderEngine.getRecordParams();
        if (params == null) {
            return;
        }

        long enable = mMediaRecorderEngine.getRecordState();
        // Clears only bit 0 of the record state. For example, a state of 3 becomes 2.
        enable &= ~1;
        mMediaRecorderEngine.setRecordState(enable);
        params.set("max-filesize", String.valueOf(recorderParam.getMaxFileSize()));
        params.set("video-bitrate", String.format(Locale.US, "%d", recorderParam.getBitrate()));
        // The param's fps is multiplied by 10, so the XYRecorderParam default of 3333 is written
        // as 33330.
        params.set("video-frame-rate", String.format(Locale.US, "%d", recorderParam.getFps() * 10));
        params.set("max-duration", String.valueOf(recorderParam.getMaxDuration()));
        mMediaRecorderEngine.applyParams(params);
        mMediaRecorderEngine.setOutputPath(recorderParam.getOutputFilePath());
        mMediaRecorderEngine.startRecording(false);
    }

    /**
     * Returns the same two-entry range as stopRecording, or zeros when no recorder exists.
     */
    public int[] pauseRecording() {
        if (mMediaRecorderEngine == null) {
            return new int[2];
        }

        mMediaRecorderEngine.pause(true);
        return getRecordRange();
    }

    public void resumeRecording() {
        if (mMediaRecorderEngine != null) {
            mMediaRecorderEngine.resume(false);
        }
    }

    public int[] stopRecording() {
        if (mMediaRecorderEngine == null) {
            return new int[2];
        }

        mMediaRecorderEngine.stopRecording(true);
        // Stopping also releases the auto-exposure lock on the camera device.
        mCameraDevice.setAeLock(false);
        return getRecordRange();
    }

    /**
     * Entry 0 comes from recorder config 13 and entry 1 is the last video frame timestamp. Any
     * failure is printed, and entries not yet filled stay 0; a failing getRecordStatus, for
     * example, leaves both at 0.
     */
    private int[] getRecordRange() {
        int[] iArray = new int[2];
        QRecorderStatus stat = new QRecorderStatus();

        try {
            mMediaRecorderEngine.getRecordStatus(stat);
            iArray[0] = mMediaRecorderEngine.getConfig(13);
            iArray[1] = stat.mVFrameTS;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return iArray;
    }

    public void takePicture(String path) {
        if (mMediaRecorderEngine != null) {
            mMediaRecorderEngine.takePicture(path);
        }
    }

    public void setEffect(String effectName) {
        if (mMediaRecorderEngine != null) {
            int styleCount = ThemeUtils.getStyleConfigCount(effectName);
            // The style index is derived from 0 and the theme's style count for this effect.
            int styleIndex = EffectUtils.getEffectIndex(0, styleCount);
            mMediaRecorderEngine.setEffect(effectName, styleIndex, false);
        }
    }

    public XYCameraDevice getCameraDevice() {
        return mCameraDevice;
    }

    /**
     * Selecting the camera already in use returns without reopening. Any other value, CAMERA_NONE
     * included, falls to default and still closes and reopens the current camera. The new recorder
     * gets only openCamera's setup, so params and preview must be applied again through the usual
     * calls.
     */
    public void switchCameraId(XYCameraConst.CameraId cameraId) {
        switch (cameraId) {
            case CAMERA_FRONT:
                if (mCameraId == FRONT_CAMERA) {
                    return;
                }
                mCameraId = FRONT_CAMERA;
                break;
            case CAMERA_BACK:
                if (mCameraId == BACK_CAMERA) {
                    return;
                }
                mCameraId = BACK_CAMERA;
            default:
                break;
        }

        closeCamera();
        openCamera();
    }

    public XYCameraConst.CameraId getCurCameraId() {
        if (mCameraId == BACK_CAMERA) {
            return XYCameraConst.CameraId.CAMERA_BACK;
        } else if (mCameraId == FRONT_CAMERA) {
            return XYCameraConst.CameraId.CAMERA_FRONT;
        } else {
            return XYCameraConst.CameraId.CAMERA_NONE;
        }
    }

    /**
     * Without a recorder, even the mode is not stored. Otherwise the mode is saved before
     * setCameraRecorderParam, so the new output size uses it. The orientation config is then sent
     * with a fixed 90 degrees.
     */
    public void setRatio(XYCameraConst.RatioMode mode, int outputSize) {
        if (mMediaRecorderEngine == null) {
            return;
        }

        mRatioMode = mode;
        mMediaRecorderEngine.setRatioConfig(outputSize);
        setCameraRecorderParam();
        mMediaRecorderEngine.setOrientationConfig(90, exchange2RatioEngine(mode), 1);
    }

    public XYCameraConst.RatioMode getRatioMode() {
        return mRatioMode;
    }

    /**
     * These codes, 0 for 1:1, 1 for 4:3 and 2 for all else, are the modes that getSizeByMode
     * interprets.
     */
    private int exchange2RatioEngine(XYCameraConst.RatioMode ratio) {
        int ratioMode = 2;
        switch (ratio) {
            case RATIO_1_1:
                ratioMode = 0;
                break;
            case RATIO_4_3:
                ratioMode = 1;
                break;
            default:
                break;
        }
        return ratioMode;
    }

    /**
     * One callback serves both surfaces. Instance initializers run before the constructor body, so
     * it exists before initPreview registers it. Only surfaceChanged acts.
     */
    private SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (holder.getSurface() == null) {
                QELogger.d(TAG, "holder.getSurface() == null");
                return;
            }

            // Changes to the hidden 1x1 surface are ignored.
            if (mPreviewOriginal != null && mPreviewOriginal.getHolder().equals(holder)) {
                return;
            }

            QELogger.i(TAG, "surfaceChanged <--- width =" + width + ". height =" + height);
            // Places the engine surface in the media-overlay layer, above ordinary media surfaces
            // such as the original one.
            mPreviewEngine.setZOrderMediaOverlay(true);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    };

    /**
     * The helper is created once and kept, but it is only initialised against a recorder that
     * exists. setFaceBeautyParam and clearFaceBeautyParam do nothing until both the helper and a
     * recorder are present.
     */
    public void initFaceBeautyMode(int curModeIndex) {
        if (mCamFB == null) {
            mCamFB = new FaceBeautyHelper();
        }

        if (mMediaRecorderEngine != null) {
            mCamFB.init(mMediaRecorderEngine, curModeIndex);
        }
    }

    public void setFaceBeautyParam(int level) {
        if (mCamFB != null && mMediaRecorderEngine != null) {
            mCamFB.setParam(level, mMediaRecorderEngine);
        }
    }

    public void clearFaceBeautyParam() {
        if (mCamFB != null && mMediaRecorderEngine != null) {
            mCamFB.clear(mMediaRecorderEngine);
        }
    }
}
