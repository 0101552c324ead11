package com.fenravio.core;

/**
 * Result holder of the http tasks. The tasks only declare a field of this type; no member is
 * read.
 */
public class FenraVioResult {

}
