/*
 * Serializable type with no fields or methods of its own.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class EntrustItem implements Serializable {
}
