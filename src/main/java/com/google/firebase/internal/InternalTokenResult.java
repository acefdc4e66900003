/*
 * Wraps one token string so that two results compare, hash and print by that token alone.
 */
package com.google.firebase.internal;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Objects;

@KeepForSdk
public class InternalTokenResult {
    /**
     * Set only by the constructor and may be null; Objects.equal and hashCode both accept null.
     */
    private String token;

    @KeepForSdk
    public InternalTokenResult(String token) {
        this.token = token;
    }

    /**
     * Hashes only token, matching equals, so equal holders always share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(new Object[]{this.token});
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof InternalTokenResult)) {
            return false;
        }
        InternalTokenResult holder = (InternalTokenResult) o;
        return Objects.equal(this.token, holder.token);
    }

    @Override
    public String toString() {
        // Prints the class name with the token field, so the token value appears wherever this
        // result is logged.
        return Objects.toStringHelper(this).add("token", this.token).toString();
    }
}
