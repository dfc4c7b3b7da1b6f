/*
 * A checked exception that carries only a message, kept intact through code shrinking by the Keep
 * annotation.
 */
package com.zenvevan.file.manager.cloud.onedrive;

import androidx.annotation.Keep;

@Keep
class OneDriveLoginException extends Exception {
    public OneDriveLoginException(String message) {
        super(message);
    }
}
