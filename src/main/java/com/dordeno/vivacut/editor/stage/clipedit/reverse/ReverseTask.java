package com.dordeno.vivacut.editor.stage.clipedit.reverse;

import com.dordeno.jallarix.sdk.utils.clipcache.export.ProducerSession;

import java.io.File;

import jallarix.engine.QEngine;
import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Writes a range of a source video, played backwards, to a new file in the project's folder:
 * a one-clip storyboard is exported through the engine's producer. The listener hears, on the main
 * thread, onStarted, onProgress, then onFileReady with the new file, onErrorInfo on a failure, or
 * onFinished once cancel stopped it.
 */
public class ReverseTask extends ProducerSession {

    private QStoryboard storyboard;

    public ReverseTask(QEngine engine) {
        super(engine, "reverse export");
    }

    /**
     * Returns 0 once the export runs; any other value means nothing was started.
     */
    public int start(String projectPath, String srcPath, QRange range, boolean reverse) {
        if (engine == null || srcPath == null || range == null) {
            return 1;
        }
        storyboard = new QStoryboard();
        storyboard.init(engine, null);
        QClip clip = new QClip();
        int res = clip.init(engine, new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, srcPath));
        if (res != 0) {
            return res;
        }
        clip.setProperty(QClip.PROP_CLIP_RANGE, new QRange(range));
        clip.setProperty(QClip.PROP_CLIP_REVERSED, reverse);
        clip.setProperty(QClip.PROP_CLIP_REVERSE_SOURCE, srcPath);
        storyboard.insertClip(clip, 0);

        targetPath = buildTargetPath(projectPath, srcPath, range);
        return startProducer(storyboard, 0, 0);
    }

    public void destroy() {
        if (producer != null) {
            producer.cancel();
            producer.deactiveStream();
            producer.unInit();
            producer = null;
        }
    }

    public void release() {
        if (stream != null) {
            stream.close();
            stream = null;
        }
        if (storyboard != null) {
            storyboard.unInit();
            storyboard = null;
        }
        listener = null;
    }

    @Override
    protected float toProgress(int progress) {
        return progress;
    }

    private static String buildTargetPath(String projectPath, String srcPath, QRange range) {
        File dir = projectPath == null ? new File(srcPath).getParentFile() : new File(projectPath).getParentFile();
        String name = new File(srcPath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return new File(dir, "reverse_" + name + "_" + range.get(QRange.Q_RANGE_POSITION) + "_" + range.get(QRange.Q_RANGE_LENGTH) + ".mp4").getAbsolutePath();
    }
}
