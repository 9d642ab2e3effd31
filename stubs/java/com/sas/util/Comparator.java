/*
 * Stand-in for com.sas.util.Comparator of the SAS client classes (not SAS code):
 * a comparator for sorting, here simply java.util.Comparator under SAS's name.
 */
package com.sas.util;

public interface Comparator extends java.util.Comparator
{
}
