/*
 * Sends analytics key-value events for QR code tools through UserBehaviourHelper. Each report
 * method puts one parameter, or two for failures, into a new map. It then picks the event name by
 * comparing the given type string with the animator, param-adjust or plugins type. A type that
 * matches none of the checked values sends nothing.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.jallarix.sdk.editor.qrcode.QRcodeType;

import java.util.HashMap;
import java.util.Objects;

public final class QRcodeTrackerHolder {
    /**
     * The single tracker instance; its constructor is private, so callers reach every report
     * method through this field.
     */
    public static final QRcodeEventTracker TRACKER = new QRcodeEventTracker();

    public static final class QRcodeEventTracker {
        private QRcodeEventTracker() {
        }

        public final void reportToolClick(String name) {
            // Defaults to the animator type, so it always sends the animator tool-click event.
            reportToolClick(name, QRcodeType.TYPE_ANIMATOR.getType());
        }

        /**
         * The type is compared with Objects.equals, so a null type does not throw. For example,
         * name "share" with the param-adjust type sends the adjust tool-click event with
         * tool=share.
         */
        public final void reportToolClick(String name, String qrCodeType) {
            HashMap<String, String> params = new HashMap<>();
            params.put("tool", name);
            if (Objects.equals(qrCodeType, QRcodeType.TYPE_ANIMATOR.getType())) {
                UserBehaviourHelper.onKVEvent("VE_Animator_Maker_QRcode_Tool_Click", params);
            } else if (Objects.equals(qrCodeType, QRcodeType.TYPE_PARAM_ADJUST.getType())) {
                UserBehaviourHelper.onKVEvent("VE_Adjust_Maker_QRcode_Tool_Click", params);
            } else if (Objects.equals(qrCodeType, QRcodeType.TYPE_PLUGINS.getType())) {
                UserBehaviourHelper.onKVEvent("VE_Plguin_QRcode_Tool_Click", params);
            }
        }

        /**
         * Only the animator and param-adjust types send an event here. A plugins type sends
         * nothing; plugin imports are reported through reportPluginImport instead.
         */
        public final void reportImport(String from, String qrCodeType) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", from);
            if (Objects.equals(qrCodeType, QRcodeType.TYPE_ANIMATOR.getType())) {
                UserBehaviourHelper.onKVEvent("VE_Animator_Maker_QRcode_Import", params);
            } else if (Objects.equals(qrCodeType, QRcodeType.TYPE_PARAM_ADJUST.getType())) {
                UserBehaviourHelper.onKVEvent("VE_Adjust_Maker_QRcode_Import", params);
            }
        }

        public final void reportPluginImport(String from) {
            // Passes the plugins type, so this overload always sends the plugin import event.
            reportPluginImport(from, QRcodeType.TYPE_PLUGINS.getType());
        }

        /**
         * Sends only when the type is plugins; any other type is dropped.
         */
        public final void reportPluginImport(String from, String qrCodeType) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", from);
            if (Objects.equals(qrCodeType, QRcodeType.TYPE_PLUGINS.getType())) {
                UserBehaviourHelper.onKVEvent("VE_Plguin_QRcode_Import", params);
            }
        }

        public final void reportPluginImportFailed(String from, String reason) {
            reportPluginImportFailed(from, QRcodeType.TYPE_PLUGINS.getType(), reason);
        }

        /**
         * Carries both "from" and "reason". As with the other methods, nothing is sent unless the
         * type is plugins.
         */
        public final void reportPluginImportFailed(String from, String qrCodeType, String reason) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", from);
            params.put("reason", reason);
            if (Objects.equals(qrCodeType, QRcodeType.TYPE_PLUGINS.getType())) {
                UserBehaviourHelper.onKVEvent("VE_Plguin_QRcode_Import_Failed", params);
            }
        }

        public final void reportImportDelete(int amount, String qrCodeType) {
            HashMap<String, String> params = new HashMap<>();
            // The count goes in as its decimal string, so an amount of 3 is sent as "3".
            params.put("amount", String.valueOf(amount));
            if (Objects.equals(qrCodeType, QRcodeType.TYPE_ANIMATOR.getType())) {
                UserBehaviourHelper.onKVEvent("VE_Animator_Maker_QRcode_Import_Delete", params);
            } else if (Objects.equals(qrCodeType, QRcodeType.TYPE_PARAM_ADJUST.getType())) {
                UserBehaviourHelper.onKVEvent("VE_Adjust_Maker_QRcode_Import_Delete", params);
            } else if (Objects.equals(qrCodeType, QRcodeType.TYPE_PLUGINS.getType())) {
                UserBehaviourHelper.onKVEvent("VE_Plguin_QRcode_Import_Delete", params);
            }
        }

        /**
         * Same three-way dispatch as the tool click, with the action string under the key
         * "action".
         */
        public final void reportShareAction(String action, String qrCodeType) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", action);
            if (Objects.equals(qrCodeType, QRcodeType.TYPE_ANIMATOR.getType())) {
                UserBehaviourHelper.onKVEvent("VE_Animator_Maker_QRcode_Share_Action", params);
            } else if (Objects.equals(qrCodeType, QRcodeType.TYPE_PARAM_ADJUST.getType())) {
                UserBehaviourHelper.onKVEvent("VE_Adjust_Maker_QRcode_Share_Action", params);
            } else if (Objects.equals(qrCodeType, QRcodeType.TYPE_PLUGINS.getType())) {
                UserBehaviourHelper.onKVEvent("VE_Plguin_QRcode_Share_Action", params);
            }
        }

        /**
         * Same three-way dispatch, with the input field identifier under the key "which".
         */
        public final void reportInfoInput(String which, String qrCodeType) {
            HashMap<String, String> params = new HashMap<>();
            params.put("which", which);
            if (Objects.equals(qrCodeType, QRcodeType.TYPE_ANIMATOR.getType())) {
                UserBehaviourHelper.onKVEvent("VE_Animator_Maker_QRcode_Info_Imput", params);
            } else if (Objects.equals(qrCodeType, QRcodeType.TYPE_PARAM_ADJUST.getType())) {
                UserBehaviourHelper.onKVEvent("VE_Adjust_Maker_QRcode_Info_Imput", params);
            } else if (Objects.equals(qrCodeType, QRcodeType.TYPE_PLUGINS.getType())) {
                UserBehaviourHelper.onKVEvent("VE_Plguin_QRcode_Info_Imput", params);
            }
        }
    }
}
