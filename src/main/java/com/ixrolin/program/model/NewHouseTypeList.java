/*
 * An empty Serializable type that declares no fields or methods.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class NewHouseTypeList implements Serializable {
}
