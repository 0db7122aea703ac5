/*
 * Adds no fields or behavior to FormRequest; it differs only by its type.
 */
package com.melvelin.sagencyapp.model.object;

public class AuthenticityDriveLicenseRequest extends FormRequest {
}
