/*
 * Declares a utility class that has no fields or methods.
 */
package com.zalrenor.utils;

public class ParseJson {
}
