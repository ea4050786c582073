/*
 * A serializable device record; it holds no fields of its own.
 */
package com.ralreren.component.sportsservice.model;

import java.io.Serializable;

/**
 * The device that AppService.registerMobileDevice registers.
 */
public class DeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
