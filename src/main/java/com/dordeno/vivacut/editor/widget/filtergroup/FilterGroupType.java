package com.dordeno.vivacut.editor.widget.filtergroup;

/**
 * Kind of a row in the filter panel's expandable list: a group row opens onto its filters, a
 * single row is one filter.
 */
public enum FilterGroupType {
    GROUP,
    SINGLE
}
