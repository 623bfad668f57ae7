/*
 * Static helpers that classify a path by extension alone, comparing the text after the last dot
 * exactly against five fixed summary names, plus stdout and stderr printers and an exit helper.
 * isValidSummary and the joined string both draw on the single list from
 * getSupportedSummaryExtensions, so adding a name there updates both.
 */
package com.ellarel.vitis.archivesummary;

import java.nio.file.Path;
import java.util.Arrays;

import org.apache.commons.io.FilenameUtils;

public class Utils {
  // Summary file extension names
  private static final String LINK_SUMMARY = "link_summary";
  private static final String COMPILE_SUMMARY = "compile_summary";
  private static final String RUN_SUMMARY = "run_summary";
  private static final String AIE_COMPILE_SUMMARY = "aiecompile_summary";
  private static final String AIE_RUN_SUMMARY = "aierun_summary";

  /**
   * Matching is case-sensitive and uses only the final extension, so a.link_summary matches but
   * a.link_summary.archive yields archive and does not.
   */
  static boolean isLinkSummary(Path fileName) {
    return FilenameUtils.getExtension(fileName.toString()).equals(LINK_SUMMARY);
  }

  static boolean isCompileSummary(Path fileName) {
    return FilenameUtils.getExtension(fileName.toString()).equals(COMPILE_SUMMARY);
  }

  static boolean isRunSummary(Path fileName) {
    return FilenameUtils.getExtension(fileName.toString()).equals(RUN_SUMMARY);
  }

  static boolean isAieCompileSummary(Path fileName) {
    return FilenameUtils.getExtension(fileName.toString()).equals(AIE_COMPILE_SUMMARY);
  }

  static boolean isAieRunSummary(Path fileName) {
    return FilenameUtils.getExtension(fileName.toString()).equals(AIE_RUN_SUMMARY);
  }

  static boolean isValidSummary(Path fileName) {
    String extension = FilenameUtils.getExtension(fileName.toString());
    return Arrays.asList(getSupportedSummaryExtensions()).contains(extension);
  }

  /**
   * A fresh array is built on each call, so a caller changing the result cannot affect later
   * calls.
   */
  static String[] getSupportedSummaryExtensions() {
    return new String[] {
        LINK_SUMMARY,
        COMPILE_SUMMARY,
        RUN_SUMMARY,
        AIE_COMPILE_SUMMARY,
        AIE_RUN_SUMMARY
    };
  }

  /**
   * Gives link_summary, compile_summary, run_summary, aiecompile_summary, aierun_summary in array
   * order.
   */
  static String getSupportedSummaryExtensionsAsString() {
    return String.join(", ", getSupportedSummaryExtensions());
  }

  static void printErrorMessage(String message) {
    System.err.println(String.format("ERROR: %s", message));
  }

  static void printInfoMessage(String message) {
    System.out.println(String.format("INFO: %s", message));
  }

  /**
   * Ends the JVM with status 1 at once, bypassing any return-code path such as picocli's execute.
   */
  static void abnormalTermination() {
    System.exit(1);
  }
}
