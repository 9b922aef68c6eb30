package com.dordeno.jallarix.sdk.editor.presetting;

/**
 * DAO interface for PreSetting table
 */
public interface PresettingDao {

    /**
     * Insert or update
     *
     * @return insert id
     */
    long insertOrReplace(PresettingEntity presetting);

    /**
     * Delete PreSetting data by id
     */
    void deleteByKey(long key);

    /**
     * Query the first PreSetting entry of a project id
     */
    PresettingEntity queryByProjectId(long projectId);
}
