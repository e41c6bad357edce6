package com.solvelin.wpcasa.cache;

/**
 * Supplies the grid URL for WpcasaDataManager's modes 9 and 10, with "%1s" where the page goes.
 */
public interface GridUrlBuilder {
	void appendUrlFormat(StringBuilder url);
}
