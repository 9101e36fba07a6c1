/*
 * Plain holder for one update record returned by the helper's fetch: expected MD5, download URL,
 * summary text and version code, in public mutable fields.
 */
package com.talsavia.rc.util;

public class UpdateInfo {
    final UpgradeHelper owner;
    public String md5;
    public String downloadUrl;
    public String summary;
    public int versionCode;

    public UpdateInfo(UpgradeHelper owner, String md5, String downloadUrl, String summary, int versionCode) {
        this.owner = owner;
        this.md5 = md5;
        this.downloadUrl = downloadUrl;
        this.summary = summary;
        this.versionCode = versionCode;
    }
}
