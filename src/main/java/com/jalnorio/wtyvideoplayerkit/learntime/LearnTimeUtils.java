/*
 * Declares a class with only a private static field of its own type.
 */
package com.jalnorio.wtyvideoplayerkit.learntime;

public class LearnTimeUtils {

  private static LearnTimeUtils instance;

}
