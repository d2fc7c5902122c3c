package com.g00fy2.versioncompare;

/**
 * Stand-in for version-compare under its old package, which no registry here serves: hands on
 * to the same library served as io.github.g00fy2:versioncompare.
 */
public class Version {

    private final io.github.g00fy2.versioncompare.Version version;

    public Version(String version) {
        this.version = new io.github.g00fy2.versioncompare.Version(version);
    }

    public boolean isLowerThan(String otherVersion) {
        return version.isLowerThan(otherVersion);
    }
}
