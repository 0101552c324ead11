package com.fenravio.core;

/*
PaperType can be stable,up or down.
*/
public enum PaperType {
	/**
	 * The parser picks this from the sign of the change percentage.
	 */
	kPaperTypeUP,
    kPaperTypeSTABLE,
    kPaperTypeDOWN,
}
