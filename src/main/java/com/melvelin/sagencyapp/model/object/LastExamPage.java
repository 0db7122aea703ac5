/*
 * Storable subtype holding one page number, an int that defaults to 0.
 */
package com.melvelin.sagencyapp.model.object;

import com.melvelin.sagencyapp.model.Storable;

public class LastExamPage extends Storable<LastExamPage> {
    public int lastPageNumber;
}
