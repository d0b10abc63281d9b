package com.siemens.security.gmsw7.application;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class LabelTextHandler.
 */
public class LabelTextHandler {

  /** The map that contains the formating characters. */
  private static Map<String, String> formatingCharacters = new HashMap<String, String>();

  static {
    formatingCharacters.put("%n%", "<br>");
  }

  /**
   * Replace formating characters.
   *
   * @param text the text
   * @return the string
   */
  public static String replaceFormatingCharacters(String text) {
    // Each key is replaced everywhere in the text; for example "a%n%b" becomes "a<br>b".
    for(String key : formatingCharacters.keySet()) {
      text = text.replace(key, formatingCharacters.get(key));
    }

    return text;
  }

  /**
   * Removes the formating characters.
   *
   * @param text the text
   * @return the string
   */
  public static String removeFormatingCharacters(String text) {
    for(String key : formatingCharacters.keySet()) {
      // Strips the same markers entirely, for plain-text use; for example "a%n%b" becomes "ab".
      text = text.replace(key, "");
    }

    return text;
  }


}
