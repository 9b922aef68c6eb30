/*
 * Applies a grouped effect change to the storyboard as an undoable edit. apply first checks that
 * the group's effect list has an entry at index. For each model it checks that the model's effect
 * id is present among the group's effects, then removes the effect at index. It then writes each
 * changeList entry's effectLayerId onto the effect found at that entry's group and index.
 * createCommand builds a GroupCommand from the same lists plus restoreList, whose presence
 * hasExtraList reports.
 */
package com.dordeno.jallarix.sdk.editor.effect

import android.text.TextUtils
import com.dordeno.jallarix.base.operate.api.Command
import com.dordeno.jallarix.sdk.editor.helper.EffectOps
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel
import com.dordeno.jallarix.sdk.editor.operation.EditContext

class EffectApplyOp(
    engine: EditContext, private val index: Int,
    private val groupId: Int,
    private val modelList: List<EffectDataModel>,
    private val changeList: List<EffectDataModel>,
    private val restoreList: List<EffectDataModel>?
) : EffectAction(engine) {

    fun getModelList(): List<EffectDataModel> = modelList

    fun getChangeList(): List<EffectDataModel> = changeList

    override fun getIndex(): Int = index

    override fun getGroupId(): Int = groupId

    override fun apply(): Boolean {
        // An empty model list or a missing effect API means there is nothing to apply, so the op
        // fails before it touches the storyboard.
        if (modelList.isEmpty() || engine.effectApi == null) {
            return false
        }
        val effectList = engine.effectApi.getEffectList(getGroupId())
        val count = effectList.size
        // index must fall inside the group's current effect list: with 3 effects, only 0 to 2
        // pass.
        if (index < 0 || index >= count) {
            return false
        }
        // Checking and removal are interleaved, so a model that fails the id checks returns false
        // after earlier models in the list have already been removed.
        modelList.forEach {
            val engineId = it.getEffectId()
            if (TextUtils.isEmpty(engineId)) {
                return false
            }
            if (!containsEngineId(engineId)) {
                return false
            }
            EffectOps.removeEffect(engine.getStoryboard(), it.groupId, index)
        }

        // Only entries whose effect still resolves at their own group and index get the new layer
        // id; the others are skipped without changing the result.
        changeList.forEach {
            val effect = EffectOps.getEffect(
                engine.getStoryboard(),
                it.groupId,
                it.getEffectIndex()
            )
            if (effect != null) {
                effect.setProperty(
                    4100,
                    it.effectLayerId
                )
            }
        }

        return true
    }

    /**
     * Scans every effect in this op's group and compares the string read from property 4302 with
     * effectId. It returns true on the first match, and false when there is no storyboard, no
     * effect or no match.
     */
    private fun containsEngineId(effectId: String): Boolean {
        if (engine.getStoryboard() == null) {
            return false
        }
        val count = EffectOps.getEffectCount(engine.getStoryboard(), getGroupId())
        if (count <= 0) {
            return false
        }

        var result = false

        for (i in 0 until count) {
            val effect = EffectOps.getEffect(engine.getStoryboard(), getGroupId(), i)
            // Empty slots are skipped rather than ending the scan, so later effects are still
            // compared.
            if (effect == null) {
                continue
            }
            val id = effect.getProperty(4302) as String
            if (effectId == id) {
                return true
            }
        }

        return result
    }

    override fun hasExtraList(): Boolean = restoreList != null

    /**
     * restoreList!! throws when restoreList was passed as null, so this depends on hasExtraList
     * returning true first.
     */
    override fun createCommand(): Command = GroupCommand(engine, index, groupId, modelList, restoreList!!, changeList)

    override fun getActionType(): Int = 50

    override fun getModel(): EffectDataModel? {
        return null
    }
}
