/*
 * Builds a query selection with one ? placeholder per non-blank filter and a matching argument
 * list, joined with "and" in a fixed order: display name, mime type, title, relative path.
 */
package com.dordeno.mobile.component.utils.media;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * @Despriction 生成媒体Query语句的工具
 */
public final class MediaQueryBuilder {

    /**
     * @param displayName 全文件名
     * @param relativePath 相对路径
     * @param mimeType 类型
     * @param title 文件名(不含拓展名)
     * @param like true 表示模糊匹配，false表示精确匹配
     */
    public static final QueryStatement buildQuery(String displayName,
            String relativePath,
            String mimeType,
            String title,
            boolean like) {
        // Values are bound as given, so a like match uses only whatever wildcards the arguments
        // already contain.
        String compare = like ? " like " : " = ";
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();
        // Tracks whether a clause was written so later clauses get an "and" prefix; relativePath
        // comes last and needs no update.
        Boolean added = false;
        // append disployNameStatement
        if (!(displayName == null || StringsKt.isBlank(displayName))) {
            selection.append("_display_name " + compare + " ? ");
            args.add(displayName);
            added = true;
        }
        // append mimeType
        if (!(mimeType == null || StringsKt.isBlank(mimeType))) {
            selection.append((added ? " and " : " ") + "mime_type " + compare + " ? ");
            args.add(mimeType);
            added = true;
        }
        // append title
        if (!(title == null || StringsKt.isBlank(title))) {
            selection.append((added ? " and " : " ") + "title " + compare + " ? ");
            args.add(title);
            added = true;
        }
        // append relativePath
        if (!(relativePath == null || StringsKt.isBlank(relativePath))) {
            selection.append((added ? " and " : " ") + "relative_path " + compare + " ? ");
            args.add(relativePath);
        }
        // Example: displayName "a.jpg", title "a", others null, like false gives "_display_name  =
        // ?  and title  =  ? " with args [a.jpg, a]; all blank gives an empty selection and no
        // args.
        return new QueryStatement(selection, args);
    }
}
