package com.sec.smarthome.framework.protocol.update;

/**
 * The "Update" resource of the update service.
 */
public class UpdateJs {
}
