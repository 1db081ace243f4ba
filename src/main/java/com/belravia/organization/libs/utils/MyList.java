/*
 * A raw ArrayList subclass whose addItem appends the object only when isAdd is true.
 */
package com.belravia.organization.libs.utils;

import java.util.ArrayList;

public class MyList<T> extends ArrayList {

    public void addItem(boolean isAdd, T object) {
        if (isAdd){
            add(object);
        }
    }
}
