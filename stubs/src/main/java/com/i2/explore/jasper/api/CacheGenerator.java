/*
 * Stand-in for the catalog server's page-engine API (com.i2.explore.jasper.api):
 * what builds a cached value.
 */
package com.i2.explore.jasper.api;

public interface CacheGenerator {
}
