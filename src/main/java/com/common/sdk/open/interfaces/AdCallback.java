/*
 * CommonCallback for ads that names two result keys, the module name and the event name.
 */
package com.common.sdk.open.interfaces;

public interface AdCallback extends CommonCallback {
    String MODULE_NAME = "module_name";
    String EVENT_NAME = "event_name";
}
