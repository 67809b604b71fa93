/*
 * Stand-in for the Tencent QQ open SDK (a sign-in and share service, not rebuilt here): the error
 * a listener's onError gets. The stand-ins answer as the service does on success, so none is made.
 */
package com.tencent.tauth;

public class UiError {
}
