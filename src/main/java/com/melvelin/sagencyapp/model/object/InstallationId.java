package com.melvelin.sagencyapp.model.object;

import com.melvelin.sagencyapp.model.Storable;

import java.util.UUID;

/**
 * Storable holding the random id of this installation, made once on the first start.
 */
public class InstallationId extends Storable<InstallationId> {
    public String id;

    public void generate() {
        id = UUID.randomUUID().toString();
    }
}
