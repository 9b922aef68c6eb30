// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.base;

import jallarix.engine.storyboard.QStoryboard;

/** A stream of a storyboard for a player or producer: the storyboard, its frame size and display. */
public class QSessionStream {
    private QStoryboard storyboard;
    private QDisplayContext displayContext;
    private int width;
    private int height;
    private boolean opened;

    public QSessionStream() {
    }

    /** Opens the stream on a storyboard at a frame size; returns 0. */
    public int open(QStoryboard storyboard, int width, int height, QDisplayContext displayContext) {
        if (storyboard == null) {
            return 1;
        }
        this.storyboard = storyboard;
        this.width = width;
        this.height = height;
        this.displayContext = displayContext;
        this.opened = true;
        return 0;
    }

    public int close() {
        opened = false;
        return 0;
    }

    public boolean isOpened() {
        return opened;
    }

    public QStoryboard getStoryboard() {
        return storyboard;
    }

    public QDisplayContext getDisplayContext() {
        return displayContext;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
