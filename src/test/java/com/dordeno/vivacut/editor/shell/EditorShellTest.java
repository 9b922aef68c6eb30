package com.dordeno.vivacut.editor.shell;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.EditorFixture;

import org.junit.Test;

public class EditorShellTest extends EditorFixture {
    @Test
    public void opens() throws Exception {
        deviceMedia(2);
        Intent intent = newProject(2);
        FragmentActivity editor = openEditor(intent);
        screen(editor, "VideoEditActivity");
        assertNotNull(editor);
    }
}
