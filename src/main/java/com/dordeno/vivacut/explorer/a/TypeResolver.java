package com.dordeno.vivacut.explorer.a;

/**
 * Maps a MIME type string to an int type code; ExplorerManager exposes one instance.
 */
public interface TypeResolver {
    /**
     * Resolves a type value for the given MIME type.
     *
     * @param mimeType MIME type to resolve
     * @return the resolved type
     */
    int resolveType(String mimeType);
}
