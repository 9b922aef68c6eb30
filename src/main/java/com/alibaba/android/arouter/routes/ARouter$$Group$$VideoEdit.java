/*
 * Registers route group VideoEdit: loadInto puts activities, fragments and services, each under
 * its path, into the map it receives. ARouter$$Root$$editor maps the group name to this class, and
 * ARouter$$Providers$$editor lists IEditorServiceImpl again by interface name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dordeno.vivacut.editor.IEditorServiceImpl;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.lifecycle.EditorApplicationImpl;
import com.dordeno.vivacut.editor.lifecycle.EditorSplashImpl;
import com.dordeno.vivacut.editor.preview.EditVideoPreViewActivity;
import com.dordeno.vivacut.editor.quickcut.QuickCutActivity;
import com.dordeno.vivacut.editor.trim.VideoTrimActivity;
import com.dordeno.vivacut.editor.music.XYMusicFragment;
import com.dordeno.vivacut.editor.music.extract.ExtractMusicActivity;
import com.dordeno.vivacut.editor.projecttemplate.preview.TemplatePreviewActivity;
import com.dordeno.vivacut.editor.music.local.LocalMusicFragment;
import com.dordeno.vivacut.editor.music.local.scan.ScanMusicListFragment;
import com.dordeno.vivacut.editor.todo.EditorTodoInterceptorImpl;

import java.util.Map;

/**
 * Route group VideoEdit of module editor, as arouter-compiler would generate it.
 */
public class ARouter$$Group$$VideoEdit implements IRouteGroup {
    /**
     * Adds fourteen entries, six ACTIVITY, four PROVIDER and four FRAGMENT; none of them passes a
     * parameter map.
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/VideoEdit/VideoTrim", RouteMeta.build(RouteType.ACTIVITY, VideoTrimActivity.class, "/VideoEdit/VideoTrim", "VideoEdit", null, -1, -2147483648));
        atlas.put("/VideoEdit/QuickCut", RouteMeta.build(RouteType.ACTIVITY, QuickCutActivity.class, "/VideoEdit/QuickCut", "VideoEdit", null, -1, -2147483648));
        atlas.put("/VideoEdit/PreView", RouteMeta.build(RouteType.ACTIVITY, EditVideoPreViewActivity.class, "/VideoEdit/PreView", "VideoEdit", null, -1, -2147483648));
        atlas.put("/VideoEdit/TemplatePreviewPage", RouteMeta.build(RouteType.ACTIVITY, TemplatePreviewActivity.class, "/VideoEdit/TemplatePreviewPage", "VideoEdit", null, -1, -2147483648));
        atlas.put("/VideoEdit/SplashLifeCycle", RouteMeta.build(RouteType.PROVIDER, EditorSplashImpl.class, "/VideoEdit/SplashLifeCycle", "VideoEdit", null, -1, -2147483648));
        atlas.put("/VideoEdit/VideoExtract", RouteMeta.build(RouteType.ACTIVITY, ExtractMusicActivity.class, "/VideoEdit/VideoExtract", "VideoEdit", null, -1, -2147483648));
        // FRAGMENT routes give the caller a fragment object rather than starting a screen. The key
        // contains a double slash and is matched as the exact string, so a caller must use
        // /VideoEdit//Music as written.
        atlas.put("/VideoEdit//Music", RouteMeta.build(RouteType.FRAGMENT, XYMusicFragment.class, "/VideoEdit//Music", "VideoEdit", null, -1, -2147483648));
        atlas.put("/VideoEdit//LocalMusic", RouteMeta.build(RouteType.FRAGMENT, LocalMusicFragment.class, "/VideoEdit//LocalMusic", "VideoEdit", null, -1, -2147483648));
        atlas.put("/VideoEdit//ScanMusicList", RouteMeta.build(RouteType.FRAGMENT, ScanMusicListFragment.class, "/VideoEdit//ScanMusicList", "VideoEdit", null, -1, -2147483648));
        atlas.put("/VideoEdit/todoInterceptor", RouteMeta.build(RouteType.PROVIDER, EditorTodoInterceptorImpl.class, "/VideoEdit/todoInterceptor", "VideoEdit", null, -1, -2147483648));
        atlas.put("/VideoEdit/VideoEditor", RouteMeta.build(RouteType.ACTIVITY, VideoEditActivity.class, "/VideoEdit/VideoEditor", "VideoEdit", null, -1, -2147483648));
        atlas.put("/VideoEdit/AppLifeCycle", RouteMeta.build(RouteType.PROVIDER, EditorApplicationImpl.class, "/VideoEdit/AppLifeCycle", "VideoEdit", null, -1, -2147483648));
        // This path is repeated in ARouter$$Providers$$editor, keyed there by the interface name,
        // so both places must change together.
        atlas.put("/VideoEdit/EditorService", RouteMeta.build(RouteType.PROVIDER, IEditorServiceImpl.class, "/VideoEdit/EditorService", "VideoEdit", null, -1, -2147483648));
        // The fragment class is written with its full package name instead of an import; the entry
        // is built the same way as the others.
        atlas.put("/VideoEdit//Editor_Draft", RouteMeta.build(RouteType.FRAGMENT, com.dordeno.vivacut.editor.home.HomeDraftFragment.class, "/VideoEdit//Editor_Draft", "VideoEdit", null, -1, -2147483648));
    }
}
