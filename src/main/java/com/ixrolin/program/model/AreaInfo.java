/*
 * Serializable type that declares no fields or methods.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class AreaInfo implements Serializable {
}
