/*
 * Storable subtype holding a single email string.
 */
package com.melvelin.sagencyapp.model.object;

import com.melvelin.sagencyapp.model.Storable;

public class LastEmail extends Storable<LastEmail> {
    public String email;
}
