/*
 * Storage operations for project entities: save, delete by id, look up by URL, and list all.
 */
package com.dordeno.mobile.engine.prj.project;

import java.util.List;

public interface ProjectRepository {

    long save(ProjectEntity project);

    void deleteById(long id);

    ProjectEntity findByUrl(String path);

    List<ProjectEntity> findAll();

}
