package com.sec.smarthome.framework.protocol.foundation;

/**
 * The "Sami" resource of the util service.
 */
public class SamiJs {
}
