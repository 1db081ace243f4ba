/*
 * An empty Serializable type with no fields or methods of its own.
 */
package com.belravia.organization.libs.utils;

import java.io.Serializable;

public class AddItem implements Serializable{

}
