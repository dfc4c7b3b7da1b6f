package com.zenvevan.file.manager.transfer.model;

/**
 * Declares nothing of its own; all behavior is inherited.
 */
public final class TransferRecord extends ob.a_2 {
}
