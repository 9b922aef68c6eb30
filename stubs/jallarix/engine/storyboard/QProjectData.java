// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.storyboard;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import jallarix.engine.base.IQFilePathModifier;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QMediaSource;

/**
 * A project file: the storyboard (clips in order with their properties, effects, keyframes and
 * transitions, the data clip and the storyboard's properties) written with Java serialization.
 */
public class QProjectData {
    public static final int ERR_NONE = 0;
    public static final int ERR_IO = 0x9001;
    public static final int ERR_FORMAT = 0x9002;

    private static final String MAGIC = "jallarix-project-1";

    /** Writes a storyboard to path; returns 0, or an error code. */
    public static int save(QStoryboard storyboard, String path) {
        if (storyboard == null || path == null) {
            return ERR_IO;
        }
        File tmp = new File(path + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
            out.writeUTF(MAGIC);
            synchronized (storyboard) {
                out.writeObject(new ArrayList<>(storyboard.clips));
                out.writeObject(storyboard.dataClip);
                out.writeObject(QClip.serializableCopy(storyboard.props));
            }
        } catch (IOException e) {
            tmp.delete();
            return ERR_IO;
        }
        File dst = new File(path);
        dst.delete();
        return tmp.renameTo(dst) ? ERR_NONE : ERR_IO;
    }

    /** Reads a project file into storyboard (replacing what it held); returns 0, or an error code. */
    public static int load(QStoryboard storyboard, String path) {
        return load(storyboard, path, null);
    }

    /** As load, with each clip's file path passed through modifier. */
    @SuppressWarnings("unchecked")
    public static int load(QStoryboard storyboard, String path, IQFilePathModifier modifier) {
        if (storyboard == null || path == null || !new File(path).isFile()) {
            return ERR_IO;
        }
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            if (!MAGIC.equals(in.readUTF())) {
                return ERR_FORMAT;
            }
            List<QClip> clips = (List<QClip>) in.readObject();
            QClip dataClip = (QClip) in.readObject();
            java.util.Map<Integer, Object> props = (java.util.Map<Integer, Object>) in.readObject();
            if (modifier != null) {
                for (QClip clip : clips) {
                    QMediaSource src = (QMediaSource) clip.getProperty(QClip.PROP_CLIP_SOURCE);
                    if (src != null && src.getSource() instanceof String) {
                        src.setSource(src.getSourceType(), src.isTemp(), modifier.ModifyPaht((String) src.getSource()));
                    }
                }
            }
            synchronized (storyboard) {
                storyboard.clips.clear();
                storyboard.clips.addAll(clips);
                storyboard.dataClip = dataClip;
                storyboard.props.clear();
                storyboard.props.putAll(props);
            }
            return ERR_NONE;
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return ERR_FORMAT;
        }
    }

    /** The media files a project file uses. */
    public static QProjectMediaInfo[] getMediaInfos(String path) {
        QStoryboard sb = new QStoryboard();
        if (load(sb, path) != ERR_NONE) {
            return null;
        }
        List<QProjectMediaInfo> list = new ArrayList<>();
        for (QClip clip : sb.clips) {
            QMediaSource src = (QMediaSource) clip.getProperty(QClip.PROP_CLIP_SOURCE);
            if (src != null && src.getSource() instanceof String) {
                QProjectMediaInfo info = new QProjectMediaInfo();
                info.strFilePath = (String) src.getSource();
                info.bExist = new File(info.strFilePath).exists();
                list.add(info);
            }
        }
        return list.toArray(new QProjectMediaInfo[0]);
    }

    /** One media file of a project: its path and whether it exists. */
    public static class QProjectMediaInfo {
        public String strFilePath;
        public boolean bExist;

        public QProjectMediaInfo() {
        }
    }
}
