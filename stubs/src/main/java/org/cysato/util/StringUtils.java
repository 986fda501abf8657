package org.cysato.util;

/**
 * Stand-in for the maker's helper library, which no registry serves: hands on to commons-lang3.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
