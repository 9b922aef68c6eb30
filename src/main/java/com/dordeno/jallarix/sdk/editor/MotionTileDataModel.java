/*
 * Holds two on/off flags, one for motion tile and one for mirror, and can copy itself.
 */
package com.dordeno.jallarix.sdk.editor;

public class MotionTileDataModel implements Cloneable {

    private boolean isMotionTileOpen;
    private boolean isMirrorOpen;

    public boolean isMotionTileOpen() {
        return isMotionTileOpen;
    }

    public void setMotionTileOpen(boolean motionTileOpen) {
        this.isMotionTileOpen = motionTileOpen;
    }

    public boolean isMirrorOpen() {
        return isMirrorOpen;
    }

    public void setMirrorOpen(boolean mirrorOpen) {
        this.isMirrorOpen = mirrorOpen;
    }

    public MotionTileDataModel(){

    }

    /**
     * super.clone copies both booleans. The class implements Cloneable, so the catch branch is not
     * expected to run; if it did, null would be returned.
     */
    @Override
    public MotionTileDataModel clone() {
        MotionTileDataModel dataModel = null;
        try {
            dataModel = (MotionTileDataModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return dataModel;
    }

}
