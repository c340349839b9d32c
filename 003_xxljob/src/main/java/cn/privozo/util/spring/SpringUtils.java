/*
 * Declares a class with no members.
 */
package cn.privozo.util.spring;

public class SpringUtils {
}
