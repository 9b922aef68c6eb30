/*
 * Defines the shared keys and codes of the AE composition engine: item property IDs, effect apply
 * modes, item types, repeat modes, blend modes, fixed group IDs and 3D key-frame type names. Every
 * property ID is the private base 0xA000 plus a small offset. All of them fall between 0xA001 and
 * 0xA076, and no two share a value. The class holds values only, so changing a number changes the
 * code that every user of that constant sees.
 */
package jallarix.engine.aecomp;

/**
 * Has only static members and one nested enum and no instance fields, so any instance made through
 * the implicit public constructor carries no state.
 */
public class QAEConstants
{
    /**
     * Private, so callers see only the derived IDs; moving this base would shift every
     * PROP_AEBASE_ITEM_* value at once while keeping their offsets and relative order.
     */
    private static final int PROP_AEBASE_ITEM_BASE = 0xA000;//item property base
    /**
     * Worked example: 0xA000 + 0x01 gives 0xA001 (40961), the lowest ID in the block; the values
     * this property refers to are the AE_ITEM_TYPE_* constants further down.
     */
    public static final int PROP_AEBASE_ITEM_TYPE = PROP_AEBASE_ITEM_BASE + 0x01;//AE_ITEM_TYPE_XXX
    public static final int PROP_AEBASE_ITEM_SRC_RANGE = PROP_AEBASE_ITEM_BASE + 0x02;//A RectF, the source range

    //source defined
    public static final int PROP_AEBASE_ITEM_SOURCE = PROP_AEBASE_ITEM_BASE + 0x06; // source, String, AEMediaSource
    public static final int PROP_AEBASE_ITEM_VIDEO_DISABLE = PROP_AEBASE_ITEM_BASE + 0x07; // boolean
    public static final int PROP_AEBASE_ITEM_VIDEO_REVERSE = PROP_AEBASE_ITEM_BASE + 0x15; // boolean
    public static final int PROP_AEBASE_ITEM_TIME_SCALE = PROP_AEBASE_ITEM_BASE + 0x13; // Integer, time scale%
    
    /**
     * Declaration order does not follow offset order: this ID is 0xA003, below TIME_SCALE's 0xA013
     * just above it. A new property therefore needs an offset checked against the whole list, not
     * only against its neighbors, or it would collide with an existing ID.
     */
    public static final int PROP_AEBASE_ITEM_DST_POS = PROP_AEBASE_ITEM_BASE + 0x03;//A PointF, the keep center position in project
    public static final int PROP_AEBASE_ITEM_DST_RANGE = PROP_AEBASE_ITEM_BASE + 0x72;
    public static final int PROP_AEBASE_ITEM_CROP_RECT = PROP_AEBASE_ITEM_BASE + 0x10;//Integer[], src can be crop 
    public static final int PROP_AEBASE_ITEM_REVERSE_MODE = PROP_AEBASE_ITEM_BASE + 0x11;//reverse mode    
    public static final int PROP_AEBASE_ITEM_AUDIO_REVERSE = PROP_AEBASE_ITEM_BASE + 0x16;//boolean
    
    public static final int PROP_AEBASE_ITEM_EXTERNAL_ROTATION = PROP_AEBASE_ITEM_BASE + 0x0F;//user defined rotation in dst
    public static final int PROP_AEBASE_ITEM_INTERNAL_ROTATION = PROP_AEBASE_ITEM_BASE + 0x0E;//rotation for init    
    public static final int PROP_AEBASE_ITEM_EFFECT_MODE = PROP_AEBASE_ITEM_BASE + 0x36;    
    public static final int PROP_AEBASE_ITEM_EFFECT_TYPE = PROP_AEBASE_ITEM_BASE + 0x35;    

    public static final int PROP_AEBASE_ITEM_AUDIO_GAIN = PROP_AEBASE_ITEM_BASE + 0x09;//Float value
    public static final int PROP_AEBASE_ITEM_AUDIO_FADEIN = PROP_AEBASE_ITEM_BASE + 0x19;//Float value
    public static final int PROP_AEBASE_ITEM_AUDIO_FADEOUT = PROP_AEBASE_ITEM_BASE + 0x1A;//Float value
    /**
     * 0xA076 is the highest offset in the block, so an ID added past the current range would start
     * at 0xA077.
     */
    public static final int PROP_AEBASE_ITEM_AUDIO_FRAME_TITLE = PROP_AEBASE_ITEM_BASE + 0x76;

    //高级特效定义
    public static final int PROP_AEBASE_ITEM_ALPHA = PROP_AEBASE_ITEM_BASE + 0x2C;//Float value.
    public static final int PROP_AEBASE_ITEM_3D_TRANSFORM = PROP_AEBASE_ITEM_BASE + 0x0A;//E3DInputData
    public static final int PROP_AEBASE_ITEM_BG_COLOR = PROP_AEBASE_ITEM_BASE + 0x2A;//Integer array, rgba
    public static final int PROP_AEBASE_ITEM_BLEND_MODE = PROP_AEBASE_ITEM_BASE + 0x29;
    public static final int PROP_AEBASE_ITEM_TRANSITION_INFO = PROP_AEBASE_ITEM_BASE + 0x2D;
    public static final int PROP_AEBASE_ITEM_TRANSITION_RANGE = PROP_AEBASE_ITEM_BASE + 0x59;

    public static final int PROP_AEBASE_ITEM_AUTO_APPLY_THEME = PROP_AEBASE_ITEM_BASE + 0x4B; // Integer, whether auto apply theme on the AE Item: 0 - default.

    public static final int PROP_AEBASE_ITEM_RESAMPLE_MODE = PROP_AEBASE_ITEM_BASE + 0x22;
    public static final int PROP_AEBASE_ITEM_FRAMEMODE = PROP_AEBASE_ITEM_BASE + 0x26;
    public static final int PROP_AEBASE_ITEM_FRAME_STATIC = PROP_AEBASE_ITEM_BASE + 0x6E;
    
    //Item final Props
    public static final int PROP_AEBASE_ITEM_DST_SIZE = PROP_AEBASE_ITEM_BASE + 0x21;//resample dstSize    
    public static final int PROP_AEBASE_ITEM_MEDIA_SOURCE_INFO_AFTER_CROP_ROTATE = PROP_AEBASE_ITEM_BASE + 0x25; // output size after rotation & crop.
    public static final int PROP_AEBASE_ITEM_DST_SIZE_SETTED = PROP_AEBASE_ITEM_BASE + 0x23;//Boolean is dst sized
    public static final int PROP_AEBASE_ITEM_UUID = PROP_AEBASE_ITEM_BASE + 0x20;//String value of uuid
    public static final int PROP_AEBASE_ITEM_PANZOOM_DISABLED = PROP_AEBASE_ITEM_BASE + 0x44;//Boolean is panzoom disabled

    public static final int PROP_AEBASE_ITEM_SOURCE_INFO = PROP_AEBASE_ITEM_BASE + 0x0B;//QAEMediaSourceInfo object
    public static final int PROP_AEBASE_ITEM_SOURCEFILE_MISSING = PROP_AEBASE_ITEM_BASE + 0x53;
    public static final int PROP_AEBASE_ITEM_MEDIA_SRC_RANGE = PROP_AEBASE_ITEM_BASE + 0x4D;
    public static final int PROP_AEBASE_ITEM_MEDIA_TRIM_RANGE = PROP_AEBASE_ITEM_BASE + 0x4E; // Double[], range for all frames. [double ms_start, double ms_end]
    public static final int PROP_AEBASE_ITEM_TRIM_RANGE = PROP_AEBASE_ITEM_BASE + 0x0D;
    public static final int PROP_AEBASE_ITEM_TRIM_RANGE_SETTED = PROP_AEBASE_ITEM_BASE + 0x63;
    public static final int PROP_AEBASE_ITEM_CURVE_SPEED_POINTS = PROP_AEBASE_ITEM_BASE + 0x30; // Object, SpeedCurveParam    

    public static final int PROP_AEBASE_ITEM_CONTRARY_SCALED_RANGE = PROP_AEBASE_ITEM_BASE + 0x32;
    public static final int PROP_AEBASE_ITEM_SCALE_RANGE = PROP_AEBASE_ITEM_BASE + 0x33;

    public static final int PROP_AEBASE_ITEM_USERDATA = PROP_AEBASE_ITEM_BASE + 0x4C;
    public static final int PROP_AEBASE_ITEM_REVERSE_MEDIA_SRC_RANGE = PROP_AEBASE_ITEM_BASE + 0x51; // Object, MediaSourceRangeInfoList
    public static final int PROP_AEBASE_ITEM_REVERSE_MEDIA_TRIM_RANGE = PROP_AEBASE_ITEM_BASE + 0x52; // Object, MediaTrimRef_Reverse

    public static final int PROP_AEBASE_ITEM_PROPDATA = PROP_AEBASE_ITEM_BASE + 0x4F;//QAEStringDict    
    public static final int PROP_AEBASE_ITEM_IE_CONFIGURE = PROP_AEBASE_ITEM_BASE + 0x50;
    public static final int PROP_AEBASE_ITEM_GROUP = PROP_AEBASE_ITEM_BASE + 0x04;                              //group for this item

    public static final int PROP_AEBASE_ITEM_UNIQUE_IDENTIFIER = PROP_AEBASE_ITEM_BASE + 0x54;
    public static final int PROP_AEBASE_ITEM_KEYFRAME_COLORCURVE = PROP_AEBASE_ITEM_BASE + 0x55; // Object, E3DKeyFrameVideoColorCurve  
    public static final int PROP_AEBASE_ITEM_KEYFRAME_COLORCURVE_SET = PROP_AEBASE_ITEM_BASE + 0x56; // Object, QAEKeyFrameColorCurveSetList  
    
    public static final int PROP_AEBASE_ITEM_AV_TYPE = PROP_AEBASE_ITEM_BASE + 0x3E;

    public static final int PROP_AEBASE_ITEM_AUDIO_NSX = PROP_AEBASE_ITEM_BASE + 0x1C;//Boolean    
    public static final int PROP_AEBASE_ITEM_AUDIO_SCALE_USE_PITCH = PROP_AEBASE_ITEM_BASE + 0x1D;    
    public static final int PROP_AEBASE_ITEM_AUDIO_PITCH = PROP_AEBASE_ITEM_BASE + 0x17;//Semitone
    public static final int PROP_AEBASE_ITEM_FLIP_STATE = PROP_AEBASE_ITEM_BASE + 0x18;
    
    public static final int PROP_AEBASE_ITEM_AUDIO_DISABLE = PROP_AEBASE_ITEM_BASE + 0x1B;//Boolean, true representsd disabled. 主题中的音频是否禁用    

    public static final int PROP_AEBASE_ITEM_IS_SHARED = PROP_AEBASE_ITEM_BASE + 0x67;//Integer value, the shared state     
    public static final int PROP_AEBASE_ITEM_LAYER = PROP_AEBASE_ITEM_BASE + 0x05;
    public static final int PROP_AEBASE_ITEM_SINGLE_HW_INSTANCE = PROP_AEBASE_ITEM_BASE + 0x39;
    
    public static final int PROP_AEBASE_ITEM_AV_SRC = PROP_AEBASE_ITEM_BASE + 0x5C;
    public static final int PROP_AEBASE_ITEM_AV_SRC_RANGE = PROP_AEBASE_ITEM_BASE + 0x5D;
    public static final int PROP_AEBASE_ITEM_AV_SRC_REPEAT = PROP_AEBASE_ITEM_BASE + 0x5E;
    public static final int PROP_AEBASE_ITEM_ONSET_THRESH_HOLD = PROP_AEBASE_ITEM_BASE + 0x5F;
    
    public static final int PROP_AEBASE_ITEM_MEDIA_SOURCE_INFO = PROP_AEBASE_ITEM_BASE + 0x5B;
    public static final int PROP_AEBASE_ITEM_MULTI_SOURCE = PROP_AEBASE_ITEM_BASE + 0x6D;
    public static final int PROP_AEBASE_ITEM_SEG_MASK = PROP_AEBASE_ITEM_BASE + 0x6F;
    public static final int PROP_AEBASE_ITEM_DISABLE_PRIMAL_ITEM = PROP_AEBASE_ITEM_BASE + 0x71;
    
    public static final int PROP_AEBASE_ITEM_REPEAT_MODE = PROP_AEBASE_ITEM_BASE + 0x47; // 00 Normal 01 Loop 02 Last Frame 03 Black Frames
    public static final int PROP_AEBASE_ITEM_THEME_FILTER_MODE = PROP_AEBASE_ITEM_BASE + 0x49; // Boolean. 是否使用主题模板滤镜
    public static final int PROP_AEBASE_ITEM_RESET_THEME_ELEM = PROP_AEBASE_ITEM_BASE + 0x4A;
    public static final int PROP_AEBASE_ITEM_THEME_ID = PROP_AEBASE_ITEM_BASE + 0x5A;
    
    public static final int PROP_AEBASE_ITEM_ALLOW_TIME_EXCEED_PRIMAL_ITEM = PROP_AEBASE_ITEM_BASE + 0x42; // Boolean. Whether time range is allow to be exceeded from primal item.
    public static final int PROP_AEBASE_ITEM_LOCKED = PROP_AEBASE_ITEM_BASE + 0x3B; // prop locked
    public static final int PROP_AEBASE_ITEM_LANGUAGE_ID = PROP_AEBASE_ITEM_BASE + 0x45;
    public static final int PROP_AEBASE_ITEM_ADDEDBYTHEME = PROP_AEBASE_ITEM_BASE + 0x46; // Boolean. whether item is added by theme
    
    public static final int PROP_AEBASE_ITEM_RESERVED_UUID = PROP_AEBASE_ITEM_BASE + 0x73; // Reserved UUID
    
    public static final int PROP_AEBASE_ITEM_LYRIC_PATH = PROP_AEBASE_ITEM_BASE + 0x60;
    public static final int PROP_AEBASE_ITEM_LYRIC_TEMPLATE_ID = PROP_AEBASE_ITEM_BASE + 0x61;
    public static final int PROP_AEBASE_ITEM_LYRIC_ENABLE = PROP_AEBASE_ITEM_BASE + 0x62;
    public static final int PROP_AEBASE_ITEM_LYRIC_THEME_AVPARAM = PROP_AEBASE_ITEM_BASE + 0x69;
    public static final int PROP_AEBASE_ITEM_LYRIC_THEME_TRANSLATION = PROP_AEBASE_ITEM_BASE + 0x6A;

    public static final int PROP_AEBASE_ITEM_SCENE_CONFIG_INFO = PROP_AEBASE_ITEM_BASE + 0x64;
    public static final int PROP_AEBASE_ITEM_SCENE_TIME_INFO = PROP_AEBASE_ITEM_BASE + 0x65;
    public static final int PROP_AEBASE_ITEM_SCENE_MODE = PROP_AEBASE_ITEM_BASE + 0x66;
    public static final int PROP_AEBASE_ITEM_SCENE_LOOP_PLAY_MODE = PROP_AEBASE_ITEM_BASE + 0x68;

    public static final int PROP_AEBASE_ITEM_TEXT_ADV_STYLE = PROP_AEBASE_ITEM_BASE + 0x57;
    public static final int PROP_AEBASE_ITEM_TEXT_BOARD_CONFIG = PROP_AEBASE_ITEM_BASE + 0x58;
    public static final int PROP_AEBASE_ITEM_TEXT_ATTACHMENT_ID = PROP_AEBASE_ITEM_BASE + 0x6B;
    public static final int PROP_AEBASE_ITEM_TEXT_ATTACHMENT_DURATION = PROP_AEBASE_ITEM_BASE + 0x6C;
    public static final int PROP_AEBASE_ITEM_TITLE_DEFAULT_INFO = PROP_AEBASE_ITEM_BASE + 0x70;
    public static final int PROP_AEBASE_ITEM_TEXT_ATTACHMENT_SCALE = PROP_AEBASE_ITEM_BASE + 0x74;
    public static final int PROP_AEBASE_ITEM_TEXT_ATTACHMENT_FILE_INFO = PROP_AEBASE_ITEM_BASE + 0x75;

    
    /**
     * Apply-mode codes are numbered separately from the property IDs; their values 0, 1, 2 and 4
     * cannot equal any of those IDs, since every property ID is at least 0xA001.
     */
    public static final int EFFECT_APPLY_MODE_STORYBOARD = 0;
    public static final int EFFECT_APPLY_MODE_EFFECT = 1;
    public static final int EFFECT_APPLY_MODE_MOTION_TITLE = 2;
    public static final int EFFECT_APPLY_MODE_AE_LAYER = 4;
    
    /**
     * Plain int constant; 0x00040000 is 262144 in decimal, which is the number seen when it is
     * logged or stored as an integer.
     */
    public static final int AE_PROJECT_VERSION = 0x00040000;
    
    //AE项目中Item类型
    public static final int AE_ITEM_TYPE_COMP = 1;                                                          //常规Composition
    public static final int AE_ITEM_TYPE_AV_COMP = 2;                                                    //媒体Composition
    public static final int AE_ITEM_TYPE_PRESET_COMP = 3;                                             //系统XYT运算后的合成
    public static final int AE_ITEM_TYPE_ADJUST_COMP = 4;                                               //调节层Comp
    public static final int AE_ITEM_TYPE_AV_LAYER = 5;                                                   //音视频Layer
    public static final int AE_ITEM_TYPE_XYT_PRESET_LAYER = 6;                                           //系统XYT运算后的Layer
    public static final int AE_ITEM_TYPE_XYT_ADJUST_LAYER = 7;                                           //用户调整XYT参数后的Layer

    /**
     * Named in the same order as the list on PROP_AEBASE_ITEM_REPEAT_MODE, so a stored 2 compares
     * equal to AE_REPEAT_MODE_LAST and a stored 3 to AE_REPEAT_MODE_BLACK.
     */
    public static final int AE_REPEAT_MODE_NORMAL = 0;
    public static final int AE_REPEAT_MODE_LOOP = 1;
    public static final int AE_REPEAT_MODE_LAST = 2;
    public static final int AE_REPEAT_MODE_BLACK = 3;

    /**
     * The constants carry no explicit codes, so their only numeric identity is ordinal():
     * AECompBlendModeNone is 0, AECompBlendModeAdd is 1 and so on through 39 entries. Inserting,
     * removing or reordering an entry shifts the ordinal of every entry after it, so any value
     * saved as an ordinal would then map to a different mode.
     */
    public enum QAECompBlendMode
    {
        AECompBlendModeNone,
        AECompBlendModeAdd,
        AECompBlendModeHue,
        AECompBlendModeColor,
        AECompBlendModeDivide,
        AECompBlendModeScreen,
        AECompBlendModeNormal,
        AECompBlendModeDarken,
        AECompBlendModeLighten,
        AECompBlendModeOverlay,
        AECompBlendModeHardMix,
        AECompBlendModePinLight,
        AECompBlendModeAlphaAdd,
        AECompBlendModeSubstrct,
        AECompBlendModeMultiply,
        AECompBlendModeDissolve,
        AECompBlendModeExclusion,
        AECompBlendModeHardLight,
        AECompBlendModeSoftLight,
        AECompBlendModeColorBurn,
        AECompBlendModeColorDodge,
        AECompBlendModeVividLight,
        AECompBlendModeDifference,
        AECompBlendModeSaturation,
        AECompBlendModeLuminosity,
        AECompBlendModeLinearBurn,
        AECompBlendModeLinearDodge,
        AECompBlendModeLinearLight,
        AECompBlendModeStencilLuma,
        AECompBlendModeDarkerColor,
        AECompBlendModeLighterColor,
        AECompBlendModeStencilAlpha,
        AECompBlendModeSilhouetteLuma,
        AECompBlendModeSilhouetteAlpha,
        AECompBlendModeDancingDissolve,
        AECompBlendModeClassicColorBurn,
        AECompBlendModeClassicColorDodge,
        AECompBlendModeClassicDifference,
        /**
         * Last entry, ordinal 38; modes appended after it leave every existing ordinal unchanged.
         */
        AECompBlendModeLuminescentPremul
    }

    /**
     * The three fixed group IDs are negative and distinct (-24, -22, -27), so none of them can
     * equal a zero or positive group number.
     */
    public static final int AE_DEFAULT_COVER_COMP_GROUP_ID = -24;                            //Cover Group的固定groupID, 即首页合成对应的groupID
    public static final int AE_DEFAULT_PRIMAL_COMP_GROUP_ID = -22;
    public static final int AE_DEFAULT_BACKCOVER_COMP_GROUP_ID = -27;

    /**
     * Each string value is its constant's name without the leading AE_ prefix, spelling included;
     * there are thirteen keys: alpha, then angle, anchor, shift and scale, each with X, Y and Z.
     * Code that looks these up by text depends on the exact strings, so renaming a constant is
     * harmless but editing its value changes the key.
     */
    public static final String AE_KEY_FRMAE_3D_TYPE_ALPHA = "KEY_FRMAE_3D_TYPE_ALPHA";
    public static final String AE_KEY_FRMAE_3D_TYPE_ANGLE_X = "KEY_FRMAE_3D_TYPE_ANGLE_X";
    public static final String AE_KEY_FRMAE_3D_TYPE_ANGLE_Y = "KEY_FRMAE_3D_TYPE_ANGLE_Y";
    public static final String AE_KEY_FRMAE_3D_TYPE_ANGLE_Z = "KEY_FRMAE_3D_TYPE_ANGLE_Z";
    public static final String AE_KEY_FRMAE_3D_TYPE_ANCHOR_X = "KEY_FRMAE_3D_TYPE_ANCHOR_X";
    public static final String AE_KEY_FRMAE_3D_TYPE_ANCHOR_Y = "KEY_FRMAE_3D_TYPE_ANCHOR_Y";
    public static final String AE_KEY_FRMAE_3D_TYPE_ANCHOR_Z = "KEY_FRMAE_3D_TYPE_ANCHOR_Z";
    public static final String AE_KEY_FRMAE_3D_TYPE_SHIFT_X = "KEY_FRMAE_3D_TYPE_SHIFT_X";
    public static final String AE_KEY_FRMAE_3D_TYPE_SHIFT_Y = "KEY_FRMAE_3D_TYPE_SHIFT_Y";
    public static final String AE_KEY_FRMAE_3D_TYPE_SHIFT_Z = "KEY_FRMAE_3D_TYPE_SHIFT_Z";
    public static final String AE_KEY_FRMAE_3D_TYPE_SCALE_X = "KEY_FRMAE_3D_TYPE_SCALE_X";
    public static final String AE_KEY_FRMAE_3D_TYPE_SCALE_Y = "KEY_FRMAE_3D_TYPE_SCALE_Y";
    public static final String AE_KEY_FRMAE_3D_TYPE_SCALE_Z = "KEY_FRMAE_3D_TYPE_SCALE_Z";
}
