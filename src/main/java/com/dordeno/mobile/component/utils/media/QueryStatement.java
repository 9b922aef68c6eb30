/*
 * Carries a selection string builder and its positional arguments as produced by
 * MediaQueryBuilder, keeping the very objects it was given rather than copies.
 */
package com.dordeno.mobile.component.utils.media;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * @Despriction QueryStatement 组件携带 Query数据抽象
 */
public final class QueryStatement {

    private final StringBuilder selection;
    private final List<String> args;

    public QueryStatement(StringBuilder selection, List<String> args) {
        Intrinsics.checkParameterIsNotNull(selection, "selection");
        Intrinsics.checkParameterIsNotNull(args, "args");
        this.selection = selection;
        this.args = args;
    }

    /**
     * Returns the stored builder itself, so appending to it changes this statement, its string
     * form and its hash.
     */
    public final StringBuilder getSelection() {
        return selection;
    }

    public final List<String> getArgs() {
        return args;
    }

    /**
     * StringBuilder keeps Object's identity equals, so two statements are equal only when they
     * share one builder instance and have equal argument lists; equal text in separate builders
     * compares unequal.
     */
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof QueryStatement) {
                QueryStatement other = (QueryStatement) o;
                if (Intrinsics.areEqual(this.selection, other.selection) && Intrinsics.areEqual(this.args,
                        other.args)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        StringBuilder selectionValue = this.selection;
        // The selection part is the builder's identity hash, not a hash of its text.
        int hash = (selectionValue != null ? selectionValue.hashCode() : 0) * 31;
        List<String> argsValue = this.args;
        return hash + (argsValue != null ? argsValue.hashCode() : 0);
    }

    public String toString() {
        return "QueryStatement(selection=" + this.selection + ", args=" + this.args + ")";
    }
}
