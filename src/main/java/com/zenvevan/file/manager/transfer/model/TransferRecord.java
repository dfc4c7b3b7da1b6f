package com.zenvevan.file.manager.transfer.model;

/**
 * The Gson type of the permission table (permission group to permissions); all behaviour is
 * inherited.
 */
public final class TransferRecord extends com.google.gson.reflect.TypeToken<java.util.Map<String, java.util.List<String>>> {
}
