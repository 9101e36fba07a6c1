package com.talsavia.rc.model;

/**
 * Mutable task record with no validation; installState is stored as given, with no range enforced.
 */
public class TaskInfo {

  private String code;
  private String thumb;
  private String title;
  private long downloadCount;
  private String description;
  private boolean enabled;
  /**
   * The file size is a long, as the download count is, so it is not limited to the int range.
   */
  private long fileSize;

  private int installState;

  
  public int getInstallState() {
    return installState;
  }

  
  public void setInstallState(int installState) {
    this.installState = installState;
  }

  public void setDownloadCount(long downloadCount) {
    this.downloadCount = downloadCount;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setThumb(String thumb) {
    this.thumb = thumb;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public String getDescription() {
    return description;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public long getDownloadCount() {
    return downloadCount;
  }

  public String getCode() {
    return code;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public long getFileSize() {
    return fileSize;
  }

  public String getThumb() {
    return thumb;
  }

  public String getTitle() {
    return title;
  }

}
