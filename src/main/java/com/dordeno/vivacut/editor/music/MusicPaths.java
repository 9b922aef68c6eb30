/*
 * Holds the directory where audio files are kept, built once from the template directory.
 */
package com.dordeno.vivacut.editor.music;

import com.dordeno.mobile.platform.template.TemplatePaths;

public class MusicPaths {

    public static final String AUDIO_PATH = TemplatePaths.getInstance().getTemplateDir() + ".audio./";

}
