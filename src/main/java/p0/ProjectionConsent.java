/*
 * Holds a screen-capture consent result, the result code and its Intent, as a value whose
 * equality, hashing and string form use both fields.
 */
package p0;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;

public final class ProjectionConsent {
    public final int resultCode;
    public final Intent data;

    /**
     * Rejects a null Intent; data comes before resultCode in the arguments, the reverse of the
     * field order.
     */
    public ProjectionConsent(Intent data, int resultCode) {
        Intrinsics.checkNotNullParameter(data, "data");
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProjectionConsent)) {
            return false;
        }
        ProjectionConsent projectionConsent = (ProjectionConsent) obj;
        if (this.resultCode != projectionConsent.resultCode) {
            return false;
        }
        if (!Intrinsics.areEqual(this.data, projectionConsent.data)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the same two fields that equals compares; for resultCode -1 the hash is
        // data.hashCode() - 31.
        return this.data.hashCode() + (Integer.hashCode(this.resultCode) * 31);
    }

    @Override
    public final String toString() {
        return "ProjectionConsent(resultCode=" + this.resultCode + ", data=" + this.data + ")";
    }
}
