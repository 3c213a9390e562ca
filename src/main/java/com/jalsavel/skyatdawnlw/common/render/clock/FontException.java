/*
 * Checked exception for font generation failures that keeps the underlying cause.
 */
package com.jalsavel.skyatdawnlw.common.render.clock;

public class FontException extends Exception {
    public FontException() {
    }

    public FontException(String message, Throwable cause) {
        super(message, cause);
    }
}
