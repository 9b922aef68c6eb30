/*
 * Wraps an android.hardware.Camera and exposes flash, focus, zoom, exposure and lock controls. The
 * camera is supplied through the package-private setCameraDevice. Each setter reads the current
 * Parameters, changes one setting and writes them back. Each getter returns 0 when there is no
 * camera, the feature is unsupported, or the call throws. Exceptions from the camera are caught
 * and printed, not rethrown.
 */
package com.dordeno.engine.layers.camera;

import android.hardware.Camera;

public class XYCameraDevice {

    /**
     * Null until setCameraDevice is called; every method checks it, directly or through
     * getParameters, before using it.
     */
    private Camera camera;

    /**
     * There is no null check here, so passing null turns later calls into no-ops or 0 results.
     */
    void setCameraDevice(Camera camera) {
        this.camera = camera;
    }

    /**
     * Set flash lamp
     */
    public void setFlashMode(XYCameraConst.FlashMode flashMode) {
        if (this.camera == null) {
            return;
        }
        Camera.Parameters parameters = this.camera.getParameters();
        if (parameters == null) {
            return;
        }
        // Camera.Parameters.getFlashMode returns null when the device has no flash setting, so the
        // method returns without changing anything.
        if (parameters.getFlashMode() == null) {
            return;
        }

        try {
            // A null flashMode makes this switch throw NullPointerException, which the catch below
            // prints, leaving the flash unchanged.
            switch (flashMode) {
                case FLASH_ON:
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    break;
                case FLASH_OFF:
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    break;
                case FLASH_AUTO:
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    break;
                case FLASH_TORCH:
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    break;
            }

            // Changes to the Parameters object reach the device only when it is written back here.
            this.camera.setParameters(parameters);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * autoFocus
     */
    public void autoFocus(Camera.AutoFocusCallback cb) {
        if (this.camera == null) {
            return;
        }
        try {
            // Camera.autoFocus throws if preview is not running; that exception is caught and
            // printed, and cb is not called.
            this.camera.autoFocus(cb);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set scaling value
     */
    public void setCameraZoom(int iValue) {
        Camera.Parameters parameters = getParameters();
        // When zoom is unsupported, the request is silently ignored; valid values run from 0 to
        // getCameraZoomMax().
        if (parameters != null && parameters.isZoomSupported()) {
            try {
                // The smooth path animates the change without calling setParameters; the other
                // path sets the zoom level and then writes the parameters back.
                if (parameters.isSmoothZoomSupported()) {
                    this.camera.startSmoothZoom(iValue);
                } else {
                    parameters.setZoom(iValue);

                    this.camera.setParameters(parameters);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Get the maximum value of scaling
     */
    public int getCameraZoomMax() {
        // The 0 fallback cannot be told apart from a real maximum of 0.
        int iRet = 0;
        Camera.Parameters parameters = getParameters();
        if (parameters != null && parameters.isZoomSupported()) {
            try {
                iRet = parameters.getMaxZoom();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return iRet;
    }

    /**
     * Get the value of scaling
     */
    public int getCameraZoom() {

        int iRet = 0;
        Camera.Parameters parameters = getParameters();
        if (parameters != null && parameters.isZoomSupported()) {
            try {
                iRet = parameters.getZoom();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return iRet;
    }


    /**
     * Get the current EV value
     */
    public int getCameraExposure() {
        // Returns an index, not EV; 0 also means no compensation, so a failure reads as neutral
        // exposure.
        int iRet = 0;
        Camera.Parameters parameters = getParameters();
        if (parameters != null) {
            try {
                iRet = parameters.getExposureCompensation();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return iRet;
    }

    /**
     * Get the EV change step
     */
    public float getCameraExposureStep() {
        // Multiply an index by this step to get EV: index 2 with a step of 0.5 gives +1 EV.
        float iRet = 0;
        Camera.Parameters parameters = getParameters();
        if (parameters != null) {
            try {
                iRet = parameters.getExposureCompensationStep();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return iRet;
    }

    /**
     * Get the minimum value of EV
     */
    public int getCameraExposureMin() {
        // Android reports both min and max as 0 when exposure compensation is unsupported, which
        // matches the fallback.
        int iRet = 0;
        Camera.Parameters parameters = getParameters();
        if (parameters != null) {
            try {
                iRet = parameters.getMinExposureCompensation();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return iRet;
    }

    /**
     * Get the maximum value of EV
     */
    public int getCameraExposureMax() {
        int iRet = 0;
        Camera.Parameters parameters = getParameters();
        if (parameters != null) {
            try {
                iRet = parameters.getMaxExposureCompensation();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return iRet;
    }

    /**
     * Set EV value
     */
    public void setCameraExposure(int iValue) {
        Camera.Parameters parameters = getParameters();
        if (parameters != null) {
            try {
                // iValue is an index that should lie between getCameraExposureMin() and
                // getCameraExposureMax().
                parameters.setExposureCompensation(iValue);

                this.camera.setParameters(parameters);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }

    /**
     * Auto exposure and auto white balance lock
     */
    public void setAeLock(boolean bLock) {
        Camera.Parameters parameters = getParameters();
        if (parameters != null) {
            try {
                // Each lock is set only where it is supported; setParameters still runs even if
                // neither lock is supported.
                if (parameters.isAutoExposureLockSupported()) {
                    parameters.setAutoExposureLock(bLock);
                }
                if (parameters.isAutoWhiteBalanceLockSupported()) {
                    parameters.setAutoWhiteBalanceLock(bLock);
                }

                this.camera.setParameters(parameters);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Fetches Parameters from the camera on every call; null when no camera is set.
     */
    Camera.Parameters getParameters() {
        return this.camera != null ? this.camera.getParameters() : null;
    }


    /**
     * Unlike the public setters, this does not catch anything, so an exception from the camera
     * reaches the caller.
     */
    void setParameters(Camera.Parameters parameters) {
        if (this.camera != null) {
            this.camera.setParameters(parameters);
        }
    }

    /**
     * Returns the raw camera, which may be null, for calls this wrapper does not cover.
     */
    public Camera getCamera() {
        return this.camera;
    }

}
