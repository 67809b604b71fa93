/*
 * Stand-in for the Baidu map SDK (a renderer and map server, not rebuilt here): the listener that
 * BMapManager.init takes for the key check. The app hands none, and there is no check to report.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
}
