/*
 * Reads media-source values from the IMediaSrcService component through static getters, fetching
 * the component again on every call with no caching. When no component is returned, each getter
 * gives a fallback instead: an empty string for text values, false for the two boolean checks and
 * -1 for the type. A present service's result is returned unchanged, null included, so the
 * fallbacks appear only when the component itself is missing.
 */
package com.dordeno.vivacut.router.app.mediasrc;

import com.dordeno.mobile.component.lifecycle.ComponentManager;

public class MediaSrcHelper {
    public static String getMediaSrcTodoCode() {
        IMediaSrcService service = ComponentManager.getComponent(IMediaSrcService.class);
        if (service == null) {
            return "";
        }
        return service.getMediaSrcTodoCode();
    }

    public static String getMediaSrcTodoContent() {
        IMediaSrcService service = ComponentManager.getComponent(IMediaSrcService.class);
        if (service == null) {
            return "";
        }
        return service.getMediaSrcTodoContent();
    }

    /**
     * false means either not ready or no component; the result alone cannot tell the two apart.
     */
    public static boolean isMediaSrcReady() {
        IMediaSrcService service = ComponentManager.getComponent(IMediaSrcService.class);
        if (service == null) {
            return false;
        }
        return service.isMediaSrcReady();
    }

    /**
     * The only numeric fallback, -1 rather than 0, when no component is returned.
     */
    public static int getMediaSrcType() {
        IMediaSrcService service = ComponentManager.getComponent(IMediaSrcService.class);
        if (service == null) {
            return -1;
        }
        return service.getMediaSrcType();
    }

    public static boolean isAudienceBuyUser() {
        IMediaSrcService service = ComponentManager.getComponent(IMediaSrcService.class);
        if (service == null) {
            return false;
        }
        return service.isAudienceBuyUser();
    }

    /**
     * An empty string means either no component or an empty id from the service.
     */
    public static String getMediaSrcVCMId() {
        IMediaSrcService service = ComponentManager.getComponent(IMediaSrcService.class);
        if (service == null) {
            return "";
        }
        return service.getMediaSrcVCMId();
    }

    public static String getMediaVCMTodoCode() {
        IMediaSrcService service = ComponentManager.getComponent(IMediaSrcService.class);
        if (service == null) {
            return "";
        }
        return service.getMediaVCMTodoCode();
    }

    public static String getMediaVCMTodoContent() {
        IMediaSrcService service = ComponentManager.getComponent(IMediaSrcService.class);
        if (service == null) {
            return "";
        }
        return service.getMediaVCMTodoContent();
    }

    public static String getMediaVCMTodoExtra() {
        IMediaSrcService service = ComponentManager.getComponent(IMediaSrcService.class);
        if (service == null) {
            return "";
        }
        return service.getMediaVCMTodoExtra();
    }
}
