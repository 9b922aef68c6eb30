package com.dordeno.vivacut.editor.music.db.model;

/**
 * One audio track of the music library (online, downloaded or local), as the editor's audio table
 * keeps it. The key is index; musicType tells music (1) from sound effects (2), isAddToLocal marks
 * a track the user added to the local list (1), and order sorts the lists.
 */
public class DBTemplateAudioInfo {

    public String index;

    public String categoryId;

    public String categoryName;

    public String name;

    public String author;

    public String audioUrl;

    public String musicFilePath;

    public int duration;

    public int musicType;

    public int isAddToLocal;

    public int order;

    public String copyRight;

    public String extend;

    public String localExtend;

    /**
     * Set while listing, not stored: whether the file is on the device.
     */
    public transient boolean isDownloaded;

    public DBTemplateAudioInfo() {
    }
}
