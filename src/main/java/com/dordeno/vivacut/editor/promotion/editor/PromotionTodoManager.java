package com.dordeno.vivacut.editor.promotion.editor;

import android.text.TextUtils;

import com.google.gson.Gson;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class PromotionTodoManager {
    public static final Companion Companion = new Companion(null);
    /**
     * Read from Holder when this class initialises, so every getInstance call, including the one
     * through the Companion, returns this same object.
     */
    private static final PromotionTodoManager instance = Holder.INSTANCE.getInstance();
    private String authorName;
    private String templateId;
    private int templateType;
    private int todoCode;
    private String todoContent;

    /**
     * Creates the single PromotionTodoManager through the public marker constructor, because the
     * no-argument constructor is private.
     */
    private static final class Holder {
        public static final Holder INSTANCE = new Holder();
        private static final PromotionTodoManager todoManager = new PromotionTodoManager(null);

        private Holder() {
        }

        public final PromotionTodoManager getInstance() {
            return todoManager;
        }
    }

    private PromotionTodoManager() {
    }

    /**
     * The marker argument is ignored; the constructor only runs the private one.
     */
    public PromotionTodoManager(DefaultConstructorMarker marker) {
        this();
    }

    public final int getTodoCode() {
        return this.todoCode;
    }

    public final void setTodoCode(int todoCode) {
        this.todoCode = todoCode;
    }

    public final void setTodoContent(String todoContent) {
        this.todoContent = todoContent;
    }

    public final String getTodoContent() {
        return this.todoContent;
    }

    public final String getTemplateId() {
        return this.templateId;
    }

    public final void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public final String getAuthorName() {
        return this.authorName;
    }

    public final void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public final int getTemplateType() {
        return this.templateType;
    }

    public final void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public final boolean isEditModeTodo() {
        // Stays empty if any parsing step throws, for example on null or non-JSON content, and an
        // empty value never equals "61", so the result is then false.
        String editMode = "";
        try {
            String todoContent = instance.getTodoContent();
            // A "nextevent" entry carries its own todo content, which takes precedence.
            String nextEvent = new JSONObject(todoContent).optString("nextevent");
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(nextEvent)) {
                // If the nested field is missing, optString gives an empty string and Gson yields
                // no model, so the getEditMode call throws, the exception is swallowed below, and
                // editMode stays empty.
                editMode = String.valueOf(gson.fromJson(new JSONObject(nextEvent).optString("todocontent"), EditorPromotionTodoCodeModel.class).getEditMode());
            } else {
                editMode = String.valueOf(gson.fromJson(todoContent, EditorPromotionTodoCodeModel.class).getEditMode());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ignored) {
        }
        if (instance.getTodoCode() == 290008) {
            return Intrinsics.areEqual(String.valueOf(61), editMode);
        }
        return false;
    }

    public final void clear() {
        this.todoCode = 0;
        this.todoContent = null;
        this.templateId = null;
        this.authorName = null;
        this.templateType = 0;
    }

    /**
     * Static-style accessor whose getInstance just delegates to the class's static getInstance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final PromotionTodoManager getInstance() {
            return PromotionTodoManager.getInstance();
        }
    }

    public static final PromotionTodoManager getInstance() {
        return instance;
    }
}
