package ge.gogichaishvili.searchablespinner

import java.io.Serializable

/**
 * implement Spinnable if you want to use objects in searchable spinner
 */

interface Spinnable : Serializable {
    /**
     * Implementations are Serializable, so their fields must be serializable too.
     */
    val spinableTitle : String
}
