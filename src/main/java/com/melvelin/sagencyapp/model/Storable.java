package com.melvelin.sagencyapp.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvelin.sagencyapp.app.SAgencyApplication;

/**
 * Stores its instances in the application's shared data as JSON via a generic GSON object.
 *
 * Subclasses may override getStorageID() to choose the storage key;
 * restoreFromStorage() returns the deserialized object, or null if nothing is stored.
 */
public abstract class Storable<T extends Storable> {

    /**
     * One Gson with default settings, shared by saving and restoring.
     */
    public static Gson gson = new GsonBuilder().create();

    public void saveInStorage() {
        SAgencyApplication.shareData(getStorageID(), gson.toJson(this));
    }

    /**
     * Returns a new instance read from storage and leaves this object unchanged.
     */
    public T restoreFromStorage() {
        String json = SAgencyApplication.getSharedData(getStorageID());
        return json != null ? gson.fromJson(json, (Class<T>) getClass()) : null;
    }

    public void removeFromStorage() {
        SAgencyApplication.shareData(getStorageID(), null);
    }

    /**
     * The default key is the fully qualified class name, so all instances of one class share one
     * slot.
     */
    public String getStorageID() {
        return getClass().getName();
    }
}
