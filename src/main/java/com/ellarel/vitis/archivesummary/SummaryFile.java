/*
 * Wraps a summary path and classifies it by the type set from Summary.getFileType, computed in the
 * constructor and reused by every query. isValid accepts only files matching one of the six
 * supported summary kinds that are not archives.
 */
package com.ellarel.vitis.archivesummary;

import com.ellarel.frank.frameworks.Summary;

import java.nio.file.Path;
import java.util.EnumSet;

class SummaryFile {
  private final Path path;
  private EnumSet<Summary.Type> fileType;

  SummaryFile(Path path) {
    this.path = path;
    this.fileType = getFileType();
  }

  /**
   * Lazy cache: fileType is null only before the first call, so the detection runs once per
   * instance.
   */
  private EnumSet<Summary.Type> getFileType() {
    if (fileType == null) {
      fileType = Summary.getFileType(path, true);
    }
    return fileType;
  }

  Path getPath() {
    return path;
  }

  boolean isValid() {
    // An archive is rejected even when its type set also contains a supported summary type.
    if (getFileType().contains(Summary.Type.ARCHIVE)) {
      return false;
    }
    return isCompile() || isLink() || isPackage() || isRun() || isAieCompile() || isAieRun();
  }

  boolean isCompile() {
    return getFileType().contains(Summary.Type.VPP_COMPILE);
  }

  boolean isLink() {
    return getFileType().contains(Summary.Type.VPP_LINK);
  }

  boolean isPackage() {
    return getFileType().contains(Summary.Type.VPP_PACKAGE);
  }

  boolean isRun() {
    return getFileType().contains(Summary.Type.XRT);
  }

  boolean isAieCompile() {
    return getFileType().contains(Summary.Type.AIE_COMPILE);
  }

  boolean isAieRun() {
    // Any one of the three AIE run variants counts as an AIE run.
    return getFileType().contains(Summary.Type.AIE_SIM)
        || getFileType().contains(Summary.Type.AIE_EMU)
        || getFileType().contains(Summary.Type.AIE_BOARD);
  }
}
