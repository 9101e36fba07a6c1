package com.talsavia.rc.model;

/**
 * Mutable task record with no validation; progress is stored as given, with no range enforced.
 */
public class TaskInfo {

  private String path;
  private String name;
  private String description;
  private long size;
  private String packageName;
  private boolean enabled;
  /**
   * Position is a long, as size is, so it is not limited to the int range.
   */
  private long position;

  private int progress;

  
  public int getProgress() {
    return progress;
  }

  
  public void setProgress(int progress) {
    this.progress = progress;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public String getPackageName() {
    return packageName;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public long getSize() {
    return size;
  }

  public String getPath() {
    return path;
  }

  public void setPosition(long position) {
    this.position = position;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public long getPosition() {
    return position;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

}
