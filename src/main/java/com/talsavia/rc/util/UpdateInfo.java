package com.talsavia.rc.util;

public class UpdateInfo {
    final UpgradeHelper owner;
    public String md5;
    public String name;
    public String path;
    public int size;

    public UpdateInfo(UpgradeHelper owner, String itemName, String signedPath, String md5, int size) {
        this.owner = owner;
        this.name = itemName;
        this.path = signedPath;
        this.md5 = md5;
        this.size = size;
    }
}
