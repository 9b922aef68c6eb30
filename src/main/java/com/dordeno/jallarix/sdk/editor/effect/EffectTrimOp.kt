/*
 * Trims one effect's time range as an undoable edit. apply finds the effect at index in
 * selectModel's group and sets its range from selectModel's destination range. For group 20 with
 * fileType 1 it also writes the source range through applySrcRange. It then adjusts key frames and
 * range-dependent data through EffectRangeUtils, using the range read before the update, and
 * rewrites the layer id of each changeList entry. createCommand builds the reverse op by swapping
 * originModel and selectModel, and needs both originModel and restoreList to be non-null, as
 * hasExtraList checks.
 */
package com.dordeno.jallarix.sdk.editor.effect

import com.dordeno.jallarix.base.operate.api.Command
import com.dordeno.jallarix.sdk.editor.helper.EffectOps
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel
import com.dordeno.jallarix.sdk.editor.operation.EditContext
import com.dordeno.jallarix.sdk.utils.project.EffectRangeUtils
import com.dordeno.jallarix.sdk.utils.project.StoryboardUtils
import jallarix.engine.base.QRange
import jallarix.engine.clip.QEffect

class EffectTrimOp(
    engine: EditContext,
    private val index: Int,
    private val selectModel: EffectDataModel,
    private val originModel: EffectDataModel?,
    private val changeList: List<EffectDataModel>,
    private val restoreList: List<EffectDataModel>?
) : EffectAction(engine) {

    fun getChangeList(): List<EffectDataModel> = changeList

    override fun apply(): Boolean {
        val effect = EffectOps.getEffect(engine.getStoryboard(), selectModel.groupId, index)
        if (effect != null) {
            // The old range has to be read before the new one is written, because applyRangeChange
            // later needs both ranges.
            val oldRange = effect.getProperty(QEffect.PROP_EFFECT_RANGE) as QRange
            // ret is true only when setProperty returns 0, and later steps overwrite it, so the
            // returned value comes from the last step that set it.
            var ret = effect.setProperty(
                4098,
                QRange(
                    selectModel.getDestVeRange().getmPosition(),
                    selectModel.getDestVeRange().getmTimeLength()
                )
            ) == 0

            if (selectModel.groupId == 20) {
                // In this case the result of applySrcRange replaces the result of the range write
                // above.
                if (selectModel.fileType == 1) {
                    // 记得设置视频源时长
                    ret = applySrcRange()
                }
            }

            // Fits selectModel's key frames to the new destination range of the same effect.
            EffectRangeUtils.applyKeyFrameRange(selectModel.getDestVeRange(), selectModel.keyFrameCollection, true, engine.getStoryboard(), getGroupId(), index)
            EffectRangeUtils.applyRangeChange(oldRange, selectModel.getDestVeRange(), true, engine.getStoryboard(), selectModel.groupId, index)

            changeList.forEach {
                val customEffect = EffectOps.getEffect(engine.getStoryboard(), it.groupId, it.getEffectIndex())
                if (customEffect != null) {
                    ret = customEffect.setProperty(QEffect.PROP_EFFECT_LAYER_ID, it.effectLayerId) == 0
                }
            }

            return ret
        }

        return false
    }

    /**
     * Looks up the effect with getDataEffectSafe and writes the position and length of
     * selectModel's source range under PROP_EFFECT_DST_RANGE. It returns false when the effect is
     * missing or the write returns nonzero.
     */
    private fun applySrcRange(): Boolean {
        var ret = false
        val effect = StoryboardUtils.getDataEffectSafe(engine.getStoryboard(), selectModel.groupId, index)
        if (effect != null) {
            val range = selectModel.getmSrcRange()
            ret = effect.setProperty(QEffect.PROP_EFFECT_DST_RANGE, QRange(range.getmPosition(), range.getmTimeLength())) == 0
        }
        return ret
    }

    /**
     * restoreList is passed where the change list goes and changeList becomes the restore list, so
     * the reverse op undoes the layer changes. Both !! assertions throw unless hasExtraList is
     * true.
     */
    override fun createCommand(): Command = EffectTrimOp(
        engine, index, originModel!!, selectModel, restoreList!!, changeList
    )

    override fun hasExtraList(): Boolean = restoreList != null && originModel != null

    override fun getIndex(): Int = index

    override fun getModel(): EffectDataModel = selectModel

    override fun getGroupId(): Int = selectModel.groupId

    override fun getActionType(): Int = 48
}
