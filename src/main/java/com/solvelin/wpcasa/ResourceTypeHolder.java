/*
 * Declares an empty final class with no fields or methods.
 */
package com.solvelin.wpcasa;

public final class ResourceTypeHolder {}
