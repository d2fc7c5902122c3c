/*
 * Holds a current and a minimum version string, both set at construction and read-only afterwards;
 * any comparison between them is done outside this class.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionNumber {

  @Expose
  @SerializedName("current_version")
  private String currentVersion;

  @Expose
  @SerializedName("minimum_version")
  private String minimumVersion;

  public VersionNumber(String currentVersion, String minimumVersion) {
    this.currentVersion = currentVersion;
    this.minimumVersion = minimumVersion;
  }

  public String getCurrentVersion() {
    return currentVersion;
  }

  public String getMinimumVersion() {
    return minimumVersion;
  }

}
