/*
 * Stand-in for the maker's framework library, which can't be had here: which files of a summary
 * Archiver takes.
 */
package com.ellarel.frank.frameworks;

/** Files to archive from a summary; a link summary has further options for its child summaries. */
public class ArchiveOptions {
  /** Which reports to take; with none set, no report is taken. */
  public enum ReportInclusion {
    ALL
  }

  ReportInclusion reportInclusion;
  boolean includeLogs;
  boolean includeInputs;
  boolean includeOutputs;
  private final ArchiveOptions childOptions;

  public ArchiveOptions(boolean hasChildren) {
    childOptions = hasChildren ? new ArchiveOptions(false) : null;
  }

  /** Options for the child summaries, or null when the summary has none. */
  public ArchiveOptions getChildOptions() {
    return childOptions;
  }

  public void setReportInclusion(ReportInclusion reportInclusion) {
    this.reportInclusion = reportInclusion;
  }

  public void setIncludeLogs(boolean includeLogs) {
    this.includeLogs = includeLogs;
  }

  public void setIncludeInputs(boolean includeInputs) {
    this.includeInputs = includeInputs;
  }

  public void setIncludeOutputs(boolean includeOutputs) {
    this.includeOutputs = includeOutputs;
  }
}
