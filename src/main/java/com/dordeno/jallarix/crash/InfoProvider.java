/*
 * Supplies app version, build, engine version and project path for crash packages.
 */
package com.dordeno.jallarix.crash;

public interface InfoProvider {

    String getVersionName();
    String getBuildNumber();
    String getEngineVersion();
    String getProjectPath();
}
