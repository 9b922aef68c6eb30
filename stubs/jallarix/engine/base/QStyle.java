// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.base;

import java.io.File;
import java.util.Locale;

import jallarix.engine.QEngine;
import jallarix.utils.QBitmap;
import jallarix.utils.QSize;

/**
 * A template (.xyt). A template is known by its id, which its file name carries ("0x4B00000000080002.xyt");
 * the engine finds the file of each template it has opened by that id. Its names and sizes are empty; an
 * effect template's property list is read from its file (see getIEPropertyInfo).
 */
public class QStyle {
    /** The file of each template opened, by id. */
    private static final java.util.Map<Long, String> FILES = new java.util.concurrent.ConcurrentHashMap<>();

    private long id;
    private String path;
    private int layout;
    private boolean created;

    public QStyle() {
    }

    /** Opens a template; returns 0, or 1 when the path names no template. */
    public int create(String templatePath, Object adapter, int layoutMode) {
        long parsed = parseTemplateId(templatePath);
        if (parsed == 0 && (templatePath == null || !new File(templatePath).isFile())) {
            return 1;
        }
        this.id = parsed;
        this.path = templatePath;
        this.layout = layoutMode;
        this.created = true;
        if (parsed != 0) {
            FILES.put(parsed, templatePath);
        }
        return 0;
    }

    public int destroy() {
        created = false;
        return 0;
    }

    /** The template id in a template path's file name ("0x...xyt"), or 0. */
    static long parseTemplateId(String templatePath) {
        if (templatePath == null) {
            return 0;
        }
        String name = templatePath.substring(templatePath.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        try {
            if (name.toLowerCase(Locale.US).startsWith("0x")) {
                return Long.parseUnsignedLong(name.substring(2), 16);
            }
            return Long.parseLong(name);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getID() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public int getCategroyID() {
        return (int) ((id >>> 40) & 0xFF);
    }

    public int getSubPasterID() {
        return 0;
    }

    public int getSupportedLayouts() {
        return layout;
    }

    public int getConfigureCount() {
        return 0;
    }

    public boolean getDummyFlag() {
        return false;
    }

    public String getTemplateName(int languageCode) {
        return null;
    }

    /**
     * The words a text template (type 9) shows until the user types his own: the built-in default
     * text template's (0x090000000000025D) are "Enter text"; another one's the first line of its file
     * (a local back end's template holds its title there); null for a template of another kind.
     */
    public String getDefaultText() {
        if (QTemplateIDUtils.getTemplateType(id) != 9) {
            return null;
        }
        if (id == 0x090000000000025DL) {
            return "Enter text";
        }
        try {
            java.util.List<String> lines = java.nio.file.Files.readAllLines(new File(path).toPath());
            return lines.isEmpty() ? null : lines.get(0).trim();
        } catch (java.io.IOException | RuntimeException e) {
            return null;
        }
    }

    public int getThemeCoverPosition() {
        return 0;
    }

    /** Fills size with the theme's export size; returns 0 when it has one (the stand-in's templates have none). */
    public int getThemeExportSize(QSize size) {
        return 1;
    }

    public QExternalFileInfo[] getExternalFileInfos() {
        return new QExternalFileInfo[0];
    }

    /** Draws the template's thumbnail into bitmap: the stand-in leaves it blank; returns 0. */
    public int getThumbnail(QEngine engine, QBitmap bitmap) {
        return bitmap == null ? 1 : 0;
    }

    public QAnimatedFrameTemplateInfo getAnimatedFrameTemplateInfo(int width, int height) {
        QAnimatedFrameTemplateInfo info = new QAnimatedFrameTemplateInfo();
        info.defaultRegion = new jallarix.utils.QRect(0, 0, 10000, 10000);
        return info;
    }

    /**
     * The property infos of an effect template: the built-in adjust template's (0x4B00000000080002) eleven
     * parameters, ids 1..11 from 0 to 100, at 50 but fade (8) and noise (11) at 0; for another template
     * opened before, the lines after the first of its file, each "id name min max default controlType"
     * (a line of another form is no property); none for the rest.
     */
    public static QEffectPropertyInfo[] getIEPropertyInfo(QEngine engine, long templateId) {
        if (templateId != 0x4B00000000080002L) {
            return readPropertyInfo(FILES.get(templateId));
        }
        QEffectPropertyInfo[] infos = new QEffectPropertyInfo[11];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new QEffectPropertyInfo();
            infos[i].id = i + 1;
            infos[i].max_value = 100;
            infos[i].cur_value = i + 1 == 8 || i + 1 == 11 ? 0 : 50;
        }
        return infos;
    }

    private static QEffectPropertyInfo[] readPropertyInfo(String path) {
        java.util.List<QEffectPropertyInfo> infos = new java.util.ArrayList<>();
        if (path != null && new File(path).isFile()) {
            try {
                java.util.List<String> lines = java.nio.file.Files.readAllLines(new File(path).toPath());
                for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
                    String[] f = line.trim().split(" ");
                    if (f.length != 6) {
                        continue;
                    }
                    QEffectPropertyInfo info = new QEffectPropertyInfo();
                    info.id = Integer.parseInt(f[0]);
                    info.name = f[1];
                    info.min_value = Integer.parseInt(f[2]);
                    info.max_value = Integer.parseInt(f[3]);
                    info.cur_value = Integer.parseInt(f[4]);
                    info.control_type = Integer.parseInt(f[5]);
                    info.step = 1;
                    infos.add(info);
                }
            } catch (java.io.IOException | NumberFormatException e) {
                // an unreadable template lists what was read
            }
        }
        return infos.toArray(new QEffectPropertyInfo[0]);
    }

    /** One parameter value of an effect. */
    public static class QEffectPropertyData implements java.io.Serializable {
        public int mID;
        public int mValue;

        public QEffectPropertyData() {
        }

        public QEffectPropertyData(int id, int value) {
            this.mID = id;
            this.mValue = value;
        }
    }

    /** The description of one effect parameter. */
    public static class QEffectPropertyInfo {
        public int id;
        public String name;
        public int min_value;
        public int max_value;
        public int cur_value;
        public int step;
        public int unit;
        public int precision;
        public int adjust_pos;
        public int control_type;
        public boolean is_support_key;
        public boolean is_unlimited_mode;
        public String wildcard;

        public QEffectPropertyInfo() {
        }
    }

    public static class QAnimatedFrameTemplateInfo {
        public jallarix.utils.QRect defaultRegion;
        public int duration;
        public boolean hasAudio;

        public QAnimatedFrameTemplateInfo() {
        }
    }

    public static class QExternalFileInfo {
        public long fileID;
        public long subTemplateID;
        public String fileName;

        public QExternalFileInfo() {
        }
    }

    public static class QSlideShowSceCfgItem {
        public QSlideShowSceCfgItem() {
        }
    }

    /** Parts of a template id. */
    public static class QTemplateIDUtils {
        public static int getTemplateType(long templateId) {
            return (int) ((templateId >>> 56) & 0xFF);
        }

        public static int getTemplateSubType(long templateId) {
            return (int) ((templateId >> 16) & 0xFFFF);
        }
    }
}
