package com.sec.smarthome.framework.protocol.update;

/**
 * The "File" resource of the update service.
 */
public class FileJs {
}
