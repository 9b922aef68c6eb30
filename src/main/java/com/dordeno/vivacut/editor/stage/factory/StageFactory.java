/*
 * Turns an EditStage value into the BaseStage instance that shows that editing screen, with one
 * switch case per supported value. Every stage it builds gets the same activity and the same
 * EditStage value that selected it, so each stage knows which value it was created for. Two
 * values, CLIP_ADJUST and CLIP_SPEED, also depend on ScreenUtils.isWideScreen for the given
 * activity, so the same value can yield different classes on different screens. Values with no
 * case yield null rather than an exception.
 */
package com.dordeno.vivacut.editor.stage.factory;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.stage.playback.ToolStageView;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditStage;
import com.dordeno.vivacut.editor.stage.effect.subtitle.SubtitleEditStage;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageStage;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.chroma.CollageChromaStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.MaskStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.transform.TransformStage;
import com.dordeno.vivacut.editor.stage.effect.subtitle.mask.SubtitleMaskStage;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionStage;
import com.dordeno.vivacut.editor.stage.effect.music.MusicStage;
import com.dordeno.vivacut.editor.stage.effect.music.MusicVolumeStage;
import com.dordeno.vivacut.editor.stage.effect.music.marker.MusicMarkerBoard;
import com.dordeno.vivacut.editor.stage.clipedit.ratio.RatioStage;
import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterStage;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.AdjustBigScreenStage;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.AdjustStage2;
import com.dordeno.vivacut.editor.stage.clipedit.transform.TransformStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.KeyframeAnimatorStageView;
import com.dordeno.vivacut.editor.stage.effect.subtitle.ui.SubtitleStageView;
import com.dordeno.vivacut.editor.stage.clipedit.clip.ClipEditStageView;
import com.dordeno.vivacut.editor.stage.clipedit.easecurve.KeyFrameStage;
import com.dordeno.vivacut.editor.stage.effect.sticker.StickerToolView;
import com.dordeno.vivacut.editor.stage.effect.sticker.StickerBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.motiontile.MotionTileStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.collage.CollageQrAnimatorStage;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.subtitle.AnimatorQRcodeStageView;
import com.dordeno.vivacut.editor.stage.mode.ModeStage;
import com.dordeno.vivacut.editor.stage.mode.ModeStage2;
import com.dordeno.vivacut.editor.stage.effect.sound.SoundStage;
import com.dordeno.vivacut.editor.stage.effect.record.RecordStageView;
import com.dordeno.vivacut.editor.stage.effect.toolbar.ToolStage;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust.ParamAdjustQRcodeView;
import com.dordeno.vivacut.editor.stage.clipedit.qrcode.QrCodeAdjustStage;
import com.dordeno.vivacut.editor.stage.plugin.PluginStage;
import com.dordeno.vivacut.editor.stage.plugin.AttributeStageView;
import com.dordeno.vivacut.editor.stage.clipedit.previewsetting.PresettingStage;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.plugin.QRcodePluginStage;
import com.dordeno.vivacut.editor.stage.colorpanel.ColorPanelStage;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.AdvancedSubtitleStage;
import com.dordeno.vivacut.editor.stage.clipedit.speed.SpeedStage;
import com.dordeno.vivacut.editor.stage.clipedit.speed.ClipSpeedStage;

/**
 * Holds no state, so each createStage call builds a fresh stage object and two calls with the same
 * value return two separate instances.
 */
public class StageFactory {

    /**
     * Callers must check the result for null, because only the values listed as cases produce a
     * stage and the default branch returns null. Passing a null editStage throws
     * NullPointerException at the switch, since a Java switch on an enum reads the value before
     * choosing a case.
     */
    public static BaseStage createStage(FragmentActivity fragmentActivity, EditStage editStage) {
        // Every branch assigns this, including default, so the single return at the end always has
        // a defined value.
        BaseStage stage;
        switch (editStage) {
            case BASE:
                //剪辑首页UI
                stage = new ToolStageView(fragmentActivity, editStage);
                break;
            case CLIP_EDIT:
                //编辑项目页
                stage = new ClipEditStage(fragmentActivity, editStage);
                break;
            case EFFECT_SUBTITLE:
                //文字特效入口
                stage = new SubtitleEditStage(fragmentActivity, editStage);
                break;
            case EFFECT_COLLAGE:
                //画中画特效入口
                stage = new CollageStage(fragmentActivity, editStage);
                break;
            case EFFECT_FX:
                //故障特效子界面
                stage = new GlitchStageView(fragmentActivity, editStage);
                break;
            case EFFECT_COLLAGE_OVERLAY:
                //画中画叠加模式
                stage = new OverlayStageView(fragmentActivity, editStage);
                break;
            case EFFECT_COLLAGE_CHROMA:
                //画中画色度抠图
                stage = new CollageChromaStageView(fragmentActivity, editStage);
                break;
            case EFFECT_COLLAGE_MASK:
                //画中画蒙版
                stage = new MaskStageView(fragmentActivity, editStage);
                break;
            // Collage transform builds TransformStage from the collage.transform package, which is
            // a different class from the TransformStageView that CLIP_TRANSFORM builds further
            // down.
            case EFFECT_COLLAGE_TRANSFORM:
                stage = new TransformStage(fragmentActivity, editStage);
                break;
            case EFFECT_SUBTITLE_MASK:
                //字幕蒙版
                stage = new SubtitleMaskStage(fragmentActivity, editStage);
                break;
            case EFFECT_TRANSITION:
                //转场
                stage = new TransitionStage(fragmentActivity, editStage);
                break;
            case MUSIC_LIB:
                //背景音乐入口
                stage = new MusicStage(fragmentActivity, editStage);
                break;
            case EFFECT_MUSIC:
                //背景音乐子界面
                stage = new MusicVolumeStage(fragmentActivity, editStage);
                break;
            case EFFECT_MUSIC_MARK:
                //音乐节奏子界面
                stage = new MusicMarkerBoard(fragmentActivity, editStage);
                break;
            case CLIP_RATIO:
                //比例
                stage = new RatioStage(fragmentActivity, editStage);
                break;
            case CLIP_FILTER:
                //滤镜效果控制界面
                stage = new FilterStage(fragmentActivity, editStage);
                break;
            // CLIP_ADJUST and CLIP_SPEED are the only cases whose class depends on the screen;
            // every other case builds one fixed class.
            case CLIP_ADJUST:
                //调节效果控制界面
                if (ScreenUtils.isWideScreen(fragmentActivity)) {
                    stage = new AdjustBigScreenStage(fragmentActivity, editStage);
                } else {
                    stage = new AdjustStage2(fragmentActivity, editStage);
                }
                break;
            case CLIP_TRANSFORM:
                //旋转、翻转、放缩、镜像
                stage = new TransformStageView(fragmentActivity, editStage);
                break;
            case EFFECT_COLLAGE_KEY_FRAME_ANIMATOR:
                // 画中画关键帧动画界面
                stage = new KeyframeAnimatorStageView(fragmentActivity, editStage);
                break;
            case EFFECT_SUBTITLE_KEY_FRAME_ANIMATOR:
                //字幕关键帧动画
                stage = new SubtitleStageView(fragmentActivity, editStage);
                break;
            case CLIP_KEY_FRAME_ANIMATOR:
                //主轨多关键帧动画
                stage = new ClipEditStageView(fragmentActivity, editStage);
                break;
            case EASE_CURVE_SELECTE:
                //画面属性-缓动入口
                stage = new KeyFrameStage(fragmentActivity, editStage);
                break;
            case EFFECT_STICKER_ENTRY:
                //贴纸字幕工具页面
                stage = new StickerToolView(fragmentActivity, editStage);
                break;
            case EFFECT_MULTI_ADD_COLLAGE:
                //添加贴纸界面
                stage = new StickerBoardView(fragmentActivity, editStage);
                break;
            case EFFECT_MOTION_TILE:
                stage = new MotionTileStageView(fragmentActivity, editStage);
                break;
            case CLIP_MOTION_TILE:

                // Written with the full package name because the simple name MotionTileStageView
                // is already imported from the collage.motiontile package for EFFECT_MOTION_TILE;
                // the two cases build different classes that share one simple name.
                stage = new com.dordeno.vivacut.editor.stage.clipedit.motiontile.MotionTileStageView(fragmentActivity, editStage);
                break;
            case EFFECT_COLLAGE_ANIMATOR_QRCODE:
                //贴纸动画子界面
                stage = new CollageQrAnimatorStage(fragmentActivity, editStage);
                break;
            case EFFECT_SUBTITLE_ANIMATOR_QRCODE:
                //文字动画子界面
                stage = new AnimatorQRcodeStageView(fragmentActivity, editStage);
                break;
            case EDIT_MODE_SELECTED:

                // EDIT_MODE_SELECTED builds ModeStage while EDIT_MODE_TEMPLATE below builds
                // ModeStage2, so the two mode values do not share a class.
                stage = new ModeStage(fragmentActivity, editStage);
                break;
            case EDIT_MODE_TEMPLATE:

                //同款模版子界面
                stage = new ModeStage2(fragmentActivity, editStage);
                break;
            case SOUND_EFFECT:
                //音效配置
                stage = new SoundStage(fragmentActivity, editStage);
                break;
            case EFFECT_RECORD:
                //录音配置
                stage = new RecordStageView(fragmentActivity, editStage);
                break;
            // EFFECT_RECORD_EDIT maps to ToolStage from the effect.toolbar package, not to a class
            // from the record package like EFFECT_RECORD above.
            case EFFECT_RECORD_EDIT:
                //录音编辑配置
                stage = new ToolStage(fragmentActivity, editStage);
                break;
            case EFFECT_COLLAGE_ADJUST_QRCODE:

                // The QR code adjust values are split by track: EFFECT_COLLAGE_ADJUST_QRCODE
                // builds ParamAdjustQRcodeView from the collage package, while CLIP_ADJUST_QRCODE
                // below builds QrCodeAdjustStage from the clipedit package.
                stage = new ParamAdjustQRcodeView(fragmentActivity, editStage);
                break;
            case CLIP_ADJUST_QRCODE:

                stage = new QrCodeAdjustStage(fragmentActivity, editStage);
                break;
            case EFFECTFRAMWORK:
                //插件列表
                stage = new PluginStage(fragmentActivity, editStage);
                break;
            case EFFECTFRAMEWORK_ATTRIBUTE:

                stage = new AttributeStageView(fragmentActivity, editStage);
                break;
            case CLIP_PREVIEWSETTING:

                stage = new PresettingStage(fragmentActivity, editStage);
                break;
            case EFFECT_COLLAGE_PLUGINS_QRCODE:

                stage = new QRcodePluginStage(fragmentActivity, editStage);
                break;
            case SUB_STAGE_COLOR_MANAGER:
                // 画中画，背景，文字等背景面板
                stage = new ColorPanelStage(fragmentActivity, editStage);
                break;
            case EFFECT_ADVANCE_SUBTITLE:
                stage = new AdvancedSubtitleStage(fragmentActivity, editStage);
                break;

            case CLIP_SPEED:
                // Same width check as CLIP_ADJUST, but with different classes: wide screens get
                // SpeedStage and narrow ones get ClipSpeedStage, both from the clipedit.speed
                // package.
                if (ScreenUtils.isWideScreen(fragmentActivity)) {
                    stage = new SpeedStage(fragmentActivity, editStage);
                } else {
                    stage = new ClipSpeedStage(fragmentActivity, editStage);
                }
                break;
            // Reached by any EditStage value without a case above; returning null instead of
            // throwing leaves the caller to decide what a missing stage means.
            default:
                stage = null;
        }

        // The result is either the new stage from the matched case or null from default.
        return stage;
    }
}
