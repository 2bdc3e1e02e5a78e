/*
 * A checked exception that carries only a message and no cause.
 */
package com.common.app.degexce;

public class CustomExce extends Exception {
    public CustomExce(String msg) {
        super(msg);
    }
}
