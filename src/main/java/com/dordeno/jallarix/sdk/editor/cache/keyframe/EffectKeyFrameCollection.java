/*
 * Groups an effect's key frames into five lists by kind, each kept by reference exactly as passed
 * in. Getters return the live lists, so callers that change them change the collection. Only the
 * position and mask lists have setters; the other three can only be set through the constructor.
 */
package com.dordeno.jallarix.sdk.editor.cache.keyframe;

import java.util.ArrayList;

/**
 * An effect's key frames by kind: position, rotation, scale, opacity and mask.
 */
public class EffectKeyFrameCollection {
    private ArrayList<PositionModel> positionList;
    private ArrayList<RotationModel> rotationList;
    private ArrayList<ScaleModel> scaleList;
    private ArrayList<OpacityModel> opacityList;
    private ArrayList<MaskModel> maskList;

    /**
     * Stores the five lists without copying or null checks. Independent lists come from
     * EffectDataModel.copyKeyFrameCollection.
     */
    public EffectKeyFrameCollection(ArrayList<PositionModel> positionList, ArrayList<RotationModel> rotationList,
                                    ArrayList<ScaleModel> scaleList, ArrayList<OpacityModel> opacityList,
                                    ArrayList<MaskModel> maskList) {
        this.positionList = positionList;
        this.rotationList = rotationList;
        this.scaleList = scaleList;
        this.opacityList = opacityList;
        this.maskList = maskList;
    }

    public ArrayList<PositionModel> getPositionList() {
        return positionList;
    }

    public void setPositionList(ArrayList<PositionModel> positionList) {
        this.positionList = positionList;
    }

    public ArrayList<RotationModel> getRotationList() {
        return rotationList;
    }

    public ArrayList<ScaleModel> getScaleList() {
        return scaleList;
    }

    public ArrayList<OpacityModel> getOpacityList() {
        return opacityList;
    }

    public ArrayList<MaskModel> getMaskList() {
        return maskList;
    }

    public void setMaskList(ArrayList<MaskModel> maskList) {
        this.maskList = maskList;
    }
}
