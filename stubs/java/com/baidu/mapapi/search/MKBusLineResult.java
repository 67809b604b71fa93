/*
 * Stand-in for the Baidu search SDK (a map server, not rebuilt here): a result type MKSearchListener
 * names; no search here produces one.
 */
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
